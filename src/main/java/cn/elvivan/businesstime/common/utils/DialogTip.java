/*
 * Shows a one-button tip dialog. A custom layout is inflated, its message and button text are
 * filled in, and it is placed into the NiftyDialogBuilder obtained for the context before show is
 * called.
 */
package cn.elvivan.businesstime.common.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.common.widgets.dialog.Effectstype;
import cn.elvivan.businesstime.common.widgets.dialog.NiftyDialogBuilder;

public class DialogTip {
    /** 显示单按钮提示框  */
    public static void showConflictTip(Context context, final String tipContent, final String btnText) {
    	final NiftyDialogBuilder tipDialog = NiftyDialogBuilder.getInstance(context);
    	final RelativeLayout dialogLayout = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.dialog_custom_one_btn, null);
    	((TextView) ViewHolder.get(dialogLayout, R.id.dialog_tip)).setText(tipContent);
		((TextView) ViewHolder.get(dialogLayout, R.id.ok_btn)).setText(btnText);
		// Null title and message leave only the custom layout visible. Outside touches do not
		// close the dialog, while the button's listener dismisses it.
		tipDialog.withTitle(null)
                .withMessage(null)
                .withRound(true)
                .withDuration(200)
                .withEffect(Effectstype.Fadein)
                .isCancelableOnTouchOutside(false);
		
		((TextView) ViewHolder.get(dialogLayout, R.id.ok_btn)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tipDialog.dismiss();
			}
		});
		tipDialog.setCustomView(dialogLayout,context);
		tipDialog.show();
    }
    
}
