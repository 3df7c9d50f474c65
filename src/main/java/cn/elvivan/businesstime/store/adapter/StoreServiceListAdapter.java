/*
 * Fills a list of shop services where each row shows the image, name, introduction, payment count,
 * unit price and an optional first-order price, with plus and minus buttons that change that
 * item's buy count in place. The buttons write the count back into the ShopServices object in the
 * shared list, redraw the list and call shoppingCart on the listener. The share area passes the
 * row position to shareService. IS_MANAGE and isSelf decide which controls and which background a
 * row gets. The plus and minus handlers call the listener directly, so setOnShoppingCartListener
 * must run before a row can be tapped.
 */
package cn.elvivan.businesstime.store.adapter;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.common.bean.ShopServices;
import cn.elvivan.businesstime.common.utils.StoreUtils;
import cn.elvivan.businesstime.common.utils.Utils;
import cn.elvivan.businesstime.common.utils.ViewHolder;

import java.util.Arrays;
import java.util.List;

public class StoreServiceListAdapter extends BaseAdapter {

        /**
         * Host callbacks: shareService receives the tapped row's position, and shoppingCart runs
         * after every change to a buy count.
         */
        public interface ShoppingCartListener {
        void shareService(int position);
        void shoppingCart();
    }
    private List<String> timeUnitList;
    private Context mContext = null;
    private List<ShopServices> data;
    private boolean IS_MANAGE = false;  // 是否为管理页面
    /**
     * Read only when IS_MANAGE is false, where true hides the buy controls.
     */
    private boolean isSelf = false;
    private FragmentActivity activity;
    private ShoppingCartListener scListener;


    /**
     * Keeps the caller's list reference, so buy counts changed by the row buttons are visible to
     * whoever owns the list.
     */
    public StoreServiceListAdapter(FragmentActivity activity, List<ShopServices> data,
                                   boolean IS_MANAGE, boolean isSelf) {
        this.IS_MANAGE = IS_MANAGE;
        this.isSelf = isSelf;
        this.activity = activity;
        this.mContext = activity;
        this.data = data;
    }

    @Override
    public int getCount() {
        int count = 0;
        if (data != null) {
            count = data.size();
        }
        return count;
    }

