/*
 * Provides a distance filter bar: a FrameLayout that opens a popup grid of distance choices when
 * tapped, with the choices read from a string array resource. initDistanceData parses each entry
 * into a DistanceBean that holds its display text and an integer distance, and the field
 * currentPosition marks which entry the grid highlights. Each tap builds a fresh popup and
 * DistanceAdapter, placed so that the popup's right edge lines up with the distance icon. Choosing
 * an item closes the popup. When a listener is registered, it also stores the chosen distance
 * under the CURRENT_RANGE preference and reports the distance to the IScopeItemClickListener.
 */
package cn.elvivan.businesstime.common.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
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
import cn.elvivan.businesstime.common.bean.DistanceBean;
import cn.elvivan.businesstime.common.utils.PreferencesUtils;
import cn.elvivan.businesstime.common.utils.ScreenUtils;
import cn.elvivan.businesstime.common.utils.ViewHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * 距离条
 */
public class DistanceBar extends FrameLayout {

	private ImageView iv_distance;
	/**
	 * The distance to preselect in initDistanceData. At its default of -1 it matches the entry
	 * whose text is 所有, so that entry starts highlighted.
	 */
	private int range = -1;
	private Context myContext;
	/**
	 * The inflated root; because inflate attaches the layout to this, it is the bar itself.
	 */
	View view;
	private PopupWindow popupWindow;
	/**
	 * Index of the highlighted grid entry, read by DistanceAdapter.getView; -1 highlights nothing.
	 */
	private int currentPosition;
	private DistanceAdapter dAdapter;
	private ArrayList<DistanceBean> distanceList;
	private RelativeLayout popupWindowLinearLayout;
	private ImageView iv_pop_distance;
	private ExpandGridView popupWindowGridView;
	private IScopeItemClickListener iScopeItemClickListener;
	public DistanceBar(final Context context) {
		this(context,null);
	}

