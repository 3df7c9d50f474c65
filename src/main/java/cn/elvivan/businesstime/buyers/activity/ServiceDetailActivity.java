/*
 * Shows one service's detail page, from a service id passed in the launching intent, and offers
 * contact, purchase, edit and delete actions for it. onCreate starts GetServiceDetailThread. Each
 * network callback is turned into a Message whose what code picks a branch in MyHandle. The detail
 * branch fills the views through initFunc and then starts two appraisal queries for the seller,
 * whose results fill the review counts and a short review list. A local broadcast re-runs those
 * two queries after a review changes. controlView swaps the buy bar for owner controls when the
 * logged-in user owns the service.
 */
package cn.elvivan.businesstime.buyers.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.elvivan.businesstime.MyApplication;
import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.appraisal.ServiceAppraisalActivity;
import cn.elvivan.businesstime.buyers.adapter.NestEvalAdapter;
import cn.elvivan.businesstime.buyers.adapter.RecyclerGalleryAdapter;
import cn.elvivan.businesstime.buyers.adapter.ServiceListAdapter;
import cn.elvivan.businesstime.buyers.utils.BuyUitl;
import cn.elvivan.businesstime.common.BaseFragmentActivity;
import cn.elvivan.businesstime.common.Constant;
import cn.elvivan.businesstime.common.activity.PicturePreviewFullScreenActivity;
import cn.elvivan.businesstime.common.adapter.TimeDisplayGridviewAdapter;
import cn.elvivan.businesstime.common.api.INetRequestListener;
import cn.elvivan.businesstime.common.api.apprise.QueryAppariseSumRecordThread;
import cn.elvivan.businesstime.common.api.apprise.QueryAppraisalThread;
import cn.elvivan.businesstime.common.api.service.GetServiceDetailThread;
import cn.elvivan.businesstime.common.api.service.ServiceCloseThread;
import cn.elvivan.businesstime.common.bean.ServiceApprise;
import cn.elvivan.businesstime.common.bean.ServiceCountApprise;
import cn.elvivan.businesstime.common.bean.ServiceDetail;
import cn.elvivan.businesstime.common.bean.ServiceListBean;
import cn.elvivan.businesstime.common.config.ResultStatusConfig;
import cn.elvivan.businesstime.common.config.ServerConfig;
import cn.elvivan.businesstime.common.utils.ExitUtil;
import cn.elvivan.businesstime.common.utils.LoadingProgressDialog;
import cn.elvivan.businesstime.common.utils.NetApiThread;
import cn.elvivan.businesstime.common.utils.Utils;
import cn.elvivan.businesstime.common.utils.ViewHolder;
import cn.elvivan.businesstime.common.utils.WeakHandler;
import cn.elvivan.businesstime.common.widgets.CommonBuyBar;
import cn.elvivan.businesstime.common.widgets.CommonTitleBar;
import cn.elvivan.businesstime.common.widgets.ExpandGridView;
import cn.elvivan.businesstime.common.widgets.ExpandListView;
import cn.elvivan.businesstime.common.widgets.dialog.CommunicateDialog;
import cn.elvivan.businesstime.common.widgets.dialog.Effectstype;
import cn.elvivan.businesstime.common.widgets.dialog.NiftyDialogBuilder;
import cn.elvivan.businesstime.service.activity.NewAddServiceOneActivity;
import cn.elvivan.businesstime.service.activity.NewAddTelChatOneActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 服务详情
 */
