/*
 * An EffectDialog that shows a message, a receive button and a background image loaded from a URL
 * through Universal Image Loader. Each setter returns the dialog for chaining.
 */
package cn.elvivan.businesstime.common.widgets.dialog;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import cn.elvivan.businesstime.R;

/**
 * 长征到达新站点时领取时间豆，背景为该站点的图片。
 */
public class LongMarchGetRankBeanDialog extends EffectDialog<LongMarchGetRankBeanDialog> {

	public LongMarchGetRankBeanDialog(Context context) {
		super(context, R.layout.dialog_long_march_get_rank_bean);
	}

	public static LongMarchGetRankBeanDialog getInstance(Context context) {
		return new LongMarchGetRankBeanDialog(context);
	}

	public LongMarchGetRankBeanDialog withMessage(CharSequence msg) {
		((TextView) findViewById(R.id.tv_rank_bean_message)).setText(msg);
		return this;
	}

	/**
	 * The button's listener replaces any earlier one, and the dialog does not dismiss itself on a
	 * click.
	 */
	public LongMarchGetRankBeanDialog withReceiveButtonOnClickListener(View.OnClickListener listener) {
		findViewById(R.id.btn_rank_bean_receive).setOnClickListener(listener);
		return this;
	}

	/** 可在任意线程调用，图片在主线程加载 */
	public LongMarchGetRankBeanDialog withBackground(final String url) {
		final ImageView background = (ImageView) findViewById(R.id.iv_rank_bean_background);
		// Posting to the image view runs the load on the main thread. If the view is not attached
		// yet, the runnable waits until it is.
		background.post(new Runnable() {
			@Override
			public void run() {
				// The shared loader instance is used, so it must already be configured.
				ImageLoader.getInstance().displayImage(url, background);
			}
		});
		return this;
	}
}
