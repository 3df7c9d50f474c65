/*
 * Shows team step rankings as tabbed MotionTeamMatchFragment pages and can share a summary of the
 * visible tab. initView reads the answer bean, motionType and title from the intent, then picks
 * tab titles and fragment codes by motionType and wires them through EvalSlideTitleAdapter into
 * the ViewPager and TabLayout. A page listener keeps type, the visible tab index, which the share
 * popup uses to choose both the fragment to read and the step field. Each fragment receives this
 * activity as its SharedLisenter, and the step count reported through onShareLisenter is kept in
 * stepNum.
 */
package cn.elvivan.businesstime.longmarch.activity;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import cn.elvivan.businesstime.MyApplication;
import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.buyers.BuyersMainFirstPresenter;
import cn.elvivan.businesstime.buyers.adapter.EvalSlideTitleAdapter;
import cn.elvivan.businesstime.common.BaseActivity;
import cn.elvivan.businesstime.common.IconTitleBar;
import cn.elvivan.businesstime.common.SharedUrlUtils;
import cn.elvivan.businesstime.longmarch.SharedLisenter;
import cn.elvivan.businesstime.longmarch.bean.MotionAnswerBean;
import cn.elvivan.businesstime.longmarch.bean.MotionTableDayBean;
import cn.elvivan.businesstime.longmarch.fragments.MotionTeamMatchFragment;
import cn.elvivan.businesstime.match.SharePreencesTools;
import cn.elvivan.businesstime.match.utils.Tools;

import java.util.ArrayList;
import java.util.List;

/**
 * 队内排名
 */
public class MotionTeamMatchActivity extends BaseActivity implements SharedLisenter {

    //自定义标题栏
    private IconTitleBar itb_mtm_title;
    //横向滑动tab
    private TabLayout tl_mtm_tablayout;
    //左右滑动框
    private ViewPager vp_mtm_viewpager;
    //运动类型
    private int motionType = 1;
    //标题
    private String motionTitle;
    /**
     * Tab titles kept parallel to fragmentList; index i of both is the same tab.
     */
    private String[] mTitles;
    private ArrayList<Fragment> fragmentList;
    //分享内容需要
    private int rank;
    /**
     * step and rank are set by the share click handler just before the message text is built.
     */
    private int step;
    private MotionAnswerBean.ResultListDataBean motionAnswer;
    private View line;
    /**
     * Index into fragmentList and mTitles; the share handler combines it with motionType to pick
     * the period.
     */
    private int type;//tablayout滑动位置
    /**
     * Written only by onShareLisenter; the day tab copies it into step.
     */
    private int stepNum;//记其今天运动的步数

    @Override
    protected int setLayoutView() {
        return R.layout.activity_motion_team_match;
    }

    @Override
    protected void initPrecenter() {

    }

    @Override
    protected void initView() {

        Intent intent = getIntent();
        if (intent != null) {
            motionAnswer = (MotionAnswerBean.ResultListDataBean) intent.getSerializableExtra("motionAnswer");
            // A missing extra gives 0, which matches no branch below, so mTitles stays null and
            // fragmentList empty.
            motionType = intent.getIntExtra("motionType", 0);
            motionTitle = intent.getStringExtra("motionNmae");
        }
        itb_mtm_title = (IconTitleBar) findViewById(R.id.itb_mtm_title);
        itb_mtm_title.setOnTitleText(motionTitle);
        tl_mtm_tablayout = (TabLayout) findViewById(R.id.tl_mtm_tablayout);
        vp_mtm_viewpager = (ViewPager) findViewById(R.id.vp_mtm_viewpager);

        line = findViewById(R.id.mcr_view);

        fragmentList = new ArrayList<>();

        // Each fragment code joins the type and tab, e.g. type 3 uses 21, 22 and 23 for its week,
        // month and year tabs; type 1 uses 0 for day and 1 for week.
        if (motionType == 1) {
            mTitles = new String[]{"日", "周"};
            fragmentList.add(new MotionTeamMatchFragment(0, this));
            fragmentList.add(new MotionTeamMatchFragment(1, this));
        } else if (motionType == 2) {
            mTitles = new String[]{"月", "年"};
            fragmentList.add(new MotionTeamMatchFragment(12, this));
            fragmentList.add(new MotionTeamMatchFragment(13, this));
        } else if (motionType == 3) {
            mTitles = new String[]{"周", "月", "年"};
            fragmentList.add(new MotionTeamMatchFragment(21, this));
            fragmentList.add(new MotionTeamMatchFragment(22, this));
            fragmentList.add(new MotionTeamMatchFragment(23, this));
        } else if (motionType == 4) {
            mTitles = new String[]{"月", "年"};
            fragmentList.add(new MotionTeamMatchFragment(32, this));
            fragmentList.add(new MotionTeamMatchFragment(33, this));
        }

        vp_mtm_viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                // onPageScrolled reports the left page during a swipe, so type follows the page
                // that settles and is also what the share handler reads.
                type = position;

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        EvalSlideTitleAdapter mEvalSlideTitleAdapter = new EvalSlideTitleAdapter(getSupportFragmentManager(), fragmentList);
        mEvalSlideTitleAdapter.setTitleList(mTitles);
        tl_mtm_tablayout.setupWithViewPager(vp_mtm_viewpager);
        vp_mtm_viewpager.setAdapter(mEvalSlideTitleAdapter);
        // Types 1 and 3 open on their second tab (week and month); types 2 and 4 stay on their
        // first tab.
        if (motionType == 1) {//日 周
            vp_mtm_viewpager.setCurrentItem(1);
        } else if (motionType == 3) {//周月年
            vp_mtm_viewpager.setCurrentItem(1);
        }

    }

