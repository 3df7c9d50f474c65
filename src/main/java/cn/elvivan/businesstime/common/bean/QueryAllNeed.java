/*
 * Describes one need as listed to a user: the publisher's profile, price and quantity data,
 * coordinates, invitation details and a group of flags. Most members are plain getters and
 * setters; two derived getters add logic. getNeed_state_val folds Need_state, Expired_sign and
 * Start_sign into one state code, and getUserPicUrl turns the stored Pub_user_pic into a resource
 * URL through OSSClientHelp. Because neither has a field or setter, bean tools see need_state_val
 * and userPicUrl as read-only properties recomputed on each read.
 */
package cn.elvivan.businesstime.common.bean;

import cn.elvivan.businesstime.common.enums.ImageStyle;
import cn.elvivan.imageserver.OSSClientHelp;

import java.io.Serializable;

public class QueryAllNeed implements Serializable {

    /**
     * Fixed so that serialized instances stay readable after compatible changes such as added
     * fields; changing this number makes any earlier serialized instance fail to deserialize with
     * InvalidClassException.
     */
    private static final long serialVersionUID = -5781932259232981078L;
    private String Pub_user_id;
    private String Birthday;
    private String Pub_user_name;
    private String Place;
    private int Invited_num;
    private String Pub_user_nick;
    private String Pub_user_sex;
    private String Pub_user_pic;
    private int Credit_rating;
    /**
     * Stored as given; nothing here computes Distance from Longitude and Latitude.
     */
    private double Distance;
    private String Need_id;
    private String Need_name;
    private double Unit_price;
    private int Quantity;
    private String Need_des;
    private int Need_state;
    /**
     * Need_time, Need_end_time, StopTime and Birthday are strings with no parsing here, so
     * ordering them by text is only right for a fixed-width format.
     */
    private String Need_time;
    /**
     * TotalPrice, Unit_price and Price_person are separate doubles; nothing here derives
     * TotalPrice from Unit_price and Quantity, so each must be set on its own, and binary doubles
     * don't hold amounts such as 0.1 exactly.
     */
    private double TotalPrice;
    private double Price_person;
    /**
     * Primitive doubles, so they read 0.0 until set and can never be null, unlike the boxed
     * coordinates in OrderItem.
     */
    private double Longitude;  //需求方经度
    private double Latitude;   //需求方纬度
    private String Invited_id;
    private int Invited_state;
    private int Identity_state;
    private int Invited_apprase; // 0 未评价   1已评价
    private String Need_end_time;
    private int NeedType; // 1 我发出的 ；2 我接收的 ；3 广播的 
    
    private String StopTime;
    private int ValidDays;
    
    private int Invited_delete_sign;  //邀请方是否删除0 未删除 1 已删除
    private int Need_delete_sign;  //需求方是否删除 0 未删除 1 已删除
    
    private int Start_sign;  //是否获选 0 没有获选 1 已经获选
    private int Expired_sign; //是否过期 0 没有过期 1 已经过期 
    private int Vip_spread_sign; //是否为扩散  0 不扩散 1 扩散 
    private int Stop_agree_sign; //是否同意提前终止  0 不同意 1 同意 
    /**
     * Starts false; isSelected and setSelected expose it to bean tools as the property selected,
     * and it is serialized with the rest of the need.
     */
    private boolean isSelected = false;
 
    public int getStop_agree_sign() {
        return Stop_agree_sign;
    }

    public void setStop_agree_sign(int stop_agree_sign) {
        Stop_agree_sign = stop_agree_sign;
    }

    public int getVip_spread_sign() {
        return Vip_spread_sign;
    }
    
    public void setVip_spread_sign(int vip_spread_sign) {
        Vip_spread_sign = vip_spread_sign;
    }
    public double getLongitude() {
        return Longitude;
    }

    public void setLongitude(double longitude) {
        Longitude = longitude;
    }

    public double getLatitude() {
        return Latitude;
    }

    public void setLatitude(double latitude) {
        Latitude = latitude;
    }

    public int getInvited_delete_sign() {
         return Invited_delete_sign;
    }
    
    public void setInvited_delete_sign(int invited_delete_sign) {
         Invited_delete_sign = invited_delete_sign;
    }
    
    public int getNeed_delete_sign() {
         return Need_delete_sign;
    }
    
    public void setNeed_delete_sign(int need_delete_sign) {
         Need_delete_sign = need_delete_sign;
    }
    
    public int getStart_sign() {
         return Start_sign;
    }
    
    public void setStart_sign(int start_sign) {
         Start_sign = start_sign;
    }
    
    public int getExpired_sign() {
         return Expired_sign;
    }
    
    public void setExpired_sign(int expired_sign) {
         Expired_sign = expired_sign;
    }
   
   //需求一般状态的获取，根据 Need_state、Expired_sign 和 Start_sign 判断
   
