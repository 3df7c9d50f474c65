/*
 * Requests the user's saved list, sending the access token and a coordinate pair, and parses the
 * whole response with Gson into a NearBean. Coordinates come from preferences: the stored location
 * pair when the location city starts with the current city, otherwise the current-city pair. start
 * hands off to the inherited getData.
 */
package cn.elvivan.businesstime.common.api.usersave;

import cn.elvivan.businesstime.common.Constant;
import cn.elvivan.businesstime.common.api.BaseNetworkRequest;
import cn.elvivan.businesstime.common.utils.PreferencesUtils;
import cn.elvivan.businesstime.near.bean.NearBean;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class QueryUserSaveThread extends BaseNetworkRequest {




    @Override
    public Map<String, String> setRequestParameters() {
        Double temp = 0.00;
        Double curLon =temp ,curLat =  temp;
        String curCity = PreferencesUtils.getString(getContext(), "CURRENT_CITY", "");
        String locCity = PreferencesUtils.getString(getContext(), "LOCATION_CITY", "");
        // Example: current city "Shanghai" and location city "Shanghai Shi" match by prefix, so
        // the device location is sent; a null location city takes the else branch.
        if (locCity != null && locCity.startsWith(curCity)) {
            // Stored strings must parse as numbers, or Double.valueOf throws
            // NumberFormatException; a missing key defaults to "0", which is sent as "0.0".
            curLon = Double.valueOf(PreferencesUtils.getString(getContext(),"LOCATION_LONGITUDE","0"));
            curLat = Double.valueOf(PreferencesUtils.getString(getContext(),"LOCATION_LATITUDE","0"));
        } else {
            curLon = Double.valueOf(PreferencesUtils.getString(getContext(),"CURRENT_LONGITUDE","0"));
            curLat = Double.valueOf(PreferencesUtils.getString(getContext(),"CURRENT_LATITUDE","0"));
        }

        Map<String, String> parms = new HashMap<String, String>();
        String AccessToken = PreferencesUtils.getString(getContext(), Constant.ACCESS_TOKEN);
        if(AccessToken == null)
            AccessToken = "";
        parms.put("AccessToken", AccessToken);

        parms.put("Longitude", String.valueOf(curLon));
        parms.put("Latitude", String.valueOf(curLat));
        return parms;
    }

    @Override
    public void setThreadKey() {

        threadKey = "10002";
    }



    @Override
    public Object handleResult(JSONObject obj) throws Exception {
        Gson gson = new Gson();
        return gson.fromJson(obj.toString(), NearBean.class);
    }

    @Override
    public void start() {
        this.getData();
    }
}
