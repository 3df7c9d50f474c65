/*
 * Checked exception with a message only; callers must catch or declare it.
 */
package cn.elvivan.businesstime.common.exception;

/**
 * 服务器回调信息解析异常
 * 
 * 
 */
public class AnalyticalException extends Exception {
	private static final long serialVersionUID = -1975388190879914838L;

	public AnalyticalException(String msg) {
		super(msg);
	}
}
