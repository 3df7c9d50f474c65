/*
 * Shows the logged-in user's earnings-detail list as a paged pull-to-refresh list. onStart resets
 * to page 1 and calls dataBind, which attaches a fresh adapter and starts a
 * GetCommonProfitDetailThread for cur_page. The thread reports back through the
 * NetApiThreadListener callbacks, which turn each result into a numbered message for MyHandle. The
 * handler updates the shared data list, the cur_page counter, the loading dialog and the no-data
 * tip, and SpreadListAdapter renders data directly. Pull-down restarts from page 1, while pull-up
 * asks for the next page and rolls the counter back when that page is empty or fails.
 */
package cn.elvivan.businesstime.spread;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.elvivan.businesstime.MyApplication;
import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.common.api.extend.GetCommonProfitDetailThread;
import cn.elvivan.businesstime.common.bean.ComExtendData;
import cn.elvivan.businesstime.common.bean.ComExtendDetailEntity;
import cn.elvivan.businesstime.common.config.ResultStatusConfig;
import cn.elvivan.businesstime.common.config.ServerConfig;
import cn.elvivan.businesstime.common.utils.DateHelper;
import cn.elvivan.businesstime.common.utils.LoadingProgressDialog;
import cn.elvivan.businesstime.common.utils.LogUtils;
import cn.elvivan.businesstime.common.utils.NetApiThread;
import cn.elvivan.businesstime.common.utils.Utils;
import cn.elvivan.businesstime.common.utils.ViewHolder;
import cn.elvivan.businesstime.common.utils.WeakHandler;
import cn.elvivan.businesstime.common.widgets.CommonNoDataTip;
import cn.elvivan.businesstime.common.widgets.dialog.NiftyDialogBuilder;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * @Description: 推广赚钱详情绑定
 */
@SuppressLint("HandlerLeak")
public class SpreadComListFragment extends Fragment implements NetApiThread.NetApiThreadListener {

	private Context context;
	/**
	 * The inflated layout is kept across onCreateView calls, so the fragment reuses one view tree
	 * each time its view is recreated.
	 */
	private View view;

	private NiftyDialogBuilder builder;

	private TextView tv_spread_jackpot, tv_spread_com_one_level, tv_spread_com_two_level, tv_spread_com_three_level;

	private CommonNoDataTip commonNoDataTip;

	private PullToRefreshListView spreadListView;

	private SpreadListAdapter slAdapter;

	private MyHandle handle;

	/**
	 * cur_page is 1-based and holds the last page requested; page_size rows are asked for per
	 * request.
	 */
	private int cur_page = 1, page_size = 20;

	/**
	 * 推广赚钱第一页数据实体封装
	 */
	public ArrayList<ComExtendDetailEntity> data = new ArrayList<ComExtendDetailEntity>();

	/**
	 * 推广赚钱第一页用户信息
	 */
	private ComExtendData smpd = new ComExtendData();