    @Override
    protected void initData() {

        // The title bar's right icon opens the share popup.
        itb_mtm_title.setOnRightClickListener_1(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPopupWindow(view);

            }
        });
    }

    private void showPopupWindow(View view) {

        View contentView = LayoutInflater.from(this).inflate(R.layout.motion_share_wechat,null);
        // A full-screen focusable popup; tapping the dimmed root closes it without sharing.
        final PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);

        RelativeLayout rl_msw_root = (RelativeLayout)contentView.findViewById(R.id.rl_msw_root);
        ImageView iv_msw_wechat = (ImageView)contentView.findViewById(R.id.iv_msw_wechat);

        rl_msw_root.setAlpha(0.8f);
        rl_msw_root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });

        iv_msw_wechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                //获取该页面的所有数据
                MotionTeamMatchFragment mtmf = (MotionTeamMatchFragment) fragmentList.get(type);
               // The rows come from the fragment of the visible tab, chosen by type.
               List<MotionTableDayBean.ResultListDataBean> datas =  mtmf.getTableAllDatas();

                // With two rows or fewer, nothing is shared and the popup only closes.
                if(datas!=null && datas.size()>2) {

                    // The second-to-last row is the source for step and rank, e.g. 5 rows → index
                    // 3.
                    MotionTableDayBean.ResultListDataBean data = datas.get(datas.size() - 2);

                    // position is the period: 0 day, 1 week, 2 month, 3 year; for example
                    // motionType 3 on tab 2 gives 2 + 1 = 3, year.
                    int position = 0;//0日 1周 2月 3年


                    switch (motionType) {
                        case 1:
                            // For type 1 the tab index is already the period; the week tab takes
                            // step and rank from the row, and the day tab uses stepNum.
                            position = type;
                            if (type == 1) {
                                step = data.StepWeek;
                                rank = data.Rank;
                            } else {
                                step = stepNum;
                            }

                            break;
                        case 2:
                            // Types 2 and 4 start at month, so adding 2 maps tab 0 to month and
                            // tab 1 to year.
                            position = type + 2;
                            if (type == 0) {
                                step = data.StepMonth;
                            } else {
                                step = data.StepYear;
                            }
                            rank = data.Rank;
                            break;
                        // Type 3 takes its rank from the row, like the other types.
                        case 3:
                            // Type 3 starts at week, so adding 1 maps tabs 0–2 to week, month and
                            // year.
                            position = type + 1;
                            if (type == 0) {
                                step = data.StepWeek;
                            } else if (type == 1) {
                                step = data.StepMonth;
                            } else {
                                step = data.StepYear;
                            }
                            rank = data.Rank;
                            break;
                        case 4:

                            position = type + 2;
                            if (type == 0) {
                                step = data.StepMonth;
                            } else {
                                step = data.StepYear;
                            }

                            rank = data.Rank;
                            break;

                    }
                    String shareContent = "";
                    switch (position) {

                        case 0:
                            // The day message takes its count from
                            // BuyersMainFirstPresenter.updateStepShow() rather than from step.
                            BuyersMainFirstPresenter mainFirstPresenter  = new BuyersMainFirstPresenter(MotionTeamMatchActivity.this, MyApplication.getInstance());
                            shareContent ="我今天在美助理走了"+ mainFirstPresenter.updateStepShow() +"步，你也赶快来吧";
                            break;
                        case 1:
                            // A rank of 0 picks the "not yet ranked" wording; any other value is
                            // shown as the place number.
                            if (rank == 0) {
                                shareContent = "我上周在" + getOnString(R.string.motion_name_check) + "走了" + step + "步，还未获得名次,赶快来和我PK吧";
                            } else {
                                shareContent = "我上周在" + getOnString(R.string.motion_name_check) + "走了" + step + "步，获得第" + rank + "名，赶快来和我PK吧";
                            }
                            break;
                        case 2:
                            if (rank == 0) {
                                shareContent = "我上月在" + getOnString(R.string.motion_name_check) + "走了" + step + "步，还未获得名次,赶快来和我PK吧";
                            } else {
                                shareContent = "我上月在" + getOnString(R.string.motion_name_check) + "走了" + step + "步，获得第" + rank + "名，赶快来和我PK吧";
                            }
                            break;
                        case 3:
                            if (rank == 0) {
                                shareContent = "我去年在" + getOnString(R.string.motion_name_check) + "走了" + step + "步，还未获得名次";
                            } else {
                                shareContent = "我去年在" + getOnString(R.string.motion_name_check) + "走了" + step + "步，获得第" + rank + "名哦";
                            }
                            break;
                    }
                    // Shares with the app name as title, the built message, a download link from
                    // SharedUrlUtils for the current user id, and a fixed icon address.
                    Tools.setOnWechatClick(MotionTeamMatchActivity.this,
                            getString(R.string.motion_name_check),
                            shareContent,
                            SharedUrlUtils.getDownloadUrl(SharePreencesTools.getUserId(MotionTeamMatchActivity.this)),
                            "http://images.example/user_icon/ic_launcher_time.png");
                }

                // The popup closes after a share attempt, whether or not a message was built.
                popupWindow.dismiss();
            }
        });

        popupWindow.setTouchable(true);

        // Anchored to the divider view with a −1 vertical offset.
        popupWindow.showAsDropDown(line,0,-1);

    }


    /**
     * 获取运动今天运动步数
     */
    @Override
    public void onShareLisenter(int step) {
        // Keeps the latest step count reported through this listener; the share handler copies it
        // into step for the day tab.
        this.stepNum = step;
    }
}
