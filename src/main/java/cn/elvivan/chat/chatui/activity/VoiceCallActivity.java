/*
 * Voice call screen. It reads the peer, the direction and whether the call is already accepted
 * from the intent. It then registers with NoticeService for call state, duration and order
 * callbacks, and turns each one into a view update posted to the UI thread. The answer and hang-up
 * buttons call the chat manager directly. The calling flag tells onStop whether leaving the page
 * should show the floating window and notification, which onResume removes again; hang-up,
 * disconnection and exceptions clear it before finish.
 */
package cn.elvivan.chat.chatui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.common.BaseFragmentActivity;
import cn.elvivan.businesstime.common.bean.HuanXinUser;
import cn.elvivan.businesstime.common.utils.Utils;
import cn.elvivan.chat.applib.controller.HXSDKHelper;
import cn.elvivan.chat.chatui.service.NoticeService;
import cn.elvivan.chat.chatui.utils.UserUtils;

import com.easemob.chat.EMCallStateChangeListener.CallError;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;

/**
 * 语音通话页面：显示对方、通话状态和时长，可接听（来电）和挂断。
 * 通话本身由NoticeService控制，本页面通过NoticeService.CallInterface接收状态；
 * 离开页面时通话继续，以悬浮窗和通知显示。
 */
public class VoiceCallActivity extends BaseFragmentActivity implements NoticeService.CallInterface, View.OnClickListener {

    private TextView tv_nick;
    private TextView tv_call_state;
    private TextView tv_calling_duration;
    private Button btn_answer_call;
    /**
     * True when the intent marks the call as incoming; it decides between reject and end on
     * hang-up and whether the answer button shows.
     */
    private boolean isInComingCall;
    /**
     * 通话是否已接通
     */
    private boolean accepted;
    /**
     * 通话是否未结束
     */
    private boolean calling = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_activity_voice_call);
        tv_nick = (TextView) findViewById(R.id.tv_nick);
        tv_call_state = (TextView) findViewById(R.id.tv_call_state);
        tv_calling_duration = (TextView) findViewById(R.id.tv_calling_duration);
        btn_answer_call = (Button) findViewById(R.id.btn_answer_call);
        findViewById(R.id.btn_hangup_call).setOnClickListener(this);
        btn_answer_call.setOnClickListener(this);

        String username = getIntent().getStringExtra("username");
        String nickname = getIntent().getStringExtra("nickname");
        isInComingCall = getIntent().getBooleanExtra("isComingCall", false);
        // state true means the call is already accepted, so the screen starts in the in-call text
        // and hides the answer button.
        accepted = getIntent().getBooleanExtra("state", false);
        tv_nick.setText(Utils.isEmpty(nickname) ? username : nickname);
        UserUtils.setUserAvatar(this, EMMessage.Direct.RECEIVE, getIntent().getStringExtra("user_avatar"),
                (ImageView) findViewById(R.id.iv_avatar));
        if (accepted) {
            tv_call_state.setText("通话中");
        } else {
            tv_call_state.setText(isInComingCall ? "邀请您进行语音通话..." : "正在呼叫...");
        }
        btn_answer_call.setVisibility(isInComingCall && !accepted ? View.VISIBLE : View.GONE);

        // Marks a voice call as in progress on the shared SDK helper, and makes this page the
        // receiver of NoticeService's call callbacks.
        HXSDKHelper.getInstance().isVoiceCalling = true;
        NoticeService.setCallInterface(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // While the page is visible, the floating window and notification are removed.
        NoticeService.remove();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // 通话未结束时离开页面，显示悬浮窗和通知
        if (calling && !isFinishing() && NoticeService.manager != null) {
            NoticeService.add();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_answer_call:
                btn_answer_call.setVisibility(View.GONE);
                EMChatManager.getInstance().answerCall();
                break;
            case R.id.btn_hangup_call:
                // An incoming call that is not yet accepted is rejected; any other call is ended.
                if (isInComingCall && !accepted) {
                    EMChatManager.getInstance().rejectCall();
                } else {
                    EMChatManager.getInstance().endCall();
                }
                // Cleared before finish so that onStop does not bring up the floating window for a
                // call that is over.
                calling = false;
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void addServiceOrderSuccess(Object result) {
    }

    @Override
    public void addServiceOrderFaile(int errorCode) {
        // A failed order ends the call and tells the user.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // endCall first: its 通话已结束 would otherwise replace this text in Utils' one Toast
                EMChatManager.getInstance().endCall();
                Utils.showToast("下单失败，通话结束", VoiceCallActivity.this);
            }
        });
    }

    @Override
    public void callStateAccepted() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Once accepted is set, hang-up ends the call instead of rejecting it.
                accepted = true;
                btn_answer_call.setVisibility(View.GONE);
                tv_call_state.setText("通话中");
            }
        });
    }

    @Override
    public void callStateConnecting() {
        // Connecting and connected change only the status text.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tv_call_state.setText("正在连接对方...");
            }
        });
    }

    @Override
    public void callStateConnected() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tv_call_state.setText("已连接，等待对方接听...");
            }
        });
    }

    @Override
    public void callStateDisconnnected(final CallError error) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                calling = false;
                String text = "通话已结束";
                if (error == CallError.REJECTED) {
                    text = "对方拒绝接听";
                } else if (error == CallError.ERROR_BUSY) {
                    text = "对方正在通话中";
                } else if (error == CallError.ERROR_NORESPONSE) {
                    text = "对方无人接听";
                } else if (error == CallError.ERROR_INAVAILABLE) {
                    text = "对方不在线";
                } else if (error == CallError.ERROR_TRANSPORT) {
                    text = "连接建立失败";
                }
                Utils.showToast(text, VoiceCallActivity.this);
                finish();
            }
        });
    }

    @Override
    public void callTimeChange(final String time) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The duration text is shown as NoticeService formats it.
                tv_calling_duration.setText(time);
            }
        });
    }

    @Override
    public void getCallUserSuccess(Object user) {
        // The result is cast to HuanXinUser, and its nickname replaces the name shown from the
        // intent.
        final HuanXinUser huanXinUser = (HuanXinUser) user;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tv_nick.setText(huanXinUser.getNickName());
            }
        });
    }

    @Override
    public void getCallUserFaile() {
    }

    @Override
    public void changeDurationOnlineOrderSuccess(Object result) {
    }

    @Override
    public void changeDurationOnlineOrderFaile() {
    }

    @Override
    public void callException(final String string) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Shows the message given by NoticeService and closes the same way as a
                // disconnect.
                calling = false;
                Utils.showToast(string, VoiceCallActivity.this);
                finish();
            }
        });
    }
}
