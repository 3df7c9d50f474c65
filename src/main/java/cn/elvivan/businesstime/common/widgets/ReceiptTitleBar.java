/*
 * A title bar with a back area, a title and a two-tab switch, all inflated from one layout.
 * Attributes read in the constructor set the title and the visibility of the left and right areas,
 * and tapping either tab swaps which of the two is selected. After each tab tap the new tab index
 * goes to the listener given to setCurClickListener. By default the back area calls the hosting
 * Activity's onBackPressed, so the bar expects an Activity context unless setOnBackClickListener
 * replaces that handler.
 */
package cn.elvivan.businesstime.common.widgets;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.elvivan.businesstime.R;

public class ReceiptTitleBar extends FrameLayout {
	private String title = "";
	View view;
	private TextView tv_left, tv_right, tv_common_title_bar_title;
	private RelativeLayout  rl_common_title_bar_left, rl_common_search_bar_right, root;

	/**
	 * Holds raw View visibility constants taken from attributes, so 0 means VISIBLE, 4 INVISIBLE
	 * and 8 GONE.
	 */
	private int left_btn_visible = 0;
	private int right_btn_visible = 0;
	
	private IReceiptClickListener iClickListener;

	public ReceiptTitleBar(final Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Attributes are read by index within the CommonTitleBar styleable: 5 is the title, and 2
		// and 3 give the left and right visibility, defaulting to 0 (visible).
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CommonTitleBar);
		this.title = ta.getString(5);
		this.left_btn_visible = ta.getInt(2, 0);
		this.right_btn_visible = ta.getInt(3, 0);
		ta.recycle();

		// Inflating with this bar as root attaches the layout to it, so view is the bar itself.
		view = LayoutInflater.from(context).inflate(R.layout.view_receipt_title_bar, this);

		root = (RelativeLayout) view.findViewById(R.id.rl_common_title_bar_root);

		rl_common_title_bar_left = (RelativeLayout) view.findViewById(R.id.rl_common_title_bar_left);
		rl_common_search_bar_right = (RelativeLayout) view.findViewById(R.id.rl_common_search_bar_right);

		rl_common_title_bar_left.setVisibility(left_btn_visible);
		rl_common_search_bar_right.setVisibility(right_btn_visible);

		tv_common_title_bar_title = (TextView) view.findViewById(R.id.tv_common_title_bar_title);
		setTitleText(title);
		
		tv_left = (TextView) view.findViewById(R.id.tv_left);
		tv_right = (TextView) view.findViewById(R.id.tv_right);
		// The left tab starts selected, which matches index 0 in the callback.
		tv_left.setSelected(true);
		tv_right.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Swaps the two tabs' selection: tapping the selected right tab hands selection
				// back to the left one, and tapping the unselected one takes it over.
				boolean judge = tv_right.isSelected();
				tv_right.setSelected(!judge);
				tv_left.setSelected(judge);
				// Reports 1 when the right tab ended up selected and 0 when the left did. A
				// listener must be set before the first tap because it is called without a null
				// check.
				iClickListener.ClickListering(tv_left.isSelected() == false ? 1 : 0);
			}
		});
		tv_left.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				boolean judge = tv_left.isSelected();
				tv_left.setSelected(!judge);
				tv_right.setSelected(judge);
				iClickListener.ClickListering(tv_left.isSelected() == false ? 1 : 0);
			}
		});

		// The default back action casts the context, so it needs an Activity.
		rl_common_title_bar_left.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				((Activity) context).onBackPressed();
			}
		});
	}

	public ReceiptTitleBar(Context context) {
		this(context, null);
	}

	public ReceiptTitleBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public void setOnBackClickListener(OnClickListener l) {
		rl_common_title_bar_left.setOnClickListener(l);
	}

	/**
	 * This and setOnRightImageOnClickListener set the same right container's listener, so
	 * whichever is called last wins.
	 */
	public void setOnRightTextClickListener(OnClickListener l) {
		rl_common_search_bar_right.setOnClickListener(l);
	}

	public void setOnRightImageOnClickListener(OnClickListener l) {
		rl_common_search_bar_right.setOnClickListener(l);
	}

	public void setOnRightImageOnClickable(boolean torf) {
		rl_common_search_bar_right.setEnabled(torf);
	}

	public void setTitleText(String title) {
		tv_common_title_bar_title.setText(title == null ? "" : title);
	}

	public void setTitleTextColor(int color) {
		tv_common_title_bar_title.setTextColor(color);
	}

	public void setTitleTextSize(int size) {
		tv_common_title_bar_title.setTextSize(size);
	}


	@Override
	public void setBackgroundColor(int color) {
		// Colours the inner root layout rather than the frame itself.
		root.setBackgroundColor(color);
	}
	
	public void setCurClickListener(IReceiptClickListener l) {
		iClickListener = l;
	}
	
	/**
	 * Receives 0 for the left tab and 1 for the right tab.
	 */
	public interface IReceiptClickListener {
		public void ClickListering(int position);
	}

}
