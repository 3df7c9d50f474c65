/*
 * Shows the logged-in user's locally stored system messages for one tab in a pull-to-refresh list,
 * loaded twenty at a time from UserSystemInformDao, and lets the user mark rows read or delete
 * them. DataBind is the only loading path: pull-down, pull-up, the new-message broadcast and a
 * shrinking list after deletion each set cur_page and loadMode and then call it. Marking and
 * deleting first store comma-separated ids and positions in msgIdStr and msgPositionStr and start
 * an UpdateMessageStateThreadOld request. The database and list change only when a success reply
 * reaches MyHandler, which calls markLocal or deleteLocal. Network callbacks become handler
 * messages whose what codes 1, 2 and 3 mean success, failure and finish, and a logout broadcast
 * clears the handler so later replies are dropped.
 */
package cn.elvivan.businesstime.message;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.elvivan.businesstime.MyApplication;
import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.buyers.BuyersMainActivity;
import cn.elvivan.businesstime.common.api.INetRequestListener;
import cn.elvivan.businesstime.common.api.message.UpdateMessageStateThreadOld;
import cn.elvivan.businesstime.common.bean.SysUser;
import cn.elvivan.businesstime.common.bean.UserSystemInform;
import cn.elvivan.businesstime.common.config.ResultStatusConfig;
import cn.elvivan.businesstime.common.dao.UserSystemInformDao;
import cn.elvivan.businesstime.common.utils.LoadingProgressDialog;
import cn.elvivan.businesstime.common.utils.NetApiThread;
import cn.elvivan.businesstime.common.utils.StringUtil;
import cn.elvivan.businesstime.common.utils.Utils;
import cn.elvivan.businesstime.common.utils.ViewHolder;
import cn.elvivan.businesstime.common.utils.WeakHandler;
import cn.elvivan.businesstime.common.widgets.CommonNoDataTip;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 系统消息-->个人助手
 */
@SuppressLint("ValidFragment")
public class LocalPersonalMessageFragment extends Fragment implements INetRequestListener, NetApiThread.NetApiThreadListener {

	/**
	 * Set from getActivity in onStart; used for the dao, broadcasts, toasts and the adapter.
	 */
	private Context mContext;
	/**
	 * Inflated only on the first onCreateView call and returned again on later calls.
	 */
	private View view;
	private LocalBroadcastManager localBroadcastManager;
	private BroadcastReceiver mReceiver;
	private IntentFilter mIntentFilter;
	private SysUser sysUser;
	/**
	 * Null before the first onStart and again after a logout broadcast; while it is null,
	 * postToHandler drops network replies and onStart runs initView again.
	 */
	private MyHandler handler;
	private PullToRefreshListView message_list;
	private MessageListAdapter listAdapter;
	private CommonNoDataTip noDataTip;
	/**
	 * One-based page; page n is queried with bounds (n-1)*page_size-delCount and
	 * n*page_size-delCount.
	 */
	private int cur_page = 1;
	private int page_size = 20;
	private UserSystemInformDao dao;
	/**
	 * In DataBind, 0 replaces systemMessages with the query result and 1 appends to it.
	 */
	private int loadMode = 0;// 0:首次载入 1：上拉加载
	/**
	 * Count of rows removed by deleteLocalMessages since the last restoreIndex; it is subtracted
	 * from both query bounds because those rows are gone from the database too.
	 */
	private int delCount = 0;
	/**
	 * Read by the adapter on every call, so DataBind may replace this list object, not just refill
	 * it.
	 */
	private List<UserSystemInform> systemMessages = new ArrayList<UserSystemInform>();
	private boolean editMode = false;
	private boolean isAllSelected = false;
	private int messageTab;// 1->个人助手，2->支付助手，3->公共通知
	/**
	 * Set from the last query's flag; deleteLocal reads it to decide whether to fetch another
	 * page.
	 */
	private boolean noMoreData = false;
	
	/**
	 * Told to refresh its unread indicator after rows are marked or deleted locally.
	 */
	private MessageFragmentV2 outFragment;

	public LocalPersonalMessageFragment() {
		super();
	}

