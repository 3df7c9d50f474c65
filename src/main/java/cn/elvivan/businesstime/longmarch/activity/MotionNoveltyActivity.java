/*
 * Shows a paged feed of posts in two modes, team (noveltyType 0) and public (noveltyType 1), with
 * a header that shows comment and like counts and a reward text. Tab changes, pull-to-refresh,
 * load-more, week picks and returns from child screens all call MotionNoveltyPresenter with the
 * shared paging state (noveltyType, NewsID, currentWeekDate). Results come back through
 * setDataLayout, which routes them by key: the feed itself, the weekly-first text, or the
 * receive-reward result. A per-user, per-week marker in SharePreencesTools stops the weekly-first
 * request from repeating within the same week. initPrecenter must run after initView, because it
 * uses the views and the list that initView creates.
 */
package cn.elvivan.businesstime.longmarch.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.common.BaseActivity;
import cn.elvivan.businesstime.common.OnItemClickListeners;
import cn.elvivan.businesstime.common.ViewHolder;
import cn.elvivan.businesstime.common.base.BaseViewC;
import cn.elvivan.businesstime.common.config.DisplayImageOptionsConfig;
import cn.elvivan.businesstime.common.pullRecyclerView.PullLoadMoreListener;
import cn.elvivan.businesstime.common.pullRecyclerView.PullLoadMoreRecyclerView;
import cn.elvivan.businesstime.common.utils.DateHelper;
import cn.elvivan.businesstime.common.utils.LoadingProgressDialog;
import cn.elvivan.businesstime.longmarch.adapter.MotionNoveltyAdapter;
import cn.elvivan.businesstime.longmarch.adapter.MotionNoveltyWeekPopAdapter;
import cn.elvivan.businesstime.longmarch.bean.BaseMotionBean;
import cn.elvivan.businesstime.longmarch.bean.MotionNoveltyBean;
import cn.elvivan.businesstime.longmarch.presenter.MotionNoveltyPresenter;
import cn.elvivan.businesstime.mall.main.view.CircleImageView;
import cn.elvivan.businesstime.match.SharePreencesTools;
import cn.elvivan.businesstime.match.view.MatchDialog;
import cn.elvivan.imageserver.OSSClientHelp;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the presenter's view (BaseViewC), the pull-to-refresh listener and the click handler for
 * the toolbar and empty-state buttons.
 */
public class MotionNoveltyActivity extends BaseActivity implements View.OnClickListener, BaseViewC, PullLoadMoreListener {

    private RecyclerView rvMnwList;
    private View motionNoveltyWeekPop;
    private TextView tvMnCommentCount;
    private TextView tvMnPraiseCount;
    private ImageView ivMnImg;
    private TextView tvMnMatchReward;
    private ImageView ivMnBackgruond;
    private PopupWindow weekPopupWindow;
    /**
     * Number of week cells the week popup lists, taken once from DateHelper.getCurrentWeekDate in
     * initView.
     */
    private int allWeekDate;
    /**
     * Week sent with every feed request and shown as the selected week; it changes only through a
     * pick in the week popup.
     */
    private int currentWeekDate;
    private String[] storeList;
    private TextView tvIconTitle;
    private TextView ivMnWeek;
    private RelativeLayout rlNotData;
    private Button btnNotSend;
    private ImageView ivMnSendNovelty;
    private CircleImageView ivMnImgPublic;
    private PullLoadMoreRecyclerView rvMnRecycler;
    /**
     * Paging cursor: 0 asks for the first page and makes setDataLayout clear the list, any other
     * value is the NewsID of the last item already loaded.
     */
    private int NewsID = 0;
    public int noveltyType = 0;   //0：团队新鲜事；1：大众新鲜事
    private List<MotionNoveltyBean.ResultListDataBean> noveltyList;
    private MotionNoveltyAdapter motionNoveltyAdapter;
    private TabLayout tlMtmaTablayout;
    private TextView tvNotData;
    public MotionNoveltyPresenter mPresenter;
    private View viewBackground;
    /**
     * Set from the header's TeamCreateTime and turned into the first pickable week when the week
     * popup is first built.
     */
    private String startMotionDate = "";
    private Intent intent;
    private String teamLogo;
    private MatchDialog weekMedalDialog;
    private MatchDialog weekFirstDialog;

