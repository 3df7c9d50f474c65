/*
 * Returns the name of the fixed ImageStyle constant E_200w_200h, which never varies.
 */
package cn.elvivan.businesstime.mall.main.entity;

import cn.elvivan.businesstime.common.enums.ImageStyle;

public class ImageUtilsController {

	
	public static String getImageType() {
		ImageStyle imageType = ImageStyle.E_200w_200h;
		
		return imageType.getName();
	}

	
}
