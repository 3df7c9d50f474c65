/*
 * Maps integer status codes to display labels, which are the enum constant names, and to colour
 * strings.
 */
package cn.elvivan.businesstime.mall.main.entity;

public class TimePayStatus {

	enum goodInType {
		未支付, 待领取, 兑换成功, 已失效, 已发货, 待发货,
	}

	public static String getGoodStatus(int status) {
		goodInType type = goodInType.未支付;
		// Codes 0, 1, 3, 4, 5 and 101 are mapped; any other code, such as 2, keeps the 未支付
		// default.
		switch (status) {
		case 0:
			type = goodInType.未支付;
			break;
		case 1:
			type = goodInType.兑换成功;
			break;
		case 3:
			type = goodInType.待领取;
			break;
		case 4:
			type = goodInType.已失效;
			break;
		case 5:
			type = goodInType.已发货;
			break;
		case 101:
			type = goodInType.待发货;
			break;
		}
		return type.toString();
	}

	public static String getGoodStatusColor(int status) {
		String colors = "#7e7e7e";
		// Unmapped codes keep the colour used for codes 0 and 4.
		switch (status) {
		case 0:
			colors = "#7e7e7e";
			break;
		case 1:
			colors = "#37ba2a";
			break;
		case 3:
			colors = "#ff4e00";
			break;
		case 4:
			colors = "#7e7e7e";
			break;
		case 5:
			colors = "#ffa200";
			break;
		case 101:
			colors = "#999999";
			break;
		}
		return colors;
	}
}
