/*
 * One selectable promotion filter option: a numeric condition code, its display text, and a public
 * selected flag that callers read and flip directly.
 */
package cn.elvivan.businesstime.common.bean;

/**
 * 推广筛选条件条目
 */
public class ConditionBean {

	private int condition;
	private String condition_text;
	/** 是否选中 */
	public boolean condition_select;

	public int getCondition() {
		return condition;
	}

	public void setCondition(int condition) {
		this.condition = condition;
	}

	public String getCondition_text() {
		return condition_text;
	}

	public void setCondition_text(String condition_text) {
		this.condition_text = condition_text;
	}
}
