/*
 * Fetches the current user's personal identity record. setRequestParameters sends only the stored
 * access token, and start hands the request to the inherited getData. handleResult turns the
 * response's ResultData string into a PersonalIdentityBean through DataConverter.
 */
package cn.elvivan.businesstime.common.api.shop;

import cn.elvivan.businesstime.common.Constant;
import cn.elvivan.businesstime.common.api.BaseNetworkRequest;
import cn.elvivan.businesstime.common.bean.PersonalIdentityBean;
import cn.elvivan.businesstime.common.utils.DataConverter;
import cn.elvivan.businesstime.common.utils.PreferencesUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GetPersonalIdetityThread extends BaseNetworkRequest{


    @Override
    public Map<String, String> setRequestParameters() {
        Map<String, String> parms = new HashMap<>();
        // A missing token becomes an empty string, so the AccessToken entry is never null.
        String AccessToken = PreferencesUtils.getString(getContext(), Constant.ACCESS_TOKEN);//从sp获取
        if (AccessToken == null ){
            AccessToken = "";
        }
        parms.put("AccessToken",AccessToken);
        return parms;
    }

    @Override
    public void setThreadKey() {
        // Each request class in these files sets a different fixed key here.
        threadKey = "5013";
    }

    @Override
    public Object handleResult(JSONObject jsonObj) throws Exception {
        // org.json getString throws when ResultData is absent, and that exception passes out of
        // handleResult, which is declared to throw.
        String json = jsonObj.getString("ResultData");
        PersonalIdentityBean bean ;
        if (json == null){
            bean = null;
        }else {
            DataConverter<PersonalIdentityBean> advertiseDC = new DataConverter<PersonalIdentityBean>();
            bean = advertiseDC.JsonToObject(json, PersonalIdentityBean.class);
        }
        return bean;
    }

    @Override
    public void start() {
        getData();
    }
}
