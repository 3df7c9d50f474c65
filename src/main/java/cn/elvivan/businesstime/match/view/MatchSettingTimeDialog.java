package cn.elvivan.businesstime.match.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.view.Window;

import cn.elvivan.businesstime.R;

/**
 * 手机时间不对、步数无法同步时的提示，可去系统设置里改为自动时间。创建即显示。
 */
public class MatchSettingTimeDialog {
	private AlertDialog dialog;

	public MatchSettingTimeDialog(final Context context) {
		dialog = new AlertDialog.Builder(context).create();
		dialog.setCanceledOnTouchOutside(false);
		// AlertDialog 显示时才装入自己的内容，所以布局在 show 之后设置
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(R.layout.dialog_match_setting_time);
		window.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		window.findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				context.startActivity(new Intent(Settings.ACTION_DATE_SETTINGS));
			}
		});
	}

	public void dialogShow() {
		if (!dialog.isShowing()) {
			dialog.show();
		}
	}
}
