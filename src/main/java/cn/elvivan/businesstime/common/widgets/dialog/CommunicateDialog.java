/*
 * Full-screen dialog offering phone-call, online and cancel actions from a panel pinned to the
 * bottom edge. getInstance hands out one cached dialog, and detaching from the window clears that
 * cache. The chained setters store listeners, an entry effect and a duration; the show listener
 * applies the effect each time the dialog appears. The cancel row and taps on the backdrop dismiss
 * it.
 */
package cn.elvivan.businesstime.common.widgets.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.common.utils.LogUtils;
import cn.elvivan.businesstime.common.widgets.dialog.effects.BaseEffects;

public class CommunicateDialog extends Dialog implements DialogInterface {

	private View mDialogView;
	private RelativeLayout mMainLayoutView;
	private LinearLayout mLinearLayoutView;
	private TextView tv_communicate_phonecall;
	private TextView tv_communicate_online;
	private TextView tv_communicate_cancel;
	private Effectstype type = null;

	/**
	 * -1 means no duration was set, so the animator keeps its own default.
	 */
	private int mDuration = -1;

	/**
	 * Last orientation seen by getInstance, shared by all callers; it starts at 1, and a reset
	 * while no instance exists changes nothing.
	 */
	private static int mOrientation;

	private boolean isCancelable = true;

	private Context mHostContext;

	/**
	 * volatile so the double-checked locking in getInstance hands other threads a fully
	 * constructed dialog.
	 */
	private static volatile CommunicateDialog instance;

	static {
		mOrientation = 1;
	}

	public CommunicateDialog(Context context, int theme) {
		super(context, theme);
		mHostContext = context;

		init(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WindowManager.LayoutParams p = getWindow().getAttributes();
		// Stretching the window over the whole screen lets mMainLayoutView receive taps outside
		// the panel.
		p.height = ViewGroup.LayoutParams.MATCH_PARENT;
		p.width = ViewGroup.LayoutParams.MATCH_PARENT;
		getWindow().setAttributes(p);

	}

	/**
	 * Returns a dialog instance
	 * (if we change the orientation the old dialog will be removed and will be
	 * returned a new one)
	 * 
	 * @param context
	 * @return BaseDialog
	 */
	public static CommunicateDialog getInstance(Context context) {
		int ort = context.getResources().getConfiguration().orientation;

		// When the orientation or the context differs from the last one seen, the cached dialog is
		// dropped so a new one is built with the current context.
		if (mOrientation != ort || (instance != null && instance.mHostContext != context)) {
			mOrientation = ort;
			instance = null;
		}

		if (instance == null) {
			synchronized (CommunicateDialog.class) {
				// Checked again under the lock so two threads that both saw null do not each build
				// a dialog.
				if (instance == null) {
					instance = new CommunicateDialog(context,
							R.style.dialog_untran);
				}
			}

		}

		// The same object is returned on later calls, so listeners, effect and duration set
		// earlier stay in force until the dialog is rebuilt.
		return instance;
	}

	private void init(final Context context) {
		mDialogView = View.inflate(context, R.layout.dialog_communicate_layout,
				null);

		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Pins the panel to the bottom edge, full width, with a height that wraps its rows.
		rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

		mMainLayoutView = (RelativeLayout) mDialogView
				.findViewById(R.id.main_rl);

		mLinearLayoutView = (LinearLayout) mDialogView
				.findViewById(R.id.parentPanel);

		mLinearLayoutView.setLayoutParams(rlp);

		tv_communicate_phonecall = (TextView) mDialogView
				.findViewById(R.id.tv_communicate_phonecall);
		tv_communicate_online = (TextView) mDialogView
				.findViewById(R.id.tv_communicate_online);
		tv_communicate_cancel = (TextView) mDialogView
				.findViewById(R.id.tv_communicate_cancel);

		setContentView(mDialogView);

		setOnShowListener(new OnShowListener() {

			@Override
			public void onShow(DialogInterface dialogInterface) {
				mLinearLayoutView.setVisibility(View.VISIBLE);

				// With no effect chosen through withEffect, Slidetop is used and stored, so later
				// shows reuse it.
				if (type == null) {
					type = Effectstype.Slidetop;
				}

				start(type);
			}
		});

		mMainLayoutView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// isCancelable keeps its initial true value in this class, so a backdrop tap
				// always closes the dialog.
				if (isCancelable) {
					dismiss();
				}
			}
		});

		tv_communicate_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	public CommunicateDialog setPhoneCallClick(View.OnClickListener click) {
		// The supplied listener replaces any earlier one and does not dismiss the dialog by
		// itself.
		tv_communicate_phonecall.setOnClickListener(click);
		return this;
	}

	public CommunicateDialog setOnlineClick(View.OnClickListener click) {
		tv_communicate_online.setOnClickListener(click);
		return this;
	}

	/**
	 * Set the duration
	 * 
	 * @param duration
	 * @return Dialog Builder
	 */
	public CommunicateDialog withDuration(int duration) {
		this.mDuration = duration;
		return this;
	}

	/**
	 * Set the Dialog effect
	 * 
	 * @param type
	 *            Slidetop
	 * @return Dialog Builder
	 */
	public CommunicateDialog withEffect(Effectstype type) {
		this.type = type;
		return this;

	}

	@Override
	public void show() {
		// Exceptions from super.show(), as when the host activity is not running, are logged and
		// swallowed, so the dialog simply does not appear.
		try {
			super.show();
		} catch (Exception e) {
			LogUtils.e("CommunicateDialog", "该activity没有正在运行，不显示",e);
		}
	}

	private void start(Effectstype type) {
		BaseEffects animator = type.getAnimator();

		if (mDuration != -1) {
			// The absolute value is used, so withDuration(-300) runs for 300; only exactly -1
			// leaves the default.
			animator.setDuration(Math.abs(mDuration));
		}
		animator.start(mMainLayoutView);
	}

	@Override
	public void dismiss() {
		super.dismiss();
	}

	@Override
	public void onDetachedFromWindow() {
		// Clearing the cache here makes the next getInstance build a new dialog once this one
		// leaves the window.
		instance = null;
		super.onDetachedFromWindow();
	}

}
