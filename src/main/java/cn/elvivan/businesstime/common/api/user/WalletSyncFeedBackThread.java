/*
 * Posts wallet sync data through postData. The parameters are EntryNumber and Channel from their
 * setters, a PayPassword field, and the stored access token. handleResult returns null for every
 * reply.
 */
package cn.elvivan.businesstime.common.api.user;

import cn.elvivan.businesstime.common.Constant;
import cn.elvivan.businesstime.common.api.BaseNetworkRequest;
import cn.elvivan.businesstime.common.utils.PreferencesUtils;
import cn.elvivan.businesstime.common.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 同步钱包数据
 */
public class WalletSyncFeedBackThread extends BaseNetworkRequest {

    private String EntryNumber;
    private String PayPassword;
    private String Channel;
    
    
    
    
    
    
    public void setEntryNumber(String entryNumber) {
        this.EntryNumber = entryNumber;
    }

    @Override
    public Map<String, String> setRequestParameters() {
        Map<String, String> params = new HashMap<String, String>();
        // A missing token becomes an empty string, so AccessToken is never null.
        String AccessToken = Utils.replaceNullToEmpty(PreferencesUtils.getString(getContext(), Constant.ACCESS_TOKEN), "");
        params.put("AccessToken", AccessToken);
        params.put("PayPassword", PayPassword);
        params.put("EntryNumber", EntryNumber);
        // Channel stays null unless setChannel is called before the parameters are built.
        params.put("Channel", Channel);
        return params;
    }

    @Override
    public void setThreadKey() {
        this.threadKey = "2003";
    }

    @Override
    public Object handleResult(JSONObject jsonObj) throws Exception {
        // No response field is read; the result is null whether or not the server accepted the
        // data.
        return null ;
    }

    @Override
    public void start() {
        postData();
    }

    public void setChannel(String channel) {
        this.Channel = channel;
    }

}
