/*
 * Lays out a shop-service list as rows of two cards, for a ListView-style widget inside a
 * Fragment. getCount turns the flat list into rows. getView maps row position p to list indexes 2p
 * (left card) and 2p+1 (right card) through the two private getters, then fills both halves of one
 * recycled row layout. Card and badge sizes are worked out once in the constructor from the screen
 * width and shared by every row. Taps on a card open StoreDetailActivity with that card's shop id.
 */
package cn.elvivan.businesstime.buyers.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.common.bean.ShopListItemBean;
import cn.elvivan.businesstime.common.utils.CtrlUtils;
import cn.elvivan.businesstime.common.utils.ImageViewUtil;
import cn.elvivan.businesstime.common.utils.LogUtils;
import cn.elvivan.businesstime.common.utils.ScreenUtils;
import cn.elvivan.businesstime.common.utils.Utils;
import cn.elvivan.businesstime.common.utils.ViewHolder;
import cn.elvivan.businesstime.store.StoreDetailActivity;

import java.util.List;

/**
 * 每行显示两个店铺服务的列表适配器
 */
public class BuyersMainFragmentAdapter extends BaseAdapter {
    /**
     * Flat list of services. Rows read from it by index on each bind and each click, so changes to
     * it show up at the next redraw.
     */
    private List<ShopListItemBean> list;
    private Context context;
    /**
     * Cards per row. getCount, getLeftServiceListBean and getRightServiceListBean all divide or
     * multiply by it, so changing it alone would not give a row of three cards.
     */
    private int itemNumber = 2;
    private Fragment fragment;

    /**
     * Image size for both cards, shared by all rows.
     */
    private RelativeLayout.LayoutParams lp;
    /**
     * Layout for the discount badge, shared by all rows and set on each label when it is bound.
     */
    private RelativeLayout.LayoutParams lp2;

    public BuyersMainFragmentAdapter(Fragment fragment, List<ShopListItemBean> list) {
        this.list = list;
        this.context = fragment.getActivity();
        this.fragment = fragment;
        // For example, a 1080px-wide screen gives width 540 and height (int)(540/1.4) = 385, so
        // each image keeps a 1.4:1 ratio and fills half the screen.
        int width = ScreenUtils.getScreenWidth(context) / 2;
        int height = (int) (width / 1.4);
        lp = new RelativeLayout.LayoutParams(width, height);
        // The badge takes the image height (385 in the example) as its width, and its height wraps
        // its text.
        lp2= new RelativeLayout.LayoutParams(height, RelativeLayout.LayoutParams.WRAP_CONTENT);
        int lableHeight = context.getResources().getDimensionPixelSize(R.dimen.textextra12);
        lableHeight = lableHeight/ 2;
        // Pulls the badge left by half its width less a fifth of it and places its vertical centre
        // a fifth of the way down. With height 385, left = -(192 - 77) = -115. If the dimension
        // were 24px, top would be 77 - 12 = 65.
        lp2.setMargins(-(height / 2 - height/5), height/5 - lableHeight, 0, 0);
    }

    @Override
    public int getCount() {
        // Rounds up so an odd-sized list still gets a last row. 5 items give ceil(2.5) = 3 rows,
        // and a null list gives 0 rows.
        return list == null ? 0 : (int) Math.ceil(list.size() * 1.0 / itemNumber);
    }

