/*
 * Requests team rankings from the server. setFlag stores an integer that is sent as the Flag
 * parameter together with the saved access token, start hands off to the inherited getData, and
 * handleResult turns the JSON reply into a MotionTeamRanksBean with Gson.
 */
package cn.elvivan.businesstime.longmarch.thread;

import cn.elvivan.businesstime.common.Constant;
import cn.elvivan.businesstime.common.api.BaseNetworkRequest;
import cn.elvivan.businesstime.common.utils.PreferencesUtils;
import cn.elvivan.businesstime.longmarch.bean.MotionTeamRanksBean;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 查询团队排名
 *
 */
public class MotionTeamRanksThread extends BaseNetworkRequest {


    private int Flag;

    public MotionTeamRanksThread() {
    }

    public void setFlag(int flag) {
        Flag = flag;
    }

    @Override
    public Map<String, String> setRequestParameters() {
        Map<String, String> parames = new HashMap<String, String>();

        parames.put("AccessToken", PreferencesUtils.getString(context, Constant.ACCESS_TOKEN));
        // Concatenating with an empty string turns the int into text, so a Flag that was never set
        // is sent as "0".
        parames.put("Flag", "" + Flag);
        return parames;
    }

    @Override
    public void setThreadKey() {
        threadKey = "28018";
    }

    @Override
    public Object handleResult(JSONObject jsonObj) throws Exception {
        Gson gson = new Gson();
        return gson.fromJson(jsonObj.toString(), MotionTeamRanksBean.class);
    }

    @Override
    public void start() {
        getData();
    }

}
