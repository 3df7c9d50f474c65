/*
 * Shows the current user's type-3 system messages with pull-down refresh, pull-up paging,
 * tap-to-read and long-press delete. Creating the screen or pulling down starts a network fetch.
 * Its result reaches MyHandler, which stores the messages in the local database and calls DataBind
 * to read one page back into the static list behind the adapter. Pull-up reads further pages from
 * the database only. Read and delete requests go to the server first, and the handler applies them
 * to the database and the list only after the server reports success.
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

public class DemandMessageCategoryActivity extends Activity implements NetApiThread.NetApiThreadListener {

    private CommonTitleBar titleBar;
    private PullToRefreshListView message_list;
    /**
     * Pages are 1-based; page n covers rows from (n-1)*page_size up to n*page_size, before the
     * adjustment for deletions.
     */
    private int cur_page = 1;
    private int page_size = 10;
    /**
     * A value of 0 replaces the list with the fetched page, and 1 appends the page to it.
     */
    private int loadMode = 0;
    private UserSystemInformDao dao;
    /**
     * Static, so the message list outlives this activity and is shared by every instance of it.
     */
    private static List<UserSystemInform> systemMessages = new ArrayList<>();
    private MessageListAdapter listAdapter;
    private MyHandler handler;
    private SysUser sysUser;
    private ImageView noItemOccupation;
    private NiftyDialogBuilder builder;
    private int selectedPosition;
    /**
     * Counts deletions since the last pull-down; DataBind subtracts it from both page bounds
     * because each deleted row shifts later rows up by one.
     */
    private int delCount = 0;

    @Override
    protected void onResume() {
        super.onResume();
        // The placeholder is hidden only when a user is logged in and the list has rows; the list
        // may still hold rows from an earlier instance because it is static.
        if (MyApplication.getInstance().islogin()
                && systemMessages.size() > 0) {
            noItemOccupation.setVisibility(View.GONE);
        } else {
            noItemOccupation.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_msg_content);
        initView();
        // handler and sysUser are assigned before the query starts, because the result callbacks
        // post to the handler and the query needs the user id.
        handler = new MyHandler(this);
        sysUser = MyApplication.getInstance().getCurLoginUser();
        queryUserSystemInformThread();
    }

    /**
     * 初始化View
     */
    private void initView() {
        titleBar = (CommonTitleBar) findViewById(R.id.title_bar);
        message_list = (PullToRefreshListView) findViewById(R.id.message_list);
        noItemOccupation = (ImageView) findViewById(R.id.img_no_data);
        titleBar.setTitleText(getResources().getString(R.string.umessage_2));
        //实例化数据库操作类
        dao = new UserSystemInformDao(this);
        //设置下拉刷新模式；DataBind 绑定首页且还有下一页后才开放上拉加载
        message_list.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
        //设置刷新及加载更多监听
        message_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down restarts from page 1 with no deletion offset and fetches from the
                // network again; DataBind runs only when the handler gets the result.
                loadMode = 0;
                cur_page = 1;
                delCount = 0;
                queryUserSystemInformThread();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-up advances the page and reads it straight from the local database, with no
                // network call.
                loadMode = 1;
                cur_page++;
                DataBind();
            }
        });

    }

    /**
     * 初始化数据
     */
    private void DataBind() {
        //记录是否还有下一页（Object[0]：是否还有下一页，Object[1]：数据集合）
        Object[] rs = (Object[]) dao.queryUserSystemInformByType(3, sysUser.getUid(), ((cur_page - 1) * page_size) - delCount, (cur_page * page_size) - delCount);
        // Example: page 2 after one deletion queries the bounds 9 and 19, so the row that moved up
        // into index 9 is not skipped. A hasNext of 0 leaves only pull-down enabled.
        int hasNext = (int) rs[0];
        if (hasNext == 0) {
            message_list.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
        } else {
            message_list.setMode(PullToRefreshBase.Mode.BOTH);
        }
        if (loadMode == 0) {
            // Replaces the shared list; the adapter reads the field on every call, so an existing
            // adapter sees the new list when it is notified.
            systemMessages = (List<UserSystemInform>) rs[1];
            if (systemMessages == null || systemMessages.size() == 0) {
                noItemOccupation.setVisibility(View.VISIBLE);
                if (listAdapter != null) {
                    listAdapter.notifyDataSetChanged();
                }
            } else {
                noItemOccupation.setVisibility(View.GONE);
                // A new adapter is created and set for each non-empty first page.
                listAdapter = new MessageListAdapter(this);
                message_list.setAdapter(listAdapter);
            }
        } else {
            // Appends the next page to the list and refreshes the rows in place.
            systemMessages.addAll((List<UserSystemInform>) rs[1]);
            listAdapter.notifyDataSetChanged();
        }
        // Ends the refresh indicator for both pull directions.
        message_list.onRefreshComplete();
    }

    private void queryUserSystemInformThread() {
        // The fetch result arrives through onNetApiSuccess or onNetApiFail below.
        QueryUserSystemInformThread thread = new QueryUserSystemInformThread();
        thread.settListener(this);
        thread.setUid(sysUser.getUid());
        thread.setContext(this);
        thread.start();
    }

    /**
     * 适配器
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
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null)
                convertView = LayoutInflater.from(mContext).inflate(R.layout.lv_list_msg_item, null);
            final UserSystemInform mItem = getItem(position);

            // State 0 marks an unread message, drawn in the highlight color; both branches set a
            // color because recycled rows keep the previous one.
            int unreadStatus = mItem.getState();
            ((TextView) ViewHolder.get(convertView, R.id.tv_msg_item_title_content)).setText(mItem.getSend_Time());
            ((TextView) ViewHolder.get(convertView, R.id.tv_msg_item_body)).setText(mItem.getMsg_Content());

            if (unreadStatus == 0) {
                ((TextView) ViewHolder.get(convertView, R.id.tv_msg_item_body)).setTextColor(getResources().getColor(R.color.green_red2));
            } else {
                ((TextView) ViewHolder.get(convertView, R.id.tv_msg_item_body)).setTextColor(getResources().getColor(R.color.black_main2));
            }

            ViewHolder.get(convertView, R.id.ll_msg_item).setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // The delete uses mItem, captured when this row was bound, rather than
                    // selectedPosition.
                    selectedPosition = position;
                    builder = NiftyDialogBuilder.getInstance(DemandMessageCategoryActivity.this);
                    builder.withTitle(null)
                            .withMessage(getResources().getString(R.string.msg_delete_confirm))
                            .withDialogBgColor(getResources().getColor(R.color.white_mark))
                            .withDividerColor(getResources().getColor(R.color.black_divide))
                            .withDuration(200)
                            .withEffect(Effectstype.Fadein)
                            .isCancelableOnTouchOutside(false)
                            .withButton1Text(getResources().getString(R.string.app_confirm))
                            .withMessageColor(getResources().getColor(R.color.black_main3))
                            .withButton2Text(getResources().getString(R.string.app_cancel))
                            .setButton1Click(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    LoadingProgressDialog.startProgressDialog("正在删除", mContext);
                                    // Sends state -1 to the server; the row is removed locally
                                    // only when case 2 of the handler reports success.
                                    updateUserSystemInform(String.valueOf(mItem.getMsgId()), -1);
                                    builder.cancel();
                                }
                            })
                            .setButton2Click(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    builder.cancel();
                                }
                            })
                            .show();
                    // Returning true consumes the long press, so the click listener does not run
                    // when the finger lifts.
                    return true;
                }
            });

            ViewHolder.get(convertView, R.id.ll_msg_item).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    selectedPosition = position;
                    // An unread message is marked read on the server, but MessageOnClickEvent is
                    // called at once without waiting for that result.
                    UserSystemInform info = systemMessages.get(selectedPosition);
                    if (systemMessages.get(selectedPosition).getState() == 0) {
                        updateUserSystemInform(String.valueOf(systemMessages.get(selectedPosition).getMsgId()), 1);
                    }
                    MessageUtils.MessageOnClickEvent(DemandMessageCategoryActivity.this, info.getOperation_Type(), info.getParameter_1(), info.getParameter_2(), info.getParameter_3());
                }
            });

            return convertView;
        }
    }

    /**
     * Removes the row from the database, then removes the first list item with the same id. The
     * list and the placeholder are updated only when an adapter exists, and the progress dialog is
     * stopped in every case.
     */
    private void deleteDataBase(String MsgId) {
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

    private void updateMessageState(String MsgId, int state) {
        dao.updateUserState(MsgId, state);
        // Every list item with a matching id gets the new state, not only the first.
        for (UserSystemInform item : systemMessages) {
            if (String.valueOf(item.getMsgId()).equals(MsgId)) {
                item.setState(state);
            }
        }
        if (listAdapter != null) {
            listAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 更新用户信息状态
     */
    private void updateUserSystemInform(String msgIdStr, int state) {
        // Serves both marking as read (state 1) and deleting (state -1); the outcome comes back
        // through onNetApiSuccess under the state-change key.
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
        // Routes the fetch result to case 0 and the state-change result to case 2; any other key
        // is ignored.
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
        // Every failure, whatever its key, becomes case 1, which ends refreshing, closes the
        // progress dialog and shows a toast.
        Message msg = new Message();
        msg.what = 1;
        handler.sendMessage(msg);
    }

    @Override
    public void onNetApiFinish(String tKey) {

    }

    /**
     * Handler,避免内存泄露
     */
    private static class MyHandler extends WeakHandler<DemandMessageCategoryActivity> {

        private DemandMessageCategoryActivity demandMessageCategoryActivity;

        public MyHandler(DemandMessageCategoryActivity owner) {
            super(owner);
        }

        @Override
        public void handleMessage(Message msg) {
            // The owner is looked up for each message; once the activity is gone, the message is
            // dropped.
            demandMessageCategoryActivity = getOwner();
            if (demandMessageCategoryActivity == null) {
                return;
            }
            switch (msg.what) {
                case 0:
                    // Fetched messages are saved to the database first, because DataBind reads its
                    // pages from there; a null result only ends the refresh.
                    UserSystemInformDao dao = new UserSystemInformDao(demandMessageCategoryActivity);
                    if (msg.obj != null) {
                        dao.insertUserSystemInfoData((List<UserSystemInform>) msg.obj);
                        demandMessageCategoryActivity.DataBind();
                    } else {
                        demandMessageCategoryActivity.message_list.onRefreshComplete();
                    }
                    break;
                case 1:
                    demandMessageCategoryActivity.message_list.onRefreshComplete();
                    LoadingProgressDialog.stopProgressDialog();
                    Utils.showToast(demandMessageCategoryActivity, "网络请求失败", Toast.LENGTH_LONG);
                    break;
                case 2:
                    // The result holds a success flag, the requested state and the message id, in
                    // that order.
                    Object[] result = (Object[]) msg.obj;
                    if ((Boolean) result[0]) {
                        if ((Integer) result[1] == -1) {
                            demandMessageCategoryActivity.deleteDataBase((String) result[2]);
                            // Counting the deletion shifts the next pull-up page back by one row.
                            demandMessageCategoryActivity.delCount++;
                        } else if ((Integer) result[1] == 1) {
                            demandMessageCategoryActivity.updateMessageState((String) result[2], 1);
                        }
                    }else{
                        // On failure the dialog closes; only failed deletes get a toast, and
                        // failed read marks are silent.
                        LoadingProgressDialog.stopProgressDialog();
                        if ((Integer) result[1] == -1) {
                            Utils.showToast(demandMessageCategoryActivity, "删除失败 ", Toast.LENGTH_LONG);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
