/*
 * Shows step-sync log records in a pull-to-refresh list, loaded page by page from SynStepLogDao.
 * The key for the next page is the time string of the last record already loaded. Pulling down
 * resets that key and replaces the list, while pulling up keeps it and appends the next page. Each
 * load runs on the list view 100 ms after it is posted: it ends the refresh animation, queries,
 * picks the pull mode, updates the adapter and shows or hides the empty tip. The inner adapter
 * reads the activity's list field directly, so reassigning that field changes what the adapter
 * shows.
 */
package cn.elvivan.businesstime.mine;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.common.BaseFragmentActivity;
import cn.elvivan.businesstime.common.bean.SynStepLog;
import cn.elvivan.businesstime.common.config.ResultStatusConfig;
import cn.elvivan.businesstime.common.dao.SynStepLogDao;
import cn.elvivan.businesstime.common.utils.EmptyUtil;
import cn.elvivan.businesstime.common.utils.Utils;
import cn.elvivan.businesstime.common.utils.ViewHolder;
import cn.elvivan.businesstime.common.widgets.CommonNoDataTip;
import cn.elvivan.businesstime.common.widgets.CommonTitleBar;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class SportSynLogActivity extends BaseFragmentActivity
{
	private Context mContext;
	private PullToRefreshListView lv_log_items;
	private CommonNoDataTip noDataTip;
	private SynLogItemAdapter synLogItemAdapter;
	private SynStepLogDao dao;
	private List<SynStepLog> list = new ArrayList<SynStepLog>();
	/**
	 * 0 means the next load replaces the list and 1 means it appends; only pull-down, through
	 * restoreIndex, sets it back to 0.
	 */
	private int loadMode = 0;
	/**
	 * Time string of the last loaded record, passed to the DAO as the page key; null asks for the
	 * first page.
	 */
	private String lastTimeStr;
	private boolean noMoreData=false;
	private CommonTitleBar titleBar;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sport_syn_log);
		mContext=this;
		initView();
		// The first load runs with loadMode 0 and a null key, so the adapter is always created
		// before any append can use it.
		DataBind();
	}
	@Override
	public void onStart()
	{
		super.onStart();
	}
	private void initView()
	{
		titleBar=(CommonTitleBar) findViewById(R.id.title_bar);
		titleBar.setTitleTextColor(getResources().getColor(R.color.white));
		titleBar.setBackgroundColor(getResources().getColor(R.color.common_title_text));
		titleBar.setLeftImageSrc(R.drawable.title_left_selector);
		lv_log_items=(PullToRefreshListView)findViewById(R.id.lv_log_items);
		Utils.setRefreshTip(lv_log_items);
		lv_log_items.getRefreshableView().setScrollingCacheEnabled(false);
		noDataTip=(CommonNoDataTip) findViewById(R.id.common_nodata_hint);
		// Both pull directions start enabled; DataBind turns off pull-up once a page comes back
		// empty.
		lv_log_items.setMode(Mode.BOTH);
		lv_log_items.setOnRefreshListener(new OnRefreshListener2<ListView>()
		{
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
            {
                // Resetting the mode and the key before loading makes pull-down fetch the first
                // page again and replace the list.
                restoreIndex();
                DataBind();
            }

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
			{	
				// The key from the previous page is kept, so this load asks the DAO for the
				// records that follow it.
				loadMode = 1;
				DataBind();
			}
        });
	}
	private void restoreIndex() 
	{
		loadMode = 0;
		lastTimeStr = null;
	}
	private void DataBind() 
	{
		// The Runnable runs on the UI thread after 100 ms, so the DAO query also runs on that
		// thread.
		lv_log_items.postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				lv_log_items.onRefreshComplete();
				// The DAO is created once, on the first load, and reused afterwards.
				if(dao==null)
					dao=new SynStepLogDao(mContext);
				List<SynStepLog> loadList=dao.getSynLogData(lastTimeStr);
				// An empty page turns off pull-up; the no-more-data toast appears only when a key
				// was set, not when the very first page is empty.
				if(loadList.size()==0){
					noMoreData=true;
					if(!EmptyUtil.isEmpty(lastTimeStr)){
						Utils.showToast("没有更多数据", mContext);
					}
					lv_log_items.setMode(Mode.PULL_FROM_START);
				}else{
					// The new key is the time string of this page's last record, so the next
					// pull-up continues after it.
					lastTimeStr=loadList.get(loadList.size()-1).getTimeStr();
					noMoreData=false;
					lv_log_items.setMode(Mode.BOTH);
				}
				if (SportSynLogActivity.this.loadMode == 0) {
					list.clear();
					// The field now points at the DAO's list, and setAdapter rebinds the list
					// view, which also resets its scroll position.
					list = loadList;
					if (synLogItemAdapter == null) {
						synLogItemAdapter = new SynLogItemAdapter(mContext);
					}
					lv_log_items.setAdapter(synLogItemAdapter);
				} else {
					// Appends to whatever list the field currently holds, which after a reload is
					// the list returned by the DAO.
					list.addAll(loadList);
					synLogItemAdapter.notifyDataSetChanged();
				}

				// The empty tip is driven by the combined list, so it stays hidden when an append
				// returns nothing after earlier pages.
				if (list == null || list.size() == 0) {
					noDataTip.setVisibility(View.VISIBLE);
				} else {
					noDataTip.setVisibility(View.GONE);
				}
			}
		}, 100);
	}
	class SynLogItemAdapter extends BaseAdapter
	{
		private Context context;

		public SynLogItemAdapter(Context context) 
		{
			this.context=context;
		}

		@Override
		public int getCount() 
		{
			return list != null ? list.size() : 0;
		}

		@Override
		public SynStepLog getItem(int position) 
		{
			// Returns null for any position past the end, and getView then leaves that row
			// unfilled.
			return position < getCount() && list != null ? list.get(position)
					: null;
		}

		@Override
		public long getItemId(int position) 
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) 
		{
			// Rows are inflated only when no recycled view is passed in; otherwise the recycled
			// row's text is overwritten below.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.sport_syn_log_item, parent, false);
			}
			SynStepLog mItem = getItem(position);
			if(mItem!=null)
			{
				TextView tv=ViewHolder.get(convertView, R.id.sport_log_timestr);
				tv.setText(mItem.getTimeStr());
				// A result code of 1 shows the success label in green. Any other code, for example
				// 0, is looked up under the key "0" in ResultStatusConfig and shown in red,
				// falling back to the failure label when no message is found.
				if(mItem.getRs()==1){
					tv=ViewHolder.get(convertView, R.id.sport_log_rs);
					tv.setText("成功");
					tv.setTextColor(getResources().getColor(R.color.color_green));
				}
				else{
					String errorMessage=ResultStatusConfig.getInstance().getResultStatusVal(String.valueOf(mItem.getRs()));
					tv=ViewHolder.get(convertView, R.id.sport_log_rs);
					tv.setText(EmptyUtil.isEmpty(errorMessage)?"失败":errorMessage);
					tv.setTextColor(getResources().getColor(R.color.red));
				}
				String type=null;
				// Type 0 and type 1 each get their own device label, and every other value falls
				// into the last label.
				if(mItem.getType()==0){
					type="手机";
				}
				else if(mItem.getType()==1){
					type="天天手环";
				}else{
					type="小米手环";
				}
				// The row text combines the account phone, the sync date, the device label and the
				// step count.
				String msg="账号（"+mItem.getMobilePhone()+"）同步"+mItem.getSynDate()+"计步步数（"+type+"）："+mItem.getSteps();
				tv=ViewHolder.get(convertView, R.id.sport_log_content);
				tv.setText(msg);
			}
			return convertView;
		}
		
	}
}
