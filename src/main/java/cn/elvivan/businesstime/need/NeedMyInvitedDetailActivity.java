/*
 * Shows one need that the signed-in user has recommended themselves for, together with a paged
 * list of everyone who recommended themselves for it, and lets the user act on their own
 * recommendation. onCreate reads the need from the intent, or only its id when opened from a
 * message, then starts a background fetch of the first page of recommendations. Worker threads
 * report through the NetApiThreadListener callbacks, which turn each endpoint key into a numbered
 * Message for MyHandler. MyHandler then updates the owning activity's fields and views. The invite
 * state stateInviteMy sets the button labels in dataBind and also decides which operation onClick
 * starts.
 */
package cn.elvivan.businesstime.need;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.elvivan.businesstime.MyApplication;
import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.buyers.utils.BuyUitl;
import cn.elvivan.businesstime.common.BaseFragmentActivity;
import cn.elvivan.businesstime.common.api.need.GetNeedInvitedThread;
import cn.elvivan.businesstime.common.api.need.InvitedOperateThread;
import cn.elvivan.businesstime.common.api.need.QueryNeedDetailThread;
import cn.elvivan.businesstime.common.bean.MyLocation;
import cn.elvivan.businesstime.common.bean.NeedInvitedListBean;
import cn.elvivan.businesstime.common.bean.QueryAllNeed;
import cn.elvivan.businesstime.common.config.DisplayImageOptionsConfig;
import cn.elvivan.businesstime.common.utils.DateHelper;
import cn.elvivan.businesstime.common.utils.LoadingProgressDialog;
import cn.elvivan.businesstime.common.utils.LocationUtil;
import cn.elvivan.businesstime.common.utils.NetApiThread.NetApiThreadListener;
import cn.elvivan.businesstime.common.utils.Utils;
import cn.elvivan.businesstime.common.utils.ViewHolder;
import cn.elvivan.businesstime.common.utils.WeakHandler;
import cn.elvivan.businesstime.common.widgets.CommonLoginTip;
import cn.elvivan.businesstime.common.widgets.CommonTitleBar;
import cn.elvivan.businesstime.common.widgets.ExpandListView;
import cn.elvivan.businesstime.common.widgets.dialog.NiftyDialogBuilder;
import cn.elvivan.imageserver.OSSClientHelp;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Date;

/**
 * Need 找服务 毛遂自荐详情页面
 */
