/*
 * Carries one member's profile: identity, contact details, verification and account state,
 * payment-password and referral flags, and image keys. getUserPicUrl, getExtentQrCodePath and
 * getIdCardUrl turn a stored key plus an ImageStyle name into a resource URL through
 * OSSClientHelp.getResourceURL. getUserPic and getExtentQrCode return the stored key as is.
 * getNickName, getSex and getMobilePhone map null to an empty string through
 * Utils.replaceNullToEmpty. IDENTITY_STATUS is a class-wide table from IdentityState codes to
 * display labels, filled once by the static block. The old-style aliases at the end keep
 * underscore accessor names working by delegating to the current accessors.
 */
package cn.elvivan.businesstime.common.bean;

import cn.elvivan.businesstime.common.enums.ImageStyle;
import cn.elvivan.businesstime.common.utils.Utils;
import cn.elvivan.imageserver.OSSClientHelp;

import java.util.HashMap;
import java.util.Map;

/**
 *@remark 会员详情
 */
public class SysUser {

	/**
	 * Each instance creates its own helper, exposed through a getter and setter. The URL methods
	 * in this class call getResourceURL on the class, not on this instance.
	 */
	OSSClientHelp ossClientHelp = new OSSClientHelp();

	public SysUser() {
	}

	/**
	 * Passes the empty style, which getUserPicUrl(String) replaces with R_150w_150h_ci.
	 */
	public String getUserPicUrl() {
		return getUserPicUrl("");
	}

	/**
	 * 会员头像，进行一次转换后生成URL路径。
	 * 
	 * @param imageStyle
	 *            会员头像压缩规则，为空时默认扩展操作为R_150w_150h_ci
	 * @return 头像URL
	 */
	public String getUserPicUrl(String imageStyle) {
		String userPicUrl = "";
		// Any style Utils.isEmpty treats as empty selects R_150w_150h_ci; any other style is
		// passed through unchanged. UserPic itself is not checked before the call.
		if (Utils.isEmpty(imageStyle)) {
			userPicUrl = OSSClientHelp.getResourceURL(UserPic, ImageStyle.R_150w_150h_ci.getName());
		} else {
			userPicUrl = OSSClientHelp.getResourceURL(UserPic, imageStyle);
		}
		return userPicUrl;
	}

	public String getExtentQrCodePath() {
		// Always uses the E_400w_400h style, with ExtentQrCode passed without a null or empty
		// check.
		return OSSClientHelp.getResourceURL(ExtentQrCode, ImageStyle.E_400w_400h.getName());
	}

	// 推广二维码地址
	private String	ExtentQrCode;
	
	// 我的邀请码（推广二维码地址解密后的路径）
	private String	ExtentQrCodeUrl;

	public String getExtentQrCode() {
		return ExtentQrCode;
	}

	public void setExtentQrCode(String extentQrCode) {
		ExtentQrCode = extentQrCode;
	}

	public String getExtentQrCodeUrl() {
		return ExtentQrCodeUrl;
	}

	public void setExtentQrCodeUrl(String extentQrCodeUrl) {
		ExtentQrCodeUrl = extentQrCodeUrl;
	}

	public OSSClientHelp getOssClientHelp() {
		return ossClientHelp;
	}

	public void setOssClientHelp(OSSClientHelp ossClientHelp) {
		this.ossClientHelp = ossClientHelp;
	}

	/**
	 * 会员id
	 */
	private String	UserId;

	/**
	 * 从smialogin中获取的属性名称
	 */
	public String	paramsName;

	/**
	 * 会员真实姓名
	 */
	private String	RealName;

	/**
	 * 会员昵称
	 */
	private String	NickName;

	/**
	 * 会员头像
	 */
	private String	UserPic;

	/**
	 * 会员性别
	 */
	private String	Sex;

	/**
	 * 会员联系电话
	 */
	private String	MobilePhone;

	/**
	 * 会员邮箱
	 */
	private String	Email;

	/**
	 * 会员证件号
	 */
	private String	IdCard;

	/**
	 * 会员证件照图片URL
	 */
	private String	IdCardUrl;