	/**
	 * 是否为打开app第一次加载数据
	 */
	private boolean isFirstOpent = true;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflate only once; later calls return the same view object.
		if (view == null) {
			view = inflater.inflate(R.layout.fragment_spread_com_list, container, false);
		}
		// A reused view may still be attached to the container it had before, so it is detached
		// first: a view can have only one parent, and adding an attached view again throws.
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) {
			parent.removeView(view);
		}
		return view;
	}

	@Override
	public void onStart() {
		// Each start rebuilds everything: a new handler, rebound widgets and a reload from page 1,
		// so every start shows fresh first-page data.
		context = getActivity();
		handle = new MyHandle(this);
		initView();
		// Resetting isFirstOpent makes dataBind show the loading dialog, and makes the
		// list-success case close that dialog instead of the pull-to-refresh indicator.
		isFirstOpent = true;
		cur_page = 1;
		dataBind();
		super.onStart();
	}

	/**
	 * 数据绑定
	 */
	private void dataBind() {
		if (isFirstOpent) {
			LoadingProgressDialog.startProgressDialog("loading...", context);
		}
		// initFunc creates a new adapter on every call, so the list is rebound to the same data
		// list before the request goes out.
		initFunc();
		getCommonProfitDetailThread();
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		tv_spread_com_one_level = (TextView) view.findViewById(R.id.tv_spread_com_one_level);
		tv_spread_com_two_level = (TextView) view.findViewById(R.id.tv_spread_com_two_level);
		tv_spread_com_three_level = (TextView) view.findViewById(R.id.tv_spread_com_three_level);

		tv_spread_jackpot = (TextView) view.findViewById(R.id.tv_spread_jackpot);

		spreadListView = (PullToRefreshListView) view.findViewById(R.id.ptrlv_spread_com_list);
		// BOTH enables pull-down, which reloads page 1, and pull-up, which loads the next page;
		// both are handled in initFunc.
		spreadListView.setMode(PullToRefreshBase.Mode.BOTH);

		commonNoDataTip = (CommonNoDataTip) view.findViewById(R.id.cndt_com_nodata);
		// The no-data tip stays hidden until a first page comes back empty.
		commonNoDataTip.setNoDataDisplay(false);
	}

	/**
	 * 功能操作
	 */
	private void initFunc() {

		// 收益明细列表
		slAdapter = new SpreadListAdapter(context);
		spreadListView.setAdapter(slAdapter);

		spreadListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-down goes through dataBind, so it also replaces the adapter; the loading
				// dialog shows only if isFirstOpent is still true.
				cur_page = 1;
				dataBind();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The page number is advanced before the request, and MyHandle steps it back if
				// that page is empty or fails. For example, on page 2 a pull-up requests page 3;
				// an empty reply sets cur_page back to 2, so the next pull-up asks for page 3
				// again.
				cur_page += 1;
				getCommonProfitDetailThread();
			}
		});

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Closes the dialog only if one was created.
		if (builder != null) {
			builder.dismiss();
		}
	}

	@Override
	public void onNetApiStart(String tKey) {
	}

	@Override
	public void onNetApiFinish(String tKey) {
	}

	/**
	 * Callbacks only package the result into a message for handle; all view and list changes
	 * happen in MyHandle.handleMessage. Codes are 0 for summary success, 2 for list success, 1 for
	 * summary failure, 3 for list failure and 4 for not logged in.
	 */
	@Override
	public void onNetApiSuccess(String tKey, Object obj) {
		// 推广赚钱（联盟总金额等）
		if (tKey.equals(ServerConfig.GET_COMMON_PROFIT_THREAD)) {
			Message msg = new Message();
			msg.what = 0;
			// obj is passed through unchanged; case 2 expects an Object[] whose index 1 holds the
			// row list.
			msg.obj = obj;
			handle.sendMessage(msg);
		}

		// 推广赚钱列表
		if (tKey.equals(ServerConfig.GET_COMMON_PROFIT_DETAIL_THREAD)) {
			Message msg = new Message();
			msg.what = 2;
			msg.obj = obj;
			handle.sendMessage(msg);
		}
	}

	@Override
	public void onNetApiFail(String tKey, int returnCode) {
		if (tKey.equals(ServerConfig.GET_COMMON_PROFIT_THREAD)) {
			Message msg = new Message();
			msg.what = 1;
			// The return code is boxed as an Integer, and the handler maps its string form to a
			// message text.
			msg.obj = returnCode;
			handle.sendMessage(msg);
		}

		if (tKey.equals(ServerConfig.GET_COMMON_PROFIT_DETAIL_THREAD)) {
			Message msg = new Message();
			msg.what = 3;
			msg.obj = returnCode;
			handle.sendMessage(msg);
		}
	}

	/**
	 * 获取推广赚钱-收益明细
	 */
	private void getCommonProfitDetailThread() {
		GetCommonProfitDetailThread pfdThread;
		// Nothing is requested when no user is logged in; the handler only closes the loading indicators.
		if (MyApplication.getInstance().islogin()) {
			pfdThread = new GetCommonProfitDetailThread();
			// Requests page cur_page of page_size rows for the current user; the thread reports to
			// this fragment's listener methods.
			pfdThread.setUid(MyApplication.getInstance().getCurLoginUser().getUserId());
			pfdThread.setCurPage(cur_page);
			pfdThread.setPageSize(page_size);
			pfdThread.setContext(context);
			pfdThread.settListener(this);
			pfdThread.start();
		} else {
			handle.sendEmptyMessage(4);
		}
	}

	/**
	 * @description 绑定handler
	 */
	public static class MyHandle extends WeakHandler<SpreadComListFragment> {
		public MyHandle(SpreadComListFragment owner) {
			super(owner);
		}

		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {

			SpreadComListFragment fragment = getOwner();

			switch (msg.what) {
			// Summary result: store it in smpd when present, then rebind the adapter and request
			// the detail list.
			case 0:
				LoadingProgressDialog.stopProgressDialog();
				fragment.spreadListView.onRefreshComplete();
				if (msg.obj != null) {
					fragment.smpd = (ComExtendData) msg.obj;
				}
				fragment.initFunc();
				fragment.getCommonProfitDetailThread();
				break;
			case 1:
				LoadingProgressDialog.stopProgressDialog();
				fragment.spreadListView.onRefreshComplete();
				Utils.showToast(ResultStatusConfig.getInstance().getResultStatusVal(msg.obj.toString()), fragment.context);
				break;
			case 2:
				// On the first load the loading dialog is what is showing; on later loads the
				// pull-to-refresh indicator is.
				if (fragment.isFirstOpent) {
					fragment.isFirstOpent = false;
					LoadingProgressDialog.stopProgressDialog();
				} else {
					fragment.spreadListView.onRefreshComplete();
				}
				Object[] result = (Object[]) msg.obj;
				// Index 1 of the result array holds the rows for this page.
				List<ComExtendDetailEntity> slBeanList = (ArrayList<ComExtendDetailEntity>) result[1];
				if (slBeanList.size() > 0) {
					// A non-empty page 1 replaces the list; later pages are appended to it.
					if (1 == fragment.cur_page) {
						fragment.data.clear();
					}
					fragment.data.addAll(slBeanList);
					fragment.slAdapter.notifyDataSetChanged();
					fragment.commonNoDataTip.setNoDataDisplay(false);
					// Returning here skips super.handleMessage for this case.
					return;
				} else {
					// An empty later page means the end was reached, so cur_page is rolled back to
					// the last page that had rows.
					if (1 != fragment.cur_page) {
						fragment.cur_page -= 1;
						Utils.showToast("没有更多数据", fragment.context);
						return;
					} else {
						// An empty first page clears the rows and shows the no-data tip.
						fragment.data.clear();
						fragment.slAdapter.notifyDataSetChanged();
						fragment.commonNoDataTip.setNoDataDisplay(true);
					}
				}
				break;
			case 3:
				// A failed list load ends the first-open state, so later loads close the pull
				// indicator; a failed later page is rolled back like an empty one.
				if (fragment.isFirstOpent) {
					fragment.isFirstOpent = false;
				}
				if (1 != fragment.cur_page) {
					fragment.cur_page -= 1;
				}
				fragment.spreadListView.onRefreshComplete();
				LoadingProgressDialog.stopProgressDialog();
				Utils.showToast(ResultStatusConfig.getInstance().getResultStatusVal(msg.obj.toString()), fragment.context);
				break;

			// Code 4 (not logged in) and any other code only close the loading indicators.
			default:
				fragment.spreadListView.onRefreshComplete();
				LoadingProgressDialog.stopProgressDialog();
			}
			super.handleMessage(msg);
		}
	}

	/**
	 * Reads the fragment's data list directly, so notifyDataSetChanged must follow every change to
	 * that list.
	 */
	public class SpreadListAdapter extends BaseAdapter {

		private Context mContext;

		public SpreadListAdapter(Context context) {
			this.mContext = context;
		}

		@Override
		public int getCount() {
			int count = 0;
			if (data != null) {
				count = data.size();
			}
			return count;
		}

		@Override
		public ComExtendDetailEntity getItem(int position) {
			ComExtendDetailEntity item = null;
			if (data != null) {
				item = data.get(position);
			}
			return item;
		}

		@Override
		public long getItemId(int position) {
			// The row position serves as the id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// Rows are inflated only when no recycled view is supplied; ViewHolder.get looks up
			// child views on the given row view.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_spread_com_list, null);
			}

			ComExtendDetailEntity mItem = getItem(position);

			if (mItem != null) {
				TextView tv_spread_com_detail_name = ViewHolder.get(convertView, R.id.tv_spread_com_detail_name);
				tv_spread_com_detail_name.setText(String.valueOf(mItem.getSourceName()));

				// The completion time is parsed as yyyy/MM/dd HH:mm and shown as yyyy-MM-dd HH:mm;
				// if parsing fails, the raw string is shown unchanged.
				String date = mItem.getSourceCompleteTime();
				SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.CHINA);
				try {
					date = DateHelper.formatDateToStr(dateFormat.parse(date), "yyyy-MM-dd HH:mm");
				} catch (Exception e) {
					System.out.println(e);
					LogUtils.e(SpreadComListFragment.class.getSimpleName(), "时间转换异常", e);
					date = mItem.getSourceCompleteTime();
				}
				TextView tv_spread_com_detail_time = ViewHolder.get(convertView, R.id.tv_spread_com_detail_time);
				tv_spread_com_detail_time.setText(date);

				TextView tv_spread_com_detail_price = ViewHolder.get(convertView, R.id.tv_spread_com_detail_price);
				// Both money strings go through Double.valueOf, then Utils.round2StringDecimal,
				// then the price_format string resource.
				tv_spread_com_detail_price.setText(String.format(mContext.getResources().getString(R.string.price_format), Utils.round2StringDecimal(Double.valueOf(mItem.getSourceMoney()))));

				TextView tv_spread_com_detail_surplus = ViewHolder.get(convertView, R.id.tv_spread_com_detail_surplus);
				tv_spread_com_detail_surplus.setText(String.format(mContext.getResources().getString(R.string.price_format), Utils.round2StringDecimal(Double.valueOf(mItem.getProfitMoney()))));
			}

			return convertView;
		}
	}

}
