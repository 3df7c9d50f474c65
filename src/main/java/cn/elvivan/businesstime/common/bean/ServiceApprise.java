/*
 * Carries one evaluation that one user left about another, together with the reviewer's profile
 * fields. Most members are plain getters and setters. Two derived getters turn stored image keys
 * into display URLs through OSSClientHelp with the E_150w_150h style: getUserPicUrl does this for
 * the reviewer's picture and getImgData for the review photos. Neither caches anything, so each
 * call builds fresh strings from the current field values.
 */
package cn.elvivan.businesstime.common.bean;

import cn.elvivan.businesstime.common.enums.ImageStyle;
import cn.elvivan.businesstime.common.utils.EmptyUtil;
import cn.elvivan.imageserver.OSSClientHelp;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ServiceApprise {
    private String Id;
    private String BeAppriaseUserId;// 被评价者UserId
    private String AppriaseUserId;// 评价者UserId
    /**
     * Tags are held as a single int; nothing in this class splits or names them.
     */
    private int AppriaseTags;// 评价标签
    private String AppriseContent;// 评价内容
    private String ImgsSource;// 图片url，多张以逗号分割
    private int Anonymous;//是否匿名（1,true，0,false）
    /**
     * AppriseTime is a Date, while ReplyTime and Birthday below stay as raw strings, so only this
     * field can be handled as a time here.
     */
    private Date AppriseTime;//评价时间
    private int OperationType;//评价来源 1订单评价，2服务评价
    private String RelationId;
    private String ReplyContent;// 回复内容
    private String ReplyTime;// 回复时间
    /**
     * Stores the image key, not a URL; getUserPicUrl resolves it.
     */
    private String UserPic;
    private String NickName;
    private String Sex;
    private String Birthday;
    private int CreditRating;// 信用等级

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }


    public String getBeAppriaseUserId() {
        return BeAppriaseUserId;
    }

    public void setBeAppriaseUserId(String beAppriaseUserId) {
        BeAppriaseUserId = beAppriaseUserId;
    }

    public String getAppriaseUserId() {
        return AppriaseUserId;
    }

    public void setAppriaseUserId(String appriaseUserId) {
        AppriaseUserId = appriaseUserId;
    }

    public int getAppriaseTags() {
        return AppriaseTags;
    }

    public void setAppriaseTags(int appriaseTags) {
        AppriaseTags = appriaseTags;
    }

    public String getAppriseContent() {
        return AppriseContent;
    }

    public void setAppriseContent(String appriseContent) {
        AppriseContent = appriseContent;
    }

    public String getImgsSource() {
        return ImgsSource;
    }

    public void setImgsSource(String imgsSource) {
        ImgsSource = imgsSource;
    }

    public int getAnonymous() {
        return Anonymous;
    }

    public void setAnonymous(int anonymous) {
        Anonymous = anonymous;
    }

    public Date getAppriseTime() {
        return AppriseTime;
    }

    public void setAppriseTime(Date appriseTime) {
        AppriseTime = appriseTime;
    }

    public int getOperationType() {
        return OperationType;
    }

    public void setOperationType(int operationType) {
        OperationType = operationType;
    }

    public String getRelationId() {
        return RelationId;
    }

    public void setRelationId(String relationId) {
        RelationId = relationId;
    }

    public String getReplyContent() {
        return ReplyContent;
    }

    public void setReplyContent(String replyContent) {
        ReplyContent = replyContent;
    }

    public String getReplyTime() {
        return ReplyTime;
    }

    public void setReplyTime(String replyTime) {
        ReplyTime = replyTime;
    }

    public String getUserPic() {
        return UserPic;
    }

    public void setUserPic(String userPic) {
        UserPic = userPic;
    }

    public String getNickName() {
        return NickName;
    }

    public void setNickName(String nickName) {
        NickName = nickName;
    }

    public String getSex() {
        return Sex;
    }

    public void setSex(String sex) {
        Sex = sex;
    }

    public String getBirthday() {
        return Birthday;
    }

    public void setBirthday(String birthday) {
        Birthday = birthday;
    }


    public int getCreditRating() {
        return CreditRating;
    }

    public void setCreditRating(int creditRating) {
        CreditRating = creditRating;
    }

    /**
     * Resolves the stored key on every call rather than keeping the URL.
     */
    public String getUserPicUrl() {
        return OSSClientHelp.getResourceURL(UserPic, ImageStyle.E_150w_150h.getName());
    }

    /**
     * Builds a new list on each call, so changes to the returned list do not touch ImgsSource.
     */
    public List<String> getImgData() {
        List<String> ImgData = new ArrayList<>();
        // When EmptyUtil.isEmpty reports the source empty, the result is an empty list rather than
        // null, so callers can iterate without a check.
        if (!EmptyUtil.isEmpty(ImgsSource)) {
            // Splitting on commas keeps the order and drops trailing empty parts. "a.jpg,b.jpg,"
            // gives two keys and two URLs, while "a.jpg,,b.jpg" passes an empty middle key on to
            // the URL helper.
            String[] keyArr = ImgsSource.split(",");
            for (String key : keyArr) {
                ImgData.add(OSSClientHelp.getResourceURL(key, ImageStyle.E_150w_150h.getName()));
            }
        }
        return ImgData;
    }
}
