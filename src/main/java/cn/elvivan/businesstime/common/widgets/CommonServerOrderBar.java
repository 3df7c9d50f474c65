/*
 * Horizontal sort bar with three tappable regions (sales, price, credit), each toggling between an
 * ascending and a descending code. A tap in onClick resets every arrow icon to the default image
 * and marks the tapped one with the selected image. It then flips currentSelected within that
 * region's pair and hands the code to setSelectStatus. setSelectStatus is the one place that
 * derives the highlighted text and arrow state from the code and reports it to the registered
 * listener.
 */
package cn.elvivan.businesstime.common.widgets;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.common.utils.LogUtils;

/**
 * @Description:服务中心
 */
public class CommonServerOrderBar extends FrameLayout implements View.OnClickListener {
	/**
	 * Codes come in pairs per region: the even value is ascending and the next odd value is
	 * descending. setSelectStatus and the listener both receive these numbers.
	 */
	public final int SALES_ASC = 0;
	public final int SALES_DESC = 1;
	public final int PRICE_ASC = 2;
	public final int PRICE_DESC = 3;
	public final int CREDIT_ASC = 4;
	public final int CREDIT_DESC = 5;
	/**
	 * Starts at SALES_ASC, so the bar opens with sales highlighted. The constructor applies this
	 * before any listener can be registered, so no callback fires for the initial state.
	 */
	private int currentSelected = 0;
	private String TAG = CommonServerOrderBar.class.getSimpleName();
	private RelativeLayout rl_sales,rl_price,rl_credit;
	public View view;
	private TextView tv_sales,tv_credit,tv_price;
	private ImageView iv_sales,iv_price,iv_credit;
	private Drawable defaultDrawable;
	private Drawable selectDrawable;
	private OnCommonServerOrderBarClickListener onCommonServerOrderBarClickListener;
	public CommonServerOrderBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CommonServerOrderBar(Context context, AttributeSet attrs, int defStyle) {	    
		super(context, attrs, defStyle);
		view = LayoutInflater.from(context).inflate(R.layout.common_server_order_bar, this);
		view.setBackgroundColor(getResources().getColor(R.color.common_light_grey));
		
		rl_sales = (RelativeLayout)view.findViewById(R.id.rl_sales);
		rl_price = (RelativeLayout) view.findViewById(R.id.rl_price);
		rl_credit = (RelativeLayout)view.findViewById(R.id.rl_credit);
		
		tv_sales = (TextView)view.findViewById(R.id.tv_sales);
		tv_credit = (TextView)view.findViewById(R.id.tv_credit);
		tv_price = (TextView)view.findViewById(R.id.tv_price);
		
		iv_sales = (ImageView)view.findViewById(R.id.iv_sales);
		iv_price = (ImageView)view.findViewById(R.id.iv_price);
		iv_credit = (ImageView)view.findViewById(R.id.iv_credit);
		defaultDrawable = getResources().getDrawable(R.drawable.server_order_sanjiao);
		selectDrawable = getResources().getDrawable(R.drawable.search_select);
		if(defaultDrawable != null){
			iv_price.setImageDrawable(defaultDrawable);
			iv_credit.setImageDrawable(defaultDrawable);
		}
		rl_sales.setOnClickListener(this);
		rl_price.setOnClickListener(this);
		rl_credit.setOnClickListener(this);
		setSelectStatus(currentSelected);
	}
	
	public interface OnCommonServerOrderBarClickListener{
		public void getIndex(int index);
	}
	
	public void setOnCommonServerOrderBarClickListener(
			OnCommonServerOrderBarClickListener onCommonServerOrderBarClickListener) {
		this.onCommonServerOrderBarClickListener = onCommonServerOrderBarClickListener;
	}

	@Override
	public void onClick(View v) {
		// All three icons go back to the default image first, so afterwards only the tapped region
		// shows the selected image.
		iv_sales.setImageDrawable(defaultDrawable);
		iv_price.setImageDrawable(defaultDrawable);
		iv_credit.setImageDrawable(defaultDrawable);
		switch (v.getId()) {
			case R.id.rl_sales:
				iv_sales.setImageDrawable(selectDrawable);
				// Tapping the active region while it is ascending flips it to descending; any
				// other state, including coming from another region, starts at ascending. Example:
				// from 0, a sales tap gives 1 and a second tap gives 0; from 3, a sales tap gives
				// 0.
				currentSelected = currentSelected == SALES_ASC ? SALES_DESC : SALES_ASC;
				break;
			case R.id.rl_price:
				iv_price.setImageDrawable(selectDrawable);
				currentSelected = currentSelected == PRICE_ASC ? PRICE_DESC : PRICE_ASC;
				break;
				
			case R.id.rl_credit:
				iv_credit.setImageDrawable(selectDrawable);
				currentSelected = currentSelected == CREDIT_ASC ? CREDIT_DESC : CREDIT_ASC;
				break;

			default:
				break;
		}
		setSelectStatus(currentSelected);
	}
	
	private void setSelectStatus(int code) {
		// Text is highlighted for either direction of its region. The arrow's selected state is
		// true only for the ascending code, so the arrow drawable's state shows the direction.
		LogUtils.i(TAG, "code:"+code);
		tv_sales.setSelected(code == SALES_ASC || code == SALES_DESC);
		tv_price.setSelected(code == PRICE_ASC || code == PRICE_DESC);
		tv_credit.setSelected(code == CREDIT_ASC || code == CREDIT_DESC);
		
		iv_sales.setSelected(code == SALES_ASC);
		iv_price.setSelected(code == PRICE_ASC);
		iv_credit.setSelected(code == CREDIT_ASC);
		// Runs after every click, including repeated taps on the same region, with the new code
		// between 0 and 5.
		if(onCommonServerOrderBarClickListener != null){
			onCommonServerOrderBarClickListener.getIndex(code);
		}
		
	}
	
	@Override
	public void setBackgroundColor(int color) {
		super.setBackgroundColor(color);
	}

}
