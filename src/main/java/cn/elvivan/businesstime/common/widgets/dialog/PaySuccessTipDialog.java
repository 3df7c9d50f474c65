/*
 * Wraps the pay-result layout in an EffectDialog. getInstance builds a new dialog on each call,
 * and the caller fills the texts and click handlers.
 */
package cn.elvivan.businesstime.common.widgets.dialog;

import android.content.Context;

import cn.elvivan.businesstime.R;

/**
 * 支付结果提示：图标、标题（tv_alertTitle）、副标题（tv_secondTitle）、查看订单（tv_order）和返回首页（tv_message），
 * 文字和点击事件由调用者通过 getRootView 设置。
 */
public class PaySuccessTipDialog extends EffectDialog<PaySuccessTipDialog> {

	public PaySuccessTipDialog(Context context) {
		super(context, R.layout.dialog_pay_success_tip);
	}

	public static PaySuccessTipDialog getInstance(Context context) {
		return new PaySuccessTipDialog(context);
	}
}
