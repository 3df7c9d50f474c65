/*
 * Shows one posted need to a user who is not its publisher, lets that user sign up, cancel, chat,
 * evaluate or delete their sign-up, and lists everyone who signed up. Startup either checks the
 * user's sign-up status first or goes straight to the detail request, depending on the entry
 * source and login. Each network thread reports back through the NetApiThreadListener methods,
 * which turn the thread key into a numbered Message for MyHandler. MyHandler updates the shared
 * fields (queryAllNeed, stateInviteMy, invitedId, isInvited, currentPage, data) and chains the
 * next request: sign-up check, then detail, then the sign-up list page, whose arrival finally runs
 * dataBind. The views that read queryAllNeed therefore only work after a detail response has been
 * stored.
 */
package cn.elvivan.businesstime.need;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.elvivan.businesstime.MyApplication;
import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.buyers.BuyersMainFragment;
import cn.elvivan.businesstime.buyers.utils.BuyUitl;
import cn.elvivan.businesstime.common.BaseFragmentActivity;
import cn.elvivan.businesstime.common.api.need.DeleteInvitedThread;
import cn.elvivan.businesstime.common.api.need.GetNeedInvitedThread;
import cn.elvivan.businesstime.common.api.need.InvitedOperateThread;
import cn.elvivan.businesstime.common.api.need.IsInvitedThread;
import cn.elvivan.businesstime.common.api.need.PublishInvitedThread;
import cn.elvivan.businesstime.common.api.need.QueryNeedDetailThread;
import cn.elvivan.businesstime.common.bean.NeedInvitedListBean;
import cn.elvivan.businesstime.common.bean.QueryAllNeed;
import cn.elvivan.businesstime.common.config.DisplayImageOptionsConfig;
import cn.elvivan.businesstime.common.config.ResultStatusConfig;
import cn.elvivan.businesstime.common.config.ServerConfig;
import cn.elvivan.businesstime.common.enums.ImageStyle;
import cn.elvivan.businesstime.common.utils.CtrlUtils;
import cn.elvivan.businesstime.common.utils.DateHelper;
import cn.elvivan.businesstime.common.utils.LoadingProgressDialog;
import cn.elvivan.businesstime.common.utils.LogUtils;
import cn.elvivan.businesstime.common.utils.NetApiThread.NetApiThreadListener;
import cn.elvivan.businesstime.common.utils.Utils;
import cn.elvivan.businesstime.common.utils.ViewHolder;
import cn.elvivan.businesstime.common.utils.WeakHandler;
import cn.elvivan.businesstime.common.widgets.CommonTitleBar;
import cn.elvivan.businesstime.common.widgets.CommonUserGrade;
import cn.elvivan.businesstime.common.widgets.ExpandListView;
import cn.elvivan.businesstime.common.widgets.OrderProgress;
import cn.elvivan.businesstime.common.widgets.dialog.NiftyDialogBuilder;
import cn.elvivan.imageserver.OSSClientHelp;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 需求详情界面
 * 
 */
public class NeedItemDetailActivity extends BaseFragmentActivity implements OnClickListener, NetApiThreadListener {
	/**
	 * Adapter over the same data list kept by this activity; it is created in initData and
	 * attached to invitedListView in dataBind.
	 */
	private NeedInvitedAdaper adapter;
	/**
	 * Four-node progress bar; orderProgressSet rebuilds it from the need state and my sign-up
	 * state.
	 */
	private OrderProgress order_progress;
	/**发布者头像*/
	private ImageView userPic;
	/**是否通过实名认证 */
	private TextView tv_mine_authentication;
	/**
	 * Visible only when the need's vip_spread_sign equals 1.
	 */
	private TextView tv_vip_sign;
	/**发布者昵称*/
	private TextView userName;
	/**发布者性别年龄*/
	private TextView userSexAge;
	/**报价整数部分*/
	private TextView unitPriceInteger;
	/**报价小数部分*/
	private TextView unitPriceDecimal;
	/**
	 * Start time, parsed with "yyyy-MM-dd HH:mm" and shown again with the weekday name added.
	 */
	private TextView needTime;
	/**
	 * Filled through the before_start format string with the need's stop time.
	 */
	private TextView needEndTime;
	/**
	 * Place text; a place containing '&' is shown with its first two parts joined by two spaces.
	 */
	private TextView place;
	/**需求名称*/
	private TextView needName;
	/**需求人数*/
	private TextView quantity;
	/**
	 * Its title is set to the need name, and its right-hand text opens feedback through
	 * CtrlUtils.toFeedBack.
	 */
	private CommonTitleBar titleBar;
	/**需求详细描述*/
	private TextView detail;
	/**
	 * Shows the publisher's credit rating.
	 */
	private CommonUserGrade rating;
	/**
	 * Distance, formatted by Utils.round2StringDecimal, with the kilometer unit string appended.
	 */
	private TextView distance;
	/**报名人列表 */
	private ExpandListView invitedListView;
	/**
	 * Shows the total sign-up count taken from rsT[1] of the sign-up list response.
	 */
	private TextView invited;
	/**
	 * validDays followed by the time_unit array entry at index needType.
	 */
	private TextView timeNum;
	/**
	 * 我的报名状态
	 */
	private TextView myInvitedState;
	/**
	 * 对话按钮
	 */
	private Button tvCommun;
	/**
	 * Main action button. onClick picks its action by comparing its current text, which
	 * bottomBtnSet and deleteOperBttomSet assign.
	 */
	private Button tvInvited;
	/**
	 * Bottom button bar; it stays invisible until bottomBtnSet runs for the first time.
	 */
	private LinearLayout ll_need_item_bottom;
	/**
	 * Entry source from the "ACTIVITY_TYPE" extra. It is compared with
	 * NeedHomeFragment.ACTIVITY_TYPE, BuyersMainFragment.ACTIVITY_TYPE, "FromMessage" and
	 * "MyInvited" to choose requests, buttons and broadcast actions.
	 */
	private String activityType;
	private Context context;
	/**
	 * 一小时，一天字符串
	 */
	private List<String> timeUnitList;
	/** 
	 * 需求ID
	 */
	private String need_Id;
	/**
	 * 工序步骤Label
	 * 
	 */
	private String[] progressLabels;
	/**
	 * 节点显示字符串
	 * 
	 */
	private String[] nodeLabels;
	/**
	 * 需求状态颜色
	 * 
	 */
	private int[] nodeColors;
	/**
	 * 我的报名状态
	 * 
	 */
	private int stateInviteMy;
	/**
	 * Shared ImageLoader singleton, used for the publisher avatar.
	 */
	private ImageLoader loader = ImageLoader.getInstance();
	/**
	 * 需求编号
	 */
	private TextView tv_need_number;
	/**
	 * Pull-to-refresh container. Pulling down reloads the detail and page 1; pulling up loads the
	 * next page. It stays invisible until the first sign-up list response arrives.
	 */
	private PullToRefreshScrollView scView;
	/**
	 * Helper used for the login prompt and for opening chat. It is built over the separately
	 * inflated view, not over the content view.
	 */
	private BuyUitl buyUitl;
	/**
	 * One-based page of the sign-up list. It is raised before a pull-up request and lowered again
	 * when that page comes back empty or fails.
	 */
	private int currentPage = 1;
	private int pageSize = 10;
	/**
	 * The same list instance is passed to the adapter, so clear and addAll in MyHandler appear
	 * after notifyDataSetChanged.
	 */
	private ArrayList<NeedInvitedListBean> data;
	/**
	 * Dialog taken from NiftyDialogBuilder.getInstance each time a dialog opens; every button
	 * listener dismisses it.
	 */
	private NiftyDialogBuilder dialogBuilder;
	/**
	 * 报名判断结果，-1 时不可报名
	 */
	private int isInvited = 2;
	/**
	 * Price sent with a sign-up. In this class it keeps its initial 0.00.
	 */
	private double invitedPrice = 0.00d;
	/**
	 * Id of my sign-up, or "" when there is none. It is set from extras, from the sign-up check
	 * (case 6) and from a new sign-up (case 3). When it is non-empty, the detail request includes
	 * it and case 16 reads my sign-up state from the detail.
	 */
	private String invitedId = "";
	/**
	 * Holds the parts of the place string split on '&'.
	 */
	private String[] needPlaceArray = new String[2];
	/**
	 * Detail of this need, null until case 16 stores it. dataBind, the progress helpers, onClick
	 * and most handler cases dereference it.
	 */
	private QueryAllNeed queryAllNeed;
	/**
	 * A separate inflation of the same layout, used only to construct BuyUitl.
	 */
	private View view;
	/**
	 * Confirm button of the sign-up dialog; it is looked up again each time that dialog opens.
	 */
	private TextView btnSkill;
	/**
	 * Skill text field of the sign-up dialog; its text is sent as the sign-up skill.
	 */
	private EditText skill;
	/**
	 * Used both to receive the login broadcast and to send sign-up change broadcasts to the list
	 * screens.
	 */
	private LocalBroadcastManager localBroadcastManager;
	/**
	 * Network callbacks post numbered messages here, and MyHandler.handleMessage applies them to
	 * this activity.
	 */
	private MyHandler handler;
	private int position = 0;
	/**
	 * Login-success receiver, registered in registerBroadCast and unregistered in onDestroy.
	 */
	private BroadcastReceiver mReceiver;

