/*
 * Shows the appraisals of one service in tabbed AppraisalListFragment pages, with a bottom buy bar
 * and a title-bar action that depends on who is viewing. The service and its appraisal counts
 * arrive as Serializable intent extras. controlView sets the title bar from the login state and
 * from whether the viewer owns the service. A non-owner's right text starts
 * CancelOrSaveServiceThread, whose result returns through INetRequestListener to MyHandle, which
 * updates the bar and serviceDetail's saved flag. The back key broadcasts that flag locally under
 * "COLLECT_SAVED_RECEIVER" and then finishes the activity. The owner's right icon opens an edit
 * screen chosen by the service's online sign.
 */
package cn.elvivan.businesstime.appraisal;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import cn.elvivan.businesstime.MyApplication;
import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.buyers.adapter.SlideTitleAdapter;
import cn.elvivan.businesstime.buyers.utils.BuyUitl;
import cn.elvivan.businesstime.common.BaseFragmentActivity;
import cn.elvivan.businesstime.common.Constant;
import cn.elvivan.businesstime.common.api.INetRequestListener;
import cn.elvivan.businesstime.common.api.connection.CancelOrSaveServiceThread;
import cn.elvivan.businesstime.common.bean.ServiceCountApprise;
import cn.elvivan.businesstime.common.bean.ServiceDetail;
import cn.elvivan.businesstime.common.config.ResultStatusConfig;
import cn.elvivan.businesstime.common.config.ServerConfig;
import cn.elvivan.businesstime.common.utils.CtrlUtils;
import cn.elvivan.businesstime.common.utils.ExitUtil;
import cn.elvivan.businesstime.common.utils.LoadingProgressDialog;
import cn.elvivan.businesstime.common.utils.Utils;
import cn.elvivan.businesstime.common.utils.WeakHandler;
import cn.elvivan.businesstime.common.widgets.CommonBuyBar;
import cn.elvivan.businesstime.common.widgets.CommonTitleBar;
import cn.elvivan.businesstime.common.widgets.PagerSlidingTabStrip;
import cn.elvivan.businesstime.service.activity.NewAddServiceOneActivity;
import cn.elvivan.businesstime.service.activity.NewAddTelChatOneActivity;

import java.util.ArrayList;

/***
 * 对服务进行评价
 */
public class ServiceAppraisalActivity extends BaseFragmentActivity implements View.OnClickListener, INetRequestListener {
	private View view;
	private Context context;

	/**
	 * Copied from serviceDetail in onCreate; sid identifies the service in save requests, and uid
	 * is the owner whose appraisals the pages list.
	 */
	public String sid;
	public String uid;//评价人id
	/**
	 * Requested save state for the pending request, 1 to save and 0 to cancel; MyHandle reads it
	 * for the bar text and writes it back into serviceDetail.
	 */
	private int collect_type;
	
	private int WHETHER_ALL= 0;//0全部
	private  ArrayList<Fragment> fragmentList;
	private SlideTitleAdapter fragmentAdapter;
	private int currentPage;//用于设置当前的悬浮窗
	private CommonTitleBar commonTitleBar;
	private PagerSlidingTabStrip psts_service_appraisal;
	private ViewPager vp_service_appraisal;
	private ServiceCountApprise serviceCountApprise = new ServiceCountApprise();
	
	private ServiceDetail serviceDetail;
	private MyHandle handle;
	private BuyUitl buyuitl;
	
	private CommonBuyBar commonBottomBar;
	private Button btn_service_chat,btn_service_buy;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		view = LayoutInflater.from(this).inflate(R.layout.activity_service_evaluation, null);
		setContentView(view);
		context = this;
		handle = new MyHandle(this);
		// The intent must carry "serviceDetail", since sid and uid are read from it straight away.
		serviceDetail = (ServiceDetail) getIntent().getSerializableExtra("serviceDetail");//ServiceDetail传递服务信息
		// Replaces the empty default counts with the ones passed in, so the titles are built from
		// them.
		serviceCountApprise = (ServiceCountApprise) getIntent().getSerializableExtra("serviceCountApprise");//统计评价个数
		sid = serviceDetail.getSid();
		uid = serviceDetail.getUid();
		
