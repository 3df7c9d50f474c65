/*
 * Shows the signed-in user's local trade messages, read as type 1 from a local database, in a
 * pull-to-refresh list ten at a time. DataBind loads a page, and loadMode decides whether that
 * page replaces the list or is appended to it. Tapping a row marks an unread message read and runs
 * its action, and long-pressing offers deletion. Both actions start an UpdateMessgageStateThread
 * that reports back through the NetApiThreadListener callbacks. Those callbacks pass Messages to
 * MyHandler, which updates the database rows and the in-memory list.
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
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.elvivan.businesstime.MyApplication;
import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.common.api.message.UpdateMessgageStateThread;
import cn.elvivan.businesstime.common.bean.SysUser;
import cn.elvivan.businesstime.common.bean.UserSystemInform;
import cn.elvivan.businesstime.common.dao.UserSystemInformDao;
import cn.elvivan.businesstime.common.utils.LoadingProgressDialog;
import cn.elvivan.businesstime.common.utils.NetApiThread;
import cn.elvivan.businesstime.common.utils.Utils;
import cn.elvivan.businesstime.common.utils.ViewHolder;
import cn.elvivan.businesstime.common.utils.WeakHandler;
import cn.elvivan.businesstime.common.widgets.CommonNoDataTip;
import cn.elvivan.businesstime.common.widgets.CommonTitleBar;
import cn.elvivan.businesstime.common.widgets.dialog.Effectstype;
import cn.elvivan.businesstime.common.widgets.dialog.NiftyDialogBuilder;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class LocalTradeMessageCategoryActivity extends Activity implements
		NetApiThread.NetApiThreadListener {
	private CommonTitleBar titleBar;
	private CommonNoDataTip noDataTip;
	private PullToRefreshListView message_list;
	/**
	 * Static, and the adapter reads systemMessages directly. Replacing this list in DataBind
	 * changes what any live adapter shows.
	 */
	private static List<UserSystemInform> systemMessages = new ArrayList<UserSystemInform>();
	private MessageListAdapter listAdapter;
	private UserSystemInformDao dao;
	/**
	 * Page numbers start at 1. With page_size 10, page 3 covers offsets 20 to 30 before the
	 * delCount shift.
	 */
	private int cur_page = 1;
	private int page_size = 10;
	/**
	 * 0 makes DataBind replace the list (first load or pull-down), and 1 makes it append
	 * (pull-up).
	 */
	private int loadMode = 0;
	// 用来记录删除了多少个用户消息，防止拉取数据有误
	private int delCount = 0;
	private SysUser sysUser;
	private MyHandler handler;
	/**
	 * Kept in a field so the dialog's button listeners can cancel it.
	 */
	private NiftyDialogBuilder builder;
	/**
	 * Set by both the click and the long press; the click handler reads the message at this
	 * position.
	 */
	private int selectedPosition;

	@Override
	protected void onResume() {
		super.onResume();
		// With no login the tip stays visible, even if systemMessages still holds entries.
		if (MyApplication.getInstance().islogin()) {
			if (systemMessages.size() > 0) {
				noDataTip.setVisibility(View.GONE);

			} else {
				noDataTip.setVisibility(View.VISIBLE);
			}
		} else {
			noDataTip.setVisibility(View.VISIBLE);
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_local_trade_category);
		// Created before initView, so it exists before any row can start an update thread that
		// reports back through it.
		handler = new MyHandler(this);
		// Read once; if null, DataBind shows an empty list with pull-up disabled.
		sysUser = MyApplication.getInstance().getCurLoginUser();
		initView();

	}

	private void initView() {
		titleBar = (CommonTitleBar) findViewById(R.id.message_category_titleBar);
		message_list = (PullToRefreshListView) findViewById(R.id.message_list);
		noDataTip = (CommonNoDataTip) findViewById(R.id.noDataTip);
		titleBar.setTitleText(getResources().getString(
				R.string.txt_msg_local_message));
		dao = new UserSystemInformDao(LocalTradeMessageCategoryActivity.this);
		// Enables both pull directions; DataBind may narrow this to pull-down only.
		message_list.setMode(Mode.BOTH);
		// The first load runs with loadMode 0 and cur_page 1, so it sets the list rather than
		// appending.
		DataBind();
		message_list
				.setOnRefreshListener(new OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// 下拉刷新
						loadMode = 0;
						cur_page = 1;
						// A reload starts again at offset 0, so earlier deletions no longer shift
						// the offsets.
						delCount = 0;
						DataBind();

					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// 上拉加载
						loadMode = 1;
						// delCount is kept here so the next page's offsets still account for rows
						// deleted since the last reload.
						cur_page = cur_page + 1;
						DataBind();

					}
				});

	}

	private void DataBind() {
		// The query returns {hasNext as Integer, list}. Its offsets are moved back by delCount: on
		// page 2 after two deletions it passes 8 and 18, so the two rows that slid up into
		// positions 8 and 9 are still fetched.
		Object[] rs = sysUser == null ? new Object[]{0, new ArrayList<UserSystemInform>()} : (Object[]) dao.queryUserSystemInformByType(1, sysUser.getUid(),
				(cur_page - 1) * page_size - delCount, cur_page * page_size
						- delCount);
		int hasNext = (Integer) rs[0];
		// A zero flag means no further page exists, so pull-up is turned off until a load reports
		// more.
		if (hasNext == 0) {
			message_list.setMode(Mode.PULL_DOWN_TO_REFRESH);
		} else {
			message_list.setMode(Mode.BOTH);
		}
		if (loadMode == 0) {
			// Replaces the static reference; the adapter reads the field, so it sees this new
			// list.
			systemMessages = (List<UserSystemInform>) rs[1];
			if (systemMessages == null || systemMessages.size() == 0) {
				noDataTip.setVisibility(View.VISIBLE);
				// An empty result still notifies any existing adapter, so its old rows are
				// cleared.
				if (listAdapter != null) {
					listAdapter.notifyDataSetChanged();
				}
			} else {
				noDataTip.setVisibility(View.GONE);
				// Each non-empty reload binds a fresh adapter to the list view.
				listAdapter = new MessageListAdapter(
						LocalTradeMessageCategoryActivity.this);
				message_list.setAdapter(listAdapter);
			}

		} else {
			// Appends the next page in place to the list the adapter already reads.
			systemMessages.addAll((List<UserSystemInform>) rs[1]);
			listAdapter.notifyDataSetChanged();
		}

		// Posted with a 100 ms delay, so the refresh callback that called DataBind returns before
		// the refresh indicator is ended.
		message_list.postDelayed(new Runnable() {

			@Override
			public void run() {
				message_list.onRefreshComplete();
			}
		}, 100);

	}

	/**
	 * Holds no list of its own; every count and item comes from the shared systemMessages field.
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
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			if (convertView == null) {
				// Inflates only when no recycled row is given. Child views are then looked up
				// through ViewHolder.get.
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.list_item_message, null);
			}
			final UserSystemInform mItem = getItem(position);
			// State 0 gives the title the darker color; any other state gives it gray.
			int unreadStatus = mItem.getState();

			TextView time = ViewHolder.get(convertView, R.id.data);
			TextView title = ViewHolder.get(convertView, R.id.tv_msg_title);

			time.setText(mItem.getSend_Time());
			title.setText(mItem.getMsg_Content());
			if (unreadStatus == 0) {
				((TextView) ViewHolder.get(convertView, R.id.tv_msg_title))
						.setTextColor(getResources().getColor(
								R.color.common_dark_gray));
			} else {
				((TextView) ViewHolder.get(convertView, R.id.tv_msg_title))
						.setTextColor(getResources().getColor(R.color.gray));
			}

			// 长按删除
			ViewHolder.get(convertView, R.id.message_item)
					.setOnLongClickListener(new OnLongClickListener() {

						@Override
						public boolean onLongClick(View v) {
							// Uses the position captured when this row was bound.
							selectedPosition = position;
							builder = NiftyDialogBuilder
									.getInstance(LocalTradeMessageCategoryActivity.this);
							// 设置提示文本
							builder.withTitle(null)
									.withMessage(
											getResources()
													.getString(
															R.string.message_msg_confirm_delete_msg))
									.withDialogBgColor(
											getResources().getColor(
													R.color.background))
									.withDividerColor(
											getResources().getColor(
													R.color.common_line))
									.withDuration(200)
									.withEffect(Effectstype.Fadein)
									.isCancelableOnTouchOutside(false)
									.withButton1Text(
											getResources()
													.getString(
															R.string.message_msg_type_delect_this))
									.withMessageColor(
											getResources().getColor(
													R.color.poor_black))
									.withButton2Text(
											getResources().getString(
													R.string.cancel))
									.setButton1Click(new OnClickListener() {

										@Override
										public void onClick(View v) {

											// This progress dialog stays open until MyHandler
											// reports the result: deleteDataBase closes it on
											// success, and the failure branches close it
											// otherwise.
											LoadingProgressDialog
													.startProgressDialog(
															"正在删除",
															mContext);

											// 调用更新状态的接口-1代表删除
											updateUserSystemInform(String
													.valueOf(mItem.getMsgId()),
													-1);
											// The confirm dialog closes at once, while the delete
											// result arrives later through the listener.
											builder.cancel();
										}

									})
									.setButton2Click(new OnClickListener() {
										@Override
										public void onClick(View v) {
											builder.cancel();
										}
									}).show();
							// Returning true consumes the long press, so the click does not also run.
							return true;
						}
					});

			// 点击进入详情
			ViewHolder.get(convertView, R.id.message_item).setOnClickListener(
					new OnClickListener() {

						@Override
						public void onClick(View view) {
							selectedPosition = position;
							UserSystemInform info = systemMessages
									.get(selectedPosition);
							// Only an unread message sends a state-1 update. The detail action
							// below runs either way, without waiting for that update.
							if (systemMessages.get(selectedPosition)
									.getState() == 0) {

								// 调用更新状态的接口
								String msgId = String
										.valueOf(systemMessages.get(
												selectedPosition).getMsgId());
								updateUserSystemInform(msgId, 1);

							}

							// MessageUtils chooses what to open from the operation type and the
							// three parameters.
							MessageUtils.MessageOnClickEvent(
									LocalTradeMessageCategoryActivity.this,
									info.getOperation_Type(),
									info.getParameter_1(),
									info.getParameter_2(),
									info.getParameter_3());

						}

					});

			return convertView;
		}

	}

	/**
	 * Removes the local row, then the in-memory entry with this MsgId. It also closes the
	 * progress dialog opened when deletion was confirmed.
	 */
	private void deleteDataBase(String MsgId) {
		dao.deleteUserSystemInform(MsgId);
		// With no adapter, the in-memory list and the tip are left as they are. Only the first
		// entry with a matching id is removed.
		if (listAdapter != null) {
			for (int i = 0; i < systemMessages.size(); i++) {
				if (String.valueOf(systemMessages.get(i).getMsgId()).equals(MsgId)) {
					systemMessages.remove(i);
					break;
				}
			}
			listAdapter.notifyDataSetChanged();
			if (systemMessages.size() == 0)
				noDataTip.setVisibility(View.VISIBLE);
			else
				noDataTip.setVisibility(View.GONE);
		}
		LoadingProgressDialog.stopProgressDialog();
	}

	/**
	 * Writes the state to the local database, then sets it on every list entry with this id before
	 * redrawing.
	 */
	private void updateMessageState(String MsgId, int state) {
		dao.updateUserState(MsgId, state);
		// Updates the entry with this MsgId, whichever row was clicked since.
		for (UserSystemInform item : systemMessages) {
			if (String.valueOf(item.getMsgId()).equals(MsgId)) {
				item.setState(state);
			}
		}
		listAdapter.notifyDataSetChanged();

	}

	/**
	 * The thread reports to this activity's listener methods. State -1 requests deletion and 1
	 * marks the message read.
	 */
	private void updateUserSystemInform(String msgIdStr, int state) {

		// 启动线程更新消息状态
		UpdateMessgageStateThread thread = new UpdateMessgageStateThread();
		thread.settListener(this);
		thread.setMsgIdStr(msgIdStr);
		thread.setState1(state);
		thread.setContext(this);
		thread.start();
	}

	@Override
	public void onNetApiStart(String tKey) {

	}

	@Override
	public void onNetApiSuccess(String tKey, Object obj) {
		// Only results keyed by the message-state endpoint are forwarded; results with any other
		// key are ignored.
		if (tKey.equals("http://203.0.113.10:8085/api/ServiceMessage/SetUserMessageState")) {
			Message msg = new Message();
			msg.what = 0;
			// Carries the thread's result array to MyHandler's case 0.
			msg.obj = obj;
			handler.sendMessage(msg);
		}

	}

	@Override
	public void onNetApiFail(String tKey, int returnCode) {
		// Any failure is sent as what 1, whatever its key.
		Message msg = new Message();
		msg.what = 1;
		handler.sendMessage(msg);
	}

	@Override
	public void onNetApiFinish(String tKey) {

	}

	/**
	 * Reaches the activity through WeakHandler's getOwner each time a message is handled.
	 */
	private static class MyHandler extends
			WeakHandler<LocalTradeMessageCategoryActivity> {

		LocalTradeMessageCategoryActivity localTradeMessageCategoryActivity;

		public MyHandler(LocalTradeMessageCategoryActivity owner) {

			super(owner);
		}

		@Override
		public void handleMessage(Message msg) {
			localTradeMessageCategoryActivity = getOwner();
			switch (msg.what) {
			case 0:
				// The array layout read below is: [0] Boolean success, [1] Integer requested
				// state, [2] String message id.
				Object[] result = (Object[]) msg.obj;
				if ((Boolean) result[0]) {
					// 调用成功
					// 更新数据库
					if ((Integer) result[1] == -1) {
						// 删除
						localTradeMessageCategoryActivity.deleteDataBase((String) result[2]);
						// Each successful delete moves later page offsets back by one. A pull-down
						// resets this count.
						localTradeMessageCategoryActivity.delCount++;

					} else if ((Integer) result[1] == 1) {
						localTradeMessageCategoryActivity.updateMessageState((String) result[2],1);

					}
				} else {
					// A failed read update closes the dialog silently; only a failed delete shows
					// a toast.
					LoadingProgressDialog.stopProgressDialog();
					if ((Integer) result[1] == -1) {
						Utils.showToast(localTradeMessageCategoryActivity, "删除失败 ",
								Toast.LENGTH_LONG);
					}
				}
				break;
			case 1:
				// Covers a failed call for either a delete or a read update, so the dialog is
				// closed and a generic toast is shown.
				LoadingProgressDialog.stopProgressDialog();
				Utils.showToast(localTradeMessageCategoryActivity, "操作失败",
						Toast.LENGTH_LONG);
				break;

			default:
				break;

			}
		}

	}
}
