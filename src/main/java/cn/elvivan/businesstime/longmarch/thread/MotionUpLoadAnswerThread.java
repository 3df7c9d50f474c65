/*
 * Sends one answer to a question to the server and parses the reply. The caller sets TID and
 * Answer and then calls start, which delegates to the inherited getData. handleResult maps the
 * JSON reply onto a MotionAnswerBean with Gson.
 */
package cn.elvivan.businesstime.longmarch.thread;

import cn.elvivan.businesstime.common.Constant;
import cn.elvivan.businesstime.common.api.BaseNetworkRequest;
import cn.elvivan.businesstime.common.utils.PreferencesUtils;
import cn.elvivan.businesstime.longmarch.bean.MotionAnswerBean;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 上传题目答案
 *
 */
public class MotionUpLoadAnswerThread extends BaseNetworkRequest {


    private String TID;
    private String Answer;

    public MotionUpLoadAnswerThread() {
    }

    public void setTID(String TID) {
        this.TID = TID;
    }

    public void setAnswer(String answer) {
        Answer = answer;
    }

    @Override
    public Map<String, String> setRequestParameters() {
        Map<String, String> parames = new HashMap<String, String>();

        parames.put("AccessToken", PreferencesUtils.getString(context, Constant.ACCESS_TOKEN));
        // TID and Answer go in as null values when their setters were not called, because HashMap
        // stores nulls.
        parames.put("TID", TID);
        parames.put("Answer", Answer);
        return parames;
    }

    @Override
    public void setThreadKey() {
        threadKey = "28027";
    }

    @Override
    public Object handleResult(JSONObject jsonObj) throws Exception {
        //返回Answer
        return new Gson().fromJson(jsonObj.toString(),MotionAnswerBean.class);
    }

    @Override
    public void start() {
        getData();
    }

}
