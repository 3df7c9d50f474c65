/*
 * Shows the long-march activity leaderboard: it first asks the server whether the logged-in user
 * is a personal or an institutional account, then fills a spinner with the matching ranking
 * choices and loads the ranking chosen. Network threads report back through the
 * INetRequestListener callbacks, which turn each request key and outcome into a Handler message.
 * handleMessage then runs on the UI thread, sets userType and flag, and starts loads or binds
 * results. The shared fields userType and flag decide which spinner list applies, how each row
 * lays out its name, and which share text is built.
 */
package cn.elvivan.businesstime.longmarch.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import cn.elvivan.businesstime.MyApplication;
import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.common.BaseFragmentActivity;
import cn.elvivan.businesstime.common.api.INetRequestListener;
import cn.elvivan.businesstime.common.api.longmarch.GetUserTypeThread;
import cn.elvivan.businesstime.common.api.longmarch.RankingListDateThread;
import cn.elvivan.businesstime.common.api.longmarch.pojo.RankingInfo;
import cn.elvivan.businesstime.common.bean.SysUser;
import cn.elvivan.businesstime.common.utils.CtrlUtils;
import cn.elvivan.businesstime.common.utils.LoadingProgressDialog;
import cn.elvivan.businesstime.common.utils.Utils;
import cn.elvivan.businesstime.common.utils.ViewHolder;
import cn.elvivan.businesstime.common.widgets.CommonTitleBar;
import cn.elvivan.businesstime.common.widgets.ExpandListView;
import cn.sharesdk.framework.ShareSDK;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 重走长征路--排名首页面
 */
