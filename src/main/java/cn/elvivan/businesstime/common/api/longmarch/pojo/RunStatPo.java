/*
 * Serializable record of one statistics point made of three strings: a date, a separately stored
 * display form of that date, and the data value. The setters store text unchanged, so any date
 * formatting or numeric parsing is left to callers.
 */
package cn.elvivan.businesstime.common.api.longmarch.pojo;

import java.io.Serializable;

public class RunStatPo implements Serializable{
	 private String Date;
	 private String DataValue;


	public String getDate() {
		return Date;
	}

	public void setDate(String date) {
		Date = date;
	}

	public String getDataValue() {
		return DataValue;
	}

	public void setDataValue(String dataValue) {
		DataValue = dataValue;
	}

	public String getShowDate() {
		return ShowDate;
	}

	public void setShowDate(String showDate) {
		ShowDate = showDate;
	}

	private String ShowDate;
}
