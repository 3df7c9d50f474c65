/*
 * Shows the logged-in user's coupons of one type in a paged pull-to-refresh list. Each onStart
 * builds a new list and adapter and requests page 1. Pulling down calls onRefresh and pulling up
 * calls onLoadMore; both set pageNum and call queryDataThread, which reuses one
 * GetMineDiscountCouponThread. Responses for key "17006" replace the adapter data for page 1 or go
 * to refreshData for later pages, and a page shorter than pageSize stops further loading. The
 * loading dialog appears only for the fragment's first request, while onNetApiFinish always closes
 * the dialog and the refresh or load indicator.
 */
package cn.elvivan.businesstime.mine;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import cn.elvivan.businesstime.MyApplication;
import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.common.OnItemClickListeners;
import cn.elvivan.businesstime.common.ViewHolder;
import cn.elvivan.businesstime.common.api.INetRequestListener;
import cn.elvivan.businesstime.common.api.other.cashcoupon.GetMineDiscountCouponThread;
import cn.elvivan.businesstime.common.bean.DiscountCouponBean;
import cn.elvivan.businesstime.common.pullRecyclerView.PullLoadMoreListener;
import cn.elvivan.businesstime.common.pullRecyclerView.PullLoadMoreRecyclerView;
import cn.elvivan.businesstime.common.utils.LoadingProgressDialog;
import cn.elvivan.businesstime.common.widgets.CommonNoDataView;
import cn.elvivan.businesstime.mine.adapter.NewMineDiscountCouponAdapter;
import cn.elvivan.businesstime.near.NearStoreDetailActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 现金券列表片段
 */
@SuppressLint("ValidFragment")
public class NewMineDiscountCouponFragment extends Fragment  implements INetRequestListener, PullLoadMoreListener
{
	private View view;//rootView
	/**没有数据显示*/
	private CommonNoDataView noDataView;
	/**
	 * Stays true until the first request finishes, so only that request shows the loading dialog;
	 * later onStart calls on the same instance do not show it.
	 */
	private boolean isFirstInit = true;
	/**数据的显示类型*/
	private int type;
	private PullLoadMoreRecyclerView recyclerView;// 滚动视图
	/**宿主Activity*/
	private Activity mAct;
	private List<DiscountCouponBean> dataList;// 优惠券列表数据
	private NewMineDiscountCouponAdapter adapter;// 列表适配器
	private int pageSize = 20;// 每页所要加载的数量
	/**默认显示的页数*/
	private int pageNum = 1;
	// 查询列表请求接口
	private GetMineDiscountCouponThread thread;	

	public NewMineDiscountCouponFragment(){
	}

