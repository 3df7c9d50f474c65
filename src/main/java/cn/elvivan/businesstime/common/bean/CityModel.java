/*
 * City entry with a name, coordinates, a sort key, pingYin and dirname. The coordinates are
 * primitive doubles and read 0 until they are set. pingYin and dirname have setters but no getters
 * here, so this class never hands them back out.
 */
package cn.elvivan.businesstime.common.bean;

/**
 * 城市
 */
public class CityModel {

	private String cityName;
	private double latitude;
	private double longitude;
	private String nameSort;
	private String pingYin;
	private String dirname;

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public String getNameSort() {
		return nameSort;
	}

	public void setNameSort(String nameSort) {
		this.nameSort = nameSort;
	}

	public void setPingYin(String pingYin) {
		this.pingYin = pingYin;
	}

	public void setDirname(String dirname) {
		this.dirname = dirname;
	}
}
