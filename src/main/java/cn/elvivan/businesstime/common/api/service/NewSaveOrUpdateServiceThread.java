package cn.elvivan.businesstime.common.api.service;

import cn.elvivan.businesstime.common.Constant;
import cn.elvivan.businesstime.common.bean.ServiceAddress;
import cn.elvivan.businesstime.common.bean.ServiceLable;
import cn.elvivan.businesstime.common.bean.ServiceWorks;
import cn.elvivan.businesstime.common.config.ServerConfig;
import cn.elvivan.businesstime.common.exception.AnalyticalException;
import cn.elvivan.businesstime.common.exception.EncryptionException;
import cn.elvivan.businesstime.common.exception.ServerException;
import cn.elvivan.businesstime.common.utils.DataConverter;
import cn.elvivan.businesstime.common.utils.NetApiThread;
import cn.elvivan.businesstime.common.utils.NetworkTool;
import cn.elvivan.businesstime.common.utils.PreferencesUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

/** 
* @ClassName: NewSaveOrUpdateServiceThread
* @Description: 新添加或者修改服务
*/
public class NewSaveOrUpdateServiceThread extends NetApiThread{

	private String sid;

	private String uid;

	private String pid;

	private String classifyName;

	private int onlineSign;

	private double priceOffLine;

	private double startOffLine;

	private double priceSpeech;

	private double startSpeech;

	private double priceInfo;

	private String description;

	private String start_server_info;

	private String workTimes;

	private String addressStr;

	private String labelStr = "";

	private String imgStr = "";

	private String Unit_sign = "0";// 服务单位

	private String labelName;

	private int callCount;

	/**
	 * Posts one service to be saved or updated. Returns 0 with "0" as the return object on
	 * success, 400, 401, 402, 404 or 500 when the request throws, 403 for bad JSON, and otherwise
	 * the server's ResultCode.
	 */
	@Override
	protected int getWebService() {
		setThreadKey(ServerConfig.NEW_SAVEORUPDATE_SERVICE_THREAD);  //设置唯一标识
		String strUrl = ServerConfig.NEW_SAVEORUPDATE_SERVICE_THREAD;
		int iRet = 0;
		String AccessToken = PreferencesUtils.getString(getContext(),
				Constant.ACCESS_TOKEN);
		// A missing token is sent as an empty string instead of stopping the request, so the
		// server decides how to answer.
		if (AccessToken == null) {
			AccessToken = "";
		}

		Map<String, String> parms = new HashMap<String, String>();
		// Unset String fields go as null values and unset numbers as 0 or 0.0; labelStr and imgStr
		// start empty and Unit_sign starts at "0".
		parms.put("sid", sid);
		parms.put("uid", uid);
		parms.put("pid", pid);
		parms.put("classifyName", classifyName);
		parms.put("onlineSign", String.valueOf(onlineSign));
		// Prices go through String.valueOf(double), so 25 is sent as "25.0".
		parms.put("priceOffLine", String.valueOf(priceOffLine));
		parms.put("startOffLine", String.valueOf(startOffLine));
		parms.put("priceSpeech", String.valueOf(priceSpeech));
		parms.put("startSpeech", String.valueOf(startSpeech));
		parms.put("priceInfo", String.valueOf(priceInfo));
		parms.put("description", description);
		parms.put("start_server_info", start_server_info);
		parms.put("workTimes", workTimes);
		parms.put("addressStr", addressStr);
		parms.put("labelStr", labelStr);
		parms.put("imgStr", imgStr);
		parms.put("AccessToken", AccessToken);
		parms.put("Unit_sign", Unit_sign);
		parms.put("labelName", labelName);
		parms.put("callCount", String.valueOf(callCount));
		
		String result = null;
		try {
			result = NetworkTool.commonHttpRequest("post", strUrl, parms);
		} catch (TimeoutException e) {
			e.printStackTrace();
			iRet = 404;
			return iRet;
		} catch (IOException e) {
			e.printStackTrace();
			iRet = 400;
			return iRet;
		} catch (ServerException e) {
			e.printStackTrace();
			iRet = 500;
			return iRet;
		} catch (EncryptionException e) {
			e.printStackTrace();
			iRet = 401;
			return iRet;
		} catch (AnalyticalException e) {
			e.printStackTrace();
			iRet = 402;
			return iRet;
		}
		
		try {
			JSONObject obj = new JSONObject(result);
			String ResultCode = obj.getString("ResultCode");

			if (ResultCode.equals("0")) {
				setReturnObj(ResultCode);
			} else {
				iRet = obj.getInt("ResultCode");
			}
		}catch (JSONException e) {
			e.printStackTrace();
			return 403;
		}

		return iRet;
	}

