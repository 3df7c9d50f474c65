/*
 * Builds one employee create-or-update request. Setters fill fifteen fields, and
 * setRequestParameters copies them into a map under their own names, adding an entry date and a
 * leave date derived from Status. start runs the inherited getNetData. Adding and updating share
 * this class and are told apart in the request only by IsAdd. handleResult returns the raw JSON.
 */
package cn.elvivan.businesstime.store.thread;

import cn.elvivan.businesstime.common.api.BaseMeiNetworkRequest;
import cn.elvivan.businesstime.common.utils.DateHelper;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SSStaffAddThread extends BaseMeiNetworkRequest {

	private String ShopId;             //商户Id
	private String Ident;              //身份证号
	private BigDecimal Wage;           //工资
	private String EMobilePhone;       //电话号码
	private int IsCashier;             //是否是收银员
	private boolean IsAdd;             //添加员工传true,更新传false
	private int Status; //0是在职，1离职
	private int EID;//	员工ID
	private String EName;//	员工姓名
	private String ENumber;//	员工工号
	private int Sex; //1为男，2为女
	private int PID;
	/**
	 * These two flags are sent as given; nothing here compares the number or phone with earlier
	 * values to set them.
	 */
	private boolean ENumberIsChange;
	private boolean EMobilePhoneIsChange;
	private String PName;//职位名称


	public void setPName(String PName) {
		this.PName = PName;
	}

	public void setShopId(String shopId) {
		ShopId = shopId;
	}

	public void setIsCashier(int isCashier) {
		IsCashier = isCashier;
	}

	/**
	 * Sets IsAdd. Left unset it stays false, which the field's note marks as an update.
	 */
	public void setAdd(boolean add) {
		IsAdd = add;
	}

	public void setEID(int EID) {
		this.EID = EID;
	}

	public void setEName(String EName) {
		this.EName = EName;
	}

	public void setENumber(String ENumber) {
		this.ENumber = ENumber;
	}

	public void setEMobilePhone(String EMobilePhone) {
		this.EMobilePhone = EMobilePhone;
	}

	public void setSex(int sex) {
		Sex = sex;
	}

	public void setIdent(String ident) {
		Ident = ident;
	}

	public void setWage(BigDecimal wage) {
		Wage = wage;
	}

	public void setStatus(int status) {
		Status = status;
	}

	public void setPID(int PID) {
		this.PID = PID;
	}

	public void setENumberIsChange(boolean ENumberIsChange) {
		this.ENumberIsChange = ENumberIsChange;
	}

	public void setEMobilePhoneIsChange(boolean EMobilePhoneIsChange) {
		this.EMobilePhoneIsChange = EMobilePhoneIsChange;
	}

	@Override
	public Map<String, Object> setRequestParameters() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("ShopId",ShopId);
		params.put("IsCashier",IsCashier);
		params.put("IsAdd",IsAdd);
		params.put("EID",EID);//员工id
		params.put("PName",PName);
		params.put("EName",EName);//员工姓名
		params.put("ENumber",ENumber);//员工号
		params.put("EMobilePhone",EMobilePhone);
		params.put("Sex",Sex);
		params.put("Ident",Ident);//身份证号
		params.put("Wage",Wage);
		params.put("Status",Status);
		params.put("PID",PID);//职位ID
		params.put("ENumberIsChange",ENumberIsChange);
		params.put("EMobilePhoneIsChange",EMobilePhoneIsChange);
		// Both dates are always sent. With Status 0, the current date from DateHelper, formatted
		// yyyy-MM-dd, goes in EntryDate and an empty string in LeaveDate. Any other value, such as
		// 1, swaps them. An update that keeps Status at 0 therefore also sends the current date as
		// EntryDate.
		if(Status == 0){
			params.put("EntryDate",DateHelper.getCurrentDate("yyyy-MM-dd"));
			params.put("LeaveDate","");
		}else{
			params.put("EntryDate","");
			params.put("LeaveDate",DateHelper.getCurrentDate("yyyy-MM-dd"));
		}
		return params;
	}

	@Override
	public void setThreadKey() {
		threadKey = "http://203.0.113.28:8044/MeiYe/CreateEmpleyees";
	}

	@Override
	public Object handleResult(JSONObject jsonObj) throws Exception {
		return jsonObj;
	}

	public void start() {
		this.getNetData();
	}
}
