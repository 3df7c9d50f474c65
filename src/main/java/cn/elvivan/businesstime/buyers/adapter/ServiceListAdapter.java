/*
 * Binds ServiceListBean entries to list rows showing a provider's picture, service name, nickname,
 * badges, distance or working state, credit grade, missed calls, price and sales count. getView
 * inflates or reuses a row and derives two flags per item: offline (online_sign 0) and grey (not
 * offline and working state 1 or -1). It stores the matching colour in the shared textColor field
 * before calling the private set* helpers, which read it. extraEvent then wires clicks: in
 * service-detail mode a tap on the picture fires the callback; otherwise the row toggles selection
 * and opens NearServiceDeatilActivity. Colours are resolved once, at construction.
 */
package cn.elvivan.businesstime.buyers.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.common.bean.ServiceListBean;
import cn.elvivan.businesstime.common.utils.CtrlUtils;
import cn.elvivan.businesstime.common.utils.ImageViewUtil;
import cn.elvivan.businesstime.common.utils.Utils;
import cn.elvivan.businesstime.common.utils.ViewHolder;
import cn.elvivan.businesstime.common.widgets.CommonUserGrade;
import cn.elvivan.businesstime.near.NearServiceDeatilActivity;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class ServiceListAdapter extends BaseAdapter {
	private Context mContext = null;
	private ArrayList<ServiceListBean> data;
	private PicClickLister picclicklister;
	/**
	 * True only when built with type 1. It switches click handling to the picture callback and
	 * chooses the _80 grey backgrounds.
	 */
	private boolean IS_SERVICEDETAIL = false;
	/**
	 * When true, each row's selection area shows if IS_EDIT is also true, and a tap on it flips
	 * the item's selected flag.
	 */
	private boolean IS_COLLECT = false;
	private boolean IS_EDIT = false;
	private ImageLoader loader;
	private int comColor;
	private int greyColor;
	private int redColor;
	private int blackColor;
	private int whiteColor;
	/**
	 * Per-row colour set in getView before any helper runs. The helpers read it instead of taking
	 * it as an argument, so they depend on that order.
	 */
	private int textColor;

	public ServiceListAdapter(Context context, ArrayList<ServiceListBean> data) {
		this.mContext = context;
		this.data = data;
		initColor();
		loader = ImageLoader.getInstance();
	}

	/**
	 * @param type 1：服务详情页，点击头像回调 PicClickLister
	 */
	public ServiceListAdapter(Context context, ArrayList<ServiceListBean> data, int type) {
		// Delegates first so that colours and the image loader are ready before the mode flag is
		// set.
		this(context, data);
		// Any type other than 1 keeps the ordinary list behaviour.
		IS_SERVICEDETAIL = (type == 1);
	}

	public void setOnPicClickListener(PicClickLister picclicklister) {
		this.picclicklister = picclicklister;
	}

	@Override
	public int getCount() {
		int count = 0;
		if (data != null)
			count = data.size();
		return count;
	}

	@Override
	public ServiceListBean getItem(int position) {
		ServiceListBean item = null;
		if (data != null)
			item = data.get(position);
		return item;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private void initColor() {
		// Each colour is looked up once here so that every row reuses plain ints; redColor holds
		// the common_price_orange colour.
		comColor = mContext.getResources().getColor(R.color.common);
		greyColor = mContext.getResources().getColor(R.color.common_grey);
		redColor = mContext.getResources().getColor(R.color.common_price_orange);
		blackColor = mContext.getResources().getColor(R.color.common_title_black);
		whiteColor = mContext.getResources().getColor(R.color.common_white);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			LayoutInflater mInflater = LayoutInflater.from(mContext);
			convertView = mInflater.inflate(R.layout.list_item_background_edit, parent, false);
		}
		// A null item skips all binding but still reaches extraEvent below.
		final ServiceListBean mItem = getItem(position);
		if (mItem != null) {
			// Sets the selection area's visibility first, because a recycled row may still carry
			// the previous item's setting.
			setServiceOper(convertView);
			ImageViewUtil.setIamgeView(mContext, ViewHolder.<ImageView> get(convertView, R.id.iv_userpic),
					mItem.getUserPicUrl());
			// 线下服务
			final boolean IS_OFFLINE = (mItem.getOnline_sign() == 0) ? true : false;
			// 非线下服务且工作状态为1或-1时置灰
			boolean IS_GREY = (mItem.getOnline_sign() != 0
					&& (1 == mItem.getWorking_state() || -1 == mItem
							.getWorking_state())) ? true : false;
			// Must be assigned before the helper calls below. Example: online_sign 1 with
			// working_state -1 gives IS_GREY true and grey text, while online_sign 0 is never grey
			// whatever its working state.
			textColor = IS_GREY ? greyColor : comColor;
			// 服务名称
			setServiceName(ViewHolder.<TextView> get(convertView, R.id.tv_servicename), IS_GREY, mItem);
			// 昵称
			setNickName(ViewHolder.<TextView> get(convertView, R.id.tv_nickname), mItem);
			// 实名认证
			setAuthentication(ViewHolder.<TextView> get(convertView, R.id.tv_authentication), IS_GREY,
					IS_SERVICEDETAIL, mItem);
			// VIP标
			setVipSign(ViewHolder.<TextView> get(convertView, R.id.tv_vipsign), IS_GREY, mItem);
			// 性别
			setSex(ViewHolder.<TextView> get(convertView, R.id.tv_sex), IS_GREY, IS_SERVICEDETAIL, mItem);
			// 距离
			setDistance(ViewHolder.<TextView> get(convertView, R.id.tv_distance), IS_OFFLINE, IS_SERVICEDETAIL, mItem);
			// 信誉等级
			setCreditLevel(ViewHolder.<CommonUserGrade> get(convertView, R.id.icCommonUserGrade), IS_OFFLINE, mItem);
			// 未接来电
			setMissCall(ViewHolder.<TextView> get(convertView, R.id.tv_text_order_num),
					ViewHolder.<TextView> get(convertView, R.id.tv_order_num),
					ViewHolder.<LinearLayout> get(convertView, R.id.ll_misscall), IS_OFFLINE, mItem);
			// 价格
			setPrice(ViewHolder.<TextView> get(convertView, R.id.tv_price_int),
					ViewHolder.<TextView> get(convertView, R.id.tv_price_decimal),
					ViewHolder.<TextView> get(convertView, R.id.tv_priceText_disStart),
					ViewHolder.<TextView> get(convertView, R.id.tv_orderNum),
					ViewHolder.<ImageView> get(convertView, R.id.iv_yuan), IS_OFFLINE, IS_GREY, mItem);
			// 价格单位
			setPriceUnit(ViewHolder.<TextView> get(convertView, R.id.tv_price_unit),
					ViewHolder.<TextView> get(convertView, R.id.tv_price_startUnit), mItem);

		}

		// 点击事件
		extraEvent(convertView, mItem, position);
		return convertView;
	}

	/**
	 * 点击事件
	 * 
	 * @param convertView
	 * @param slBean
	 * @param position
	 */
	private void extraEvent(final View convertView, final ServiceListBean slBean, final int position) {
		// Listeners are set again on every bind, replacing those left on a recycled row, so each
		// closure refers to the current position and item.
		if (IS_SERVICEDETAIL) {
			ViewHolder.<ImageView> get(convertView, R.id.iv_userpic).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (null != picclicklister)
						picclicklister.ClickListering();
				}
			});
		} else {
			if (IS_COLLECT) {
				ViewHolder.<RelativeLayout> get(convertView, R.id.rl_click_select).setOnClickListener(
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								// Sets the icon from the negated flag, then flips the stored flag
								// so the two agree. Because getItem is read at click time, the
								// selection lives in the bean, not in the row.
								ViewHolder.<ImageView> get(convertView, R.id.iv_isselect).setSelected(
										!getItem(position).isSelected());
								getItem(position).setSelected(!getItem(position).isSelected());
							}
						});
				// Restores the icon from the bean on each bind, so a recycled row shows this
				// item's selection rather than the previous one.
				ViewHolder.<ImageView> get(convertView, R.id.iv_isselect).setSelected(getItem(position).isSelected());
			}
			convertView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Taps for which Utils.isFastDoubleClick returns true are ignored.
					if (!Utils.isFastDoubleClick()) {
						Intent serviceIntent = new Intent(mContext, NearServiceDeatilActivity.class);
						Bundle bundle = new Bundle();
						// The detail screen receives the service id and classify name under the
						// keys ServiceId and classifyName.
						bundle.putString("ServiceId", slBean.getId());
						bundle.putString("classifyName", slBean.getClassify_name());
						serviceIntent.putExtras(bundle);
						mContext.startActivity(serviceIntent);
					}
				}
			});
		}

	}

	/**
	 * 设置价格单位
	 * 
	 * @param tv_price_unit
	 * @param tv_starType
	 * @param mItem
	 */
	private void setPriceUnit(TextView tv_price_unit, TextView tv_starType, ServiceListBean mItem) {
		tv_price_unit.setTextColor(textColor);
		tv_starType.setTextColor(textColor);
		// Both labels format the same unit string from the bean, one with the price_unit pattern
		// and one with start_unit.
		tv_price_unit.setText(String.format(mContext.getResources().getString(R.string.price_unit),
				mItem.getUnit_sign_str(mContext)));
		tv_starType.setText(String.format(mContext.getResources().getString(R.string.start_unit),
				mItem.getUnit_sign_str(mContext)));
	}

	/**
	 * 性别设置
	 * 
	 * @param tv
	 * @param IS_GREY
	 * @param IS_SERVICEDETAIL
	 * @param mItem
	 */
	private void setSex(TextView tv, boolean IS_GREY, boolean IS_SERVICEDETAIL, ServiceListBean mItem) {
		tv.setText(CtrlUtils.getSexText(mItem.getSex(), mItem.getBirthday()));
		tv.setCompoundDrawablesWithIntrinsicBounds(CtrlUtils.getSexSign(mContext, mItem.getSex()), null, null, null);
		// The sex-specific background is set first and then replaced when the row is grey; detail
		// mode uses the _80 grey drawable.
		tv.setBackgroundDrawable(CtrlUtils.getSexBg(mContext, mItem.getSex()));
		if (IS_GREY) {
			tv.setBackgroundDrawable(mContext.getResources().getDrawable(
					IS_SERVICEDETAIL ? R.drawable.age_sex_bg_gray_80 : R.drawable.age_sex_bg_gray));
		}
	}

	/**
	 * VIP标
	 * 
	 * @param tv
	 * @param IS_GREY
	 * @param mItem
	 */
	private void setVipSign(TextView tv, boolean IS_GREY, ServiceListBean mItem) {
		// Only vip_spread_sign 1 shows the badge; the colour is set either way so that a recycled
		// row is correct once the badge shows.
		tv.setVisibility(1 == mItem.getVip_spread_sign() ? View.VISIBLE : View.GONE);
		tv.setTextColor(IS_GREY ? textColor : redColor);
	}

	/**
	 * 实名认证标记
	 * 
	 * @param tv
	 * @param IS_GREY
	 * @param IS_SERVICEDETAIL
	 * @param mItem
	 */
	private void setAuthentication(TextView tv, boolean IS_GREY, boolean IS_SERVICEDETAIL, ServiceListBean mItem) {
		// Only identity_state 3 shows the badge. The background depends on both the detail mode
		// and the grey flag.
		tv.setVisibility(3 == mItem.getIdentity_state() ? View.VISIBLE : View.GONE);
		if (IS_SERVICEDETAIL) {
			tv.setBackgroundDrawable(mContext.getResources().getDrawable(
					IS_GREY ? R.drawable.age_sex_bg_gray_80 : R.drawable.authentication_bg));
		} else {
			tv.setBackgroundDrawable(mContext.getResources().getDrawable(
					IS_GREY ? R.drawable.authentication_bg_gray : R.drawable.authentication_bg));
		}
	}

	/**
	 * 设置昵称
	 * 
	 * @param tv
	 */
	private void setNickName(TextView tv, ServiceListBean mItem) {
		tv.setText(Utils.replaceNullToEmpty(mItem.getNick_name()));
		tv.setTextColor(textColor);
	}

	/**
	 * 设置服务名称
	 * 
	 * @param tv
	 * @param IS_GREY
	 * @param mItem
	 */
	private void setServiceName(TextView tv, boolean IS_GREY, ServiceListBean mItem) {
		// online_sign 2 shows the label name; any other value shows the classify name.
		tv.setText(2 == mItem.getOnline_sign() ? mItem.getLableName() : mItem
				.getClassify_name());
		tv.setTextColor(IS_GREY ? textColor : blackColor);
	}

	/**
	 * 设置价格
	 * 
	 * @param tv_integer
	 * @param tv_decimal
	 * @param tv_price_start
	 * @param tv_order_num
	 * @param iv_yuan
	 * @param IS_OFFLINE
	 * @param IS_GREY
	 * @param mItem
	 */
	private void setPrice(TextView tv_integer, TextView tv_decimal, TextView tv_price_start, TextView tv_order_num,
			ImageView iv_yuan, boolean IS_OFFLINE, boolean IS_GREY, ServiceListBean mItem) {
		tv_price_start.setTextColor(textColor);
		tv_order_num.setTextColor(textColor);
		tv_integer.setTextColor(IS_GREY ? textColor : redColor);
		tv_decimal.setTextColor(IS_GREY ? textColor : redColor);
		iv_yuan.setImageResource(IS_GREY ? R.drawable.yuan_gray : R.drawable.yuan);
		// Offline items use the offline order-count text, price and start price; all others use
		// the speech values.
		String reStr = mContext.getResources().getString(
				IS_OFFLINE ? R.string.order_num_offline : R.string.order_num_electon);
		// rs[1] requires at least one dot in the rounded string. For example, if it returns
		// "12.50", the integer view shows 12 and the decimal view shows .50.
		String[] rs = Utils.round2StringDecimal(IS_OFFLINE ? mItem.getPrice_offline() : mItem.getPrice_speech()).split(
				"\\.");
		tv_integer.setText(rs[0]);
		tv_decimal.setText("." + rs[1]);
		tv_price_start.setText(Utils.round2String2(Double.valueOf(IS_OFFLINE ? mItem.getStart_offline() : mItem.getStart_speech())));
		// The sales sum is converted with Utils.parseStr2Int before it fills the order-count
		// pattern.
		tv_order_num.setText(String.format(reStr, Utils.parseStr2Int(mItem.getSales_sum())));
	}

	/**
	 * 设置错失来电
	 * 
	 * @param tv_misscalltext
	 * @param tv_misscall
	 * @param ll_misscall
	 * @param IS_OFFLINE
	 * @param mItem
	 */
	private void setMissCall(TextView tv_misscalltext, TextView tv_misscall, LinearLayout ll_misscall,
			boolean IS_OFFLINE, ServiceListBean mItem) {
		tv_misscalltext.setTextColor(textColor);
		tv_misscall.setTextColor(textColor);
		// Hidden for offline items and for online items without calls; shown only when
		// getCallCount is positive.
		if (IS_OFFLINE) {
			ll_misscall.setVisibility(View.GONE);
		} else {
			if (mItem.getCallCount() > 0) {
				ll_misscall.setVisibility(View.VISIBLE);
				// The pattern gets the missed count parsed with Integer.parseInt, which throws on
				// a non-numeric string, followed by the total call count.
				tv_misscall.setText(String.format(mContext.getResources().getString(R.string.miss_count_num),
						Integer.parseInt(mItem.getMissedCallCount()), mItem.getCallCount()));
			} else {
				ll_misscall.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 设置距离显示
	 * 
	 * @param tv
	 * @param IS_OFFLINE
	 * @param IS_SERVICEDETAIL
	 * @param mItem
	 */
	private void setDistance(TextView tv, boolean IS_OFFLINE, boolean IS_SERVICEDETAIL, ServiceListBean mItem) {
		// Offline items show a distance in the common colour with no background; online items show
		// their working state as white text on a badge.
		tv.setTextColor(IS_OFFLINE ? comColor : whiteColor);
		if (IS_OFFLINE) {
			tv.setText(Utils.round2StringDecimal(Double.valueOf(mItem.getDistance()))
					+ mContext.getResources().getString(R.string.distance_buyer));
			tv.setBackgroundDrawable(null);
		} else {
			// -1 shows busy on a grey badge and 1 shows online; 0 and any other value show
			// offline.
			switch (mItem.getWorking_state()) {
			case -1:
				tv.setText(mContext.getResources().getString(R.string.service_state_busy));
				tv.setBackgroundDrawable(mContext.getResources().getDrawable(
						IS_SERVICEDETAIL ? R.drawable.age_sex_bg_gray_80 : R.drawable.age_sex_bg_gray));
				break;
			case 0:
				tv.setText(mContext.getResources().getString(R.string.service_state_offline));
				tv.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.img_1da));
				break;
			case 1:
				tv.setText(mContext.getResources().getString(R.string.service_state_online));
				tv.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.bg_service_state_online));
				break;
			default:
				tv.setText(mContext.getResources().getString(R.string.service_state_offline));
				tv.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.img_1da));
				break;
			}
		}
	}

	/**
	 * 信誉等级
	 * 
	 * @param cug
	 * @param IS_OFFLINE
	 * @param mItem
	 */
	private void setCreditLevel(CommonUserGrade cug, boolean IS_OFFLINE, ServiceListBean mItem) {
		if (IS_OFFLINE) {
			// Offline items always pass true as the second argument; online items pass true only
			// when working_state is 0.
			cug.showGradeMessage(mItem.getCredit_rating(), true);
		} else {
			cug.showGradeMessage(mItem.getCredit_rating(), mItem.getWorking_state() == 0);
		}
	}

	/**
	 * The selection area is visible only when both IS_COLLECT and IS_EDIT are true; in every other
	 * case it is hidden.
	 */
	public void setServiceOper(View convertView) {
		if (IS_COLLECT)
		{
			ViewHolder.<RelativeLayout> get(convertView, R.id.rl_click_select).setVisibility(
					(IS_EDIT == true) ? View.VISIBLE : View.GONE);
		} else {
			ViewHolder.<RelativeLayout> get(convertView, R.id.rl_click_select).setVisibility(View.GONE);
		}
	}

	/**
	 * Callback for a tap on the picture in service-detail mode; the tap does nothing if no
	 * listener is registered.
	 */
	public interface PicClickLister {
		public void ClickListering();
	}
}
