/*
 * Shows the logged-in user's type-1 system messages in a pull-to-refresh list, with the server
 * copy mirrored into a local database. onCreate starts a network query, and the listener callbacks
 * are turned into handler messages. A successful query is written to the database, and DataBind
 * then reads one page back out of it. Tapping a row marks an unread message as read, and a long
 * press confirms deletion; both go through a state-update thread whose result (handler case 2)
 * then updates or deletes the local row. Paging relies on the shared cur_page, page_size, loadMode
 * and delCount fields, and the static systemMessages list backs the adapter.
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

/**
 * Network threads report through the NetApiThreadListener callbacks, which only package results
 * into messages for MyHandler; all list, view and database work happens in the handler.
 */
public class TradeMessageCategoryActivity extends Activity implements NetApiThread.NetApiThreadListener {
    private CommonTitleBar titleBar;
    private PullToRefreshListView message_list;
    private ImageView noItemOccupation;
    private NiftyDialogBuilder builder;
    private MyHandler handler;
    private int selectedPosition;
    private SysUser sysUser;
    private MessageListAdapter listAdapter;
    private UserSystemInformDao dao;
    /**
     * One-based page number. DataBind turns it into a row range of page_size rows, shifted back by
     * delCount.
     */
    private int cur_page = 1;
    private int page_size = 10;
    private int loadMode = 0;//0:刷新   1：加载
    /**
     * Counts rows deleted since the last pull-down, because each deletion shifts later rows up.
     * Example: page 1 shows rows 0–9 and one item is deleted, so delCount is 1; page 2 then asks
     * for 9 to 19 instead of 10 to 20, so no row is skipped.
     */
    private int delCount = 0;

    /**
     * Backs MessageListAdapter. A refresh replaces it, a pull-up appends to it, and deletions
     * remove from it in place.
     */
    private static List<UserSystemInform> systemMessages = new ArrayList<UserSystemInform>();

    /**
     * Holds the activity through WeakHandler and fetches it with getOwner on each message before
     * touching its fields.
     */
    private static class MyHandler extends WeakHandler<TradeMessageCategoryActivity> {
        private TradeMessageCategoryActivity tradeMessageCategoryActivity;

        public MyHandler(TradeMessageCategoryActivity owner) {
            super(owner);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            tradeMessageCategoryActivity = getOwner();
            switch (msg.what) {
                // Query succeeded: the server list is stored first, so the DataBind read that
                // follows sees it. A null result skips the insert but still rebinds from what is
                // already stored.
                case 0:
                    /** 更新本地数据库  */
                    UserSystemInformDao dao = new UserSystemInformDao(tradeMessageCategoryActivity);
                    if (null != msg.obj) {
                        dao.insertUserSystemInfoData((List<UserSystemInform>) msg.obj);
                    }
                    tradeMessageCategoryActivity.DataBind();
                    break;
                case 2:
                    // The state-update result is an array of success flag, requested state and
                    // message id as a String. State -1 means delete and 1 means read.
                    Object[] result2 = (Object[]) msg.obj;
                    if ((Boolean) result2[0]) {
                        if ((Integer) result2[1] == -1) {
                            tradeMessageCategoryActivity.deleteDataBase((String) result2[2]);
                        } else if ((Integer) result2[1] == 1) {
                            tradeMessageCategoryActivity.updateMessageState((String) result2[2], 1);
                        }
                    } else {
                        // On failure the progress dialog is closed, but only a failed delete (-1)
                        // shows a toast; a failed mark-as-read stays silent.
                        LoadingProgressDialog.stopProgressDialog();
                        if ((Integer) result2[1] == -1) {
                            Utils.showToast(tradeMessageCategoryActivity, "删除失败 ", 1);
                        }
                    }
                    break;
                case 1:
                    // Any failed request, whether a query or a state update, lands here. It stops
                    // both the pull animation and any progress dialog.
                    tradeMessageCategoryActivity.message_list.onRefreshComplete();
                    LoadingProgressDialog.stopProgressDialog();
                    Utils.showToast(tradeMessageCategoryActivity, "网络请求失败", 1);
                    break;
                default:
                    break;
            }
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The placeholder image stays visible unless a user is logged in and the list holds at
        // least one message.
        if(MyApplication.getInstance().islogin() && systemMessages.size() > 0){
            noItemOccupation.setVisibility(View.GONE);
        }else {
            noItemOccupation.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_category);

        initView();
        // The handler must exist before queryUserSystemInformThread runs, because the thread's
        // callbacks post to it.
        handler = new MyHandler(this);
        sysUser = MyApplication.getInstance().getCurLoginUser();
        queryUserSystemInformThread();
    }

