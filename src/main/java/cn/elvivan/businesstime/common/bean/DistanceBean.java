/*
 * One selectable distance filter option: a distance value, its label text, and a public selected
 * flag that callers read and set directly.
 */
package cn.elvivan.businesstime.common.bean;

/**
 * 距离筛选条目
 */
public class DistanceBean {

	private int distance;
	private String distance_text;
	/** 是否选中 */
	public boolean distance_select;

	public int getDistance() {
		return distance;
	}

	public void setDistance(int distance) {
		this.distance = distance;
	}

	public String getDistance_text() {
		return distance_text;
	}

	public void setDistance_text(String distance_text) {
		this.distance_text = distance_text;
	}
}
