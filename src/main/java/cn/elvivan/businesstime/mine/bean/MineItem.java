package cn.elvivan.businesstime.mine.bean;

/**
 * 我的页面列表项：填充条或带图标、标题、副标题的一行，点击后打开 myCls 或 url。
 */
public class MineItem {

	private boolean space;
	private int imageid;
	private String itemname;
	private Class<?> myCls;
	private boolean splite;
	private int textColor;
	private String url;
	private String remark;
	private boolean rightArraw;

	/** 获取MineItem */
	public static MineItem getMineItem(boolean isSpace, int imageid, String itemname, Class<?> myCls, boolean splite,
			int textColor, String url, String remark, boolean rightArraw) {
		MineItem mItem = new MineItem();
		mItem.setSpace(isSpace);
		mItem.setImageid(imageid);
		mItem.setItemname(itemname);
		mItem.setMyCls(myCls);
		mItem.setSplite(splite);
		mItem.setTextColor(textColor);
		mItem.setUrl(url);
		mItem.setRemark(remark);
		mItem.rightArraw = rightArraw;
		return mItem;
	}

	public boolean isSpace() {
		return space;
	}

	public void setSpace(boolean space) {
		this.space = space;
	}

	public int getImageid() {
		return imageid;
	}

	public void setImageid(int imageid) {
		this.imageid = imageid;
	}

	public String getItemname() {
		return itemname;
	}

	public void setItemname(String itemname) {
		this.itemname = itemname;
	}

	public Class<?> getMyCls() {
		return myCls;
	}

	public void setMyCls(Class<?> myCls) {
		this.myCls = myCls;
	}

	public boolean isSplite() {
		return splite;
	}

	public void setSplite(boolean splite) {
		this.splite = splite;
	}

	public int getTextColor() {
		return textColor;
	}

	public void setTextColor(int textColor) {
		this.textColor = textColor;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public boolean isRightArraw() {
		return rightArraw;
	}
}
