/*
 * Publishes a new service or updates an existing one by posting its category, prices, start times,
 * text, work times, addresses, labels and photos in one request. The setters turn lists into the
 * strings the server expects. Work times and addresses become JSON through DataConverter, labels
 * become id_name pairs joined with &, and photos become names joined with commas. getWebService
 * then sends every field with the stored access token. It returns 0 when ResultCode is "0" and
 * passes that code to setReturnObj; otherwise it returns a fixed or server-supplied status.
 */
package cn.elvivan.businesstime.common.api.service;

import cn.elvivan.businesstime.common.Constant;
import cn.elvivan.businesstime.common.bean.Address;
import cn.elvivan.businesstime.common.bean.ServiceAddress;
import cn.elvivan.businesstime.common.bean.ServiceLable;
import cn.elvivan.businesstime.common.bean.ServiceWorks;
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
 * description：发布（更新）服务
 */
public class SaveOrUpdateServiceThread extends NetApiThread {
	
	private String sid;//服务Id
	private String cid;//服务分类id（级别5）
	private String uid;
	private int onlineSign;//是否拥有在线接单能力（0：没有，1：有）
	/**
	 * The prices and start times are boxed Double, so one that was never set is null, and
	 * String.valueOf sends it as the text "null".
	 */
	private Double priceOffLine;//线下接单价格
	private Double startOffLine;//线下起步时间
	private Double priceSpeech;//在线语音咨询价格（元/分钟）
	private Double startSpeech;//语音咨询起步时间（分钟）
	private Double priceInfo;//图文信息咨询价格（元/条）
	private String description;//关于我服务特点（文字格式化为html）
	private String start_server_info;//其他说明（文字格式化为html）
	private String workTimes;//固定工作时间（json）
	private String addressStr;//常驻地区服务地址列表（json）
	/**
	 * labelStr and imgStr start empty and their setters append to them, so an instance whose
	 * setter is never called sends an empty string.
	 */
	private String labelStr = "";//服务标签（多个标签使用&拼接:"id_LableName&"）
	private String imgStr = "";//服务照片,照片名称，多张照片使用,拼接
	/**
	 * Unit_sign is sent as "0" unless setUnit_sign replaces it.
	 */
	private String Unit_sign = "0";//语音接单单位

