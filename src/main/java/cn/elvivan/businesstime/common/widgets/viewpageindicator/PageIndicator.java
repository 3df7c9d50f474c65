/*
 * Marks a page indicator as a listener for its pager's page changes.
 */
package cn.elvivan.businesstime.common.widgets.viewpageindicator;

import android.support.v4.view.ViewPager;

public interface PageIndicator extends ViewPager.OnPageChangeListener {
}
