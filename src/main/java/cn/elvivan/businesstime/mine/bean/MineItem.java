/*
 * Holds one row of the "mine" page on top of the shared StoreItem fields, with getMineItem filling
 * every field in one call.
 */
package cn.elvivan.businesstime.mine.bean;

import cn.elvivan.businesstime.common.bean.StoreItem;

/**
 * 我的页面列表项：填充条或带图标、标题、副标题的一行，点击后打开 myCls（即 storeCls）或 url。
 */
public class MineItem extends StoreItem {

	private boolean space;
	private String remark;
	/**
	 * There is no setter for this field, so it can only be set through getMineItem.
	 */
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

	/**
	 * Aliases the inherited store class, so setMyCls and setStoreCls change the same value.
	 */
	public Class<?> getMyCls() {
		return getStoreCls();
	}

	public void setMyCls(Class<?> myCls) {
		setStoreCls(myCls);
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
