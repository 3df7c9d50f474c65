/*
 * Shows the signed-in user's local system messages in a pull-to-refresh list, read from
 * UserSystemInformDao one page of ten rows at a time. Pulling down reloads page one and pulling up
 * appends the next page; once a load reports no further page, only pull-down stays enabled.
 * Tapping an unread row, or confirming a long-press delete, sends a state change through
 * UpdateMessgageStateThread. Its reply is posted to MyHandler, which updates the database and the
 * shared list or shows a toast. The list, the page counters and the delete count are fields shared
 * by the pull listeners, the adapter and the handler.
 */
package cn.elvivan.businesstime.message;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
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
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 系统消息列表
 */
public class LocalSystemMessageCategoryActivity extends Activity implements NetApiThread.NetApiThreadListener {
    private CommonTitleBar titleBar;
    private PullToRefreshListView message_list;
    /**
     * Static, so the list belongs to the class rather than to one screen: onResume, DataBind, the
     * adapter and the handler all read or replace this same list.
     */
    private static List<UserSystemInform> systemMessages = new ArrayList<UserSystemInform>();
    /**
     * One-based page index: pull-down resets it to 1 and pull-up increments it before DataBind
     * runs.
     */
    private int cur_page = 1;
    private int page_size = 10;
    private MessageListAdapter listAdapter;
    /**
     * DataBind replaces the list when this is 0 and appends to it when it is 1.
     */
    private int loadMode = 0;// 加载模式(0:刷新，1：加载更多)
    private CommonNoDataTip noDataTip;
    private int selectedPosition;
    private NiftyDialogBuilder builder;
    /**
     * MyHandler adds one after each confirmed delete; only pull-down resets it, because a fresh
     * load starts again from the first row.
     */
    private int delCount = 0;// 本地已删除的消息数，用于矫正翻页参数
    private UserSystemInformDao dao;
    private MyHandler handler;
    private SysUser sysUser;

    @Override
    protected void onResume() {
        super.onResume();
        // The list is static, so rows loaded by an earlier instance still count here.
        if (MyApplication.getInstance().islogin() && systemMessages.size() > 0) {
            noDataTip.setVisibility(View.GONE);
        } else {
            noDataTip.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sys_msg_category);
        // Created in onCreate on the main thread, so the network replies it receives are handled
        // on that thread.
        handler = new MyHandler(this);
        // May be null; DataBind then builds an empty page when the operationGroup extra is set.
        sysUser = MyApplication.getInstance().getCurLoginUser();
        initView();
    }

