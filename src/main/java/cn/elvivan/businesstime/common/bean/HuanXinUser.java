/*
 * Read-only nickname and avatar picture of a chat user.
 */
package cn.elvivan.businesstime.common.bean;

/**
 * 环信用户（GetHxInfo 返回的 Entities）
 */
public class HuanXinUser {

	private String NickName;
	private String UserPic;

	public String getNickName() {
		return NickName;
	}

	public String getUserPic() {
		return UserPic;
	}
}
