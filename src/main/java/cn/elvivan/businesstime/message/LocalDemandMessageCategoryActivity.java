/*
 * Shows the signed-in user's locally stored messages of one type in a pull-to-refresh list, ten
 * per page, and lets the user mark them read or delete them. DataBind reads a page from
 * UserSystemInformDao into the static systemMessages list, and MessageListAdapter draws that list
 * directly. A pull-down reloads page one, and a pull-up appends the next page. A tap or a
 * confirmed long press starts UpdateMessgageStateThread with state 1 or -1. Its reply comes back
 * through the NetApiThreadListener callbacks to MyHandler, and only then do the local table and
 * the list change. Each confirmed delete raises delCount, which moves later page offsets back by
 * one row.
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

public class LocalDemandMessageCategoryActivity extends Activity implements  NetApiThread.NetApiThreadListener{
	
	private CommonTitleBar titleBar;
	private PullToRefreshListView message_list;
	private MessageListAdapter listAdapter;
	/**
	 * Static, so every instance of this activity shares it and it outlives any one of them. Each
	 * pull-down swaps in a new list object, and the adapter, onResume and the handler all read
	 * whichever list the field holds at that moment.
	 */
	private static List<UserSystemInform> systemMessages = new ArrayList<UserSystemInform>();
	private CommonNoDataTip noDataTip;
	private MyHandler handler;
	/**
	 * Set by both row listeners; the tap handler reads its row back through it.
	 */
	private int selectedPosition;
	private UserSystemInformDao dao;
	/**
	 * MyHandler uses this code for every state-update reply, for deletes and for mark-as-read
	 * alike; request failures use code 1.
	 */
	private static final int REQUEST_DELETE_MSG=0;
	private SysUser sysUser;
	/**
	 * 1-based page index. Together with page_size and delCount it sets the row range that DataBind
	 * queries.
	 */
	private int cur_page=1;
	private int page_size=10;
	private int loadMode = 0; // 0: pull down, 1: pull up
	/**
	 * Reset to 0 on pull-down, because page one is then queried from scratch.
	 */
	private int delCount = 0; //页面删除条目数目，作为分页参数
	/**
	 * Kept in a field so that the dialog's own button listeners can cancel it.
	 */
	private NiftyDialogBuilder builder;
	/**
	 * Shows the no-data tip unless a user is logged in and the shared list holds rows.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if(MyApplication.getInstance().islogin()&&systemMessages.size()>0){
			noDataTip.setVisibility(View.GONE);
		}else{
			noDataTip.setVisibility(View.VISIBLE);
		}
		
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_list);
		// Created before any request can start, since every reply is handed to it.
		handler = new MyHandler(this);
		// May be null. DataBind then shows an empty list instead of querying.
		sysUser=MyApplication.getInstance().getCurLoginUser();
		initView();
	}


	private void initView() {
		titleBar=(CommonTitleBar) findViewById(R.id.edittitlebar);
		message_list=(PullToRefreshListView) findViewById(R.id.message_list);
		noDataTip=(CommonNoDataTip) findViewById(R.id.nodata_tip);
		titleBar.setTitleText(this.getResources().getString(R.string.my_demand_message));
		dao=new UserSystemInformDao(this);
		// Both directions start enabled. The first DataBind narrows this to pull-down only when
		// the DAO reports no further page.
		message_list.setMode(Mode.BOTH);
		DataBind();
		message_list.setOnRefreshListener(new OnRefreshListener2<ListView>() {
			// Starts over from page one. delCount goes back to 0 because the fresh query has no
			// earlier deletions to account for.
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				loadMode = 0;
				cur_page = 1;
				delCount = 0;
				DataBind();
			}

			// Advances one page and appends it. The offset still subtracts every delete made since
			// the last pull-down.
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				loadMode = 1;
				cur_page++;
				DataBind();
			}


		});
		
	}

	/**
	 * Queries one page and binds it. Rows run from (cur_page-1)*page_size-delCount to
	 * cur_page*page_size-delCount. On page 2 after three deletes that is 7 to 17, so the three
	 * rows that moved up into page one's range are not skipped. rs[0] is a has-next flag and rs[1]
	 * is the page's list.
	 */
	private void DataBind() {
		Object[] rs = sysUser == null ? new Object[]{0, new ArrayList<UserSystemInform>()} : (Object[]) dao.queryUserSystemInformByType(3, sysUser.getUid(), (cur_page -1)*page_size-delCount,cur_page*page_size-delCount);
		int hasNext = (Integer) rs[0];
		// With no further page, pull-up is turned off so that no request for an empty page can be
		// made.
		if (hasNext==0) {
			message_list.setMode(Mode.PULL_DOWN_TO_REFRESH);

		}else{
			message_list.setMode(Mode.BOTH);
		}
		if (loadMode == 0) { // 下拉将数据清空
			// Pull-down replaces the shared list with the new page. A fresh adapter is set only
			// when the page has rows; an empty result just redraws any adapter that already
			// exists.
			systemMessages = (List<UserSystemInform>) rs[1];
			if (systemMessages == null
					|| systemMessages.size() == 0) {
				noDataTip.setVisibility(View.VISIBLE);
				if (listAdapter != null) {
					listAdapter.notifyDataSetChanged();
				}
			} else {
				noDataTip.setVisibility(View.GONE);
				listAdapter = new MessageListAdapter(this);
				message_list.setAdapter(listAdapter);
			}
		} else {
			// Pull-up appends to the list the adapter already reads, so notifying is enough.
			systemMessages.addAll((List<UserSystemInform>) rs[1]);
			listAdapter.notifyDataSetChanged();
		}

		// Ends the pull-to-refresh indicator 100 ms later, through the list view's own queue.
		message_list.postDelayed(new Runnable() {
			@Override
			public void run() {

				message_list.onRefreshComplete();

			}
		}, 100);
		
	}

	/**
	 * Runs only after the server accepted the delete. It removes the row with this MsgId.
	 */
	private void deleteDataBase(String MsgId) {
		
		// The table row is deleted first. The in-memory list is edited only when an adapter
		// exists.
		dao.deleteUserSystemInform(MsgId);
		if (listAdapter != null) {
			for (int i = 0; i < systemMessages.size(); i++) {
				// Ids are compared as strings because the reply carries the id as the String sent
				// by updateUserSystemInform. Only the first match is removed.
				if (String.valueOf(systemMessages.get(i).getMsgId()).equals(MsgId)) {
					systemMessages.remove(i);
					break;
				}
			}
			listAdapter.notifyDataSetChanged();
			if (systemMessages.size() == 0) {
				noDataTip.setVisibility(View.VISIBLE);
			} else {
				noDataTip.setVisibility(View.GONE);
			}
		}
		// Stops the dialog that the delete button started, whether or not an adapter exists.
		LoadingProgressDialog.stopProgressDialog();
	}
	
	/**
	 * Marks the row with this MsgId as state 1 locally once the server has confirmed the change.
	 */
	private void updateMessageState(String MsgId,int state) {
		dao.updateUserState(MsgId, state);
		// Every row with this id is changed, not only the first one.
		for (UserSystemInform item : systemMessages) {
			if (String.valueOf(item.getMsgId()).equals(MsgId)) {
				item.setState(state);
			}
		}
		listAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Sends the state change on a background thread and returns at once: -1 deletes, 1 marks as
	 * read. The outcome reaches onNetApiSuccess or onNetApiFail, which hand it to MyHandler.
	 * Nothing local changes before that.
	 */
	private void updateUserSystemInform(String MsgId,int state) {
		UpdateMessgageStateThread thread=new UpdateMessgageStateThread();
		thread.settListener(this);
		thread.setMsgIdStr(MsgId);
		thread.setState1(state);
		thread.setContext(this);
		thread.start();
	}

	/**
	 * Reads the static systemMessages directly rather than a copy, so every change to that list
	 * must be followed by notifyDataSetChanged.
	 */
	class MessageListAdapter extends BaseAdapter{
		private Context mContext;
		
		public MessageListAdapter(Context context){
			mContext = context;
		}
		
		@Override
		public int getCount() {
			return systemMessages!=null?systemMessages.size():0;
		}
		
		@Override
		public UserSystemInform getItem(int position) {
			return systemMessages!=null?systemMessages.get(position):null;
		}
		
		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final  int position, View convertView, ViewGroup parent) {
			// A recycled row is reused as it is. Text, colour and both listeners are set again
			// below, so nothing from the row it showed before is left over.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.message_item, null);
			}
			final UserSystemInform mItem=getItem(position);
			int unreadStatus = mItem.getState();
			((TextView)ViewHolder.get(convertView, R.id.msg_time)).setText(mItem.getSend_Time());
			((TextView)ViewHolder.get(convertView, R.id.message)).setText(mItem.getMsg_Content());
			// State 0 is drawn in the unread colour, and any other state in the read colour.
			if(unreadStatus==0){
				((TextView)ViewHolder.get(convertView, R.id.message)).setTextColor(getResources().getColor(R.color.message_text_unread));
			}else {
				((TextView)ViewHolder.get(convertView, R.id.message)).setTextColor(getResources().getColor(R.color.message_text_read));
			}
			
			// Opens a confirmation dialog. Only its delete button sends the -1 request, and the
			// row stays until MyHandler receives a successful reply.
			ViewHolder.get(convertView,R.id.message_view).setOnLongClickListener(new OnLongClickListener() {
				
				@Override
				public boolean onLongClick(View v) {
					selectedPosition=position;
					builder= NiftyDialogBuilder.getInstance(LocalDemandMessageCategoryActivity.this);
					builder
							.withTitle(null)
							.withMessage(LocalDemandMessageCategoryActivity.this.getResources().getString(R.string.delete_message_confirm))
							.withDialogBgColor(
									LocalDemandMessageCategoryActivity.this
											.getResources().getColor(
													R.color.transluent_black))
							.withDividerColor(
									LocalDemandMessageCategoryActivity.this
											.getResources().getColor(
													R.color.alpha_divide))
							.withDuration(200).withEffect(Effectstype.Fadein)
							.isCancelableOnTouchOutside(false)
							.withButton1Text(LocalDemandMessageCategoryActivity.this.getResources().getString(R.string.delete))
							.withMessageColor(
									LocalDemandMessageCategoryActivity.this
											.getResources()
											.getColor(R.color.black_text_color))
							.withButton2Text(LocalDemandMessageCategoryActivity.this.getResources().getString(R.string.cancel))
							.setButton1Click(new OnClickListener() {
								@Override
								public void onClick(View v) {
									// The progress dialog stays up until deleteDataBase or a
									// failure branch in MyHandler stops it.
									LoadingProgressDialog.startProgressDialog("正在删除", mContext);
									updateUserSystemInform(String.valueOf(mItem.getMsgId()), -1);
									builder.cancel();
								}
							})
							.setButton2Click(new OnClickListener() {
								@Override
								public void onClick(View v) {
									builder.cancel();
								}
							}).show();
					
					// Returning true consumes the long press.
					return true;
				}
			});
			// A tap sends the read request only for an unread row. It opens the message's target
			// at once, without waiting for the reply.
			ViewHolder.get(convertView,R.id.message_view).setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					selectedPosition=position;
					UserSystemInform info=systemMessages.get(selectedPosition);

					if(systemMessages.get(selectedPosition).getState()==0){
						updateUserSystemInform(String.valueOf(systemMessages.get(selectedPosition).getMsgId()), 1);
					}
					MessageUtils.MessageOnClickEvent(LocalDemandMessageCategoryActivity.this,info.getOperation_Type(),info.getParameter_1(),info.getParameter_2(),info.getParameter_3());
					
				}
			});

			return convertView;
		}
	}
	@Override
	public void onNetApiStart(String tKey) {

	}
	@Override
	public void onNetApiSuccess(String tKey, Object obj) {
		// Only replies carrying this request key are forwarded. The Message carries the reply
		// array to MyHandler, which does all of the view and table work.
		if (tKey.equals("http://203.0.113.10:8085/api/ServiceMessage/SetUserMessageState")) {
			Message msg = new Message();
			msg.what = REQUEST_DELETE_MSG;
			msg.obj = obj;
			handler.sendMessage(msg);

		}
	}
	@Override
	public void onNetApiFail(String tKey, int returnCode) {
		// Every failure becomes code 1, whether it was a delete or a read request.
		Message msg = new Message();
		msg.what = 1;
		handler.sendMessage(msg);
	}
	@Override
	public void onNetApiFinish(String tKey) {

	}



	/**
	 * Reaches the activity through WeakHandler; getOwner supplies it again for each message.
	 */
	private static class MyHandler extends WeakHandler<LocalDemandMessageCategoryActivity> {
		private LocalDemandMessageCategoryActivity localDemandMessageCategoryActivity;

		public MyHandler(LocalDemandMessageCategoryActivity owner) {
			super(owner);
		}

		@Override
		public void handleMessage(Message msg) {
			localDemandMessageCategoryActivity = getOwner();
			switch (msg.what) {
				case REQUEST_DELETE_MSG:
					// 更新状态返回
					Object[] returnData = (Object[]) msg.obj;
					if ((Boolean) returnData[0]) {
						if ((Integer) returnData[1] == -1) {
							localDemandMessageCategoryActivity.deleteDataBase((String) returnData[2]);
							// Counted only after a successful delete, so each delete moves later
							// page offsets back by one row.
							localDemandMessageCategoryActivity.delCount = localDemandMessageCategoryActivity.delCount + 1;
						} else if ((Integer) returnData[1] == 1) {
							localDemandMessageCategoryActivity.updateMessageState((String) returnData[2], 1);
						}
					} else {
						// An unsuccessful delete reply shows this toast.
						LoadingProgressDialog.stopProgressDialog();
						if ((Integer) returnData[1] == -1) {
							Utils.showToast(localDemandMessageCategoryActivity,"删除失败 ", Toast.LENGTH_LONG);
						}
					}
					break;
				// Failures of both request kinds land here and show the same toast.
				case 1:
					LoadingProgressDialog.stopProgressDialog();
					Utils.showToast(localDemandMessageCategoryActivity, "操作失败", Toast.LENGTH_LONG);
					break;
			}
		}
	}
}
