/*
 * Holds one service-provider entry from a list response, with profile, rating, pricing, location
 * and per-row UI state, and is Serializable so a whole entry can travel in an Intent or Bundle.
 * Almost every member is a plain accessor over its own field, and no field depends on another. The
 * two derived getters work differently: getUserPicUrl builds an image address from the stored
 * User_pic key, and getUnit_sign_str turns the int Unit_sign into display text through CtrlUtils.
 * Both compute their result on every call and cache nothing, so they always reflect the current
 * field values.
 */
package cn.elvivan.businesstime.common.bean;

import android.content.Context;

import cn.elvivan.businesstime.common.enums.ImageStyle;
import cn.elvivan.businesstime.common.utils.CtrlUtils;
import cn.elvivan.imageserver.OSSClientHelp;

import java.io.Serializable;

public class ServiceListBean implements Serializable {
	private String Id;
	private String User_id;
	private String Cid;
	private String Classify_name;//家政服务的名称
	private int Online_sign; //0：不在线
	/**
	 * The stored key that getUserPicUrl hands to OSSClientHelp; the raw value stays available
	 * through getUser_pic.
	 */
	private String User_pic;
	private String Nick_name;
	private int Level_id;
	private int Credit_rating;
	private int Working_state;
	private int Identity_state;
	private String Sex;
	private String Birthday;
	private String Sales_sum;
	/**
	 * An int code that getUnit_sign_str maps to text through CtrlUtils.getUnitSignStr.
	 */
	private int Unit_sign;
	private double Price_offline;
	private double Start_offline;
	private double Price_speech;
	private double Start_speech;
	private double Price_info;
	private int State;//0：不显示供应商 ，1：显示供应商
	private String Description;
	private String Img_source;
	/**
	 * Distance is a primitive, so an entry that never had it set reads 0.0 and cannot be told
	 * apart from a real zero distance.
	 */
	private double Distance;
	/**
	 * Longitude and Latitude are boxed Double, so they stay null when absent, and callers that
	 * unbox them must check for null first.
	 */
	private Double Longitude;
	private Double Latitude;
	/**
	 * UI selection flag that starts false. It is not transient, so it is serialized along with the
	 * data fields.
	 */
	private boolean isSelected = false;
	private int Show_status;//是否浏览过供应商 0 未浏览 1已浏览
	/**
	 * Kept as text while CallCount is an int, so callers must parse it before doing any arithmetic
	 * or comparison.
	 */
	private String MissedCallCount;//未接电话数
	private int CallCount;//呼叫数
	private String LableName; //标签
    private int Vip_spread_sign; //0:未开通  1：开通
    

	/**
	 * Computed on every call from User_pic together with the name of the ImageStyle constant
	 * R_150w_150h_ci. Because nothing is cached, changing User_pic through setUser_pic changes the
	 * next result.
	 */
	public String getUserPicUrl() {
		return OSSClientHelp.getResourceURL(User_pic,
				ImageStyle.R_150w_150h_ci.getName());
	}

	public String getUser_id() {
		return User_id;
	}

	public void setUser_id(String user_id) {
		User_id = user_id;
	}

	/**
	 * Reads only Unit_sign and passes it with the caller's Context to CtrlUtils.getUnitSignStr.
	 * The stored Unit_sign_str field is not consulted here.
	 */
	public String getUnit_sign_str(Context context) {
		return CtrlUtils.getUnitSignStr(context, Unit_sign);
	}

	public void setUnit_sign_str(String unit_sign_str) {
		Unit_sign_str = unit_sign_str;
	}

	/**
	 * Written only by setUnit_sign_str. No getter in this class returns it.
	 */
	private String Unit_sign_str;

	public String getId() {
		return Id;
	}

	public void setId(String id) {
		Id = id;
	}

	public String getCid() {
		return Cid;
	}

	public void setCid(String cid) {
		Cid = cid;
	}

	public String getClassify_name() {
		return Classify_name;
	}

	public void setClassify_name(String classify_name) {
		Classify_name = classify_name;
	}

	public int getOnline_sign() {
		return Online_sign;
	}

	public void setOnline_sign(int online_sign) {
		Online_sign = online_sign;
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

	public String getSales_sum() {
		return Sales_sum;
	}

	public void setSales_sum(String sales_sum) {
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

	public String getImg_source() {
		return Img_source;
	}

	public void setImg_source(String img_source) {
		Img_source = img_source;
	}

	public double getDistance() {
		return Distance;
	}

	public void setDistance(double distance) {
		Distance = distance;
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

	public int getIdentity_state() {
		return Identity_state;
	}

	public void setIdentity_state(int identity_state) {
		Identity_state = identity_state;
	}

	public boolean isSelected() {
		return isSelected;
	}

	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

	public int getShow_status() {
		return Show_status;
	}

	public void setShow_status(int show_status) {
		Show_status = show_status;
	}

	public String getMissedCallCount() {
		return MissedCallCount;
	}

	public void setMissedCallCount(String missedCallCount) {
		MissedCallCount = missedCallCount;
	}

	public int getCallCount() {
		return CallCount;
	}

	public void setCallCount(int callCount) {
		CallCount = callCount;
	}

	public String getLableName() {
		return LableName;
	}

	public void setLableName(String lableName) {
		LableName = lableName;
	}

	public int getVip_spread_sign() {
		return Vip_spread_sign;
	}

	public void setVip_spread_sign(int vip_spread_sign) {
		Vip_spread_sign = vip_spread_sign;
	}

}
