/*
 * Shows the store's staff list in a pull-to-refresh RecyclerView and opens
 * StoreSettingStaffAddActivity either with no extras from the title bar or with the tapped row's
 * SSStaffItemBean under the key "SSStaffItemBean". The presenter fetches the list on startup, on a
 * pull-to-refresh and whenever an OpenShopSuccessEvent arrives on the event bus. setDataLayout and
 * requestFail both end the pull indicator and the loading dialog, and a successful result replaces
 * the adapter's rows. The activity registers with EventCenter in initView and unregisters in
 * onDestroy, so events reach it only while it exists.
 */
package cn.elvivan.businesstime.store;

import android.content.Intent;
import android.os.Bundle;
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
import cn.elvivan.businesstime.event.EventCenter;
import cn.elvivan.businesstime.event.OpenShopSuccessEvent;
import cn.elvivan.businesstime.match.SharePreencesTools;
import cn.elvivan.businesstime.store.adapter.SSStaffAdapter;
import cn.elvivan.businesstime.store.base.SSStaffBean;
import cn.elvivan.businesstime.store.base.SSStaffItemBean;
import cn.elvivan.businesstime.store.presenter.SSStaffPresenter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

public class StoreSettingStaffActivity extends BaseActivity implements View.OnClickListener, BaseViewC, PullLoadMoreListener {
    private CommonTitleBar ss_title;
    private PullLoadMoreRecyclerView rv_ss_staff_view;
    private SSStaffPresenter mPresenter;
    /**
     * Given to the adapter at construction; later loads point this field at the new result and
     * hand that list to the adapter through setNewData.
     */
    private List<SSStaffItemBean> resultList = new ArrayList<>();
    private SSStaffAdapter ssStaffAdapter;

    @Override
    protected int setLayoutView() {
        return R.layout.activity_store_setting_staff;
    }

    @Override
    protected void initView() {
        EventCenter.register(this);

        ss_title = (CommonTitleBar) findViewById(R.id.ss_title);

        // A tap anywhere on the title bar opens the add screen without a staff item, unlike a row
        // tap, which passes the row's data.
        ss_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(StoreSettingStaffActivity.this, StoreSettingStaffAddActivity.class));
            }
        });

        ss_title.setRightTextColor(getOnColor(R.color.orange_text));
    }

    @Override
    protected void initData() {
        rv_ss_staff_view = (PullLoadMoreRecyclerView) findViewById(R.id.rv_ss_staff_view);
        rv_ss_staff_view.setLinearLayout();
        rv_ss_staff_view.setOnPullLoadMoreListener(this);
        // Paging is off and onLoadMore does nothing, so each request returns the whole list.
        rv_ss_staff_view.setHasMore(false);

        ssStaffAdapter = new SSStaffAdapter(this, resultList, true);

        ssStaffAdapter.setOnItemClickListener(new OnItemClickListeners<SSStaffItemBean>() {
            @Override
            public void onItemClick(ViewHolder viewHolder, SSStaffItemBean data, int position) {
                Intent mStaffAddIntent = new Intent(StoreSettingStaffActivity.this, StoreSettingStaffAddActivity.class);
                Bundle mBundle = new Bundle();
                mBundle.putSerializable("SSStaffItemBean", data);
                mStaffAddIntent.putExtras(mBundle);
                startActivity(mStaffAddIntent);
            }

            @Override
            public void onLongClick(ViewHolder viewHolder, SSStaffItemBean data, int position) {

            }
        });

        rv_ss_staff_view.setAdapter(ssStaffAdapter);

    }

    @Override
    protected void initPrecenter() {
        mPresenter = new SSStaffPresenter(this, this);
        // getRefresh uses mPresenter, so it must come after the presenter is created.
        getRefresh();
    }

    @Override
    public void setDataLayout(String tKey, Object data) {
        LoadingProgressDialog.stopProgressDialog();
        rv_ss_staff_view.setPullLoadMoreCompleted();

        // A null bean leaves the list as it was; only the dialog and the pull indicator are reset.
        SSStaffBean bean = (SSStaffBean) data;
        if (bean != null) {
            resultList = bean.getResultList();
            // A null or empty result clears the adapter, so rows from an earlier load do not stay
            // on screen.
            if (resultList != null && resultList.size() > 0) {
                ssStaffAdapter.setNewData(resultList);
            } else {
                ssStaffAdapter.setNewData(new ArrayList<SSStaffItemBean>());
            }

        }

    }

    @Override
    public void requestFail(String tKey, int returnCode, String errorMessage) {
        rv_ss_staff_view.setPullLoadMoreCompleted();
        LoadingProgressDialog.stopProgressDialog();
        Utils.showToast(errorMessage, this);
    }

    @Override
    public void onClick(View view) {
    }

    public void getRefresh() {
        // The loading dialog is shown only for this path; onRefresh skips it because the pull
        // indicator already shows progress.
        LoadingProgressDialog.startProgressDialog("加载中...", this);
        mPresenter.staffListRequest(SharePreencesTools.getUserId(this));
    }

    @Override
    public void onRefresh() {
        mPresenter.staffListRequest(SharePreencesTools.getUserId(this));
    }

    @Override
    public void onLoadMore() {

    }

    /**
     * Called by the event bus on each OpenShopSuccessEvent, showing the loading dialog and
     * reloading the list.
     */
    @Subscribe
    public void refreshList(OpenShopSuccessEvent event) {
        getRefresh();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventCenter.unregister(this);
    }

}
