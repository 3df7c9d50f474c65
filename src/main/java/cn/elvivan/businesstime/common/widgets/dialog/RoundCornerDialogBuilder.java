/*
 * Rounds the panel corners at construction. getInstance returns a new instance on each call rather
 * than the parent's cached one.
 */
package cn.elvivan.businesstime.common.widgets.dialog;

import android.content.Context;

import cn.elvivan.businesstime.R;

/**
 * 圆角面板的对话框，可带输入框（withEditTextHint）和勾选框（withCheckTip）。
 */
public class RoundCornerDialogBuilder extends NiftyDialogBuilder {

	public RoundCornerDialogBuilder(Context context, int theme) {
		super(context, theme);
		withRound(true);
	}

	public static RoundCornerDialogBuilder getInstance(Context context) {
		return new RoundCornerDialogBuilder(context, R.style.dialog_untran);
	}
}
