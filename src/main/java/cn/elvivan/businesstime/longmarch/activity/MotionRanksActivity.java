/*
 * Shows a ranking list chosen by the title, period and type values passed in the Intent. initView
 * reads those extras and sets up an empty list with its adapter. initPrecenter opens a progress
 * dialog and asks the presenter for the ranking, and setDataLayout puts the answer into the list.
 * Pull-to-refresh sends the same request again and replaces the rows.
 */
package cn.elvivan.businesstime.longmarch.activity;

import android.content.Intent;

import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.common.BaseActivity;
import cn.elvivan.businesstime.common.IconTitleBar;
import cn.elvivan.businesstime.common.base.BaseViewC;
import cn.elvivan.businesstime.common.pullRecyclerView.PullLoadMoreListener;
import cn.elvivan.businesstime.common.pullRecyclerView.PullLoadMoreRecyclerView;
import cn.elvivan.businesstime.common.utils.LoadingProgressDialog;
import cn.elvivan.businesstime.longmarch.adapter.MotionRankAdapter;
import cn.elvivan.businesstime.longmarch.bean.MotionRankBean;
import cn.elvivan.businesstime.longmarch.presenter.MotionRankPresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * 排行榜界面
 */
public class MotionRanksActivity extends BaseActivity implements BaseViewC,PullLoadMoreListener  {

	private PullLoadMoreRecyclerView rv_mr_recyclerview;
	private MotionRankAdapter mAdapter;
	private List<MotionRankBean.ResultListDataBean> liset;

	/**
	 * Passed unchanged to the presenter; they stay null if the launching Intent does not carry
	 * them.
	 */
	private String yearRank, weekRank, monthRank, rankTitleName;
	private MotionRankPresenter mPresenter;

	private int motionType;// 是排行榜的类型

	/** 刷新或加载更多 */
	private boolean isRefresh;
	

	@Override
	protected int setLayoutView() {
		return R.layout.activity_motion_ranks;
	}

	@Override
	protected void initView() {
		Intent intent = getIntent();
		if (intent != null) {
			rankTitleName = intent.getStringExtra("rankTitleName");
			yearRank = intent.getStringExtra("yearRank");
			monthRank = intent.getStringExtra("monthRank");
			weekRank = intent.getStringExtra("weekRank");
			motionType = getIntent().getIntExtra("motionType", 0);
		}
		IconTitleBar itb_mr_title = (IconTitleBar) findViewById(R.id.itb_mr_title);
		// 设置标题栏
		itb_mr_title.setOnTitleText(rankTitleName);

		rv_mr_recyclerview = (PullLoadMoreRecyclerView) findViewById(R.id.rv_mr_recyclerview);
		// 设置布局LayoutManager
		rv_mr_recyclerview.setLinearLayout();

		// 数据集合
		liset = new ArrayList<MotionRankBean.ResultListDataBean>();
		// 实例化适配
		mAdapter = new MotionRankAdapter(this, liset, true, motionType);
		// 设置适配
		rv_mr_recyclerview.setAdapter(mAdapter);
		// Only pull-to-refresh is in use here, because load-more is hidden right after the
		// listener is set.
		rv_mr_recyclerview.setOnPullLoadMoreListener(this);
		// 隐藏底部加载更多
		rv_mr_recyclerview.setHasMore(false);

	}

	@Override
	protected void initData() {
	
	}

	@Override
	protected void initPrecenter() {
		mPresenter = new MotionRankPresenter(this, this);
		LoadingProgressDialog.startProgressDialog("加载中...", this);
		// 请求排行榜
		requestRank();
	}

	public void requestRank() {
		mPresenter.requestRankThread(yearRank, weekRank, monthRank,motionType);
	}

	@Override
	public void setDataLayout(String tKey, Object obj) {
		List<MotionRankBean.ResultListDataBean> list = new ArrayList<MotionRankBean.ResultListDataBean>();
		rv_mr_recyclerview.setPullLoadMoreCompleted();
		MotionRankBean mMotionRankBean = (MotionRankBean) obj;
		List<MotionRankBean.ResultListDataBean> resultListData = mMotionRankBean.ResultListData;
		MotionRankBean.ResultListDataBean resultData = mMotionRankBean.ResultData;
		// Your own entry goes first when present, followed by the ranking list when present.
		if (resultData != null) {
			list.add(resultData);// 往第一个位置添加自己的
		}
		if (resultListData != null) {
			list.addAll(resultListData);

		}

		// Only a pull-to-refresh clears the rows first. The flag is reset here, so the next answer
		// is appended unless another refresh sets it again. For example, an own entry plus 10
		// ranks gives 11 rows, with the own entry at position 0.
		if (isRefresh) {
			liset.clear();
			isRefresh = false;
		}
		liset.addAll(list);

		mAdapter.notifyDataSetChanged();
		LoadingProgressDialog.stopProgressDialog();
	}

	@Override
	public void requestFail(String tKey, int returnCode, String errorMessage) {
		// Failures only stop the indicators; the rows already shown stay.
		rv_mr_recyclerview.setPullLoadMoreCompleted();
		LoadingProgressDialog.stopProgressDialog();
	}

	@Override
	public void onRefresh() {
		isRefresh = true;
		requestRank();

	}

	@Override
	public void onLoadMore() {
		// Sends the same request with the same arguments as a refresh.
		requestRank();	
		
	}

}
