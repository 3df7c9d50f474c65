/*
 * Bottom bar whose home, collection, chat and buy rows report codes 0, 1, 2 and 3 to an
 * IBuyClickLister. It also holds phone-state images that setInitView shows, hides or swaps based
 * on a ServiceDetail.
 */
package cn.elvivan.businesstime.common.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.common.bean.ServiceDetail;

/**
 * 底部tab
 */
public class CommonBottomBuyBar extends FrameLayout {

	View view;
	private RelativeLayout rl_home;
	private RelativeLayout rl_collection;
	private ImageView iv_collection;
	private RelativeLayout rl_chat;
	private RelativeLayout rl_buy;
	private ImageView iv_telphone_bg;
	private ImageView iv_telphone;
	private IBuyClickLister ibuyclicklister;

	public CommonBottomBuyBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CommonBottomBuyBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		view = LayoutInflater
				.from(context)
				.inflate(R.layout.activity_common_service_person_bottom, this);
		rl_home = (RelativeLayout) view
				.findViewById(R.id.rl_common_service_person_detail_bottom_bar_home);
		rl_collection = (RelativeLayout) view
				.findViewById(R.id.rl_common_service_person_detail_bottom_bar_collection);
		iv_collection = (ImageView) view
				.findViewById(R.id.iv_common_service_person_detail_bottom_bar_collection);
		rl_chat = (RelativeLayout) view
				.findViewById(R.id.rl_common_service_person_detail_bottom_bar_chat);
		rl_buy = (RelativeLayout) view
				.findViewById(R.id.rl_common_service_person_detail_bottom_bar_buy);
		// Looked up on this frame rather than on view; both are the same tree, because the layout
		// was inflated into this.
		iv_telphone_bg = (ImageView) findViewById(R.id.iv_telphone_bg);
		iv_telphone = (ImageView) findViewById(R.id.iv_telphone);
		rl_home.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Calls the listener with no null check, so setOnClickListener(IBuyClickLister)
				// must run before the first tap.
				ibuyclicklister.ClickListering(0);

			}
		});
		rl_collection.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ibuyclicklister.ClickListering(1);

			}
		});
		rl_chat.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ibuyclicklister.ClickListering(2);
			}
		});
		rl_buy.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ibuyclicklister.ClickListering(3);
			}
		});

	}

	/**
	 * A null detail changes nothing. Online_Sign 0 hides both phone images. Otherwise the images
	 * show, and the background follows Working_state: -1 gives meeting, 1 gives busy, and any
	 * other value gives spare.
	 */
	public void setInitView(ServiceDetail serviceDetail) {
		if (serviceDetail != null) {
			if (serviceDetail.getOnline_Sign() == 0) {
				iv_telphone_bg.setVisibility(View.GONE);
				iv_telphone.setVisibility(View.GONE);
			} else {
				iv_telphone_bg.setVisibility(View.VISIBLE);
				iv_telphone.setVisibility(View.VISIBLE);
				switch (serviceDetail.getWorking_state()) {
				case -1:
					iv_telphone_bg.setImageDrawable(getResources().getDrawable(
							R.drawable.service_person_state_meeting));
					break;
				case 1:
					iv_telphone_bg.setImageDrawable(getResources().getDrawable(
							R.drawable.service_person_state_busy));
					break;
				default:
					iv_telphone_bg.setImageDrawable(getResources().getDrawable(
							R.drawable.service_person_state_spare));
					break;
				}
			}
		}
	}

	/**
	 * Replaces the listener set in the constructor, after which collection taps no longer send
	 * code 1.
	 */
	public void setOnCollectOnClickListener(OnClickListener l) {
		rl_collection.setOnClickListener(l);
	}

	/**
	 * Only toggles the icon's selected state; the row's click handling is unchanged.
	 */
	public void setCollectSelect(boolean selectOf) {
		iv_collection.setSelected(selectOf);
	}

	/**
	 * Passing false disables the collection row, so no click listener on it is called.
	 */
	public void setCollectEnable(boolean selectOf) {
		rl_collection.setEnabled(selectOf);
	}

	/**
	 * An overload taking IBuyClickLister; the View's own setOnClickListener(OnClickListener) is
	 * left untouched.
	 */
	public void setOnClickListener(IBuyClickLister l) {
		ibuyclicklister = l;
	}

	public interface IBuyClickLister {
		void ClickListering(int position);
	}
}
