package cn.elvivan.businesstime.message;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.elvivan.businesstime.MyApplication;
import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.buyers.BuyersMainActivity;
import cn.elvivan.businesstime.common.utils.HuanXInApi;
import cn.elvivan.businesstime.common.utils.LogUtils;
import cn.elvivan.businesstime.common.utils.Utils;
import cn.elvivan.businesstime.common.utils.ViewHolder;
import cn.elvivan.businesstime.common.utils.WeakHandler;
import cn.elvivan.businesstime.common.widgets.CommonLoginTip;
import cn.elvivan.chat.chatui.activity.MainActivity;

import com.easemob.chat.EMChatManager;

/**
 * Shows the five message categories with unread badges and opens the matching screen for each.
 */
public class MessageCategoryFragment extends Fragment {

    private String TAG = "MessageCategoryFragment";
    private ListView listView;
    private View view;
    private MessageCategoryAdatper msgCategoryAdapter;

    /** 消息类型文本 */
    String[] messageCategories;
    /** 消息类型图标 */
    int[] messageCatogoryImages;

    private Context context;
    private MyHandler handler;

    private CommonLoginTip logTip;
    private BroadcastReceiver mReceiver;
    private IntentFilter mIntentFilter;
    private LocalBroadcastManager localBroadcastManager;
    BuyersMainActivity buyersMainActivity;

    @Override
    public void onResume() {
        super.onResume();
        // The host must be a BuyersMainActivity, otherwise this cast throws.
        buyersMainActivity = (BuyersMainActivity) getActivity();
        if (MyApplication.getInstance().islogin()) {
            logTip.setVisibility(View.GONE);
            // Runs on every resume while logged in. It rebuilds the adapter so badge counts are
            // read again from the host.
            initFunc();
        } else {
            logTip.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        view = inflater.inflate(R.layout.activity_message_category, container,
                false);
        context = getActivity();
        handler = new MyHandler(this);
        initView();
        registerBroadCast();
        return view;
    }

    /**
     * The receiver is registered once per view creation and unregistered in onDestroy. Either
     * broadcast only redraws the rows so badges refresh.
     */
    private void registerBroadCast() {
        localBroadcastManager = LocalBroadcastManager.getInstance(context);
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                msgCategoryAdapter.notifyDataSetChanged();
            }

        };

