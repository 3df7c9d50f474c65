/*
 * Lists goods with name, market price and a commission percentage that Tools.getCountPercent
 * computes from the commission money and the price. Goods with ISVipDiscount set to 1 also show
 * each VIP tier's discounted price, using the list given to setVipInfo.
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
import cn.elvivan.businesstime.store.base.SSGoodBean;

import java.util.ArrayList;
import java.util.List;

public class SSGoodsAdapter extends BaseRecycleViewAdapter<SSGoodBean.ResultBean.GoodsListBean> {


    private Context context;

    private List<TextView> viewList;
    private int widthCount = 3;
    private List<SSGoodBean.ResultBean.VIPDiscountListBean> vipDiscountList;

    public SSGoodsAdapter(Context context, List<SSGoodBean.ResultBean.GoodsListBean> datas, boolean isOpenLoadMore) {
        super(context, datas, isOpenLoadMore);
        this.context = context;
        viewList = new ArrayList<TextView>();
    }

    @Override
    protected void convert(ViewHolder holder, SSGoodBean.ResultBean.GoodsListBean item, int position) {

        LinearLayout ll_ssgl_item_layout = holder.getView(R.id.ll_ssgl_item_layout);
        TextView ssgl_goods_name = holder.getView(R.id.ssgl_goods_name);
        TextView ssgl_goods_price = holder.getView(R.id.ssgl_goods_price);
        TextView ssgl_goods_commission = holder.getView(R.id.ssgl_goods_commission);
        ssgl_goods_name.setText(item.getGoodName());
        ssgl_goods_price.setText("市场价：" + Tools.getFolatFormat(item.getGoodPrice()));
        ssgl_goods_commission.setText("提成：" + Tools.getCountPercent(item.getMoney(), item.getGoodPrice()) + " %");
        // Any value other than 1 hides the VIP section. The container is cleared first because
        // rows are recycled.
        if (item.getISVipDiscount() == 1) {

            ll_ssgl_item_layout.setVisibility(View.VISIBLE);
            ll_ssgl_item_layout.removeAllViews();
            // With a null or empty tier list the section stays visible but holds nothing.
            if (vipDiscountList != null && vipDiscountList.size() > 0) {
                ll_ssgl_item_layout.removeAllViews();
                for (SSGoodBean.ResultBean.VIPDiscountListBean vdb : vipDiscountList) {
                    TextView vipText = new TextView(context);
                    vipText.setTextSize(13);
                    View vipLyouat = LayoutInflater.from(context).inflate(R.layout.item_store_vip_layout, null);
                    TextView tv_vip_name = (TextView) vipLyouat.findViewById(R.id.tv_vip_name);
                    // As in the card list, a non-positive discount falls back to 1.0 before
                    // getCountDiscount.
                    double discount = vdb.getVipDiscount() > 0 ? vdb.getVipDiscount() : 1.0;
                    tv_vip_name.setText(vdb.getVipName() + "(" + Tools.getCountDiscount(item.getGoodPrice(), discount) + "元)");
                    ll_ssgl_item_layout.addView(vipLyouat);
                }

            }

        } else {
            ll_ssgl_item_layout.setVisibility(View.GONE);
        }

    }


    @Override
    protected int getItemLayoutId() {
        return R.layout.store_settinggoods_item;
    }

    /**
     * Unlike the card adapter, null is stored as given, and rows bound afterwards show an empty
     * VIP section.
     */
    public void setVipInfo(List<SSGoodBean.ResultBean.VIPDiscountListBean> vipDiscountList) {
        this.vipDiscountList = vipDiscountList;

    }
}
