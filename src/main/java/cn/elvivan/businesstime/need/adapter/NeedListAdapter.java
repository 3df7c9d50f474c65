/*
 * Adapter that fills a list with need rows showing the title, invite count, publisher avatar,
 * nickname, age, sex colour, unit price split at the decimal point, person count, credit rating,
 * distance and description. The ACTIVITY_TYPE string chosen at construction changes the rows. With
 * "MyPub" or "MyInvited", a coloured state label comes from need_state. With "MyPub", each item's
 * publisher fields are also replaced by the logged-in user's profile and the distance views are
 * hidden. Row views are looked up through ViewHolder.get on recycled convertViews, and the divider
 * is hidden only on the last row.
 */
package cn.elvivan.businesstime.need.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.elvivan.businesstime.MyApplication;
import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.common.bean.QueryAllNeed;
import cn.elvivan.businesstime.common.config.DisplayImageOptionsConfig;
import cn.elvivan.businesstime.common.utils.DateHelper;
import cn.elvivan.businesstime.common.utils.Utils;
import cn.elvivan.businesstime.common.utils.ViewHolder;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Date;
import java.util.List;

public class NeedListAdapter extends BaseAdapter {

	private Context mContext = null;
	private List<QueryAllNeed> data;
	private ImageLoader loader;
	private int lastPosition = 0;
	private int Position;
	/**
	 * Compared with equals in getView, so it must not be null.
	 */
	private String a_type;

	public NeedListAdapter(Context context, List<QueryAllNeed> data,String ACTIVITY_TYPE) {
		a_type = ACTIVITY_TYPE;
		mContext = context;
		this.data = data;
		loader = ImageLoader.getInstance();
	}

	@Override
	public int getCount() {
		// A null list counts as empty, giving 0 rows.
		int count = 0;
		if (data != null) {
			count = data.size();
		}
		return count;
	}

