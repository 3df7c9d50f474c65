/*
 * Shows one match-show post with its comment list and lets the user star it, comment on it, reply
 * to a comment, open its picture full screen and share the match. The post and its list position
 * come in the launching intent. onCreate reads them, starts the first comment-page request, reads
 * a forbid flag from shared preferences and builds a header view that the comment adapter shows
 * above the comments. Every request reports back through onNetApiSuccess, keyed by a request code:
 * the comment list builds or extends the adapter, a posted comment is appended locally, and a star
 * turns the star red and posts an event. Starring, opening the comment box and replying are
 * refused by userCommentJurisdiction when the match is finished or the forbid flag equals 1.
 */
package cn.elvivan.businesstime.match.activity;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.elvivan.businesstime.MyApplication;
import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.common.BaseFragmentActivity;
import cn.elvivan.businesstime.common.Constant;
import cn.elvivan.businesstime.common.MatchShowEditText;
import cn.elvivan.businesstime.common.OnLoadMoreListener;
import cn.elvivan.businesstime.common.activity.OnePicturePreviewFullScreenActivity;
import cn.elvivan.businesstime.common.api.INetRequestListener;
import cn.elvivan.businesstime.common.bean.SysUser;
import cn.elvivan.businesstime.common.enums.ImageStyle;
import cn.elvivan.businesstime.common.utils.CtrlUtils;
import cn.elvivan.businesstime.common.utils.ImageViewUtil;
import cn.elvivan.businesstime.common.utils.LoadingProgressDialog;
import cn.elvivan.businesstime.common.utils.PreferencesUtils;
import cn.elvivan.businesstime.common.utils.Utils;
import cn.elvivan.businesstime.event.EventCenter;
import cn.elvivan.businesstime.event.MatchShowClickStarLayoutInDetail;
import cn.elvivan.businesstime.event.MatchShowCommentDetailClickEvent;
import cn.elvivan.businesstime.match.NetWorkRequest.CommentOrReplayThread;
import cn.elvivan.businesstime.match.NetWorkRequest.MatchShowCommentAllThread;
import cn.elvivan.businesstime.match.NetWorkRequest.MatchShowStarThread;
import cn.elvivan.businesstime.match.adapter.MatchShowCommentDetailListAdapter;
import cn.elvivan.businesstime.match.bean.MatchShowList;
import cn.elvivan.imageserver.OSSClientHelp;
import cn.sharesdk.framework.ShareSDK;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;

public class MatchShowDetailActivity extends BaseFragmentActivity implements View.OnClickListener, INetRequestListener {

