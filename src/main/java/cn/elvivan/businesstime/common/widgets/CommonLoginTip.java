/*
 * Placeholder view for a logged-out state. It inflates a layout with a login button and an image,
 * and the button starts LoginActivity using the context the view was built with.
 */
package cn.elvivan.businesstime.common.widgets;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.mine.LoginActivity;

/**
 * 
 * @description :未登录提示界面
 */

public class CommonLoginTip extends FrameLayout {
	private Button btn_login;
	View view;
	private ImageView iv_not_login_tip_image;
	public CommonLoginTip(Context context) {
		this(context,null);
	}
	public CommonLoginTip(final Context context, AttributeSet attrs) {
		this(context,attrs,0);
	}
	public CommonLoginTip(final Context context, AttributeSet attrs,int defStyleAttr) {
		super(context, attrs,defStyleAttr);
		view=LayoutInflater.from(context).inflate(
					R.layout.view_common_login_tip, this);
		btn_login=(Button)view.findViewById(R.id.mine_not_login_btn);
		iv_not_login_tip_image = (ImageView) view.findViewById(R.id.iv_not_login_tip_image);
		btn_login.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent registIntent = new Intent(context,
						LoginActivity.class);
				context.startActivity(registIntent);
			}
		});
		
	}
	
	/**
	 * Takes View.VISIBLE, View.INVISIBLE or View.GONE and affects only the image, not the button.
	 */
	public void setVisibilityImage(int value){
		iv_not_login_tip_image.setVisibility(value);
	}
	
	/**
	 * Calling setOnClickListener on this button replaces the login-starting handler set in the
	 * constructor.
	 */
	public Button getLoginButton(){
		return btn_login;
	}

	/**
	 * Returns the result of inflate with this as parent, which is this FrameLayout itself.
	 */
	public View getView() {
		return view;
	}

}
