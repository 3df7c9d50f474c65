/*
 * Holds one saved service: a numeric save id, the owner's user id, the service id, category name,
 * online flag, sales total, distance, the service person's nickname and identity id, level and
 * credit rating. The class only stores and returns values.
 */
package cn.elvivan.businesstime.common.bean;

/**
 * 收藏服务数据
 */
public class MySaveServiceData {

	/**
	 * The save record's own id is an int, while Service_id and user_id are strings, so these ids
	 * are not interchangeable.
	 */
	private int save_id;

	public int getSave_id() {
		return save_id;
	}

	public void setSave_id(int save_id) {
		this.save_id = save_id;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	private String user_id;
	/**
	 * 服务ID
	 */
	private String Service_id;
	/**
	 * 分类名称
	 */
	private String Classify_name;
	/**
	 * 在线标识
	 */
	private int Online_Sign;
	/**
	 * 销售总数
	 */
	private int Sales_sum;
	/**
	 * 距离
	 */
	private double Distance;
	/**
	 * 服务人员昵称
	 */
	private String Nick_name;
	/**
	 * 服务人员身份ID
	 */
	private String Id_card;
	/**
	 * 服务等级
	 */
	private int Level_id;
	/**
	 * 服务人员信用评级
	 */
	private int Credit_rating;

	public String getService_id() {
		return Service_id;
	}

	public void setService_id(String service_id) {
		Service_id = service_id;
	}

	public String getClassify_name() {
		return Classify_name;
	}

	public void setClassify_name(String classify_name) {
		Classify_name = classify_name;
	}

	/**
	 * Online_Sign, Level_id and Credit_rating are ints whose meanings are not defined in this
	 * class.
	 */
	public int getOnline_Sign() {
		return Online_Sign;
	}

	public void setOnline_Sign(int online_Sign) {
		Online_Sign = online_Sign;
	}

	public int getSales_sum() {
		return Sales_sum;
	}

	public void setSales_sum(int sales_sum) {
		Sales_sum = sales_sum;
	}

	/**
	 * Distance is a double here, while GetNeedInvitedMyData keeps distance as a string, so values
	 * must be converted when moved between them.
	 */
	public double getDistance() {
		return Distance;
	}

	public void setDistance(double distance) {
		Distance = distance;
	}

	public String getNick_name() {
		return Nick_name;
	}

	public void setNick_name(String nick_name) {
		Nick_name = nick_name;
	}

	public String getId_card() {
		return Id_card;
	}

	public void setId_card(String id_card) {
		Id_card = id_card;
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

}
