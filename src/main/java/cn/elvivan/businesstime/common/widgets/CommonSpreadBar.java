/*
 * Title bar with a back button, a title, and a right-hand region that opens a drop-down list of
 * filter conditions. The list is built once in the constructor from Constant.spreadListItem and
 * shared by reference with ConditionAdapter. Tapping the right region inflates a fresh popup that
 * uses that adapter. Choosing a row stores its position in currentPosition, reports the row's
 * condition value to the registered IScopeItemClickListener, updates the right text and closes the
 * popup. getView reads currentPosition to mark the selected row the next time the list is shown.
 */
package cn.elvivan.businesstime.common.widgets;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.common.Constant;
import cn.elvivan.businesstime.common.bean.ConditionBean;
import cn.elvivan.businesstime.common.utils.Utils;
import cn.elvivan.businesstime.common.utils.ViewHolder;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * @Description: 书城类型，爽点类型
 */

public class CommonSpreadBar extends FrameLayout {
	View view;
	private String title = "", textcontent = "";
	private int right_btn_visible = View.VISIBLE, left_btn_visible = View.VISIBLE,
			condition = 0;
	private RelativeLayout rl_common_title_bar_left,
			rl_common_title_bar_spread_right;
	private TextView tv_common_title_bar_title, tv_common_title_bar_righttext;
	private PopupWindow popupWindow;
	private ListView popupWindowListView;
	private ConditionAdapter cAdapter;
	private ArrayList<ConditionBean> conditionList;
	private IScopeItemClickListener iScopeItemClickListener;
	private LinearLayout popupWindowLinearLayout;
	private int currentPosition;

	public CommonSpreadBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CommonSpreadBar(final Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Values are read by index from the CommonTitleBar styleable array, so the indices must
		// follow that declaration. Unset strings come back null and are skipped below; unset
		// visibilities default to VISIBLE.
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CommonTitleBar);
		title = ta.getString(5);
		textcontent = ta.getString(4);
		left_btn_visible = ta.getInt(2, View.VISIBLE);
		right_btn_visible = ta.getInt(3, View.VISIBLE);
		ta.recycle();

		view = LayoutInflater.from(context).inflate(
				R.layout.book_city_common_title_bar, this);
		rl_common_title_bar_left = (RelativeLayout) view.findViewById(R.id.rl_common_title_bar_left);
		rl_common_title_bar_left.setVisibility(left_btn_visible);
		rl_common_title_bar_spread_right = (RelativeLayout) view.findViewById(R.id.rl_common_title_bar_spread_right);
		rl_common_title_bar_spread_right.setVisibility(right_btn_visible);
		// Must run before the adapter is created, because the adapter keeps the list reference it
		// is given. Otherwise the adapter would hold null and show no rows.
		initConditionData();
		cAdapter = new ConditionAdapter(context, conditionList);
		tv_common_title_bar_title = (TextView) view.findViewById(R.id.tv_common_title_bar_title);
		tv_common_title_bar_righttext = (TextView) view.findViewById(R.id.tv_common_title_bar_righttext);

		if (title != null) {
			tv_common_title_bar_title.setText(title);
		}

