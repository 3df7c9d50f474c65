/*
 * Base activity for membership recharge screens. On create it requires a logged-in user and
 * finishes if there is none. It always registers a local broadcast receiver that closes the screen
 * when a payment result with pay_result 1 arrives, and unregisters it in onDestroy. Subclasses
 * create the presenter. The presenter reports back through showUserLevel, which forwards to the
 * abstract onViewFresh, and through shwoParentUser, which stores the parent account.
 */
package cn.elvivan.businesstime.membership;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import cn.elvivan.businesstime.MyApplication;
import cn.elvivan.businesstime.common.BaseFragmentActivity;
import cn.elvivan.businesstime.common.bean.SysUser;
import cn.elvivan.businesstime.common.utils.Utils;
import cn.elvivan.businesstime.membership.model.UserLevel;
import cn.elvivan.businesstime.membership.presenter.AbsMemberShipRechargePresenter;
import cn.elvivan.businesstime.membership.presenter.MemberTypeInterface;

/**
 * 会员充值的公共抽象类
 */
public abstract class AbsMemberShipRechargeActivity extends BaseFragmentActivity implements MemberTypeInterface{
	/**
	 * Left null here; each subclass assigns it in its own onCreate after calling super.
	 */
	protected AbsMemberShipRechargePresenter presenter=null;
	protected String parent_id;// 父级用户id
	protected UserLevel userLevel;
	protected boolean hasParent, isVip;// 是否有父账号，是否是vip
	private SysUser parent_user;//父级用户信息

	private LocalBroadcastManager localBroadcastManager;
	private BroadcastReceiver mReceiver;

	/**
	 * Starts at -2 until a subclass copies the real value from a UserLevel.
	 */
	protected int PARENT_SPREAD_TYPE=-2;//父级推广类型
	protected int type=3;
	
	private boolean isRechargeOther=false;
	
	private SysUser user;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		user= MyApplication.getInstance().getCurLoginUser();
		if(user==null){
			Utils.showToast("请先登录", this);
			// finish() does not end onCreate, so registration below still runs and onDestroy's
			// unregister stays paired with it.
			finish();
		}else{
			Intent intent=getIntent();
			// Set by the launching screen: true for recharging on someone else's behalf, false or
			// absent for the user's own account.
			isRechargeOther=intent.getBooleanExtra("MembershipRechargeChoseTypeActivityTitle_isRechargeOther", false);
			if(!isRechargeOther){}
		}
		registerBroadCast();
	}

	@Override
	public void showUserLevel(UserLevel level) {
		onViewFresh(level);
	}

	@Override
	public void shwoParentUser(SysUser sysUser) {
		// A null result is ignored, so any parent user stored earlier is kept.
		if(sysUser!=null){
			parent_user=sysUser;
		}
	}
	
	public abstract void onViewFresh(UserLevel level);

	// 收到支付成功的广播后关闭当前页面
	private void registerBroadCast(){
		localBroadcastManager=LocalBroadcastManager.getInstance(this);
		IntentFilter intentFilter=new IntentFilter();
		intentFilter.addAction("VIP_RECHARGE_RESULT_RECEIVER");
		mReceiver=new BroadcastReceiver() {
			
			@Override
			public void onReceive(Context context, Intent intent) {
				Bundle bundle=intent.getExtras();
				if(bundle!=null){
					if(intent.getAction()=="VIP_RECHARGE_RESULT_RECEIVER"){
						// A missing extra reads as 0, so only an explicit value of 1 closes the
						// screen.
						int result=bundle.getInt("pay_result", 0);
						if(result==1){//支付成功
							onFinish();
						}
					}
				}
			}
		};
		localBroadcastManager.registerReceiver(mReceiver, intentFilter);
	}
	
	private void onFinish(){
		finish();
	}
	
	@Override
	protected void onDestroy() {
		// Both checks guard against onDestroy running before registerBroadCast assigned them.
		if(localBroadcastManager!=null&&mReceiver!=null)
			localBroadcastManager.unregisterReceiver(mReceiver);
		super.onDestroy();
	}
}