    /**
     * The post being shown, taken from the "detail" extra; its match id and show id are sent with
     * every request made here.
     */
    private MatchShowList.ResultListDataBean detailData;
    private SysUser user;
    private String showImg;
    private TextView userNameTxt, starNumTxt, showContentTxt, showDataTxt;
    private ImageView headImg, showPicImg;
    private View headView;
    private RecyclerView recycleView;
    private ArrayList<MatchShowList.ResultListDataBean.CommentListDataBean> allCommentListDataBean;
    private LinearLayoutManager llManager;
    /**
     * position is the post's index passed in the intent and is sent back in the star event;
     * position2 is the index of the comment last chosen for a reply; all three start at -1.
     */
    private int position = -1, position1 = -1, position2 = -1;
    private String matchName, matchImg;
    private boolean isFinish = false;
    private LinearLayout starLayout, addcommentLayout;
    private MatchShowCommentAllThread matchShowCommentAllThread;
    private CommentOrReplayThread commentOrReplayThread;
    /**
     * Read from shared preferences in openOrCreatSP; only the value 1 forbids commenting, and -1
     * means no value was stored.
     */
    private int showForbidSign;
    private MatchShowStarThread matchShowStarThread;
    private String commentContent;
    /**
     * pageNum is the comment page to request next and is raised by the load-more listener;
     * pageSize is also the threshold for deciding that no pages remain.
     */
    private int pageNum = 1, pageSize = 20;
    private LinearLayout bodyLayout;
    /**
     * Filled by the global layout listener each time the computed keyboard height changes.
     */
    private int screenHeight = 0, currentKeyboardH = 0;
    private int editTextBodyHeight = 0;
    private RelativeLayout titleBar;
    private MatchShowEditText editText;
    /**
     * commentListBean is the comment being replied to, or null for a top-level comment; comment is
     * the local copy built after a successful post.
     */
    private MatchShowList.ResultListDataBean.CommentListDataBean commentListBean, comment;
    private TextView contentText;
    private View divisionView;
    private MatchShowCommentDetailListAdapter adapter;
    private ImageView starPicImg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventCenter.register(this);
        // Resets the adapter class's static addCount to 0 before any adapter for this screen is
        // built.
        MatchShowCommentDetailListAdapter.addCount = 0;
        this.setContentView(R.layout.match_show_detail_activity_main);
        getIntentData();
        // When the detail extra is missing, getIntentData leaves detailData null, so no request is
        // sent and no views are bound or filled.
        if (detailData != null) {
            user = MyApplication.getInstance().getCurLoginUser();
            getAllMatchShowComment();
            openOrCreatSP();
            findView();
            setViewTreeObserver();
        }
    }

    /**
     * Reads the int stored under "ShowForbidSign" in the preferences file of the same name, opened
     * in mode 0; it returns -1 when nothing is stored.
     */
    private void openOrCreatSP() {
        SharedPreferences sp = getSharedPreferences("ShowForbidSign",0);
        showForbidSign = sp.getInt("ShowForbidSign",-1);
    }

    /**
     * One request object is reused: the token and listener are set once, on creation, while match
     * id, show id and the current pageNum are set again on every call, so load-more calls ask for
     * the next page.
     */
    private void getAllMatchShowComment() {
        if (matchShowCommentAllThread == null) {
            matchShowCommentAllThread = new MatchShowCommentAllThread();
            matchShowCommentAllThread.setAccessToken(PreferencesUtils.getString(this, Constant.ACCESS_TOKEN));
            matchShowCommentAllThread.settListener(this);
        }
        matchShowCommentAllThread.setMatchId(String.valueOf(detailData.getMatchId()));
        matchShowCommentAllThread.setCommentId(String.valueOf(detailData.getShowId()));
        matchShowCommentAllThread.setPagaNumber(pageNum);
        matchShowCommentAllThread.setPageSize(pageSize);
        matchShowCommentAllThread.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventCenter.unregister(this);
    }

    /**
     * Any failure here, such as no extras or a missing key unboxed to int, is swallowed and leaves
     * the later fields at their defaults. For example, with "detail" present but no "position",
     * detailData is set while position stays -1 and isFinish stays false.
     */
    private void getIntentData() {
        try {
            Bundle bundle = getIntent().getExtras();
            detailData = (MatchShowList.ResultListDataBean) bundle.get("detail");
            position = (int) bundle.get("position");
            isFinish = (boolean) bundle.get("isFinish");
            matchName = bundle.getString("matchName");
            matchImg = bundle.getString("matchImg");
        } catch (Exception e) {

        }
    }

    private void initView(MatchShowList.ResultListDataBean data) {
        String userImg = data.getShowUserImg();
        showImg = data.getShowImg();
        if (userImg != null && !userImg.startsWith("file://") && !userImg.startsWith("http://") && !userImg.startsWith("https://")) {
            userImg = OSSClientHelp.getResourceURL(userImg, ImageStyle.E_150w_150h.getName());
        }
        if (showImg != null && !showImg.startsWith("file://") && !showImg.startsWith("http://") && !showImg.startsWith("https://")) {
            showImg = OSSClientHelp.getResourceURL(showImg);
        }
        ImageViewUtil.setRoundIamgeView(this, headImg, userImg);

        // The check uses the raw value from data, not the converted URL, so an empty value or the
        // marker "noPic" hides the picture.
        if (data.getShowImg() != null && !"".equals(data.getShowImg()) && !"noPic".equals(data.getShowImg())) {
            showPicImg.setVisibility(View.VISIBLE);
            ImageViewUtil.setRoundImageViewWithOverride(this, showPicImg, showImg);
        } else {
            showPicImg.setVisibility(View.GONE);
        }
        userNameTxt.setText(data.getShowUserName());
        starNumTxt.setText(String.valueOf(data.getPraiseCount()));
        showContentTxt.setText(String.valueOf(data.getShowContent()));
        showDataTxt.setText(Utils.getFormateDate(data.getPublishTime()));
        // findView has already set the gray star and the "gree" tag, so an already-liked post
        // overrides them here and its star can no longer be clicked.
        if (1 == data.getIsZan()) {
            starLayout.setTag("red");
            starPicImg.setBackgroundResource(R.drawable.red_star_image);
            starLayout.setClickable(false);
        }
    }

    private void findView() {
        // The header is inflated without a parent because it is handed to the adapter in
        // setAdapterData, not placed in this layout.
        headView = LayoutInflater.from(this).inflate(R.layout.match_show_detail_list_head_item, null);
        recycleView = (RecyclerView) findViewById(R.id.match_show_comment_recycle_view);
        editText = (MatchShowEditText) findViewById(R.id.match_show_edit_text);
        titleBar = (RelativeLayout) findViewById(R.id.match_show_detail_middle_title);
        headImg = (ImageView) headView.findViewById(R.id.match_show_detail_head_image);
        showPicImg = (ImageView) headView.findViewById(R.id.match_show_detail_show_image);
        userNameTxt = (TextView) headView.findViewById(R.id.match_show_detail_user_name);
        starNumTxt = (TextView) headView.findViewById(R.id.match_show_detail_star_num);
        showContentTxt = (TextView) headView.findViewById(R.id.match_show_detail_show_content);
        showDataTxt = (TextView) headView.findViewById(R.id.match_show_detail_show_date);
        starLayout = (LinearLayout) headView.findViewById(R.id.match_show_detail_star_layout);
        addcommentLayout = (LinearLayout) headView.findViewById(R.id.match_show_detail_add_comment_layout);
        starPicImg = (ImageView) headView.findViewById(R.id.match_show_detail_star_pic);
        contentText = (TextView) findViewById(R.id.tv_match_show_content);
        divisionView = findViewById(R.id.view_match_show_division);
        recycleView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any drag on the list hides the comment box and keyboard; returning false still
                // lets the list scroll.
                if (event.getAction() == MotionEvent.ACTION_MOVE) updateEditTextBodyVisible4Detail(View.GONE);
                return false;
            }
        });

        // The tag is the star state: clickStar acts only while it is not "red".
        starLayout.setTag("gree");
        starPicImg.setBackgroundResource(R.drawable.gray_star_image);
        editText.setOnFinishClickListerner(this);
        editText.setButtonClickabel(false);
        starLayout.setOnClickListener(this);
        addcommentLayout.setOnClickListener(this);
        showPicImg.setOnClickListener(this);
        initTitleBar();
        initView(detailData);
        // When the match is finished or comments are forbidden, the comment box is hidden from the
        // start.
        if (isFinish || showForbidSign == 1){
            editText.setVisibility(View.GONE);
        }
    }

    private void initTitleBar() {
        findViewById(R.id.match_show_detail_finish).setOnClickListener(this);
        findViewById(R.id.match_show_detail_share).setOnClickListener(this);
    }

    /**
     * Acts once: the tag becomes "red", so later calls do nothing. The star grows from 1.0 to 1.5
     * and back over 200 ms. The shown count is the intent's praiseCount plus one, so 4 becomes 5,
     * while detailData itself is not changed.
     */
    public void clickStar() {
        if (starLayout != null && !"red".equals(starLayout.getTag())) {
            ImageView star = (ImageView) starLayout.findViewById(R.id.match_show_detail_star_pic);
            star.setBackgroundResource(R.drawable.red_star_image);
            PropertyValuesHolder p1 = PropertyValuesHolder.ofFloat("scaleX", 1.0f, 1.5f, 1.0f);
            PropertyValuesHolder p2 = PropertyValuesHolder.ofFloat("scaleY", 1.0f, 1.5f, 1.0f);
            ObjectAnimator.ofPropertyValuesHolder(star, p1, p2).setDuration(200).start();
            TextView starNum = (TextView) starLayout.findViewById(R.id.match_show_detail_star_num);
            if (detailData != null) starNum.setText(String.valueOf(detailData.getPraiseCount() + 1));
            starLayout.setTag("red");
            // Carries the list position received in the intent.
            EventCenter.post(new MatchShowClickStarLayoutInDetail(position));
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * 监听输入框弹起状态
     */
    private void setViewTreeObserver() {
        // On each layout pass the keyboard height is the root view height minus the visible frame
        // height, with the frame top forced to the status bar height. Example: root 1920, frame
        // top 0 and bottom 1200, status bar 72 gives 1920 - (1200 - 72) = 792.
        bodyLayout = (LinearLayout) findViewById(R.id.match_show_activity_main_layout);
        final ViewTreeObserver swipeRefreshLayoutVTO = bodyLayout.getViewTreeObserver();
        swipeRefreshLayoutVTO.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                bodyLayout.getWindowVisibleDisplayFrame(r);
                int statusBarH = getStatusBarHeight();//状态栏高度
                int screenH = bodyLayout.getRootView().getHeight();
                if (r.top != statusBarH) {
                    //在沉浸式状态栏时r.top＝0，通过getStatusBarHeight获取状态栏高度
                    r.top = statusBarH;
                }
                int keyboardH = screenH - (r.bottom - r.top);
                // Layout passes that leave the keyboard height unchanged return early, so the
                // stored sizes change only when the keyboard opens, closes or resizes.
                if (keyboardH == currentKeyboardH) {//有变化时才处理
                    return;
                }
                currentKeyboardH = keyboardH;
                screenHeight = screenH;//应用屏幕的高度
                editTextBodyHeight = editText.getHeight();
            }
        });
    }

    /**
     * Looks up the platform dimen "status_bar_height" by name and returns 0 when it cannot be
     * found.
     */
    private int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * 编辑框获取焦点，并显示软键盘
     */
    public void updateEditTextBodyVisible4Detail(int visibility) {
        editText.setVisibility(visibility);
        if (View.VISIBLE == visibility) {
            editText.setEditFocus(true);
            CommonUtils.showSoftInput(editText.getContext(), editText);
            // The 300 ms delay lets the keyboard resize the layout before scrolling. The target is
            // position2 + 1, the extra one offsetting the header view that the adapter holds ahead
            // of the comments, so while position2 is still -1 the list scrolls to 0.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    //执行定位
                    if (llManager != null) {
                        llManager.scrollToPosition(position2 + 1);
                    }
                }
            }, 300);
        } else if (View.GONE == visibility) {
            CommonUtils.hideSoftInput(editText.getContext(), editText);
        }

    }


    /**
     * 项评论的事件
     */
    @Subscribe
    public void onCommentItemClickListener(MatchShowCommentDetailClickEvent event) {
        if (userCommentJurisdiction()) {
            try {
                updateEditTextBodyVisible4Detail(View.VISIBLE);
                position1 = event.matchShowPosition;
                position2 = event.commentPosition;
                if (adapter != null && adapter.getCommemtContentList().size() > position2) {
                    commentListBean = adapter.getCommemtContentList().get(position2);
                    editText.setHintText("回复" + commentListBean.getCommentUserName() + ": ");
                } else {
                    editText.setText("");
                }
            } catch (Exception e) {

            }
        }
    }

    @Override
    public void onNetApiStart(String tKey) {

    }

    @Override
    public void onNetApiSuccess(String tKey, Object obj, String message) {
        // The progress dialog is shown only when a comment is posted, but it is stopped on every
        // success, failure and finish.
        LoadingProgressDialog.stopProgressDialog();
        switch (tKey){
            case "25010":
                //所有的赛事秀评论
                allCommentListDataBean = (ArrayList<MatchShowList.ResultListDataBean.CommentListDataBean>) obj;
                // The first page, even when empty, builds the adapter with the header. Later pages are
                // appended to the existing adapter.
                if (allCommentListDataBean != null && pageNum == 1) {
                    //设置适配数据
                    setAdapterData();
                } else {
                    // A null list, or a page arriving before the adapter exists, is dropped.
                    if (adapter != null && allCommentListDataBean != null && pageNum > 1) {
                        adapter.setLoadMoreDataWithDetail(allCommentListDataBean);
                    }
                }
                break;
            // Comment posted; the string "0" means success, and the new comment is added locally
            // instead of reloading the list.
            case "25008":
                String result1 = (String) obj;
                if (result1 != null && "0".equals(result1)){
                    refreshCommentData();
                }
                break;
            // Star request; "0" means success and only then does the star turn red.
            case "25009":
                String result = (String) obj;
                if (result != null && "0".equals(result)){
                    clickStar();
                }
                break;
        }
    }

    /**
     * Builds a new layout manager and adapter for the first page. allCommentListDataBean holds
     * only the most recently received page, so the load-more check looks at that page alone.
     */
    private void setAdapterData() {
        llManager = new LinearLayoutManager(this);
        adapter = new MatchShowCommentDetailListAdapter(this, allCommentListDataBean, true);
        adapter.addHeadView(headView);
        recycleView.setLayoutManager(llManager);
        adapter.setLoadingView(R.layout.load_more_view);
        adapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(boolean isReload) {
                // A page shorter than pageSize means nothing is left: the end view appears after
                // later pages, the no-data view when the first page was short. Example with
                // pageSize 20: pages of 20, 20 and 5 request pages 2 and 3, then show the end
                // view.
                if (allCommentListDataBean.size() < pageSize) {
                    //暂无更多数据
                    if (pageNum > 1) adapter.setLoadEndView(R.layout.load_more_end_view);
                    else adapter.setLoadEndView(R.layout.no_data_item_view);
                } else {
                    pageNum ++ ;
                    if (allCommentListDataBean != null && allCommentListDataBean.size() > 0){
                        getAllMatchShowComment();
                    }
                }
            }
        });
        recycleView.setAdapter(adapter);
    }

    @Override
    public void onNetApiFail(String tKey, int returnCode, String errorMessage) {
        LoadingProgressDialog.stopProgressDialog();
    }

    @Override
    public void onNetApiFinish(String tKey) {
        LoadingProgressDialog.stopProgressDialog();
    }

    /**
     * The share link is the current user's extent QR code URL, and ShareSDK is initialised just
     * before the share dialog opens.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.match_show_detail_finish:
                finish();
                break;
            case R.id.match_show_detail_show_image:
                Intent imageIntent = new Intent(this, OnePicturePreviewFullScreenActivity.class);
                imageIntent.putExtra("picture_preview_key",showImg);
                startActivity(imageIntent);
                break;
            case R.id.match_show_detail_star_layout:
                if (userCommentJurisdiction()) matchShowStart();
                break;
            case R.id.match_show_detail_add_comment_layout: //添加评论
                if (userCommentJurisdiction()) {
                    // Clearing the reply target makes the next post a top-level comment rather
                    // than a reply.
                    commentListBean = null;
                    editText.setHintText(getResources().getString(R.string.comment_edit_title));
                    updateEditTextBodyVisible4Detail(View.VISIBLE);
                }
                break;
            case R.id.match_show_detail_share: //分享
                String title = matchName;
                String imgUrl = OSSClientHelp.getResourceURL(matchImg,null);
                String linkUrl = user.getExtentQrCodeUrl();
                String content = getResources().getString(R.string.about_content);
                ShareSDK.initSDK(this);
                CtrlUtils.showShare(this,title,content,imgUrl,linkUrl,null);
                break;
            // Send button of the comment box: ignored when the match is finished or the button is
            // not clickable; empty text shows a toast instead of posting.
            case R.id.mv_button:
                if (!isFinish&&editText.getButtonClickable()){
                    commentContent = editText.getEditText();
                    if ("".equals(commentContent)) Utils.showToast(getResources().getString(R.string.comment_edit_toast),this);
                    else addCommentOrReplay();
                }
                break;
        }
    }

    /**
     * Same reuse pattern as the comment request: token and listener are set once, and the ids are
     * set on every call.
     */
    private void matchShowStart() {
        if (matchShowStarThread == null) {
            matchShowStarThread = new MatchShowStarThread();
            matchShowStarThread.setAccessToken(PreferencesUtils.getString(this, Constant.ACCESS_TOKEN));
            matchShowStarThread.settListener(this);
        }
        matchShowStarThread.setMatchId(String.valueOf(detailData.getMatchId()));
        matchShowStarThread.setCommentId(String.valueOf(detailData.getShowId()));
        matchShowStarThread.start();
    }

    /**
     * 添加评论、回复
     */
    private void addCommentOrReplay() {
        if ("".equals(commentContent)) Utils.showToast(getResources().getString(R.string.comment_post_toast_1),this);
        else{
            if (commentOrReplayThread == null) {
                commentOrReplayThread = new CommentOrReplayThread();
                commentOrReplayThread.setAccessToken(PreferencesUtils.getString(this, Constant.ACCESS_TOKEN));
                commentOrReplayThread.setUserId(user.getUserId());
                commentOrReplayThread.setNickName(user.getNickName());
                commentOrReplayThread.setUserImg(user.getUserPic());
                commentOrReplayThread.settListener(this);
            }
            if (detailData != null) {
                commentOrReplayThread.setMatchId(String.valueOf(detailData.getMatchId()));
                commentOrReplayThread.setCommentId(String.valueOf(detailData.getShowId()));
            }
            if (commentListBean != null) {
                commentOrReplayThread.setUseredId(String.valueOf(commentListBean.getCommentUserId()));
                commentOrReplayThread.setNickedName(commentListBean.getCommentUserName());
            } else {
                commentOrReplayThread.setUseredId(null);
                commentOrReplayThread.setNickedName(null);
            }
            commentOrReplayThread.setContent(commentContent);
            commentOrReplayThread.start();
            // Shown after the request starts; it is closed by whichever callback arrives.
            LoadingProgressDialog.startProgressDialog("loading...",this);
        }
    }

    /**
     * 刷新评论数据
     */
    private void refreshCommentData() {
        comment = new MatchShowList.ResultListDataBean.CommentListDataBean();
        if (user != null) {
            comment.setCommentUserImg(user.getUserPic());
            comment.setCommentUserId(Integer.parseInt(user.getUserId()));
            comment.setCommentUserName(user.getNickName());
        }
        comment.setCommentContent(editText.getEditText());
        comment.setCommentTime(Utils.getTime("yyyy-MM-dd HH:mm:ss"));
        if (commentListBean != null) {
            comment.setReplyUserId(commentListBean.getCommentUserId());
            comment.setReplyUserName(commentListBean.getCommentUserName());
        }
        if (adapter != null) adapter.refreshDataWithData(comment);
        editText.setText("");
        CommonUtils.hideSoftInput(editText.getContext(), editText);
    }

    /**
     * 用户评论权限
     */
    private boolean userCommentJurisdiction() {
        boolean resule = true;
        if (isFinish) {
            resule = false;
            Utils.showToast(getResources().getString(R.string.match_show_post_comment_1),this);
        }else if (showForbidSign == 1){
            resule = false;
            Utils.showToast(getResources().getString(R.string.match_show_post_comment_2),this);
        }
        return resule;
    }
}
