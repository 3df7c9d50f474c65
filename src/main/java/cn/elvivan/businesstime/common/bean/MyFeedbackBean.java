/*
 * Carries one feedback entry: its content, review reply, time, type and a comma-separated string
 * of image keys. getImgData turns that key string into a list of display URLs through
 * OSSClientHelp with the E_150w_150h style, so callers get ready links instead of raw keys.
 */
package cn.elvivan.businesstime.common.bean;

import cn.elvivan.businesstime.common.enums.ImageStyle;
import cn.elvivan.businesstime.common.utils.EmptyUtil;
import cn.elvivan.imageserver.OSSClientHelp;

import java.util.ArrayList;
import java.util.List;

public class MyFeedbackBean {

    private String Feedback_content;//反馈内容
    private String Review_feedback;//审核反馈
    private String Feedback_time;//反馈时间
    private String ApprisePicUrl;//评论图片
    private int Feedback_type;//反馈类型



    public int getFeedback_type() {
        return Feedback_type;
    }

    public void setFeedback_type(int feedback_type) {
        Feedback_type = feedback_type;
    }

    public String getApprisePicUrl() {
        return ApprisePicUrl;
    }

    public void setApprisePicUrl(String apprisePicUrl) {
        ApprisePicUrl = apprisePicUrl;
    }

    public String getFeedback_content() {
        return Feedback_content;
    }

    public String getReview_feedback() {
        return Review_feedback;
    }

    public void setReview_feedback(String review_feedback) {
        Review_feedback = review_feedback;
    }

    public String getFeedback_time() {
        return Feedback_time;
    }

    public void setFeedback_time(String feedback_time) {
        Feedback_time = feedback_time;
    }

    public void setFeedback_content(String feedback_content) {
        Feedback_content = feedback_content;
    }

    /**
     * Builds a new list on each call, so changing the returned list does not change the bean.
     */
    public List<String> getImgData() {
        List<String> ImgData = new ArrayList<String>();
        // When EmptyUtil reports the key string empty, the list is returned empty, never null.
        if (EmptyUtil.isEmpty(ApprisePicUrl)) {
        } else {
            // For example "a.jpg,b.jpg" splits into two keys and yields two URLs in the same
            // order.
            String[] keyArr = ApprisePicUrl.split(",");
            for (String key : keyArr) {
                ImgData.add(OSSClientHelp.getResourceURL(key, ImageStyle.E_150w_150h.getName()));
            }
        }
        return ImgData;
    }




}
