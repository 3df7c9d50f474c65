/*
 * Describes one service category in which several properties exist twice: a current field and a
 * deprecated underscore-named one, which covers data filled under either naming. For each such
 * pair, the getter returns the current field and falls back to the deprecated one while the
 * current field is unset. Unset means null for strings, negative for OnlineSign and exactly -1 for
 * OrderIndex. Most of these getters copy the fallback into the current field, so after the first
 * read the current field holds the value and the check passes straight through.
 */
package cn.elvivan.businesstime.common.bean;

/**
 * 服务分类
 */
public class SysClassify {

	/**
	 * 主键ID
	 */
	private String Id;

	/**
	 * 分类名称
	 */
	private String ClassifyName;
	@Deprecated
	private String Classify_Name;
	
	/**
	 * 服务名称，如汽车美容
	 */
	private String Pinyin;

	/**
	 * 服务名称缩写
	 */
	private String ShotPinyin;
	
	/**
	 * 父Id 
	 */
	private String ParentId;
	@Deprecated
	private String Parent_Id;

	/**
	 * 是否在线订单 1-是  0-否
	 */
	private int OnlineSign = -1 ;
	/**
	 * Read by getOnlineSign only while OnlineSign is negative. It defaults to 0, so a record with
	 * neither field set reads as 0 rather than the -1 start value.
	 */
	@Deprecated
	private int Online_Sign ;

	/**
	 * 显示序号
	 */
	private int OrderIndex = -1;
	/**
	 * Read by getOrderIndex on every call while OrderIndex is still exactly -1, which is its
	 * starting value.
	 */
	@Deprecated
	private int Order_Index;

	/**
	 * 状态 1：有效 2：无效
	 */
	private int Sign;

	/**
	 * 图标资源URL
	 */
	private String IconUrl;
	@Deprecated
	private String Icon_Url;

	/**
	 * 选择时的图标资源URL
	 */
	private String SelectIconUrl;
	@Deprecated
	private String Select_Icon_Url;

	/**
	 * 服务数量。归属于该分类的服务总数量。
	 */
	private int ServiceCount;
	
	/**
	 * 图标Icon
	 */
	private int IconId;
	//描述
	private String Desc;
	
	public SysClassify(){
		super();
	}
	/**
	 * small_class is stored as OnlineSign. A negative value here still triggers the fallback in
	 * getOnlineSign, and Online_Sign is 0 after this constructor.
	 */
	public SysClassify(String id, int small_class, String classifyName) {
		Id = id;
		OnlineSign = small_class;
		ClassifyName = classifyName;
	}

	public String getId() {
		return Id;
	}

	public void setId(String id) {
		Id = id;
	}

	public String getClassifyName() {
		// The first read copies the deprecated name in, so later reads skip this branch. If both
		// fields are null, null is returned and the check runs again next time.
		if (ClassifyName == null) {
			ClassifyName = Classify_Name;
		}
		return ClassifyName;
	}

	/**
	 * Alias under the old name that goes through getClassifyName, so the same fallback and
	 * write-back apply.
	 */
	public String getClassify_Name() {
		return getClassifyName();
	}

	public void setClassifyName(String classifyName) {
		ClassifyName = classifyName;
	}

	public String getPinyin() {
		return Pinyin;
	}

	public void setPinyin(String pinyin) {
		Pinyin = pinyin;
	}

	public String getShotPinyin() {
		return ShotPinyin;
	}

	public void setShotPinyin(String shot_Pinyin) {
		ShotPinyin = shot_Pinyin;
	}

	public String getParentId() {
		// Same write-back fallback as getClassifyName: a null ParentId takes Parent_Id on first
		// read.
		if(ParentId == null){
			ParentId = Parent_Id;
		}
		return ParentId;
	}

	public void setParentId(String parent_Id) {
		ParentId = parent_Id;
	}

	public int getOnlineSign() {
		// Any negative value is replaced, not only the -1 start value. Example: after
		// setOnlineSign(-5) with Online_Sign 1, this returns 1 and OnlineSign is then 1.
		if(OnlineSign<0){
			OnlineSign = Online_Sign;
		}
		return OnlineSign;
	}

	public void setOnlineSign(int online_Sign) {
		OnlineSign = online_Sign;
	}

	/**
	 * Unlike getOnlineSign, the fallback here is not written back, so OrderIndex stays -1 until it
	 * is set. Only -1 (unset) falls back: -2 is the picture popup's 取消.
	 */
	public int getOrderIndex() {
		// Example: OrderIndex -1 and Order_Index 7 gives 7 on every call. OrderIndex 0 gives 0 and
		// ignores Order_Index.
		return OrderIndex == -1?Order_Index:OrderIndex;
	}

	public void setOrderIndex(int order_Index) {
		OrderIndex = order_Index;
	}

	public int getSign() {
		return Sign;
	}

	public void setSign(int sign) {
		Sign = sign;
	}

	public String getIconUrl() {
		// A null IconUrl takes Icon_Url on first read and keeps it. getSelectIconUrl does the same
		// with Select_Icon_Url.
		if(IconUrl == null){
			IconUrl = Icon_Url;
		}
		return IconUrl;
	}

	public void setIconUrl(String iconUrl) {
		IconUrl = iconUrl;
	}

	public String getSelectIconUrl() {
		if(SelectIconUrl == null ){
			SelectIconUrl = Select_Icon_Url;
		}
		return SelectIconUrl;
	}

	public void setSelectIconUrl(String selectIconUrl) {
		SelectIconUrl = selectIconUrl;
	}

	public int getServiceCount() {
		return ServiceCount;
	}

	public void setServiceCount(int serviceCount) {
		ServiceCount = serviceCount;
	}
	public int getIconId() {
		return IconId;
	}
	public void setIconId(int icon_id) {
		IconId = icon_id;
	}
	public String getDesc() {
		return Desc;
	}
	public void setDesc(String desc) {
		Desc = desc;
	}
	
}
