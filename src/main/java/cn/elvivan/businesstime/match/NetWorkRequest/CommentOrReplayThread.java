/*
 * Posts a comment or a reply on a match under request key "25008". The caller fills the fields
 * through the setters and then calls start, which posts the map that setRequestParameters builds
 * from all nine fields; handleResult reduces the response to its ResultCode. Nothing here checks
 * that a field was set, so a skipped setter leaves a null value in the map under its key.
 */
package cn.elvivan.businesstime.match.NetWorkRequest;

import cn.elvivan.businesstime.common.api.BaseNetworkRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 *   评论或回复
 */
public class CommentOrReplayThread extends BaseNetworkRequest {
    /**
     * Unlike the match requests that read the token from preferences, this one sends only the
     * token the caller sets.
     */
    private String accessToken;
    private String matchId;
    private String commentId;
    private String userId;
    private String nickName;
    private String useredId;
    private String nickedName;
    private String userImg;
    private String content;

    @Override
    public Map<String, String> setRequestParameters() {
        Map<String, String> map = new HashMap<>();
        map.put("AccessToken",accessToken);
        map.put("MatchId",matchId);
        map.put("CommentId",commentId);
        map.put("UserId",userId);
        map.put("NickName",nickName);
        map.put("UseredId",useredId);
        map.put("NickedName",nickedName);
        map.put("Content",content);
        map.put("UserImg",userImg);
        return map;
    }

    @Override
    public void setThreadKey() {
        threadKey = "25008";
    }

    @Override
    public Object handleResult(JSONObject jsonObj) throws Exception {
        // Android's JSONObject.getString turns a numeric code into its text form, so the result is
        // always a String; a missing ResultCode key throws JSONException out of handleResult.
        String ResultCode = jsonObj.getString("ResultCode");
        return ResultCode;
    }

    @Override
    public void start() {
        postData();
    }

    public void setUserImg(String userImg) {
        this.userImg = userImg;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setMatchId(String matchId) {
        this.matchId = matchId;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setUseredId(String useredId) {
        this.useredId = useredId;
    }

    public void setNickedName(String nickedName) {
        this.nickedName = nickedName;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
