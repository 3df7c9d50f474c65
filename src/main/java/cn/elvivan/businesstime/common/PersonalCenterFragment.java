/*
 * Shows the signed-in user's profile header and sends taps on its rows to account-related screens.
 * onCreateView inflates the layout only once and keeps it in a field, detaching it from any old
 * parent before it is returned again. onResume calls initFunc, which wires the click listener and
 * redraws the avatar and nickname from the application's login state. onClick starts the matching
 * activity, and opens the login screen from the avatar or nickname only when nobody is signed in.
 * Log-off clears the session, broadcasts the event, stops push work and reruns onResume so the
 * header shows the logged-out state.
 */
package cn.elvivan.businesstime.common;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.elvivan.businesstime.MyApplication;
import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.common.config.DisplayImageOptionsConfig;
import cn.elvivan.businesstime.common.utils.Utils;
import cn.elvivan.businesstime.common.widgets.RoundImageView;
import cn.elvivan.businesstime.mine.FeedbackHomeActivity;
import cn.elvivan.businesstime.mine.LoginActivity;
import cn.elvivan.businesstime.mine.MineActivity;
import cn.elvivan.businesstime.mine.MineCollectActivity;
import cn.elvivan.businesstime.mine.MineWalletActivity;
import cn.elvivan.businesstime.order.activity.MyOrderListActivity;
import cn.elvivan.businesstime.spread.SpreadActivity;

import com.baidu.android.pushservice.PushManager;
import com.nostra13.universalimageloader.core.ImageLoader;

public class PersonalCenterFragment extends Fragment implements View.OnClickListener {
	/**
	 * Root view cached across view re-creations, so later onCreateView calls reuse the same widget
	 * tree instead of inflating again.
	 */
	private View view;
	private RoundImageView riv_mine;
	private TextView tv_mine_nickname;
	private TextView tv_strong_change;
	private TextView tv_mine_account;
	private TextView tv_mine_wallet;
	private TextView tv_mine_spread;
	private TextView tv_mine_order;
	private TextView tv_mine_collect;
	private TextView tv_mine_feedback;
	private TextView tv_mine_logoff;
	
	/**
	 * Avatar URL of the current user, or empty when logged out; it is handed to ImageLoader each
	 * time initFunc runs.
	 */
	private String userPicUrl;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (view == null) {
			// attachToRoot is false because the fragment framework attaches the returned view to
			// the container itself.
			view = inflater.inflate(R.layout.fragment_personal_center, container,false);
			initView();
		}
		// 缓存的rootView需要判断是否已经被加过parent，如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误。
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) {
			parent.removeView(view);
		}
		// Re-resolves the widget fields from the cached root; on the same tree findViewById
		// returns the same widgets, so the fields end up pointing at the same objects.
		initView();
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();

		initFunc();
	}

	/**
	 * Requires view to be set, so it must run after the inflate in onCreateView and before
	 * initFunc touches any field.
	 */
	public void initView() {
		riv_mine = (RoundImageView) view.findViewById(R.id.riv_mine);
		tv_mine_nickname = (TextView) view.findViewById(R.id.tv_mine_nickname);
		tv_strong_change = (TextView) view.findViewById(R.id.tv_strong_change);
		tv_mine_account = (TextView) view.findViewById(R.id.tv_mine_account);
		tv_mine_wallet = (TextView) view.findViewById(R.id.tv_mine_wallet);

		tv_mine_spread = (TextView) view.findViewById(R.id.tv_mine_spread);
		tv_mine_order = (TextView) view.findViewById(R.id.tv_mine_order);
		tv_mine_collect = (TextView) view.findViewById(R.id.tv_mine_collect);
		tv_mine_feedback = (TextView) view.findViewById(R.id.tv_mine_feedback);
		tv_mine_logoff = (TextView) view.findViewById(R.id.tv_mine_logoff);
	}

	/**
	 * Runs on every resume, so the header follows login changes made in other screens, such as
	 * coming back from LoginActivity.
	 */
	public void initFunc() {
		riv_mine.setOnClickListener(this);
		tv_mine_nickname.setOnClickListener(this);
		tv_strong_change.setOnClickListener(this);
		tv_mine_account.setOnClickListener(this);
		tv_mine_wallet.setOnClickListener(this);
		tv_mine_spread.setOnClickListener(this);
		tv_mine_order.setOnClickListener(this);
		tv_mine_collect.setOnClickListener(this);
		tv_mine_feedback.setOnClickListener(this);
		tv_mine_logoff.setOnClickListener(this);
		if (MyApplication.getInstance().islogin()) {
			userPicUrl = MyApplication.getInstance().getCurLoginUser().getUserPicUrl();
			tv_mine_nickname.setText(Utils.replaceNullToEmpty(MyApplication
					.getInstance().getCurLoginUser().getNick_name()));
		} else {
			// When nobody is signed in, the URL is cleared so the loader does not show the
			// previous user's avatar again.
			userPicUrl = "";
			tv_mine_nickname.setText(Utils.replaceNullToEmpty(getResources()
					.getString(R.string.login_out_tip)));
		}
		ImageLoader.getInstance().displayImage(userPicUrl, riv_mine,DisplayImageOptionsConfig.options);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 头像
		case R.id.riv_mine:
			if (!MyApplication.getInstance().islogin()) {
				Intent loginIntent = new Intent(getActivity(),LoginActivity.class);
				startActivity(loginIntent);
			}
			break;
		// 昵称
		case R.id.tv_mine_nickname:
			if (!MyApplication.getInstance().islogin()) {
				Intent login2Intent = new Intent(getActivity(),LoginActivity.class);
				startActivity(login2Intent);
			}
			break;
		// 我的账户
		case R.id.tv_mine_account:
			Intent mineIntent = new Intent(getActivity(),MineActivity.class);
			startActivity(mineIntent);
			break;
		// 我的钱包
		case R.id.tv_mine_wallet:
			Intent mineWalletIntent = new Intent(getActivity(),MineWalletActivity.class);
			startActivity(mineWalletIntent);
			break;
		// 我的推广
		case R.id.tv_mine_spread:
			Intent spreadIntent = new Intent(getActivity(),SpreadActivity.class);
			startActivity(spreadIntent);
			break;
		// 我的订单
		case R.id.tv_mine_order:
			Intent appraisalIntent = new Intent(getActivity(),MyOrderListActivity.class);
			startActivity(appraisalIntent);
			break;
		// 我的收藏
		case R.id.tv_mine_collect:
			Intent mineConIntent = new Intent(getActivity(),MineCollectActivity.class);
			startActivity(mineConIntent);
			break;
		// 用户反馈
		case R.id.tv_mine_feedback:
			Intent mineFeedback = new Intent(getActivity(),FeedbackHomeActivity.class);
			startActivity(mineFeedback);
			break;
		// 退出登录
		case R.id.tv_mine_logoff:
			// Logout must come first, so that islogin() is already false when onResume reaches
			// initFunc and redraws the logged-out nickname text and empty avatar.
			MyApplication.getInstance().logout(null);
			// 发送退出登录广播
			sendBroadCastToLogoutMessage();
			PushManager.stopWork(getActivity().getApplicationContext());
			onResume();
			break;

		default:
			break;
		}
	}

	/**
	 * 发送退出登录广播
	 */
	private void sendBroadCastToLogoutMessage() {
		// Broadcast with a custom action string; only receivers registered for exactly this action
		// get it.
		Intent intent = new Intent();
		intent.setAction("intent_action_message_log_out");
		getActivity().sendBroadcast(intent);
	}
}
