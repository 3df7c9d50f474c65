/*
 * Shows the newest order message and the newest system message with their unread counts, followed
 * by the chat conversation list. The messages come from the local message store and the
 * conversations from the chat SDK. refresh() reads the current user's rows through the DAO and
 * hands each group to showLatest, then reloads the conversations into the adapter created in
 * onCreate. A local broadcast receiver registered in onCreate calls refresh whenever a new push or
 * chat message arrives, and onDestroy unregisters it before the views are unbound.
 */
package cn.elvivan.businesstime.message;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import cn.elvivan.businesstime.MyApplication;
import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.common.bean.UserSystemInform;
import cn.elvivan.businesstime.common.dao.UserSystemInformDao;
import cn.elvivan.businesstime.common.utils.StringUtils;
import cn.elvivan.businesstime.common.utils.Utils;
import cn.elvivan.businesstime.common.widgets.CommonTitleBar;
import cn.elvivan.businesstime.message.adapter.MassageMainAdapter;
import cn.elvivan.chat.chatui.activity.ChatEventActivity;
import cn.elvivan.chat.chatui.activity.MainActivity;

import com.easemob.chat.EMConversation;

import java.util.List;

/**
 * 消息中心：订单消息、系统消息（各显示最新一条和未读数）和聊天会话列表。
 */
public class MessageMainActivity extends ChatEventActivity {

    @BindView(R.id.message_order_layout_point)
    TextView messageOrderLayoutPoint;
    @BindView(R.id.order_time)
    TextView orderTime;
    @BindView(R.id.message_order_layout)
    RelativeLayout messageOrderLayout;
    @BindView(R.id.message_sys_layout_point)
    TextView messageSysLayoutPoint;
    @BindView(R.id.sys_time)
    TextView sysTime;
    @BindView(R.id.message_sys_layout)
    RelativeLayout messageSysLayout;
    @BindView(R.id.message_immediate_recycleview)
    RecyclerView messageImmediateRecycleview;
    @BindView(R.id.order_context)
    TextView orderContext;
    @BindView(R.id.sys_content)
    TextView sysContent;
    @BindView(R.id.no_news_layout)
    RelativeLayout noNewsLayout;

    /**
     * ButterKnife binding handle; unbind() in onDestroy releases the views bound in onCreate.
     */
    private Unbinder unbinder;
    private MassageMainAdapter adapter;
    /**
     * DAO over the locally stored push messages; it is created once in onCreate and reused by
     * every refresh.
     */
    private UserSystemInformDao dao;
    private LocalBroadcastManager localBroadcastManager;
    private BroadcastReceiver mReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_main);
        unbinder = ButterKnife.bind(this);
        ((CommonTitleBar) findViewById(R.id.message_main_title_bar)).setTitleText("消息");
        dao = new UserSystemInformDao(this);
        messageImmediateRecycleview.setLayoutManager(new LinearLayoutManager(this));
        // The conversation adapter is supplied by the chat module's MainActivity; refresh later
        // pushes each new conversation list into it through refreshData.
        adapter = MainActivity.conversationAdapter(this);
        messageImmediateRecycleview.setAdapter(adapter);

        // 收到新的推送消息或聊天消息时刷新
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        // The receiver ignores the intent's content and reloads everything, so both actions
        // registered below trigger the same full refresh.
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                refresh();
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction("intent_action_new_message");
        filter.addAction("intent_action_new_chat_message");
        localBroadcastManager.registerReceiver(mReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        // The receiver is unregistered first so that no broadcast can reach refresh after unbind()
        // has released the views refresh writes to.
        localBroadcastManager.unregisterReceiver(mReceiver);
        unbinder.unbind();
        super.onDestroy();
    }

    @OnClick({R.id.message_order_layout, R.id.message_sys_layout})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.message_order_layout:
                startActivity(new Intent(this, LocalTradeMessageCategoryActivity.class));
                break;
            case R.id.message_sys_layout:
                // the list of what this row counts and previews (the Operation_Type group, not Msg_Type 0)
                startActivity(new Intent(this, LocalSystemMessageCategoryActivity.class).putExtra("operationGroup", true));
                break;
            default:
                break;
        }
    }

    @Override
    protected void refresh() {
        // Without a logged-in user there is no user id to query, so the screen closes instead of
        // showing empty or stale rows.
        if (!MyApplication.getInstance().islogin()) {
            finish();
            return;
        }
        String uid = MyApplication.getInstance().getCurLoginUser().getUserId();
        showLatest(dao.findFirstOrderMessage(uid), dao.getAllUnreadOrderMessage(uid), orderContext, orderTime,
                messageOrderLayoutPoint);
        showLatest(dao.findFirstSysMessage(uid), dao.getAllUnreadSysMessage(uid), sysContent, sysTime,
                messageSysLayoutPoint);

        List<EMConversation> conversations = MainActivity.loadConversationList();
        adapter.refreshData(conversations);
        // The empty placeholder depends only on the chat conversations; the order and system rows
        // stay visible with their own "no message" text.
        noNewsLayout.setVisibility(conversations.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * 显示最新一条消息和未读数
     */
    private void showLatest(UserSystemInform latest, int unread, TextView content, TextView time, TextView point) {
        // A null latest message means the group has none for this user; the time text is cleared
        // so a value left by an earlier refresh does not remain.
        if (latest == null) {
            content.setText("暂无消息");
            time.setText("");
        } else {
            content.setText(StringUtils.toDBC(latest.getMsg_Content()));
            time.setText(Utils.getFriendlyTimeSpanByNow(latest.getSend_Time()));
        }
        // Counts above 99 are capped in the text, so 150 shows "99+"; the dot is hidden at zero so
        // an empty group never shows "0".
        point.setText(unread > 99 ? "99+" : String.valueOf(unread));
        point.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
    }
}
