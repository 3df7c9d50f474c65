/*
 * Provides a centred loading dialog built through the static createDialog factory. The factory
 * stores each new dialog in a static field, and setMessage, the Back-key handling and dismiss all
 * act through that field, so only the most recently created dialog is tracked. Dismissing a dialog
 * clears the field, after which setMessage returns null.
 */
package cn.elvivan.businesstime.common.widgets;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import cn.elvivan.businesstime.R;

public class CustomProgressDialog extends Dialog {

    /**
     * Shared by all instances; each createDialog call overwrites it and dismiss clears it.
     */
    private static CustomProgressDialog customProgressDialog = null;
    private boolean backBtnClick;

	/**
	 * The attrs and defStyle arguments are not passed on to Dialog, so the default theme is used.
	 */
	public CustomProgressDialog(Context context, AttributeSet attrs,int defStyle) {
		super(context);
	}

	public CustomProgressDialog(Context context, AttributeSet attrs) {
		super(context);
	}

	public CustomProgressDialog(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * Applies the custom style and layout and centres the window; backBtnClick decides whether
	 * Back closes the dialog.
	 */
	public static CustomProgressDialog createDialog(Context context, boolean backBtnClick){
        customProgressDialog = new CustomProgressDialog(context, R.style.CustomProgressDialog);
        customProgressDialog.setContentView(R.layout.common_custom_progress_dialog);
        customProgressDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
        customProgressDialog.backBtnClick = backBtnClick;
        return customProgressDialog;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

        if (customProgressDialog == null){
            return;
        }
    }

    @Override 
	public boolean dispatchKeyEvent(KeyEvent event) { 
			// The flag is read from the tracked static dialog, not from this one. If it is true,
			// Back dismisses this dialog and the event still goes to super. If it is false,
			// returning true consumes Back so the dialog stays open. With no tracked dialog, Back
			// goes straight to super.
			switch(event.getKeyCode()) { 
			case KeyEvent.KEYCODE_BACK: 
				if(customProgressDialog != null){
					if (customProgressDialog.backBtnClick) {
						this.dismiss();
					} else {
						return true;
					}
				}
				break; 
		} 
		return super.dispatchKeyEvent(event); 
	} 
    /**
     * Returns the tracked dialog for chaining, which is not necessarily this one. A null message
     * hides the text view with GONE instead of showing empty text.
     */
    public CustomProgressDialog setMessage(String strMessage){
        if (customProgressDialog != null){
            TextView tvMsg = (TextView)customProgressDialog.findViewById(R.id.id_tv_loadingmsg);
            if (null!=tvMsg&&null!=strMessage){
            	tvMsg.setVisibility(View.VISIBLE);	
                tvMsg.setText(strMessage);
            }else{
            	if(null!=tvMsg){
            		tvMsg.setVisibility(View.GONE);
            	}
            }
        }
        return customProgressDialog;
    }
    
    @Override
    public void dismiss() {
    	// Clearing the static field first means later setMessage calls and Back presses no longer
    	// act on this dialog.
    	if (customProgressDialog != null){
            customProgressDialog = null;
        }
    	super.dismiss();
    }
    public  DialogInterface.OnKeyListener onKeyListener = new DialogInterface.OnKeyListener() {
        public boolean onKey(DialogInterface dialog, int keyCode,KeyEvent event) {
            // Dismisses only on the key-down of Back; returning false leaves the event unconsumed.
            if(keyCode == KeyEvent.KEYCODE_BACK&& event.getAction()== KeyEvent.ACTION_DOWN){ 
                dismiss();
            }
            return false;
        } 
    }; 
}
