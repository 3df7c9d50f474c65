/*
 * Runs the long-march screen: it shows today's step total, the step-reward tier, the march theme,
 * map and news, the reward-rank dialog and a list of match campaigns, and it uploads step data.
 * Network threads report back through INetRequestListener keyed by request code. Each result is
 * forwarded as a numbered message to MyHandle, which writes views or shared data on the handler's
 * thread. A timer runnable reposts itself every 3 seconds to recompute steps from the phone
 * database and the m6 and XM counts held by MyApplication. Step uploads build synList from
 * unsynced history plus today's total, then retry or log on failure. The march data is cached in
 * MyApplication for an hour and read by both binding and the reward paths.
 */
package cn.elvivan.businesstime.longmarch.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.elvivan.businesstime.MyApplication;
import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.common.BaseFragmentActivity;
import cn.elvivan.businesstime.common.Constant;
import cn.elvivan.businesstime.common.api.INetRequestListener;
import cn.elvivan.businesstime.common.api.longmarch.GetLongMarchDataThread;
import cn.elvivan.businesstime.common.api.longmarch.MatchCampaignThread;
import cn.elvivan.businesstime.common.api.longmarch.ReceiveRanksThread;
import cn.elvivan.businesstime.common.api.longmarch.pojo.LongMarchInfor;
import cn.elvivan.businesstime.common.api.longmarch.pojo.NodeGetBean;
import cn.elvivan.businesstime.common.api.longmarch.pojo.ResultSingleNews;
import cn.elvivan.businesstime.common.api.longmarch.pojo.ResultTheme;
import cn.elvivan.businesstime.common.api.longmarch.pojo.ResultUserInfo;
import cn.elvivan.businesstime.common.api.user.GetXMBandStepThread;
import cn.elvivan.businesstime.common.api.user.SynStepsDataThread;
import cn.elvivan.businesstime.common.bean.MatchCampaignBean;
import cn.elvivan.businesstime.common.bean.StepData;
import cn.elvivan.businesstime.common.bean.XMCynchronousBean;
import cn.elvivan.businesstime.common.config.DisplayImageOptionsConfig;
import cn.elvivan.businesstime.common.dao.StepDataDao;
import cn.elvivan.businesstime.common.dao.StepInitDataDao;
import cn.elvivan.businesstime.common.dao.SynStepLogDao;
import cn.elvivan.businesstime.common.pojo.SynStepsPo;
import cn.elvivan.businesstime.common.utils.DateHelper;
import cn.elvivan.businesstime.common.utils.ImageViewUtil;
import cn.elvivan.businesstime.common.utils.LoadingProgressDialog;
import cn.elvivan.businesstime.common.utils.MachineInfo;
import cn.elvivan.businesstime.common.utils.PreferencesUtils;
import cn.elvivan.businesstime.common.utils.Utils;
import cn.elvivan.businesstime.common.utils.WeakHandler;
import cn.elvivan.businesstime.common.widgets.CommonTitleBar;
import cn.elvivan.businesstime.common.widgets.dialog.Effectstype;
import cn.elvivan.businesstime.common.widgets.dialog.LongMarchGetRankBeanDialog;
import cn.elvivan.businesstime.event.EventCenter;
import cn.elvivan.businesstime.event.MatchDoEnrolSuccessEvent;
import cn.elvivan.businesstime.longmarch.adapter.MatchCampaignAdapter;
import cn.elvivan.businesstime.longmarch.widgets.FullyLinearLayoutManager;
import cn.elvivan.businesstime.mall.main.activity.MallMainActivity;
import cn.elvivan.businesstime.match.NetWorkRequest.MatchPunishStepThread;
import cn.elvivan.businesstime.match.SharePreencesTools;
import cn.elvivan.businesstime.match.activity.MatchAllActivity;
import cn.elvivan.businesstime.match.activity.MatchApplyActivity;
import cn.elvivan.businesstime.match.activity.MatchInfoActivity;
import cn.elvivan.businesstime.match.bean.MatchPunishStepBean;
import cn.elvivan.businesstime.match.interfaces.OnItemClickListener;
import cn.elvivan.businesstime.match.utils.Tools;
import cn.elvivan.businesstime.match.utils.ToolsConfig;
import cn.elvivan.businesstime.match.view.MatchDialog;
import cn.elvivan.businesstime.match.view.MatchSettingTimeDialog;
import cn.elvivan.businesstime.mine.WebActivity;
import cn.elvivan.imageserver.OSSClientHelp;
import cn.elvivan.keepstep.IntentWrapper;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.yc.peddemo.utils.GlobalVariable;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

public class LongMarchActivity extends BaseFragmentActivity implements View.OnClickListener,INetRequestListener {

	CommonTitleBar titleBar;

	ImageView iv_theme_img;

	TextView tv_steps;

	TextView tv_steps_km;
	ImageView iv_map;

	ImageView iv_news_pic;


	TextView tv_node;

	TextView tv_time;

	TextView tv_number;

	TextView tv_time_bean_tip;

	Button btn_time_bean;

	RecyclerView rv_sport_calendar;
	TextView tv_rules;

	RelativeLayout rl_steps;

	ImageButton ib_question;

	private MyApplication myApplication;

	private StepInitDataDao stepInitDataDao;
	private SynStepLogDao synLogDao;

	/**
	 * Date of the sync in progress, set by SyncStepDataThead. The callbacks match it against each
	 * SynStepsPo date to tell today's entry from history entries.
	 */
	private String synCurDate;
	/**
	 * Delay in milliseconds before the next retry of a failed upload. It is multiplied by 5 after
	 * each retry and is never reset in this class, so only the 2000 and 10000 ms retries happen
	 * before failures are logged instead.
	 */
	private int requestTime = 2000;
	/**
	 * Tick counter for runnableTimer. Band steps are fetched when it is a multiple of 10.
	 */
	private int synVar;

