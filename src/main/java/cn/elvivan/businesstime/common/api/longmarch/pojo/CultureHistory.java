/*
 * Serializable record of one culture-background article: id, title, image, content, links,
 * creation time, and read and favourite counts. Only the two counts have setters, so they are the
 * only fields that can change after the object is filled.
 */
package cn.elvivan.businesstime.common.api.longmarch.pojo;

import java.io.Serializable;

/**
 * 文化背景
 */
public class CultureHistory implements Serializable {

	/**
	 * A fixed serial version; changing it makes instances serialized earlier fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;

	private int NewsId;
	private String NewsTitle;
	private String NewsImg;
	private String NewsContent;
	private String NewUrl;
	private String ShareUrl;
	private String CreateTime;
	private int ReadCount;
	private int FavourCount;

	public int getNewsId() {
		return NewsId;
	}

	public String getNewsTitle() {
		return NewsTitle;
	}

	public String getNewsImg() {
		return NewsImg;
	}

	public String getNewsContent() {
		return NewsContent;
	}

	public String getNewUrl() {
		return NewUrl;
	}

	public String getShareUrl() {
		return ShareUrl;
	}

	public String getCreateTime() {
		return CreateTime;
	}

	public int getReadCount() {
		return ReadCount;
	}

	public void setReadCount(int readCount) {
		ReadCount = readCount;
	}

	public int getFavourCount() {
		return FavourCount;
	}

	public void setFavourCount(int favourCount) {
		FavourCount = favourCount;
	}
}
