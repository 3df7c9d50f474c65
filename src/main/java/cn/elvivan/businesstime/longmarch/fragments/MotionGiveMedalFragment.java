/*
 * Sends one medal to another user, identified by a phone number. The confirm button is enabled
 * only while the input is longer than ten characters. A tap rejects the user's own stored number,
 * then opens a progress dialog and starts MotionGiveMedalThread with this fragment as listener. On
 * success the title bar is replaced by a success message, and the static weekly and daily medal
 * counters in ToolsConfig each drop by one but never go below zero. The progress dialog is closed
 * in onNetApiFinish.
 */
package cn.elvivan.businesstime.longmarch.fragments;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.common.BaseFragmentC;
import cn.elvivan.businesstime.common.IconTitleBar;
import cn.elvivan.businesstime.common.api.INetRequestListener;
import cn.elvivan.businesstime.common.utils.LoadingProgressDialog;
import cn.elvivan.businesstime.common.utils.Utils;
import cn.elvivan.businesstime.longmarch.thread.MotionGiveMedalThread;
import cn.elvivan.businesstime.match.SharePreencesTools;
import cn.elvivan.businesstime.match.utils.ToolsConfig;

/**
 * 生命运动赠送勋章页
 */

public class MotionGiveMedalFragment extends BaseFragmentC implements View.OnClickListener, INetRequestListener {

    private IconTitleBar motion_mgm_title;//标题栏
    private TextView motion_mgm_success;//提示成功页面
    private Button btn_mgm_confirm;//提交按钮
    private EditText edt_mgm_phone;// 手机号码输入
    private String phone;

    @Override
    public View setLayout(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fragment_motion_give_medal, null);
    }

    @Override
    public void initLayout(View view) {
        motion_mgm_title = (IconTitleBar) view.findViewById(R.id.motion_mgm_title);
        motion_mgm_success = (TextView) view.findViewById(R.id.motion_mgm_success);
        edt_mgm_phone = (EditText) view.findViewById(R.id.edt_mgm_phone);
        btn_mgm_confirm = (Button) view.findViewById(R.id.btn_mgm_confirm);

        btn_mgm_confirm.setOnClickListener(this);
        // The button starts disabled so an empty field cannot be submitted; the watcher below is
        // the only code that enables it again.
        btn_mgm_confirm.setEnabled(false);
        edt_mgm_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Runs after each edit with the full current text. Example: at ten characters the
                // button stays disabled with the line_choice colour, and the eleventh character
                // enables it with color_motion_subject. Deleting back to ten disables it again.
                phone = charSequence.toString();
                if (phone.length() > 10) {
                    btn_mgm_confirm.setEnabled(true);
                    btn_mgm_confirm.setBackgroundColor(getOnColor(R.color.color_motion_subject));
                } else {
                    btn_mgm_confirm.setEnabled(false);
                    btn_mgm_confirm.setBackgroundColor(getOnColor(R.color.line_choice));
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_mgm_confirm:
                // The text is read again from the field rather than from the phone member, so the
                // comparison and the request both use exactly what is on screen.
                String phone = edt_mgm_phone.getText().toString();
                String mMobilePhone = SharePreencesTools.getPhone(getContext());
                // This is an exact string match against the number from SharePreencesTools. A
                // match returns before the dialog opens, so there is nothing to close.
                if (phone.equals(mMobilePhone)) {
                    Utils.showToast("赠送勋章不能赠送给自己", getContext());
                    return;
                }
                LoadingProgressDialog.startProgressDialog("提交中...", getContext());
                setGiveMedal(phone);
                break;
            default:
                break;
        }
    }

    /**
     * 赠送勋章
     */

    public void setGiveMedal(String MobilePhone) {
        // The listener, context and target number are all set on the thread before start().
        final MotionGiveMedalThread mMotionGiveMedalThread = new MotionGiveMedalThread();
        mMotionGiveMedalThread.settListener(this);
        mMotionGiveMedalThread.setContext(getContext());
        mMotionGiveMedalThread.setMobilePhone(MobilePhone);
        mMotionGiveMedalThread.start();
    }


    @Override
    public void onNetApiStart(String tKey) {

    }

    @Override
    public void onNetApiSuccess(String tKey, Object obj, String message) {
        motion_mgm_title.setVisibility(View.GONE);
        motion_mgm_success.setVisibility(View.VISIBLE);
        // Example: MedalWeek 0 and TodayMedal 2 become 0 and 1, because the clamps keep a counter
        // that was already zero from going negative.
        ToolsConfig.MedalWeek--;
        ToolsConfig.TodayMedal--;
        if (ToolsConfig.MedalWeek < 0) {
            ToolsConfig.MedalWeek = 0;
        }
        if (ToolsConfig.TodayMedal < 0) {
            ToolsConfig.TodayMedal = 0;
        }
        ToolsConfig.motionInfoRefresh = true;
    }

    @Override
    public void onNetApiFail(String tKey, int returnCode, String errorMessage) {
        // Only shows the message; the title bar and input stay in place, so the user can try
        // again.
        Utils.showToastNet(getContext(), errorMessage);
    }

    @Override
    public void onNetApiFinish(String tKey) {
        LoadingProgressDialog.stopProgressDialog();
    }

}
