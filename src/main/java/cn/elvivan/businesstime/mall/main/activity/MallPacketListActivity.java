/*
 * Hosts two red-packet tabs, the user's own packets and the opened history, each a fragment in a
 * FragmentTabHost, and routes presenter results to them. Its public methods turn list loads,
 * packet opening and sharing into presenter requests. The presenter reports back through the
 * PacketViewListRefresh callbacks registered in initData. Opening a packet first records which
 * dialog to show (EARN or LOST), and for EARN also the time-bean text and series number;
 * onGetPacket then refreshes the my-packet list and shows the matching dialog. Both dialogs' share
 * buttons lead to shared, which opens the share panel and asks for the share reward unless the
 * stored shared-earn flag is already set.
 */
package cn.elvivan.businesstime.mall.main.activity;

import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import cn.elvivan.businesstime.MyApplication;
import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.common.bean.SysUser;
import cn.elvivan.businesstime.common.utils.CtrlUtils;
import cn.elvivan.businesstime.common.utils.LogUtils;
import cn.elvivan.businesstime.common.widgets.CommonTitleBar;
import cn.elvivan.businesstime.mall.main.BaseActivity;
import cn.elvivan.businesstime.mall.main.entity.packet.PacketViewListRefresh;
import cn.elvivan.businesstime.mall.main.fragment.BaseFragment;
import cn.elvivan.businesstime.mall.main.fragment.MallPacketHistoryListFragment;
import cn.elvivan.businesstime.mall.main.fragment.MallPacketMyListFragment;
import cn.elvivan.businesstime.mall.main.in.InBaseEntity;
import cn.elvivan.businesstime.mall.main.in.packet.MyPacketInEntity;
import cn.elvivan.businesstime.mall.main.in.packet.PacketHistoryInEntity;
import cn.elvivan.businesstime.mall.main.out.packet.GetPacketOutEntity;
import cn.elvivan.businesstime.mall.main.out.packet.HistoryPacketOutEntity;
import cn.elvivan.businesstime.mall.main.presenter.BasePresenter;
import cn.elvivan.businesstime.mall.main.presenter.MallPacketListPresenter;
import cn.elvivan.businesstime.mall.main.presenter.SharedEarnApi;
import cn.elvivan.businesstime.mall.main.ui.PacketAwardDialog;
import cn.elvivan.businesstime.mall.main.ui.PacketEarnSharedDialog;
import cn.elvivan.businesstime.mall.main.utils.SharedPreferenceUtils;
import cn.elvivan.imageserver.OSSClientHelp;
import cn.sharesdk.framework.ShareSDK;

import java.util.List;

public class MallPacketListActivity extends BaseActivity implements PacketViewListRefresh{
    private FragmentTabHost mTabHost;
    private CommonTitleBar titleBar = null;
    private LayoutInflater mLayoutInflater;

    /**
     * Created lazily in onGetPacket on the first LOST result and reused afterwards.
     */
    private PacketAwardDialog mEraLoss ; // 未抽中红包时提示的对话框

    /**
     * Only set by sharedEarnBean, and only for counts other than 3000 and 100.
     */
    private int shareCounts ;
    private SysUser sysUser ; // 用户信息

    /**
     * Dialog for an EARN result, created lazily in onGetPacket and reused.
     */
    private PacketEarnSharedDialog mEarnShared ;
    private String mBeanTime ; // 时间豆信息
    /**
     * Set by onFinishShowDialog or onShowLose before the open request; onGetPacket reads it to
     * pick the dialog, and while it is null no dialog is shown.
     */
    private showDialogType mShowDialogType ; // 差别显示哪一个Dialog
    private String mSeriesNo  ; // 系列订单ID

    enum showDialogType{
        EARN,
        LOST
    }
    private final static String TAG = MallPacketListActivity.class.getSimpleName() ;

