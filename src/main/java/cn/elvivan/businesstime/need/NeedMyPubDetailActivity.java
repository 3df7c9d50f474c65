/*
 * Shows a need that the current user published, together with the people who enrolled in it, and
 * lets that user select people, cancel, delete, republish, pay or confirm payment. Loading runs in
 * a fixed order: QueryNeedDetailThread fills queryAllNeed, needState and stopAgreeSign, and only
 * then is the invited list fetched page by page into the shared data list. Every network listener
 * callback is wrapped in a Message with its own what-code and posted to MyHandler, which updates
 * the fields, redraws the header, the progress bar and the bottom buttons, and closes the loading
 * dialog. The text that needStateSet writes on the two bottom buttons decides which action onClick
 * runs, and the adapter reads the same state fields and selection maps as the activity. Local
 * broadcasts from other screens, and from this screen itself, change needState and row states
 * while it is open.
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
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.elvivan.businesstime.MyApplication;
import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.appraisal.NeedAppraisalActivity;
import cn.elvivan.businesstime.buyers.utils.BuyUitl;
import cn.elvivan.businesstime.common.BaseFragmentActivity;
import cn.elvivan.businesstime.common.api.need.GetNeedInvitedThread;
import cn.elvivan.businesstime.common.api.need.InvitedOperateThread;
import cn.elvivan.businesstime.common.api.need.NeedBatchPayThread;
import cn.elvivan.businesstime.common.api.need.QueryNeedDetailThread;
import cn.elvivan.businesstime.common.api.need.UpdateNeedThread;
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
import cn.elvivan.businesstime.common.utils.NetApiThread;
import cn.elvivan.businesstime.common.utils.Utils;
import cn.elvivan.businesstime.common.utils.ViewHolder;
import cn.elvivan.businesstime.common.utils.WeakHandler;
import cn.elvivan.businesstime.common.widgets.CommonTitleBar;
import cn.elvivan.businesstime.common.widgets.CommonUserGrade;
import cn.elvivan.businesstime.common.widgets.ExpandListView;
import cn.elvivan.businesstime.common.widgets.OrderProgress;
import cn.elvivan.businesstime.common.widgets.dialog.Effectstype;
import cn.elvivan.businesstime.common.widgets.dialog.NiftyDialogBuilder;
import cn.elvivan.businesstime.pay.activity.ComfirmOrderPayActivity;
import cn.elvivan.imageserver.OSSClientHelp;

import com.daimajia.swipe.adapters.BaseSwipeAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * 需求详情
 */