		buyuitl = new BuyUitl(this,view);
		initView();
	}

	/**
	 * Reapplies the title-bar state whenever the activity comes back to the front, so it follows
	 * the current login and save state.
	 */
	@Override
	public void onResume() {
		super.onResume();
		controlView();
	}
	
	private void initView() {
		commonTitleBar = (CommonTitleBar) view.findViewById(R.id.ctb_common);
		psts_service_appraisal = (PagerSlidingTabStrip) view.findViewById(R.id.psts_service_appraisal);
		vp_service_appraisal = (ViewPager) view.findViewById(R.id.vp_service_appraisal);
		psts_service_appraisal.setVisibility(View.VISIBLE);
		
		// The chat and buy buttons on the bottom bar route their clicks to this activity's
		// onClick.
		commonBottomBar = (CommonBuyBar) findViewById(R.id.cbb_service);
		btn_service_chat = (Button) commonBottomBar.findViewById(R.id.btn_service_chat);//聊聊按钮
		btn_service_chat.setOnClickListener(this);
		btn_service_buy = (Button) commonBottomBar.findViewById(R.id.btn_service_buy);//下单按钮
		btn_service_buy.setOnClickListener(this);
		
		initFunc();
	}
	
	private void initFunc() {
		commonTitleBar.setOnBackClickListener(this);
		// The bottom bar is given the service before it is shown below.
		commonBottomBar.setInitView(serviceDetail);
		
		// 设置适配器
		String[] title =CtrlUtils.getTitle(WHETHER_ALL, serviceCountApprise);//全部	未评	已评
		if (null == fragmentList) {
			fragmentList = new ArrayList<Fragment>();
			int arrayLength = Constant.appraisalTitle.length;
			for (int i = WHETHER_ALL; i < arrayLength; i++) {
				// Each page lists appraisals for the service owner's uid with sign 2, one page per
				// title index.
				fragmentList.add( AppraisalListFragment.newInstance(CtrlUtils.getTitleSelected(i),uid,2) );
			}
		}
		if (null == fragmentAdapter) {
			fragmentAdapter = new SlideTitleAdapter(getSupportFragmentManager(),fragmentList);
			fragmentAdapter.setTitleList(title);
		}
		vp_service_appraisal.setAdapter(fragmentAdapter);
		int[] arrayColor = new int[] { getResources().getColor(R.color.tab_maincolor), getResources().getColor(R.color.buyers_color_btn), getResources().getColor(R.color.eighty_per_blackfont_color), getResources().getColor(R.color.eighty_per_grayfont_color) };
		psts_service_appraisal.setViewPager(vp_service_appraisal);
		PagerSlidingTabStrip.setAppraisalPagerSlidingTabAttr(psts_service_appraisal,context,arrayColor, R.drawable.shape_full_circle_blue_border);
		vp_service_appraisal.setCurrentItem(currentPage);
		commonBottomBar.setVisibility(View.VISIBLE);

		// controlView sets the bar only from the login state and serviceDetail, so running it here
		// and again in onResume gives the same result.
		controlView();
	}
	
	//返回时发送收藏状态广播
	@Override
	public  boolean onKeyDown(int keyCode, KeyEvent event) {
	    // The back key is consumed: broadcastCollection sends the state and finishes the activity,
	    // while other keys fall through to the base class.
	    if(keyCode==KeyEvent.KEYCODE_BACK)
	    {
	    	broadcastCollection();
	        return true;
	     }
		else{
	    return super.onKeyDown(keyCode, event);
		}
	}
	
	private void broadcastCollection(){
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		// Reads is_save at send time, so a change made by MyHandle after a successful request is
		// what the receiver gets.
		bundle.putInt("is_saved", serviceDetail.getIs_save());
		intent.putExtras(bundle);
		intent.setAction("COLLECT_SAVED_RECEIVER");
		// LocalBroadcastManager delivers only to receivers inside this app's process.
		LocalBroadcastManager.getInstance(ServiceAppraisalActivity.this).sendBroadcast(intent);
		// Because onKeyDown returns true, this finish is what actually closes the screen.
		finish();
	}

	/**
	 * Logged out: the bar is set one way. Owner of the service: edit icon shown and bottom buy bar
	 * hidden. Logged in but not the owner: the right text saves or cancels the saved service. With
	 * no serviceDetail nothing changes.
	 */
	private void controlView() {
		if (null != serviceDetail) {
			
			if (MyApplication.getInstance().islogin() == false) { // 当前用户未登录
				commonTitleBar.setShow(true, false, false);
			} else if (Utils.replaceNullToEmpty(serviceDetail.getUid()).equals(MyApplication.getInstance().getCurLoginUser().getUserId())) { // 当前是本人的帖子
				commonTitleBar.setShow(true, false, true);
				commonTitleBar.setRightImageSrc(R.drawable.service_detail_edit);
				commonTitleBar.setOnRightImageOnClickListener(this);
				commonBottomBar.setVisibility(View.GONE);
			} else {
				// Shows the cancel text when is_save is 1 and the collect text otherwise.
				commonTitleBar.setRightButtonText(getResources().getString(
						1 == serviceDetail.getIs_save() ? R.string.common_cancel_text : R.string.common_collect_text));
				commonTitleBar.setOnRightTextClickListener(this);
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_common_title_bar_left:
			ExitUtil.getInstance().gotoHome();
			break;
		// One click id serves both the owner's edit icon and others' save text, so the owner check
		// is repeated here to choose the branch.
		case R.id.rl_common_search_bar_right://取消或收藏服务
			if (MyApplication.getInstance().getCurLoginUser().getUserId().equals(Utils.replaceNullToEmpty(serviceDetail.getUid()))) {
				// An online sign of 2 opens NewAddTelChatOneActivity, and any other value opens
				// NewAddServiceOneActivity; both receive the service under "servicedetail_key".
				if (2 == serviceDetail.getOnline_Sign()) { // 线上
					Intent intent = new Intent(ServiceAppraisalActivity.this, NewAddTelChatOneActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("servicedetail_key", serviceDetail);
					intent.putExtras(bundle);
					startActivity(intent);
				} else {// 线下
					Intent intent = new Intent(ServiceAppraisalActivity.this, NewAddServiceOneActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("servicedetail_key", serviceDetail);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			} else {
				// The current state is flipped: is_save 1 gives type 0, a cancel, and any other
				// value gives type 1, a save.
				collect_type = (1 == serviceDetail.getIs_save() ? 0 : 1);
				cancelOrSaveServiceThread(sid, collect_type);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onNetApiStart(String tKey) {
	}

	@Override
	public void onNetApiSuccess(String tKey, Object obj, String msgStr) {
		// Codes 1 and 2 match MyHandle's cases, moving the response off the request thread.
		if (tKey.equals(ServerConfig.CANCEL_SAVE_SERVICE_THREAD)) {
			Message msg = new Message();
			msg.what = 1;
			msg.obj = obj;
			handle.sendMessage(msg);
		}
	}

	@Override
	public void onNetApiFail(String tKey, int returnCode, String msgError) {
		if (tKey.equals(ServerConfig.CANCEL_SAVE_SERVICE_THREAD)) {
			Message msg = new Message();
			msg.what = 2;
			msg.obj = msgError;
			handle.sendMessage(msg);
		}
	}

	@Override
	public void onNetApiFinish(String tKey) {
	}
	
	private void cancelOrSaveServiceThread(String sid, int type) {
		// The request carries the current login user's id, the service id and the 0/1 type.
		CancelOrSaveServiceThread thread = new CancelOrSaveServiceThread();
		thread.setUid(MyApplication.getInstance().getCurLoginUser().getUserId());
		thread.setSidStr(sid);
		thread.setType(type);
		thread.setContext(context);
		thread.settListener(this);
		thread.start();
	}
	
	@Override
	protected void onDestroy() {
		// buyuitl is released before the base class tears the activity down.
		buyuitl.onDestroy();
		super.onDestroy();
	}
	
	public static class MyHandle extends WeakHandler<ServiceAppraisalActivity> {
		
		public MyHandle(ServiceAppraisalActivity um) {
			super(um);
		}

		@Override
		public void handleMessage(Message msg) {
			ServiceAppraisalActivity saActivity = getOwner();
			switch (msg.what) {
			case 1:
				// After a save (collect_type 1) the bar shows the cancel text and the toast
				// reports collect success; after a cancel the collect text and the cancel toast
				// are shown.
				boolean IS_SUCCESS = (1 == saActivity.collect_type) ? true : false;
				saActivity.commonTitleBar.setShow(true, true, false);//左右都只显示文字
				saActivity.commonTitleBar.setRightButtonText(saActivity.getResources().getString((IS_SUCCESS ? R.string.common_cancel_text : R.string.common_collect_text)));
				saActivity.commonTitleBar.setOnRightTextClickListener(saActivity);
				Utils.showToast(saActivity.getResources().getString((IS_SUCCESS ? R.string.common_collect_success : R.string.common_cancel_collect)), saActivity);
				// Updated last, so the next click and the back-key broadcast both see the new
				// state.
				saActivity.serviceDetail.setIs_save(saActivity.collect_type);
				break;
			case 2:
				// The raw error text is mapped to a display string before the toast.
				String errorHint = ResultStatusConfig.getInstance().getResultStatusVal(msg.obj.toString());
				Utils.showToast(errorHint, saActivity.context);
				break;
			default:
				// Any other code stops the progress dialog and is passed on to dealResult.
				LoadingProgressDialog.stopProgressDialog();
				saActivity.dealResult(msg.what);
				break;
			}
			super.handleMessage(msg);
		}
	}
}
