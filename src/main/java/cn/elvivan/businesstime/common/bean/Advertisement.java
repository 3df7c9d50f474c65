/*
 * An advert's image path, title and link target.
 */
package cn.elvivan.businesstime.common.bean;

import cn.elvivan.imageserver.OSSClientHelp;

/**
 * 广告
 */
public class Advertisement {

	private String ImagePath;
	private String Title;
	private String Url;

	/**
	 * 广告图片的URL
	 */
	public String getImageUrl() {
		// Returns a full resource address built by OSSClientHelp from the stored path, not the
		// path itself.
		return OSSClientHelp.getResourceURL(ImagePath);
	}

	public void setImagePath(String imagePath) {
		ImagePath = imagePath;
	}

	public void setTitle(String title) {
		Title = title;
	}

	public String getUrl() {
		return Url;
	}

	public void setUrl(String url) {
		Url = url;
	}
}
