/*
 * Shows the logged-in user's system messages in a pull-to-refresh list, using a local database
 * that is refilled from a server query. On create and on each pull-down, a background thread
 * fetches the messages; its success callback posts message 0 to the handler, which stores the
 * result through the DAO and then calls DataBind to read one page back from the database. Pull-up
 * reads the next page from the database only and appends it to the static list that the adapter
 * reads directly. Tapping marks an item read and confirming a long-press deletes it, and both go
 * to the server first; the local row and list change only when the handler gets a successful
 * message 2.
 */
package cn.elvivan.businesstime.message;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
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
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class SystemMessageCategoryActivity extends Activity implements
		NetApiThread.NetApiThreadListener {

	/**
	 * Static, so the list outlives a single activity instance. onResume checks its size and the
	 * adapter reads it directly; DataBind replaces it for a first page and appends to it for later
	 * pages.
	 */
	private static List<UserSystemInform> systemMessages = new ArrayList<UserSystemInform>();
	private PullToRefreshListView message_list;
	private MessageListAdapter listAdapter;
	private ImageView noItemOccupation;

	private SysUser sysUser;
	private CommonTitleBar titleBar;
	private UserSystemInformDao dao;
	private int selectedPosition;
	private NiftyDialogBuilder builder;

	private MyHandler handler;

	/**
	 * Paging state: cur_page is 1-based, loadMode 0 replaces the list and 1 appends to it, and
	 * delCount counts deletions since the last pull-down. DataBind subtracts delCount from both
	 * page bounds so rows that moved up are not skipped: after 2 deletions, page 2 asks for 8 to
	 * 18 instead of 10 to 20.
	 */
	private int cur_page = 1;
	private int page_size = 10;
	private int loadMode = 0;
	private int delCount = 0;

	@Override
	protected void onResume() {
		super.onResume();
		// The placeholder image stays visible when nobody is logged in, even if the list holds
		// entries.
		if (MyApplication.getInstance().islogin() && systemMessages.size() > 0) {
			noItemOccupation.setVisibility(View.GONE);
		} else {
			noItemOccupation.setVisibility(View.VISIBLE);
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sysetemmessagecategory);
		initView();
		handler = new MyHandler(this);

		sysUser = MyApplication.getInstance().getCurLoginUser();
		// Reads the current user's uid, so a logged-in user is needed before the first fetch.
		queryUserSystemInformThread();

	}

	private void initView() {
		titleBar = (CommonTitleBar) findViewById(R.id.sysetemmessagecategory_title);
		message_list = (PullToRefreshListView) findViewById(R.id.message_list);
		noItemOccupation = (ImageView) findViewById(R.id.no_item_occupation);
		titleBar.setTitleText(getResources().getString(
				R.string.mine_bottom_third_text));
		dao = new UserSystemInformDao(this);

		// Pull-up is offered only once DataBind has bound a first page with more after it.
		message_list.setMode(com.handmark.pulltorefresh.library.PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
		message_list
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Pull-down resets all paging state and fetches again from the server; the
						// handler then rebinds from page 1.
						loadMode = 0;
						cur_page = 1;
						delCount = 0;
						queryUserSystemInformThread();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Pull-up does not hit the network; it only moves to the next page of rows
						// already stored locally.
						loadMode = 1;
						cur_page++;
						DataBind();
					}
				});
	}

	private void DataBind() {

		/**
		 * rs[0]:hasNext; rs[1]:消息列表;
		 */
		Object[] rs = (Object[]) dao.queryUserSystemInformByType(
				0, sysUser.getUid(),
				(cur_page - 1) * page_size - delCount, cur_page * page_size
						- delCount);
		// A hasNext of 0 turns pull-up off; any other value allows both pull directions.
		int hasNext = (Integer) rs[0];
		if (hasNext == 0) {
			message_list
					.setMode(com.handmark.pulltorefresh.library.PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
		} else {
			message_list
					.setMode(com.handmark.pulltorefresh.library.PullToRefreshBase.Mode.BOTH);
		}
		if (loadMode == 0) {
			// On a first page, a new adapter is created only when rows exist; an empty result
			// keeps any old adapter and just notifies it, with the placeholder shown.
			systemMessages = (List<UserSystemInform>) rs[1];
			if (systemMessages == null || systemMessages.size() == 0) {
				noItemOccupation.setVisibility(View.VISIBLE);
				if (listAdapter != null) {
					listAdapter.notifyDataSetChanged();
				}
			} else {
				noItemOccupation.setVisibility(View.GONE);
				listAdapter = new MessageListAdapter(this);
				message_list.setAdapter(listAdapter);
			}
		} else {
			// Appending relies on listAdapter set by an earlier first-page bind, since pull-up is
			// only enabled after DataBind has run.
			systemMessages.addAll((List<UserSystemInform>) rs[1]);
			listAdapter.notifyDataSetChanged();
		}

		// Ends the pull animation for both modes.
		message_list.onRefreshComplete();
	}

	// 获取所有的消息推送
	private void queryUserSystemInformThread() {
		// Results return through the NetApiThreadListener methods below, which only forward them
		// to the handler instead of touching views.
		QueryUserSystemInformThread thread = new QueryUserSystemInformThread();
		thread.settListener(this);
		thread.setUid(sysUser.getUid());
		thread.setContext(this);
		thread.start();
	}

	// 删除本地数据库
	private void deleteDataBase(String MsgId) {
		// Only the first in-memory entry whose id, as a string, matches is removed. The progress
		// dialog started by the delete confirmation is closed here, even when no adapter exists
		// yet.
		dao.deleteUserSystemInform(MsgId);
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
		LoadingProgressDialog.stopProgressDialog();
	}

	// 更新本地数据库状态
	private void updateMessageState(String MsgId, int state) {
		dao.updateUserState(MsgId, state);
		// Unlike the delete path, every matching entry is updated, not just the first.
		for (UserSystemInform item : systemMessages) {
			if (String.valueOf(item.getMsgId()).equals(MsgId)) {
				item.setState(state);
			}
		}
		listAdapter.notifyDataSetChanged();
	}

	// 更新远程服务器消息状态
	private void updateUserSystemInform(String msgIdStr, int state) {
		// The state sent is -1 for a delete or 1 for marked read; handler case 2 branches on which
		// one comes back.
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

		// The thread key tells which request finished: the query result goes out as what 0 and the
		// state update as what 2, and any other key is ignored.
		if (tKey.equals("http://203.0.113.10:8085/api/ServiceMessage/QueryUserMessage?requestParms=REQUESTPARMS")) {

			Message msg = new Message();
			msg.what = 0;
			msg.obj = obj;
			handler.sendMessage(msg);

		} else if (tKey.equals("http://203.0.113.10:8085/api/ServiceMessage/SetUserMessageState")) {

			Message msg = new Message();
			msg.what = 2;
			msg.obj = obj;
			handler.sendMessage(msg);

		}

	}

	@Override
	public void onNetApiFail(String tKey, int returnCode) {
		// Every failure becomes what 1, whatever request it was, so it also ends a pull refresh
		// and any deleting dialog.
		Message msg = new Message();
		msg.what = 1;
		handler.sendMessage(msg);
	}

	@Override
	public void onNetApiFinish(String tKey) {

	}

	/**
	 * 消息列表适配器
	 */
	class MessageListAdapter extends BaseAdapter {
		private Context mContext;

		public MessageListAdapter(Context context) {
			mContext = context;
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
			// The row id is just its position, because the list is reordered and shortened by
			// deletes.
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.message_list_item, null);
			}
			final UserSystemInform mItem = getItem(position);
			int unreadStatus = mItem.getState();
			((TextView) ViewHolder.get(convertView, R.id.message_time))
					.setText(mItem.getSend_Time());
			((TextView) ViewHolder.get(convertView, R.id.sysetem_content))
					.setText(mItem.getMsg_Content());
			// State 0 means unread and is drawn in the dark text colour; any other state uses the
			// light colour.
			if (unreadStatus == 0)
				((TextView) ViewHolder.get(convertView, R.id.sysetem_content))
						.setTextColor(getResources().getColor(
								R.color.black_text_color));
			else
				((TextView) ViewHolder.get(convertView, R.id.sysetem_content))
						.setTextColor(getResources().getColor(
								R.color.lightfont_coror));
			ViewHolder.get(convertView, R.id.cardview_item)
					.setOnLongClickListener(new View.OnLongClickListener() {

						@Override
						public boolean onLongClick(View v) {
							// Opens a confirmation dialog; its first button asks the server to set
							// state -1, and the row leaves the list only when the handler's case 2
							// confirms it.
							selectedPosition = position;
							builder = NiftyDialogBuilder
									.getInstance(SystemMessageCategoryActivity.this);
							builder.withTitle(null)
									.withMessage(
											getResources()
													.getString(
															R.string.del_sysetem_messagecategory_data_confirm))
									.withDialogBgColor(
											getResources()
													.getColor(
															R.color.message_item_delete_bg_color))
									.withDividerColor(
											getResources()
													.getColor(
															R.color.message_item_delete_divider_color))
									.withDuration(200)
									.withEffect(Effectstype.Fadein)
									.isCancelableOnTouchOutside(false)
									.withButton1Text(
											getResources()
													.getString(
															R.string.del_sysetem_messagecategory_data_confirm_ok))
									.withMessageColor(
											getResources()
													.getColor(
															R.color.light_black_text_color))
									.withButton2Text(
											getResources()
													.getString(
															R.string.del_sysetem_messagecategory_data_confirm_cancel))
									.setButton1Click(new View.OnClickListener() {

										@Override
										public void onClick(View arg0) {
											LoadingProgressDialog
													.startProgressDialog(
															"正在删除",
															mContext);
											updateUserSystemInform(
													String.valueOf(mItem
															.getMsgId()), -1);
											// The confirmation closes at once, while the progress
											// dialog stays until deleteDataBase or a failure
											// branch stops it.
											builder.cancel();
										}
									})
									.setButton2Click(new View.OnClickListener() {

										@Override
										public void onClick(View arg0) {
											builder.cancel();
										}
									}).show();
							return true;
						}
					});

			ViewHolder.get(convertView, R.id.cardview_item).setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							selectedPosition = position;
							UserSystemInform info = systemMessages
									.get(selectedPosition);
							// Only unread items send a read update, and the local colour changes
							// only after the server answers. The click action in MessageUtils runs
							// right away, whatever that answer turns out to be.
							if (systemMessages.get(selectedPosition).getState() == 0) {
								updateUserSystemInform(String.valueOf(systemMessages.get(selectedPosition).getMsgId()), 1);
							}
							MessageUtils.MessageOnClickEvent(SystemMessageCategoryActivity.this, info.getOperation_Type(),
									info.getParameter_1(),
									info.getParameter_2(),
									info.getParameter_3());
						}
					});
			return convertView;

		}
	}

	// -------------------------------------Handler---------------------------------------------
	private static class MyHandler extends
			WeakHandler<SystemMessageCategoryActivity> {
		private SystemMessageCategoryActivity sysetemMessageCategoryActivity;

		public MyHandler(SystemMessageCategoryActivity owner) {
			super(owner);

		}

		@Override
		public void handleMessage(Message msg) {
			sysetemMessageCategoryActivity = getOwner();
			switch (msg.what) {
			case 0:
				// Fetched messages are first written to the database and then read back by
				// DataBind, so the list always shows database rows, not the raw response.
				UserSystemInformDao dao = new UserSystemInformDao(
						sysetemMessageCategoryActivity);
				// With a null result nothing is stored or bound; the refresh is still marked
				// complete.
				if (msg.obj != null) {
					dao.insertUserSystemInfoData((List<UserSystemInform>) msg.obj);
					sysetemMessageCategoryActivity.DataBind();
				} else {
					sysetemMessageCategoryActivity.message_list.onRefreshComplete();
				}
				break;
			case 1:
				// Ends the pull animation and any progress dialog, then shows a network-failure
				// toast.
				sysetemMessageCategoryActivity.message_list.onRefreshComplete();
				LoadingProgressDialog.stopProgressDialog();
				Utils.showToast(sysetemMessageCategoryActivity, "网络请求失败",
						Toast.LENGTH_LONG);
				break;
			case 2: // 更新消息状态（删除或已读）
				// result[0] is the success flag, result[1] the state that was requested, and
				// result[2] the message id as a string.
				Object[] result = (Object[]) msg.obj;
				// 判断是否返回有结果
				if ((Boolean) result[0]) {
					if (((Integer) result[1]) == -1) { // 删除
						sysetemMessageCategoryActivity.deleteDataBase((String) result[2]);
						// Counting the deletion moves later page bounds back by one, keeping
						// pull-up in step with the shorter table.
						sysetemMessageCategoryActivity.delCount += 1;
					} else if (((Integer) result[1]) == 1) {
						sysetemMessageCategoryActivity.updateMessageState(
								(String) result[2],
								1);
					}
				} else {
					// A failed read mark fails silently; only a failed delete shows a toast.
					LoadingProgressDialog.stopProgressDialog();
					if (((Integer) result[1]) == -1) {
						Utils.showToast(sysetemMessageCategoryActivity, "删除失败 ",
								Toast.LENGTH_LONG);
					}
				}
				break;
			default:
				break;
			}

		}
	}// class MyHandler

}
