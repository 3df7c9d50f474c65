/*
 * Carries one service order between screens as a Serializable value: the buyer and seller
 * profiles, prices per offline, speech and info mode, totals, times, address and contact, and
 * several int state flags. Nearly all members are plain accessors. Three Context-taking methods
 * turn the int codes Unit_sign and Service_Type into strings from the app's resources. They read
 * the fields at call time, so their text always matches the current Unit_sign and Service_Type.
 * Each one dereferences the Context it is given, so it needs a non-null Context with resources.
 */
package cn.elvivan.businesstime.common.bean;

import android.content.Context;

import cn.elvivan.businesstime.R;

import java.io.Serializable;

public class ServiceOrderDetail implements Serializable {

	/**
	 * A fixed serialVersionUID keeps the serialized form compatible across recompiles. If it
	 * changed, any order object written earlier, for example one saved in a Bundle, would fail to
	 * deserialize.
	 */
	private static final long serialVersionUID = -1202689979466858524L;

	private String Order_Id;
	private String Service_Id;
	/**
	 * Zero selects the Unit_sign-specific price strings in getPriceUnitText and getPriceStartText.
	 * Any other value forces the unit_1 variants.
	 */
	private int Service_Type;
	
	private String Classify_Id;
	private String Classify_Name;
	
	private String Buy_User_Id;
	private String Buy_User_Icon;
	private String Buy_Nick_Name;
	private int Buyer_Ident_State;
	private String Buy_User_Sex;
	private String Buy_User_Birthday;
	private int Buy_Credit_Rating;
	private String Cancel_Reason;
	private String Refuse_Reason;
	
	private int Sale_Ident_State;
	private String Sale_User_Sex;
	private String Sale_User_Birthday;
	private int Sale_Credit_Rating;
	private String Sale_User_Id;
	private String Sale_User_Icon;
	private String Sale_Nick_Name;
	/**
	 * An int code that the three text methods map onto resource strings. The mapped codes are 0 to
	 * 4, and every other value falls to a default.
	 */
	private int Unit_sign;
	
	/**
	 * Prices and totals are boxed Double and stay null until set, so callers that unbox them can
	 * throw a NullPointerException.
	 */
	private Double Price_Offline;
	private Double Start_Offline;
	private Double Price_Speech;
	private Double Start_Speech;
	private Double Price_Info;
	
	/**
	 * Quantity is text rather than a number, so callers parse it before doing any arithmetic with
	 * the Double prices.
	 */
	private String Quantity;
	/**
	 * Order_Total and Update_Order_Total are stored separately. No method here picks between them
	 * or reads Is_Update_Sign, so that choice falls to the callers.
	 */
	private Double Order_Total;
	private int Is_Update_Sign;
	private Double Update_Order_Total;
	private String Order_Pre_Time;
	private String Order_Complete_Time;
	private int Order_State;
	private Double Longitude;
	private Double Latitude;
	private String Address_Detail;
	
	private String Link_Preson;
	private String Link_Phone;
	private String Leave_Msg;
	private int Remind_sign;
	private int Refund_sign;
	private int Apprise_ident;
	private int Saller_Apprise_ident;
	private int Working_state;
	private String Order_Confirm_Time;
	
	private int Duration;
	private String Mobile_Phone;
	/**
	 * UI selection flag that starts false. It is not transient, so it is serialized with the
	 * order.
	 */
	private boolean isSelected = false;
	/**
	 * These two are int flags rather than booleans. They start at 0 and are raised to 1 only
	 * through their no-argument setters.
	 */
	private int isTimeConfirmed;
	private int isServiceStarted;
	private String Order_Create_Time;
	private int Buyer_VIP_Sign;
	private int Sale_VIP_Sign;

	public int getBuyer_Ident_State() {
		return Buyer_Ident_State;
	}

	public void setBuyer_Ident_State(int buyer_Ident_State) {
		Buyer_Ident_State = buyer_Ident_State;
	}

	public int getSale_Ident_State() {
		return Sale_Ident_State;
	}

	public void setSale_Ident_State(int sale_Ident_State) {
		Sale_Ident_State = sale_Ident_State;
	}

	public String getCancel_Reason() {
		return Cancel_Reason;
	}

	public void setCancel_Reason(String cancel_Reason) {
		Cancel_Reason = cancel_Reason;
	}

	public String getRefuse_Reason() {
		return Refuse_Reason;
	}

