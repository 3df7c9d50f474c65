/*
 * Sends one member-card request carrying twelve fields set through setters. setRequestParameters
 * copies every field into a map under its own name, start runs the inherited getNetData, and
 * handleResult returns the raw JSON reply. The same request serves each operation listed for
 * Status, since no field is left out or changed based on it.
 */
package cn.elvivan.businesstime.store.thread;

import cn.elvivan.businesstime.common.api.BaseMeiNetworkRequest;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SSVipAddThread extends BaseMeiNetworkRequest {


	private String HUserID;
	private String Number;//会员卡号
	private int VIPInfo;//系统会员id
	private String VipName;//系统会员姓名
	private BigDecimal RechargeMoney;//0表示普通会员
	private BigDecimal VipDiscount;//系统会员折扣
	private BigDecimal PresentedMoney;//赠送金额
	private BigDecimal NewCard;//新开卡费
	private BigDecimal NewCharge;//新充值
	private String Remark;
	private int Status;//操作（1表示“办卡”，2表示“充值”，3表示修改信息）
	private int VID;//vipId

	public void setNumber(String number) {
		Number = number;
	}

	public void setVIPInfo(int VIPInfo) {
		this.VIPInfo = VIPInfo;
	}

	public void setVipName(String vipName) {
		VipName = vipName;
	}

	public void setRechargeMoney(BigDecimal rechargeMoney) {
		RechargeMoney = rechargeMoney;
	}

	public void setVipDiscount(BigDecimal vipDiscount) {
		VipDiscount = vipDiscount;
	}

	public void setPresentedMoney(BigDecimal presentedMoney) {
		PresentedMoney = presentedMoney;
	}

	public void setNewCard(BigDecimal newCard) {
		NewCard = newCard;
	}

	public void setNewCharge(BigDecimal newCharge) {
		NewCharge = newCharge;
	}

	public void setRemark(String remark) {
		Remark = remark;
	}

	public void setStatus(int status) {
		Status = status;
	}

	public void setVID(int VID) {
		this.VID = VID;
	}

	public void setHUserID(String HUserID) {
		this.HUserID = HUserID;
	}

	@Override
	public Map<String, Object> setRequestParameters() {
		// Money fields that were not set go as null, and the int fields VIPInfo, Status and VID go
		// as 0. A caller doing a recharge must therefore set Status to 2 itself.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("HUserID",HUserID);
		params.put("Number",Number);
		params.put("VIPInfo",VIPInfo);
		params.put("VipName",VipName);
		params.put("RechargeMoney",RechargeMoney);
		params.put("VipDiscount",VipDiscount);
		params.put("PresentedMoney",PresentedMoney);
		params.put("NewCard",NewCard);
		params.put("NewCharge",NewCharge);
		params.put("Remark",Remark);
		params.put("Status",Status);
		params.put("VID",VID);
		return params;
	}

	@Override
	public void setThreadKey() {
		// The service address is fixed here, and every operation kind shares it.
		threadKey = "http://203.0.113.28:8044/MeiYe/AddCommission";
	}

	@Override
	public Object handleResult(JSONObject jsonObj) throws Exception {
		return jsonObj;
	}

	public void start() {
		this.getNetData();
	}

}
