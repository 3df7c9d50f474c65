/*
 * Form for applying to host a match: contact name, phone, organisation, expected participant count
 * and match type. Two option rows act as a radio pair, restyling themselves and the explanation
 * text and setting matchType to 0 for open or 1 for group. The confirm button runs netRequest,
 * which checks the fields in order and submits them with MatchApplyTableThread. On a "success"
 * response a MatchDialog shows a reminder, and cancelling it returns RESULT_OK so
 * MatchApplyActivity closes as well.
 */
package cn.elvivan.businesstime.match.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.common.api.INetRequestListener;
import cn.elvivan.businesstime.common.utils.LoadingProgressDialog;
import cn.elvivan.businesstime.common.utils.Utils;
import cn.elvivan.businesstime.match.NetWorkRequest.MatchApplyTableThread;
import cn.elvivan.businesstime.match.view.MatchDialog;

public class MatchApplyTableActivity extends BaseMatchActivity implements View.OnClickListener, INetRequestListener {
    private TextView tv_match_title_name;

    private TextView tv_match_explain;
    private EditText edt_apply_name;
    private EditText edt_apply_phone;
    private EditText edt_apply_company_name;
    private EditText edt_apply_match_num;
    private RelativeLayout ll_match_open;
    private RelativeLayout ll_match_group;
    private ImageView iv_match_open;
    private ImageView iv_match_group;
    private TextView tv_match_open;
    private TextView tv_match_group;
    private TextView tv_apply_confirm_match;
    /**
     * 0 for the open option and 1 for the group option; stays 0 if neither row is tapped, and is
     * sent as a decimal string.
     */
    private int matchType = 0;
    private RelativeLayout root;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected int setLayoutView() {
        return R.layout.activity_match_apply_table;
    }

    @Override
    protected void initView() {
        root = (RelativeLayout) findViewById(R.id.root);
        tv_match_title_name = (TextView) findViewById(R.id.tv_match_title_name);
        tv_match_explain = (TextView) findViewById(R.id.tv_match_explain);
        edt_apply_name = (EditText) findViewById(R.id.edt_apply_name);
        edt_apply_phone = (EditText) findViewById(R.id.edt_apply_phone);
        edt_apply_company_name = (EditText) findViewById(R.id.edt_apply_company_name);
        edt_apply_match_num = (EditText) findViewById(R.id.edt_apply_match_num);
        ll_match_open = (RelativeLayout) findViewById(R.id.ll_match_open);
        ll_match_group = (RelativeLayout) findViewById(R.id.ll_match_group);
        iv_match_open = (ImageView) findViewById(R.id.iv_match_open);
        iv_match_group = (ImageView) findViewById(R.id.iv_match_group);
        tv_match_open = (TextView) findViewById(R.id.tv_match_open);
        tv_match_group = (TextView) findViewById(R.id.tv_match_group);
        tv_apply_confirm_match = (TextView) findViewById(R.id.tv_apply_confirm_match);

        findViewById(R.id.title_back_left).setOnClickListener(this);
        ll_match_open.setOnClickListener(this);
        ll_match_group.setOnClickListener(this);
    }

    @Override
    protected void initPrecenter() {

    }

    @Override
    protected void initData() {
        tv_match_title_name.setText(getResources().getString(R.string.match_title_name));
        tv_apply_confirm_match.setOnClickListener(this);
    }

