/*
 * Lists the needs the logged-in user has published, twenty per page, with pull-to-refresh paging.
 * A title-bar button opens the publish screen only while the user is under a count limit.
 * GetNeedMyThread callbacks post numbered messages to a WeakHandler. There, 5 and 6 update the
 * list and the validNeedNumber flag, and 7 (CancelNeed success) runs actionAfterPayAndUpate. A
 * local broadcast receiver updates a row for the detail screen. After a successful payment it
 * instead stores the paid need's id and reloads page 1, so the handler can mark that row through
 * updateNewNeedStateIfExists.
 */
package cn.elvivan.businesstime.need;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.elvivan.businesstime.MyApplication;
import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.common.BaseFragmentActivity;
import cn.elvivan.businesstime.common.api.need.GetNeedMyThread;
import cn.elvivan.businesstime.common.bean.QueryAllNeed;
import cn.elvivan.businesstime.common.bean.SysUser;
import cn.elvivan.businesstime.common.utils.LoadingProgressDialog;
import cn.elvivan.businesstime.common.utils.NetApiThread;
import cn.elvivan.businesstime.common.utils.Utils;
import cn.elvivan.businesstime.common.utils.WeakHandler;
import cn.elvivan.businesstime.common.widgets.CommonLoginTip;
import cn.elvivan.businesstime.common.widgets.CommonNoDataTip;
import cn.elvivan.businesstime.common.widgets.CommonTitleBar;
import cn.elvivan.businesstime.need.adapter.NeedListAdapter;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

/**
 * 我发布的需求单记录列表
 **/
