/*
 * Lets the user pick one discount coupon from a list handed in by the caller and returns the
 * choice. onCreate reads the coupon list from the "discountCouponAvaliable" serializable extra and
 * gives it straight to the inner adapter. The adapter renders each coupon as a card with shop
 * picture, shop name, service, expiry and cash value. Tapping a row sets RESULT_OK with the row
 * position under "selectedCoupon" and finishes, so the caller gets an index into its own list
 * rather than a coupon object. Leaving by Back sets no result.
 */
package cn.elvivan.businesstime.order.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.design.R;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import cn.elvivan.businesstime.common.BaseFragmentActivity;
import cn.elvivan.businesstime.common.OnItemClickListeners;
import cn.elvivan.businesstime.common.ViewHolder;
import cn.elvivan.businesstime.common.bean.ShopDiscountInfo;
import cn.elvivan.businesstime.common.pullRecyclerView.PullLoadMoreListener;
import cn.elvivan.businesstime.common.pullRecyclerView.PullLoadMoreRecyclerView;
import cn.elvivan.businesstime.common.utils.ImageViewUtil;
import cn.elvivan.businesstime.common.utils.Utils;
import cn.elvivan.businesstime.common.widgets.BasePullRecycleViewAdapter;
import cn.elvivan.businesstime.common.widgets.CommonTitleBar;
import cn.elvivan.businesstime.mall.main.view.CircleImageView;
import cn.elvivan.businesstime.store.view.MMSJCardView;

import java.util.ArrayList;
import java.util.List;

/***
 * 选择折扣优惠券
 *
 *
 */

public class SelectDiscountCouponActivity extends BaseFragmentActivity implements PullLoadMoreListener {


