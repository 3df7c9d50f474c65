/*
 * Likes a comment: the caller sets token, match id and comment id, start posts them under key
 * "25009", and handleResult returns the ResultCode as a String.
 */
package cn.elvivan.businesstime.match.NetWorkRequest;

import cn.elvivan.businesstime.common.api.BaseNetworkRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 评论点赞
 */
public class MatchShowStarThread extends BaseNetworkRequest {
    private String accessToken;
    private String matchId;
    private String commentId;

    @Override
    public Map<String, String> setRequestParameters() {
        Map<String, String> map = new HashMap<>();
        map.put("AccessToken",accessToken);
        map.put("MatchId",matchId);
        map.put("CommentId",commentId);

        return map;
    }

    @Override
    public void setThreadKey() {
        threadKey = "25009";
    }

    @Override
    public Object handleResult(JSONObject jsonObj) throws Exception {
        // getString yields the code as text even when the server sends a number, and throws if the
        // key is missing.
        String ResultCode = jsonObj.getString("ResultCode");
        return ResultCode;
    }

    @Override
    public void start() {
        postData();
    }

    public void setMatchId(String matchId) {
        this.matchId = matchId;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }
}