	@Override
	protected int getWebService() {
		setThreadKey("http://203.0.113.10:8085/api/Service/AddService");
		String strUrl = "http://203.0.113.10:8085/api/Service/AddService";
		String AccessToken = PreferencesUtils.getString(getContext(),
				Constant.ACCESS_TOKEN);
		// A null token is replaced by an empty string before it goes into the map.
		if(AccessToken == null)AccessToken = "";
		
		Map<String, String> parms = new HashMap<String, String>();
		parms.put("sid", sid);
		parms.put("cid", cid);
		parms.put("uid", uid);
		// onlineSign is a primitive int, so an unset value is sent as "0".
		parms.put("onlineSign", String.valueOf(onlineSign));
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
		String result;
		try {
			result = NetworkTool.commonHttpRequest(
					"post", strUrl, parms);
		} catch (TimeoutException e1) {
			e1.printStackTrace();
			return 404;
		} catch (IOException e1) {
			e1.printStackTrace();
			return 400;
		} catch (ServerException e1) {
			e1.printStackTrace();
			return 500;
		} catch (EncryptionException e1) {
			e1.printStackTrace();
			return 401;
		} catch (AnalyticalException e1) {
			e1.printStackTrace();
			return 402;
		}
		int code = 0;
		try {
			JSONObject obj = new JSONObject(result);
			String ResultCode = obj.getString("ResultCode");
			if (ResultCode.equals("0")) {
				this.setReturnObj(ResultCode);
			}else {
				 // A non-zero ResultCode is returned as the status; a non-numeric one makes getInt
				 // throw, which becomes 403.
				 code = obj.getInt("ResultCode");
			}
		} catch (JSONException e) {
			e.printStackTrace();
			code = 403;
		}
		return code;
	}
	/**
	 * 设置服务Id
	 * @param sid
	 */
	public void setSid(String sid) {
		this.sid = sid;
	}
	/**
	 * 设置服务分类
	 * @param cid
	 */
	public void setCid(String cid) {
		this.cid = cid;
	}
	/**
	 * 设置个人Id
	 * @param uid
	 */
	public void setUid(String uid) {
		this.uid = uid;
	}
	/**
	 * 设置是否拥在线接单能力（0：没有，1：有）
	 * @param onlineSign
	 */
	public void setOnlineSign(int onlineSign) {
		this.onlineSign = onlineSign;
	}
	/**
	 * 设置线下接单价格
	 * @param priceOffLine
	 */
	public void setPriceOffLine(Double priceOffLine) {
		this.priceOffLine = priceOffLine;
	}
	/**
	 * 设置线下起步时间
	 * @param startOffLine
	 */
	public void setStartOffLine(Double startOffLine) {
		this.startOffLine = startOffLine;
	}
	/**
	 * 设置在线咨询语音接单价格
	 * @param priceSpeech
	 */
	public void setPriceSpeech(Double priceSpeech) {
		this.priceSpeech = priceSpeech;
	}
	/**
	 * 设置在线咨询语音起步时间
	 * @param startSpeech
	 */
	public void setStartSpeech(Double startSpeech) {
		this.startSpeech = startSpeech;
	}
	/**
	 * 设置图文咨询接单价格
	 * @param priceInfo
	 */
	public void setPriceInfo(Double priceInfo) {
		this.priceInfo = priceInfo;
	}
	/**
	 * 设置关于我的服务特点
	 * @param description
	 */
	public void setDescription(String description) {
		this.description = description;
	}
	/**
	 * 设置其他说明
	 * @param start_server_info
	 */
	public void setStart_server_info(String start_server_info) {
		this.start_server_info = start_server_info;
	}
	/**
	 * 设置固定工作时间
	 * @param workTimesList
	 */
	public void setWorkTimes(List<ServiceWorks> workTimesList) {
		DataConverter<ServiceWorks> dc = new DataConverter<ServiceWorks>();
		// The list is serialised when the setter runs, so later changes to the list do not reach
		// the request.
		this.workTimes = dc.ObjectToJson(workTimesList);
	}
	/**
	 * 设置常驻地址
	 * @param addressesData
	 */
	public void setAddressStr(List<ServiceAddress> addressesData) {
		DataConverter<Address> dc = new DataConverter<Address>();
				
		// A null list is sent as the empty JSON array "[]" rather than null.
		this.addressStr = (addressesData==null?"[]":dc.ObjectToJson(addressesData));
	}
	/**
	 * 设置自定义服务标签
	 * @param lableData
	 */
	public void setLabelStr(List<ServiceLable> lableData) {
		// Each label contributes id_LableName, and & separates labels with no trailing &, so
		// labels (3, "A") and (5, "B") give "3_A&5_B". The loop appends to the current labelStr,
		// so a second call adds to the first result instead of replacing it, while a null list
		// resets it to empty.
		if (lableData!=null) {
			for (int i = 0; i < lableData.size(); i++) {
				labelStr += lableData.get(i).getId()+"_"+lableData.get(i).getLable_Name();
				if (i<lableData.size()-1) labelStr += "&";
			}
		}else 
		this.labelStr = "";
	}
	/**
	 * 设置服务图片列表
	 * @param imgData 格式：5.jpg,4.jpg,3.jpg
	 */
	public void setImgStr(List<String> imgData) {
		// Names are joined with commas and no trailing comma, so [5.jpg, 4.jpg] gives
		// "5.jpg,4.jpg". Like the labels, each call appends to the existing text, and a null list
		// resets it to empty.
		if (imgData!=null) {
			for (int i = 0; i < imgData.size(); i++) {
				imgStr += imgData.get(i);
				if (i<imgData.size()-1) imgStr += ",";
			}
		}else 
			this.imgStr = "";
	}
	/**
	 * 设置语音接单单位
	 * @param unit_sign
	 */
	public void setUnit_sign(String unit_sign) {
		Unit_sign = unit_sign;
	}
}
