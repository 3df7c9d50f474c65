/*
 * Edits one goods item's name, price and target commission, either creating a new item or updating
 * the one the hosting StoreSettingGoodsActivity exposes as goodsListBean when the "isShow"
 * argument is true. Two text watchers copy the inputs into vipPrice and vipCommission, cap the
 * commission at the price through setCommission, and refresh the discounted-price label. The
 * discount switch sets sbSsasDiscountSelect and shows or hides per-VIP price rows, which
 * setVipInfo builds once and setVipDiscountPrice later re-prices through the shared textList.
 * Confirm validates the fields and sends an add or update request through the presenter; success
 * refreshes the activity and goes back, failure shows the error message.
 */
package cn.elvivan.businesstime.store;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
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
import cn.elvivan.businesstime.match.utils.Tools;
import cn.elvivan.businesstime.store.base.SSGoodBean;
import cn.elvivan.businesstime.store.base.SSVipBean;
import cn.elvivan.businesstime.store.presenter.SSGoodsPresenter;
import cn.elvivan.businesstime.store.view.CashierInputFilter;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class StoreSettingGoodsFragment extends BaseFragmentC implements View.OnClickListener, BaseViewC {
    @BindView(R.id.edt_ssg_vip_name)
    EditText edtSsgVipName;
    @BindView(R.id.tv_serviceName1)
    TextView tvServiceName1;
    @BindView(R.id.edt_ssg_vip_price)
    EditText edtSsgVipPrice;
    @BindView(R.id.tv_ssg_vip_price)
    TextView tvSsgVipPrice;
    @BindView(R.id.edt_ssg_vip_commission)
    EditText edtSsgVipCommission;
    @BindView(R.id.tv_ssg_vip_commission)
    TextView tvSsgVipCommission;
    @BindView(R.id.sb_ssas_discount)
    SwitchButton sbSsasDiscount;
    @BindView(R.id.rl_ssg_vip_list)
    RecyclerView rlSsgVipList;
    @BindView(R.id.tv_ssg_vip_confirm)
    TextView tvSsgVipConfirm;
    @BindView(R.id.ll_ssg_vip_layout)
    LinearLayout llSsgVipLayout;
    Unbinder unbinder;

    private SSGoodsPresenter mPresenter;
    /**
     * True when editing an existing item; it decides whether setLayoutInfo fills the form and
     * whether checkInfo sends an update or an add.
     */
    private boolean isShow;
    /**
     * Set only by setLayoutInfo and sent only with update requests.
     */
    private int goodId;
    /**
     * Numeric copies of the two inputs, with empty text counted as 0; the labels and the
     * commission cap read these rather than parsing the fields again.
     */
    private double vipPrice, vipCommission;
    /**
     * Name views of the VIP rows, each tagged with its SSVipBean.ResultListBean so
     * setVipDiscountPrice can re-price them without rebuilding the rows.
     */
    private List<TextView> textList = new ArrayList<>();
    /**
     * 1 when the discount switch is on, otherwise 0; it is sent as the discount flag and picks
     * which factor the price label uses.
     */
    private int sbSsasDiscountSelect;


    @Override
    public View setLayout(LayoutInflater inflater) {
        return inflater.inflate(R.layout.storesettinggoodfragment, null);
    }

    @Override
    public void initLayout(View view) {
        unbinder = ButterKnife.bind(this, view);

        // A missing "isShow" key reads as false, so the screen opens in add mode; the form is
        // filled before the watchers below are attached, so the setText calls in setLayoutInfo do
        // not run them.
        isShow = getArguments().getBoolean("isShow");
        if (isShow) {
            setLayoutInfo(((StoreSettingGoodsActivity) getActivity()).goodsListBean);
        }
        rlSsgVipList.setLayoutManager(new LinearLayoutManager(getContext()));

        InputFilter[] filters = {new CashierInputFilter()};
        edtSsgVipPrice.setFilters(filters);
        edtSsgVipCommission.setFilters(filters);

        edtSsgVipPrice.addTextChangedListener(new TextWatcher() {
            String str = "";

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // A cleared field gives an empty string, which is turned into "0" so
                // Double.valueOf gets a number and vipPrice drops to zero.
                str = charSequence.toString();
                if (str == null || "".equals(str)) {
                    str = "0";
                }
                vipPrice = Double.valueOf(str);
                // The price may now be below the typed commission, so the cap is checked again;
                // rewriting the commission field also runs the commission watcher.
                setCommission();
                // With the discount on, the VIP rows are re-priced and the label uses the
                // activity's maxDiscount; otherwise the factor is 1.
                if (sbSsasDiscountSelect == 1) {
                    setVipDiscountPrice();
                    tvSsgVipPrice.setText("买卖时间价：" + Tools.getCountDiscount(vipPrice, ((StoreSettingGoodsActivity) getActivity()).maxDiscount.doubleValue()) + "  元");
                } else {
                    tvSsgVipPrice.setText("买卖时间价：" + Tools.getCountDiscount(vipPrice, 1) + "  元");
                }


            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        edtSsgVipCommission.addTextChangedListener(new TextWatcher() {
            String str = "";

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                str = charSequence.toString();
                if (str == null || "".equals(str)) {
                    str = "0";
                }
                // The commission is stored before setCommission compares it with vipPrice; when it
                // is capped, the rewritten text runs this watcher again.
                vipCommission = Double.valueOf(str);
                setCommission();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        tvSsgVipConfirm.setOnClickListener(this);
    }

    @Override
    public void initData() {
        mPresenter = new SSGoodsPresenter(getContext(), this);

        sbSsasDiscount.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton view, boolean isChecked) {
                if (isChecked) {
                    sbSsasDiscountSelect = 1;
                    tvSsgVipPrice.setText("买卖时间价：" + Tools.getCountDiscount(vipPrice, ((StoreSettingGoodsActivity) getActivity()).maxDiscount.doubleValue()) + "  元");
                } else {
                    sbSsasDiscountSelect = 0;
                    tvSsgVipPrice.setText("买卖时间价：" + Tools.getCountDiscount(vipPrice, 1) + "  元");
                }

                // The first switch-on builds the VIP rows; later toggles only change visibility
                // and re-price the rows.
                setVipInfo(((StoreSettingGoodsActivity) getActivity()).vipList, isChecked);
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_ssg_vip_confirm:
                checkInfo();
                break;
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    /**
     * Name is checked before price, so only the first missing field is reported; commission may be
     * empty.
     */
    public void checkInfo() {
        String vipName = edtSsgVipName.getText().toString().trim();
        String vipPrice = edtSsgVipPrice.getText().toString().trim();
        String vipCommission = edtSsgVipCommission.getText().toString().trim();
        // An empty commission counts as zero, as in the text watcher
        if (vipCommission.length() < 1) {
            vipCommission = "0";
        }

        if (vipName.length() < 1) {
            Utils.showToast(getResources().getString(R.string.store_setting_goods_error01), getContext());
        } else if (vipPrice.length() < 1) {
            Utils.showToast(getResources().getString(R.string.store_setting_goods_error02), getContext());
        } else {
            // The loading dialog opened here is closed in requestFail.
            LoadingProgressDialog.startProgressDialog("加载中...", getContext());
            if (isShow) {
                // The trimmed texts, not the double copies, are turned into BigDecimal, so the
                // request carries the digits exactly as typed.
                mPresenter.requestUpdateGoods(SharePreencesTools.getUserId(getContext()), goodId, vipName, new BigDecimal(vipPrice), sbSsasDiscountSelect, new BigDecimal(vipCommission));
            } else {
                mPresenter.requestAddGoods(SharePreencesTools.getUserId(getContext()), vipName, new BigDecimal(vipPrice), sbSsasDiscountSelect, new BigDecimal(vipCommission));
            }
        }

    }

    //目标佣金不可大于商品价格
    public void setCommission() {
        // Example: with price 50 and commission typed as 80, the field is rewritten to the
        // formatted 50, the cursor moves to its end, and vipCommission becomes 50, so the label
        // shows 100%.
        if (vipCommission > vipPrice) {
            String folatFormat = Tools.getFolatFormat(vipPrice);
            edtSsgVipCommission.setText(folatFormat);

            edtSsgVipCommission.setSelection(folatFormat.length());

            vipCommission = vipPrice;
        }

        // If either value is zero the label shows a formatted 0 instead of calling getCountPercent
        // with a zero price.
        if (vipCommission == 0 || vipPrice == 0) {
            tvSsgVipCommission.setText("元  " + Tools.getFolatFormat(0.0F) + "  %");
        } else {
            tvSsgVipCommission.setText("元  " + Tools.getCountPercent(vipCommission, vipPrice) + "  %");
        }
    }

    @Override
    public void setDataLayout(String tKey, Object data) {
        ((StoreSettingGoodsActivity) getActivity()).getRefresh();
        getActivity().onBackPressed();
    }

    @Override
    public void requestFail(String tKey, int returnCode, String errorMessage) {
        LoadingProgressDialog.stopProgressDialog();
        Utils.showToast(errorMessage, getContext());
    }


    /**
     * A null item leaves every field and goodId at its default.
     */
    public void setLayoutInfo(SSGoodBean.ResultBean.GoodsListBean data) {
        if (data != null) {
            goodId = data.getGoodID();

            // The numeric copies are set before the texts, so the commission cap and the VIP row
            // prices start from the stored values.
            vipPrice = data.getGoodPrice();
            vipCommission = data.getMoney();

            edtSsgVipName.setText(data.getGoodName());

            edtSsgVipPrice.setText(Tools.getFolatFormat(data.getGoodPrice()));

            edtSsgVipCommission.setText(Tools.getFolatFormat(data.getMoney()));


            // A flag of 0 means the discount is off, and any other value means on;
            // sbSsasDiscountSelect is set only in the on branch and otherwise keeps its current
            // value.
            if (data.getISVipDiscount() == 0) {
                sbSsasDiscount.setCheckedImmediatelyNoEvent(false);
                setVipInfo(((StoreSettingGoodsActivity) getActivity()).vipList, false);
            } else {
                sbSsasDiscount.setCheckedImmediatelyNoEvent(true);
                sbSsasDiscountSelect = 1;
                setVipInfo(((StoreSettingGoodsActivity) getActivity()).vipList, true);
            }

            tvSsgVipCommission.setText("元  " + Tools.getCountPercent(data.getMoney(), data.getGoodPrice()) + "  %");
        }
    }

    /**
     * A null list does nothing. Rows are inflated only while the container is empty, so the first
     * call adds one row per VIP to both the layout and textList, and later calls re-price those
     * rows without adding duplicates.
     */
    public void setVipInfo(List<SSVipBean.ResultListBean> mList, boolean ISCheck) {
        if (mList != null) {
            llSsgVipLayout.setVisibility(ISCheck ? View.VISIBLE : View.GONE);
            if (llSsgVipLayout.getChildCount() <= 0) {
                for (SSVipBean.ResultListBean info : mList) {
                    View mView = LayoutInflater.from(getContext()).inflate(R.layout.itembasschart, null);

                    TextView tv_vip_name = (TextView) mView.findViewById(R.id.tv_vip_name);
                    tv_vip_name.setTag(info);
                    // A discount of zero or below is treated as factor 1, so that VIP's row shows
                    // the full price.
                    double mDiscount = 1;
                    if (info.getVipDiscount() > 0) {
                        mDiscount = info.getVipDiscount();
                    }
                    // The row price uses vipPrice at the time the row is built.
                    tv_vip_name.setText(info.getVipName() + Tools.getCountDiscount(vipPrice, mDiscount) + "元");
                    textList.add(tv_vip_name);
                    llSsgVipLayout.addView(mView);
                }
            } else {
                setVipDiscountPrice();
            }
        }
    }

    public void setVipDiscountPrice() {
        for (TextView tv : textList) {
            SSVipBean.ResultListBean info = (SSVipBean.ResultListBean) tv.getTag();
            double mDiscount = 1;
            if (info.getVipDiscount() > 0) {
                mDiscount = info.getVipDiscount();
            }
            tv.setText(info.getVipName() + Tools.getCountDiscount(vipPrice, mDiscount) + "元");
        }
    }
}
