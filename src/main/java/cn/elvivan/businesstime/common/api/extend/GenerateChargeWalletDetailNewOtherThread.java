/*
 * Creates a recharge order by posting a deal type, an amount, a related id, a payment channel, a
 * phone number and an access token, then maps the whole reply into a PayEntry. The token comes
 * from the caller through setAccessToken rather than from preferences. Every setter has to run
 * before start, which sends the request with postData, because setRequestParameters reads the
 * fields as they are at that moment.
 */
package cn.elvivan.businesstime.common.api.extend;

import cn.elvivan.businesstime.common.api.BaseNetworkRequest;
import cn.elvivan.businesstime.common.bean.PayEntry;
import cn.elvivan.businesstime.common.utils.DataConverter;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 生成充值订单
 */


public class GenerateChargeWalletDetailNewOtherThread extends BaseNetworkRequest {
    private  String AccessToken;
    /**
     * Sent as its decimal text and defaults to 0 when unset.
     */
    private int DealType;
    /**
     * Sent via String.valueOf(double), so 50 goes out as "50.0" and 10000000 as "1.0E7".
     */
    private double Money;
    private String RetiveId;
    private String Channel;
    private String RelationMobilePhone;


    public void setDealType(int dealType) {
        DealType = dealType;
    }

    public void setMoney(double money) {
        Money = money;
    }

    public void setRetiveId(String retiveId) {
        RetiveId = retiveId;
    }

    public void setAccessToken(String accessToken) {
        AccessToken = accessToken;
    }

    public void setChannel(String channel) {
        Channel = channel;
    }

    public void setRelationMobilePhone(String relationMobilePhone) {
        RelationMobilePhone = relationMobilePhone;
    }

    @Override
    public Map<String, String> setRequestParameters() {
        Map<String, String> parms = new HashMap<String, String>();
        // Fields left unset are put into the map as null values.
        parms.put("AccessToken",AccessToken);
        parms.put("DealType", String.valueOf(DealType));
        parms.put("Money", String.valueOf(Money));
        parms.put("RetiveId",RetiveId);
        parms.put("Channel", Channel);
        parms.put("RelationMobilePhone",RelationMobilePhone);
        return parms;
    }

    @Override
    public void setThreadKey() {
        this.threadKey = "2012";

    }

    @Override
    public Object handleResult(JSONObject jsonObj) throws Exception {

        DataConverter<PayEntry> da = new DataConverter<>();
        // The whole reply is converted, not a nested field, and no ResultCode check happens here,
        // so a failed reply still yields a PayEntry filled from whatever top-level keys match.
        PayEntry payEntry = da.JsonToObject(jsonObj.toString(), PayEntry.class);

        return payEntry;
    }

    @Override
    public void start() {
        postData();
    }
}
