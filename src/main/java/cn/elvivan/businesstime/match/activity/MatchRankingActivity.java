/*
 * Displays a match's step ranking, loaded twenty rows per page for the matchId passed in the
 * intent. A list header shows the user's own rank, avatar and name, and a floating copy of that
 * header appears once the list scrolls past the top. Each refresh or page starts a new
 * QueryAllUserRankThread, and this activity is its listener. A successful result goes to
 * setRankData, which fills the header and either replaces or extends the shared list. The isEnroll
 * extra decides whether the user's own details and the floating header are shown at all.
 */
package cn.elvivan.businesstime.match.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.elvivan.businesstime.MyApplication;
import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.common.BaseFragmentActivity;
import cn.elvivan.businesstime.common.api.INetRequestListener;
import cn.elvivan.businesstime.common.bean.SysUser;
import cn.elvivan.businesstime.common.enums.ImageStyle;
import cn.elvivan.businesstime.common.utils.AppUtils;
import cn.elvivan.businesstime.common.utils.ImageViewUtil;
import cn.elvivan.businesstime.common.utils.LoadingProgressDialog;
import cn.elvivan.businesstime.common.utils.Utils;
import cn.elvivan.businesstime.mall.main.view.CircleImageView;
import cn.elvivan.businesstime.match.NetWorkRequest.QueryAllUserRankThread;
import cn.elvivan.businesstime.match.adapter.MatchRankingAdapter;
import cn.elvivan.businesstime.match.bean.UserWalkRank;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 赛事排行列表
 * 
 * 
 */
public class MatchRankingActivity extends BaseFragmentActivity implements OnClickListener ,INetRequestListener,OnRefreshListener2<ListView>{

	private PullToRefreshListView  match_list;
	private LinearLayout ll_float_head;
	private ImageView civ_rank_head_img_honor;
	private CircleImageView civ_rank_head_img;
	private TextView tv_rank_head_name;
	private TextView tv_rank_head_company;
	private RelativeLayout rl_rank_explain_head;
	private RelativeLayout rl_rank_explain;
	private TextView tv_rank_num;
	private TextView tv_rank_count;
	private TextView tv_rank_step;
	/**
	 * Match identifier read from the intent in initView and sent with every rank request.
	 */
	String matchId;
	private TextView tv_rank_matchRankUpdateTime;
	private RelativeLayout rl_rank_head;
	private View view_line;
	private RelativeLayout rl_not_data;

	private QueryAllUserRankThread queryAllUserRankThread;
	/**
	 * One-based page number. Pull-down resets it, pull-up increments it before requesting, and a
	 * failure steps it back. setRankData compares it with 1 to decide between replacing and
	 * appending.
	 */
	int pagaNumber = 1;
	int pageSize = 20;
	private MatchRankingAdapter matchRankingAdapter;
	/**
	 * The same list instance is given to the adapter and passed back through setRefrechData after
	 * each change.
	 */
	List<UserWalkRank.ResultListData> list = new ArrayList<UserWalkRank.ResultListData>();
	private List<Object> rankList;
	private TextView tv_match_title_name;
	
	String orgName ;

