/*
 * Plain data holder that pairs a right code with an address for two areas, the extend center and
 * the review center. Each of the four strings is only written and read through its setter and
 * getter. No check ties a code to its address.
 */
package cn.elvivan.businesstime.common.bean;

/**
 * 相关权限匹配地址传入
 */
public class AdminAuthRight {
	// 权限标识
	private String ExtendRightCode;
	// 推广中心权限对应相关地址
	private String ExtendRightUrl;
	// 权限标识
	private String ReviewRightCode;
	// 审核中心权限对应相关地址
	private String ReviewRightUrl;

	public String getExtendRightCode() {
		return ExtendRightCode;
	}

	public void setExtendRightCode(String extendRightCode) {
		ExtendRightCode = extendRightCode;
	}

	public String getExtendRightUrl() {
		return ExtendRightUrl;
	}

	public void setExtendRightUrl(String extendRightUrl) {
		ExtendRightUrl = extendRightUrl;
	}

	public String getReviewRightCode() {
		return ReviewRightCode;
	}

	public void setReviewRightCode(String reviewRightCode) {
		ReviewRightCode = reviewRightCode;
	}

	public String getReviewRightUrl() {
		return ReviewRightUrl;
	}

	public void setReviewRightUrl(String reviewRightUrl) {
		ReviewRightUrl = reviewRightUrl;
	}

	
	
}