public class NeedMyPubActivity extends BaseFragmentActivity implements
		NetApiThread.NetApiThreadListener {

	private CommonTitleBar titleBar;

	private String needId;
	private SysUser sysUser;
	private ArrayList<QueryAllNeed> data;
	private PullToRefreshListView needListView;

	private CommonNoDataTip noDataTip; // 没有数据时显示的层
	private CommonLoginTip lognTip;

	private int currentPage = 1;
	private int pageSize = 20;

	private Context context;
	private NeedListAdapter needAdapter;
	private MyHandler handler;
	private int positionItem;
	private int needState;
	private LocalBroadcastManager localBroadcastManager;
	private BroadcastReceiver mReceiver;

	private int ActivityType = 1;
	/**
	 * -1 means no page has loaded successfully. A successful load sets it to the row count and a
	 * failure resets it to -1. getValidNeedNumber uses it only as this loaded flag.
	 */
	private int validNeedNumber = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.need_my_pubish);

		context = this;
		data = new ArrayList<QueryAllNeed>();
		needAdapter = new NeedListAdapter(this, data, "MyPub");

		handler = new MyHandler(this);
		// 加载控件
		initView();

		// 注册广播接收
		registerBroadCast();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// 判断用户是否登录，当未登录的时候，显示“未登录”层，登录的时候显示需求信息
		if (MyApplication.getInstance().islogin()) {
			// Captured on each resume; the publish button does nothing while this is null.
			sysUser = MyApplication.getInstance().getCurLoginUser();
			lognTip.setVisibility(View.GONE);
			needListView.setVisibility(View.VISIBLE);
			// Publishing is disabled while logged out, matching the hidden list.
			titleBar.setRightButtonEnable(true);
			if (data.size() == 0) {
				initData();
			}
		} else {
			lognTip.setVisibility(View.VISIBLE);
			needListView.setVisibility(View.GONE);
			titleBar.setRightButtonEnable(false);
		}
	}

	private void registerBroadCast() {
		localBroadcastManager = LocalBroadcastManager.getInstance(this);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter
				.addAction("cn.elvivan.businesstime.need.NeedMyPubDetailActivity");
		intentFilter.addAction("PAY_NEED_RESULT_RECEIVER");
		mReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				if (intent.getAction().equals(
						"cn.elvivan.businesstime.need.NeedMyPubDetailActivity")) {
					// 根据状态进行不同的处理
					positionItem = intent.getIntExtra("PositionItem", 0);
					needState = intent.getIntExtra("NeedState", 0);
					// Same position - 1 mapping as the item click; state 5 then removes the row.
					data.get(positionItem - 1).setNeed_state(needState);
					// 状态为5的情况下表示删除
					if (needState == 5) {
						data.remove(positionItem - 1);
					}
					needAdapter.notifyDataSetChanged();
				} else if (intent.getAction() == "PAY_NEED_RESULT_RECEIVER") {
					// pay_result 1 keeps relative_id in needId and reloads from page 1. The new
					// first page is then searched for that id.
					if (intent.getExtras().getInt("pay_result") == 1) {
						// 费用支出成功
						needId = intent.getExtras().getString("relative_id");
						currentPage = 1;
						initData();
					}

				}
			}
		};
		localBroadcastManager.registerReceiver(mReceiver, intentFilter);
	}
	
	/**
	 * 修改新发布需求的状态
	 */
	private void updateNewNeedStateIfExists(){
		// Example: if needId matches the third row, that row gets state 1 and a pay-success toast,
		// and needId is cleared so later reloads don't toast again. With no match, needId stays
		// set for the next page-1 load.
		if (needId != null && data != null) {
			for(int i = 0; i < data.size(); i++){
				if (needId.equals(data.get(i).getNeed_id())) {
					data.get(i).setNeed_state(1);
					Utils.showToast(getResources().getString(R.string.pay_success), this);
					needId = null;
					break;
				}
			}
		}
	}

	public void onDestroy() {
		localBroadcastManager.unregisterReceiver(mReceiver);
		super.onDestroy();
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (1 == requestCode) {
			if (1 == resultCode) {
				// Result 1 only redraws; the row changes themselves arrive through the broadcast
				// receiver.
				needAdapter.notifyDataSetChanged();
			}
		}
	}

	// 加载控件
	private void initView() {
		noDataTip = (CommonNoDataTip) findViewById(R.id.common_no_data_show_tip);
		needListView = (PullToRefreshListView) findViewById(R.id.need_listview);
		lognTip = (CommonLoginTip) findViewById(R.id.login_status_tip);
		titleBar = (CommonTitleBar) findViewById(R.id.need_title_bar);

		// 设置适配器
		needListView.setMode(PullToRefreshBase.Mode.BOTH);
		needListView.setAdapter(needAdapter);
		needListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						currentPage = 1;
						queryMyPubThread();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						currentPage++;
						queryMyPubThread();
					}
				});
		needListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(NeedMyPubActivity.this,
						NeedMyPubDetailActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("Need_detail", data.get(position - 1));
				bundle.putString("NeedId", data.get(position - 1).getNeed_id());
				bundle.putString("ACTIVITY_TYPE", "MyPub");
				bundle.putInt("PositionItem", position);
				intent.putExtras(bundle);
				startActivityForResult(intent, 1);
			}
		});
		titleBar.setOnRightTextClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Non-VIP users (sign 0) may hold up to 5 counted needs and others up to 10. A
				// count of -1 means data is not loaded and shows the jump-failure text.
				if (null != sysUser) {
					if (sysUser.getVip_spread_sign() == 0) {
						// 普通会员的发布数量
						if (getValidNeedNumber() >= 5) {
							Utils.showToast(
									getResources().getString(
											R.string.need_maximum_number),
									context);
						} else if(getValidNeedNumber() == -1){
							Utils.showToast(context.getResources().getString(R.string.jump_fail), context);
						}else {
							Intent intent = new Intent(
									NeedMyPubActivity.this,
									NewNeedPublishActivity.class);
							startActivity(intent);
						}

					} else {
						// Vip会员的发布数量
						if (getValidNeedNumber() >= 10) {
							Utils.showToast(
									getResources().getString(
											R.string.need_vip_maximum_number),
									context);
						} else if(getValidNeedNumber() == -1){
							Utils.showToast(context.getResources().getString(R.string.jump_fail), context);
						} else {
							Intent intent = new Intent(
									NeedMyPubActivity.this,
									NewNeedPublishActivity.class);
							startActivity(intent);
						}

					}
				}
			}

		});
	}

	/**
	 * 获取发单的数量
	 */
	private int getValidNeedNumber() {
		// Counts loaded rows in state 0 or 1. Example: states 0, 1, 1, 3 give 3. Rows on pages not
		// yet loaded are not counted.
		int num = 0;
		if (validNeedNumber != -1) {
			if (null != data) {
				for (int i = 0; i < data.size(); i++) {
					if (data.get(i).getNeed_state() == 0
							|| data.get(i).getNeed_state() == 1) {
						num++;
					}
				}
			}
		} else {
			// 数据获取加载不完全
			num = -1;
		}
		return num;
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		queryMyPubThread();
	}

	private void actionAfterPayAndUpate() {
		// Sets state 1 on the first matching row and stops. The adapter refresh sits inside the
		// loop, so it runs once for each non-matching row checked before the match.
		for (int i = 0; i < data.size(); i++) {
			if (data.get(i).getNeed_id() == needId) {
				data.get(i).setNeed_state(1);
				break;
			}
			needAdapter.notifyDataSetChanged();
		}
	}

	// 获取当前用户发布的需求单
	public void queryMyPubThread() {

		// Reads the current user's uid with no login check; onResume calls it only when logged in.
		LoadingProgressDialog.startProgressDialog(null, this);
		GetNeedMyThread thread = new GetNeedMyThread();
		thread.setUid(MyApplication.getInstance().getCurLoginUser().getUid());
		thread.setCurrentPage(currentPage);
		thread.setPageSize(pageSize);

		thread.setContext(this);
		thread.settListener(this); // 监听类

		thread.start();
	}

	@Override
	public void onNetApiStart(String tKey) {
	}

	@Override
	public void onNetApiSuccess(String tKey, Object obj) {
		if (tKey.equals("http://203.0.113.10:8085/api/NeedPublish/GetNeedMy?requestParms=REQUESTPARMS")) {
			Message msg = new Message();
			msg.what = 5;
			// The whole result object is passed on, and the handler casts it to the list.
			msg.obj = obj;
			handler.sendMessage(msg);
		}

		// Callbacks from the cancel request are routed by their own key to message 7, or 8 on
		// failure.
		if (tKey.equals("http://203.0.113.10:8085/api/NeedPublish/CancelNeed?requestParms=REQUESTPARMS")) {
			Message msg = new Message();
			msg.what = 7;
			msg.obj = obj;
			handler.sendMessage(msg);

		}
	}

	@Override
	public void onNetApiFail(String tKey, int returnCode) {
		if (tKey.equals("http://203.0.113.10:8085/api/NeedPublish/GetNeedMy?requestParms=REQUESTPARMS")) {
			Message msg = new Message();
			msg.what = 6;
			msg.obj = returnCode;
			handler.sendMessage(msg);
		}

		if (tKey.equals("http://203.0.113.10:8085/api/NeedPublish/CancelNeed?requestParms=REQUESTPARMS")) {
			Message msg = new Message();
			msg.what = 8;
			msg.obj = returnCode;
			handler.sendMessage(msg);

		}
	}

	@Override
	public void onNetApiFinish(String tKey) {
	}

	// 返回成功失败的数据
	public static class MyHandler extends WeakHandler<NeedMyPubActivity> {

		public MyHandler(NeedMyPubActivity owner) {
			super(owner);
		}

		@Override
		public void handleMessage(Message msg) {
			NeedMyPubActivity nmpActivity = getOwner();
			switch (msg.what) {
			case 5:// 获取用户发布的需求单成功的回调
				if (msg.obj != null) {
					nmpActivity.needListView.onRefreshComplete();
					if (1 == getOwner().currentPage) {
						getOwner().data.clear();
						if (null != msg.obj
								&& ((ArrayList<QueryAllNeed>) msg.obj).size() > 0) {
							getOwner().data
									.addAll((ArrayList<QueryAllNeed>) msg.obj);
							// Runs only when page 1 has rows, so a pending paid id is checked
							// against the freshly loaded first page.
							getOwner().updateNewNeedStateIfExists();
						}
						nmpActivity.needAdapter.notifyDataSetChanged();
					} else {
						if (null != msg.obj) {
							ArrayList<QueryAllNeed> de = (ArrayList<QueryAllNeed>) msg.obj;

							int i, j;
							j = de == null ? 0 : de.size();
							for (i = 0; i < j; i++) {
								nmpActivity.data.add(de.get(i));
							}
							nmpActivity.needAdapter.notifyDataSetChanged();
						} else if (getOwner().currentPage > 1) {
							nmpActivity.currentPage--;
						}
					}
				}
				LoadingProgressDialog.stopProgressDialog();
				if (getOwner().data.size() == 0) {
					getOwner().noDataTip.setVisibility(View.VISIBLE);
					getOwner().needListView.setVisibility(View.GONE);
				} else {
					getOwner().noDataTip.setVisibility(View.GONE);
					getOwner().needListView.setVisibility(View.VISIBLE);
				}
				// Set even for zero rows, because any successful load counts as loaded data for
				// the publish limit.
				nmpActivity.validNeedNumber = nmpActivity.data.size();
				break;
			case 6:// 获取用户发布的需求单失败的回调
				// Shows the numeric return code itself as the toast text.
				Utils.showToast(String.valueOf(msg.obj), getOwner());
				LoadingProgressDialog.stopProgressDialog();
				nmpActivity.needListView.onRefreshComplete();
				if (nmpActivity.currentPage > 1) {
					nmpActivity.currentPage--;
				}
				// Back to -1, so the publish button shows the jump-failure text until a later load
				// succeeds.
				nmpActivity.validNeedNumber = -1;
				break;
			case 7:// 取消需求成功的回调
				nmpActivity.actionAfterPayAndUpate();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	}
}
