/*
 * Shows a pull-to-refresh list of past packets, paged by open time. Each pull asks the host
 * MallPacketListActivity to fetch a page through getHistoryPacketList, passing a time cursor. The
 * activity hands rows back through onRefresh, or a failure through onError. onRefresh appends rows
 * to mList, which the adapter shares, and moves the cursor to the open time of the last row, so
 * each load continues after the one before.
 */
package cn.elvivan.businesstime.mall.main.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.mall.main.activity.MallPacketListActivity;
import cn.elvivan.businesstime.mall.main.adapter.PacketHistoryListAdapter;
import cn.elvivan.businesstime.mall.main.in.packet.PacketHistoryInEntity;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 往期
 */
public class MallPacketHistoryListFragment extends BaseFragment  {
	private PullToRefreshListView mListView = null;
	private PacketHistoryListAdapter adapter;
	private List<PacketHistoryInEntity> mList = new ArrayList<PacketHistoryInEntity>();
	/**
	 * Cursor sent with each request. Empty means start over, so the next non-empty result replaces
	 * the list instead of extending it.
	 */
	private String lastTime = "";
	/**
	 * Copy of the last cursor that survives a pull-down, because a pull-down resets lastTime to
	 * empty.
	 */
	private String tempLastTime = "";


	private void rquestMoreList(String id){
		MallPacketListActivity activity = getActivityOn();
		if(activity != null){
			activity.getHistoryPacketList(id);
		}
	}

	private void initView(View view) {
		mListView = (PullToRefreshListView) view.findViewById(R.id.listview);
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				lastTime = "";
				rquestMoreList(lastTime);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Example: rows end at open time T. A pull-down empties lastTime and returns
				// nothing, so lastTime stays empty. This pull-up restores T and pages on from
				// there instead of restarting.
				if(TextUtils.isEmpty(lastTime)){
					lastTime = tempLastTime;
				}
				rquestMoreList(lastTime);
			}
		});

		adapter = new PacketHistoryListAdapter(getActivity(),mList);
		mListView.setAdapter(adapter);
	}

	private void initData(){
		// lastTime is still empty here, so the first non-empty result fills the list from scratch.
		rquestMoreList(null);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_my_packet_history_list_fragment,container,false);
		initData();
		initView(view);
		return view;
	}

	private MallPacketListActivity getActivityOn(){
		Activity activity = getActivity();
		if(activity != null && activity instanceof MallPacketListActivity){
			activity = (MallPacketListActivity)activity;
		}else{
			activity = null;
		}
		return (MallPacketListActivity)activity;
	}

	// 获取历史包子数据
	public void onRefresh(List<PacketHistoryInEntity> list) {

		// An empty result changes neither the list nor the cursor, but the refresh indicator below
		// still stops.
		if (list.size()>0) {
			if(TextUtils.isEmpty(lastTime)){
				mList.clear();
			}
			mList.addAll(list);
			PacketHistoryInEntity entity = list.get(list.size()-1);
			if(entity != null){
				lastTime = entity.getOpenTime();
				tempLastTime = entity.getOpenTime();
			}
		}

		mListView.onRefreshComplete();
		adapter.notifyDataSetChanged();

	}

	@Override
	public void onError(String msg) {
		super.onError(msg);
		mListView.onRefreshComplete();
	}
}
