/*
 * Supplies one request to the inherited BaseNetworkRequest flow: setRequestParameters sends no
 * parameters, setThreadKey fills the inherited threadKey and turns VIRTUAL on, start issues the
 * request through getData, and handleResult turns the JSON reply into a TimeBean. Once
 * setThreadKey has run, VIRTUAL is true, so handleResult builds a fixed TimeBean instead of
 * reading the reply.
 */
package cn.elvivan.businesstime.common.api.timebean;

import cn.elvivan.businesstime.common.api.BaseNetworkRequest;
import cn.elvivan.businesstime.common.bean.Bean;
import cn.elvivan.businesstime.common.bean.TimeBean;
import cn.elvivan.businesstime.common.utils.DataConverter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class GetTimeBeanThread extends BaseNetworkRequest {

	/**
	 * 封装请求参数
	 */
	public Map<String, String> setRequestParameters() {
		// An empty map, so the request carries no parameters.
		return new HashMap<String, String>();
	}

	/**
	 * 获取threadKey
	 */
	public void setThreadKey() {

		threadKey = "hdfjkdh";

		// Sets the inherited flag that handleResult branches on.
		VIRTUAL = true;
	}

	public Object handleResult(JSONObject jsonObj) throws Exception {
		DataConverter<TimeBean> timeBeanDC = null;
		TimeBean timeBean = new TimeBean();
		// With VIRTUAL on, jsonObj is ignored and a fixed bean is returned: result code "0",
		// ReceiveSign 0, and two Bean entries with ReceiveNumber 2 each.
		if (VIRTUAL) {
			timeBean.setMonth(12);
			timeBean.setReceiveSign(0);
			timeBean.setResultCode("0");
			timeBean.setYear(2015);
			List<Bean> list = new ArrayList<Bean>();
			Bean bean = new Bean();
			bean.setReceiveDate("2015-12-01");
			bean.setReceiveNumber(2);
			list.add(bean);
			Bean bean1 = new Bean();
			bean1.setReceiveDate("2015-12-11");
			bean1.setReceiveNumber(2);
			list.add(bean1);
			timeBean.setResultListData(list);
		} else {
			// Otherwise the whole reply is turned back into text and mapped onto TimeBean,
			// replacing the empty bean created above.
			timeBeanDC = new DataConverter<TimeBean>();
			timeBean = timeBeanDC.JsonToObject(jsonObj.toString(),
					TimeBean.class);
		}

		return timeBean;
	}

	@Override
	public void start() {
		getData();
	}
}
