/*
 * Stores one reward row as plain fields with no conversion, so each value comes back in the unit
 * and form it was set in.
 */
package cn.elvivan.businesstime.common.bean;

/*
 * 推广奖励明细bean
 *Id(自增Id)
 *User_id(用户Id)
 *Relative_Id(关联Id)
 *Money(金额, 存的是分,前端要转为元来展示)
 *Type(奖励类型)
 *0 -----> 邀请红包
 *1 -----> 邀请用户
 *2 -----> 邀请商户
 * Create_time(时间，例:07/20 午后10:15)
 */
public class ExtendRewardDetail {
	/**
	 * 自增Id
	 */
	private String Id;
	/**
	 * 用户Id
	 */
	private String User_id;
	/**
	 * 金额
	 */
	private double Money;
	/**
	 * 0 -----> 邀请红包
	 * 1 -----> 邀请用户
	 * 2 -----> 邀请商户
	 */
	private int Type;
	/**
	 * 时间
	 */
	private String Create_time;
	/**
	 * 关联Id
	 */
	private String Relative_Id;

	public String getId() {
		return Id;
	}

	public void setId(String id) {
		Id = id;
	}

	public String getUser_id() {
		return User_id;
	}

	public void setUser_id(String user_id) {
		User_id = user_id;
	}

	/**
	 * Returned exactly as stored. Per the class comment the unit is fen, so showing yuan means
	 * dividing by 100: 150 becomes 1.50.
	 */
	public double getMoney() {
		return Money;
	}

	public void setMoney(double money) {
		Money = money;
	}

	/**
	 * Only 0, 1 and 2 are described; other ints are not rejected.
	 */
	public int getType() {
		return Type;
	}

	public void setType(int type) {
		Type = type;
	}

	public String getCreate_time() {
		return Create_time;
	}

	public void setCreate_time(String create_time) {
		Create_time = create_time;
	}

	public String getRelative_Id() {
		return Relative_Id;
	}

	public void setRelative_Id(String relative_Id) {
		Relative_Id = relative_Id;
	}
	
}
