/*
 * Fetches personal ranking data for a chosen Flag and returns a three-slot Object array: slot 0 is
 * whether ResultCode was "0", slot 1 the user's own RankingInfo, slot 2 the ranking list. On
 * failure only slot 0 is set. On success both data slots are always filled, with a zeroed entry or
 * an empty list when the server sends null.
 */
package cn.elvivan.businesstime.common.api.longmarch;

import cn.elvivan.businesstime.common.Constant;
import cn.elvivan.businesstime.common.api.BaseNetworkRequest;
import cn.elvivan.businesstime.common.api.longmarch.pojo.RankingInfo;
import cn.elvivan.businesstime.common.utils.DataConverter;
import cn.elvivan.businesstime.common.utils.PreferencesUtils;
import cn.elvivan.businesstime.common.utils.Utils;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 个人排名榜单
 *
 */
public class RankingListDateThread extends BaseNetworkRequest {
    /**
     * Sent unchanged as the Flag parameter; it is 0 unless setFlag is called before start().
     */
    private int Flag;

    public void setFlag(int flag) {
        Flag = flag;
    }

    @Override
    public Map<String, String> setRequestParameters() {
        Map<String, String> params = new HashMap<String, String>();
        String AccessToken = Utils.replaceNullToEmpty(PreferencesUtils.getString(getContext(), Constant.ACCESS_TOKEN), "");
        params.put("AccessToken", AccessToken);
        params.put("Flag", String.valueOf(Flag));
        return params;
    }

    @Override
    public void setThreadKey() {
        threadKey = "210011";
    }

    @Override
    public Object handleResult(JSONObject jsonObj) throws Exception {
        Object[] rs = new Object[3];
        if (jsonObj.getString("ResultCode").equals("0")) {
            rs[0] = true;
            String json = jsonObj.getString("ResultData");
            // Both a null and the literal text "null" count as no data. In that case a RankingInfo
            // with index 0, step count 0 and reach-standard "0" is returned instead of parsing.
            if (json == null || json.equals("null")) {
                RankingInfo rankingInfo = new RankingInfo();
                rankingInfo.setIndex(0);
                rankingInfo.setStepCount(0);
                rankingInfo.setReachStandard("0");
                rs[1] = rankingInfo;
            } else {
                DataConverter<RankingInfo> da = new DataConverter<RankingInfo>();
                RankingInfo rankingInfo = da.JsonToObject(json, RankingInfo.class);
                rs[1] = rankingInfo;
            }
            String listJson = jsonObj.getString("ResultListData");
            // The list gets the same null handling. It becomes an empty list, so callers can
            // iterate over slot 2 without a null check.
            if (listJson == null || listJson.equals("null")) {
                rs[2] = new ArrayList<RankingInfo>();
            } else {
                DataConverter<RankingInfo> rankingInfoDC = new DataConverter<RankingInfo>();
                List<RankingInfo> list = rankingInfoDC.JsonToListObject(listJson, new TypeToken<ArrayList<RankingInfo>>() {
                }.getType());
                rs[2] = list;
            }
        } else {
            rs[0] = false;
        }
        return rs;
    }

    @Override
    public void start() {
        getData();
    }

}
