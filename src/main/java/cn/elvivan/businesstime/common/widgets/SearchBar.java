/*
 * A search bar holding a back area, a text field with a styled hint, a delete icon and right-hand
 * image and text buttons. The constructor reads hint text, colour and size from CommonSearchBar
 * attributes and inflates the layout into the bar. It then registers the bar itself as click
 * handler for the back area and the delete icon. onClick dispatches on the view id: back calls the
 * host Activity's onBackPressed and delete empties the field. Callers reach the field, the delete
 * icon and the right text button through getters, and can replace the default click handlers.
 */
package cn.elvivan.businesstime.common.widgets;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.common.utils.Utils;

/**
 * 搜索栏
 */
public class SearchBar extends LinearLayout implements View.OnClickListener {
	/**
	 * Kept so onClick can cast it to an Activity for the back action.
	 */
	private Context context;

	private LinearLayout ll_search_text;

	private RelativeLayout rl_search_bar_type;

	private RelativeLayout rl_common_title_bar_left;

	private TextView tv_text_button;

	private ImageView iv_search_left, iv_search_delete, iv_search_right;

	private EditText et_search_serachtext;

	private Drawable drawable;

	private int right_btn_visible = View.INVISIBLE;

	/**
	 * Size in pixels, from getDimension, used for the hint span.
	 */
	private float hintTextSize;

	private int hintTextColor;

	private String hintText = "";

	private boolean isSearch = false;

	private IsFocusClickListener isFocusClickListener;

	public SearchBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		// Attributes are read by index: 1 hint text, 2 hint colour (default search_hint_gray), 3
		// hint size, 4 drawable, 5 search flag, 6 right visibility.
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CommonSearchBar);
		this.drawable = ta.getDrawable(4);
		this.right_btn_visible = ta.getInt(6, View.INVISIBLE);
		this.hintText = ta.getString(1);
		this.hintTextColor = ta.getColor(2,
				getResources().getColor(R.color.search_hint_gray));
		// The fallback 12 is taken as raw pixels, not scaled by density.
		this.hintTextSize = ta.getDimension(3, 12);
		this.isSearch = ta.getBoolean(5, false);
		ta.recycle();

		view = LayoutInflater.from(context).inflate(R.layout.view_search_bar, this);

		rl_common_title_bar_left = (RelativeLayout) view.findViewById(R.id.rl_common_title_bar_left);

		iv_search_left = (ImageView) view.findViewById(R.id.iv_search_left);

		rl_common_title_bar_left.setOnClickListener(this);

		ll_search_text = (LinearLayout) view.findViewById(R.id.ll_search_text);

		// 搜索类型筛选
		rl_search_bar_type = (RelativeLayout) view.findViewById(R.id.rl_search_bar_type);

		et_search_serachtext = (EditText) view.findViewById(R.id.et_search_serachtext);
		// The size is put on a span covering the whole hint, so it changes only the hint and not
		// typed text. With no hint attribute the field keeps its layout's hint.
		if (hintText != null) {
			SpannableString hint = new SpannableString(hintText);
			hint.setSpan(new AbsoluteSizeSpan((int) hintTextSize), 0, hint.length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			et_search_serachtext.setHint(hint);
		}
		et_search_serachtext.setHintTextColor(hintTextColor);

		iv_search_delete = (ImageView) view.findViewById(R.id.iv_search_delete);

		iv_search_delete.setOnClickListener(this);

		iv_search_right = (ImageView) view.findViewById(R.id.iv_search_right);

		tv_text_button = (TextView) view.findViewById(R.id.tv_text_button);
		// The delete icon starts hidden; callers can show it through getSearchDeleteBtn.
		iv_search_delete.setVisibility(View.GONE);
	}

	View view;

	public SearchBar(Context context) {
		this(context, null);
	}

	public SearchBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public void setOnRightImageClickListener(OnClickListener k) {
		iv_search_right.setOnClickListener(k);
	}

	/**
	 * Replacing this listener also drops the default behaviour of clearing the field in onClick.
	 */
	public void setOnDeleteBtnClickListener(OnClickListener k) {
		iv_search_delete.setOnClickListener(k);
	}

	public ImageView getSearchDeleteBtn() {
		return iv_search_delete;
	}

	/*
	 * 搜索文本
	 */
	public void setEditTextChange(String changeText) {
		et_search_serachtext.setText(Utils.replaceNullToEmpty(changeText));
	}

	public EditText getSearchEditText() {
		return et_search_serachtext;
	}

	public void setFocusClickListener(IsFocusClickListener l) {
		isFocusClickListener = l;
	}

	@Override
	public void setBackgroundColor(int color) {
		view.setBackgroundColor(color);
	}

	public TextView getRightTextButton() {
		return tv_text_button;
	}

	public interface IsFocusClickListener {
	}

	/**
	 * Only the back area and the delete icon register this bar as listener, so other ids fall
	 * through the switch.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.rl_common_title_bar_left:
				((Activity) context).onBackPressed();
				break;
			case R.id.iv_search_delete:
				et_search_serachtext.setText("");
				break;
		}

	}

}
