/*
 * A clickable bar showing the current search type that opens a drop-down grid for choosing
 * another. The type list is built once at construction from the search_type_names array, and each
 * entry's type equals its index. Every tap on the bar rebuilds the popup, its adapter and its item
 * handler, then anchors it below the view given to setParentView. Choosing an entry updates the
 * label and currentPosition, which drives the highlight in the grid. When a scope listener is set,
 * the choice is also stored in preferences and reported as the type value.
 */
package cn.elvivan.businesstime.common.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.common.bean.SearchTypeBean;
import cn.elvivan.businesstime.common.utils.PreferencesUtils;
import cn.elvivan.businesstime.common.utils.ScreenUtils;
import cn.elvivan.businesstime.common.utils.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索类型选择栏
 */
public class SearchTypeBar extends FrameLayout {
	private TextView tv_searchtype;

	private ImageView iv_searchtype;

	/**
	 * With range at 1, initSearchTypeData marks every entry unselected and leaves currentPosition
	 * at 0.
	 */
	private int range = 1;

	private RelativeLayout popupWindowLinearLayout;

	private ExpandGridView popupGridView;

	private PopupWindow popupWindow;

	private SearchTypeAdapter dAdapter;

	/**
	 * Index into searchTypeList whose grid cell is drawn selected.
	 */
	private int currentPosition;

	private IScopeItemClickListener iScopeItemClickListener;

	private View parentView;

