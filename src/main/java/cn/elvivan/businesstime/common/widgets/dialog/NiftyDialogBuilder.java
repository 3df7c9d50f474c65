/*
 * Builds a full-screen dialog whose inner panel holds an optional title, two message lines, an
 * input box, a check box, a custom view and up to two buttons. Every with* setter changes the
 * views at once and returns the same instance for chaining. The views are inflated in the
 * constructor, so setters may run before show. On each show an OnShowListener plays an entry
 * effect on the panel. getInstance reuses the last instance while the context matches, and dismiss
 * hides only the buttons, so settings from one use carry into the next. The root covers the screen
 * and cancels on taps outside the panel when isCancelable allows.
 */
package cn.elvivan.businesstime.common.widgets.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.lang.ref.WeakReference;

import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.common.utils.LogUtils;
import cn.elvivan.businesstime.common.widgets.dialog.effects.BaseEffects;
import cn.elvivan.businesstime.match.utils.Tools;

/**
 * 通用对话框：标题、内容、输入框、勾选框、自定义视图和最多两个按钮，设置方法可链式调用。
 * 同一个界面里重复使用同一个实例。
 */
public class NiftyDialogBuilder extends Dialog implements DialogInterface {

	/**
	 * Full-screen root layout; taps that reach it from outside the panel cancel the dialog when
	 * isCancelable is set.
	 */
	private RelativeLayout mMainLayoutView;
	/**
	 * The panel that effects animate and that background, padding, margins and position apply to.
	 */
	private LinearLayout mLinearLayoutView;
	private TextView mTitle;
	private ImageView mClose;
	private TextView mMessage;
	private TextView mMessageTwo;
	private EditText mEditText;
	private CheckBox mCheckBox;
	private FrameLayout mFrameLayoutCustomView;
	private View mDivider;
	private Button mButton1;
	private View mButtonSeperator;
	private Button mButton2;

	/**
	 * Entry effect; if left null it becomes Slidetop on the first show and keeps that value on
	 * later shows.
	 */
	private Effectstype type = null;
	/**
	 * -1 keeps the effect's own duration; any other value is used as its absolute value, so -300
	 * and 300 both give 300.
	 */
	private int mDuration = -1;
	/**
	 * Read by the root's click handler; isCancelable and isCancelableOnTouchOutside both write it,
	 * so the later call wins.
	 */
	private boolean isCancelable = true;
	private boolean isRound = false;
	/**
	 * Kept so updateBackground can rebuild the drawable in the same color when the rounding
	 * changes.
	 */
	private int mBgColor = Color.WHITE;
	protected Context mContext;

	/**
	 * Static cache of the last instance; because the reference is weak, it does not keep that
	 * dialog or its context reachable once nothing else does.
	 */
	private static WeakReference<NiftyDialogBuilder> sInstanceRef;

	/**
	 * Views are inflated here, so every setter may be called before show.
	 */
	public NiftyDialogBuilder(Context context, int theme) {
		super(context, theme);
		init(context);
	}

	public static NiftyDialogBuilder getInstance(Context context) {
		return getInstance(context, R.style.dialog_untran);
	}

	/**
	 * For the same context the cached instance comes back with whatever its last use set: texts,
	 * check box, input hint, custom view, colors and effect, since dismiss hides only the buttons.
	 * Set every part that is needed each time. A different context, or an instance already
	 * collected, gives a fresh dialog that replaces the cache.
	 */
	public static NiftyDialogBuilder getInstance(Context context, int theme) {
		// 换了界面就重新创建，对话框总是挂在当前界面上
		NiftyDialogBuilder dialog = sInstanceRef == null ? null : sInstanceRef.get();
		if (dialog == null || dialog.mContext != context) {
			dialog = new NiftyDialogBuilder(context, theme);
			sInstanceRef = new WeakReference<NiftyDialogBuilder>(dialog);
		}
		return dialog;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Stretches the window over the whole screen so the root layout receives taps around the
		// panel; the panel's own placement comes from withPosition and withPadding.
		WindowManager.LayoutParams p = getWindow().getAttributes();
		p.height = ViewGroup.LayoutParams.MATCH_PARENT;
		p.width = ViewGroup.LayoutParams.MATCH_PARENT;
		getWindow().setAttributes(p);
	}

