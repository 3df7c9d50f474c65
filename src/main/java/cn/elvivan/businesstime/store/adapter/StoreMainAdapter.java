/*
 * Binds the store's services into a pull-to-refresh list. Each row shows the name, the coloured
 * sale price with its unit, the sold count, the first image and how many images the service has,
 * plus an overlay for the review state. The coupon button passes the row's item to
 * ShoppingCartListener.shareService, but only while the item's state is 1. The view fields are
 * reassigned in every convert call, so they always point at the row bound last.
 */
package cn.elvivan.businesstime.store.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.common.ViewHolder;
import cn.elvivan.businesstime.common.config.DisplayImageOptionsConfig;
import cn.elvivan.businesstime.common.enums.ImageStyle;
import cn.elvivan.businesstime.common.widgets.BasePullRecycleViewAdapter;
import cn.elvivan.businesstime.match.utils.Tools;
import cn.elvivan.businesstime.store.base.StoreServerBase;
import cn.elvivan.businesstime.store.base.StoreServiceBase;
import cn.elvivan.imageserver.OSSClientHelp;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 店铺服务列表
 */
public class StoreMainAdapter extends BasePullRecycleViewAdapter<StoreServiceBase.ResultListDataBean> {


    /**
     * These fields refer to whichever row convert handled most recently. Code outside convert
     * cannot rely on them pointing at any particular row.
     */
    private TextView tv_store_service_item_coupon;
    private TextView tv_store_service_item_sell;
    private TextView tv_store_service_item_price;
    private TextView tv_store_service_item_name;
    private TextView tv_store_service_item_count;
    private RelativeLayout rl_store_service_item_img;
    private ImageView iv_store_service_item_img;
    /**
     * This is the same list reference that is handed to the base adapter.
     */
    private List<StoreServiceBase.ResultListDataBean> mDatas;
    private Context mContext;
    private LinearLayout ll_not_data;//没有数据的默认布局
    private ImageView iv_not_data;
    private TextView tv_not_data;
    private LinearLayout ll_not_data_text;
    private ShoppingCartListener shoppingCartListener;

    public StoreMainAdapter(Context context, List<StoreServiceBase.ResultListDataBean> datas, ShoppingCartListener shoppingCartListener) {
        super(context, datas);
        this.mContext = context;
        this.mDatas = datas;
        this.shoppingCartListener = shoppingCartListener;
    }
    @Override
    protected int getItemLayoutId() {
        return R.layout.item_update_store_service;
    }

    @Override
    protected void convert(ViewHolder holder, StoreServiceBase.ResultListDataBean data, int position) {
        ll_not_data = (LinearLayout) holder.getView(R.id.ll_not_data);
        iv_not_data = (ImageView) holder.getView(R.id.iv_not_data);
        tv_not_data = (TextView) holder.getView(R.id.tv_not_data);
        ll_not_data_text = (LinearLayout) holder.getView(R.id.ll_not_data_text);

        iv_store_service_item_img = (ImageView) holder.getView(R.id.iv_store_service_item_img);
        rl_store_service_item_img = (RelativeLayout) holder.getView(R.id.rl_store_service_item_img);
        tv_store_service_item_count = (TextView) holder.getView(R.id.tv_store_service_item_count);
        tv_store_service_item_name = (TextView) holder.getView(R.id.tv_store_service_item_name);
        tv_store_service_item_price = (TextView) holder.getView(R.id.tv_store_service_item_price);
        tv_store_service_item_sell = (TextView) holder.getView(R.id.tv_store_service_item_sell);
        tv_store_service_item_coupon = (TextView) holder.getView(R.id.tv_store_service_item_coupon);

        // State 0 shows the text-only overlay 审核中. State 4 adds the icon and shows 未通过审核. Any
        // other state, such as 1, hides the overlay.
        if (data.ServiceState == 0) {
            ll_not_data_text.setVisibility(View.VISIBLE);
            ll_not_data.setVisibility(View.VISIBLE);
            iv_not_data.setVisibility(View.GONE);
            tv_not_data.setVisibility(View.VISIBLE);
            tv_not_data.setText("审核中");
        } else if (data.ServiceState == 4) {
            ll_not_data_text.setVisibility(View.VISIBLE);
            ll_not_data.setVisibility(View.VISIBLE);
            iv_not_data.setVisibility(View.VISIBLE);
            tv_not_data.setVisibility(View.VISIBLE);
            tv_not_data.setText("未通过审核");
        } else {
            // Every branch sets all four visibilities because row holders are recycled. Leaving
            // one out would let a previous row's overlay show on this row.
            ll_not_data.setVisibility(View.GONE);
            iv_not_data.setVisibility(View.GONE);
            tv_not_data.setVisibility(View.GONE);
            ll_not_data_text.setVisibility(View.GONE);
        }

        tv_store_service_item_name.setText(data.ServiceName);
        // Only the price part is wrapped in the red font tag. The unit text from getServiceState
        // follows in the view's own colour.
        tv_store_service_item_price.setText(Html.fromHtml("<font color='#FF5A60'>" + "¥" + Tools.getFolatFormat(data.getServiceSalePrice().doubleValue()) + "</font>" + Tools.getServiceState(data.ServiceUnit)));
        tv_store_service_item_sell.setText("已售出： " + data.SaleCnt);
        // A new listener is set on each bind and captures this row's item. The state is checked at
        // click time, and any state other than 1 makes the click do nothing.
        tv_store_service_item_coupon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (data.ServiceState == 1)
                    shoppingCartListener.shareService(data);
            }
        });
        // ServiceJson is parsed into image entries. The first entry supplies the thumbnail through
        // the 150-by-150 OSS style, and the number of entries becomes the image total; for
        // example, three entries read 3张.
        ArrayList<StoreServerBase> serviceJson = data.getServiceJson(data.ServiceJson);
        if (serviceJson.size() > 0) {
            String resourceURL = OSSClientHelp.getResourceURL(serviceJson.get(0).ServiceImgPath, ImageStyle.E_150w_150h.getName());
            ImageLoader.getInstance().displayImage(resourceURL, iv_store_service_item_img, DisplayImageOptionsConfig.optionsRounde);
            tv_store_service_item_count.setText(serviceJson.size() + "张");
        } else {
            // An empty URI is still loaded, so a recycled view does not keep the previous
            // service's image.
            ImageLoader.getInstance().displayImage("", iv_store_service_item_img, DisplayImageOptionsConfig.optionsRounde);
            tv_store_service_item_count.setText("0张");
        }
    }

    /**
     * Implemented by the host to act on the item whose coupon button was tapped.
     */
    public interface ShoppingCartListener{
        void shareService(StoreServiceBase.ResultListDataBean resultListItemBean);
    }
}
