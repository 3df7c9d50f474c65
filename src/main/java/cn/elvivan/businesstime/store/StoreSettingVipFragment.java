/*
 * Edits one VIP membership tier for a store. When the isShow argument is set, the form is filled
 * from the host activity's record. A tap on confirm validates the fields and sends them through
 * SSVipPresenter. The shared VIPInfo field records which of two exclusive benefits is active: 1
 * for the discount field, any other value for the give field. The touch listeners, setLayoutInfo
 * and setOpenCardStyle keep that mode, the cleared field and the highlight in step. A successful
 * save refreshes the host activity and goes back; a failure stops the loading dialog and shows the
 * presenter's message.
 */
package cn.elvivan.businesstime.store;

import android.os.Bundle;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.common.BaseFragmentC;
import cn.elvivan.businesstime.common.base.BaseViewC;
import cn.elvivan.businesstime.common.utils.LoadingProgressDialog;
import cn.elvivan.businesstime.common.utils.MoneyCalculate;
import cn.elvivan.businesstime.common.utils.Utils;
import cn.elvivan.businesstime.match.SharePreencesTools;
import cn.elvivan.businesstime.match.utils.Tools;
import cn.elvivan.businesstime.store.base.SSVipBean;
import cn.elvivan.businesstime.store.presenter.SSVipPresenter;
import cn.elvivan.businesstime.store.view.CashierInputFilter;

import java.math.BigDecimal;

public class StoreSettingVipFragment extends BaseFragmentC implements View.OnClickListener, BaseViewC {
    /**
     * Record id passed as the last argument of addListRequest; it stays 0 unless setLayoutInfo
     * copied a record.
     */
    private int VID = 0;
    private int maxMonety = 99999;
    private boolean isShow;
    /**
     * Starts at 1, so a fresh form validates and submits in discount mode until the give field is
     * touched.
     */
    private int VIPInfo = 1;
    /**
     * Read from the fragment arguments and forwarded unchanged to addListRequest; it is null when
     * no arguments were supplied.
     */
    private String numberName;
    Unbinder unbinder;
    @BindView(R.id.ssv_discount_head)
    TextView ssvDiscountHead;
    @BindView(R.id.ssv_discount_foot)
    TextView ssvDiscountFoot;
    @BindView(R.id.ssv_give_head)
    TextView ssvGiveHead;
    @BindView(R.id.ssv_give_foot)
    TextView ssvGiveFoot;
    @BindView(R.id.edt_ssv_name)
    EditText edtSsvName;
    @BindView(R.id.et_ssv_money)
    EditText etSsvMoney;
    @BindView(R.id.et_ssv_discount)
    EditText etSsvDiscount;
    @BindView(R.id.edt_ssv_give)
    EditText edtSsvGive;
    @BindView(R.id.edt_ssv_card)
    EditText edtSsvCard;
    @BindView(R.id.edt_ssv_recharge)
    EditText edtSsvRecharge;
    @BindView(R.id.tv_ssvip_confirm)
    TextView tvSsvipConfirm;
    @BindView(R.id.rl_ssv_open_discount)
    RelativeLayout rlSsvOpenDiscount;
    @BindView(R.id.rl_ssv_open_money)
    RelativeLayout rlSsvOpenMoney;
    private SSVipPresenter mPresenter;

