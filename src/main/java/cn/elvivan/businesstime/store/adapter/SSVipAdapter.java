/*
 * Renders each membership recharge tier as an item_setting_vip row. The base adapter takes the
 * layout from getItemLayoutId and calls convert once per bound row with that row's tier, and
 * convert fills five text views from the tier's values, formatted through Tools.
 */
package cn.elvivan.businesstime.store.adapter;

import android.content.Context;
import android.widget.TextView;

import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.common.BaseRecycleViewAdapter;
import cn.elvivan.businesstime.common.ViewHolder;
import cn.elvivan.businesstime.match.utils.Tools;
import cn.elvivan.businesstime.store.base.SSVipBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 会员充值设置
 */
public class SSVipAdapter extends BaseRecycleViewAdapter<SSVipBean.ResultListBean> {

    private Context context;
    private List<TextView> viewList;
    private int widthCount = 3;


    public SSVipAdapter(Context context, List<SSVipBean.ResultListBean> datas, boolean isOpenLoadMore) {
        super(context, datas, isOpenLoadMore);
        this.context = context;
        viewList = new ArrayList<>();
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.item_setting_vip;
    }

    @Override
    protected void convert(ViewHolder holder, SSVipBean.ResultListBean data, int position) {
        TextView tv_ssv_name = (TextView) holder.getView(R.id.tv_ssv_name);
        TextView tv_ssv_discount = (TextView) holder.getView(R.id.tv_ssv_discount);
        TextView tv_ssv_money = (TextView) holder.getView(R.id.tv_ssv_money);
        TextView tv_ssv_commission = (TextView) holder.getView(R.id.tv_ssv_commission);
        TextView tv_ssv_percent = (TextView) holder.getView(R.id.tv_ssv_percent);


        tv_ssv_name.setText(data.getVipName());
        // A VIPInfo of 1 makes the row read as a discount rate for opening the card. Any other
        // value, such as 0 or 2, falls through to the amount of money given on opening the card.
        if (data.getVIPInfo() == 1) tv_ssv_discount.setText("开卡享" + Tools.getCountDiscount(data.getVipDiscount()) + "折");
        else tv_ssv_discount.setText("开卡送" + Tools.getFolatFormat(data.getPresentedMoney()) + "元");
        tv_ssv_money.setText("最低充值：" + Tools.getFolatFormat(data.getRechargeMoney()) + "元");
        tv_ssv_commission.setText("开卡提成：" + Tools.getFolatFormat(data.getNewCard()) + "元");
        // The recharge commission goes through getCountCommission and ends with a percent sign,
        // unlike the opening commission above, which is a money amount.
        tv_ssv_percent.setText("充值提成：" + Tools.getCountCommission(data.getNewCharge()) + "%");
    }


}