    public void netRequest(){
        // Name and company are trimmed, so input of only spaces counts as empty and the trimmed
        // text is sent; phone and count are checked and sent exactly as typed.
        String name = edt_apply_name.getText().toString().trim();
        String phone = edt_apply_phone.getText().toString();
        String company = edt_apply_company_name.getText().toString().trim();
        String preJoinCnt = edt_apply_match_num.getText().toString();
        // Checks stop at the first empty field, in the order name, phone, company, count, and show
        // one toast for it; nothing is sent until all four are filled.
        if("".equals(name)){
            Utils.showToast("姓名不能为空",this);
        }else if("".equals(phone)){
            Utils.showToast("电话不能为空",this);
        }else if("".equals(company)){
            Utils.showToast("申请单位不能为空",this);
        }else if("".equals(preJoinCnt)){
            Utils.showToast("预计参赛人数不能为空",this);
        }else{
            // The dialog opened here is closed in onNetApiSuccess or onNetApiFail.
            LoadingProgressDialog.startProgressDialog("loading...", this);
            MatchApplyTableThread matchApplyTableThread = new MatchApplyTableThread();
            matchApplyTableThread.setName(name);
            matchApplyTableThread.setPhone(phone);
            matchApplyTableThread.setCompany(company);
            matchApplyTableThread.setPreJoinCnt(preJoinCnt);
            // Concatenation turns 0 or 1 into "0" or "1".
            matchApplyTableThread.setMatchType(""+matchType);
            matchApplyTableThread.setContext(this);
            matchApplyTableThread.settListener(this);
            matchApplyTableThread.start();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.title_back_left:
                finish();
                break;
            case R.id.ll_match_open:
                // The selected row gets the choice background, the selected icon and white text,
                // and the other row is reset to white with the unselected icon and color_11 text;
                // the group case mirrors this.
                ll_match_open.setBackgroundResource(R.color.competition_choice_bg);
                iv_match_open.setImageResource(R.drawable.btn_right_selected);
                tv_match_open.setTextColor(getOnColor(R.color.white));
                ll_match_group.setBackgroundResource(R.color.white);
                iv_match_group.setImageResource(R.drawable.btn_right_unselected);
                tv_match_group.setTextColor(getOnColor(R.color.color_11));

                // The explanation text follows the selection, switching between the match_open and
                // match_group strings.
                tv_match_explain.setText(getOnString(R.string.match_open));
                matchType = 0;
                break;
            case R.id.ll_match_group:
                ll_match_open.setBackgroundResource(R.color.white);
                iv_match_open.setImageResource(R.drawable.btn_right_unselected);
                tv_match_open.setTextColor(getOnColor(R.color.color_11));
                ll_match_group.setBackgroundResource(R.color.competition_choice_bg);
                iv_match_group.setImageResource(R.drawable.btn_right_selected);
                tv_match_group.setTextColor(getOnColor(R.color.white));

                tv_match_explain.setText(getOnString(R.string.match_group));
                matchType = 1;
                break;
            case R.id.tv_apply_confirm_match:
                netRequest();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onNetApiStart(String taskKey) {

    }

    @Override
    public void onNetApiSuccess(String taskKey, Object obj, String message) {
        LoadingProgressDialog.stopProgressDialog();
        String responseContent = (String) obj;
        // Only the exact body "success" opens the dialog; any other successful response just
        // closes the loading dialog.
        if(responseContent != null && responseContent.equals("success")){
            final MatchDialog matchDialog = new MatchDialog(this, R.layout.picture_cell);
            String str = getOnString(R.string.match_reminding);
            String tekong = getOnString(R.string.match_reminding_phone);
            // The reminder string serves as the format pattern, and the phone string fills %s
            // inside a green font tag that the dialog shows as HTML.
            String reminding = String.format(str+ "<font color=\"#42D092\">%s",tekong);
            matchDialog.setHtmlText(R.id.tv_picture_explain,reminding);
            // Cancelling the dialog is the only place here that sets RESULT_OK, which
            // MatchApplyActivity.onActivityResult takes as its cue to finish.
            matchDialog.setCancalCallback(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    setResult(RESULT_OK);
                    finish();
                }
            });
        }
    }

    @Override
    public void onNetApiFail(String taskKey, int retCode, String msg) {
        // On failure the form stays open with its input intact, and the server message is shown as
        // a toast.
        LoadingProgressDialog.stopProgressDialog();
        Utils.showToast(msg,this);
    }

    @Override
    public void onNetApiFinish(String taskKey) {

    }
}
