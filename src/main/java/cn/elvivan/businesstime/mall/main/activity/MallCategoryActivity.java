/*
 * Hosts one of several mall screens in a single fragment container. The "type" and "title" extras
 * of the launching intent decide which fragment is added and how the title bar is set up. initData
 * reads the extras and registers the activity as the presenter's packet-view callback, and
 * initView then uses those values, so the extras must be read first. Goods records from the
 * presenter arrive through showUIData and go to the merchant fragment, while the three packet
 * callbacks go to the packet-games fragment when it exists. Back presses and title-bar
 * right-button clicks pass through the merchant and packet fragments' view states before the
 * activity handles them.
 */
package cn.elvivan.businesstime.mall.main.activity;

import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Spanned;
import android.view.View;

import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.common.api.mall.pojo.MallGoodsInfo;
import cn.elvivan.businesstime.common.utils.AppUtils;
import cn.elvivan.businesstime.common.utils.LogUtils;
import cn.elvivan.businesstime.common.utils.Utils;
import cn.elvivan.businesstime.common.widgets.CommonTitleBar;
import cn.elvivan.businesstime.mall.main.BaseActivity;
import cn.elvivan.businesstime.mall.main.entity.packet.PacketViewReresh;
import cn.elvivan.businesstime.mall.main.fragment.BaseFragment;
import cn.elvivan.businesstime.mall.main.fragment.MallMainGetPostFragment;
import cn.elvivan.businesstime.mall.main.fragment.MallMainMerchantSupportFragment;
import cn.elvivan.businesstime.mall.main.fragment.MallMainPacketGamesFragment;
import cn.elvivan.businesstime.mall.main.fragment.MallMainStartTeacherFragment;
import cn.elvivan.businesstime.mall.main.in.InBaseEntity;
import cn.elvivan.businesstime.mall.main.in.packet.GetAppointPacketNumInEntity;
import cn.elvivan.businesstime.mall.main.in.packet.MainPacketInEntity;
import cn.elvivan.businesstime.mall.main.out.OutBaseEntity;
import cn.elvivan.businesstime.mall.main.presenter.MallCategoryPresenter;
import cn.elvivan.businesstime.mine.WebActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The three type arguments of PacketViewReresh match the three callbacks below: the main packet
 * entity, the appoint-packet count entity and the String passed to setOnOpenPacket.
 */
public class MallCategoryActivity extends BaseActivity<BaseActivity, MallCategoryPresenter<MallCategoryActivity>> implements PacketViewReresh<MainPacketInEntity,GetAppointPacketNumInEntity,String> {

    /**
     * Stays null unless initView chose the merchant case; onBackPressed checks this null to decide
     * whether to ask the fragment first.
     */
    private MallMainMerchantSupportFragment merchant;
    /**
     * Non-null only in the packet case, which makes onBackPressed and the packet callbacks forward
     * to this fragment.
     */
    private MallMainPacketGamesFragment packet; //抢红包
    /**
     * Default 0 matches no case in initView, so no fragment is added when the intent carries no
     * type.
     */
    private  int type = 0;
    private String mTitle = "";

    /**
     * Null until initView assigns it from the layout.
     */
    public  CommonTitleBar titleBar = null;
    private FragmentManager fm = null;

    @Override
    public int getLayoutID() {
        return R.layout.activity_fragment_container;
    }

    @Override
    protected MallCategoryPresenter<MallCategoryActivity> createPresenter() {
        return new MallCategoryPresenter<MallCategoryActivity>(MallCategoryActivity.this);
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        if (intent != null){
            // getIntExtra falls back to 0 when "type" is absent, but getStringExtra returns null,
            // so mTitle becomes null rather than "" when "title" is missing.
            type = intent.getIntExtra("type",0);
            mTitle =intent.getStringExtra("title");
        }
        // Registering here routes the presenter's packet results to setOnMainPacket,
        // setOnPacketPull and setOnOpenPacket below.
        if (mPresenter != null && mPresenter instanceof MallCategoryPresenter){
            ((MallCategoryPresenter)mPresenter).setPacketViewReresh(this);
        }

    }

