/*
 * Wraps a platform AlertDialog that is shown in the constructor and then given a custom layout
 * through its window, so the texts and buttons can be reached right after construction. The caller
 * fills the texts, attaches listeners, and switches visibility with setShowDialog.
 */
package cn.elvivan.businesstime.common.widgets.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import cn.elvivan.businesstime.R;

/**
 * 时间豆不够兑换时的提示：标题和三行内容（可带 html 颜色），取消和确认按钮。创建即显示。
 */
public class TimeStoreDialog {
	private AlertDialog dialog;
	private Window window;
	private Button cancel, confirm;

	public TimeStoreDialog(Context context) {
		dialog = new AlertDialog.Builder(context).create();
		// Taps outside do not close it, but the back key still can, because only outside-touch
		// cancelling is turned off.
		dialog.setCanceledOnTouchOutside(false);
		// AlertDialog 显示时才装入自己的内容，所以布局在 show 之后设置
		dialog.show();
		window = dialog.getWindow();
		window.setContentView(R.layout.dialog_time_store);
		cancel = (Button) window.findViewById(R.id.btn_cancel);
		confirm = (Button) window.findViewById(R.id.btn_confirm);
	}

	/**
	 * The title is set as plain text, while the three message lines go through Html.fromHtml so
	 * inline markup such as color tags is rendered.
	 */
	public void setContentText(String title, String message1, String message2, String message3) {
		((TextView) window.findViewById(R.id.tv_time_store_title)).setText(title);
		((TextView) window.findViewById(R.id.tv_time_store_message1)).setText(Html.fromHtml(message1));
		((TextView) window.findViewById(R.id.tv_time_store_message2)).setText(Html.fromHtml(message2));
		((TextView) window.findViewById(R.id.tv_time_store_message3)).setText(Html.fromHtml(message3));
	}

	public void setCancel(View.OnClickListener click) {
		cancel.setOnClickListener(click);
	}

	public void setConfirm(View.OnClickListener click) {
		confirm.setOnClickListener(click);
	}

	/**
	 * 显示中则关闭，否则显示
	 */
	public void setShowDialog() {
		// A dismissed dialog keeps its window content, so showing it again brings back the same
		// texts and listeners.
		if (dialog.isShowing()) {
			dialog.dismiss();
		} else {
			dialog.show();
		}
	}
}
