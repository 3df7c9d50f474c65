/*
 * Records one answer in a store review checklist: the question text, the request parameter name
 * and an int result compared against the REVIEW_ constants. REVIEW_QUESTIONS lists the five fixed
 * questions together with their parameter names.
 */
package cn.elvivan.businesstime.common.bean;

public class StoreReviewItem {
	public static final int REVIEW_NONE = -1;
	public static final int REVIEW_PASS = 1;
	public static final int REVIEW_FAIL = 0;

	private String question; // 审核内容

	/**
	 * A new item has value 0, which equals REVIEW_FAIL, so it counts as REVIEW_NONE only after
	 * value is set to -1.
	 */
	private int value; // 审核结果

	private String parameterName; // 添加商家的参数字段

	public String getQuestion() {
		return question;
	}

	public void setQuestion(String question) {
		this.question = question;
	}

	public int getValue() {
		return value;
	}

	public void setValue(int value) {
		this.value = value;
	}

	public String getParameterName() {
		return parameterName;
	}

	public void setParameterName(String parameterName) {
		this.parameterName = parameterName;
	}

	/**
	 * Each constant pairs a parameter name with its question text, the same two values an item
	 * stores in its parameterName and question fields.
	 */
	public enum REVIEW_QUESTIONS {
		ISFINDSTORE("IsFindStore", "是否找到店铺？"), ISBOSSREGISTER(
				"IsBossRegister", "注册人是否是老板或店长"), ISDOWNLOAD("IsDownload",
				"是否已下载APP？"), ISBOSSKNOW("IsBossKnow", "商家是否了解交易流程？"), ISGETLEAFLETS(
				"IsGetLeaflets", "商家是否收到宣传单？");

		private String parameterName;

		private String question;

		REVIEW_QUESTIONS(String parameterName, String question) {
			this.parameterName = parameterName;
			this.question = question;
		}

		public String getParameterName() {
			return parameterName;
		}

		public String getQuestion() {
			return question;
		}

	}
}