	@Override
	public QueryAllNeed getItem(int position) {
		QueryAllNeed item = null;
		if (data != null) {
			// data.get throws IndexOutOfBoundsException for a position outside the list.
			item = data.get(position);
		}
		return item;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Position=position;
		// A recycled row is reused as is; only a new row is inflated, with no parent attached.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.need_list_item, null);
		}
		QueryAllNeed mItem = getItem(position);
		if (mItem != null) {
			// The label is made visible for every type, but its text and colour are set only in
			// the MyPub/MyInvited branch below.
			ViewHolder.get(convertView, R.id.dateline_tv).setVisibility(View.VISIBLE);
			
			if(a_type.equals("MyPub")||a_type.equals("MyInvited"))
			{   
				if(a_type.equals("MyPub"))
				{   
					// This writes into the QueryAllNeed objects of the adapter's own list, so the
					// caller's data now carries the current user's profile.
					mItem.setIdentity_state(MyApplication.getInstance().getCurLoginUser().getIdentity_state());
					mItem.setBirthday(MyApplication.getInstance().getCurLoginUser().getBirthday());
					mItem.setCredit_rating(MyApplication.getInstance().getCurLoginUser().getCredit_rating());
					mItem.setPub_user_sex(MyApplication.getInstance().getCurLoginUser().getSex());
					mItem.setPub_user_nick(MyApplication.getInstance().getCurLoginUser().getNick_name());
					mItem.setPub_user_pic(MyApplication.getInstance().getCurLoginUser().getUser_pic());
				}
				   // States 0 to 6 map to labels; only 1 (waiting) is green, and 4 and 6 share the
				   // in-progress text. Any other value leaves whatever text a recycled row already
				   // held.
				   switch(mItem.getNeed_state())
				   {
				   case 0:
					   ((TextView)ViewHolder.get(convertView, R.id.dateline_tv)).setText(mContext.getResources().getString(R.string.state_unpay));
					   ((TextView)ViewHolder.get(convertView, R.id.dateline_tv)).setTextColor(mContext.getResources().getColor(R.color.state_red));
					   break;
				   case 1:
					   ((TextView)ViewHolder.get(convertView, R.id.dateline_tv)).setText(mContext.getResources().getString(R.string.state_waiting));
					   ((TextView)ViewHolder.get(convertView, R.id.dateline_tv)).setTextColor(mContext.getResources().getColor(R.color.state_green));
					   break;
				   case 2:
					   ((TextView)ViewHolder.get(convertView, R.id.dateline_tv)).setText(mContext.getResources().getString(R.string.state_arranged));
					   ((TextView)ViewHolder.get(convertView, R.id.dateline_tv)).setTextColor(mContext.getResources().getColor(R.color.state_red));
					   break;
				   case 3:
					   ((TextView)ViewHolder.get(convertView, R.id.dateline_tv)).setText(mContext.getResources().getString(R.string.state_started));
					   ((TextView)ViewHolder.get(convertView, R.id.dateline_tv)).setTextColor(mContext.getResources().getColor(R.color.state_red));
					   break;
				   case 4:
					   ((TextView)ViewHolder.get(convertView, R.id.dateline_tv)).setText(mContext.getResources().getString(R.string.state_inprogress));
					   ((TextView)ViewHolder.get(convertView, R.id.dateline_tv)).setTextColor(mContext.getResources().getColor(R.color.state_red));
					   break;
				   case 5:
					   ((TextView)ViewHolder.get(convertView, R.id.dateline_tv)).setText(mContext.getResources().getString(R.string.state_finished));
					   ((TextView)ViewHolder.get(convertView, R.id.dateline_tv)).setTextColor(mContext.getResources().getColor(R.color.state_red));
					   break;
				   case 6:
					   ((TextView)ViewHolder.get(convertView, R.id.dateline_tv)).setText(mContext.getResources().getString(R.string.state_inprogress));
					   ((TextView)ViewHolder.get(convertView, R.id.dateline_tv)).setTextColor(mContext.getResources().getColor(R.color.state_red));
					   break;
				   }
			}
			((TextView)ViewHolder.get(convertView, R.id.item_title_tv)).setText(mItem.getNeed_name());//设置需求名称
			((TextView)ViewHolder.get(convertView, R.id.invited_content_tv)).setText(String.format(mContext.getResources().getString(R.string.invited_amount), mItem.getInvited_num()));
			// 身份已认证时显示认证标识
			if (3 == mItem.getIdentity_state()) {
				ViewHolder.get(convertView, R.id.v_icon).setVisibility(View.VISIBLE);
			}else{
				ViewHolder.get(convertView, R.id.v_icon).setVisibility(View.GONE);
			}
			loader.displayImage(mItem.getUserPicUrl(),
					(ImageView) ViewHolder.get(convertView, R.id.item_user_img),
					DisplayImageOptionsConfig.options);
			((TextView)ViewHolder.get(convertView, R.id.user_name_tv)).setText(mItem.getPub_user_nick());
			//设置发布人年龄等数据
			if (!Utils.isEmpty(mItem.getBirthday())) {
				// The birthday is parsed as yyyy-MM-dd, e.g. "1990-05-01". An empty value or one
				// that fails to parse shows age "0".
				Date birthday = DateHelper.stringToDate(mItem.getBirthday(), "yyyy-MM-dd");
				if (birthday != null) {
					((TextView)ViewHolder.get(convertView, R.id.user_age_tv)).setText(String.valueOf(DateHelper.getAge(birthday)));
				}else {
					((TextView)ViewHolder.get(convertView, R.id.user_age_tv)).setText("0");
				}
			}else {
				((TextView)ViewHolder.get(convertView, R.id.user_age_tv)).setText("0");
			}
			// Sex is compared with the localized R.string.male text; any other value, including
			// empty, gets the female colour and icon.
			if (!Utils.isEmpty(mItem.getPub_user_sex()) && mItem.getPub_user_sex().equals(mContext.getResources().getString(R.string.male))) {
				((TextView)ViewHolder.get(convertView, R.id.user_age_tv)).setBackgroundColor(mContext.getResources().getColor(R.color.male_color));
				((TextView)ViewHolder.get(convertView, R.id.user_age_tv)).setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.drawable.icon_anim_male), null, null, null);
			}else {
				((TextView)ViewHolder.get(convertView, R.id.user_age_tv)).setBackgroundColor(mContext.getResources().getColor(R.color.female_color));
				((TextView)ViewHolder.get(convertView, R.id.user_age_tv)).setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.drawable.icon_anim_female), null, null, null);
			}
			// Splits on a literal dot, e.g. "12.50" becomes "12" and "50", shown as "12" and
			// ".50"; a string without a dot would leave rs with one element, and rs[1] would
			// throw.
			String[] rs = Utils.round2StringDecimal(mItem.getUnit_price()).split("\\.");
			((TextView)ViewHolder.get(convertView, R.id.money_hight_tv)).setText(rs[0]);
			((TextView)ViewHolder.get(convertView, R.id.money_low_tv)).setText("."+rs[1]);
			((TextView)ViewHolder.get(convertView, R.id.need_person_num_tv)).setText(String.format(mContext.getResources().getString(R.string.need_person_num), mItem.getQuantity()));
			((RatingBar) ViewHolder.get(convertView, R.id.ratingbar)).setRating(mItem.getCredit_rating());
			//设置距离
			if(a_type.equals("MyPub")) {
				// MyPub rows hide both the distance icon and text; other types show the icon and a
				// distance rounded like the price, followed by the unit string.
				ViewHolder.get(convertView, R.id.distance_iv).setVisibility(View.GONE);
				((TextView)ViewHolder.get(convertView, R.id.distance_tv)).setVisibility(View.GONE);
			}else {				
				ViewHolder.get(convertView, R.id.distance_iv).setVisibility(View.VISIBLE);
				((TextView)ViewHolder.get(convertView, R.id.distance_tv)).setText(Utils.round2StringDecimal(mItem.getDistance())+mContext.getResources().getString(R.string.distance_unit));
			}
			((TextView)ViewHolder.get(convertView, R.id.need_description_tv)).setText(mContext.getResources().getString(R.string.description)+mItem.getNeed_des());
		}
		// The divider is set even when the item is null, so recycled rows never keep a stale
		// divider state.
		View v_divider = ViewHolder.get(convertView, R.id.v_divider);
		// Recomputed on every call, e.g. with 5 rows, positions 0–3 show the divider and position
		// 4 hides it.
		lastPosition = getCount()-1;
		if (position < lastPosition) {
			v_divider.setVisibility(View.VISIBLE);
		}else {
			v_divider.setVisibility(View.GONE);
		}
		return convertView;
	}
}
