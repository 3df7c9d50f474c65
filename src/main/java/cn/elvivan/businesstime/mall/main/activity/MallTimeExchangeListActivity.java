/*
 * Lists the user's exchange records in a pull-to-refresh list and opens the detail screen for a
 * tapped record. Pulling down re-attaches this activity to its presenter. Results arrive in
 * showUIData, which replaces the contents of exChangedList and notifies the adapter that reads
 * that same list, while showUIDataFail only stops the refresh indicator. The title bar's right
 * button opens a web page with the exchange rules.
 */
package cn.elvivan.businesstime.mall.main.activity;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.common.api.mall.pojo.MallCashRecord;
import cn.elvivan.businesstime.common.utils.AppUtils;
import cn.elvivan.businesstime.common.utils.DensityUtils;
import cn.elvivan.businesstime.common.utils.Utils;
import cn.elvivan.businesstime.common.widgets.CommonTitleBar;
import cn.elvivan.businesstime.mall.main.BaseActivity;
import cn.elvivan.businesstime.mall.main.adapter.MainTimeExchangeAdapter;
import cn.elvivan.businesstime.mall.main.in.InBaseEntity;
import cn.elvivan.businesstime.mall.main.presenter.BasePresenter;
import cn.elvivan.businesstime.mall.main.presenter.MallTimeExchangeListPresenter;
import cn.elvivan.businesstime.mine.WebActivity;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 兑换记录界面 
 */
public class MallTimeExchangeListActivity extends BaseActivity {

	private CommonTitleBar titleBar = null;

	private PullToRefreshListView extendsViewList = null;

	private MainTimeExchangeAdapter adapter = null;

	/**
	 * Shared with the adapter, so it is changed in place rather than replaced; swapping in a new
	 * list would leave the adapter showing the old one.
	 */
	private List<MallCashRecord> exChangedList = new ArrayList<MallCashRecord>();

	@Override
	public void initView() {
		setStateBlackColor();
		titleBar = (CommonTitleBar) findViewById(R.id.other_header);
		titleBar.setTitleTextColor(getResources().getColor(R.color.title_text_dark));
		titleBar.setBackgroundColor(getResources().getColor(
				R.color.title_bar_white));
		titleBar.setLeftImageSrc(R.drawable.title_back_black);
		titleBar.setRightButtonEnable(true);
		titleBar.setRightButtonVisible(View.VISIBLE);
		titleBar.setRightButtonText(getString(R.string.git_order_rule));
		titleBar.setRightButtonText(getResources().getColor(R.color.title_text_dark));
		titleBar.setOnRightTextClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onExchangedRuler();
			}
		});
		extendsViewList = (PullToRefreshListView) findViewById(R.id.listview);
		// Only pull-from-start is enabled, so a refresh is only triggered by pulling down and the
		// pull-up callback has nothing to do.
		extendsViewList.setMode(Mode.PULL_FROM_START);
		// 设置分割线
		extendsViewList.getRefreshableView().setDividerHeight(
				DensityUtils.dp2px(this, 10.0F));
		extendsViewList.setOnRefreshListener(new OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				mPresenter.attachView(MallTimeExchangeListActivity.this);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

			}
		});
		adapter = new MainTimeExchangeAdapter(this, exChangedList);
		extendsViewList.setAdapter(adapter);
		extendsViewList.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions count the header row that the pull-to-refresh list adds, so tapping
				// the first record gives position 1 and index 0.
				MallCashRecord exChangedOrder = exChangedList.get(position- 1);
				if (exChangedOrder != null) {
					Intent intent = new Intent(MallTimeExchangeListActivity.this,
							MallTimeExchangedDetailActivity.class);
					// The whole record is passed under "order", the key the detail screen reads in
					// its initData.
					intent.putExtra("order", exChangedOrder);
					startActivity(intent);
				}
			}
		});
	}

	@Override
	public void initData() {
	}

	@Override
	public int getLayoutID() {
		return R.layout.time_exchange_list_view ;
	}

	@Override
	protected BasePresenter createPresenter() {
		return new MallTimeExchangeListPresenter<MallTimeExchangeListActivity>(this);
	}

	@Override
	public void showUIData(List<InBaseEntity> o) {
		// The refresh indicator is stopped first, on a null result as well as on data.
		extendsViewList.onRefreshComplete();
		if(o!=null){
			// Old records are cleared only when new data is present, so a null result keeps the
			// current list; the adapter is notified either way.
			if(exChangedList.size()!=0){
				exChangedList.clear();
			}
			for (InBaseEntity Temp : o) {
				exChangedList.add(((MallCashRecord) Temp));
			}
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void showUIDataFail(String tKey, int state , String result) {
		extendsViewList.onRefreshComplete();
	}
	
	
	public void hideLoad() {
		super.hideLoad();
	}

	public void showLoad() {
		super.showLoad();
	}

	private void onExchangedRuler() {
		Intent rux = new Intent(this, WebActivity.class);
		rux.putExtra("title", getResources().getString(R.string.git_order_rule));
		String builder = AppUtils.getMallUserRuleUrl(this);
		// The url extra is only added when the rule link is non-empty; the title extra is always
		// set.
		if (!Utils.isEmpty(builder.toString()))
			rux.putExtra("url", builder.toString());
		startActivity(rux);
	}
}
