/*
 * Lists the current user's conversations that contain messages, newest last message first, and
 * opens ChatActivity on a tap. loadConversationList and conversationAdapter are static and need no
 * instance of this page. refresh, called by the base class on resume and on new messages, reloads
 * the list into the adapter. It shows the empty-state text when no conversation is left.
 */
package cn.elvivan.chat.chatui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.common.OnItemClickListeners;
import cn.elvivan.businesstime.common.ViewHolder;
import cn.elvivan.businesstime.common.widgets.CommonTitleBar;
import cn.elvivan.businesstime.message.adapter.MassageMainAdapter;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 会话列表：登录用户的所有会话，按最后一条消息时间倒序，点击进入聊天。
 */
public class MainActivity extends ChatEventActivity {

    private RecyclerView recyclerView;
    private TextView tv_no_chat;
    private MassageMainAdapter adapter;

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
        // Sorts in descending order of last-message time: with ta 200 and tb 100 the comparator
        // returns -1, so a comes first. Comparing instead of subtracting avoids a long difference
        // overflowing when it is narrowed to int.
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

    /**
     * 会话列表的 adapter：点击一个会话进入聊天
     */
    public static MassageMainAdapter conversationAdapter(final Activity activity) {
        // The adapter starts empty; refresh supplies the data.
        MassageMainAdapter adapter = new MassageMainAdapter(activity, new ArrayList<EMConversation>(), false);
        adapter.setOnItemClickListener(new OnItemClickListeners<EMConversation>() {
            @Override
            public void onItemClick(ViewHolder viewHolder, EMConversation model, int position) {
                // The tapped conversation's last message supplies the nicknames and avatars for
                // the chat page.
                ChatActivity.startChat(activity, model);
            }

            @Override
            public void onLongClick(ViewHolder viewHolder, EMConversation model, int position) {
            }
        });
        return adapter;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_activity_main);
        ((CommonTitleBar) findViewById(R.id.chat_title_bar)).setTitleText("消息");
        recyclerView = (RecyclerView) findViewById(R.id.list);
        tv_no_chat = (TextView) findViewById(R.id.tv_no_chat);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter comes from the shared factory, so tapping a row here also goes through
        // ChatActivity.startChat.
        adapter = conversationAdapter(this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void refresh() {
        List<EMConversation> conversationList = loadConversationList();
        adapter.refreshData(conversationList);
        // The empty-state text shows only when no conversation has a message.
        tv_no_chat.setVisibility(conversationList.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
