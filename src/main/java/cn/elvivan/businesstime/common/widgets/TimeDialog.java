/*
 * Wraps an AlertDialog that is shown as soon as it is built and whose window content is replaced
 * by the given layout. That layout must contain Buttons with ids btn_cancel and btn_confirm;
 * callers attach handlers to them and toggle the dialog with setShowDialog.
 */
package cn.elvivan.businesstime.common.widgets;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import cn.elvivan.businesstime.R;

/**
 * 带取消和确认按钮的对话框
 */

public class TimeDialog {
	private AlertDialog dialog;
	private Button cancel, confirm;
	public TimeDialog(Context context,int resource){
		dialog = new AlertDialog.Builder(context).create();
		//至少保证对话框之外不能取消
		dialog.setCanceledOnTouchOutside(false);
		// show comes before setContentView because AlertDialog installs its own content when first
		// shown, which would replace a layout set earlier.
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(resource);
		initData(window);
	}
	
	private void initData(Window window) {
		cancel = (Button)window.findViewById(R.id.btn_cancel);
		confirm = (Button)window.findViewById(R.id.btn_confirm);
	}

	public void setCancel(View.OnClickListener click){
		// The buttons only run the given listener; closing is left to it, for example through
		// setShowDialog.
		cancel.setOnClickListener(click);
	}
	
	public void setConfirm(View.OnClickListener click){
		 confirm.setOnClickListener(click);
	}

	public  void setShowDialog(){
		if(dialog.isShowing()){
			dialog.dismiss();
		}else {
			dialog.show();
		}
	}

}
