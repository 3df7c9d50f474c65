/*
 * Holds a sign flag and a duration as plain ints, both 0 until set.
 */
package cn.elvivan.businesstime.common.bean;

public class TimeBeanAvaliable {
	private int Sign;
	private int Duration;

	public int getSign() {
		return Sign;
	}

	public void setSign(int sign) {
		Sign = sign;
	}

	public int getDuration() {
		return Duration;
	}

	public void setDuration(int duration) {
		Duration = duration;
	}
}
