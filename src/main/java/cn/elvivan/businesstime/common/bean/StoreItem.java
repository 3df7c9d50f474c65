/*
 * Describes one function button: icon resource id, label, target class, a splite flag, text colour
 * and a URL. storeCls is an unbounded Class, so any class can be stored. imageid and textColor are
 * plain ints and read 0 until set.
 */
package cn.elvivan.businesstime.common.bean;

/**
 * 功能按钮：文字、图片、跳转界面
 */
public class StoreItem {

	private int imageid;
	private String itemname;
	private Class<?> storeCls;
	private boolean splite;
	private int textColor;
	private String url;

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

	public Class<?> getStoreCls() {
		return storeCls;
	}

	public void setStoreCls(Class<?> storeCls) {
		this.storeCls = storeCls;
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
}
