/*
 * Service address: city, address text, coordinates and an int service range. City and Server_Range
 * can only be set. The address and coordinates can be read and written, and the coordinates read 0
 * until set.
 */
package cn.elvivan.businesstime.common.bean;

/**
 * 服务地址
 */
public class ServiceAddress {

	private String City;
	private String Address;
	private double Longitude;
	private double Latitude;
	private int Server_Range;

	public void setCity(String city) {
		City = city;
	}

	public String getAddress() {
		return Address;
	}

	public void setAddress(String address) {
		Address = address;
	}

	public double getLongitude() {
		return Longitude;
	}

	public void setLongitude(double longitude) {
		Longitude = longitude;
	}

	public double getLatitude() {
		return Latitude;
	}

	public void setLatitude(double latitude) {
		Latitude = latitude;
	}

	public void setServer_Range(int server_Range) {
		Server_Range = server_Range;
	}
}
