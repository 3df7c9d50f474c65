/*
 * Time of the latest system message for one user. uid can only be set, while timeStr can be read
 * and set.
 */
package cn.elvivan.businesstime.common.bean;

/**
 * 系统消息最后更新时间（按用户）
 */
public class UserSystemInformTime {

	private String uid;
	private String timeStr;

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getTimeStr() {
		return timeStr;
	}

	public void setTimeStr(String timeStr) {
		this.timeStr = timeStr;
	}
}
