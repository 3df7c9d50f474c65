/*
 * Binds the services of an order being confirmed, one row each, and computes the displayed price
 * for every row. The price rule is fixed by the isVip flag and the discount string given at
 * construction, and priceUnitList is loaded once there from resources. getView parses each
 * service's JSON to take the image and intro from its first entry. It then compares the computed
 * price with the unit price to decide whether the struck-through original price is shown.
 */
package cn.elvivan.businesstime.order.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.common.config.DisplayImageOptionsConfig;
import cn.elvivan.businesstime.common.enums.ImageStyle;
import cn.elvivan.businesstime.common.utils.TextViewUtil;
import cn.elvivan.businesstime.common.utils.Utils;
import cn.elvivan.businesstime.common.utils.ViewHolder;
import cn.elvivan.businesstime.near.bean.NearServiceBean;
import cn.elvivan.businesstime.store.base.StoreServerBase;
import cn.elvivan.imageserver.OSSClientHelp;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.math.BigDecimal;
import java.util.List;

/**
 * 确认订单中所购买的全部服务：图片、名称、价格、简介和数量。
 * 使用会员卡时价格为原价乘会员折扣，否则为售价；与原价不同时原价加删除线显示。
 */
public class OrderServiceListAdapter extends BaseAdapter {

    private Context mContext;
    private List<NearServiceBean> data;
    /**
     * A decimal string that is multiplied into the unit price; it must parse as a number whenever
     * isVip is true, because new BigDecimal rejects anything else.
     */
    private String vipDiscount;
    private boolean isVip;
    private String[] priceUnitList;

    public OrderServiceListAdapter(Context mContext, List<NearServiceBean> data, String vipDiscount, boolean isVip) {
        this.mContext = mContext;
        this.data = data;
        this.vipDiscount = vipDiscount;
        this.isVip = isVip;
        // Loaded once here and indexed by each service's ServiceUnit, which must fall within the
        // array.
        priceUnitList = mContext.getResources().getStringArray(R.array.order_price_unit_array);
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public NearServiceBean getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_order_item, parent, false);
        }
        NearServiceBean service = getItem(position);
        List<StoreServerBase> serviceJsons = service.getServiceJsons(service.getServiceJson());
        // The first JSON entry supplies both the image and the intro; when there is none, the
        // image path and intro fall back to empty strings.
        StoreServerBase first = serviceJsons != null && serviceJsons.size() > 0 ? serviceJsons.get(0) : null;
        ImageLoader.getInstance().displayImage(OSSClientHelp.getResourceURL(first != null ? first.ServiceImgPath : "", ImageStyle.E_150w_150h.getName()),
                (ImageView) ViewHolder.get(convertView, R.id.iv_service), DisplayImageOptionsConfig.options);
        ((TextView) ViewHolder.get(convertView, R.id.tv_service_name)).setText(service.getServiceName());
        String unit = priceUnitList[service.getServiceUnit()];
        // For example, a unit price of 100 with discount "0.85" gives 85.00; without VIP the sale
        // price is used unchanged.
        BigDecimal price = isVip ? service.getServiceUnitPrice().multiply(new BigDecimal(vipDiscount)) : service.getServiceSalePrice();
        ((TextView) ViewHolder.get(convertView, R.id.tv_service_desc)).setText("\u00A5" + String.format(mContext.getResources().getString(R.string.str_goodsal_price_unit), Utils.round2StringDecimal2(price), unit));
        TextView unitPrice = ViewHolder.get(convertView, R.id.tv_service_desc1);
        // compareTo ignores scale, so 100 and 100.00 count as equal and no struck price appears
        // when the discount is "1".
        if (service.getServiceUnitPrice().compareTo(price) != 0) {
            unitPrice.setVisibility(View.VISIBLE);
            TextViewUtil.setDeleteLine(unitPrice);
            unitPrice.setText("\u00A5" + String.format(mContext.getResources().getString(R.string.str_goodsal_price_unit), Utils.round2StringDecimal2(service.getServiceUnitPrice()), unit));
        } else {
            // INVISIBLE rather than GONE, so the row keeps the same layout whether or not the
            // original price shows.
            unitPrice.setVisibility(View.INVISIBLE);
        }
        ((TextView) ViewHolder.get(convertView, R.id.tv_service_instro)).setText(first != null ? first.ServiceContent : "");
        ((TextView) ViewHolder.get(convertView, R.id.tv_quantity)).setText(String.format(mContext.getResources().getString(R.string.str_service_quantity), service.getSellNum()));
        return convertView;
    }
}
