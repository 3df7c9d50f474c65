package cn.elvivan.businesstime.common.widgets.dialog.effects;

import android.view.View;

import com.nineoldandroids.animation.AnimatorSet;

import cn.elvivan.businesstime.common.notification.BaseEffect;

/**
 * Animation played on the dialog panel when a dialog shows. Subclasses fill the animator set.
 */
public abstract class BaseEffects extends BaseEffect {

	private AnimatorSet mAnimatorSet = new AnimatorSet();

	protected abstract void setupAnimation(View view);

	public void start(View view) {
		setupAnimation(view);
		mAnimatorSet.start();
	}

	public AnimatorSet getAnimatorSet() {
		return mAnimatorSet;
	}

	public void setDuration(long duration) {
		this.mDuration = duration;
	}
}
