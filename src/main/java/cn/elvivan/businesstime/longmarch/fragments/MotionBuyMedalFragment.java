/*
 * Spends one of this week's exchange chances on a medal. The remaining count lives in the static
 * ToolsConfig.ResultBuy and is read when the view is built and again on every tap. A tap with
 * chances left starts MotionBuyMedalThread with this fragment as listener. On success the fragment
 * raises the medal counters, lowers ResultBuy and sets ToolsConfig.motionInfoRefresh.
 */
package cn.elvivan.businesstime.longmarch.fragments;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.common.BaseFragmentC;
import cn.elvivan.businesstime.common.api.INetRequestListener;
import cn.elvivan.businesstime.common.utils.LoadingProgressDialog;
import cn.elvivan.businesstime.common.utils.Utils;
import cn.elvivan.businesstime.longmarch.thread.MotionBuyMedalThread;
import cn.elvivan.businesstime.match.utils.ToolsConfig;

/**
 * 生命运动购买兑换页
 */

public class MotionBuyMedalFragment extends BaseFragmentC implements INetRequestListener {

    private Button btn_mbm_confirm;
    private TextView tv_mbm_buy_num;
    private TextView tv_mbm_error;

    @Override
    public View setLayout(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_motion_buy_medal, null);
        btn_mbm_confirm = (Button) view.findViewById(R.id.btn_mbm_confirm);
        btn_mbm_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ResultBuy is checked again at tap time because it is static and can change after
                // the view was built; at zero or below, the button is greyed and disabled and no
                // request is sent.
                if (ToolsConfig.ResultBuy > 0) {
                    toBuyMedal();
                } else {
                    btn_mbm_confirm.setEnabled(false);
                    btn_mbm_confirm.setBackgroundResource(R.drawable.bg_game_btn_gray);
                    Utils.showToast("本周购买兑换已用完!", getContext());
                }
            }
        });
        tv_mbm_error = (TextView) view.findViewById(R.id.tv_mbm_error);
        tv_mbm_buy_num = (TextView) view.findViewById(R.id.tv_mbm_buy_num);//可以兑换几个
        tv_mbm_buy_num.setText("您本周还有" + ToolsConfig.ResultBuy + "次兑换机会");
        // The initial state matches the tap check: a positive count enables the button, while zero
        // or a negative count disables it with the grey background.
        if (ToolsConfig.ResultBuy > 0) {
            btn_mbm_confirm.setEnabled(true);
        } else {
            btn_mbm_confirm.setEnabled(false);
            btn_mbm_confirm.setBackgroundResource(R.drawable.bg_game_btn_gray);
        }
        return view;
    }

    @Override
    public void initLayout(View view) {

    }

    @Override
    public void initData() {

    }

    public void toBuyMedal() {
        // The dialog opened here is closed in onNetApiSuccess or onNetApiFail.
        LoadingProgressDialog.startProgressDialog("兑换中...", getContext());
        MotionBuyMedalThread mMotionBuyMedalThread = new MotionBuyMedalThread();
        mMotionBuyMedalThread.setContext(getContext());
        mMotionBuyMedalThread.settListener(this);
        mMotionBuyMedalThread.start();
    }

    @Override
    public void onNetApiStart(String tKey) {

    }

    @Override
    public void onNetApiSuccess(String tKey, Object obj, String message) {
        LoadingProgressDialog.stopProgressDialog();
        Utils.showToast("购买成功!", getContext());
        // Example: with ResultBuy 1 and MedalWeek 3 before the call, MedalWeek becomes 4 and
        // ResultBuy 0, and the button below is disabled.
        ToolsConfig.MedalWeek++;
        ToolsConfig.TodayMedal++;
        ToolsConfig.ResultBuy--;
        tv_mbm_buy_num.setText("您本周还有" + ToolsConfig.ResultBuy + "次兑换机会");
        if (ToolsConfig.ResultBuy == 0) {
            btn_mbm_confirm.setEnabled(false);
            btn_mbm_confirm.setBackgroundResource(R.drawable.bg_game_btn_gray);
        }
        ToolsConfig.motionInfoRefresh = true;
    }

    @Override
    public void onNetApiFail(String tKey, int returnCode, String errorMessage) {
        LoadingProgressDialog.stopProgressDialog();
        // The server message is shown inline with a leading asterisk, and the count and button
        // stay as they were.
        tv_mbm_error.setText("*" + errorMessage);
    }

    @Override
    public void onNetApiFinish(String tKey) {

    }
}
