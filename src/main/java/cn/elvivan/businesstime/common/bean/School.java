/*
 * Serializable school inside a promotion area: name, address, coordinates and an int Range. Every
 * field has a getter and none has a setter.
 */
package cn.elvivan.businesstime.common.bean;

import java.io.Serializable;

/**
 * 推广范围内的学校
 */
public class School implements Serializable {

	private static final long serialVersionUID = 1L;

	private String Name;
	private String Adress;
	private double Latitude;
	private double Longitude;
	private int Range;

	public String getName() {
		return Name;
	}

	public String getAdress() {
		return Adress;
	}

	public double getLatitude() {
		return Latitude;
	}

	public double getLongitude() {
		return Longitude;
	}

	public int getRange() {
		return Range;
	}
}
