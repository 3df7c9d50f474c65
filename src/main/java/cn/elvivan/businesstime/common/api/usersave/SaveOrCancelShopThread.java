/*
 * Posts a collect or cancel operation for the IDs in CollectIDS, with OperationType and the stored
 * access token, and reports the response's integer ResultCode as the result.
 */
package cn.elvivan.businesstime.common.api.usersave;

import cn.elvivan.businesstime.common.Constant;
import cn.elvivan.businesstime.common.api.BaseNetworkRequest;
import cn.elvivan.businesstime.common.utils.PreferencesUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SaveOrCancelShopThread extends BaseNetworkRequest {
    private String CollectIDS;
    private int OperationType;

    public void setCollectIDS(String CollectIDS) {
        this.CollectIDS = CollectIDS;
    }

    public void setOperationType(int OperationType) {
        this.OperationType = OperationType;
    }

    @Override
    public Map<String, String> setRequestParameters() {
        Map<String, String> parms = new HashMap<String, String>();
        String AccessToken = PreferencesUtils.getString(getContext(), Constant.ACCESS_TOKEN);
        if (AccessToken == null)
            AccessToken = "";
        parms.put("AccessToken", AccessToken);
        parms.put("CollectIDS", CollectIDS);
        // OperationType is sent as "0" if its setter is never called; an unset CollectIDS is put
        // as a null value.
        parms.put("OperationType", String.valueOf(OperationType));
        return parms;
    }

    @Override
    public void setThreadKey() {

        threadKey = "10001";
    }

    @Override
    public Object handleResult(JSONObject obj) throws Exception {
        // getInt throws JSONException when ResultCode is missing or not numeric.
        return obj.getInt("ResultCode");
    }

    @Override
    public void start() {
        this.postData();
    }
}
