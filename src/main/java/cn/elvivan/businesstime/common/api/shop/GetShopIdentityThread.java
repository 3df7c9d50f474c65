/*
 * Fetches the shop identity record. setRequestParameters sends only the stored access token, and
 * start hands the request to the inherited getData. handleResult converts the response's
 * ResultData string into a ShopIdentityBean with DataConverter.
 */
package cn.elvivan.businesstime.common.api.shop;

import cn.elvivan.businesstime.common.Constant;
import cn.elvivan.businesstime.common.api.BaseNetworkRequest;
import cn.elvivan.businesstime.common.bean.ShopIdentityBean;
import cn.elvivan.businesstime.common.utils.DataConverter;
import cn.elvivan.businesstime.common.utils.PreferencesUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GetShopIdentityThread extends BaseNetworkRequest{


    @Override
    public Map<String, String> setRequestParameters() {
        Map<String, String> parms = new HashMap<>();
        // A missing token is sent as an empty string rather than null.
        String AccessToken = PreferencesUtils.getString(getContext(), Constant.ACCESS_TOKEN);//从sp获取
        if (AccessToken == null ){
            AccessToken = "";
        }
        parms.put("AccessToken",AccessToken);
        return parms;
    }

    @Override
    public void setThreadKey() {
        threadKey = "5012";
    }

    @Override
    public Object handleResult(JSONObject jsonObj) throws Exception {
        // ResultData is read as text before conversion, and a response without that key makes
        // getString throw out of handleResult.
        String json = jsonObj.getString("ResultData");
        ShopIdentityBean bean ;
        if (json == null){
            bean = null;
        }else {
            DataConverter<ShopIdentityBean> advertiseDC = new DataConverter<ShopIdentityBean>();
            bean = advertiseDC.JsonToObject(json, ShopIdentityBean.class);
        }
        return bean;
    }

    @Override
    public void start() {
        getData();
    }
}
