/*
 * Holds one third-party cash account of a user: record id, owner id, channel, a default flag, the
 * account string and five parameter slots. Every field is a plain value with a matching getter and
 * setter and no checks. toString prints all fields for logging.
 */
package cn.elvivan.businesstime.common.bean;

public class ThirdCashAccount {
	private String Id;
	private String User_id;
	private String Channel;
	private int Default_sign;
	private String Third_account;
	private String Parms1;
	private String Parms2;
	private String Parms3;
	private String Parms4;
	private String Parms5;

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

	public String getChannel() {
		return Channel;
	}

	public void setChannel(String channel) {
		Channel = channel;
	}

	/**
	 * The int field is widened to double, so a stored 1 reads back as 1.0, while the setter takes
	 * an int.
	 */
	public double getDefault_sign() {
		return Default_sign;
	}

	public void setDefault_sign(int default_sign) {
		Default_sign = default_sign;
	}

	public String getThird_account() {
		return Third_account;
	}

	public void setThird_account(String third_account) {
		Third_account = third_account;
	}

	public String getParms1() {
		return Parms1;
	}

	public void setParms1(String parms1) {
		Parms1 = parms1;
	}

	public String getParms2() {
		return Parms2;
	}

	public void setParms2(String parms2) {
		Parms2 = parms2;
	}

	public String getParms3() {
		return Parms3;
	}

	public void setParms3(String parms3) {
		Parms3 = parms3;
	}

	public String getParms4() {
		return Parms4;
	}

	public void setParms4(String parms4) {
		Parms4 = parms4;
	}

	public String getParms5() {
		return Parms5;
	}

	public void setParms5(String parms5) {
		Parms5 = parms5;
	}

	@Override
	public String toString() {
		// String concatenation turns a null field into the text null inside its quotes, so a null
		// Channel prints as Channel='null'. Default_sign is printed unquoted as an int.
		return "ThirdCashAccount{" +
		        "Id='" + Id + '\'' +
		        ", User_id='" + User_id + '\'' +
		        ", Channel='" + Channel + '\'' +
		        ", Default_sign=" + Default_sign +
		        ", Third_account='" + Third_account + '\'' +
		        ", Parms1='" + Parms1 + '\'' +
		        ", Parms2='" + Parms2 + '\'' +
		        ", Parms3='" + Parms3 + '\'' +
		        ", Parms4='" + Parms4 + '\'' +
		        ", Parms5='" + Parms5 + '\'' +
		        '}';
	}
}
