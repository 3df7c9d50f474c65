/*
 * Holds one system message for a user: message id, user id, type, content, send time as text,
 * state, an operation type and three parameter slots. Besides these it keeps an isSelected flag,
 * which is not part of the message content. Every field has a plain getter and setter with no
 * checks, so a type outside 0 to 3 is stored unchanged.
 */
package cn.elvivan.businesstime.common.bean;

/**
 * 用戶系统消息
 */
public class UserSystemInform {
	private String MsgId;
	private String Uid;
	// 消息类型 0：数据阅读 1:系统通知 2:提醒通知,3:用户信件
	private int Msg_Type;
	private String Msg_Content;
	private String Send_Time;
	private int State;
	private int Operation_Type;
	private String Parameter_1;
	private String Parameter_2;
	private String Parameter_3;
	/**
	 * Starts false for every new message, so nothing is selected until setSelected is called. Its
	 * accessors are isSelected and setSelected, which follow the bean naming for a boolean
	 * property called selected.
	 */
	private boolean isSelected=false;

	public String getMsgId() {
		return MsgId;
	}
	public void setMsgId(String msgId) {
		MsgId = msgId;
	}
	/**
	 * Returns the raw int. The codes 0 to 3 match the types listed in the field comment, and no
	 * other value is rejected.
	 */
	public int getMsg_Type() {
		return Msg_Type;
	}
	public void setMsg_Type(int msg_Type) {
		Msg_Type = msg_Type;
	}
	public String getUid() {
		return Uid;
	}
	public void setUid(String uid) {
		Uid = uid;
	}
	public String getMsg_Content() {
		return Msg_Content;
	}
	public void setMsg_Content(String msg_Content) {
		Msg_Content = msg_Content;
	}
	public String getSend_Time() {
		return Send_Time;
	}
	public void setSend_Time(String send_Time) {
		Send_Time = send_Time;
	}
	public int getState() {
		return State;
	}
	public void setState(int state) {
		State = state;
	}
	public int getOperation_Type() {
		return Operation_Type;
	}
	public void setOperation_Type(int operation_Type) {
		Operation_Type = operation_Type;
	}
	public String getParameter_1() {
		return Parameter_1;
	}
	public void setParameter_1(String parameter_1) {
		Parameter_1 = parameter_1;
	}
	public String getParameter_2() {
		return Parameter_2;
	}
	public void setParameter_2(String parameter_2) {
		Parameter_2 = parameter_2;
	}
	public String getParameter_3() {
		return Parameter_3;
	}
	public void setParameter_3(String parameter_3) {
		Parameter_3 = parameter_3;
	}
	public boolean isSelected() {
		return isSelected;
	}
	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

}
