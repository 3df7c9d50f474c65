/*
 * Search bar configured from XML attributes; it shows either an editable field or a static hint
 * label, with an optional right image, background and leading hint icon. The constructor reads the
 * styled attributes, then inflates the layout and applies them. The remaining methods only attach
 * click listeners to inner views, set the field text or expose inner views. No state is kept
 * beyond what the constructor applies.
 */
package cn.elvivan.businesstime.common.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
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
 * @Description: 通用搜索栏（店，商品，模板）
 */

public class CommonShopSearchBar extends LinearLayout{
	private Drawable drawable;
	private boolean isSearch = false;
	private int right_btn_visible = View.INVISIBLE;
	private String hintText = "";
	private int hintTextColor;
	private float hintTextSize;
	private Drawable drawableSearchBg;
	private Drawable hintSearchIcon;
	View view;
 	private TextView tv_text_button;
	private LinearLayout ll_common_search_header_serachtext;// value
	private TextView tv_common_title_bar_search_serachtext;// hint
	private EditText et_common_title_bar_search_serachtext;
	private ImageView iv_common_search_bar_deletebtn,// 搜索删除按钮
			iv_common_search_bar_right_img,// 右侧按钮
			iv_search_left;
	private RelativeLayout rl_common_title_bar_left;

	public CommonShopSearchBar(Context context) {
		this(context, null);
	}