	/**
	 * Read from the intent with true as the default, so the enrolled layout is used when the extra
	 * is missing.
	 */
	private boolean  isEnroll=true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_match_ranking);
		// initView has to run first, because initData uses views and the isEnroll flag that
		// initView sets.
		initView();
		initData();
		LoadingProgressDialog.startProgressDialog("loading...", this);
		getQueryRankData();
	
	}

	private void initView() {
		matchId = getIntent().getStringExtra("matchId");
		orgName = getIntent().getStringExtra("orgName");
		isEnroll = getIntent().getBooleanExtra("isEnroll", true);  
		findViewById(R.id.tv_match_back).setOnClickListener(this);
		match_list = (PullToRefreshListView) findViewById(R.id.match_list);
		ll_float_head=(LinearLayout) findViewById(R.id.ll_float_head);
		rl_not_data=(RelativeLayout) findViewById(R.id.rl_not_data_listView);
		tv_rank_num=(TextView)findViewById(R.id.tv_rank_num);
		tv_rank_count=(TextView)findViewById(R.id.tv_rank_count);
		tv_rank_step=(TextView)findViewById(R.id.tv_rank_step);
		tv_match_title_name=(TextView)findViewById(R.id.tv_match_title_name);
		findViewById(R.id.tv_match_title_name).setOnClickListener(this);
		findViewById(R.id.tv_rank_explain_cancel).setOnClickListener(this);
		rl_rank_explain=(RelativeLayout) findViewById(R.id.rl_rank_explain);
		tv_rank_matchRankUpdateTime=(TextView)findViewById(R.id.tv_rank_matchRankUpdateTime);
		
		
	}

	private void initData() {
		String matchRankTime = AppUtils.getMatchRankTime(this);
		// Inflated without a parent, then added to the ListView as a header, so these views scroll
		// with the rows.
		View headView = LayoutInflater.from(this).inflate(R.layout.include_head_ranking, null); 
		civ_rank_head_img=(CircleImageView) headView.findViewById(R.id.civ_rank_head_img);
		civ_rank_head_img_honor=(ImageView) headView.findViewById(R.id.civ_rank_head_img_honor);
		tv_rank_head_name=(TextView) headView.findViewById(R.id.tv_rank_head_name);
		rl_rank_explain_head=(RelativeLayout) headView.findViewById(R.id.rl_rank_explain_head);
		TextView tv_rank_matchRankUpdateTime_head=(TextView) headView.findViewById(R.id.tv_rank_matchRankUpdateTime_head);
		rl_rank_explain_head.setOnClickListener(this);
		view_line=headView.findViewById(R.id.view_line);
	
		tv_rank_head_company=(TextView)headView.findViewById(R.id.tv_rank_head_company);
		tv_rank_matchRankUpdateTime.setText("温馨提示："+matchRankTime);
		tv_rank_matchRankUpdateTime_head.setText("温馨提示："+matchRankTime);
		rl_rank_head=(RelativeLayout) headView.findViewById(R.id.rl_rank_head);
		tv_match_title_name.setText("排名");
		// Non-enrolled users never see the floating header. Enrolled users start with it
		// INVISIBLE, and the scroll listener below toggles it between visible and invisible.
		if(!isEnroll){
			ll_float_head.setVisibility(View.GONE);
		}else{
			ll_float_head.setVisibility(View.INVISIBLE);
		}
		matchRankingAdapter = new MatchRankingAdapter(this, list,isEnroll);
		ListView refreshableView = match_list.getRefreshableView();
		// The header is added before the adapter is set, the order older ListView versions
		// require.
		refreshableView.addHeaderView(headView);
		match_list.setAdapter(matchRankingAdapter);
		match_list.setMode(Mode.BOTH);
		match_list.setOnRefreshListener(this);
		match_list.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				if(isEnroll){
					// For example, a first visible position of 2 or more shows the floating
					// header, while 0 or 1 hides it again.
					if(firstVisibleItem>1){
						ll_float_head.setVisibility(View.VISIBLE);
					}else{
						ll_float_head.setVisibility(View.INVISIBLE);
					}
				}
				
			}
		});
		//非报名用户要隐藏自己信息
		if(!isEnroll){
			rl_rank_head.setVisibility(View.GONE);
			civ_rank_head_img.setVisibility(View.GONE);
			tv_rank_head_name.setVisibility(View.GONE);
			tv_rank_head_company.setVisibility(View.GONE);
			view_line.setVisibility(View.GONE);
		}
		// The company line is shown only for a non-null, non-empty orgName. Otherwise it is
		// removed from the layout.
		if((orgName!=null)&&(!"".equals(orgName))){
			tv_rank_head_company.setText(orgName);
		}else{
			tv_rank_head_company.setVisibility(View.GONE);
		}
		
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_match_back:
			finish();
			break;
	
		case R.id.tv_rank_explain_cancel:
			rl_rank_explain.setVisibility(View.GONE);
			break;
		case R.id.rl_rank_explain_head:
			// Tapping the explanation row inside the list header hides that row. The cancel button
			// closes the separate rl_rank_explain panel.
			rl_rank_explain_head.setVisibility(View.GONE);
			break;
		}
	}
	/**
	 * Receives the object from onNetApiSuccess. A null result only closes the loading dialog and
	 * leaves the header and list unchanged.
	 */
	public void setRankData(Object obj){
		LoadingProgressDialog.stopProgressDialog();
		UserWalkRank	userWalkRank  = (UserWalkRank) obj;
		if (userWalkRank != null) {
			// Rows 1 to 3 get their matching honor badge. Any other value, including 0, hides the
			// badge.
			switch (userWalkRank.Row) {
			case 1:
				civ_rank_head_img_honor.setVisibility(View.VISIBLE);
				civ_rank_head_img_honor.setImageResource(R.drawable.honor_one);
				break;
			case 2:
				civ_rank_head_img_honor.setVisibility(View.VISIBLE);
				civ_rank_head_img_honor.setImageResource(R.drawable.honor_two);
				break;
			case 3:
				civ_rank_head_img_honor.setVisibility(View.VISIBLE);
				civ_rank_head_img_honor.setImageResource(R.drawable.honor_three);
				break;
			default:
				civ_rank_head_img_honor.setVisibility(View.GONE);
				break;
			}
				
			//传入自己排名
			matchRankingAdapter.setMyRow(userWalkRank.Row);
	
			rankList = new ArrayList<Object>();
			// A Row of 0 means the user has no rank: the count is hidden and a no-data text is
			// shown instead. For example, Row 5 with AttendCnt 120 shows "5" and "/120".
			if (userWalkRank.Row==0) {
				tv_rank_count.setVisibility(View.GONE);
				tv_rank_num.setText("暂无数据");
			}else {
				tv_rank_count.setVisibility(View.VISIBLE);
				tv_rank_num.setText(String.valueOf(userWalkRank.Row));
				tv_rank_count.setText("/"+userWalkRank.AttendCnt);

			}
			tv_rank_step.setText(userWalkRank.StepCnt);
	
			/******自己排名的头像性名设置****/
			SysUser user = MyApplication.getInstance().getCurLoginUser();
			// Without a logged-in user the avatar URL is empty. Otherwise the avatar is requested
			// in the E_150w_150h style.
			ImageViewUtil.setRoundIamgeView(this, civ_rank_head_img, user == null ? "" : Utils.replaceNullToEmpty(user.getUserPicUrl(ImageStyle.E_150w_150h.getName())), 5);
			// The nickname is shown when it is not empty. Otherwise the mobile number is shown,
			// and an empty string when there is no user.
			tv_rank_head_name.setText(user == null ? "" : (Utils.isEmpty(user.getNickName()) ? Utils.replaceNullToEmpty(user.getMobilePhone()) : user.getNickName()));
		
			List<UserWalkRank.ResultListData> resutListData = userWalkRank.ResultListData;
			if(!isEnroll){
				// For non-enrolled users, an empty first page shows the no-data panel and returns
				// early. This skips the list update and the adapter's setRankData call below.
				if(pagaNumber==1&&(resutListData==null||resutListData.size()==0)){
					rl_not_data.setVisibility(View.VISIBLE);
					return;
				}else{
					rl_not_data.setVisibility(View.GONE);
				}
			}
			// Only a non-empty result changes the list: page 1 replaces it, and later pages append
			// to it.
			if (resutListData != null && resutListData.size()>0) {
				if (pagaNumber==1)
					list.clear();
				list.addAll(resutListData);
				matchRankingAdapter.setRefrechData(list);
			}
			// Gives the adapter the same rank, participant count and step count that the header
			// displays.
			matchRankingAdapter.setRankData(userWalkRank.Row, userWalkRank.AttendCnt, userWalkRank.StepCnt);
		}
	}
	/*********** 请求联网数据 *******************/
	private void getQueryRankData() {
		// A fresh thread object is built for every request, carrying the current pagaNumber.
		queryAllUserRankThread = new QueryAllUserRankThread();
		queryAllUserRankThread.setMatchId(matchId);
		queryAllUserRankThread.setPagaNumber(pagaNumber);
		queryAllUserRankThread.setPageSize(pageSize);
		queryAllUserRankThread.setContext(this);
		queryAllUserRankThread.settListener(this);
		queryAllUserRankThread.start();
	}

	@Override
	public void onNetApiStart(String tKey) {
		
	}

	@Override
	public void onNetApiSuccess(String tKey, Object obj, String message) {
		setRankData(obj);
	}

	@Override
	public void onNetApiFail(String tKey, int returnCode, String errorMessage) {
		// A failure closes the dialog and steps pagaNumber back so the same page is requested again.
		LoadingProgressDialog.stopProgressDialog();		
		// The guard keeps the page number from dropping below 1.
		if (pagaNumber > 1) {
			pagaNumber--;
		}
	}

	@Override
	public void onNetApiFinish(String tKey) {
		// The refresh indicator is ended here rather than in the success or failure callbacks.
		match_list.onRefreshComplete();	
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		pagaNumber = 1;
		getQueryRankData();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Incremented before the request, so the thread receives the next page number.
		++pagaNumber;
		getQueryRankData();
	}
}