	/**
	 * 会员信用等级
	 */
	private int		CreditRating;

	/**
	 * 会员等级
	 */
	private int		LevelId;

	/**
	 * 会员状态，0：正常 1:冻结
	 */
	private int		UserState;

	/**
	 * 会员认证状态，0：未认证，1：审核中，2：未通过，3：已认证
	 */
	private int		IdentityState;
	/**
	 * The four IdentityState codes, 0 to 3, which also serve as the keys of IDENTITY_STATUS.
	 */
	public  static final int WEI_RENG_ZHENG= 0;
	public  static final int SHENG_HE_ZHONG= 1;
	public  static final int WEI_TONG_GUO= 2;
	public  static final int RENG_ZHENG= 3;
	
	/**
	 * A plain HashMap shared by all instances. A code outside 0 to 3 has no entry, so get returns
	 * null for it.
	 */
	public static final Map<Integer,String > IDENTITY_STATUS = new HashMap<>();
	
	// 静态块，初始化
	static{
		IDENTITY_STATUS.put(WEI_RENG_ZHENG, "未认证");
		IDENTITY_STATUS.put(SHENG_HE_ZHONG, "认证中");
		IDENTITY_STATUS.put(WEI_TONG_GUO, "认证失败");
		IDENTITY_STATUS.put(RENG_ZHENG, "已认证");
	}

	/**
	 * 会员的生日
	 */
	private String	Birthday;

	/**
	 * 会员的工作情况 1-在职 2-离职 3-在校学生 4-退休 5-待业 6-自由职业
	 */
	private int		WorkingStatus;
	    
	/**
	 * 用户注册日期
	 */
	private String  RegisterTime;
	
	/**
	 * 是否设置支付密码 0：未设置 1：已设置
	 */
	private int		IsPayPwdSet;

	/**
	 * 是否存在推广人 0：不存在 1：存在
	 */
	private int		IsExistSpreader;

	/**
	 * 官方解绑推广人次数
	 */
	private int		VipSpreadSign;
	
	/**
	 * 是否锁定支付密码，默认为false
	 */
	private boolean IsLockPayPassword=false;
	
	/**
	 *是否开店 0：未开店  1：有门店（服务商）2：有码头（服务大使）3：有门店和码头
	 */
	private int OpenShopSign = 0;
	
	private String SpreadCode ;
	
	/**
	 * Static, so one value is shared by every SysUser object and replaced for all of them by any
	 * call to setInfo.
	 */
	private static OrderAndWalletInfo info;
	
	private int ShowForbidSign;

	public String getUserId() {
		return UserId;
	}

	public void setUserId(String userId) {
		UserId = userId;
	}

	public String getRealName() {
		return RealName;
	}

	public void setRealName(String realName) {
		RealName = realName;
	}

	public String getNickName() {
		// Returns an empty string rather than null when unset. Getters such as getRealName and
		// getEmail have no such mapping and can return null.
		return Utils.replaceNullToEmpty(NickName);
	}

	public void setNickName(String nickName) {
		NickName = nickName;
	}

	public String getSex() {
		
		return Utils.replaceNullToEmpty(Sex);
	}

	public void setSex(String sex) {
		Sex = sex;
	}

	public String getUserPic() {
		return UserPic;
	}

	/**
	 * The only setter for UserPic, and it uses the old underscore name.
	 */
	public void setUser_pic(String userPic) {
		UserPic = userPic;
	}

	public String getMobilePhone() {
		return Utils.replaceNullToEmpty(MobilePhone);
	}

	public void setMobilePhone(String mobilePhone) {
		MobilePhone = mobilePhone;
	}

	public String getEmail() {
		return Email;
	}

	public void setEmail(String email) {
		Email = email;
	}

	public String getIdCard() {
		return IdCard;
	}

	public void setIdCard(String idCard) {
		IdCard = idCard;
	}