	/**
	 * The type chooses which coupons are requested and how the adapter shows them. It is kept in
	 * the arguments, which the system hands back when it rebuilds the fragment.
	 */
	public NewMineDiscountCouponFragment(int type){
		this.type = type;
		Bundle bundle = new Bundle();
		bundle.putInt("type", type);
		setArguments(bundle);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) 
	{
		// The type is read back from the arguments, so it survives when the system rebuilds the
		// fragment.
		type = getArguments().getInt("type");
		// The root view is inflated once and kept; on later calls it is removed from its old
		// parent first, because Android does not let a view be attached to a second parent.
		if (view == null) {
			view = inflater.inflate(R.layout.activity_mine_discount_coupon, container,
					false);
		}
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) {
			parent.removeView(view);
		}
		noDataView = (CommonNoDataView) view.findViewById(R.id.clt_login_tip_2);
		return view;
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// Each onStart builds a fresh list and adapter and requests page 1 again.
		mAct = getActivity();
		dataList = new ArrayList<>();
		initRecycleView();
		onRefresh();
	}

	/**
	 * 初始化控件
	 */
	private void initRecycleView() {
		recyclerView = (PullLoadMoreRecyclerView) this.view.findViewById(R.id.mDiscountCouponRecyclerView);
		// 下拉刷新,上拉加载监听
		recyclerView.setOnPullLoadMoreListener(this);
		// 设置为垂直线形布局
		recyclerView.setLinearLayout();
		adapter = new NewMineDiscountCouponAdapter(mAct, dataList, type);
		recyclerView.setAdapter(adapter);
		adapter.setOnItemClickListener(new OnItemClickListeners<DiscountCouponBean>() {

			@Override
			public void onItemClick(ViewHolder holder,
									DiscountCouponBean data, int position) {
				// Tapping a coupon opens the store detail for that coupon's shop and service ids.
				Intent intent = new Intent(mAct,
						NearStoreDetailActivity.class);
				intent.putExtra("StoreId", data.getShopId());
				intent.putExtra("ServiceId", data.getServiceId());
				startActivity(intent);
			}

			@Override
			public void onLongClick(ViewHolder holder,
									DiscountCouponBean data, int position) {
			}
		});
	}

	/**
	 * 查询数据信息接口
	 */
	private void queryDataThread() {
		// The request object is made once and reused for every page; only phone, page, size and
		// type are set again on each call.
		if (thread == null)
		{
			thread = new GetMineDiscountCouponThread();
			thread.setContext(mAct);
			thread.settListener(NewMineDiscountCouponFragment.this);
		}
		// Needs a logged-in user, because the phone number is read straight from getCurLoginUser.
		thread.setMobilePhone(MyApplication.getInstance().getCurLoginUser().getMobilePhone());
		thread.setPagaNumber(pageNum);
		thread.setPageSize(pageSize);
		thread.setType(type);
		thread.start();

	}

	/**
	 * 数据请求成功后的业务处理
	 *
	 * @param tKey
	 *            接口的标识
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void onNetApiSuccess(String tKey, Object obj, String errorMessage) {

		if (tKey.equals("17006"))
		{// 查询优惠券列表
			// dataList now holds only the page just received, not the whole list shown.
			dataList = (List<DiscountCouponBean>) obj;
			if(dataList.size() > 0 && noDataView.getVisibility() == View.VISIBLE)
			{
				noDataView.setVisibility(View.GONE);
			}
			// With pageSize 20, a page of 13 items turns loading off; a full page of 20 leaves it
			// on, so one more request may come back empty.
			if (dataList.size() < pageSize)
			{
				// 没有更多数据，设置为false
				recyclerView.setHasMore(false);
			}
			// Page 1 replaces the adapter contents through initData; any later page goes to
			// refreshData.
			if (pageNum == 1)
			{// 进行初始化数据
				adapter.initData(dataList);
			}
			else
			{
				adapter.refreshData(dataList);
			}
		}
	}

	/**
	 * 数据请求失败后的业务处理
	 *
	 * @param tKey
	 *            接口的标识
	 */
	@Override
	public void onNetApiFail(String tKey, int returnCode, String errorMessage) {

		if (tKey.equals("17006")) {
			// Rolls the page back so the next pull asks for the same page again: if page 3 fails,
			// pageNum goes back to 2 and the next onLoadMore requests 3 again. Page 1 stays at 1.
			if (pageNum > 1) {
				pageNum--;
			}
			Toast.makeText(mAct, errorMessage, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onNetApiStart(String tKey) {
		if(isFirstInit)
		{
			LoadingProgressDialog.startProgressDialog("加载中...", mAct);
		}
	}

	@Override
	public void onNetApiFinish(String tKey) {

		if (isFirstInit) {
			isFirstInit = false;
		}
		// Called on every finish, even when onNetApiStart opened no dialog.
		LoadingProgressDialog.stopProgressDialog();
		// 结束下拉刷新和上拉加载更多
		recyclerView.closeRefreshOrLoadState();
	}


	/**
	 * 下拉刷新重新加载列表，重新初次请求页面数据
	 */
	@Override
	public void onRefresh() {
		// hasMore is set back to true here because a short page from an earlier load may have
		// turned it off.
		pageNum = 1;
		// 设置有下一页
		recyclerView.setHasMore(true);
		queryDataThread();
	}

	/**
	 * 上拉加载更多
	 */
	@Override
	public void onLoadMore() {
		// 每次跳转，加1页
		pageNum++;
		// pageNum is raised before the request; onNetApiFail lowers it again if the request fails.
		queryDataThread();
	}


}
