/*
 * Shows a paged ranking list through MotionTeamRanksPresenter, which reports back through
 * setDataLayout or requestFail. A flag set at construction is sent with every request and also
 * picks the wording of the total label. Pages count from 1: each page that returns data advances
 * pageNumber, pull-to-refresh resets it to 1, and load-more asks for the current value.
 */
package cn.elvivan.businesstime.longmarch.fragments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.common.BaseFragmentC;
import cn.elvivan.businesstime.common.base.BaseViewC;
import cn.elvivan.businesstime.common.pullRecyclerView.PullLoadMoreListener;
import cn.elvivan.businesstime.common.pullRecyclerView.PullLoadMoreRecyclerView;
import cn.elvivan.businesstime.common.utils.LoadingProgressDialog;
import cn.elvivan.businesstime.longmarch.adapter.MotionRanksAdapter;
import cn.elvivan.businesstime.longmarch.bean.MotionTeamRanksBean;
import cn.elvivan.businesstime.longmarch.presenter.MotionTeamRanksPresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * 生命运动排行榜主页
 */

@SuppressLint("ValidFragment")
public class MotionRanksFragment extends BaseFragmentC implements BaseViewC, PullLoadMoreListener {

    private PullLoadMoreRecyclerView rv_mrf_list;
    private TextView tv_mr_company;//总数
    private List<MotionTeamRanksBean.ResultListDataBean> list;
    private MotionRanksAdapter mAdpater;
    private MotionTeamRanksPresenter mPresenter;
    private int pageNumber = 1;
    private int flag;

    /**
     * The system uses this constructor when it re-creates the fragment; flag is then restored from
     * the arguments in initData.
     */
    public MotionRanksFragment() {
    }

    /**
     * flag is passed to every rank request and picks the count label in setDataLayout. It is kept
     * in the arguments, which the system hands back when it rebuilds the fragment.
     */
    public MotionRanksFragment(int flag) {
        this.flag = flag;
        Bundle bundle = new Bundle();
        bundle.putInt("flag", flag);
        setArguments(bundle);
    }

    @Override
    public View setLayout(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fragment_motion_list, null);
    }

    @Override
    public void initLayout(View view) {
        rv_mrf_list = (PullLoadMoreRecyclerView) view.findViewById(R.id.rv_mrf_list);
        tv_mr_company = (TextView) view.findViewById(R.id.tv_mr_company);
        rv_mrf_list.setLinearLayout();
        rv_mrf_list.setOnPullLoadMoreListener(this);
        // Load-more stays off until the first page arrives and shows whether more rows exist.
        rv_mrf_list.setHasMore(false);
    }

    @Override
    public void initData() {
        // The flag is read from the arguments because the field is 0 after the no-arg constructor.
        flag = getArguments().getInt("flag");
        list = new ArrayList<>();
        mAdpater = new MotionRanksAdapter(getContext(), list, false);
        rv_mrf_list.setAdapter(mAdpater);
        mPresenter = new MotionTeamRanksPresenter(getContext(), this);
        mPresenter.requestRankThread(flag, pageNumber);
        LoadingProgressDialog.startProgressDialog("加载中", getContext());
    }

    @Override
    public void onRefresh() {
        // Resetting to 1 makes setDataLayout clear the list before it adds the fresh first page.
        pageNumber = 1;
        mPresenter.requestRankThread(flag, pageNumber);
    }

    @Override
    public void onLoadMore() {
        // pageNumber already points past the last loaded page, because setDataLayout increments it
        // after each page that has data.
        mPresenter.requestRankThread(flag, pageNumber);
    }

    @Override
    public void setDataLayout(String tKey, Object obj) {
        LoadingProgressDialog.stopProgressDialog();
        rv_mrf_list.setPullLoadMoreCompleted();
        MotionTeamRanksBean motionTeamRanksBean = (MotionTeamRanksBean) obj;
        // Example: TeamCnt 12 reads "12支参赛队伍" with flag 0, "12个参赛队伍" with flag 7, and "12家单位" with
        // any other flag.
        if (flag == 0) {
            tv_mr_company.setText(motionTeamRanksBean.TeamCnt + "支参赛队伍");
        } else if (flag == 7) {
            tv_mr_company.setText(motionTeamRanksBean.TeamCnt + "个参赛队伍");
        } else {
            tv_mr_company.setText(motionTeamRanksBean.TeamCnt + "家单位");
        }
        List<MotionTeamRanksBean.ResultListDataBean> resultListData = motionTeamRanksBean.ResultListData;
        if (resultListData != null) {//判断数据不为空
            if (pageNumber == 1) {//首次或第一次刷新 清空数据
                list.clear();
            }
            // Example: page 1 returns 20 rows, so load-more is enabled and pageNumber becomes 2;
            // page 2 returns 7, so load-more turns off and pageNumber becomes 3.
            if (resultListData.size() < 20) {
                rv_mrf_list.setHasMore(false);
            } else {
                rv_mrf_list.setHasMore(true);
            }
            pageNumber++;
            list.addAll(resultListData);
            mAdpater.notifyDataSetChanged();
        } else {
            // A null list turns load-more off without touching the list or pageNumber.
            rv_mrf_list.setHasMore(false);
        }
    }

    @Override
    public void requestFail(String tKey, int returnCode, String errorMessage) {
        // The list and pageNumber are left unchanged, so a later load-more asks for the same page
        // again.
        rv_mrf_list.setPullLoadMoreCompleted();
        LoadingProgressDialog.stopProgressDialog();
    }
}
