/*
 * Describes one service offer and its provider: category, profile, prices, state, images, opening
 * hours and position. Besides getters and setters, it derives display data on demand. Image keys
 * become OSS URLs, the unit code becomes a localized string from Android resources, and the JSON
 * in Work_Times becomes ServiceWorks entries. isIs_legal_time chains these steps: it parses the
 * hours, maps today to the 1 to 7 weekday scheme, takes today's selected entry and checks the
 * current minute of day against its start and end. Its verdict is kept in is_legal_time, so an
 * older value can survive a later call.
 */
package cn.elvivan.businesstime.common.bean;

import android.content.Context;

import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.common.enums.ImageStyle;
import cn.elvivan.businesstime.common.utils.EmptyUtil;
import cn.elvivan.imageserver.OSSClientHelp;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServiceDetail implements Serializable {

    /**
     * The State value that marks a service as on sale, matching code 1 in the State field.
     */
    public static final int SERVICE_STATE_ON_SALE = 1;
    /**
     * Fixed stream id, so serialized details stay readable as long as the fields remain
     * compatible.
     */
    private static final long serialVersionUID = -8589218323496212348L;
    private String Sid;// 服务id
    private String Uid;// 用户id
    private String Cid;// 服务大类ID
    private String Pid;// 上级分类id
    private String Parent_Cname;// 上级分类名称
    private String Classify_name;// 服务小类名称
    private String LableName;// 自定义标签名称
    private int Online_Sign;// 是否在线1在线，2离线，3忙碌
    private String User_pic;// 用户头像
    private String Nick_name;// 用户昵称
    private String User_name;// 用户名称
    private int Level_id;// 用户等级
    private int CallCount;// 总接单数
    private int MissedCallCount;// 总漏接数
    /**
     * The miss rate arrives as text; nothing in this class computes it from CallCount and
     * MissedCallCount.
     */
    private String missedCallsRate;//漏接率
    private int Credit_rating;// 信用等级
    private int Working_state;//工作状态(1 工作中，2 休息中)
    private int Identity_state;// 认证状态(1 无申请，2 审核成功，3 审核中，4 审核失败)
    private String Sex;
    private String Birthday;
    private int Server_range;// 服务接单范围
    private int Sales_sum;// 销售总量
    /**
     * getUnit_sign_str maps this code to a display string.
     */
    private int Unit_sign;// 单位标记(0 次/元，1 时/元，2 天/元，3 米/元，4 单/元)
    private double Price_offline;// 线下定价（住宿(天)/餐饮(餐)/租车(天)/线上培训(1对1)/航旅机票(张)）
    private double Start_offline;// 起步价格（同线下定价）
    private double Price_speech;// 电话语音定价(元/每分钟)
    private double Start_speech;// 电话语音起步价(等于电话语音定价)
    private double Price_info;// 信息费
    private int State;// 服务状态(1 上架，2 下架,3 已删除)
    private String Description;// 描述
    /**
     * Comma-separated image keys, which getImgData resolves to URLs.
     */
    private String Img_Source;// 服务图片路径
    private int Is_save;// 是否收藏服务（0,未收藏,1已收藏）
    private double Distance;// 距离
    private List<ServiceLable> LableData;// 服务评价标签
    /**
     * Raw JSON array text; for getWorksData to read an element, it needs the keys Week_Sign,
     * Start_Time, End_Time and selected.
     */
    private String Work_Times;//服务营业时间表
    private int Vip_spread_sign;//是否是VIP商户 0不是 1是
    private String Sp_phone;
    /**
     * Boxed Double, so unlike the primitive prices these can be null when no position was sent; a
     * caller that unboxes a null gets a NullPointerException.
     */
    private Double Longitude;// 经度
    private Double Latitude;// 纬度

    private String Unit_sign_str;
    /**
     * Holds the last verdict of isIs_legal_time, or the value given to setIs_legal_time; it is
     * false until either one writes it.
     */
    private boolean is_legal_time = false;

    public String getSp_phone() {
        return Sp_phone;
    }

    public void setSp_phone(String sp_phone) {
        Sp_phone = sp_phone;
    }

    public int getVip_spread_sign() {
        return Vip_spread_sign;
    }

    public void setVip_spread_sign(int vip_spread_sign) {
        Vip_spread_sign = vip_spread_sign;
    }

    /**
     * isIs_legal_time returns the stored value only when no selected entry in Work_Times matches
     * today; otherwise the next check overwrites it.
     */
    public void setIs_legal_time(boolean is_legal_time) {
        this.is_legal_time = is_legal_time;
    }

    /**
     * Recomputes from Work_Times and the device clock on each call, so the answer can change
     * between two calls with the same fields.
     */
    public boolean isIs_legal_time() {
        List<ServiceWorks> works_data = getWorksData();
        // With no parsed hours, the stored value is returned untouched.
        if (works_data != null && works_data.size() > 0) {
            // Calendar.getInstance reads the current time in the default time zone. The same
            // instance feeds both the weekday lookup and the minute check, so the two agree.
            Calendar ca = Calendar.getInstance();
            // 星期几（1 周一 … 7 周日）
            int cur_day = getDay(ca.get(Calendar.DAY_OF_WEEK));

            int max = works_data.size();
            for (int i = 0; i < max; i++) {
                // An entry counts only if its weekday matches and it is selected; an unselected
                // entry for today is skipped like any other day.
                if (works_data.get(i).getWeek_Sign() == cur_day && works_data.get(i).getSelected()) {
                    is_legal_time = judgeLegalTime(works_data.get(i), ca);
                    // Stops at the first match, so if several selected entries share a weekday,
                    // only the earliest one in the JSON array decides.
                    break;
                }
            }
        }
        return is_legal_time;
    }

    /**
     * Splits Img_Source on commas and resolves each key with the R_150w_150h_ci style, keeping the
     * order; an empty source gives an empty list rather than null.
     */
    public List<String> getImgData() {
        List<String> ImgData = new ArrayList<>();
        if (!EmptyUtil.isEmpty(Img_Source)) {
            String[] keyArr = Img_Source.split(",");
            for (String key : keyArr) {
                ImgData.add(OSSClientHelp.getResourceURL(key, ImageStyle.R_150w_150h_ci.getName()));
            }
        }
        return ImgData;
    }

    /**
     * Resolves User_pic with the E_150w_150h style on each call.
     */
    public String getUserPicUrl() {
        return OSSClientHelp.getResourceURL(User_pic, ImageStyle.E_150w_150h.getName());
    }

    /**
     * Reads the unit labels from the given Context's resources, so the text follows the resource
     * locale in use.
     */
    public String getUnit_sign_str(Context context) {
        String unit_sign;
        switch (Unit_sign) {
            case 0:
                unit_sign = context.getResources().getString(R.string.str_the_unit);
                break;
            case 1:
                unit_sign = context.getResources().getString(R.string.str_hour_unit);
                break;
            case 2:
                unit_sign = context.getResources().getString(R.string.str_sky_unit);
                break;
            case 3:
                unit_sign = context.getResources().getString(R.string.str_mi_unit);
                break;
            case 4:
                unit_sign = context.getResources().getString(R.string.str_dan_unit);
                break;
            // Any code outside 0 to 4 falls back to the same label as code 0.
            default:
                unit_sign = context.getResources().getString(R.string.str_the_unit);

        }
        return unit_sign;
    }


    public void setUnit_sign_str(String unit_sign_str) {
        Unit_sign_str = unit_sign_str;
    }

    /**
     * Parses Work_Times into a new list on every call; an empty Work_Times gives an empty list.
     */
    public List<ServiceWorks> getWorksData() {
        List<ServiceWorks> ServiceWorks = new ArrayList<>();
        try {
            ServiceWorks = new ArrayList<ServiceWorks>();
            if (!EmptyUtil.isEmpty(Work_Times)) {
                // Throws JSONException if the text is not a JSON array, and the catch below then
                // returns the still empty list.
                JSONArray obj = new JSONArray(Work_Times);
                for (int j = 0; j < obj.length(); j++) {
                    ServiceWorks pojo = new ServiceWorks();
                    // Each element must be a JSON object; the typed getters below throw
                    // JSONException when a key is missing.
                    JSONObject workJsonObject = (JSONObject) obj.get(j);
                    pojo.setWeek_Sign(workJsonObject.getInt("Week_Sign"));
                    pojo.setStart_Time(workJsonObject.getString("Start_Time"));
                    pojo.setEnd_Time(workJsonObject.getString("End_Time"));
                    // This JSON key is the lower-case "selected", unlike the other three.
                    pojo.setSelected(workJsonObject.getBoolean("selected"));
                    ServiceWorks.add(pojo);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ServiceWorks;
    }

    /**
     * Both bounds are inclusive. For Start_Time 09:00 and End_Time 18:00, the limits are 540 and
     * 1080 minutes, so exactly 18:00 still counts and 18:01 (1081) does not.
     */
    private boolean judgeLegalTime(ServiceWorks Works, Calendar current_calendar) {

        //当前第几小时和第几分钟
        int cur_hours = current_calendar.get(Calendar.HOUR_OF_DAY);
        int cur_minute = current_calendar.get(Calendar.MINUTE);
        //获取总的分钟数量
        int cur_total_min = cur_hours * 60 + cur_minute;

        //获取开始时间的总分钟
        int single_start_min = getMinute(Works.getStart_Time());

        //获取结束的分钟数量
        int single_end_min = getMinute(Works.getEnd_Time());

        return cur_total_min >= single_start_min && cur_total_min <= single_end_min;
    }

    /**
     * Maps Calendar.DAY_OF_WEEK, where Sunday is 1 and Saturday is 7, to the Week_Sign scheme:
     * Sunday 1 becomes 7, Monday 2 becomes 1 and Saturday 7 becomes 6.
     */
    private int getDay(int cur_day) {
        if (cur_day == 1) {
            return 7;
        } else {
            return cur_day - 1;
        }
    }

    /**
     * 将时间转化为分钟
     */
    private int getMinute(String time) {
        int hours = 0;
        int minute = 0;
        // "09:30" splits into 9 and 30 and yields 570, while "9" yields 540 because the minute
        // part is optional. A non-numeric part throws NumberFormatException, which nothing here
        // catches, and a null time throws NullPointerException.
        String[] temp = time.split(":");
        // The split can return no parts, as it does for ":", and then the result stays 0.
        if (temp.length > 0) {
            hours = Integer.parseInt(temp[0]);
            // Parts after the second are ignored, so "09:30:59" also gives 570.
            if (temp.length > 1) {
                minute = Integer.parseInt(temp[1]);
            }
        }
        return hours * 60 + minute;
    }

    public String getSid() {
        return Sid;
    }

    public void setSid(String sid) {
        Sid = sid;
    }

    public String getUid() {
        return Uid;
    }

    public void setUid(String uid) {
        Uid = uid;
    }

    public String getCid() {
        return Cid;
    }

    public void setCid(String cid) {
        Cid = cid;
    }

    public String getPid() {
        return Pid;
    }

    public void setPid(String pid) {
        Pid = pid;
    }

    public String getParent_Cname() {
        return Parent_Cname;
    }

    public void setParent_Cname(String parent_Cname) {
        Parent_Cname = parent_Cname;
    }

    public String getClassify_name() {
        return Classify_name;
    }

    public void setClassify_name(String classify_name) {
        Classify_name = classify_name;
    }

    public int getOnline_Sign() {
        return Online_Sign;
    }

    public void setOnline_Sign(int online_Sign) {
        Online_Sign = online_Sign;
    }

    public String getUser_pic() {
        return User_pic;
    }

    public void setUser_pic(String user_pic) {
        User_pic = user_pic;
    }

    public String getNick_name() {
        return Nick_name;
    }

    public void setNick_name(String nick_name) {
        Nick_name = nick_name;
    }

    public String getUser_name() {
        return User_name;
    }

    public void setUser_name(String user_name) {
        User_name = user_name;
    }

    public int getLevel_id() {
        return Level_id;
    }

    public void setLevel_id(int level_id) {
        Level_id = level_id;
    }

    public int getCredit_rating() {
        return Credit_rating;
    }

    public void setCredit_rating(int credit_rating) {
        Credit_rating = credit_rating;
    }

    public int getWorking_state() {
        return Working_state;
    }

    public void setWorking_state(int working_state) {
        Working_state = working_state;
    }

    public int getIdentity_state() {
        return Identity_state;
    }

    public void setIdentity_state(int identity_state) {
        Identity_state = identity_state;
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

    public int getServer_range() {
        return Server_range;
    }

    public void setServer_range(int server_range) {
        Server_range = server_range;
    }

    public int getSales_sum() {
        return Sales_sum;
    }

    public void setSales_sum(int sales_sum) {
        Sales_sum = sales_sum;
    }

    public int getUnit_sign() {
        return Unit_sign;
    }

    public void setUnit_sign(int unit_sign) {
        Unit_sign = unit_sign;
    }

    public double getPrice_offline() {
        return Price_offline;
    }

    public void setPrice_offline(double price_offline) {
        Price_offline = price_offline;
    }

    public double getStart_offline() {
        return Start_offline;
    }

    public void setStart_offline(double start_offline) {
        Start_offline = start_offline;
    }

    public double getPrice_speech() {
        return Price_speech;
    }

    public void setPrice_speech(double price_speech) {
        Price_speech = price_speech;
    }

    public double getStart_speech() {
        return Start_speech;
    }

    public void setStart_speech(double start_speech) {
        Start_speech = start_speech;
    }

    public double getPrice_info() {
        return Price_info;
    }

    public void setPrice_info(double price_info) {
        Price_info = price_info;
    }

    public int getState() {
        return State;
    }

    public void setState(int state) {
        State = state;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public double getDistance() {
        return Distance;
    }

    public void setDistance(double distance) {
        Distance = distance;
    }

    public String getImg_Source() {
        return Img_Source;
    }

    public void setImg_Source(String img_Source) {
        Img_Source = img_Source;
    }

    public String getWork_Times() {
        return Work_Times;
    }

    public void setWork_Times(String work_Times) {
        Work_Times = work_Times;
    }

    public List<ServiceLable> getLableData() {
        return LableData;
    }

    public void setLableData(List<ServiceLable> lableData) {
        LableData = lableData;
    }

    public Double getLongitude() {
        return Longitude;
    }

    public void setLongitude(Double longitude) {
        Longitude = longitude;
    }

    public Double getLatitude() {
        return Latitude;
    }

    public void setLatitude(Double latitude) {
        Latitude = latitude;
    }

    public int getIs_save() {
        return Is_save;
    }

    public void setIs_save(int is_save) {
        Is_save = is_save;
    }

    public String getMissedCallsRate() {
        return missedCallsRate;
    }

    public void setMissedCallsRate(String missedCallsRate) {
        this.missedCallsRate = missedCallsRate;
    }

    public int getCallCount() {
        return CallCount;
    }

    public void setCallCount(int callCount) {
        CallCount = callCount;
    }

    public int getMissedCallCount() {
        return MissedCallCount;
    }

    public void setMissedCallCount(int missedCallCount) {
        MissedCallCount = missedCallCount;
    }


    public String getLableName() {
        return LableName;
    }

    public void setLableName(String labelName) {
        LableName = labelName;
    }


}
