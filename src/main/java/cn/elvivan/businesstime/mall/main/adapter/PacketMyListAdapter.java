/*
 * Binds a list of MyPacketInEntity records to rows that show a series number, the chosen numbers,
 * the open number and a status area, with a view holder cached in each row's tag. getView picks a
 * state from the open sign. isNumberInOpenNum then compares the chosen numbers with the open
 * number and synchronously fires one of two callbacks that rewrite the row. The receive sign is
 * applied last and can override that text. Clicks on the bean view are routed by the text it shows
 * to MallPacketListActivity, so the strings set in getView also decide what a click does.
 */
package cn.elvivan.businesstime.mall.main.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.mall.main.activity.MallPacketListActivity;
import cn.elvivan.businesstime.mall.main.in.packet.MyPacketInEntity;

import java.util.List;

public class PacketMyListAdapter extends BaseAdapter {

	/**
	 * Kept as an Activity so click actions can reach MallPacketListActivity through getActivityOn;
	 * under any other Activity those actions do nothing.
	 */
	private Activity mContext;
	private List<MyPacketInEntity> mList;
	private LayoutInflater mLayoutInflater;

	public PacketMyListAdapter(Activity mContext, List<MyPacketInEntity> mlist) {
		this.mContext = mContext;
		this.mList = mlist;
		mLayoutInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderView mHolderView = null;
		// Only a newly inflated row looks up its views; a recycled row gets its holder back from
		// the tag set below.
		if (convertView == null) {
			mHolderView = new HolderView();
			convertView = mLayoutInflater.inflate(R.layout.item_packet_list, parent,
					false);
			mHolderView.mTxtNo = (TextView) convertView.findViewById(R.id.tv_lottery);
			mHolderView.mPacketNum = (TextView) convertView
					.findViewById(R.id.tv_number_select);

			mHolderView.mGuessAction = (TextView) convertView
					.findViewById(R.id.tv_open_time);

			mHolderView.mIsuseStatus = (TextView) convertView
					.findViewById(R.id.tv_status);

			mHolderView.mBeanTime = (TextView) convertView
					.findViewById(R.id.tv_beans_time);

			convertView.setTag(mHolderView);
		} else {
			mHolderView = (HolderView) convertView.getTag();
		}

		// Alternates by position: rows 0, 2, 4 get the selected shape and rows 1, 3 the plain one.
		// It is set on every bind because recycled rows keep their old background.
		if (position % 2 == 0) {
			convertView.setBackgroundResource(R.drawable.shape_item_bg_select);
		} else {
			convertView.setBackgroundResource(R.drawable.shape_item_bg);
		}
		final MyPacketInEntity entity = mList.get(position);
		final HolderView view = mHolderView;
		if (entity != null) {
			mHolderView.mTxtNo.setText(entity.getSeriesNo().trim());
			mHolderView.mPacketNum.setText(entity.getChooseNums());
			mHolderView.mGuessAction.setText("" + entity.getOpenNum());

			// Open sign 0 hides the bean view and puts the not-lottery string in both status and
			// action; any other value goes on to the match check.
			if (entity.getOpenSign() == 0) {
				mHolderView.mBeanTime.setVisibility(View.GONE);
				String isStatus = mContext
						.getString(R.string.not_lottery_status);
				mHolderView.mIsuseStatus.setText(isStatus);
				mHolderView.mGuessAction.setText(isStatus);
				mHolderView.mIsuseStatus.setTextColor(Color
						.parseColor("#B37642"));
				mHolderView.mGuessAction.setTextColor(Color
						.parseColor("#B37642"));
				mHolderView.mPacketNum.setTextColor(Color
						.parseColor("#703500"));

			} else {
				mHolderView.mIsuseStatus.setTextColor(Color
						.parseColor("#C32903"));
				mHolderView.mGuessAction.setTextColor(Color
						.parseColor("#C32903"));
				// Shown again because a recycled row may have been hidden by the branch above.
				mHolderView.mBeanTime.setVisibility(View.VISIBLE);
				String s = entity.getOpenNum() + "";
				// The open number is passed as text, so 17 becomes "17" and is compared with each
				// comma-separated part by string equality.
				isNumberInOpenNum(entity, mHolderView, entity.getChooseNums(),
						new ISNumberOpenNum() {

							@Override
							public void onGuessOk() {
								// The win amount is the chosen unit times 40, so a unit of 3 gives
								// 120. The click handler computes the same figure, so both must
								// change together.
								int max = entity.getChooseUnit() * 40;

								view.mIsuseStatus.setText(max
										+ mContext.getString(R.string.beans_text));
								// The click handler matches this text to choose onShareEarn.
								view.mBeanTime
										.setText(mContext
												.getString(R.string.have_share_txt));

								String mText = String.format(mContext
										.getString(R.string.bean_txt), ""
										+ entity.getChooseUnit());
								String spandedTitle = mContext
										.getString(R.string.open_prompt);
								Spanned spanned = Html
										.fromHtml("<font color=" + "\"#703500\">"
												+ spandedTitle
												+ "</font><font color=\"#C32903\">"
												+ entity.getOpenNum()
												+ "</font><br><font color=\"#C32903\">"
												+ mText + "</font>");
								view.mGuessAction.setText(spanned);
								// Splits the chosen numbers around the first comma-separated part
								// equal to the open number so that only it is coloured. For example, "3,17,25"
								// with open number 17 gives "3," before and ",25" after.
								int indexStr = ("," + entity.getChooseNums() + ",").indexOf(
										"," + entity.getOpenNum() + ",");
								String prefStr = entity.getChooseNums()
										.substring(0, indexStr);
								String endStr = entity
										.getChooseNums()
										.substring(
												indexStr
														+ (String
																.valueOf(entity
																		.getOpenNum())
																.length()),
												entity.getChooseNums().length());
								Spanned spanneded = Html
										.fromHtml("<font color=" + "\"#703500\">"
												+ prefStr
												+ "</font><font color=\"#C32903\">"
												+ entity.getOpenNum()
												+ "</font><font color=\"#703500\">"
												+ endStr + "</font>");
								view.mPacketNum.setText(spanneded);

							}

							@Override
							public void onErrorOk() {
								String textTitle = String.format(mContext
										.getString(R.string.num_prompt));
								String text = String.format(mContext
										.getString(R.string.bean_error_txt),
										String.valueOf(10));
								Spanned spanned = Html
										.fromHtml("<font color=" + "\"#703500\">"
												+ textTitle
												+ "</font><font color=\"#C32903\">"
												+ text + "</font>");
								view.mIsuseStatus.setText(spanned);
								// This text makes a later click call onShowLose.
								view.mBeanTime.setText(mContext
										.getString(R.string.commit_txt));
								view.mGuessAction.setText(mContext
										.getString(R.string.end_status));
								view.mGuessAction.setTextColor(Color
										.parseColor("#703500"));
								view.mPacketNum.setTextColor(Color
										.parseColor("#703500"));

							}
						}, entity.getOpenNum() + "");

			}

			// Runs after the match callbacks, so a receive sign of 1 replaces the bean text they
			// set and hides the status. A click then takes the bean_text_txt branch.
			if (entity.getReceiveSign() == 1) {
				mHolderView.mBeanTime.setText(mContext
						.getString(R.string.bean_text_txt));
				mHolderView.mIsuseStatus.setVisibility(View.GONE);
			} else {
				mHolderView.mIsuseStatus.setVisibility(View.VISIBLE);
			}
		}

		// Rebound on every bind so that a recycled row acts on its current entity.
		setOnClick(mHolderView.mBeanTime, entity);

		mHolderView.mIsuseStatus.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
			}
		});
		return convertView;
	}

	/**
	 * Calls exactly one callback before it returns. A match needs exact equality with a whole
	 * part, so "3,17" matches "17" but "3, 17" does not, because that part is " 17".
	 */
	private void isNumberInOpenNum(MyPacketInEntity entity,
			HolderView mholderView, String numbers,
			ISNumberOpenNum openNumCallBack, String openNum) {
		if (numbers.contains(",")) {
			String[] strs = numbers.split(",");
			boolean isTrue = false;
			for (int i = 0; i < strs.length; i++) {
				if (strs[i].equals(openNum)) {
					isTrue = true;
					openNumCallBack.onGuessOk();
					break;
				}
			}
			if (!isTrue) {
				openNumCallBack.onErrorOk();
			}
		} else {
			if (numbers.equals(openNum)) {
				openNumCallBack.onGuessOk();
			} else {
				openNumCallBack.onErrorOk();
			}
		}

	}

	private void setOnClick(final TextView textView,
			final MyPacketInEntity entity) {
		textView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The action is chosen from the displayed text, so it depends on the strings
				// getView wrote; text that matches none of the three branches does nothing.
				String txt = textView.getText().toString().trim();
				if (txt.equals(mContext.getString(R.string.have_share_txt))) {
					int max = entity.getChooseUnit() * 40;
					onShareEarn(max + "", entity.getOrderId());
				} else if (txt.equals(mContext.getString(R.string.commit_txt))) {
					onShowLose(entity.getOrderId());
				} else if (txt.equals(mContext
						.getString(R.string.bean_text_txt))) {
					String openNum = String.valueOf(entity.getOpenNum());
					// This matches whole comma-separated parts only, so an open number of 7 is
					// not found in "17".
					if (("," + entity.getChooseNums() + ",").contains("," + openNum + ",")) {
						int max = entity.getChooseUnit() * 40;
						shared(max);
					} else {
						shared(10);
					}
				}
			}
		});
	}

	/**
	 * counts is the bean amount: the chosen unit times 40 on a match, otherwise 10.
	 */
	private void shared(int counts) {
		MallPacketListActivity activity = getActivityOn();
		if (activity != null) {
			activity.sharedEarnBean(counts);
		}
	}

	/**
	 * setOnClick passes the entity's order id as the second argument.
	 */
	public void onShareEarn(String s, String mSeriesNum) {
		MallPacketListActivity activity = getActivityOn();
		if (activity != null) {
			activity.onFinishShowDialog(s, mSeriesNum);
		}
	}

	/**
	 * Returns null unless the context is a MallPacketListActivity. Every forwarding method checks
	 * for that null.
	 */
	private MallPacketListActivity getActivityOn() {
		MallPacketListActivity activity = null;
		if (mContext != null && mContext instanceof MallPacketListActivity) {
			activity = (MallPacketListActivity) mContext;
		}
		return activity;
	}

	public void onShowLose(String orderId) {
		MallPacketListActivity activity = getActivityOn();
		if (activity != null) {
			activity.onShowLose(orderId);
		}
	}

	static class HolderView {
		TextView mTxtNo;
		TextView mPacketNum;
		TextView mGuessAction;
		TextView mIsuseStatus;
		TextView mBeanTime;
	}

	/**
	 * Both callbacks are created on each bind and capture that row's entity and holder.
	 */
	interface ISNumberOpenNum {
		void onGuessOk();

		void onErrorOk();
	}

}
