/*
 * Sends an appraisal to the server under request key 9001. The caller fills the fields through the
 * setters, then start() posts them with the stored access token. handleResult returns the server's
 * ResultCode string. The setters only store values, so each must be called before start() for its
 * value to be sent; int fields left unset go out as "0".
 */
package cn.elvivan.businesstime.common.api.apprise;

import cn.elvivan.businesstime.common.Constant;
import cn.elvivan.businesstime.common.api.BaseNetworkRequest;
import cn.elvivan.businesstime.common.utils.PreferencesUtils;
import cn.elvivan.businesstime.common.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AppraiseThread extends BaseNetworkRequest {
    private String ToUserID;
    private int IsSaler;
    private int OperationType;
    private String RelationID;
    private String Text;
    private String Images;
    private String AppriaseTags;
    private int Anonymous;

    public void setToUserID(String ToUserID) {
        this.ToUserID = ToUserID;
    }

    public void setIsSaler(int IsSaler) {
        this.IsSaler = IsSaler;
    }

    public void setOperationType(int OperationType) {
        this.OperationType = OperationType;
    }

    public void setRelationID(String RelationID) {
        this.RelationID = RelationID;
    }

    public void setText(String Text) {
        this.Text = Text;
    }

    public void setImages(String Images) {
        this.Images = Images;
    }

    public void setAppriaseTags(String AppriaseTags) {
        this.AppriaseTags = AppriaseTags;
    }

    public void setAnonymous(int Anonymous) {
        this.Anonymous = Anonymous;
    }

    public void start() {
        postData();
    }

    @Override
    public void setThreadKey() {
        // Unlike the other BaseNetworkRequest subclasses in this set, this one also clears VIRTUAL
        // when its key is set.
        threadKey = "9001";
        VIRTUAL = false;
    }

    @Override
    public Map<String, String> setRequestParameters() {
        // The stored token is passed through replaceNullToEmpty with "" as its fallback and sent
        // as AccessToken.
        String token = Utils.replaceNullToEmpty(
                PreferencesUtils.getString(getContext(), Constant.ACCESS_TOKEN), "");
        Map<String, String> parms = new HashMap<String, String>();
        parms.put("AccessToken", token);
        parms.put("ToUserID", ToUserID);
        parms.put("IsSaler", String.valueOf(IsSaler));
        parms.put("OperationType", String.valueOf(OperationType));
        // String.valueOf on the String RelationID turns null into the text "null", while Text,
        // Images and AppriaseTags go into the map as they are.
        parms.put("RelationID", String.valueOf(RelationID));
        parms.put("Text", Text);
        parms.put("Images", Images);
        parms.put("AppriaseTags", AppriaseTags);
        parms.put("Anonymous", String.valueOf(Anonymous));
        return parms;
    }

    @Override
    public Object handleResult(JSONObject jsonObj) throws Exception {
        // getString throws JSONException if ResultCode is absent; the code is returned as text,
        // such as "0", without being checked here.
        return jsonObj.getString("ResultCode");
    }
}
