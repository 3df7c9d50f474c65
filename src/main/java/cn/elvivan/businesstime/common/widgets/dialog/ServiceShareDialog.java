/*
 * A plain platform Dialog with the default theme and no content of its own.
 */
package cn.elvivan.businesstime.common.widgets.dialog;

import android.app.Dialog;
import android.content.Context;

/**
 * 分享服务的对话框（目前没有界面使用）。
 */
public class ServiceShareDialog extends Dialog {

	public ServiceShareDialog(Context context) {
		super(context);
	}
}