public class NeedMyInvitedDetailActivity extends BaseFragmentActivity
		implements OnClickListener, NetApiThreadListener {

	/**
	 * Same object as the activity. It is set in onCreate before any dialog, toast or worker thread
	 * uses it.
	 */
	private Context context;

	/**
	 * Inflated root view, kept so it can be handed to BuyUitl in initData.
	 */
	private View view;
	
	// 发送订单
	private Button btnPay;

	// 联系卖家 、 毛遂自荐按钮
	private Button tvCommun, tvInvited;

	// 毛遂自荐技能描述编辑框
	private EditText skill;

	private TextView invited;

	// 免费毛遂自荐、重新编辑 竞标
	private Button btnSkill;

	private PullToRefreshScrollView scView;

	private RelativeLayout relaLayout;

	private CommonLoginTip lognTip;

	private NiftyDialogBuilder dialogBuilder;

	private TextView dialogTitle;

	private TextView quantity, distance, unitPriceInteger, unitPriceDecimal,
			userSexAge, quantityTimes, userName;

	private TextView needStateText;
	
	// 我毛遂自荐 状态
	private TextView myInvitedState;

	private ImageView ivIdentityState;

	private TextView needTime;

	/**
	 * Current user's recommendation state, 0 to 6 as handled in dataBind. It is set from the need
	 * and replaced by each successful operation result (handler case 7).
	 */
	private int stateInviteMy;

	private ImageLoader loader = ImageLoader.getInstance();

	/**
	 * 1-based page for the recommendation list. Pull-down resets it to 1 and pull-up increments
	 * it. The handler steps it back when a later page comes back empty or the request fails, so
	 * the same page is asked for again on the next pull.
	 */
	private int currentPage = 1;

	/**
	 * The same list instance is passed to NeedInvitedAdaper, so the handler only needs to change
	 * this list and call notifyDataSetChanged.
	 */
	private ArrayList<NeedInvitedListBean> data;

	private ExpandListView invitedListView;

	private NeedInvitedAdaper adapter;

	private int pageSize = 10;

	private CommonTitleBar titleBar;

	private TextView needName;

	private TextView detail;

	private View divRating;

	private TextView place;

	private double invitedPrice = 0;

	private ImageView userPic;

	private RatingBar rating;

	/**
	 * Id sent with every request. It comes from the serialized need or, when opened from a
	 * message, from the NeedId extra.
	 */
	private String need_Id;
	
	private String birthday;
	
	private int userRating;

	private String userSex;
	
	/**
	 * Null until a need is known; onClick does nothing while it is null.
	 */
	private QueryAllNeed queryAllNeed;
	
	private String userNick;

	private MyHandler handler;

	private LocalBroadcastManager localBroadcastManager;
	
	/**
	 * True when the intent carried only a need id. The need must then be fetched separately, and
	 * some failures close the screen.
	 */
	private boolean isActivedFromMessage = false;

	private int needState;
	
	private int Position = -1;

	private BuyUitl buyUitl;

	private double latitude;
	
	private double longitude;

	/**
	 * Row position supplied by the caller. It is echoed back in activity results and in the state
	 * broadcast so the caller can update that row.
	 */
	private int positionItem;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Inflated by hand rather than by layout id so the root view can be kept in the view
		// field.
		view = LayoutInflater.from(this).inflate(
				R.layout.activity_order_detailed_list, null);

		setContentView(view);

		// Used for dialogs, toasts and resource lookups.
		context = this;

		handler = new MyHandler(this);

		Bundle bundle = getIntent().getExtras();
		// There are two entry modes: a full serialized need plus its list position, or only a need
		// id with no detail to bind yet.
		if (bundle.containsKey("Need_detail")) {
			queryAllNeed = (QueryAllNeed) bundle.getSerializable("Need_detail");
			positionItem = bundle.getInt("PositionItem");
			need_Id = queryAllNeed.getNeed_id();
		}else{
			need_Id = bundle.getString("NeedId");
			isActivedFromMessage = true;
		}

		// The first page is requested before the views are bound. Its result arrives later through
		// the handler as code 2 or 10.
		queryNeedInvitedThread();

		// These profile values are read only when someone is logged in; otherwise the fields keep
		// their defaults.
		if (MyApplication.getInstance().islogin()) {
			userRating = MyApplication.getInstance().getCurLoginUser()
					.getCredit_rating();
			userSex = MyApplication.getInstance().getCurLoginUser()
					.getSex();
			userNick = MyApplication.getInstance().getCurLoginUser()
					.getNick_name();
			birthday = MyApplication.getInstance().getCurLoginUser()
					.getBirthday();
		}

		// initView must run before initData, because initData can call dataBind, which writes into
		// the views found here.
		initView();
		initData();
		 
		super.onCreate(savedInstanceState);
	}

	// 绑定控件
	private void initView() {
		// Finds every view dataBind and the handler write to; all ids refer to
		// activity_order_detailed_list.
		titleBar = (CommonTitleBar) findViewById(R.id.body_title);
		userPic = (ImageView) findViewById(R.id.seller_icon);
		ivIdentityState = (ImageView) findViewById(R.id.seller_message);
		userName = (TextView) findViewById(R.id.seller);
		userSexAge = (TextView) findViewById(R.id.usersex);
		unitPriceInteger = (TextView) findViewById(R.id.price);
		unitPriceDecimal = (TextView) findViewById(R.id.price_n);
		needStateText = (TextView) findViewById(R.id.cancel);
		quantity = (TextView) findViewById(R.id.sales);
		rating = (RatingBar) findViewById(R.id.rb_seller_score);
		divRating = findViewById(R.id.div_rating);
		distance = (TextView) findViewById(R.id.tv_cancel_from_seller);
		needName = (TextView) findViewById(R.id.product_name);
		quantityTimes = (TextView) findViewById(R.id.quantity);
		needTime = (TextView) findViewById(R.id.time);
		place = (TextView) findViewById(R.id.place);
		detail = (TextView) findViewById(R.id.need_detail);
		invited = (TextView) findViewById(R.id.invited_title);
		/** 毛遂自荐后的前台显示状态 */
		myInvitedState = (TextView) findViewById(R.id.interval);

		relaLayout = (RelativeLayout) findViewById(R.id.rela_foot);
		lognTip = (CommonLoginTip) findViewById(R.id.layout_login_tip);
		tvInvited = (Button) findViewById(R.id.sure_order);
		tvCommun = (Button) findViewById(R.id.cancel_order);
		btnPay = (Button) findViewById(R.id.send_order);
		scView = (PullToRefreshScrollView) findViewById(R.id.pull_orderlist);
		invitedListView = (ExpandListView) findViewById(R.id.lv_make_order_history);
		// The embedded list is disabled, so its rows do not react to touches; scrolling is handled
		// by the surrounding pull-to-refresh view.
		invitedListView.setEnabled(false);

		tvInvited.setOnClickListener(this);
		tvCommun.setOnClickListener(this);

		// BOTH turns on pull-down and pull-up gestures, used for refresh and for the next page.
		scView.setMode(Mode.BOTH);

		scView.setOnRefreshListener(new OnRefreshListener2<ScrollView>() {

			// 下拉刷新
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ScrollView> refreshView) {
				currentPage = 1;
				queryNeedInvitedThread();
			}

			// 上拉加载更多
			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ScrollView> refreshView) {
				currentPage++;
				queryNeedInvitedThread();
			}
		});
	}

	/**
	 * 发送聊天信息
	 */
	private void goToChat() {
		// Opens a chat with the need's publisher, passing publisher id, picture, nickname and the
		// need id, with 0 as the last argument.
		buyUitl.goToChat(queryAllNeed.getPub_user_id(), queryAllNeed.getPub_user_pic(), queryAllNeed.getPub_user_nick(), queryAllNeed.getNeed_id(),0);
	}

	/**
	 * Creates the shared list and its adapter before binding. Binding happens at once only if the
	 * intent already carried the need.
	 */
	private void initData() {

		localBroadcastManager = LocalBroadcastManager.getInstance(this);
		buyUitl = new BuyUitl(this, view);
		data = new ArrayList<NeedInvitedListBean>();
		adapter = new NeedInvitedAdaper(this, data);
		ifQueryAllNeed();
	
	}

	/**
	 * 已有需求详情时直接绑定数据
	 */
	public void ifQueryAllNeed() {
		// When opened from a message, queryAllNeed is still null here, and binding waits for the
		// detail result (handler case 8).
		if (queryAllNeed != null) {
			dataBind();
		}
	}
	
	/**
	 * Copies every displayed field of queryAllNeed into the views, then sets the status texts and
	 * button labels from the two state values.
	 */
	private void dataBind() {
		stateInviteMy = queryAllNeed.getInvited_state();
		needState = queryAllNeed.getNeed_state();
		titleBar.setTitleText(Utils.replaceNullToEmpty(queryAllNeed.getNeed_name()));
		String url = OSSClientHelp.getResourceURL(Utils
				.replaceNullToEmpty(queryAllNeed.getPub_user_pic()));
		loader.displayImage(url, userPic, DisplayImageOptionsConfig.options);
		// The verified badge is shown only for identity state 3.
		if (3 == queryAllNeed.getIdentity_state()) {
			ivIdentityState.setVisibility(View.VISIBLE);
		} else {
			ivIdentityState.setVisibility(View.GONE);
		}
		userName.setText(Utils.replaceNullToEmpty(queryAllNeed.getPub_user_nick()));
		// Age is worked out from a yyyy-MM-dd birthday string. An empty or unparseable birthday
		// shows "0".
		if(!Utils.isEmpty(queryAllNeed.getBirthday())){
			Date birthday = DateHelper.stringToDate(queryAllNeed.getBirthday(), "yyyy-MM-dd");
			if(birthday != null){
				userSexAge.setText(String.valueOf(DateHelper.getAge(birthday)));
			}else{
				userSexAge.setText("0");
			}
		}else{
			userSexAge.setText("0");
		}
		// The publisher's sex is compared with the localized boy string; any other value,
		// including empty, gets the female styling.
		if (Utils.replaceNullToEmpty(queryAllNeed.getPub_user_sex()).equals(getResources().getString(R.string.sex_boy))) {
			userSexAge.setBackgroundColor(getResources().getColor(R.color.user_male_color));
			userSexAge.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.logo_male), null, null, null);
		} else {
			userSexAge.setBackgroundColor(getResources().getColor(R.color.user_female_color));
			userSexAge.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.logo_female), null, null, null);
		}
		// Expects exactly one decimal point in the formatted price, because rs[1] is read without
		// a check. For example, "12.50" shows as "12" and ".50".
		String[] rs = Utils.round2StringDecimal(
				queryAllNeed.getUnit_price()).split("\\.");
		unitPriceInteger.setText(rs[0]);
		unitPriceDecimal.setText("." + rs[1]);
		quantity.setText(String.format(
				getResources().getString(R.string.order_sales),
				queryAllNeed.getQuantity()));
		// Expects the credit rating as a numeric string, for example "4.5", because it goes
		// straight to Float.parseFloat.
		rating.setRating(Float.parseFloat(Utils.replaceNullToEmpty(queryAllNeed.getCredit_rating())));
		distance.setText(Utils.replaceNullToEmpty(Utils
				.round2StringDecimal(queryAllNeed.getDistance())
				+ context.getResources().getString(R.string.kilometer)));
		quantityTimes.setText(queryAllNeed.getQuantity() + getResources().getString(R.string.order_unit_times));
		needTime.setText(Utils.replaceNullToEmpty(queryAllNeed.getNeed_time()) + "  -  " +
				Utils.replaceNullToEmpty(queryAllNeed.getNeed_end_time()));
		place.setText(Utils.replaceNullToEmpty(queryAllNeed.getPlace()));
		needName.setText(Utils.replaceNullToEmpty(queryAllNeed.getNeed_name()));
		detail.setText(getResources().getString(R.string.need_detail) + Utils.replaceNullToEmpty(queryAllNeed.getNeed_des()));
		titleBar.setShow(true, false, false);
		
		// Maps the user's recommendation state to a status text, a colour and the labels of both
		// buttons. In state 2 the contact button becomes the second action. In state 3 the invite
		// button is hidden. A state outside 0–6 leaves the labels from the layout.
		switch (stateInviteMy) {
		case 0:
			myInvitedState.setText(getResources().getString(
					R.string.need_is_no_cancel));
			myInvitedState.setTextColor(getResources().getColor(R.color.gray));
			tvInvited.setText(getResources().getString(R.string.invited_longer));
			tvCommun.setText(getResources().getString(R.string.order_connect));
			break;
		case 1:
			myInvitedState.setText(getResources().getString(
					R.string.need_is_re_invited));
			myInvitedState.setTextColor(getResources().getColor(R.color.orange));
			tvInvited.setText(getResources().getString(R.string.invited_longer));
			tvCommun.setText(getResources().getString(R.string.order_connect));
			break;
		case 2:
			myInvitedState.setText(getResources().getString(
					R.string.need_is_waiting_for_confirm));
			myInvitedState.setTextColor(getResources().getColor(R.color.cancel_orange));
			tvInvited.setText(getResources().getString(
					R.string.need_select_service_provider));
			tvCommun.setText(getResources().getString(R.string.invited_longer));
			break;
		case 3:
			myInvitedState.setText(getResources().getString(
					R.string.need_is_waiting_for_provide));
			myInvitedState.setTextColor(getResources().getColor(R.color.gray));
			tvInvited.setVisibility(View.GONE);
			tvCommun.setText(getResources().getString(R.string.order_connect));
			break;
		case 4:
			myInvitedState.setText(getResources().getString(
					R.string.need_is_ignore));
			myInvitedState.setTextColor(getResources().getColor(R.color.gray));
			tvInvited.setText(getResources().getString(R.string.void_confirm));
			tvCommun.setText(getResources().getString(R.string.order_connect));
			break;
		case 5:
			myInvitedState.setText(getResources().getString(
					R.string.price_is_waiting_for_confirm));
			myInvitedState.setTextColor(getResources().getColor(R.color.orange));
			tvInvited.setText(getResources().getString(R.string.void_confirm));
			tvCommun.setText(getResources().getString(R.string.order_connect));
			break;
		case 6:
			myInvitedState.setText(getResources().getString(R.string.price_is_ignore));
			myInvitedState.setTextColor(getResources().getColor(R.color.orange));
			tvInvited.setText(getResources().getString(R.string.void_confirm));
			tvCommun.setText(getResources().getString(R.string.order_connect));
			break;
		}
		
		// The need-state label is always shown. Only states 1, 3, 4 and 5 replace its text, so any
		// other state keeps the layout text.
		needStateText.setVisibility(View.VISIBLE);
		switch (needState) {
		case 1:
			needStateText.setText(getResources().getString(
					R.string.need_state_one));
			needStateText.setTextColor(getResources().getColor(R.color.cancel_gray));
			break;
		case 3:
			needStateText.setText(getResources().getString(
					R.string.need_state_three));
			needStateText.setTextColor(getResources().getColor(2131296521));
			break;
		case 4:
			needStateText.setText(getResources().getString(
					R.string.need_state_four));
			needStateText.setTextColor(getResources().getColor(2131296521));
			break;
		case 5:
			// For need state 5 the invite button label is overwritten, whatever the
			// recommendation-state switch above set.
			tvInvited.setText(getResources().getString(R.string.void_confirm));
			needStateText.setText(getResources().getString(R.string.need_state_five));
			needStateText.setTextColor(getResources().getColor(2131296521));
			break;
		}
		
		// The adapter is attached only here, so list rows appear only after the need detail has
		// been bound.
		invitedListView.setAdapter(adapter);
	}

	/**
	 * 毛遂自荐操作对话框
	 */
	public void invitedOperDialog(final int state) {
		// Shows a non-cancellable input dialog. State is the operation type later sent to
		// invitedOperateThread: 5 and 7 each get their own title and hint, and other values keep
		// the layout defaults.
		dialogBuilder = NiftyDialogBuilder.getInstance(context);
		View viewO = LayoutInflater.from(context).inflate(
				R.layout.dialog_need_give_skills, null);
		dialogBuilder.setCancelable(false);
		dialogBuilder.withTitle(null).setCustomView(viewO, context).isCancelableOnTouchOutside(false).show();
		dialogTitle = (TextView) viewO.findViewById(R.id.dialog_title_need);
		skill = (EditText) viewO.findViewById(R.id.et_tab_skill_need);
		
		if (state == 5) {
			dialogTitle.setText(getResources().getString(R.string.need_select_confirm_money));
			skill.setHint(getResources().getString(R.string.need_skill_hint_friendly));
		} else if(state == 7){
			dialogTitle.setText(getResources().getString(R.string.need_select_manage));
			skill.setHint(getResources().getString(R.string.need_select_manage_hint));
		}
		
		btnSkill = (Button) viewO.findViewById(R.id.ensure_tab_skill_need);
		Button btnCanel = (Button) viewO
				.findViewById(R.id.cancel_tab_skill_need);
		btnSkill.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Blank or whitespace-only input keeps the dialog open and shows a toast.
				// Otherwise the untrimmed text is sent as the reason along with the user's invited
				// id and the given type.
				if (Utils.isEmpty(skill.getText().toString().trim())) {
					Utils.showToast("", context);
					return;
				} else {
					invitedOperateThread(skill.getText().toString(), queryAllNeed.getInvited_id(), state);
					// The dialog closes right after the request starts; the result is reported
					// later through the handler.
					dialogBuilder.dismiss();
				}
			}
		});
		
		btnCanel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialogBuilder.dismiss();
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Both buttons are inert until need detail exists, since every action reads fields of
		// queryAllNeed.
		if (queryAllNeed == null) {
			return;
		}
		switch (v.getId()) {
		case R.id.cancel_order:
			// The contact button works only when logged in. In state 2 it opens the type-5 dialog;
			// in every other state it opens the chat.
			if (MyApplication.getInstance().islogin()) {
				if (stateInviteMy == 2) {
					invitedOperDialog(5);
				} else {
					goToChat();
				}
			}
			break;
		// 毛遂自荐 / 确认订单
		case R.id.sure_order:
			// States 0 and 1 open the type-5 dialog, and states 4–6 open the type-7 dialog. State
			// 2 sends operation type 3 at once with no text. State 3 only hides the button.
			switch (stateInviteMy) {
			case 0:
				invitedOperDialog(5);
				break;
			case 1:
				invitedOperDialog(5);
				break;
			case 2:
				//选择服务商
				invitedOperateThread("", queryAllNeed.getInvited_id(), 3);
				break;
			case 3:
				tvInvited.setVisibility(View.GONE);
				break;
			case 4:
				invitedOperDialog(7);
				break;
			case 5:
				invitedOperDialog(7);
				break;
			case 6:
				invitedOperDialog(7);
				break;
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onNetApiStart(String tKey) {

	}

	/**
	 * Callbacks are matched by endpoint key and passed to MyHandler as Messages. Success codes are
	 * 3 for publish, 4 for cancel, 7 for operate, 2 for the list and 8 for detail. No views are
	 * touched here.
	 */
	@Override
	public void onNetApiSuccess(String tKey, Object obj) {
		// 毛遂自荐
		if (tKey.equals("http://203.0.113.10:8085/api/NeedPublish/PublishInvited?requestParms=REQUESTPARMS")) {
			Message msg = new Message();
			msg.what = 3;
			msg.obj = obj;
			handler.sendMessage(msg);
		}

		// 取消毛遂自荐
		if (tKey.equals("http://203.0.113.10:8085/api/NeedPublish/CancelInvited?requestParms=REQUESTPARMS")) {
			Message msg = new Message();
			msg.what = 4;
			msg.obj = obj;
			handler.sendMessage(msg);
		}

		if (tKey.equals("http://203.0.113.10:8085/api/NeedPublish/InvitedOperate?requestParms=REQUESTPARMS")) {
			Message msg = new Message();
			msg.what = 7;
			msg.obj = obj;
			handler.sendMessage(msg);
		}

		if (tKey.equals("http://203.0.113.10:8085/api/NeedPublish/GetNeedInvited?requestParms=REQUESTPARMS")) {
			Message msg = new Message();
			msg.what = 2;
			msg.obj = obj;
			handler.sendMessage(msg);
		}
		
		if (tKey.equals("http://203.0.113.10:8085/api/NeedPublish/GetNeedDetail?requestParms=REQUESTPARMS")) {
			Message msg = new Message();
			msg.what = 8;
			msg.obj = obj;
			handler.sendMessage(msg);
		}	
	}

	/**
	 * Failure codes mirror the success ones: 15 for publish, 10 for the list, 13 for cancel, 11
	 * for operate and 9 for detail. The server return code goes in obj.
	 */
	@Override
	public void onNetApiFail(String tKey, int returnCode) {
		// 毛遂自荐
		if (tKey.equals("http://203.0.113.10:8085/api/NeedPublish/PublishInvited?requestParms=REQUESTPARMS")) {
			Message msg = new Message();
			msg.what = 15;
			msg.obj = returnCode;
			handler.sendMessage(msg);
		}

		if (tKey.equals("http://203.0.113.10:8085/api/NeedPublish/GetNeedInvited?requestParms=REQUESTPARMS")) {
			Message msg = new Message();
			msg.what = 10;
			msg.obj = returnCode;
			handler.sendMessage(msg);
		}
		
		// 取消毛遂自荐
		if (tKey.equals("http://203.0.113.10:8085/api/NeedPublish/CancelInvited?requestParms=REQUESTPARMS")) {
			Message msg = new Message();
			msg.what = 13;
			msg.obj = returnCode;
			handler.sendMessage(msg);
		}

		if (tKey.equals("http://203.0.113.10:8085/api/NeedPublish/InvitedOperate?requestParms=REQUESTPARMS")) {
			Message msg = new Message();
			msg.what = 11;
			msg.obj = returnCode;
			handler.sendMessage(msg);
			// For the operate endpoint the progress dialog is closed here, because handler case 11
			// does not close it.
			LoadingProgressDialog.stopProgressDialog();
		}
		
		if (tKey.equals("http://203.0.113.10:8085/api/NeedPublish/GetNeedDetail?requestParms=REQUESTPARMS")) {
			Message msg = new Message();
			msg.what = 9;
			msg.obj = returnCode;
			handler.sendMessage(msg);
		}
	}

	@Override
	public void onNetApiFinish(String tKey) {

	}

	/**
	 * Shows the progress dialog and requests page currentPage of pageSize rows for need_Id. The
	 * dialog is closed by handler case 2 or 10.
	 */
	public void queryNeedInvitedThread() {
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
	 * 毛遂自荐操作
	 */
	public void invitedOperateThread(String skill, String inviteId, int type) {
		// The skill text is sent through setCancelReason; type chooses the operation (3, 5 or 7
		// from this screen). The progress dialog is closed by handler case 7 or by the failure
		// callback.
		LoadingProgressDialog.startProgressDialog(null, context);
		InvitedOperateThread thread = new InvitedOperateThread();
		thread.setNeedId(need_Id);
		thread.setInvitedId(inviteId);
		thread.setType(type);
		thread.setCancelReason(skill);
		thread.setContext(this);
		thread.settListener(this);
		thread.start();
	}
	
	/**
	 * Fetches the full need for the id-only entry mode. Unlike the other requests, it shows no
	 * progress dialog.
	 */
	public void getNeedDetailThread(){
		QueryNeedDetailThread thread = new QueryNeedDetailThread();
		thread.setContext(this);
		thread.settListener(this);
		thread.setNeedId(need_Id);
		thread.start();
	}

	/**
	 * Holds the activity through WeakHandler and reads it with getOwner each time. Every case
	 * changes the activity's private fields directly, because this nested class can reach them.
	 */
	public static class MyHandler extends WeakHandler<NeedMyInvitedDetailActivity> {

		public MyHandler(NeedMyInvitedDetailActivity owner) {
			super(owner);
		}

		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			NeedMyInvitedDetailActivity needDetail = getOwner();
			Object[] rs;
			switch (msg.what) {
			// Code 0 retries the list and stops location updates. An id-only screen is treated as
			// a finished need and closes.
			case 0:
				getOwner().queryNeedInvitedThread();
				LocationUtil.getInstance().stop();
				if(!needDetail.isActivedFromMessage){
					Utils.showToast(getOwner().getResources().getString(
							R.string.location_error), needDetail);
				}else{
					Utils.showToast(needDetail.getResources().getString(R.string.need_has_been_finished), needDetail);
					needDetail.finish();
				}
				break;
			// Code 1 carries a MyLocation. It is saved as the current location and kept in
			// latitude and longitude, then the list is refetched, plus the need detail in id-only
			// mode.
			case 1:
				if (msg.obj != null) {
					MyLocation mylocation = (MyLocation) msg.obj;
					Utils.setCurLoc(needDetail, mylocation.getCity(),
							mylocation.getAddress(), mylocation.getLongitude()
									.toString(), mylocation.getLatitude()
									.toString());
					needDetail.longitude = mylocation.getLongitude();
					needDetail.latitude = mylocation.getLatitude();
					getOwner().queryNeedInvitedThread();
					if(getOwner().isActivedFromMessage){
						getOwner().getNeedDetailThread();
					}
				}
				LocationUtil.getInstance().stop();
				break;
			// 毛遂自荐列表
			case 2:
				// The pull gesture is completed before the payload is checked, so the refresh
				// spinner stops even when obj is null.
				getOwner().scView.onRefreshComplete();
				if (msg.obj != null) {
					// rs[0] is the page of recommendations and rs[1] the total count shown in the
					// header.
					rs = (Object[]) msg.obj;
					if(rs[0] != null){
						ArrayList<NeedInvitedListBean> list = (ArrayList<NeedInvitedListBean>) rs[0];
						
						int size = 0;
						if (list != null){
							size = list.size();
						}
						// Page 1 replaces the list, and a later non-empty page is appended. For
						// example, if page 3 comes back empty, currentPage drops to 2, so the next
						// pull-up asks for page 3 again.
						if(1 == getOwner().currentPage) {
							getOwner().data.clear();
							getOwner().data.addAll(list);
							getOwner().invited.setText(getOwner().getResources()
															.getString(R.string.invited_sum)
													+ (Integer) rs[1]
													+ getOwner().getResources()
															.getString(R.string.people));
						} else if (size > 0) {
							getOwner().data.addAll(list);
							getOwner().invited.setText(getOwner().getResources()
															.getString(R.string.invited_sum)
													+ (Integer) rs[1]
													+ getOwner().getResources()
															.getString(R.string.people));
						} else {
							getOwner().currentPage--;
							Utils.showToast(getOwner(), getOwner().getResources()
									.getString(R.string.no_more_operation), 0);
						}
						getOwner().adapter.notifyDataSetChanged();	
					} else {
						// With no page payload, only pages after the first are rolled back; an
						// empty first page leaves the list unchanged.
						if (getOwner().currentPage > 1) {
							getOwner().currentPage--;
							Utils.showToast(getOwner(), getOwner().getResources()
									.getString(R.string.no_more_operation), 0);
						}
					}
				}
				LoadingProgressDialog.stopProgressDialog();
				break;
			case 4:
				// 取消毛遂自荐
				Intent resultIntent = new Intent();
				resultIntent.putExtra("MyInvited",
						getOwner().positionItem);
				getOwner().setResult(1, resultIntent);
				
				getOwner().finish();
				LoadingProgressDialog.stopProgressDialog();
				break;
			// 毛遂自荐
			case 5:
				// Code 5 returns result code 1 with the row position under MyNeedPo and closes the
				// screen, but only when obj is present.
				if (msg.obj != null) {               
					Intent intent = new Intent();
					intent.putExtra("MyNeedPo",
							getOwner().positionItem);
					getOwner().setResult(1, intent);
					getOwner().finish();
				}
				break;
			case 7:
				if (msg.obj != null) {
					// obj is the new recommendation state. It is broadcast locally under this
					// class's name with the row position and stored, and then the views for states
					// 3 and 5 are updated; state 7 closes the screen.
					int state = (Integer) msg.obj;
					Intent intent = new Intent();
					intent.setAction(NeedMyInvitedDetailActivity.class.getName());
					intent.putExtra("InvitedState", state);
					intent.putExtra("PositionItem", getOwner().positionItem);
					getOwner().localBroadcastManager.sendBroadcast(intent);
					getOwner().stateInviteMy = state;
					switch (state) {
					case 3:
						getOwner().tvInvited.setVisibility(View.GONE);
						getOwner().myInvitedState.setText(getOwner()
								.getResources().getString(2131231214));
						getOwner().myInvitedState.setTextColor(getOwner()
								.getResources().getColor(R.color.gray));
						getOwner().tvCommun.setText(getOwner()
								.getResources().getString(R.string.order_connect));
						break;
					case 5:
						getOwner().tvInvited.setText(getOwner()
								.getResources().getString(R.string.void_confirm));
						getOwner().myInvitedState.setText(getOwner()
								.getResources().getString(R.string.price_is_waiting_for_confirm));
						getOwner().myInvitedState.setTextColor(getOwner()
								.getResources().getColor(R.color.orange));
						getOwner().tvCommun.setText(getOwner()
								.getResources().getString(R.string.order_connect));
						break;
					case 7:
						getOwner().finish();
						break;
					}
					// The progress dialog is closed only when the operate result has a payload.
					LoadingProgressDialog.stopProgressDialog();
				}
				break;
			case 8:
				// Detail for the id-only entry mode; binding it also attaches the adapter.
				needDetail.queryAllNeed = (QueryAllNeed) msg.obj;
				needDetail.dataBind();
				break;
			case 9:
				Utils.showToast(needDetail.getResources().getString(R.string.need_has_been_finished), getOwner());
				needDetail.finish();
				break;
			case 10:
				// A failed list request stops the pull spinner and rolls back a pull-up page. It
				// shows the raw return code as the toast text.
				getOwner().scView.onRefreshComplete();
				if (needDetail.currentPage > 1) {
					needDetail.currentPage--;
				}
				Utils.showToast(String.valueOf(msg.obj), getOwner());
				LoadingProgressDialog.stopProgressDialog();
				break;
			// 毛遂自荐操作失败
			case 11:
				Utils.showToast(getOwner().getResources().getString(
						R.string.request_error), getOwner());
				break;
			case 12:
				Utils.showToast(getOwner().getResources().getString(
						R.string.need_le_frontiers), getOwner());
				LoadingProgressDialog.stopProgressDialog();
				break;
			case 13:
				Utils.showToast(getOwner().getResources().getString(
						R.string.request_error), getOwner());
				LoadingProgressDialog.stopProgressDialog();
				break;
			case 15:
				Utils.showToast(getOwner().getResources()
						.getString(R.string.cancel_order_error_msg), getOwner());
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	}

	/**
	 * Adapter over the activity's shared recommendation list. Each row shows a recommender's
	 * picture, verified badge, name, age, sex styling, distance and skill text.
	 */
	public class NeedInvitedAdaper extends BaseAdapter {

		private ArrayList<NeedInvitedListBean> data;

		private ImageLoader loader;

		private Context mContext = null;

		public NeedInvitedAdaper(Context mContext, ArrayList<NeedInvitedListBean> data) {
			this.data = data;
			this.mContext = mContext;
			this.loader = ImageLoader.getInstance();
		}

		@Override
		public int getCount() {
			// A null list counts as zero rows.
			if (data != null) {
				return data.size();
			}
			return 0;
		}

		@Override
		public NeedInvitedListBean getItem(int position) {
			if (data != null) {
				return data.get(position);
			}
			return null;
		}

		@Override
		public long getItemId(int position) {
			// The row position is used as the id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// Reuses a recycled row when one is given and only inflates a new one otherwise; every
			// field below is written again, so no value from an earlier row remains.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.item_list_make_order_history, null);
			}
			NeedInvitedListBean bean = getItem(position);
			if (bean != null) {

				String url = OSSClientHelp.getResourceURL(bean
						.getInvited_pic());
				// The badge is shown only for identity state 3, the same rule as the publisher
				// badge on the detail page.
				if(3 == bean.getIdentity_state()) {
					((ImageView) ViewHolder.get(convertView,
							R.id.seller_message)).setVisibility(View.VISIBLE);
				} else {
					((ImageView) ViewHolder.get(convertView,
							R.id.seller_message)).setVisibility(View.GONE);
				}
				loader.displayImage(url, (ImageView) ViewHolder.get(
						convertView, 2131165991),
						DisplayImageOptionsConfig.options);
				if(3 == bean.getIdentity_state()) {
					((ImageView) ViewHolder.get(convertView,
							R.id.seller_message)).setVisibility(View.VISIBLE);
				} else {
					((ImageView) ViewHolder.get(convertView,
							R.id.seller_message)).setVisibility(View.GONE);
				}
				((TextView) ViewHolder.get(convertView,
						2131165992)).setText(bean.getInvited_name());
				// The same age rule as the detail page: empty or unparseable birthdays show "0".
				if(!Utils.isEmpty(bean.getBirthday())){
					Date birthday = DateHelper.stringToDate(bean.getBirthday(), "yyyy-MM-dd");
					if(birthday != null){
						((TextView) ViewHolder.get(convertView,
								2131165993)).setText(String.valueOf(DateHelper.getAge(birthday)));
					}else{
						((TextView) ViewHolder.get(convertView,
								2131165993)).setText("0");
					}
				}else{
					((TextView) ViewHolder.get(convertView,
							2131165993)).setText("0");
				}
				// Here sex "0" selects the male styling, while the detail page compares with the
				// localized boy string. Any other value, including empty, is styled female.
				if (!Utils.isEmpty(bean.getInvited_sex()) && (bean.getInvited_sex()).equals("0")) {
					((TextView) ViewHolder.get(convertView, 2131165993)).setBackgroundColor(mContext.getResources().getColor(R.color.user_male_color));
					((TextView) ViewHolder.get(convertView, 2131165993)).setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.drawable.logo_male), null, null, null);
				} else {
					((TextView) ViewHolder.get(convertView, 2131165993)).setBackgroundColor(mContext.getResources().getColor(R.color.user_female_color));
					((TextView) ViewHolder.get(convertView, 2131165993)).setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.drawable.logo_female), null, null, null);
				}
				((TextView) ViewHolder.get(convertView,
						2131165994)).setText(String
						.valueOf(Utils.round2StringDecimal(bean.getDistance()))
						+ "公里");
				((TextView) ViewHolder.get(convertView,
						R.id.interval_last)).setText(bean.getInvited_skill());
			}

			((TextView) ViewHolder.get(convertView, R.id.tab_invited))
					.setVisibility(View.GONE);
			// The tab_invited marker is hidden on every row, whether or not the bean was null.
			return convertView;
		}
	}
}
