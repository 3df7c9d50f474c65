/*
 * Holds one review or reply row together with the author's profile fields. Two derived getters
 * turn stored image keys into display URLs through OSSClientHelp, each with a fixed ImageStyle
 * name. getUserPicUrl maps the single UserPic key with the R_150w_150h_ci style. getImgData splits
 * the comma-joined Images into one URL per key with the E_150w_150h style. The raw keys stay
 * available through getUserPic and getImages.
 */
package cn.elvivan.businesstime.common.bean;

import cn.elvivan.businesstime.common.enums.ImageStyle;
import cn.elvivan.businesstime.common.utils.EmptyUtil;
import cn.elvivan.imageserver.OSSClientHelp;

import java.util.ArrayList;
import java.util.List;

/**
 * 评价(回复)
 *
 */
public class AppraisalBean {
    //信用等级
    private int CreditRating;

    //性别：0：男；1：女；2：未知
    private int Sex;

    //生日
    private String Birthday;

    //图像
    private String UserPic;

    //昵称
    private String NickName;

    //操作类型1，代表是评价  2,代表是回复
    private int OperationType;

    //评价内容
    private String Text;

    //评论图片
    private String Images;

    //评论标签
    private int AppriaseTags;

    //是否匿名
    private int Anonymous;

    public int getCreditRating() {
        return CreditRating;
    }

    public void setCreditRating(int creditRating) {
        CreditRating = creditRating;
    }

    public int getSex() {
        return Sex;
    }

    public void setSex(int sex) {
        Sex = sex;
    }

    public String getBirthday() {
        return Birthday;
    }

    public void setBirthday(String birthday) {
        Birthday = birthday;
    }

    public String getUserPicUrl() {
        return OSSClientHelp.getResourceURL(UserPic, ImageStyle.R_150w_150h_ci.getName());
    }


    /**
     * Builds a new list on each call. An Images value that EmptyUtil treats as empty gives an
     * empty list, not null. String.split drops trailing empty parts, so "a,b," yields two URLs in
     * order. "a,,b" yields three calls, and the middle call passes an empty key to getResourceURL.
     */
    public List<String> getImgData() {
        List<String> ImgData = new ArrayList<>();
        if (!EmptyUtil.isEmpty(Images)) {
            String[] keyArr = Images.split(",");
            for (String key : keyArr) {
                ImgData.add(OSSClientHelp.getResourceURL(key, ImageStyle.E_150w_150h.getName()));
            }
        }
        return ImgData;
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

    public int getOperationType() {
        return OperationType;
    }

    public void setOperationType(int operationType) {
        OperationType = operationType;
    }

    public String getText() {
        return Text;
    }

    public void setText(String text) {
        Text = text;
    }

    public String getImages() {
        return Images;
    }

    public void setImages(String images) {
        Images = images;
    }

    public int getAppriaseTags() {
        return AppriaseTags;
    }

    public void setAppriaseTags(int appriaseTags) {
        AppriaseTags = appriaseTags;
    }

    public int getAnonymous() {
        return Anonymous;
    }

    public void setAnonymous(int anonymous) {
        Anonymous = anonymous;
    }


}
