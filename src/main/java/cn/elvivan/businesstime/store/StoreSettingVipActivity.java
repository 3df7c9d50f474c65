/*
 * Membership type list screen: it loads the store's VIP types through SSVipPresenter into a
 * pull-to-refresh list and opens StoreSettingVipFragment on top of it. Tapping a row stores that
 * row in mResultListBean and opens the fragment with isShow true; a click on the title bar opens
 * it with isShow false. The number of loaded types picks the letter passed to the fragment as
 * numberName, and with more than six types the right button stays hidden. backCount and
 * supportFragmentManager track whether the fragment is showing, so that back restores the list.
 */
package cn.elvivan.businesstime.store;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.common.BaseActivity;
import cn.elvivan.businesstime.common.OnItemClickListeners;
import cn.elvivan.businesstime.common.ViewHolder;
import cn.elvivan.businesstime.common.base.BaseViewC;
import cn.elvivan.businesstime.common.pullRecyclerView.PullLoadMoreListener;
import cn.elvivan.businesstime.common.pullRecyclerView.PullLoadMoreRecyclerView;
import cn.elvivan.businesstime.common.utils.LoadingProgressDialog;
import cn.elvivan.businesstime.common.utils.Utils;
import cn.elvivan.businesstime.common.widgets.CommonTitleBar;
import cn.elvivan.businesstime.match.SharePreencesTools;
import cn.elvivan.businesstime.store.adapter.SSVipAdapter;
import cn.elvivan.businesstime.store.base.SSVipBean;
import cn.elvivan.businesstime.store.presenter.SSVipPresenter;

import java.util.ArrayList;
import java.util.List;

public class StoreSettingVipActivity extends BaseActivity implements View.OnClickListener, BaseViewC, PullLoadMoreListener {
    private CommonTitleBar ctb_main_title;
    private PullLoadMoreRecyclerView rv_ss_vip_view ;
    public SSVipPresenter mPresenter;
    private SSVipAdapter ssVipAdapter ;
    private FragmentManager supportFragmentManager;
    /**
     * 1 for the list, 2 while the fragment is shown.
     */
    private int backCount = 1;
    private List<SSVipBean.ResultListBean> resultList = new ArrayList<>();
    public SSVipBean.ResultListBean mResultListBean; // 设置VIP
    /**
     * Letter passed to the fragment. It stays A until a response with one to six types arrives.
     */
    private String numberName = "A" ;

    @Override
    protected int setLayoutView() {
        return R.layout.store_vip_activity;
    }

    @Override
    protected void initView() {
        ctb_main_title = (CommonTitleBar)findViewById(R.id.ctb_main_title);
        ctb_main_title.setOnClickListener(this);
        ctb_main_title.setRightTextColor(getOnColor(R.color.logo_color));
        ctb_main_title.setRightButtonVisible(View.GONE);
        rv_ss_vip_view =(PullLoadMoreRecyclerView)findViewById(R.id.rv_ss_vip_view);
    }

    @Override
    protected void initData() {
        //设置外观样式
        rv_ss_vip_view.setLinearLayout();
        rv_ss_vip_view.setHasMore(false);//是否更多
        rv_ss_vip_view.setOnPullLoadMoreListener(this);
        ssVipAdapter = new SSVipAdapter(this,resultList,true) ;
        ssVipAdapter.setOnItemClickListener(new OnItemClickListeners<SSVipBean.ResultListBean>() {

            @Override
            public void onItemClick(ViewHolder viewHolder, SSVipBean.ResultListBean data, int position) {
                mResultListBean = data ;
                showFragment(true);
            }

            @Override
            public void onLongClick(ViewHolder viewHolder, SSVipBean.ResultListBean data, int position) {

            }
        });
        rv_ss_vip_view.setAdapter(ssVipAdapter);
    }

    @Override
    protected void initPrecenter() {
        mPresenter = new SSVipPresenter(this, this);
        // The first load shows the progress dialog. Later pull-to-refresh loads go through
        // onRefresh without it.
        getRefresh();
    }

