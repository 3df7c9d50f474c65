/*
 * A form screen for a merchant service application: service name, store count, unit price,
 * merchant name, contact name and contact phone. Typing a unit price keeps a preview showing its
 * whole-number part times 100, with a unit label visible only while that preview is a number.
 * Tapping submit runs checkData, then submitData copies the fields into one reused
 * MerChantApplyEntity, and the presenter's requestSubmint sends it. When the presenter calls
 * showUIData, a dialog appears whose only button calls finishAll on the application instance. The
 * service phone link opens the dialer with the consumer hotline.
 */
package cn.elvivan.businesstime.mall.main.activity;

import android.content.Intent;
import android.net.Uri;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.elvivan.businesstime.MyApplication;
import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.common.bean.SysUser;
import cn.elvivan.businesstime.common.utils.AppUtils;
import cn.elvivan.businesstime.common.utils.Utils;
import cn.elvivan.businesstime.common.widgets.CommonTitleBar;
import cn.elvivan.businesstime.common.widgets.dialog.Effectstype;
import cn.elvivan.businesstime.common.widgets.dialog.NiftyDialogBuilder;
import cn.elvivan.businesstime.mall.main.BaseActivity;
import cn.elvivan.businesstime.mall.main.in.InBaseEntity;
import cn.elvivan.businesstime.mall.main.out.MerChantApplyEntity;
import cn.elvivan.businesstime.mall.main.presenter.BasePresenter;
import cn.elvivan.businesstime.mall.main.presenter.MerchantApplySubmitPresent;

import java.math.BigDecimal;
import java.util.List;

/**
 * Describe:商家服务申请提交页面
 */
