/*
 * Shows the logged-in buyer's profile header, order counts per state and wallet balances, with a
 * menu list below. On the first onStart it binds the views, fills the menu, registers a local
 * broadcast receiver and starts a background query. Query results come back through the
 * INetRequestListener callbacks, which post them to MyHandle; the handler then stores them in
 * oawInfo and redraws the header and wallet views. Login, profile and VIP broadcasts start a fresh
 * query. Wallet broadcasts change the balances cached in oawInfo by the amount carried in the
 * intent, without a network call. The views, handle and pContext are set up in onStart, so any
 * refresh path works only after the first onStart has run.
 */
package cn.elvivan.businesstime.mine;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.elvivan.businesstime.MyApplication;
import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.buyers.BuyersMainActivity;
import cn.elvivan.businesstime.common.BaseFragment;
import cn.elvivan.businesstime.common.api.INetRequestListener;
import cn.elvivan.businesstime.common.api.QueryOrderAndWalletInfoThread;
import cn.elvivan.businesstime.common.bean.OrderAndWalletInfo;
import cn.elvivan.businesstime.common.bean.SysUser;
import cn.elvivan.businesstime.common.enums.ImageStyle;
import cn.elvivan.businesstime.common.utils.CtrlUtils;
import cn.elvivan.businesstime.common.utils.ImageViewUtil;
import cn.elvivan.businesstime.common.utils.LoadingProgressDialog;
import cn.elvivan.businesstime.common.utils.Utils;
import cn.elvivan.businesstime.common.utils.WeakHandler;
import cn.elvivan.businesstime.common.widgets.ExpandListView;
import cn.elvivan.businesstime.common.widgets.dialog.NiftyDialogBuilder;
import cn.elvivan.businesstime.membership.MemberShipActivity;
import cn.elvivan.businesstime.mine.adapter.MineThemeAdapter;
import cn.elvivan.businesstime.mine.bean.MineItem;
import cn.elvivan.businesstime.order.activity.OrdersActivity;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 我的主页的Fragment
 * */
public class MineHomeFragment extends BaseFragment implements  View.OnClickListener, INetRequestListener{
	/**
	 * Inflated once and kept for the fragment's lifetime, so later onCreateView calls return the
	 * same hierarchy and the widget fields found in initView stay valid.
	 */
	private View view;
	//是否第一次打开
	private boolean isFirstOpen = true;
	
	//上下文
	private BuyersMainActivity pContext;
	//主题的适配器
	private MineThemeAdapter mineThemeAdapter;
	
	//对话框
	public  NiftyDialogBuilder builder;
	
	//界面的各个组件定义
	private PullToRefreshScrollView sv_mine_home;
	private LinearLayout ll_baseinfo;//基本的信息
	private RelativeLayout rl_mine_authentication;
	private RelativeLayout rl_membership;
	private ImageView riv_user_pic;//用户的头像
	private TextView tv_mine_sex;
	private ExpandListView lv_item;//列表显示的数据
	private TextView tv_mine_authentication;//等级认证
	private TextView tv_invitecode_value;//邀请码
	private TextView tv_membership_grade;//会员
	private TextView tv_account_value;//用户昵称显示
	private TextView tv_manage_info;//管理用户信息
	
	
	private TextView tv_all_order;//我的全部订单
	private TextView tv_wait_pay;//等待支付
	private TextView tv_wait_recorder;//等待预订
	private TextView tv_wait_service;//等待服务
	private TextView tv_wait_eval;//待评价
	private RelativeLayout rl_wait_pay;
	private RelativeLayout rl_wait_recorder;
	private RelativeLayout rl_wait_service;
	private RelativeLayout rl_wait_eval;
	
	private TextView tv_wallet;//我的钱包
	private LinearLayout ll_income_balance;//收入余额
	private LinearLayout ll_recharge_balance;//充值余额
	private LinearLayout ll_time_bean;//时间豆子
	private TextView tv_income_balance;//收入余额的数值显示
	private TextView tv_recharge_balance;//充值余额的数值显示
	private TextView tv_time_bean;//时间豆子
	