public class LongMarchRankingActivity extends BaseFragmentActivity implements
		Handler.Callback, View.OnClickListener, INetRequestListener {
	private Context context;
	private MyApplication application;

	private Spinner s_ranking_select;// 排名请选择
	private TextView ranking_cur_index;// 我的排名
	private TextView ranking_cur_count;// 我的里程
	private TextView ranking_cur_rate;// 我的达标率
	private LinearLayout ranking_remind1;
	private LinearLayout ranking_remind2;

	private ExpandListView prlv_ranking_list;
	private RankingListAdapter adapter;
	/**
	 * Backing store for RankingListAdapter; dataBind replaces its contents in place so the adapter
	 * keeps the same list reference.
	 */
	private List<RankingInfo> list = new ArrayList<RankingInfo>();
	private ArrayAdapter<String> arr_adapter;
	List<String> selectData1;// 下拉 数据1
	List<String> selectData2;// 下拉 数据2
	Map<String, Integer> flagData;// 下拉选项对应的排名类型

	/**
	 * Created in onCreate on the UI thread, so messages sent from network callbacks are handled on
	 * the main thread where views may be touched.
	 */
	private Handler handler;
	private SysUser sysUser;
	private RankingListDateThread rankingListDateThread;
	private RankingInfo rankingInfo;
	private GetUserTypeThread thread;
	private CommonTitleBar titleBar;
	private int userType;// 用户类型(0:机构用户；1：个人用户）
	/**
	 * Ranking type sent with each ranking request; it is set from flagData on spinner selection,
	 * or defaulted in handleMessage, and read by getView and share.
	 */
	private int flag;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.longmarch_ranking_activity);
		context = this;
		application = MyApplication.getInstance();
		// Passing the activity as Callback routes every message to handleMessage below.
		handler = new Handler(this);

		sysUser = application.getCurLoginUser();
		initView();
		initData();
		// The dialog is opened after the user-type request has started; handleMessage closes it
		// when a result or error arrives.
		LoadingProgressDialog.startProgressDialog(null, this);

	}

	/**
	 * 初始化View
	 */
	private void initView() {
		titleBar = (CommonTitleBar) findViewById(R.id.longmarch_ranking_titlebar);
		s_ranking_select = (Spinner) findViewById(R.id.s_ranking_select);
		ranking_remind1 = (LinearLayout) findViewById(R.id.longmarch_ranking_remind1);
		ranking_remind2 = (LinearLayout) findViewById(R.id.longmarch_ranking_remind2);	
		prlv_ranking_list = (ExpandListView) findViewById(R.id.lv_ranking_list);
		ranking_cur_index = (TextView) findViewById(R.id.ranking_cur_index);
		ranking_cur_count = (TextView) findViewById(R.id.ranking_cur_count);
		ranking_cur_rate = (TextView) findViewById(R.id.ranking_cur_rate);
		titleBar.setTitleTextColor(getResources().getColor(R.color.color_light));
		titleBar.setTitleTextSize(22);
		titleBar.setRightButtonText(getResources()
				.getColor(R.color.color_light));
		titleBar.setRightButtonTextSize(16);
		titleBar.setBackgroundColor(getResources().getColor(
				R.color.public_title_bg));
		titleBar.setLeftImageSrc(R.drawable.icon_back);
		titleBar.setOnRightTextClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Ignores rapid repeat taps so only one share sheet opens.
				if (!Utils.isFastDoubleClick()) {
					share();
				}
			}
		});
		// Spinner选中事件监听器
		s_ranking_select
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent, View view,
							int position, long id) {
						// The position indexes the same list that handleMessage gave the spinner
						// adapter, so the userType test must agree with that choice.
						if (userType == 1) {
							String selectKey = selectData1.get(position);
							flag = flagData.get(selectKey);
						} else {
							String selectKey = selectData2.get(position);
							flag = flagData.get(selectKey);
						}
						// Each selection reloads the table with the new flag, including the first
						// selection the spinner reports after a new adapter is set.
						RankingListDate();// 加载数据
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}
				});

		adapter = new RankingListAdapter();
		prlv_ranking_list.setAdapter(adapter);
	}

	private void initData() {
		// Labels map to the ranking type sent to the server, and two pairs share a value: both
		// labels containing 师内 and 单位内 map to 4, and both labels with 连内 and 二级机构内个人 map to 2.
		flagData = new HashMap<String, Integer>();
		flagData.put("个人师内排名", 4);
		flagData.put("个人连内排名", 2);
		flagData.put("个人总排名", 5);
		flagData.put("单位排名", 3);
		flagData.put("二级机构排名", 1);
		flagData.put("单位内个人排名", 4);
		flagData.put("二级机构内个人排名", 2);

		// Order sets spinner positions; the first entry maps to 4, the same default flag
		// handleMessage sets for personal users.
		selectData1 = new ArrayList<String>();
		selectData1.add("个人师内排名");
		selectData1.add("个人连内排名");
		selectData1.add("个人总排名");

		// Its first entry maps to 3, matching the institutional default flag set in handleMessage.
		selectData2 = new ArrayList<String>();
		selectData2.add("单位排名");
		selectData2.add("个人总排名");
		selectData2.add("二级机构排名");
		selectData2.add("单位内个人排名");
		selectData2.add("二级机构内个人排名");

		GetUserType();
	}

	/**
	 * 绑定数据
	 * 
	 * @param obj
	 */
	private void dataBind(Object obj) {
		// Expected layout: [0] a Boolean success flag, [1] the current user's RankingInfo, [2] the
		// List of ranking rows.
		Object[] rs = (Object[]) obj;
		boolean result = (Boolean) rs[0];
		if (!result) {
			Utils.showToast("加载失败...", context);
		} else {
			// Stored so share() can tell that data has loaded and can quote this user's index and
			// organisation.
			rankingInfo = ((RankingInfo) rs[1]);// 当前用户等级信息

			ranking_cur_index.setText(String.valueOf(rankingInfo.getIndex()));
			ranking_cur_count.setText(String.valueOf(rankingInfo.getStepCount()));
			ranking_cur_rate.setText(String.valueOf(rankingInfo.getReachStandard()));
			// Clearing before adding stops rows from an earlier ranking type from staying in the
			// list.
			list.clear();
			list.addAll(((List<RankingInfo>) rs[2]));
			adapter.notifyDataSetChanged();
			
			// Shows the hint panel that matches the account type; userType 1 is personal and any
			// other value counts as institutional here.
			if(userType  == 1){//个人
				ranking_remind1.setVisibility(View.VISIBLE);
				ranking_remind2.setVisibility(View.GONE);
			}else{
				ranking_remind1.setVisibility(View.GONE);
				ranking_remind2.setVisibility(View.VISIBLE);
			}
			
			
			
			LoadingProgressDialog.stopProgressDialog();
		}
	}

	/**
	 * Reads the activity's list, userType and flag directly, so rows always reflect the latest
	 * bound data and selection.
	 */
	private class RankingListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public RankingInfo getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHodler item = null;
			// Inflates a row and caches its views in a ViewHodler tag only when no recycled view
			// is given; a recycled row reuses its tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(LongMarchRankingActivity.this)
						.inflate(R.layout.longmarch_ranking_item, parent, false);
				item = new ViewHodler();
				item.tv_ranking_index = (TextView) ViewHolder.get(convertView,
						R.id.tv_ranking_index);

				item.tv_ranking_name = (TextView) ViewHolder.get(convertView,
						R.id.tv_ranking_name);
				item.tv_ranking_orgname = (TextView) ViewHolder.get(convertView,
						R.id.tv_ranking_orgname);
				item.tv_ranking_stepcount = (TextView) ViewHolder.get(
						convertView, R.id.tv_ranking_stepcount);
				item.tv_ranking_reachstandard = (TextView) ViewHolder.get(
						convertView, R.id.tv_ranking_reachstandard);

				item.ll_ranking_item_right = (LinearLayout) ViewHolder.get(
						convertView, R.id.ll_ranking_item_right);
				convertView.setTag(item);
			} else {
				item = (ViewHodler) convertView.getTag();
			}
			RankingInfo rankingInfo = getItem(position);
			item.tv_ranking_stepcount.setText(String.valueOf(rankingInfo
					.getStepCount()));
			item.tv_ranking_reachstandard.setText(rankingInfo
					.getReachStandard());
			item.tv_ranking_index
					.setText(String.valueOf(rankingInfo.getIndex()));

			// Personal users see the person's name, except that flag 2 hides the organisation line
			// and centres the name. Institutional users with flag 3 or 1 see only the organisation
			// name in the name field; every other flag shows both lines.
			if(userType==1){
				item.tv_ranking_name.setText(rankingInfo.getName());
				item.tv_ranking_orgname.setText(rankingInfo
						.getOrgName());
				if(flag==2){
					item.tv_ranking_name.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
					item.tv_ranking_orgname.setVisibility(View.GONE);
				}else{
					item.tv_ranking_name.setGravity(Gravity.BOTTOM|Gravity.LEFT);
					item.tv_ranking_orgname.setVisibility(View.VISIBLE);		
				}
			} else{
				if(flag==3 || flag ==1){
					item.tv_ranking_name.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
					item.tv_ranking_orgname.setVisibility(View.GONE);
					item.tv_ranking_name.setText(rankingInfo.getOrgName());
				}else{
					item.tv_ranking_name.setText(rankingInfo.getName());
					item.tv_ranking_orgname.setText(rankingInfo
						.getOrgName());
					item.tv_ranking_name.setGravity(Gravity.BOTTOM|Gravity.LEFT);
					item.tv_ranking_orgname.setVisibility(View.VISIBLE);	
				}
			}
			
			
			// Index badges: 1 gold, 2 silver, 3 copper with the title colour as text; from 4 on,
			// even indices get orange and odd get blue, for example 4 is orange and 7 is blue.
			int index = rankingInfo.getIndex();
			if (index == 1) {
				item.tv_ranking_index.setTextColor(getResources().getColor(
						R.color.public_title_bg));
				item.tv_ranking_index
						.setBackgroundResource(R.color.bg_oval_gold);
			} else if (index == 2) {
				item.tv_ranking_index.setTextColor(getResources().getColor(
						R.color.public_title_bg));
				item.tv_ranking_index
						.setBackgroundResource(R.color.bg_oval_silver);
			} else if (index == 3) {
				item.tv_ranking_index.setTextColor(getResources().getColor(
						R.color.public_title_bg));
				item.tv_ranking_index
						.setBackgroundResource(R.color.bg_oval_copper);
			} else {
				item.tv_ranking_index.setTextColor(getResources().getColor(
						R.color.color_light));
				if (index % 2 == 0) {
					item.tv_ranking_index
							.setBackgroundResource(R.color.bg_oval_orange);
				} else {
					item.tv_ranking_index
							.setBackgroundResource(R.color.bg_oval_blue);
				}
			}

			// The right panel alternates by parity for every row, top three included, so index 1
			// is blue and index 2 is orange.
			if (index % 2 == 0) {
				item.ll_ranking_item_right
						.setBackgroundResource(R.color.bg_oval_orange);
			} else {
				item.ll_ranking_item_right
						.setBackgroundResource(R.color.bg_oval_blue);
			}
			return convertView;
		}

	}

	/**
	 * Holds one row's child views so getView skips repeated lookups on recycled rows.
	 */
	public class ViewHodler {
		public TextView tv_ranking_index;
		public TextView tv_ranking_name;
		public TextView tv_ranking_orgname;
		public TextView tv_ranking_stepcount;
		public TextView tv_ranking_reachstandard;
		public LinearLayout ll_ranking_item_right;
	}

	public void share() {
		// rankingInfo is set only by a successful dataBind, so sharing before the first load only
		// shows a toast.
		if (rankingInfo == null) {
			Utils.showToast("请数据加载完成后重试！", context);
			return;
		}
		String title = "运动健身——重走长征路";
		String text = "";
		String imgUrl = "http://img.app.example/grade_img/active_img.jpg";
		String linkUrl = sysUser.getExtentQrCodeUrl();
		// The share text depends on account type and flag. Each flag that the user's spinner list
		// can produce has a text: 1 to 5 for userType 0, and 2, 4 and 5 otherwise. Flags 1 and 3
		// say the organisation's rank in the city, 2 and 4 say the rank inside an organisation,
		// and 5 says the overall rank.
		if(userType  == 0){//机构用户
			if (flag == 4) {
				text = "我在【买卖时间】上参加了“重走长征路”活动，当前在“" + rankingInfo.getOrgName()
						+ "”排名第" + rankingInfo.getIndex() + "名，喜获丰厚奖励！不信，你进来看看！小心手慢后悔哦";
			}
			if (flag == 1) {
				text = "我在【买卖时间】上参加了“重走长征路”活动，当前在“" + rankingInfo.getOrgName()
						+ "”全市排名第" + rankingInfo.getIndex() + "名，喜获丰厚奖励！不信，你进来看看！小心手慢后悔哦";
			}
			if (flag == 3) {
				text = "我在【买卖时间】上参加了“重走长征路”活动，当前在“" + rankingInfo.getOrgName()
						+ "”全市排名第" + rankingInfo.getIndex() + "名，喜获丰厚奖励！不信，你进来看看！小心手慢后悔哦";
			}
			if (flag == 2) {
				text = "我在【买卖时间】上参加了“重走长征路”活动，当前在“" + rankingInfo.getOrgName()
						+ "”排名第" + rankingInfo.getIndex() + "名，喜获丰厚奖励！不信，你进来看看！小心手慢后悔哦";
			}
			if (flag == 5) {
				text = "我在【买卖时间】上参加了“重走长征路”活动，当前全市排名第" + rankingInfo.getIndex()
						+ "名，喜获丰厚奖励！不信，你进来看看！小心手慢后悔哦";
			}
		}else{//个人用户
			if (flag == 2) {
				text = "我在【买卖时间】上参加了“重走长征路”活动，当前在“" + rankingInfo.getOrgName()
						+ "”排名第" + rankingInfo.getIndex() + "名，喜获丰厚奖励！不信，你进来看看！小心手慢后悔哦";
			}
			if (flag == 4) {
				text = "我在【买卖时间】上参加了“重走长征路”活动，当前在“" + rankingInfo.getOrgName()
						+ "”排名第" + rankingInfo.getIndex() + "名，喜获丰厚奖励！不信，你进来看看！小心手慢后悔哦";
			}
			if (flag == 5) {
				text = "我在【买卖时间】上参加了“重走长征路”活动，当前在“社会群体”排名第" + rankingInfo.getIndex()
						+ "名，喜获丰厚奖励！不信，你进来看看！小心手慢后悔哦";
			}
		}

		// ShareSDK is initialised just before each share, so sharing doesn't rely on it being set
		// up elsewhere.
		ShareSDK.initSDK(context);
		CtrlUtils.showShare(context, title, text, imgUrl, linkUrl, null);
	}

	/*
	 * 个人用户/机构用户
	 */
	private void GetUserType() {
		// Keeps one thread object and sets its context and listener again before every start.
		if (thread == null) {
			thread = new GetUserTypeThread();
		}
		thread.setContext(this);
		thread.settListener(this);
		thread.start();
	}

	/*
	 * 获取重走长征路排名列表数据
	 */
	private void RankingListDate() {
		if (rankingListDateThread == null) {
			rankingListDateThread = new RankingListDateThread();
		}
		rankingListDateThread.setContext(this);
		rankingListDateThread.settListener(this);
		// The current flag is copied into the thread just before it starts, so the request uses
		// the selection made at call time.
		rankingListDateThread.setFlag(flag);
		rankingListDateThread.start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Message codes: 0 is a user-type result, 1 a user-type failure, 2 a ranking load
		// starting, 3 a ranking result and 4 a ranking failure.
		switch (msg.what) {
		case 0:
			if(msg.obj!=null){
				// A missing user type defaults to 1, personal; otherwise the result's string form
				// is parsed as an int.
				userType = Integer.parseInt(String.valueOf(msg.obj));
			}else{
				userType = 1;
			}
			
			// The default flag equals the flag of the first item in the list given to the spinner,
			// so the first load matches what the spinner shows.
			if(userType == 1){//个人
				flag =4;
				arr_adapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, selectData1);
			}else{//机构
				flag =3;
				arr_adapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, selectData2);
			}
			
			// This success path uses a single-choice dropdown row, while the failure path below
			// uses the standard spinner dropdown row.
			arr_adapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
			s_ranking_select.setAdapter(arr_adapter);
			RankingListDate();// 加载数据
			break;
		case 1:
			// When the user-type request fails, the screen falls back to personal mode with flag 4
			// and still loads a ranking.
			userType = 1;
			flag=4;
			arr_adapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, selectData1);
			arr_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			s_ranking_select.setAdapter(arr_adapter);
			RankingListDate();// 加载数据
			break;	
		case 2:
			LoadingProgressDialog.startProgressDialog(null, this);
			break;
		case 3: // 加载数据
			LoadingProgressDialog.stopProgressDialog();
			// A null result only closes the dialog; dataBind then handles both success and failure
			// inside the result array.
			if (msg.obj != null) {
				dataBind(msg.obj);
			}
			break;
		case 4:
			LoadingProgressDialog.stopProgressDialog();
			Utils.showToast(msg.obj.toString(), this);
			break;
		}
		// Returning false lets the Handler run its own handleMessage too, which this plain Handler
		// leaves empty.
		return false;
	}

	@Override
	public void onNetApiStart(String tKey) {
		// Only key 210011 opens the loading dialog; other keys don't trigger it.
		if (tKey.equals("210011")) {
			handler.sendEmptyMessage(2);
		}
	}

	@Override
	public void onNetApiSuccess(String tKey, Object obj, String message) {
		// Success for key 210011 becomes a ranking-data message, and success for key 210014
		// becomes a user-type message; the data object is passed through unchanged.
		if (tKey.equals("210011")) {
			Message msg = handler.obtainMessage();
			msg.what = 3;
			msg.obj = obj;
			handler.sendMessage(msg);
		}
		if (tKey.equals("210014")) {
			Message msg = handler.obtainMessage();
			msg.what = 0;
			msg.obj = obj;
			handler.sendMessage(msg);
		}
	}

	@Override
	public void onNetApiFail(String tKey, int returnCode, String errorMessage) {
		// Failures map the same way: key 210011 goes to an error toast and key 210014 goes to the
		// personal-mode fallback, with the error text attached.
		if (tKey.equals("210011")) {
			Message msg = handler.obtainMessage();
			msg.what = 4;
			msg.obj = errorMessage;
			handler.sendMessage(msg);
		}
		if (tKey.equals("210014")) {
			Message msg = handler.obtainMessage();
			msg.what = 1;
			msg.obj = errorMessage;
			handler.sendMessage(msg);
		}
	}

	@Override
	public void onNetApiFinish(String tKey) {
	}

}