    @Override
    public View setLayout(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fragment_store_setting_vip, null);
    }

    @Override
    public void initLayout(View view) {
        // Views must be bound before setLayoutInfo runs, because it writes straight into these
        // fields.
        unbinder = ButterKnife.bind(this, view);
        Bundle arguments = getArguments();
        if (arguments != null) {
            isShow = arguments.getBoolean("isShow");
            numberName = arguments.getString("numberName");
        }
        if (isShow) {

            // With isShow true the host must be a StoreSettingVipActivity, since its
            // mResultListBean is read through this cast; a null bean leaves the form empty.
            setLayoutInfo(((StoreSettingVipActivity) getActivity()).mResultListBean);
        }
    }

    @Override
    public void initData() {
        // One CashierInputFilter array is shared by all five numeric fields, while the name field
        // stays unfiltered.
        InputFilter[] filters = {new CashierInputFilter()};
        etSsvMoney.setFilters(filters);
        etSsvDiscount.setFilters(filters);
        edtSsvGive.setFilters(filters);
        edtSsvCard.setFilters(filters);
        edtSsvRecharge.setFilters(filters);
        tvSsvipConfirm.setOnClickListener(this);
        // Pressing the discount field switches to discount mode and clears the give amount, so
        // only one benefit is sent. Returning false lets the EditText still take focus and place
        // the cursor.
        etSsvDiscount.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        edtSsvGive.setText("");
                        VIPInfo = 1;
                        setOpenCardStyle(VIPInfo);
                        break;
                }
                return false;
            }
        });
        // Mirror of the discount listener for the give field, setting VIPInfo to 2. Android calls
        // an OnTouchListener only while its view is enabled, so a field that setLayoutInfo
        // disabled cannot be used to switch modes.
        edtSsvGive.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:

                        etSsvDiscount.setText("");

                        VIPInfo = 2;
                        setOpenCardStyle(VIPInfo);

                        break;
                }
                return false;
            }
        });
        mPresenter = new SSVipPresenter(getContext(), this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_ssvip_confirm:
                checkEdit();
                break;

        }
    }

    /**
     * Copies a stored tier into the form; null leaves the fields untouched. The stored discount is
     * shown multiplied by 10, e.g. 0.85 becomes 8.5, and checkEdit divides by 10 on submit. Only
     * the active benefit is written, and the other field is disabled.
     */
    public void setLayoutInfo(SSVipBean.ResultListBean mData) {

        if (mData != null) {
            edtSsvName.setText(mData.getVipName());
            etSsvMoney.setText(Tools.getFolatFormat(mData.getRechargeMoney()));
            if (mData.getVIPInfo() == 1) {
                etSsvDiscount.setText(Tools.getFolatFormat(MoneyCalculate.multiply(mData.getVipDiscount(), 10.0)));
                etSsvDiscount.setEnabled(true);
                edtSsvGive.setEnabled(false);
            } else {
                edtSsvGive.setText(Tools.getFolatFormat(mData.getPresentedMoney()));
                edtSsvGive.setEnabled(true);
                etSsvDiscount.setEnabled(false);
            }
            VIPInfo = mData.getVIPInfo();
            setOpenCardStyle(VIPInfo);

            edtSsvCard.setText(Tools.getFolatFormat(mData.getNewCard()));
            edtSsvRecharge.setText(Tools.getCountCommission(mData.getNewCharge()));
            VID = mData.getVID();
        }
    }

    /**
     * State 1 gives the discount row the white_two background and red text and turns the give
     * labels grey; every other value applies the reverse.
     */
    public void setOpenCardStyle(int state) {
        if (state == 1) {
            rlSsvOpenDiscount.setBackgroundColor(getResources().getColor(R.color.white_two));
            rlSsvOpenMoney.setBackgroundColor(getResources().getColor(R.color.bottom_line_color));
            ssvDiscountHead.setTextColor(getResources().getColor(R.color.red));
            ssvDiscountFoot.setTextColor(getResources().getColor(R.color.red));
            etSsvDiscount.setTextColor(getResources().getColor(R.color.red));
            ssvGiveHead.setTextColor(getResources().getColor(R.color.font_color_two));
            ssvGiveFoot.setTextColor(getResources().getColor(R.color.font_color_two));
        } else {
            rlSsvOpenDiscount.setBackgroundColor(getResources().getColor(R.color.bottom_line_color));
            rlSsvOpenMoney.setBackgroundColor(getResources().getColor(R.color.white_two));
            ssvDiscountHead.setTextColor(getResources().getColor(R.color.font_color_two));
            ssvDiscountFoot.setTextColor(getResources().getColor(R.color.font_color_two));
            edtSsvGive.setTextColor(getResources().getColor(R.color.red));
            ssvGiveHead.setTextColor(getResources().getColor(R.color.red));
            ssvGiveFoot.setTextColor(getResources().getColor(R.color.red));
        }


    }

    /**
     * Checks run in a fixed order and stop at the first failure with a toast: name present,
     * recharge money above 0, discount below 10 when VIPInfo is 1, commission below 100. Empty
     * optional fields become "0" before parsing. Example: discount "8.5" passes and is sent as
     * 0.85, while "10" is rejected in discount mode but not checked in give mode.
     */
    public void checkEdit() {

        String ssvName = edtSsvName.getText().toString().trim();
        String ssvMoney = etSsvMoney.getText().toString().trim();
        String ssvDiscount = etSsvDiscount.getText().toString().trim();
        String ssvGive = edtSsvGive.getText().toString().trim();
        String ssvCard = edtSsvCard.getText().toString().trim();
        String ssvRecharge = edtSsvRecharge.getText().toString().trim();
        if (ssvName.length() < 1) {
            Utils.showToast(getResources().getString(R.string.input_vip_name), getContext());
        } else if ("".equals(ssvMoney) || Double.valueOf(ssvMoney) <= 0) {
            Utils.showToast(getResources().getString(R.string.input_recharge_money), getContext());

        } else {
            if ("".equals(ssvDiscount)) {
                ssvDiscount = "0";
            }
            if ((VIPInfo == 1) && (Double.valueOf(ssvDiscount) >= 10)) {
                Utils.showToast(getResources().getString(R.string.input_discount), getContext());
            } else {
                if ("".equals(ssvGive)) {
                    ssvGive = "0";
                }
                if ("".equals(ssvCard)) {
                    ssvCard = "0";
                }
                if ("".equals(ssvRecharge)) {
                    ssvRecharge = "0";
                }
                // The bound is exclusive: 99.99 passes, and 100 or more shows the 0% to 99.99%
                // message.
                if (Double.valueOf(ssvRecharge) >= 100) {
                    Utils.showToast("充值提成必须在0%到99.99%之间!", getContext());
                } else {
                    LoadingProgressDialog.startProgressDialog("加载中...", getContext());
                    if (mPresenter != null) {
                        // The commission text goes through Tools.getCommissiton instead of a
                        // BigDecimal, and the empty string and 1 are fixed values. Dividing by 10
                        // always terminates, so BigDecimal.divide needs no rounding mode here.
                        mPresenter.addListRequest(SharePreencesTools.getUserId(getContext()), numberName, VIPInfo, ssvName, new BigDecimal(ssvMoney), new BigDecimal(ssvDiscount).divide(new BigDecimal(10)), new BigDecimal(ssvGive), new BigDecimal(ssvCard), Tools.getCommissiton(ssvRecharge), "", 1, VID);

                    }
                }
            }


        }


    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the bound view fields; the binding throws IllegalStateException if unbind runs a
        // second time.
        unbinder.unbind();
    }

    /**
     * Success callback: asks the host StoreSettingVipActivity to reload its list, then goes back.
     * TKey and mData are not examined.
     */
    @Override
    public void setDataLayout(String TKey, Object mData) {
        ((StoreSettingVipActivity) getActivity()).getRefresh();
        getActivity().onBackPressed();
    }

    /**
     * Closes the dialog opened by checkEdit and toasts the message supplied by the presenter.
     */
    @Override
    public void requestFail(String s, int code, String errorMessage) {
        LoadingProgressDialog.stopProgressDialog();
        Utils.showToast(errorMessage, getContext());
    }
}
