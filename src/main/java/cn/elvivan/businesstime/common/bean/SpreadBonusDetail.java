/*
 * Pairs a bonus total, held in the field spelled Bouns, with the list of SpreadBonus entries
 * behind it. The list stays null until set.
 */
package cn.elvivan.businesstime.common.bean;

import java.util.List;

public class SpreadBonusDetail {

	private double Bouns;
	
	private List<SpreadBonus> ResultDataList;

	public double getBouns() {
		return Bouns;
	}

	public void setBouns(double bouns) {
		Bouns = bouns;
	}

	public List<SpreadBonus> getResultDataList() {
		return ResultDataList;
	}

	public void setResultDataList(List<SpreadBonus> resultDataList) {
		ResultDataList = resultDataList;
	}
	
}
