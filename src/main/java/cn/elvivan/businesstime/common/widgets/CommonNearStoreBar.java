/*
 * Header bar that inflates a layout with an address area and a search area, styles the address
 * text from XML attributes, and lets callers attach click handlers to each area and set the
 * address text. Colour and size come from the CommonNearbySearchBar styleable and fall back to the
 * white title colour and 12sp.
 */
package cn.elvivan.businesstime.common.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.elvivan.businesstime.R;

/**
 * 首页的头信息，城市、搜索
 */

public class CommonNearStoreBar extends LinearLayout {

	private String hintText="";
	private int hintTextColor;
	private float hintTextSize;
	private boolean isSearch=false;
	private String addressContent="";
	private LinearLayout ll_nearby_title_address;
	private TextView tv_nearby_title_address;
	private LinearLayout ll_nearby_search;
	
	View view;
	public CommonNearStoreBar(Context context) {
		this(context, null);
	}

	public CommonNearStoreBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CommonNearStoreBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Index 0 is read as a string, 1 as a colour, 2 as a dimension and 3 as a boolean.
		TypedArray ta = context.obtainStyledAttributes(attrs,
				R.styleable.CommonNearbySearchBar);
		hintText = ta
				.getString(0);
		hintTextColor = ta.getColor(1,
				getResources().getColor(R.color.title_bar_white));
		// When the attribute is absent, the size defaults to 12sp.
		hintTextSize = ta
				.getDimension(2, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
						getResources().getDisplayMetrics()));
		isSearch = ta.getBoolean(3,false);
		ta.recycle();
		view = LayoutInflater.from(context).inflate(R.layout.view_common_near_store_bar, this);
		ll_nearby_title_address = (LinearLayout)view.findViewById(R.id.ll_nearby_title_address);
		tv_nearby_title_address = (TextView) view.findViewById(R.id.tv_nearby_title_address);
		ll_nearby_search = (LinearLayout)view.findViewById(R.id.ll_nearby_search);
		
		// addressContent is still empty at this point, so the label starts blank until
		// setAddressContent is called.
		tv_nearby_title_address.setText(addressContent);
		tv_nearby_title_address.setTextColor(hintTextColor);
		// getDimension already returned pixels, so COMPLEX_UNIT_PX applies the size without a
		// second sp scaling; the 12sp default on a 2.0 scaled density gives 24px.
		tv_nearby_title_address.setTextSize(TypedValue.COMPLEX_UNIT_PX, hintTextSize);

	}

	/**
	 * Each setter replaces any earlier handler on its area.
	 */
	public void setAddressClickListener(OnClickListener k) {
		this.ll_nearby_title_address.setOnClickListener(k);
	}
	public void setSearchClickListener(OnClickListener m) {
		this.ll_nearby_search.setOnClickListener(m);
	}
	public void setBackgroundColor(int color){
		super.setBackgroundColor(color);
	}
	public void setAddressContent(String addressC){
		tv_nearby_title_address.setText(addressC);
	}

}
