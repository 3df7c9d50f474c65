/*
 * Wraps an AlertDialog that is shown as soon as it is built and whose window content is then
 * replaced with a layout, the fixed notify layout or one passed in. Callers then reach views
 * inside that layout through the shared window field to set text, attach click handlers or fetch
 * views. Visibility is driven by showDialog, dialogShow and dialogDismiss, and getAlertDialog
 * exposes the underlying dialog for anything the wrapper does not cover.
 */
package cn.elvivan.businesstime.match.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import cn.elvivan.businesstime.R;

public class MatchDialog{
	private AlertDialog dialog;
	
	private Window window;
	
	private Context context;
	
	public MatchDialog(Context context){
		this.context=context;
		dialog=new AlertDialog.Builder(context).create();
		// show() comes before setContentView because the dialog builds its own layout on first
		// show, which would replace content set earlier.
		dialog.show();
		window=dialog.getWindow();
		window.setContentView(R.layout.dialog_notify_layout);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setCancelable(true);
	}

	public MatchDialog(Context context, int layoutId){
		this.context=context;
		dialog=new AlertDialog.Builder(context).create();
		dialog.show();
		window=dialog.getWindow();
		window.setContentView(layoutId);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setCancelable(true);
		// Clearing FLAG_ALT_FOCUSABLE_IM lets editable fields in a custom layout bring up the soft
		// keyboard, which an AlertDialog otherwise blocks.
		dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
	}

	public void setOnDismissListener(DialogInterface.OnDismissListener dismissListener){
		dialog.setOnDismissListener(dismissListener);
	}

	/**
	 * The id must belong to a TextView in the loaded layout; a null html leaves the current text
	 * untouched rather than clearing it.
	 */
	public void setHtmlText(int editviewId,String html){
		TextView editview=(TextView)window.findViewById(editviewId);
		if(html!=null)
			editview.setText(Html.fromHtml(html));
	}
	
	/**
	 * Same rule as setHtmlText: null keeps the existing text, and any other value is shown as
	 * plain text.
	 */
	public void setTextView(int editviewId,String value){
		TextView editview=(TextView)window.findViewById(editviewId);
		if(value!=null)
			editview.setText(value);
	}
	
	/**
	 * 获得TextView的元素
	 * @param textviewId
	 * @return
	 */
	public TextView getTextView(int textviewId){
		return (TextView)window.findViewById(textviewId);
	}
	
	/**
	 * 获得控件类型
	 * @param viewId
	 * @return
	 */
	public View getOnView(int viewId){
		return window.findViewById(viewId);
	}
	
	public void showDialog(){
		if(!dialog.isShowing())
			dialog.show();
	}
	
	/**
	 * Acts as a toggle: a showing dialog is dismissed, a hidden one is shown.
	 */
	public void dialogShow(){
		if(dialog.isShowing())
			dialog.dismiss();
		else
			dialog.show();
	}
	
	public void dialogDismiss(){
		if(dialog.isShowing())
			dialog.dismiss();
	}
	
	/**
	 * An id that is not in the layout is silently ignored; dismiss() fires the dismiss listener
	 * but not the cancel listener.
	 */
	public void setClickDismiss(int btnId){
		TextView button=(TextView)window.findViewById(btnId);
		if(button!=null){
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
		}
	}
	
	/**
	 * 取消时的回调
	 * @param cancel
	 */
	public void setCancalCallback(DialogInterface.OnCancelListener cancel){
		// Runs on back press or on a touch outside, since both are enabled in the constructors; it
		// does not run when dismiss() is called directly.
		dialog.setOnCancelListener(cancel);
	}
	
	/**
	 * 设置点击时的回调
	 * @param id
	 * @param listener
	 */
	public void setOnClick(int id,View.OnClickListener listener){
		View view=window.findViewById(id);
		if(view!=null)
			view.setOnClickListener(listener);
	}
	
	/**
	 * 获得AlertDialog
	 * @return
	 */
	public AlertDialog getAlertDialog(){
		return this.dialog;
	}
}
