/*
 * Loads the comment list of a match for review. With the caller's token, match id and comment id,
 * start posts under key "25010", and handleResult takes the ResultListData text and converts it
 * through DataConverter into a list of comment beans.
 */
package cn.elvivan.businesstime.match.NetWorkRequest;

import cn.elvivan.businesstime.common.api.BaseNetworkRequest;
import cn.elvivan.businesstime.common.utils.DataConverter;
import cn.elvivan.businesstime.match.bean.MatchShowList;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 审阅评论接口
 */
public class MatchShowCommentAllThread extends BaseNetworkRequest {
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
        threadKey = "25010";
    }

    @Override
    public Object handleResult(JSONObject jsonObj) throws Exception {
        // getString throws if ResultListData is absent; Android's getString returns an array value
        // as its JSON text, which is then handed to the converter as a string.
        String json =jsonObj.getString("ResultListData");

        DataConverter<MatchShowList.ResultListDataBean.CommentListDataBean> da = new DataConverter<MatchShowList.ResultListDataBean.CommentListDataBean>();
        // The anonymous TypeToken subclass keeps the generic element type at runtime, so the
        // converter receives the full ArrayList<CommentListDataBean> type rather than an erased
        // ArrayList.
        ArrayList<MatchShowList.ResultListDataBean.CommentListDataBean> commentListDataBeanArrayList = da.JsonToListObject(json,
                new TypeToken<ArrayList<MatchShowList.ResultListDataBean.CommentListDataBean>>() {}.getType());

        return commentListDataBeanArrayList;
    }

    @Override
    public void start() {
        postData();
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
}
