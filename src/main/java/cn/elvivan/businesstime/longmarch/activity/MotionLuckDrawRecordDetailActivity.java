/*
 * Displays one draw record, passed in the launching Intent, as a page of labelled text lines.
 * initView binds the views through ButterKnife, reads the record under the key
 * "MotionLuckDrawRecordBean", and writes each field after a fixed label. initData and
 * initPrecenter do nothing.
 */
package cn.elvivan.businesstime.longmarch.activity;

import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.common.BaseActivity;
import cn.elvivan.businesstime.common.IconTitleBar;
import cn.elvivan.businesstime.longmarch.bean.MotionLuckDrawRecordBean;

public class MotionLuckDrawRecordDetailActivity extends BaseActivity {

    @BindView(R.id.it_mml_title)
    IconTitleBar itMmlTitle;
    @BindView(R.id.tv_mlt_type)
    TextView tvMltType;
    @BindView(R.id.tv_mlt_time)
    TextView tvMltTime;
    @BindView(R.id.tv_mlt_name)
    TextView tvMltName;
    @BindView(R.id.tv_mlt_phone)
    TextView tvMltPhone;
    @BindView(R.id.tv_mlt_receive)
    TextView tvMltReceive;
    @BindView(R.id.tv_mlt_receive_end)
    TextView tvMltReceiveEnd;
    @BindView(R.id.tv_mlt_address)
    TextView tvMltAddress;
    @BindView(R.id.tv_mlt_hint)
    TextView tvMltHint;
    @BindView(R.id.tv_mlt_PrizeName)
    TextView tvMltPrizeName;
    /**
     * Record shown on this screen, read once in initView.
     */
    private MotionLuckDrawRecordBean.ResultListDataBean data;

    @Override
    protected int setLayoutView() {
        return R.layout.motion_luck_draw_record_detail_list;
    }

    @Override
    protected void initView() {
        // Binding must come before the record is written, because the view fields are null until
        // then.
        ButterKnife.bind(this);
        // The key matches the one the record list puts in its Bundle.
        data = (MotionLuckDrawRecordBean.ResultListDataBean) getIntent().getSerializableExtra("MotionLuckDrawRecordBean");
        // Without the extra, every view keeps its layout text.
        if (data != null) {
            // The prize name is wrapped in curly quotation marks.
            tvMltPrizeName.setText("“" + data.PrizeName + "”");
            tvMltType.setText("抽奖方式：" + data.PrizeType);
            tvMltTime.setText("中奖时间：" + data.CreateTime);
            tvMltName.setText("联系人：" + data.LinkMan);
            tvMltPhone.setText("联系电话：" + data.Telephone);
            tvMltReceive.setText("领奖时间：" + data.GetPrizeTime);
            tvMltReceiveEnd.setText("领奖截止日期：" + data.EndPrizeTime);
            tvMltAddress.setText("奖品领取地址：" + data.GetPrizeAddress);
            tvMltHint.setText("领奖须知：" + data.Back);
        }
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initPrecenter() {

    }
}
