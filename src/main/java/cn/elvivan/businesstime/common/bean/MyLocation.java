/*
 * Serializable location result: coordinates, province, city, district, address and time. Province
 * and district can only be set.
 */
package cn.elvivan.businesstime.common.bean;

import java.io.Serializable;

/**
 * 定位结果
 */
public class MyLocation implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Both coordinates are boxed Doubles, so their getters return null until a setter runs, and
	 * unboxing that null into a double throws. The setters take primitives, so once a coordinate
	 * is set it cannot go back to null.
	 */
	private Double longitude;
	private Double latitude;
	private String province;
	private String city;
	private String district;
	private String address;
	private String time;

	public Double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public Double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setDistrict(String district) {
		this.district = district;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
