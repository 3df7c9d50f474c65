/*
 * Fetches one time-bean bill entry, chosen by EntryNumber, through getData on request 19004 with
 * the stored access token, and converts ResultData into a TimeBeanBillDetail.
 */
package cn.elvivan.businesstime.common.api.user;

import cn.elvivan.businesstime.common.Constant;
import cn.elvivan.businesstime.common.api.BaseNetworkRequest;
import cn.elvivan.businesstime.common.bean.TimeBeanBillDetail;
import cn.elvivan.businesstime.common.utils.DataConverter;
import cn.elvivan.businesstime.common.utils.PreferencesUtils;
import cn.elvivan.businesstime.common.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Form parm0: AccessToken
 * Form parm1: EntryNumber
 */
public class QueryTimeBeanBillDetailThread extends BaseNetworkRequest {
    private String EntryNumber;

    public void setEntryNumber(String entryNumber) {
        EntryNumber = entryNumber;
    }

    @Override
    public Map<String, String> setRequestParameters() {
        Map<String, String> params = new HashMap<String, String>();
        String AccessToken = Utils.replaceNullToEmpty(PreferencesUtils.getString(
                getContext(), Constant.ACCESS_TOKEN), "");
        params.put("AccessToken", AccessToken);
        // EntryNumber is sent as given; if setEntryNumber was never called, the map holds null for
        // it.
        params.put("EntryNumber", EntryNumber);
        return params;
    }

    @Override
    public void setThreadKey() {
        this.threadKey = "19004";
    }

    @Override
    public Object handleResult(JSONObject jsonObj) throws Exception {
        TimeBeanBillDetail mBillDetail = new TimeBeanBillDetail();
        DataConverter<TimeBeanBillDetail> dc = new DataConverter<TimeBeanBillDetail>();
        // No ResultCode check happens here, so a response lacking ResultData throws out of
        // handleResult. The object created above is discarded.
        mBillDetail = dc.JsonToObject(jsonObj.getString("ResultData"), TimeBeanBillDetail.class);
        return mBillDetail;
    }

    @Override
    public void start() {
        getData();
    }
}