    @Override
    public ShopServices getItem(int position) {
        // Returns null when no list was given, and getView then returns the inflated row unfilled;
        // a position outside the list throws from the list itself.
        ShopServices item = null;
        if (data != null) {
            item = data.get(position);
        }
        return item;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused, so every view state below is set explicitly on both branches
        // to clear what the previous item left.
        if (convertView == null) {
            LayoutInflater mInflater = LayoutInflater.from(mContext);
            convertView = mInflater.inflate(R.layout.listitem_store_service_order, parent, false);
        }
        // getServiceUnit() is used as an index into this array, so it must lie within its bounds;
        // for example, unit 0 picks the first entry as the "/unit" suffix.
        timeUnitList = Arrays.asList(activity.getResources().getStringArray(R.array.array_time_unit));
        final ShopServices mItem = getItem(position);
        if (mItem != null) {
            final LinearLayout ll_store_detail_buy_item = ViewHolder.get(convertView, R.id.ll_store_detail_buy_item);
            final LinearLayout ll_store_detail_share_item = ViewHolder.get(convertView, R.id.ll_store_detail_share_item);
            ll_store_detail_buy_item.setVisibility(IS_MANAGE ? View.GONE : View.VISIBLE);
            ImageView iv_service_image = ViewHolder.get(convertView, R.id.iv_service_image);

            ((TextView) ViewHolder.get(convertView, R.id.tv_service_payment_number)).setText(String.format("%d人付款",
                    mItem.getBuyNumber()));
            StoreUtils.setServicePic(activity, iv_service_image, mItem.getServiceImgList().size() > 0 ? mItem.getServiceImgList().get(0) : "");

            TextView tv_service_title =ViewHolder.get(convertView, R.id.tv_service_title);
            StoreUtils.setServiceName(tv_service_title,mItem.getServiceName());        
            TextView tv_service_content = ViewHolder.get(convertView, R.id.tv_service_content);
            TextView tv_service_sale_price = ViewHolder.get(convertView, R.id.tv_service_sale_price);
            //设置服务列表的简介
            StoreUtils.setServiceIntroduction(tv_service_content,mItem.getServiceIntroduction());
            TextView tv_service_price = ViewHolder.get(convertView, R.id.tv_service_price);
             TextView tv_service_tag = ViewHolder.get(convertView, R.id.tv_service_tag);
            // The first-order line appears only when the first price is nonzero and differs from
            // the unit price: a first price of 9.9 against 19.9 shows it, while 0 or 19.9 hides
            // it. INVISIBLE keeps the row height the same.
            if (mItem.getFirstPrice().doubleValue() != mItem.getServiceUnitPrice().doubleValue() && mItem.getFirstPrice().doubleValue() != 0) {//首单金额不为0
                tv_service_sale_price.setVisibility(View.VISIBLE);
                tv_service_sale_price.setText(String.format("首单¥%s/" + timeUnitList.get(mItem.getServiceUnit()), Utils.round2StringDecimal2(mItem.getFirstPrice().doubleValue())));
            } else {
                tv_service_sale_price.setVisibility(View.INVISIBLE);
            }
            tv_service_price.setText(String.format("¥%s/" + timeUnitList.get(mItem.getServiceUnit()), Utils.round2StringDecimal2(mItem.getServiceUnitPrice().doubleValue())));

            RelativeLayout btnReduce = ViewHolder.get(convertView, R.id.item_service_minus);
            RelativeLayout btnAdd = ViewHolder.get(convertView, R.id.item_service_plus);
            RelativeLayout rl_buy_sum = ViewHolder.get(convertView, R.id.rl_buy_sum);
            final TextView tvSum = ViewHolder.get(convertView, R.id.item_service_sum);
            int sum = mItem.getBuySum();
            // At a count of zero only the plus button shows.
            btnReduce.setVisibility(sum == 0 ? View.INVISIBLE : View.VISIBLE);
            tvSum.setVisibility(sum == 0 ? View.INVISIBLE : View.VISIBLE);
            tvSum.setText(String.valueOf(sum));
            btnReduce.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {//数量减
                    // Reads the item again through getItem at click time; the value is clamped so
                    // that 1 becomes 0 and 0 stays 0.
                    int buy_sum = getItem(position).getBuySum();
                    if (--buy_sum < 0) {
                        buy_sum = 0;
                    }
                      getItem(position).setBuySum(buy_sum);
                    // Redraws all rows so the minus button and count visibility follow the new
                    // value.
                    notifyDataSetChanged();
                      scListener.shoppingCart();
                }
            });
            btnAdd.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {//数量加
                    int buy_sum = getItem(position).getBuySum();
                    // A negative stored count is reset before the increment, so -2 becomes 1.
                    if (buy_sum < 0) {
                        buy_sum = 0;
                    }
                    ++buy_sum;
                    getItem(position).setBuySum(buy_sum);
                    notifyDataSetChanged();
                    scListener.shoppingCart();
                }
            });
           
            // An empty click listener still makes this area clickable, so taps on the count are
            // absorbed and do not reach the row.
            rl_buy_sum.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
            
            // Returning true consumes every touch on the share area; sharing fires only on
            // ACTION_UP, when Utils.isFastDoubleClick() returns false and a listener is set.
            ll_store_detail_share_item.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_UP && !Utils.isFastDoubleClick()) {
                        if (scListener != null) {
                            scListener.shareService(position);
                        }
                    }
                    return true;
                }
            });

            // 状态为 "0" 或 "4" 时显示状态图标，其余状态显示分享按钮
            ll_store_detail_share_item.setVisibility(View.GONE);
            // equals is called on the state value, so a service must carry a non-null state.
            if (mItem.getServiceState().equals("0")) {
                ((ImageView) ViewHolder.get(convertView, R.id.tv_service_content_issell)).setVisibility(View.VISIBLE);
                ((ImageView) ViewHolder.get(convertView, R.id.tv_service_content_issell)).setImageResource(R.drawable.img_store_manage_state_service);
            } else if (mItem.getServiceState().equals("4")) {
                ((ImageView) ViewHolder.get(convertView, R.id.tv_service_content_issell)).setVisibility(View.VISIBLE);
                ((ImageView) ViewHolder.get(convertView, R.id.tv_service_content_issell)).setImageResource(R.drawable.img_store_manage_overdue);
            } else {
                ((ImageView) ViewHolder.get(convertView, R.id.tv_service_content_issell)).setVisibility(View.GONE);
                ll_store_detail_share_item.setVisibility(View.VISIBLE);
            }

            // Outside manage mode the row gets a gray background and the state icon is always
            // hidden, even for states "0" and "4". The buy area's visibility set earlier is then
            // replaced by the isSelf check.
            if (IS_MANAGE) {
                convertView.setBackgroundResource(R.drawable.shape_store_service_list);
            } else {
                convertView.setBackgroundColor(mContext.getResources().getColor(R.color.gray_view_pager_item_backgroud));
                ((ImageView) ViewHolder.get(convertView, R.id.tv_service_content_issell)).setVisibility(View.GONE);
                ll_store_detail_buy_item.setVisibility(isSelf ? View.GONE : View.VISIBLE);
            }
        }
        return convertView;
    }
    /**
     * Replaces any earlier listener; all rows share this one.
     */
    public void setOnShoppingCartListener(ShoppingCartListener listener) {
        scListener = listener;
    }
}
