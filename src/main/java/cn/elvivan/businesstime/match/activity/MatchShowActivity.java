/*
 * Shows a paged list of shows for one match and lets the user comment, reply, like and share
 * without leaving the screen. Setup, list queries and writes flow through reusable request objects
 * that report back to this activity through onNetApiSuccess, onNetApiFail and onNetApiFinish, with
 * the tKey telling the results apart. Comment and like clicks in rows arrive as EventCenter
 * events. Those handlers record which show and which comment were chosen in shared fields, then
 * open the bottom input box and scroll the chosen row above the keyboard. A successful comment is
 * added to the adapter from a locally built copy instead of reloading the page.
 */
package cn.elvivan.businesstime.match.activity;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.elvivan.businesstime.MyApplication;
import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.common.BaseFragmentActivity;
import cn.elvivan.businesstime.common.Constant;
import cn.elvivan.businesstime.common.MatchShowEditText;
import cn.elvivan.businesstime.common.api.INetRequestListener;
import cn.elvivan.businesstime.common.bean.SysUser;
import cn.elvivan.businesstime.common.pullRecyclerView.PullLoadMoreListener;
import cn.elvivan.businesstime.common.pullRecyclerView.PullLoadMoreRecyclerView;
import cn.elvivan.businesstime.common.utils.CtrlUtils;
import cn.elvivan.businesstime.common.utils.LoadingProgressDialog;
import cn.elvivan.businesstime.common.utils.PreferencesUtils;
import cn.elvivan.businesstime.common.utils.Utils;
import cn.elvivan.businesstime.common.widgets.ExpandListView;
import cn.elvivan.businesstime.event.EventCenter;
import cn.elvivan.businesstime.event.MatchShowClickStarLayoutInDetail;
import cn.elvivan.businesstime.event.MatchShowCommentClickEvent;
import cn.elvivan.businesstime.event.MatchShowStarClickEvent;
import cn.elvivan.businesstime.event.PublishMatchShowFinishEvent;
import cn.elvivan.businesstime.match.NetWorkRequest.CommentOrReplayThread;
import cn.elvivan.businesstime.match.NetWorkRequest.MatchShowStarThread;
import cn.elvivan.businesstime.match.NetWorkRequest.QueryMatchShowListThread;
import cn.elvivan.businesstime.match.adapter.MatchShowAdapter;
import cn.elvivan.businesstime.match.bean.MatchShowList;
import cn.elvivan.imageserver.OSSClientHelp;
import cn.sharesdk.framework.ShareSDK;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;

