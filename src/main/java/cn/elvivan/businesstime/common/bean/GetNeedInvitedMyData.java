/*
 * Holds one entry of needs the user was invited to: the publisher's nick, name, sex and picture
 * path, plus the need's id, name, unit price, quantity, description and state, and the
 * invitation's count, time and state. Values are only stored and returned; nothing is validated or
 * derived.
 */
package cn.elvivan.businesstime.common.bean;

public class GetNeedInvitedMyData {
	private String Pub_user_nick;// 发布需求用户昵称
	private String Pub_user_name;// 发布需求用户姓名
	private String Pub_user_sex;// 发布需求用户性别

	public String getPub_user_nick() {
		return Pub_user_nick;
	}

	/**
	 * The parameter differs from the field only in the case of its first letter, so the
	 * unqualified assignment writes the field. Renaming the parameter to match the field would
	 * turn this and every similar setter into a self-assignment that changes nothing.
	 */
	public void setPub_user_nick(String pub_user_nick) {
		Pub_user_nick = pub_user_nick;
	}

	public String getPub_user_name() {
		return Pub_user_name;
	}

	public void setPub_user_name(String pub_user_name) {
		Pub_user_name = pub_user_name;
	}

	public String getPub_user_sex() {
		return Pub_user_sex;
	}

	public void setPub_user_sex(String pub_user_sex) {
		Pub_user_sex = pub_user_sex;
	}

	public String getPub_user_pic() {
		return Pub_user_pic;
	}

	public void setPub_user_pic(String pub_user_pic) {
		Pub_user_pic = pub_user_pic;
	}

	public String getDistance() {
		return Distance;
	}

	public void setDistance(String distance) {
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

	/**
	 * Price is a double and quantity an int, but no total is computed here; distance and
	 * invitation time stay strings.
	 */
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

	public int getInvited_num() {
		return Invited_num;
	}

	public void setInvited_num(int invited_num) {
		Invited_num = invited_num;
	}

	public String getInvited_time() {
		return Invited_time;
	}

	public void setInvited_time(String invited_time) {
		Invited_time = invited_time;
	}

	public int getInvited_state() {
		return Invited_state;
	}

	public void setInvited_state(int invited_state) {
		Invited_state = invited_state;
	}

	/**
	 * This and the following fields are declared after the accessors that use them, which has no
	 * effect on behaviour.
	 */
	private String Pub_user_pic;// 发布需求用户头像图片路径地址
	/**
	 * 距离
	 */
	private String Distance;
	/**
	 * 主题id
	 */
	private String Need_id;
	/**
	 * 主题名称
	 */
	private String Need_name;
	/**
	 * 主题单价
	 */
	private double Unit_price;
	/**
	 * 数量
	 */
	private int Quantity;
	/**
	 * 主题描述
	 */
	private String Need_des;
	/**
	 * 主题状态
	 */
	private int Need_state;
	/**
	 * 被邀请人数
	 */
	private int Invited_num;
	/**
	 * 邀请时间
	 */
	private String Invited_time;
	/**
	 * 邀请状态
	 */
	private int Invited_state;

}
