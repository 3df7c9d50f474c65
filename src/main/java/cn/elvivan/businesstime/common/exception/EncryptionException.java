/*
 * Message-only checked exception; it uses the same serialVersionUID value as its sibling
 * exceptions.
 */
package cn.elvivan.businesstime.common.exception;

/**
 * 加密异常
 * 
 */
public class EncryptionException extends Exception {
	private static final long serialVersionUID = -1975388190879914838L;

	public EncryptionException(String msg) {
		super(msg);
	}
}