    @Override
    protected int setLayoutView() {
        return R.layout.activity_motion_novelty;
    }

    @Override
    protected void initView() {
        // Logo key from the launching Intent; initData turns it into an OSS URL for the header
        // image.
        teamLogo = getIntent().getStringExtra("teamLogo");
        // The header is inflated without a parent and added to the adapter as its header row, so
        // the counts and reward text scroll with the list.
        View headView = LayoutInflater.from(this).inflate(R.layout.activity_motion_novelty_head, null);
        tvMnCommentCount = (TextView) headView.findViewById(R.id.tv_mn_comment_count);
        tvMnPraiseCount = (TextView) headView.findViewById(R.id.tv_mn_praise_count);
        ivMnBackgruond = (ImageView) headView.findViewById(R.id.iv_mn_backgruond);
        ivMnImg = (ImageView) headView.findViewById(R.id.iv_mn_img);
        tvMnMatchReward = (TextView) headView.findViewById(R.id.tv_mn_match_reward);
        ivMnImgPublic = (CircleImageView) headView.findViewById(R.id.iv_mn_img_public);
        ivMnBackgruond.setFocusableInTouchMode(true);
        ivMnBackgruond.requestFocus();
        // Index matches noveltyType; setSelectNoVelty compares the title text to this entry to
        // tell whether the mode really changed.
        storeList = new String[]{"团队新鲜事", "大众新鲜事"};
        allWeekDate = DateHelper.getCurrentWeekDate();
        currentWeekDate = DateHelper.getLastWeekDate();
        tvIconTitle = (TextView) findViewById(R.id.tv_icon_title);
        tvIconTitle.setText(storeList[0]);
        tvNotData = (TextView) findViewById(R.id.tv_not_data);
        btnNotSend = (Button) findViewById(R.id.btn_not_send);
        rlNotData = (RelativeLayout) findViewById(R.id.rl_not_data);
        btnNotSend.setOnClickListener(this);
        ivMnWeek = (TextView) findViewById(R.id.iv_mn_week);
        ivMnWeek.setOnClickListener(this);
        ivMnSendNovelty = (ImageView) findViewById(R.id.iv_mn_send_novelty);
        ivMnSendNovelty.setOnClickListener(this);
        findViewById(R.id.iv_icon_back).setOnClickListener(this);
        findViewById(R.id.tv_icon_store).setOnClickListener(this);
        // The week label uses currentWeekDate, so it shows the same week as the first request sent
        // from initPrecenter.
        ivMnWeek.setText(currentWeekDate + "周");
        viewBackground = findViewById(R.id.view_background);
        tlMtmaTablayout = (TabLayout) findViewById(R.id.tl_mtma_tablayout);
        rvMnRecycler = (PullLoadMoreRecyclerView) findViewById(R.id.rv_mn_recycler);
        rvMnRecycler.setLinearLayout();
        noveltyList = new ArrayList<>();
        // The adapter holds this same list instance, so every clear/addAll on noveltyList must be
        // followed by notifyDataSetChanged.
        motionNoveltyAdapter = new MotionNoveltyAdapter(this, noveltyList, false);
        motionNoveltyAdapter.addHeadView(headView);
        rvMnRecycler.setAdapter(motionNoveltyAdapter);
        rvMnRecycler.setOnPullLoadMoreListener(this);
        motionNoveltyAdapter.setOnItemClickListener(new OnItemClickListeners<MotionNoveltyBean.ResultListDataBean>() {
            @Override
            public void onItemClick(ViewHolder viewHolder, MotionNoveltyBean.ResultListDataBean data, int position) {
                // Opens the detail screen for the tapped item with request code 1; a RESULT_OK
                // return reloads the first page in onActivityResult.
                Intent intent = new Intent(MotionNoveltyActivity.this, MotionNoveltyDetailActivity.class);
                intent.putExtra("noveltyType", noveltyType);
                Bundle build = new Bundle();
                build.putSerializable("MotionNovelty", data);
                intent.putExtras(build);
                startActivityForResult(intent, 1);
            }

            @Override
            public void onLongClick(ViewHolder viewHolder, MotionNoveltyBean.ResultListDataBean data, int position) {

            }
        });
    }