    private CommonTitleBar ctb_discount_coupon;
    private Context mContext;
    private NewMineDiscountCouponAdapter adapter;
    private PullLoadMoreRecyclerView recyclerView;
    private ArrayList<ShopDiscountInfo.DiscountCoupon> discountCouponList;
    /**
     * Position of the tapped coupon. It stays -1 until a row is tapped and is sent back only from
     * the tap handler.
     */
    private int selectedCoupon =-1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(cn.elvivan.businesstime.R.layout.activity_select_discount_coupon);
        // The cast assumes the caller put an ArrayList of DiscountCoupon under this key. The list
        // is shown as given, with no further fetching here.
        discountCouponList=(ArrayList<ShopDiscountInfo.DiscountCoupon>)getIntent().getSerializableExtra("discountCouponAvaliable");
        mContext = this;
        initViewAndData();
    }


    private void initViewAndData() {
        ctb_discount_coupon = (CommonTitleBar) findViewById(cn.elvivan.businesstime.R.id.ctb_discount_coupon);
        recyclerView = (PullLoadMoreRecyclerView) findViewById(cn.elvivan.businesstime.R.id.recycler_view);
        recyclerView.setOnPullLoadMoreListener(this);
        recyclerView.setLinearLayout();
        recyclerView.setIsRefresh(true);

        // Rows appear in list order, so a tapped position indexes the list the caller passed in.
        adapter = new NewMineDiscountCouponAdapter(this, discountCouponList);
        recyclerView.setAdapter(adapter);

        //选中该折扣券，回传该折扣券，并关闭
        adapter.setOnItemClickListener(new OnItemClickListeners<ShopDiscountInfo.DiscountCoupon>() {
            @Override
            public void onItemClick(ViewHolder viewHolder, ShopDiscountInfo.DiscountCoupon discountCoupon, int position) {
                // Example: tapping the third card returns selectedCoupon = 2, which the caller
                // maps back to its own list.
                selectedCoupon=position;
                Intent intent=new Intent();
                intent.putExtra("selectedCoupon",selectedCoupon);
                // setResult must come before finish for the result to reach the caller's
                // onActivityResult.
                SelectDiscountCouponActivity.this.setResult(RESULT_OK,intent);
                SelectDiscountCouponActivity.this.finish();
            }

            @Override
            public void onLongClick(ViewHolder viewHolder, ShopDiscountInfo.DiscountCoupon discountCoupon, int position) {

            }
        });





    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {

    }


    /**
     * Binds each DiscountCoupon to a card row. The view fields are reassigned on every bind, so
     * during convert they refer to the row being bound.
     */
    public class NewMineDiscountCouponAdapter extends BasePullRecycleViewAdapter<ShopDiscountInfo.DiscountCoupon> {

        TextView stateType;
        TextView content;
        TextView shopName;
        TextView time;
        TextView discountPrice;
        MMSJCardView cardView;
        GradientDrawable drawable;
        CircleImageView headImg;

        public NewMineDiscountCouponAdapter(Context context, List<ShopDiscountInfo.DiscountCoupon> datas) {
            super(context, datas);
            // Context used in convert for the format string, price dimensions and image loading.
            mContext = context;
        }

        @Override
        protected int getItemLayoutId() {
            return cn.elvivan.businesstime.R.layout.item_new_mine_discount_coupon;
        }

        @Override
        protected void convert(ViewHolder h, ShopDiscountInfo.DiscountCoupon discountCoupon, int position) {

            stateType = h.getView(cn.elvivan.businesstime.R.id.state_type);
            headImg = h.getView(cn.elvivan.businesstime.R.id.head_img);
            shopName = h.getView(cn.elvivan.businesstime.R.id.shop_name_2);
            content = h.getView(cn.elvivan.businesstime.R.id.content_2);
            time = h.getView(R.id.time);
            cardView = h.getView(cn.elvivan.businesstime.R.id.card_view);
            discountPrice = h.getView(cn.elvivan.businesstime.R.id.discount_price);

            // The card background must be a GradientDrawable for this cast. Its fill is set to one
            // fixed colour for every coupon.
            drawable = (GradientDrawable) cardView.getBackground();
            // Paint flags are reset and the state label hidden on every bind, so a recycled row
            // carries no earlier styling.
            stateType.getPaint().setFlags(0);
            stateType.setVisibility(View.GONE);
            drawable.setColor(-42400);
            cardView.setBackground(drawable);
            shopName.setText(discountCoupon.getShopName());
            content.setText(String.format(mContext.getString(cn.elvivan.businesstime.R.string.coupon_service_format), discountCoupon.getServiceName()));
            time.setText(discountCoupon.getExpireTime());
            // The original text size is cached in a tag, keyed by the view's own id, the first
            // time the view is bound. Later binds read it back, because getTextSize on a recycled
            // view may return an already reduced size.
            Object defaultPriceSize = discountPrice.getTag(cn.elvivan.businesstime.R.id.discount_price);
            if (defaultPriceSize == null) {
                defaultPriceSize = discountPrice.getTextSize();
                discountPrice.setTag(cn.elvivan.businesstime.R.id.discount_price, defaultPriceSize);
            }
            // Longer amounts get a smaller font. A formatted string of 8 or more characters uses
            // the small size, 6 or 7 the medium size, and 5 or fewer the cached original size.
            if (Utils.round2String2(discountCoupon.getCashCoupon()).length() > 7) {
                discountPrice.setTextSize(TypedValue.COMPLEX_UNIT_PX,mContext.getResources().getDimension(cn.elvivan.businesstime.R.dimen.text_size_price_small));
            } else if (Utils.round2String2(discountCoupon.getCashCoupon()).length() > 5) {
                discountPrice.setTextSize(TypedValue.COMPLEX_UNIT_PX,mContext.getResources().getDimension(cn.elvivan.businesstime.R.dimen.text_size_price_medium));
            } else {
                discountPrice.setTextSize(TypedValue.COMPLEX_UNIT_PX, (Float) defaultPriceSize);
            }
            discountPrice.setText(Utils.round2String2(discountCoupon.getCashCoupon()));
            // The placeholder is set first, so a recycled row does not keep another shop's picture
            // when there is no image or loading throws.
            headImg.setImageResource(cn.elvivan.businesstime.R.drawable.res_placeholder_image);
            try {
                // Only the first entry of the comma-separated image list is loaded. Any exception
                // thrown here is ignored, which leaves the placeholder showing.
                if(discountCoupon.getShopImage() != null)
                    ImageViewUtil.setRoundIamgeView(mContext, headImg, Utils.getAliPicFullByUrl(discountCoupon.getShopImage().split(",")[0]));
            } catch (Exception e)
            {}


        }
    }
}