	public CommonShopSearchBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	public CommonShopSearchBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		// Attributes are read by position in the CommonSearchBar styleable array, so these indices
		// must match the order of that declaration. A missing attribute falls back to the default
		// argument, or to null for drawables and strings.
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CommonSearchBar);
		drawable = ta.getDrawable(4);
		drawableSearchBg = ta.getDrawable(7);
		hintSearchIcon = ta.getDrawable(0);
		right_btn_visible = ta.getInt(6, View.INVISIBLE);
		hintText = ta.getString(1);
		hintTextColor = ta.getColor(2, getResources().getColor(R.color.common_dark_grey));
		// The default is 12sp converted to pixels with the current display metrics, and
		// getDimension also returns pixels. The size is therefore applied below with
		// COMPLEX_UNIT_PX so it is not scaled a second time.
		hintTextSize = ta.getDimension(3, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
		isSearch = ta.getBoolean(5, false);
		ta.recycle();
		
		view = LayoutInflater.from(context).inflate(R.layout.shop_serach_bar, this);
		tv_text_button = (TextView)view.findViewById(R.id.tv_text_button);
		ll_common_search_header_serachtext = (LinearLayout)view.findViewById(R.id.ll_common_search_header_serachtext);
		tv_common_title_bar_search_serachtext = (TextView)view.findViewById(R.id.tv_common_title_bar_search_serachtext);
		et_common_title_bar_search_serachtext = (EditText)view.findViewById(R.id.et_common_title_bar_search_serachtext);
		// isSearch chooses which of the two views is shown: the EditText when true, the hint
		// TextView otherwise. Both get the same hint, colour and size so they look alike.
		et_common_title_bar_search_serachtext.setVisibility(isSearch ? View.VISIBLE : View.GONE);
		
		et_common_title_bar_search_serachtext.setHint(hintText);
		et_common_title_bar_search_serachtext.setHintTextColor(hintTextColor);
		et_common_title_bar_search_serachtext.setTextSize(TypedValue.COMPLEX_UNIT_PX, hintTextSize);
		
		tv_common_title_bar_search_serachtext.setHint(hintText);
		tv_common_title_bar_search_serachtext.setHintTextColor(hintTextColor);
		tv_common_title_bar_search_serachtext.setTextSize(TypedValue.COMPLEX_UNIT_PX, hintTextSize);
		tv_common_title_bar_search_serachtext.setVisibility(!isSearch ? View.VISIBLE : View.GONE);
		
		iv_common_search_bar_deletebtn = (ImageView)view.findViewById(R.id.iv_common_search_bar_deletebtn);
		iv_common_search_bar_right_img = (ImageView)view.findViewById(R.id.iv_common_search_bar_right_img);
		iv_search_left = (ImageView)view.findViewById(R.id.iv_search_left);
		rl_common_title_bar_left = (RelativeLayout)view.findViewById(R.id.rl_common_title_bar_left);

		// right_btn_visible is used directly as a visibility value, so the attribute must hold
		// View.VISIBLE, INVISIBLE or GONE. The default keeps the image's space but hides it.
		iv_common_search_bar_right_img.setVisibility(right_btn_visible);
		if(drawable != null){
			iv_common_search_bar_right_img.setImageDrawable(drawable);
		}
		if(drawableSearchBg != null){
			ll_common_search_header_serachtext.setBackgroundDrawable(drawableSearchBg);
		}
		if(hintSearchIcon != null){
			// setCompoundDrawables draws with the drawable's own bounds, so the icon is first
			// sized to a square of the common_height_18 dimension, then placed at the left of the
			// hint text.
			int bound  = (int)getResources().getDimension(R.dimen.common_height_18);
			hintSearchIcon.setBounds(0, 0, bound, bound);
			tv_common_title_bar_search_serachtext.setCompoundDrawables(hintSearchIcon, null, null, null);
		}
		
	}

	/**
	 * 设置右边的点击事件
	 */
	public void setOnRightImageClickListener(OnClickListener l) {
		iv_common_search_bar_right_img.setOnClickListener(l);
	}
    
	/**
	 * 设置右边的点击事件
	 */
	public void setOnRightTextClickListener(OnClickListener l) {
		tv_text_button.setOnClickListener(l);
	}
	
	/**
	 * 设置左边的点击事件
	 */
	public void setOnLeftImageViewClickListener(OnClickListener l) {
		rl_common_title_bar_left.setOnClickListener(l);
	}

	
	/**
	 * 设置value为TextView的点击事件
	 */
	public void setOnSerchTextViewOnClickListener(OnClickListener l) {
		// Both the container and the hint text get the listener, so a tap anywhere on the search
		// area triggers it.
		ll_common_search_header_serachtext.setOnClickListener(l);
		tv_common_title_bar_search_serachtext.setOnClickListener(l);
	}

	/**
	 * 设置删除搜索栏的监听事件
	 */
	public void setOnDeleteSearchOnClickListener(OnClickListener l) {
		// This method and setOnDeleteBtnClickListener set the listener of the same view, so
		// whichever is called last wins.
		iv_common_search_bar_deletebtn.setOnClickListener(l);
	}

	/**
	 * 设置删除搜索栏的监听事件
	 */
	public void setOnDeleteBtnClickListener(OnClickListener l) {
		iv_common_search_bar_deletebtn.setOnClickListener(l);
	}

	/**
	 * 设置搜索栏右边按钮的监听事件
	 */
	public void setOnParnetRightImageClickListener(OnClickListener l) {
		// Same target as setOnRightImageClickListener; a later call to either replaces the earlier
		// listener.
		iv_common_search_bar_right_img.setOnClickListener(l);
	}

	/**
	 * 获取清除搜索的图标按钮
	 */
	public ImageView getSearchDeleteBtn() {
		return iv_common_search_bar_deletebtn;
	}

	/**
	 * 设置搜索栏的内容
	 */
	public void setEditTextChange(String changeText) {
		// The text passes through Utils.replaceNullToEmpty before reaching the EditText. It is set
		// even when the EditText is hidden because isSearch was false.
		et_common_title_bar_search_serachtext.setText(Utils.replaceNullToEmpty(changeText));
	}

	public EditText getSearchEditText() {
		return et_common_title_bar_search_serachtext;
	}

	@Override
	public void setBackgroundColor(int color) {
		super.setBackgroundColor(color);
	}
	
	public TextView getRightTextButton(){
		return tv_text_button;
	}
	
	public ImageView getLeftImageView(){
		return iv_search_left;
	}

}