		if (textcontent != null) {
			tv_common_title_bar_righttext.setText(textcontent);
		}
		// The default back action casts the context to Activity, so this view must be inflated
		// with an Activity context. setOnBackClickListener replaces this listener.
		rl_common_title_bar_left.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				((Activity) context).onBackPressed();
			}
		});

		rl_common_title_bar_spread_right
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(final View v) {
						// Every tap builds a new layout, list and PopupWindow; only the adapter
						// and its list are reused across taps.
						popupWindowLinearLayout = (LinearLayout) LayoutInflater
								.from(context).inflate(
										R.layout.popup_listview, null);
						popupWindowListView = (ListView) popupWindowLinearLayout
								.findViewById(R.id.lv_book_city_pop_bg);
						popupWindowListView.setAdapter(cAdapter);
						popupWindow = new PopupWindow(context);
						popupWindow.setBackgroundDrawable(getResources()
								.getDrawable(android.R.color.transparent));
						popupWindow.setWidth(LayoutParams.FILL_PARENT);
						popupWindow.setHeight(LayoutParams.WRAP_CONTENT);
						popupWindow.setOutsideTouchable(true);
						// Being focusable and outside-touchable lets a touch outside the popup
						// close it. Its width fills the parent and its height wraps the rows.
						popupWindow.setFocusable(true);
						popupWindow.setTouchable(true);

						popupWindow.setContentView(popupWindowLinearLayout);
						// showAsDropDown anchors the popup just below the tapped right region.
						popupWindow.showAsDropDown(v);

						popupWindowListView
								.setOnItemClickListener(new AdapterView.OnItemClickListener() {

									@Override
									public void onItemClick(
											AdapterView<?> parent, View view,
											int position, long id) {
										// Stored before the callback so the next popup highlights
										// this row.
										currentPosition = position;
										// The right text changes only when a listener is set, and
										// the listener's int return value is ignored. The popup is
										// dismissed in either case.
										if (iScopeItemClickListener != null) {
											iScopeItemClickListener
													.getItemPosition(conditionList
															.get(position)
															.getCondition());// 获得点击
																				// 文字都条件
											tv_common_title_bar_righttext
													.setText(conditionList
															.get(position)
															.getCondition_text());// 通过点击
																						// 的点，选出进行展示都内容
										}
										popupWindow.dismiss();
									}

								});

					}
				});
	}

	/**
	 * Receives the condition value of the tapped row, not its position in the list.
	 */
	public interface IScopeItemClickListener {
		// 返回int 型都condition ,通过conditionList 的condition来对比
		public int getItemPosition(int conditiond);

	}

	public void setScopeItemClickListener(
			IScopeItemClickListener iScopeItemClickListener) {
		this.iScopeItemClickListener = iScopeItemClickListener;
	}

	/**
	 * valid is applied as a visibility value such as View.VISIBLE or View.GONE.
	 */
	public void setConditionValid(int valid) {
		rl_common_title_bar_spread_right.setVisibility(valid);
	}

	public void setOnBackClickListener(OnClickListener onClickListener) {
		rl_common_title_bar_left.setOnClickListener(onClickListener);
	}

	public void setOnRightTextClickListener(OnClickListener onClickListener) {
		tv_common_title_bar_righttext.setOnClickListener(onClickListener);
	}

	public void setTitleText(String title) {
		tv_common_title_bar_title.setText(title == null ? "" : title);
	}

	public void setTitleTextColor(int color) {
		tv_common_title_bar_title.setTextColor(color);
	}

	public void setTitleTextSize(int size) {
		// TextView.setTextSize with a single argument treats the value as scaled pixels (sp).
		tv_common_title_bar_title.setTextSize(size);
	}

	public void setRilghtButtonText(String title) {
		tv_common_title_bar_righttext.setText(title == null ? "" : title);
	}

	/**
	 * Overloaded by argument type: the String version sets the text, while this int version sets
	 * the text colour.
	 */
	public void setRilghtButtonText(int color) {
		tv_common_title_bar_righttext.setTextColor(color);
	}

	public void setRilghtButtonTextSize(int size) {
		tv_common_title_bar_righttext.setTextSize(size);
	}

	@Override
	public void setBackgroundColor(int color) {
		super.setBackgroundColor(color);
	}

	public class ConditionAdapter extends BaseAdapter {

		private Context mContext = null;
		private List<ConditionBean> items = null;

		public ConditionAdapter(Context context, List<ConditionBean> mItems) {
			mContext = context;
			items = mItems;
		}

		@Override
		public int getCount() {
			// A null list counts as empty, so getCount returns 0 and getItem returns null.
			int count = 0;
			if (items != null) {
				count = items.size();
			}
			return count;
		}

		@Override
		public ConditionBean getItem(int position) {
			ConditionBean item = null;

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
			// Row views are reused when convertView is given, so every field below must be set on
			// each call.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.listview_title_item, parent, false);
			}

			ConditionBean mItem = getItem(position);
			// A null item leaves the row as it was inflated or recycled. Both selection branches
			// set the selected state because a recycled row may still carry another position's
			// highlight. A row is highlighted when its position equals currentPosition.
			if (mItem != null) {
				((TextView) ViewHolder.get(convertView,
						R.id.pop_list_text)).setText(Utils.replaceNullToEmpty(mItem.getCondition_text()));
				((TextView) ViewHolder.get(convertView,
						R.id.pop_list_conditionnum)).setText(String
						.valueOf(mItem.getCondition()));

				// 通过位置 position 得到当前条目，
				if (currentPosition == position) {
					((TextView) ViewHolder.get(convertView,
							R.id.pop_list_text)).setSelected(true);
					((ImageView) ViewHolder.get(convertView,
							R.id.pop_list_confirm_attached)).setSelected(true);
				} else {
					((TextView) ViewHolder.get(convertView,
							R.id.pop_list_text)).setSelected(false);
					((ImageView) ViewHolder.get(convertView,
							R.id.pop_list_confirm_attached))
							.setSelected(false);
				}

			}
			return convertView;
		}

	}

	 private void initConditionData(){
		conditionList = new ArrayList<ConditionBean>();
		LinkedHashMap<Integer, String> listMap = Constant.spreadListItem;
		// LinkedHashMap iteration keeps insertion order, so rows appear in the order the map was
		// filled.
		for (Map.Entry<Integer, String> entry : listMap.entrySet()) {
			ConditionBean cBean = new ConditionBean();
			cBean.setCondition(entry.getKey());
			cBean.setCondition_text(entry.getValue().toString());
			// condition stays 0 in this class, so only the entry whose key is 0 is flagged. Its
			// key is stored in currentPosition, which getView compares with row positions.
			if (condition == entry.getKey()) {
				cBean.condition_select = true;// 证明当前条目 item 为选中状态
				currentPosition = entry.getKey();
			} else {
				cBean.condition_select = false;// 证明当前条目 item 为非选中状态
			}
			conditionList.add(cBean);
		}
	}
}
