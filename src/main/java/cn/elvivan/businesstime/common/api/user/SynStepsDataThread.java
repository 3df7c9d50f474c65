/*
 * Uploads step-count history. The list given to setSynStepsPoList is serialized to JSON and posted
 * through postData, together with the stored token, the client's current time and a fixed version
 * string. handleResult returns null for every reply.
 */
package cn.elvivan.businesstime.common.api.user;

import cn.elvivan.businesstime.common.Constant;
import cn.elvivan.businesstime.common.api.BaseNetworkRequest;
import cn.elvivan.businesstime.common.pojo.SynStepsPo;
import cn.elvivan.businesstime.common.utils.DataConverter;
import cn.elvivan.businesstime.common.utils.DateHelper;
import cn.elvivan.businesstime.common.utils.PreferencesUtils;
import cn.elvivan.businesstime.common.utils.Utils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 同步步数数据历史数据接口
 */
public class SynStepsDataThread extends BaseNetworkRequest {

    private List<SynStepsPo> synStepsPoList;
    
    
    
    public void setSynStepsPoList(List<SynStepsPo> synStepsPoList) {
        this.synStepsPoList = synStepsPoList;
    }

    @Override
    public Map<String, String> setRequestParameters() {
        Map<String, String> params = new HashMap<String, String>();
        String AccessToken = Utils.replaceNullToEmpty(PreferencesUtils.getString(getContext(), Constant.ACCESS_TOKEN), "");
        params.put("AccessToken", AccessToken);
        DataConverter<List<SynStepsPo>> dc = new DataConverter<List<SynStepsPo>>();
        // The whole list travels as one JSON string under SynStepsJsonStr; a list that was never
        // set is passed to ObjectToJson as null.
        params.put("SynStepsJsonStr", dc.ObjectToJson(synStepsPoList));
        // The timestamp uses the pattern yyyy-MM-dd HH:mm:ss, so a device time of 9:05 AM becomes
        // 09:05:00 after the date.
        params.put("SynClientDate", DateHelper.getCurrentDate("yyyy-MM-dd HH:mm:ss"));
        params.put("Version", "1.0");
        return params;
    }

    @Override
    public void setThreadKey() {
        this.threadKey = "28005";
    }

    @Override
    public Object handleResult(JSONObject jsonObj) throws Exception {
        return null;
    }

    @Override
    public void start() {
        postData();
    }

}
