/*
 * Bean holding a call id, a message count, a pick id and a message id, each behind a getter and
 * setter named in the same snake_case as its field.
 */
package cn.elvivan.businesstime.common.bean;

public class MessageRecord {
	/**
	 * callid
	 */
	private String call_id;
	/**
	 * 消息数量
	 */
	private int message_number;
	
	private String pick_id;
	/**
	 * 消息id
	 */
	private String serverid;

	public String getServerid() {
		return serverid;
	}

	public void setServerid(String serverid) {
		this.serverid = serverid;
	}

	public String getCall_id() {
		return call_id;
	}

	public void setCall_id(String call_id) {
		this.call_id = call_id;
	}

	public String getPick_id() {
		return pick_id;
	}

	public void setPick_id(String pick_id) {
		this.pick_id = pick_id;
	}

	/**
	 * Returns 0 when the count was never set, because the field is a primitive int.
	 */
	public int getMessage_number() {
		return message_number;
	}

	public void setMessage_number(int message_number) {
		this.message_number = message_number;
	}



}
