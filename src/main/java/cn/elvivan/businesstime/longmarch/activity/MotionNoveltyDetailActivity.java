/*
 * Shows one post in detail and lets the user praise it, read and page through its comments, and
 * write new comments. getIntentData takes the post from the launching Intent. initView builds a
 * header view and places it in front of the comment list, and setHeadData fills that header. The
 * presenter fetches comments page by page, using the id of the last comment shown as the paging
 * cursor. Every network answer comes back through setDataLayout or requestFail, told apart by a
 * string key, and praising or posting sets a flag so that leaving with Back reports RESULT_OK to
 * the caller.
 */
package cn.elvivan.businesstime.longmarch.activity;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.elvivan.businesstime.MyApplication;
import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.common.BaseActivity;
import cn.elvivan.businesstime.common.MatchShowEditText;
import cn.elvivan.businesstime.common.OnItemClickListeners;
import cn.elvivan.businesstime.common.ViewHolder;
import cn.elvivan.businesstime.common.activity.PicturePreviewActivity;
import cn.elvivan.businesstime.common.base.BaseViewC;
import cn.elvivan.businesstime.common.bean.SysUser;
import cn.elvivan.businesstime.common.config.DisplayImageOptionsConfig;
import cn.elvivan.businesstime.common.enums.ImageStyle;
import cn.elvivan.businesstime.common.pullRecyclerView.PullLoadMoreListener;
import cn.elvivan.businesstime.common.pullRecyclerView.PullLoadMoreRecyclerView;
import cn.elvivan.businesstime.common.utils.DateHelper;
import cn.elvivan.businesstime.common.utils.LoadingProgressDialog;
import cn.elvivan.businesstime.common.utils.Utils;
import cn.elvivan.businesstime.longmarch.adapter.MotionNoveltyDetailAdapter;
import cn.elvivan.businesstime.longmarch.adapter.MotionNoveltyItemImgAdapter;
import cn.elvivan.businesstime.longmarch.bean.MotionNoveltyBean;
import cn.elvivan.businesstime.longmarch.bean.MotionNoveltyDetailBean;
import cn.elvivan.businesstime.longmarch.presenter.MotionNoveltyDetailPresenter;
import cn.elvivan.businesstime.mall.main.view.CircleImageView;
import cn.elvivan.businesstime.match.SharePreencesTools;
import cn.elvivan.businesstime.match.activity.CommonUtils;
import cn.elvivan.imageserver.OSSClientHelp;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 动态详情界面
 */
public class MotionNoveltyDetailActivity extends BaseActivity implements View.OnClickListener, BaseViewC ,PullLoadMoreListener{

	/**
	 * Wraps the praise icon and its count; the click handler in setHeadData relies on child 0
	 * being the ImageView and child 1 the TextView.
	 */
	private LinearLayout llMniPraise;// 点赞布局

	// head layout view
	private TextView tvMniName;
	private TextView tvMniMedal;
	private TextView tvMniTime;
	private TextView tvMniContent;
	private TextView tvMniPraise;
	private TextView tvMniComment;
	private TextView tvNotData;

	private ImageView ivMniPraise;
	private CircleImageView ivMniHead;
	private RecyclerView rvMniImgList;

	private PullLoadMoreRecyclerView rvMnRecycler;
	private MatchShowEditText editText;
	private MotionNoveltyDetailAdapter mMotionNoveltyDetailAdapter;

	public MotionNoveltyDetailPresenter mPresenter;// 专门用来请求当前页面数据的p层的对象
	/**
	 * A LinkedList so a new comment can be put first with addFirst and the paging cursor read with
	 * getLast; the adapter is built over this same list, and changes are shown with
	 * notifyDataSetChanged.
	 */
	private LinkedList<MotionNoveltyDetailBean.ResultListDataBean> noveltyList;// 评论列表的数据

