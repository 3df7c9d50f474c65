/*
 * Fetches a ranking list and parses it into a MotionRankBean. The motionType fixed in the
 * constructor drives two choices. setThreadKey maps it to a request key, and setRequestParameters
 * decides whether a week value or a month value is sent along with the year and the stored access
 * token. start sends the request with getData.
 */
package cn.elvivan.businesstime.longmarch.thread;

import cn.elvivan.businesstime.common.Constant;
import cn.elvivan.businesstime.common.api.BaseNetworkRequest;
import cn.elvivan.businesstime.common.utils.PreferencesUtils;
import cn.elvivan.businesstime.longmarch.bean.MotionRankBean;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 活动排行榜线程
 */
public class MotionRankThread extends BaseNetworkRequest {
	private String Year;
	private String Week;
	private String Month;
	private int motionType;

	public void setMonth(String month) {
		Month = month;
	}

	/**
	 * This is the only constructor, so every instance carries its type from creation and the key
	 * choice does not depend on setter order.
	 */
	public MotionRankThread(int motionType) {
		super();
		this.motionType = motionType;
	}

	public void setYear(String year) {
		Year = year;
	}

	public void setWeek(String week) {
		Week = week;
	}

	@Override
	public Map<String, String> setRequestParameters() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("AccessToken", PreferencesUtils.getString(context,
				Constant.ACCESS_TOKEN));
		params.put("Year", Year);
		// 类型0、1、21按周查询，其余按月查询
		if (motionType == 0 || motionType == 1 || motionType == 21) {
			params.put("Week", Week);
		} else {
			params.put("Month", Month);
		}

		return params;
	}

	@Override
	public void setThreadKey() {
		// Types 0 and 1 share one key. A value with no case, such as 5, leaves threadKey as it was
		// before the call.
		switch (motionType) {
		case 0:
			threadKey = "28012";
			break;
		case 1:
			threadKey = "28012";
			break;
		case 2:
			threadKey = "28013";
			break;
		case 3:
			threadKey = "28021";
			break;
		case 12:
			threadKey = "28030";
			break;
		case 13:
			threadKey = "28031";
			break;
		case 21:
			threadKey = "28016";
			break;

		case 22:
			threadKey = "28017";
			break;
		case 23:
			threadKey = "28022";
			break;
		case 32:
			threadKey = "28024";
			break;
		case 33:
			threadKey = "28025";
			break;
		}

	}

	@Override
	public Object handleResult(JSONObject jsonObj) throws Exception {
		Gson gson = new Gson();
		MotionRankBean mMotionRankBean = gson.fromJson(jsonObj.toString(),
				MotionRankBean.class);
		return mMotionRankBean;
	}

	@Override
	public void start() {
		getData();
	}

}
