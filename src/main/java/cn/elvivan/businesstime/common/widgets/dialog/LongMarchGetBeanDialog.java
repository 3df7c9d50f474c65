/*
 * An EffectDialog on its own layout that shows a bean count and wires a receive button. Both
 * setters return the dialog, so they chain with the inherited ones.
 */
package cn.elvivan.businesstime.common.widgets.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cn.elvivan.businesstime.R;

/**
 * 领取步数兑换的时间豆。
 */
public class LongMarchGetBeanDialog extends EffectDialog<LongMarchGetBeanDialog> {

	public LongMarchGetBeanDialog(Context context) {
		super(context, R.layout.dialog_long_march_get_bean);
	}

	public static LongMarchGetBeanDialog getInstance(Context context) {
		return new LongMarchGetBeanDialog(context);
	}

	/**
	 * The views come from the content set in the constructor, so this works before show. The count
	 * is shown as plain decimal text.
	 */
	public LongMarchGetBeanDialog withReceiveTimeBean(int bean) {
		((TextView) findViewById(R.id.tv_get_bean_count)).setText(String.valueOf(bean));
		return this;
	}

	public LongMarchGetBeanDialog withReceiveButtonOnClickListener(View.OnClickListener listener) {
		findViewById(R.id.btn_get_bean_receive).setOnClickListener(listener);
		return this;
	}
}
