/*
 * Two-button bar whose chat and buy buttons send codes 2 and 3 to an IBuyClickLister, the same
 * codes CommonBottomBuyBar uses for those actions. setInitView picks the buttons' backgrounds from
 * a ServiceDetail.
 */
package cn.elvivan.businesstime.common.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.common.bean.ServiceDetail;

/**
 * 底部tab
 */
public class CommonBuyBar extends FrameLayout {

	View view;
	private Button btn_service_chat;
	private Button btn_service_buy;
	private IBuyClickLister ibuyclicklister;

	public CommonBuyBar(Context context) {
		this(context, null);
	}

	public CommonBuyBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CommonBuyBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		view = LayoutInflater.from(context).inflate(
				R.layout.activity_common_service_person_detail_work, this);
		btn_service_chat = (Button) view
				.findViewById(R.id.btn_service_chat);
		btn_service_buy = (Button) view
				.findViewById(R.id.btn_service_buy);
		btn_service_chat.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// No null check, so the listener must be set before any tap.
				ibuyclicklister.ClickListering(2);

			}
		});
		btn_service_buy.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ibuyclicklister.ClickListering(3);

			}
		});

	}

	/**
	 * Only backgrounds change, and the buttons stay clickable in every case; a null detail changes
	 * nothing.
	 */
	public void setInitView(ServiceDetail serviceDetail) {
		if (serviceDetail != null) {
			// Offline gets the same normal backgrounds as an online state other than -1 or 1.
			if (serviceDetail.getOnline_Sign() == 0) {
				btn_service_chat.setBackgroundDrawable(getResources()
						.getDrawable(
								R.drawable.activity_common_service_chat_bg));
				btn_service_buy.setBackgroundDrawable(getResources()
						.getDrawable(
								R.drawable.activity_common_service_buy_bg));
			} else {
				switch (serviceDetail.getWorking_state()) {
				// States -1 and 1 both give the two buttons the same disabled-style background.
				case -1:
					btn_service_buy
							.setBackgroundDrawable(getResources()
									.getDrawable(
											R.drawable.activity_common_service_dis_chat_bg));
					btn_service_chat
							.setBackgroundDrawable(getResources()
									.getDrawable(
											R.drawable.activity_common_service_dis_chat_bg));
					break;
				case 1:
					btn_service_buy
							.setBackgroundDrawable(getResources()
									.getDrawable(
											R.drawable.activity_common_service_dis_chat_bg));
					btn_service_chat
							.setBackgroundDrawable(getResources()
									.getDrawable(
											R.drawable.activity_common_service_dis_chat_bg));
					break;
				default:
					btn_service_buy
							.setBackgroundDrawable(getResources()
									.getDrawable(
											R.drawable.activity_common_service_buy_bg));
					btn_service_chat
							.setBackgroundDrawable(getResources()
									.getDrawable(
											R.drawable.activity_common_service_chat_bg));
					break;
				}
			}
		}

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