	/**
	 * Beans the current tier grants, computed by updateStepShow. It is 0 when the button is
	 * disabled and is passed to the mall screen.
	 */
	private int bean;
	/**
	 * Today's displayed step total from getTotalStep. Reward tiers, the statistics page and the
	 * mall screen all use it.
	 */
	private int beanStep;
	private LongMarchGetRankBeanDialog getRankBeanDialog;
	/**
	 * Same object as MyApplication's cached march data once case 0 or case 50 has run. It stays
	 * null until then, and the click handlers check for that.
	 */
	private LongMarchInfor longMarchInfor;



	private StepDataDao dao;

	private Context context;
	private SharedPreferences sp;
	private ReceiveRanksThread receiveRanksThread;

	private BroadcastReceiver mReceiver;

	private LocalBroadcastManager localBroadcastManager;

	private MyHandle handler;

	private String AccessToken;
	private MatchCampaignAdapter matchCampaignAdapter;
	private FullyLinearLayoutManager mLayoutManager;

	/**
	 * Decodes the numbered messages sent by the network callbacks and timers. It holds the
	 * activity only through WeakHandler and reaches it via getOwner.
	 */
	public static class MyHandle extends WeakHandler<LongMarchActivity> {

		public MyHandle(LongMarchActivity owner) {
			super(owner);
		}

		@Override
		public void handleMessage(Message msg) {
			final LongMarchActivity owner = getOwner();
			switch (msg.what){
				// March data arrives as an Object[]. Slot 0 is the success flag and slots 1 to 9
				// are map image, node name, theme, news, user info, week list, news list, rank
				// bean and node list, in that order. A false flag returns at once.
				case 0:
					if(msg.obj != null){

						Object[] rs = (Object[]) msg.obj;
						boolean result = (boolean) rs[0];
						if(!result){
							return;
						}
						owner.longMarchInfor = new LongMarchInfor();
						owner.longMarchInfor.setImgMap((String) rs[1]);
						owner.longMarchInfor.setNodeName((String) rs[2]);
						owner.longMarchInfor.setResultTheme((ResultTheme) rs[3]);
						owner.longMarchInfor.setResultSingleNews((ResultSingleNews) rs[4]);
						owner.longMarchInfor.setResultUserInfo((ResultUserInfo) rs[5]);
						owner.longMarchInfor.setResultOneWeekList((ArrayList) rs[6]);
						owner.longMarchInfor.setDynamicNewList((ArrayList) rs[7]);
						owner.longMarchInfor.setNodeGetBean((NodeGetBean) rs[8]);
						owner.longMarchInfor.setResultNodeInfoList((ArrayList) rs[9]);
						// The query time stamped here lets GetLongMarchDataThread reuse the cached
						// data for one hour.
						owner.longMarchInfor.setLastQueryTime(DateHelper.getMillis(new Date()));
						owner.myApplication.setLongMarchInfor(owner.longMarchInfor);
						owner.dataBind();
					}
					LoadingProgressDialog.stopProgressDialog();
					break;
				case 1:
					LoadingProgressDialog.stopProgressDialog();
					if(msg.obj != null){
						Utils.showToast(msg.obj.toString(),owner);
					}
					break;
				// No send of code 3 appears in this class.
				case 3:
					//no use
					if(msg.obj != null){
						Utils.showToast(msg.obj.toString(),owner);
					}
					break;
				case 4:
					LoadingProgressDialog.stopProgressDialog();
					Utils.showToast("领取军衔奖励成功",owner);
					// Marks the rank reward as taken in the shared cache, so getRewardTimebean's
					// isGet == 0 test stops the dialog from reappearing on later binds.
					owner.myApplication.getLongMarchInfor().getNodeGetBean().setIsGet(1);
					break;
				case 5:
					LoadingProgressDialog.stopProgressDialog();
					if(msg.obj != null){
						Utils.showToast(msg.obj.toString(),owner);
					}
					break;
				// Match list loaded. setMatchCampaign builds the adapter off the handler thread
				// and answers with code 111.
				case 10://比赛的回调
					MatchCampaignBean mMatchCampaignBean = (MatchCampaignBean) msg.obj;
					List<MatchCampaignBean.ResultListDataBean> resutListData = mMatchCampaignBean.ResultListData;
					owner.setMatchCampaign(resutListData,mMatchCampaignBean.SystemTimeStr);
					break;
				// Band step result. Slot 1 holds the step count when slot 0 is true, otherwise the
				// stored XM count drops to 0.
				case 98:
					Object[] rs = (Object[]) msg.obj;
					boolean result = (boolean) rs[0];
					if(result){
						int xmSteps = (int) rs[1];
						owner.myApplication.setXmSteps(xmSteps);
					} else {
						owner.myApplication.setXmSteps(0);
					}
					break;
				case 99:
					if(msg.obj != null){
						Utils.showToast(msg.obj.toString(),owner);
					}
					break;
				// Cache hit from GetLongMarchDataThread. The activity adopts the shared object and
				// binds it without a network call.
				case 50:
					owner.longMarchInfor = owner.myApplication.getLongMarchInfor();
					owner.dataBind();
					LoadingProgressDialog.stopProgressDialog();
					break;
				// Attaches the layout manager and adapter that setMatchCampaign's thread stored in
				// fields. Any exception while binding is swallowed.
				case 111:
					try {
						owner.rv_sport_calendar.setLayoutManager(owner.mLayoutManager);
						owner.rv_sport_calendar.setHasFixedSize(true);
						owner.rv_sport_calendar.setAdapter(owner.matchCampaignAdapter);
						owner.matchCampaignAdapter.setOnItemClickListener(new OnItemClickListener() {
							@Override
							public void onItemClick(int position, Object data) {
								MatchCampaignBean.ResultListDataBean resutListDataBean = (MatchCampaignBean.ResultListDataBean) data;
								Intent intent = new Intent(owner, MatchInfoActivity.class);
								intent.putExtra("matchID", resutListDataBean.GameID);
								intent.putExtra("matchName", resutListDataBean.GameName);
								intent.putExtra("matchImg", resutListDataBean.GameTitleImg);
								// Opens the match detail with request code 200, passing the game's
								// id, name and title image.
								owner.startActivityForResult(intent, 200);
							}
						});

					}catch (Exception e){

					}
					break;
				// Also reached by code 20, the match-list failure, which only closes the progress
				// dialog.
				default:
					LoadingProgressDialog.stopProgressDialog();
					break;
			}
			super.handleMessage(msg);
		}
	}


