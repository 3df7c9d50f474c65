/*
 * Simpler title bar with a back block on the left, a title text and a real Button on the right.
 * The two-argument constructor reads only the title attribute, inflates
 * widget_common_title_bar_button into this view and caches the children; the one-argument form
 * passes null attributes. By default the back block calls onBackPressed on the context, which must
 * be an Activity, until setOnBackClickListener replaces it. The other setters write directly to
 * the cached views.
 */
package cn.elvivan.businesstime.common.widgets;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.elvivan.businesstime.R;

public class CommonTitleBarButton extends LinearLayout {
	View view;
	RelativeLayout root;
	private String title = "";
	
	/**
	 * Kept so the default back listener can cast it to Activity.
	 */
	private Context mContext;

	private RelativeLayout rl_common_title_bar_left;
	private RelativeLayout rl_common_search_bar_right;
	private ImageView iv_common_search_bar_leftimage;
	private Button iv_common_search_bar_rightbtn;
	private TextView tv_common_title_bar_title_text;

	public CommonTitleBarButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		// With null attributes no value is found, so getString returns null and the check below
		// leaves the layout's title unchanged.
		TypedArray attrsArray = context.obtainStyledAttributes(attrs,R.styleable.CommonTitleBarButton);
		title = attrsArray.getString(R.styleable.CommonTitleBarButton_bar_title_text);
		attrsArray.recycle();
		view = LayoutInflater.from(context).inflate(R.layout.widget_common_title_bar_button, this);
		root = (RelativeLayout) view.findViewById(R.id.rl_common_title_bar_root);

		// 左边模块
		rl_common_title_bar_left = (RelativeLayout) view.findViewById(R.id.rl_common_title_bar_left);
		rl_common_search_bar_right = (RelativeLayout) view.findViewById(R.id.rl_common_search_bar_right);
		
		iv_common_search_bar_leftimage = (ImageView) view.findViewById(R.id.iv_common_search_bar_leftimage);
		iv_common_search_bar_rightbtn = (Button) view.findViewById(R.id.iv_common_search_bar_rightbtn);
		tv_common_title_bar_title_text = (TextView) view.findViewById(R.id.tv_common_title_bar_title_text);
		
		if (title != null) {
			tv_common_title_bar_title_text.setText(title);
		}
		// A tap throws ClassCastException unless mContext is an Activity.
		rl_common_title_bar_left.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				((Activity)mContext).onBackPressed();
			}
		});
		
	}


	public CommonTitleBarButton(Context context) {
		this(context, null);
	}


	/**
	 * Routes the color to the inflated root layout, not to this LinearLayout.
	 */
	@Override
	public void setBackgroundColor(int color) {
		root.setBackgroundColor(color);
	}
	
	public void setOnBackClickListener(View.OnClickListener l){
		rl_common_title_bar_left.setOnClickListener(l);
	}

	public void setTitleText(String title) {
		tv_common_title_bar_title_text.setText(title == null ? "" : title);
	}

	public void setTitleTextColor(int color) {
		tv_common_title_bar_title_text.setTextColor(color);
	}
	
	public void setLeftImageSrc(int resid) {
		iv_common_search_bar_leftimage.setImageDrawable(getResources().getDrawable(resid));
	}

	
	/**
	 * View.setBackground needs API level 16 or later.
	 */
	public void setRightButtomBG(Drawable drawable) {
		iv_common_search_bar_rightbtn.setBackground(drawable);
	}
	
	public void setRightButtonTextColor(int color){
		iv_common_search_bar_rightbtn.setTextColor(color);
	}
	
	/**
	 * View.setOnClickListener makes a view clickable again, so call this after
	 * setOnRightButtonOnClickListener or a false value is undone.
	 */
	public void setRightButtonOnClickable(boolean b){
		iv_common_search_bar_rightbtn.setClickable(b);
	}
	
	public void setOnRightButtonOnClickListener(View.OnClickListener l){
		iv_common_search_bar_rightbtn.setOnClickListener(l);
	}
	
	/**
	 * Unlike setRightButtonOnClickable, this also changes the drawable state, so a state-list
	 * background can show a disabled look.
	 */
	public void setOnEnabled(Boolean bool){
		iv_common_search_bar_rightbtn.setEnabled(bool);
	}
	
	/**
	 * Reports only the clickable flag, not whether the button is enabled.
	 */
	public boolean getRightButtonClickable(){
		return iv_common_search_bar_rightbtn.isClickable();
	}
	
}
