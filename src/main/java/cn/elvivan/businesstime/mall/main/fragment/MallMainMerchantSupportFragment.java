/*
 * Merchant-support section hosted by MallCategoryActivity and shown through a single, lazily
 * created instance. The host fetches the data, passes it in with setList or addNewData, then calls
 * refreshDataNofiy to redraw, while the pull-to-refresh list asks the host for more through
 * requestData. disiplayView switches between three layouts, the empty placeholder, the application
 * explanation and the goods list, and updates the host's title bar to match. merchantList belongs
 * to the instance and survives view recreation, because each onCreateView builds a new adapter
 * over it.
 */
package cn.elvivan.businesstime.mall.main.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.common.api.mall.pojo.MallGoodsInfo;
import cn.elvivan.businesstime.mall.main.activity.ExchangeDataListActivity;
import cn.elvivan.businesstime.mall.main.activity.MallCategoryActivity;
import cn.elvivan.businesstime.mall.main.activity.Merchant_SupportApplyActivity;
import cn.elvivan.businesstime.mall.main.adapter.MerchantSupportGoods;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页中商家助威模块
 * 
 * 
 */
public class MallMainMerchantSupportFragment extends BaseFragment implements
		View.OnClickListener {
	/** 定义全局变量 **/
	private int index = 0;

	private MerchantSupportGoods mAdapter;
	/* 商家助威列表 */
	private List<MallGoodsInfo> merchantList = new ArrayList<MallGoodsInfo>();
	private TextView addMerchantGoods;
	private RelativeLayout mall_main_merchant_content_no_apply;
	private PullToRefreshListView merchantListView;
	private LinearLayout noContentListOne;
	private LinearLayout noContentListTwo;

	/**
	 * volatile, together with the class lock in getInstance, gives every thread the same single
	 * instance.
	 */
	private static volatile MallMainMerchantSupportFragment instance;

	/**
	 * 商家助威单例实现
	 * 
	 * @return
	 */
	public static MallMainMerchantSupportFragment getInstance() {
		synchronized (MallMainMerchantSupportFragment.class) {
			if (instance == null) {
				synchronized (MallMainMerchantSupportFragment.class) {
					if (instance == null) {
						instance = new MallMainMerchantSupportFragment();
					}
				}
			}
		}

		return instance;
	}

	/**
	 * Replaces the contents without redrawing; refreshDataNofiy must follow for the list and the
	 * layout to update.
	 */
	public void setList(List<MallGoodsInfo> mRecords) {
		if (merchantList != null) {
			merchantList.clear();
			merchantList.addAll(mRecords);
		}
	}

	/**
	 * index is never reassigned in this class and stays 0, so a non-empty list is replaced rather
	 * than extended; when the list is empty nothing is added.
	 */
	public void addNewData(List<MallGoodsInfo> mRecords) {
		if (merchantList != null && merchantList.size() > 0) {
			if (index == 0) {
				merchantList.clear();
			}
			merchantList.addAll(mRecords);
		}
	}

	public int getListSize() {
		return merchantList.size();
	}

	/**
	 * Ends the pull indicator, redraws, and picks layout 1 (placeholder) for an empty list or
	 * layout 3 (goods list) otherwise; sponsorState follows the chosen layout.
	 */
	public void refreshDataNofiy() {
		merchantListView.onRefreshComplete();
		mAdapter.notifyDataSetChanged();
		if (merchantList.size() == 0) {
			disiplayView(1); // 无内容,显示占位的商家助威图片
		} else {
			disiplayView(3); // 恢复助威列表
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// A new view and a new adapter are made on each call, while the items persist in
		// merchantList.
		View view = inflater.inflate(R.layout.mall_main_merchant_fragment,
				container, false);
		initView(view);
		return view;
	}

	/**
	 * Forwards the request to the host only when the host is a MallCategoryActivity; otherwise
	 * nothing is requested.
	 */
	private void requestData(int postion) {
		Activity activity = getActivity();
		if (activity != null && activity instanceof MallCategoryActivity) {
			((MallCategoryActivity) activity).requestData(postion);
		}
	}

	private void initView(View view) {
		mall_main_merchant_content_no_apply = (RelativeLayout) view
				.findViewById(R.id.mall_main_merchant_content_no_apply);
		merchantListView = (PullToRefreshListView) view
				.findViewById(R.id.mall_main_merchant_content_apply);
		// Only pull-from-start is enabled, so the pull-up callback below is not reached in this
		// mode.
		merchantListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		noContentListOne = (LinearLayout) view
				.findViewById(R.id.mall_main_merchant_explain_one);
		noContentListTwo = (LinearLayout) view
				.findViewById(R.id.mall_main_merchant_explain_two);
		addMerchantGoods = (TextView) view
				.findViewById(R.id.mall_main_merchant_explain_include);
		// The add-goods link defers to the host's addGoodToMall when the host is a
		// MallCategoryActivity.
		addMerchantGoods.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Activity activity = getActivity();
				if (activity != null && activity instanceof MallCategoryActivity) {
					((MallCategoryActivity) activity).addGoodToMall();
				}
			}
		});

		mAdapter = new MerchantSupportGoods(getActivity(), merchantList);
		merchantListView.setAdapter(mAdapter);
		merchantListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// index is 0 here, so a pull-down asks the host to load from the start.
				requestData(index);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// With 12 items this asks for position 11; an empty list gives -1.
				requestData(merchantList.size() - 1);
			}
		});
		merchantListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long id) {
				// 列表带下拉头部，位置需减一
				MallGoodsInfo mallCash = merchantList.get(position - 1);
				if (mallCash != null) {
					Intent intent = new Intent(getActivity(),
							ExchangeDataListActivity.class);
					intent.putExtra("orderList", mallCash);
					startActivity(intent);
				}
			}
		});
		TextView addDesc = (TextView) view
				.findViewById(R.id.mall_main_merchant_explain_exchange_desc);
		view.findViewById(R.id.mall_main_merchant_explain_add).setOnClickListener(
				this);
		addDesc.setOnClickListener(this);
		// The string resource is parsed as HTML, so its markup shows as styled text.
		addDesc.setText(Html.fromHtml(getString(R.string.merchant_logistics)));

	}

	/*
	 * flag 1 无申请过商家助威商品 flag 2 跳到入驻申请页面 flag 3
	 * 申请了（通过或者未通过）的商店助威商品，都显示商家助威列表
	 */
	public int sponsorState = 1;

	/**
	 * sponsorState takes the flag even when the flag matches no case, and then no view changes.
	 * Flag 3 leaves the title text as it was.
	 */
	public void disiplayView(int flag) {
		switch (flag) {
		case 1:
			merchantListView.setVisibility(View.GONE);
			noContentListOne.setVisibility(View.GONE);
			noContentListTwo.setVisibility(View.GONE);
			mall_main_merchant_content_no_apply.setVisibility(View.VISIBLE);
			disiplayRightText(true);
			disiplayTitleText("赞助的商品");
			break;
		case 2:
			merchantListView.setVisibility(View.GONE);
			noContentListOne.setVisibility(View.VISIBLE);
			noContentListTwo.setVisibility(View.VISIBLE);
			mall_main_merchant_content_no_apply.setVisibility(View.GONE);
			disiplayRightText(false);
			disiplayTitleText("商家入驻申请");
			break;
		case 3:
			merchantListView.setVisibility(View.VISIBLE);
			noContentListOne.setVisibility(View.GONE);
			noContentListTwo.setVisibility(View.GONE);
			mall_main_merchant_content_no_apply.setVisibility(View.GONE);
			disiplayRightText(true);
			break;
		default:
			break;
		}
		sponsorState = flag;
	}

	/**
	 * 显示或隐藏入驻按钮
	 */
	public void disiplayRightText(boolean isshow) {
		// getContext is null once the fragment is detached, and then the button is left alone.
		MallCategoryActivity context = (MallCategoryActivity) getContext();
		if (context != null) {
			if (isshow)
				context.titleBar.setRightButtonVisible(View.VISIBLE);
			else
				context.titleBar.setRightButtonVisible(View.GONE);
		}
	}

	/**
	 * 设置标题栏文字
	 * 
	 * @param title
	 */
	public void disiplayTitleText(String title) {
		MallCategoryActivity context = (MallCategoryActivity) getContext();
		context.titleBar.setTitleText(title);
	}

	/**
	 * The add link switches to the application explanation (flag 2); the exchange description
	 * opens Merchant_SupportApplyActivity.
	 */
	@Override
	public void onClick(View view) {
		int id = view.getId();
		switch (id) {
		case R.id.mall_main_merchant_explain_add:
			disiplayView(2);
			break;
		case R.id.mall_main_merchant_explain_exchange_desc:
			Intent intent = new Intent(getContext(),
					Merchant_SupportApplyActivity.class);
			startActivity(intent);
			break;
		}
	}
}