	private LocalPersonalMessageFragment(int messageTab) {
		this.messageTab = messageTab;
	}
	
	
	public static LocalPersonalMessageFragment getInstance(int messageTab,Fragment outFragment){
		return new LocalPersonalMessageFragment(messageTab);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Paging indexes are reset only when the view is first inflated.
		if (view == null) {
			view = inflater.inflate(R.layout.fragment_message, container, false);
			restoreIndex();
		}
		// 缓存的rootView需要判断是否已经被加过parent， 如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误。
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) {
			parent.removeView(view);
		}
		
		outFragment = MessageFragmentV2.instance;
		
		// A re-created fragment comes through the public no-argument constructor, which leaves
		// messageTab at 0, so the value written in onSaveInstanceState is read back here.
		if (savedInstanceState != null) {
			this.messageTab = savedInstanceState.getInt("messageTab");
		}
		
		return view;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putInt("messageTab", this.messageTab);
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onStart() {
		if (mContext == null) {
			mContext = getActivity();
		}
		if (sysUser == null) {
			sysUser = MyApplication.getInstance().getCurLoginUser();
		}
		
		// Broadcasts are registered only for a logged-in user; registerBroadCast itself registers
		// at most once.
		if (sysUser != null) {
			registerBroadCast();
		}
		// The handler doubles as an init flag: initView runs on the first start and again on the
		// first start after a logout broadcast has cleared it.
		if (handler == null) {
			handler = new MyHandler(this);
			initView();
		}
		super.onStart();
	}

	@Override
	public void onDestroy() {
		// The receiver is removed in onDestroy, so broadcasts are still handled while the fragment
		// is stopped.
		if(localBroadcastManager != null && mReceiver!= null){
        	localBroadcastManager.unregisterReceiver(mReceiver);
		}
		super.onDestroy();
	}
	
	/**
	 * 恢复索引
	 */
    private void restoreIndex(){
    	// Returns to a replace-mode load of page one; delCount is cleared because the new load
    	// recomputes offsets from the start.
    	loadMode = 0;
    	delCount = 0;
		cur_page = 1;
    }
    
