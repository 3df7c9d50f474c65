/*
 * Submits shop certification. Four setters fill the real name and three image strings, and
 * setRequestParameters adds them beside the stored access token. start sends them with postData,
 * and handleResult returns a result code as an Integer.
 */
package cn.elvivan.businesstime.common.api.shop;

import cn.elvivan.businesstime.common.Constant;
import cn.elvivan.businesstime.common.api.BaseNetworkRequest;
import cn.elvivan.businesstime.common.utils.PreferencesUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ShopCertificateThread extends BaseNetworkRequest{

    private String ShopRealName;
    private String BusinessLicenseImage;

    public void setShopRealName(String shopRealName) {
        ShopRealName = shopRealName;
    }

    public void setBusinessLicenseImage(String businessLicenseImage) {
        BusinessLicenseImage = businessLicenseImage;
    }

    public void setShopOutImage(String shopOutImage) {
        ShopOutImage = shopOutImage;
    }

    public void setShopInsideImage(String shopInsideImage) {
        ShopInsideImage = shopInsideImage;
    }

    /**
     * These two fields and the two above are sent unchanged, and are null when their setter was
     * not called.
     */
    private String ShopOutImage;
    private String ShopInsideImage;


    @Override
    public Map<String, String> setRequestParameters() {
        Map<String, String> parms = new HashMap<String,String>();
        // A missing token is sent as an empty string.
        String AccessToken = PreferencesUtils.getString(getContext(), Constant.ACCESS_TOKEN);//从sp获取
        if (AccessToken == null ){
            AccessToken = "";
        }
        parms.put("AccessToken",AccessToken);
        parms.put("ShopRealName",ShopRealName);
        parms.put("BusinessLicenseImage",BusinessLicenseImage);
        parms.put("ShopOutImage",ShopOutImage);
        parms.put("ShopInsideImage",ShopInsideImage);

        return parms;

    }

    @Override
    public void setThreadKey() {
        // A fixed key, different from the other request classes here.
        threadKey = "5010";
    }

    @Override
    public Object handleResult(JSONObject jsonObj) throws Exception {
        Integer integer;
        // When the inherited VIRTUAL flag is true, the response is not read and 0 is returned.
        // Otherwise ResultCode is taken from the JSON, and getInt throws if it is missing.
        if (VIRTUAL){
            integer = 0;
        }else {
            int resultCode = Integer.valueOf(jsonObj.getInt("ResultCode"));
            integer =resultCode;
        }

        return integer;
    }

    @Override
    public void start() {
        postData();
    }
}