public class ServiceDetailActivity extends BaseFragmentActivity implements
		View.OnClickListener, INetRequestListener,
		NetApiThread.NetApiThreadListener {
	/**
	 * Bottom bar holding the chat and buy buttons; it is hidden for the owner and shown again by
	 * initFunc.
	 */
	private CommonBuyBar commonBottomBar;
	
	/**
	 * Delete entry, visible only to the owner of the service (see controlView).
	 */
	private TextView tv_del_service;

	/**
	 * 头部信息
	 */
	private CommonTitleBar commonTitleBar;
	private ScrollView sv_servicedetail_content;
	/**
	 * 头部图集
	 */
	private RecyclerView rv_servicedetail_head;
	/**
	 * Gallery adapter, rebuilt on each detail load over stList.
	 */
	private RecyclerGalleryAdapter rgAdapter;
	/**
	 * Layout of the delete dialog, inflated again each time showDeleteDialog runs.
	 */
	private RelativeLayout dialogLayout;

	/**
	 * 基本信息
	 */
	private ListView lv_service;

	/**
	 * 工作时间
	 */
	private ExpandGridView mWeeksView;
	/**
	 * Work-time grid adapter, built from the detail's works data in initFunc.
	 */
	private TimeDisplayGridviewAdapter weeksAdapter;

	/**
	 * {展开更多评论}
	 */
	private ExpandListView exlv_detail_appraise_content;

	// 展开更多
	private NestEvalAdapter mListViewAdapter;
	/**
	 * Toggle for the full review list; case 14 of MyHandle enables it only when more reviews exist
	 * than are shown, and ll_detail_eval checks that enabled state.
	 */
	private TextView tv_service_detail_moreappraise;

	/**
	 * Receives every network result as a Message; callbacks never touch views directly.
	 */
	private MyHandle handle;
	/**
	 * Purchase and chat helper, built over a separately inflated copy of the layout rather than
	 * the one on screen.
	 */
	private BuyUitl buyuitl;

	/**
	 * 参数定义区域
	 */

	private Context context;
	/**
	 * Stays 1 in this class, so the review list query always asks for the first page.
	 */
	private int pageNumber = 1;
	/**
	 * One more than the number of reviews shown: a full page of 6 means more exist, and only 5 are
	 * kept.
	 */
	private int page_size = 6;

	/**
	 * Holds the most recently created instance. It is set in onCreate and is cleared in
	 * onDestroy.
	 */
	public static ServiceDetailActivity serviceDetailActivity;
	/**
	 * Service id from the intent extra "sid"; it stays null if the intent has no extras.
	 */
	private String sid;
	/**
	 * Initial title, shown until the loaded detail's classify name replaces it.
	 */
	private String classifyName;
	private TextView tv_serverdetail_description;
	private LinearLayout ll_detail_eval;
	private TextView tv_detail_eval_top;
	private TextView tv_detail_eval_mid;
	private TextView tv_detail_eval_step;
	/**
	 * Starts as an empty object so that controlView and the click handlers have something to read
	 * before the first response; case 1 of MyHandle replaces it.
	 */
	private ServiceDetail serviceDetail = new ServiceDetail();
	/**
	 * Reviews shown on the page, refilled in place by case 14.
	 */
	private List<ServiceApprise> scList = new ArrayList<ServiceApprise>();
	/**
	 * Gallery entries: image URLs plus the upload placeholder added by setImageList.
	 */
	private ArrayList<String> stList = new ArrayList<String>();
	/**
	 * Preview list for the avatar click: the avatar URL followed by every gallery entry.
	 */
	private ArrayList<String> headStList = new ArrayList<String>();
	private Button btn_service_chat, btn_service_buy;
	/**
	 * Passed to the appraisal list as "state"; no code in this class assigns it after the initial
	 * -1.
	 */
	private int state = -1;
	/**
	 * Review counts from the count query, reused when opening the full appraisal list.
	 */
	private ServiceCountApprise scApprise = new ServiceCountApprise();
	private LocalBroadcastManager localBroadcastManager;
	private IntentFilter intentFilter;
	private BroadcastReceiver mReceiver;
	/**
	 * Separate inflation of act_servicedetail, used only to build BuyUitl instances.
	 */
	private View view;
	public NiftyDialogBuilder builder;

	/**
	 * Kept so that onDestroy can dismiss the contact dialog if it is still open.
	 */
	private CommunicateDialog communicateDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_servicedetail);
		view = LayoutInflater.from(ServiceDetailActivity.this).inflate(
				R.layout.act_servicedetail, null);
		// Published before any query runs, so other code can reach this instance as soon as it
		// exists.
		serviceDetailActivity = this;
		context = this;
		handle = new MyHandle(this);
		buyuitl = new BuyUitl(ServiceDetailActivity.this, view);

		// sid and classifyName must be read before initView, which sets the title from
		// classifyName, and before the detail query, which sends sid.
		Bundle bundle = getIntent().getExtras();
		if (null != bundle) {
			sid = bundle.getString("sid");
			classifyName = Utils.replaceNullToEmpty(bundle
					.getString("classifyName"));
		}

		queryServiceDetailDataThread();

		initView();

		initBroadcast();

		initData();

	}

	/**
	 * Shows the loading dialog and requests the detail; MyHandle dismisses the dialog in case 1 or
	 * case 2.
	 */
	private void initData() {
		LoadingProgressDialog.startProgressDialog("loading...", context);
		queryServiceDetailDataThread();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every return to the page, so the owner check is redone after a login change.
		// Before the first response it checks the empty default ServiceDetail.
		controlView();
	}

	/**
	 * Registers with the local broadcast manager; onDestroy unregisters the same receiver.
	 */
	private void initBroadcast() {
		localBroadcastManager = LocalBroadcastManager.getInstance(this);
		intentFilter = new IntentFilter();
		intentFilter.addAction("COLLECT_SAVED_RECEIVER");
		intentFilter.addAction("intent_action_buyer_apprise_ident_update");
		mReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				if ("intent_action_buyer_apprise_ident_update".equals(intent.getAction())) {
					Bundle bundle = intent.getExtras();
					// Only a review update whose RelationID equals the displayed service's sid
					// refreshes the page. The counts and the list are then re-queried for the
					// ToUserID carried in the broadcast.
					if (serviceDetail != null) {
						if (TextUtils.equals(serviceDetail.getSid(), bundle
								.getString("RelationID"))) {
							queryAppariseSumRecordThread(bundle
									.getString("ToUserID"));
							queryAppariseThread(bundle.getString("ToUserID"));
						}
					}
				}
			}
		};
		localBroadcastManager.registerReceiver(mReceiver, intentFilter);
	}

	/**
	 * 初始化控件
	 */
	public void initView() {
		sv_servicedetail_content = (ScrollView) findViewById(R.id.sv_servicedetail_content);
		// 头部导航条
		commonTitleBar = (CommonTitleBar) findViewById(R.id.commonTitleBar);
		// Starts without the right-hand title control; controlView adds it for the owner.
		commonTitleBar.setShow(true, false, false);
		commonTitleBar.setTitleText(classifyName);
		commonTitleBar.setRightButtonText("");

		/**
		 * 轮播图
		 */
		rv_servicedetail_head = (RecyclerView) findViewById(R.id.rv_servicedetail_head);
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
		// HORIZONTAL makes the gallery scroll sideways.
		linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		rv_servicedetail_head.setLayoutManager(linearLayoutManager);

		/**
		 * 个人信息条目
		 */
		lv_service = (ListView) findViewById(R.id.lv_service);

		/**
		 * 工作时间
		 */
		mWeeksView = (ExpandGridView) findViewById(R.id.mWeeksView);

		/**
		 * 服务描述
		 */
		tv_serverdetail_description = (TextView) findViewById(R.id.tv_serverdetail_description);

		/**
		 * 污评显示条数
		 */
		ll_detail_eval = (LinearLayout) findViewById(R.id.ll_detail_eval);
		tv_detail_eval_top = (TextView) findViewById(R.id.tv_detail_eval_top);
		tv_detail_eval_mid = (TextView) findViewById(R.id.tv_detail_eval_mid);
		tv_detail_eval_step = (TextView) findViewById(R.id.tv_detail_eval_step);
		ll_detail_eval.setOnClickListener(this);

		/**
		 * 展开更多评论
		 */
		exlv_detail_appraise_content = (ExpandListView) findViewById(R.id.exlv_detail_appraise_content);
		tv_service_detail_moreappraise = (TextView) findViewById(R.id.tv_service_detail_moreappraise);

		tv_del_service = (TextView)findViewById(R.id.tv_del_service);
		tv_del_service.setOnClickListener(this);
		/**
		 * 联系方式
		 */

		commonBottomBar = (CommonBuyBar) findViewById(R.id.commonBuyUsing);
		btn_service_chat = (Button) commonBottomBar
				.findViewById(R.id.btn_service_chat);
		btn_service_chat.setOnClickListener(this);
		btn_service_buy = (Button) commonBottomBar
				.findViewById(R.id.btn_service_buy);
		btn_service_buy.setOnClickListener(this);

	}

	/**
	 * Opens the full-screen viewer with the whole list and the index to start from.
	 */
	private void toPicturePreview(ArrayList<String> imageList, int pos) {
		Intent intent = new Intent(context, PicturePreviewFullScreenActivity.class);
		intent.putExtra("picture_preview_key", imageList);
		intent.putExtra("picture_preview_index_key", pos);
		((ServiceDetailActivity) context).startActivity(intent);
	}

	/**
	 * 初始化功能
	 */
	public void initFunc() {
		// State 3 is treated as a deleted service: a toast is shown and the activity is finished.
		if (3 == serviceDetail.getState()) {
			Utils.showToast(
					getResources().getString(R.string.service_is_delected),
					context);
			finish();
		}
		// 头部导航条
		commonTitleBar.setTitleText(Utils
				.replaceNullToEmpty(serviceDetail.getClassify_name(), ""));

		// The content only becomes visible here, once a detail has been received.
		sv_servicedetail_content.setVisibility(View.VISIBLE);

		// 轮播图
		setImageList(serviceDetail.getImgData());
		rgAdapter = new RecyclerGalleryAdapter(this, stList);
		rgAdapter
				.setOnItemClickLitener(new RecyclerGalleryAdapter.OnItemClickLitener() {
					@Override
					public void onItemClick(View view, int position) {
						// stList always has at least one entry, because of the upload placeholder.
						// A service with no images gives one entry, so clicks open nothing. With
						// images, the placeholder is part of the list that is previewed.
						if (null != stList && stList.size() > 1) {
							toPicturePreview(stList, position);
						}
					}
				});
		rv_servicedetail_head.setAdapter(rgAdapter);

		// 在线到服务，两个按钮都可以显示
		if (0 != serviceDetail.getOnline_Sign()) {
			bottom_show(serviceDetail, btn_service_chat, btn_service_buy);
		}

		// 基本信息条目
		ArrayList<ServiceListBean> serviceList = new ArrayList<ServiceListBean>();
		serviceList.add(transListBean());
		ServiceListAdapter listItemAdapter = new ServiceListAdapter(context,
				serviceList, 1);
		listItemAdapter
				.setOnPicClickListener(new ServiceListAdapter.PicClickLister() {

					@Override
					public void ClickListering() {
						// Rebuilt on each click: with 2 image URLs, stList has 3 entries and the
						// preview gets 4, starting at the avatar.
						headStList.clear();
						headStList.add(0, serviceDetail.getUserPicUrl());
						headStList.addAll(stList);
						toPicturePreview(headStList, 0);
					}
				});
		lv_service.setAdapter(listItemAdapter);

		// 服务描述
		tv_serverdetail_description.setText(Utils
				.replaceNullToEmpty(serviceDetail.getDescription()));

		// 工作时间
		weeksAdapter = new TimeDisplayGridviewAdapter(
				serviceDetail.getWorksData(), context);
		mWeeksView.setAdapter(weeksAdapter);
		commonBottomBar.setVisibility(View.VISIBLE);

		// Repeated here because the owner check needs the uid of the loaded detail, which onResume
		// may not have had yet.
		controlView();
	}

	/**
	 * Copies the detail into the bean that ServiceListAdapter displays as a single row; sales_sum
	 * and the missed call count become strings.
	 */
	private ServiceListBean transListBean() {
		ServiceListBean slBean = new ServiceListBean();
		slBean.setUser_pic(serviceDetail.getUser_pic());
		slBean.setClassify_name(serviceDetail.getClassify_name());
		slBean.setCredit_rating(serviceDetail.getCredit_rating());
		slBean.setNick_name(serviceDetail.getNick_name());
		slBean.setIdentity_state(serviceDetail.getIdentity_state());
		slBean.setBirthday(serviceDetail.getBirthday());
		slBean.setVip_spread_sign(serviceDetail.getVip_spread_sign());
		slBean.setSex(serviceDetail.getSex());

		slBean.setOnline_sign(serviceDetail.getOnline_Sign());
		slBean.setDistance(serviceDetail.getDistance());

		slBean.setPrice_offline(serviceDetail.getPrice_offline());
		slBean.setStart_offline(serviceDetail.getStart_offline());
		slBean.setSales_sum(String.valueOf(serviceDetail.getSales_sum()));
		slBean.setPrice_speech(serviceDetail.getPrice_speech());
		slBean.setStart_speech(serviceDetail.getStart_speech());
		slBean.setWorking_state(serviceDetail.getWorking_state());

		slBean.setLableName(serviceDetail.getLableName());
		slBean.setMissedCallCount(String.valueOf(serviceDetail
				.getMissedCallCount()));
		slBean.setCallCount(serviceDetail.getCallCount());

		slBean.setUnit_sign(serviceDetail.getUnit_sign());
		slBean.setUnit_sign_str(serviceDetail.getUnit_sign_str(context));

		return slBean;
	}

	/**
	 * 底部按钮显示
	 */
	public static void bottom_show(ServiceDetail serviceDetail,
			Button btn_service_chat, Button btn_service_buy) {
		btn_service_chat
		        .setText(2 == serviceDetail.getOnline_Sign() ? "本地电话"
		                : "沟\u3000\u3000通");
		if (1 == serviceDetail.getOnline_Sign()) {
			// 在线到网络咨询
			btn_service_buy.setText("本地电话");
		} else {
			btn_service_buy
			        .setText(2 == serviceDetail.getOnline_Sign() ? "网络电话"
			                : "立刻购买");
		}
	}

	/**
	 * 设置图片地址
	 * 
	 * @param list
	 */
	private void setImageList(List<String> list) {
		stList.clear();
		if (null != list && list.size() > 0) {
			stList.addAll(list);
		}
		// A "上传图片" entry is appended whenever fewer than 6 entries remain. For example, 3 image
		// URLs give 4 entries. A null or empty list leaves only that entry.
		if (6 > stList.size()) {
			stList.add("上传图片");
		}
	}

	/**
	 * 控制布局显示
	 */
	private void controlView() {
		if (null != serviceDetail) {
			tv_del_service.setVisibility(View.GONE);
			if (MyApplication.getInstance().islogin()
					&& Utils.replaceNullToEmpty(serviceDetail.getUid()).equals(
							MyApplication.getInstance().getCurLoginUser()
									.getUserId())) {
				commonTitleBar.setShow(true, false, true);
				commonTitleBar
						.setRightImageSrc(R.drawable.bt_ds_distribute_bg);
				commonTitleBar.setOnRightImageOnClickListener(this);
				commonBottomBar.setVisibility(View.GONE);
				tv_del_service.setVisibility(View.VISIBLE);
			}
		}

	}

	/**
	 * {跳转评论详情界面}
	 */
	private void toAppraiseList() {
		Intent intent = new Intent(context, ServiceAppraisalActivity.class);
		intent.putExtra("serviceDetail", serviceDetail);
		intent.putExtra("serviceCountApprise", scApprise);
		intent.putExtra("state", state);
		startActivity(intent);
	}

	/**
	 * {拨打电话/在线聊天选择dialog}
	 */
	private void showCommunicateDialog() {
		// Offers two routes: the phone choice opens the dialer with sp_phone without placing the
		// call, and the online choice starts a chat through a fresh BuyUitl with online sign 0.
		communicateDialog = CommunicateDialog.getInstance(context);
		communicateDialog.setPhoneCallClick(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_DIAL);
				intent.setData(Uri.parse("tel:"
						+ serviceDetail.getSp_phone()));
				startActivity(intent);
				communicateDialog.dismiss();
			}
		});
		communicateDialog.setOnlineClick(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				BuyUitl buyUtil = new BuyUitl(ServiceDetailActivity.this, view);
				buyUtil.goToChat(serviceDetail.getUid(),
						serviceDetail.getUserPicUrl(),
						serviceDetail.getNick_name(), serviceDetail.getSid(), 0);
				communicateDialog.dismiss();
			}
		});
		communicateDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				communicateDialog.dismiss();
			}
		});
		communicateDialog.withEffect(Effectstype.Fadein).withDuration(200)
				.show();
	}

	/**
	 * 联系/咨询
	 * 
	 * @param serviceDetail
	 * @param buyuitl
	 * @param context
	 */
	public static void serviceChat(ServiceDetail serviceDetail,
			BuyUitl buyuitl, Context context) {
		// Stops here when the user's information check fails; that check runs before any other
		// branch.
		if (!Utils.queryAndCompleteInformation(context)) {
			return;
		}
		if (2 == serviceDetail.getOnline_Sign()) {
			if (2 == serviceDetail.getState()) {
				Utils.showToast(context.getResources().getString(
						2131231218), context);
				return;
			}
			if (!serviceDetail.isIs_legal_time()) {
				Utils.showToast(
						context.getResources().getString(
								R.string.is_legal_time_tint), context);
				return;
			}
			switch (serviceDetail.getWorking_state()) {
			case -1:
				Utils.showToast("卖家不在线", context);
				break;
			case 1:
				Utils.showToast("买家正忙，请稍后再拨", context);
				break;
			default:
				buyuitl.onLineOrderConfirm(serviceDetail, 1);
				break;
			}
		} else {
			buyuitl.goToChat(serviceDetail.getUid(),
					serviceDetail.getUser_pic(), serviceDetail.getNick_name(),
					serviceDetail.getSid(), serviceDetail.getOnline_Sign(),
					serviceDetail.getWorking_state());
		}
	}

	/**
	 * 立即购买/本地电话、在线咨询
	 * 
	 * @param serviceDetail
	 * @param buyuitl
	 * @param context
	 */
	public static void serviceBuy(ServiceDetail serviceDetail,
			BuyUitl buyuitl, Context context) {
		if (null == serviceDetail) {
			Utils.showToast("没有服务", context);
			return;
		}
		if (2 == serviceDetail.getState()) {
			Utils.showToast(context.getResources().getString(
					2131231218), context);
			return;
		}
		if (!MyApplication.getInstance().islogin()) {
			buyuitl.TipToLogin();
			return;
		}

		if (Utils.queryAndCompleteInformation(context)) {
			if (0 == serviceDetail.getOnline_Sign()) {
				buyuitl.toGemerateOrder(serviceDetail);
			} else {
				if (!serviceDetail.isIs_legal_time()) {
					Utils.showToast(
							context.getResources().getString(
									R.string.is_legal_time_tint), context);
					return;
				}

				switch (serviceDetail.getWorking_state()) {
				case -1:
					Utils.showToast("卖家不在线", context);
					break;
				case 1:
					Utils.showToast("卖家正忙，请稍后再拨", context);
					break;
				default:
					if (1 == serviceDetail.getOnline_Sign()) {
						buyuitl.onLineOrderConfirm(serviceDetail, 1);
					} else if (2 == serviceDetail.getOnline_Sign()) {
						buyuitl.onLineOrderConfirm(serviceDetail, 0);
					}
					break;
				}
			}

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.btn_topbar_left:
			ExitUtil.getInstance().gotoHome();
			break;
		case R.id.btn_topbar_right:
		// The right title control is only wired up for the owner by controlView, and the uid is
		// checked again here. Sign 2 opens the telephone-chat editor and any other sign opens the
		// service editor, both with the detail under "servicedetail_key".
		if (Utils.replaceNullToEmpty(serviceDetail.getUid()).equals(
				MyApplication.getInstance().getCurLoginUser().getUserId())) {
			if (2 == serviceDetail.getOnline_Sign()) {
				Intent intent = new Intent(this,
						NewAddTelChatOneActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("servicedetail_key", serviceDetail);
				intent.putExtras(bundle);
				startActivity(intent);
			} else {
				Intent intent = new Intent(this, NewAddServiceOneActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("servicedetail_key", serviceDetail);
				intent.putExtras(bundle);
				startActivity(intent);
			}

		}
			break;
		case R.id.btn_service_chat:
			// Sign 0 offers the dial-or-chat dialog; the other signs go through serviceChat's
			// checks.
			if (0 == serviceDetail.getOnline_Sign()) {
				showCommunicateDialog();
			} else {
				serviceChat(serviceDetail, buyuitl, context);
			}
			break;
		case R.id.btn_service_buy:
			serviceBuy(serviceDetail, buyuitl, context);
			break;

		case R.id.tv_del_service:
			// State 1 blocks deletion with the service_is_approve message; any other state asks
			// for confirmation first.
			if (serviceDetail.getState() == 1) {
				Utils.showToast(
						getResources().getString(R.string.service_is_approve),
						context);
			} else {
				showDeleteDialog();
			}

			break;
			
		case R.id.ll_detail_eval:
			// The review summary row only opens the list when case 14 found more reviews than it
			// shows.
			if (tv_service_detail_moreappraise.isEnabled()) {
				toAppraiseList();
			}
			break;
		case R.id.tv_service_detail_moreappraise:
			toAppraiseList();
			break;

		}
	}

	/**
	 * Reuses the edit-text dialog layout as a plain confirmation: the input is hidden and the
	 * description shown. Submit starts the progress dialog and the close request, whose result
	 * comes back as case 10 or 11. The dialog cannot be dismissed by touching outside it.
	 */
	private void showDeleteDialog() {
		builder = NiftyDialogBuilder.getInstance(context);
		dialogLayout = (RelativeLayout) LayoutInflater.from(context).inflate(
				R.layout.ly_dialog_common_withedittext, null);
		((EditText) ViewHolder.get(dialogLayout, R.id.et_common_withedittext))
				.setVisibility(View.GONE);
		((TextView) ViewHolder.get(dialogLayout,
				R.id.tv_common_withedittext_des)).setVisibility(View.VISIBLE);
		((TextView) ViewHolder.get(dialogLayout,
				R.id.tv_common_withedittext_des)).setText(getResources()
				.getString(R.string.common_withedittext_des_dropservice));
		((TextView) ViewHolder.get(dialogLayout,
				R.id.btn_common_withedittext_submit)).setText(getResources()
				.getString(R.string.common_withedittext_submit_dropservice));
		builder.withTitle(null).withMessage(null).withRound(true)
				.withDuration(200)
				.withEffect(Effectstype.Fadein)
				.isCancelableOnTouchOutside(false);
		((TextView) ViewHolder.get(dialogLayout,
				R.id.btn_common_withedittext_submit))
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						LoadingProgressDialog.startProgressDialog(
								"loading...", context);
						serviceCloseThread(serviceDetail.getSid());
						builder.dismiss();
					}
				});
		((TextView) ViewHolder.get(dialogLayout,
				R.id.btn_common_withedittext_cancel))
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						builder.dismiss();
					}
				});
		builder.setCustomView(dialogLayout, context);

		builder.show();
	}

	@Override
	public void onNetApiStart(String tKey) {
		// Only the order thread key is handled here; it posts code 8, which MyHandle sends to
		// dealResult through its default branch.
		if (tKey.equals(ServerConfig.ADD_SERVICE_ORDER_THREAD)) {
			handle.sendEmptyMessage(8);
		}
	}

	@Override
	public void onNetApiSuccess(String tKey, Object obj) {
		// Detail results use codes 1 and 2, and close results use 10 and 11. The failure codes
		// carry the numeric return code for ResultStatusConfig to turn into text.
		if (tKey.equals(ServerConfig.GET_SERVICE_DETAIL_THREAD)) {
			Message msg = new Message();
			msg.what = 1;
			msg.obj = obj;
			handle.sendMessage(msg);
		}
		if (tKey.equals(ServerConfig.SERVICE_CLOSE_THREAD)) {
			Message msg = new Message();
			msg.what = 10;
			msg.obj = obj;
			handle.sendMessage(msg);
		}

	}

	@Override
	public void onNetApiFail(String tKey, int returnCode) {
		if (tKey.equals(ServerConfig.GET_SERVICE_DETAIL_THREAD)) {
			Message msg = new Message();
			msg.what = 2;
			msg.obj = returnCode;
			handle.sendMessage(msg);
		}
		if (tKey.equals(ServerConfig.SERVICE_CLOSE_THREAD)) {
			Message msg = new Message();
			msg.what = 11;
			msg.obj = returnCode;
			handle.sendMessage(msg);
		}

	}

	@Override
	public void onNetApiFinish(String tKey) {
	}

	@Override
	protected void onDestroy() {
		// Dismissing the dialogs and unregistering the receiver here keeps their callbacks from
		// reaching this finished activity.
		buyuitl.onDestroy();
		if (communicateDialog != null) {
			communicateDialog.dismiss();
		}
		if (builder != null) {
			builder.dismiss();
		}
		if (localBroadcastManager != null && mReceiver != null) {
			localBroadcastManager.unregisterReceiver(mReceiver);
		}
		// Cleared only when it still points at this instance, so a newer instance that has already
		// replaced it stays published.
		if (serviceDetailActivity == this) {
			serviceDetailActivity = null;
		}
		super.onDestroy();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Stores the loaded detail under "ServiceDetail".
		outState.putSerializable("ServiceDetail", serviceDetail);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	public void onNetApiSuccess(String tKey, Object obj, String message) {
		// 评论条数查询
		if (tKey.equals("9004")) {
			Message msg = new Message();
			msg.what = 12;
			msg.obj = obj;
			handle.sendMessage(msg);
		}
		// 评论列表
		if (tKey.equals("9002")) {
			Message msg = new Message();
			msg.what = 14;
			msg.obj = obj;
			handle.sendMessage(msg);
		}
	}

	@Override
	public void onNetApiFail(String tKey, int returnCode, String errorMessage) {
		if (tKey.equals("9004")) {
			Message msg = new Message();
			msg.what = 13;
			msg.obj = errorMessage;
			handle.sendMessage(msg);
		}
		if (tKey.equals("9002")) {
			Message msg = new Message();
			msg.what = 15;
			msg.obj = errorMessage;
			handle.sendMessage(msg);
		}
	}

	/**
	 * 个人评论列表
	 * 
	 * @param uid
	 */
	private void queryAppariseThread(String uid) {
		QueryAppraisalThread thread = new QueryAppraisalThread();
		thread.setUserId(uid);
		thread.setAppriseSign(1);
		thread.setSign(String.valueOf(Constant.EVAL_ALL));
		thread.setPageSize(page_size);
		thread.setPagaNumber(pageNumber);
		thread.settListener(this);
		thread.setContext(context);
		thread.start();
	}

	/**
	 * 获取服务详情
	 */
	private void queryServiceDetailDataThread() {
		GetServiceDetailThread thread = new GetServiceDetailThread();
		if (!Utils.isEmpty(sid)) {
			thread.setSid(sid);
		}
		thread.setContext(context);
		thread.settListener(this);
		thread.start();
	}

	/**
	 * 评论条数查询
	 */
	private void queryAppariseSumRecordThread(String uid) {
		QueryAppariseSumRecordThread thread = new QueryAppariseSumRecordThread();
		thread.setAppriseSign(1);
		thread.setUserId(uid);
		thread.setContext(context);
		thread.settListener(this);
		thread.start();
	}

	/**
	 * 服务删除
	 */
	private void serviceCloseThread(String sid) {
		// Nothing is sent when no user is logged in, because the request needs the current user's
		// id.
		if (MyApplication.getInstance().islogin()) {
			ServiceCloseThread thread = new ServiceCloseThread();
			thread.setSid(sid);
			thread.setUid(MyApplication.getInstance().getCurLoginUser()
					.getUserId());
			thread.settListener(this);
			thread.setContext(context);
			thread.start();
		}
	}

	/**
	 * Holds the activity through WeakHandler and reaches it with getOwner. It runs all view
	 * updates for the network results posted by the callbacks.
	 */
	public static class MyHandle extends WeakHandler<ServiceDetailActivity> {

		public MyHandle(ServiceDetailActivity owner) {
			super(owner);
		}

		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			ServiceDetailActivity activity = getOwner();
			switch (msg.what) {
			case 1:
				LoadingProgressDialog.stopProgressDialog();
				// A null detail ends the page with a toast. A loaded one is stored, fills the
				// bottom bar and views, and starts both review queries for the seller's uid. That
				// branch returns before super.handleMessage runs.
				if (null != msg.obj) {
					activity.serviceDetail = (ServiceDetail) msg.obj;
					activity.commonBottomBar
							.setInitView(activity.serviceDetail);
					activity.initFunc();
					activity.queryAppariseSumRecordThread(activity.serviceDetail
							.getUid());
					activity.queryAppariseThread(activity.serviceDetail
							.getUid());
					return;
				} else {
					Utils.showToast("未取该服务详情！", activity.context);
					activity.finish();
				}
				break;
			case 2:
				LoadingProgressDialog.stopProgressDialog();
				// Turns the numeric return code into a readable status text for the toast.
				String str = ResultStatusConfig.getInstance()
						.getResultStatusVal(msg.obj.toString());
				Utils.showToast(str, activity.context);
				break;
			case 10:
				LoadingProgressDialog.stopProgressDialog();
				Utils.showToast(activity.context.getResources().getString(
						R.string.service_drop_success), activity.context);
				// Sent as a system broadcast, not through localBroadcastManager, so only receivers
				// registered with the system get it.
				activity.sendBroadcast(new Intent(
						"intent_action_delete_service"));
				activity.finish();
				break;
			case 11:
				LoadingProgressDialog.stopProgressDialog();
				String s = ResultStatusConfig.getInstance().getResultStatusVal(
						msg.obj.toString());
				Utils.showToast(s, activity.context);
				break;
			case 12:
				LoadingProgressDialog.stopProgressDialog();
				// Shows the summary row and fills three strings with the counts from getTopSum,
				// getMiddleSum and getStepSum.
				activity.scApprise = (ServiceCountApprise) msg.obj;
				activity.ll_detail_eval.setVisibility(View.VISIBLE);
				activity.tv_detail_eval_top.setText(String.format(
						activity.getResources().getString(
								R.string.service_appraise_used_top),
						activity.scApprise.getTopSum()));
				activity.tv_detail_eval_mid.setText(String.format(
						activity.getResources().getString(
								R.string.service_appraise_used_mid),
						activity.scApprise.getMiddleSum()));
				activity.tv_detail_eval_step.setText(String.format(
						activity.getResources().getString(
								R.string.service_appraise_used_step),
						activity.scApprise.getStepSum()));
				break;
			case 13:
				LoadingProgressDialog.stopProgressDialog();
				String s8 = ResultStatusConfig.getInstance().getResultStatusVal(
						msg.obj.toString());
				Utils.showToast(s8, activity.context);
				break;

			case 14:
				LoadingProgressDialog.stopProgressDialog();
				activity.scList.clear();
				// Example: 6 reviews returned equals page_size, so index 5 is dropped, 5 are shown
				// and "more" is enabled. 4 returned keeps all 4 and disables it. An empty result
				// shows the no-review text.
				if (((List<ServiceApprise>) msg.obj).size() > 0) {
					activity.scList.addAll((List<ServiceApprise>) msg.obj);
					// 多取一条用于判断是否还有更多评论
					if (activity.scList.size() == activity.page_size) {
						activity.scList.remove(activity.page_size - 1);
						activity.tv_service_detail_moreappraise.setEnabled(true);
						activity.tv_service_detail_moreappraise.setText(activity.getResources().getString(R.string.more_appraise));
						activity.tv_service_detail_moreappraise.setOnClickListener(activity);
					} else {
						activity.tv_service_detail_moreappraise.setEnabled(false);
						activity.tv_service_detail_moreappraise.setText(activity.getResources().getString(R.string.more_appraise_false));
					}
					activity.mListViewAdapter = new NestEvalAdapter(activity,activity.scList, true);
					activity.exlv_detail_appraise_content.setAdapter(activity.mListViewAdapter);
					activity.mListViewAdapter.notifyDataSetChanged();
					return;
				} else {
					activity.tv_service_detail_moreappraise.setText(activity.getResources().getString(R.string.appraisal_null));
					activity.tv_service_detail_moreappraise.setEnabled(false);
				}
				break;

			case 15:
				LoadingProgressDialog.stopProgressDialog();
				// Unlike cases 11 and 13, this shows the error message as received, without a
				// ResultStatusConfig lookup.
				Utils.showToast(msg.obj.toString(), activity.context);
				break;
			default:
				LoadingProgressDialog.stopProgressDialog();
				// Any other code, such as 8 from onNetApiStart, is handled by dealResult.
				activity.dealResult(msg.what);
				break;
			}
			super.handleMessage(msg);
		}
	}
}
