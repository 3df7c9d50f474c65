/*
 * Image queued for upload. Besides key and value it carries the image's name and path. All four
 * fields are mutable strings with getters and setters, and each is null until set.
 */
package cn.elvivan.businesstime.common.bean;

/**
 * 待上传图片：key 为原始路径，value 为上传后的对象存储 key
 */
public class UploadImage {

	private String key;
	private String value;
	private String imageName;
	private String imagePath;

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getImageName() {
		return imageName;
	}

	public void setImageName(String imageName) {
		this.imageName = imageName;
	}

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}
}
