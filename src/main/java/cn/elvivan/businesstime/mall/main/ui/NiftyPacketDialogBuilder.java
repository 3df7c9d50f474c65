package cn.elvivan.businesstime.mall.main.ui;

import android.content.Context;

import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.common.widgets.dialog.NiftyDialogBuilder;

/**
 * 商城用的两段内容对话框（withMessage 与 withMessageTwo）。
 */
public class NiftyPacketDialogBuilder extends NiftyDialogBuilder {

	private static NiftyPacketDialogBuilder instance;

	public NiftyPacketDialogBuilder(Context context, int theme) {
		super(context, theme);
		withRound(true);
	}

	public static NiftyPacketDialogBuilder getInstance(Context context) {
		if (instance == null || instance.mContext != context) {
			instance = new NiftyPacketDialogBuilder(context, R.style.dialog_untran);
		}
		return instance;
	}
}