	/**
	 * Creates the handler before registerBroadCast and initData, because both the receiver and the
	 * first network replies post to it. initView runs before initData so the result handlers find
	 * their views bound.
	 */
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		// Inflated separately from setContentView below; this copy is only handed to BuyUitl in
		// initData.
		view = LayoutInflater.from(this).inflate(R.layout.need_item_detail_acitivity_layout, null);
		setContentView(R.layout.need_item_detail_acitivity_layout);
		// Refers to this instance. The adapter reads it for
		// setSexBg.
		context = this;
		handler = new MyHandler(this);
		registerBroadCast();
		initView();
		initData();
	}

	/**
	 * 注册登录成功的广播，登录完成后刷新界面
	 */
	private void registerBroadCast() {
		// Reacts to a local "intent_action_login_success" broadcast. If the newly logged-in user
		// published this need, the screen is replaced by NeedMyPubDetailActivity; otherwise the
		// sign-up check is run again.
		localBroadcastManager = LocalBroadcastManager.getInstance(this);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("intent_action_login_success");
		mReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				// A login broadcast that arrives before the detail has loaded is ignored, because
				// the publisher id is needed for the comparison.
				if ("intent_action_login_success".equals(intent.getAction()) && queryAllNeed != null) {

					if (MyApplication.getInstance().islogin() && MyApplication.getInstance().getCurLoginUser().getUserId().equals(queryAllNeed.getPub_user_id())) {
						Intent intentT = new Intent(context, NeedMyPubDetailActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("ACTIVITY_TYPE_FROM", NeedHomeFragment.ACTIVITY_TYPE);
						bundle.putString("NeedId", queryAllNeed.getNeed_id());
						bundle.putString("NeedEndData", queryAllNeed.getNeed_end_time());
						intentT.putExtras(bundle);
						startActivity(intentT);
						// Finishing means that going back does not return to this non-publisher
						// view of the user's own need.
						finish();
					} else {
						isInvitedThread();
					}
				}
			}
		};
		localBroadcastManager.registerReceiver(mReceiver, intentFilter);

	}

	/**
	 * Unregistering stops the LocalBroadcastManager from holding and calling this finished
	 * activity.
	 */
	@Override
	protected void onDestroy() {
		if (localBroadcastManager != null && mReceiver != null) {
			localBroadcastManager.unregisterReceiver(mReceiver);
		}
		super.onDestroy();
	}

	/**
	 * Reads the "ACTIVITY_TYPE", "InvitedId" and "NeedId" extras and prepares the progress bar
	 * arrays, then starts the first request. The extras bundle and "ACTIVITY_TYPE" must be
	 * present, because activityType.equals is called on that value.
	 */
	private void initData() {
		localBroadcastManager = LocalBroadcastManager.getInstance(this);
		buyUitl = new BuyUitl(this, view);
		Bundle bundle = getIntent().getExtras();
		data = new ArrayList<NeedInvitedListBean>();
		adapter = new NeedInvitedAdaper(this, data);
		activityType = bundle.getString("ACTIVITY_TYPE");
		invitedId = bundle.getString("InvitedId");
		// A missing id becomes "", because case 16 compares invitedId with "" and
		// onPullDownToRefresh passes it on.
		if (invitedId == null) {
			invitedId = "";
		}
		need_Id = bundle.getString("NeedId");
		timeUnitList = Arrays.asList(getResources().getStringArray(R.array.time_unit));
		// Four parallel arrays, one entry per progress node: step label, node letter and node
		// color.
		progressLabels = new String[] { "发布需求", "报名", "开始服务", "确认付款" };
		nodeLabels = new String[] { "买", "卖", "卖", "买" };
		nodeColors = new int[] { R.color.order_progress_point_line_buyer, R.color.order_progress_point_line_seller, R.color.order_progress_point_line_seller,
				R.color.order_progress_point_line_buyer };
		// From the need home, a logged-in user first gets the sign-up check, whose reply (case 6)
		// chooses the detail request; a guest loads the detail without a sign-up id. From any
		// other entry, nothing is requested unless the user is logged in, so the scroll view then
		// stays invisible.
		if (activityType.equals(NeedHomeFragment.ACTIVITY_TYPE)) {
			if (MyApplication.getInstance().islogin()) {
				isInvitedThread();
			} else {
				getNeedDetailThread("");
			}
		} else {
			if (MyApplication.getInstance().islogin()) {
				getNeedDetailThread(invitedId);
			}
		}
	}

	/**
	 * Copies queryAllNeed into every view and attaches the adapter. Case 2 calls it after each
	 * sign-up list page arrives.
	 */
	private void dataBind() {
		if (queryAllNeed != null) {
			orderProgressSet(queryAllNeed.getNeed_state(), stateInviteMy);
			bottomBtnSet(queryAllNeed.getNeed_state());
		}
		// 设置标题
		titleBar.setTitleText(Utils.replaceNullToEmpty(queryAllNeed.getNeed_name()));
		String url = OSSClientHelp.getResourceURL(Utils.replaceNullToEmpty(queryAllNeed.getPub_user_pic()), ImageStyle.R_150w_150h_ci.getName());
		loader.displayImage(url, userPic, DisplayImageOptionsConfig.options);
		// 是否通过实名认证
		if (3 == queryAllNeed.getIdentity_state()) {
			tv_mine_authentication.setVisibility(View.VISIBLE);
		} else {
			tv_mine_authentication.setVisibility(View.GONE);
		}
		//是否是推广单
		if (queryAllNeed.getVip_spread_sign() == 1) {
			tv_vip_sign.setVisibility(View.VISIBLE);
		} else {
			tv_vip_sign.setVisibility(View.GONE);
		}
		/** 设置发布人昵称 */
		userName.setText(Utils.replaceNullToEmpty(queryAllNeed.getPub_user_nick()));
		CtrlUtils.setSexBg(queryAllNeed.getPub_user_sex(), queryAllNeed.getBirthday(), queryAllNeed.getPub_user_nick(), userSexAge, context);
		/** 设置整数部分 */
		String[] rs = Utils.round2StringDecimal(queryAllNeed.getPrice_person()).split("\\.");
		unitPriceInteger.setText(rs[0]);
		/** 设置小数部分 */
		unitPriceDecimal.setText("." + rs[1]);
		quantity.setText(String.format(getResources().getString(R.string.quantity_format), queryAllNeed.getQuantity()));
		rating.showGradeMessage(queryAllNeed.getCredit_rating(), true);
		distance.setText(Utils.replaceNullToEmpty(Utils.round2StringDecimal(Double.valueOf(queryAllNeed.getDistance())) + context.getResources().getString(R.string.kilometer)));
		/** 需求时间 */
		needTime.setText(DateHelper.formatDateToStr(DateHelper.stringToDate(queryAllNeed.getNeed_time(), "yyyy-MM-dd HH:mm"), "yyyy-MM-dd E HH:mm"));
		needEndTime.setText(String.format(getResources().getString(R.string.before_start), Utils.replaceNullToEmpty(queryAllNeed.getStopTime())));
		/** 地址名称 */
		String placeNeed;
		// Trailing empty parts are dropped by split. "A&B" gives "A  B", while "A&" gives the
		// single part "A", which is why a length of 1 is handled separately. A place without '&'
		// is shown as is.
		if (!Utils.isBlank(queryAllNeed.getPlace()) && queryAllNeed.getPlace().contains("&")) {
			needPlaceArray = queryAllNeed.getPlace().split("&");
			if (needPlaceArray.length == 1) {
				placeNeed = needPlaceArray[0];
			} else {
				placeNeed = needPlaceArray[0] + "  " + needPlaceArray[1];
			}
		} else {
			placeNeed = queryAllNeed.getPlace();
		}
		place.setText(placeNeed);
		/** 需求名称 */
		needName.setText(Utils.replaceNullToEmpty(queryAllNeed.getNeed_name()));
		/** 需求描述 */
		detail.setText(Utils.replaceNullToEmpty(queryAllNeed.getNeed_des()));
		/** 需求期限时间 **/
		timeNum.setText(queryAllNeed.getValidDays() + timeUnitList.get(queryAllNeed.getNeedType()));
		tv_need_number.setText(queryAllNeed.getNeed_id());
		/** 设置报名列表 **/
		invitedListView.setAdapter(adapter);
	}

	/**
	 * 控件初始化
	 * 
	 */
	private void initView() {
		// Binds every view and hides the scroll view and the bottom bar until data arrives. The
		// sign-up list is disabled so its rows do not respond to touch.
		titleBar = (CommonTitleBar) findViewById(R.id.need_item_detail_title_bar);
		userPic = (ImageView) findViewById(R.id.picUrl);
		tv_mine_authentication = (TextView) findViewById(R.id.tv_mine_authentication);
		tv_vip_sign = (TextView) findViewById(R.id.tv_vip_sign);
		userName = (TextView) findViewById(R.id.userName);
		userSexAge = (TextView) findViewById(R.id.user_sex_age);
		unitPriceInteger = (TextView) findViewById(R.id.unitPriceIn);
		unitPriceDecimal = (TextView) findViewById(R.id.unitPriceDec);
		quantity = (TextView) findViewById(R.id.quantity);
		rating = (CommonUserGrade) findViewById(R.id.userRating);
		distance = (TextView) findViewById(R.id.distance);
		needName = (TextView) findViewById(R.id.needName);
		needTime = (TextView) findViewById(R.id.needTime);
		needEndTime = (TextView) findViewById(R.id.need_end_time);
		place = (TextView) findViewById(R.id.place);
		detail = (TextView) findViewById(R.id.detail);
		invited = (TextView) findViewById(R.id.invited);
		myInvitedState = (TextView) findViewById(R.id.invited_state_text);
		tvInvited = (Button) findViewById(R.id.invite);
		tvCommun = (Button) findViewById(R.id.cancleInvited);
		timeNum = (TextView) findViewById(R.id.timeNum);
		ll_need_item_bottom = (LinearLayout) findViewById(R.id.ll_need_item_bottom);
		scView = (PullToRefreshScrollView) findViewById(R.id.detail_scrollview);
		scView.setVisibility(View.INVISIBLE);
		ll_need_item_bottom.setVisibility(View.INVISIBLE);
		invitedListView = (ExpandListView) findViewById(R.id.invitedListView);
		//需求编号
		tv_need_number = (TextView) findViewById(R.id.need_number);
		order_progress = (OrderProgress) findViewById(R.id.order_progress);
		invitedListView.setEnabled(false);
		tvInvited.setOnClickListener(this);
		tvCommun.setOnClickListener(this);
		titleBar.setOnRightTextClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				CtrlUtils.toFeedBack(context);
			}
		});
		// BOTH enables the pull-down and the pull-up gesture.
		scView.setMode(Mode.BOTH);
		scView.setOnRefreshListener(new OnRefreshListener2<ScrollView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// Resets to page 1 and reloads the detail; the detail reply (case 16) chains the
				// list request, which then replaces data.
				currentPage = 1;
				getNeedDetailThread(invitedId);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// The page is raised before the request; case 2 or case 10 lower it again when the
				// page is empty or the request fails.
				currentPage++;
				queryNeedInvitedThread();
			}

		});
	}

	/**
	 * 设置流程进度条：已完成节点、指示文字及指示样式
	 * 
	 */
	private void orderProgressSet(int needState, int invitedState) {
		// getCompletedPosition reads the field stateInviteMy, while the indication text and layout
		// use the invitedState argument. Every caller passes stateInviteMy, so both agree.
		order_progress.setLabels(progressLabels).setNodeLabels(nodeLabels).setNodeColors(nodeColors).setCompletedPosition(getCompletedPosition(needState))
				.setIndication(getIndication(invitedState)).setIndicationLayout(getIndicationLayout(invitedState)).drawView();
	}

	/**
	 * Returns how many of the four nodes are completed, starting from 1. For example, need state 3
	 * with my state 0 gives 3, and need state 2 gives 2 only if the loaded sign-up list is not
	 * empty. Combinations without a match keep 1.
	 */
	private int getCompletedPosition(int needState) {
		int cp = 1;
		switch (needState) {
		case 1:
			if (stateInviteMy == -1) {
				// With no sign-up of mine, a non-zero stop_agree_sign moves the bar to the service
				// node (3).
				cp = queryAllNeed.getStop_agree_sign() != 0 ? 3 : 1;
			} else {
				cp = queryAllNeed.getStop_agree_sign() == 1 ? 3 : 2;
			}
			break;
		case 2:
			// Depends on how much of the sign-up list has loaded, so the result can change after
			// the list reply.
			cp = data.size() > 0 ? 2 : 1;
			break;
		case 3:
			if (stateInviteMy == -1) {
				cp = 4;
			} else if (stateInviteMy == 0 || stateInviteMy == 9) {
				cp = 3;
			} else if (stateInviteMy == 1 || stateInviteMy == 8) {
				cp = 2;
			} else if (stateInviteMy == 3 || stateInviteMy == 4) {
				cp = 4;
			}
			break;
		case 4:
			if (stateInviteMy == -1) {
				cp = queryAllNeed.getStop_agree_sign() != 0 ? 3 : 1;
			} else if (queryAllNeed.getStop_agree_sign() == 1) {
				cp = 3;
			} else {
				cp = data.size() > 0 ? 2 : 1;
			}
			break;
		case 7:
			if (stateInviteMy == -1 || stateInviteMy == 0) {
				cp = 3;
			} else if (stateInviteMy == 8 || stateInviteMy == 1) {
				cp = 2;
			}
			break;
		default:
			break;
		}
		return cp;
	}

	/**
	 * Picks the text of the progress indication. With no sign-up of mine (-1), the text follows
	 * the need state. Otherwise it follows my state; for example, state 0 with need state 2 gives
	 * the revoked text. States without a case, such as 3 and 4, give "".
	 */
	private String getIndication(int invitedState) {
		String inc = "";
		switch (invitedState) {
		case -1:
			switch (queryAllNeed.getNeed_state()) {
			case 1:
				inc = queryAllNeed.getStop_agree_sign() == 1 ? "服务中" : "报名中";
				break;
			case 2:
				inc = "已撤销";
				break;
			case 3:
				inc = "";
				break;
			case 4:
				inc = queryAllNeed.getStop_agree_sign() == 1 ? "服务中" : "报名截止";
				break;
			case 7:
				inc = "服务中";
				break;
			default:
				inc = queryAllNeed.getStop_agree_sign() == 1 ? "服务中" : "已选中";
				break;
			}
			break;
		case 9:
			inc = "拒绝付款";
			break;
		case 8:
			inc = "已取消";
			break;
		case 1:
			inc = queryAllNeed.getNeed_state() == 2 ? "需求已撤销" :"未选中";
			break;
		case 0:
			if (queryAllNeed.getNeed_state() == 7 || queryAllNeed.getStop_agree_sign()==1) {
				inc = "服务中";
			} else {
				inc = queryAllNeed.getNeed_state() == 2 ? "需求已撤销" : "已选中";
			}
			break;
		default:
			break;
		}
		return inc;
	}

	/**
	 * Picks a blue or grey indication layout, with blue as the default. For example, my state 1
	 * with stop_agree_sign 0 gives grey, while states 3, 4 and 8 keep blue.
	 */
	private int getIndicationLayout(int invitedState) {
		int il = R.layout.order_progress_indication_blue;
		switch (invitedState) {
		case -1:
			switch (queryAllNeed.getNeed_state()) {
			case 1:
			case 4:
				il = queryAllNeed.getStop_agree_sign() == 1 ? R.layout.order_progress_indication_blue : R.layout.order_progress_indication_grey;
				break;
			case 7:
				il = R.layout.order_progress_indication_blue;
				break;
			case 2:
				il = R.layout.order_progress_indication_grey;
				break;
			default:
				il = queryAllNeed.getStop_agree_sign() == 1 ? R.layout.order_progress_indication_blue : R.layout.order_progress_indication_grey;
				break;
			}
			break;
		case 9:
			il = R.layout.order_progress_indication_grey;
			break;
		case 0:
		case 1:
			il = queryAllNeed.getStop_agree_sign() == 1 ? R.layout.order_progress_indication_blue : R.layout.order_progress_indication_grey;
			break;
		default:
			break;
		}
		return il;
	}

	/**
	 * Dispatches first on the view id and then on the button's current text, so the texts set in
	 * bottomBtnSet and deleteOperBttomSet decide the action. Those texts and the compared
	 * resources must stay equal.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.invite:
			if (MyApplication.getInstance().islogin()) {
				// The publisher of the need cannot use the main button on their own need.
				if (MyApplication.getInstance().getCurLoginUser().getUserId().equals(queryAllNeed.getPub_user_id())) {
					Utils.showToast(getResources().getString(R.string.can_nout_invite_self), context);
				} else {
					//报名按钮，弹出介绍的弹出框
					if (tvInvited.getText().toString().equals(getResources().getString(R.string.invite))) {
						// isInvited is -1 when the last sign-up check (case 6) said signing up is
						// not allowed.
						if (isInvited == -1) {
							Utils.showToast(getResources().getString(R.string.isinvited_false), context);
						} else {
							// The dialog opens only if Utils.queryAndCompleteInformation returns
							// true.
							if (Utils.queryAndCompleteInformation(context)) {
								dialogBuilder = NiftyDialogBuilder.getInstance(context);
								dialogBuilder.withTitle(null).withMessage(null).withRound(true).setCustomView(R.layout.need_invited_dialog_view, context).isCancelableOnTouchOutside(false).show();
								skill = (EditText) dialogBuilder.findViewById(R.id.skill);
								btnSkill = (TextView) dialogBuilder.findViewById(R.id.select_business);
								TextView btnCanel = (TextView) dialogBuilder.findViewById(R.id.cancel_business);
								btnSkill.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										// Sends the typed skill and disables the button so it
										// cannot be pressed again. bottomBtnSet enables it again
										// the next time it runs.
										invitedNeedThread(skill.getText().toString());
										dialogBuilder.dismiss();
										tvInvited.setEnabled(false);
									}
								});
								btnCanel.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										dialogBuilder.dismiss();
									}
								});
							}
						}
					} else if (tvInvited.getText().toString().equals(getResources().getString(R.string.to_chat))) {
						//去聊天
						if (MyApplication.getInstance().islogin()) {
							if (queryAllNeed.getPub_user_id().equals(MyApplication.getInstance().getCurLoginUser().getUserId())) {
								Utils.showToast(getResources().getString(R.string.can_nout_chat_self), context);
							} else {
								goToChat();
							}
						} else {
							buyUitl.TipToLogin();
						}
					} else if (tvInvited.getText().toString().equals(getResources().getString(R.string.cancel_operate))) {
						// The cancel_operate text sends operation type 3 for my sign-up.
						invitedOperateThread("", invitedId, 3);
					} else if (tvInvited.getText().toString().equals(getResources().getString(R.string.to_evaluate))) {
						// The evaluate text runs the sign-up check again, which reloads the detail
						// and the buttons.
						isInvitedThread();
					}
				}
			} else {
				buyUitl.TipToLogin();
			}
			break;
		// Second button (tvCommun); its text chooses between chat, delete and cancel sign-up.
		case R.id.cancleInvited:
			if (tvCommun.getText().toString().equals(getResources().getString(R.string.to_chat))) {
				//去聊天
				if (MyApplication.getInstance().islogin()) {
					if (queryAllNeed.getPub_user_id().equals(MyApplication.getInstance().getCurLoginUser().getUserId())) {
						Utils.showToast(getResources().getString(R.string.can_nout_chat_self), context);
					} else {
						goToChat();
					}
				} else {
					buyUitl.TipToLogin();
				}
			} else if (tvCommun.getText().toString().equals(getResources().getString(R.string.delete_operate))) {
				// Asks for confirmation before deleting. On confirm, the detail's invited id is
				// deleted and case 18 closes the screen.
				dialogBuilder = NiftyDialogBuilder.getInstance(context);
				dialogBuilder.withTitle(null).withMessage(null);
				LinearLayout dialogLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.need_public_success_acitivity_layout, null);
				((TextView) ViewHolder.get(dialogLayout, R.id.tv_need_dialog_tip)).setText("删除后您将不再看到此订单。");
				((TextView) ViewHolder.get(dialogLayout, R.id.tv_need_dialog_tip)).setGravity(Gravity.CENTER);
				((TextView) ViewHolder.get(dialogLayout, R.id.good)).setVisibility(View.GONE);
				((TextView) ViewHolder.get(dialogLayout, R.id.select_business)).setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						invitedDelete(queryAllNeed.getInvited_id());
						dialogBuilder.dismiss();
					}
				});
				((TextView) ViewHolder.get(dialogLayout, R.id.cancel_business)).setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						dialogBuilder.dismiss();
					}
				});
				dialogBuilder.setCustomView(dialogLayout, context);
				dialogBuilder.show();
			} else if (tvCommun.getText().toString().equals("取消报名")) {
				dialogBuilder = NiftyDialogBuilder.getInstance(context);
				dialogBuilder.withTitle(null).withMessage(null);
				LinearLayout dialogLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.need_public_success_acitivity_layout, null);
				((TextView) ViewHolder.get(dialogLayout, R.id.tv_need_dialog_tip)).setText("您是否要取消报名。");
				((TextView) ViewHolder.get(dialogLayout, R.id.tv_need_dialog_tip)).setGravity(Gravity.CENTER);
				((TextView) ViewHolder.get(dialogLayout, R.id.good)).setVisibility(View.GONE);
				((TextView) ViewHolder.get(dialogLayout, R.id.select_business)).setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						invitedOperateThread("", invitedId, 8);
						dialogBuilder.dismiss();
					}
				});
				((TextView) ViewHolder.get(dialogLayout, R.id.cancel_business)).setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						dialogBuilder.dismiss();
					}
				});
				dialogBuilder.setCustomView(dialogLayout, context);
				dialogBuilder.show();
			}
			break;
		// This id only shows a hint toast.
		case R.id.bt_oper:
			Utils.showToast("至少到报名截止时间前才能开始服务", context);
			break;
		default:
			break;
		}
	}

	/**
	 * Opens chat with the publisher, passing the publisher's id, picture and nickname, the need id
	 * and 0.
	 */
	private void goToChat() {
		buyUitl.goToChat(queryAllNeed.getPub_user_id(), queryAllNeed.getPub_user_pic(), queryAllNeed.getPub_user_nick(), queryAllNeed.getNeed_id(),
				0);
	}

	/**
	 * 我的报名状态 ，-1：空，0：被选中，1：未选中，3、4：已支付，8：已取消，9：被拒绝付款
	 * 
	 */
	public void invitedStateSet() {
		// Writes the label for stateInviteMy; the meaning of each code is in the comment above.
		// Codes without a case leave the label unchanged.
		switch (stateInviteMy) {
		case -1:
			myInvitedState.setText("");
			break;
		case 0:
			myInvitedState.setText("被选中");
			break;
		case 1:
			myInvitedState.setText("未选中");
			break;
		case 3:
			myInvitedState.setText("已支付");
			break;
		case 4:
			myInvitedState.setText("已支付");
			break;
		case 8:
			myInvitedState.setText("您已取消报名");
			break;
		case 9:
			myInvitedState.setText("被拒绝付款");
			break;
		default:
			break;
		}
	}

	/**
	 * 需求该订单，买家是否报名 选中，未选中，待确认，待评价 按钮状态设置
	 * 
	 */
	public void bottomBtnSet(int needState) {
		// Resets both buttons to enabled, shows the bar and restores the default backgrounds
		// first, so a disabled button or swapped backgrounds from a previous call do not carry
		// over. The layout then follows my state and the need state.
		tvInvited.setEnabled(true);
		tvCommun.setEnabled(true);
		ll_need_item_bottom.setVisibility(View.VISIBLE);
		tvCommun.setBackgroundDrawable(getResources().getDrawable(R.drawable.next_btn_bg));
		tvInvited.setBackgroundDrawable(getResources().getDrawable(R.drawable.light_green_btn_bg));
		// With no sign-up of mine, the invite and chat buttons both appear only while the need
		// state is 1 and stop_agree_sign is 0; otherwise only chat is shown.
		if (stateInviteMy == -1) {
			if (needState == 1 && queryAllNeed.getStop_agree_sign() == 0) {
				tvInvited.setVisibility(View.VISIBLE);
				tvCommun.setVisibility(View.VISIBLE);
				tvInvited.setText(getResources().getString(R.string.invite));
				tvCommun.setText(getResources().getString(R.string.to_chat));
			} else {
				tvInvited.setVisibility(View.GONE);
				tvCommun.setVisibility(View.VISIBLE);
				tvCommun.setText(getResources().getString(R.string.to_chat));
			}
		} else {
			// Need state 2 is the state that getIndication labels as revoked. The buttons then
			// depend on the entry source; any other source keeps the visibility and texts from the
			// reset above and from earlier calls.
			if (needState == 2) {
				if (activityType.equals(NeedHomeFragment.ACTIVITY_TYPE) || activityType.equals("FromMessage")) {
					tvInvited.setVisibility(View.GONE);
					tvCommun.setVisibility(View.VISIBLE);
					tvCommun.setText(getResources().getString(R.string.to_chat));
				} else if (activityType.equals("MyInvited")) {
					deleteOperBttomSet();
				}

			} else {
				switch (stateInviteMy) {
				case 0:
					myInvitedState.setText(getResources().getString(R.string.invited_state_pass));
					myInvitedState.setTextColor(getResources().getColor(R.color.green));
					tvInvited.setVisibility(View.GONE);
					tvCommun.setVisibility(View.VISIBLE);
					tvCommun.setText(getResources().getString(R.string.to_chat));
					break;
				// Roles and backgrounds are swapped: tvInvited becomes chat and tvCommun becomes
				// the literal cancel text that onClick matches.
				case 1:
					myInvitedState.setText(getResources().getString(R.string.invited_state_out));
					myInvitedState.setTextColor(getResources().getColor(R.color.red));
					tvInvited.setVisibility(View.VISIBLE);
					tvCommun.setVisibility(View.VISIBLE);
					tvCommun.setBackgroundDrawable(getResources().getDrawable(R.drawable.light_green_btn_bg));
					tvInvited.setBackgroundDrawable(getResources().getDrawable(R.drawable.next_btn_bg));
					tvInvited.setText(getResources().getString(R.string.to_chat));
					tvCommun.setText("取消报名");
					break;
				case 3:
				case 4:
					// invited_apprase 0 means not yet evaluated, so an evaluate button is offered
					// next to chat.
					if (queryAllNeed.getInvited_apprase() == 0) {
						tvInvited.setVisibility(View.VISIBLE);
						tvCommun.setVisibility(View.VISIBLE);
						tvInvited.setText("去评价");
						tvCommun.setText(getResources().getString(R.string.to_chat));
					} else {
						if (activityType.equals(BuyersMainFragment.ACTIVITY_TYPE) || activityType.equals("FromMessage")) {
							tvInvited.setVisibility(View.GONE);
							tvCommun.setVisibility(View.VISIBLE);
							tvCommun.setText(getResources().getString(R.string.to_chat));
						} else {
							deleteOperBttomSet();
						}
					}
					myInvitedState.setText(getResources().getString(R.string.invited_state_pay));
					myInvitedState.setTextColor(getResources().getColor(R.color.green));
					break;
				case 8:
					myInvitedState.setText("您已取消报名");
					myInvitedState.setTextColor(getResources().getColor(R.color.red));
					if (activityType.equals(BuyersMainFragment.ACTIVITY_TYPE) || activityType.equals("FromMessage")) {
						tvInvited.setVisibility(View.GONE);
						tvCommun.setVisibility(View.VISIBLE);
						tvCommun.setText(getResources().getString(R.string.to_chat));
					} else {
						deleteOperBttomSet();
					}
					break;
				case 9:
					myInvitedState.setText("您被拒绝付款");
					myInvitedState.setTextColor(getResources().getColor(R.color.red));
					if (activityType.equals(BuyersMainFragment.ACTIVITY_TYPE) || activityType.equals("FromMessage")) {
						tvInvited.setVisibility(View.GONE);
						tvCommun.setVisibility(View.VISIBLE);
						tvCommun.setText(getResources().getString(R.string.to_chat));
					} else {
						deleteOperBttomSet();
					}
					break;
				default:
					break;
				}
			}
		}
	}

	/**
	 * Left button chats and right button deletes, with backgrounds swapped from the defaults set
	 * in bottomBtnSet.
	 */
	public void deleteOperBttomSet() {
		tvInvited.setVisibility(View.VISIBLE);
		tvCommun.setVisibility(View.VISIBLE);
		tvInvited.setText(getResources().getString(R.string.to_chat));
		tvCommun.setText(getResources().getString(R.string.delete_operate));
		tvInvited.setBackgroundDrawable(getResources().getDrawable(R.drawable.next_btn_bg));
		tvCommun.setBackgroundDrawable(getResources().getDrawable(R.drawable.light_green_btn_bg));
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (MyApplication.getInstance().islogin()) {
		}
	}

	/**
	 * Nothing to do at start; the request methods start their own progress dialogs.
	 */
	@Override
	public void onNetApiStart(String tKey) {

	}

	/**
	 * Maps each thread key to a success code for MyHandler: 2 list, 3 sign-up, 4 cancel, 5 update,
	 * 6 sign-up check, 7 operation, 16 detail, 18 delete. The payload travels in msg.obj.
	 */
	@Override
	public void onNetApiSuccess(String tKey, Object obj) {
		if (tKey.equals(ServerConfig.GET_NEEDINVITED_THREAD)) {
			Message msg = new Message();
			msg.what = 2;
			msg.obj = obj;
			handler.sendMessage(msg);
		}
		if (tKey.equals(ServerConfig.PUBLISH_INVITED_THREAD)) {
			Message msg = new Message();
			msg.what = 3;
			msg.obj = obj;
			handler.sendMessage(msg);
		}
		if (tKey.equals(ServerConfig.CANCEL_INVITED_THREAD)) {
			Message msg = new Message();
			msg.what = 4;
			msg.obj = obj;
			handler.sendMessage(msg);
		}
		if (tKey.equals(ServerConfig.UPDATE_NEED_THREAD)) {
			Message msg = new Message();
			msg.what = 5;
			msg.obj = obj;
			handler.sendMessage(msg);
		}
		if (tKey.equals(ServerConfig.IS_INVITED_THREAD)) {
			Message msg = new Message();
			msg.what = 6;
			msg.obj = obj;
			handler.sendMessage(msg);
		}
		if (tKey.equals(ServerConfig.INVITED_OPERATE_THREAD)) {
			Message msg = new Message();
			msg.what = 7;
			msg.obj = obj;
			handler.sendMessage(msg);
		}
		if (tKey.equals(ServerConfig.GET_NEED_DETAIL_THREAD)) {
			Message msg = new Message();
			msg.what = 16;
			msg.obj = obj;
			handler.sendMessage(msg);
		}
		if (tKey.equals(ServerConfig.DELETE_INVITED_THREAD)) {
			Message msg = new Message();
			msg.what = 18;
			msg.obj = obj;
			handler.sendMessage(msg);
		}
	}

	/**
	 * Maps each failed thread key to a failure code carrying the return code: 10 list, 15 sign-up,
	 * 13 cancel, 14 check, 11 operation, 17 detail, 19 delete. An update failure posts nothing.
	 */
	@Override
	public void onNetApiFail(String tKey, int returnCode) {
		if (tKey.equals(ServerConfig.GET_NEEDINVITED_THREAD)) {
			Message msg = new Message();
			msg.what = 10;
			msg.obj = returnCode;
			handler.sendMessage(msg);
		}
		if (tKey.equals(ServerConfig.PUBLISH_INVITED_THREAD)) {
			Message msg = new Message();
			msg.what = 15;
			msg.obj = returnCode;
			handler.sendMessage(msg);
		}
		if (tKey.equals(ServerConfig.CANCEL_INVITED_THREAD)) {
			Message msg = new Message();
			msg.what = 13;
			msg.obj = returnCode;
			handler.sendMessage(msg);
		}
		if (tKey.equals(ServerConfig.UPDATE_NEED_THREAD)) {
		}
		if (tKey.equals(ServerConfig.IS_INVITED_THREAD)) {
			Message msg = new Message();
			msg.what = 14;
			msg.obj = returnCode;
			handler.sendMessage(msg);
		}
		if (tKey.equals(ServerConfig.INVITED_OPERATE_THREAD)) {
			Message msg = new Message();
			msg.what = 11;
			msg.obj = returnCode;
			handler.sendMessage(msg);
		}
		if (tKey.equals(ServerConfig.GET_NEED_DETAIL_THREAD)) {
			Message msg = new Message();
			msg.what = 17;
			msg.obj = returnCode;
			handler.sendMessage(msg);
		}
		if (tKey.equals(ServerConfig.DELETE_INVITED_THREAD)) {
			Message msg = new Message();
			msg.what = 19;
			msg.obj = returnCode;
			handler.sendMessage(msg);
		}
	}

	@Override
	public void onNetApiFinish(String tKey) {

	}

	/**
	 * 判断是否可以报名
	 * 
	 */
	private void isInvitedThread() {
		// Only runs for a logged-in user. Its reply (case 6) stores isInvited and chooses the
		// detail request.
		if (MyApplication.getInstance().islogin()) {
			IsInvitedThread thread = new IsInvitedThread();
			thread.setUid(MyApplication.getInstance().getCurLoginUser().getUserId());
			thread.setNeedId(need_Id);
			thread.setContext(context);
			thread.settListener(this);
			thread.start();
		}
	}

	/**
	 * 获取某条需求的被邀列表
	 * 
	 */
	public void queryNeedInvitedThread() {
		// Starts a progress dialog and requests the sign-up list page currentPage of size
		// pageSize. Case 2 or case 10 stops the dialog.
		LoadingProgressDialog.startProgressDialog(null, context);
		GetNeedInvitedThread thread = new GetNeedInvitedThread();
		thread.setNeedId(need_Id);
		thread.setCurrentPage(currentPage);
		thread.setPageSize(pageSize);
		thread.setContext(this);
		thread.settListener(this);
		thread.start();
	}

	/**
	 * 报名
	 * 
	 */
	public void invitedNeedThread(String skill) {
		// Signs the current user up with state 1, the given skill and invitedPrice. The reply is
		// case 3 on success and case 15 on failure.
		if (MyApplication.getInstance().islogin()) {
			LoadingProgressDialog.startProgressDialog(null, context);
			PublishInvitedThread thread = new PublishInvitedThread();
			thread.setUid(MyApplication.getInstance().getCurLoginUser().getUserId());
			thread.setNeedId(need_Id);
			thread.setInvited_skill(skill);
			thread.setInvited_price(invitedPrice);
			thread.setInvited_state(1);
			thread.setContext(this);
			thread.settListener(this);
			thread.start();
		}
	}

	/**
	 * 取消報名 || 确认付款
	 * 
	 * @param invitedId
	 * @param type
	 */
	public void invitedOperateThread(String cancelReason, String invitedId, int type) {
		// Sends an operation on a sign-up; onClick uses type 3 for cancel_operate and type 8 for
		// cancel sign-up. Case 7 applies the returned state, and case 11 reports a failure.
		LoadingProgressDialog.startProgressDialog(null, context);
		InvitedOperateThread thread = new InvitedOperateThread();
		thread.setNeedId(need_Id);
		thread.setInvitedId(invitedId);
		thread.setType(type);
		thread.setCancelReason(cancelReason);
		thread.setContext(this);
		thread.settListener(this);
		thread.start();
	}

	/**
	 * 获取需求详情 && 我的报名详情
	 * 
	 */
	public void getNeedDetailThread(String invited_id) {
		// An empty invited_id is not sent, so the request covers only the need. The reply is case
		// 16 on success and case 17 on failure.
		QueryNeedDetailThread thread = new QueryNeedDetailThread();
		thread.setContext(this);
		thread.settListener(this);
		thread.setNeedId(need_Id);
		if (!Utils.isEmpty(invited_id))
			thread.setInvited_id(invited_id);
		thread.start();
	}

	/**
	 * 删除报名订单
	 * 
	 * @param invitedId
	 */
	public void invitedDelete(String invitedId) {
		// Needs a logged-in user, because getCurLoginUser is dereferenced for the uid. The reply
		// is case 18 on success and case 19 on failure.
		LoadingProgressDialog.startProgressDialog(null, context);
		DeleteInvitedThread thread = new DeleteInvitedThread();
		thread.setContext(context);
		thread.settListener(this);
		thread.setInvitedIdStr(invitedId);
		thread.setUid(MyApplication.getInstance().getCurLoginUser().getUserId());
		thread.start();
	}

	/**
	 * Applies network results to the owning activity through getOwner, chaining the next request
	 * where one is needed.
	 */
	public static class MyHandler extends WeakHandler<NeedItemDetailActivity> {

		public MyHandler(NeedItemDetailActivity owner) {
			super(owner);
		}

		/**
		 * needDetail and getOwner() refer to the same owner. Each case reads the payload layout
		 * that its thread puts into msg.obj.
		 */
		@Override
		public void handleMessage(Message msg) {
			Object[] rsT = null;
			int rs = -1;
			Intent intent = null;
			NeedItemDetailActivity needDetail = getOwner();
			switch (msg.what) {
			// rsT[0] is the page of sign-ups and rsT[1] the total count. Page 1 replaces the list;
			// later pages append. The list is then redrawn, the scroll view shown and dataBind
			// run.
			case 2:
				getOwner().scView.onRefreshComplete();
				if (msg.obj != null) {
					rsT = (Object[]) msg.obj;
					if (rsT[0] != null) {
						ArrayList<NeedInvitedListBean> dataT = (ArrayList<NeedInvitedListBean>) rsT[0];
						rs = dataT == null ? 0 : dataT.size();
						if (1 == getOwner().currentPage) {
							getOwner().data.clear();
							getOwner().data.addAll(dataT);
							getOwner().invited.setText(getOwner().getResources().getString(R.string.invite_count)
									+ ((Integer) rsT[1]) + getOwner().getResources().getString(R.string.invite_unit));
						} else {
							if (rs > 0) {
								getOwner().data.addAll(dataT);
								getOwner().invited.setText(getOwner().getResources().getString(R.string.invite_count)
										+ ((Integer) rsT[1]) + getOwner().getResources().getString(R.string.invite_unit));
							} else {
								// An empty later page steps back. For example, page 3 returning
								// nothing sets currentPage back to 2, so the next pull-up asks for
								// page 3 again.
								getOwner().currentPage--;
								Utils.showToast(getOwner(), getOwner().getResources().getString(R.string.no_more_data), Toast.LENGTH_SHORT);
							}
						}
					} else {
						// A null page on page 1 keeps the current list; a null later page steps
						// back like an empty one.
						if (getOwner().currentPage > 1) {
							getOwner().currentPage--;
							Utils.showToast(getOwner(), getOwner().getResources().getString(R.string.no_more_data), Toast.LENGTH_SHORT);
						}
					}
				}
				getOwner().adapter.notifyDataSetChanged();
				needDetail.scView.setVisibility(View.VISIBLE);
				needDetail.dataBind();
				LoadingProgressDialog.stopProgressDialog();
				break;
			// A successful sign-up marks my state as 1 (not selected) and keeps the new invite id
			// from rsT[1]. It broadcasts the count from rsT[0] and the need id to the need hall,
			// then reloads page 1 after a delay.
			case 3:
				if (msg.obj != null) {
					getOwner().stateInviteMy = 1;
					getOwner().orderProgressSet(getOwner().queryAllNeed.getNeed_state(),
							getOwner().stateInviteMy);
					needDetail.queryAllNeed.setInvited_state(1);
					rsT = (Object[]) msg.obj;
					int count = ((Integer) rsT[0]).intValue();
					getOwner().invitedId = (String) rsT[1];
					intent = new Intent();
					intent.setAction("cn.elvivan.businesstime.need.NeedItemDetailActivity.needhall.invited");
					intent.putExtra("InvitedNum", count);
					intent.putExtra("NeedId", getOwner().need_Id);
					getOwner().localBroadcastManager.sendBroadcast(intent);
					LoadingProgressDialog.startProgressDialog(null, getOwner());
					// After 1000 ms, the list is reloaded from page 1 so the new sign-up appears.
					getOwner().handler.postDelayed(new Runnable() {

						@Override
						public void run() {
							getOwner().currentPage = 1;
							getOwner().queryNeedInvitedThread();
							LogUtils.e("dddd", "queryNeedInvitedThread");
						}
					}, 1000);
				}
				LoadingProgressDialog.stopProgressDialog();
				Utils.showToast(getOwner().getResources().getString(R.string.invite_success), needDetail);
				break;
			case 6:
				if (msg.obj != null) {
					rsT = (Object[]) msg.obj;
					getOwner().isInvited = ((Integer) rsT[0]).intValue();
					getOwner().tvInvited.setVisibility(View.VISIBLE);
					getOwner().tvCommun.setVisibility(View.VISIBLE);
					// rsT[0] is the sign-up check result. A value of 1 or -1 loads the detail without an
					// invite id, as a non-participant. A value of 0 means already signed up:
					// rsT[1] and rsT[2] carry my invite state and invite id, and that id then
					// scopes the detail request.
					if (getOwner().isInvited == 1 || getOwner().isInvited == -1) {
						getOwner().stateInviteMy = -1;
						getOwner().getNeedDetailThread("");
					} else if (getOwner().isInvited == 0) {
						getOwner().stateInviteMy = ((Integer) rsT[1]).intValue();
						getOwner().invitedId = (String) rsT[2];
						getOwner().invitedStateSet();
						getOwner().getNeedDetailThread(getOwner().invitedId);
					}
				}
				break;
			// rsT[0] is the new sign-up state, or -1 for failure. On success it is stored,
			// broadcast to the list screen of the entry source and applied to the label, the
			// buttons and the progress bar.
			case 7:
				LoadingProgressDialog.stopProgressDialog();
				if (msg.obj != null) {
					rsT = (Object[]) msg.obj;
					rs = ((Integer) rsT[0]).intValue();
					if (rs == -1) {
						Utils.showToast(getOwner().getResources().getString(R.string.operate_fail), needDetail);
					} else {
						getOwner().stateInviteMy = rs;
						needDetail.queryAllNeed.setInvited_state(getOwner().stateInviteMy);
						switch (rs) {
						// Returned state 7 closes the screen.
						case 7:
							getOwner().finish();
							break;
						// Returned state 10 marks the sign-up as evaluated and shows it as paid
						// (4), so bottomBtnSet takes the paid branch with invited_apprase 1.
						case 10:
							getOwner().queryAllNeed.setInvited_apprase(1);
							getOwner().stateInviteMy = 4;
							break;
						}
						// 如果是被推送消息过来发起的界面不用发广播
						if (!getOwner().activityType.equals("FromMessage")) {
							// For entry sources other than the two handled below, the intent is
							// sent without an action.
							intent = new Intent();
							if (getOwner().activityType.equals(BuyersMainFragment.ACTIVITY_TYPE)) {
								intent.setAction("cn.elvivan.businesstime.need.NeedItemDetailActivity.needhall.invited");
							} else if (getOwner().activityType.equals("MyInvited")) {
								intent.setAction("cn.elvivan.businesstime.need.NeedItemDetailActivity.my.invited");
							}
							// The broadcast carries the raw returned state, so 10 is sent even
							// though 4 is stored locally.
							intent.putExtra("InvitedState", rs);
							intent.putExtra("InvitedId", getOwner().queryAllNeed.getInvited_id());

							getOwner().localBroadcastManager.sendBroadcast(intent);
						}
						// Applied again because case 10 changes stateInviteMy after the earlier
						// setInvited_state call.
						getOwner().queryAllNeed.setInvited_state(getOwner().stateInviteMy);
						getOwner().invitedStateSet();
						getOwner().bottomBtnSet(getOwner().queryAllNeed.getNeed_state());
					}
					getOwner().orderProgressSet(getOwner().queryAllNeed.getNeed_state(),
							getOwner().stateInviteMy);
					LoadingProgressDialog.stopProgressDialog();
				}
				break;
			// A failed list request steps back a page raised by pull-up; page 1 stays 1.
			case 10:
				getOwner().scView.onRefreshComplete();
				if (getOwner().currentPage > 1) {
					getOwner().currentPage--;
				}
				LoadingProgressDialog.stopProgressDialog();
				break;
			case 11:
				Utils.showToast(getOwner().getResources().getString(R.string.operate_fail), getOwner());
				LoadingProgressDialog.stopProgressDialog();
				break;
			case 12:
				Utils.showToast(getOwner().getResources().getString(R.string.need_enroll_closed), getOwner());
				LoadingProgressDialog.stopProgressDialog();
				break;
			case 13:
				Utils.showToast(getOwner().getResources().getString(R.string.need_enroll_closed), getOwner());
				LoadingProgressDialog.stopProgressDialog();
				break;
			// If the sign-up check fails, the screen shows a toast and closes.
			case 14:
				Utils.showToast(getOwner().getResources().getString(R.string.isinvited_falied), getOwner());
				getOwner().finish();
				LoadingProgressDialog.stopProgressDialog();
				break;
			case 15:
				Utils.showToast("报名失败", getOwner());
				LoadingProgressDialog.stopProgressDialog();
				break;
			// Stores the detail and replaces need_state with need_state_val. A logged-in user with
			// a sign-up id takes my state from the detail; a guest gets -1; otherwise
			// stateInviteMy keeps its current value. The sign-up list request is then chained.
			case 16:
				/** 获取需求详情 **/
				LoadingProgressDialog.stopProgressDialog();
				if (msg.obj != null) {
					needDetail.queryAllNeed = (QueryAllNeed) msg.obj;
					needDetail.queryAllNeed.setNeed_state(needDetail.queryAllNeed.getNeed_state_val());
					if (MyApplication.getInstance().islogin()) {
						if (!needDetail.invitedId.equals(""))
							getOwner().stateInviteMy = needDetail.queryAllNeed.getInvited_state();
					} else {
						getOwner().stateInviteMy = -1;
					}
					getOwner().invitedStateSet();
					needDetail.queryNeedInvitedThread();
				} else {
					Utils.showToast("获取需求详情失败", needDetail);
					needDetail.finish();
				}
				break;
			// The return code is turned into a message through ResultStatusConfig before the
			// screen closes.
			case 17:
				Utils.showToast(ResultStatusConfig.getInstance().getResultStatusVal(msg.obj.toString()), getOwner());
				needDetail.finish();
				LoadingProgressDialog.stopProgressDialog();
				break;
			// Tells the my-sign-ups list that this sign-up now has state 7, then closes the
			// screen.
			case 18:
				intent = new Intent();
				intent.setAction("cn.elvivan.businesstime.need.NeedItemDetailActivity.my.invited");
				intent.putExtra("InvitedState", 7);
				intent.putExtra("InvitedId", getOwner().queryAllNeed.getInvited_id());
				getOwner().localBroadcastManager.sendBroadcast(intent);
				needDetail.finish();
				LoadingProgressDialog.stopProgressDialog();
				break;
			case 19:
				Utils.showToast("删除失败," + ResultStatusConfig.getInstance().getResultStatusVal(msg.obj.toString()), getOwner());
				LoadingProgressDialog.stopProgressDialog();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}

	}

	/**
	 * Inner adapter, so it can pass the activity's context to CtrlUtils.setSexBg. It reads the
	 * activity's data list directly rather than a copy.
	 */
	public class NeedInvitedAdaper extends BaseAdapter {
		private Context mContext = null;
		private int lastPosition = 0;
		private ImageLoader loader;
		private ArrayList<NeedInvitedListBean> data;

		public NeedInvitedAdaper(Context mContext, ArrayList<NeedInvitedListBean> data) {
			super();
			this.data = data;
			this.mContext = mContext;
			loader = ImageLoader.getInstance();
		}

		/**
		 * A null list counts as empty.
		 */
		@Override
		public int getCount() {
			int count = 0;
			if (data != null) {
				count = data.size();
			}
			return count;
		}

		@Override
		public NeedInvitedListBean getItem(int position) {
			NeedInvitedListBean item = null;
			if (data != null) {
				item = data.get(position);
			}
			return item;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Reuses convertView when one is given and fills each row from its bean. The divider is
		 * hidden on the last row; for example, with 3 rows, positions 0 and 1 show it and position
		 * 2 hides it.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.need_invifed_item, parent, false);
			}
			NeedInvitedListBean bean = getItem(position);
			if (bean != null) {
				String url = OSSClientHelp.getResourceURL(bean.getInvited_pic(), ImageStyle.R_150w_150h_ci.getName());
				loader.displayImage(url, (ImageView) ViewHolder.get(convertView, R.id.userImageInvited), DisplayImageOptionsConfig.options);
				// 是否通过实名认证
				if (3 == bean.getIdentity_state()) {
					ViewHolder.get(convertView, R.id.tv_mine_authentication).setVisibility(View.VISIBLE);
				} else {
					ViewHolder.get(convertView, R.id.tv_mine_authentication).setVisibility(View.GONE);
				}
				//是否是推广单
				if (bean.getVip_spread_sign() == 1) {
					ViewHolder.get(convertView, R.id.tv_vip_sign).setVisibility(View.VISIBLE);
				} else {
					ViewHolder.get(convertView, R.id.tv_vip_sign).setVisibility(View.GONE);
				}
				((TextView) ViewHolder.get(convertView, R.id.userNameInvited)).setText(bean.getInvited_name());
				CtrlUtils.setSexBg(bean.getInvited_sex(), bean.getBirthday(), bean.getInvited_name(), (TextView) ViewHolder.get(convertView, R.id.user_sex_age),
						NeedItemDetailActivity.this.context);
				((TextView) ViewHolder.get(convertView, R.id.distanceInvited))
						.setText(Utils.round2StringDecimal(Double.valueOf(bean.getDistance())) + mContext.getResources().getString(R.string.kilometer));
				((TextView) ViewHolder.get(convertView, R.id.invited_skill)).setText(bean.getInvited_skill());
			}
			View v_divider = ViewHolder.get(convertView, R.id.v_divider);
			lastPosition = getCount() - 1;
			v_divider.setVisibility(View.VISIBLE);
			if (position < lastPosition) {
				v_divider.setVisibility(View.VISIBLE);
			} else {
				v_divider.setVisibility(View.GONE);
			}
			return convertView;
		}
	}

}
