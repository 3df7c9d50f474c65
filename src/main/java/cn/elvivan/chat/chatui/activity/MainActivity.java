package cn.elvivan.chat.chatui.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.common.BaseFragmentActivity;
import cn.elvivan.businesstime.common.OnItemClickListeners;
import cn.elvivan.businesstime.common.ViewHolder;
import cn.elvivan.businesstime.common.widgets.CommonTitleBar;
import cn.elvivan.businesstime.message.adapter.MassageMainAdapter;
import cn.elvivan.chat.chatui.MyHXSDKHelper;

import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 会话列表：登录用户的所有会话，按最后一条消息时间倒序，点击进入聊天。
 */
public class MainActivity extends BaseFragmentActivity implements EMEventListener {

    private RecyclerView recyclerView;
    private TextView tv_no_chat;
    private MassageMainAdapter adapter;
    private List<EMConversation> conversationList = new ArrayList<EMConversation>();

    /**
     * 取有消息的会话，最近的在前
     */
    public static List<EMConversation> loadConversationList() {
        List<EMConversation> list = new ArrayList<EMConversation>();
        for (EMConversation conversation : EMChatManager.getInstance().getAllConversations().values()) {
            if (conversation.getMsgCount() > 0) {
                list.add(conversation);
            }
        }
        Collections.sort(list, new Comparator<EMConversation>() {
            @Override
            public int compare(EMConversation a, EMConversation b) {
                long ta = a.getLastMessage().getMsgTime();
                long tb = b.getLastMessage().getMsgTime();
                return ta == tb ? 0 : (ta > tb ? -1 : 1);
            }
        });
        return list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_activity_main);
        ((CommonTitleBar) findViewById(R.id.chat_title_bar)).setTitleText("消息");
        recyclerView = (RecyclerView) findViewById(R.id.list);
        tv_no_chat = (TextView) findViewById(R.id.tv_no_chat);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MassageMainAdapter(this, conversationList, false);
        adapter.setOnItemClickListener(new OnItemClickListeners<EMConversation>() {
            @Override
            public void onItemClick(ViewHolder viewHolder, EMConversation model, int position) {
                ChatActivity.startChat(MainActivity.this, model);
            }

            @Override
            public void onLongClick(ViewHolder viewHolder, EMConversation model, int position) {
            }
        });
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ((MyHXSDKHelper) MyHXSDKHelper.getInstance()).pushActivity(this);
        EMChatManager.getInstance().registerEventListener(this, new EMNotifierEvent.Event[]{
                EMNotifierEvent.Event.EventNewMessage});
        refresh();
    }

    @Override
    protected void onPause() {
        EMChatManager.getInstance().unregisterEventListener(this);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        ((MyHXSDKHelper) MyHXSDKHelper.getInstance()).popActivity(this);
        super.onDestroy();
    }

    @Override
    public void onEvent(EMNotifierEvent event) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                refresh();
            }
        });
    }

    private void refresh() {
        conversationList = loadConversationList();
        adapter.refreshData(conversationList);
        tv_no_chat.setVisibility(conversationList.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
