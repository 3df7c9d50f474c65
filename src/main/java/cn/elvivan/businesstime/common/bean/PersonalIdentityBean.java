/*
 * Read-only identity check: the ID image, the State code, and the message given when the image is
 * rejected.
 */
package cn.elvivan.businesstime.common.bean;

/**
 * 个人身份认证信息（State：0 未认证，1 已认证，2 审核不通过，3 审核中）
 */
public class PersonalIdentityBean {

	private String IdImage;
	private int State;
	private String IdImageErrorMsg;

	public String getIdImage() {
		return IdImage;
	}

	public int getState() {
		return State;
	}

	public String getIdImageErrorMsg() {
		return IdImageErrorMsg;
	}
}
