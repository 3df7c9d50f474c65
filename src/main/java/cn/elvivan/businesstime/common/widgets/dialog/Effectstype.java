/*
 * Names the entry animations a dialog can use, each tied to a BaseEffects subclass that
 * getAnimator instantiates fresh on each call.
 */
package cn.elvivan.businesstime.common.widgets.dialog;

import cn.elvivan.businesstime.common.widgets.dialog.effects.BaseEffects;
import cn.elvivan.businesstime.common.widgets.dialog.effects.FadeIn;
import cn.elvivan.businesstime.common.widgets.dialog.effects.SlideBottom;
import cn.elvivan.businesstime.common.widgets.dialog.effects.SlideTop;

/**
 * 对话框出现时的动画
 */
public enum Effectstype {

	Fadein(FadeIn.class),
	Slidetop(SlideTop.class),
	SlideBottom(SlideBottom.class);

	private Class<? extends BaseEffects> effectsClazz;

	Effectstype(Class<? extends BaseEffects> mclass) {
		effectsClazz = mclass;
	}

	public BaseEffects getAnimator() {
		try {
			// This needs a public no-argument constructor. Any failure is rethrown as an Error,
			// not a checked exception.
			return effectsClazz.newInstance();
		} catch (Exception e) {
			throw new Error("Can not init animatorClazz instance");
		}
	}
}