public class NeedMyPubDetailActivity extends BaseFragmentActivity implements
		View.OnClickListener, NetApiThread.NetApiThreadListener {
	/**
	 * Pull-to-refresh container for the whole detail. It stays invisible until MyHandler case 8
	 * has the need detail.
	 */
	private PullToRefreshScrollView scView;
	private BuyUitl buyUitl;
	private View view;
	private TextView tvInvited;
	private TextView tv_need_invited_stop_time;
	/**
	 * Secondary bottom button. needStateSet gives it a label, and onClick picks its action by
	 * comparing that label text.
	 */
	private Button tvCommun;
	private LinearLayout ll_need_invited_oper_num;

	private TextView needTime;

	/**
	 * Need id taken from the "NeedId" extra. Every request sends it, and the payment-result
	 * broadcast is compared against it.
	 */
	private String need_Id;
	/**
	 * One-based page number for the invited list. Pull-up raises it, and MyHandler lowers it again
	 * when a later page comes back empty or fails.
	 */
	private int currentPage = 1;
	private int pageSize = 10;
	private ExpandListView elv_need_item_my_pub_detail;
	private NeedMyPubDetailAdapter adapterMyNeed;
	/**
	 * The adapter holds this same list instance, so MyHandler can clear it or add to it and then
	 * call notifyDataSetChanged without handing the adapter a new list.
	 */
	private ArrayList<NeedInvitedListBean> data;
	/**
	 * Position of this need in the list that opened the screen, or -1 if none was given. It is
	 * passed back in broadcasts and forwarded to the next screens.
	 */
	private int positionItem = -1;
	private TextView tvInvitedPeople;
	private LocalBroadcastManager localBroadcastManager;
	/**
	 * Number of chosen people. It comes from rs[3] of the invited-list result or from broadcast
	 * extras. The pay count shown to the user is this value minus the size of needOverRefuseMap.
	 */
	private int chooseInvited = 0;
	private int needQuantity = 0;
	private TextView unitPriceInteger;
	private TextView unitPriceDecimal;
	private TextView needName;
	private TextView detail;
	private TextView quantity;
	private TextView tv_need_pay_num;
	private TextView tv_need_refuse_num;
	private BroadcastReceiver mReceiver;
	private Context context;
	private int needState;
	/**
	 * Copy of the detail's stop_agree_sign. Value 0 shows the selection controls and value 1 shows
	 * the pay/refuse controls. It is also sent as the onlySelected filter of the invited-list
	 * query.
	 */
	private int stopAgreeSign;
	/**
	 * progressLabels, nodeLabels and nodeColors are parallel four-element arrays, one entry per
	 * node of the order progress bar.
	 */
	private String[] progressLabels;
	private String[] nodeLabels;
	private int[] nodeColors;
	private Button btnPay;
	private MyHandler handler;
	private OrderProgress order_progress;
	/**
	 * "MyPub" by default, "from_message" when no "Need_detail" extra is present, or the value of
	 * "ACTIVITY_TYPE_FROM" when that extra is given. needStateSet uses it to pick the buttons for
	 * states 2 and 3.
	 */
	public String activityFrom = "MyPub";
	/**
	 * Set of chosen invited ids, with each id stored as both key and value. The row click caps it
	 * at the need quantity, and a page-1 reload clears it.
	 */
	private HashMap<String, String> selectMap = new HashMap<String, String>();
	/**
	 * Set of invited ids whose payment is refused, with each id stored as both key and value. Its
	 * size feeds the pay and refuse counters, and its values are joined into the batch-pay
	 * request.
	 */
	private HashMap<String, String> needOverRefuseMap = new HashMap<String, String>();
	/**
	 * Null until MyHandler case 8 stores the server detail. dataBind, needStateSet and the
	 * progress helpers dereference it, so they must only run after that.
	 */
	private QueryAllNeed queryAllNeed;
	private CommonTitleBar titleBar;
	private TextView timeNum;
	private List<String> timeUnitList;
	private String[] needPlaceArray=new String[2];
	/**
	 * Place text shown on screen and passed as "address" to the payment screen. dataBind builds it
	 * from the raw place.
	 */
	String placeNeed = "";
	private TextView place;
	private LinearLayout llOperBotton;

	private NiftyDialogBuilder dialogBuilder;

	private TextView tv_need_number;

	/**
	 * Value of the "NeedEndData" extra. publishNeedPay compares it with the current time to decide
	 * whether payment is still allowed.
	 */
	private  String needNedData="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// This separate inflated tree is not the content view. It is only handed to BuyUitl in
		// initData.
		view = LayoutInflater.from(this).inflate(R.layout.activity_need_my_pub_detail, null);
		setContentView(R.layout.activity_need_my_pub_detail);
		context = this;
		handler = new MyHandler(this);
		// Assumes the starting intent carries extras. The bundle is dereferenced without a null
		// check.
		Bundle bundle = getIntent().getExtras();
		progressLabels = new String[] { "发布需求", "报名", "开始服务", "确认付款" };
		nodeLabels = new String[] { "买", "卖", "卖", "买" };
		nodeColors = new int[] { R.color.tab_selected_orange, R.color.node_seller_blue,
				R.color.node_seller_blue, R.color.tab_selected_orange,
				 };

		// Without a "Need_detail" extra the screen counts as opened from a message, and
		// positionItem keeps its value of -1.
		if (!bundle.containsKey("Need_detail")) {
			//从消息中心进入
			need_Id = bundle.getString("NeedId");
			needNedData=bundle.getString("NeedEndData");
			activityFrom = "from_message";
		}else{
			need_Id = bundle.getString("NeedId");
			needNedData=bundle.getString("NeedEndData");
			if(bundle.containsKey("ACTIVITY_TYPE_FROM")){
				activityFrom=bundle.getString("ACTIVITY_TYPE_FROM");
			}
			positionItem = bundle.getInt("PositionItem", -1);
		}
		// The detail request starts before the views exist. Its result reaches the UI only through
		// MyHandler case 8, which uses the views and the adapter that the next two calls create.
		getNeedDetailThread();
		initView();
		initData();
		// Must run after initData, because the receiver is registered on the localBroadcastManager
		// that initData obtains.
		registerBroadCast();
	}

	@Override
	protected void onDestroy() {
		// Unregisters only when registration happened, so an early finish does not pass null to
		// the manager.
		if (localBroadcastManager != null && mReceiver != null) {
			localBroadcastManager.unregisterReceiver(mReceiver);
		}
		super.onDestroy();
	}

	/**
	 * Registers one receiver for five local actions. MyHandler cases 5 and 12 send
	 * "cn.elvivan.businesstime.need.NeedMyPubDetailActivity" themselves, so this receiver also
	 * gets this screen's own updates.
	 */
	private void registerBroadCast() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("PAY_NEED_RESULT_RECEIVER");
		intentFilter.addAction("cn.elvivan.businesstime.need.NeedMyPubDetailActivity");
		intentFilter.addAction("cn.elvivan.businesstime.order.activity.invited_detatil");
		intentFilter.addAction("cn.elvivan.businesstime.need.NeedAppraisalActivity.invited_oper");
		intentFilter.addAction("intent_action_new_need");
		mReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// A payment result changes the state only when it is for this need and pay_result
				// is 1. The state then becomes 1 and the buttons and progress bar are redrawn.
				if (intent.getAction() == "PAY_NEED_RESULT_RECEIVER") {
					int payResult = intent.getExtras().getInt(
							"pay_result");
					String needId = intent.getExtras().getString(
							"relative_id");
					if (needId.equals(need_Id) && payResult == 1) {
						needState = 1;
						needStateSet();
						orderProgressSet(needState);
					}
				} else if (intent.getAction() == "intent_action_new_need") {
					// Another need has been published elsewhere, so this detail closes.
					finish();
				} else if (intent.getAction().equals("cn.elvivan.businesstime.order.activity.invited_detatil")) {
					// InvitedNum replaces chooseInvited. The value is -1 when the extra is
					// missing.
					chooseInvited = intent.getIntExtra("InvitedNum", -1);
					int invitedPosition = intent.getIntExtra("PositionItem", 0);
					// Sets the state of the row at PositionItem, or row 0 when the extra is
					// absent, if that row exists, and then redraws the list.
					if (data != null && invitedPosition >= 0
							&& data.size() > invitedPosition) {
						data.get(invitedPosition)
								.setInvited_state(
										intent.getIntExtra("InvitedState", -1));
					}
					// Redraws the rows even when no row was changed.
					adapterMyNeed.notifyDataSetChanged();
				} else if (intent.getAction()
						.equals("cn.elvivan.businesstime.need.NeedAppraisalActivity.invited_oper")) {
					// An operation on an invited person elsewhere changes the need state and the
					// chosen count. The header is rebound and the whole bottom bar is hidden until
					// a later needStateSet shows it again.
					needState = intent.getIntExtra("NeedState",
							-1);

					int invitedState = intent.getIntExtra("InvitedState",
							-1);
					String invitedId = intent.getStringExtra("InvitedId");
					chooseInvited = intent.getIntExtra("ChooseNum",
							-1);
					dataBind();
					llOperBotton.setVisibility(View.GONE);
					tvCommun.setVisibility(View.GONE);
					// Every row whose invited id matches gets the new state. Rows are matched by
					// id, not by position.
					for (int i = 0; i < data.size(); i++) {
						if (data.get(i).getInvited_id().equals(invitedId)) {
							data.get(i).setInvited_state(invitedState);
						}
					}
					adapterMyNeed.notifyDataSetChanged();
				} else if (intent.getAction().equals("cn.elvivan.businesstime.need.NeedMyPubDetailActivity")) {
					// Updates needState on any such broadcast. Only state 3 also changes the
					// invite button's label, to the invite-closed string.
					needState = intent.getIntExtra("NeedState", -1);
					if (needState == 3) {
						tvInvited.setText(getResources().getString(
								R.string.need_invite_closed));
					}
				}
			}
		};
		localBroadcastManager.registerReceiver(mReceiver, intentFilter);
	}

	private void initView() {
		titleBar = (CommonTitleBar) findViewById(R.id.ctb_mypub_need_detail);
		unitPriceInteger = (TextView) findViewById(R.id.tv_need_detail_price_integer);
		unitPriceDecimal = (TextView) findViewById(R.id.tv_need_detail_price_decimal);
		quantity = (TextView) findViewById(R.id.tv_need_detail_quantity);
		needName = (TextView) findViewById(R.id.tv_need_detail_name);
		tv_need_number = (TextView) findViewById(R.id.tv_need_number);
		needTime = (TextView) findViewById(R.id.tv_need_detail_time);
		place = (TextView) findViewById(R.id.tv_need_detail_place);
		detail = (TextView) findViewById(R.id.tv_need_detail_detail);
		tvInvitedPeople = (TextView) findViewById(R.id.tv_need_detail_invited_people);
		tv_need_pay_num = (TextView) findViewById(R.id.tv_need_pay_num);
		tv_need_refuse_num = (TextView) findViewById(R.id.tv_need_refuse_num);
		ll_need_invited_oper_num = (LinearLayout) findViewById(R.id.ll_need_invited_oper_num);

		tv_need_invited_stop_time = (TextView) findViewById(R.id.tv_need_invited_stop_time);
		timeNum= (TextView)findViewById(R.id.tv_need_detail_time_num);
		tvInvited = (Button) findViewById(R.id.btn_need_invited);
		tvCommun = (Button) findViewById(R.id.btn_need_communication);
		btnPay = (Button) findViewById(R.id.btn_need_pay);
		scView = (PullToRefreshScrollView) findViewById(R.id.lv_need_my_detail);
		// Kept invisible until MyHandler case 8 makes it visible, so the empty layout is not
		// shown.
		scView.setVisibility(View.INVISIBLE);
		elv_need_item_my_pub_detail = (ExpandListView) findViewById(R.id.elv_need_item_my_pub_detail);
		order_progress = (OrderProgress) findViewById(R.id.order_progress_need);
		llOperBotton = (LinearLayout) findViewById(R.id.ll_oper_botton);
		tvInvited.setOnClickListener(this);
		tvCommun.setOnClickListener(this);

		scView.setMode(PullToRefreshBase.Mode.BOTH);
		scView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> arg0) {
				// Pull-down resets to page 1 and reloads both the list and the detail. The page-1
				// result replaces data and clears selectMap.
				currentPage = 1;
				queryNeedInvitedThread(stopAgreeSign);
				getNeedDetailThread();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> arg0) {
				// Pull-up asks for the next page. If it is empty, MyHandler case 2 undoes this
				// increment, so the next pull asks for the same page again.
				currentPage = currentPage + 1;
				queryNeedInvitedThread(stopAgreeSign);
			}
		});
	}

	private void initData() {
		localBroadcastManager = LocalBroadcastManager.getInstance(this);
		
		 buyUitl=new BuyUitl(this,view);

		data = new ArrayList<NeedInvitedListBean>();
		// The adapter gets the data reference itself, not a copy. That is what lets MyHandler
		// refresh rows by changing data.
		adapterMyNeed = new NeedMyPubDetailAdapter(context, data);

		// Binds only if queryAllNeed is already set. In the code shown, only MyHandler case 8 sets
		// it.
		ifQueryAllNeed();
	}

	public void ifQueryAllNeed() {
		if (queryAllNeed != null) {
			this.needState = queryAllNeed.getNeed_state_val();
			this.needQuantity = queryAllNeed.getQuantity();
			dataBind();
		}

	}

	/**
	 * Fills the header from queryAllNeed, which must not be null. It also resets the title bar and
	 * hides the pay button, leaving them for needStateSet to show.
	 */
	private void dataBind() {
		timeUnitList = Arrays.asList(getResources().getStringArray(R.array.need_time_units));
		titleBar.setTitleText(Utils.replaceNullToEmpty(queryAllNeed.getNeed_name()));

		// The rounded price must contain a dot, because rs[1] is read. For example "12.50" splits
		// into "12", shown as the integer part, and ".50" beside it.
		String[] rs = Utils.round2StringDecimal(queryAllNeed.getPrice_person()).split("\\.");
		unitPriceInteger.setText(rs[0]);
		unitPriceDecimal.setText("." + rs[1]);
		quantity.setText(String.format(getResources().getString(R.string.need_quantity_format), queryAllNeed.getQuantity()));
		tv_need_invited_stop_time.setText(String.format(getResources().getString(R.string.need_invite_stop_time_format),
				Utils.replaceNullToEmpty(queryAllNeed.getStopTime())));
		// The need time is parsed with "yyyy-MM-dd HH:mm" and shown again with the weekday
		// (pattern E) inserted.
		needTime.setText(DateHelper.formatDateToStr(DateHelper.stringToDate(queryAllNeed.getNeed_time(),
				"yyyy-MM-dd HH:mm"), "yyyy-MM-dd E HH:mm"));

		// For a place with "&", "A&B" becomes "A  B" with two spaces. "A&" splits into just "A"
		// because split drops the trailing empty part. A blank place, or one without "&", is shown
		// as it is.
		if(!Utils.isBlank(queryAllNeed.getPlace())&&queryAllNeed.getPlace().contains("&")){
			needPlaceArray=queryAllNeed.getPlace().split("&");
			if(needPlaceArray.length==1){
				placeNeed=needPlaceArray[0];
			}else{
				placeNeed=needPlaceArray[0]+"  "+needPlaceArray[1];
			}

		}else{
			placeNeed=queryAllNeed.getPlace();
		}

		place.setText(placeNeed);
		needName.setText(Utils.replaceNullToEmpty(queryAllNeed.getNeed_name()));
		detail.setText(Utils.replaceNullToEmpty(queryAllNeed.getNeed_des()));
		tv_need_number.setText(queryAllNeed.getNeed_id());
		// Hides the right title image and disables it. needStateSet turns it back on for states
		// where the bottom buttons are hidden.
		titleBar.setShow(true, false, false);
		titleBar.setOnRightImageOnClickable(false);
		btnPay.setVisibility(View.GONE);
		// needType is used as an index into the need_time_units array, so it must be a valid
		// index. The result is validDays followed by that unit text.
		timeNum.setText(queryAllNeed.getValidDays()
				+ timeUnitList.get(queryAllNeed
				.getNeedType()));
		elv_need_item_my_pub_detail.setAdapter(adapterMyNeed);

		// The "more" icon opens a notice that enrollment is closed and payment waits until service
		// time. The icon can only be tapped when needStateSet has made it clickable.
		titleBar.setOnRightImageOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				dialogBuilder = NiftyDialogBuilder.getInstance(context);
				RelativeLayout dialogLayout = (RelativeLayout) LayoutInflater
						.from(context).inflate(R.layout.view_need_my_pub_detail_2, null);

				TextView dialogContent = ((TextView) ViewHolder.get(
						dialogLayout, R.id.tv_dialog_single_content));
				dialogContent.setVisibility(View.VISIBLE);
				dialogContent.setText("需求报名已截止，到服务时间才能给卖家付款。");
				dialogBuilder.withTitle(null).withMessage(null).withRound(true)
						.withDuration(200).withEffect(Effectstype.Fadein)
						.isCancelableOnTouchOutside(false);

				// set ok button

				((TextView) ViewHolder.get(dialogLayout,
						R.id.btn_double_dialog_ok)).setText("知道了");
				((TextView) ViewHolder.get(dialogLayout,
						R.id.btn_double_dialog_ok))
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								dialogBuilder.dismiss();
							}
						});
				// set customView

				dialogBuilder.setCustomView(dialogLayout, context);
				dialogBuilder.show();
			}
		});
	}

	public void needStateSet() {
		// Resets the enabled state, backgrounds, counters row and title bar first, so every call
		// starts from the same baseline. This also re-enables buttons that a dialog disabled while
		// its request was running.
		btnPay.setEnabled(true);
		tvInvited.setEnabled(true);
		tvCommun.setEnabled(true);
		ll_need_invited_oper_num.setVisibility(View.GONE);
		tvCommun.setBackground(getResources().getDrawable(
				R.drawable.bg_need_btn_secondary));
		tvInvited.setBackground(getResources().getDrawable(
				R.drawable.bg_need_btn_primary));
		titleBar.setShow(true, false, false);
		titleBar.setOnRightImageOnClickable(false);
		// There are two button tables: one for needs that have listed people and one for needs
		// with no rows. The labels written here are the exact strings that onClick compares.
		if (data.size() > 0) {
			switch (needState) {
				case 1:
					// With people listed and stop_agree_sign 0, the buttons offer "撤销需求" (cancel)
					// and "确认以上人选" (confirm selection). Otherwise the bottom bar is hidden and the
					// title "more" icon is turned on.
					if (queryAllNeed.getStop_agree_sign() == 0) {
						llOperBotton.setVisibility(View.VISIBLE);
						tvCommun.setVisibility(View.VISIBLE);
						tvInvited.setVisibility(View.VISIBLE);
						tvCommun.setText("撤销需求");
						tvInvited
								.setText("确认以上人选");
					} else {
						llOperBotton.setVisibility(View.GONE);
						tvCommun.setVisibility(View.GONE);
						tvInvited.setVisibility(View.GONE);
						titleBar.setShow(true, false, true);
						titleBar.setOnRightImageOnClickable(true);
						titleBar.setRightImageSrc(R.drawable.ic_title_more);
					}
					break;
				case 2:
				case 3:
					// When the screen was opened from a message, only the republish button is
					// shown. Otherwise "删除" (delete) and "重新发布" (republish) are both offered.
					if (activityFrom.equals("from_message")) {
						llOperBotton.setVisibility(View.VISIBLE);
						tvCommun.setVisibility(View.VISIBLE);
						tvInvited.setVisibility(View.GONE);
						tvCommun.setText("重新发布");
						tvCommun.setBackground(getResources().getDrawable(
								R.drawable.bg_need_btn_primary));

					} else {
						llOperBotton.setVisibility(View.VISIBLE);
						tvCommun.setVisibility(View.VISIBLE);
						tvInvited.setVisibility(View.VISIBLE);
						tvCommun.setText("删除");
						tvInvited.setText("重新发布");
					}
					break;
				case 4:
					if (queryAllNeed.getStop_agree_sign() == 1) {
						llOperBotton.setVisibility(View.GONE);
						tvCommun.setVisibility(View.GONE);
						tvInvited.setVisibility(View.GONE);
						titleBar.setShow(true, false, true);
						titleBar.setOnRightImageOnClickable(true);
						titleBar.setRightImageSrc(R.drawable.ic_title_more);
					} else {
						llOperBotton.setVisibility(View.VISIBLE);
						tvCommun.setVisibility(View.VISIBLE);
						tvInvited.setVisibility(View.VISIBLE);
						tvCommun.setText("撤销需求");
						tvInvited
								.setText("确认以上人选");
					}
					break;

				case 7:
					if (queryAllNeed.getStop_agree_sign() == 1) {
						// Shows the pay/refuse counters. For example, chooseInvited 5 with 2
						// refused ids shows 3 to pay and 2 refused, and the only action is "确认付款"
						// (confirm payment).
						ll_need_invited_oper_num.setVisibility(View.VISIBLE);
						tv_need_pay_num.setText(String.format(getResources().getString(R.string.need_pay_num_format), chooseInvited
																													 - needOverRefuseMap.size()));
						tv_need_refuse_num.setText(String.format(getResources().getString(R.string.need_refuse_num_format), needOverRefuseMap.size()));
						llOperBotton.setVisibility(View.VISIBLE);
						tvCommun.setVisibility(View.VISIBLE);
						tvInvited.setVisibility(View.GONE);
						tvCommun.setText("确认付款");
						tvCommun.setBackground(getResources().getDrawable(
								R.drawable.bg_need_btn_primary));
					} else {
						llOperBotton.setVisibility(View.VISIBLE);
						tvCommun.setVisibility(View.VISIBLE);
						tvInvited.setVisibility(View.VISIBLE);
						tvCommun.setText("撤销需求");
						tvInvited
								.setText("确认以上人选");
					}

					break;
				default:

					break;
			}
		} else {
			// With no listed people, only state 0 shows btnPay and wires its click. It is the only
			// place btnPay gets this activity as its listener.
			switch (needState) {
				case 0:
					llOperBotton.setVisibility(View.VISIBLE);
					tvCommun.setVisibility(View.VISIBLE);
					tvInvited.setVisibility(View.VISIBLE);
					btnPay.setVisibility(View.VISIBLE);
					btnPay.setOnClickListener(this);
					tvCommun.setText("重新发布");
					tvCommun.setBackground(getResources().getDrawable(
							R.drawable.bg_need_btn_republish));
					tvInvited.setText(getResources().getString(
							R.string.need_invite_closed));
					break;
				case 1:
					llOperBotton.setVisibility(View.VISIBLE);
					tvCommun.setVisibility(View.VISIBLE);
					btnPay.setVisibility(View.GONE);
					tvCommun.setText("撤销需求");
					tvInvited.setVisibility(View.GONE);
					tvCommun.setBackground(getResources().getDrawable(
							R.drawable.bg_need_btn_primary));
					break;
				case 2:
				case 3:
					if (activityFrom.equals("from_message")) {
						llOperBotton.setVisibility(View.VISIBLE);
						tvCommun.setVisibility(View.VISIBLE);
						tvInvited.setVisibility(View.GONE);
						tvCommun.setText("重新发布");
						tvCommun.setBackground(getResources().getDrawable(
								R.drawable.bg_need_btn_primary));

					} else {
						llOperBotton.setVisibility(View.VISIBLE);
						tvCommun.setVisibility(View.VISIBLE);
						tvInvited.setVisibility(View.VISIBLE);
						tvCommun.setText("删除");
						tvInvited.setText("重新发布");

					}

					break;
				case 4:
					llOperBotton.setVisibility(View.VISIBLE);
					tvCommun.setVisibility(View.VISIBLE);
					tvCommun.setText("撤销需求");
					tvCommun.setBackground(getResources().getDrawable(
							R.drawable.bg_need_btn_primary));
					break;
				case 7:
					llOperBotton.setVisibility(View.VISIBLE);
					tvCommun.setVisibility(View.VISIBLE);
					tvCommun.setText("撤销需求");
					tvCommun.setBackground(getResources().getDrawable(
							R.drawable.bg_need_btn_primary));
					break;
				default:
					break;
			}
		}
	}

	// 设置订单状态
	private void orderProgressSet(int needState) {
		// Rebuilds all four nodes and redraws the bar. The completed node, the indication text and
		// the indication layout each depend on needState and on queryAllNeed's stop_agree_sign.
		order_progress.setLabels(progressLabels)
				.setNodeLabels(nodeLabels)
				.setNodeColors(nodeColors)
				.setCompletedPosition(getCompletedPosition(needState))
				.setIndication(getIndication(needState))
				.setIndicationLayout(getIndicationLayout(needState)).drawView();
	}

	// 订单流程节点位置
	private int getCompletedPosition(int needState) {
		// Returns a node number from 1 to 4. For example, state 4 with stop_agree_sign 0 and three
		// listed people returns 2, and the same state with no people returns 1.
		int status = 1;
		switch (needState) {
			case 1:
				if (queryAllNeed.getStop_agree_sign() == 1) {
					status = 3;
				} else {
					status = 1;
				}
				break;
			case 2:
				if (data.size() > 0) {
					status = 2;
				} else {
					status = 1;
				}
				break;
			case 3:
				status = 4;
				break;

			case 4:
				if (queryAllNeed.getStop_agree_sign() == 1) {
					status = 3;
				} else {
					if (data.size() > 0) {
						status = 2;
					} else {
						status = 1;
					}
				}
				break;
			case 7:
				status = 3;
				break;
			default:
				status = 1;
				break;
		}
		return status;
	}

	// 订单流程指示器
	private String getIndication(int needState) {
		// States 3 and any unlisted state give an empty indication text.
		String indication = "";
		switch (needState) {
			case 0:
				indication = "未支付";
				break;
			case 1:
				if (queryAllNeed.getStop_agree_sign() == 1) {
					indication = "服务中";
				} else {
					indication = "报名中";
				}
				break;
			case 2:
			indication = "已撤销";
				break;
			case 4:
				if (queryAllNeed.getStop_agree_sign() == 1) {
					indication = "服务中";
				} else {
					indication = "报名截止";
				}
				break;
			case 7:
				indication = "服务中";
				break;
			default:
				indication = "";
				break;
		}
		return indication;
	}

	private int getIndicationLayout(int needState) {
		// State 0 falls through to state 1's check, so it also picks its layout by
		// stop_agree_sign.
		int needIndication = 0;
		switch (needState) {
			case 0:
			case 1:
				if (queryAllNeed.getStop_agree_sign() == 1) {
					needIndication = R.layout.layout_need_my_pub_detail_activity_extra;
				} else {
					needIndication = R.layout.layout_need_my_pub_detail_activity_extra_2;
				}
				break;
			case 2:
			case 3:
			case 4:
				needIndication = R.layout.layout_need_my_pub_detail_activity_extra_2;
				break;
			default:
				needIndication = R.layout.layout_need_my_pub_detail_activity_extra;
				break;
		}
		return needIndication;
	}

	/**
	 * Swipe-list adapter for the invited people. It creates row layouts in generateView and fills
	 * them in fillValues. It reads the activity's needState, stopAgreeSign, selectMap and
	 * needOverRefuseMap directly, so notifyDataSetChanged after a state change redraws every row
	 * under the new rules.
	 */
	public class NeedMyPubDetailAdapter extends BaseSwipeAdapter {
		private Context context;
		private ArrayList<NeedInvitedListBean> data = new ArrayList<NeedInvitedListBean>();
		private ImageLoader loader;
		private int lastPosition = 0;

		public NeedMyPubDetailAdapter(Context mContext,
				ArrayList<NeedInvitedListBean> data) {
			this.context = mContext;
			// Replaces the default empty list with the activity's shared list.
			this.data = data;
			loader = ImageLoader.getInstance();
		}

		@Override
		public int getCount() {
			return data == null ? 0 : data.size();
		}

		@Override
		public NeedInvitedListBean getItem(int position) {
			NeedInvitedListBean bean = null;
			if (data != null) {
				bean = data.get(position);
			}
			return bean;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * 这个方法是创建convertView布局的
		 */
		@Override
		public View generateView(int position, ViewGroup parent) {
			// Builds a new row layout and keeps its looked-up child views in a ViewHolder tag, so
			// fillValues does no view lookups.
			View convertView = LayoutInflater.from(context).inflate(
					R.layout.view_need_my_pub_detail, parent, false);
			ViewHolder viewHolder = new ViewHolder();
			viewHolder.tv_need_invited_name = (TextView) convertView
					.findViewById(R.id.tv_need_invited_name);
			viewHolder.tv_need_invited_sex = (TextView) convertView
					.findViewById(R.id.tv_need_invited_sex);
			viewHolder.tv_need_invited_distance = (TextView) convertView
					.findViewById(R.id.tv_need_invited_distance);
			viewHolder.iv_need_invited_img = (ImageView) convertView
					.findViewById(R.id.iv_need_invited_img);
			viewHolder.iv_certified = (ImageView) convertView
					.findViewById(R.id.iv_certified);
			viewHolder.rb_need_ratingbar = (CommonUserGrade) convertView
					.findViewById(R.id.rb_need_ratingbar);
			viewHolder.tv_invited_skill = (TextView) convertView
					.findViewById(R.id.tv_invited_skill);
			viewHolder.tv_vip_sign = (TextView) convertView
					.findViewById(R.id.tv_vip_sign);
			viewHolder.tv_mine_authentication = (TextView) convertView
					.findViewById(R.id.tv_mine_authentication);
			viewHolder.ll_select_people = (LinearLayout) convertView
					.findViewById(R.id.ll_select_people);
			viewHolder.iv_select = (ImageView) convertView
					.findViewById(R.id.iv_select);
			viewHolder.ll_need_pay = (LinearLayout) convertView
					.findViewById(R.id.ll_need_pay);
			viewHolder.ll_need_refused = (LinearLayout) convertView
					.findViewById(R.id.ll_need_refused);
			viewHolder.iv_need_pay = (ImageView) convertView
					.findViewById(R.id.iv_need_pay);
			viewHolder.iv_need_refused = (ImageView) convertView
					.findViewById(R.id.iv_need_refused);
			viewHolder.tv_need_apprase = (TextView) convertView
					.findViewById(R.id.tv_need_apprase);
			viewHolder.tv_need_apprased = (TextView) convertView
					.findViewById(R.id.tv_need_apprased);
			viewHolder.ll_need_over_oper = (LinearLayout) convertView
					.findViewById(R.id.ll_need_over_oper);
			viewHolder.v_need_invited_divider = convertView
					.findViewById(R.id.v_need_invited_divider);
			convertView.setTag(viewHolder);
			return convertView;
		}

		/*
		 * fillValues方法是来绑定我们的数据到我们生成的convertView中。
		 */
		@Override
		public void fillValues(final int position, View convertView) {
			final NeedInvitedListBean bean = getItem(position);
			final ViewHolder viewHolder = (ViewHolder) convertView
					.getTag();

			String url = "";
			if (bean != null) {
				url = OSSClientHelp.getResourceURL(bean.getInvited_pic(),
						ImageStyle.R_150w_150h_ci.getName());

				// An identity_state of 3 shows the authentication tag. Any other value hides it.
				if (3 == bean.getIdentity_state()) {
					viewHolder.tv_mine_authentication.setVisibility(View.VISIBLE);
				} else {
					viewHolder.tv_mine_authentication.setVisibility(View.GONE);
				}
				if (bean.getVip_spread_sign() == 1) {
					viewHolder.tv_vip_sign.setVisibility(View.VISIBLE);
				} else {
					viewHolder.tv_vip_sign.setVisibility(View.GONE);
				}
				loader.displayImage(url, viewHolder.iv_need_invited_img,
						DisplayImageOptionsConfig.options);
				viewHolder.tv_need_invited_name.setText(bean.getInvited_name());

				CtrlUtils.setSexBg( bean.getInvited_sex(),
						 bean.getBirthday(), bean.getInvited_name(), viewHolder.tv_need_invited_sex, context);

				// The distance is formatted with Utils.round2StringDecimal and followed by the
				// distance unit string.
				viewHolder.tv_need_invited_distance
						.setText(Utils.round2StringDecimal(Double.valueOf(bean.getDistance()))
								+ context.getResources().getString(
										R.string.distance_km_unit));

				viewHolder.rb_need_ratingbar.showGradeMessage(bean.getCredit_rating(),true);
				viewHolder.tv_invited_skill
						.setText(bean.getInvited_skill());

				viewHolder.tv_need_apprase
						.setBackgroundDrawable(context.getResources()
								.getDrawable(R.drawable.img_1da));
			}

			// Rows can be reused, so every optional control is hidden first and the selection mark
			// is computed again from selectMap. Without this, a reused row would keep the previous
			// person's controls.
			viewHolder.tv_need_apprased.setVisibility(View.GONE);
			viewHolder.ll_select_people.setVisibility(View.GONE);
			viewHolder.ll_need_over_oper.setVisibility(View.GONE);
			viewHolder.tv_need_apprase.setVisibility(View.GONE);
			viewHolder.ll_select_people.setVisibility(View.GONE);
			viewHolder.iv_select.setSelected(bean != null
					&& selectMap.containsKey(bean.getInvited_id()));

			// In states 1, 4 and 7 with stopAgreeSign 0, rows with invited_state 1 get the select
			// control and other rows show "已取消" (cancelled). In state 3, rows show "已评价"
			// (appraised) for invited_state 3 and the appraise button otherwise. In state 7 with
			// stopAgreeSign 1, rows with invited_state 0 get the pay/refuse toggle, preset from
			// needOverRefuseMap.
			switch (needState) {
				case 1:
					if (stopAgreeSign == 0) {
						if (bean.getInvited_state() == 1) {
							viewHolder.ll_select_people.setVisibility(View.VISIBLE);
						} else {
							viewHolder.tv_need_apprased.setVisibility(View.VISIBLE);
							viewHolder.tv_need_apprased.setText("已取消");
						}
					}
					break;
				case 3:
					if (bean.getInvited_state() == 3) {
						viewHolder.tv_need_apprased.setVisibility(View.VISIBLE);
						viewHolder.tv_need_apprased.setText("已评价");
					} else {
						viewHolder.tv_need_apprase.setVisibility(View.VISIBLE);
					}
					break;
				case 4:
					if (stopAgreeSign == 0) {
						if (bean.getInvited_state() == 1) {
							viewHolder.ll_select_people.setVisibility(View.VISIBLE);
						} else {
							viewHolder.tv_need_apprased.setVisibility(View.VISIBLE);
							viewHolder.tv_need_apprased.setText("已取消");
						}
					}
					break;
				case 7:
					if (stopAgreeSign == 0) {
						if (bean.getInvited_state() == 1) {
							viewHolder.ll_select_people.setVisibility(View.VISIBLE);
						} else {
							viewHolder.tv_need_apprased.setVisibility(View.VISIBLE);
							viewHolder.tv_need_apprased.setText("已取消");
						}
					} else if (stopAgreeSign == 1 && bean.getInvited_state() == 0) {
						viewHolder.ll_need_over_oper.setVisibility(View.VISIBLE);
						if (needOverRefuseMap.containsKey(bean.getInvited_id())) {
							viewHolder.iv_need_refused.setSelected(true);
							viewHolder.iv_need_pay.setSelected(false);
						} else {
							viewHolder.iv_need_refused.setSelected(false);
							viewHolder.iv_need_pay.setSelected(true);
						}
					}
					break;
				default:
					break;
			}

			viewHolder.ll_select_people.setFocusable(true);
			viewHolder.ll_select_people
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							// Toggles this person in selectMap. Adding stops at the need quantity:
							// with quantity 2 and two people already chosen, a third tap only
							// shows a toast.
							if (selectMap.containsKey(bean
									.getInvited_id())) {
								viewHolder.iv_select.setSelected(false);
								selectMap.remove(bean
										.getInvited_id());
							} else {
								if (selectMap.size() < queryAllNeed
										.getQuantity()) {
									viewHolder.iv_select.setSelected(true);
									selectMap.put(bean
											.getInvited_id(), bean
											.getInvited_id());
								} else {
									Utils.showToast("选中人数已达到需求人数", context);
								}
							}
						}
					});

			viewHolder.ll_need_pay.setFocusable(true);
			viewHolder.ll_need_refused.setFocusable(true);
			viewHolder.ll_need_pay.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					viewHolder.iv_need_pay.setSelected(true);
					viewHolder.iv_need_refused.setSelected(false);
					// Choosing pay removes the id from the refuse set and updates both counters.
					// If the id was not in the set, only the icons change.
					if (needOverRefuseMap.containsKey(bean.getInvited_id())) {
						needOverRefuseMap.remove(bean.getInvited_id());
						tv_need_pay_num
								.setText(String
										.format(getResources()
														.getString(R.string.need_pay_num_format),
												chooseInvited
														- needOverRefuseMap
														.size()));
						tv_need_refuse_num
								.setText(String.format(
										getResources().getString(
												R.string.need_refuse_num_format),
										needOverRefuseMap.size()));
					}
				}
			});

			viewHolder.ll_need_refused.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					viewHolder.iv_need_refused.setSelected(true);
					viewHolder.iv_need_pay.setSelected(false);
					// Choosing refuse adds the id once and updates both counters. For example,
					// chooseInvited 4 with one refused id shows 3 to pay and 1 refused.
					if (!needOverRefuseMap
							.containsKey(bean.getInvited_id())) {
						needOverRefuseMap.put(bean.getInvited_id(),
								bean.getInvited_id());

						tv_need_pay_num
								.setText(String
										.format(getResources()
														.getString(R.string.need_pay_num_format),
												chooseInvited
														- needOverRefuseMap
														.size()));
						tv_need_refuse_num
								.setText(String.format(
										getResources().getString(
												R.string.need_refuse_num_format),
										needOverRefuseMap.size()));
					}
				}
			});

			// Tapping a row opens NeedAppraisalActivity with this person's data and the current
			// need state, chosen count and quantity.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(context,
							NeedAppraisalActivity.class);
					intent.putExtra("is_from_need", true);
					intent.putExtra("Invited_skill", bean.getInvited_skill());
					intent.putExtra("Invited_user_id",
							bean.getInvited_user_id());
					intent.putExtra("Invited_state", bean.getInvited_state());
					intent.putExtra("Invited_id", bean.getInvited_id());
					intent.putExtra("Choose_num", chooseInvited);
					intent.putExtra("Need_Id", need_Id);
					intent.putExtra("NeedPosition", positionItem);
					intent.putExtra("Position", position);
					intent.putExtra("Sex", bean.getInvited_sex());
					intent.putExtra("Quantity", needQuantity);
					intent.putExtra("ActivityFrom", activityFrom);
					intent.putExtra("NeedState", needState);
					intent.putExtra("Invited_pic", bean.getInvited_pic());
					intent.putExtra("Invited_name", bean.getInvited_name());
					intent.putExtra("AppriseSign", 1);
					intent.putExtra("UserId", bean.getInvited_user_id());
					startActivity(intent);
				}
			});
			// Shows the divider under every row except the last one.
			lastPosition = getCount() - 1;
			viewHolder.v_need_invited_divider
					.setVisibility(View.VISIBLE);
			if (position < lastPosition) {
				viewHolder.v_need_invited_divider
						.setVisibility(View.VISIBLE);
			} else {
				viewHolder.v_need_invited_divider
						.setVisibility(View.GONE);
			}
		}

		@Override
		public int getSwipeLayoutResourceId(int position) {
			return R.id.swipe;
		}

		class ViewHolder {
			TextView tv_need_invited_name;
			TextView tv_need_invited_sex;
			TextView tv_need_invited_distance;
			ImageView iv_need_invited_img;
			ImageView iv_certified;
			CommonUserGrade rb_need_ratingbar;
			TextView tv_invited_skill;
			TextView tv_vip_sign;
			TextView tv_need_apprase;
			TextView tv_need_apprased;
			TextView tv_mine_authentication;
			LinearLayout ll_select_people;
			LinearLayout ll_need_over_oper;
			LinearLayout ll_need_pay;
			LinearLayout ll_need_refused;
			ImageView iv_need_pay;
			ImageView iv_need_refused;
			ImageView iv_select;
			View v_need_invited_divider;
		}
	}

	@Override
	public void onClick(View v) {
		// Picks the action by the current button label, so the labels set in needStateSet and the
		// strings compared here must stay identical. A tap on the invite button does nothing when
		// the user is not logged in.
		switch (v.getId()) {
		case R.id.btn_need_invited:
			if (MyApplication.getInstance().islogin()) {
				if (tvInvited.getText().toString()
						.equals("确认以上人选")) {
					tipSelectPeople();
				} else if (tvInvited.getText().toString().equals("重新发布")) {
					rePubNeedDialog();
				}else if (tvInvited.getText().toString().equals("删除")) {
                    deleteNeedService();
                }
			}
			break;
		case R.id.btn_need_communication:

			if (tvCommun.getText().toString().equals("重新发布")) {
				rePubNeedDialog();
			} else if (tvCommun.getText().toString().equals("删除")) {
                deleteNeedService();
            } else if (tvCommun.getText().toString().equals("撤销需求")) {
				cancelNeedService();
			} else if (tvCommun.getText().toString().equals("确认付款")) {
				confirmPay();
			}
			break;
		case R.id.btn_need_pay:
			publishNeedPay();
			break;
		}
	}
	/**
	 * 发布需求付款
	 */
	private void publishNeedPay() {

		// Payment opens only while needNedData is strictly later than now. Otherwise a toast says
		// payment is only possible before enrollment closes.
		String timeNow=getTime();
		if(compareTime(needNedData,timeNow)){
			Intent intent = new Intent(context,
					ComfirmOrderPayActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("relative_id", queryAllNeed.getNeed_id());
			bundle.putString("name", queryAllNeed.getNeed_name());
			bundle.putString("phoneNumber", MyApplication.getInstance()
					.getCurLoginUser().getMobilePhone());
			bundle.putString("address", placeNeed);
			bundle.putString("time", queryAllNeed.getNeed_time());
			bundle.putString("subject", queryAllNeed.getNeed_name());
			bundle.putDouble("money", queryAllNeed.getTotalPrice());
			bundle.putInt("payType", 9);
			// The extras carry display strings for the order page: unit price with "元", duration
			// with its unit, and head count with "人".
			bundle.putString("need_person_price", String.valueOf(queryAllNeed.getPrice_person()) +"元");
			bundle.putString("need_time_quantity", String.valueOf(queryAllNeed.getValidDays()) + timeUnitList.get(queryAllNeed
					.getNeedType()));
			bundle.putString("need_quantity", String.valueOf(queryAllNeed.getQuantity()) +"人");
			intent.putExtras(bundle);
			context.startActivity(intent);
		}else{
			Utils.showToast("当前时间至少在报名截止前才能支付",context);
		}

	}

	// 确认付款
	private void confirmPay() {

		// Shows a confirmation dialog with three payment notes. Confirming sends the refused ids
		// and disables the button until the result handler calls needStateSet.
		dialogBuilder = NiftyDialogBuilder.getInstance(context);
		LinearLayout dialogLayout = (LinearLayout) LayoutInflater.from(context)
				.inflate(R.layout.view_need_my_pub_detail_3, null);

		TextView dialogContent = ((TextView) ViewHolder.get(dialogLayout,
				R.id.tv_double_dialog_bookkeepnum));
		dialogContent.setText("1、确认后服务费自动转给卖家。");
		dialogContent = ((TextView) ViewHolder.get(dialogLayout,
				R.id.tv_double_dialog_bookkeep_content));
		dialogContent.setText("2、有纠纷请双方线下协商解决。");
		dialogContent = ((TextView) ViewHolder.get(dialogLayout,
				R.id.tv_double_dialog_information_one));
		dialogContent.setVisibility(View.VISIBLE);
		dialogContent.setText("3、拒绝款项将在5个工作日内退到时间宝钱包。");
		dialogBuilder.withTitle(null).withMessage(null).withRound(true)
				.withDuration(200).withEffect(Effectstype.Fadein)
				.isCancelableOnTouchOutside(false);

		// set ok button
		((TextView) ViewHolder.get(dialogLayout,
				R.id.btn_double_dialog_ok))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// Joins the refused ids with a comma after each one. For example, ids a
						// and b give "a,b,", and an empty set gives "".
						Set set = needOverRefuseMap.keySet();
						StringBuilder stringBuilder = new StringBuilder();
						for (Iterator iter = set.iterator(); iter.hasNext();) {
							String key = (String) iter.next();
							String value = needOverRefuseMap.get(key);
							stringBuilder.append(value + ",");
						}
						needBatchPayThread(stringBuilder.toString());
						tvCommun.setEnabled(false);
						dialogBuilder.dismiss();
					}
				});
		// set cancel button
		((TextView) ViewHolder.get(dialogLayout,
				R.id.btn_double_dialog_cancel))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						dialogBuilder.dismiss();
					}
				});
		// set customView

		dialogBuilder.setCustomView(dialogLayout, context);
		dialogBuilder.show();
	}

	/**
	 * After confirmation, sends an update of type 2 for this need. If the update succeeds,
	 * MyHandler case 5 sets needState to the type that the server returns.
	 */
	private void cancelNeedService() {

		dialogBuilder = NiftyDialogBuilder.getInstance(context);
		dialogBuilder.withTitle(null).withMessage(null);
		LinearLayout dialogLayout = (LinearLayout) LayoutInflater.from(context)
				.inflate(R.layout.view_need_my_pub_detail_3, null);

		TextView dialogContent = ((TextView) ViewHolder.get(dialogLayout,
				R.id.tv_double_dialog_bookkeepnum));
		dialogContent.setText("确定是否撤销需求？");
		dialogContent.setGravity(Gravity.CENTER);
		dialogContent = ((TextView) ViewHolder.get(dialogLayout,
				R.id.tv_double_dialog_bookkeep_content));
		dialogContent.setVisibility(View.GONE);

		// set ok button
		((TextView) ViewHolder.get(dialogLayout,
				R.id.btn_double_dialog_ok))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						updataNeedThread("", 2);
						tvCommun.setEnabled(false);
						dialogBuilder.dismiss();
					}
				});
		// set cancel button
		((TextView) ViewHolder.get(dialogLayout,
				R.id.btn_double_dialog_cancel))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						dialogBuilder.dismiss();
					}
				});
		// set customView

		dialogBuilder.setCustomView(dialogLayout, context);
		dialogBuilder.show();
	}

	private void tipSelectPeople() {
		// Asks the user to pick people first. Otherwise the dialog wording depends on need_state:
		// 1, or 4 and 7. Other values leave the layout's own texts.
		if (selectMap.size() == 0) {
			Utils.showToast("请先确定人选", context);
		} else {
			dialogBuilder = NiftyDialogBuilder.getInstance(context);
			LinearLayout dialogLayout = (LinearLayout) LayoutInflater.from(
					context).inflate(R.layout.view_need_my_pub_detail_3, null);

			if (queryAllNeed.getNeed_state() == 1) {
				((TextView) ViewHolder.get(dialogLayout,
						R.id.tv_double_dialog_bookkeepnum)).setText("1、确认后"
						+ "报名时间自动截止，不可再选人。");
				((TextView) ViewHolder.get(dialogLayout,
						R.id.tv_double_dialog_bookkeep_content)).setText("2、买卖时间将自动发送短信给选中人。");
			} else if (queryAllNeed.getNeed_state() == 4
					|| queryAllNeed.getNeed_state() == 7) {
				((TextView) ViewHolder.get(dialogLayout,
						R.id.tv_double_dialog_bookkeepnum)).setText("1、确认后不可再选人。");
				((TextView) ViewHolder.get(dialogLayout,
						R.id.tv_double_dialog_bookkeep_content)).setText("2、买卖时间将自动发送短信给选中人。");
			}
			dialogBuilder.withTitle(null).withMessage(null).withRound(true)
					.withDuration(200).withEffect(Effectstype.Fadein)
					.isCancelableOnTouchOutside(false);

			// set ok button
			((TextView) ViewHolder.get(dialogLayout,
					R.id.btn_double_dialog_ok))
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							// Joins the chosen ids with a comma after each one and sends them as
							// an operation of type 0. Success goes to MyHandler case 7.
							Set set = selectMap.keySet();
							StringBuilder stringBuilder = new StringBuilder();
							for (Iterator iter = set.iterator(); iter.hasNext();) {
								String key = (String) iter.next();
								String value = selectMap.get(key);
								stringBuilder.append(value + ",");
							}
							invitedOperateThread("",
									stringBuilder.toString(), 0);
							tvInvited.setEnabled(false);
							dialogBuilder.dismiss();
						}
					});

			// set cancel button
			((TextView) ViewHolder.get(dialogLayout,
					R.id.btn_double_dialog_cancel))
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							dialogBuilder.dismiss();
						}
					});

			// set customView
			dialogBuilder.setCustomView(dialogLayout, context);
			dialogBuilder.show();
		}
	}

	/**
	 * After confirmation, sends an update of type 5. MyHandler case 5 shows a toast and closes the
	 * screen when the server returns type 5.
	 */
	private void deleteNeedService() {
		dialogBuilder = NiftyDialogBuilder.getInstance(context);
		dialogBuilder.withTitle(null).withMessage(null);
		LinearLayout dialogLayout = (LinearLayout) LayoutInflater.from(context)
				.inflate(R.layout.view_need_my_pub_detail_3, null);

		TextView dialogContent = ((TextView) ViewHolder.get(dialogLayout,
				R.id.tv_double_dialog_bookkeepnum));
		dialogContent.setText( "删除后列表将不再看到此需求。");
		dialogContent.setGravity(Gravity.CENTER);
		dialogContent = ((TextView) ViewHolder.get(dialogLayout,
				R.id.tv_double_dialog_bookkeep_content));
		dialogContent.setVisibility(View.GONE);


		// set ok button
		((TextView) ViewHolder.get(dialogLayout,
				R.id.btn_double_dialog_ok))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						updataNeedThread("", 5);
						tvCommun.setEnabled(false);
						dialogBuilder.dismiss();
					}
				});
		// set cancel button
		((TextView) ViewHolder.get(dialogLayout,
				R.id.btn_double_dialog_cancel))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						dialogBuilder.dismiss();
					}
				});
		// set customView

		dialogBuilder.setCustomView(dialogLayout, context);
		dialogBuilder.show();
	}

	/**
	 * Returns the current local time as "yyyy-MM-dd HH:mm:ss" for publishNeedPay.
	 */
	public String getTime(){
		Calendar cal=Calendar.getInstance();
		cal.set(Calendar.HOUR_OF_DAY,cal.get(Calendar.HOUR_OF_DAY));
		SimpleDateFormat d = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINESE);
		return d.format(cal.getTime());
	}

	/**
	 * 比较时间大小
     */
	public static boolean compareTime(String t1,String t2){
		// Both strings are parsed with "yyyy-MM-dd HH:mm", and parse ignores the seconds that
		// getTime appends, so the times are compared to the minute. The result is true only when
		// t1 is strictly later; equal times, null or unparseable input give false.
		boolean isBig=false;
		final DateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINESE);
		Date d1;
		Date d2;
		try {
			d1 = f.parse(t1);
			d2 = f.parse(t2);
			if (d1.getTime() > d2.getTime()) {
				isBig=true;
			} else if (d1.getTime() < d2.getTime()) {
				isBig=false;
			}else {
				isBig=false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isBig;
	}

	/**
	 * 重新发布需求对话框
	 */
	public void rePubNeedDialog() {
		// Opens the publish screen with the current detail under "Need_detail" and ActivityType
		// "0". When the user is not logged in, it only logs a warning.
		if (!MyApplication.getInstance().islogin()) {
			LogUtils.w("NeedMyPubDetailActivity", "重新发布，用户没有用登录");
		} else {
			Intent intent = new Intent(context, NewNeedPublishActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("Need_detail", queryAllNeed);
			bundle.putInt("MyPubPosition", positionItem);
			bundle.putString("NeedId", need_Id);
			bundle.putString("NeedName",
					queryAllNeed.getNeed_name());
			bundle.putString("ActivityType", "0");
			intent.putExtras(bundle);
			startActivity(intent);
		}
	}

	@Override
	public void onNetApiStart(String tKey) {

	}

	@Override
	public void onNetApiSuccess(String tKey, Object obj) {
		// Maps each successful request to a handler code: invited list 2, need update 5, invited
		// operation 7, detail 8, batch pay 12. Each result object is passed on unchanged.
		if (tKey.equals(ServerConfig.GET_NEEDINVITED_THREAD)) {
			Message msg = new Message();
			msg.what = 2;
			msg.obj = obj;
			handler.sendMessage(msg);
		}
		if (tKey.equals(ServerConfig.UPDATE_NEED_THREAD)) {
			Message msg = new Message();
			msg.what = 5;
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
			msg.what = 8;
			msg.obj = obj;
			handler.sendMessage(msg);
		}
		if (tKey.equals(ServerConfig.NEED_BATCH_PAY_THREAD)) {
			Message msg = new Message();
			msg.what = 12;
			msg.obj = obj;
			handler.sendMessage(msg);
		}
	}

	@Override
	public void onNetApiFail(String tKey, int code) {
		// Maps failures to codes 10, 11, 6, 9 and 13, in the same request order as the success
		// codes, with the integer error code as the message object.
		if (tKey.equals(ServerConfig.GET_NEEDINVITED_THREAD)) {
			Message msg = new Message();
			msg.what = 10;
			msg.obj = code;
			handler.sendMessage(msg);
		}
		if (tKey.equals(ServerConfig.INVITED_OPERATE_THREAD)) {
			Message msg = new Message();
			msg.what = 11;
			msg.obj = code;
			handler.sendMessage(msg);
		}
		if (tKey.equals(ServerConfig.UPDATE_NEED_THREAD)) {
			Message msg = new Message();
			msg.what = 6;
			msg.obj = code;
			handler.sendMessage(msg);
		}
		if (tKey.equals(ServerConfig.GET_NEED_DETAIL_THREAD)) {
			Message msg = new Message();
			msg.what = 9;
			msg.obj = code;
			handler.sendMessage(msg);
		}
		
		if (tKey.equals(ServerConfig.NEED_BATCH_PAY_THREAD)) {
			Message msg = new Message();
			msg.what = 13;
			msg.obj = code;
			handler.sendMessage(msg);
		}
	}

	@Override
	public void onNetApiFinish(String tKey) {

	}

	public void queryNeedInvitedThread(int stopAgreeSign) {
		// Opens the loading dialog that MyHandler case 2 or case 10 closes. The stopAgreeSign
		// argument becomes the onlySelected filter.
		LoadingProgressDialog.startProgressDialog(null, context);
		GetNeedInvitedThread get = new GetNeedInvitedThread();
		get.setNeedId(need_Id);
		get.setCurrentPage(currentPage);
		get.setPageSize(pageSize);
		get.setOnlySelected(stopAgreeSign);
		get.setContext(this);
		get.settListener(this);
		get.start();
	}

	public void invitedOperateThread(String cancelReason, String invitedId,
			int type) {
		// Does nothing when no user is logged in. A logged-in user's id and the need quantity are
		// sent with the ids.
		if (MyApplication.getInstance().islogin()) {
			LoadingProgressDialog.startProgressDialog(null, context);
			InvitedOperateThread set = new InvitedOperateThread();
			set.setNeedId(need_Id);
			set.setInvitedId(invitedId);
			set.setType(type);
			set.setCancelReason(cancelReason);
			set.setContext(this);
			set.setUid(MyApplication.getInstance().getCurLoginUser()
					.getUserId());
			set.setNeedQuantity(needQuantity);
			set.settListener(this);
			set.start();
		}
	}

	public void updataNeedThread(String cancelReason, int type) {
		if (MyApplication.getInstance().islogin()) {
			LoadingProgressDialog.startProgressDialog(null, context);
			UpdateNeedThread set = new UpdateNeedThread();
			set.setUid(MyApplication.getInstance().getCurLoginUser()
					.getUserId());
			set.setNeedId(need_Id);
			set.setCancelReason(cancelReason);
			set.setType(type);
			// Sends the current needState as the previous state next to the requested type.
			set.setBeforeType(needState);
			set.setContext(this);
			set.settListener(this);
			set.start();
		}
	}

	public void getNeedDetailThread() {
		// Opens no loading dialog. MyHandler case 8 starts the list query, which opens one.
		QueryNeedDetailThread get = new QueryNeedDetailThread();
		get.setContext(this);
		get.settListener(this);
		get.setNeedId(need_Id);
		get.start();
	}
	
	public void needBatchPayThread(String invitedIdStr) {
		// Sends the comma-joined refused ids and the need quantity. The loading dialog is closed
		// by case 12 or case 13.
		LoadingProgressDialog.startProgressDialog(null, context);
		NeedBatchPayThread batch = new NeedBatchPayThread();
		batch.setContext(this);
		batch.settListener(this);
		batch.setNeedId(need_Id);
		batch.setInvitedIdStr(invitedIdStr);
		batch.setNeedQuantity(needQuantity);
		batch.start();
	}

	/**
	 * Runs every network result on the handler thread. Through WeakHandler it keeps only a weak
	 * reference to the activity, which getOwner returns.
	 */
	public static class MyHandler extends
			WeakHandler<NeedMyPubDetailActivity> {
		public MyHandler(NeedMyPubDetailActivity ref) {
			super(ref);
		}

		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			final NeedMyPubDetailActivity needDetail = getOwner();
			switch (msg.what) {
			case 2:
				if (msg.obj != null) {
					Object obj;

					obj = msg.obj;
					Object[] rs = (Object[]) obj;
					// In the invited-list result, rs[0] is the list, rs[1] the enrolled count and
					// rs[3] the chosen count.
					getOwner().chooseInvited = (Integer) rs[3];
					if (rs[0] != null) {
						ArrayList<NeedInvitedListBean> list = (ArrayList<NeedInvitedListBean>) rs[0];
						int size = list == null ? 0 : list.size();
						// Page 1 replaces the rows and clears the selection. A later empty page
						// lowers currentPage again; for example, an empty page 3 returns to 2, so
						// the next pull-up asks for page 3 again.
						if (1 == getOwner().currentPage) {
							getOwner().selectMap.clear();
							getOwner().data.clear();
							getOwner().data.addAll(list);
						} else {
							if (size > 0) {
								getOwner().data.addAll(list);
							} else {
								getOwner().currentPage--;
								Utils.showToast(getOwner(),getOwner().getResources().getString(R.string.no_more_data_tip),0);
							}
						}
						getOwner().adapterMyNeed.notifyDataSetChanged();
					} else {
						if (getOwner().currentPage > 1) {
							getOwner().currentPage--;
							Utils.showToast(getOwner(),getOwner().getResources().getString(R.string.no_more_data_tip),0);
						}
					}
					// The header shows the invited count from rs[3] once selection is closed, and
					// the enrolled count from rs[1] before that.
					if (getOwner().stopAgreeSign == 1) {
						getOwner().tvInvitedPeople
								.setText(String.format(
										getOwner().getResources().getString(R.string.need_invited_num_format),
										(Integer) rs[3]));
					} else {
						getOwner().tvInvitedPeople.setText(String.format(
								getOwner().getResources().getString(R.string.need_enrolled_num_format), (Integer) rs[1]));
					}
				}
				// The button table and progress bar depend on data.size(), so both are redrawn
				// after every list load, including a failed cast path with no result.
				needDetail.needStateSet();
				needDetail.orderProgressSet(getOwner().needState);
				getOwner().scView.onRefreshComplete();
				LoadingProgressDialog.stopProgressDialog();
				break;
			case 5:
				if (msg.obj != null) {
					Object obj;
					obj = msg.obj;
					Object[] rs = (Object[]) obj;
					// A rs[0] of "0" means success, and rs[1] is then the new type. Any other
					// result shows rs[1] as the error text.
					if (((String) rs[0]).equals("0")) {
						int type = (Integer) rs[1];
						Intent intent = new Intent();
						intent.setAction("cn.elvivan.businesstime.need.NeedMyPubDetailActivity");
						intent.putExtra("NeedState", type);
						intent.putExtra("PositionItem", getOwner().positionItem);
						intent.putExtra("NeedId",
								getOwner().need_Id);
						getOwner().localBroadcastManager
								.sendBroadcast(intent);
						// Type 5 leaves needState unchanged and closes the screen. Any other type
						// becomes the new state.
						if (type != 5) {
							needDetail.needState = type;
						}
						if (type == 5) {
							Utils.showToast("删除成功", needDetail);
							getOwner().finish();
						}
						getOwner().needStateSet();
					} else {
						Utils.showToast((String) rs[1], needDetail);
					}
				}
				needDetail.orderProgressSet(getOwner().needState);
				LoadingProgressDialog.stopProgressDialog();
				break;
			case 6:
				if (msg.obj != null) {
					Utils.showToast(ResultStatusConfig.getInstance().getResultStatusVal(msg.obj.toString()),
							needDetail);
				}
				needDetail.needStateSet();
				LoadingProgressDialog.stopProgressDialog();
				break;
			case 7:
				LoadingProgressDialog.stopProgressDialog();
				// After a successful selection, the list is shown filtered to chosen people.
				// stopAgreeSign is set to 1 before the page-1 query so the filter applies. A
				// "fromneedmy" broadcast goes out only when the screen came from "MyPub".
				needDetail.stopAgreeSign = 1;
				if (getOwner().activityFrom.equals("MyPub")) {
					Intent intent = new Intent();
					intent.setAction("cn.elvivan.businesstime.need.NeedMyPubDetailActivity.needselect.fromneedmy");
					intent.putExtra("NeedId",
							getOwner().queryAllNeed.getNeed_id());
					getOwner().localBroadcastManager.sendBroadcast(intent);
				}
				needDetail.currentPage = 1;
				needDetail.queryNeedInvitedThread(needDetail.stopAgreeSign);
				getOwner().queryAllNeed.setStop_agree_sign(1);
				getOwner().stopAgreeSign = 1;
				getOwner().orderProgressSet(getOwner().needState);
				needDetail.needStateSet();
				break;
			case 8:
				if (msg.obj != null) {
					// The detail result fills the shared state that the later steps read, then
					// starts the list query and binds the header. A null result closes the screen
					// with a toast.
					needDetail.queryAllNeed = (QueryAllNeed) msg.obj;
					needDetail.needState = needDetail.queryAllNeed
							.getNeed_state_val();
					needDetail.needQuantity = needDetail.queryAllNeed
							.getQuantity();
					needDetail.stopAgreeSign = needDetail.queryAllNeed
							.getStop_agree_sign();
					needDetail
							.queryNeedInvitedThread(needDetail.stopAgreeSign);
					needDetail.dataBind();
					getOwner().scView.setVisibility(View.VISIBLE);
				} else {
					LoadingProgressDialog.stopProgressDialog();
					needDetail.finish();
					Utils.showToast("获取数据失败", needDetail);
				}
				break;
			case 9:
				LoadingProgressDialog.stopProgressDialog();
				Utils.showToast(ResultStatusConfig.getInstance().getResultStatusVal(msg.obj.toString()), getOwner());
				needDetail.finish();
				break;
			case 10:
				// A failed list load lowers currentPage, but never below 1, so the same page can
				// be requested again.
				if (getOwner().currentPage > 1) {
					getOwner().currentPage--;
				}
				getOwner().scView.onRefreshComplete();
				Utils.showToast(ResultStatusConfig.getInstance().getResultStatusVal(msg.obj.toString()), getOwner());
				LoadingProgressDialog.stopProgressDialog();
				break;
			case 11:
				LoadingProgressDialog.stopProgressDialog();
				if (msg.obj != null) {
					Utils.showToast(ResultStatusConfig.getInstance().getResultStatusVal(msg.obj.toString(), "操作失败，请重试"), getOwner());
				}
				needDetail.needStateSet();
				break;
			case 12:
				LoadingProgressDialog.stopProgressDialog();
				// A successful batch pay broadcasts state 3 for this need, sets the same state
				// here, and reloads the list with the current filter.
				Intent intent = new Intent();
				intent.setAction("cn.elvivan.businesstime.need.NeedMyPubDetailActivity");
				intent.putExtra("NeedState", 3);
				intent.putExtra("PositionItem", getOwner().positionItem);
				intent.putExtra("NeedId",
						getOwner().queryAllNeed.getNeed_id());
				getOwner().localBroadcastManager.sendBroadcast(intent);
				getOwner().needState = 3;
				getOwner().orderProgressSet(getOwner().needState);
				needDetail.needStateSet();
				needDetail.queryNeedInvitedThread(needDetail.stopAgreeSign);
				break;
			case 13:
				Utils.showToast("批量付款失败," + ResultStatusConfig.getInstance()
						.getResultStatusVal(msg.obj.toString()), getOwner());
				needDetail.needStateSet();
				LoadingProgressDialog.stopProgressDialog();
				break;
			default:
				break;
			}
			// Calls WeakHandler's own handling after the switch for every message.
			super.handleMessage(msg);
		}
	}

}
