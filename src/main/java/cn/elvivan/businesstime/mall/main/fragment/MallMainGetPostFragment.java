/*
 * Second paged goods grid, the same as MallMainGetFragment but for request type 1 and reached
 * through a single, lazily created instance. The owner supplies a RequestAction and feeds results
 * back through setListPull or setListFail. mState records which request is pending, a swipe
 * refresh or a next-page load, and blocks another until then. Because the instance is shared, its
 * page number, state and cached view persist between uses; onDestroy drops the view so that the
 * next onCreateView inflates a new one.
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
import cn.elvivan.businesstime.common.utils.Utils;
import cn.elvivan.businesstime.mall.main.activity.MallMainActivity;
import cn.elvivan.businesstime.mall.main.activity.MallMainActivity.ActionStatus;
import cn.elvivan.businesstime.mall.main.activity.MallMainDoorGetDetailActivity;
import cn.elvivan.businesstime.mall.main.adapter.NewDoorGetShowAdapter;
import cn.elvivan.businesstime.mall.main.ui.MallMainPullToRefreshGridView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
@SuppressWarnings("ValidFragment")
public class MallMainGetPostFragment extends BaseFragment {
	/** 定义全局变量 **/
	private MMSJSwipRefreshLayout refreshLayout;
	private NewDoorGetShowAdapter doorGet;
	private MallMainPullToRefreshGridView mGridView = null;
	/**
	 * Static and separate from MallMainGetFragment's list; each adapter built in initView reads
	 * this same list.
	 */
	private static List<MallGoodsInfo> mList = new ArrayList<MallGoodsInfo>();
	private static volatile MallMainGetPostFragment instance;
	private View view = null;
	private RequestAction requestAction;
	public void setRequestAction(RequestAction mRequestAction) {
		this.requestAction = mRequestAction;
	}
	/**
	 * Cleared when a page has fewer than 10 items; a pull-up then only closes its indicator.
	 */
	private boolean isLoad = true;
	public int pageNum = 1;
	/**
	 * NORMAL when idle, DOWN while a page-1 refresh is pending, UP while a next-page load is
	 * pending.
	 */
	private ActionStatus mState = ActionStatus.NORMAL;

	/**
	 * Lazily creates the one instance. Every caller receives the same object, which keeps its
	 * page number and state, and its view until it is destroyed with its activity.
	 */
	public static MallMainGetPostFragment getInstance() {
		synchronized (MallMainGetPostFragment.class) {
			if (instance == null) {
				synchronized (MallMainGetPostFragment.class) {
					if (null == instance) {
						instance = new MallMainGetPostFragment();
					}
				}
			}
		}
		return instance;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		if (view == null) {
			view = inflater.inflate(R.layout.mall_main_get_post_fragment,
					container, false);
		}
		// Detaches a reused view from its old container, since Android will not add a view that
		// already has a parent.
		ViewGroup configParent = (ViewGroup) view.getParent();
		if (configParent != null) {
			configParent.removeView(view);
		}
		initView(view);
		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Without this, a later onCreateView would reuse the view of the destroyed fragment
		// instead of inflating a new one.
		view = null;
	}

	@SuppressLint("NewApi")
	private void initView(View view) {
		refreshLayout = (MMSJSwipRefreshLayout) view.findViewById(R.id.mall_main_get_door_gold_fragment);
		refreshLayout.setOnRefreshListener(new MMSJSwipRefreshLayoutOnRefreshListener() {
			@Override
			public void onRefresh() {
				// A refresh while a request is pending is ignored, and the swipe indicator is
				// switched off.
				if (mState == ActionStatus.NORMAL) {
					// Unlike in MallMainGetFragment, the indicator is not switched on explicitly
					// here; setListPull or setListFail ends it.
					pageNum = 1;
					requestAction
							.request(1,
									pageNum);
					mState = ActionStatus.DOWN;
				} else {
					refreshLayout.onRefreshComplete();
				}
			}
		});
		mGridView = (MallMainPullToRefreshGridView) view
				.findViewById(R.id.mall_main_door_gold_get_gridview);
		refreshLayout.setView(mGridView.getRefreshableView());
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
						if (isLoad) {
							if (mState == ActionStatus.NORMAL) {
								mGridView.setRefreshing(true);
								// Example: pageNum 4 becomes 5 and page 5 is requested;
								// setListFail restores 4 if the load fails.
								pageNum = pageNum + 1;
								requestAction
										.request(1,
												pageNum);
								mState = ActionStatus.UP;
							} else {
								// A pull-up while another request is pending only ends the
								// indicator.
								mGridView.onRefreshComplete();
							}
						} else {
							mGridView.onRefreshComplete();
						}
					}
				});
		doorGet = new NewDoorGetShowAdapter(mList,
				(MallMainActivity) getActivity());
		mGridView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		doorGet.setType(1);
		mGridView.setAdapter(doorGet);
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
						Intent intent = new Intent(getActivity(),
								MallMainDoorGetDetailActivity.class);
						intent.putExtra("info", infos);
						startActivity(intent);
					}
				}
			}
		});
	}

	/**
	 * A null list is ignored and leaves mState unchanged. Example: with mState UP, 12 items are
	 * appended and paging stays on; after a swipe (DOWN), 4 items replace the list and pull-up is
	 * disabled.
	 */
	public void setListPull(List<MallGoodsInfo> lists) {
		if (lists != null) {
			if (lists.size() < 10) {
				isLoad = false;
				mGridView.setDrawingCacheEnabled(true);
				mGridView.setMode(PullToRefreshBase.Mode.DISABLED);
			} else {
				isLoad = true;
				mGridView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
			}
			// NORMAL also replaces the list, which covers a load the owner started without a
			// swipe.
			if (mState == ActionStatus.DOWN || mState == ActionStatus.NORMAL) {
				refreshLayout.onRefreshComplete();
				mList.clear();
				mList.addAll(lists);

			} else if (mState == ActionStatus.UP) {
				mList.addAll(lists);
			}
			mGridView.onRefreshComplete();
			mState = ActionStatus.NORMAL;
			doorGet.notifyDataSetChanged();
		}
	}
	
	/**
	 * Ends both indicators, undoes the page advance of a failed pull-up and resets mState.
	 */
	public void setListFail(){
		if (mState == ActionStatus.UP) {
			pageNum = pageNum - 1;
		}
		refreshLayout.onRefreshComplete();
		mGridView.onRefreshComplete();
		mState = ActionStatus.NORMAL;
	}
}