	public void setRefuse_Reason(String refuse_Reason) {
		Refuse_Reason = refuse_Reason;
	}

	public String getBuy_User_Sex() {
		return Buy_User_Sex;
	}

	public void setBuy_User_Sex(String buy_User_Sex) {
		Buy_User_Sex = buy_User_Sex;
	}

	public String getBuy_User_Birthday() {
		return Buy_User_Birthday;
	}

	public void setBuy_User_Birthday(String buy_User_Birthday) {
		Buy_User_Birthday = buy_User_Birthday;
	}

	public int getBuy_Credit_Rating() {
		return Buy_Credit_Rating;
	}

	public void setBuy_Credit_Rating(int buy_Credit_Rating) {
		Buy_Credit_Rating = buy_Credit_Rating;
	}

	public String getSale_User_Sex() {
		return Sale_User_Sex;
	}

	public void setSale_User_Sex(String sale_User_Sex) {
		Sale_User_Sex = sale_User_Sex;
	}

	public String getSale_User_Birthday() {
		return Sale_User_Birthday;
	}

	public void setSale_User_Birthday(String sale_User_Birthday) {
		Sale_User_Birthday = sale_User_Birthday;
	}

	public int getSale_Credit_Rating() {
		return Sale_Credit_Rating;
	}

	public void setSale_Credit_Rating(int sale_Credit_Rating) {
		Sale_Credit_Rating = sale_Credit_Rating;
	}

	/**
	 * Maps Unit_sign codes 0 to 4 onto R.string.unit_sign_0 through unit_sign_4. Any other code,
	 * such as 9 or -1, takes the default branch and gets unit_sign_0. The result is therefore
	 * never null, provided the Context can resolve resources.
	 */
	public String getUnit_sign_str(Context context) {
		String result = null;

		switch (Unit_sign) {
		case 0:
			result = context.getResources().getString(R.string.unit_sign_0);
			break;

		case 1:
			result = context.getResources().getString(R.string.unit_sign_1);
			break;

		case 2:
			result = context.getResources().getString(R.string.unit_sign_2);
			break;

		case 3:
			result = context.getResources().getString(R.string.unit_sign_3);
			break;

		case 4:
			result = context.getResources().getString(R.string.unit_sign_4);
			break;
			
		// An unknown code shares code 0's text.
		default:
			result = context.getResources().getString(R.string.unit_sign_0);
			break;
		}
		return result;
	}

	/**
	 * Service_Type is checked first. For any non-zero type, Unit_sign is ignored and
	 * string_price_unit_1 is returned. For example, type 2 with unit 3 yields string_price_unit_1.
	 * Only type 0 picks the string that matches Unit_sign.
	 */
	public String getPriceUnitText(Context context) {
		String priceUnit = "";
		if (this.getService_Type() != 0) {
			priceUnit = context.getResources().getString(
					R.string.string_price_unit_1);
		} else {
			switch (this.getUnit_sign()) {
			case 0:
				priceUnit = context.getResources().getString(
						R.string.string_price_unit_0);
				break;
			case 1:
				priceUnit = context.getResources().getString(
						R.string.string_price_unit_1);
				break;
			case 2:
				priceUnit = context.getResources().getString(
						R.string.string_price_unit_2);
				break;
			case 3:
				priceUnit = context.getResources().getString(
						R.string.string_price_unit_3);
				break;
			case 4:
				priceUnit = context.getResources().getString(
						R.string.string_price_unit_4);
				break;
			// An unmapped unit code gives string_price_unit_1 here. For example, type 0 with unit
			// 7 returns string_price_unit_1, while getPriceStartText returns the _0 start string
			// for that same unit.
			default:
				priceUnit = context.getResources().getString(
						R.string.string_price_unit_1);
				break;
			}
		}
		return priceUnit;
	}

