/*
 * Records one failed network request: the interface, app version, time, user phone, error code and
 * message, request parameters, result data, and two int flags. All fields are private and have
 * setters only, so this class gives no way to read the values back.
 */
package cn.elvivan.businesstime.common.exception.bean;

public class NetRequestFailMessageBean {
  	private String apiKey;//接口ID
  	private String appVersion;//app版本
  	/**
  	 * Time is a plain string, so its format is whatever the caller passes in.
  	 */
  	private String time;
  	private String userPhone;//用户电话
  	private int errorCode;//错误返回码
  	private String errorMessage;//错误返回信息
  	/**
  	 * Request parameters and result data are stored as single strings, not structured values.
  	 */
  	private String requestParams;
  	private String resultData;
  	private int isUpdate;//是否更新账号信息
  	/**
  	 * An int flag like isUpdate; it stays 0 unless a setter assigns another value.
  	 */
  	private int isVisiableToUser;
	public void setAppVersion(String appVersion) {
  	this.appVersion = appVersion;
  }

	public void setTime(String time) {
  	this.time = time;
  }

	public void setErrorCode(int errorCode) {
  	this.errorCode = errorCode;
  }

	public void setErrorMessage(String errorMessage) {
  	this.errorMessage = errorMessage;
  }

	public void setRequestParams(String requestParams) {
  	this.requestParams = requestParams;
  }

	public void setResultData(String resultData) {
  	this.resultData = resultData;
  }

	public void setIsUpdate(int isUpdate) {
  	this.isUpdate = isUpdate;
  }

	public void setIsVisiableToUser(int isVisiableToUser) {
  	this.isVisiableToUser = isVisiableToUser;
  }

	public void setUserPhone(String userPhone) {
  	this.userPhone = userPhone;
  }

	public void setApiKey(String apiKey) {
  	this.apiKey = apiKey;
  }
}