    @Override
    protected void initData() {
        tlMtmaTablayout.addTab(tlMtmaTablayout.newTab().setText("团队新鲜事"));
        tlMtmaTablayout.addTab(tlMtmaTablayout.newTab().setText("大众新鲜事"));
        // Tab position 0 or 1 goes straight to setSelectNoVelty, which treats 0 as team and any
        // other value as public.
        tlMtmaTablayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                MotionNoveltyActivity.this.setSelectNoVelty(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        ImageLoader.getInstance().displayImage(OSSClientHelp.getResourceURL(teamLogo, null), ivMnImg, DisplayImageOptionsConfig.options);
    }

    @Override
    protected void initPrecenter() {

        // Creates the presenter and sends the first page request for the team feed of
        // currentWeekDate, with a loading dialog that setDataLayout or requestFail closes.
        mPresenter = new MotionNoveltyPresenter(MotionNoveltyActivity.this, this);
        //初始化，请求数据
        mPresenter.requestMotionNoveltyThread(noveltyType, NewsID, currentWeekDate);
        LoadingProgressDialog.startProgressDialog("加载中...", this);

        // The stored marker has the form userId$week, e.g. "42$7": if it matches this user and the
        // current week, the weekly-first dialog was already handled and the request is skipped.
        String weekMedalDate = SharePreencesTools.getWeekFirst(this);
        if (weekMedalDate != null) {
            String[] weekList = weekMedalDate.split("\\$");
            if (weekList != null && weekList.length > 1
                    && SharePreencesTools.getUserId(this).equals(weekList[0])
                    && String.valueOf(DateHelper.getCurrentWeekDate()).equals(weekList[1])) {
                return;
            }
        }
        // The presenter's type is noveltyType + 1, so the team feed sends 1 and the public feed
        // sends 2.
        mPresenter.requestMotionNoveltyWeekFirstThread(this.noveltyType + 1);
    }

    @Override
    public void onRefresh() {
        // Resets the end-of-data flag and the cursor so the next response replaces the list
        // instead of appending to it.
        rvMnRecycler.setHasMore(true);
        NewsID = 0;
        mPresenter.requestMotionNoveltyThread(noveltyType, NewsID, currentWeekDate);
    }

    @Override
    public void onLoadMore() {
        // With an empty list there is no cursor to continue from, so nothing is requested and the
        // load-more state is left as is.
        if (noveltyList.size() > 0) {
            MotionNoveltyBean.ResultListDataBean resultListDataBean = noveltyList.get(noveltyList.size() - 1);
            NewsID = resultListDataBean.NewsID;
            mPresenter.requestMotionNoveltyThread(noveltyType, NewsID, currentWeekDate);
        }
    }

    @Override
    public void setDataLayout(String tKey, Object obj) {
        // Results tagged "28107" carry the weekly-first text: in team mode it goes to the reward
        // dialog, in public mode it is shown as a plain message.
        if ("28107".equals(tKey)) {
            if (this.noveltyType == 0) {
                if (obj instanceof String) {
                    initWeekMedalDialog((String) obj);
                }
            } else {
                // In public mode the marker is stored as soon as the response arrives, before the
                // text is checked, so a blank reply also stops the request for the rest of the
                // week.
                SharePreencesTools.setPublicWeekFirst(this, SharePreencesTools.getUserId(this), DateHelper.getCurrentWeekDate());
                if (obj instanceof String) {
                    String weekFirstText = (String) obj;
                    // A blank text or the literal string "null" counts as no message, and no
                    // dialog is shown.
                    if (weekFirstText != null && weekFirstText.trim().length() > 0 && !"null".equals(weekFirstText)) {
                        showWeekFirstDialog(weekFirstText);
                    }
                }
            }
        } else if (tKey.equals("28108")) {
            LoadingProgressDialog.stopProgressDialog();
            if (obj instanceof Integer) {
                SharePreencesTools.setWeekFirst(this, SharePreencesTools.getUserId(this), DateHelper.getCurrentWeekDate());
                this.intent = new Intent(this, MotionLuckDrawActivity.class);
                intent.putExtra("ResultCnt", ((Integer) obj).intValue());
                startActivity(intent);
                if (weekMedalDialog != null) {
                    this.weekMedalDialog.dialogDismiss();
                    weekMedalDialog.getOnView(R.id.dialog_btn_receive).setEnabled(true);
                }
            }
            // Whatever the result, the receive button is enabled again and the dialog is closed,
            // so the user is never left with a dead button.
            if (weekMedalDialog != null) {
                weekMedalDialog.getOnView(R.id.dialog_btn_receive).setEnabled(true);
                this.weekMedalDialog.dialogDismiss();
            }
        } else {
            // Any other key is taken as a feed page: the loading dialog and the pull/load
            // indicators are stopped first, so a null bean still ends the spinners.
            LoadingProgressDialog.stopProgressDialog();
            rvMnRecycler.setPullLoadMoreCompleted();
            MotionNoveltyBean mnb = (MotionNoveltyBean) obj;
            List<MotionNoveltyBean.ResultListDataBean> resultListData = mnb != null ? mnb.ResultListData : null;
            if (mnb != null) {
                setHeadData(mnb);
                // NewsID is 0 only for a first-page request, so the old items are cleared only
                // when the list is being replaced.
                if (NewsID == 0) noveltyList.clear();
                if (resultListData != null && resultListData.size() > 0) {
                    // Pages hold 20 items: a page of 20 leaves load-more on, while a page of, say,
                    // 13 marks the end so that onLoadMore is no longer triggered.
                    if (resultListData.size() < 20) rvMnRecycler.setHasMore(false);
                    noveltyList.addAll(resultListData);
                }
                motionNoveltyAdapter.notifyDataSetChanged();
            }
            // The empty-state panel shows only when nothing is loaded; only the team feed offers
            // the send button, because only team mode shows the send icon.
            if (noveltyList.size() > 0) rlNotData.setVisibility(View.GONE);
            else {
                if (noveltyType == 0) {
                    btnNotSend.setVisibility(View.VISIBLE);
                    tvNotData.setText("还没有人发表新鲜事...");
                } else {
                    btnNotSend.setVisibility(View.GONE);
                    tvNotData.setText("没有新鲜事...");
                }
                rlNotData.setVisibility(View.VISIBLE);
            }

        }


    }

    @Override
    public void requestFail(String tKey, int returnCode, String errorMessage) {
        // For a failed receive request the button is enabled again so the user can retry; every
        // failure also ends the loading dialog and the pull/load indicators.
        if (tKey.equals("28108")) {
            if (this.weekMedalDialog != null) {
                weekMedalDialog.getOnView(R.id.dialog_btn_receive).setEnabled(true);
            }
        }
        LoadingProgressDialog.stopProgressDialog();
        rvMnRecycler.setPullLoadMoreCompleted();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Both send buttons open the compose screen with request code 1, the same code as the
            // detail screen, so either one coming back with RESULT_OK reloads the feed.
            case R.id.iv_icon_back:  //返回
                finish();
                break;
            case R.id.btn_not_send:  //发表新鲜事
            case R.id.iv_mn_send_novelty:  //发表新鲜事
                Intent intent = new Intent(this, MotionSendNoveltyActivity.class);
                startActivityForResult(intent, 1);
                break;
            case R.id.iv_mn_week:  //点击中间周弹窗
                // startMotionDate is passed in, but the popup only reads it the first time,
                // because later calls reuse the popup they built.
                setWeekPopwin(view, startMotionDate);
                break;
            case R.id.tv_icon_store:  //切换选择
                setStorePopwin(view);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK triggers a reload: the cursor goes back to 0 and load-more is turned back
        // on for the current mode and week.
        if (resultCode == Activity.RESULT_OK) {
            rvMnRecycler.setHasMore(true);
            NewsID = 0;
            mPresenter.requestMotionNoveltyThread(noveltyType, NewsID, currentWeekDate);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void setStorePopwin(final View view) {
    }


    /**
     * Builds the week picker on the first call and only shows it again on later calls, so the week
     * list and startWeek are fixed at that first build.
     */
    public void setWeekPopwin(final View view, final String week) {

        if (weekPopupWindow == null) {
            final int startWeek = DateHelper.getFormatWeek(week);
            final List<BaseMotionBean> list = new ArrayList<>();
            // One cell per week from 1 to allWeekDate; for example, 10 weeks fill a 4-column grid
            // as 4, 4 and 2 cells, and the currentWeekDate cell starts selected.
            for (int i = 1; i <= allWeekDate; i++) {
                BaseMotionBean bmb = new BaseMotionBean();
                bmb.localWeek = i;
                if (i == currentWeekDate) bmb.isSelected = true;
                list.add(bmb);
            }
            motionNoveltyWeekPop = LayoutInflater.from(this).inflate(R.layout.activity_motion_novelty_week_pop, null);
            rvMnwList = (RecyclerView) motionNoveltyWeekPop.findViewById(R.id.rv_mnw_list);
            motionNoveltyWeekPop.findViewById(R.id.iv_mnwp_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    weekPopupWindow.dismiss();
                }
            });
            GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 4);
            rvMnwList.setLayoutManager(gridLayoutManager);
            final MotionNoveltyWeekPopAdapter mMotionNoveltyWeekPopAdapter = new MotionNoveltyWeekPopAdapter(this, list, true, currentWeekDate);
            rvMnwList.setAdapter(mMotionNoveltyWeekPopAdapter);
            mMotionNoveltyWeekPopAdapter.setWeek(currentWeekDate);
            mMotionNoveltyWeekPopAdapter.setStartWeek(startWeek);
            mMotionNoveltyWeekPopAdapter.setOnItemClickListener(new OnItemClickListeners<BaseMotionBean>() {
                @Override
                public void onItemClick(final ViewHolder viewHolder, final BaseMotionBean data, int position) {
                    //未开始状态不能点击
                    if (data.localWeek >= startWeek) {
                        // The list is cleared and redrawn before currentWeekDate changes, so items
                        // from the old week never show under the new week label.
                        MotionNoveltyActivity.this.noveltyList.clear();
                        MotionNoveltyActivity.this.motionNoveltyAdapter.notifyDataSetChanged();
                        currentWeekDate = data.localWeek;
                        ivMnWeek.setText(currentWeekDate + "周");
                        // Exactly one cell keeps isSelected, the one whose localWeek equals the
                        // new currentWeekDate.
                        for (final BaseMotionBean bb : list) {
                            if (bb.localWeek == currentWeekDate) bb.isSelected = true;
                            else bb.isSelected = false;
                        }
                        // The tapped cell is recolored at once; the notifyDataSetChanged below
                        // then redraws all cells from their isSelected flags.
                        TextView tvMnwpiWeek = (TextView) viewHolder.getView(R.id.tv_mnwpi_week);
                        tvMnwpiWeek.setTextColor(MotionNoveltyActivity.this.getResources().getColor(R.color.white));
                        tvMnwpiWeek.setBackgroundResource(R.drawable.bg_orange_line_10_bg);
                        // onRefresh uses the currentWeekDate set above, so the new week's first
                        // page is requested.
                        onRefresh();
                        mMotionNoveltyWeekPopAdapter.notifyDataSetChanged();
                        weekPopupWindow.dismiss();
                    }
                }

                @Override
                public void onLongClick(ViewHolder viewHolder, BaseMotionBean data, int position) {

                }
            });
            // Full-screen and focusable, so touches outside the grid and the back key go to the
            // popup until it is dismissed.
            weekPopupWindow = new PopupWindow(motionNoveltyWeekPop, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT, true);
        }
        weekPopupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
    }