    @Override
    public void initView() {
        setStateBlackColor();
        titleBar = (CommonTitleBar) findViewById(R.id.title_bar_view);
        titleBar.setTitleTextColor(getResources().getColor(R.color.black));
        titleBar.setBackgroundColor(getResources().getColor(R.color.title_bg));
        titleBar.setLeftImageSrc(R.drawable.back_normal);
        titleBar.setTitleText(mTitle);
        // The comparison is called on the resource string, so a null mTitle simply skips the title
        // image.
        if (getString(R.string.text_mall_main_packet_rob).equals(mTitle)) {
            titleBar.setTitleImage(R.drawable.ic_mine_info_normal);
        }
        // Each case value picks one fragment. The merchant and packet cases also enable the right
        // title-bar button, each with its own text and click action.
        switch (type) {
            case 626690:
                MallMainGetPostFragment post = MallMainGetPostFragment.getInstance();
                setFragment(post);
                break;
            case 626691:
                titleBar.setRightButtonEnable(true);
                titleBar.setRightButtonVisible(View.VISIBLE);
                titleBar.setRightButtonText(getResources().getString(R.string.title_mall_add_good));
                titleBar.setRightButtonText(getResources().getColor(R.color.black));
                titleBar.setOnRightTextClickListener(new MyOnClickListener());
                merchant = MallMainMerchantSupportFragment.getInstance();
                setFragment(merchant);
                // If sponsorState is 3, this shows view 2 and moves the state to 4; any other
                // state only shows view 2 and keeps its state. onBackPressed undoes the 3-to-4
                // step by returning state 4 to view 3.
                titleBar.setOnRightTextClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (merchant != null){
                            if (merchant.sponsorState == 3){
                                merchant.disiplayView(2);
                                merchant.sponsorState = 4;
                            }else {
                                merchant.disiplayView(2);
                            }
                        }

                    }
                });
                break;
            case 626692:
                MallMainStartTeacherFragment start = MallMainStartTeacherFragment.getInstance();
                setFragment(start);
                break;
            case 626693:
                packet = MallMainPacketGamesFragment.getInstance();
                titleBar.setRightButtonEnable(true);
                titleBar.setRightButtonVisible(View.VISIBLE);
                titleBar.setRightButtonText(getString(R.string.title_mall_packet_game_ruler));
                titleBar.setRightButtonText(getResources().getColor(R.color.black));
                titleBar.setOnRightTextClickListener(new PacketRulerClickListener());
                setFragment(packet);
                break;
            default:
                break;
        }
    }

    @Override
    public void showUIData(List entityList) {

        // Every element must be a MallGoodsInfo, otherwise the cast throws ClassCastException.
        List<MallGoodsInfo> mRecords = new ArrayList<>();
        for (InBaseEntity entity : (List<InBaseEntity>) entityList) {
            MallGoodsInfo records = (MallGoodsInfo) entity;
            mRecords.add(records);
        }
        // merchant is used without a null check, so this path assumes the merchant case was
        // chosen. A fragment that already holds items gets the batch appended: with 10 held and 5
        // arriving it ends with 15. An empty fragment gets its list set to the 5.
        if (merchant.getListSize() > 0){
            merchant.addNewData(mRecords);
        }else {
            merchant.setList(mRecords);
        }
        merchant.refreshDataNofiy();
    }

    @Override
    public void onBackPressed() {
        // 商户页处于子视图时，先退回上一视图
        if (merchant != null) {
            // State 2 goes back to view 1 and state 4 goes back to view 3, each consuming the
            // press; any other state falls through to the packet or default handling.
            if(merchant.sponsorState == 2){
                merchant.disiplayView(1);
                return;
            }else if(merchant.sponsorState == 4){
                merchant.disiplayView(3);
                return;
            }

        }

        // The packet fragment decides whether the activity may close: super.onBackPressed runs
        // only when it returns true.
        if (packet != null) {
            boolean isShow = packet.onBackPressed();
            if (isShow) {
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void setOnMainPacket(MainPacketInEntity mainPacket) {
        LogUtils.e("MallCategoryActivity","==request=====setOnMainPacket==");
        if (packet != null) {
            packet.setOnMainPacket(mainPacket);
        }
    }

    @Override
    public void setOnPacketPull(GetAppointPacketNumInEntity getAppointPacketNumInEntity) {
        LogUtils.e("MallCategoryActivity","==request=====setOnPacketPull==");
        if (packet != null) {
            packet.setOnPacketPull(getAppointPacketNumInEntity);
        }
    }

    @Override
    public void setOnOpenPacket(String pay) {
        if (packet != null){
            packet.setPullPacketPay(pay);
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

    /**
     * 现金卷规则
     */
    private void  mPacketRuler(){
        // The rules page always gets a title, but the url extra is added only when AppUtils
        // returns a non-empty address.
        Intent intent = new Intent(MallCategoryActivity.this,WebActivity.class);
        intent.putExtra("title",getResources().getString(R.string.title_mall_packet_game_ruler));
        String builder = AppUtils.getMallPacketRulerUrl(MallCategoryActivity.this);
        if (!Utils.isEmpty(builder.toString())) {
            intent.putExtra("url",builder.toString());
        }
        startActivity(intent);
    }


    public void requestSubmitPacket(OutBaseEntity entityBase){
        // Hands the submission entity straight to the presenter, which answers through this
        // activity's view callbacks.
        mPresenter.requestSubmint(entityBase);
    }
    /**
     * 去添加数据
     */
    public void addGoodToMall(){
        Intent intent = new Intent(MallCategoryActivity.this,MerchantApplySubmit.class);
        startActivity(intent);
    }

    public void requestData(int start){
        // start is passed unchanged to the presenter for paging, and the loaded page comes back
        // through showUIData.
        mPresenter.requestListMore(start);
    }
    private void setFragment(BaseFragment fragment){
        // The fragment is added, not replaced, so each call stacks another fragment in
        // fragment_container. initView calls this at most once per launch. commitAllowingStateLoss
        // lets the commit run even after the state is saved, and the transaction may then be lost
        // on restore.
        fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.add(R.id.fragment_container,fragment);
        ft.commitAllowingStateLoss();
    }

    public void showDialogMutleMessage(String title,Spanned message,Spanned messageTwo,String button1,
                                       String button2,View.OnClickListener listener1,View.OnClickListener listener2){
        // Exposes the base class's two-message dialog so callers outside the activity can open it.
        showMutileDialogTwo(title, message, messageTwo, button1, button2, listener1, listener2);
    }
    public void closeDialog(){
        tipAuthenticationDialogBuilderTwo.dismiss();
    }

    /**
     * 现金卷规则
     */
    private class PacketRulerClickListener implements View.OnClickListener{

        @Override
        public void onClick(View v) {
            // Opens the packet rules web page through mPacketRuler.
            mPacketRuler();
        }
    }
    /**
     * 添加商品
     */
    private class MyOnClickListener implements View.OnClickListener{

        @Override
        public void onClick(View v) {
            // Opens the merchant apply-submit screen through addGoodToMall.
            addGoodToMall();
        }
    }

}
