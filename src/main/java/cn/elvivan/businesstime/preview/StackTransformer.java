/*
 * Page transformer that cancels the horizontal slide of the current and following pages, so they
 * stay put while earlier pages slide normally.
 */
package cn.elvivan.businesstime.preview;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.nineoldandroids.view.ViewHelper;

public class StackTransformer implements ViewPager.PageTransformer {
    @Override
    public void transformPage(View view, float position) {

        ViewHelper.setTranslationX(view, position < 0 ?
                0f : -view.getWidth() * position);
    }
}
