/*
 * Shows the service-management guide layout as an EffectDialog, and leaves the handling of its
 * single button to the caller.
 */
package cn.elvivan.businesstime.common.widgets.dialog;

import android.content.Context;
import android.view.View;

import cn.elvivan.businesstime.R;

/**
 * 第一次进入服务管理时的操作引导，按钮“我知道了”。
 */
public class ServiceManagementGuideDialog extends EffectDialog<ServiceManagementGuideDialog> {

	public ServiceManagementGuideDialog(Context context) {
		super(context, R.layout.dialog_service_management_guide);
	}

	public static ServiceManagementGuideDialog getInstance(Context context) {
		return new ServiceManagementGuideDialog(context);
	}

	public void setButtonClickListener(View.OnClickListener listener) {
		// Looks the button up on each call, and the new listener replaces any earlier one.
		findViewById(R.id.btn_guide_know).setOnClickListener(listener);
	}
}
