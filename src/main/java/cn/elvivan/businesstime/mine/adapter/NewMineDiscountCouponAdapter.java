/*
 * Binds discount coupons to item_new_mine_discount_coupon rows. Each row is styled by one
 * list-wide type given to the constructor: type 1 gives a red card with no state label, type 3 a
 * grey card with a label, and type 2 a grey card with a struck-through label. Each row also shows
 * the shop name, a service line, the expiry time and the coupon amount. The amount's text size
 * depends on its formatted length, and the shop image loads over a placeholder. initData replaces
 * the list, and refreshData appends a page.
 */
package cn.elvivan.businesstime.mine.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.support.design.R;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import cn.elvivan.businesstime.common.ViewHolder;
import cn.elvivan.businesstime.common.bean.DiscountCouponBean;
import cn.elvivan.businesstime.common.utils.ImageViewUtil;
import cn.elvivan.businesstime.common.utils.Utils;
import cn.elvivan.businesstime.common.widgets.BasePullRecycleViewAdapter;
import cn.elvivan.businesstime.mall.main.view.CircleImageView;
import cn.elvivan.businesstime.store.view.MMSJCardView;

import java.util.List;

public class NewMineDiscountCouponAdapter extends BasePullRecycleViewAdapter<DiscountCouponBean> {
    TextView stateType;
    CircleImageView headImg;
    TextView shopName;
    TextView content;
    TextView time;
    MMSJCardView cardView;
    TextView discountPrice;
    /**
     * The type is fixed when the adapter is built, so every row in one adapter gets the same
     * styling.
     */
    private int type;
    GradientDrawable drawable;

    public NewMineDiscountCouponAdapter(Context context, List<DiscountCouponBean> data, int type) {
        super(context, data);
        this.type = type;
        mContext = context;
    }


    public void refreshData(List<DiscountCouponBean> data) {
        mDatas.addAll(data);
        notifyItemRangeInserted(mDatas.size() - data.size(), data.size());
    }

    public void initData(List<DiscountCouponBean> data) {
        mDatas.clear();
        mDatas.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    protected void convert(ViewHolder holder, DiscountCouponBean item,
                           int position) {

        stateType = holder.getView(cn.elvivan.businesstime.R.id.state_type);
        headImg = holder.getView(cn.elvivan.businesstime.R.id.head_img);
        shopName = holder.getView(cn.elvivan.businesstime.R.id.shop_name_2);
        content = holder.getView(cn.elvivan.businesstime.R.id.content_2);
        time = holder.getView(R.id.time);
        cardView = holder.getView(cn.elvivan.businesstime.R.id.card_view);
        discountPrice = holder.getView(cn.elvivan.businesstime.R.id.discount_price);
        // The card's background GradientDrawable is recoloured in place in the branches below.
        drawable = (GradientDrawable) cardView.getBackground();

        // Paint flags are cleared before the type branches, because only type 2 sets
        // strike-through again. A recycled row that once showed an expired coupon would otherwise
        // keep the line.
        stateType.getPaint().setFlags(0);
        // Types other than 1, 2 and 3 change neither the label's visibility nor the card colour.
        if (1 == type) {
            stateType.setVisibility(View.GONE);
            drawable.setColor(0xFFFF5A60);
            cardView.setBackground(drawable);
            //已使用
        } else if (3 == type) {
            stateType.setVisibility(View.VISIBLE);
            stateType.setText("已使用");
            drawable.setColor(0xFFBBBBBB);
            cardView.setBackground(drawable);
        } else if (2 == type) {
            stateType.setVisibility(View.VISIBLE);
            stateType.setText("已过期");
            stateType.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);//中划线
            drawable.setColor(0xFFBBBBBB);
            cardView.setBackground(drawable);
        }


        shopName.setText(item.getShopName());
        content.setText(String.format(mContext.getString(cn.elvivan.businesstime.R.string.coupon_service_format), item.getServiceName()));
        time.setText(item.getExpireTime());
        // Shrink the price text for longer amounts
        Object defaultPriceSize = discountPrice.getTag(cn.elvivan.businesstime.R.id.discount_price);
        if (defaultPriceSize == null) {
            defaultPriceSize = discountPrice.getTextSize();
            discountPrice.setTag(cn.elvivan.businesstime.R.id.discount_price, defaultPriceSize);
        }
        // Lengths are measured on the formatted amount. A formatted amount of 8 or more characters
        // uses the small size, 6 or 7 characters uses the medium size, and 5 or fewer restores the
        // cached original.
        if (Utils.round2String2(item.getCashCoupon()).length() > 7) {
            discountPrice.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(cn.elvivan.businesstime.R.dimen.text_size_price_small));
        } else if (Utils.round2String2(item.getCashCoupon()).length() > 5) {
            discountPrice.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(cn.elvivan.businesstime.R.dimen.text_size_price_medium));

        } else {
            discountPrice.setTextSize(TypedValue.COMPLEX_UNIT_PX, (Float) defaultPriceSize);
        }
        discountPrice.setText(Utils.round2String2(Double.valueOf(item.getCashCoupon())));
        // The placeholder is set before the remote load, so a recycled row does not show the
        // previous shop's image while loading or if loading fails.
        headImg.setImageResource(cn.elvivan.businesstime.R.drawable.res_placeholder_image);

        try {
            // Only the first comma-separated URL is used. If getShopImage returns null, split
            // throws, the exception is swallowed, and the placeholder stays.
            ImageViewUtil.setRoundIamgeView(mContext,headImg, Utils.getAliPicFullByUrl(item.getShopImage().split(",")[0]));
        } catch (Exception e) {
        }
    }

    @Override
    protected int getItemLayoutId() {
        return cn.elvivan.businesstime.R.layout.item_new_mine_discount_coupon;
    }
}