        mIntentFilter = new IntentFilter();
        mIntentFilter.addAction("intent_action_new_chat_message");
        mIntentFilter.addAction("intent_action_new_message");
        localBroadcastManager.registerReceiver(mReceiver, mIntentFilter);
    }

    @Override
    public void onDestroy() {
        // 注销掉广播
        localBroadcastManager.unregisterReceiver(mReceiver);
        super.onDestroy();
    }

    private void initView() {
        listView = (ListView) view.findViewById(R.id.list_message_category);
        logTip = (CommonLoginTip) view.findViewById(R.id.fmessage_logTip);
    }

    private void initFunc() {
        // Order matters: these two arrays, the badge switch in getView and the click switch all
        // use the same positions, 0 to 4.
        messageCategories = new String[] { "聊天消息", "买卖消息", "需求消息", "支付消息",
                "系统消息" };
        messageCatogoryImages = new int[] { R.drawable.ic_messagecatogery_chat,
                R.drawable.ic_my_trade_message, R.drawable.ic_message_demand,
                R.drawable.ic_pay_message, R.drawable.ic_system_message, };
        msgCategoryAdapter = new MessageCategoryAdatper(context);
        listView.setAdapter(msgCategoryAdapter);
        listView.setOnItemClickListener(new MyOnItemClickListener());
    }

    private void goToChatlist() {
        Intent intent = new Intent();
        intent.setClass(context, MainActivity.class);
        context.startActivity(intent);
    }

    class MessageCategoryAdatper extends BaseAdapter {
        Context mContext;

        public MessageCategoryAdatper(Context context) {
            this.mContext = context;
        }

        @Override
        public int getCount() {
            // The count stays 0 until initFunc fills the array, which happens only for a logged-in
            // user.
            return messageCategories != null
                    && messageCategories.length >= 1 ? messageCategories.length
                    : 0;
        }

        @Override
        public String getItem(int position) {
            return messageCategories != null
                    && messageCategories.length >= 1 ? messageCategories[position]
                    : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if(null == convertView){
                convertView =
                        LayoutInflater.from(mContext).inflate(R.layout.list_item_messagecategory, null);
            }
            ((TextView) ViewHolder.get(convertView, R.id.message_category_title)).setText(getItem(position));
            ((ImageView) ViewHolder.get(convertView, R.id.message_category_img)).setImageResource(messageCatogoryImages[position]);
            int msg_coumt = 0;
            // Counts are read from the host at bind time. With no attached activity the badge
            // stays at 0.
            BuyersMainActivity buyersMainActivity_1 = (BuyersMainActivity) getActivity();
            switch (position) {
                //聊天消息
                case 0:
                   if(buyersMainActivity_1 != null){
                       msg_coumt = buyersMainActivity_1.getChatMessageCount();
                   }
                    break;
                //买卖消息
                case 1:
                    if(buyersMainActivity_1 != null){
                        msg_coumt = buyersMainActivity_1.getTradeMessageCount();
                    }
                    break;
                //需求消息
                case 2:
                    if(buyersMainActivity_1 != null){
                        msg_coumt = buyersMainActivity_1.getDemandMessageCount();
                    }
                    break;
                case 3:
                    if(buyersMainActivity_1 != null){
                        msg_coumt = buyersMainActivity_1.getPayMessageCount();
                    }
                    break;
                case 4:
                    if(buyersMainActivity_1 != null){
                        msg_coumt = buyersMainActivity_1.getSystemMessageCount();
                    }
                    break;
            }
            // INVISIBLE rather than GONE keeps the row layout the same with or without a badge.
            if(msg_coumt > 0){
                ((LinearLayout) ViewHolder.get(convertView, R.id.group_chat_newMsg_layout)).setVisibility(View.VISIBLE);
                ((TextView) ViewHolder.get(convertView, R.id.group_chat_newMsg_number)).setText(String.valueOf(msg_coumt));
            }else{
                ((LinearLayout) ViewHolder.get(convertView, R.id.group_chat_newMsg_layout)).setVisibility(View.INVISIBLE);
            }

            return convertView;
        }

    }

    // A custom Handler that doesn't leak Activities
    private static class MyHandler extends WeakHandler<MessageCategoryFragment> {
        public MyHandler(MessageCategoryFragment owner) {
            super(owner);
        }

        @Override
        public void handleMessage(Message msg) {

            MessageCategoryFragment fragment = getOwner();

            switch (msg.what) {
            case 100:
                LogUtils.i(fragment.TAG, "登录环信成功");
                fragment.goToChatlist();

                break;
            case 101:
                LogUtils.e(fragment.TAG, "登录环信失败");
                Utils.showToast("不能连接到聊天服务器", fragment.getActivity());
                break;
            default:
                break;

            }

        }

    }

    /**
     * 消息类型列表的点击监听，跳转到对应的消息页面
     */
    class MyOnItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                long id) {

            switch (position) {
                case 0:

                    // 调用环信登录接口登录环信
                    if (EMChatManager.getInstance().isConnected()) {
                        goToChatlist();
                    } else {
                        HuanXInApi.loginHx(getActivity(), MyApplication
                                .getInstance().getCurLoginUser().getUid(),
                                MyApplication.getInstance().getCurLoginUser()
                                        .getUid(), handler);
                    }

                break;
            case 1:
                // 买卖消息
            {
                Intent intent = new Intent();
                intent.setClass(context,
                        LocalTradeMessageCategoryActivity.class);
                context.startActivity(intent);
            }
                break;
            case 2:
                // 需求消息
                {
                    Intent intent = new Intent();
                    intent.setClass(context,
                            LocalDemandMessageCategoryActivity.class);
                    context.startActivity(intent);
                }
                break;
            case 3:
                // 支付消息
                {
                    Intent intent = new Intent();
                    intent.setClass(context,
                            LocalPayMessageCategoryActivity.class);
                    context.startActivity(intent);
                }
                break;
            case 4:
                {
                    Intent intent = new Intent();
                    intent.setClass(context,
                            LocalSystemMessageCategoryActivity.class);
                    context.startActivity(intent);
                }
                break;
            default:
                break;
            }

        }
    }

}
