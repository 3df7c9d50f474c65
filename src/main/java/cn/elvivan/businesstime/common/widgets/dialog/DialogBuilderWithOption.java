/*
 * Full-screen dialog whose centred panel holds an optional title, message, free-text field,
 * single-choice option list and up to two buttons, all set through chained setters. getInstance
 * hands out one cached instance, and onDetachedFromWindow clears the cache. The show listener
 * plays the chosen entry effect, and getUserOption reads back the typed text or else the
 * highlighted option. dismiss hides both buttons again, so each reuse must re-add the buttons it
 * needs.
 */
package cn.elvivan.businesstime.common.widgets.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.common.utils.LogUtils;
import cn.elvivan.businesstime.common.utils.Utils;
import cn.elvivan.businesstime.common.utils.ViewHolder;
import cn.elvivan.businesstime.common.widgets.ExpandListView;
import cn.elvivan.businesstime.common.widgets.dialog.effects.BaseEffects;

public class DialogBuilderWithOption extends Dialog implements DialogInterface {

	private View mDialogView;
	private RelativeLayout mMainLayoutView;
	private LinearLayout mLinearLayoutView;
	private TextView mTitle;
	private ExpandListView mOptions;
	private TextView mMessage;
	private EditText mEditText;
	private DialogOptionAdapter adapter;

	private Button mButton1;
	private View mButtonSeperator;
	private Button mButton2;
	private View mDivider;
	private final String defTextColor = "#FFFFFFFF";
	private final String defDividerColor = "#11000000";
	private final String defMsgColor = "#FFFFFFFF";

	/**
	 * Entry effect; if left null it becomes Slidetop on the first show.
	 */
	private Effectstype type = null;

	/**
	 * -1 marks that no duration was set, and start then keeps the animator's own duration.
	 */
	private int mDuration = -1;

	/**
	 * Orientation last seen by getInstance, shared by all callers; starting at 1 matters only once
	 * an instance exists, since resetting an empty cache changes nothing.
	 */
	private static int mOrientation;

	/**
	 * Decides whether a tap on the backdrop dismisses; changed only through
	 * isCancelableOnTouchOutside.
	 */
	private boolean isCancelable = true;

	/**
	 * volatile so the double-checked locking in getInstance hands other threads a fully
	 * constructed dialog.
	 */
	private static volatile DialogBuilderWithOption instance;

	static {
		mOrientation = 1;
	}

