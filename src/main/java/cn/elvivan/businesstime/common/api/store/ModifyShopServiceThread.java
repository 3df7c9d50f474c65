/*
 * Updates one shop service. Setters fill the id, name, unit, prices, image, introduction and a
 * JSON string, and setRequestParameters turns them into strings beside the access token. start
 * calls postData, and handleResult maps the whole response to a BaseBean with Gson.
 */
package cn.elvivan.businesstime.common.api.store;

import cn.elvivan.businesstime.common.BaseBean;
import cn.elvivan.businesstime.common.Constant;
import cn.elvivan.businesstime.common.api.BaseNetworkRequest;
import cn.elvivan.businesstime.common.utils.PreferencesUtils;
import cn.elvivan.businesstime.common.utils.Utils;

import com.google.gson.Gson;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ModifyShopServiceThread extends BaseNetworkRequest {

    private String ServiceId;
    private String ServiceName;
    /**
     * An int, so an unset unit is sent as "0".
     */
    private int ServiceUnit;
    /**
     * Kept as text; both overloads of setServiceUnitPrice store a String.
     */
    private String ServiceUnitPrice;
    private String ServiceJson;
    private String ServiceImage;
    private String ServiceIntroduction;
    /**
     * These two prices are optional: null goes into the map as null, and any other value as its
     * toString text.
     */
    private BigDecimal ServiceSalePrice;
    private BigDecimal FirstPrice;

    public void setServiceJson(String serviceJson) {
        ServiceJson = serviceJson;
    }

    @Override
    public Map<String, String> setRequestParameters() {
        Map<String, String> params = new HashMap<String, String>();
        String AccessToken = Utils.replaceNullToEmpty(PreferencesUtils.getString(getContext(), Constant.ACCESS_TOKEN), "");
        params.put("AccessToken", AccessToken);
        params.put("ServiceId", ServiceId);
        params.put("ServiceName", ServiceName);
        params.put("ServiceUnit", String.valueOf(ServiceUnit));
        // ServiceUnitPrice must be set before this runs, because toString is called on it
        // directly.
        params.put("ServiceUnitPrice", ServiceUnitPrice.toString());
        params.put("ServiceJson", ServiceJson);
        params.put("ServiceImage", ServiceImage);
        params.put("ServiceIntroduction", ServiceIntroduction);
        // Example: new BigDecimal("19.90") is sent as "19.90", and null stays null.
        params.put("ServiceSalePrice", ServiceSalePrice == null ? null : ServiceSalePrice.toString());
        params.put("FirstPrice", FirstPrice == null ? null : FirstPrice.toString());
        return params;
    }

    @Override
    public void setThreadKey() {
        threadKey = "5006";
    }

    @Override
    public Object handleResult(JSONObject jsonObj) throws Exception {
        Gson gson = new Gson();
        // The whole response object is parsed, not only ResultData.
        return gson.fromJson(jsonObj.toString(), BaseBean.class);
    }

    @Override
    public void start() {
        postData();
    }

    public void setServiceId(String serviceId) {
        ServiceId = serviceId;
    }

    public void setServiceName(String serviceName) {
        ServiceName = serviceName;
    }

    public void setServiceUnit(int serviceUnit) {
        ServiceUnit = serviceUnit;
    }

    public void setServiceUnitPrice(String serviceUnitPrice) {
        ServiceUnitPrice = serviceUnitPrice;
    }

    /**
     * String.valueOf stores the text "null" for a null argument, whereas the String overload
     * stores null itself.
     */
    public void setServiceUnitPrice(BigDecimal serviceUnitPrice) {
        ServiceUnitPrice = String.valueOf(serviceUnitPrice);
    }

    public void setServiceImage(String serviceImage) {
        ServiceImage = serviceImage;
    }

    public void setServiceIntroduction(String serviceIntroduction) {
        ServiceIntroduction = serviceIntroduction;
    }

    public void setServiceSalePrice(BigDecimal serviceSalePrice) {
        ServiceSalePrice = serviceSalePrice;
    }

    public void setFirstPrice(BigDecimal firstPrice) {
        FirstPrice = firstPrice;
    }
}
