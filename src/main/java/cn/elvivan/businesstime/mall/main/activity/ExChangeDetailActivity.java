/*
 * Shows the details of one exchange order, taken from the "order" (MallCashRecord) and "info"
 * (MallGoodsInfo) intent extras. initData reads both extras and switches between two layouts
 * depending on the record's merchant type. initView then fills the text fields, loads the goods
 * image, and wires a dial button plus a link to the goods detail screen. The presenter callbacks
 * are empty and the loading dialog is disabled.
 */
package cn.elvivan.businesstime.mall.main.activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.widget.NestedScrollView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.common.api.mall.pojo.MallCashRecord;
import cn.elvivan.businesstime.common.api.mall.pojo.MallGoodsInfo;
import cn.elvivan.businesstime.common.config.DisplayImageOptionsConfig;
import cn.elvivan.businesstime.common.utils.Utils;
import cn.elvivan.businesstime.common.widgets.CommonTitleBar;
import cn.elvivan.businesstime.mall.main.BaseActivity;
import cn.elvivan.businesstime.mall.main.entity.ImageUtilsController;
import cn.elvivan.businesstime.mall.main.entity.TimePayStatus;
import cn.elvivan.businesstime.mall.main.in.InBaseEntity;
import cn.elvivan.businesstime.mall.main.presenter.BasePresenter;
import cn.elvivan.businesstime.mall.main.presenter.ExChangeDetailPresenter;
import cn.elvivan.businesstime.mall.main.utils.ViewUtils;
import cn.elvivan.imageserver.OSSClientHelp;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ExChangeDetailActivity extends BaseActivity {

    private CommonTitleBar titleBar;
    private TextView orderDetailNo;
    private TextView orderDetailTime;
    private TextView orderDetailStatus;
    private TextView orderDetailUserNike;
    private TextView orderDetailTel;
    private TextView orderDetailName;
    private TextView orderDetailConst;
    private TextView oderDetailPay;
    private TextView mOrderDetailMony;
    private ImageView userIcon;
    private LinearLayout orderCall;
    /**
     * Stays null if the intent has no "order" extra; in that case initView leaves every field
     * unfilled.
     */
    private MallCashRecord mRecoder = null;
    private MallGoodsInfo infos = null;
    /**
     * Assigned in initData rather than initView; BaseActivity calls initData first, so the field
     * is already set when initView adds its click listener.
     */
    private RelativeLayout ordertoDetail;
    @Override
    public int getLayoutID() {
        return R.layout.activity_ex_change_detail;
    }

    @Override
    protected BasePresenter createPresenter() {
        return new ExChangeDetailPresenter<>(this);
    }

    /**
     * 初始化进程资源
     */
    @Override
    public void initData() {

        Intent intent = getIntent();
        // Every extra read and every visibility switch below depends on this check.
        if (intent != null) {
            mRecoder = (MallCashRecord) intent.getSerializableExtra("order");
            infos = (MallGoodsInfo) intent.getSerializableExtra("info");
            NestedScrollView postPager = (NestedScrollView) findViewById(R.id.orderPagerDetail);
            RelativeLayout RelaOne = (RelativeLayout) findViewById(R.id.orderLineOne);
            RelativeLayout RelaTwo = (RelativeLayout) findViewById(R.id.orderLineTwo);
            RelativeLayout RelaThr = (RelativeLayout) findViewById(R.id.orderLineThr);
            // Declared final so the close button's anonymous listener can capture it.
            final RelativeLayout mHeader = (RelativeLayout) findViewById(R.id.orderClosrHeader);
            LinearLayout line_one = (LinearLayout) findViewById(R.id.orderone);
            LinearLayout line_two = (LinearLayout) findViewById(R.id.oderTwo);
            ordertoDetail = (RelativeLayout) findViewById(R.id.orderLinetoDetail);
            ImageView closeHeader = (ImageView) findViewById(R.id.orderHeaderClose);
            closeHeader.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only hides the header; the rest of the layout stays as it is.
                    mHeader.setVisibility(View.GONE);
                }
            });
            // Without a record, no view's visibility is changed and the layout keeps its XML
            // defaults.
            if (mRecoder != null){
                // Merchant type "1" shows the header and the scroll view and hides the order rows.
                // Any other value, including a null type, shows the order rows and the goods
                // detail link and hides the header block.
                if (mRecoder.getMerchantType() != null && mRecoder.getMerchantType().equals("1")){
                    showView(mHeader,postPager);
                    hideView(RelaOne,RelaTwo,RelaThr,line_one,line_two,ordertoDetail);
                }else{
                    showView(RelaOne,RelaTwo,RelaThr,line_one,line_two,ordertoDetail);
                    hideView(mHeader,postPager);
                }
            }
        }
    }

    /*
    初始化控件
     */
    @Override
    public void initView() {
        titleBar = (CommonTitleBar) findViewById(R.id.mll_exchange_detail_common_title_bar);
        titleBar.setTitleTextColor(this.getResources().getColor(R.color.title_text_dark));
        titleBar.setBackgroundColor(this.getResources().getColor(R.color.title_bar_white));
        titleBar.setLeftImageSrc(R.drawable.ic_title_back_black);
        orderDetailNo = (TextView) findViewById(R.id.orderDetailNo);
        orderDetailTime = (TextView) findViewById(R.id.orderDetailTime);
        orderDetailStatus = (TextView) findViewById(R.id.orderDetailStatus);
        orderDetailUserNike = (TextView) findViewById(R.id.orderDetailUseName);
        orderDetailTel = (TextView) findViewById(R.id.orderDetailPhoneNo);
        orderDetailName = (TextView) findViewById(R.id.orderDetailGoodType);
        orderDetailConst = (TextView) findViewById(R.id.orderDetailGoodTime);
        oderDetailPay = (TextView) findViewById(R.id.orderDetailTimeCosted);
        mOrderDetailMony = (TextView) findViewById(R.id.orderDetailRPM);
        userIcon = (ImageView) findViewById(R.id.orderDetailIcon);
        orderCall = (LinearLayout) findViewById(R.id.orderDetailCallPerson);
        orderCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                // ACTION_DIAL opens the dialer with the buyer's link phone filled in; the user
                // still has to place the call.
                intent.setAction(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:" + mRecoder.getLinkPhone()));
                startActivity(intent);
            }
        });
        ordertoDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without goods info the click does nothing, because the detail screen needs the
                // "info" extra.
                if (infos != null){
                    Intent intent = new Intent(ExChangeDetailActivity.this,MallMainDoorGetDetailActivity.class);
                    intent.putExtra("info",infos);
                    startActivity(intent);
                }

            }
        });
        if (mRecoder != null) {
            // The image URL is built from the goods image key and the current image type, then
            // loaded asynchronously with the shared display options.
            ImageLoader.getInstance().displayImage(OSSClientHelp.getResourceURL(mRecoder.getGoodsImg(), ImageUtilsController.getImageType()), userIcon, DisplayImageOptionsConfig.options);
            // Appending "" turns the order id into a String before it is set as text.
            orderDetailNo.setText(mRecoder.getOrderID() + "");
            orderDetailTime.setText(mRecoder.getCreateTime());
            orderDetailStatus.setText(TimePayStatus.getGoodStatus(mRecoder.getStatus()));
            // The status color comes back as a color string; Color.parseColor throws
            // IllegalArgumentException if the format is not recognised.
            orderDetailStatus.setTextColor(Color.parseColor(TimePayStatus.getGoodStatusColor(mRecoder.getStatus())));
            orderDetailUserNike.setText(mRecoder.getBuyNickName());
            orderDetailTel.setText(mRecoder.getBuyUserPhone());
            orderDetailName.setText(mRecoder.getGoodsName());
            // The goods cost and the paid amount both show the same time-bean value.
            orderDetailConst.setText(mRecoder.getTimeBean() + "");
            oderDetailPay.setText(mRecoder.getTimeBean() + "");
            // The store money is formatted through Utils.round2StringDecimal2, and the result
            // fills the %1$s placeholder after the ¥ sign.
            mOrderDetailMony.setText(String.format("¥%1$s", Utils.round2StringDecimal2(mRecoder.getStoreMoney())));
            if (mRecoder != null)
                ViewUtils.setEntityToView(infos,mRecoder,this);
        }
    }

    private void showView(View ...view){
        // Null or empty varargs leave every view untouched; each element given must be non-null.
        if (view != null && view.length > 0){
            for (int i = 0; i < view.length; i++){
                view[i].setVisibility(View.VISIBLE);
            }
        }
    }

    private  void hideView(View ...view){
        if (view != null && view.length > 0){
            for (int i = 0; i < view.length; i++){
                view[i].setVisibility(View.GONE);
            }
        }
    }

    /**
     * No presenter results are shown here, because all content comes from the intent extras.
     */
    @Override
    public void showUIData(List<InBaseEntity> entityList) {

    }

    @Override
    public void showUIDataFail(String tKey, int returnCode, String errorMessage) {

    }

    /**
     * Overridden as no-ops so this screen never shows the loading dialog.
     */
    @Override
    public void hideLoad() {

    }

    @Override
    public void showLoad() {

    }
}
