/*
 * Base for full-screen dialogs. The constructor inflates the given layout, which must contain a
 * view with id dialog_panel, and that panel plays an entry animation each time the dialog appears.
 * Taps on the root outside the panel cancel the dialog while it is cancelable. The chained setters
 * store values that the show listener reads, so they take effect on the next show.
 */
package cn.elvivan.businesstime.common.widgets.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.common.utils.LogUtils;
import cn.elvivan.businesstime.common.widgets.dialog.effects.BaseEffects;

/**
 * 铺满屏幕的对话框基类：布局里 id 为 dialog_panel 的面板在显示时播放动画，点到面板以外可关闭。
 * 设置方法返回子类本身，可链式调用。
 */
public abstract class EffectDialog<T extends EffectDialog<T>> extends Dialog {

	private View mRootView;
	private View mPanel;
	/**
	 * null means Fadein is used.
	 */
	private Effectstype type = null;
	/**
	 * -1 keeps the effect's own duration. Any other value is taken as absolute, so -300 means 300.
	 */
	private int mDuration = -1;
	private boolean isCancelable = true;

	protected EffectDialog(Context context, int layoutId) {
		super(context, R.style.dialog_untran);
		mRootView = View.inflate(context, layoutId, null);
		setContentView(mRootView);
		// A clickable panel consumes taps on itself, so only taps around it reach the root's
		// cancel listener.
		mPanel = mRootView.findViewById(R.id.dialog_panel);
		mPanel.setClickable(true);
		mRootView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isCancelable) {
					cancel();
				}
			}
		});
		setOnShowListener(new OnShowListener() {
			@Override
			public void onShow(DialogInterface dialog) {
				// A fresh animator is created on every show.
				BaseEffects animator = (type == null ? Effectstype.Fadein : type).getAnimator();
				if (mDuration != -1) {
					animator.setDuration(Math.abs(mDuration));
				}
				animator.start(mPanel);
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WindowManager.LayoutParams p = getWindow().getAttributes();
		// Filling the screen lets the root view catch taps all around the panel.
		p.height = ViewGroup.LayoutParams.MATCH_PARENT;
		p.width = ViewGroup.LayoutParams.MATCH_PARENT;
		getWindow().setAttributes(p);
	}

	public View getRootView() {
		return mRootView;
	}

	/**
	 * Returning T lets subclass setters chain after these, so each subclass must declare itself as
	 * T.
	 */
	@SuppressWarnings("unchecked")
	public T withEffect(Effectstype type) {
		this.type = type;
		return (T) this;
	}

	@SuppressWarnings("unchecked")
	public T withDuration(int duration) {
		this.mDuration = duration;
		return (T) this;
	}

	@SuppressWarnings("unchecked")
	public T isCancelableOnTouchOutside(boolean cancelable) {
		// Both setters update the flag read by the root's click listener. This one also sets
		// touch-outside cancelling, and the other sets back-key cancelling.
		this.isCancelable = cancelable;
		setCanceledOnTouchOutside(cancelable);
		return (T) this;
	}

	@SuppressWarnings("unchecked")
	public T isCancelable(boolean cancelable) {
		this.isCancelable = cancelable;
		setCancelable(cancelable);
		return (T) this;
	}

	@Override
	public void show() {
		try {
			// Showing on a finished activity throws. The exception is logged and the dialog simply
			// stays hidden.
			super.show();
		} catch (Exception e) {
			LogUtils.e("EffectDialog", "该activity没有正在运行，不显示", e);
		}
	}
}