   public int getNeed_state_val() {
             // Only Need_state values 0, 2 and 3 map straight to a result; any other value, such
             // as 1, -1 or 9, drops to the default branch, where Expired_sign and Start_sign
             // decide. There, Expired_sign 0 gives 1, Expired_sign 1 with Start_sign 0 gives 4,
             // and every other pair gives 7, so Need_state 1 with Expired_sign 1 and Start_sign 1
             // returns 7, and Expired_sign 2 also returns 7.
             int state_1 = this.getNeed_state();
             int sign = this.getExpired_sign();
             int start_sign = this.getStart_sign();
             // Starts at 0, but each branch overwrites it, so this initial value never reaches the
             // return.
             int re_state = 0;
             switch (state_1) {
             case 0: {
                         re_state = 0; //草稿 0
                         break;
             } 
             // The default label sits before case 2 yet is taken only when no case matches; its
             // break matters, because without it control would fall through into case 2 and every
             // default result would become 2.
             default: {
                     if (sign == 0) {
                            re_state = 1; //进行中  1
                     } else if (sign == 1 && start_sign == 0) {
                            re_state = 4; //未开始  4
                     } else {
                            re_state = 7; //已过期   7
                     }                    
                          break;
             }
             // For Need_state 2 or 3 the flags are ignored, so a need in state 2 with Expired_sign
             // 1 still returns 2, not 7.
             case 2: {
                       re_state = 2; //已完成  2
                       break;
             }
             case 3: {
                       re_state = 3; //已终止  3
                         
                            break;
             }
             }
             return re_state;
   }
    
    public String getStopTime() {
         return StopTime;
    }
    public int getInvited_apprase() {
         return Invited_apprase;
    }
    public void setInvited_apprase(int invited_apprase) {
         Invited_apprase = invited_apprase;
    }
    public void setStopTime(String stopTime) {
         StopTime = stopTime;
    }
    public int getValidDays() {
        return ValidDays;
    }

    public void setValidDays(int validDays) {
        ValidDays = validDays;
    }
    public int getNeedType() {
         return NeedType;
    }
    public void setNeedType(int needType) {
         NeedType = needType;
    }

    public int getIdentity_state() {
         return Identity_state;
    }

    public void setIdentity_state(int identity_state) {
         Identity_state = identity_state;
    }

    public String getNeed_end_time() {
         return Need_end_time;
    }

    public void setNeed_end_time(String need_end_time) {
         Need_end_time = need_end_time;
    }

    public String getInvited_id() {
         return Invited_id;
    }

    public void setInvited_id(String invited_id) {
         Invited_id = invited_id;
    }

    public int getInvited_state() {
         return Invited_state;
    }

    public void setInvited_state(int invited_state) {
         Invited_state = invited_state;
    }

    //获取邀请方头像
    public String getUserPicUrl()
    {
        // The URL comes from OSSClientHelp.getResourceURL given the stored Pub_user_pic and the
        // name of ImageStyle.R_150w_150h_ci; the raw value stays available through
        // getPub_user_pic, and a new URL is built on each call.
        return OSSClientHelp.getResourceURL(this.Pub_user_pic, ImageStyle.R_150w_150h_ci.getName());
    }
    
    public String getPub_user_id() {
        return Pub_user_id;
    }

    public void setPub_user_id(String pub_user_id) {
        Pub_user_id = pub_user_id;
    }

    public String getBirthday() {
         return Birthday;
    }

    public void setBirthday(String birthday) {
         Birthday = birthday;
    }

    public String getPub_user_name() {
        return Pub_user_name;
    }

    public void setPub_user_name(String pub_user_name) {
        Pub_user_name = pub_user_name;
    }

    public String getPlace() {
        return Place;
    }

    public void setPlace(String place) {
        Place = place;
    }

    public int getInvited_num() {
        return Invited_num;
    }

    public void setInvited_num(int invited_num) {
        Invited_num = invited_num;
    }

    public String getPub_user_nick() {
        return Pub_user_nick;
    }

    public void setPub_user_nick(String pub_user_nick) {
        Pub_user_nick = pub_user_nick;
    }

    public String getPub_user_sex() {
        return Pub_user_sex;
    }

    public String getPub_user_pic() {
         return Pub_user_pic;
    }

    public void setPub_user_pic(String pub_user_pic) {
         Pub_user_pic = pub_user_pic;
    }

    public void setPub_user_sex(String pub_user_sex) {
        this.Pub_user_sex = pub_user_sex;

    }

    public int getCredit_rating() {
        return Credit_rating;
    }

    public void setCredit_rating(int credit_rating) {
        Credit_rating = credit_rating;
    }

    public double getDistance() {
        return Distance;
    }

    public void setDistance(double distance) {
        Distance = distance;
    }

    public String getNeed_id() {
        return Need_id;
    }

    public void setNeed_id(String need_id) {
        Need_id = need_id;
    }

    public String getNeed_name() {
        return Need_name;
    }

    public void setNeed_name(String need_name) {
        Need_name = need_name;
    }

    public double getUnit_price() {
        return Unit_price;
    }

    public void setUnit_price(double unit_price) {
        Unit_price = unit_price;
    }

    public int getQuantity() {
        return Quantity;
    }

    public void setQuantity(int quantity) {
        Quantity = quantity;
    }

    public String getNeed_des() {
        return Need_des;
    }

    public void setNeed_des(String need_des) {
        Need_des = need_des;
    }

    public int getNeed_state() {
        return Need_state;
    }

    public void setNeed_state(int need_state) {
        Need_state = need_state;
    }

    public String getNeed_time() {
        return Need_time;
    }

    public void setNeed_time(String need_time) {
        Need_time = need_time;
    }

    public double getTotalPrice() {
        return TotalPrice;
    }

    public void setTotalPrice(double totalPrice) {
        TotalPrice = totalPrice;
    }

    public double getPrice_person() {
        return Price_person;
    }

    public void setPrice_person(double price_person) {
        Price_person = price_person;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

}