	/**
	 * Has the same shape as getPriceUnitText but draws on the string_price_start_unit_* resources.
	 * A non-zero Service_Type always gives string_price_start_unit_1, and type 0 with unit 2 gives
	 * string_price_start_unit_2.
	 */
	public String getPriceStartText(Context context) {
		String startPriceUnit = "";
		if (this.getService_Type() != 0) {
			startPriceUnit = context.getResources().getString(
					R.string.string_price_start_unit_1);
		} else {
			switch (this.getUnit_sign()) {
			case 0:
				startPriceUnit = context.getResources().getString(
						R.string.string_price_start_unit_0);
				break;
			case 1:
				startPriceUnit = context.getResources().getString(
						R.string.string_price_start_unit_1);
				break;
			case 2:
				startPriceUnit = context.getResources().getString(
						R.string.string_price_start_unit_2);
				break;
			case 3:
				startPriceUnit = context.getResources().getString(
						R.string.string_price_start_unit_3);
				break;
			case 4:
				startPriceUnit = context.getResources().getString(
						R.string.string_price_start_unit_4);
				break;
			// Unmapped unit codes fall back to the _0 start string here, not the _1 fallback that
			// getPriceUnitText uses.
			default:
				startPriceUnit = context.getResources().getString(
						R.string.string_price_start_unit_0);
				break;
			}
		}
		return startPriceUnit;
	}

	public int getUnit_sign() {
		return Unit_sign;
	}

	public void setUnit_sign(int unit_sign) {
		Unit_sign = unit_sign;
	}

	public String getOrder_Id() {
		return Order_Id;
	}

	public void setOrder_Id(String order_Id) {
		Order_Id = order_Id;
	}

	public String getService_Id() {
		return Service_Id;
	}

	public void setService_Id(String service_Id) {
		Service_Id = service_Id;
	}

	public int getService_Type() {
		return Service_Type;
	}

	public void setService_Type(int service_Type) {
		Service_Type = service_Type;
	}

	public String getClassify_Id() {
		return Classify_Id;
	}

	public void setClassify_Id(String classify_Id) {
		Classify_Id = classify_Id;
	}

	public String getClassify_Name() {
		return Classify_Name;
	}

	public void setClassify_Name(String classify_Name) {
		Classify_Name = classify_Name;
	}

	public String getBuy_User_Id() {
		return Buy_User_Id;
	}

	public void setBuy_User_Id(String buy_User_Id) {
		Buy_User_Id = buy_User_Id;
	}

	public String getBuy_User_Icon() {
		return Buy_User_Icon;
	}

	public void setBuy_User_Icon(String buy_User_Icon) {
		Buy_User_Icon = buy_User_Icon;
	}

	public String getBuy_Nick_Name() {
		return Buy_Nick_Name;
	}

	public void setBuy_Nick_Name(String buy_Nick_Name) {
		Buy_Nick_Name = buy_Nick_Name;
	}

	public String getSale_User_Id() {
		return Sale_User_Id;
	}

	public void setSale_User_Id(String sale_User_Id) {
		Sale_User_Id = sale_User_Id;
	}

	public String getSale_User_Icon() {
		return Sale_User_Icon;
	}

	public void setSale_User_Icon(String sale_User_Icon) {
		Sale_User_Icon = sale_User_Icon;
	}

	public String getSale_Nick_Name() {
		return Sale_Nick_Name;
	}

	public void setSale_Nick_Name(String sale_Nick_Name) {
		Sale_Nick_Name = sale_Nick_Name;
	}

	public Double getPrice_Offline() {
		return Price_Offline;
	}

	public void setPrice_Offline(Double price_Offline) {
		Price_Offline = price_Offline;
	}

	public Double getStart_Offline() {
		return Start_Offline;
	}

	public void setStart_Offline(Double start_Offline) {
		Start_Offline = start_Offline;
	}

	public Double getPrice_Speech() {
		return Price_Speech;
	}

	public void setPrice_Speech(Double price_Speech) {
		Price_Speech = price_Speech;
	}

	public Double getStart_Speech() {
		return Start_Speech;
	}

	public void setStart_Speech(Double start_Speech) {
		Start_Speech = start_Speech;
	}

	public Double getPrice_Info() {
		return Price_Info;
	}

	public void setPrice_Info(Double price_Info) {
		Price_Info = price_Info;
	}

	public String getQuantity() {
		return Quantity;
	}

	public void setQuantity(String quantity) {
		Quantity = quantity;
	}

	public Double getOrder_Total() {
		return Order_Total;
	}

	public void setOrder_Total(Double order_Total) {
		Order_Total = order_Total;
	}

	public int getIs_Update_Sign() {
		return Is_Update_Sign;
	}

	public void setIs_Update_Sign(int is_Update_Sign) {
		Is_Update_Sign = is_Update_Sign;
	}

	public Double getUpdate_Order_Total() {
		return Update_Order_Total;
	}

