/*
 * Lists card templates with name, price in yuan and use count. Templates of type 0 also get one
 * line per VIP tier, showing the price after that tier's discount. The tier list is supplied
 * through setVipInfo and read on every bind.
 */
package cn.elvivan.businesstime.store.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.common.BaseRecycleViewAdapter;
import cn.elvivan.businesstime.common.ViewHolder;
import cn.elvivan.businesstime.match.utils.Tools;
import cn.elvivan.businesstime.store.base.SSCaredBean;

import java.util.ArrayList;
import java.util.List;

public class SSCardAdapter extends BaseRecycleViewAdapter<SSCaredBean.ResultBean.CardTempListBean> {


    private Context context;

    private List<TextView> viewList;
    private int widthCount = 3;
    private List<SSCaredBean.ResultBean.RelationSysVipListBean> vipDiscountList = new ArrayList<>();

    public SSCardAdapter(Context context, List<SSCaredBean.ResultBean.CardTempListBean> datas, boolean isOpenLoadMore) {
        super(context, datas, isOpenLoadMore);
        this.context = context;
        viewList = new ArrayList<TextView>();
    }

    @Override
    protected void convert(ViewHolder holder, SSCaredBean.ResultBean.CardTempListBean item, int position) {

        LinearLayout ll_ssgl_item_layout = holder.getView(R.id.ll_ssgl_item_layout);
        TextView ssgl_card_name = holder.getView(R.id.ssgl_card_name);
        TextView ssgl_card_price = holder.getView(R.id.ssgl_card_price);
        TextView ssgl_card_number = holder.getView(R.id.ssgl_card_number);
        ssgl_card_name.setText(item.getCardName());
        ssgl_card_price.setText(Tools.getFolatFormat(item.getNeedMoney()) + "元");
        ssgl_card_number.setText(item.getAmount() + " 次");
        // Rows are recycled, so the VIP container is emptied before refilling and hidden for other
        // types; otherwise lines from a previous card would remain.
        if (item.getType() == 0) {

            ll_ssgl_item_layout.setVisibility(View.VISIBLE);
            ll_ssgl_item_layout.removeAllViews();
            if (vipDiscountList != null && vipDiscountList.size() > 0) {
                for (SSCaredBean.ResultBean.RelationSysVipListBean vdb : vipDiscountList) {
                    TextView vipText = new TextView(context);
                    vipText.setTextSize(13);
                    View vipLyouat = LayoutInflater.from(context).inflate(R.layout.item_store_vip_layout, null);
                    TextView tv_vip_name = (TextView) vipLyouat.findViewById(R.id.tv_vip_name);
                    // A non-positive tier discount is replaced by 1.0 before
                    // Tools.getCountDiscount computes the shown price, so a discount of 0 is never
                    // passed to it.
                    double discount = vdb.getVipDiscount() > 0 ? vdb.getVipDiscount() : 1.0;
                    tv_vip_name.setText(vdb.getVipName() + "(" + Tools.getCountDiscount(item.getNeedMoney(), discount) + "元)");
                    ll_ssgl_item_layout.addView(vipLyouat);
                }

            }

        } else {
            ll_ssgl_item_layout.setVisibility(View.GONE);
        }

    }


    @Override
    protected int getItemLayoutId() {
        return R.layout.store_settingcard_item;
    }

    /**
     * A null argument is ignored and the previous list, initially empty, is kept. Rows bound after
     * this call use the new tiers.
     */
    public void setVipInfo(List<SSCaredBean.ResultBean.RelationSysVipListBean> vipDiscountList) {
        if (vipDiscountList != null) {
            this.vipDiscountList = vipDiscountList;

        }

    }
}
