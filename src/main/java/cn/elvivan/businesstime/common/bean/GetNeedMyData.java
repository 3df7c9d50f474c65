/*
 * Holds one entry of the user's own published needs: id, name, place, unit price, quantity,
 * description, end and need times, invited count, publish time, state and a picture path. Every
 * getter returns the stored value unchanged.
 */
package cn.elvivan.businesstime.common.bean;

/**
 * 我的需求界面数据
 */
public class GetNeedMyData {
	/**
	 * 需求id
	 */
	private String Need_id;
	/**
	 * 需求名称
	 */
	private String Need_name;
	/**
	 * 发布地址
	 */
	private String Place;
	/**
	 * 单价
	 */
	private double Unit_price;
	/**
	 * 数量
	 */
	private int Quantity;
	/**
	 * 需求描述
	 */
	private String Need_des;
	/**
	 * 发布信息结束时间
	 */
	private String End_data;
	/**
	 * 需求时间
	 */
	private String Need_time;
	/**
	 * 被邀请人数
	 */
	private int Invited_num;
	/**
	 * 发布时间
	 */
	private String Pub_time;
	/**
	 * 需求状态
	 */
	private int Need_state;

	/**
	 * The accessors for User_pic come before its declaration, and unlike the other fields it
	 * carries no description.
	 */
	public String getUser_pic() {
		return User_pic;
	}

	public void setUser_pic(String user_pic) {
		User_pic = user_pic;
	}

	private String User_pic;

	public String getNeed_id() {
		return Need_id;
	}

	/**
	 * As elsewhere, each setter assigns through a parameter that differs only in first-letter
	 * case, which is what lets the assignment reach the field.
	 */
	public void setNeed_id(String need_id) {
		Need_id = need_id;
	}

	public String getNeed_name() {
		return Need_name;
	}

	public void setNeed_name(String need_name) {
		Need_name = need_name;
	}

	public String getPlace() {
		return Place;
	}

	public void setPlace(String place) {
		Place = place;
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

	/**
	 * End_data, Need_time and Pub_time are plain strings with no date parsing, so whatever format
	 * the caller supplies is kept.
	 */
	public String getEnd_data() {
		return End_data;
	}

	public void setEnd_data(String end_data) {
		End_data = end_data;
	}

	public String getNeed_time() {
		return Need_time;
	}

	public void setNeed_time(String need_time) {
		Need_time = need_time;
	}

	public int getInvited_num() {
		return Invited_num;
	}

	public void setInvited_num(int invited_num) {
		Invited_num = invited_num;
	}

	public String getPub_time() {
		return Pub_time;
	}

	public void setPub_time(String pub_time) {
		Pub_time = pub_time;
	}

	public int getNeed_state() {
		return Need_state;
	}

	public void setNeed_state(int need_state) {
		Need_state = need_state;
	}

}
