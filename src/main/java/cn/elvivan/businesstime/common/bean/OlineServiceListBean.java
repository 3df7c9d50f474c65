/*
 * Describes one entry of the online service list: the service's classification, unit and price,
 * call and sales counts, and the serving member's profile, state flags and avatar key. Most
 * members are plain accessors; two turn stored values into display values. getUnit_sign_str maps
 * the UnitSign code to a label from the app's string resources, and getUserPicUrl turns the
 * UserPic key into an image URL through OSSClientHelp. The class is Serializable, so whole
 * instances can be written and read with Java serialization.
 */
package cn.elvivan.businesstime.common.bean;

import android.content.Context;

import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.common.enums.ImageStyle;
import cn.elvivan.imageserver.OSSClientHelp;

import java.io.Serializable;

/**
 * 在线服务列表类
 *
 */
public class OlineServiceListBean implements Serializable {

    /**
     * Fixed serialization id; changing it makes instances serialized earlier fail to deserialize
     * with InvalidClassException.
     */
    private static final long serialVersionUID = -6570680388718311375L;
    /**
     * UnitSign is read by getUnit_sign_str, where only codes 0 to 4 have labels of their own.
     */
    private int UnitSign;//接单单位,
    /**
     * UnitPrice is a double and is returned exactly as stored.
     */
    private double UnitPrice;//单位价格
    private String ImgSource;//展示封面图
    private String ClassifyId;//接单分类id
    private String ClassifyName;//接单分类名称
    private String Pid;//父类ID
    private String ParentCname;//父类名称
    private int CallCount;//通话量
    private int MissedCallCount;//未通话量
    private int SalesSum;//销售量
    private String Sex;//任务会员性别
    private int CreditRating;//信用等级
    private  int MinDuration;//最低时长

    private int State;//咨询状态；0：在线；1：离线；2：忙线
    private int OnlineSign;//在线标记 0为离线；1为在线；2为挂机

    private String ServiceId;// 服务ID
    private String UserId;//会员ID
    private String UserPic;//会员头像
    private String NickName;//会员昵称
    private int LevelId;//任务服务级别id
    private int VipSpreadSign;//推广标识 0,不显示1，显示
    private int WorkingState;//工作状态：0,休息中；1,工作中
    private int IdentityState;//实名认证状态
    private String Birthday;//生日

    /**
     * UserName and LabelName are only stored and returned; no method here formats them.
     */
    private String UserName;
    private String LabelName;

    public int getMinDuration() {
        return MinDuration;
    }

    public void setMinDuration(int minDuration) {
        MinDuration = minDuration;
    }

    public String getLabelName() {
        return LabelName;
    }

    public void setLabelName(String labelName) {
        LabelName = labelName;
    }


    public String getUserName() {
        return UserName;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }

    public String getSex() {
        return Sex;
    }

    public void setSex(String sex) {
        Sex = sex;
    }

    public int getMissedCallCount() {
        return MissedCallCount;
    }

    public void setMissedCallCount(int missedCallCount) {
        MissedCallCount = missedCallCount;
    }

    public String getPid() {
        return Pid;
    }

    public void setPid(String pid) {
        Pid = pid;
    }

    public String getParentCname() {
        return ParentCname;
    }

    public void setParentCname(String parentCname) {
        ParentCname = parentCname;
    }

    public int getCallCount() {
        return CallCount;
    }

    public void setCallCount(int callCount) {
        CallCount = callCount;
    }

    public String getServiceId() {
        return ServiceId;
    }

    public void setServiceId(String serviceId) {
        ServiceId = serviceId;
    }

    public String getUserId() {
        return UserId;
    }

    public void setUserId(String userId) {
        UserId = userId;
    }

    public int getSalesSum() {
        return SalesSum;
    }

    public void setSalesSum(int salesSum) {
        SalesSum = salesSum;
    }

    /**
     * Returns State as a raw int code; unlike UnitSign, it is not turned into text here.
     */
    public int getState() {
        return State;
    }

    public void setState(int state) {
        State = state;
    }

    public int getUnitSign() {
        return UnitSign;
    }

    /**
     * Uses the Context only to reach its Resources; a null Context throws NullPointerException at
     * the first getString call. Each call looks the label up again, so it reflects the resources
     * in effect at that moment.
     */
    public String getUnit_sign_str(Context context) {
        // This empty value never reaches the caller, because every branch, the default included,
        // assigns a label.
        String str = "";
        // Example: UnitSign 3 selects R.string.online_unit_sign_3, while a stored 7 or -1 falls
        // through to the default branch.
        switch (UnitSign) {
            case 0:
                str = context.getResources().getString(R.string.online_unit_sign_0);
                break;
            case 1:
                str = context.getResources().getString(R.string.online_unit_sign_1);
                break;
            case 2:
                str = context.getResources().getString(R.string.online_unit_sign_2);
                break;
            case 3:
                str = context.getResources().getString(R.string.online_unit_sign_3);
                break;
            case 4:
                str = context.getResources().getString(R.string.online_unit_sign_4);
                break;
            // Unknown codes reuse the label for code 0, so an unexpected value still shows a unit
            // text instead of nothing.
            default:
                str = context.getResources().getString(R.string.online_unit_sign_0);
                break;
        }
        return str;
    }

    public void setUnitSign(int unitSign) {
        UnitSign = unitSign;
    }

    public double getUnitPrice() {
        return UnitPrice;
    }

    public void setUnitPrice(double unitPrice) {
        UnitPrice = unitPrice;
    }

    public String getImgSource() {
        return ImgSource;
    }

    public void setImgSource(String imgSource) {
        ImgSource = imgSource;
    }

    public String getClassifyId() {
        return ClassifyId;
    }

    public void setClassifyId(String classifyId) {
        ClassifyId = classifyId;
    }

    public String getClassifyName() {
        return ClassifyName;
    }

    public void setClassifyName(String classifyName) {
        ClassifyName = classifyName;
    }

    public int getOnlineSign() {
        return OnlineSign;
    }

    public void setOnlineSign(int onlineSign) {
        OnlineSign = onlineSign;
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

    public int getLevelId() {
        return LevelId;
    }

    public void setLevelId(int levelId) {
        LevelId = levelId;
    }

    public int getCreditRating() {
        return CreditRating;
    }

    public void setCreditRating(int creditRating) {
        CreditRating = creditRating;
    }

    public int getVipSpreadSign() {
        return VipSpreadSign;
    }

    public void setVipSpreadSign(int vipSpreadSign) {
        VipSpreadSign = vipSpreadSign;
    }

    public int getWorkingState() {
        return WorkingState;
    }

    public void setWorkingState(int workingState) {
        WorkingState = workingState;
    }

    public int getIdentityState() {
        return IdentityState;
    }

    public void setIdentityState(int identityState) {
        IdentityState = identityState;
    }

    public String getBirthday() {
        return Birthday;
    }

    public void setBirthday(String birthday) {
        Birthday = birthday;
    }

    /**
     * Builds the avatar URL on each call from the raw UserPic key with the R_150w_150h_ci style;
     * getUserPic still returns the bare key.
     */
    public String getUserPicUrl() {

        return OSSClientHelp.getResourceURL(UserPic, ImageStyle.R_150w_150h_ci.getName());
    }
}
