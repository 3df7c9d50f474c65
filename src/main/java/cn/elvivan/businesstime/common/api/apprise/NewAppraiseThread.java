/*
 * Submits a new evaluation or a reply for an order and returns the server's result code as a
 * String. Callers fill the fields through the setters before start runs the inherited postData.
 * setRequestParameters then turns each field into a string parameter next to the stored access
 * token. Unlike the other evaluation requests it has no sample branch, so handleResult always
 * parses the reply.
 */
package cn.elvivan.businesstime.common.api.apprise;

import cn.elvivan.businesstime.common.Constant;
import cn.elvivan.businesstime.common.api.BaseNetworkRequest;
import cn.elvivan.businesstime.common.utils.PreferencesUtils;
import cn.elvivan.businesstime.common.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 提交评价
 *
 *OperationType:1 请求消息 ;
 *2 应答消息
 *
 */
public class NewAppraiseThread extends BaseNetworkRequest {
    private String ToUserID; /*评价用户或者回复 评价用户得ID*/
    private int IsSaler ; /*0 买家 1服务者*/
    private int OperationType; /*1 请求 ；2 应答*/
    private String RelationID; /*订单的ID*/
    private Float AppriseTags; /*评分*/
    private String AppriseInfos; /*评价的信息*/
    private int Anonymous; /*0 实名 1 匿名*/

    @Override
    public Map<String, String> setRequestParameters() {
        String token =Utils.replaceNullToEmpty(PreferencesUtils.getString(getContext(),Constant.ACCESS_TOKEN),"");
        Map<String, String> parms = new HashMap<String, String>();
        parms.put("AccessToken", token);
        parms.put("ToUserID", ToUserID);
        // Int fields that were never set are sent as "0", which for IsSaler means buyer and for
        // Anonymous means named.
        parms.put("IsSaler", String.valueOf(IsSaler));
        parms.put("OperationType", String.valueOf(OperationType));
        // String.valueOf sends the text "null" for a null RelationID or AppriseTags; a score of
        // 4.5f goes out as "4.5".
        parms.put("RelationID", String.valueOf(RelationID));
        // The keys AppriaseTags and AppriaseInfos are spelled differently from the fields; the
        // matching setters use the key spelling.
        parms.put("AppriaseTags", String.valueOf(AppriseTags));
        parms.put("AppriaseInfos", AppriseInfos);
        parms.put("Anonymous", String.valueOf(Anonymous));
        return parms;
    }

    @Override
    public void setThreadKey() {
        this.threadKey  = "9006";
    }

    @Override
    public Object handleResult(JSONObject jsonObj) throws Exception {
        String ResultCode = null;
            // Throws a JSONException if the reply has no ResultCode.
            ResultCode = jsonObj.getString("ResultCode");
        return ResultCode;
    }

    @Override
    public void start() {
        postData();
    }


    public void setToUserID(String toUserID) {
        ToUserID = toUserID;
    }

    public void setIsSaler(int isSaler) {
        IsSaler = isSaler;
    }

    public void setOperationType(int operationType) {
        OperationType = operationType;
    }

    public void setRelationID(String relationID) {
        RelationID = relationID;
    }

    public void setAppriaseTags(Float appriaseTags) {
        AppriseTags = appriaseTags;
    }

    public void setAnonymous(int anonymous) {
        Anonymous = anonymous;
    }

    public void setAppriaseInfos(String appriaseInfos) {
        AppriseInfos = appriaseInfos;
    }
}
