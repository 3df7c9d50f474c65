/*
 * Paged grid of mall goods for request type 0, filled by an outside RequestAction. A swipe-down
 * resets to page 1 and a pull-up asks for the next page. status records which of the two is
 * pending and blocks a second request until the owner calls setList with the results or calls
 * setListFail. setList replaces or extends the shared list and uses the page size to decide
 * whether more pages exist. A tap opens MallMainDoorGetDetailActivity with the tapped item.
 */
package cn.elvivan.businesstime.mall.main.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.common.MMSJSwipRefreshLayout;
import cn.elvivan.businesstime.common.MMSJSwipRefreshLayoutOnRefreshListener;
import cn.elvivan.businesstime.common.api.mall.pojo.MallGoodsInfo;
import cn.elvivan.businesstime.common.utils.LogUtils;
import cn.elvivan.businesstime.common.utils.Utils;
import cn.elvivan.businesstime.mall.main.activity.MallMainActivity;
import cn.elvivan.businesstime.mall.main.activity.MallMainActivity.ActionStatus;
import cn.elvivan.businesstime.mall.main.activity.MallMainDoorGetDetailActivity;
import cn.elvivan.businesstime.mall.main.adapter.NewDoorGetShowAdapter;
import cn.elvivan.businesstime.mall.main.ui.MallMainPullToRefreshGridView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class MallMainGetFragment extends BaseFragment {
	private final String TAG = "MallMainGetDoorFragment";
	/** 定义全局变量 **/
	private MMSJSwipRefreshLayout refreshLayout;
	private NewDoorGetShowAdapter doorGet;
	private MallMainPullToRefreshGridView mGridView = null;
	/**
	 * Static, so the items outlive the fragment and its view; each new adapter built in initView
	 * wraps this same list.
	 */
	private static List<MallGoodsInfo> mList = new ArrayList<MallGoodsInfo>();
	/**
	 * NORMAL when idle, DOWN while a swipe refresh is pending, UP while a next-page load is
	 * pending; both result methods set it back to NORMAL.
	 */
	private ActionStatus status = ActionStatus.NORMAL;
	private View view = null;
	private RequestAction requestAction;
	public void setRequestAction(RequestAction requestAction) {
		this.requestAction = requestAction;
	}

	/**
	 * False once a page came back with fewer than 10 items; after that a pull-up only closes its
	 * indicator.
	 */
	private boolean isLoad = true;
	public int pageNum = 1;
	
	/**
	 * Example: with status UP and pageNum 3, a page of 7 items is appended to the earlier items,
	 * isLoad becomes false and pull-up is disabled, while a page of 10 or more keeps
	 * PULL_FROM_END. A null list changes nothing and leaves the status and both indicators as they
	 * were.
	 */
	@SuppressLint("NewApi")
	public void setList(List<MallGoodsInfo> lists) {
		if (lists != null) {
			if (lists.size() < 10) {
				isLoad = false;
				mGridView.setMode(PullToRefreshBase.Mode.DISABLED);
				mGridView.setDrawingCacheEnabled(true);
			} else {
				isLoad = true;
				mGridView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
			}

			// NORMAL also replaces the list, which covers a first load that was not started by a
			// swipe.
			if (status == ActionStatus.DOWN || status == ActionStatus.NORMAL) {
				refreshLayout.onRefreshComplete();
				mList.clear();
				mList.addAll(lists);
			} else if (status == ActionStatus.UP) {
				mList.addAll(lists);
			}
			mGridView.onRefreshComplete();
			status = ActionStatus.NORMAL;
			doorGet.notifyDataSetChanged();
			LogUtils.e(TAG, "======setListView====" + mList.size());
		}
	}
	
	/**
	 * Stops both indicators, undoes the page advance of a failed pull-up, and returns the status
	 * to NORMAL.
	 */
	public void setListFail(){
		if (status == ActionStatus.UP) {
			pageNum = pageNum - 1;
		}
		refreshLayout.onRefreshComplete();
		mGridView.onRefreshComplete();
		status = ActionStatus.NORMAL;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		if (view == null) {
			view = inflater.inflate(R.layout.mall_main_get_door_fragment,
					container, false);

		}
		// The view is inflated once and reused, so it may still belong to its old container; it is
		// removed first because Android will not add a view that already has a parent.
		ViewGroup configParent = (ViewGroup) view.getParent();
		if (configParent != null) {
			configParent.removeView(view);
		}
		// initView runs on every call, rebinding the listeners and making a new adapter over the
		// same static list.
		initView(view);
		return view;
	}

	@SuppressLint("ValidFragment")
	private void initView(View view) {
		refreshLayout = (MMSJSwipRefreshLayout) view
				.findViewById(R.id.mall_main_get_door_fragment);
		refreshLayout.setOnRefreshListener(new MMSJSwipRefreshLayoutOnRefreshListener() {
			
			@Override
			public void onRefresh() {
				// A swipe while a request is pending only switches the indicator off, so a second
				// request is not sent.
				if (status == ActionStatus.NORMAL) {
					refreshLayout.setRefreshing(true);
					pageNum = 1;
					requestAction.request(
							0,
							pageNum);
					status = ActionStatus.DOWN;
				} else {
					refreshLayout.setRefreshing(false);
				}
			}
		});
		
		mGridView = (MallMainPullToRefreshGridView) view
				.findViewById(R.id.mall_main_door_get_gridview);
		doorGet = new NewDoorGetShowAdapter(mList,
				(MallMainActivity) getActivity());
		refreshLayout.setView(mGridView.getRefreshableView());
		mGridView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);

		doorGet.setType(0);
		mGridView.setAdapter(doorGet);
		mGridView.setHaveScrollbar(false);
		mGridView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<GridView> refreshView) {
						mGridView.setHaveScrollbar(false);
					}
					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<GridView> refreshView) {
						// The page number advances before the request: with pageNum 2 it asks for
						// page 3, and setListFail moves it back to 2 if that load fails.
						if (isLoad) {
							if (status == ActionStatus.NORMAL) {
								mGridView.setRefreshing(true);
								pageNum = pageNum + 1;
								requestAction
										.request(0,
												pageNum);
								status = ActionStatus.UP;
							} else {
								mGridView.setRefreshing(false);
								mGridView.onRefreshComplete();
							}
						} else {
							mGridView.onRefreshComplete();
						}
					}
				});
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long id) {
				// A tap that falls within the fast-double-click window is ignored.
				if (Utils.isFastDoubleClick()) {
					 // 防呆置空
				} else {
					MallGoodsInfo infos = mList.get(position);
					if (infos != null) {
						// 跳转新页面
						Intent intent = new Intent(getActivity(),
								MallMainDoorGetDetailActivity.class);
						LogUtils.e("MallMainGetFragment",
								"====type===" + infos.getType());
						intent.putExtra("info", infos);
						startActivity(intent);
					}
				}
			}
		});
	}
}