	private SysUser user;// 登录的用户
	private int NewsID = 0;// 头布局对应的新闻的id
	public int noveltyType = 0;// 动态详情界面的类型
	private String startMotionDate = "";// 新闻发表的开始时间
	/**
	 * Empty for a plain comment; holds the other user's name when replying, is sent with the
	 * comment, and is cleared again after a successful post.
	 */
	private String replyUser = "";// 代表回复人的名字
	private MotionNoveltyBean.ResultListDataBean headData;//头部数据
	/**
	 * Set after praising, unpraising or posting; onBackPressed turns it into RESULT_OK.
	 */
	private boolean isRefreshNoveltyList;
	/**
	 * 0 asks for the first page and makes setDataLayout clear the list; otherwise it holds the
	 * CommentId of the last loaded comment.
	 */
	private int CommendID = 0;//新闻评论的id,上拉加载更多的时候使用
	/**
	 * Saved at the moment of sending so the success branch of setDataLayout can build the local
	 * comment with the same text.
	 */
	private String commentContent;


	@Override
	protected int setLayoutView() {
		return R.layout.activity_motion_novelty_detail;
	}

	@Override
	protected void initView() {

		// 接受从上一级界面传过来的数据
		getIntentData();

		// 发现当前界面的头布局
		View headView = LayoutInflater.from(this).inflate(R.layout.novelty_detail_top_item, null);
		// The header views are looked up inside headView, not the activity, because the header is
		// inflated on its own and only later handed to the adapter.
		tvMniName= (TextView) headView.findViewById(R.id.tv_mni_name);
		tvMniMedal= (TextView) headView.findViewById(R.id.tv_mni_medal);
		tvMniTime= (TextView) headView.findViewById(R.id.tv_mni_time);
		tvMniContent= (TextView) headView.findViewById(R.id.tv_mni_content);
		tvNotData = (TextView) headView.findViewById(R.id.tv_not_data);
		ivMniPraise= (ImageView) headView.findViewById(R.id.iv_mni_praise);
		tvMniPraise= (TextView) headView.findViewById(R.id.tv_mni_praise);
		tvMniComment= (TextView) headView.findViewById(R.id.tv_mni_comment);
		
		ivMniHead= (CircleImageView) headView.findViewById(R.id.iv_mni_head);
		rvMniImgList= (RecyclerView) headView.findViewById(R.id.rv_mni_img_list);
		llMniPraise = (LinearLayout) headView.findViewById(R.id.ll_mni_praise);

		// The input bar belongs to the activity layout; its send button starts disabled, and
		// onClick only posts while getButtonClickable() is true.
		editText = (MatchShowEditText) findViewById(R.id.input_dialog);
		editText.setOnFinishClickListerner(this);
		editText.setButtonClickabel(false);
		
		// 实例化RecycleView
		rvMnRecycler = (PullLoadMoreRecyclerView) findViewById(R.id.rv_mn_recycler);
		rvMnRecycler.setLinearLayout();
		rvMnRecycler.setHasMore(false);
		// 实例化适配器对象
		this.noveltyList = new LinkedList<MotionNoveltyDetailBean.ResultListDataBean>();
		mMotionNoveltyDetailAdapter = new MotionNoveltyDetailAdapter(this,noveltyList,false);

		// 添加头布局
		mMotionNoveltyDetailAdapter.addHeadView(headView);
		// 设置点击事件
		mMotionNoveltyDetailAdapter.setOnItemClickListener(new OnItemClickListeners<MotionNoveltyDetailBean.ResultListDataBean>() {

			@Override
			public void onLongClick(ViewHolder viewHolder, MotionNoveltyDetailBean.ResultListDataBean data, int position) {

			}

			@Override
			public void onItemClick(ViewHolder viewHolder, MotionNoveltyDetailBean.ResultListDataBean data, int position) {
				// 自己的评论不设回复人，别人的评论回复@评论人

				// 当前评论的用户名
				String commentUserName = data.CommentUserName;
				
				// Tapping your own comment (the stored user id equals CommentUserId) leaves a
				// plain comment with no reply target. Tapping a comment by user A sets replyUser
				// to A and the hint to "回复@A". In both cases the keyboard then opens on the input
				// box.
				if (SharePreencesTools.getUserId(MotionNoveltyDetailActivity.this).equals(data.CommentUserId)) {
					editText.setHintText(getOnString(R.string.publish_now));
					replyUser = "";
				} else {
					editText.setHintText("回复@" + commentUserName);
					replyUser = commentUserName;
				}
				CommonUtils.showSoftInput(editText.getContext(), editText);
				editText.setOnFocusableInTouchMode();
			}
		});
		rvMnRecycler.setAdapter(mMotionNoveltyDetailAdapter);
		rvMnRecycler.setOnPullLoadMoreListener(this);
		// Load-more is switched on once the adapter and listener are in place; setDataLayout turns
		// it off again when a page comes back short.
		rvMnRecycler.setHasMore(true);
		CommonUtils.hideSoftInput(editText.getContext(), editText);

		rvMnRecycler.getOnRecyclerView().setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Any drag over the list hides the keyboard; returning false lets the list still
				// scroll.
				if (event.getAction() == MotionEvent.ACTION_MOVE) {
					updateEditTextBodyVisible4Detail(View.GONE);
				}
				return false;
			}
		});

	}

	@Override
	protected void initData() {
		
		// headData is set by getIntentData inside initView, and setHeadData writes into the header
		// views found there, so initView must have run first.
		setHeadData(headData);

	}
	
	@Override
	protected void initPrecenter() {
		
		// The first comment page is requested as soon as the presenter exists, with CommendID
		// still 0.
		mPresenter = new MotionNoveltyDetailPresenter(this, this);
		
		// 请求评论列表
		mPresenter.requestMotionNoveltyThread(NewsID, CommendID);
	}
	@Override
	public void onRefresh() {
		// Pull-to-refresh goes back to the first page: resetting CommendID to 0 makes the answer
		// replace the list instead of extending it.
		rvMnRecycler.setHasMore(true);
		CommendID = 0;//新闻评论的id,上拉加载更多的时候使用
		mPresenter.requestMotionNoveltyThread(NewsID, CommendID);
	}
	@Override
	public void onLoadMore() {
		// The pull indicator is closed at once; with an empty list no request is sent, since there
		// is no last comment to page from.
		rvMnRecycler.setPullLoadMoreCompleted();
		if (noveltyList!=null && noveltyList.size()>0) {
			// Cursor paging: if the last entry in the list has CommentId 812, the next request
			// carries 812.
			CommendID = noveltyList.getLast().CommentId;
			mPresenter.requestMotionNoveltyThread(NewsID, CommendID);
		}
		
	}
	@Override
	public void setDataLayout(String tKey, Object obj) {
		// The progress dialog and pull indicator are closed for every answer, whichever request it
		// belongs to.
		LoadingProgressDialog.stopProgressDialog();
		rvMnRecycler.setPullLoadMoreCompleted();
		if ("28106".equals(tKey)) {
			// 评论列表
			MotionNoveltyDetailBean mnb = (MotionNoveltyDetailBean) obj;
			List<MotionNoveltyDetailBean.ResultListDataBean> resultListData = mnb.ResultListData;
			if (mnb != null && resultListData != null && resultListData.size() > 0) {
				// A page of 20 counts as full: 20 results keep load-more on, while 7 results turn
				// it off because nothing more is expected.
				if (resultListData.size() < 20) {
					rvMnRecycler.setHasMore(false);
				}else{
					rvMnRecycler.setHasMore(true);
				}
				// CommendID is 0 only for the first page, from the initial load or a refresh, so
				// that page replaces the old rows while later pages are appended.
				if (CommendID == 0) {
					// 第一次列表刷新
					noveltyList.clear();
				}
				noveltyList.addAll(resultListData);
				mMotionNoveltyDetailAdapter.notifyDataSetChanged();
			}
			// The "no data" note in the header follows the list size, so it also shows when the
			// first page comes back empty.
			if (noveltyList.size() > 0) {
				tvNotData.setVisibility(View.GONE);
			} else {
				tvNotData.setVisibility(View.VISIBLE);
			}
			
		} else if ("28102".equals(tKey)) {
			LoadingProgressDialog.stopProgressDialog();
			// A successful post is not reloaded from the server. Instead, a local entry is built
			// from the logged-in user, the sent text, the current time and replyUser, and put at
			// the top of the list.
			MotionNoveltyDetailBean mnd = new MotionNoveltyDetailBean();
			// 评论成功后放入数据
			MotionNoveltyDetailBean.ResultListDataBean rl = mnd.new ResultListDataBean();
			rl.CommentUserName = user.getNickName();
			rl.CommentUserImg = user.getUserPic();
			rl.CommentContent = commentContent;
			rl.CommentTime = DateHelper.getCurrentDate("yyyy-MM-dd HH:mm:ss");
			rl.ReplyUser = replyUser;
			noveltyList.addFirst(rl);
			mMotionNoveltyDetailAdapter.notifyDataSetChanged();
			// The input goes back to a plain comment so the next send does not reuse the old reply
			// target.
			editText.setHintText(getOnString(R.string.publish_now));
			editText.setText("");
			replyUser = "";
			CommonUtils.hideSoftInput(editText.getContext(), editText);
			isRefreshNoveltyList = true;
		}

	}

	@Override
	public void requestFail(String tKey, int returnCode, String errorMessage) {
		LoadingProgressDialog.stopProgressDialog();
		rvMnRecycler.setPullLoadMoreCompleted();
		// Only this return code shows the error text in a toast; other failures just close the
		// dialog and the pull indicator.
		if (returnCode == 10086) {

			Utils.showToastNet(this, errorMessage);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.left_parent_mn:
				// 关闭当前界面
				finish();
				break;
			case R.id.mv_button:
				// 发表评论
				if (editText.getButtonClickable()) {
					// An empty text shows a toast instead of sending; otherwise a progress dialog
					// opens, and setDataLayout or requestFail closes it.
					commentContent = editText.getEditText();
					if (!"".equals(commentContent)) {
						LoadingProgressDialog.startProgressDialog("发表中...", this);
						mPresenter.requestMotionNoveltyCommentThread(NewsID, user.getNickName(), user.getUserPic(), commentContent, replyUser, noveltyType);
					} else {
						Utils.showToast(getResources().getString(R.string.cannot_be_empty), this);
					}
				}
				break;

			case R.id.tv_mni_mn_comment:
				startActivity(new Intent(this, MotionSendNoveltyActivity.class));
				break;
		}

	}
	
	/**
	 * 给头部界面设据
	 */
	public void setHeadData(final MotionNoveltyBean.ResultListDataBean data){
		 tvMniName.setText(data.NewsUserNickName);
		 tvMniMedal.setText("勋章："+data.MedalCnt);
		 tvMniTime.setText(DateHelper.getTimeRange(data.CreateTime));
		 tvMniContent.setText(data.NewsContent);
		 tvMniPraise.setText(data.ZanCnt+"");
		 tvMniComment.setText(data.CommentCnt+"");
		 // IsZan 0 means the current user has not praised the post; any other value shows the
		 // praised icon.
		 if (data.IsZan == 0) {
			 //表示自己没有点赞
			 ivMniPraise.setImageResource(R.mipmap.icon_unpraise);
		 }else{
			 ivMniPraise.setImageResource(R.mipmap.icon_praise);
		 }
		 //设置点赞的单击事件
		 llMniPraise.setOnClickListener(new View.OnClickListener() {
			public void onClick(View ll) {
				//动态修改当前item中iv里边显示的图片
				ImageView img = (ImageView) (((LinearLayout) ll).getChildAt(0));
                //动态修改当前item中tv里边显示的点赞数
                TextView tv = (TextView) ((LinearLayout) ll).getChildAt(1);
				// The toggle edits the passed bean in place and updates the views before the
				// server answers. With ZanCnt 5 and IsZan 0, a tap gives IsZan 1, shows 6 and
				// sends action 1; a second tap returns to 5 and sends action 2.
				if (data.IsZan == 0) {
					//用户没有点过赞
					data.IsZan = 1;
					data.ZanCnt += 1;
					img.setImageResource(R.mipmap.icon_praise);
                    tv.setText(""+data.ZanCnt);//动态修改点赞的数量
					mPresenter.requestMotionNoveltyPraiseThread(noveltyType,data.NewsID,1);
					isRefreshNoveltyList = true;
				} else {
					data.IsZan = 0;
					data.ZanCnt -= 1;
					img.setImageResource(R.mipmap.icon_unpraise);
					tv.setText(""+data.ZanCnt);//动态修改点赞的数量
					mPresenter.requestMotionNoveltyPraiseThread(noveltyType,data.NewsID,2);
					isRefreshNoveltyList = true;
				}
			}
		});
		 //获取用户头像
		 ImageLoader.getInstance().displayImage(OSSClientHelp.getResourceURL(data.NewsUserImg, ImageStyle.E_150w_150h.getName()), ivMniHead, DisplayImageOptionsConfig.options);
		 //通过GridLayoutManager来给rvMniImgList设置布局
		 rvMniImgList.setLayoutManager(new GridLayoutManager(this,3));
		 // Final because the preview click handler captures it; the cast to ArrayList there holds
		 // because the list is created as one.
		 final List<String> list = new ArrayList<String>();
		//获取动态的图片
				String newsImg = data.NewsImg;
				if (newsImg!=null) {
					// NewsImg is a comma-separated list of image names: "a.jpg,b.jpg" gives two
					// cells in the three-column grid, and a null NewsImg leaves the grid empty.
					String[] split = newsImg.split(",");
					if (split!=null) {
						for (String str : split) {
							list.add(str);
						}
					}
				}
		 
		 MotionNoveltyItemImgAdapter mMotionNoveltyItemImgAdapter = new MotionNoveltyItemImgAdapter(this,list,true);
		mMotionNoveltyItemImgAdapter.setOnItemClickListener(new OnItemClickListeners<String>() {
			@Override
			public void onLongClick(ViewHolder viewHolder, String data, int position) {
				
			}
			@Override
			public void onItemClick(ViewHolder viewHolder, String data, int position) {
				// 当前界面的新闻图片单击事件，显示图片预览界面
				Intent intent = new Intent(MotionNoveltyDetailActivity.this, PicturePreviewActivity.class);
                // The preview receives the whole image list and the tapped index.
                intent.putExtra("picture_preview_key", (ArrayList<String>) list);
                intent.putExtra("picture_preview_index_key", position);
				intent.putExtra("only_preview",true);
                startActivity(intent);
				
			}
		});
		rvMniImgList.setAdapter(mMotionNoveltyItemImgAdapter);
	}
	


	/**
	 * VISIBLE focuses the input and opens the keyboard. GONE closes the keyboard and restores the
	 * default hint only if the box is empty after trimming, so a half-written reply keeps its
	 * reply hint. Other values do nothing.
	 */
	public void updateEditTextBodyVisible4Detail(int visibility) {
		if (visibility == View.VISIBLE) {
			editText.setEditFocus(true);
			CommonUtils.showSoftInput(editText.getContext(), editText);
		} else if (View.GONE == visibility) {
			CommonUtils.hideSoftInput(this, editText);
			// 隐藏输入法后，给当前的输入框重置一个hint
			if ("".equals(editText.getEditText().toString().trim())) {
				editText.setHintText(getOnString(R.string.publish_now));
			}
		}
	}

	/**
	 * Expects a serializable "MotionNovelty" extra, and NewsID is read from it right away, so that
	 * extra must be present. noveltyType defaults to 0 and is passed on to the praise and comment
	 * requests.
	 */
	public void getIntentData(){
		//获取上一级传送过来的数据
		//头部数据
		this.headData = (MotionNoveltyBean.ResultListDataBean) getIntent().getSerializableExtra("MotionNovelty");
		// 获取前一级界面传过来的动态的Id
		this.NewsID = headData.NewsID;

		// 动态详情的类型
		this.noveltyType = getIntent().getIntExtra("noveltyType",0);
		user = MyApplication.getInstance().getCurLoginUser();
	}
	
	public void onBackPressed() {
		// setResult runs before super.onBackPressed so the result is in place before the activity
		// finishes.
		if (isRefreshNoveltyList) {
			setResult(RESULT_OK);
		}
		super.onBackPressed();
	}

}
