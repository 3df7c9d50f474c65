/*
 * Checked exception holding just a message, passed straight to Exception.
 */
package cn.elvivan.businesstime.common.exception;

/**
 * 服务器错误异常
 * 
 */
public class ServerException extends Exception {
	private static final long serialVersionUID = -1975388190879914838L;

	public ServerException(String msg) {
		super(msg);
	}
}
