/*
 * Presets the dialog with a rounded panel, the no-network message and a first button for network
 * settings. getInstance builds a new instance on every call and never uses the parent's cache.
 */
package cn.elvivan.businesstime.common.widgets.dialog;

import android.content.Context;

import cn.elvivan.businesstime.R;

/**
 * 没有网络时的提示对话框，按钮一去系统的网络设置（点击事件由调用者设置）。
 */
public class NoNetworkDialog extends NiftyDialogBuilder {

	public NoNetworkDialog(Context context, int theme) {
		super(context, theme);
		withRound(true);
		withMessage(R.string.network_isnot_available);
		withButton1Text(context.getString(R.string.no_network_setting));
	}

	public static NoNetworkDialog getInstance(Context context) {
		return new NoNetworkDialog(context, R.style.dialog_untran);
	}
}