	public SearchTypeBar(final Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Must be set before initSearchTypeData, which reads resources through it.
		myContext = context;
		view = LayoutInflater.from(context).inflate(R.layout.view_search_type_bar_3, this);
		tv_searchtype = (TextView) view.findViewById(R.id.tv_searchtype);
		iv_searchtype = (ImageView) view.findViewById(R.id.iv_searchtype);
		initSearchTypeData();
		/**
		 * 点击弹出搜索类型选择窗口
		 */
		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The arrow's selected state mirrors whether the popup is open; the dismiss
				// listener clears it.
				iv_searchtype.setSelected(!iv_searchtype.isSelected());
				popupWindowLinearLayout = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.view_search_type_bar, null);
				popupGridView = (ExpandGridView) popupWindowLinearLayout.findViewById(R.id.gv_searchtype);
				dAdapter = new SearchTypeAdapter(context, searchTypeList);
				popupGridView.setAdapter(dAdapter);
				popupWindow = new PopupWindow();
				popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
					@Override
					public void onDismiss() {
						iv_searchtype.setSelected(false);
					}
				});
				// The popup is a quarter of the screen width, for example 270 px on a 1080 px wide
				// screen.
				int width = ScreenUtils.getScreenWidth(context) / 4;
				popupWindow.setWidth(width);
				popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
				popupWindow.setOutsideTouchable(true);
				popupWindow.setFocusable(true);
				popupWindow.setTouchable(true);
				popupWindow.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_search_type_popup));
				popupWindow.setContentView(popupWindowLinearLayout);
				int[] location = new int[2];
				tv_searchtype.getLocationOnScreen(location);
				// setParentView must be called before the first tap, since the popup is anchored
				// to that view. The x offset lines the popup up with the label's screen x minus
				// dimen_round_distance.
				popupWindow.showAsDropDown(getParentView(), location[0] - (int) context.getResources().getDimension(R.dimen.dimen_round_distance), 0);

				popupGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
						currentPosition = position;
						tv_searchtype.setText(searchTypeList.get(position).getSearchTypeName());
						// Preferences are written only when a listener is set, and the listener
						// receives the type value, not the grid position.
						if (iScopeItemClickListener != null) {
							PreferencesUtils.putInt(context, "CURRENT_SEARCH_TYPE", searchTypeList.get(position).getSearchType());
							iScopeItemClickListener.getItemPosition(searchTypeList.get(position).getSearchType());
						}
						popupWindow.dismiss();

					}
				});

				// Clicking the arrow dismisses the popup while it is open and opens it otherwise.
				// This replaces any listener set through setOnDistanceClickListener.
				iv_searchtype.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (popupWindow.isShowing()) {
							popupWindow.dismiss();
						} else {
							view.performClick();
						}

					}
				});
			}

		});
	}

	public SearchTypeBar(Context context) {
		this(context, null);
	}

	public SearchTypeBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * Uses value both as a type (for currentPosition) and as a list index (for the label), which
	 * agree because each entry's type equals its index.
	 */
	public void refreshPopupWindowListView(int value) {
		currentPosition = getCurrentPosition(value);
		if (searchTypeList != null) {
			tv_searchtype.setText(searchTypeList.get(value).getSearchTypeName());
		}
	}

	/**
	 * Scans the whole list and returns the last matching index, or -1 when no entry has that type.
	 */
	public int getCurrentPosition(int value) {
		int j = -1;
		for (int i = 0; i < searchTypeList.size(); i++) {
			if (searchTypeList.get(i).getSearchType() == value) {
				j = i;
			}
		}
		return j;
	}

	public void setDistanceValid(int visible) {
		iv_searchtype.setVisibility(visible);
	}

	public View getParentView() {
		return parentView;
	}

	public void setParentView(View parentView) {
		this.parentView = parentView;
	}

	public void setDefaultSearchType(int searchType) {

	}

	/**
	 * The first popup opening replaces any listener set here with its own open-or-dismiss toggle.
	 */
	public void setOnDistanceClickListener(OnClickListener l) {
		iv_searchtype.setOnClickListener(l);
	}

	public void setScopeItemClickListener(IScopeItemClickListener l) {
		this.iScopeItemClickListener = l;
	}

	public interface IScopeItemClickListener {
		public void getItemPosition(int position);
	}

	private ArrayList<SearchTypeBean> searchTypeList;


	public class SearchTypeAdapter extends BaseAdapter {

		private Context mContext = null;

		private List<SearchTypeBean> items = null;

		public SearchTypeAdapter(Context cnt, List<SearchTypeBean> mItems) {
			mContext = cnt;
			items = mItems;
		}

		@Override
		public int getCount() {
			// A null list counts as empty, so the grid shows no cells.
			int count = 0;
			if (items != null)
				count = items.size();
			return count;
		}

		@Override
		public SearchTypeBean getItem(int position) {
			SearchTypeBean item = null;
			if (items != null)
				item = items.get(position);
			return item;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses a recycled cell when one is given; otherwise it inflates a new one without a
			// parent.
			if (convertView == null)
				convertView = LayoutInflater.from(mContext).inflate(R.layout.view_search_type_bar_2, null);
			SearchTypeBean mItem = getItem(position);
			if (mItem != null) {
				((TextView) ViewHolder.get(convertView, R.id.tv_search_type_name)).setText(mItem.getSearchTypeName());
				((TextView) ViewHolder.get(convertView, R.id.tv_search_type_name)).setTag(mItem.getSearchType());
				((TextView) ViewHolder.get(convertView, R.id.tv_search_type_name)).setSelected(currentPosition == position);
			}
			return convertView;
		}
	}

	/**
	 * 搜索类型数据
	 */
	private void initSearchTypeData() {
		searchTypeList = new ArrayList<SearchTypeBean>();
		String[] temp = myContext.getResources().getStringArray(R.array.search_type_names);
		for (int i = 0; i < temp.length; i++) {
			SearchTypeBean dBean = new SearchTypeBean();
			dBean.setSearchTypeName(temp[i]);

			// The type value is the array index, so type 0 is the first name in search_type_names.
			dBean.setSearchType(i);
			if (range == 0) {
				dBean.setSelected(true);
				currentPosition = i;
			} else {
				dBean.setSelected(false);
			}
			searchTypeList.add(dBean);
		}
	}

	private Context myContext;

	View view;

}