	/**
	 * The order matters: the handler must exist before the timer is posted and before any network
	 * thread can report back.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_long_march);
		EventCenter.register(this);
		context = this;
		myApplication = MyApplication.getInstance();
		handler = new MyHandle(this);
		AccessToken = Utils.replaceNullToEmpty(PreferencesUtils.getString(context, Constant.ACCESS_TOKEN), "");

		// Starting at 0 makes the first timer tick fetch band steps immediately.
		synVar=0;
		initView();
		handler.postDelayed(runnableTimer, 100);
		// Starts an upload right away. The timer only refreshes the display and never uploads.
		SyncStepDataThead();
		registerBroadCast();
	}

	@Override
	public void onDestroy() {
		// Without this the self-reposting timer would keep running against a destroyed activity.
		handler.removeCallbacks(runnableTimer);
		EventCenter.unregister(this);
		if(mReceiver!=null&&localBroadcastManager!=null) {
			localBroadcastManager.unregisterReceiver(mReceiver);
		}
		super.onDestroy();
	}

	/**
	 * Listens for the mall screen's bean-claim success, which is sent after btn_time_bean opens
	 * MallMainActivity, so the reward tier can advance here.
	 */
	private void registerBroadCast() {
		localBroadcastManager = LocalBroadcastManager.getInstance(this);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("MALL_RECEIVE_BEAN_SUCCESS");
		mReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if ("MALL_RECEIVE_BEAN_SUCCESS".equals(intent.getAction())) {
					receiveTimeBeanSuccess();
				}
			}
		};
		localBroadcastManager.registerReceiver(mReceiver, intentFilter);
	}

	private void initView() {
		titleBar = (CommonTitleBar) this.findViewById(R.id.titleBar);
		iv_theme_img = (ImageView) this.findViewById(R.id.iv_theme_img);
		tv_steps = (TextView) this.findViewById(R.id.tv_steps);
		tv_steps_km = (TextView) this.findViewById(R.id.tv_steps_km);
		iv_map = (ImageView) this.findViewById(R.id.iv_map);
		iv_news_pic = (ImageView) this.findViewById(R.id.iv_news_pic);
		tv_node = (TextView) this.findViewById(R.id.tv_node);
		tv_time = (TextView) this.findViewById(R.id.tv_time);
		tv_number = (TextView) this.findViewById(R.id.tv_number);
		tv_time_bean_tip = (TextView) this.findViewById(R.id.tv_time_bean_tip);
		btn_time_bean = (Button) this.findViewById(R.id.btn_time_bean);
		rv_sport_calendar = (RecyclerView) this.findViewById(R.id.rv_sport_calendar);
		tv_rules = (TextView) this.findViewById(R.id.tv_rules);
		rl_steps = (RelativeLayout) this.findViewById(R.id.rl_steps);
		ib_question = (ImageButton) this.findViewById(R.id.ib_question);

		this.findViewById(R.id.btn_match_find_all).setOnClickListener(this);
		this.findViewById(R.id.btn_match_sign).setOnClickListener(this);


		titleBar.setTitleTextColor(getResources().getColor(R.color.white));
		titleBar.setTitleTextSize(22);
		titleBar.setRightButtonText(getResources().getColor(R.color.white));
		titleBar.setRightButtonTextSize(16);
		titleBar.setBackgroundColor(getResources().getColor(R.color.yellow));
		titleBar.setLeftImageSrc(R.mipmap.btnbackno);
		titleBar.setOnRightTextClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, LongMarchRankingActivity.class);
				startActivity(intent);
			}
		});
		ImageViewUtil.setIamgeView(this,iv_theme_img, "http://img.sample-images.example/grade_img/active_img.jpg@!800w-1l");
		// Disabled until updateStepShow finds a reward tier reached.
		btn_time_bean.setEnabled(false);
		tv_rules.setOnClickListener(this);
		rl_steps.setOnClickListener(this);
		btn_time_bean.setOnClickListener(this);
		iv_news_pic.setOnClickListener(this);
		tv_node.setOnClickListener(this);
		iv_news_pic.setOnClickListener(this);
		ib_question.setOnClickListener(this);

	}

	private MatchDialog matchDialog;
	/**
	 * Records which page triggered the last upload: 1 for step statistics, 2 for FAQ, 0 after
	 * onStart. onNetApiFail uses it to choose how code 22010 is reported.
	 */
	private int typeActivity;

	/**
	 * Step statistics, the mall and FAQ each also start an upload. Node pages open only after
	 * march data is loaded, because they read the node name and news node id.
	 */
	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
			case R.id.tv_rules://長征規則
				intent = new Intent(context, WebActivity.class);
				intent.putExtra("url", MyApplication.FITNESS_BASE_URL  + "rule.htm?accessToken=" + AccessToken);
				startActivity(intent);
				break;

			case R.id.rl_steps://步數統計
				intent = new Intent(this, WebActivity.class);
				StringBuilder builder = new StringBuilder(MyApplication.FITNESS_BASE_URL+"statisitcs.aspx");
				builder.append("?accessToken="+AccessToken);
				// The page receives the same total shown in tv_steps.
				builder.append("&currentSteps="+beanStep);
				intent.putExtra("url", builder.toString());
				startActivity(intent);
				SyncStepDataThead();
				typeActivity=1;
				break;
			case R.id.btn_time_bean:
				intent = new Intent(this, MallMainActivity.class);
				intent.putExtra("RECEIVE_BEANS",bean);
				intent.putExtra("RECEIVE_BEAN_STEPS",beanStep);
				startActivity(intent);
				SyncStepDataThead();
				break;
			case R.id.iv_news_pic:
			case R.id.tv_node:
				if(longMarchInfor!=null){
					intent = new Intent(this, CultureHistoryListActivity.class);
					intent.putExtra("NodeName",longMarchInfor.getNodeName());
					intent.putExtra("NodeId",longMarchInfor.getResultSingleNews().getNode_id());
					startActivity(intent);
				}
				break;
			case R.id.btn_match_sign:
				Intent it = new Intent(this,MatchApplyActivity.class);
				startActivity(it);
				break;
			case R.id.btn_match_find_all:
				startActivity(new Intent(this,MatchAllActivity.class));
				break;
			case R.id.ib_question:
				FAQ();
				SyncStepDataThead();
				typeActivity = 2;
				break;
		}
	}
	/**
	 * Called from onStart, so data, matches and penalty info reload every time the screen becomes
	 * visible.
	 */
	private void initData() {
		sp = getSharedPreferences(GlobalVariable.SettingSP, Activity.MODE_PRIVATE);

		GetLongMarchDataThread();
		getMatchCampaign();
		getMatchPunishStep();
	}

	/**
	 * Upload queue shared by SyncStepDataThead, the upload thread and the success and failure
	 * callbacks. It is replaced on each sync.
	 */
	private List<SynStepsPo> synList = new ArrayList<SynStepsPo>();
	SynStepsDataThread thread;

	private GetXMBandStepThread xmThread;

	/**
	 * Each tick refreshes the display, and every tenth tick also polls the band. With the 3 s
	 * period, a poll happens about every 30 s after the first at 100 ms.
	 */
	public Runnable runnableTimer = new Runnable() {
		@Override
		public void run() {
			updateStepShow();
			if (synVar % 10 == 0) {
				getXMBandStepThread();
			}
			synVar++;
			handler.postDelayed(this, 3000);
		}
	};


	/**------------------------------数据获取分割线------------------------------------------------**/
	private StepDataDao getStepDao(){
		// Built lazily on first use and then reused.
		if(dao==null){
			dao = new StepDataDao(context);
		}
		return dao;
	}

	/**
	 * Takes the largest of today's phone database count, m6Steps and xmSteps, and raises it to at
	 * least ToolsConfig.notificationNum. For example, phone 4200, m6 0 and xm 5100 gives 5100,
	 * provided notificationNum is lower.
	 */
	private int getTotalStep(int m6Steps,int xmSteps){
		int phoneStep = getStepDao().getStepCount(DateHelper.getCurrentDate("yyyy-MM-dd"));
		int synSteps = 0;
		if (phoneStep >= m6Steps) {
			if(phoneStep >= xmSteps){
				synSteps = phoneStep;
			} else {
				synSteps =  xmSteps;
			}
		} else if(m6Steps >= xmSteps){
			synSteps = m6Steps;
		} else {
			synSteps =  xmSteps;
		}
		if(synSteps < ToolsConfig.notificationNum){
			synSteps = ToolsConfig.notificationNum;
		}
		return synSteps;
	}


	/**
	 * Builds the adapter and a layout manager whose height depends on the row count, then asks the
	 * handler to attach them with code 111.
	 */
	public void setMatchCampaign(final List<MatchCampaignBean.ResultListDataBean> resutListData,
								 final String systemTimeStr){

		Thread t = new Thread(){
			public void run(){
				matchCampaignAdapter = new MatchCampaignAdapter(LongMarchActivity.this,resutListData);
				matchCampaignAdapter. setSystemTimeStr(systemTimeStr);
				// Only 2 to 5 rows have a dimension resource. One row, an empty or null list, or
				// more than 5 rows pass 0 to FullyLinearLayoutManager.
				int dimensionPixelSize = 0;
				if(resutListData != null){
					switch (resutListData.size()){
						case 1:

							break;
						case 2:

							dimensionPixelSize = context.getResources().getDimensionPixelSize(R.dimen.rv_size_2);
							break;
						case 3:

							dimensionPixelSize = context.getResources().getDimensionPixelSize(R.dimen.rv_size_3);
							break;
						case 4:

							dimensionPixelSize = context.getResources().getDimensionPixelSize(R.dimen.rv_size_4);
							break;
						case 5:

							dimensionPixelSize = context.getResources().getDimensionPixelSize(R.dimen.rv_size_5);
							break;
					}

				}

				mLayoutManager = new FullyLinearLayoutManager(LongMarchActivity.this,dimensionPixelSize);
				mLayoutManager.setOrientation(OrientationHelper.VERTICAL);
				handler.sendEmptyMessage(111);

			}
		};
		t.start();

	}



	/**
	 * Fills views from longMarchInfor, swallowing any exception from missing parts. It then always
	 * checks whether the rank reward dialog should show.
	 */
	private void dataBind(){
		try {
			if(longMarchInfor != null){
				ImageViewUtil.setRoundIamgeView(getApplicationContext(),iv_news_pic,
						longMarchInfor.getResultSingleNews().getNews_img().concat("@!345w-250h"));

				ImageLoader.getInstance().displayImage
						(OSSClientHelp.getResourceURL(longMarchInfor.getImgMap(), null),
								iv_map, DisplayImageOptionsConfig.options);
				tv_number.setText(String.valueOf(longMarchInfor.getResultTheme().getParticipant_cnt()));

				tv_time.setText(longMarchInfor.getResultTheme().getStart_date()+"-"+longMarchInfor.getResultTheme().getEnd_date());
				tv_node.setText(longMarchInfor.getNodeName()+", 文化背景>>");
			}
		} catch (Exception e) {
		}
		getRewardTimebean();
	}

	/**
	 * Shows the rank reward dialog only while the cached node bean is unclaimed (isGet 0) and
	 * worth more than 0. Its receive button starts receiveRanksThread, and success comes back as
	 * code 4.
	 */
	private void getRewardTimebean(){
		if(myApplication.getLongMarchInfor() != null){
			NodeGetBean nodeBean  = myApplication.getLongMarchInfor().getNodeGetBean();
			if(nodeBean.getIsGet ()== 0 &&nodeBean.getBeanCount() >0){
				if(getRankBeanDialog == null){
					getRankBeanDialog = LongMarchGetRankBeanDialog.getInstance(this);
				}
				String beanNode = String.valueOf(nodeBean.getBeanCount());
				String msg = String.format(getResources().getString(R.string.long_march_bean_text_one),beanNode);
				SpannableStringBuilder style = new SpannableStringBuilder(msg);
				// Colours and enlarges the count inside the formatted string starting at character
				// 10. A count of 25 spans characters 10 to 12.
				style.setSpan(new ForegroundColorSpan(Color.parseColor("#E3153B")), 10, 10+beanNode.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				style.setSpan(new AbsoluteSizeSpan(24,true), 10, 10+beanNode.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				getRankBeanDialog.
						withMessage(style).
						withDuration(200).
						withEffect(Effectstype.Fadein).
						isCancelableOnTouchOutside(false).
						withReceiveButtonOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								getRankBeanDialog.dismiss();
								receiveRanksThread();
							}
						});
				getRankBeanDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						getRankBeanDialog.dismiss();
					}
				});
				// The background image URL is resolved on a separate thread from the node id, as
				// ranks/ranks_<id>.png, while the dialog is shown at once.
				new Thread(new Runnable() {
					@Override
					public void run() {
						getRankBeanDialog.withBackground(OSSClientHelp.getResourceURL(String.format("ranks/ranks_%d.png",
								myApplication.
										getLongMarchInfor().
										getResultSingleNews().
										getNode_id())));
					}
				}).start();
				getRankBeanDialog.show();
			}
		}
	}

	//问题
	void FAQ() {
		Intent intent = new Intent(this, WebActivity.class);
		intent.putExtra("url", MyApplication.FITNESS_BASE_URL  + "problem.html?accessToken=" + AccessToken);
		startActivity(intent);
	}


	/**---------------------------计步 相关逻辑-------------------------------------------**/
	private void updateStepShow() {
		// Recomputes today's total, distance and reward tier for the display. It changes only
		// MyApplication's m6 and XM counts and the bean and beanStep fields.
		int m6Steps = myApplication.getM6Steps();
		int xmSteps = myApplication.getXmSteps();

		Date cur = new Date();
		long curTimes = DateHelper.getMillis(cur);
		// This local hides the field of the same name, so a display refresh never changes the date
		// the upload callbacks compare against.
		String synCurDate = DateHelper.formatDateToStr(cur, "yyyy-MM-dd");
		long goalDate = DateHelper.getMillis(DateHelper.stringToDate(synCurDate, "yyyy-MM-dd"));
		// Within 1200000 ms, that is 20 minutes, after local midnight, a device count above 2000
		// is treated as left over from the previous day and cleared.
		if(curTimes - goalDate < 1200000L && m6Steps > 2000){
			myApplication.setM6Steps(0);
			m6Steps = 0;
		}
		if(curTimes - goalDate < 1200000L && xmSteps > 2000){
			myApplication.setXmSteps(0);
			xmSteps = 0;
		}

		beanStep =getTotalStep(m6Steps,xmSteps);
		tv_steps.setText(String.valueOf(beanStep));
		// Distance is beanStep times 0.00075, so 10000 steps gives 7.5 before Utils formats it.
		tv_steps_km.setText(Utils.round2StringDecimal(new BigDecimal(beanStep).multiply(new BigDecimal(0.00075)))+"km");
		if(myApplication.getLongMarchInfor() != null){
			ResultUserInfo userInfo = myApplication.getLongMarchInfor().getResultUserInfo();
			String text = "";
			// is_get_bean 0 means nothing claimed: 7000 steps grants 60 and 3000 grants 10. Value
			// 1 leaves only the 7000-step tier, worth 50. Value 2 disables the button. For
			// example, state 1 with 8000 steps enables the button with bean 50.
			switch (userInfo.getIs_get_bean()){
				case 0:
					if(beanStep>=7000){
						text =String.format(getResources().getString(R.string.long_march_bean_text_two),7000,60);
						btn_time_bean.setEnabled(true);
						bean = 60;
					} else if(beanStep>=3000){
						text =String.format(getResources().getString(R.string.long_march_bean_text_two),3000,10);
						btn_time_bean.setEnabled(true);
						bean = 10;
					} else {
						text =String.format(getResources().getString(R.string.long_march_bean_text_two),3000,10);
						btn_time_bean.setEnabled(false);
						bean = 0;
					}
					break;
				case 1:
					text =String.format(getResources().getString(R.string.long_march_bean_text_two),7000,50);
					if(beanStep>=7000){
						btn_time_bean.setEnabled(true);
						bean = 50;
					} else {
						btn_time_bean.setEnabled(false);
						bean = 0;
					}
					break;
				case 2:
					text =String.format(getResources().getString(R.string.long_march_bean_text_two),7000,60);
					btn_time_bean.setEnabled(false);
					bean = 0;
					break;
			}
			SpannableStringBuilder style = new SpannableStringBuilder(text);
			// Characters 9 to 11 are highlighted on the assumption that the resource text puts the
			// bean count there.
			style.setSpan(new ForegroundColorSpan(Color.parseColor("#ff0000")), 9,11, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			tv_time_bean_tip.setText(style);
		}
	}




	/**
	 * Shows the penalty dialog only when the response and its ResultData are both non-null.
	 */
	public void setPunishData(Object obj) {
		MatchPunishStepBean matchPunishStepBean = (MatchPunishStepBean)obj;
		if (matchPunishStepBean != null) {
			MatchPunishStepBean.ResultDataBean resultData = matchPunishStepBean.ResultData;
			if (resultData != null)
				disiplayDialog(resultData.PunishTime, resultData.PunishStep + "");
		}
	}

	@Override
	public void onNetApiStart(String tKey) {

	}

	/**
	 * Runs on the network thread's side. Every case except the step upload hands its result to
	 * MyHandle instead of touching views here.
	 */
	@Override
	public void onNetApiSuccess(String tKey, Object obj, String message) {
		Message msg;
		switch (tKey){
			// Upload succeeded. Today's entry is logged with result 1 and becomes the new
			// UserUploadStep high mark. History entries are recorded through stepInitDataDao
			// instead.
			case "28005":
				for (SynStepsPo synRsPo : synList) {
					final String dateStr = synRsPo.getDate();
					if (dateStr.equals(synCurDate)) {
						final String timeStr = DateHelper.formatDateToStr(new Date(), "yyyy-MM-dd HH:mm:ss");
						// A band entry is sent with sign 1 but a device code beginning "xiaomi_",
						// and this test turns it back into log type 2.
						if (synRsPo.getSign() == 1 && synRsPo.getDeviceCode().startsWith("xiaomi_")) {
							//如果小米同步成功，则录入2
							insertLog(dateStr, myApplication.getCurLoginUser().getMobilePhone(), 2, synRsPo.getStepCount(), 1, timeStr);
						} else {
							insertLog(dateStr, myApplication.getCurLoginUser().getMobilePhone(), synRsPo.getSign(), synRsPo.getStepCount(), 1, timeStr);
						}
						MyApplication.UserUploadStep = synRsPo.getStepCount();
						// Broadcasts the uploaded count together with the user id.
						Utils.setSendSynDataBroadcast(context,synRsPo.getStepCount(),SharePreencesTools.getUserId(context));
					} else {
						stepInitDataDao.insertData(myApplication.getCurLoginUser().getUserId(),synRsPo.getStepCount(),dateStr);
					}
				}
				break;
			case "24002":
				msg = handler.obtainMessage();
				msg.what = 10;
				msg.obj = obj;
				handler.sendMessage(msg);
				break;
			case "210003"://長征數據刷新
				msg = handler.obtainMessage();
				msg.what = 0;
				msg.obj = obj;
				handler.sendMessage(msg);
				break;
			case "210005"://長征奖励乐心豆
				handler.sendEmptyMessage(4);
				break;
			case "210020":
				setPunishData(obj);
				break;

		}
		// Checked after the switch because the band thread's key is only known at run time. A null
		// key becomes empty before comparing.
		if(xmThread != null && Utils.replaceNullToEmpty( xmThread.getThreadKey()).equals(tKey)) {
			msg = handler.obtainMessage();
			msg.what = 98;
			msg.obj = obj;
			handler.sendMessage(msg);
		}
	}

	/**
	 * Upload failures follow one of three paths by return code: 22010 reports a timing problem,
	 * 21001 drops band login data, and any other code retries and then logs.
	 */
	@Override
	public void onNetApiFail(String tKey, final int returnCode, String errorMessage) {
		Message msg;
		switch (tKey){
			case "28005":
				if (22010 == returnCode) {
					// When the upload came from the statistics or FAQ page, Utils reports it with
					// that page type. Otherwise the first occurrence only constructs the settings
					// dialog and later ones show it.
					if(typeActivity>0){
						Utils.sendTimeDialog(this,typeActivity);
					}else if(matchSettingTimeDialog==null) {
						matchSettingTimeDialog = new MatchSettingTimeDialog(this);
					}else matchSettingTimeDialog.dialogShow();
				} else if (21001 == returnCode) {
					//小米未登录，设置无效
					PreferencesUtils.putString(this, "mac_key", "");
					// Together with the mac_key line above, clearing these stored values makes
					// getXMBandStepThread return early until the band is set up again.
					PreferencesUtils.putString(this, "access_token", "");
					PreferencesUtils.putString(this, "user_id", "");
					MyApplication.getInstance().setXmSteps(0);
					msg = handler.obtainMessage();
					msg.what = 99;
					msg.obj = errorMessage;
					handler.sendMessage(msg);
				} else {
					// Backoff trace: the first failure retries after 2000 ms and sets 10000, the
					// second retries after 10000 ms and sets 50000, and the third is over 10001
					// and is saved to the log.
					if(requestTime < 10001){
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								setSynStepsDataThread();
							}
						},requestTime);
						requestTime =requestTime*5;
					} else { //保存步数记录
						saveSynFailData(returnCode,errorMessage);
					}
				}
				break;
			case "210003"://長征数据刷新
				msg = handler.obtainMessage();
				msg.obj = errorMessage;
				msg.what =1;
				handler.sendMessage(msg);
				break;
			case "210005":
				msg = handler.obtainMessage();
				msg.obj = errorMessage;
				msg.what =5;
				handler.sendMessage(msg);
				break;
			// Code 20 has no case of its own in MyHandle, so it falls to the default branch that
			// closes the progress dialog.
			case "24002":
					msg = handler.obtainMessage();
					msg.obj = errorMessage;
					msg.what =20;
					handler.sendMessage(msg);
				break;


		}
	}

	@Override
	public void onNetApiFinish(String tKey) {

	}

	//保存步数日志
	public void saveSynFailData(int returnCode,String errorMessage){
		// Logs today's queued entry with the server's return code as the result and shows the
		// error. Any exception is swallowed.
		try {
			for (SynStepsPo synRsPo : synList) {
				final String dateStr = synRsPo.getDate();
				if (dateStr.equals(synCurDate)) {
					final String timeStr = DateHelper.formatDateToStr(new Date(), "yyyy-MM-dd HH:mm:ss");
					insertLog(dateStr, myApplication.getCurLoginUser().getMobilePhone(), synRsPo.getSign(), synRsPo.getStepCount(), returnCode, timeStr);
					Message msg = handler.obtainMessage();
					msg.what = 99;
					msg.obj = errorMessage;
					handler.sendMessage(msg);
				}
			}
		}catch (Exception e){

		}

	}

	/**
	 * Creates the log DAO lazily on the application context and shares it with SyncStepDataThead.
	 */
	private void insertLog(final String synDate, final String mobilePhone, final int type, final int steps, final int rs, final String timeStr){
		if(synLogDao==null){
			synLogDao = new SynStepLogDao(getApplicationContext());
		}
		synLogDao.insertLog(synDate,mobilePhone,type,steps,rs,timeStr);

	}
	/**
	 * 同步步数
	 */
	private void SyncStepDataThead() {
		// Does nothing unless logged in. It starts from unsynced history days, applies the same
		// after-midnight reset as updateStepShow, and appends today's entry only when the total
		// beats the last uploaded count.
		if (myApplication.islogin()) {
			setSynXMData();
			Date cur = new Date();
			long curTimes = DateHelper.getMillis(cur);
			synCurDate = DateHelper.formatDateToStr(cur, "yyyy-MM-dd");
			synList = GetHistoryStepData(synCurDate);

			int m6Steps = myApplication.getM6Steps();
			int xmSteps = myApplication.getXmSteps();
			long goalDate = DateHelper.getMillis(DateHelper.stringToDate(synCurDate, "yyyy-MM-dd"));
			if(curTimes - goalDate < 1200000L && m6Steps > 2000){
				myApplication.setM6Steps(0);
				m6Steps = 0;
			}
			if(curTimes - goalDate < 1200000L && xmSteps > 2000){
				myApplication.setXmSteps(0);
				xmSteps = 0;
			}

			int synSteps = getTotalStep(m6Steps, xmSteps);

			if (synSteps > 0) {
				if(synLogDao==null){
					synLogDao = new SynStepLogDao(getApplicationContext());
				}
				//对比保存的最高值，确定是否插入新数据
				if(synSteps> MyApplication.UserUploadStep){
					// The source is picked by which input reached the total: m6 first, then XM,
					// else the phone. With m6 3000, XM 6000 and total 6000, sign becomes 2.
					int sign=0;
					if(m6Steps >= synSteps){
						sign = 1;
					} else if (xmSteps >= synSteps){
						sign = 2;
					}

					String deviceCode = null;
					switch (sign){
						case 0:
							deviceCode=MachineInfo.getDeviceId(this);
							sign = 0;
							break;
						case 1:
							sp = getSharedPreferences(GlobalVariable.SettingSP, Activity.MODE_PRIVATE);
							 deviceCode = sp.getString("last_connect_device_address","");
							sign = 1;
							break;
						// XM entries keep sign 1 but carry a "xiaomi_" device code. The success
						// callback relies on exactly that pair to log them as type 2.
						case 2:
							deviceCode = "xiaomi_"+ PreferencesUtils.getString(this, "user_id");
							sign = 1;
							break;
					}
					SynStepsPo po = new SynStepsPo(synCurDate,synSteps,sign,deviceCode);
					synList.add(po);
				}
			}
			// Called even when no entry was added, because synList may still hold history days. It
			// is also the retry target after failures.
			setSynStepsDataThread();
		}

	}

	/**
	 * Skips empty queues. One thread object is created once and re-pointed at the current synList
	 * on every call.
	 */
	public void setSynStepsDataThread() {
		if (synList.size() > 0) {
			if (thread == null) {
				thread = new SynStepsDataThread();
			}
			thread.setContext(this);
			thread.settListener(this);
			thread.setSynStepsPoList(this.synList);
			thread.start();
		}
	}

	/**
	 * Returns an empty list when logged out. Each unsynced day is queued with sign 0 and this
	 * phone's device id.
	 */
	private List<SynStepsPo> GetHistoryStepData(String dateStr) {
		List<SynStepsPo> synHistoryData = new ArrayList<SynStepsPo>();
		if (myApplication.islogin()) {
			if(stepInitDataDao==null){
				stepInitDataDao = new StepInitDataDao(this);
			}
			List<StepData> list = stepInitDataDao.queryNoSynData(myApplication.getCurLoginUser().getUserId(), dateStr);
			String phoneCode = MachineInfo.getDeviceId(this);
			for (StepData stepData : list) {
				SynStepsPo po = new SynStepsPo(stepData.getDateStr(), stepData.getStepCount(), 0,phoneCode);
				synHistoryData.add(po);
			}
		}
		return synHistoryData;
	}

	/**
	 * 从小米手环 获取步数
	 */
	private void getXMBandStepThread() {
		if(xmThread==null){
			xmThread = new GetXMBandStepThread();
		}
		// When either band credential is missing, no request is made and the stored XM count keeps
		// its last value.
		if(Utils.isEmpty(PreferencesUtils.getString(this, "mac_key"))
				|| Utils.isEmpty(PreferencesUtils.getString(this, "access_token"))){
			//小米手环不存在，不清空步数
			return ;
		}
		xmThread.setContext(this);
		xmThread.settListener(this);
		xmThread.start();
	}


	/**
	 * 领取长征排名
	 */
	private void receiveRanksThread(){
		if(receiveRanksThread==null){
			receiveRanksThread = new ReceiveRanksThread();
		}
		// Reads the field copy of the march data, which is set before dataBind can show the dialog
		// that leads here.
		receiveRanksThread.setBean(longMarchInfor.getNodeGetBean().getBeanCount());
		receiveRanksThread.setNodeId(longMarchInfor.getResultSingleNews()
				.getNode_id());
		receiveRanksThread.settListener(this);
		receiveRanksThread.setContext(this);
		receiveRanksThread.start();
	}

	/**
	 * 长征第一界面数据获取
	 */
	private void GetLongMarchDataThread() {
		// Fetches only when nothing is cached or the cache is over an hour old (1000*60*60 ms).
		// For example, data queried 45 minutes ago is rebound through code 50.
		LongMarchInfor longMarchInfor = myApplication.getLongMarchInfor();
		long curTime=DateHelper.getMillis(new Date());
		if(longMarchInfor == null || (longMarchInfor != null &&
				curTime-longMarchInfor.getLastQueryTime()>1000*60*60)){//数据大于1小时刷新一次，否则使用单例数据
			GetLongMarchDataThread thread = new GetLongMarchDataThread();
			thread.setContext(context);
			thread.settListener(this);
			thread.start();
		} else {
			Message msg = handler.obtainMessage();
			msg.what = 50;
			msg.obj = String.valueOf(0);
			handler.sendMessage(msg);
		}
	}

	//获取比赛
	public void getMatchCampaign(){
		MatchCampaignThread matchCampaignThread = new MatchCampaignThread();
		matchCampaignThread.setContext(context);
		matchCampaignThread.settListener(this);
		matchCampaignThread.start();
	}

	public void getMatchPunishStep(){
		MatchPunishStepThread matchPunishStepThread = new MatchPunishStepThread();
		matchPunishStepThread.setContext(context);
		matchPunishStepThread.settListener(this);
		matchPunishStepThread.start();
	}



	/**
	 * EventBus callback, active between EventCenter.register in onCreate and unregister in
	 * onDestroy. Reloads the match list after a successful enrolment.
	 */
	@Subscribe
	public void  matchDoEnrolSuccess(MatchDoEnrolSuccessEvent matchDoEnrolSuccessEvent){
		getMatchCampaign();
	}

	private MatchSettingTimeDialog matchSettingTimeDialog;


	/**
	 * Advances the claimed tier after the mall confirms a claim: 0 becomes 2 at 7000 steps or 1 at
	 * 3000, and 1 becomes 2 at 7000. It then redraws so the button and tip match the new state.
	 */
	private void receiveTimeBeanSuccess() {
		if(myApplication.getLongMarchInfor() != null){
			ResultUserInfo userInfo = myApplication.getLongMarchInfor().getResultUserInfo();
			switch (userInfo.getIs_get_bean()){
				case 0:
					if(beanStep>=7000){
						userInfo.setIs_get_bean(2);
					} else if(beanStep>=3000){
						userInfo.setIs_get_bean(1);
					}
					break;
				case 1:
					if(beanStep>=7000){
						userInfo.setIs_get_bean(2);
					}
					break;
			}
			Utils.showToast("领取运动奖励成功",this);
			updateStepShow();
		}
	}




	@Override
	protected void onResume() {
		super.onResume();
	}


	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Asks Utils to push step data once more as the screen is left.
		Utils.sendSyncStepData(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Clears the page marker so a 22010 failure from a plain upload uses the settings dialog
		// path.
		typeActivity = 0;
		initData();
		// The whitelist prompt appears only when the stored step version differs from the app
		// version, and the new version is saved right after.
		if (Tools.getVersion(this).equals(SharePreencesTools.getStepVersion(this))) {
		} else {
			IntentWrapper.whiteListMatters(this, "轨迹跟踪服务的持续运行");
			SharePreencesTools.setStepVersion(this);
		}
	}

	/**
	 * With a band configured, it broadcasts a week-step sync request when the saved sync record
	 * differs from today's date, the current mac key or the current user id.
	 */
	public void setSynXMData(){
		XMCynchronousBean xmCynchronous = SharePreencesTools.getXMCynchronous(this);
		if(!PreferencesUtils.getString(this,"mac_key","").equals("")){
			{
				if(!DateHelper.getCurrentDate("yyyy-MM-dd").equals(xmCynchronous.time)||
						!PreferencesUtils.getString(this,"mac_key","").equals(xmCynchronous.xmMac)||
						!SharePreencesTools.getUserId(this).equals(xmCynchronous.userId)){
					Intent intent=new Intent();
					intent.setAction("synchronization_xm_week_step_date");
					sendBroadcast(intent);
				}
			}
		}
	}


	//运动超时弹窗
	public void disiplayDialog(String time, String step) {
		// The first call builds the dialog with the penalty time and steps. Later calls reuse it
		// until its button dismisses it and clears the field, after which the next call rebuilds
		// it with fresh values.
		if (matchDialog == null) {
			matchDialog = new MatchDialog(this, R.layout.dialog_match_view);
			String consult = getResources().getString(R.string.activity_match_info_str10);
			String phone = getResources().getString(R.string.activity_match_info_str8);
			String str = String.format(consult + "<font color=\"#ff5a60\">%s", phone);
			String yearDateFormat = DateHelper.getYearDateFormat(time);
			matchDialog.setHtmlText(R.id.dialog_match_view_text_one, str);
			matchDialog.setClickDismiss(R.id.dialog_match_view_text_two);
			matchDialog.setTextView(R.id.dialog_match_view_text_content, String.format(getResources().getString(R.string.activity_match_info_str11), yearDateFormat, step));
			matchDialog.setOnClick(R.id.dialog_match_view_text_two, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					matchDialog.dialogDismiss();
					matchDialog = null;
				}
			});
		} else {
			matchDialog.dialogShow();
		}
	}
}