	private void init(Context context) {
		// Stored first because the resource-based setters and the dp conversions read it.
		mContext = context;
		View dialogView = View.inflate(context, R.layout.nifty_dialog_layout, null);
		mMainLayoutView = (RelativeLayout) dialogView.findViewById(R.id.nifty_main);
		mLinearLayoutView = (LinearLayout) dialogView.findViewById(R.id.nifty_panel);
		mTitle = (TextView) dialogView.findViewById(R.id.nifty_title);
		mClose = (ImageView) dialogView.findViewById(R.id.nifty_close);
		mMessage = (TextView) dialogView.findViewById(R.id.nifty_message);
		mMessageTwo = (TextView) dialogView.findViewById(R.id.nifty_message_two);
		mEditText = (EditText) dialogView.findViewById(R.id.nifty_edit);
		mCheckBox = (CheckBox) dialogView.findViewById(R.id.nifty_check);
		mFrameLayoutCustomView = (FrameLayout) dialogView.findViewById(R.id.nifty_custom);
		mDivider = dialogView.findViewById(R.id.nifty_divider);
		mButton1 = (Button) dialogView.findViewById(R.id.nifty_button1);
		mButtonSeperator = dialogView.findViewById(R.id.nifty_buttons_seperator);
		mButton2 = (Button) dialogView.findViewById(R.id.nifty_button2);
		setContentView(dialogView);
		// Gives the panel its first background, the default white with square corners.
		updateBackground();

		mClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cancel();
			}
		});
		// Runs on every show: the panel is made visible and the chosen effect plays on it.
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
				// 窗口铺满屏幕，点到面板以外即点到这里
				if (isCancelable) {
					cancel();
				}
			}
		});
		// A clickable panel with no listener consumes its own taps, so they don't fall through to
		// the root and cancel the dialog.
		mLinearLayoutView.setOnClickListener(null);
		mLinearLayoutView.setClickable(true);
	}

	public NiftyDialogBuilder withTitle(CharSequence title) {
		// A null title hides the view; an empty string keeps it shown but blank. The same holds
		// for both message setters.
		toggleView(mTitle, title);
		mTitle.setText(title);
		return this;
	}

	/**
	 * Color.parseColor throws IllegalArgumentException for strings it cannot parse; the same
	 * applies to the other String color setters.
	 */
	public NiftyDialogBuilder withTitleColor(String colorString) {
		return withTitleColor(Color.parseColor(colorString));
	}

	public NiftyDialogBuilder withTitleColor(int color) {
		mTitle.setTextColor(color);
		return this;
	}

	public NiftyDialogBuilder withMessage(int textResId) {
		return withMessage(mContext.getText(textResId));
	}

	public NiftyDialogBuilder withMessage(CharSequence msg) {
		toggleView(mMessage, msg);
		mMessage.setText(msg);
		return this;
	}

	public NiftyDialogBuilder withMessageTwo(CharSequence msg) {
		toggleView(mMessageTwo, msg);
		mMessageTwo.setText(msg);
		return this;
	}

	public NiftyDialogBuilder withMessageColor(String colorString) {
		return withMessageColor(Color.parseColor(colorString));
	}

	/**
	 * One color serves both message lines.
	 */
	public NiftyDialogBuilder withMessageColor(int color) {
		mMessage.setTextColor(color);
		mMessageTwo.setTextColor(color);
		return this;
	}

	/** 输入框的提示文字，null 时不显示输入框 */
	public NiftyDialogBuilder withEditTextHint(CharSequence hint) {
		toggleView(mEditText, hint);
		// Clears text left over from an earlier use of a reused instance.
		mEditText.setText(null);
		mEditText.setHint(hint);
		return this;
	}

	/** 输入框的内容，没有输入时为 null */
	public String getEditTextContent() {
		// The text is trimmed, so input of only spaces also gives null, and " 12 " gives "12".
		String text = mEditText.getText().toString().trim();
		return text.length() == 0 ? null : text;
	}

	/** 勾选框的文字，显示勾选框 */
	public NiftyDialogBuilder withCheckTip(int textResId) {
		mCheckBox.setVisibility(View.VISIBLE);
		// Unchecked on each call so an earlier answer doesn't carry over.
		mCheckBox.setChecked(false);
		mCheckBox.setText(textResId);
		return this;
	}

	public boolean isCheckBoxSelected() {
		return mCheckBox.isChecked();
	}

	public NiftyDialogBuilder withDialogBgColor(String colorString) {
		return withDialogBgColor(Color.parseColor(colorString));
	}

	public NiftyDialogBuilder withDialogBgColor(int color) {
		mBgColor = color;
		updateBackground();
		return this;
	}

	public NiftyDialogBuilder withDivider(boolean visible) {
		// withButton1, withButton2 and their text setters recompute the divider from button
		// visibility, so any later call to them overrides this.
		mDivider.setVisibility(visible ? View.VISIBLE : View.GONE);
		return this;
	}

	public NiftyDialogBuilder withDividerColor(String colorString) {
		return withDividerColor(Color.parseColor(colorString));
	}

	public NiftyDialogBuilder withDividerColor(int color) {
		// The same color goes to the line above the buttons and to the line between them.
		mDivider.setBackgroundColor(color);
		mButtonSeperator.setBackgroundColor(color);
		return this;
	}

	/** 面板是否为圆角 */
	public NiftyDialogBuilder withRound(boolean round) {
		// Rebuilding the background replaces any drawable set through setCustomView with a
		// Drawable.
		isRound = round;
		updateBackground();
		return this;
	}

	/** 面板内是否留边距 */
	public NiftyDialogBuilder withPadding(boolean padding) {
		// Uses 15 dp on all four sides, or none.
		int p = padding ? Tools.dip2px(mContext, 15) : 0;
		mLinearLayoutView.setPadding(p, p, p, p);
		return this;
	}

	/** 面板离屏幕四边的距离（尺寸资源） */
	public NiftyDialogBuilder withPadding(int left, int top, int right, int bottom) {
		// The arguments are dimension resource ids, each turned into pixels by dimen. The cast
		// relies on the panel sitting in the RelativeLayout root.
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mLinearLayoutView.getLayoutParams();
		lp.setMargins(dimen(left), dimen(top), dimen(right), dimen(bottom));
		mLinearLayoutView.setLayoutParams(lp);
		return this;
	}

	/** 面板在屏幕中的位置，取 RelativeLayout 的规则，如 ALIGN_PARENT_TOP */
	public NiftyDialogBuilder withPosition(int verb) {
		// Builds fresh params on each call. Margins are copied over, but rules from earlier calls
		// are dropped, so withPosition(ALIGN_PARENT_BOTTOM) after ALIGN_PARENT_TOP leaves only the
		// bottom rule.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		RelativeLayout.LayoutParams old = (RelativeLayout.LayoutParams) mLinearLayoutView.getLayoutParams();
		lp.setMargins(old.leftMargin, old.topMargin, old.rightMargin, old.bottomMargin);
		lp.addRule(verb);
		mLinearLayoutView.setLayoutParams(lp);
		return this;
	}

	public NiftyDialogBuilder withPosition(int verb, boolean round) {
		return withPosition(verb).withRound(round);
	}

	public NiftyDialogBuilder withCloseImageVisibiliy(int visibility) {
		mClose.setVisibility(visibility);
		return this;
	}

	public NiftyDialogBuilder withDuration(int duration) {
		// Read when the effect starts at show, so it must be set before show to apply.
		this.mDuration = duration;
		return this;
	}

	public NiftyDialogBuilder withEffect(Effectstype type) {
		this.type = type;
		return this;
	}

	public NiftyDialogBuilder withButton1(boolean visible) {
		mButton1.setVisibility(visible ? View.VISIBLE : View.GONE);
		// Divider and separator follow the buttons' visibility.
		updateSeperator();
		return this;
	}

	public NiftyDialogBuilder withButton2(boolean visible) {
		mButton2.setVisibility(visible ? View.VISIBLE : View.GONE);
		updateSeperator();
		return this;
	}

	public NiftyDialogBuilder withButton1Text(CharSequence text) {
		mButton1.setText(text);
		// Setting the text also shows the button.
		return withButton1(true);
	}

	public NiftyDialogBuilder withButton2Text(CharSequence text) {
		mButton2.setText(text);
		return withButton2(true);
	}

	public Button getButton1() {
		return mButton1;
	}

	public NiftyDialogBuilder setButton1Click(View.OnClickListener click) {
		// Only this listener runs on click; the dialog stays open unless the listener dismisses
		// it.
		mButton1.setOnClickListener(click);
		return this;
	}

	public NiftyDialogBuilder setButton2Click(View.OnClickListener click) {
		mButton2.setOnClickListener(click);
		return this;
	}

	public NiftyDialogBuilder setCustomView(int resId, Context context) {
		return setCustomView(View.inflate(context, resId, null), context);
	}

	public NiftyDialogBuilder setCustomView(View view, Context context) {
		// Only one custom view is held at a time, so an earlier one is removed.
		mFrameLayoutCustomView.removeAllViews();
		// A view that already has a parent cannot be added to another, so it is detached first;
		// this lets the same view be reused across shows.
		if (view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		mFrameLayoutCustomView.addView(view);
		mFrameLayoutCustomView.setVisibility(View.VISIBLE);
		return this;
	}

	/** 自定义视图，面板使用给定的背景色 */
	public NiftyDialogBuilder setCustomView(View view, Context context, int bgColor) {
		// The color is applied before the view is added; a later withRound keeps this color.
		withDialogBgColor(bgColor);
		return setCustomView(view, context);
	}

	/** 自定义视图，面板使用给定的背景图 */
	public NiftyDialogBuilder setCustomView(View view, Context context, Drawable background) {
		// This drawable stays until withRound or withDialogBgColor rebuilds the gradient
		// background over it.
		mLinearLayoutView.setBackgroundDrawable(background);
		return setCustomView(view, context);
	}

	public NiftyDialogBuilder isCancelableOnTouchOutside(boolean cancelable) {
		this.isCancelable = cancelable;
		// Also sets Dialog's own outside-touch flag.
		this.setCanceledOnTouchOutside(cancelable);
		return this;
	}

	public NiftyDialogBuilder isCancelable(boolean cancelable) {
		this.isCancelable = cancelable;
		// Also sets Dialog's own cancel flag, which covers the back key.
		this.setCancelable(cancelable);
		return this;
	}

	private void toggleView(View view, Object obj) {
		view.setVisibility(obj == null ? View.GONE : View.VISIBLE);
	}

	private void updateSeperator() {
		// The divider shows when at least one button is visible, and the separator only when both
		// are. With only button 1 visible, the divider shows and the separator hides.
		mDivider.setVisibility(mButton1.getVisibility() == View.VISIBLE
				|| mButton2.getVisibility() == View.VISIBLE ? View.VISIBLE : View.GONE);
		mButtonSeperator.setVisibility(mButton1.getVisibility() == View.VISIBLE
				&& mButton2.getVisibility() == View.VISIBLE ? View.VISIBLE : View.GONE);
	}

	private void updateBackground() {
		// Builds a new drawable on each call; the corner radius is 8 dp when round and 0
		// otherwise.
		GradientDrawable bg = new GradientDrawable();
		bg.setColor(mBgColor);
		bg.setCornerRadius(isRound ? Tools.dip2px(mContext, 8) : 0);
		mLinearLayoutView.setBackgroundDrawable(bg);
	}

	private int dimen(int resId) {
		// Converts a dimension resource id into whole pixels.
		return mContext.getResources().getDimensionPixelSize(resId);
	}

	@Override
	public void show() {
		// Showing from an activity that is no longer running throws; the exception is logged here
		// and the call returns normally without a dialog on screen.
		try {
			super.show();
		} catch (Exception e) {
			LogUtils.e("NiftyDialogBuilder", "该activity没有正在运行，不显示", e);
		}
	}

	private void start(Effectstype type) {
		// The animator comes from the chosen effect type; its duration is overridden only when
		// withDuration set something other than -1.
		BaseEffects animator = type.getAnimator();
		if (mDuration != -1) {
			animator.setDuration(Math.abs(mDuration));
		}
		animator.start(mLinearLayoutView);
	}

	@Override
	public void dismiss() {
		// 只隐藏按钮；输入框、勾选框和自定义视图保留，关闭后还会读取或再次显示
		super.dismiss();
		// The buttons come back on the next use only through withButton1Text, withButton2Text or
		// withButton1 and withButton2 with true.
		mButton1.setVisibility(View.GONE);
		mButton2.setVisibility(View.GONE);
		mButtonSeperator.setVisibility(View.GONE);
	}
}
