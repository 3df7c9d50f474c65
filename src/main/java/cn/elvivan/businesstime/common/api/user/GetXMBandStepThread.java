/*
 * Reads today's step count from an external step-summary service. setThreadKey builds the whole
 * request URL from the stored mac_key and access_token preferences, with today's date as both ends
 * of the range. start sends it with post, and handleResult packs the outcome into a three-slot
 * array.
 */
package cn.elvivan.businesstime.common.api.user;

import cn.elvivan.businesstime.common.api.BaseNetworkRequest;
import cn.elvivan.businesstime.common.utils.DateHelper;
import cn.elvivan.businesstime.common.utils.PreferencesUtils;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetXMBandStepThread extends BaseNetworkRequest {
    @Override
    public Map<String, String> setRequestParameters() {
        // No parameter map is built, because everything the service needs is already in the query
        // string.
        return null;
    }

    @Override
    public void setThreadKey() {
        String curDate = DateHelper.getCurrentDate("yyyy-MM-dd");

        // The threadKey here is a full URL rather than a short code. call_id uses the current
        // millisecond time so each request carries a different value, and missing preferences
        // become empty strings.
        threadKey = "https://hmservice.mi-ae.com.cn/user/summary/getData?" +
                "appid=YOUR_APP_ID" +
                "&third_appid=YOUR_THIRD_APP_ID" +
                "&third_appsecret=YOUR_THIRD_APP_SECRET" +
                "&mac_key=" + PreferencesUtils.getString(getContext(), "mac_key", "") +
                "&access_token=" + PreferencesUtils.getString(getContext(), "access_token", "") +
                "&call_id=" + System.currentTimeMillis() +
                "&fromdate=" + curDate +
                "&todate=" + curDate +
                "&v=1.0&l=english";
    }

    @Override
    public Object handleResult(JSONObject jsonObj) throws Exception {
        // Slot 0 is a Boolean success flag, slot 1 the Integer step count and slot 2 the date
        // string. On any failure, slots 1 and 2 stay null, so callers must test slot 0 first.
        Object[] values = new Object[3];
        int code = jsonObj.getInt("code");
        String result = jsonObj.getString("result");
        if(code != 1 || !result.equals("success")){
            values[0] = false;
            return values;
        }
        values[0] = true;

        JSONArray data = jsonObj.getJSONArray("data");
        if(data == null || data.length() <= 0){
            values[0] = false;
            return values;
        }

        // Only the first entry is read, which matches the single-day range requested.
        JSONObject stepJsonObj = data.getJSONObject(0);
        values[1] = stepJsonObj.getInt("step");
        values[2] = stepJsonObj.getString("date");

        return values;
    }

    @Override
    public void start() {
        post();
    }
}