	/**
	 * @param sid the sid to set
	 */
	public void setSid(String sid) {
		this.sid = sid;
	}

	/**
	 * @param uid the uid to set
	 */
	public void setUid(String uid) {
		this.uid = uid;
	}

	/**
	 * @param pid the pid to set
	 */
	public void setPid(String pid) {
		this.pid = pid;
	}

	/**
	 * @param classifyName the classifyName to set
	 */
	public void setClassifyName(String classifyName) {
		this.classifyName = classifyName;
	}

	/**
	 * @param onlineSign the onlineSign to set
	 */
	public void setOnlineSign(int onlineSign) {
		this.onlineSign = onlineSign;
	}

	/**
	 * @param priceOffLine the priceOffLine to set
	 */
	public void setPriceOffLine(double priceOffLine) {
		this.priceOffLine = priceOffLine;
	}

	/**
	 * @param startOffLine the startOffLine to set
	 */
	public void setStartOffLine(double startOffLine) {
		this.startOffLine = startOffLine;
	}

	/**
	 * @param priceSpeech the priceSpeech to set
	 */
	public void setPriceSpeech(double priceSpeech) {
		this.priceSpeech = priceSpeech;
	}

	/**
	 * @param startSpeech the startSpeech to set
	 */
	public void setStartSpeech(double startSpeech) {
		this.startSpeech = startSpeech;
	}

	/**
	 * @param priceInfo the priceInfo to set
	 */
	public void setPriceInfo(double priceInfo) {
		this.priceInfo = priceInfo;
	}

	/**
	 * @param description the description to set
	 */
	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * @param start_server_info the start_server_info to set
	 */
	public void setStart_server_info(String start_server_info) {
		this.start_server_info = start_server_info;
	}

	/**
	 * @param workTimesList the work times, stored as JSON
	 */
	public void setWorkTimes(List<ServiceWorks> workTimesList) {
		// The list is turned into JSON at this point; later changes to the list are not sent
		// unless this is called again.
		DataConverter<ServiceWorks> dc = new DataConverter<ServiceWorks>();
		String workTime = dc.ObjectToJson(workTimesList);
		this.workTimes = workTime;
	}

	/**
	 * @param addressesData the service addresses, stored as JSON
	 */
	public void setAddressStr(List<ServiceAddress> addressesData) {
		DataConverter<ServiceAddress> dc = new DataConverter<ServiceAddress>();
		this.addressStr = (addressesData == null ? "[]" : dc.ObjectToJson(addressesData));
	}

	/**
	 * @param lableData the labels, as "id_LableName" joined by "&"
	 */
	public void setLabelStr(List<ServiceLable> lableData) {
		this.labelStr = "";
		if (lableData != null) {
			for (int i = 0; i < lableData.size(); i++) {
				labelStr += lableData.get(i).getId() + "_" + lableData.get(i).getLable_Name();
				if (i < lableData.size() - 1) labelStr += "&";
			}
		}
	}

	/**
	 * @param imgData the images, appended to imgStr separated by commas
	 */
	public void setImgStr(List<String> imgData) {
		// A null list resets imgStr to empty.
		if (imgData == null) {
			this.imgStr = "";
		} else {
			// Commas go only between entries: from an empty imgStr, [a, b, c] gives "a,b,c". Each
			// call appends to the current value rather than replacing it.
			if (!imgData.isEmpty() && imgStr.length() > 0) {
				imgStr += ",";
			}
			for (int i = 0; i < imgData.size(); i++) {
				imgStr += imgData.get(i);
				if (i < imgData.size() - 1) {
					imgStr += ",";
				}
			}
		}
	}

	/**
	 * @param labelName the labelName to set
	 */
	public void setLabelName(String labelName) {
		this.labelName = labelName;
	}

	/**
	 * @param unit_sign the unit_sign to set
	 */
	public void setUnit_sign(String unit_sign) {
		Unit_sign = unit_sign;
	}

	/**
	 * @param callCount the callCount to set
	 */
	public void setCallCount(int callCount) {
		this.callCount = callCount;
	}
	

}
