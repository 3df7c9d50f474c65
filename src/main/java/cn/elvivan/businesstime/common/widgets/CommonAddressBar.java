/*
 * Shows an address line with a map tap target and an optional distance row; tapping the distance
 * row opens a popup list of distance choices built from a string array resource. initDistanceData
 * parses that array once into distanceList, which the popup's DistanceAdapter then reads.
 * currentPosition marks the highlighted row; it is set during parsing, by popup clicks and by
 * refreshPopupWindowListView. A chosen distance is saved in preferences under CURRENT_RANGE and
 * passed to the IScopeItemClickListener.
 */
package cn.elvivan.businesstime.common.widgets;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.common.bean.DistanceBean;
import cn.elvivan.businesstime.common.utils.PreferencesUtils;
import cn.elvivan.businesstime.common.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class CommonAddressBar extends FrameLayout {

	private RelativeLayout rl_common_address_map;
	private RelativeLayout rl_common_address_distance;
	private TextView tv_common_address_address;
	private IScopeItemClickListener iScopeItemClickListener;
	private LinearLayout popupWindowLinearLayout;
	private ExpandListView popupWindowListView;
	private DistanceAdapter dAdapter;
	private ArrayList<DistanceBean> distanceList;
	private PopupWindow popupWindow;
	/**
	 * Index in distanceList of the row drawn in white; it is -1 when getCurrentPosition finds no
	 * match.
	 */
	private int currentPosition;
	private Context myContext;
	/**
	 * Compared with each parsed distance in initDistanceData. It is still -1 when that runs, so
	 * the entry that parses to -1 starts out selected.
	 */
	private int range = -1;
	View view;

	public CommonAddressBar(Context context) {
		this(context, null);
	}

	public CommonAddressBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CommonAddressBar(final Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(final Context context) {
		myContext = context;
		view = LayoutInflater.from(context).inflate(
				R.layout.popup_common_address_page, this);
		rl_common_address_map = (RelativeLayout) view
				.findViewById(R.id.rl_common_address_map);
		rl_common_address_distance = (RelativeLayout) view
				.findViewById(R.id.rl_common_address_distance);
		tv_common_address_address = (TextView) view
				.findViewById(R.id.tv_common_address_address);
		// Parsing happens before any click, so distanceList is ready for the popup and for
		// getCurrentPosition.
		initDistanceData();
		// Hidden until a caller passes View.VISIBLE to setDistanceValid.
		rl_common_address_distance.setVisibility(View.GONE);
		// Each tap inflates a fresh popup and adapter, so the rows are drawn from currentPosition
		// as it stands at that moment. Calling setOnDistanceClickListener replaces this listener,
		// and the popup then no longer opens.
		rl_common_address_distance.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindowLinearLayout = (LinearLayout) LayoutInflater.from(
						context).inflate(R.layout.activity_common_distince, null);
				popupWindowListView = (ExpandListView) popupWindowLinearLayout
						.findViewById(R.id.lv_common_distince);
				dAdapter = new DistanceAdapter(context,
						distanceList);
				popupWindowListView.setAdapter(dAdapter);
				popupWindow = new PopupWindow(context);
				 popupWindow.setBackgroundDrawable(getResources().getDrawable(
				 android.R.color.transparent));
				 int width = getResources().getDimensionPixelSize(R.dimen.distance_width);
				 popupWindow.setWidth(width);
				 popupWindow.setHeight(LayoutParams.WRAP_CONTENT);
				popupWindow.setOutsideTouchable(true);
				// With the background drawable set above, focusable plus outside-touchable lets a
				// touch outside the window dismiss it.
				popupWindow.setFocusable(true);  
			    popupWindow.setTouchable(true); 
				popupWindow.setContentView(popupWindowLinearLayout);
				// Lifts the popup by the full list height so that it ends at the row's top. With a
				// 40px item, a 10px margin and 5 entries, it starts 250px above the row, and its x
				// is the row's right edge.
				int itemHeight = getResources().getDimensionPixelSize(R.dimen.distance_listview_item_height) + getResources().getDimensionPixelSize(R.dimen.distance_listview_item_margiheight);
				itemHeight = itemHeight * (distanceList == null ? 0 : distanceList.size());
				int[] location = new int[2];
				v.getLocationOnScreen(location);
				popupWindow.showAtLocation(v, Gravity.NO_GRAVITY, location[0] + v.getWidth(), location[1] - itemHeight);
				popupWindowListView
						.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
								// Recorded even when no listener is set, so the next popup
								// highlights this row.
								currentPosition = position;
								// The preference write and the callback happen only when a
								// listener is set; the popup closes either way.
								if (iScopeItemClickListener != null) {
									PreferencesUtils.putInt(context, "CURRENT_RANGE", distanceList.get(position).getDistance());
									iScopeItemClickListener.getItemPosition(distanceList.get(position).getDistance());
								}
							popupWindow.dismiss();
						}
					});
			}
		});
	}

	public void refreshPopupWindowListView(int value) {
		// Only updates the stored index. The highlight changes the next time the popup opens,
		// because each open builds a new adapter.
		currentPosition = getCurrentPosition(value);
	}

	public int getCurrentPosition(int value) {
		int result = -1;
		// The loop runs to the end without breaking, so with duplicate distances the last match
		// wins; -1 means no entry has that value.
		for (int i = 0; i < distanceList.size(); i++) {
			if (distanceList.get(i).getDistance() == value) {
				result = i;
			}
		}
		return result;
	}

	public void setText(CharSequence text) {
		tv_common_address_address.setText(text);
	}

	public String getText() {
		String text = tv_common_address_address.getText().toString();
		// Returns an empty string when the label holds this fixed message; otherwise it returns
		// the label's text as is.
		return "\u62b1\u6b49\uff0c\u5730\u5740\u9009\u53d6\u5931\u8d25"
				.equals(text) ? "" : tv_common_address_address.getText()
				.toString();
	}

	public void setOnMapClickListener(OnClickListener l) {
		rl_common_address_map.setOnClickListener(l);
	}
	
	public void setDistanceValid(int visible){
		rl_common_address_distance.setVisibility(visible);
	}

	public void setOnDistanceClickListener(OnClickListener l) {
		// Replaces the listener set in init, so the built-in distance popup stops opening.
		rl_common_address_distance.setOnClickListener(l);
	}

	public void setScopeItemClickListener(IScopeItemClickListener l) {
		iScopeItemClickListener = l;
	}

	/**
	 * Lists distanceList entries with their label and number, coloring the row at the outer
	 * currentPosition white and every other row black.
	 */
	public class DistanceAdapter extends BaseAdapter {

		private Context mContext = null;
		private List<DistanceBean> items = null;

		public DistanceAdapter(Context context, List<DistanceBean> items) {
			mContext = context;
			this.items = items;
		}

		@Override
		public int getCount() {
			// A null list reads as empty, and getItem then returns null, which getView skips.
			int count = 0;
			if (items != null) {
				count = items.size();
			}
			return count;
		}

		@Override
		public DistanceBean getItem(int position) {
			DistanceBean item = null;
			if (items != null) {
				item = items.get(position);
			}
			return item;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are reused: a new holder is filled only for a freshly inflated row; otherwise
			// the holder stored in the tag is taken.
			ViewHolder viewHolder = new ViewHolder();
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.activity_common_distince_listview_item, null);
				viewHolder.tv_distince_text = (TextView) convertView
						.findViewById(R.id.tv_distince_text);
				viewHolder.tv_distince = (TextView) convertView
						.findViewById(R.id.tv_distince);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			DistanceBean mItem = getItem(position);
			if (mItem != null) {
				// An empty label leaves whatever text a reused row already had.
				if (!Utils.isEmpty(mItem.getDistance_text())) {
					viewHolder.tv_distince_text.setText(mItem
							.getDistance_text());
				}
				if (Integer.valueOf(mItem.getDistance()) != null) {
					viewHolder.tv_distince.setText(String.valueOf(mItem
							.getDistance()));
				}
				// Both branches set a color, so a reused row never keeps the previous highlight.
				if (currentPosition == position) {
					viewHolder.tv_distince_text
							.setTextColor(Color.WHITE);
				} else {
					viewHolder.tv_distince_text
							.setTextColor(Color.BLACK);
				}
			}
			return convertView;
		}

		private class ViewHolder {
			TextView tv_distince_text;
			TextView tv_distince;
		}
	}

	/**
	 * 接口，选择范围时点击监听
	 * 
	 */
	public interface IScopeItemClickListener {
		public int getItemPosition(int  distance);
	}

	private void initDistanceData() {
		distanceList = new ArrayList<DistanceBean>();
		String[] temp = myContext.getResources().getStringArray(
				R.array.activity_home_distince_text);
		// 匹配所有非数字字符
		Pattern p = Pattern.compile("[^0-9]");
		// Strips every non-digit character and parses the rest, so an entry like 3km becomes 3,
		// while the literal entry checked below stays -1. Every other entry needs at least one
		// digit, or Integer.valueOf throws NumberFormatException.
		for (int i = 0; i < temp.length; i++) {
			DistanceBean dBean = new DistanceBean();
			dBean.setDistance_text(temp[i]);
			int distance = -1;
			if (!temp[i].equals("所有")) {
				p.matcher(String.valueOf(temp[i]))
						.replaceAll("").trim();
				distance = Integer.valueOf(p.matcher(temp[i]).replaceAll("")
						.trim());
			}
			dBean.setDistance(distance);
			// Sets the bean's flag and, on a match, currentPosition; a later matching entry would
			// overwrite it.
			if (range == distance) {
				dBean.distance_select = true;
				currentPosition = i;
			} else {
				dBean.distance_select = false;
			}
			distanceList.add(dBean);
		}
	}

}
