/*
 * Holds nine public fields (two doubles, two strings and five ints) and has no behaviour of its
 * own.
 */
package cn.elvivan.businesstime.buyers.bean;

public class MainMotionInfoBean {
	public double Rate;
	
	public double CurrentCityNode;
	
	public String CityVersion;
	
	public String TeamName;
	
	public int TodayMedal;
	
	public int MedalWeek;

	public int IsAlert;
	
	public int ResultBuy;
	
	public int IsVerify;
}