public class MerchantApplySubmit extends BaseActivity implements View.OnClickListener {
    private EditText supportName;
    private EditText supportCounts;
    private EditText supportSinger;
    private EditText merchantName, userName, userTel;
    private CommonTitleBar titleBar;
    /**
     * Created on the first submit and then reused, so each later submit overwrites the same
     * object; a field that submitData skips keeps its value from the previous submit.
     */
    private MerChantApplyEntity entity = null;
    /**
     * Holds either the converted count or the dou_count_null placeholder; submitData parses this
     * text back as a number, so it must hold digits by the time of submit.
     */
    private TextView detail_dou_count; //时间银泊数
    private TextView serviceTel, submitTel;
    /**
     * Visible only while the preview above shows a number, and hidden again when the price becomes
     * empty or unparsable.
     */
    private TextView douUnit;
    @Override
    public void initView() {
        setStateBlackColor();
        titleBar = (CommonTitleBar) findViewById(R.id.merchant_apply_titleBar);
        titleBar.setTitleTextColor(getResources().getColor(R.color.title_color));
        titleBar.setBackgroundColor(getResources().getColor(R.color.white));
        titleBar.setLeftImageSrc(R.drawable.btn_back_selector);
        supportName = (EditText) findViewById(R.id.support_name);
        supportCounts = (EditText) findViewById(R.id.support_counts);
        supportSinger = (EditText) findViewById(R.id.support_single);
        merchantName = (EditText) findViewById(R.id.apply_dealer_name);
        userName = (EditText) findViewById(R.id.apply_user_name);
        userTel = (EditText) findViewById(R.id.apply_user_tel);
        douUnit= (TextView) findViewById(R.id.dou_Unit);
        detail_dou_count = (TextView) findViewById(R.id.dou_count);
        serviceTel = (TextView) findViewById(R.id.merchant_service_tel);
        serviceTel.setOnClickListener(this);
        submitTel = (TextView)findViewById(R.id.submit_apply_apply);
        submitTel.setOnClickListener(this);
        // Returning false leaves the key press unconsumed, so the keyboard's default editor action
        // still runs.
        supportSinger.setOnEditorActionListener(new EditText.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                return false;
            }
        });
        // The preview starts on the placeholder until a price is typed.
        detail_dou_count.setText(getResources().getString(R.string.dou_count_null));
        detail_dou_count.setTextColor(getResources().getColor(R.color.customer_service_question));
        supportSinger.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String counts = s.toString().trim();
                float f = 0;
                // Stays true only when the trimmed text is non-empty and Float.parseFloat accepts
                // it.
                boolean parsed = !TextUtils.isEmpty(counts);
                if(parsed){
                    try {
                        f = Float.parseFloat(counts);
                    } catch (NumberFormatException e) {
                        parsed = false;
                    }
                }
                if(parsed){
                    // The cast drops the fraction toward zero, so "12.9" gives 12 and shows
                    // "1200", and "-3.5" gives -3 and shows "-300".
                    int fvalues= (int) f;

                    detail_dou_count.setText(String.valueOf(fvalues * 100));// 1块钱=100银泊
                    detail_dou_count.setTextColor(getResources().getColor(R.color.colorGreen));
                    // The label is only switched on when hidden, so repeated keystrokes do not
                    // reset a view that is already visible.
                    if(douUnit.getVisibility()== View.GONE){
                        douUnit.setVisibility(View.VISIBLE);
                    }
                }else{
                    // Empty or non-numeric text, such as "12..5", puts back the placeholder and
                    // grey colour and hides the unit label.
                    detail_dou_count.setText(getResources().getString(R.string.dou_count_null));
                    detail_dou_count.setTextColor(getResources().getColor(R.color.customer_service_question));
                    douUnit.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void initData() {

    }
    //提示dialog
    protected void showDialog() {
        // The builder is fetched once and kept in tipAuthenticationDialogBuilder, so later calls
        // reset the same builder instead of fetching a new one.
        if (tipAuthenticationDialogBuilder == null) {
            tipAuthenticationDialogBuilder = NiftyDialogBuilder.getInstance(this);
        }
        String buttonText = getString(R.string.get_it);
        // The button label is wrapped in a red font tag, so it is passed as a Spanned rather than
        // as plain text.
        Spanned spanned = Html.fromHtml("<font color=\"#ff0000\">" + buttonText + "</font>");
        String contextOne = getString(R.string.tips_content_one);
        String contextTwo = getString(R.string.tips_content_two);
        String contextThree = getString(R.string.tips_content_three);
        // The message shows contextOne, a line break, then contextThree followed by contextTwo in
        // green; the third string comes before the second.
        Spanned spannedContext=Html.fromHtml("<font color=\"#3e3a39\">" + contextOne + "</font>"
                +"<br><font color=\"#3e3a39\">" + contextThree + "</font>"
                +"<font color=\"#37BA2A\">" + contextTwo + "</font>");
        tipAuthenticationDialogBuilder.withTitle(getString(R.string.default_theme_str)).withMessage(spannedContext).withTitleColor("#3e3a39").withMessageColor("#3e3a39")
                .withDuration(200).withEffect(Effectstype.Fadein)
                .withButton1Text(spanned).isCancelableOnTouchOutside(false);

        // Dismisses the dialog first, then calls finishAll on the application instance.
        tipAuthenticationDialogBuilder.setButton1Click(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tipAuthenticationDialogBuilder.dismiss();
                MyApplication.getInstance().finishAll();
            }
        });
        // With outside touches also disabled above, the button is the way to close this dialog.
        tipAuthenticationDialogBuilder.isCancelable(false);

        tipAuthenticationDialogBuilder.show();
    }

    /**
     * Checks the fields in screen order and shows a toast only for the first empty one. Returns
     * true only when all six are non-empty after trimming and the unit price is a valid number.
     */
    private boolean checkData(){
        // The nested else chain stops at the first failing field, so later fields are not read:
        // with a name filled in and an empty count, only the support_counts_intro toast shows and
        // false is returned.
        boolean isMarvy = false;
        String name = supportName.getText().toString().trim();
        if(TextUtils.isEmpty(name)){
            Utils.showToast(getString(R.string.merchant_support_name),MerchantApplySubmit.this);
        }else{
            String support = supportCounts.getText().toString().trim();
            if(TextUtils.isEmpty(support)){
                Utils.showToast(getString(R.string.support_counts_intro),MerchantApplySubmit.this);
            }else{
                String counts = supportSinger.getText().toString().trim();
                // The price must also be accepted by BigDecimal; "12.5" passes, while "abc" or
                // "12..5" shows the same toast as an empty price.
                if(TextUtils.isEmpty(counts) || !isValidPrice(counts)){
                    Utils.showToast(getString(R.string.support_single_intro),MerchantApplySubmit.this);
                }else{
                    String merchant = merchantName.getText().toString().trim();
                    if(TextUtils.isEmpty(merchant)){
                        Utils.showToast(getString(R.string.merchant_name_intro),MerchantApplySubmit.this);
                    }else{
                        String user = userName.getText().toString().trim();
                        if(TextUtils.isEmpty(user)){
                            Utils.showToast(getString(R.string.user_name_intro),MerchantApplySubmit.this);
                        }else{
                            String tel = userTel.getText().toString().trim();
                            if(TextUtils.isEmpty(tel)){
                                Utils.showToast(getString(R.string.user_tel_intro),MerchantApplySubmit.this);
                            }else{
                                isMarvy = true;
                            }
                        }
                    }
                }
            }
        }
        return isMarvy;
    }

    /**
     * The BigDecimal constructor throws NumberFormatException on text that is not a decimal
     * number; forms such as "-1", "+2.50" and "1e3" are accepted.
     */
    private boolean isValidPrice(String value) {
        try {
            new BigDecimal(value);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    //提交数据
    public void submitData(){

        // Call only after checkData returns true: the BigDecimal constructor below throws on
        // invalid price text, and Float.parseFloat throws if the preview still holds non-numeric
        // text.
        if(entity==null){
            entity = new MerChantApplyEntity();
        }
        entity.ServiceName = supportName.getText().toString().trim(); //服务名称
        String mCnt = supportCounts.getText().toString().trim(); //服务门店数量
        // Only all-digit text is parsed, so "12" sets 12, while "1.5" or "-3" leaves MerchantCnt
        // as it was; a digit string beyond int range makes Integer.parseInt throw.
        if(!TextUtils.isEmpty(mCnt) && mCnt.matches("[0-9]+")){
            entity.MerchantCnt = Integer.parseInt(mCnt);
        }
        String singlerPrices = supportSinger.getText().toString().trim();
        BigDecimal bigDecimal = new BigDecimal(singlerPrices);
        if(bigDecimal != null){
            entity.Price = bigDecimal; //服务单价
        }
        // The bean price is read from the displayed preview rather than recomputed, so a price of
        // "12.9" yields 1200.
        String timePay = detail_dou_count.getText().toString().trim();
        if(!TextUtils.isEmpty(timePay)){
            float values= Float.parseFloat(timePay);
            entity.TimeBeanPrice = (int) values;      //服务时间银泊单价
        }
       String merchants = merchantName.getText().toString().trim();
        entity.MerchantName = merchants; //商家名称
        entity.ContractName = userName.getText().toString().trim();  //联系人
        entity.ContractTel=userTel.getText().toString().trim();       //联系方式
        // The account phone is filled only when a user is logged in; otherwise mCurrentTel keeps
        // its previous value.
        SysUser curUser = MyApplication.getInstance().getCurLoginUser();
        if(curUser != null){
            entity.mCurrentTel = curUser.getMobilePhone();     //基础用户信息
        }
    }


    @Override
    public int getLayoutID() {
        return R.layout.activity_apply_submit;
    }

    @Override
    protected BasePresenter createPresenter() {
        return new MerchantApplySubmitPresent<>(this);
    }

    @Override
    public void showUIData(List<InBaseEntity> entityList) {
        // Any call shows the dialog; the entity list is not read.
        showDialog();
    }

    /**
     * Failures leave the form unchanged and show no message here.
     */
    @Override
    public void showUIDataFail(String tKey, int returnCode, String errorMessage) {

    }

    @Override
    public void hideLoad() {
        super.hideLoad();
    }

    @Override
    public void showLoad() {
        super.showLoad();
    }

    @Override
    public void onClick(View view) {
        int actionID = view.getId();
        switch (actionID){
            case R.id.merchant_service_tel:
                Intent intent = new Intent();
                // ACTION_DIAL opens the dialer with the number filled in; the call itself is
                // placed only if the user confirms it.
                intent.setAction(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:"+AppUtils.getConsumerHotline(this)));
                startActivity(intent);
                break;
            case R.id.submit_apply_apply:
                // Nothing is sent when validation fails, because the first failing field's toast
                // has already been shown.
                if(checkData()){
                    submitData();
                    mPresenter.requestSubmint(entity);
                }
                 break;
        }
    }
}
