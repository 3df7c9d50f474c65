/*
 * Declares page indicators to be listeners for a ViewPager's page changes.
 */
package cn.elvivan.businesstime.common.widgets;

import android.support.v4.view.ViewPager;

public interface PageIndicator extends ViewPager.OnPageChangeListener {
}
