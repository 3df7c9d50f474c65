/*
 * Shows the logged-in user's wallet transactions as a paged, pull-to-refresh list, with a popup
 * under the title bar that filters the list by deal type. Each fetch starts a
 * GetUserWalletDetailDataThread with the current page, page size and deal-type filter. The thread
 * reports back through the four NetApiThreadListener callbacks, and these hand the results to
 * MyHandler as messages. dataBind then replaces or appends list rows depending on loadMode,
 * advances curPage and switches the pull mode from the has-next flag. Pull-down and a filter
 * choice reset to page 1 before fetching; pull-up keeps the page counter.
 */
package cn.elvivan.businesstime.mine;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.elvivan.businesstime.MyApplication;
import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.common.BaseFragmentActivity;
import cn.elvivan.businesstime.common.Constant;
import cn.elvivan.businesstime.common.api.user.GetUserWalletDetailDataThread;
import cn.elvivan.businesstime.common.bean.SysUser;
import cn.elvivan.businesstime.common.bean.WalletRewardDetail;
import cn.elvivan.businesstime.common.utils.LoadingProgressDialog;
import cn.elvivan.businesstime.common.utils.NetApiThread;
import cn.elvivan.businesstime.common.utils.Utils;
import cn.elvivan.businesstime.common.utils.ViewHolder;
import cn.elvivan.businesstime.common.utils.WeakHandler;
import cn.elvivan.businesstime.common.widgets.CommonNoDataTip;
import cn.elvivan.businesstime.common.widgets.WalletDetailTitleBar;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class MineWalletDetailActivity extends BaseFragmentActivity implements
		View.OnClickListener, NetApiThread.NetApiThreadListener {

	/** 标题框 */
	WalletDetailTitleBar ctb_wallet_detail_title;
	/** 钱包明细列表 */
	PullToRefreshListView detailsList;
	/** 当前页数 */
	private int curPage;
	/** 每页数量 */
	private int pageSize;
	/** 当前加载模式 */
	private int loadMode;
	/** 是否有下一页 */
	private int hasNext;
	/** 处理方式 */
	private int dealType;
	/** 钱包明细列表 */
	private List<WalletRewardDetail> details = new ArrayList<WalletRewardDetail>();
	/**
	 * Rebuilt, along with cAdapter, every time the filter popup is opened.
	 */
	private ListView popupWindowListView;
	private DealTypeAdapter cAdapter;
	/** 处理方式列表 */
	private String[] dealTypeList;
	/** 处理处理状态 */
	private String[] dealState;
	/** 弹出ListView容器 */
	private LinearLayout popupWindowLinearLayout;
	/** 弹出ListView所在的浮层 */
	private PopupWindow popupWindow;
	/** 当前登录用户 */
	private SysUser sysUser;
	/** 当期item位置 */
	private int currentPosition;
	/** 上下文 */
	private Context context;
	/** 钱包明细数据适配器 */
	WalletDetailItemAdatper adapter;
	/** 未检测到数据提示 */
	CommonNoDataTip cndt;
	
	/**
	 * Created in onCreate before the first fetch, so the network callbacks always have a handler
	 * to post to.
	 */
	private MyHandler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wallet_details);
		// The starting request state is page 1, 10 rows, filter 0 and no next page; loadMode keeps
		// its default 0, so the first response replaces the list.
		curPage = 1;
		pageSize = 10;
		dealType = 0;
		hasNext = 0;
		handler=new MyHandler(this);
		sysUser = MyApplication.getInstance().getCurLoginUser();
		// context must be set before initView, which reads the string array and inflates layouts
		// through it.
		context = this;
		initView();
		getUserWalletDetailDataThread();
		
		
	}

	private void initView() {
		ctb_wallet_detail_title = (WalletDetailTitleBar) findViewById(R.id.ctb_wallet_detail_title);
		detailsList = (PullToRefreshListView) findViewById(R.id.plv_wallet_details);
		cndt = (CommonNoDataTip) findViewById(R.id.cndt_wallet_detail);
		dealTypeList = context.getResources().getStringArray(
				R.array.wallet_detail_deal_type);
		// Indexed directly by a detail's state value; the item adapter draws index 3 in pink.
		dealState = new String[] { "预处理", "已处理", "待处理", "处理失败" };

		// 加载钱包明细列表
		detailsList
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Pull-down restarts from page 1 in replace mode.
						loadMode = 0;
						curPage = 1;
						getUserWalletDetailDataThread();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Pull-up keeps curPage, which dataBind has already moved to the next
						// page.
						loadMode = 1;
						getUserWalletDetailDataThread();
					}

				});

		// 筛选
		ctb_wallet_detail_title.setOnRightTextClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each click builds a new popup and adapter instead of reusing the previous ones.
				popupWindowLinearLayout = (LinearLayout) LayoutInflater.from(
						context).inflate(R.layout.wallet_detail_title_deal_type,
						null);
				popupWindowListView = (ListView) popupWindowLinearLayout
						.findViewById(R.id.lv_wdtdt);
				cAdapter = new DealTypeAdapter(context,
						dealTypeList);
				popupWindowListView.setAdapter(cAdapter);
				popupWindow = new PopupWindow(context);

				// The background drawable, together with setOutsideTouchable and setFocusable,
				// lets a touch outside the popup close it.
				popupWindow.setBackgroundDrawable(getResources().getDrawable(
						android.R.color.transparent));

				popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);

				popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

				popupWindow.setOutsideTouchable(true);

				popupWindow.setFocusable(true);

				popupWindow.setTouchable(true);

				popupWindow.setContentView(popupWindowLinearLayout);

				popupWindow.showAsDropDown(v);
				
				popupWindowListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// A choice shows its label on the title bar, closes the popup and
						// refetches page 1 of that type in replace mode.
						currentPosition = position;
						ctb_wallet_detail_title
								.setRightButtonText(dealTypeList[position]);
						popupWindow.dismiss();
						dealType = position;
						loadMode = 0;
						curPage = 1;
						getUserWalletDetailDataThread();
					}
				});
				
			}
		});

	}

	/**
	 * obj must be an Object[] whose element 0 is the Integer has-next flag and element 1 an
	 * ArrayList of WalletRewardDetail or null.
	 */
	private void dataBind(Object obj) {
		detailsList.onRefreshComplete();
		// Incremented even when no rows arrive. Example: the first load requests page 1 and leaves
		// curPage at 2; a pull-up then requests page 2 and leaves it at 3.
		curPage++;
		Object[] rs = (Object[]) obj;
		hasNext = (Integer) rs[0];
		if (hasNext == 1) {
			detailsList.setMode(PullToRefreshBase.Mode.BOTH);
		} else {
			detailsList.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
		}
		// Replace mode clears the list; when rows arrive it builds a new adapter, otherwise the
		// existing adapter is told the list is now empty.
		if(loadMode==0){
			details.clear();
			if(rs[1]!=null){
				details.addAll((ArrayList<WalletRewardDetail>)rs[1]);
				adapter=new WalletDetailItemAdatper();
				detailsList.setAdapter(adapter);
			}else if(adapter!=null){
				adapter.notifyDataSetChanged();
			}
		}else{
			// Append mode adds the rows to the same list and refreshes the existing adapter.
			if(rs[1]!=null){
				details.addAll((ArrayList<WalletRewardDetail>)rs[1]);
				adapter.notifyDataSetChanged();
			}
		}
		// The no-data tip is checked after the merge, so it appears only when the whole list is
		// empty.
		if(details.size()==0){
			cndt.setVisibility(View.VISIBLE);
		}else{
			cndt.setVisibility(View.GONE);
		}
		

	}

	/**
	 * Empty; the screen's click handling is registered on individual views in initView.
	 */
	@Override
	public void onClick(View v) {
	}

	/**
	 * Each call starts a new thread that takes the values of curPage, pageSize and dealType at the
	 * moment of the call.
	 */
	private void getUserWalletDetailDataThread() {
		GetUserWalletDetailDataThread thread = new GetUserWalletDetailDataThread();
		thread.setContext(context);
		thread.settListener(this);
		thread.setUid(sysUser.getUid());
		thread.setCurPage(curPage);
		thread.setPageSize(pageSize);
		thread.setType(dealType);
		thread.start();
	}

	/**
	 * 处理方式列表适配器
	 * 
	 */
	public class DealTypeAdapter extends BaseAdapter {

		/**
		 * Holds the filter labels; getItem returns an empty string when the array is null.
		 */
		private Context mContext = null;

		private String[] dealTypeList = null;

		public DealTypeAdapter(Context context, String[] list) {
			mContext = context;
			this.dealTypeList = list;
		}

		@Override
		public int getCount() {
			return (dealTypeList != null) ? dealTypeList.length : 0;
		}

		@Override
		public String getItem(int position) {
			return (dealTypeList != null) ? dealTypeList[position] : "";
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.category_item_list, null);
			}
			((TextView) ViewHolder.get(convertView, R.id.tv_category_item))
					.setText(Utils.replaceNullToEmpty(getItem(position)));
			// Selection is set both ways because a recycled convertView may still carry the
			// selected state of another row.
			if (currentPosition == position) {
				((TextView) ViewHolder.get(convertView, R.id.tv_category_item))
						.setSelected(true);
				((ImageView) ViewHolder.get(convertView, R.id.iv_category_item))
						.setSelected(true);
			} else {
				((TextView) ViewHolder.get(convertView, R.id.tv_category_item))
						.setSelected(false);
				((ImageView) ViewHolder.get(convertView, R.id.iv_category_item))
						.setSelected(false);
			}
			return convertView;
		}
	}
	
	/**
	 * Maps message codes to UI work: 0 shows the loading dialog, 1 binds data, 2 shows a
	 * network-error toast and closes the screen, 3 hides the dialog.
	 */
	private static class MyHandler extends WeakHandler<MineWalletDetailActivity>{
		MineWalletDetailActivity mineWalletDetailActivity;
		
		public MyHandler(MineWalletDetailActivity owner) {
			super(owner);
		}
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The owning activity is fetched again from getOwner on every message.
			mineWalletDetailActivity = getOwner();
			switch (msg.what) {
			case 0:
				LoadingProgressDialog.startProgressDialog(mineWalletDetailActivity.getResources().getString(R.string.loading), mineWalletDetailActivity);
				break;
			case 1:
				// A success message binds data only when it carries a payload.
				if (msg.obj != null) {
					mineWalletDetailActivity.dataBind(msg.obj);
					}
				break;
	        case 2:
	        	Utils.showToast(mineWalletDetailActivity.getResources().getString(R.string.netException), mineWalletDetailActivity);
	        	// A failed fetch closes the screen after the toast, on any page.
	        	mineWalletDetailActivity.finish();
				break;
	        case 3:
				LoadingProgressDialog.stopProgressDialog();
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onNetApiStart(String tKey) {
		// Only callbacks carrying the wallet-detail request key are forwarded; other keys are
		// ignored.
		if (tKey.equals("http://203.0.113.10:8085/api/ServiceUser/GetWalletDetail?requestParms=REQUESTPARMS")) {
			Message msg=new Message();
			msg.what=0;
			handler.sendMessage(msg);
		}
		
	}

	@Override
	public void onNetApiSuccess(String tKey, Object obj) {
		// The response object goes to the handler unchanged as msg.obj, and dataBind unpacks it.
		if (tKey.equals("http://203.0.113.10:8085/api/ServiceUser/GetWalletDetail?requestParms=REQUESTPARMS")) {
			Message msg=new Message();
			msg.what=1;
			msg.obj=obj;
			handler.sendMessage(msg);
		}
		
	}

	@Override
	public void onNetApiFail(String tKey, int returnCode) {
		// A failure is sent as message 2 with the return code attached.
		if (tKey.equals("http://203.0.113.10:8085/api/ServiceUser/GetWalletDetail?requestParms=REQUESTPARMS")) {
			Message msg=new Message();
			msg.what=2;
			msg.obj=returnCode;
			handler.sendMessage(msg);
		}
		
	}

	@Override
	public void onNetApiFinish(String tKey) {
		// Finish arrives as message 3, which hides the loading dialog.
		if (tKey.equals("http://203.0.113.10:8085/api/ServiceUser/GetWalletDetail?requestParms=REQUESTPARMS")) {
			Message msg=new Message();
			msg.what=3;
			handler.sendMessage(msg);
		}
		
	}
	
	/**
	 * 钱包明细数据适配器类
	 *
	 */
	private class WalletDetailItemAdatper extends BaseAdapter {

		@Override
		public int getCount() {

			// Reads the activity's details list, so adding to that list and calling
			// notifyDataSetChanged is enough to show new rows.
			return (details != null) ? details.size() : 0;
		}

		@Override
		public WalletRewardDetail getItem(int position) {
			return (details != null && details.size() > 0) ? details
					.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			WalletRewardDetail item = getItem(position);
			// Rows are inflated once and reused after that. The deal_type string is parsed to an
			// int, which indexes dealTypeList and is passed to the Constant sign and color
			// lookups; state indexes dealState directly.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.wallet_details_item, null);
			}


			
			((TextView) ViewHolder.get(convertView, R.id.tv_wallet_detail_deal_type))
					.setText(dealTypeList[Integer.valueOf(item.getDeal_type())]);
			((TextView) ViewHolder.get(convertView, R.id.tv_wallet_detail_deal_state)).setText(dealState[item.getState()]);
			// The state color is set in both branches so a recycled row does not keep the pink of
			// a failed entry.
			if(item.getState()==3)
				((TextView) ViewHolder.get(convertView, R.id.tv_wallet_detail_deal_state)).setTextColor(getResources().getColor(R.color.font_pink));
			else
				((TextView) ViewHolder.get(convertView, R.id.tv_wallet_detail_deal_state)).setTextColor(getResources().getColor(R.color.font_color19));
			((TextView) ViewHolder.get(convertView, R.id.tv_wallet_detail_deal_time))
					.setText(item.getDeal_time());
			((TextView) ViewHolder.get(convertView, R.id.tv_wallet_detail_deal_cash))
					.setText(String.valueOf(Constant.WalletDetailDealTypeSign(Integer.valueOf(item.getDeal_type())))
							+ String.valueOf(item.getMoney()));
			((TextView) ViewHolder.get(convertView, R.id.tv_wallet_detail_deal_cash)).setTextColor(context.getResources().getColor(Constant.WalletDetailDealTypeColor(Integer.valueOf(item.getDeal_type()))));


			return convertView;
		}

	}
}
