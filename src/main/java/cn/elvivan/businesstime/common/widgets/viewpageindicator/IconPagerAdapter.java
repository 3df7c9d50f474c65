package cn.elvivan.businesstime.common.widgets.viewpageindicator;

/**
 * 封装ViewPager的每个页面中要显示的图标的接口
 */
public interface IconPagerAdapter {
	
	/**
	 * 返回（position）位置的图标资源id
	 */
	int getIconResId(int position);

}