    @Override
    public ShopListItemBean getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Reuses a recycled row when one is given. Because of this, every view whose state varies
        // between rows is set again on each call below.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.buyers_main_activity_top_item, parent, false);
        }
        // The left item always exists for a row below getCount. The right item is null when the
        // list has an odd size and this is its last row.
        ShopListItemBean sysClassifyLeft = getLeftServiceListBean(position);
        ShopListItemBean sysClassifyRight = getRightServiceListBean(position);
        /**
         * 第一行标题
         */
        LinearLayout ll_buyers_main_activity_top_item_title = ViewHolder.get(convertView, R.id.ll_buyers_main_activity_top_item_title);

        /**左侧布局*/
        RelativeLayout rl_buyers_main_activity_top_item_left = ViewHolder.get(convertView, R.id.rl_buyers_main_activity_top_item_left);
        ImageView iv_buyers_main_activity_top_item_lefttype = ViewHolder.get(convertView, R.id.iv_buyers_main_activity_top_item_lefttype);
        ImageView iv_buyers_main_activity_top_item_left_flag = ViewHolder.get(convertView, R.id.iv_buyers_main_activity_top_item_left_flag);
        TextView tv_buyers_main_activity_top_item_leftshopname = ViewHolder.get(convertView, R.id.tv_buyers_main_activity_top_item_leftshopname);
        TextView tv_buyers_main_activity_top_item_leftprice = ViewHolder.get(convertView, R.id.tv_buyers_main_activity_top_item_leftprice);
        TextView tv_buyers_main_activity_top_item_leftname = ViewHolder.get(convertView, R.id.tv_buyers_main_activity_top_item_leftname);
        ImageView iv_buyers_main_activity_top_item_leftimage = ViewHolder.get(convertView, R.id.iv_buyers_main_activity_top_item_leftimage);
        TextView labelLeft = ViewHolder.get(convertView, R.id.tv_buyer_main_left_discount);

        // Applied on each bind so a recycled row always gets the screen-based size.
        iv_buyers_main_activity_top_item_leftimage.setLayoutParams(lp);
        iv_buyers_main_activity_top_item_leftimage.setScaleType(ImageView.ScaleType.CENTER_CROP);

        /**右侧布局*/
        RelativeLayout rl_buyers_main_activity_top_item_right = ViewHolder.get(convertView, R.id.rl_buyers_main_activity_top_item_right);
        ImageView iv_buyers_main_activity_top_item_righttype = ViewHolder.get(convertView, R.id.iv_buyers_main_activity_top_item_righttype);
        ImageView iv_buyers_main_activity_top_item_right_flag = ViewHolder.get(convertView, R.id.iv_buyers_main_activity_top_item_right_flag);
        TextView tv_buyers_main_activity_top_item_rightshopname = ViewHolder.get(convertView, R.id.tv_buyers_main_activity_top_item_rightshopname);
        TextView tv_buyers_main_activity_top_item_rightprice = ViewHolder.get(convertView, R.id.tv_buyers_main_activity_top_item_rightprice);
        TextView tv_buyers_main_activity_top_item_rightname = ViewHolder.get(convertView, R.id.tv_buyers_main_activity_top_item_rightname);

        ImageView iv_buyers_main_activity_top_item_rightimage = ViewHolder.get(convertView, R.id.iv_buyers_main_activity_top_item_rightimage);
        TextView labelRight = ViewHolder.get(convertView, R.id.tv_buyer_main_right_discount);
        iv_buyers_main_activity_top_item_rightimage.setLayoutParams(lp);
        iv_buyers_main_activity_top_item_rightimage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        //判断是否应该显示标题
        if (position == 0) {
            // The section title appears only above the first row and is hidden on every other row,
            // including recycled ones.
            ll_buyers_main_activity_top_item_title.setVisibility(View.VISIBLE);
        } else {
            ll_buyers_main_activity_top_item_title.setVisibility(View.GONE);
        }

        //展示左侧数据
        if (sysClassifyLeft != null) {
            // The price is shown as the amount rounded by Utils.round2StringDecimal2, a slash, and
            // the unit sign from CtrlUtils.
            rl_buyers_main_activity_top_item_left.setVisibility(View.VISIBLE);
            tv_buyers_main_activity_top_item_leftshopname.setText(sysClassifyLeft.getServiceName());
            tv_buyers_main_activity_top_item_leftprice.setText(String.format("￥%s/%s", Utils.round2StringDecimal2(sysClassifyLeft.getServiceUnitPrice()), CtrlUtils.getUnitSignStr(context, sysClassifyLeft.getServiceUnit())));
            tv_buyers_main_activity_top_item_leftname.setText(String.format("%d人付款", sysClassifyLeft.getBuyNumber()));
            // Passes the first shop image path, or an empty string when the shop has no images.
            ImageViewUtil.setIamgeView(fragment, iv_buyers_main_activity_top_item_leftimage, sysClassifyLeft.getShopImgList().size() > 0 ? sysClassifyLeft.getShopImgList().get(0) : "");
            labelLeft.setLayoutParams(lp2);
            // A discount of "0" hides the badge with INVISIBLE, which still keeps its space. Any
            // other value is shown inside the first-order discount text.
            if ("0".equals(sysClassifyLeft.getDiscount())) {
                labelLeft.setVisibility(View.INVISIBLE);
            } else {
                labelLeft.setVisibility(View.VISIBLE);
                labelLeft.setText(String.format("首单%s折", sysClassifyLeft.getDiscount()));
            }

            rl_buyers_main_activity_top_item_left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Looks the item up again at click time from the captured row position instead
                    // of holding the bound bean. Setting a new listener replaces the one left on a
                    // recycled row.
                    ShopListItemBean sysClassify = getLeftServiceListBean(position);
                    Intent intent = new Intent(context, StoreDetailActivity.class);
                    intent.putExtra("storeId", sysClassify.getShopId());
                    context.startActivity(intent);
                }
            });
            // Shop identity state 0 puts the type icon in its selected state, and any other value
            // clears it.
            iv_buyers_main_activity_top_item_lefttype.setSelected(sysClassifyLeft.getShopIdentityState() == 0 ? true : false);
            // 0 否,1 是
            iv_buyers_main_activity_top_item_left_flag.setVisibility(sysClassifyLeft.getIsRecommend() == 0 ? View.GONE : View.VISIBLE);
        } else {
            // Hides the title for a row that has no left item.
            ll_buyers_main_activity_top_item_title.setVisibility(View.GONE);
        }

        //展示右侧数据
        if (sysClassifyRight != null) {
            // A missing right item leaves its half INVISIBLE, not GONE, so the left card keeps its
            // half-width position on the last row.
            rl_buyers_main_activity_top_item_right.setVisibility(View.VISIBLE);
            tv_buyers_main_activity_top_item_rightshopname.setText(sysClassifyRight.getServiceName());
            tv_buyers_main_activity_top_item_rightprice.setText(String.format("￥%s/%s", Utils.round2StringDecimal2(sysClassifyRight.getServiceUnitPrice()), CtrlUtils.getUnitSignStr(context, sysClassifyRight.getServiceUnit())));
            tv_buyers_main_activity_top_item_rightname.setText(String.format("%d人付款", sysClassifyRight.getBuyNumber()));
            ImageViewUtil.setIamgeView(fragment, iv_buyers_main_activity_top_item_rightimage, sysClassifyRight.getShopImgList().size() > 0 ? sysClassifyRight.getShopImgList().get(0) : "");
            labelRight.setLayoutParams(lp2);
            if ("0".equals(sysClassifyRight.getDiscount())) {
                labelRight.setVisibility(View.INVISIBLE);
            } else {
                labelRight.setVisibility(View.VISIBLE);
                labelRight.setText(String.format("首单%s折", sysClassifyRight.getDiscount()));
            }
            rl_buyers_main_activity_top_item_right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ShopListItemBean sysClassify = getRightServiceListBean(position);
                    Intent intent = new Intent(context, StoreDetailActivity.class);
                    intent.putExtra("storeId", sysClassify.getShopId());
                    context.startActivity(intent);
                }
            });
            iv_buyers_main_activity_top_item_righttype.setSelected(sysClassifyRight.getShopIdentityState() == 0 ? true : false);
            // 0 否,1 是
            iv_buyers_main_activity_top_item_right_flag.setVisibility(sysClassifyRight.getIsRecommend() == 0 ? View.GONE : View.VISIBLE);

        } else {
            //右侧不显示
            rl_buyers_main_activity_top_item_right.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }

    /**
     * 获取左侧服务列表数据
     *
     * @param position
     * @return
     */
    private ShopListItemBean getLeftServiceListBean(int position) {
        // Index 2·position. It stays in range because getCount never returns more rows than the
        // list can fill.
        return list.get(itemNumber * position);
    }

    /**
     * 获取右侧服务列表数据
     *
     * @param position
     * @return
     */
    private ShopListItemBean getRightServiceListBean(int position) {
        ShopListItemBean sysClassifyRight = null;
        try {
            // The size check returns null for the empty right slot of an odd-sized list. For
            // example, with 5 items row 2 checks 5 < 5 and gets no right item.
            if (itemNumber * position + 1 < list.size()) {
                sysClassifyRight = list.get(itemNumber * position + 1);
            }
        } catch (IndexOutOfBoundsException e) {
            LogUtils.e("BuyersMainFragmentAdapter", "最后一行右侧没有数据", e);
        }
        return sysClassifyRight;
    }
}
