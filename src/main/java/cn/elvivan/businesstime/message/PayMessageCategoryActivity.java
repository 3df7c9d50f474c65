/*
 * Shows the logged-in user's messages of DAO type 2 in a pull-to-refresh list. Creating the screen
 * or pulling down fetches the user's messages from the server, MyHandler stores them in the local
 * database, and DataBind then reads the first page from that database. Pulling up reads only the
 * next local page. Tapping an unread row asks the server to mark it read, and a long press
 * confirms a delete sent to the server as state -1. Each reply comes back through onNetApiSuccess
 * to MyHandler, which updates both the database and the static list that the adapter reads.
 */
package cn.elvivan.businesstime.message;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.elvivan.businesstime.MyApplication;
import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.common.api.message.QueryUserSystemInformThread;
import cn.elvivan.businesstime.common.api.message.UpdateMessgageStateThread;
import cn.elvivan.businesstime.common.bean.SysUser;
import cn.elvivan.businesstime.common.bean.UserSystemInform;
import cn.elvivan.businesstime.common.dao.UserSystemInformDao;
import cn.elvivan.businesstime.common.utils.LoadingProgressDialog;
import cn.elvivan.businesstime.common.utils.NetApiThread;
import cn.elvivan.businesstime.common.utils.Utils;
import cn.elvivan.businesstime.common.utils.ViewHolder;
import cn.elvivan.businesstime.common.utils.WeakHandler;
import cn.elvivan.businesstime.common.widgets.CommonTitleBar;
import cn.elvivan.businesstime.common.widgets.dialog.Effectstype;
import cn.elvivan.businesstime.common.widgets.dialog.NiftyDialogBuilder;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class PayMessageCategoryActivity extends Activity implements NetApiThread.NetApiThreadListener {
	private CommonTitleBar titleBar;
	private MessageListAdapter listAdapter;
	/**
	 * Static, so it outlives this activity. onResume may read items left by an earlier instance
	 * before the first query returns.
	 */
	private static List<UserSystemInform> systemMessages = new ArrayList<UserSystemInform>();
	private PullToRefreshListView message_list;
	private ImageView noItemOccupation;
	/**
	 * Pages are 1-based, page_size rows each.
	 */
	private int cur_page = 1;
	private int page_size = 10;
	/**
	 * 0 replaces the list with the first page; 1 appends the next page.
	 */
	private int loadMode = 0;
	private int selectedPosition;
	private UserSystemInformDao dao;
	/**
	 * Counts rows deleted since the last pull-down, so the next page window moves back by that
	 * many rows and rows that moved up are not skipped.
	 */
	private int delCount = 0;
	private NiftyDialogBuilder builder;
	private MyHandler handler;
	private SysUser sysUser;

	@Override
	protected void onResume() {
		super.onResume();
		// The placeholder is hidden only for a logged-in user with cached rows.
		if (MyApplication.getInstance().islogin() && systemMessages.size() > 0) {
			noItemOccupation.setVisibility(View.GONE);
		} else {
			noItemOccupation.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_list_layout);
		initView();
		handler = new MyHandler(this);
		// Read once. The query and DataBind call getUid on it without a check, so the screen needs
		// a logged-in user.
		sysUser = MyApplication.getInstance().getCurLoginUser();
		queryUserSystemInformThread();
	}

	private void initView() {
		titleBar = (CommonTitleBar) findViewById(R.id.commonTitleBar);
		message_list = (PullToRefreshListView) findViewById(R.id.lv_common_list);
		noItemOccupation = (ImageView) findViewById(R.id.iv_no_item_occupation);
		titleBar.setTitleText(getResources().getString(R.string.titlebar_title_payment_alarm));
		dao = new UserSystemInformDao(this);
		// Pull-up is offered only once DataBind has bound a first page with more after it.
		message_list.setMode(Mode.PULL_DOWN_TO_REFRESH);
		message_list.setOnRefreshListener(new OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// A pull-down restarts paging and clears the deletion count before fetching from
				// the server again.
				loadMode = 0;// 下拉加载
				cur_page = 1;
				delCount = 0;
				queryUserSystemInformThread();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				loadMode = 1;// 上拉加载
				// A pull-up makes no server call; it only reads the next page from the local
				// database.
				cur_page++;
				DataBind();
			}
		});
	}

	private void DataBind() {
		// The DAO returns [hasNext, list] for the window shifted by delCount. For example, page 2
		// after one deletion asks for 9 to 19 instead of 10 to 20.
		Object[] rs = (Object[]) dao.queryUserSystemInformByType(2, sysUser.getUid(), (cur_page - 1) * page_size - delCount,
				cur_page * page_size - delCount);

		int hasNext = (Integer) rs[0];

		// Pull-up is offered only when the DAO reports more rows after this page.
		if (hasNext == 0) {
			message_list.setMode(Mode.PULL_DOWN_TO_REFRESH);
		} else {
			message_list.setMode(Mode.BOTH);
		}

		if (loadMode == 0) {
			// This replaces the static list. An empty result keeps any old adapter, whose getCount
			// then reads the new empty list.
			systemMessages = (List<UserSystemInform>) rs[1];
			// 无数据处理
			if (systemMessages == null || systemMessages.size() == 0) {
				noItemOccupation.setVisibility(View.VISIBLE);
				if (listAdapter != null) {
					listAdapter.notifyDataSetChanged();
				}
			} else {
				noItemOccupation.setVisibility(View.GONE);
				listAdapter = new MessageListAdapter(PayMessageCategoryActivity.this);
				message_list.setAdapter(listAdapter);
			}
		} else {
			// Appending relies on an adapter created by an earlier first-page bind.
			systemMessages.addAll((List<UserSystemInform>) rs[1]);
			listAdapter.notifyDataSetChanged();
		}
		// Stops the refresh indicator in both load modes.
		message_list.onRefreshComplete();
	}

	/**
	 * 异步查询网络用户消息记录
	 */
	private void queryUserSystemInformThread() {
		QueryUserSystemInformThread queryUserSystemInformThread = new QueryUserSystemInformThread();
		queryUserSystemInformThread.settListener(this);
		queryUserSystemInformThread.setUid(sysUser.getUid());
		queryUserSystemInformThread.setContext(PayMessageCategoryActivity.this);
		queryUserSystemInformThread.start();
	}

	/**
	 * The local row is deleted first. The in-memory row with this id is removed only when
	 * an adapter exists.
	 */
	private void deleteDataBase(String MsgId) {
		dao.deleteUserSystemInform(MsgId);
		// The deletion is counted whether or not the row was in memory.
		delCount++;
		if (listAdapter != null) {
			for (int i = 0; i < systemMessages.size(); i++) {
				if (String.valueOf(systemMessages.get(i).getMsgId()).equals(MsgId)) {
					systemMessages.remove(i);
					break;
				}
			}
			listAdapter.notifyDataSetChanged();
			if (systemMessages.size() == 0) {
				noItemOccupation.setVisibility(View.VISIBLE);
			} else {
				noItemOccupation.setVisibility(View.GONE);
			}
		}
		// Closes the progress dialog opened when the delete was confirmed.
		LoadingProgressDialog.stopProgressDialog();
	}

	/**
	 * The row is found by MsgId, so taps on other rows before the reply do not matter.
	 */
	private void updateMessageState(String MsgId, int state) {
		dao.updateUserState(MsgId, state);// 更新数据
		for (UserSystemInform item : systemMessages) {
			if (String.valueOf(item.getMsgId()).equals(MsgId)) {
				item.setState(state);
			}
		}
		// An adapter exists here because the tap that started this update came from one of its
		// rows.
		listAdapter.notifyDataSetChanged();
	}

	/**
	 * 异步更新网络用户消息状态
	 */
	private void updateUserSystemInform(String msgIdStr, int state) {
		// The reply reaches onNetApiSuccess under the set-state key and is handled in MyHandler
		// case 2.
		UpdateMessgageStateThread updateMessgageStateThread = new UpdateMessgageStateThread();
		updateMessgageStateThread.settListener(this);
		updateMessgageStateThread.setMsgIdStr(msgIdStr);
		updateMessgageStateThread.setState1(state);
		updateMessgageStateThread.setContext(PayMessageCategoryActivity.this);
		updateMessgageStateThread.start();
	}

	@Override
	public void onNetApiStart(String tKey) {
	}

	@Override
	public void onNetApiSuccess(String tKey, Object result) {
		// A query result becomes what 0 and a state update becomes what 2; other keys are ignored.
		if (tKey.equals("http://203.0.113.10:8085/api/ServiceMessage/QueryUserMessage?requestParms=REQUESTPARMS")) {
			Message msg = new Message();
			msg.what = 0;
			msg.obj = result;
			handler.sendMessage(msg);
		} else if (tKey.equals("http://203.0.113.10:8085/api/ServiceMessage/SetUserMessageState")) {
			Message msg = new Message();
			msg.what = 2;
			msg.obj = result;
			handler.sendMessage(msg);
		}
	}

	private static class MyHandler extends WeakHandler<PayMessageCategoryActivity> {
		private PayMessageCategoryActivity payMessageCategoryActivity;

		public MyHandler(PayMessageCategoryActivity owner) {
			super(owner);
		}

		@Override
		public void handleMessage(Message msg) {
			// The weak owner is fetched again for every message.
			payMessageCategoryActivity = getOwner();
			switch (msg.what) {
			case 0:
				// Server rows are inserted before DataBind reads the page, so the first page
				// includes them. A null result skips the insert but still binds.
				UserSystemInformDao dao = new UserSystemInformDao(payMessageCategoryActivity);
				if (msg.obj != null) {
					dao.insertUserSystemInfoData((List<UserSystemInform>) msg.obj);
				}
				payMessageCategoryActivity.DataBind();
				break;
			case 2:
				// The reply is [success flag, requested state, message id]. A state of -1 means
				// delete and 1 means read.
				Object[] data = (Object[]) msg.obj;
				if ((Boolean) data[0]) {
					if ((Integer) data[1] == -1) {
						payMessageCategoryActivity.deleteDataBase((String) data[2]);
					} else if ((Integer) data[1] == 1) {
						payMessageCategoryActivity.updateMessageState((String) data[2], 1);
					}
				} else {
					// On failure the dialog closes; only a failed delete shows a toast, and a
					// failed read stays unread.
					LoadingProgressDialog.stopProgressDialog();
					if ((Integer) data[1] == -1) {
						Utils.showToast(payMessageCategoryActivity, "删除失败 ", Toast.LENGTH_LONG);
					}
				}
				break;
			case 1:
				// Sent for any failed request, so a failed update also ends the refresh indicator.
				payMessageCategoryActivity.message_list.onRefreshComplete();
				LoadingProgressDialog.stopProgressDialog();
				Utils.showToast(payMessageCategoryActivity, "网络请求失败", Toast.LENGTH_LONG);
				break;
			default:
				break;
			}
		}

	}

	@Override
	public void onNetApiFail(String tKey, int returnCode) {
		// Both query and state-update failures are mapped to what 1 with no key attached.
		Message msg = new Message();
		msg.what = 1;
		handler.sendMessage(msg);
	}

	@Override
	public void onNetApiFinish(String tKey) {
	}

	/**
	 * Reads the static list directly, so a replaced or extended list shows after
	 * notifyDataSetChanged.
	 */
	class MessageListAdapter extends BaseAdapter {
		private Context mContext;

		public MessageListAdapter(Context context) {
			this.mContext = context;
		}

		@Override
		public int getCount() {
			return systemMessages != null ? systemMessages.size() : 0;
		}

		@Override
		public UserSystemInform getItem(int position) {
			return systemMessages != null ? systemMessages.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// Recycled views keep old listeners and colours, so everything below is reset for
				// the current row.
				convertView = LayoutInflater.from(mContext).inflate(R.layout.message_category_item, null);
			}
			final UserSystemInform mItem = getItem(position);
			int unreadStatus = mItem.getState();
			((TextView) ViewHolder.get(convertView, R.id.tv_message_create_time)).setText(mItem.getSend_Time());
			((TextView) ViewHolder.get(convertView, R.id.tv_message_content)).setText(mItem.getMsg_Content());
			// State 0 is shown as unread in blue; any other state is shown in gray.
			if (unreadStatus == 0) {
				((TextView) ViewHolder.get(convertView, R.id.tv_message_content)).setTextColor(getResources().getColor(
						R.color.title_blue_color));
			} else {
				((TextView) ViewHolder.get(convertView, R.id.tv_message_content)).setTextColor(getResources().getColor(
						R.color.gray_text));
			}
			ViewHolder.get(convertView, R.id.ll_message_item_content_wrap).setOnLongClickListener(new OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					selectedPosition = position;
					builder = NiftyDialogBuilder.getInstance(PayMessageCategoryActivity.this);
					builder.withTitle(null).withMessage(getResources().getString(R.string.dialog_alarm_message)).withDialogBgColor(getResources().getColor(R.color.app_baige_color))
					.withDividerColor(getResources().getColor(R.color.background_line)).withDuration(200).withEffect(Effectstype.Fadein).isCancelableOnTouchOutside(false)
					.withButton1Text(getResources().getString(R.string.dialog_delete_btn)).withMessageColor(getResources().getColor(R.color.common_text_color_dark))
					.withButton2Text(getResources().getString(R.string.cancel)).setButton1Click(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							LoadingProgressDialog.startProgressDialog("正在删除", mContext);
							// State -1 asks the server to delete; the local row is removed only
							// after a successful reply in MyHandler.
							updateUserSystemInform(String.valueOf(mItem.getMsgId()), -1);
							builder.cancel();
						}
					}).setButton2Click(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							builder.cancel();
						}
					}).show();
					// Returning true consumes the long press, so releasing the press
					// does not fire the click listener below.
					return true;
				}
			});
			ViewHolder.get(convertView, R.id.ll_message_item_content_wrap).setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					selectedPosition = position;
					UserSystemInform info = systemMessages.get(selectedPosition);
					// Only unread rows ask the server to mark them read, and the screen below
					// opens without waiting for that reply.
					if (systemMessages.get(selectedPosition).getState() == 0) {
						updateUserSystemInform(String.valueOf(systemMessages.get(selectedPosition).getMsgId()), 1);
					}
					// The row's operation type and parameters are passed to MessageUtils to open
					// the related screen.
					MessageUtils.MessageOnClickEvent(PayMessageCategoryActivity.this, info.getOperation_Type(), info.getParameter_1(), info.getParameter_2(), info.getParameter_3());
				}
			});
			return convertView;
		}
	}

}