public class MatchShowActivity extends BaseFragmentActivity implements View.OnClickListener,INetRequestListener,PullLoadMoreListener{
    private PullLoadMoreRecyclerView recyclerView;
    private MatchShowAdapter adapter;
    private RelativeLayout titleBar;
    private SysUser user;
    private Button showOnceBtn;
    private MatchShowList matchShowList;
    private LinearLayoutManager layoutManager;
    private View headView;
    private TextView contentText;
    private View divisionView;
    /**
     * Match whose shows are listed; 0 from the intent stops setup before any view is bound.
     */
    private int matchId;
    private String matchName;
    private String matchImg;
    /**
     * Page counter used only as a flag: 1 means replace the adapter data and send cursor "0",
     * above 1 means append and send the last show id.
     */
    private int pagaNumber=1;
    /**
     * Page size the server is asked for implicitly; a reply shorter than this marks the list as
     * having no more pages.
     */
    private int pageSize=10;
    private QueryMatchShowListThread queryMatchShowListThread;
    private CommentOrReplayThread commentOrReplayThread;
    private MatchShowEditText editText;
    /**
     * True for 500 ms after a comment click, so the scroll caused by moving the chosen row into
     * view does not hide the input box again.
     */
    private boolean isClickComment=false;
    /**
     * Comment being replied to, or null when commenting on the show itself; it decides the reply
     * target sent to the server.
     */
    private MatchShowList.ResultListDataBean.CommentListDataBean commentListDataBean;
    private ChoiceShowTypePopupWindow popupWindow;
    private MatchShowStarThread matchShowStarThread;
    private boolean isFinish=false;
    /**
     * Adapter position of the show row last clicked for commenting, without the header; -1 until a
     * comment click arrives.
     */
    private int position1=-1;
    /**
     * Index of the clicked comment inside that show's comment list, or -1 for a comment on the
     * show itself.
     */
    private int position2=-1;
    private Handler handler;
    private MatchShowList.ResultListDataBean resultListDataBean;
    /**
     * Local copy of the comment just sent, appended to the row when the server confirms so the
     * list needs no reload.
     */
    private MatchShowList.ResultListDataBean.CommentListDataBean commentListDataBean4Adapter;
    private  LinearLayout llayout;
    /**
     * Keyboard height measured by the global layout listener, used with the fields below to
     * compute the scroll offset.
     */
    private int currentKeyboardH ;
    private int screenHeight ;
    private int editTextBodyHeight;
    private int selectCircleItemH;
    private int selectCommentItemOffset;
    /**
     * Read from preferences; the value 1 blocks commenting, liking and posting, and -1 means no
     * value was stored.
     */
    private int showForbidSign;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventCenter.register(this);
        setContentView(R.layout.activity_match_show);
        getIntentData();
        getShowForbidSignSP();
    }
    private void getShowForbidSignSP(){
        SharedPreferences sharedPreferences=getSharedPreferences("ShowForbidSign",MODE_PRIVATE);
        // A missing key yields -1, which userCommentJurisdiction treats the same as any value
        // other than 1.
        showForbidSign=sharedPreferences.getInt("ShowForbidSign",-1);
    }
    private void getIntentData() {
        Bundle bundle=getIntent().getExtras();
        // Both matchId and isMatchEnd are read through toString and parsed, so the extras must be
        // present, but any type whose string form parses is accepted.
        matchId=Integer.parseInt(bundle.get("matchId").toString());
        isFinish=Boolean.parseBoolean(bundle.get("isMatchEnd").toString());
        matchName=bundle.getString("matchName");
        matchImg=bundle.getString("matchImg");
        if (matchId==0){
            return;
        }
        // The list starts empty and the same list object is handed to the adapter, so the first
        // page arrives through adapter.initData.
        matchShowList=new MatchShowList();
        matchShowList.setResultListData(new ArrayList<>());
        user= MyApplication.getInstance().getCurLoginUser();
        findView();
        bindClickListener();
        initRecycleView();
        initData();
    }
    private void initRecycleView() {
        recyclerView.setLinearLayout();
        recyclerView.setOnPullLoadMoreListener(this);
        adapter =new MatchShowAdapter(this,matchShowList.getResultListData(),matchName,matchImg,isFinish);
        adapter.setIsNeedAnimation(false);
        if (headView!=null){
            adapter.addHeadView(headView);
        }
        recyclerView.setAdapter(adapter );
        // While the input box is visible, a touch on the list closes it and its keyboard, and the
        // touch is consumed so it does not also reach a row.
        recyclerView.getRecyclerView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean result=false;
                    if(editText.getVisibility()==View.VISIBLE){
                        updateEditTextBodyVisible(View.GONE);
                        result= true;
                    }
                return result;
            }
        });
        // Ordinary scrolling hides the input box and brings back the post button, except during
        // the short isClickComment window after a comment click.
        recyclerView.getRecyclerView().addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (!isClickComment){
                    editText.setVisibility(View.INVISIBLE);
                    showOnceBtn.setVisibility(View.VISIBLE);
                }
            }
        });
        // Cached for scrollToPositionWithOffset and for finding the visible row during offset
        // measurement.
        layoutManager =(LinearLayoutManager) recyclerView.getLayoutManager();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventCenter.unregister(this);
    }

    private void bindClickListener() {
        showOnceBtn.setOnClickListener(this);
    }
    private void initData(){
        int commentId =0;
        queryData(commentId);
    }

    /**
     * The request object is built once with token, match and listener; later calls only change the
     * cursor and start it again. The commentId acts as a cursor: page 1 always sends "0", later
     * pages send the given show id.
     */
    private void queryData(int commentId) {
       if (queryMatchShowListThread==null){
           queryMatchShowListThread=new QueryMatchShowListThread();
           queryMatchShowListThread.setAccessToken(PreferencesUtils.getString(this, Constant.ACCESS_TOKEN));
           queryMatchShowListThread.setMatchId(String.valueOf(matchId));
           queryMatchShowListThread.settListener(this);
       }
        if (pagaNumber>1){
            queryMatchShowListThread.setCommentId(String.valueOf(commentId));
        }else{
            queryMatchShowListThread.setCommentId("0");
        }
        queryMatchShowListThread.start();
    }
    /**
     * 初始化View
     */
    private void findView() {
        // Inflated without a parent and added to the adapter as a header, so adapter positions are
        // shifted by one relative to show positions.
        headView= LayoutInflater.from(this).inflate(R.layout.view_match_event_head,null,false);
        recyclerView=(PullLoadMoreRecyclerView) findViewById(R.id.recyclerView);
        showOnceBtn=(Button)findViewById(R.id.show_once_btn);
        titleBar=(RelativeLayout) findViewById(R.id.title_bar);
        editText=(MatchShowEditText) findViewById(R.id.msend);
        llayout=(LinearLayout) findViewById(R.id.ll);
        contentText=(TextView) headView.findViewById(R.id.match_content_text);
        divisionView=headView.findViewById(R.id.division);
        initTitleBar();
        // The input box reports its send button click to this activity, where it is handled as the
        // mv_button case in onClick.
        editText.setOnFinishClickListerner(this);
        setViewTreeObserver();
    }
    private void initTitleBar() {
        findViewById(R.id.title_bar_back).setOnClickListener(this);
        findViewById(R.id.title_bar_share).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.show_once_btn:
                // Posting a new show first passes the same match-ended and forbidden checks used
                // for comments and likes.
                if (userCommentJurisdiction()){
                    showChoiceShowTypePopWindow();
                }
                break;
            case R.id.title_bar_back:
                finish();
                break;
            case R.id.title_bar_share:
                String title=matchName;
                // Share data come from the match name and image plus the logged-in user's QR code
                // link; ShareSDK is initialised right before the share panel is shown.
                String imgUrl= OSSClientHelp.getResourceURL(matchImg,null);
                String linkUrl=user.getExtentQrCodeUrl();
                String content=getResources().getString(R.string.match_show_title_bar_text);
                ShareSDK.initSDK(this);
                CtrlUtils.showShare(this,title,content,imgUrl,linkUrl,null);
                break;
            case R.id.mv_button:
                if (userCommentJurisdiction()){
                    // The box is cleared right after the request starts; the sent text is already
                    // held in the local adapter copy.
                    addCommentOrReplay();
                    editText.setText("");
                }
                break;
        }
    }
    /**
     * Returns false and shows one toast for the first failing rule: an ended match is checked
     * before the forbidden flag, so an ended match never shows the forbid message.
     */
    private boolean userCommentJurisdiction(){
        boolean resule=true;
        if (isFinish){
            resule=false;
            Utils.showToast(getResources().getString(R.string.match_is_fiinsh),this);
        }else if (showForbidSign==1){
            resule=false;
            Utils.showToast(getResources().getString(R.string.show_forbid_tips),this);
        }
        return resule;
    }
    /**
     * Sends a comment when commentListDataBean is null, or a reply to that comment's author
     * otherwise. The show it belongs to comes from resultListDataBean. Identity fields are set
     * only when the request object is first built. The reply target is reset on every call, so a
     * reply target is never carried over.
     */
    private void addCommentOrReplay() {
        String content = editText.getEditText();
        // An empty string stops here with a toast; whitespace-only text is not treated as empty.
        if ("".equals(content)) {
            Utils.showToast(getResources().getString(R.string.match_show_edit_text_not_empty), this);
            return;
        }
        if (commentOrReplayThread==null){
            commentOrReplayThread=new CommentOrReplayThread();
            commentOrReplayThread.setAccessToken(PreferencesUtils.getString(this, Constant.ACCESS_TOKEN));
            commentOrReplayThread.setUserId(user.getUserId());
            commentOrReplayThread.setNickName(user.getNickName());
            commentOrReplayThread.setUserImg(user.getUserPic());
            commentOrReplayThread.settListener(this);
        }
        if (commentListDataBean!=null) {
            commentOrReplayThread.setUseredId(String.valueOf(commentListDataBean.getCommentUserId()));
            commentOrReplayThread.setNickedName(commentListDataBean.getCommentUserName());
        }else{
            commentOrReplayThread.setUseredId(null);
            commentOrReplayThread.setNickedName(null);
        }
        if (resultListDataBean!=null) {
            commentOrReplayThread.setMatchId(String.valueOf(resultListDataBean.getMatchId()));
            commentOrReplayThread.setCommentId(String.valueOf(resultListDataBean.getShowId()));
        }
        commentOrReplayThread.setContent(content);
        commentOrReplayThread.start();
        // Mirrors what was sent so refreshCommentData can append it once the server returns "0".
        commentListDataBean4Adapter=new MatchShowList.ResultListDataBean.CommentListDataBean();
        commentListDataBean4Adapter.setCommentUserId(Integer.parseInt(user.getUserId()));
        commentListDataBean4Adapter.setCommentUserName(user.getNickName());
        if (commentListDataBean!=null){
            commentListDataBean4Adapter.setReplyUserId(commentListDataBean.getCommentUserId());
            commentListDataBean4Adapter.setReplyUserName(commentListDataBean.getCommentUserName());
        }
        commentListDataBean4Adapter.setCommentContent(content);
        // The dialog is closed by onNetApiSuccess or onNetApiFinish.
        LoadingProgressDialog.startProgressDialog("loading...",this);

    }

    private  void showChoiceShowTypePopWindow(){
        // A new popup is built for each click, so the isShowing check always passes on a fresh
        // instance.
        popupWindow=new ChoiceShowTypePopupWindow(this,-1,-1,true,true,matchId);
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.pop_window));
        if (!popupWindow.isShowing()) {
            popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
            popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
            popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
    }
    /**
     * 点赞View
     */
    public void clickStar(View view) {
            // Resets the star image, then scales it from 1.0 to 1.5 and back to 1.0 on both axes
            // over 200 ms as click feedback.
            final ImageView star = (ImageView) view.findViewById(R.id.iv_star);
            star.setBackgroundResource(R.drawable.btn_zan_normal);
            PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat("scaleX",1.0F, 1.5F, 1.0F);
            PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat("scaleY",1.0F, 1.5F, 1.0F);
            ObjectAnimator.ofPropertyValuesHolder(star, scaleX, scaleY).setDuration(200).start();
  }
    /**
     * Sends a like for the given show using its match id and show id; a null item sends nothing.
     * The request object is reused across likes.
     */
    private void matchShowStart(MatchShowList.ResultListDataBean resultListDataBean) {
        if (resultListDataBean!=null){
            if (matchShowStarThread==null){
                matchShowStarThread=new MatchShowStarThread();
                matchShowStarThread.setAccessToken(PreferencesUtils.getString(this,Constant.ACCESS_TOKEN));
                matchShowStarThread.settListener(this);
            }
            matchShowStarThread.setMatchId(String.valueOf(resultListDataBean.getMatchId()));
            matchShowStarThread.setCommentId(String.valueOf(resultListDataBean.getShowId()));
            matchShowStarThread.start();
        }
    }
    @Override
    public void onNetApiStart(String tKey) {

    }

    @Override
    public void onNetApiSuccess(String tKey, Object obj, String message) {
        // Closes the loading dialog started when a comment is sent; list and like requests do not
        // start it, so the call is harmless there.
        LoadingProgressDialog.stopProgressDialog();
        switch (tKey){
            case "25007":
                // The field is replaced by the latest page, so onLoadMore later takes its cursor
                // from the last item of this page rather than of the whole list.
                matchShowList=(MatchShowList) obj;
                // With pageSize 10, a page of 7 items turns off loading more; a page of exactly 10
                // leaves it on, and an empty next page then turns it off.
                if (matchShowList.getResultListData().size()<pageSize){
                    recyclerView.setHasMore(false);
                }
                if (pagaNumber==1){
                    adapter.initData(matchShowList.getResultListData());
                }else{
                    adapter.refreshData(matchShowList.getResultListData());
                }
                break;
            case "25008":
                String result =(String) obj;
                // Only a result string of "0" adds the comment locally; any other value leaves the
                // list unchanged.
                if (result!=null&&"0".equals(result)){
                    refreshCommentData();
                }
                break;
            case "25009":
                String resultStart =(String) obj;
                if (resultStart!=null&&"0".equals(resultStart)){

                }
                break;
        }
    }

    @Override
    public void onNetApiFail(String tKey, int returnCode, String errorMessage) {
        // Failures of list queries show no toast; only comment and like failures report the server
        // message.
        if ("25008".equals(tKey)||"25009".equals(tKey)){
            Utils.showToast(errorMessage,this);
        }
    }

    @Override
    public void onNetApiFinish(String tKey) {
        LoadingProgressDialog.stopProgressDialog();
        // Runs after every request, ending the pull-to-refresh or load-more indicator whichever
        // one is active.
        recyclerView.closeRefreshOrLoadState();
    }

    /**
     * Appends the sent comment only when a show row was chosen and it holds fewer than 3 comments.
     * A row with 2 comments grows to 3 and the input box closes. A row already at 3, or no chosen
     * row, shows the limit toast and keeps the box open.
     */
    private void refreshCommentData() {
        if (adapter!=null&&position1!=-1&&resultListDataBean!=null
                &&adapter.getItem(position1).getCommentListData().size()<3){
            resultListDataBean.getCommentListData().add(commentListDataBean4Adapter);
            adapter.refreshData(resultListDataBean,position1);
            updateEditTextBodyVisible(View.GONE);
        }else{
            Utils.showToast(getResources().getString(R.string.match_show_add_comment_numbler_out_of),getApplicationContext());
        }
    }
    /**
     * 获取状态栏高度
     */
    private int getStatusBarHeight() {
        int result = 0;
        // Looks up the platform status_bar_height dimension by name; returns 0 when the resource
        // id is not found.
        int resourceId = getResources().getIdentifier("status_bar_height","dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }
    /**
     * 设置View树监听
     */
    private void setViewTreeObserver() {
        final ViewTreeObserver swipeRefreshLayoutVTO = recyclerView.getViewTreeObserver();
        // Computes keyboard height on each layout pass as root height minus visible frame height,
        // with the frame top forced to the status bar height. For example, root 1920, frame bottom
        // 1100 and top 72 give 1920 - 1028 = 892. Values are stored only when the height changes,
        // which skips repeated layouts.
        swipeRefreshLayoutVTO.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                Rect r = new Rect();
                recyclerView.getWindowVisibleDisplayFrame(r);
                int statusBarH = getStatusBarHeight();
                int screenH = recyclerView.getRootView().getHeight();
                if (r.top != statusBarH) {
                    r.top = statusBarH;
                }
                int keyboardH = screenH - (r.bottom - r.top);
                if (keyboardH == currentKeyboardH) {
                    return ;
                }
                currentKeyboardH = keyboardH;
                // Screen and input box heights are captured together with the keyboard height so
                // getListviewOffset works from one consistent set.
                screenHeight = screenH;//应用屏幕的高度
                editTextBodyHeight = editText.getHeight();
            }
        });
    }
    /**
     * 更新底部评论框的可见性
     */
    public void updateEditTextBodyVisible(int visibility) {
        editText.setVisibility(visibility);
        // Measures the chosen row before the keyboard changes the layout, so its height and
        // comment offset come from its current position.
        measureCircleItemHighAndCommentItemOffset();
        if (View.VISIBLE == visibility) {
            showOnceBtn.setVisibility(View.GONE);
            editText.requestFocus();
            //弹出键盘
            CommonUtils.showSoftInput(editText.getContext(), editText);
            // Waits 300 ms so the keyboard has resized the window. It then scrolls the chosen show
            // to position1 + 1 for the header, at an offset that places it just above the input
            // box.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    if (layoutManager != null) {
                        layoutManager.scrollToPositionWithOffset(position1+1,getListviewOffset());
                    }
                }
            }, 300);

        } else if (View.GONE == visibility) {
            //隐藏键盘
            CommonUtils.hideSoftInput(editText.getContext(), editText);
            // The post button returns 200 ms after the keyboard is hidden. INVISIBLE matches
            // neither branch and only hides the box.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    showOnceBtn.setVisibility(View.VISIBLE);
                }
            }, 200);


        }
    }
    /**
     * 获取偏移量
     */
    private int getListviewOffset() {
        // Offset from the top of the list at which the chosen row's top must sit so its bottom, or
        // the chosen comment, lands just above the input box.
        if (matchShowList == null) {
            return 0;
        }
        int listviewOffset;
        if (headView == null) {
            listviewOffset = screenHeight - selectCircleItemH - currentKeyboardH - editTextBodyHeight -
                    titleBar.getHeight() - contentText.getHeight() - divisionView.getHeight();
        } else {
            // For example, screen 1920, row 400, keyboard 800, input box 120 and title bar 150
            // give 450; a comment offset of 60 makes it 510.
            listviewOffset = screenHeight - selectCircleItemH - currentKeyboardH - editTextBodyHeight -
                    titleBar.getHeight();
        }
        listviewOffset = listviewOffset + selectCommentItemOffset;
        return listviewOffset;
    }
    /**
     * 测量偏移量
     */
    private void measureCircleItemHighAndCommentItemOffset() {
        // 这里要减去headerview的个数，如果有header的话
        int firstPosition = layoutManager.findFirstVisibleItemPosition();
        // Child views are indexed from the first visible one, and the +1 accounts for the header.
        // With position1 5 and first visible adapter position 3, child 3 is the chosen row. If it
        // is not laid out, the earlier height and offset stay in use.
        View selectCircleItem = layoutManager.getChildAt(position1 - firstPosition+1);
        if (selectCircleItem != null) {
            selectCircleItemH = selectCircleItem.getHeight();
        } else {
            return;
        }
        ExpandListView commentLv =(ExpandListView) selectCircleItem.findViewById(R.id.commentListView);
     if (commentLv == null) {
            return;
        }
        View selectCommentItem = commentLv.getChildAt(position2);
        if (selectCommentItem != null) {
            selectCommentItemOffset = 0;
            View parentView = selectCommentItem;
            // Walks up from the comment row to the show row, adding at each level the space
            // between a view's bottom and its parent's height. The total is how far the comment
            // sits above the row's bottom edge.
            do {
                int subItemBottom = parentView.getBottom();
                parentView = (View) parentView.getParent();
                if (parentView != null) {
                    selectCommentItemOffset += (parentView.getHeight() - subItemBottom);
                }
            } while (parentView != null && parentView != selectCircleItem);
        }
    }
    @Subscribe
    public void onCommentItemClickListener(MatchShowCommentClickEvent matchShowCommentClickEvent) {
        if (userCommentJurisdiction()){
            isClickComment=true;
            // commentPosition -1 means the show itself was clicked, so the reply target is cleared
            // and the general hint is shown.
            position1=matchShowCommentClickEvent.matchShowPosition;
            position2=matchShowCommentClickEvent.commentPosition;
            if (adapter!=null&&position1!=-1){
                resultListDataBean=adapter.getItem(position1);
            }
            if (matchShowList!=null&&resultListDataBean!=null&&position2!=-1){
                commentListDataBean=resultListDataBean.getCommentListData().get(position2);
            }else if (position2==-1){
                commentListDataBean=null;
            }
            editText.setVisibility(View.VISIBLE);
            showOnceBtn.setVisibility(View.INVISIBLE);
            if (position2!=-1&&commentListDataBean!=null&&commentListDataBean.getCommentUserName()!=null){
                editText.setHintText("回复"+ commentListDataBean.getCommentUserName()+":");
            }else{
                editText.setHintText(getResources().getString(R.string.match_show_add_comment_tips));
            }
            editText.setEditFocus(true);
            updateEditTextBodyVisible(View.VISIBLE);
            // Ends the isClickComment window after 500 ms, long enough to cover the 300 ms delayed
            // scroll started just above.
            handler=new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    isClickComment=false;
                }
            },500);
        }
    }
    @Subscribe
    public void refreshMatchShow(PublishMatchShowFinishEvent publishMatchShowFinishEvent) {
        // After a new show is published, the list reloads from the first page so the new show
        // appears at the top.
        pagaNumber = 1;
        queryData(0);
    }
    @Subscribe
    public void refreshStarLayout(MatchShowClickStarLayoutInDetail matchShowStarClickEvent) {
        if (userCommentJurisdiction()){
            int position=-1;
            if (matchShowStarClickEvent!=null){
                position=matchShowStarClickEvent.position;
                if (matchShowStarClickEvent.view!=null){
                    clickStar(matchShowStarClickEvent.view);
                }
            }
            updateStarByPosition(position);
        }
    }

    @Subscribe
    public void refreshStarlayout(MatchShowStarClickEvent matchShowStarClickEvent) {
        if (userCommentJurisdiction()){
            int position=-1;
            if (matchShowStarClickEvent!=null){
                position=matchShowStarClickEvent.position;
                View view=matchShowStarClickEvent.view;
            }
            updateStarByPosition(position);
        }
    }
    public void updateStarByPosition(int position){
        // The adapter changes the row locally before the request is sent; a failed request only
        // shows a toast and does not undo the change.
        adapter.refreshDataInPosition(position);
        matchShowStart(adapter.getItem(position));
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh resets to page 1 so the reply replaces the adapter data and cursor "0"
        // is sent.
        pagaNumber=1;
        queryData(0);
    }

    @Override
    public void onLoadMore() {
        // Moving past page 1 makes queryData send the last shown item's show id as the cursor, and
        // the reply is appended.
        pagaNumber++;
        queryData(matchShowList.getResultListData().get(matchShowList.getResultListData().size()-1).getShowId());
    }
}
