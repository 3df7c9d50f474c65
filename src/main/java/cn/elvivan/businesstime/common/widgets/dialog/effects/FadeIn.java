/*
 * Fades the panel from transparent to opaque over the duration the effect inherits from its base
 * class.
 */
package cn.elvivan.businesstime.common.widgets.dialog.effects;

import android.view.View;

import com.nineoldandroids.animation.ObjectAnimator;

public class FadeIn extends BaseEffects {

	@Override
	protected void setupAnimation(View view) {
		getAnimatorSet().playTogether(
				ObjectAnimator.ofFloat(view, "alpha", 0, 1).setDuration(mDuration));
	}
}
