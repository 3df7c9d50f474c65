/*
 * Draws a five-tab bottom bar and keeps one tab marked selected. Each tap first updates the
 * selection through Selected and then reports the tab index to the IChangeFragement listener. The
 * shop tab reports curStore, which is 2 by default. Index 5 also marks the open-store icon and
 * text and, when curStore is 5, sends a local broadcast. Selection history lives in static fields
 * shared by every instance.
 */
package cn.elvivan.businesstime.common.widgets;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.elvivan.businesstime.R;

/**
 * 底部tab
 */
public class CommonBottomBar extends FrameLayout {

	/**
	 * The index the shop tab selects and reports; Selected only sends the store broadcast when
	 * this is 5.
	 */
	private int curStore = 2;
	private Context context;
	View view;
	/**
	 * Static, so every bar instance reads and moves the same pair.
	 */
	public static int oldSelectIndex = 0;
	public static int curSelectIndex = 0;
	private RelativeLayout rl_common_botton_bar_order;
	private RelativeLayout rl_common_botton_bar_near;
	private RelativeLayout rl_common_botton_bar_user;
	private RelativeLayout rl_common_botton_bar_shop;
	private RelativeLayout rl_common_botton_bar_buyer;
	private ImageView iv_open_store;
	private TextView tv_open_store;
	private IChangeFragement iChangeFragement;

	public CommonBottomBar(Context context) {
		this(context, null);
	}

	public int getCurStore() {
		return curStore;
	}

	/**
	 * Please don't use this method.
	 *
	 * @param curStore
	 */
	@Deprecated
	public void setCurStore(int curStore) {
		this.curStore = curStore;
	}

	public CommonBottomBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CommonBottomBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		view = LayoutInflater.from(context).inflate(
				R.layout.activity_common_bottom, this);
		rl_common_botton_bar_order = (RelativeLayout) view
				.findViewById(R.id.rl_common_botton_bar_order);
		rl_common_botton_bar_near = (RelativeLayout) view
				.findViewById(R.id.rl_common_botton_bar_near);
		rl_common_botton_bar_user = (RelativeLayout) view
				.findViewById(R.id.rl_common_botton_bar_user);
		rl_common_botton_bar_shop = (RelativeLayout) view
				.findViewById(R.id.rl_common_botton_bar_shop);
		rl_common_botton_bar_buyer = (RelativeLayout) view
				.findViewById(R.id.rl_common_botton_bar_buyer);
		iv_open_store = (ImageView) view
				.findViewById(R.id.iv_open_store);
		tv_open_store = (TextView) view
				.findViewById(R.id.tv_open_store);

		rl_common_botton_bar_buyer.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Selected(0);
				// No null check: setOnClickListener(IChangeFragement) must be called before any
				// tab is tapped.
				iChangeFragement
						.getCurrentFragementIndex(0);
			}
		});
		rl_common_botton_bar_near.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Selected(1);
				iChangeFragement
						.getCurrentFragementIndex(1);
			}
		});
		rl_common_botton_bar_order.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Selected(3);
				iChangeFragement
						.getCurrentFragementIndex(3);
			}
		});
		rl_common_botton_bar_shop.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Selected(curStore);
				iChangeFragement.getCurrentFragementIndex(curStore);
			}
		});
		rl_common_botton_bar_user.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Selected(4);
				iChangeFragement
						.getCurrentFragementIndex(4);
			}
		});
		// Marks the first tab without calling the listener, but it still moves the shared indices.
		// For example, with curSelectIndex at 3, a new bar sets oldSelectIndex to 3 and
		// curSelectIndex to 0.
		Selected(0);
	}

	public void Selected(int index) {

		// Everything is cleared first, so only the tab chosen below stays selected; an index
		// outside 0 to 5 leaves none selected.
		rl_common_botton_bar_order.setSelected(false);
		rl_common_botton_bar_near.setSelected(false);
		rl_common_botton_bar_user.setSelected(false);
		rl_common_botton_bar_shop.setSelected(false);
		rl_common_botton_bar_buyer.setSelected(false);
		iv_open_store.setSelected(false);
		tv_open_store.setSelected(false);
		
		// Repeat selections leave the history alone: selecting 0, then 3, then 3 again keeps
		// oldSelectIndex at 0 and curSelectIndex at 3.
		if(index != curSelectIndex ){
			oldSelectIndex = curSelectIndex;
			curSelectIndex = index;
		}
		
		switch (index) {
		case 0:
			rl_common_botton_bar_buyer.setSelected(true);
			break;
		case 1:
			rl_common_botton_bar_near.setSelected(true);
			break;
		case 2:
			rl_common_botton_bar_shop.setSelected(true);
			break;
		case 3:
			rl_common_botton_bar_order.setSelected(true);
			break;
		case 4:
			rl_common_botton_bar_user.setSelected(true);
			break;
		// The same shop row as case 2, plus the open-store icon and label.
		case 5:
			rl_common_botton_bar_shop.setSelected(true);
			iv_open_store.setSelected(true);
			tv_open_store.setSelected(true);
			if(curStore == 5){
				LocalBroadcastManager.getInstance(context).sendBroadcast(
						new Intent("CommonBottomBar_SELECTED_STORE"));
			}
			break;
		}

	}

	/**
	 * An overload taking IChangeFragement; the View's own setOnClickListener(OnClickListener) is
	 * left untouched.
	 */
	public void setOnClickListener(IChangeFragement l) {
		iChangeFragement = l;
	}

	public interface IChangeFragement {
		void getCurrentFragementIndex(int index);
	}
}
