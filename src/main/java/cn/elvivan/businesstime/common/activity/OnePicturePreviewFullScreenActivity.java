/*
 * Supplies the image list for the parent full-screen preview: either the single URL from the
 * intent, or the OSS URL of ALL_CITY_IMG when AllCity is 1, which overrides any URL passed in.
 */
package cn.elvivan.businesstime.common.activity;

import cn.elvivan.imageserver.OSSClientHelp;

import java.util.ArrayList;

/**
 * 全屏查看一张图片（不显示序号）
 *
 * 传入 picture_preview_key（图片地址）；AllCity 为 1 时显示长征全程城市图
 */
public class OnePicturePreviewFullScreenActivity extends PicturePreviewFullScreenActivity {

	//长征全程城市图在图片服务器上的 key
	public static final String ALL_CITY_IMG = "longmarch/all_city.jpg";

	@Override
	protected ArrayList<String> getImageList() {
		String url = getIntent().getStringExtra("picture_preview_key");
		if (getIntent().getIntExtra("AllCity", 0) == 1) {
			url = OSSClientHelp.getResourceURL(ALL_CITY_IMG);
		}
		ArrayList<String> imageList = new ArrayList<String>();
		// With no URL the list is empty rather than holding a null.
		if (url != null) {
			imageList.add(url);
		}
		return imageList;
	}
}