    private void initView() {
        titleBar = (CommonTitleBar) findViewById(R.id.message_category_title);
        message_list = (PullToRefreshListView) findViewById(R.id.message_category_list);
        noItemOccupation = (ImageView) findViewById(R.id.noItemOccupation);

        titleBar.setTitleText(this.getResources().getString(R.string.traded_message));

        dao = new UserSystemInformDao(this);
        // Pull-up is offered only once DataBind has bound a first page with more after it.
        message_list.setMode(Mode.PULL_DOWN_TO_REFRESH);
        message_list.setOnRefreshListener(new OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down restarts from page 1 and clears delCount, then refetches from the
                // server; the list itself is replaced later in DataBind.
                loadMode = 0;
                cur_page = 1;
                delCount = 0;
                queryUserSystemInformThread();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-up does no network call. It only reads the next page from the local
                // database and appends it (loadMode 1).
                loadMode = 1;
                cur_page++;
                DataBind();
            }

        });
    }

    private void DataBind() {

        // rs[0] is a has-next flag and rs[1] the page's list. Example: page 1 with no deletions
        // gives 0 and 10; page 3 with two deletions gives 18 and 28.
        Object[] rs = (Object[]) dao.queryUserSystemInformByType(1, sysUser.getUid(), (cur_page - 1) * page_size - delCount, cur_page * page_size - delCount);
        int hasNext = (Integer) rs[0];
        // A zero flag removes pull-up, so the user cannot page past the last stored row.
        if (hasNext == 0) {
            message_list.setMode(Mode.PULL_DOWN_TO_REFRESH);
        } else {
            message_list.setMode(Mode.BOTH);
        }
        // Refresh mode swaps in the new list. If it is empty, the existing adapter, if any, is
        // only notified. Otherwise a new adapter is attached.
        if (loadMode == 0) {
            systemMessages = (List<UserSystemInform>) rs[1];
            if (systemMessages == null || systemMessages.size() == 0) {
                noItemOccupation.setVisibility(View.VISIBLE);
                if (listAdapter != null) {
                    listAdapter.notifyDataSetChanged();
                }
            } else {
                noItemOccupation.setVisibility(View.GONE);
                listAdapter = new MessageListAdapter(TradeMessageCategoryActivity.this);
                message_list.setAdapter(listAdapter);
            }
        } else {
            // Load mode appends to the list the current adapter already reads, so notifying is
            // enough.
            systemMessages.addAll((List<UserSystemInform>) rs[1]);
            listAdapter.notifyDataSetChanged();
        }
        // Ends the pull animation in both modes, including the initial load.
        message_list.onRefreshComplete();
    }

    /**
     * 获取系统消息.
     */
    private void queryUserSystemInformThread() {
        // The thread reports back under its request key, which onNetApiSuccess compares to route
        // the result to handler case 0.
        QueryUserSystemInformThread thread = new QueryUserSystemInformThread();
        thread.settListener(this);
        thread.setUid(sysUser.getUid());
        thread.setContext(this);

        thread.start();
    }

    /**
     * 删除消息.
     */
    private void deleteDataBase(String MsgId) {
        // The local row is removed first. The in-memory list is trimmed and delCount raised only
        // when an adapter exists; the progress dialog is closed either way.
        dao.deleteUserSystemInform(MsgId);
        if (listAdapter != null) {
            for (int i = 0; i < systemMessages.size(); i++) {
                // Ids are compared as strings because the handler delivers the id as a String.
                // Only the first match is removed.
                if (String.valueOf(systemMessages.get(i).getMsgId()).equals(MsgId)) {
                    systemMessages.remove(i);
                    break;
                }
            }
            // 已加载的条目减少，分页偏移随之调整
            delCount++;
            listAdapter.notifyDataSetChanged();
            if (systemMessages.size() == 0) {
                noItemOccupation.setVisibility(View.VISIBLE);
            } else {
                noItemOccupation.setVisibility(View.GONE);
            }
        }
        LoadingProgressDialog.stopProgressDialog();
    }

    /**
     * 更新消息状态.
     */
    private void updateMessageState(String MsgId, int state) {
        dao.updateUserState(MsgId, state);
        // Every list entry with the matching id gets the new state, not just the first, so the row
        // colours refresh on the next notify.
        for (UserSystemInform item : systemMessages) {
            if (String.valueOf(item.getMsgId()).equals(MsgId)) {
                item.setState(state);
            }
        }
        listAdapter.notifyDataSetChanged();
    }

    /**
     * 更新消息状态.
     */
    private void updateUserSystemInform(String msgIdStr, int state) {
        // Sends a state change for one message id: -1 from the delete dialog, 1 from tapping an
        // unread row. The result returns as handler case 2.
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

        // The request key tells the two thread types apart; a success under any other key is
        // ignored.
        if (tKey
            .equals("http://203.0.113.10:8085/api/ServiceMessage/QueryUserMessage?requestParms=REQUESTPARMS")) {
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
        // The failure path does not look at tKey or returnCode, so every failure is reported the
        // same way.
        Message msg = new Message();
        msg.what = 1;
        handler.sendMessage(msg);
    }

    @Override
    public void onNetApiFinish(String tKey) {

    }

    class MessageListAdapter extends BaseAdapter {
        private Context mContext;

        public MessageListAdapter(Context contxt) {
            mContext = contxt;
        }

        @Override
        public int getCount() {
            // A null list is treated as empty so the ListView can still ask for a count.
            return systemMessages != null ? systemMessages.size() : 0;
        }

        @Override
        public UserSystemInform getItem(int position) {

            return systemMessages != null ? systemMessages.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            // The row position serves as the id, so ids change when items are removed or the list
            // is replaced.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Views are recycled, so every text, colour and listener below is set again on each
            // call to overwrite the previous row's values.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_message_category, null);
            }
            final UserSystemInform mItem = getItem(position);
            int unreadStatus = mItem.getState();// unreadStatus == 1 为已读
            ((TextView) ViewHolder.get(convertView, R.id.message_listitem_date)).setText(mItem.getSend_Time());//设置消息日期
            ((TextView) ViewHolder.get(convertView, R.id.message_listitem_info)).setText(mItem.getMsg_Content()); //设置消息内容
            // State 0 shows the text in red; any other state, read or otherwise, shows it in gray.
            if (unreadStatus == 0)
                ((TextView) ViewHolder.get(convertView, R.id.message_listitem_info)).setTextColor(getResources().getColor(R.color.Red));
            else
                ((TextView) ViewHolder.get(convertView, R.id.message_listitem_info)).setTextColor(getResources().getColor(R.color.Gray));

            ViewHolder.get(convertView, R.id.message_item_layout).setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Each long press builds a dialog for the item captured in this row's mItem.
                    selectedPosition = position;
                    builder = NiftyDialogBuilder.getInstance(TradeMessageCategoryActivity.this);
                    builder.withTitle(null)
                        .withMessage(TradeMessageCategoryActivity.this.getResources().getString(R.string.dialog_Ismd))
                        .withDialogBgColor(getResources().getColor(R.color.Bluefashion))
                        .withDividerColor(getResources().getColor(2131296316))
                        .withDuration(200)
                        .withEffect(Effectstype.Fadein)
                        .isCancelableOnTouchOutside(false)
                        .withButton1Text(TradeMessageCategoryActivity.this.getResources().getString(R.string.dialog_ok))
                        .withMessageColor(getResources().getColor(2131296478))
                        .withButton2Text(
                            TradeMessageCategoryActivity.this.getResources().getString(R.string.dialog_outgo))
                        .setButton1Click(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The progress dialog opened here is closed by handler case 2 or
                                // case 1, depending on whether the update succeeds.
                                LoadingProgressDialog.startProgressDialog("正在删除", mContext);
                                updateUserSystemInform(String.valueOf(mItem.getMsgId()), -1);
                                builder.cancel();
                            }
                        }).setButton2Click(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            builder.cancel();
                        }
                    }).show();
                    // Returning true consumes the long press, so releasing the touch does not
                    // also run the click listener below.
                    return true;
                }

            });

            // The click listener is replaced on each getView call, so it always acts on this row's
            // position.
            ViewHolder.get(convertView, R.id.message_item_layout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedPosition = position;
                    UserSystemInform curItem = systemMessages.get(selectedPosition);
                    // Only unread items (state 0) send a read update. Navigation below runs at
                    // once, without waiting for that update's result.
                    if (curItem.getState() == 0) {
                        updateUserSystemInform(String.valueOf(systemMessages.get(selectedPosition).getMsgId()), 1);
                    }
                    // Passes the item's operation type and its three parameters on, so the action
                    // depends on the message data rather than on this screen.
                    MessageUtils.MessageOnClickEvent(
                        TradeMessageCategoryActivity.this,
                        curItem.getOperation_Type(),
                        curItem.getParameter_1(),
                        curItem.getParameter_2(),
                        curItem.getParameter_3());
                }
            });

            return convertView;
        }
    }
}
