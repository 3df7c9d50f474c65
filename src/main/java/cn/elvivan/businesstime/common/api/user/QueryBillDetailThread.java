/*
 * Fetches the detail of one bill entry through getData on request 2007, identified by the
 * EntryNumber and DealType set before start, and converts ResultData into a BillDetail.
 */
package cn.elvivan.businesstime.common.api.user;

import cn.elvivan.businesstime.common.Constant;
import cn.elvivan.businesstime.common.api.BaseNetworkRequest;
import cn.elvivan.businesstime.common.bean.BillDetail;
import cn.elvivan.businesstime.common.utils.DataConverter;
import cn.elvivan.businesstime.common.utils.PreferencesUtils;
import cn.elvivan.businesstime.common.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Form parm0: AccessToken
 * Form parm1: EntryNumber
 * Form parm2: DealType
 */
public class QueryBillDetailThread extends BaseNetworkRequest {
    private String EntryNumber;
    private int DealType;

    public void setEntryNumber(String entryNumber) {
        EntryNumber = entryNumber;
    }

    public void setDealType(int dealType) {
        DealType = dealType;
    }

    @Override
    public Map<String, String> setRequestParameters() {
        Map<String, String> params = new HashMap<String, String>();
        String AccessToken = Utils.replaceNullToEmpty(PreferencesUtils.getString(
                getContext(), Constant.ACCESS_TOKEN), "");
        params.put("AccessToken", AccessToken);
        params.put("EntryNumber", EntryNumber);
        // DealType is sent as decimal text; if it was never set it goes out as "0".
        params.put("DealType", String.valueOf(DealType));
        return params;
    }

    @Override
    public void setThreadKey() {
        this.threadKey = "2007";
    }

    @Override
    public Object handleResult(JSONObject jsonObj) throws Exception {
        BillDetail mBillDetail = new BillDetail();
        DataConverter<BillDetail> dc = new DataConverter<BillDetail>();
        // ResultCode is not checked: a response without ResultData makes getString throw, and the
        // exception leaves handleResult. The BillDetail created above is discarded.
        mBillDetail = dc.JsonToObject(jsonObj.getString("ResultData"), BillDetail.class);
        return mBillDetail;
    }

    @Override
    public void start() {
        getData();
    }
}
