/*
 * Holds a crash's time and exception details as two strings.
 */
package cn.elvivan.businesstime.common.bean;

/**
 * Crash异常信息
 */
public class CrashException {

	private String excepitontime;
	private String exceptionInfo;
}
