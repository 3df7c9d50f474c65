/*
 * Shows a seller's profile header, a row of label filter buttons, and a paged pull-to-refresh list
 * of appraisals for the seller id passed in the intent extras. onCreate starts two worker
 * requests, one for the user's base info and one for their labels, and the first onResume starts
 * the appraisal query through dataBind. Each network callback is matched on its request key and
 * turned into a numbered Message for MyHandle, which fills the views: codes 1 and 2 cover base
 * info, 3 and 4 labels, and 5 and 6 appraisals. The refresh listeners and filter buttons set the
 * shared fields ualId, sign and cur_page, and each appraisal query reads them.
 */
package cn.elvivan.businesstime.order.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.buyers.adapter.NestListViewAdapter;
import cn.elvivan.businesstime.buyers.utils.BuyUitl;
import cn.elvivan.businesstime.common.BaseFragmentActivity;
import cn.elvivan.businesstime.common.api.apprise.QueryUserLableAppraiseDataThread;
import cn.elvivan.businesstime.common.api.user.GetUserBaseInfoThread;
import cn.elvivan.businesstime.common.api.user.QueryUserLabelDataThread;
import cn.elvivan.businesstime.common.bean.ServiceApprise;
import cn.elvivan.businesstime.common.bean.SysUser;
import cn.elvivan.businesstime.common.bean.UserLabelData;
import cn.elvivan.businesstime.common.config.DisplayImageOptionsConfig;
import cn.elvivan.businesstime.common.utils.DateHelper;
import cn.elvivan.businesstime.common.utils.LoadingProgressDialog;
import cn.elvivan.businesstime.common.utils.LogUtils;
import cn.elvivan.businesstime.common.api.INetRequestListener;
import cn.elvivan.businesstime.common.utils.NetApiThread;
import cn.elvivan.businesstime.common.utils.Utils;
import cn.elvivan.businesstime.common.utils.ViewHolder;
import cn.elvivan.businesstime.common.utils.WeakHandler;
import cn.elvivan.businesstime.common.widgets.CommonNoDataTip;
import cn.elvivan.businesstime.common.widgets.CommonTitleBar;
import cn.elvivan.businesstime.common.widgets.FlowLayout;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class OrderAppraiseListActivity extends BaseFragmentActivity implements
		NetApiThread.NetApiThreadListener, INetRequestListener {
	
	/**
	 * Set to this activity in onCreate and used for resources, dialogs and the request threads.
	 */
	private Context context;
	/**
	 * Root view inflated in onCreate, kept so the chat helper created from the title bar can be
	 * given it.
	 */
	private View view;
	
	//--商户信息模块--
	private LinearLayout ll_order_appraise;
	private ImageView user_order_img;
	private ImageView iv_order_certified; 
	private RatingBar rb_credit_level;
	private TextView tv_order_username;
	private TextView tv_order_item_sex;
	private TextView tv_order_appraise_account;
	//--标题--
	private CommonTitleBar commonTitleBar;
	//--彩标类容器--
	private FlowLayout fl_order_appraise;
	//--图片loader--
	private ImageLoader loader;
	//--数据刷新控件--
	private PullToRefreshListView ptrListView;
	//--nestData为空时显示控件--
	private CommonNoDataTip commonNoDataTip;
	
	/**
	 * Receives the Message objects posted from the network callbacks, so every view update from a
	 * request goes through it.
	 */
	private MyHandle handle;
	
	private SysUser sysUser;
	/**
	 * 1-based page of the appraisal list. Pull-down and filter clicks reset it to 1, pull-up adds
	 * one, and MyHandle steps it back when a later page comes back empty or fails.
	 */
	private int cur_page = 1;
	private int page_size = 10;
	/**
	 * Label id filter for the appraisal query. The empty string set in onCreate and by the all
	 * button means no label.
	 */
	private String ualId;

	private NestListViewAdapter nlvAdapter;
	
	//--卖家ID--
	private String seller_id;
	
	//--标签数据集合--
	private List<UserLabelData> flowList = new ArrayList<UserLabelData>();
	//--评论数据集合--
	private List<ServiceApprise> saList = new ArrayList<ServiceApprise>();
	
	/**
	 * True until the first appraisal result or failure arrives; it gates both the loading dialog
	 * and the load in onResume.
	 */
	private boolean isFirstOpent = true;
	//--标识好评or差评--
	private int sign = 0;
	
	private BuyUitl buyUtil;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The root is kept in view for later use by BuyUitl.
		view = LayoutInflater.from(this).inflate(R.layout.activity_order_appraise_list, null);
				
		setContentView(view);
		context = this;
		loader = ImageLoader.getInstance();
		handle = new MyHandle(this);
		// Without extras, seller_id stays null and is passed that way to both user requests.
		Bundle data = getIntent().getExtras();
		if (data != null) {
			seller_id = data.getString("seller_id");
		}
		ualId = "";
		// initView must run before initFunc and the requests, since both use the views it looks
		// up.
		initView();
		initFunc();
		// --初始化数据--
		getUserBaseInfoThread();
		// Base info and labels are fetched once here; the appraisal list waits for onResume.
		queryUserLabelDataThread();
	}
	@Override
	public void onResume(){
		super.onResume();
		// The list loads here on first start only; later resumes keep the pages already shown.
		if(isFirstOpent)
			dataBind();
	}
	private  void dataBind(){
		// Only the first load shows the dialog; later pulls rely on the list's own refresh
		// indicator.
		if(isFirstOpent)
			LoadingProgressDialog.startProgressDialog("loading...", context);
		queryUserLableAppraiseDataThread();
	}
	private void initView() {
		commonTitleBar = (CommonTitleBar) findViewById(R.id.comTitleBar_order_appraise);
		fl_order_appraise = (FlowLayout) findViewById(R.id.fl_order_appraise);
		ptrListView = (PullToRefreshListView) findViewById(R.id.ptr_frame_order_appraise);
		commonNoDataTip = (CommonNoDataTip) findViewById(R.id.common_no_data_order_appraise);
		
		ll_order_appraise = (LinearLayout) findViewById(R.id.ll_order_appraise);
		user_order_img = (ImageView) findViewById(R.id.user_order_img);
		iv_order_certified = (ImageView) findViewById(R.id.iv_order_certified);
		rb_credit_level = (RatingBar) findViewById(R.id.rb_credit_level);
		tv_order_username = (TextView) findViewById(R.id.tv_order_username);
		tv_order_item_sex = (TextView) findViewById(R.id.tv_order_item_sex);
		tv_order_appraise_account = (TextView) findViewById(R.id.tv_order_appraise_account);
	}
	private void initUserView(){
		// Runs only from MyHandle case 1, after sysUser has been set.
		loader.displayImage(sysUser.getUserPicUrl(), user_order_img, DisplayImageOptionsConfig.options);
		rb_credit_level.setRating(sysUser.getCredit_rating());
		tv_order_username.setText(Utils.replaceNullToEmpty(sysUser.getNick_name()));
		// Identity state 3 shows the certified badge; any other value hides it.
		if(3 == sysUser.getIdentity_state())
		{
			iv_order_certified.setVisibility(View.VISIBLE);
		}
		else
		{
			iv_order_certified.setVisibility(View.GONE);
		}
        // A birthday string in yyyy-MM-dd form is turned into an age by DateHelper, while an empty
        // or unparsable birthday shows 0.
        if(!Utils.isEmpty(sysUser.getBirthday())){
            Date birthday = DateHelper.stringToDate(sysUser.getBirthday(), "yyyy-MM-dd");
            if(birthday !=null){
                tv_order_item_sex.setText(String.valueOf(DateHelper.getAge(birthday)));
            }else{
                tv_order_item_sex.setText("0");
            }
        }else{
            tv_order_item_sex.setText("0");
        }
		// Only an exact match with the male string resource gets the blue styling; any other
		// value, null included, gets pink.
		if (context.getResources().getString(R.string.my_sex_male)
				.equals(sysUser.getSex())) {
			tv_order_item_sex.setBackgroundColor(context.getResources().getColor(R.color.bg_sex_blue));
			tv_order_item_sex.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.common_img_sex_male), null, null, null);
		} else {
			tv_order_item_sex.setBackgroundColor(context.getResources().getColor(R.color.bg_sex_pink));
			tv_order_item_sex.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.common_img_sex_female), null, null, null);
		}
		commonTitleBar.setRightButtonText(getResources().getString(R.string.my_talkto_tour));
		commonTitleBar.setOnRightTextClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A new helper is made on each click and kept in buyUtil so onDestroy can release
				// it.
				buyUtil = new BuyUitl(OrderAppraiseListActivity.this,view);
				buyUtil.goToChat(sysUser.getUid(), sysUser.getUser_pic(), sysUser.getNick_name(), null, 0, 0);
			}
		});
	}

	private void initFunc() {
		// BOTH enables pull-down, which reloads page 1, and pull-up, which loads the next page.
		ptrListView.setMode(PullToRefreshBase.Mode.BOTH);
		// The adapter wraps saList itself, so MyHandle updates it by clearing and adding to that
		// same list, never by reassigning the field.
		nlvAdapter = new NestListViewAdapter(context, saList);
		ptrListView.setAdapter(nlvAdapter);
		
		// OnRefreshListener2 gives a separate callback for each pull direction.
		ptrListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(
						getApplicationContext(),
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				// Stamps the pull-down header with the current time as its last-updated label.
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

				// Reset before dataBind so the query asks for rows 1 to page_size.
				cur_page = 1;
				dataBind();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				LogUtils.d("TAG", "onPullUpToRefresh");
				// Advanced before the query; MyHandle undoes this if the page comes back empty or
				// the call fails.
				cur_page++;
				dataBind();
			}

		});
	}
	
	/**
	 * Called from MyHandle case 3 after flowList is filled. It only adds views, so each call
	 * appends another full set of buttons.
	 */
	public void initFlow() {
		
		LayoutInflater mInflater = LayoutInflater.from(this);
		
		//--默认按钮-
		LinearLayout ll_allbtn = (LinearLayout)mInflater.inflate(R.layout.flowlayout_item, fl_order_appraise, false);
		TextView tv_allbtn = (TextView) ViewHolder.get(ll_allbtn, R.id.tv_flow_btn);
		tv_allbtn.setText(getResources().getString(R.string.foundation_all));
		TextView tv_allgoodmark = (TextView) ViewHolder.get(ll_allbtn, R.id.tv_flow_tips_gmark);
		tv_allgoodmark.setVisibility(View.GONE);
		TextView tv_allbadmark = (TextView) ViewHolder.get(ll_allbtn, R.id.tv_flow_tips_bmark);
		tv_allbadmark.setVisibility(View.GONE);
		fl_order_appraise.addView(ll_allbtn);
		ll_allbtn.setClickable(true);
		ll_allbtn.setSelected(true);
		ll_allbtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				cur_page = 1;
				ualId = "";
				sign = 0;
				// Clears every button's selection first so only the clicked one stays highlighted.
				setNotAvailable();
				view.setSelected(true);
				dataBind();
			}
		});
		// Each label gets two buttons, both filtering by the label's id: the first queries with
		// sign 1 and shows getTop_Sum, the second queries with sign -1 and shows getStep_Sum.
		if (flowList.size() > 0) {
			for (int i = 0; i < flowList.size(); i++) {
				// Final so the click listeners below can capture this label.
				final UserLabelData sl = flowList.get(i);
	
				LinearLayout ll_btn = (LinearLayout)mInflater.inflate(R.layout.flowlayout_item, fl_order_appraise, false);
				TextView tv_btn = (TextView) ViewHolder.get(ll_btn, R.id.tv_flow_btn);
				tv_btn.setText(sl.getLabel_Name());
				TextView tv_goodmark = (TextView) ViewHolder.get(ll_btn, R.id.tv_flow_tips_bmark);
				tv_goodmark.setText(String.format(getResources().getString(R.string.my_order_good_appraise_player),sl.getTop_Sum()));
				tv_goodmark.setTextColor(getResources().getColor(R.color.frame_blue));
				fl_order_appraise.addView(ll_btn);
				ll_btn.setClickable(true);
				ll_btn.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						ualId = sl.getId();
						sign = 1;
						cur_page = 1;
						setNotAvailable();
						v.setSelected(true);
						// Calls the query directly, skipping dataBind and its first-load dialog.
						queryUserLableAppraiseDataThread();
					}
				});
				
				LinearLayout ll_btnb = (LinearLayout)mInflater.inflate(R.layout.flowlayout_item, fl_order_appraise, false);
				TextView tv_btnb = (TextView) ViewHolder.get(ll_btnb, R.id.tv_flow_btn);
				tv_btnb.setText(sl.getLabel_Name());
				TextView tv_badmark = (TextView) ViewHolder.get(ll_btnb, R.id.tv_flow_tips_bmark);
				tv_badmark.setText(String.format(getResources().getString(R.string.my_order_bad_appraise_player),sl.getStep_Sum()));
				tv_badmark.setTextColor(getResources().getColor(R.color.bg_sex_blue));
				fl_order_appraise.addView(ll_btnb);
				ll_btnb.setClickable(true);
				ll_btnb.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						ualId = sl.getId();
						sign = -1;
						cur_page = 1;
						setNotAvailable();
						v.setSelected(true);
						queryUserLableAppraiseDataThread();
					}
				});
			}
		}
	}
	
	/**
	 * Casts each child to LinearLayout, which holds while only initFlow adds views to
	 * fl_order_appraise.
	 */
	private void setNotAvailable() {
		if (fl_order_appraise != null) {
			for (int i = 0; i < fl_order_appraise.getChildCount(); i++) {
				LinearLayout btn =(LinearLayout) fl_order_appraise.getChildAt(i);
				btn.setSelected(false);
			}
		}
	}

	@Override
	public void onNetApiStart(String tKey) {
		
	}

	@Override
	public void onNetApiFinish(String tKey) {
		
	}

	@Override
	public void onNetApiSuccess(String tKey, Object obj) {
		// The key tells which request finished. Each success maps to an odd message code, and each
		// failure below maps to the next even one.
		if (tKey.equals("http://203.0.113.10:8085/api/ServiceUser/GetUserBaseInfo?requestParms=REQUESTPARMS")) {
			// Views are not touched here; the result is handed to MyHandle to apply.
			Message msg = new Message();
			msg.what = 1;
			msg.obj = obj;
			handle.sendMessage(msg);
		}
		if (tKey.equals("http://203.0.113.10:8085/api/ServiceUser/QueryUserLable?requestParms=REQUESTPARMS")) {
			Message msg = new Message();
			msg.what = 3;
			msg.obj = obj;
			handle.sendMessage(msg);
		}
		if (tKey.equals("http://203.0.113.10:8085/api/ServiceUser/QueryUserLableAppraiseRecode?requestParms=REQUESTPARMS")) {
			Message msg = new Message();
			msg.what = 5;
			msg.obj = obj;
			handle.sendMessage(msg);
		}
	}

	@Override
	public void onNetApiSuccess(String tKey, Object obj, String msg) {
		// The server message is dropped, so handling is the same as the two-argument form.
		onNetApiSuccess(tKey, obj);
	}

	@Override
	public void onNetApiFail(String tKey, int returnCode, String msg) {
		// The server message is dropped here too; only the key and return code are used.
		onNetApiFail(tKey, returnCode);
	}

	@Override
	public void onNetApiFail(String tKey, int returnCode) {
		if (tKey.equals("http://203.0.113.10:8085/api/ServiceUser/GetUserBaseInfo?requestParms=REQUESTPARMS")) {
			Message msg = new Message();
			msg.what = 2;
			// The return code becomes msg.obj, and case 6 shows it as the toast text.
			msg.obj = returnCode;
			handle.sendMessage(msg);
		}
		if (tKey.equals("http://203.0.113.10:8085/api/ServiceUser/QueryUserLable?requestParms=REQUESTPARMS")) {
			Message msg = new Message();
			msg.what = 4;
			msg.obj = returnCode;
			handle.sendMessage(msg);
		}
		if (tKey.equals("http://203.0.113.10:8085/api/ServiceUser/QueryUserLableAppraiseRecode?requestParms=REQUESTPARMS")) {
			Message msg = new Message();
			msg.what = 6;
			msg.obj = returnCode;
			handle.sendMessage(msg);
		}
	}

	/**
	 * 查询用户标签信息
	 */
	private void queryUserLabelDataThread(){
		QueryUserLabelDataThread tUserApiThread = new QueryUserLabelDataThread();
		tUserApiThread.setUid(seller_id);
		tUserApiThread.settListener(this);
		tUserApiThread.setContext(context);
		tUserApiThread.start();
	}
	/**
	 * 查询用户基础信息
	 */
	private void getUserBaseInfoThread(){
		GetUserBaseInfoThread tUserApiThread = new GetUserBaseInfoThread();
		tUserApiThread.setUid(seller_id);
		tUserApiThread.settListener(this);
		tUserApiThread.setContext(context);
		tUserApiThread.start();
	}
	/**
	 * 查询用户标签评论信息
	 */
	private  void queryUserLableAppraiseDataThread(){
		QueryUserLableAppraiseDataThread tUserApiThread = new QueryUserLableAppraiseDataThread();
		// Reads the filter and page fields as they are at call time, so callers set them first.
		tUserApiThread.setUalId(ualId);
		tUserApiThread.setSign(sign);
		// Inclusive 1-based row range: with page_size 10, cur_page 3 gives rows 21 to 30 and
		// cur_page 1 gives rows 1 to 10.
		tUserApiThread.setStartIndex(page_size*(cur_page-1)+1);
		tUserApiThread.setEndIndex(page_size*cur_page);
		tUserApiThread.settListener(this);
		tUserApiThread.setContext(context);
		tUserApiThread.start();
	}
	
	/**
	 * A static nested class holds no implicit reference to the activity and reaches it through
	 * getOwner.
	 */
	public static class MyHandle extends WeakHandler<OrderAppraiseListActivity>{
		 
		public MyHandle(OrderAppraiseListActivity owner){
			super(owner);
		}
		@Override
	    public void handleMessage(Message msg) {
	        final OrderAppraiseListActivity oalActivity = getOwner();
	        switch (msg.what) {
				case 1:
					oalActivity.sysUser = (SysUser) msg.obj;
					oalActivity.initUserView();
					oalActivity.ll_order_appraise.setVisibility(View.VISIBLE);
					break;
				case 2:
					Utils.showToast("获取买家个人信息不成功!", oalActivity);
					break;
				case 3:
					// Replaces flowList with the returned list before the buttons are built from
					// it.
					oalActivity.flowList = (ArrayList<UserLabelData>) msg.obj;
					oalActivity.initFlow();
					break;
				case 4:
					Utils.showToast("获取买家评论不成功!", oalActivity);
					break;
				case 5:
					{
						// Starts as an empty list so a null result is treated like an empty page.
						List<ServiceApprise> saList = new ArrayList<ServiceApprise>();
						// The pull indicator is closed on every result, whatever the page.
						oalActivity.ptrListView.onRefreshComplete();
						if(oalActivity.isFirstOpent){
							LoadingProgressDialog.stopProgressDialog();
							oalActivity.isFirstOpent = false;
						}
						if(msg.obj != null)
						saList = (ArrayList<ServiceApprise>) msg.obj;
						// Page 1 replaces the list and shows the no-data tip when it is empty;
						// later pages append.
						if (1 == oalActivity.cur_page) {
							oalActivity.saList.clear();
							if (saList.size() > 0) {
								oalActivity.saList.addAll(saList);
								oalActivity.commonNoDataTip.setVisibility(View.GONE);
							} else {
								oalActivity.commonNoDataTip.setVisibility(View.VISIBLE);
								oalActivity.commonNoDataTip.setNoDataTip(oalActivity.getResources().getString(R.string.no_relevant_appeal));
							}
							oalActivity.nlvAdapter.notifyDataSetChanged();
						} else {
							if (saList.size() > 0) {
								oalActivity.saList.addAll(saList);
								oalActivity.nlvAdapter.notifyDataSetChanged();
							} else {
								// On an empty later page, cur_page steps back (for example from 4
								// to 3), so the next pull-up asks for page 4 again.
								if (oalActivity.cur_page > 1) {
									oalActivity.cur_page -= 1;
								}
							}
							oalActivity.commonNoDataTip.setVisibility(View.GONE);
						}
					}
					break;
				case 6:
					Utils.showToast(msg.obj.toString(),oalActivity.context);
					oalActivity.ptrListView.onRefreshComplete();
					// A failed later page is also stepped back so it is retried on the next
					// pull-up; page 1 stays at 1.
					if (oalActivity.cur_page > 1) {
						oalActivity.cur_page -= 1;
					}
					if(oalActivity.isFirstOpent){
						LoadingProgressDialog.stopProgressDialog();
						oalActivity.isFirstOpent = false;
					}
					break;
				default:
					oalActivity.ptrListView.onRefreshComplete();
					LoadingProgressDialog.stopProgressDialog();
					// Any other code is passed to dealResult after both the refresh indicator and
					// the dialog are closed.
					oalActivity.dealResult(msg.what);
					break;
			}
	        super.handleMessage(msg);
	    }
			
	}
	
	@Override
	protected void onDestroy() {
		// buyUtil exists only if the chat button was clicked.
		if(buyUtil != null){
			buyUtil.onDestroy();
		}
		super.onDestroy();
	}
	
}