    /*
    * 请求数据后*/
    @Override
    public void setDataLayout(String key, Object obj) {
        // Every response ends the dialog and the pull animation before the key is checked.
        LoadingProgressDialog.stopProgressDialog();
        rv_ss_vip_view.setPullLoadMoreCompleted();//取消所有
        if("http://203.0.113.28:8044/MeiYe/GetRelationSysVipList".equals(key)){
            // The right button is shown by default and hidden again below when there are more than
            // six types.
            ctb_main_title.setRightButtonVisible(View.VISIBLE);
            SSVipBean ssVipBean = (SSVipBean)obj;
            resultList = ssVipBean.ResultList;
            // A null or empty list leaves the adapter showing its previous rows and leaves
            // numberName unchanged.
            if (resultList != null && resultList.size() >0) {
                ssVipAdapter.setNewData(resultList);
                // Example: three types give numberName C.
                createNumberName(resultList.size());
                if(resultList.size() > 6){ ctb_main_title.setRightButtonVisible(View.GONE); }
            }
        }
    }

    @Override
    public void requestFail(String tKey, int returnCode, String errorMessage) {
        rv_ss_vip_view.setPullLoadMoreCompleted();//取消所有
        LoadingProgressDialog.stopProgressDialog();
        Utils.showToast(errorMessage, this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            // The whole title bar is the click target. A click reported with its id opens the
            // fragment in the isShow false mode with the current numberName.
            case R.id.ctb_main_title:
                showFragment(false);
                break;
        }
    }

    /**
     * Hides the list and the right button and counts one level deeper. The fragment is added only
     * when none is showing, and its arguments carry isShow and numberName.
     */
    public void showFragment(boolean isShow){
        ctb_main_title.setRightButtonVisible(View.GONE);
        rv_ss_vip_view.setVisibility(View.GONE);
        ctb_main_title.setTitleText("会员");
        backCount++;
        if (supportFragmentManager == null) {
            supportFragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = supportFragmentManager.beginTransaction();
            StoreSettingVipFragment ssvf = new StoreSettingVipFragment();
            fragmentTransaction.add(R.id.activity_main_bootom, ssvf,"StoreSettingVipFragment");
            fragmentTransaction.addToBackStack("StoreSettingVipFragment");
            Bundle bundle = new Bundle();
            bundle.putBoolean("isShow",isShow);
            bundle.putString("numberName",numberName);
            ssvf.setArguments(bundle);
            fragmentTransaction.commit();
        }
    }

    @Override
    public void onBackPressed() {
        // Undoes showFragment before the base class pops the fragment. At depth 1 only the base
        // behaviour runs.
        if (backCount > 1) {
            supportFragmentManager = null;
            backCount--;
            ctb_main_title.setRightButtonVisible(View.VISIBLE);
            rv_ss_vip_view.setVisibility(View.VISIBLE);
            ctb_main_title.setTitleText("会员类型") ;
        }
        super.onBackPressed();
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh reload without the dialog; setDataLayout or requestFail ends the pull
        // animation.
        mPresenter.vipListRequest(SharePreencesTools.getUserId(this));
    }

    @Override
    public void onLoadMore() {

    }

    public void getRefresh(){
        LoadingProgressDialog.startProgressDialog("加载中...",this);
        mPresenter.vipListRequest(SharePreencesTools.getUserId(this));
    }

    /**
     * Maps the number of loaded types to a letter: 1 gives A, and so on up to 6, which gives F.
     * Any other count, including 7 or more, leaves the previous letter in place.
     */
    public void createNumberName(int count){
        switch (count) {
            case 1:
                numberName = "A";
                break;
            case 2:
                numberName = "B";
                break;
            case 3:
                numberName = "C";
                break;
            case 4:
                numberName = "D";
                break;
            case 5:
                numberName = "E";
                break;
            case 6:
                numberName = "F";
                break;
        }
    }
}
