/*
 * Fetches the signed-in user's service address list. setThreadKey picks request 3003,
 * setRequestParameters sends only the stored access token, and start issues the request through
 * getData. handleResult then turns the ResultListData array into a list of ServiceAddressListBean.
 */
package cn.elvivan.businesstime.common.api.user;

import cn.elvivan.businesstime.common.Constant;
import cn.elvivan.businesstime.common.api.BaseNetworkRequest;
import cn.elvivan.businesstime.common.bean.ServiceAddressListBean;
import cn.elvivan.businesstime.common.utils.DataConverter;
import cn.elvivan.businesstime.common.utils.PreferencesUtils;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 获取用户地址列表
 */
public class GetUserAddressThread extends BaseNetworkRequest {
    @Override
    public Map<String, String> setRequestParameters() {
        Map<String, String> parms = new HashMap<String, String>();
        String AccessToken=PreferencesUtils.getString(getContext(), Constant.ACCESS_TOKEN);
        // A missing stored token is sent as an empty string rather than dropped, so the
        // AccessToken parameter is always present.
        if(AccessToken==null) {
            AccessToken="";
        }
        parms.put("AccessToken",AccessToken);
        return parms;
    }

    @Override
    public void setThreadKey() {
        threadKey = "3003";
    }

    @Override
    public Object handleResult(JSONObject jsonObj) throws Exception {
        List<ServiceAddressListBean> AddressList=new ArrayList<ServiceAddressListBean>();
        DataConverter<ServiceAddressListBean> advertiseDC=new DataConverter<ServiceAddressListBean>();
        // The anonymous TypeToken subclass keeps the ArrayList element type at runtime so the
        // converter can build typed beans, and the empty list made above is replaced. ResultCode
        // is not checked, so a response without ResultListData makes getString throw.
        AddressList=advertiseDC.JsonToListObject(jsonObj.getString("ResultListData"), new TypeToken<ArrayList<ServiceAddressListBean>>() {}.getType());
        return AddressList;
    }

    @Override
    public void start() {
        getData();
    }

}