    private void initView() {
        titleBar = (CommonTitleBar) findViewById(R.id.common_title);
        message_list = (PullToRefreshListView) findViewById(R.id.message_list);
        noDataTip = (CommonNoDataTip) findViewById(R.id.no_data_tip);
        titleBar.setTitleText(getResources().getString(R.string.sys_msg_title));

        dao = new UserSystemInformDao(this);

        // 设置上拉加载更多
        message_list.setMode(PullToRefreshBase.Mode.BOTH);
        // The first load runs with loadMode 0 and cur_page 1, so it replaces the list.
        DataBind();
        // 刷新
        message_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadMode = 0;
                cur_page = 1;
                delCount = 0;
                DataBind();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadMode = 1;
                // For example, going from page 2 to page 3 moves the query start to 20 minus
                // delCount.
                cur_page++;
                DataBind();
            }
        });
    }

    /**
     * 数据绑定
     */
    private void DataBind() {
        // Rows deleted on this screen shift every later row up in the database, so both bounds are
        // moved back by delCount to avoid skipping rows; with page_size 10, cur_page 3 and 2
        // deletions the query asks for 18 to 28 instead of 20 to 30.
        // Opened from the message centre's 系统消息 row, it lists what that row counts (Operation_Type outside 0, 1, 2, of any
        // Msg_Type), asking through one row past the page's end to tell whether another page follows.
        List<UserSystemInform> group = sysUser == null ? new ArrayList<UserSystemInform>() : getIntent().getBooleanExtra("operationGroup", false)
                ? dao.findAllSysMessage(sysUser.getUid(), (cur_page - 1) * page_size - delCount, cur_page * page_size - delCount + 1) : null;
        // rs[0] is 1 when a next page exists and 0 otherwise, and rs[1] is the page. For the
        // operationGroup query, 11 rows with page_size 10 give 1 and the first 10 rows; 7 rows
        // give 0 and all 7. Without the extra, the type-0 query with the same shifted bounds
        // supplies the array directly.
        Object[] rs = group != null
                ? new Object[]{group.size() > page_size ? 1 : 0, new ArrayList<UserSystemInform>(group.subList(0, Math.min(group.size(), page_size)))}
                : (Object[]) dao.queryUserSystemInformByType(0, sysUser.getUid(), (cur_page - 1) * page_size - delCount,
                cur_page * page_size - delCount);
        // rs[0] must be an Integer, or this cast throws.
        int hasNext = (Integer) rs[0];
        if (hasNext == 0) {
            message_list.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);// 没有更多数据时，去掉上拉刷新
        } else {
            message_list.setMode(PullToRefreshBase.Mode.BOTH);// 还有数据时，恢复上拉刷新
        }
        if (loadMode == 0) {
            // Replaces the shared list with this page; the adapter reads the field directly, so it
            // sees the new rows.
            systemMessages = (List<UserSystemInform>) rs[1];
            if (systemMessages == null || systemMessages.size() == 0) {
                noDataTip.setVisibility(View.VISIBLE);
                // Notifying the old adapter is what clears the rows still on screen, because
                // getCount now reads the empty or null list.
                if (listAdapter != null) {
                    listAdapter.notifyDataSetChanged();
                }
            } else {
                noDataTip.setVisibility(View.GONE);
                listAdapter = new MessageListAdapter(LocalSystemMessageCategoryActivity.this);
                message_list.setAdapter(listAdapter);
            }

        } else {
            // Pull-up is only enabled after a load reported a next page, and that load was
            // non-empty and created listAdapter.
            systemMessages.addAll((List<UserSystemInform>) rs[1]);
            listAdapter.notifyDataSetChanged();
        }
        // Ends the pull indicator 100 ms later through the list's message queue, including after
        // the first load started from initView.
        message_list.postDelayed(new Runnable() {

            @Override
            public void run() {
                message_list.onRefreshComplete();
            }
        }, 100);
    }

    /**
     * 更改消息状态
     */
    private void updateMessageState(String MsgId, int state) {
        // The database row is written first and the in-memory row second, so both hold the same
        // state.
        dao.updateUserState(MsgId, state);
        // The row is found by MsgId, so later taps on other rows do not change which row is updated.
        int pos = findPosition(MsgId);
        if (pos >= 0) {
            systemMessages.get(pos).setState(state);
        }
        // Redraws even when the id is not in the list, refreshing the read and unread colours.
        listAdapter.notifyDataSetChanged();
    }

    /**
     * Ids from replies arrive as strings, so each row id is converted with String.valueOf before
     * comparing; the first match is returned, or -1 if there is none.
     */
    private int findPosition(String MsgId) {
        for (int i = 0; i < systemMessages.size(); i++) {
            if (String.valueOf(systemMessages.get(i).getMsgId()).equals(MsgId)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 删除本地消息
     */
    private void deleteDataBase(String MsgId) {
        dao.deleteUserSystemInform(MsgId);
        // With no adapter there are no rows on screen, so only the database row is removed.
        if (listAdapter != null) {
            int pos = findPosition(MsgId);
            if (pos >= 0) {
                systemMessages.remove(pos);
            }
            listAdapter.notifyDataSetChanged();

            if (systemMessages.size() == 0) {
                noDataTip.setVisibility(View.VISIBLE);
            } else {
                noDataTip.setVisibility(View.GONE);
            }
        }
        // Closes the deleting dialog opened from the long-press confirm button.
        LoadingProgressDialog.stopProgressDialog();
    }

    /**
     * 设置已读/删除
     *
     * @param msgIdStr 消息ID
     * @param state 1:已读，-1:删除
     */
    private void updateUserSystemInform(String msgIdStr, int state) {
        // A new thread is started for each request, and this activity is its listener, so the
        // reply reaches onNetApiSuccess or onNetApiFail.
        UpdateMessgageStateThread thread = new UpdateMessgageStateThread();
        thread.settListener(this);
        thread.setMsgIdStr(msgIdStr);
        thread.setState1(state);
        thread.setContext(this);
        thread.start();
    }

    /**
     * 系统消息列表适配器
     */
    class MessageListAdapter extends BaseAdapter {
        private Context mContext = null;

        public MessageListAdapter(Context context) {
            mContext = context;
        }

        @Override
        public int getCount() {
            // A null list counts as empty.
            return systemMessages != null ? systemMessages.size() : 0;
        }

        @Override
        public UserSystemInform getItem(int position) {
            return systemMessages != null ? systemMessages.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            // The position serves as the id, so ids shift after a delete.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Recycled views keep their old listeners, but both listeners are set again below
                // on every bind.
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_local_system_message, null);
            }
            final UserSystemInform mItem = getItem(position);
            // State 0 gets the unread colour; any other value is drawn as read.
            int unreadStatus = mItem.getState();
            TextView time = ViewHolder.get(convertView, R.id.time);
            time.setText(mItem.getSend_Time());
            TextView text = ViewHolder.get(convertView, R.id.text);
            text.setText(mItem.getMsg_Content());

            if (unreadStatus == 0) {
                ((TextView) ViewHolder.get(convertView, R.id.text)).setTextColor(getResources().getColor(
                        R.color.unread_message));
            } else {
                ((TextView) ViewHolder.get(convertView, R.id.text)).setTextColor(getResources().getColor(R.color.read_message));
            }
            // Set again on every bind, so the listener captures this row's current position and
            // item.
            ViewHolder.get(convertView, R.id.layout).setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {
                    selectedPosition = position;
                    // 弹出对话框
                    builder = NiftyDialogBuilder.getInstance(LocalSystemMessageCategoryActivity.this);
                    builder.withTitle(null)
                            .withMessage(getResources().getString(R.string.delete_this_message))
                            .withDialogBgColor(getResources().getColor(R.color.white))
                            .withDividerColor(getResources().getColor(R.color.gray)).withDuration(200)
                            .withEffect(Effectstype.Fadein).isCancelableOnTouchOutside(false)
                            .withButton1Text(getResources().getString(R.string.confirm_delete))
                            .withMessageColor(getResources().getColor(R.color.list_name))
                            .withButton2Text(getResources().getString(R.string.cancel)).setButton1Click(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    // The dialog stays up until deleteDataBase or MyHandler stops
                                    // it.
                                    LoadingProgressDialog.startProgressDialog("正在删除", mContext);
                                    // The row stays in the database and the list until a
                                    // successful reply comes back.
                                    updateUserSystemInform(String.valueOf(mItem.getMsgId()), -1);// 逻辑删除
                                    builder.cancel();
                                }
                            }).setButton2Click(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            builder.cancel();

                        }
                    }).show();

                    // Returning true consumes the press, so the click listener does not also
                    // run when the finger lifts.
                    return true;
                }
            });

            ViewHolder.get(convertView, R.id.layout).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    selectedPosition = position;
                    // The row is looked up by position when the tap happens.
                    UserSystemInform info = systemMessages.get(selectedPosition);
                    // Only unread rows send a read request; the row turns read only after a
                    // successful reply.
                    if (info.getState() == 0) {
                        updateUserSystemInform(String.valueOf(systemMessages.get(selectedPosition).getMsgId()), 1);// 设置为已读
                    }
                    if (info.getOperation_Type() == 8) {// 操作类型为8时，点击跳转至系统消息详情页
                        Intent intent = new Intent(LocalSystemMessageCategoryActivity.this, SystemMessageDetailActivity.class);
                        intent.putExtra("msgContent", info.getMsg_Content());
                        // Parameter_1 is passed to the detail screen as picUrls.
                        intent.putExtra("picUrls", info.getParameter_1());
                        startActivity(intent);
                    }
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
        // Only replies for the state-update request are forwarded; replies with any other key are
        // ignored.
        if (tKey.equals("http://203.0.113.10:8085/api/ServiceMessage/SetUserMessageState")) {
            Message msg = new Message();
            msg.what = 0;
            msg.obj = obj;
            // Passing the reply through the handler moves the list and database changes onto the
            // main thread.
            handler.sendMessage(msg);
        }

    }

    @Override
    public void onNetApiFail(String tKey, int returnCode) {
        // A failure for any key becomes message 1, which shows a generic toast.
        Message msg = new Message();
        msg.what = 1;
        handler.sendMessage(msg);
    }

    @Override
    public void onNetApiFinish(String tKey) {

    }

    /**
     * 与界面交互
     */
    private static class MyHandler extends WeakHandler<LocalSystemMessageCategoryActivity> {
        private LocalSystemMessageCategoryActivity localSystemMessageCategoryActivity;

        public MyHandler(LocalSystemMessageCategoryActivity owner) {
            super(owner);
        }

        @Override
        public void handleMessage(Message msg) {
            // Reads the activity given to the constructor each time a message arrives.
            localSystemMessageCategoryActivity = getOwner();
            switch (msg.what) {
                case 0: {
                    // 删除/已读结果
                    Object[] result = (Object[]) msg.obj;
                    // The reply array holds a Boolean success flag, the state that was sent (-1 or
                    // 1), and the message id as a String.
                    if ((Boolean) result[0]) {
                        if ((int) result[1] == -1) {
                            localSystemMessageCategoryActivity.deleteDataBase((String) result[2]);
                            // Counting the delete makes the next pull-up shift its query bounds
                            // back by one row.
                            localSystemMessageCategoryActivity.delCount++;
                        } else if ((int) result[1] == 1) {
                            localSystemMessageCategoryActivity.updateMessageState((String) result[2], 1);
                        }
                    } else {
                        // An unsuccessful delete reply closes the progress dialog and shows this text.
                        LoadingProgressDialog.stopProgressDialog();
                        // A failed read request only closes the dialog and shows no toast.
                        if ((int) result[1] == -1) {
                            Utils.showToast(localSystemMessageCategoryActivity, "删除失败 ",
                                    Toast.LENGTH_LONG);
                        }
                    }
                    break;
                }
                case 1: {
                    // Closes any progress dialog left open by a delete.
                    LoadingProgressDialog.stopProgressDialog();
                    Utils.showToast(localSystemMessageCategoryActivity, "操作失败",
                            Toast.LENGTH_LONG);
                    break;
                }
            }
        }
    }
}
