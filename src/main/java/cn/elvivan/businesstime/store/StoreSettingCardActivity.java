/*
 * Shows the shop's list of cards and swaps it for StoreSettingCardFragment's form in the same
 * screen. initPrecenter creates the presenter, sends the first list request and wires the
 * pull-to-refresh recycler to the adapter. The presenter answers through setDataLayout or
 * requestFail, and both close the loading dialog and the pull indicator. Tapping the title bar
 * calls showFragment, which hides the list and adds the form on the back stack. onBackPressed
 * brings the list back, and the form leaves with the back stack. backCount and the cached
 * supportFragmentManager together decide when a new form is added.
 */
package cn.elvivan.businesstime.store;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.common.BaseActivity;
import cn.elvivan.businesstime.common.base.BaseViewC;
import cn.elvivan.businesstime.common.pullRecyclerView.PullLoadMoreListener;
import cn.elvivan.businesstime.common.pullRecyclerView.PullLoadMoreRecyclerView;
import cn.elvivan.businesstime.common.utils.LoadingProgressDialog;
import cn.elvivan.businesstime.common.utils.Utils;
import cn.elvivan.businesstime.common.widgets.CommonTitleBar;
import cn.elvivan.businesstime.match.SharePreencesTools;
import cn.elvivan.businesstime.store.adapter.SSCardAdapter;
import cn.elvivan.businesstime.store.base.SSCaredBean;
import cn.elvivan.businesstime.store.presenter.SSCardPresenter;

import java.util.ArrayList;
import java.util.List;

public class StoreSettingCardActivity extends BaseActivity implements View.OnClickListener, BaseViewC, PullLoadMoreListener {

    private CommonTitleBar ss_title;
    private PullLoadMoreRecyclerView rv_ss_staff_view;
    private SSCardPresenter mPresenter;
    private SSCardAdapter sSCardAdapter;
    private FragmentManager supportFragmentManager;
    // Number of back steps: greater than 1 while the add-card fragment is shown
    private int backCount = 1;
    /**
     * Starts empty so the adapter can be built before the first reply; setDataLayout replaces it
     * with the list from each reply.
     */
    private List<SSCaredBean.ResultBean.CardTempListBean> cardTempList = new ArrayList<>();
    /**
     * Filled from the same reply as cardTempList and handed to the adapter through setVipInfo.
     */
    public List<SSCaredBean.ResultBean.RelationSysVipListBean> relationSysVipList;

    @Override
    protected int setLayoutView() {
        return R.layout.ss_content_view;
    }

    @Override
    protected void initView() {
        ss_title = (CommonTitleBar) findViewById(R.id.ss_title);
        ss_title.setOnClickListener(this);
        ss_title.setRightTextColor(getOnColor(R.color.theme_gold));
    }

    @Override
    protected void initData() {
        CommonTitleBar ss_title = (CommonTitleBar) findViewById(R.id.ss_title);
        ss_title.setTitleText("次卡");
    }

    @Override
    protected void initPrecenter() {
        // getRefresh uses mPresenter, so the presenter must be created before the first request is
        // sent.
        mPresenter = new SSCardPresenter(this, this);
        getRefresh();
        rv_ss_staff_view = (PullLoadMoreRecyclerView) findViewById(R.id.rv_ss_staff_view);
        rv_ss_staff_view.setHasMore(false);
        rv_ss_staff_view.setLinearLayout();
        rv_ss_staff_view.setOnPullLoadMoreListener(this);
        List<String> list = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            list.add("k" + i);
        }
        // The adapter starts with the empty cardTempList; later data reaches it only through
        // setNewData in setDataLayout.
        sSCardAdapter = new SSCardAdapter(this, cardTempList, false);
        rv_ss_staff_view.setAdapter(sSCardAdapter);

    }

    @Override
    public void setDataLayout(String key, Object obj) {
        // The dialog and the pull indicator are closed before any null check, so a null bean or a
        // null result still ends loading and leaves the current rows on screen.
        LoadingProgressDialog.stopProgressDialog();
        rv_ss_staff_view.setPullLoadMoreCompleted();
        // key is not consulted, so every successful reply on this view is cast and handled as the
        // card list.
        SSCaredBean ssCaredBean = (SSCaredBean) obj;
        if (ssCaredBean != null) {
            SSCaredBean.ResultBean result = ssCaredBean.getResult();
            if (result == null) {
                return;
            }
            cardTempList = result.getCardTempList();
            relationSysVipList = result.getRelationSysVipList();
            sSCardAdapter.setNewData(cardTempList);
            sSCardAdapter.setVipInfo(relationSysVipList);
        }
    }

    @Override
    public void requestFail(String tKey, int returnCode, String errorMessage) {
        LoadingProgressDialog.stopProgressDialog();
        rv_ss_staff_view.setPullLoadMoreCompleted();
        Utils.showToast(errorMessage, this);
    }

    /**
     * Shows the loading dialog and requests the list for the user id from SharePreencesTools. It
     * runs at start and from StoreSettingCardFragment after a card is added.
     */
    public void getRefresh() {
        LoadingProgressDialog.startProgressDialog("加载中...", this);
        mPresenter.cardListRequest(SharePreencesTools.getUserId(this));
    }

    @Override
    public void onClick(View v) {
        // Only the title bar is registered with this listener, and it opens the form with isShow
        // false.
        switch (v.getId()) {
            case R.id.ss_title:
                showFragment(false);
                break;
        }
    }

    /**
     * backCount rises on every call, but a fragment is added only while supportFragmentManager is
     * null, and onBackPressed clears it. Trace: backCount 1, tap the title, it becomes 2 and the
     * form is added; press back, it drops to 1, the list shows and the stack is popped.
     */
    public void showFragment(boolean isShow) {
        ss_title.setRightButtonVisible(View.GONE);
        rv_ss_staff_view.setVisibility(View.GONE);
        ss_title.setTitleText("次卡");
        backCount += 1;
        if (supportFragmentManager == null) {
            supportFragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = supportFragmentManager.beginTransaction();
            StoreSettingCardFragment ssvf = new StoreSettingCardFragment();
            fragmentTransaction.add(R.id.fl_setting, ssvf, "StoreSettingCardFragment");
            // The back-stack entry lets super.onBackPressed remove the form instead of leaving the
            // activity.
            fragmentTransaction.addToBackStack("StoreSettingCardFragment");
            Bundle bundle = new Bundle();
            bundle.putBoolean("isShow", isShow);
            // Arguments are attached before commit so they are in place when the fragment is
            // created.
            ssvf.setArguments(bundle);
            fragmentTransaction.commit();
        }
    }

    @Override
    public void onBackPressed() {
        // Above 1, the list and the right button come back and the cached manager is cleared, so
        // the next showFragment adds a fresh form. At 1, only super runs, and with an empty back
        // stack the activity closes.
        if (backCount > 1) {
            supportFragmentManager = null;
            backCount = backCount - 1;
            ss_title.setRightButtonVisible(View.VISIBLE);
            rv_ss_staff_view.setVisibility(View.VISIBLE);
            ss_title.setTitleText("次卡");
        }
        super.onBackPressed();
    }

    @Override
    public void onRefresh() {
        mPresenter.cardListRequest(SharePreencesTools.getUserId(this));
    }

    @Override
    public void onLoadMore() {

    }
}
