/*
 * Shows the user's reward totals above a two-page pager, one page for member spreads and one for
 * store spreads. onCreate binds the views, starts a single money request, then fills the fragment
 * list and attaches it to the pager. The request's callbacks reach MyHandler as Messages.
 * MyHandler stores both totals and shows the one for the selected tab. Tapping a tab switches the
 * page and redisplays the stored total for it.
 */
package cn.elvivan.businesstime.membership;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.common.BaseFragmentActivity;
import cn.elvivan.businesstime.common.adapter.SlideFragmentAdapter;
import cn.elvivan.businesstime.common.api.INetRequestListener;
import cn.elvivan.businesstime.common.api.extend.GetExtendMoneyThread;
import cn.elvivan.businesstime.common.bean.ExtendMoneyBean;
import cn.elvivan.businesstime.common.utils.Utils;
import cn.elvivan.businesstime.common.utils.WeakHandler;
import cn.elvivan.businesstime.common.widgets.NoScrollViewPager;
import cn.elvivan.businesstime.spread.SpreadComListFragment;
import cn.elvivan.businesstime.spread.SpreadVipListFragmentNew;

import java.util.ArrayList;

/**
 * 我的奖励
 */
public class MyRewardsActivity extends BaseFragmentActivity implements View.OnClickListener, INetRequestListener {

	private Context context;
	private MyHandler handler;
	private SlideFragmentAdapter adp;

	private TextView tv_money;
	private TextView tv_membership;
	private TextView tv_store;

	private NoScrollViewPager vp_my_rewards_viewpager;

	/**
	 * Page indexes into mapFragemnet and the pager. initData adds index 0 before index 1 into a
	 * just-cleared list, so each fragment sits at its constant. Adding them in the other order
	 * would throw IndexOutOfBoundsException.
	 */
	private final int MEMBER_SHIP_SPREAD = 0;
	private final int STORE_SHIP_SPREAD = 1;

	private ArrayList<Fragment> mapFragemnet = new ArrayList<Fragment>();

	/**
	 * Last totals received. Both stay 0 until a request succeeds, and tab taps only redisplay them
	 * without sending a new request.
	 */
	private double totalRewardMoney = 0;
	private double totalProfitMoney = 0;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_mine_my_rewards);
		context = this;
		handler = new MyHandler(this);
		// initView must run before the request starts, because the handler reads tv_store and
		// writes tv_money when the result arrives.
		initView();
		getMoneyThread();
		initData();
		daraBind();
	}

	private void initView() {
		tv_money = (TextView) findViewById(R.id.tv_money);
		tv_membership = (TextView) findViewById(R.id.tv_membership);
		// The membership tab starts selected, matching page MEMBER_SHIP_SPREAD.
		tv_membership.setSelected(true);// 会员传店
		tv_store = (TextView) findViewById(R.id.tv_store);
		vp_my_rewards_viewpager = (NoScrollViewPager) findViewById(R.id.vp_my_rewards_viewpager);

		tv_membership.setOnClickListener(this);
		tv_store.setOnClickListener(this);
	}

	private void initData() {
		mapFragemnet.clear();

		SpreadVipListFragmentNew spreadVipListFragmentNew = new SpreadVipListFragmentNew();
		mapFragemnet.add(MEMBER_SHIP_SPREAD, spreadVipListFragmentNew);

		SpreadComListFragment sclFragment = new SpreadComListFragment();
		mapFragemnet.add(STORE_SHIP_SPREAD, sclFragment);
	}

	private void daraBind() {
		adp = new SlideFragmentAdapter(getSupportFragmentManager(), mapFragemnet);
		vp_my_rewards_viewpager.setAdapter(adp);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_membership:
				tv_membership.setSelected(true);
				tv_store.setSelected(false);
				// The false argument switches pages without a scroll animation.
				vp_my_rewards_viewpager.setCurrentItem(MEMBER_SHIP_SPREAD, false);
				setTvMoney(totalRewardMoney);
				break;
			case R.id.tv_store:
				tv_membership.setSelected(false);
				tv_store.setSelected(true);
				vp_my_rewards_viewpager.setCurrentItem(STORE_SHIP_SPREAD, false);
				setTvMoney(totalProfitMoney);
				break;
		}
	}

	/**
	 * 设置奖励金额
	 */
	public void setTvMoney(double money) {
		// Formats the amount with Utils.round2StringDecimal and passes the text through
		// Utils.replaceNullToEmpty before showing it.
		tv_money.setText(Utils.replaceNullToEmpty(Utils.round2StringDecimal(money)));
	}

	public static class MyHandler extends WeakHandler<MyRewardsActivity> {

		public MyHandler(MyRewardsActivity owner) {
			super(owner);
		}

		@Override
		public void handleMessage(Message msg) {
			MyRewardsActivity myRewardsActivity = getOwner();
			switch (msg.what) {
				case 0:
					// A null result leaves both totals untouched. A non-null one shows the
					// total for the selected tab.
					if (msg.obj != null) {
						ExtendMoneyBean bean = (ExtendMoneyBean) msg.obj;
						myRewardsActivity.totalRewardMoney = bean.getTotalRewardMoney();
						myRewardsActivity.totalProfitMoney = bean.getTotalProfitMoney();
						myRewardsActivity.setTvMoney(myRewardsActivity.tv_store.isSelected()
								? myRewardsActivity.totalProfitMoney : myRewardsActivity.totalRewardMoney);
					}
					break;
				case 1:// 请求奖励金额获取失败
					// On failure the reward total is shown whichever tab is selected. Before any
					// success, that total is 0.
					myRewardsActivity.setTvMoney(myRewardsActivity.totalRewardMoney);
					break;
				default:
					break;
			}
			super.handleMessage(msg);
		}
	}

	/**
	 * 开始加载奖励金额
	 */
	public void getMoneyThread() {
		GetExtendMoneyThread thread = new GetExtendMoneyThread();
		thread.setContext(context);
		thread.settListener(MyRewardsActivity.this);
		thread.start();
	}

	@Override
	public void onNetApiStart(String tKey) {
	}

	@Override
	public void onNetApiSuccess(String tKey, Object obj, String otherMsg) {
		// Callbacks for other keys are ignored. Success becomes message 0 carrying the result, and
		// failure becomes message 1 carrying the error code.
		if (tKey.equals("12011")) {
			Message msg = new Message();
			msg.what = 0;
			msg.obj = obj;
			handler.sendMessage(msg);
		}
	}

	@Override
	public void onNetApiFail(String tKey, int code, String msgString) {
		if (tKey.equals("12011")) {
			Message msg = new Message();
			msg.what = 1;
			msg.obj = code;
			handler.sendMessage(msg);
		}
	}

	@Override
	public void onNetApiFinish(String tKey) {
	}
}