	public void setUpdate_Order_Total(Double update_Order_Total) {
		Update_Order_Total = update_Order_Total;
	}

	public String getOrder_Pre_Time() {
		return Order_Pre_Time;
	}

	public void setOrder_Pre_Time(String order_Pre_Time) {
		Order_Pre_Time = order_Pre_Time;
	}

	public String getOrder_Complete_Time() {
		return Order_Complete_Time;
	}

	public void setOrder_Complete_Time(String order_Complete_Time) {
		Order_Complete_Time = order_Complete_Time;
	}

	public int getOrder_State() {
		return Order_State;
	}

	public void setOrder_State(int order_State) {
		Order_State = order_State;
	}

	public Double getLongitude() {
		return Longitude;
	}

	public void setLongitude(Double longitude) {
		Longitude = longitude;
	}

	public Double getLatitude() {
		return Latitude;
	}

	public void setLatitude(Double latitude) {
		Latitude = latitude;
	}

	public String getAddress_Detail() {
		return Address_Detail;
	}

	public void setAddress_Detail(String address_Detail) {
		Address_Detail = address_Detail;
	}

	public String getLink_Preson() {
		return Link_Preson;
	}

	public void setLink_Preson(String link_Preson) {
		Link_Preson = link_Preson;
	}

	public String getLink_Phone() {
		return Link_Phone;
	}

	public void setLink_Phone(String link_Phone) {
		Link_Phone = link_Phone;
	}

	public String getLeave_Msg() {
		return Leave_Msg;
	}

	public void setLeave_Msg(String leave_Msg) {
		Leave_Msg = leave_Msg;
	}

	public int getRemind_sign() {
		return Remind_sign;
	}

	public void setRemind_sign(int remind_sign) {
		Remind_sign = remind_sign;
	}

	public int getRefund_sign() {
		return Refund_sign;
	}

	public void setRefund_sign(int refund_sign) {
		Refund_sign = refund_sign;
	}

	public int getApprise_ident() {
		return Apprise_ident;
	}

	public void setApprise_ident(int apprise_ident) {
		Apprise_ident = apprise_ident;
	}

	public int getSaller_Apprise_ident() {
		return Saller_Apprise_ident;
	}

	public void setSaller_Apprise_ident(int saller_Apprise_ident) {
		Saller_Apprise_ident = saller_Apprise_ident;
	}

	public int getWorking_state() {
		return Working_state;
	}

	public void setWorking_state(int working_state) {
		Working_state = working_state;
	}

	public String getOrder_Confirm_Time() {
		return Order_Confirm_Time;
	}

	public void setOrder_Confirm_Time(String order_Confirm_Time) {
		Order_Confirm_Time = order_Confirm_Time;
	}

	public int getDuration() {
		return Duration;
	}

	public void setDuration(int duration) {
		Duration = duration;
	}

	public String getMobile_Phone() {
		return Mobile_Phone;
	}

	public void setMobile_Phone(String mobile_Phone) {
		Mobile_Phone = mobile_Phone;
	}

	public boolean isSelected() {
		return isSelected;
	}

	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

	/**
	 * Returns an int rather than a boolean: 0 until setTimeConfirmed has been called, and 1
	 * afterwards.
	 */
	public int isTimeConfirmed() {
		return isTimeConfirmed;
	}

	/**
	 * Takes no argument and only ever writes 1. No method in this class sets the flag back to 0.
	 */
	public void setTimeConfirmed() {
		this.isTimeConfirmed = 1;
	}

	public int isServiceStarted() {
		return isServiceStarted;
	}

	/**
	 * Like setTimeConfirmed, this only raises the flag to 1 and cannot clear it.
	 */
	public void setServiceStarted() {
		this.isServiceStarted = 1;
	}

	public String getOrder_Create_Time() {
		return Order_Create_Time;
	}

	public void setOrder_Create_Time(String order_Create_Time) {
		Order_Create_Time = order_Create_Time;
	}

	public int getBuyer_VIP_Sign() {
		return Buyer_VIP_Sign;
	}

	public void setBuyer_VIP_Sign(int buyer_VIP_Sign) {
		Buyer_VIP_Sign = buyer_VIP_Sign;
	}

	public int getSale_VIP_Sign() {
		return Sale_VIP_Sign;
	}

	public void setSale_VIP_Sign(int sale_VIP_Sign) {
		Sale_VIP_Sign = sale_VIP_Sign;
	}
}
