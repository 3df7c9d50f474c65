package cn.elvivan.businesstime.preview;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.nineoldandroids.view.ViewHelper;

/**
 * Depth effect: a page leaving to the left slides out normally; a page to the right stays in
 * place, fading and shrinking to 75% as it moves away.
 */
public class DepthPageTransformer implements ViewPager.PageTransformer {
    private static final float MIN_SCALE = 0.75f;

    @Override
    public void transformPage(View view, float position) {
        if (position < -1 || position > 1) {
            ViewHelper.setAlpha(view, 0);
        } else if (position <= 0) {
            ViewHelper.setAlpha(view, 1);
            ViewHelper.setTranslationX(view, 0);
            ViewHelper.setScaleX(view, 1);
            ViewHelper.setScaleY(view, 1);
        } else {
            ViewHelper.setAlpha(view, 1 - position);
            ViewHelper.setTranslationX(view, view.getWidth() * -position);
            float scale = MIN_SCALE + (1 - MIN_SCALE) * (1 - position);
            ViewHelper.setScaleX(view, scale);
            ViewHelper.setScaleY(view, scale);
        }
    }
}