    @Override
    public void initView() {
        titleBar = (CommonTitleBar) findViewById(R.id.packet_list_title_bar);
        titleBar.setTitleTextColor(getResources().getColor(R.color.font_title_3));
        titleBar.setBackgroundColor(getResources().getColor(R.color.title_backgroud));
        titleBar.setLeftImageSrc(R.drawable.ic_back_view);

        titleBar.setTitleText(getString(R.string.mall_packet_earn_shared));

        mLayoutInflater = LayoutInflater.from(this);

        mTabHost = (FragmentTabHost) findViewById(R.id.packet_list_tab_host);
        // Recolors the tab labels on every tab change through updateTab.
        mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
                updateTab();
            }
        });
        // setup must precede addTab. Each tab spec's tag is also the fragment tag that getMyList
        // and getHistoryList pass to findFragmentByTag.
        mTabHost.setup(this, getSupportFragmentManager(), R.id.packet_list_tab_host_content);
        mTabHost.addTab(mTabHost.newTabSpec(getString(R.string.mall_packet_my_packet)).setIndicator(getTabItemView(0)), MallPacketMyListFragment.class, null);
        mTabHost.addTab(mTabHost.newTabSpec(getString(R.string.mall_packet_history)).setIndicator(getTabItemView(1)), MallPacketHistoryListFragment.class, null);
        // Removes the dividers and the bottom strip so only the custom label views show.
        mTabHost.getTabWidget().setDividerDrawable(null);
        mTabHost.getTabWidget().setStripEnabled(false);
    }

    /**
     * Index 0 builds the left-aligned "my packet" label with a 5px right margin; any other index
     * builds the right-aligned history label with a 5px left margin.
     */
    private View getTabItemView(int index) {
        View view = mLayoutInflater.inflate(R.layout.mall_packet_tab_item_views, null);
        TextView mText = (TextView) view.findViewById(R.id.mall_packet_tab_ttxt);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        if (index == 0) {
            mText.setText(R.string.mall_packet_my_packet);
            mText.setBackgroundResource(R.drawable.mall_packet_tab_char_corner);
            params.setMargins(0, 0, 5, 0);
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            mText.setLayoutParams(params);
        } else {
            mText.setText(R.string.mall_packet_history);
            mText.setBackgroundResource(R.drawable.mall_packet_tab_char_conrner_orgin);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            params.setMargins(5, 0, 0, 0);
            mText.setLayoutParams(params);
        }
        return view;
    }

    private void updateTab() {
        TabWidget tabw = mTabHost.getTabWidget();
        for (int i = 0; i < tabw.getChildCount(); i++) {
            TextView iv = (TextView) tabw.getChildAt(i).findViewById(R.id.mall_packet_tab_ttxt);
            // The current tab gets the selected color and background, every other tab the
            // unselected ones; getTabItemView already gives tab 0 the selected background
            // initially.
            if (i == mTabHost.getCurrentTab()) {
                iv.setTextColor(Color.parseColor("#C32903"));
                iv.setBackgroundResource(R.drawable.mall_packet_tab_char_corner);
            } else {
                iv.setTextColor(Color.parseColor("#905335"));
                iv.setBackgroundResource(R.drawable.mall_packet_tab_char_conrner_orgin);
            }
        }
    }

    @Override
    public void initData() {
        // Lets the presenter deliver list and packet results back through the
        // PacketViewListRefresh methods below.
        if(mPresenter != null && mPresenter instanceof MallPacketListPresenter){
            ((MallPacketListPresenter) mPresenter).setRefreshListener(this);
        }
        sysUser = MyApplication.getInstance().getCurLoginUser() ;
    }

    @Override
    public int getLayoutID() {
        return R.layout.activity_mall_packet_list;
    }

    @Override
    protected BasePresenter createPresenter() {
        return new MallPacketListPresenter(this);
    }

    @Override
    public void showUIData(List<InBaseEntity> entityList) {

    }

    @Override
    public void showUIDataFail(String tKey, int returnCode, String errorMessage) {

    }

    /*
     * 请求打开红包
     */
    public void openPacketGetEntity(String mSeriesNum) {
        GetPacketOutEntity entity = new GetPacketOutEntity() ;
        entity.setSeriesNo(mSeriesNum);
        mPresenter.requestSubmint(entity);

    }

    /*
         * 分享到指定平台赚取时间豆
         */
    public void sharedEarnBean(int counts) {
        // Both branches call shared(counts); the only difference is that other values are also
        // stored in shareCounts.
        if(counts==3000 || counts==100){
            shared(counts) ;
        }else{
            shareCounts = counts ;
            shared(counts);
        }
    }

    /*
     * 请求返回我的数据
     */
    public void getMyPacketList(int mIndex) {
        // 我的列表
        mPresenter.requestListMore(mIndex);
    }

    /*
     * 请求返回历史数据
     */
    public void getHistoryPacketList(String mLastOpenItme) {
        // 历史列表
        HistoryPacketOutEntity entity = new HistoryPacketOutEntity() ;
        // History is paged by the last open time passed in as a string.
        entity.setLastOpenTime(mLastOpenItme);
        mPresenter.requestSubmint(entity);
    }

    /*
      * 点击红包的事件
      */
    public void onFinishShowDialog(String pBeanValue,final String mSeriesNum) {
        // The request goes out first; the dialog type, bean text and series number stored here are
        // what onGetPacket uses when the result comes back.
        openPacketGetEntity(mSeriesNum);
        mShowDialogType = showDialogType.EARN ;
        mBeanTime = pBeanValue ;
        mSeriesNo = mSeriesNum;
    }

    /**
     * 点击谢谢惠顾事件
     */
    public void onShowLose(String mOrderId){
        // A lose result keeps the previous mBeanTime and mSeriesNo.
        mShowDialogType = showDialogType.LOST ;
        openPacketGetEntity(mOrderId);
    }

    @Override
    public void showLoad() {
        super.showLoad();
    }

    @Override
    public void hideLoad() {
        super.hideLoad();
    }

    /**
     * 我的列表刷新
     */
    @Override
    public void onMyListRefresh(List<MyPacketInEntity> mList) {
        MallPacketMyListFragment listFragment = getMyList();
        if(listFragment != null){
            listFragment.onRfresh(mList);
        }
    }

    /**
     * 历史列表刷新
     */
    @Override
    public void onHistoryListRefresh(List<PacketHistoryInEntity> mList) {
        MallPacketHistoryListFragment fragment = getHistoryList();
        if(fragment != null){
            fragment.onRefresh(mList);
        }
    }

    /**
     * 错误
     */
    @Override
    public void onError(String tKey, String msg) {

        // Errors go to the fragment of the currently selected tab, found by that tab's tag;
        // nothing happens if it is not a BaseFragment.
        String mTag = mTabHost.getCurrentTabTag() ;

        Fragment fragment = getSupportFragmentManager().findFragmentByTag(mTag) ;
        if(fragment!=null && fragment instanceof BaseFragment){
            ((BaseFragment)fragment).onError(msg);
        }
    }

    /**
     * 获取我的列表
     */
    private MallPacketMyListFragment getMyList(){
        // Returns null when no fragment with this tag is in the manager or it has another type, so
        // callers must check.
        Fragment fragment =  getSupportFragmentManager().findFragmentByTag(getString(R.string.mall_packet_my_packet)) ;
        if(fragment != null && fragment instanceof MallPacketMyListFragment){
            fragment = (MallPacketMyListFragment) fragment ;
        } else {
            fragment = null ;
        }
        return (MallPacketMyListFragment) fragment;
    }

    /**
     * 获取历史列表
     */

    private MallPacketHistoryListFragment getHistoryList(){
        // Same lookup as getMyList, using the history tab's tag.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(getString(R.string.mall_packet_history)) ;
        if(fragment != null && fragment instanceof MallPacketHistoryListFragment){
            fragment = (MallPacketHistoryListFragment) fragment ;
        } else {
            fragment = null ;
        }
        return (MallPacketHistoryListFragment) fragment ;
    }

    @Override
    public void onGetPacket(String msg) {
    	 LogUtils.e(TAG, "==request===onGetPacket===" + msg + "==mSeriesNo==" + mSeriesNo);
        MallPacketMyListFragment listFragment = getMyList();
        if(listFragment != null){
            // The my-packet list is refreshed after every open result, whichever dialog follows.
            listFragment.openPacketRefreshList();
        }

        if(mShowDialogType == showDialogType.EARN){
            if(mEarnShared == null){
                mEarnShared = PacketEarnSharedDialog.getInstance(MallPacketListActivity.this);
            }
            // The listener is set again on each result; its share uses count 3000, which selects
            // the win image.
            mEarnShared.setSharedListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sharedEarnBean(3000);
                }
            });

            // Shows the bean text stored by the last onFinishShowDialog.
            mEarnShared.setTxtTimeBeans(mBeanTime) ;
            mEarnShared.show();
        }else if(mShowDialogType == showDialogType.LOST){
            if(mEraLoss == null){
                mEraLoss = PacketAwardDialog.getInstance(MallPacketListActivity.this);
            }
            mEraLoss.setShareListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Lose dialog shares with count 100, which selects the lose image.
                    sharedEarnBean(100);
                }
            });
            mEraLoss.show();
        }
    }

    // 分享到第三方
    private void shared(int nums){
        String title = getString(R.string.mall_packet_shared_title);
        String url = getUrl(nums) ;
        // The relative image path from getUrl is turned into a full resource URL by OSSClientHelp.
        String imgUrl = OSSClientHelp.getResourceURL(url, null);
        String linkUrl = "http://www.mall-share.example/mall/share.html" ;
        String content = getString(R.string.mall_packet_shared_content);
        // ShareSDK is initialized right before the share panel is shown.
        ShareSDK.initSDK(this);
        CtrlUtils.showShare(MallPacketListActivity.this, title, content, imgUrl, linkUrl, null);
        // The reward request follows directly after the share panel is opened.
        shareRequest() ;
    }

    // 尚未领取分享奖励时请求奖励
    private void shareRequest() {
        // Once the stored flag is true no reward request is made; the my-list fragment passed
        // along may be null.
        boolean isShared = SharedPreferenceUtils.getSharedEarnGet(MyApplication.getInstance().getApplicationContext());
        if (!isShared) {
            SharedEarnApi.sharedEarnDou(MallPacketListActivity.this,
                    getMyList());
        }
    }

    // 分享图片
    private String getUrl(int nums) {
        // Any count above 100 picks the win image, and 100 or less picks the lose image, so 101
        // would also get the win image.
        String path = "mall_img/";
        // 3000 (win dialog) gives mall_img/mall_packet_shared_win.jpg. 100 (lose dialog) gives
        // mall_img/mall_packet_shared_lose.jpg.
        if(nums>100){
            path = path+"mall_packet_shared_win.jpg" ;
        }else {
            path = path +"mall_packet_shared_lose.jpg" ;
        }
        return path ;
    }
}
