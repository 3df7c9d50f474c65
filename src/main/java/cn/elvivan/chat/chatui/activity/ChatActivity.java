/*
 * Shows one chat conversation with a peer and sends text messages to it. startChat builds the
 * intent from a conversation's last message, and onCreate reads it. The inherited onResume and
 * new-message events call refresh, which reloads all messages into MessageAdapter and marks them
 * read. Each sent message carries both nicknames and two avatar attributes keyed by the sender's
 * and the peer's ids; later startChat calls and the row views read these back. conversation and
 * adapter are set in onCreate, which runs before the first refresh.
 */
package cn.elvivan.chat.chatui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.common.utils.Utils;
import cn.elvivan.businesstime.common.widgets.CommonTitleBar;
import cn.elvivan.chat.chatui.utils.SmileUtils;
import cn.elvivan.chat.chatui.utils.UserUtils;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天页面：显示与对方(userId)的会话消息，可发送文字消息。
 * 发出的消息带上双方昵称(nickname_from/nickname_to)和以环信id为键的头像，会话列表据此显示。
 */
public class ChatActivity extends ChatEventActivity {

    private CommonTitleBar titleBar;
    private ListView listView;
    private EditText et_sendmessage;
    private Button btn_send;
    /**
     * 对方的环信id
     */
    private String toChatUsername;
    /**
     * Nicknames and avatar values for the peer (To) and the current user (From), taken from the
     * intent; each may be null.
     */
    private String nicknameTo;
    private String nicknameFrom;
    private String picTo;
    private String picFrom;
    private EMConversation conversation;
    private MessageAdapter adapter;

    /**
     * 打开与会话对方的聊天页面，昵称和头像取自最后一条消息
     */
    public static void startChat(Context context, EMConversation conversation) {
        // Direction decides which stored nickname belongs to the peer. In a received message the
        // sender wrote its own name as nickname_from, so that value becomes nickname_to here; in a
        // sent message the names keep their roles. Avatars are looked up by id, whatever the
        // direction.
        EMMessage last = conversation.getLastMessage();
        Intent intent = new Intent(context, ChatActivity.class);
        intent.putExtra("userId", conversation.getUserName());
        // A conversation without a last message opens with only the id, and the title then falls
        // back to that id.
        if (last != null) {
            boolean received = last.direct == EMMessage.Direct.RECEIVE;
            intent.putExtra("nickname_to", last.getStringAttribute(received ? "nickname_from" : "nickname_to", conversation.getUserName()));
            intent.putExtra("nickname_from", last.getStringAttribute(received ? "nickname_to" : "nickname_from", ""));
            intent.putExtra("message_to_pic", last.getStringAttribute(conversation.getUserName(), ""));
            intent.putExtra("message_from_pic", last.getStringAttribute(EMChatManager.getInstance().getCurrentUser(), ""));
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_activity_chat);
        toChatUsername = getIntent().getStringExtra("userId");
        nicknameTo = getIntent().getStringExtra("nickname_to");
        nicknameFrom = getIntent().getStringExtra("nickname_from");
        picTo = getIntent().getStringExtra("message_to_pic");
        picFrom = getIntent().getStringExtra("message_from_pic");

        titleBar = (CommonTitleBar) findViewById(R.id.chat_title_bar);
        listView = (ListView) findViewById(R.id.list);
        et_sendmessage = (EditText) findViewById(R.id.et_sendmessage);
        btn_send = (Button) findViewById(R.id.btn_send);
        titleBar.setTitleText(Utils.isEmpty(nicknameTo) ? toChatUsername : nicknameTo);

        conversation = EMChatManager.getInstance().getConversation(toChatUsername);
        adapter = new MessageAdapter(this);
        listView.setAdapter(adapter);
        btn_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendText(et_sendmessage.getText().toString());
            }
        });
    }

    /**
     * 重新显示会话消息，并把会话标为已读
     */
    @Override
    protected void refresh() {
        // Clearing the unread count on each refresh means messages that arrive while this page is
        // in front are counted as read at once.
        conversation.resetUnreadMsgCount();
        // The adapter's list is replaced with what the conversation returns, and the view then
        // scrolls to the last row.
        adapter.messages = conversation.getAllMessages();
        adapter.notifyDataSetChanged();
        if (adapter.getCount() > 0) {
            listView.setSelection(adapter.getCount() - 1);
        }
    }

    /**
     * 发送文字消息
     */
    private void sendText(String content) {
        // Whitespace-only input is ignored, but non-blank text is sent untrimmed.
        if (TextUtils.isEmpty(content.trim())) {
            return;
        }
        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
        message.setReceipt(toChatUsername);
        message.addBody(new TextMessageBody(content));
        // Null nicknames and avatars are stored as empty strings, so every sent message carries
        // all four attributes.
        message.setAttribute("nickname_from", Utils.replaceNullToEmpty(nicknameFrom));
        message.setAttribute("nickname_to", Utils.replaceNullToEmpty(nicknameTo));
        // Avatar attributes use the two ids as keys, so the row for any message finds its sender's
        // avatar under getFrom().
        message.setAttribute(EMChatManager.getInstance().getCurrentUser(), Utils.replaceNullToEmpty(picFrom));
        message.setAttribute(toChatUsername, Utils.replaceNullToEmpty(picTo));
        // Both outcomes go through runOnUiThread before touching views; success refreshes so that
        // the sent message appears.
        EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
            @Override
            public void onSuccess() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        refresh();
                    }
                });
            }

            @Override
            public void onError(int code, String error) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Utils.showToast("消息发送失败", ChatActivity.this);
                    }
                });
            }

            @Override
            public void onProgress(int progress, String status) {
            }
        });
        // The input is cleared as soon as sending starts, before either callback arrives.
        et_sendmessage.setText("");
    }

    /**
     * List adapter over the conversation's messages; refresh replaces messages and then notifies
     * it.
     */
    private static class MessageAdapter extends BaseAdapter {
        private final Context context;
        List<EMMessage> messages = new ArrayList<EMMessage>();

        MessageAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return messages.size();
        }

        @Override
        public EMMessage getItem(int position) {
            return messages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.chat_row_message, parent, false);
            }
            EMMessage message = getItem(position);
            // 发出的消息靠右，头像在右边
            boolean send = message.direct == EMMessage.Direct.SEND;
            ((LinearLayout) convertView).setGravity(send ? Gravity.RIGHT : Gravity.LEFT);
            // Gravity and layout direction are set in both branches because a recycled row keeps
            // the values of the message it showed before.
            convertView.setLayoutDirection(send ? View.LAYOUT_DIRECTION_RTL : View.LAYOUT_DIRECTION_LTR);
            // The avatar comes from the attribute keyed by the sender's id. The shown name comes
            // from nickname_from and falls back to that id.
            UserUtils.setUserAvatar(context, message.direct, message.getStringAttribute(message.getFrom(), ""),
                    (ImageView) convertView.findViewById(R.id.iv_userhead));
            ((TextView) convertView.findViewById(R.id.tv_userid)).setText(
                    message.getStringAttribute("nickname_from", message.getFrom()));
            TextView content = (TextView) convertView.findViewById(R.id.tv_chatcontent);
            // Only text bodies are shown as text; any other type shows its enum name in brackets.
            if (message.getType() == EMMessage.Type.TXT) {
                content.setText(SmileUtils.getSmiledText(context, ((TextMessageBody) message.getBody()).getMessage()),
                        TextView.BufferType.SPANNABLE);
            } else {
                content.setText("[" + message.getType().name() + "]");
            }
            return convertView;
        }
    }
}