	/**
	 * Backing list for the menu adapter. The item click handler looks up entries by row position,
	 * so its order must match what the adapter shows.
	 */
	private List<MineItem> list = new ArrayList<MineItem>();
	//保存的用户信息
	private SysUser user;
	//钱包信息的
	private OrderAndWalletInfo oawInfo = new OrderAndWalletInfo();
	private LocalBroadcastManager localBroadcastManager; // 本地广播管理者
	private IntentFilter intentFilter; // 意图过滤者
	private BroadcastReceiver mReceiver; // 广播接收者
	/**
	 * Created in onStart before the first dataBind. The not-logged-in branch and both network
	 * callbacks post to it, so no query may start before onStart.
	 */
	private MyHandle handle;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// Inflating only when view is null is what lets the same widgets be reused when the view
		// is recreated.
		if (view == null) 
			view =inflater.inflate(R.layout.fragment_mine_home, container, false);
		// A reused view can still be attached to its previous container. Detaching it first avoids
		// the exception Android throws when a child that already has a parent is added again.
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) 
			parent.removeView(view);
		return view;
	}
	
	public void onStart() {
		super.onStart();
		// Setup runs once per fragment instance. initView must run before initThemeData, because
		// it assigns lv_item, and before any broadcast can touch the text views. Later onStart
		// calls refresh nothing; data changes only through pull-to-refresh or broadcasts.
		if (isFirstOpen) {
			pContext = (BuyersMainActivity) getActivity();
			handle = new MyHandle(this);
			//界面的初始化
			initView();
			//主题数据的初始化
			initThemeData();
			//广播的初始化
			initBroadcast();
			isFirstOpen=false;
			//数据的绑定
			dataBind();
		}
	}
	
	public void onResume() {
		super.onResume();
		if (sv_mine_home != null) {
			// Scrolls back to the top each time the fragment resumes.
			sv_mine_home.getRefreshableView().smoothScrollTo(0, 0);
		}
	}
	
	/** 数据的绑定 */
	private void dataBind() {
		// First open, pull-to-refresh and the login, profile and VIP broadcasts all reach the
		// server query through this single call.
		queryOrderAndWalletInfoThread();
	}
	
	/** 接收器的注册 */
	private void initBroadcast() {
		//本地广播初始化
		this.localBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
		// Action strings must match exactly what the senders broadcast. Only broadcasts sent
		// through LocalBroadcastManager in this process reach the receiver.
		this.intentFilter = new IntentFilter();
		intentFilter.addAction("MineActivity_UPDATE_USER_INFO_SUCCESS");
		intentFilter.addAction("intent_action_login_success");
		intentFilter.addAction("VIP_RECHARGE_RESULT_RECEIVER");
		//钱包的信息广播的接受
		intentFilter.addAction("intent_action_wallet_withdraw_wallet_refresh");
		intentFilter.addAction("intent_action_transfer_wallet_refresh");
		intentFilter.addAction("intent_action_wallet_refund_wallet_refresh");
		intentFilter.addAction("intent_action_charge_wallet_refresh");
		
		// Login, profile and VIP actions trigger a full requery. The four wallet actions adjust
		// the balances cached in oawInfo by the "money" extra and redraw only the affected text.
		// When the extra is missing it defaults to 0, which leaves the balance unchanged.
		mReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// 登录成功或修改个人资料返回新的资料
				if ("intent_action_login_success" == intent.getAction() 
						|| "MineActivity_UPDATE_USER_INFO_SUCCESS" == intent.getAction()
						|| "VIP_RECHARGE_RESULT_RECEIVER"== intent.getAction()) {//充值VIP以后的广播更新
					// A full requery, so order counts, balances and the VIP sign all come back
					// from the server.
					dataBind();
				}else if ("intent_action_wallet_withdraw_wallet_refresh" == intent.getAction()) {
					//提现后收入余额的更新
					oawInfo.setIncomeBalance(oawInfo.getIncomeBalance().subtract(new BigDecimal(intent.getDoubleExtra("money", 0))));
					// A withdrawal lowers only the income balance. For example, income 100.00 with
					// money 25 shows 75.00.
					tv_income_balance.setText(Utils.round2StringDecimal(oawInfo.getIncomeBalance()));
				}else if ("intent_action_transfer_wallet_refresh" == intent.getAction()) {
					//划拨后收入余额和充值余额的更新
					oawInfo.setIncomeBalance(oawInfo.getIncomeBalance().subtract(new BigDecimal(intent.getDoubleExtra("money", 0))));
					tv_income_balance.setText(Utils.round2StringDecimal(oawInfo.getIncomeBalance()));
					// A transfer moves money from income to recharge. Both figures are kept in
					// oawInfo, so the next change starts from them. For example, income
					// 100.00 and recharge 20.00 with money 30 show 70.00 and 50.00.
					oawInfo.setRechargeBalance(oawInfo.getRechargeBalance().add(new BigDecimal(intent.getDoubleExtra("money", 0))));
					tv_recharge_balance.setText(Utils.round2StringDecimal(oawInfo.getRechargeBalance()));
				}else if ("intent_action_wallet_refund_wallet_refresh" == intent.getAction()) {
					// 退款后刷新充值余额
					oawInfo.setRechargeBalance(oawInfo.getRechargeBalance().subtract(new BigDecimal(intent.getDoubleExtra("money", 0))));
					// A refund lowers the recharge balance. For example, recharge 50.00 with money
					// 20 shows 30.00.
					tv_recharge_balance.setText(Utils.round2StringDecimal(oawInfo.getRechargeBalance()));
				}else if ("intent_action_charge_wallet_refresh" == intent.getAction()) {
					// 充值成功刷新充值余额
					oawInfo.setRechargeBalance(oawInfo.getRechargeBalance().add(new BigDecimal(intent.getDoubleExtra("money", 0))));
					// A charge raises the recharge balance. For example, recharge 30.00 with money
					// 10 shows 40.00.
					tv_recharge_balance.setText(Utils.round2StringDecimal(oawInfo.getRechargeBalance()));
				}
			}
		};
		// Registered once here and unregistered in onDestroy, not in onDestroyView, so the
		// receiver lives as long as the retained view fields it writes to.
		localBroadcastManager.registerReceiver(mReceiver,intentFilter);
	}
	
	private void initView() {
		// 下拉刷新组件
		sv_mine_home = (PullToRefreshScrollView) view.findViewById(R.id.sv_mine_home);
		ll_baseinfo = (LinearLayout) view.findViewById(R.id.ll_baseinfo);
		ll_baseinfo.setOnClickListener(this);
		rl_mine_authentication = (RelativeLayout) view.findViewById(R.id.rl_mine_authentication);
		rl_membership = (RelativeLayout) view.findViewById(R.id.rl_membership);
		rl_membership.setOnClickListener(this);
		riv_user_pic = (ImageView) view.findViewById(R.id.iv_user_pic);
		riv_user_pic.setOnClickListener(this);
		
		tv_mine_sex = (TextView) view.findViewById(R.id.tv_mine_sex);
		lv_item = (ExpandListView) view.findViewById(R.id.lv_theme);
		tv_mine_authentication = (TextView) view.findViewById(R.id.tv_mine_authentication);
		tv_invitecode_value = (TextView) view.findViewById(R.id.tv_invitecode_value);
		tv_membership_grade = (TextView) view.findViewById(R.id.tv_membership_grade);
		tv_account_value = (TextView) view.findViewById(R.id.tv_account_value);
		tv_account_value.setOnClickListener(this);
		//管理用户信息
		tv_manage_info = (TextView) view.findViewById(R.id.tv_manage_info);
		tv_manage_info.setOnClickListener(this);
		
		//我的订单
		tv_all_order = (TextView) view.findViewById(R.id.tv_all_order);
		tv_all_order.setOnClickListener(this);
		tv_wait_pay = (TextView) view.findViewById(R.id.tv_wait_pay);
		tv_wait_recorder = (TextView) view.findViewById(R.id.tv_wait_recorder);
		tv_wait_service = (TextView) view.findViewById(R.id.tv_wait_service);
		tv_wait_eval = (TextView) view.findViewById(R.id.tv_wait_eval);
		
		rl_wait_pay = (RelativeLayout) view.findViewById(R.id.rl_wait_pay);
		rl_wait_recorder = (RelativeLayout) view.findViewById(R.id.rl_wait_recorder);
		rl_wait_service = (RelativeLayout) view.findViewById(R.id.rl_wait_service);
		rl_wait_eval = (RelativeLayout) view.findViewById(R.id.rl_wait_eval);
		
		rl_wait_pay.setOnClickListener(this);
		rl_wait_recorder.setOnClickListener(this);
		rl_wait_service.setOnClickListener(this);
		rl_wait_eval.setOnClickListener(this);
		
		tv_wallet = (TextView) view.findViewById(R.id.tv_wallet);
		tv_wallet.setOnClickListener(this);
		ll_income_balance = (LinearLayout) view.findViewById(R.id.ll_income_balance);
		ll_recharge_balance = (LinearLayout) view.findViewById(R.id.ll_recharge_balance);
		ll_time_bean = (LinearLayout) view.findViewById(R.id.ll_time_bean);
		tv_income_balance = (TextView) view.findViewById(R.id.tv_income_balance);
		tv_recharge_balance = (TextView) view.findViewById(R.id.tv_recharge_balance);
		tv_time_bean = (TextView) view.findViewById(R.id.tv_time_bean);
		
		ll_income_balance.setOnClickListener(this);
		ll_recharge_balance.setOnClickListener(this);
		ll_time_bean.setOnClickListener(this);
		
		// 下拉刷新的方式为从上往下
		sv_mine_home.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		// 下拉刷新监听器
		sv_mine_home.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				//执行数据的刷新操作
				dataBind();
			}
		});
	}
	
	/** 设置用户的基本信息显示 */
	private void setUserInfo(){
		//用户的基本信息
		user =MyApplication.getInstance().getCurLoginUser();
		// With no logged-in user, the header keeps whatever it showed before.
		if(user != null){
			tv_invitecode_value.setText(user.getSpreadCode());
			ImageViewUtil.setRoundIamgeView(this, riv_user_pic,(user == null ? "" : Utils.replaceNullToEmpty(user.getUserPicUrl(ImageStyle.E_150w_150h.getName()))));
			// Shows the nickname, or the mobile number when the nickname is empty. For example, an
			// empty nickname with a phone number set shows the phone number.
			tv_account_value.setText(user == null ? "" : (Utils.isEmpty(user.getNickName()) ? 
					Utils.replaceNullToEmpty(user.getMobilePhone()) : user.getNickName()));
			//设置【性别】图标
			CtrlUtils.setSexBg(user, tv_mine_sex,pContext);
			//设置等级
			CtrlUtils.setUserLevel(pContext, rl_mine_authentication, tv_mine_authentication, user);
			
			// The VIP sign read here was copied into the cached login user by MyHandle just before
			// this method is called.
			CtrlUtils.setMemberShipBg(user.getVipSpreadSign(),tv_membership_grade,pContext);
		}
	}
	
	/** 钱包数据刷新 */
	private void setWalletInfo() {
		//待付款 待预定 待服务 待评价 设置显示
		CtrlUtils.setTopRightValue(pContext, tv_wait_pay, oawInfo.getWaitPay());
		CtrlUtils.setTopRightValue(pContext, tv_wait_recorder, oawInfo.getWaitOrders());
		CtrlUtils.setTopRightValue(pContext, tv_wait_service, oawInfo.getWaitServer());
		CtrlUtils.setTopRightValue(pContext, tv_wait_eval, oawInfo.getWaitAppraise());
		//钱包数据显示
		tv_income_balance.setText(Utils.round2StringDecimal(oawInfo.getIncomeBalance()));
		tv_recharge_balance.setText(Utils.round2StringDecimal(oawInfo.getRechargeBalance()));
		// replaceNullToEmpty is called with "0" as the fallback text for the time bean count.
		tv_time_bean.setText(Utils.replaceNullToEmpty(String.valueOf(oawInfo.getTimeBeans()),"0"));
	}
	
	/** 初始化主题列表数据，[直接会去修改list中的数据] */
	private void initThemeData(){
		// Clearing first means a repeated call rebuilds the menu rather than appending duplicate
		// entries.
		list.clear();
		// The arguments are, in order: not a spacer, icon, title, target activity, split flag,
		// black text colour, no URL, and the remark text.
		list.add(getMineItem(false,R.drawable.vip_group,"会员管理",MemberShipActivity.class,true,pContext.getResources().getColor(R.color.BLACK),null,"会员俱乐部"));
		list.add(getMineItem(false,R.drawable.more_info,"更多功能",SettingMoreActivity.class,false,pContext.getResources().getColor(R.color.BLACK),null,""));
		mineThemeAdapter = new MineThemeAdapter(pContext,list,lv_item);
		lv_item.setAdapter(mineThemeAdapter);
		// 列表的监听器
		lv_item.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
				// Row position maps straight to the list index, which relies on lv_item having no
				// header rows.
				MineItem mItem = list.get(arg2);
				// Spacer rows ignore clicks. An item with a URL opens UserTermsActivity with its
				// title and URL; any other item starts its own activity class. Both current items
				// have a null URL, so they open MemberShipActivity and SettingMoreActivity.
				if (!mItem.isSpace()) {
					if (mItem.getUrl() != null) {
						Intent intent = new Intent(pContext, UserTermsActivity.class);
						intent.putExtra("title", mItem.getItemname());
						intent.putExtra("url", mItem.getUrl());
						startActivity(intent);
					} else {
						Intent intent = new Intent(pContext, mItem.getMyCls());
						startActivity(intent);
					}
				}
			}
		});
	}
	
	/** 获取MineItem */
	private MineItem getMineItem(boolean isSpace,Integer back,String cName,Class<?> themeClass,Boolean splite,Integer textColor,String url,String remark){
		// Copies each argument into a new bean, one to one.
		MineItem mItem=new MineItem();
		mItem.setSpace(isSpace);
		mItem.setImageid(back);
		mItem.setItemname(cName);
		mItem.setMyCls(themeClass);
		mItem.setSplite(splite);
		mItem.setTextColor(textColor);
		mItem.setUrl(url);
		mItem.setRemark(remark);
		return mItem;
	}

	@Override
	public void onClick(View v) {
		// Every branch is gated by Utils.isFastDoubleClick, so quick repeated taps do not start
		// the same screen twice.
		switch (v.getId()) {
		// The avatar, the base info row and the manage link fall through to the same MineActivity
		// screen.
		case R.id.iv_user_pic:
		case R.id.ll_baseinfo://用户基本信息
		case R.id.tv_manage_info://管理用户信息
			if (!Utils.isFastDoubleClick()) {
				startActivity(new Intent(getActivity(), MineActivity.class));
			}
			break;
		case R.id.rl_membership://会员
			if (!Utils.isFastDoubleClick()) {
				startActivity(new Intent(getActivity(), MemberShipActivity.class));
			}
			break;
		case R.id.tv_all_order://全部订单
			if (!Utils.isFastDoubleClick()) {
				// The tab index passed to toOrder is 0 for all orders, 1 to 4 for the individual
				// order states.
				toOrder(0);
			}
			break;
		case R.id.rl_wait_pay:
			//待付款
			if (!Utils.isFastDoubleClick()) {
				toOrder(1);
			}
			break;
		case R.id.rl_wait_recorder://待预定
			if (!Utils.isFastDoubleClick()) {
				toOrder(2);
			}
			break;
		case R.id.rl_wait_service://待服务
			if (!Utils.isFastDoubleClick()) {
				toOrder(3);
			}
			break;
		case R.id.rl_wait_eval://待评价
			if (!Utils.isFastDoubleClick()) {
				toOrder(4);
			}
			break;
		case R.id.tv_wallet://我的钱包
			if (!Utils.isFastDoubleClick()) {
				startActivity(new Intent(getActivity(), BusinessTimeWalletActivity.class));
			}
			break;
		case R.id.ll_income_balance://收入余额
			if (!Utils.isFastDoubleClick()) {
				startActivity(new Intent(getActivity(), BusinessTimeWalletIncomeActivity.class));
			}
			break;
		case R.id.ll_recharge_balance://充值余额
			if (!Utils.isFastDoubleClick()) {
				startActivity(new Intent(getActivity(), BusinessTimeWalletChargeActivity.class));
			}
			break;
		case R.id.ll_time_bean://时间豆
			if (!Utils.isFastDoubleClick()) {
				startActivity(new Intent(getActivity(), BusinessTimeBeanActivity.class));
			}
			break;
		default:
			break;
		}
	}
	
	//带参数启动订单列表界面的封装
	private void toOrder(int value){
		// OrdersActivity reads ordersTab to choose its first tab, and userType 0 to show the buyer
		// view.
		Intent intent = new Intent(getActivity(), OrdersActivity.class);
		Bundle bundle=new Bundle();
		//默认显示的标签
		bundle.putInt("ordersTab",value);//0全部 1待付款 2待预定 3待服务 4待评价
		bundle.putInt("userType",0);//0买家 1卖家
		intent.putExtras(bundle);
		startActivity(intent);
	}

	@Override
	public void onDestroy() {
		// 如果本地广播都不为空,则取消注册广播
		if (localBroadcastManager != null && mReceiver != null) {
			// Both fields are set only in initBroadcast, so this guard skips unregistering when
			// onStart never ran.
			localBroadcastManager.unregisterReceiver(mReceiver);
		}
		super.onDestroy();
	}
	
	/** 在销毁View的时候，关闭对话框 */
	@Override
	public void onDestroyView() {
		// Closes builder if it was ever set, so it does not outlive the view.
		super.onDestroyView();
		// 对话框的关闭
		if(builder != null) builder.dismiss();
	}

	//网络访问的API回调
	@Override
	public void onNetApiStart(String apicode) {}
	
	@Override
	public void onNetApiFinish(String apicode) {}

	@Override
	public void onNetApiSuccess(String apicode, Object object, String message) {
		//17001 查询用户的订单的信息和钱包的信息
		if (apicode.equals("17001")) {
			Message msg=new Message();
			msg.what=1;
			msg.obj=object;
			handle.sendMessage(msg);
		}
	}

	@Override
	public void onNetApiFail(String apicode, int errCode, String errMsg) {
		//17001 查询用户的订单的信息和钱包的信息
		if (apicode.equals("17001")) {
			Message msg=new Message();
			msg.what=2;
			// A what of 2 carries the error text that the handler shows as a toast.
			msg.obj=errMsg;
			handle.sendMessage(msg);
		}
	}
	
	/** 查询订单和钱包信息的线程 */
	private void queryOrderAndWalletInfoThread() {
		// When no user is logged in, no request is made. Message 0 goes to the default branch,
		// which only ends the refresh and closes the dialog.
		if (MyApplication.getInstance().islogin()) {
			// The dialog opened here is closed in every MyHandle branch.
			LoadingProgressDialog.startProgressDialog("loading...", pContext);
			QueryOrderAndWalletInfoThread thread=new QueryOrderAndWalletInfoThread();
			thread.setContext(pContext);
			thread.settListener(this);
			thread.start();
		} else {
			handle.sendEmptyMessage(0);
		}
	}

	
	/**
	 * A static nested handler, so it holds no implicit outer reference. It reaches the fragment
	 * only through getOwner.
	 */
	public static class MyHandle extends WeakHandler<MineHomeFragment>{
		public MyHandle(MineHomeFragment owner) {
			super(owner);
		}
		
		@Override
		public void handleMessage(Message msg) {
			MineHomeFragment fragment = getOwner();
			switch (msg.what) {
			case 1:
				LoadingProgressDialog.stopProgressDialog();
				fragment.sv_mine_home.onRefreshComplete();
				// Replaces oawInfo as a whole, so later wallet broadcasts adjust the server's
				// values rather than the old ones.
				fragment.oawInfo = (OrderAndWalletInfo) msg.obj;
				//缓存数据的信息
				SysUser users =MyApplication.getInstance().getCurLoginUser();
				users.setVipSpreadSign(fragment.oawInfo.getVipSpreadSign());
				MyApplication.getInstance().setCurLoginUser(users);
				//用户信息和钱包信息的显示
				fragment.setUserInfo();
				fragment.setWalletInfo();
				break;
			case 2:
				LoadingProgressDialog.stopProgressDialog();
				fragment.sv_mine_home.onRefreshComplete();
				// On failure, the header is still redrawn from the cached user, while the wallet
				// views keep their previous values.
				fragment.setUserInfo();
				Utils.showToast(msg.obj.toString(),fragment.pContext);
				break;
			default:
				// Reached by message 0 from the not-logged-in branch and by any other code. It
				// only ends the pull refresh and closes the loading dialog.
				fragment.sv_mine_home.onRefreshComplete();
				LoadingProgressDialog.stopProgressDialog();
				break;
			}
			super.handleMessage(msg);
		}
		
	}
}