    /**
     * Fills the header from each feed response; counts are shown with their labels, for example
     * "评论：5" and "赞：12".
     */
    public void setHeadData(MotionNoveltyBean mnb) {
        tvMnCommentCount.setText("评论：" + mnb.CommentCnt);
        tvMnPraiseCount.setText("赞：" + mnb.ZanCnt);
        // Only a non-blank TeamCreateTime replaces startMotionDate, so a blank value keeps the
        // earlier one.
        if (mnb.TeamCreateTime != null && !"".equals(mnb.TeamCreateTime.trim())) {
            startMotionDate = mnb.TeamCreateTime;
        }
        // A non-blank server Title wins; otherwise a fixed reward text for the current mode is
        // shown.
        if (mnb.Title != null && mnb.Title.trim().length() > 0) {
            tvMnMatchReward.setText(mnb.Title);
        } else {
            if (this.noveltyType == 0) {
                tvMnMatchReward.setText("每周获赞最多的新鲜事，奖励抽奖1次，并发布到大众新鲜事，点击最多的奖励现金200元。");
            } else {
                tvMnMatchReward.setText("大众新鲜事每周获赞最多的新鲜事奖励现金200元");
            }
        }
    }


    public void showWeekFirstDialog(String text) {
        // The dialog and its text are set only on creation, so later calls show the first message
        // again.
        if (this.weekFirstDialog == null) {
            this.weekFirstDialog = new MatchDialog(this, R.layout.dialog_week_medal);
            this.weekFirstDialog.setTextView(R.id.dialog_tv_text, text);
            this.weekFirstDialog.setOnClick(R.id.dialog_tv_cancel, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    weekFirstDialog.dialogDismiss();
                }
            });
            this.weekFirstDialog.setTextView(R.id.dialog_tv_ok, "确定");
            this.weekFirstDialog.setOnClick(R.id.dialog_tv_ok, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    weekFirstDialog.dialogDismiss();
                }
            });
        }
        this.weekFirstDialog.dialogShow();
    }

    /**
     * noveltyType is set before the early return, so picking the mode that is already shown
     * changes nothing else and sends no request.
     */
    public void setSelectNoVelty(int type) {
        if (type == 0) {
            noveltyType = 0;
            if (tvIconTitle.getText().toString().equals(this.storeList[noveltyType])) return;
            tvIconTitle.setText(this.storeList[noveltyType]);
            // Team mode hides the week label and shows the send icon and team logo; public mode
            // does the reverse.
            ivMnWeek.setVisibility(View.GONE);
            ivMnSendNovelty.setVisibility(View.VISIBLE);
            ivMnBackgruond.setImageResource(R.drawable.bg_novelty);
            ivMnImg.setVisibility(View.VISIBLE);
            ivMnImgPublic.setVisibility(View.INVISIBLE);
            // The list is cleared and redrawn before onRefresh, so the other mode's items never
            // show while the new page loads.
            noveltyList.clear();
            motionNoveltyAdapter.notifyDataSetChanged();
            onRefresh();
            // Team mode checks the team marker and public mode checks the public marker, so each
            // weekly-first request is skipped separately within a week.
            String weekMedalDate = SharePreencesTools.getWeekFirst(this);
            if (weekMedalDate != null) {
                String[] weekList = weekMedalDate.split("\\$");
                if (weekList != null && weekList.length > 1
                        && SharePreencesTools.getUserId(this).equals(weekList[0])
                        && String.valueOf(DateHelper.getCurrentWeekDate()).equals(weekList[1])) return;
            }
            mPresenter.requestMotionNoveltyWeekFirstThread(this.noveltyType + 1);
        } else {
            noveltyType = 1;
            if (tvIconTitle.getText().toString().equals(this.storeList[noveltyType])) return;
            tvIconTitle.setText(this.storeList[noveltyType]);
            ivMnWeek.setVisibility(View.VISIBLE);
            ivMnSendNovelty.setVisibility(View.GONE);
            ivMnBackgruond.setImageResource(R.drawable.bg_novelty_public);
            ivMnImg.setVisibility(View.INVISIBLE);
            ivMnImgPublic.setVisibility(View.VISIBLE);
            noveltyList.clear();
            motionNoveltyAdapter.notifyDataSetChanged();
            onRefresh();
            String weekMedalDate = SharePreencesTools.getPublicWeekFirst(this);
            if (weekMedalDate != null) {
                String[] weekList = weekMedalDate.split("\\$");
                if (weekList != null && weekList.length > 1
                        && SharePreencesTools.getUserId(this).equals(weekList[0])
                        && String.valueOf(DateHelper.getCurrentWeekDate()).equals(weekList[1])) return;
            }
            mPresenter.requestMotionNoveltyWeekFirstThread(this.noveltyType + 1);
        }
    }

    /**
     * Needs text with at least two "$"-separated parts, e.g. "a$b" puts "a" in text3 and "b" in
     * text4; anything shorter shows no dialog.
     */
    private void initWeekMedalDialog(String text) {
        if (text != null && !"".equals(text.trim())) {
            String[] textList = text.split("\\$");
            if (textList != null && textList.length > 1) {
                if (weekMedalDialog == null) {
                    // The dialog is built once and reused; its texts and listeners are set again
                    // on each call.
                    this.weekMedalDialog = new MatchDialog(MotionNoveltyActivity.this, R.layout.dialog_week_medal_receive_luck_draw);
                }
                this.weekMedalDialog.setTextView(R.id.dialog_tv_text3, textList[0]);
                this.weekMedalDialog.setTextView(R.id.dialog_tv_text4, textList[1]);
                this.weekMedalDialog.setTextView(R.id.dialog_tv_title, "集赞奖励");
                ImageView ivColse = (ImageView) weekMedalDialog.getOnView(R.id.iv_dialog_close);
                ivColse.setVisibility(View.VISIBLE);
                ivColse.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        weekMedalDialog.dialogDismiss();
                    }
                });
                this.weekMedalDialog.setOnClick(R.id.dialog_btn_receive, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Disabling the button before the request blocks repeat taps;
                        // setDataLayout or requestFail for "28108" turns it back on.
                        weekMedalDialog.getOnView(R.id.dialog_btn_receive).setEnabled(false);
                        LoadingProgressDialog.startProgressDialog("请稍后...", MotionNoveltyActivity.this);
                        mPresenter.requestMotionReceiveLuckDrawThread(1);
                    }
                });

                // Only the first back press (repeat count 0) closes the dialog, and it is consumed
                // there; other keys are passed on.
                DialogInterface.OnKeyListener keylistener = new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                            weekMedalDialog.dialogDismiss();
                            return true;
                        } else {
                            return false;
                        }
                    }
                };
                // The dialog cannot be cancelled by a touch outside it; it closes only through the
                // close icon, the back key or the receive result.
                weekMedalDialog.getAlertDialog().setCancelable(false);
                weekMedalDialog.getAlertDialog().setOnKeyListener(keylistener);
                weekMedalDialog.showDialog();
            }
        }
    }
}
