/*
 * Shows the detail page for one mall goods item and lets the user exchange it for time beans.
 * initView reads `info` and `mList`, so initData must already have taken the goods object from the
 * launching Intent under "info" and built `mList` from its comma-separated merchant and goods
 * fields. Pressing the exchange button compares the item's time-bean price with the logged-in
 * user's balance. It then either shows the earn-time-bean dialog or sends an exchange request
 * through the presenter. The record that showUIData stores is what gotoPayFor later packs into a
 * bundle for the order payment screen. A local broadcast receiver registered in initView closes
 * the page on a recharge or payment success action, and onDestroy unregisters it.
 */
package cn.elvivan.businesstime.mall.main.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.elvivan.businesstime.MyApplication;
import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.common.api.mall.pojo.MallCashRecord;
import cn.elvivan.businesstime.common.api.mall.pojo.MallGoodsInfo;
import cn.elvivan.businesstime.common.bean.SysUser;
import cn.elvivan.businesstime.common.config.DisplayImageOptionsConfig;
import cn.elvivan.businesstime.common.utils.LogUtils;
import cn.elvivan.businesstime.common.utils.Utils;
import cn.elvivan.businesstime.common.widgets.CommonTitleBar;
import cn.elvivan.businesstime.common.widgets.dialog.TimeStoreDialog;
import cn.elvivan.businesstime.mall.main.BaseActivity;
import cn.elvivan.businesstime.mall.main.adapter.StoreMainDetailAdapter;
import cn.elvivan.businesstime.mall.main.in.InBaseEntity;
import cn.elvivan.businesstime.mall.main.out.ExChangedMenuTemple;
import cn.elvivan.businesstime.mall.main.presenter.BasePresenter;
import cn.elvivan.businesstime.mall.main.presenter.MallMainDoorGetDetailPresenter;
import cn.elvivan.businesstime.pay.activity.ComfirmOrderPayActivity;
import cn.elvivan.businesstime.pay.activity.EarnTimeBeanDescActivity;
import cn.elvivan.imageserver.OSSClientHelp;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class MallMainDoorGetDetailActivity extends BaseActivity implements OnClickListener{

    private CommonTitleBar titleBar ;
    /**
     * Goods being shown, taken from the Intent in initData and null until then; most methods below
     * dereference it without a check.
     */
    private MallGoodsInfo info = null ;
    private ListView mListView = null ;
    /**
     * Same list instance handed to the adapter: merchant entries, then the marker "text", then
     * goods entries, in the order initData adds them.
     */
    private List<String> mList = new ArrayList<String>() ;

    private TextView mallDetailTime,mainDetailCrash,mainDetailCounts,exChangedCount,stockCount;
    private StoreMainDetailAdapter adapter = null ;
    private TextView paySubmit ;

    private SysUser curUser ;
    /**
     * Last entity delivered to showUIData; gotoPayFor only fills the payment bundle when this is
     * non-null.
     */
    private MallCashRecord record = null ;
    
    private BroadcastReceiver mReceiver ;
    private LocalBroadcastManager localBroadcastManager ;
    private TimeStoreDialog timeStoreDialog;
    @Override
    public void onDestroy() {
    	// Both fields are only set by registerBroadCast, so this skips unregistering when initView
    	// never got that far.
    	if(mReceiver!=null&&localBroadcastManager!=null){
    		localBroadcastManager.unregisterReceiver(mReceiver) ;	
    	}
        super.onDestroy();
    }

    /**
     * 注册广播，充值或支付成功后关闭页面
     */
    private void registerBroadCast(){
        // A local broadcast stays inside the app process; only the two actions added below are
        // delivered to this receiver.
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("MALL_RECHARGE_TIMEBEAN_SUCCESS");
        intentFilter.addAction("MALL_CASH_GOODS_PAY_SUCCESS");
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if(intent.getAction() == "MALL_RECHARGE_TIMEBEAN_SUCCESS" || intent.getAction() == "MALL_CASH_GOODS_PAY_SUCCESS"){
                	// Closes this detail page once a recharge or a cash payment has succeeded
                	// elsewhere.
                	finish() ;
                }
            }
        };
        localBroadcastManager.registerReceiver(mReceiver, intentFilter);
    }

    @Override
    public void initView() {

        setStateBlackColor();

        titleBar = (CommonTitleBar) findViewById(R.id.title_bar);
        titleBar.setTitleTextColor(getResources().getColor(R.color.font_title_3));
        titleBar.setBackgroundColor(getResources().getColor(R.color.title_backgroud));
        titleBar.setLeftImageSrc(R.drawable.ic_back_view);
        titleBar.setRightButtonEnable(true);
        titleBar.setRightButtonVisible(View.VISIBLE);
        titleBar.setRightButtonText(getString(R.string.common_contact_phone));
        titleBar.setRightButtonText(getResources().getColor(R.color.title_white));
        titleBar.setOnRightTextClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent() ;
                intent.setAction(Intent.ACTION_DIAL);
                // ACTION_DIAL opens the dialer with the item's link phone filled in; it does not
                // place the call itself.
                intent.setData(Uri.parse("tel:"+info.getLinkPhone()));
                startActivity(intent);
            }
        });

        // 添加footview
        LayoutInflater inflater = LayoutInflater.from(this);
        // The footer is added before setAdapter below, which older ListView versions require for
        // footers to appear.
        View footView = inflater.inflate(R.layout.mall_store_main_detail_foot_item_layout,null) ;

        mListView = (ListView) findViewById(R.id.store_main_list) ;
        mListView.addFooterView(footView);

        mallDetailTime = (TextView) findViewById(R.id.store_main_time) ;
        mainDetailCrash = (TextView) findViewById(R.id.store_main_crash) ;
        mainDetailCounts = (TextView) findViewById(R.id.store_main_counts) ;
        exChangedCount = (TextView) findViewById(R.id.store_main_exchanged_count) ;
        stockCount = (TextView) findViewById(R.id.store_main_left_details) ;
        paySubmit = (TextView) findViewById(R.id.store_main_detail_sumit) ;
        paySubmit.setOnClickListener(this);

        // The adapter gets the `mList` that initData already filled, together with the goods info.
        adapter = new StoreMainDetailAdapter(this,mList,info) ;
        mListView.setAdapter(adapter);

        mallDetailTime.setText(info.getPriceTimeBean()+"");
        mainDetailCrash.setText(String.format("¥%1$s",Utils.round2StringDecimal2(info.getStoreMoney().toString())));
        // Exchanged count is total minus remaining, e.g. quantity 50 and 12 remaining shows "38";
        // abs keeps it positive if remaining exceeds quantity (10 and 12 shows "2").
        exChangedCount.setText(Math.abs(Math.round(info.getQuantity()-info.getRemainQuantity()))+"");
        stockCount.setText(info.getRemainQuantity()+"") ;

        // Original price shown with a ¥ prefix and struck through below.
        mainDetailCounts.setText(String.format("¥%1$s",Utils.round2StringDecimal2(info.getPrice().toString())));
        // setFlags replaces every paint flag, so ANTI_ALIAS_FLAG is included to keep the text
        // smoothed alongside the strike-through.
        mainDetailCounts.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        paySubmit = (TextView) findViewById(R.id.store_main_detail_sumit) ;

        // Registration and initViewData come last, after every view and the adapter are in place.
        registerBroadCast();
        initViewData();
    }

    /*
     * 显示商家信息与首尾图片，并按商品状态设置兑换按钮
     */

    private void initViewData() {
        TextView mProductName = (TextView) findViewById(R.id.store_main_pro_name) ;
        TextView mProductAddr = (TextView) findViewById(R.id.store_main_pro_addr) ;
        TextView mProductMobile = (TextView) findViewById(R.id.store_main_pro_mobile) ;

        mProductName.setText(info.getStoreName());
        mProductAddr.setText(info.getGetGoodsAddress());
        mProductMobile.setText(info.getLinkPhone());
        ImageView head = (ImageView) findViewById(R.id.store_man_detail_adapter_iv_00) ;
        ImageView foot = (ImageView) findViewById(R.id.store_man_detail_adapter_iv_01) ;

        // mList holds the merchant entries, then "text", then the goods entries. For "a.jpg" and
        // "b.jpg,c.jpg" it is [a.jpg, text, b.jpg, c.jpg], so the foot image is b.jpg, the first
        // goods entry after the merchant entries and "text", however many merchant entries there are.
        if(mList!=null){
            // Splitting the same field the same way as initData gives the number of merchant
            // entries at the start of `mList`; an empty field gives 0 and the head image stays
            // unset.
            int headCount = TextUtils.isEmpty(info.getMerchantInfo()) ? 0 : info.getMerchantInfo().split(",").length ;
            if(headCount>0){
                ImageLoader.getInstance().displayImage(OSSClientHelp.getResourceURL(mList.get(0),null),head, DisplayImageOptionsConfig.options);
            }
            // The foot image needs at least one goods entry after the marker; with headCount 1 and
            // `mList` [a.jpg, text] the size 2 is not above 2, so nothing loads.
            if(mList.size()>headCount+1){
                ImageLoader.getInstance().displayImage(OSSClientHelp.getResourceURL(mList.get(headCount+1),null),foot, DisplayImageOptionsConfig.options);
            }
        }

        // 判断是否需要禁用兑换
        if(info != null){
            // Only statuses 3 and 6 disable the button here; any other status leaves it enabled.
            switch (info.getStatus()){
                case 3:
                    paySubmit.setEnabled(false);
                    paySubmit.setText("已下架");
                    paySubmit.setBackgroundResource(R.color.store_btn_disenabled_backgroud);
                    break ;
                case 6:
                    paySubmit.setEnabled(false);
                    paySubmit.setText("已过期");
                    paySubmit.setBackgroundResource(R.color.store_btn_disenabled_backgroud);
                    break ;
            }
            
            // This runs after the status switch, so zero stock overrides its text: status 6 with 0
            // remaining ends up showing "已兑完".
            if(info.getRemainQuantity()<=0){
                paySubmit.setEnabled(false);
                paySubmit.setText("已兑完");
                paySubmit.setBackgroundResource(R.color.store_btn_disenabled_backgroud);
            }
        }
    }

    @Override
    public void initData() {
        Intent intent = getIntent() ;
        if (intent!=null){
            // Deserializes the MallGoodsInfo the launching screen put under "info".
            info = (MallGoodsInfo) intent.getSerializableExtra("info") ;
        }

        // 两个字段都是逗号分隔的字符串
        String Nameimg = info.getMerchantInfo() ;
        String[] names = null ;
        if(!TextUtils.isEmpty(Nameimg)){
            names = Nameimg.split(",") ;
        }

        String merchant = info.getGoodsInfo() ;
        String[] merchants = null ;
        if(!TextUtils.isEmpty(merchant)){
            merchants = merchant.split(",") ;
        }

        // Merchant entries go first, so they take indices 0 to headCount-1 in initViewData.
        if(names!=null){// 第一个图
            for(String name : names){
                mList.add(name) ;
            }
        }

        // The marker is added even when both fields are empty, so `mList` always holds at least
        // one element and the goods entries start at headCount+1.
        mList.add("text");

        if(merchants!=null){//第三个图
            for(String item : merchants){
                mList.add(item) ;
            }
        }

        // Cached user whose time-bean balance paySubmit and showTimeBeanExChangedFinish read.
        curUser = MyApplication.getInstance().getCurLoginUser() ;
    }

    @Override
    public int getLayoutID() {
        return R.layout.activity_store_main_detail_layout;
    }

    @Override
    protected BasePresenter createPresenter() {
        return new MallMainDoorGetDetailPresenter(this);
    }

    @Override
    public void showUIData(List<InBaseEntity> entityList) {
        if(entityList!=null){
            for(InBaseEntity entity : entityList){
                // Each entity overwrites the previous one, so only the last is kept; the cast
                // assumes the presenter delivers MallCashRecord entries here.
                record = (MallCashRecord) entity ;
            }
        }
    }

    @Override
    public void showUIDataFail(String tKey, int returnCode, String errorMessage) {

    }

    @Override
    public void hideLoad() {
        super.hideLoad();
    }

    @Override
    public void showLoad() {
        super.showLoad();
    }

    @Override
    public void onClick(View v) {
        int actionID = v.getId() ;

        switch (actionID){
            case R.id.store_main_detail_sumit:
                paySubmit() ; // 提交订单
                break ;
        }
    }

    private void paySubmit() {
    	 LogUtils.e("MallMainDoorGetDetailActivity", "====type===" + info.getType());
        //上门自取、兑换详情
        int mTimeBeans = info.getPriceTimeBean() ;
        // Balance of the logged-in user, read at click time from the user cached in initData.
        int mCurrentTimeBeans = curUser.getInfo().getTimeBeans() ;
        
        // Types 1 and 0 run the same check; any other type makes the click do nothing. Price 500
        // with balance 300 shows the dialog, while price 300 with balance 300 sends the request,
        // because only a strictly greater price blocks.
        if(info.getType() == 1){
        	
            if(mTimeBeans>mCurrentTimeBeans){
            	//弹出赚时间豆对话框
            	 showTimeBeanExChangedFinish();
            }else {
                // 直接兑换
                ExChangedMenuTemple temple = new ExChangedMenuTemple() ;
                temple.setGoodId(info.getGoodsID());
                // The request carries only the goods ID; its result returns through showUIData.
                mPresenter.requestSubmint(temple);
            }

        }else if(info.getType() == 0){
            // 时间豆不足时弹出赚时间豆对话框
            if(mTimeBeans>mCurrentTimeBeans){
            	showTimeBeanExChangedFinish();
            }else{
                // 直接兑换
                ExChangedMenuTemple temple = new ExChangedMenuTemple() ;
                temple.setGoodId(info.getGoodsID());
                mPresenter.requestSubmint(temple);
            }
        }
    }

    public void showTimeBeanSure() {
        // Type 1 goes straight to payment; type 0 first asks for confirmation, showing the goods
        // name and the pickup address.
        if(info.getType() == 1){
            gotoPayFor() ;
        }else if(info.getType() == 0){
            String title = getString(R.string.mall_cash_tip_message) ;
            String messageName = String.format(getString(R.string.mall_cash_tip_value),info.getGoodsName());

            // Html.fromHtml turns the font tags into colored spans; the goods name and address are
            // inserted into the markup as they are.
            Spanned spann = Html.fromHtml("<font color=\"#3e3a39\">"+messageName+"</font><br><br>" + "<font color=\"#ff0000\">兑换地址:</font><br><font color=\"#3e3a39\">"+info.getGetGoodsAddress()+"</font>");

            showMutileDialog(title, spann, getString(R.string.common_cancel), getString(R.string.common_sure), new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both buttons dismiss the dialog; only the confirm button goes on to
                    // gotoPayFor.
                    tipAuthenticationDialogBuilder.dismiss();
                }
            }, new OnClickListener() {
                @Override
                public void onClick(View v) {
                    tipAuthenticationDialogBuilder.dismiss();
                    gotoPayFor();
                }
            });
        }
    }

    /**
     * 时间豆不足时的赚时间豆提示
     */
    public void showTimeBeanExChangedFinish(){
        // A new dialog is built on each call and replaces the previous reference.
        timeStoreDialog = new TimeStoreDialog(this);
        String title = getString(R.string.mall_store_main_detail_message_00);
        // The resource format string receives the price as text.
        String message1 = String.format(getString(R.string.mall_store_main_detail_message_value_00),info.getPriceTimeBean()+"");
        // The price is appended to the resource text as a red span.
        message1 = String.format(message1+"<font color=\"#FF5A60\">%s</font>",info.getPriceTimeBean()+"时间豆");
        String message2 = getString(R.string.mall_store_main_detail_message_01);
        // A %s placeholder is appended and then filled with the balance, e.g. balance 120 gives
        // the resource text followed by a red "120时间豆".
        message2 = message2+"<font color=\"#FF5A60\">%s</font>";
        message2 = String.format(message2,curUser.getInfo().getTimeBeans()+"时间豆");
        String message3 = getString(R.string.mall_store_main_detail_message_02);

        timeStoreDialog.setContentText(title, message1, message2, message3);

        timeStoreDialog.setCancel(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only calls setShowDialog; confirm below does the same and then opens the
                // earn-time-bean page.
                timeStoreDialog.setShowDialog();
            }
        });

        timeStoreDialog.setConfirm(new OnClickListener() {
            @Override
            public void onClick(View v) {
                timeStoreDialog.setShowDialog();
                // 跳转赚取时间豆页面
                Intent intent = new Intent(MallMainDoorGetDetailActivity.this, EarnTimeBeanDescActivity.class);
                startActivity(intent);
            }
        });
    }

    /*
      * 时间豆不足
      */
    public void showTimeBeanShort() {
        // 提示赚取时间豆页面
        String text = String.format(getString(R.string.tip_message016),info.getExchangeCnt());
        String buttonText = getString(R.string.mall_earn_tiem_bean_tip_button2) ;
        Spanned spanned = Html.fromHtml("<font color=\"#ff0000\">"+buttonText+"</font>");
        showSinglerDialog(getString(R.string.common_tip),
                text,
                spanned,
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish() ;
                    }
                }
        );
    }

    private void gotoPayFor() {
        Intent intent = new Intent(this, ComfirmOrderPayActivity.class);
        Bundle bundle = new Bundle();

        // Without a record the bundle stays empty and the payment screen starts with no extras
        // set.
        if(record!=null){
            bundle.putInt("payType", 31);
            bundle.putString("relative_id", String.valueOf(record.getOrderID()));// 兑换的订单ID
            bundle.putString("subject", record.getGoodsName());
            bundle.putString("address", record.getGetGoodsAddress());
            // The cash amount comes from the record's store money, converted to a double.
            bundle.putDouble("money", record.getStoreMoney().doubleValue());
            bundle.putString("number", String.valueOf(record.getTimeBean()));
            
            // Only type 1 also passes the whole goods object under "postType".
            if(info.getType()==1){
            	  bundle.putSerializable("postType", info);
            }
        }

        intent.putExtras(bundle);
        startActivity(intent);
    }
}
