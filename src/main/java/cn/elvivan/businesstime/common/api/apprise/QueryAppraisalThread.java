/*
 * Fetches the evaluations or replies for a user, chosen by the Sign and AppriseSign values, and
 * returns them as ServiceApprise objects. Callers set UserId, AppriseSign and Sign before start
 * runs the inherited getData; setRequestParameters sends these values with the stored access
 * token. handleResult parses ResultListData when the result code is "0" and returns the code
 * itself as a String otherwise. When VIRTUAL is set it returns five built-in sample entries
 * instead.
 */
package cn.elvivan.businesstime.common.api.apprise;

import cn.elvivan.businesstime.common.Constant;
import cn.elvivan.businesstime.common.api.BaseNetworkRequest;
import cn.elvivan.businesstime.common.bean.ServiceApprise;
import cn.elvivan.businesstime.common.utils.DataConverter;
import cn.elvivan.businesstime.common.utils.PreferencesUtils;
import cn.elvivan.businesstime.common.utils.Utils;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 获取评论类型 SIGN： 消息标识（1,表示） 1：评价； 2:回复
 *
 *1.获取商家的评价(买家的回复) SIGN：则AppriseSign：（0：商家的评价 AppriseSign：1：
 * 买家的回复）
 *
 *2.获取买家的评价（商家的回复）则：SIGN：2 AppriseSign：（0：买家的评价
 *AppriseSign：1：商家的回复）
 *
 *AppriseSign: 分为消息请求。（1：商家 0：买家） 消息回复 （0：商家 1：买家）
 */
public class QueryAppraisalThread extends BaseNetworkRequest {
	private String UserId;
	/** 0:商家评价汇总 1:买家评价汇总 */
	private int AppriseSign;
	/**
	 * Sent exactly as set; if it was never set, a null value goes into the parameter map, which
	 * HashMap allows.
	 */
	private String Sign;

	public void setUserId(String userId) {
		UserId = userId;
	}

	public void setAppriseSign(int appriseSign) {
		AppriseSign = appriseSign;
	}

	public void setSign(String sign) {
		Sign = sign;
	}

	@Override
	public void start() {
		getData();
	}

	@Override
	public void setThreadKey() {
		this.threadKey = "9002";
		this.VIRTUAL = false;
	}

	@Override
	public Map<String, String> setRequestParameters() {
		String token =Utils.replaceNullToEmpty(PreferencesUtils.getString(getContext(),Constant.ACCESS_TOKEN),"");
		Map<String, String> parms = new HashMap<String, String>();
		parms.put("AccessToken", token);
		parms.put("AppriseSign", String.valueOf(AppriseSign));
		parms.put("Sign", Sign);
		parms.put("UserId", UserId);
		return parms;
	}

	@Override
	public Object handleResult(JSONObject jsonObj) throws Exception {
		ArrayList<ServiceApprise> aList = null;
		if (VIRTUAL) {
			aList = getFalseData();
		} else {
			if (jsonObj.getString("ResultCode").equals("0")) {
				String json = jsonObj.getString("ResultListData");
				DataConverter<ServiceApprise> da = new DataConverter<ServiceApprise>();
				// The TypeToken subclass keeps ArrayList<ServiceApprise> at runtime so Gson can
				// build each element as a ServiceApprise.
				aList = da.JsonToListObject(json,
						new TypeToken<ArrayList<ServiceApprise>>() {}.getType());
			} else {
				// Unlike the summary request, a failing code is returned as a String, so "5" stays
				// "5" rather than becoming Integer 5.
				return jsonObj.getString("ResultCode");
			}
		}
		return aList;
	}

	/**
	 * Builds five sample entries; one variable is reused, but each entry is a new object.
	 * AppriseSign 0 picks the first nickname of each pair and leaves every reply null. Any other
	 * value picks the second nickname and adds replies to the first and third entries only.
	 */
	private ArrayList<ServiceApprise> getFalseData() {
		ArrayList<ServiceApprise> aList = new ArrayList<ServiceApprise>();
		ServiceApprise ab = new ServiceApprise();
		ab.setNickName(AppriseSign == 0 ? "梅花" : "霉花");
		ab.setUserPic("139-150309101A0.jpg");
		// ImgsSource holds two image names joined by a comma, whereas UserPic holds a single name.
		ab.setImgsSource("139-150309101A0.jpg,139-150309101A0.jpg");
		ab.setAppriseContent("这是测试1的好评内容，东西好吃，下次还买");
		// Across the five entries the ratings run 20, 20, 10, 10, 10 and the Anonymous flags run
		// 0, 1, 1, 0, 1.
		ab.setCreditRating(20);
		ab.setSex("男");
		ab.setBirthday("1990-01-01 12:00:00");
		ab.setAnonymous(0);
		ab.setReplyContent(AppriseSign == 0 ? null : "东西和图片不符！下次再不来了");
		aList.add(ab);

		ab = new ServiceApprise();
		ab.setNickName(AppriseSign == 0 ? "兰花" : "烂花");
		ab.setUserPic("139-150309101A0.jpg");
		ab.setImgsSource("139-150309101A0.jpg,139-150309101A0.jpg");
		ab.setAppriseContent("这是测试2的好评内容，东西好吃，下次买");
		ab.setCreditRating(20);
		ab.setSex("女");
		ab.setBirthday("1995-01-01 12:00:00");
		ab.setAnonymous(1);
		aList.add(ab);

		ab = new ServiceApprise();
		ab.setNickName(AppriseSign == 0 ? "竹花" : "猪花");
		ab.setUserPic("139-150309101A0.jpg");
		ab.setImgsSource("139-150309101A0.jpg,139-150309101A0.jpg");
		ab.setAppriseContent("这是测试3的中评内容，东西一般好吃，下次不一定买");
		ab.setCreditRating(10);
		ab.setSex("男");
		ab.setBirthday("1988-01-01 12:00:00");
		ab.setAnonymous(1);
		ab.setReplyContent(AppriseSign == 0 ? null : "东西和图片一致，不过老婆不喜欢！");
		aList.add(ab);

		ab = new ServiceApprise();
		ab.setNickName(AppriseSign == 0 ? "菊花" : "桔花");
		ab.setUserPic("139-150309101A0.jpg");
		ab.setImgsSource("139-150309101A0.jpg,139-150309101A0.jpg");
		ab.setAppriseContent("这是测试4的差评内容，东西难吃，下次打死不买");
		ab.setCreditRating(10);
		ab.setSex("女");
		ab.setBirthday("1998-01-01 12:00:00");
		ab.setAnonymous(0);
		aList.add(ab);

		ab = new ServiceApprise();
		ab.setNickName(AppriseSign == 0 ? "松花" : "蛋花");
		ab.setUserPic("139-150309101A0.jpg");
		ab.setImgsSource("139-150309101A0.jpg,139-150309101A0.jpg");
		ab.setAppriseContent("这是测试4的差评内容，东西难吃，下次打死不买");
		ab.setCreditRating(10);
		ab.setSex("男");
		ab.setBirthday("1929-01-01 12:00:00");
		ab.setAnonymous(1);
		aList.add(ab);

		return aList;
	}
}
