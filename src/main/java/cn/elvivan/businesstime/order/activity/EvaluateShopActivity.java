/*
 * Collects a star rating, a comment and at most one picture per order item, and an anonymity
 * choice, for the order passed in the intent, then submits them. onCreate turns the intent's
 * OrderDetail list into listData and wires views, the title bar and the RecyclerView only when
 * that list has items. Scrolling the list and a keyboard check on each global layout hide or show
 * the bottom panel that holds the anonymity toggle and the submit button. Submitting first uploads
 * any picture strings, replaces each matching bean's Images with the uploaded value, serializes
 * the beans to JSON and passes the result to a NewAppraiseThread; its success callback broadcasts
 * an update and closes the screen.
 */
package cn.elvivan.businesstime.order.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.common.BaseFragmentActivity;
import cn.elvivan.businesstime.common.api.INetRequestListener;
import cn.elvivan.businesstime.common.api.apprise.NewAppraiseThread;
import cn.elvivan.businesstime.common.bean.OrderDetail;
import cn.elvivan.businesstime.common.bean.OrderItem;
import cn.elvivan.businesstime.common.bean.UploadImage;
import cn.elvivan.businesstime.common.enums.OssKeyPrefix;
import cn.elvivan.businesstime.common.pullRecyclerView.PullLoadMoreListener;
import cn.elvivan.businesstime.common.utils.DataConverter;
import cn.elvivan.businesstime.common.utils.LoadingProgressDialog;
import cn.elvivan.businesstime.common.utils.LogUtils;
import cn.elvivan.businesstime.common.utils.UpLoadImagesUtil;
import cn.elvivan.businesstime.common.utils.Utils;
import cn.elvivan.businesstime.common.widgets.CommonTitleBar;
import cn.elvivan.businesstime.match.activity.CommonUtils;
import cn.elvivan.businesstime.order.activity.adapter.EvaluateShopAdapter;
import cn.elvivan.businesstime.order.activity.bean.EvaluateShopBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 评论店铺Activity
 *
 */
public class EvaluateShopActivity extends BaseFragmentActivity implements View.OnClickListener, INetRequestListener, PullLoadMoreListener {
    @BindView(R.id.titlebar)
    CommonTitleBar titlebar;

    @BindView(R.id.ratingbar)
    RatingBar ratingbar;

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;  //recycleview商品列表

    @BindView(R.id.img1)
    TextView img1;

    @BindView(R.id.submit)
    Button submit;

    @BindView(R.id.evaluateLayout)
    RelativeLayout evaluateLayout;  // 匿名

    @BindView(R.id.submitLayout)
    RelativeLayout submitLayout;

    @BindView(R.id.layout1)
    RelativeLayout layout1;

    private EvaluateShopAdapter adapter;
    /**
     * Starts true, so a review sent without touching the toggle goes out with setAnonymous(1);
     * both toggle branches in onClick flip it.
     */
    private boolean isAnonymous = true;

    /**
     * Holds one bean per OrderDetail from the intent, in the same order. It is passed to the
     * adapter, and onActivityResult writes picture strings into it by row position.
     */
    private ArrayList<EvaluateShopBean> listData;   //初始数据
    private String RelationID;  //主订单Id
    private String ToUserID;  //卖家ID

    private NewAppraiseThread thread;
    private OrderItem orderItem;
    private List<OrderDetail> orderList;
    /**
     * Rebuilt on every call to changeImgToJSON; it holds the beans that get serialized.
     */
    private List<EvaluateShopBean.Bean> serListData;

    private String chiocePicUrl;
    private int choicePosition;
    private Activity mAct;

    private Unbinder unbinder;