	public DialogBuilderWithOption(Context context, int theme) {
		super(context, theme);

		init(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Making the window fill the screen lets mMainLayoutView receive taps outside the panel.
		WindowManager.LayoutParams p = getWindow().getAttributes();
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
	public static DialogBuilderWithOption getInstance(Context context) {
		int ort = context.getResources().getConfiguration().orientation;

		// A change in orientation or of context discards the cached dialog so the next one
		// inflates with the current context.
		if (mOrientation != ort || (instance != null && instance.mContext != context)) {
			mOrientation = ort;
			instance = null;
		}

		if (instance == null) {
			synchronized (DialogBuilderWithOption.class) {
				// Checked again under the lock so two threads that both saw null do not each build
				// a dialog.
				if (instance == null) {
					instance = new DialogBuilderWithOption(context,
							R.style.dialog_untran);
				}
			}

		}

		// The same object comes back on later calls, so title, message, options, listeners and
		// effect from earlier setup stay until overwritten or the dialog is rebuilt.
		return instance;
	}

	/**
	 * Declared here but assigned in init during construction, so getInstance can already compare
	 * it; it also serves the input method lookup and the option adapter.
	 */
	private Context mContext;

	private void init(Context context) {
		mContext = context;
		mDialogView = View.inflate(context, R.layout.dialog_layout, null);

		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The panel is centred both ways, unlike the bottom-aligned communicate dialog.
		rlp.addRule(RelativeLayout.CENTER_IN_PARENT);

		mMainLayoutView = (RelativeLayout) mDialogView
				.findViewById(R.id.main_rl);

		mLinearLayoutView = (LinearLayout) mDialogView
				.findViewById(R.id.parentPanel);

		mLinearLayoutView.setLayoutParams(rlp);

		mTitle = (TextView) mDialogView
				.findViewById(R.id.dialog_1);
		mOptions = (ExpandListView) mDialogView
				.findViewById(R.id.dialog_options);
		mMessage = (TextView) mDialogView
				.findViewById(R.id.dialog_3);
		mEditText = (EditText) mDialogView
				.findViewById(R.id.dialog_et);
		mDivider = mDialogView.findViewById(R.id.dialog_divider);
		mButton1 = (Button) mDialogView.findViewById(R.id.dialog_bt_1);
		mButtonSeperator = mDialogView
				.findViewById(R.id.buttons_seperator);
		mButton2 = (Button) mDialogView.findViewById(R.id.dialog_bt_2);

		setContentView(mDialogView);
		// 文本框获得焦点或被点击时，弹出输入法
		mEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					InputMethodManager imm = (InputMethodManager) mContext
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					// SHOW_FORCED keeps the keyboard up until it is explicitly closed.
					imm.showSoftInput(mEditText, InputMethodManager.SHOW_FORCED);
				}
			}
		});
		mEditText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A click on a field that already has focus fires no focus change, so the keyboard
				// is requested here as well.
				InputMethodManager imm = (InputMethodManager) mContext
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(mEditText, InputMethodManager.SHOW_FORCED);
			}
		});
		setOnShowListener(new OnShowListener() {

			@Override
			public void onShow(DialogInterface dialogInterface) {
				mLinearLayoutView.setVisibility(View.VISIBLE);

				if (type == null) {
					type = Effectstype.Slidetop;
				}

				start(type);
			}
		});

		mMainLayoutView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// When isCancelable is false the backdrop tap is ignored; the Dialog's own
				// outside-touch cancel is set separately in isCancelableOnTouchOutside.
				if (isCancelable) {
					dismiss();
				}
			}
		});
	}

	/**
	 * Set the title text of the dialog
	 * 
	 * @param title
	 * @return Dialog Builder
	 */
	public DialogBuilderWithOption withTitle(CharSequence title) {
		// A null title hides the view; an empty string still leaves it visible.
		toggleView(mTitle, title);
		mTitle.setText(title);
		return this;
	}

	/**
	 * Set the title color of the dialog
	 * 
	 * @param colorInt
	 * @return Dialog Builder
	 */
	public DialogBuilderWithOption withTitleColor(int colorInt) {
		mTitle.setTextColor(colorInt);
		return this;
	}


	/**
	 * Set the message text of the dialog
	 * 
	 * @param msg
	 * @return Dialog Builder
	 */
	public DialogBuilderWithOption withMessage(CharSequence msg) {
		toggleView(mMessage, msg);
		mMessage.setText(msg);
		return this;
	}


	/**
	 * Set the duration
	 * 
	 * @param duration
	 * @return Dialog Builder
	 */
	public DialogBuilderWithOption withDuration(int duration) {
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
	public DialogBuilderWithOption withEffect(Effectstype type) {
		this.type = type;
		return this;

	}


	/**
	 * @param text
	 * @return Dialog Builder
	 */
	public DialogBuilderWithOption withButton1Text(CharSequence text) {
		// Setting text is what makes a button visible; dismiss hides it again, so this must be
		// called on every reuse.
		mButton1.setVisibility(View.VISIBLE);
		mButton1.setText(text);
		return this;
	}

	/**
	 * @param text
	 * @return Dialog Builder
	 */
	public DialogBuilderWithOption withButton2Text(CharSequence text) {
		mButton2.setVisibility(View.VISIBLE);
		mButton2.setText(text);
		return this;
	}

	/**
	 * Set the click listener of button 1
	 * 
	 * @param click
	 * @return Dailog Builder
	 */
	public DialogBuilderWithOption setButton1Click(View.OnClickListener click) {
		mButton1.setOnClickListener(click);
		return this;
	}

	/**
	 * Set the click listener of button 2
	 * 
	 * @param click
	 * @return Dailog Builder
	 */
	public DialogBuilderWithOption setButton2Click(View.OnClickListener click) {
		mButton2.setOnClickListener(click);
		return this;
	}

	/**
	 * @param options
	 * @return Dialog Builder
	 */
	public DialogBuilderWithOption withOptions(String[] options) {
		if (options != null) {
			// A new adapter replaces any earlier one and preselects the first option; a null array
			// leaves the earlier adapter and its selection in place.
			adapter = new DialogOptionAdapter(mContext, options);
			adapter.setSelectedPosition(0);
			mOptions.setAdapter(adapter);
			mOptions.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					// arg2 is the tapped row position, and redrawing moves the highlight to it.
					adapter.setSelectedPosition(arg2);
					adapter.notifyDataSetChanged();

				}
			});
		}
		return this;
	}

	/**
	 * get user option
	 * 
	 * @return String userOption
	 */
	public String getUserOption() {
		// Typed text takes priority over the list: non-empty field text is returned, otherwise the
		// selected option, and null when no options were ever set. For example, with the field
		// empty, options {"A","B"} and row 1 tapped, the result is "B".
		if (mEditText != null&&!Utils.isEmpty(mEditText.getText().toString())) {
			return mEditText.getText().toString();
		} else if (adapter != null) {
			return adapter.getSelectedItem();
		}

		return null;
	}

	/**
	 * Set whether the dialog is cancelable on touch outside
	 * 
	 * @param cancelable
	 * @return Dialog Builder
	 */
	public DialogBuilderWithOption isCancelableOnTouchOutside(
			boolean cancelable) {
		this.isCancelable = cancelable;
		// Both paths are set: isCancelable governs the backdrop click listener, and
		// setCanceledOnTouchOutside governs the Dialog's own outside-touch handling.
		this.setCanceledOnTouchOutside(cancelable);
		return this;
	}

	/**
	 * Toggle the visibility of the views
	 * 
	 * @param view
	 * @param obj
	 */
	private void toggleView(View view, Object obj) {
		if (obj == null) {
			view.setVisibility(View.GONE);
		} else {
			view.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void show() {
		// Exceptions from super.show(), as when the host activity is not running, are logged and
		// swallowed, leaving the dialog unshown.
		try {
			super.show();
		} catch (Exception e) {
			LogUtils.e("DialogBuilderWithOption", "该activity没有正在运行，不显示",e);
		}
	}

	private void start(Effectstype type) {
		BaseEffects animator = type.getAnimator();

		if (mDuration != -1) {
			// Negative values are made positive, so withDuration(-500) runs for 500; only exactly
			// -1 keeps the default.
			animator.setDuration(Math.abs(mDuration));
		}
		animator.start(mMainLayoutView);
	}

	@Override
	public void dismiss() {
		super.dismiss();
		// Hiding both buttons on dismiss means a reused instance shows only the buttons given text
		// again before its next show.
		if (mButton1 != null)
			mButton1.setVisibility(View.GONE);
		if (mButton2 != null)
			mButton2.setVisibility(View.GONE);

		
	}

	@Override
	public void onDetachedFromWindow() {
		// Dropping the cached instance makes the next getInstance inflate a fresh dialog.
		instance = null;
		super.onDetachedFromWindow();
	}

	/**
	 * Single-choice adapter over a String array that remembers one selected index, starting at 0,
	 * and highlights that row.
	 */
	private class DialogOptionAdapter extends BaseAdapter {
		private String[] options;
		private Context context;
		private int selectedPosition = 0;

		public DialogOptionAdapter(Context cntxt, String[] list) {
			options = list;
			context = cntxt;
		}

		public int getCount() {
			return options != null ? options.length : 0;
		}

		public String getItem(int position) {
			return options != null ? options[position] : null;
		}

		public String getSelectedItem() {
			// Returns the option at the remembered index, or null only when the array itself is
			// null.
			return options != null ? options[selectedPosition] : null;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// Each call inflates a new row and sets its text and colours, so the highlight always
			// follows the current selectedPosition.
			View view = LayoutInflater.from(context).inflate(
					R.layout.item_dialog_view, parent, false);
			((TextView) ViewHolder.get(view, R.id.tv_item_option_text))
					.setText(getItem(position));
			// The selected row gets a gray background with white text; every other row gets a
			// white background with gray_deep text.
			if (getSelectedPosition() == position) {

				((LinearLayout) ViewHolder.get(view,
						R.id.ll_item_option_parent))
						.setBackgroundColor(context.getResources().getColor(
								R.color.gray));
				((TextView) ViewHolder.get(view, R.id.tv_item_option_text))
						.setTextColor(context.getResources().getColor(
								R.color.white));
			} else {
				((LinearLayout) ViewHolder.get(view,
						R.id.ll_item_option_parent))
						.setBackgroundColor(context.getResources().getColor(
								R.color.white));
				((TextView) ViewHolder.get(view, R.id.tv_item_option_text))
						.setTextColor(context.getResources().getColor(
								R.color.gray_deep));
			}
			return view;
		}

		public int getSelectedPosition() {
			return selectedPosition;
		}

		public void setSelectedPosition(int selectedPosition) {
			// No range check is made here; the callers pass 0 or a tapped row position.
			this.selectedPosition = selectedPosition;
		}

	}

}
