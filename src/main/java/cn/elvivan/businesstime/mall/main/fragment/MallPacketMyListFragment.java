/*
 * Shows the user's own packet orders in a pull-to-refresh list, paged by item count. Pulls and
 * openPacketRefreshList ask the host MallPacketListActivity for a page through getMyPacketList.
 * The activity hands results back through onRfresh and failures through onError. mLastIndex and
 * mFromStart carry the paging state from a request to its result. lists is shared with the
 * adapter, so each change is followed by notifyDataSetChanged. The fragment also gets shared-earn
 * callbacks and records a successful share in preferences.
 */
package cn.elvivan.businesstime.mall.main.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import cn.elvivan.businesstime.MyApplication;
import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.mall.main.activity.MallPacketListActivity;
import cn.elvivan.businesstime.mall.main.adapter.PacketMyListAdapter;
import cn.elvivan.businesstime.mall.main.in.packet.MyPacketInEntity;
import cn.elvivan.businesstime.mall.main.presenter.SharedEarnApi;
import cn.elvivan.businesstime.mall.main.utils.SharedPreferenceUtils;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 今日现场
 */
public class MallPacketMyListFragment extends BaseFragment implements SharedEarnApi.SharedEarn
{

	private static final String ARG_PARAM1 = "param1";
	private static final String ARG_PARAM2 = "param2";

	private String mParam1;
	private String mParam2;
	private PacketMyListAdapter adapter = null;
	private PullToRefreshListView mRefreshListView;
	private List<MyPacketInEntity> lists = new ArrayList<MyPacketInEntity>();

	public MallPacketMyListFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			mParam1 = getArguments().getString(ARG_PARAM1);
			mParam2 = getArguments().getString(ARG_PARAM2);
		}
	}

	/**
	 * 1 for a load from the start, else the number of items already loaded, sent as the index of
	 * the next request. mFromStart, not the index, tells a load from the start.
	 */
	private int mLastIndex = 1;
	private boolean mFromStart = true;
	private void initView(View view) {
		mRefreshListView = (PullToRefreshListView) view.findViewById(R.id.refresh_list_view);
		mRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// A load from the start makes the next non-empty result clear the list before adding.
				mLastIndex = 1;
				mFromStart = true;
				rquestMoreList(mLastIndex);
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Example: with 10 rows shown, the next request is sent with index 10 and its rows
				// are appended.
				mLastIndex = lists.size();
				mFromStart = false;
				rquestMoreList(mLastIndex);
			}
		});
		adapter = new PacketMyListAdapter(getActivity(), lists);
		mRefreshListView.setAdapter(adapter);
	}

	private void initData() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_my_packet_today, container, false);
		initData();
		initView(view);
		return view;
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	private void rquestMoreList(int index){
		// Does nothing when no MallPacketListActivity hosts the fragment.
		MallPacketListActivity activity = getActivityOn();
		if(activity != null){
			activity.getMyPacketList(index);
		}
	}


	/**
	 * Returns the host cast to MallPacketListActivity, or null when the fragment is detached or
	 * hosted by another activity type.
	 */
	private MallPacketListActivity getActivityOn(){
		Activity activity = getActivity();
		if(activity != null && activity instanceof MallPacketListActivity){
			activity = (MallPacketListActivity)activity;
		}else{
			activity = null;
		}
		return (MallPacketListActivity)activity;
	}

	public void onRfresh(List<MyPacketInEntity> myPacketInEntityList) {
		// An empty page leaves lists, mFromStart and mLastIndex untouched. So a load from the
		// start that returns nothing keeps the old rows, and the next non-empty result still
		// clears them.
		if(myPacketInEntityList.size()>0){
			if(mFromStart){
				lists.clear();
			}
			// Cleared after the first non-empty page so that later pages append.
			mFromStart = false;
			lists.addAll(myPacketInEntityList);
			mLastIndex = lists.size();
		}

		mRefreshListView.onRefreshComplete();
		adapter.notifyDataSetChanged();
	}

	/**
	 * The same reset as a pull-down, for callers outside the list gesture.
	 */
	public void openPacketRefreshList() {
		mLastIndex = 1;
		mFromStart = true;
		rquestMoreList(mLastIndex);
	}

	@Override
	public void onError(String msg)
	{
		super.onError(msg);
		mRefreshListView.onRefreshComplete();
	}

	@Override
	public void onSuccess(String tKey, Object obj, String message)
	{
		// obj is cast to String, so any other type throws ClassCastException here. Only the exact
		// text "0" counts as success.
		String resultCode = (String)obj;
		if (resultCode != null && resultCode.equals("0")) {
			//成功分享
			SharedPreferenceUtils.setSharedEarnGet(MyApplication.getInstance().getApplicationContext(),true);
		}
	}

	@Override
	public void onFail(String tKey, int returnCode, String errorMessage)
	{

	}

	@Override
	public void onFinish(String tKey)
	{

	}
}
