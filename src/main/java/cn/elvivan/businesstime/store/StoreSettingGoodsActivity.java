/*
 * Lists the shop's goods with VIP discount info and opens StoreSettingGoodsFragment from the title
 * bar or an item tap. initData wires the recycler, the adapter, the item tap and a long-press
 * delete dialog. initPrecenter starts the first load through getRefresh. setDataLayout dispatches
 * on the request key to the goods list, the VIP level list or a delete. The VIP branch derives
 * maxDiscount. goodsListBean, vipList and maxDiscount are public fields.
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
import cn.elvivan.businesstime.match.view.MatchDialog;
import cn.elvivan.businesstime.store.adapter.SSGoodsAdapter;
import cn.elvivan.businesstime.store.base.SSGoodBean;
import cn.elvivan.businesstime.store.base.SSVipBean;
import cn.elvivan.businesstime.store.presenter.SSGoodsPresenter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class StoreSettingGoodsActivity extends BaseActivity implements View.OnClickListener, BaseViewC, PullLoadMoreListener {

    private CommonTitleBar ss_title;
    private PullLoadMoreRecyclerView rv_ss_staff_view;
    /**
     * Starts empty so the adapter can be built in initData; each goods-list reply replaces it.
     */
    private List<SSGoodBean.ResultBean.GoodsListBean> goodsList = new ArrayList<>();
    private SSGoodsPresenter mPresenter;
    private SSGoodsAdapter ssGoodsAdapter;
    private FragmentManager supportFragmentManager;
    // Number of back steps: greater than 1 while the goods fragment is shown
    private int backCount = 1;
    /**
     * Replaced each time showFragment adds a new fragment.
     */
    private StoreSettingGoodsFragment mStoreSettingGoodsFragment;
    /**
     * Set from the tapped row just before showFragment(true). It keeps the last tapped item after
     * the form closes and is not cleared when the title bar opens the form.
     */
    public SSGoodBean.ResultBean.GoodsListBean goodsListBean;
    /**
     * Created on the first long press and reused afterwards; its buttons get new listeners on
     * every press, tied to the row pressed then.
     */
    private MatchDialog deleteDialog;
    /**
     * Taken from the goods reply and passed to the adapter only when it is non-empty.
     */
    private List<SSGoodBean.ResultBean.VIPDiscountListBean> vipDiscountList;
    /**
     * Null until a VIP reply carries a list; getRefresh requests the VIP list again for as long as
     * it stays null.
     */
    public List<SSVipBean.ResultListBean> vipList;

    // Highest VIP discount, 1.0 when there are no VIP levels
    public Double maxDiscount=1.0;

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
        ss_title.setTitleText("商品");
        rv_ss_staff_view = (PullLoadMoreRecyclerView) findViewById(R.id.rv_ss_staff_view);
        rv_ss_staff_view.setLinearLayout();
        rv_ss_staff_view.setHasMore(false);
        rv_ss_staff_view.setOnPullLoadMoreListener(this);
        ssGoodsAdapter = new SSGoodsAdapter(this, goodsList, true);
        rv_ss_staff_view.setAdapter(ssGoodsAdapter);
        ssGoodsAdapter.setOnItemClickListener(new OnItemClickListeners<SSGoodBean.ResultBean.GoodsListBean>() {
            @Override
            public void onItemClick(ViewHolder viewHolder, SSGoodBean.ResultBean.GoodsListBean data, int position) {
                // The row is stored before showFragment runs, so it is already set when the form
                // is added.
                goodsListBean = data;
                showFragment(true);
            }

            @Override
            public void onLongClick(ViewHolder viewHolder, final SSGoodBean.ResultBean.GoodsListBean data, int position) {
                if (deleteDialog == null) {
                    deleteDialog = new MatchDialog(StoreSettingGoodsActivity.this, R.layout.ss_dialog_delete_layout);
                    deleteDialog.setTextView(R.id.tv_mdd_tip, "确定删除该商品吗?");
                } else {
                    deleteDialog.dialogShow();
                }
                deleteDialog.setOnClick(R.id.bt_delete_cancel, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deleteDialog.dialogDismiss();
                    }
                });
                deleteDialog.setOnClick(R.id.bt_delete_ensure, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The delete request takes a list of ids; here it holds only the pressed
                        // row's goodID.
                        List<Integer> goods = new ArrayList<>();
                        goods.add(data.getGoodID());
                        mPresenter.requestDeleteGoods(SharePreencesTools.getUserId(StoreSettingGoodsActivity.this), goods);
                        deleteDialog.dialogDismiss();
                        // The delete reply triggers getRefresh, and that reload's goods-list reply
                        // stops the loading dialog; a failure stops it through requestFail.
                        LoadingProgressDialog.startProgressDialog("删除中...", StoreSettingGoodsActivity.this);
                    }
                });
            }
        });
    }

    @Override
    protected void initPrecenter() {
        // getRefresh uses mPresenter, so the presenter is created first.
        mPresenter = new SSGoodsPresenter(this, this);
        getRefresh();
    }


    @Override
    public void setDataLayout(String key, Object o) {
        // Replies are told apart by the request URL passed as key, and a key matching none of the
        // three branches is ignored. key must be non-null here because key.equals is called on it
        // first.
        if (key.equals("http://203.0.113.28:8044/MeiYe/GetGoodsList")) {
            rv_ss_staff_view.setPullLoadMoreCompleted();
            LoadingProgressDialog.stopProgressDialog();
            SSGoodBean ssGoodBean = (SSGoodBean) o;
            SSGoodBean.ResultBean result = ssGoodBean.getResult();
            goodsList = result.getGoodsList();
            vipDiscountList = result.getVIPDiscountList();
            // An empty or missing goods list clears the adapter's rows and returns.
            if (goodsList == null || goodsList.size() <= 0) {
                ssGoodsAdapter.setNewData(new ArrayList<SSGoodBean.ResultBean.GoodsListBean>());
                return;
            }
            ssGoodsAdapter.setNewData(goodsList);
            // With no VIP discounts, the adapter keeps whatever VIP info it was given before.
            if (vipDiscountList == null || vipDiscountList.size() <= 0) {
                return;
            }
            ssGoodsAdapter.setVipInfo(vipDiscountList);
         }
         else if ("http://203.0.113.28:8044/MeiYe/GetRelationSysVipList".equals(key)) {
          SSVipBean ssVipBean=(SSVipBean)o;
          vipList=ssVipBean.ResultList;
          // This local list shadows the vipDiscountList field, which the VIP branch does not
          // touch. Trace: discounts 0.8, 0.9 and 0.95 give maxDiscount 0.95, and a null or empty
          // ResultList resets it to 1.0.
          List<Double> vipDiscountList=new ArrayList<>();
          if (vipList != null && vipList.size() > 0) {
            for (SSVipBean.ResultListBean vip : vipList){
              vipDiscountList.add(vip.getVipDiscount());}
              maxDiscount=Collections.max(vipDiscountList);

          }else {
            maxDiscount=1.0;
          }
        }
        else if ("http://203.0.113.28:8044/MeiYe/DeleteGoods".equals(key)) {
            // After a successful delete, the list is reloaded from the server rather than edited
            // in place.
            getRefresh();

        }
    }


    @Override
    public void requestFail(String tKey, int returnCode, String errorMessage) {
        LoadingProgressDialog.stopProgressDialog();
        rv_ss_staff_view.setPullLoadMoreCompleted();
        Utils.showToast(errorMessage, this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ss_title:
                showFragment(false);
                break;
        }
    }

    /**
     * Same pattern as in StoreSettingCardActivity: backCount rises on every call, but a fragment
     * is added only while supportFragmentManager is null. isShow is true for an item tap and false
     * for the title bar.
     */
    public void showFragment(boolean isShow) {
        ss_title.setRightButtonVisible(View.GONE);
        rv_ss_staff_view.setVisibility(View.GONE);
        ss_title.setTitleText("商品");
        backCount += 1;
        if (supportFragmentManager == null) {
            supportFragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = supportFragmentManager.beginTransaction();
            mStoreSettingGoodsFragment = new StoreSettingGoodsFragment();
            fragmentTransaction.add(R.id.fl_setting, mStoreSettingGoodsFragment, "StoreSettingGoodsFragment");
            fragmentTransaction.addToBackStack("StoreSettingGoodsFragment");
            Bundle bundle = new Bundle();
            bundle.putBoolean("isShow", isShow);
            mStoreSettingGoodsFragment.setArguments(bundle);
            fragmentTransaction.commit();
        }
    }

    @Override
    public void onBackPressed() {
        // Above 1, the list comes back before super pops the fragment; at 1, super runs alone and
        // leaves the screen.
        if (backCount > 1) {
            supportFragmentManager = null;
            backCount = backCount - 1;
            ss_title.setRightButtonVisible(View.VISIBLE);
            ss_title.setTitleText("商品");
            rv_ss_staff_view.setVisibility(View.VISIBLE);
        }
        super.onBackPressed();
    }


    @Override
    public void onRefresh() {
        // Pull-to-refresh reloads only the goods, with no loading dialog and no VIP request.
        mPresenter.requestGoodsList(SharePreencesTools.getUserId(this));
    }

    @Override
    public void onLoadMore() {

    }

    /**
     * Goods are reloaded on every call. The VIP list is requested only while vipList is null, so
     * after one reply with a list maxDiscount is not recomputed.
     */
    public void getRefresh() {
        LoadingProgressDialog.startProgressDialog("加载中...", this);
        mPresenter.requestGoodsList(SharePreencesTools.getUserId(this));
        if (vipList==null){  mPresenter.vipListRequest(SharePreencesTools.getUserId(this));}
    }
}
