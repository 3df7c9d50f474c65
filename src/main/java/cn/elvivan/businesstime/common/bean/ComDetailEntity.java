/*
 * One member row: user id, nickname, note name, phone, picture and whether the entry fee has been
 * paid, all stored exactly as set.
 */
package cn.elvivan.businesstime.common.bean;

/**
 * 会员明细
 */
public class ComDetailEntity {
	/**
	 * 用户编号 外联
	 */
	private String ComUserId;
	/**
	 * 昵称
	 */
	private String ComUserNickName;
	/**
	 * 备注名
	 */
	private String ComUserNoteName;
	/**
	 * 电话号码
	 */
	private String ComUserPhone;
	/**
	 * 用户图片
	 */
	private String ComUserPic;
	/*
	 * 是否缴纳报名费 
	 * 0:否 1:是
	 */
	private int IsSaled;

	/**
	 * 0 means not paid and 1 means paid; the int is not restricted to those two values.
	 */
	public int getIsSaled() {
		return IsSaled;
	}

	public void setIsSaled(int isSaled) {
		IsSaled = isSaled;
	}

	public String getComUserId() {
		return ComUserId;
	}

	public void setComUserId(String comUserId) {
		ComUserId = comUserId;
	}

	public String getComUserNoteName() {
		return ComUserNoteName;
	}

	public void setComUserNoteName(String comUserNoteName) {
		ComUserNoteName = comUserNoteName;
	}

	public String getComUserPhone() {
		return ComUserPhone;
	}

	public void setComUserPhone(String comUserPhone) {
		ComUserPhone = comUserPhone;
	}

	/**
	 * Returns the stored picture value unchanged, unlike AppraisalBean, which turns its picture
	 * key into a URL through OSSClientHelp.
	 */
	public String getComUserPic() {
		return ComUserPic;
	}

	public void setComUserPic(String comUserPic) {
		ComUserPic = comUserPic;
	}

	public String getComUserNickName() {
		return ComUserNickName;
	}

	public void setComUserNickName(String comUserNickName) {
		ComUserNickName = comUserNickName;
	}

}
