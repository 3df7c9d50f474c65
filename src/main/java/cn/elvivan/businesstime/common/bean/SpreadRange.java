/*
 * A named promotion bonus range and its schools, both read-only.
 */
package cn.elvivan.businesstime.common.bean;

import java.util.List;

/**
 * 推广奖金范围
 */
public class SpreadRange {

	private String Name;
	private List<School> Schools;

	public String getName() {
		return Name;
	}

	public List<School> getSchools() {
		return Schools;
	}
}
