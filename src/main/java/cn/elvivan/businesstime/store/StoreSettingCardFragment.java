/*
 * Form for a new card, shown inside StoreSettingCardActivity's fl_setting container. initLayout
 * binds the views and keeps type and effective in step with the two switches. On confirm,
 * checkEdit validates the inputs and sends them with the user id through SSCardPresenter. A
 * success reply makes the host reload its list and pop this form; a failure keeps the form and
 * shows the server message.
 */
package cn.elvivan.businesstime.store;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.common.BaseFragmentC;
import cn.elvivan.businesstime.common.base.BaseViewC;
import cn.elvivan.businesstime.common.switchbutton.SwitchButton;
import cn.elvivan.businesstime.common.utils.LoadingProgressDialog;
import cn.elvivan.businesstime.common.utils.Utils;
import cn.elvivan.businesstime.match.SharePreencesTools;
import cn.elvivan.businesstime.store.presenter.SSCardPresenter;

import java.math.BigDecimal;

public class StoreSettingCardFragment extends BaseFragmentC implements View.OnClickListener, BaseViewC {

    @BindView(R.id.tv_ssas_no)
    TextView tvSsasNo;
    @BindView(R.id.et_ssc_name)
    EditText etSscName;
    @BindView(R.id.edt_ssc_mun)
    EditText edtSscMun;
    @BindView(R.id.et_ssc_price)
    EditText etSscPrice;
    @BindView(R.id.sb_ssas_discount)
    SwitchButton sbSsasDiscount;
    @BindView(R.id.sb_ssas_effective)
    SwitchButton sbSsasEffective;
    @BindView(R.id.rl_ssc_date_layout)
    RelativeLayout rlSscDateLayout;
    @BindView(R.id.count_day_hint)
    TextView countDayHint;
    @BindView(R.id.count_day)
    TextView countDay;
    @BindView(R.id.et_ssc_day)
    EditText etSscDay;
    @BindView(R.id.tv_service_name_12_11)
    TextView tvServiceName1211;
    @BindView(R.id.et_ssc_commission)
    EditText etSscCommission;
    @BindView(R.id.et_ssc_service)
    EditText etSscService;
    @BindView(R.id.tv_ssc_confirm)
    TextView tvSscConfirm;
    private SSCardPresenter mPresenter;
    // 0 when the switch is on, 1 when it is off
    private int type = 0, effective = 0;
    /**
     * Returned by ButterKnife.bind and used in onDestroyView; after unbind the bound view fields
     * are null.
     */
    Unbinder unbinder;

    @Override
    public View setLayout(LayoutInflater inflater) {
        // Inflated with no parent, so layout parameters on the layout's root element are not
        // applied.
        return inflater.inflate(R.layout.activity_ss_card, null);
    }

    @Override
    public void initLayout(View view) {
        // Binding has to come first, since the switch listeners below use the bound fields.
        unbinder = ButterKnife.bind(this, view);
        sbSsasDiscount.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Checked gives 0 and unchecked gives 1; the value goes out as the type argument
                // of addCardRequest.
                type = b == true ? 0 : 1;
            }
        });
        sbSsasEffective.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Switching off sets effective to 1 and shows rlSscDateLayout; switching on hides
                // it.
                effective = b == true ? 0 : 1;
                rlSscDateLayout.setVisibility(effective == 1 ? View.VISIBLE : View.GONE);
            }
        });

    }

    @Override
    public void initData() {
        // The presenter reports back through this fragment's setDataLayout and requestFail, not
        // through the activity's.
        mPresenter = new SSCardPresenter(getContext(), this);
        tvSscConfirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_ssc_confirm:
                checkEdit();
                break;
        }
    }

    /**
     * Checks name, count and price in that order, and only the first one left empty after trimming
     * gets a toast. The day text is sent as typed, even when empty. Price must parse as a
     * BigDecimal: "12.50" passes as 12.50, while "1.2.3" throws NumberFormatException and shows
     * the price prompt again without a request.
     */
    public void checkEdit() {
        String sscName = etSscName.getText().toString().trim();
        String sscMun = edtSscMun.getText().toString().trim();
        String sscPrice = etSscPrice.getText().toString().trim();
        String sscDay = etSscDay.getText().toString().trim();
        if (sscName.length() < 1) {
            Utils.showToast(getResources().getString(R.string.please_ssc_name), getContext());
        } else if (sscMun.length() < 1) {
            Utils.showToast(getResources().getString(R.string.please_ssc_num), getContext());
        } else if (sscPrice.length() < 1) {
            Utils.showToast(getResources().getString(R.string.please_ssc_price), getContext());
        } else {
            BigDecimal price;
            try {
                price = new BigDecimal(sscPrice);
            } catch (NumberFormatException e) {
                Utils.showToast(getResources().getString(R.string.please_ssc_price), getContext());
                return;
            }
            LoadingProgressDialog.startProgressDialog("加载中...", getContext());
            if (mPresenter != null) {
                // The count goes out as the trimmed text, not parsed; type and effective carry the
                // current switch states.
                mPresenter.addCardRequest(sscName, SharePreencesTools.getUserId(getContext())
                        , sscMun, price, type, effective, sscDay);
            }
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    /**
     * Any success reply closes the form. The cast requires the host to be
     * StoreSettingCardActivity. getRefresh reloads its list, and its onBackPressed restores the
     * list and pops this fragment.
     */
    @Override
    public void setDataLayout(String key, Object o) {
        ((StoreSettingCardActivity) getActivity()).getRefresh();
        getActivity().onBackPressed();
    }

    @Override
    public void requestFail(String tKey, int returnCode, String errorMessage) {
        LoadingProgressDialog.stopProgressDialog();
        Utils.showToast(errorMessage, getContext());
    }
}
