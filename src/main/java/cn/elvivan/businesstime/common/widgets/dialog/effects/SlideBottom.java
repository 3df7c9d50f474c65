/*
 * Moves the panel up from 300 px below its place while it fades in. The fade lasts half again as
 * long as the slide, so a 300 slide pairs with a 450 fade.
 */
package cn.elvivan.businesstime.common.widgets.dialog.effects;

import android.view.View;

import com.nineoldandroids.animation.ObjectAnimator;

public class SlideBottom extends BaseEffects {

	@Override
	protected void setupAnimation(View view) {
		getAnimatorSet().playTogether(
				ObjectAnimator.ofFloat(view, "translationY", 300, 0).setDuration(mDuration),
				ObjectAnimator.ofFloat(view, "alpha", 0, 1).setDuration(mDuration * 3 / 2));
	}
}
