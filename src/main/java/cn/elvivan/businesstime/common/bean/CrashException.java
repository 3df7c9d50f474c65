package cn.elvivan.businesstime.common.bean;

/**
 * Crash异常信息
 */
public class CrashException {

	private String excepitontime;
	private String exceptionInfo;

	public String getExcepitontime() {
		return excepitontime;
	}

	public void setExcepitontime(String excepitontime) {
		this.excepitontime = excepitontime;
	}

	public String getExceptionInfo() {
		return exceptionInfo;
	}

	public void setExceptionInfo(String exceptionInfo) {
		this.exceptionInfo = exceptionInfo;
	}
}