    private RecyclerView rootView;
    /**
     * Last keyboard height computed, in pixels. The layout listener acts only when a new value
     * differs from it, so repeated layout passes with the keyboard unchanged change nothing.
     */
    private int currentKeyboardH;
    /**
     * Set by onScrolled before it starts a hide or show, and cleared by each AnimatorSet end
     * listener, so a second scroll-driven animation cannot start while one runs.
     */
    private boolean isDoingAnimation = false; //正在进行动画
    /**
     * When true, the next idle scroll state shows the panel. onScrolled sets it false on every
     * scroll for lists of two or more items, and an idle state with the last item visible sets it
     * back to true.
     */
    private boolean isScrollToBottom = true;  //recyclerView是否划到底部
    /**
     * 1 after hideBottom starts, 2 after showBottom starts and at launch, when the panel is shown;
     * it keeps each direction from animating twice in a row.
     */
    private int inWhatAni = 2;  //正在那个动画

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_evaluate_vip_shop_new);
        unbinder = ButterKnife.bind(this);
        mAct = this;

        // initIntentData creates listData before anything else, so the size check below never sees
        // null.
        initIntentData();
        // With no order items, no listeners or adapter are set. The submit button then has no
        // click listener and adapter stays null.
        if (listData.size() > 0) {
            initView();
            initTitleBar();
            initRecycleView();
        }
    }

    /**
     * 初始化intent数据
     */
    private void initIntentData() {
        try {
            listData = new ArrayList<>();
            ToUserID = getIntent().getStringExtra("ToUserID");
            RelationID = getIntent().getStringExtra("RelationID");
            orderItem = (OrderItem) getIntent().getSerializableExtra("data");
            // A missing "data" extra makes orderItem null; the exception is caught below, leaving
            // listData empty so onCreate skips setup.
            orderList = orderItem.getList2();    //商品列表
            if (orderList != null && orderList.size() > 0) {
                for (OrderDetail orderDetail : orderList) {
                    listData.add(new EvaluateShopBean(orderDetail));
                }
            }
        } catch (Exception e) {

        }
    }

    private void initView() {
        submit.setOnClickListener(this);
        img1.setOnClickListener(this);
        evaluateLayout.setOnClickListener(this);

        rootView = recyclerView;
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver
                .OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                Rect r = new Rect();

                rootView.getWindowVisibleDisplayFrame(r);//获取root在窗体的可视区域

                int statusBarH = getStatusBarHeight();//获取状态栏高度

                int screenH = rootView.getRootView().getHeight();//屏幕高度

                // Forcing r.top to the status bar height makes the visible height exclude the
                // status bar the same way whether or not the bar overlays the window.
                if (r.top != statusBarH) {
                    //r.top代表的是状态栏高度，在沉浸式状态栏时r.top＝0，通过getStatusBarHeight获取状态栏高度
                    r.top = statusBarH;
                }

                // Example: screen 1920, frame bottom 1920, top 60 gives 1920 - 1860 = 60, read as
                // keyboard hidden; with the keyboard up the bottom falls to about 1100, giving
                // 1920 - 1040 = 880, read as shown.
                int keyboardH = screenH - (r.bottom - r.top);

                if (keyboardH != currentKeyboardH) {//当键盘弹出隐藏的times
                    currentKeyboardH = keyboardH;
                    // Below 300 px the panel comes back after a 300 ms delay. A value of exactly
                    // 300 matches neither branch, so visibility stays as it is.
                    if (keyboardH < 300) {  //收起键盘执行的动画
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                submitLayout.setVisibility(View.VISIBLE);
                            }
                        }, 300);

                    }
                    // Above 300 px the panel is removed at once, so it does not sit on top of the
                    // keyboard.
                    if (keyboardH > 300) {
                        submitLayout.setVisibility(View.GONE);
                    }
                }
            }
        });

        ratingbar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // Any rating at or below 1 is raised to 1, so a rating of 0 cannot be reached
                // through this listener.
                if (rating <= 1.0f) {
                    ratingBar.setRating(1.0f);
                }

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the ButterKnife-bound view fields; after this they are null, which is why
        // showBottom checks submitLayout.
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    /**
     * 初始化titlebar
     */
    private void initTitleBar() {
        // Looks up again the same view already bound to titlebar by ButterKnife.
        titlebar = (CommonTitleBar) findViewById(R.id.titlebar);
        titlebar.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
        titlebar.setTitleTextColor(ContextCompat.getColor(this, R.color.gray1));
        titlebar.setLeftImageSrc(R.mipmap.back);
    }

    /**
     * 初始化recycleview
     */
    private void initRecycleView() {
        // Only a LinearLayoutManager is set here, so in the scroll listener the Grid and Staggered
        // branches are not taken.
        adapter = new EvaluateShopAdapter(this, listData, orderItem.getMemberCardPay());
        LinearLayoutManager manager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                int lastPosition = -1;
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // GridLayoutManager extends LinearLayoutManager, so the Grid test has to come
                    // before the Linear test or a grid would never reach its own branch.
                    RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                    // when using GridLayoutManager
                    if (layoutManager instanceof GridLayoutManager) {
                        // get last visible item position
                        lastPosition = ((GridLayoutManager) layoutManager)
                                .findLastVisibleItemPosition();

                    }   // when using LinearLayoutManager
                    else if (layoutManager instanceof LinearLayoutManager) {
                        lastPosition = ((LinearLayoutManager) layoutManager)
                                .findLastVisibleItemPosition();

                    }   // when using StaggeredGridLayoutManager
                    else if (layoutManager instanceof StaggeredGridLayoutManager) {
                        // get last visible item position
                        StaggeredGridLayoutManager staggeredGridLayoutManager =
                                (StaggeredGridLayoutManager) layoutManager;
                        // One slot per span; findMax then takes the furthest last-visible position
                        // across all columns.
                        int[] lastPositions = new int[staggeredGridLayoutManager.getSpanCount()];
                        staggeredGridLayoutManager.findLastVisibleItemPositions(lastPositions);
                        lastPosition = findMax(lastPositions);
                    }
                    // For two or more items, onScrolled sets the flag false before each idle
                    // state, so this idle pass only re-arms it when the last item is visible. The
                    // else branch shows the panel on an idle state with no scroll since the flag
                    // was last set true.
                    if (!isScrollToBottom) {
                        if (lastPosition == recyclerView.getLayoutManager().getItemCount() - 1) {
                            isScrollToBottom = true;
                        }
                    } else {
                        Log.i("TestTang", "onScrollStateChanged: \"滑动到底了\"");
                        // This call does not set isDoingAnimation, but the set's end listener
                        // still clears it.
                        showBottom();
                    }

                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LogUtils.i("TestTang", "onScrolled: dy : " + dy);
                if (listData.size() > 1) {
                    isScrollToBottom = false;
                } else {
                    isScrollToBottom = true;
                }

                if (!isDoingAnimation) {

                    // A 15 px threshold per callback ignores small jitters. Scrolling the content
                    // up (dy > 15) hides the panel unless it is already hidden, and scrolling down
                    // shows it unless it is already shown; the soft keyboard is closed in both
                    // cases.
                    if (inWhatAni != 1 && dy > 15) {
                        isDoingAnimation = true;
                        hideBottom();
                        CommonUtils.hideSoftInput(mAct, recyclerView);
                    } else if (inWhatAni != 2 && dy < -15) {
                        isDoingAnimation = true;
                        showBottom();
                        CommonUtils.hideSoftInput(mAct, recyclerView);
                    }

                }

            }
        });
    }

    private int findMax(int[] lastPositions) {
        // Needs a non-empty array; the span count is at least 1. Example: {3, 7, 5} returns 7.
        int max = lastPositions[0];
        for (int value : lastPositions) {
            if (value > max) {
                max = value;
            }
        }
        return max;
    }

    //显现出评论详情
    private void showBottom() {
        // Making the panel visible before animating lets the slide-in be seen. When the panel is
        // already in the shown state (2), only the visibility is set and no animation runs.
        if (submitLayout != null) {
            submitLayout.setVisibility(View.VISIBLE);
            if (inWhatAni == 2) {
                return;
            }
            inWhatAni = 2;

            // Starts the anonymity row below its resting place by both heights, for example 120 +
            // 96 = 216 px, and slides it to 0.
            ObjectAnimator evaluateLayoutAnim = ObjectAnimator.ofFloat(evaluateLayout, "translationY", evaluateLayout
                    .getHeight() + submit.getHeight(),
                    0.0f);
            ObjectAnimator submitAnim = ObjectAnimator.ofFloat(submit, "translationY", submit.getHeight(),
                    0.0f);
            evaluateLayoutAnim.setDuration(300L);
            submitAnim.setDuration(200L);

            AnimatorSet set = new AnimatorSet();

            set.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    isDoingAnimation = false;
                }
            });
            set.playTogether(evaluateLayoutAnim, submitAnim);
            // Duration set on the AnimatorSet applies to every child, so the 300 ms and 200 ms set
            // above both become 300 ms.
            set.setDuration(300L);
            set.start();
        }
    }

    //隐藏评论详情
    private void hideBottom() {
        // inWhatAni is changed at the start, not at the end, so onScrolled will not ask for
        // another hide while this one runs.
        inWhatAni = 1;
        ObjectAnimator evaluateLayoutAnim = ObjectAnimator.ofFloat(evaluateLayout, "translationY", 0.0f,
                evaluateLayout.getHeight() + submit.getHeight());
        ObjectAnimator submitAnim = ObjectAnimator.ofFloat(submit, "translationY", 0.0f, submit
                .getHeight());
        evaluateLayoutAnim.setDuration(200L);
        submitAnim.setDuration(300L);

        AnimatorSet set = new AnimatorSet();
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                isDoingAnimation = false;
                // GONE is applied only after the slide finishes, so the panel stays visible while
                // it moves out.
                submitLayout.setVisibility(View.GONE);
            }
        });

        set.playTogether(evaluateLayoutAnim, submitAnim);
        // As in showBottom, this overrides both per-animator durations with 300 ms.
        set.setDuration(300L);
        set.start();
    }

    //上传图片
    private void uploadImage() {
        ArrayList<String> imageList = new ArrayList<>();
        // Only beans whose Images string is non-empty contribute; those strings become the upload
        // keys.
        for (EvaluateShopBean bean : adapter.getAllDatas()) {
            if (!Utils.isEmpty(bean.bean.Images)) {
                imageList.add(bean.bean.Images);
            }
        }

        // imageList is never null here, so the size check alone picks between uploading and
        // submitting straight away.
        if (imageList != null && imageList.size() > 0) {
            UpLoadImagesUtil upImageUtile = new UpLoadImagesUtil(this, OssKeyPrefix.APPRISE_IMG, new UpLoadImagesUtil
                    .IUpLoadImageListening() {
                @Override
                public void success(int all, List<UploadImage> uplaodSuccess) {
                    // The uploaded key/value pairs are matched back into the beans before the JSON
                    // is built and submitted.
                    startPublishEvaluate(changeImgToJSON(uplaodSuccess, adapter.getAllDatas()));
                }

                @Override
                public void failed(int all, List<String> fail) {
                    // Closes the dialog opened in start; nothing is submitted after an upload
                    // failure.
                    LoadingProgressDialog.stopProgressDialog();
                    Utils.showToast("上传失败", mAct);
                }

                @Override
                public void start(int all, int uploadSize) {
                    // The counter starts at 0 of uploadSize, and progress rewrites it as uploads
                    // finish.
                    LoadingProgressDialog.startProgressDialog(String.format(Locale.CHINESE,
                            "正在上传图片%d/%d", 0, uploadSize), mAct, false);
                }

                @Override
                public void progress(int all, int countFinish, int uploadSize) {
                    LoadingProgressDialog.setMessage(String.format(Locale.CHINESE, "正在上传图片%d/%d",
                            countFinish, uploadSize), mAct, false);
                }

                @Override
                public void finish(int all) {

                }
            });
            upImageUtile.upLoadImages(imageList);
        } else {
            // With no pictures, the beans are serialized unchanged and no upload dialog is shown.
            startPublishEvaluate(changeImgToJSON(null, adapter.getAllDatas()));
        }
    }

    // 发表评论
    private void startPublishEvaluate(String s) {
        // The thread object is created and configured once and kept in the field. Target, order
        // id, rating, anonymity and JSON are set again on every submit.
        if (thread == null) {
            thread = new NewAppraiseThread();
            thread.setContext(this);
            thread.setThreadKey();
            thread.setIsSaler(0);

            thread.setOperationType(0);
            thread.settListener(this);
        }
        thread.setToUserID(ToUserID);
        thread.setRelationID(RelationID);
        // The float rating from the bar is passed as it is.
        thread.setAppriaseTags(ratingbar.getRating());
        if (isAnonymous) {
            thread.setAnonymous(1);
        } else {
            thread.setAnonymous(0);
        }

        // s is null if changeImgToJSON caught an exception.
        thread.setAppriaseInfos(s);
        thread.start();
    }

    private String changeImgToJSON(List<UploadImage> uplaodSuccess, List<EvaluateShopBean>
            allDatas) {
        // Stays null if building the list or serializing throws.
        String result = null;
        serListData = new ArrayList<>();
        try {
            if (uplaodSuccess != null) {
                // Every bean is added, in adapter order. A bean whose Images equals an uploaded
                // key takes that key's value; the others keep their string. Example: Images "a"
                // plus an upload pair ("a", v) leaves Images = v.
                for (EvaluateShopBean data : allDatas) {
                    for (UploadImage uploadImage : uplaodSuccess) {
                        if (!Utils.isEmpty(data.bean.Images) && data.bean
                                .Images.equals(uploadImage.getKey())) {
                            // Writes into the bean object itself, so the adapter's bean also holds
                            // the uploaded value afterwards.
                            data.bean.Images = uploadImage.getValue();
                            break;
                        }
                    }
                    serListData.add(data.bean);
                }
            } else {
                for (EvaluateShopBean data : allDatas) {
                    serListData.add(data.bean);
                }
            }
            DataConverter<EvaluateShopBean.Bean> dc = new DataConverter<>();
            result = dc.ObjectToJson(serListData);
        } catch (Exception e) {

        }
        return result;
    }

    //获取当前activity 最顶部的状态栏高度
    private int getStatusBarHeight() {
        int result = 0;
        // Looks up the platform status_bar_height dimension; an id of 0 means not found, and the
        // method then returns 0.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);

        }
        return result;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // For request 101, the result carries a picture list under "intent_selected_picture"
            // and the item index under "position"; only the first picture is used.
            case 101:
                if (resultCode == RESULT_OK) {
                    if (data != null && data.getExtras().getStringArrayList
                            ("intent_selected_picture").size() > 0) {

                        chiocePicUrl = data.getExtras().getStringArrayList(
                                "intent_selected_picture").get(0);
                        choicePosition = data.getIntExtra("position", -1);  //是哪个item
                        // -1 is the default when no position was sent, and the picture is then
                        // ignored.
                        if (choicePosition != -1) {
                            // Replaces any earlier picture for that item and refreshes only that
                            // row.
                            listData.get(choicePosition).bean.Images = chiocePicUrl;
                            adapter.refreshDataInPosition(listData.get(choicePosition),
                                    choicePosition);
                        }

                    }
                }
                break;
            default:
                break;

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // img1 and evaluateLayout both flip the same flag and tint: color_f90 when anonymous,
            // gray2 when not.
            case R.id.img1 :
                isAnonymous = !isAnonymous;
                if (isAnonymous) {
                    img1.setTextColor(ContextCompat.getColor(mAct, R.color.color_f90));
                } else {
                    img1.setTextColor(ContextCompat.getColor(mAct, R.color.gray2));
                }
                break;
            case R.id.evaluateLayout :
                isAnonymous = !isAnonymous;
                if (isAnonymous) {
                    img1.setTextColor(ContextCompat.getColor(mAct, R.color.color_f90));
                } else {
                    img1.setTextColor(ContextCompat.getColor(mAct, R.color.gray2));
                }
                break;
            case R.id.submit :
                // A zero rating stops submission with a toast. adapter is set only when the order
                // had items.
                if (ratingbar.getRating() != 0.0f) {
                    if (adapter != null) {
                        uploadImage();
                    }
                } else {
                    Utils.showToast("请给出综合评分", this);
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
    public void onNetApiSuccess(String tKey, Object obj, String message) {
        switch (tKey) {
            // Only this key is handled and any other is ignored. The broadcast carries RelationID
            // and ToUserID so receivers can update that order; then the screen closes.
            case "9006":
                Intent intent = new Intent();
                intent.setAction("intent_action_buyer_apprise_ident_update");
                intent.putExtra("RelationID", RelationID);
                intent.putExtra("ToUserID", ToUserID);
                LocalBroadcastManager.getInstance(mAct).sendBroadcast(intent);

                Utils.showToast("成功", mAct);
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onNetApiFail(String tKey, int returnCode, String errorMessage) {
        // Shows the error text from the request; the progress dialog is closed in onNetApiFinish.
        Utils.showToast(errorMessage, this);
    }

    @Override
    public void onNetApiFinish(String tKey) {
        // Closes the upload progress dialog when the request ends.
        LoadingProgressDialog.stopProgressDialog();
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {

    }
}