	public DistanceBar(final Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public DistanceBar(final Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		myContext=context;
		//距离条的设置
		view = LayoutInflater.from(context).inflate(R.layout.common_distancebar, this);
		iv_distance = (ImageView) view.findViewById(R.id.iv_distance);
		// The list must be parsed here, before any tap, because the popup adapter and the item
		// click handler both read distanceList.
		initDistanceData();
		// The icon starts GONE; setDistanceValid changes its visibility.
		iv_distance.setVisibility(View.GONE);
		view.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Toggles the icon's selected state on every tap, independently of the popup.
				if (iv_distance.isSelected()) {
					iv_distance.setSelected(false); 
				}else {
					iv_distance.setSelected(true);
				}
				// The popup content, adapter and window are rebuilt on each tap, so the adapter
				// uses the value of currentPosition at that moment.
				popupWindowLinearLayout = (RelativeLayout)LayoutInflater.from(context).inflate(R.layout.common_distance_window, null);
				iv_pop_distance = (ImageView)popupWindowLinearLayout.findViewById(R.id.iv_pop_distance);
				iv_pop_distance.setSelected(true);
				popupWindowGridView = (ExpandGridView)popupWindowLinearLayout.findViewById(R.id.gv_popup_window);
				dAdapter = new DistanceAdapter(context, distanceList);
				popupWindowGridView.setAdapter(dAdapter);
				
			   popupWindow = new PopupWindow(context);
			   popupWindow.setBackgroundDrawable(getResources().getDrawable(android.R.color.transparent));
			   // The popup spans three quarters of the screen width and takes the icon's height.
			   int width = ScreenUtils.getScreenWidth(context)*3/4;
			   popupWindow.setWidth(width);
			   popupWindow.setHeight(iv_distance.getHeight());
			   popupWindow.setOutsideTouchable(true);
			   popupWindow.setFocusable(true);
			   popupWindow.setTouchable(true);
			   popupWindow.setContentView(popupWindowLinearLayout);
			   int[] location = new int[2];
			   iv_distance.getLocationOnScreen(location);
			   // x = icon left - popup width + icon width, which puts the popup's right edge at
			   // the icon's right edge. Example: screen 1080 gives width 810, and an icon at x 980
			   // with width 100 gives x = 270, so the popup covers 270 to 1080.
			   popupWindow.showAtLocation(iv_distance, Gravity.NO_GRAVITY, location[0]-width+iv_distance.getWidth(), location[1]);
			   
			   popupWindowGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int position, long arg3) {
						currentPosition = position;
						// The CURRENT_RANGE write and the callback both happen only when a
						// listener is registered. The callback receives the distance value at that
						// position, not the position itself.
						if (iScopeItemClickListener!=null) {
							PreferencesUtils.putInt(context, "CURRENT_RANGE", distanceList.get(position).getDistance());
							iScopeItemClickListener.getItemPosition(distanceList.get(position).getDistance());
						}
						// The popup closes on any item choice, whether or not a listener is
						// registered.
						popupWindow.dismiss();
					}
				});
			   
			   iv_pop_distance.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					// The icon inside the popup closes it without changing the selection.
					popupWindow.dismiss();
				}
			});
			   
			}
		});
		
	}
	/**
	 * 更新PopupWindow里面的选中位置;
	 */
	public void refreshPopupWindowListView(int value) {
		// Only updates the index; the highlight appears when the adapter next builds its views,
		// such as the next time the popup opens. A value with no match sets -1.
		currentPosition = getCurrentPosition(value);
	}
	/**
	 * 取得当前选中的position;
	 * @param value 距离值;
	 * @return 返回position;
	 */
	public int getCurrentPosition(int value) {
		// Scans every entry without breaking early, so with duplicate distances the last match
		// wins, and -1 is returned if nothing matches. Example: distances [-1, 500, 1000] with
		// value 1000 give 2.
		int j = -1;
		for (int i = 0; i < distanceList.size(); i++) {
			if (distanceList.get(i).getDistance() == value){
				j=i;
			}
		}
		return j;
	}
	/**
	 * Takes a View visibility constant such as View.VISIBLE or View.GONE.
	 */
	public void setDistanceValid(int visible) {
		iv_distance.setVisibility(visible);
	}
	public void setOnDistanceClickListener(View.OnClickListener l) {
		// Once set, this listener receives taps on the icon, while taps elsewhere on the bar still
		// open the popup through the listener set in the constructor.
		iv_distance.setOnClickListener(l);
	}
	public void setScopeItemClickListener(IScopeItemClickListener l) {
		this.iScopeItemClickListener=l;
	}
	/**
	 * 距离条适配器
	 */
	 public class DistanceAdapter extends BaseAdapter {

			 private Context mContext = null;
			 private List<DistanceBean> items = null;
			 /**
			  * Keeps a reference to the given list rather than a copy, so rows reflect
			  * distanceList as it currently is.
			  */
			 public DistanceAdapter(Context cnt, List<DistanceBean> mItems) {
		      mContext = cnt;
		      items = mItems;
		    }
			 @Override
			 public int getCount() {
			      int count = 0;
			      // A null list yields an empty grid.
			      if (items != null) count = items.size();
			      return count;
			 }
			 @Override
			 public DistanceBean getItem(int position) {
				  DistanceBean item = null;
			       if (items != null) item = items.get(position);
			       return item;
			 }
			 @Override
			 public long getItemId(int position) {
			       return position;
			 }
			 @Override
			 public View getView(int position, View convertView, ViewGroup parent) {
			       if (convertView == null) {
			    	   convertView = LayoutInflater.from(mContext).inflate(R.layout.common_distancebar_item, null);
			       }
			       DistanceBean mItem = getItem(position);
			       // Each row shows the entry's text and is tagged with its distance. It is
			       // coloured yellow when its position equals the bar's currentPosition and black
			       // otherwise.
			       if (mItem != null) {
			    	   ((TextView)ViewHolder.get(convertView, R.id.tv_item)).setText(mItem.getDistance_text());
			    	   ((TextView)ViewHolder.get(convertView, R.id.tv_item)).setTag(Integer.valueOf(mItem.getDistance()));
			            //高亮当前选中位置
			           if(currentPosition == position){
			        	   ((TextView)ViewHolder.get(convertView, R.id.tv_item)).setTextColor(mContext.getResources().getColor(R.color.default_yellow));
			           }else{
			        	   ((TextView)ViewHolder.get(convertView, R.id.tv_item)).setTextColor(mContext.getResources().getColor(R.color.default_black));
			           }
			         }
			       return convertView;
			 }
			
	}
	/**
	 * 初始化距离条数据
	 */
	private void initDistanceData() {
	        //准备距离数据
			distanceList = new ArrayList<DistanceBean>();
	        // Each entry's distance is found by deleting every non-digit character; for example,
	        // an entry written 500m would become 500.
	        String[] temp = myContext.getResources().getStringArray(R.array.cloud_distance);
	        Pattern p =Pattern.compile("[^0-9]");   	
	        for (int i = 0; i < temp.length; i++) {
	        	DistanceBean dBean = new DistanceBean();
	        	dBean.setDistance_text(temp[i]);
	        	int distance = -1;
	        	// The entry 所有 is not parsed and keeps distance -1.
	        	if (!temp[i].equals("所有")){
	        		p.matcher(String.valueOf(temp[i])).replaceAll("").trim();
	            	distance= Integer.valueOf(p.matcher(temp[i]).replaceAll("").trim());
	        	}
	        	dBean.setDistance(distance);
	        	// Marks the entry whose distance equals range as selected and makes it the
	        	// highlighted position; with range at its default of -1, this is the 所有 entry.
	        	if (range == distance) {
	        		dBean.distance_select = true;
	        		currentPosition=i;
				}else{
					dBean.distance_select = false;
				}
	        	distanceList.add(dBean);
			}
	}
	/**
	 * Callback for a chosen distance; its argument is the distance value.
	 */
	public interface IScopeItemClickListener{
    	public void getItemPosition(int position);
	}
}