    /**
     * 注册广播
     */
	private void registerBroadCast() {
		// Once both exist, later onStart calls do not register a second receiver.
		if (localBroadcastManager == null || mReceiver == null) {
			localBroadcastManager = LocalBroadcastManager.getInstance(mContext);
			mReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					if (intent.getAction().equals(
							"intent_action_log_out")) {
						handler = null;// 用户登出时，重置handler
						sysUser = null;
						restoreIndex();
					}else if (intent.getAction().equals(
							"intent_action_new_message")) {
						// A new message reloads page one in replace mode.
						restoreIndex();
						DataBind();
					}
				}
			};
			mIntentFilter = new IntentFilter();
			mIntentFilter
					.addAction("intent_action_log_out");
			mIntentFilter
					.addAction("intent_action_new_message");
			localBroadcastManager.registerReceiver(mReceiver,
					mIntentFilter);
		}
	}

	/**
	 * 初始化View
	 */
	private void initView() {
		// Can run more than once (after logout), each time creating a new dao and setting the
		// refresh listener again.
		message_list = (PullToRefreshListView) view.findViewById(R.id.message_list);
		Utils.setRefreshTip(message_list);
		message_list.getRefreshableView().setScrollingCacheEnabled(false);
		noDataTip = (CommonNoDataTip) view.findViewById(R.id.common_tip_nodata);
		dao = new UserSystemInformDao(mContext);
		// 设置列表刷新模式：下拉刷新和上拉加载
		message_list.setMode(Mode.BOTH);
		if (sysUser != null) {
			// 绑定数据
			DataBind();
		}
		// 添加事件监听器
		message_list.setOnRefreshListener(new OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// 进行下拉刷新操作
				restoreIndex();
				DataBind();
			}
			
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// 进行上拉加载更多的操作
				loadMode = 1;
				// Bounds for the next page come from cur_page and delCount inside DataBind.
				cur_page = cur_page + 1;
				DataBind();
			}
		});
	}

	/**
	 * 绑定数据
	 */
	private void DataBind() {
		// The login user is read afresh on each load, and nothing is queried when nobody is logged
		// in.
		sysUser = MyApplication.getInstance().getCurLoginUser();
		if (sysUser != null) {
			// The query runs 100 ms later on the list's thread; onRefreshComplete is called first,
			// so the pull indicator closes whatever the query returns.
			message_list.postDelayed(new Runnable() {

				@Override
				public void run() {
					message_list.onRefreshComplete();
					// Example: cur_page 2, page_size 20, delCount 3 gives bounds 17 and 37.
					Object[] rs = (Object[]) dao.queryUserSystemInformByType(
							getMessageTypeCollection(messageTab),
							sysUser.getUserId(), (cur_page - 1) * page_size
									- delCount, cur_page * page_size
									- delCount);
					// rs[0] is an Integer flag, 0 when no further rows exist; rs[1] is the page's
					// list.
					int hasNext = (Integer) rs[0];
					if(hasNext == 0){
						noMoreData = true;
						// The toast appears only when paging; an empty first page shows noDataTip
						// instead.
						if(cur_page > 1){
							Utils.showToast("没有更多数据", mContext);
						}
						 // 没有更多数据时只允许下拉刷新
						message_list.setMode(Mode.PULL_FROM_START);
					}else{
						noMoreData = false;
						message_list.setMode(Mode.BOTH);
					}
					if (loadMode == 0) {
						systemMessages.clear();
						// The adapter reads the field, so assigning the new list is enough for it
						// to see the rows.
						systemMessages = (List<UserSystemInform>) rs[1];
						if (listAdapter == null) {
							listAdapter = new MessageListAdapter(
									LocalPersonalMessageFragment.this.mContext);
						}
						message_list.setAdapter(listAdapter);
					} else {
						// Append mode assumes an earlier replace-mode load already created
						// listAdapter.
						systemMessages.addAll((List<UserSystemInform>) rs[1]);
						listAdapter.notifyDataSetChanged();
					}
					if (systemMessages != null
							&& systemMessages.size() != 0) {
						noDataTip.setVisibility(View.GONE);
					} else {
						noDataTip.setVisibility(View.VISIBLE);
					}
				}
			}, 100);
		}
	}

	
	/**
	 * 从数据库中删除消息数据
	 * 
	 * @param msgIdStr
	 */
	private void deleteDataBase(String msgIdStr) {
		if (dao == null) {
			dao = new UserSystemInformDao(mContext);
		}
		if (msgIdStr != null) {
			// The comma-separated id string is passed to the dao as it stands.
			dao.deleteUserSystemInforms(msgIdStr);
		}
	}

	/**
	 * 从列表中删除消息展示
	 * 
	 * @param msgPositionStr
	 */
	private void deleteLocalMessages(String msgPositionStr) {
		if (systemMessages == null || msgPositionStr == null) {
			return;
		}
		String[] msgPositions = msgPositionStr.split(",");
		// If more positions are given than rows exist, nothing is removed.
		if (systemMessages.size() >= msgPositions.length) {
			// Positions are ascending, so removing from the last keeps earlier indexes valid; for
			// "1,4", row 4 goes first, then row 1.
			for (int i = msgPositions.length - 1; i >= 0; i--) {
				// intValue gives a primitive, so List.remove(int) removes by index rather than by
				// object.
				systemMessages.remove(Integer.valueOf(msgPositions[i])
						.intValue());
				delCount += 1;
			}
		}
	}

	/**
	 * 更新数据库中消息的状态
	 * 
	 * @param msgIdStr
	 */
	private void updateMessagesState(String msgIdStr, int state) {
		if (dao == null) {
			dao = new UserSystemInformDao(mContext);
		}
		if (msgIdStr != null) {
			dao.updateMessagesState(msgIdStr, state);
		}
	}

	/**
	 * 更新列表项的标记状态
	 */
	private void updateLocalDataState(String msgPositionStr, int state) {
		if (systemMessages == null || msgPositionStr == null) {
			return;
		}
		String[] msgPositions = msgPositionStr.split(",");
		// No adapter refresh here; markLocal redraws through unSelectAll.
		for (int i = 0; i < msgPositions.length; i++) {
			// Positions refer to the current list.
			systemMessages.get(Integer.valueOf(msgPositions[i])).setState(state);
		}
	}

	/**
	 * Positions in the current list of the rows whose ids are in idStr, ascending.
	 */
	private String currentPositions(String idStr) {
		// Example: ids "7,9" against rows with msgIds 9, 5, 7 gives "0,2".
		if (idStr == null || systemMessages == null) {
			return null;
		}
		List<String> ids = Arrays.asList(idStr.split(","));
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < systemMessages.size(); i++) {
			// Comparing string forms lets ids match whatever type getMsgId returns.
			if (ids.contains(String.valueOf(systemMessages.get(i).getMsgId()))) {
				if (sb.length() > 0) {
					sb.append(",");
				}
				sb.append(i);
			}
		}
		// Null when no row matches, which makes the list-update steps in markLocal and deleteLocal
		// return early while their database steps still run.
		return sb.length() > 0 ? sb.toString() : null;
	}

	/**
	 * 从本地数据库更新单条消息状态
	 * 
	 * @param msgId
	 * @param state
	 */
	private void updateMessageState(String msgId, int state) {
		// Relies on selectedPosition having been set by the click listener before this call.
		if (dao == null) {
			dao = new UserSystemInformDao(mContext);
		}
		dao.updateUserState(msgId, state);
		if (systemMessages != null && listAdapter != null) {
			systemMessages.get(selectedPosition).setState(state);
			listAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * selectedPosition is written by MessageItemOnClickListener; msgIdStr and msgPositionStr hold
	 * the rows of the pending request until its reply arrives.
	 */
	private int selectedPosition;
	String msgIdStr;
	String msgPositionStr;

	/**
	 * 更新用户消息状态
	 * 
	 * @param msgIdStr
	 * @param state
	 */
	private void updateUserSystemInform(String msgIdStr, int state) {
		// This fragment is the listener, so the reply comes back through the NetApiThreadListener
		// methods below.
		UpdateMessageStateThreadOld task = new UpdateMessageStateThreadOld();
		task.settListener(this);
		task.setMsgIdStr(msgIdStr);
		task.setState1(state);
		task.setContext(mContext);
		task.start();
	}

	/**
	 * get messageType Collection
	 * 
	 * @param messageTab
	 * @return
	 */
	public static String getMessageTypeCollection(int messageTab) {
		// Tab 1 gives "(1,3)", tab 2 "(2)", tab 3 "(0)", and any other tab "()".
		String messageTypeCollection = "()";
		switch (messageTab) {
		case 1:
			messageTypeCollection = "(" + String.valueOf(1) + ","
					+ String.valueOf(3) + ")";
			break;
		case 2:
			messageTypeCollection = "(" + String.valueOf(2) + ")";
			break;
		case 3:
			messageTypeCollection = "(" + String.valueOf(0) + ")";
			break;
		default:
			break;
		}
		return messageTypeCollection;
	}

	/**
	 * get editmode
	 * 
	 * @return
	 */
	public boolean isEditMode() {
		return editMode;
	}

	/**
	 * set editmode
	 * 
	 * @param editMode
	 */
	public void setEditMode(boolean editMode) {
		// Redraws so that rows show or hide their select box.
		this.editMode = editMode;
		if (listAdapter != null) {
			listAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * select all
	 */
	public void selectAll() {
		if (systemMessages == null || listAdapter == null) {
			return;
		}
		// This flag changes only here and in unSelectAll, not when single rows are toggled.
		isAllSelected = true;
		for (int i = 0; i < systemMessages.size(); i++) {
			systemMessages.get(i).setSelected(true);
		}
		listAdapter.notifyDataSetChanged();
	}

	/**
	 * unselect All
	 */
	public void unSelectAll() {
		if (systemMessages == null || listAdapter == null) {
			return;
		}
		isAllSelected = false;
		for (int i = 0; i < systemMessages.size(); i++) {
			systemMessages.get(i).setSelected(false);
		}
		listAdapter.notifyDataSetChanged();
	}

	/**
	 * is all selected
	 * 
	 * @return
	 */
	public boolean isAllSelected() {
		return isAllSelected;
	}

	/**
	 * mark as reads
	 */
	public void markAsRead() {
		if (systemMessages == null || listAdapter == null) {
			return;
		}
		// Example: rows 0 and 2 selected with ids 11 and 13 give "11,13" and "0,2".
		int selectedCount = 0;
		StringBuilder msgIdStrBuilder = new StringBuilder();
		StringBuilder msgPositionStrBuilder = new StringBuilder();
		for (int i = 0; i < systemMessages.size(); i++) {
			if (systemMessages.get(i).isSelected()) {
				selectedCount += 1;
				if (selectedCount == 1) {
					msgIdStrBuilder.append(systemMessages.get(i).getMsgId());
					msgPositionStrBuilder.append(String.valueOf(i));

				} else {
					msgIdStrBuilder.append(","
							+ systemMessages.get(i).getMsgId());
					msgPositionStrBuilder.append("," + String.valueOf(i));
				}
			}
		}
		// With nothing selected, no request is sent and the stored strings keep their old values.
		if (selectedCount > 0) {
			msgIdStr = msgIdStrBuilder.toString();
			msgPositionStr = msgPositionStrBuilder.toString();
			updateUserSystemInform(msgIdStr, 1);
		}
	}

	/**
	 * delete selected
	 */
	public void deleteSelected() {
		if (systemMessages == null || listAdapter == null) {
			return;
		}
		int selectedCount = 0;
		StringBuilder msgIdStrBuilder = new StringBuilder();
		StringBuilder msgPositionStrBuilder = new StringBuilder();
		for (int i = 0; i < systemMessages.size(); i++) {
			if (systemMessages.get(i).isSelected()) {
				selectedCount += 1;
				if (selectedCount == 1) {
					msgIdStrBuilder.append(systemMessages.get(i).getMsgId());
					msgPositionStrBuilder.append(String.valueOf(i));

				} else {
					msgIdStrBuilder.append(","
							+ systemMessages.get(i).getMsgId());
					msgPositionStrBuilder.append("," + String.valueOf(i));
				}
			}
		}
		if (selectedCount > 0) {
			msgIdStr = msgIdStrBuilder.toString();
			msgPositionStr = msgPositionStrBuilder.toString();
			// State -1 makes MyHandler call deleteLocal on success.
			updateUserSystemInform(msgIdStr, -1);
		}
	}

	/**
	 * 本地标记已读
	 */
	private void markLocal() {
		// Database first, then list rows; unSelectAll clears the selection and its
		// notifyDataSetChanged also redraws the new read state.
		updateMessagesState(msgIdStr, 1);
		updateLocalDataState(msgPositionStr, 1);
		unSelectAll();
		// 通知消息面板层，刷新未读标志
		if (outFragment != null
				&& outFragment instanceof MessageFragmentV2) {
			outFragment.refreshUnreadIndicatorIcon();
		}
		
		Activity activity = getActivity();
		// The host activity refreshes its own unread status only when it is a BuyersMainActivity.
		if (activity != null && activity instanceof BuyersMainActivity) {
			((BuyersMainActivity)activity).refreshUnreadStatus();
		}
	}
	
	/**
	 * 本地删除
	 */
	private void deleteLocal() {
		// Without an adapter nothing is deleted, not even from the database.
		if (listAdapter == null) {
			return;
		}
		deleteDataBase(msgIdStr);
		deleteLocalMessages(msgPositionStr);
		listAdapter.notifyDataSetChanged();
		if (outFragment != null
				&& outFragment instanceof MessageFragmentV2) {
			outFragment.refreshUnreadIndicatorIcon();
		}
		
		Activity activity = getActivity();
		if (activity != null && activity instanceof BuyersMainActivity) {
			((BuyersMainActivity)activity).refreshUnreadStatus();
		}
		// Top-up: if more rows may exist and eight or fewer remain, the next page is loaded in
		// append mode. Example: 20 rows, 12 deleted, leaves 8 with delCount 12, so page 2 uses
		// bounds 8 and 28.
		if (!noMoreData && systemMessages.size() <=8) {
			loadMode = 1;
			cur_page = cur_page + 1;
			DataBind();
		} else if (systemMessages.size() == 0) {
			// No reload follows here, so the empty tip is shown directly.
			noDataTip.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 列表适配器类
	 */
	class MessageListAdapter extends BaseAdapter {
		private Context mContext;
		public MessageListAdapter(Context mContext) {
			this.mContext = mContext;
		}

		@Override
		public int getCount() {
			return systemMessages != null ? systemMessages.size() : 0;
		}

		@Override
		public UserSystemInform getItem(int position) {
			// Returns null for a position past the end, and getView then leaves the row unbound.
			return position < getCount() && systemMessages != null ? systemMessages
					.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View itemView = convertView;
			// A recycled row is reused, so every field it shows must be set again below.
			if (itemView == null) {
				itemView = LayoutInflater.from(mContext).inflate(R.layout.list_message_favorite1, parent, false);
			}
			UserSystemInform mItem = getItem(position);
			// 绑定数据
			if (mItem != null) {
				int unreadStatus = mItem.getState();
				((TextView) ViewHolder.get(itemView, R.id.tv_date)).setText(mItem.getSend_Time());
				String msgContentString = Utils.replaceNullToEmpty(mItem.getMsg_Content());
				SpannableStringBuilder msgContent = new SpannableStringBuilder(msgContentString);
				// State 0 is unread: black content and a red type label; other states use the bg
				// and bg_gray_group_header colours.
				if (unreadStatus == 0) {
					msgContent.setSpan(
							new ForegroundColorSpan(mContext.getResources().getColor(R.color.black)),
							0,
							msgContentString.length(),
							Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					((TextView) ViewHolder.get(itemView, R.id.tv_message_type)).setTextColor(mContext
							.getResources().getColor(R.color.red));
				} else {
					msgContent.setSpan(new ForegroundColorSpan(mContext
							.getResources().getColor(R.color.bg)), 0,
							msgContentString.length(),
							Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					((TextView) ViewHolder.get(itemView, R.id.tv_message_type)).setTextColor(mContext
							.getResources().getColor(R.color.bg_gray_group_header));
				}
				// Recolours text between curly quote marks in deep red on top of the base span.
				StringUtil.markStringColorWithOutPrefix(msgContent, "“", "”", 0,
						mContext.getResources().getColor(R.color.deep_red));
				((TextView) ViewHolder.get(itemView, R.id.tv_message_content)).setText(msgContent);
				LinearLayout ll_select = (LinearLayout) ViewHolder.get(itemView, R.id.ll_select);
				ImageView iv_select_icon = (ImageView) ViewHolder.get(itemView, R.id.iv_select_icon);
				// The select box gets a click listener only in edit mode.
				if (isEditMode()) {
					ll_select.setVisibility(View.VISIBLE);
					ll_select.setOnClickListener(new MessageItemOnClickListener(position));
					iv_select_icon.setSelected(mItem.isSelected());
				} else {
					ll_select.setVisibility(View.GONE);
				}
				ViewHolder.get(itemView, R.id.ll_content).setOnClickListener(new MessageItemOnClickListener(position));
				// Tab 2 gets the payment label and cart icon; every other tab gets the
				// notification label and tag icon.
				switch (messageTab) {
					case 1:
						((TextView) ViewHolder.get(itemView, R.id.tv_message_type)).setText("通知消息");
						((ImageView) ViewHolder.get(itemView, R.id.iv_icon)).setImageResource(R.drawable.ic_message_tag);
						break;
					case 2:
						((TextView) ViewHolder.get(itemView, R.id.tv_message_type)).setText("支付消息");
						((ImageView) ViewHolder.get(itemView, R.id.iv_icon)).setImageResource(R.drawable.ic_shopping_cart);
						break;
					case 3:
						((TextView) ViewHolder.get(itemView, R.id.tv_message_type)).setText("通知消息");
						((ImageView) ViewHolder.get(itemView, R.id.iv_icon)).setImageResource(R.drawable.ic_message_tag);
						break;
					default:
						((TextView) ViewHolder.get(itemView, R.id.tv_message_type)).setText("通知消息");
						((ImageView) ViewHolder.get(itemView, R.id.iv_icon)).setImageResource(R.drawable.ic_message_tag);
						break;
				}
			}
			return itemView;
		}		
	}

	/**
	 * 列表项的事件监听器
	 */
	class MessageItemOnClickListener implements View.OnClickListener {
		private int selectedPosition;

		public MessageItemOnClickListener(int selectedPosition) {
			this.selectedPosition = selectedPosition;
		}

		@Override
		public void onClick(View v) {
			// Copied to the fragment so updateMessageState knows which row to change.
			LocalPersonalMessageFragment.this.selectedPosition = selectedPosition;
			UserSystemInform info;
			switch (v.getId()) {
			case R.id.ll_content:
				// Taps in quick succession are ignored.
				if (!Utils.isFastDoubleClick()) {
					info = systemMessages.get(selectedPosition);
					if (info.getState() == 0) {
						// Operation types 9 and 10 are marked read locally without a server
						// request; other unread rows are marked only after the request succeeds.
						if(info.getOperation_Type()==9 || info.getOperation_Type() ==10){
							updateMessageState(info.getMsgId(), 1);
							LocalPersonalMessageFragment.this.msgIdStr = info.getMsgId();
							LocalPersonalMessageFragment.this.msgPositionStr = String.valueOf(selectedPosition);
							markLocal();
						}else{
							LocalPersonalMessageFragment.this.msgIdStr = info.getMsgId();
							LocalPersonalMessageFragment.this.msgPositionStr = String.valueOf(selectedPosition);
							updateUserSystemInform(String.valueOf(info.getMsgId()), 1);
						}
					}
					// Runs for read and unread rows alike.
					MessageUtils.MessageOnClickEvent(mContext, info);
				}
				break;
			case R.id.ll_select:
				info = systemMessages.get(selectedPosition);
				// A tap flips one row's selection.
				if (info.isSelected()) {
					info.setSelected(false);
				} else {
					info.setSelected(true);
				}
				listAdapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Holds the fragment through WeakHandler and fetches it with getOwner on each message.
	 */
	private static class MyHandler extends WeakHandler<LocalPersonalMessageFragment> {
		private LocalPersonalMessageFragment localPersonalMessageFragment;
		
		public MyHandler(LocalPersonalMessageFragment f) {
			super(f);
		}
		
		@Override
		public void handleMessage(Message msg) {
			localPersonalMessageFragment = getOwner();
			switch (msg.what) {
			case 0:
				// 开始之前 弹出滚动框
				LoadingProgressDialog.startProgressDialog(null, localPersonalMessageFragment.mContext);
				break;
			case 1:
				if (msg.obj != null) {
					Object[] obj = (Object[]) msg.obj;
					// obj[0] is the success flag and obj[1] is the state that was sent: 1 marks as
					// read, -1 deletes. The reply carries no ids, so markLocal and deleteLocal
					// work on msgIdStr as set before the request, with positions taken from the
					// current list.
					if ((Boolean) obj[0]) {
						// If none of the ids is still in the list, the positions come back null
						// and only the database is changed.
						localPersonalMessageFragment.msgPositionStr = localPersonalMessageFragment
								.currentPositions(localPersonalMessageFragment.msgIdStr);
						if (((Integer) obj[1]).intValue() == 1) {
							localPersonalMessageFragment.markLocal();
						} else if (((Integer) obj[1]).intValue() == -1) {// 删除
							localPersonalMessageFragment.deleteLocal();
						}
					}
				}
				break;
			case 2:
				// The failure text, or the numeric code as a string, is looked up in
				// ResultStatusConfig before being shown.
				Utils.showToast(ResultStatusConfig.getInstance().getResultStatusVal(
						msg.obj.toString()), localPersonalMessageFragment.mContext);
				break;
			case 3:
				// 结束之后 消灭滚动框
				LoadingProgressDialog.stopProgressDialog();
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onNetApiStart(String methodName) {

	}

	@Override
	public void onNetApiSuccess(String methodName, Object obj, String errorText) {
		// Both success overloads post what 1 with the reply object.
		Message msg = new Message();
		msg.what = 1;
		msg.obj = obj;
		postToHandler(msg);
	}

	@Override
	public void onNetApiFail(String methodName, int what, String errorText) {
		Message msg = new Message();
		msg.what = 2;
		msg.obj = errorText;
		postToHandler(msg);
	}

	@Override
	public void onNetApiFinish(String threadName) {
		Message msg = new Message();
		msg.what = 3;
		postToHandler(msg);
	}

	@Override
	public void onNetApiSuccess(String methodName, Object obj) {
		Message msg = new Message();
		msg.what = 1;
		msg.obj = obj;
		postToHandler(msg);
	}

	@Override
	public void onNetApiFail(String methodName, int what) {
		Message msg = new Message();
		msg.what = 2;
		// The code is boxed into an Integer, and the handler turns it into a string.
		msg.obj = what;
		postToHandler(msg);
	}

	private void postToHandler(Message msg) {
		// The field is read once, so the null check and the send use the same reference even if a
		// logout clears it in between.
		MyHandler h = handler;
		if (h != null) {
			h.sendMessage(msg);
		}
	}
}
