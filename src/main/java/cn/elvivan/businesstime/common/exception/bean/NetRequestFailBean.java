/*
 * Gathers device and app details plus a list of failed-request records, filled through setters.
 * The list is a public field with no initializer, so it stays null until something assigns it.
 */
package cn.elvivan.businesstime.common.exception.bean;

import java.util.List;

public class NetRequestFailBean{
	private String mobileVersion;
	private String mobileInfo;
	private int sdkNum;
	private String nowAppVersion;
	private String nowUser;
	public List<NetRequestFailMessageBean> messageBeanList;

	public void setMobileVersion(String mobileVersion) {
  	this.mobileVersion = mobileVersion;
  }

	public void setMobileInfo(String mobileInfo) {
  	this.mobileInfo = mobileInfo;
  }

	public void setSdkNum(int sdkNum) {
  	this.sdkNum = sdkNum;
  }

	public void setNowAppVersion(String nowAppVersion) {
  	this.nowAppVersion = nowAppVersion;
  }

	public void setNowUser(String nowUser) {
  	this.nowUser = nowUser;
  }
}
