/*
 * Keeps at most one loading dialog on screen, held in a static field. Starting a dialog always
 * dismisses the previous one first, setMessage either updates the shown dialog or opens a new one,
 * and stopProgressDialog dismisses the dialog and clears the field.
 */
package cn.elvivan.businesstime.common.utils;

import android.app.Activity;
import android.content.Context;

import cn.elvivan.businesstime.common.widgets.CustomProgressDialog;

/**
 * 全局唯一的加载中对话框
 */
public class LoadingProgressDialog {

	/**
	 * Holds the only dialog; it is null whenever nothing has been started or after a stop.
	 */
	private static CustomProgressDialog progressDialog = null;

	public static void startProgressDialog(String msg, Context context) {
		startProgressDialog(msg, context, true);
	}

	/**
	 * @param backBtnClick 返回键能否关闭对话框
	 */
	public static void startProgressDialog(String msg, Context context, boolean backBtnClick) {
		// Dismisses any earlier dialog first, so two dialogs never stack.
		stopProgressDialog();
		// Showing a dialog for a finishing Activity would fail, so it returns with no dialog and
		// the field left null.
		if (context instanceof Activity && ((Activity) context).isFinishing()) {
			return;
		}
		progressDialog = CustomProgressDialog.createDialog(context, backBtnClick);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();
		progressDialog.setMessage(msg);
	}

	public static void setMessage(String msg) {
		if (progressDialog != null) {
			progressDialog.setMessage(msg);
		}
	}

	/**
	 * 对话框已显示时只改文字，否则新开一个
	 */
	public static void setMessage(String msg, Context context, boolean backBtnClick) {
		// A dialog closed by the back key is still non-null but no longer showing, so in that case
		// a new one is started.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.setMessage(msg);
		} else {
			startProgressDialog(msg, context, backBtnClick);
		}
	}

	public static void stopProgressDialog() {
		if (progressDialog != null) {
			try {
				// dismiss can throw when the dialog's window is already gone; the error is logged
				// and the field is still cleared.
				progressDialog.dismiss();
			} catch (Exception e) {
				LogUtils.printStackTrace(e);
			}
			progressDialog = null;
		}
	}
}
