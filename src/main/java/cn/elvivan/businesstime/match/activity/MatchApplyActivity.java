/*
 * Entry screen for applying to host a match. initData, called by the base onCreate after initView,
 * fetches apply statistics through MatchApplyDetailThread. The success callback fills the HTML
 * hint with the application and event counts and sets isCanApply from IfCanApply. The apply button
 * then either opens MatchApplyTableActivity for a result or, when applying is not allowed, fetches
 * the details again. A RESULT_OK from the form closes this screen too.
 */
package cn.elvivan.businesstime.match.activity;

import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.common.api.INetRequestListener;
import cn.elvivan.businesstime.common.utils.LoadingProgressDialog;
import cn.elvivan.businesstime.common.utils.Utils;
import cn.elvivan.businesstime.match.NetWorkRequest.MatchApplyDetailThread;
import cn.elvivan.businesstime.match.bean.MatchApplyDetailBean;

public class MatchApplyActivity extends BaseMatchActivity implements View.OnClickListener, INetRequestListener {
    private TextView tv_match_title_name;
    private TextView tv_match_apply_hint;
    private TextView tv_match_apply;
    private ImageView iv_match_apply;
    private LinearLayout ll_apply_match;
    /**
     * Mirrors the last IfCanApply value; false until the first successful response.
     */
    private boolean isCanApply;

    @Override
    protected int setLayoutView() {
        return R.layout.activity_match_apply;
    }

    @Override
    protected void initView() {
        tv_match_title_name = (TextView) findViewById(R.id.tv_match_title_name);
        tv_match_apply_hint = (TextView) findViewById(R.id.tv_match_apply_hint);
        tv_match_apply = (TextView) findViewById(R.id.tv_match_apply);
        iv_match_apply = (ImageView) findViewById(R.id.iv_match_apply);
        ll_apply_match = (LinearLayout) findViewById(R.id.ll_apply_match);
        findViewById(R.id.title_back_left).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        tv_match_title_name.setText(getResources().getString(R.string.match_title_name));
        ll_apply_match.setOnClickListener(this);
        netRequest();
    }

    private void netRequest(){
        LoadingProgressDialog.startProgressDialog("loading...", this);
        // A new thread object per request; the loading dialog opened here is closed in the success
        // or fail callback.
        MatchApplyDetailThread matchApplyDetailThread = new MatchApplyDetailThread();
        matchApplyDetailThread.setContext(this);
        matchApplyDetailThread.settListener(this);
        matchApplyDetailThread.start();
    }

    @Override
    protected void initPrecenter() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.title_back_left:
                finish();
                break;
            case R.id.ll_apply_match:
                if(isCanApply){
                    Intent applyTableIntent = new Intent(this, MatchApplyTableActivity.class);
                    startActivityForResult(applyTableIntent,1);
                }else{
                    netRequest();
                }


                break;
        }
    }

    @Override
    public void onNetApiStart(String taskKey) {

    }

    @Override
    public void onNetApiSuccess(String taskKey, Object obj, String message) {
        LoadingProgressDialog.stopProgressDialog();
        MatchApplyDetailBean data = (MatchApplyDetailBean) obj;
        // A null result leaves the previous text and button state unchanged.
        if(data != null){
            // Both counts fill %s slots inside black font spans, with a line break between the two
            // sentences, and Html.fromHtml renders the markup.
            String str = String.format("已有<font color=\"#000000\">%s个</font>团体提交开赛申请<br />累计举办赛事<font color=\"#000000\">%s场</font>",data.ApplyCnt,data.OpenCnt) ;
            tv_match_apply_hint.setText(Html.fromHtml(str));
            // Only the value 1 enables applying; any other value shows the already-applied text on
            // a color_2 background and disables the button.
            if(data.IfCanApply ==1){
                isCanApply = true;
                iv_match_apply.setVisibility(View.VISIBLE);
                tv_match_apply.setText(getOnString(R.string.match_apply));
                ll_apply_match.setBackgroundResource(R.drawable.match_apply_btn_bg);
                ll_apply_match.setEnabled(true);
            }else{
                isCanApply = false;
                iv_match_apply.setVisibility(View.GONE);
                tv_match_apply.setText(getOnString(R.string.match_already_apply));
                ll_apply_match.setEnabled(false);
                ll_apply_match.setBackgroundResource(R.color.color_2);
            }
        }
    }

    @Override
    public void onNetApiFail(String taskKey, int retCode, String msg) {
        // The server message is shown before the dialog closes; isCanApply keeps its previous
        // value.
        Utils.showToast(msg, this);
        LoadingProgressDialog.stopProgressDialog();
    }

    @Override
    public void onNetApiFinish(String taskKey) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any request code is accepted; the form sets RESULT_OK after a successful submission, so
        // both screens close.
        if(resultCode == RESULT_OK){
            this.finish();
        }

    }
}