	/**
	 * 会员证件照图片URL
	 * 
	 * @return 证件照URL，未设置时为null
	 */
	public String getIdCardUrl() {
		String idCardUrl = null;
		// Returns null, not a URL, when the key is null or empty. Otherwise the key is resolved
		// with E_400w_400h. Example: "" gives null, and a non-empty key gives whatever
		// getResourceURL returns.
		if (IdCardUrl != null) {
			if (IdCardUrl.length() != 0) {
				idCardUrl = OSSClientHelp.getResourceURL(IdCardUrl, ImageStyle.E_400w_400h.getName());
			}
		}
		return idCardUrl;
	}

	public void setIdCardUrl(String idCardUrl) {
		IdCardUrl = idCardUrl;
	}

	public int getCreditRating() {
		return CreditRating;
	}

	public void setCreditRating(int creditRating) {
		CreditRating = creditRating;
	}

	public int getLevelId() {
		return LevelId;
	}

	public void setLevelId(int levelId) {
		LevelId = levelId;
	}

	public int getUserState() {
		return UserState;
	}

	public void setUserState(int userState) {
		UserState = userState;
	}

	public int getIdentityState() {
		return IdentityState;
	}

	public void setIdentityState(int identityState) {
		IdentityState = identityState;
	}

	public String getBirthday() {
		return Birthday;
	}

	public void setBirthday(String birthday) {
		Birthday = birthday;
	}

	public int getWorkingStatus() {
		return WorkingStatus;
	}

	public void setWorkingStatus(int workingStatus) {
		WorkingStatus = workingStatus;
	}

	public int getIsPayPwdSet() {
		return IsPayPwdSet;
	}

	public void setIsPayPwdSet(int isPayPwdSet) {
		IsPayPwdSet = isPayPwdSet;
	}

	public int getIsExistSpreader() {
		return IsExistSpreader;
	}

	public void setIsExistSpreader(int isExistSpreader) {
		IsExistSpreader = isExistSpreader;
	}

	public int getVipSpreadSign() {
		return VipSpreadSign;
	}

	public void setVipSpreadSign(int vipSpreadSign) {
		VipSpreadSign = vipSpreadSign;
	}
	public boolean isIsLockPayPassword() {
		return IsLockPayPassword;
	}

	public void setIsLockPayPassword(boolean isLockPayPassword) {
		IsLockPayPassword = isLockPayPassword;
	}
	public String getSpreadCode() {
		return SpreadCode;
	}

	public void setSpreadCode(String SpreadCode) {
		this.SpreadCode = SpreadCode;
	}
	public int getOpenShopSign() {
		// Starts at 0, the no-shop value in the field comment, until a value is set.
		return OpenShopSign;
	}
	public void setOpenShopSign(int openShopSign) {
		OpenShopSign = openShopSign;
	}
	public String getRegisterTime() {
		return RegisterTime;
	}
	public void setRegisterTime(String registerTime) {
		RegisterTime = registerTime;
	}
	public static OrderAndWalletInfo getInfo() {
		return info;
	}
	public static void setInfo(OrderAndWalletInfo info) {
		SysUser.info = info;
	}
	public int getShowForbidSign() {
		return ShowForbidSign;
	}
	public void setShowForbidSign(int showForbidSign) {
		ShowForbidSign = showForbidSign;
	}

	// 旧接口的字段名
	public String getUid() { return getUserId(); }
	/**
	 * Each alias calls the current getter, so the null-to-empty mapping of getNickName and
	 * getMobilePhone carries over to getNick_name and getMobile_phone.
	 */
	public String getNick_name() { return getNickName(); }
	public String getMobile_phone() { return getMobilePhone(); }
	public String getUser_pic() { return getUserPic(); }
	public int getIdentity_state() { return getIdentityState(); }
	public int getVip_spread_sign() { return getVipSpreadSign(); }
	public int getIs_Pay_Pwd_Set() { return getIsPayPwdSet(); }
	public int getCredit_rating() { return getCreditRating(); }
	/**
	 * Only these two fields have setter aliases. Both forward to the current setters.
	 */
	public void setVip_spread_sign(int vipSpreadSign) { setVipSpreadSign(vipSpreadSign); }
	public void setIs_Pay_Pwd_Set(int isPayPwdSet) { setIsPayPwdSet(isPayPwdSet); }
}
