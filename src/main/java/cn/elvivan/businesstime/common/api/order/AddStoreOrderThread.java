/*
 * Builds and posts the form that places a store order, and gives back the new order id. Callers
 * set buyer, seller, item list, amounts, coupon, time-bean, member-card and contact fields through
 * the setters, and start then calls postData. Coordinates are read from preferences when the form
 * is built, and the buyer's icon and nickname are copied from the logged-in user at that moment.
 * handleResult turns the reply into the order id.
 */
package cn.elvivan.businesstime.common.api.order;

import cn.elvivan.businesstime.MyApplication;
import cn.elvivan.businesstime.common.Constant;
import cn.elvivan.businesstime.common.api.BaseNetworkRequest;
import cn.elvivan.businesstime.common.bean.StoreOrderParam;
import cn.elvivan.businesstime.common.bean.SysUser;
import cn.elvivan.businesstime.common.utils.DataConverter;
import cn.elvivan.businesstime.common.utils.PreferencesUtils;
import cn.elvivan.businesstime.common.utils.Utils;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class AddStoreOrderThread extends BaseNetworkRequest {
	
	private String BuyUserId;// 买家id
	private String SaleUserId;// 卖家id
	private List<StoreOrderParam> list;// 商品列表
	private BigDecimal OrderPayTotal;
	private BigDecimal OrderTotal;// 订单总额
	private String CashCouponID;// 代金券Id
	private BigDecimal DeductMoney;
	private int TimeBeans;// 时间豆
	private String OrderPreTime;// 预约时间
	private String LeaveMsg;
	private String LinkPreson;// 联系人
	private String LinkPhone;// 联系电话
	private String LinkAddress;// 地址
	private String AddressDetail;// 详细地址
	private double Longitude;// 经度
	private double Latitude;// 纬度
	/**
	 * These start empty and are overwritten from the current login user each time the parameters
	 * are built; with no user logged in, they keep whatever value they last held.
	 */
	private String BuyerUserIcon="";
	private String BuyerNickName="";
	private BigDecimal MemberTotal;
	private int MemberCardPay;
	private String OrderSubjectImg;
	private String PayPassword; 


	//提交订单选择商品到收银台所需参数
    public void setMemberTotal(BigDecimal memberTotal) {
		MemberTotal = memberTotal;
	}

	public void setOrderSubjectImg(String orderSubjectImg) {
		OrderSubjectImg = orderSubjectImg;
	}
	public void setMemberCardPay(int memberCardPay) {
		MemberCardPay = memberCardPay;
	}

	public void setPayPassword(String payPassword) {
		PayPassword = payPassword;
	}


	public void setCashCouponID(String cashCouponID) {
		CashCouponID = cashCouponID;
	}

	public void setDeductMoney(BigDecimal deductMoney) {
		DeductMoney = deductMoney;
	}

	public void setTimeBeans(int timeBeans) {
		TimeBeans = timeBeans;
	}

	public void setOrderPayTotal(BigDecimal orderPayTotal) {
		OrderPayTotal = orderPayTotal;
	}
	public void setBuyUserId(String buyUserId) {
		BuyUserId = buyUserId;
	}
	public void setSaleUserId(String saleUserId) {
		SaleUserId = saleUserId;
	}
	public void setOrderTotal(BigDecimal orderTotal) {
		OrderTotal = orderTotal;
	}

	public void setOrderPreTime(String orderPreTime) {
		OrderPreTime = orderPreTime;
	}
	public void setLeaveMsg(String leaveMsg) {
		LeaveMsg = leaveMsg;
	}
	public void setLinkPreson(String linkPreson) {
		LinkPreson = linkPreson;
	}
	public void setLinkPhone(String linkPhone) {
		LinkPhone = linkPhone;
	}
	public void setLinkAddress(String linkAddress) {
		LinkAddress = linkAddress;
	}
	public void setAddressDetail(String addressDetail) {
		AddressDetail = addressDetail;
	}
	public void setLongitude(double longitude) {
		Longitude = longitude;
	}
	public void setLatitude(double latitude) {
		Latitude = latitude;
	}
	public void setList(List<StoreOrderParam> list) {
		this.list = list;
	}
	@Override
	public void start() {
		postData();
	}
	@Override
	public void setThreadKey() {
		// Both fields are inherited from BaseNetworkRequest; this request sets VIRTUAL to false.
		threadKey = "4003";
		VIRTUAL = false;
	}
	
	@Override
	public Map<String, String> setRequestParameters() {
		Map<String, String> parms = new HashMap<String, String>();
		Double cur_Longitude = 0.0;  
		Double cur_Latitude = 0.0;  
	
		//获取上次位置
		String curCity = PreferencesUtils.getString(getContext(), "CURRENT_CITY","");
		String locCity = PreferencesUtils.getString(getContext(), "LOCATION_CITY","");
		// If the located city name starts with the current city name, the device's located
		// coordinates are used; otherwise the coordinates stored for the searched city are used.
		// Each value is read as text, so a non-numeric stored value makes Double.valueOf throw
		// NumberFormatException.
		if(locCity!=null && locCity.startsWith(curCity)){ //定位的城市是搜索定位的城市，则使用定位的经纬度
			cur_Longitude =  Double.valueOf(PreferencesUtils.getString(getContext(), "LOCATION_LONGITUDE", "0"));
			cur_Latitude =  Double.valueOf(PreferencesUtils.getString(getContext(), "LOCATION_LATITUDE", "0"));
		}else{ //搜索指定城市获取的经纬度
			cur_Longitude =  Double.valueOf(PreferencesUtils.getString(getContext(), "CURRENT_LONGITUDE", "0"));
			cur_Latitude = Double.valueOf(PreferencesUtils.getString(getContext(), "CURRENT_LATITUDE", "0"));
		}
		
		// Here a missing token does not stop the parameters from being built; it is replaced by an
		// empty string.
		String AccessToken = Utils.replaceNullToEmpty(PreferencesUtils.getString(getContext(),Constant.ACCESS_TOKEN), "");
		
		parms.put("AccessToken", AccessToken);
		parms.put("BuyUserId", BuyUserId);// 买家id
		parms.put("SaleUserId", SaleUserId);
		// BigDecimal text keeps its scale, so 12.50 is sent as "12.50", not "12.5".
		parms.put("OrderPayTotal",String.valueOf(OrderPayTotal));//订单支付总额
		parms.put("OrderTotal",String.valueOf(OrderTotal));//订单总额
		parms.put("CashCouponID",CashCouponID);
		parms.put("DeductMoney",DeductMoney.toString());
		parms.put("TimeBeans",String.valueOf(TimeBeans));
		parms.put("OrderPreTime", OrderPreTime);
		parms.put("LeaveMsg", LeaveMsg);
		parms.put("LinkPreson", LinkPreson);
		parms.put("LinkPhone", LinkPhone);
		parms.put("LinkAddress", LinkAddress);
		// The AddressDetail that is sent joins the address and the detail with one space, so
		// "Street 5" and "Room 2" give "Street 5 Room 2"; LinkAddress is also sent on its own.
		parms.put("AddressDetail", LinkAddress+" "+AddressDetail);
		parms.put("Longitude",String.valueOf(cur_Longitude));
		parms.put("Latitude", String.valueOf(cur_Latitude));
		
		DataConverter<List<StoreOrderParam>> dc = new DataConverter<List<StoreOrderParam>>();
		// The item list travels as one JSON string under ServiceList, not as separate form fields.
		parms.put("ServiceList", dc.ObjectToJson(list));
		SysUser user = MyApplication.getInstance().getCurLoginUser();
		if (null != user) {
			BuyerUserIcon = user.getUserPicUrl();
			BuyerNickName = user.getNickName();
		}
		
		parms.put("BuyerUserIcon", BuyerUserIcon);
		parms.put("BuyerNickName", BuyerNickName);

		//提交订单选择商品到收银台所需参数
		parms.put("MemberTotal",String.valueOf(MemberTotal));
		parms.put("MemberCardPay",String.valueOf(MemberCardPay));
		parms.put("OrderSubjectImg",OrderSubjectImg);
		parms.put("PayPassword",PayPassword);


		return parms;
	}
	
	@Override
	public Object handleResult(JSONObject jsonObj) throws Exception {
		String OrderId = null;
		// Returns null when the reply has no OrderId, so callers must handle a missing id.
		if(jsonObj.has("OrderId")){
			OrderId = jsonObj.getString("OrderId");
		}
		return OrderId;
	}	
}
