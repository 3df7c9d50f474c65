/*
 * Base for the chat pages. While in front it listens for new-message events and calls the
 * subclass's refresh on the UI thread. From resume until destroy it is listed in MyHXSDKHelper's
 * activity list.
 */
package cn.elvivan.chat.chatui.activity;

import cn.elvivan.businesstime.common.BaseFragmentActivity;
import cn.elvivan.chat.chatui.MyHXSDKHelper;

import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.chat.EMChatManager;

/**
 * 聊天页、会话列表和消息中心共用：在前台时收到新的聊天消息就刷新(refresh)，
 * 打开期间登记在 MyHXSDKHelper 的页面栈中。
 */
public abstract class ChatEventActivity extends BaseFragmentActivity implements EMEventListener {

    protected abstract void refresh();

    @Override
    protected void onResume() {
        super.onResume();
        ((MyHXSDKHelper) MyHXSDKHelper.getInstance()).pushActivity(this);
        EMChatManager.getInstance().registerEventListener(this, new EMNotifierEvent.Event[]{
                EMNotifierEvent.Event.EventNewMessage});
        // Refreshing here picks up messages that arrived while the listener was unregistered
        // during pause.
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
        // SDK events are handed to the UI thread because refresh touches views.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                refresh();
            }
        });
    }
}
