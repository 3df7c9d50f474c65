/*
 * Entry screen for feedback: five buttons each open FeedbackRecordActivity with a title and a
 * numeric type, and a hotline link asks for confirmation before placing a call. The root view is
 * kept across onCreateView calls and detached from any old parent before it is returned, and the
 * click listeners are bound again in each onStart.
 */
package cn.elvivan.businesstime.mine;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.common.utils.AppUtils;
import cn.elvivan.businesstime.common.widgets.dialog.Effectstype;
import cn.elvivan.businesstime.common.widgets.dialog.NiftyDialogBuilder;

/**
 * Function:意见反馈首页
 */
public class FeedbackHomeFragment extends Fragment implements View.OnClickListener {

    /**
     * Cached root view, reused when the fragment's view is created again.
     */
    private View view;
    private Button recharge, consult, fault, advice, complain;

    private TextView tv_call;

    private NiftyDialogBuilder tipAddAddressDialogBuilder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        if (view == null) {
            view = inflater.inflate(R.layout.frag_feedback_home, container, false);
        }
        ViewGroup viewgroup = ((ViewGroup) view.getParent());
        // A cached view may still be attached to the old container; returning it while it has a
        // parent would make the framework throw when it adds the view again.
        if (null != viewgroup) {
            viewgroup.removeView(view);
        }
        return view;
    }

    @Override
    public void onStart() {
        // Runs on every start; finding the views again and setting listeners again just replaces
        // the earlier bindings.
        initView();
        super.onStart();
    }

    private void initView() {

        consult = ((Button) view.findViewById(R.id.btn_consult));
        advice = ((Button) view.findViewById(R.id.btn_advice));
        fault = ((Button) view.findViewById(R.id.btn_fault));
        complain = ((Button) view.findViewById(R.id.btn_complain));
        recharge = ((Button) view.findViewById(R.id.btn_recharge));
        tv_call = ((TextView) view.findViewById(R.id.tv_call));

        advice.setOnClickListener(this);
        consult.setOnClickListener(this);
        fault.setOnClickListener(this);
        complain.setOnClickListener(this);
        recharge.setOnClickListener(this);
        tv_call.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Type numbers passed on: consult 1, advice 2, fault 3, complain 4, recharge 5.
        switch (v.getId()) {
            case R.id.btn_consult:
                toSetFeedback(getResources().getString(R.string.consult), 1);
                break;
            case R.id.btn_advice:
                toSetFeedback(getResources().getString(R.string.frag_advice), 2);
                break;
            case R.id.btn_fault:
                toSetFeedback(getResources().getString(R.string.accident), 3);
                break;
            case R.id.btn_complain:
                toSetFeedback(getResources().getString(R.string.complaints), 4);
                break;
            case R.id.btn_recharge:
                toSetFeedback(getResources().getString(R.string.online_recharge), 5);
                break;
            case R.id.tv_call:
                // The dialog builder is fetched once and reused; its text and both button handlers
                // are set again on every tap.
                if (tipAddAddressDialogBuilder == null) {
                    tipAddAddressDialogBuilder = NiftyDialogBuilder.getInstance(getActivity());
                }
                // Button 1 only closes the dialog and button 2 places the call; touches outside
                // are not allowed to cancel it, so the user has to pick one.
                tipAddAddressDialogBuilder.withTitle(null).withMessage("\n是否立即拨打客服热线\n").withMessageColor("#3e3a39").withDuration(200)
                        .withEffect(Effectstype.Fadein).withButton1Text("否").withButton2Text("是").isCancelableOnTouchOutside(false);

                tipAddAddressDialogBuilder.setButton1Click(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        tipAddAddressDialogBuilder.dismiss();
                    }
                });
                tipAddAddressDialogBuilder.setButton2Click(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        tipAddAddressDialogBuilder.dismiss();
                        // ACTION_CALL dials straight away rather than opening the dialer, which on
                        // Android requires the CALL_PHONE permission.
                        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + AppUtils.getConsumerHotline(getActivity())));
                        startActivity(intent);
                    }
                });
                tipAddAddressDialogBuilder.show();
                break;
        }
    }

    /**
     * Function:改变页面
     */
    private void toSetFeedback(String title, int type) {
        // Sends the title and type under the keys title and feedback_type; renaming a key here
        // breaks any screen that reads it.
        Intent intent = new Intent(getActivity(), FeedbackRecordActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putInt("feedback_type", type);
        intent.putExtras(bundle);
        startActivity(intent);
    }

}
