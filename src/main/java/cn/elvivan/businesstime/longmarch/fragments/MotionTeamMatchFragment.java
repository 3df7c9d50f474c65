/*
 * Shows one period table of step and medal figures and a paged ranking list for the period the
 * user picks; tableType chooses day, week, month or year cells. initData builds the local period
 * cells through the presenter, then getNetTableList asks for server figures and the first rank
 * page. The presenter answers through setDataLayout with a string key: table results are merged
 * with the local cells into tableList, shown in the horizontal strip, and passed to
 * setSelectTable. setSelectTable fills the header for the chosen cell and, on a user click,
 * requests its ranks, while pagaNumber tracks which rank page comes next. For the daily type a
 * Handler loop refreshes the live step count every 3 seconds while openStep is true.
 */
package cn.elvivan.businesstime.longmarch.fragments;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.elvivan.businesstime.MyApplication;
import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.buyers.BuyersMainFirstPresenter;
import cn.elvivan.businesstime.common.BaseFragmentC;
import cn.elvivan.businesstime.common.OnItemClickListeners;
import cn.elvivan.businesstime.common.ViewHolder;
import cn.elvivan.businesstime.common.base.BaseViewC;
import cn.elvivan.businesstime.common.pullRecyclerView.PullLoadMoreListener;
import cn.elvivan.businesstime.common.pullRecyclerView.PullLoadMoreRecyclerView;
import cn.elvivan.businesstime.common.utils.DateHelper;
import cn.elvivan.businesstime.common.utils.LoadingProgressDialog;
import cn.elvivan.businesstime.common.utils.Utils;
import cn.elvivan.businesstime.longmarch.SharedLisenter;
import cn.elvivan.businesstime.longmarch.activity.MotionBandingBraceletActivity;
import cn.elvivan.businesstime.longmarch.activity.MotionCommonActivity;
import cn.elvivan.businesstime.longmarch.activity.MotionLuckDrawActivity;
import cn.elvivan.businesstime.longmarch.activity.MotionMedalListActivity;
import cn.elvivan.businesstime.longmarch.adapter.MotionRankAdapter;
import cn.elvivan.businesstime.longmarch.adapter.MotionTableWeekAdapter;
import cn.elvivan.businesstime.longmarch.bean.BaseMotionBean;
import cn.elvivan.businesstime.longmarch.bean.MotionRankBean;
import cn.elvivan.businesstime.longmarch.bean.MotionTableDayBean;
import cn.elvivan.businesstime.longmarch.presenter.MotionTeamMatchPresenter;
import cn.elvivan.businesstime.match.SharePreencesTools;
import cn.elvivan.businesstime.match.utils.Tools;
import cn.elvivan.businesstime.match.utils.ToolsConfig;
import cn.elvivan.businesstime.match.view.MatchDialog;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * The lint check is suppressed because the class has a constructor with arguments besides the
 * empty one.
 */
@SuppressLint("ValidFragment")
public class MotionTeamMatchFragment extends BaseFragmentC implements View.OnClickListener, BaseViewC, PullLoadMoreListener {
    /**
     * Created only when tableType is 0; onResume and runnableTimer use it only in that case.
     */
    private Handler handler;
    private PullLoadMoreRecyclerView rvMtmList;// 运动会pulllist
    /**
     * Gate for the step timer: onPause and onDestroyView clear it, so the next tick does not post
     * itself again and the loop ends.
     */
    private boolean openStep = true;
    private Intent intent;
    private SharedLisenter sharedLisenter;
    /**
     * Static, so every instance shares the last step count reported by the daily step listener;
     * sharedApp passes it on.
     */
    public static int stepNum;
    /**
     * The list header, inflated apart from the root view and added to the rank adapter as its head
     * view, so the strip and header figures scroll with the ranks.
     */
    private View view;
    private RecyclerView rvMomRecyclerview;// 天數數據
    private MotionTableWeekAdapter mAdapter;
    private TextView tvMtmStep;// 當天的步数
    private LinearLayout llMtmStepCountLayout;// 当前的步数的布局
    private TextView tvMtmStepDay;//某一天的步骤数
    private Button btnMtmBuyMedal;// 购买奖牌
    private TextView tvMtmGiveMedal;// 赠送奖牌
    private TextView tvMtmStepHint;// 当天的步数
    private LinearLayout llMtmStep;//步数的布局
    private TextView tvMtmAllStandard;// 达标率
    private TextView tvMtmAllMedal;// 奖牌数量
    private TextView tvMtmStepCount;// 当前排名的步数
    private RelativeLayout llMtmMedalRule;// 奖牌规则
    private TextView rvMtmRankName;//排名时间
    private TextView tvMtmConfirm;//抽奖
    private TextView tvRankHint;//月週數排名提示數據
    private TextView tvMtmBandBracelet;// 绑定手环
    private LinearLayout llMtmMedal;//奖牌
    private LinearLayout llMtmShowMedal; // 显示奖牌的布局
    private View viewLine;
    /**
     * Codes the code branches on: 0 is day, 1 and 21 are week, 2, 12, 22 and 32 are month, 3, 13,
     * 23 and 33 are year; any other value gets no cells.
     */
    public int tableType;//区分年月，周，，日，的表的类型
    /**
     * Set from the strip adapter on each setSelectTable and returned by getTableAllDatas, so it is
     * null until the first selection.
     */
    private List<MotionTableDayBean.ResultListDataBean> allDatas;
    private BuyersMainFirstPresenter mBuyersMainFirstPresenter;// 通过buyers控制手机 ，xm手环步数，

    /**
     * The merged strip cells; cleared before each table response is merged, then refilled by
     * setStartListData in the order of liset.
     */
    private List<MotionTableDayBean.ResultListDataBean> tableList = new ArrayList<>();//开始的表数据
    private String startDate;//开始时间

    /**
     * Rank query parameters. An empty yearRank means they have not been set yet, which
     * getNetTableList checks before filling in the current period; monthRank and weekRank start
     * out null.
     */
    private String yearRank = "", monthRank, weekRank;// 排名时间
    /**
     * Taken from the IsGet field of the table response, only when tableType is 0.
     */
    private int isGet = -1;//是否抽取奖品
    private boolean isReceive = true;

    /**
     * Counts timer ticks; every tenth tick also asks for the band step count.
     */
    private int synVar;//计时器计数
    private MotionRankAdapter motionRankAdapter;
    private List<MotionRankBean.ResultListDataBean> motionRankList;
    private MotionTeamMatchPresenter mPresenter;

    private String rankName;
    private MatchDialog weekMedalDialog;// 抽兑提示框
    /**
     * Local period cells filled by the presenter; it is also the first data list handed to the
     * strip adapter.
     */
    private List<MotionTableDayBean.ResultListDataBean> liset;//表的数据
    /**
     * Index of the selected strip cell; -1 until the first table response picks the last cell, and
     * used to ignore a click on the cell that is already selected.
     */
    private int selectPosition = -1;
    /**
     * Last index of liset, set once the local cells exist; setStartListData walks from 0 up to it
     * inclusive.
     */
    private int lisetSize;
    /**
     * Set true when any response or failure arrives and false when a refresh or load-more starts.
     */
    private boolean isLoad;// 判断是否可以重新加载
    /**
     * Next rank page to ask for; reset to 1 on a new selection or refresh and raised by one after
     * each rank response.
     */
    private int pagaNumber = 1;// 加载的页面

    /**
     * The system uses this constructor when it rebuilds the fragment; in that case sharedLisenter
     * stays null and sharedApp does nothing.
     */
    public MotionTeamMatchFragment() {
    }

    /**
     * tableType is kept in the arguments, which the system hands back when it rebuilds the
     * fragment.
     */
    public MotionTeamMatchFragment(int tableType, SharedLisenter sharedLisenter) {
        this.tableType = tableType;
        // The listener is held only in the field and not in the arguments, so a rebuilt instance
        // does not get it back.
        this.sharedLisenter = sharedLisenter;
        Bundle bundle = new Bundle();
        bundle.putInt("tableType", tableType);
        setArguments(bundle);
    }

    /**
     * Inflates the root with the pull list and, separately, the header layout; header views are
     * looked up in the header, which initData later attaches to the rank adapter.
     */
    @Override
    public View setLayout(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.motion_team_match_fragment_view, null);
        rvMtmList = (PullLoadMoreRecyclerView) view.findViewById(R.id.rv_mtm_list);

        this.view = inflater.inflate(R.layout.motion_team_match_list_head_view, null);
        rvMomRecyclerview = (RecyclerView) this.view.findViewById(R.id.rv_mom_recyclerview);
        tvMtmStep = (TextView) this.view.findViewById(R.id.tv_mtm_step);
        btnMtmBuyMedal = (Button) this.view.findViewById(R.id.btn_mtm_buy_medal);
        tvMtmGiveMedal = (TextView) this.view.findViewById(R.id.tv_mtm_give_medal);
        tvMtmAllMedal = (TextView) this.view.findViewById(R.id.tv_mtm_all_medal);
        llMtmMedal = (LinearLayout) this.view.findViewById(R.id.ll_mtm_medal);
        llMtmShowMedal = (LinearLayout) this.view.findViewById(R.id.ll_mtm_show_medal);
        llMtmMedalRule = (RelativeLayout) this.view.findViewById(R.id.ll_mtm_medal_rule);
        tvMtmAllStandard = (TextView) this.view.findViewById(R.id.tv_mtm_all_standard);
        tvMtmStepDay = (TextView) this.view.findViewById(R.id.tv_mtm_step_day);
        tvMtmStepCount = (TextView) this.view.findViewById(R.id.tv_mtm_step_count);
        tvMtmStepHint = (TextView) this.view.findViewById(R.id.tv_mtm_step_hint);
        llMtmStep = (LinearLayout) this.view.findViewById(R.id.ll_mtm_step);
        llMtmShowMedal = (LinearLayout) this.view.findViewById(R.id.ll_mtm_show_medal);
        llMtmStepCountLayout = (LinearLayout) this.view.findViewById(R.id.ll_mtm_step_count_layout);
        rvMtmRankName = (TextView) this.view.findViewById(R.id.rv_mtm_rank_name);
        tvRankHint = (TextView) this.view.findViewById(R.id.tv_rank_hint);
        tvMtmConfirm = (TextView) this.view.findViewById(R.id.tv_mtm_confirm);
        tvMtmBandBracelet = (TextView) this.view.findViewById(R.id.tv_mtm_band_bracelet);
        viewLine = this.view.findViewById(R.id.view_line);
        return view;
    }

    /**
     * Lays the period strip out horizontally and sends clicks of the header controls to onClick.
     */
    @Override
    public void initLayout(View view) {
        // 设置横向布局家
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvMomRecyclerview.setLayoutManager(linearLayoutManager);
        // 设置布局管理器

        btnMtmBuyMedal.setOnClickListener(this);
        tvMtmGiveMedal.setOnClickListener(this);
        llMtmStep.setOnClickListener(this);
        llMtmMedalRule.setOnClickListener(this);
        tvMtmConfirm.setOnClickListener(this);
        tvMtmBandBracelet.setOnClickListener(this);

    }

    @Override
    public void initData() {
        // Reads tableType back from the arguments, because a rebuilt instance only has the empty
        // constructor and the field would still be 0.
        tableType = getArguments().getInt("tableType");
        motionRankList = new ArrayList<>();
        liset = new ArrayList<>();
        // Pull-to-refresh is off and load-more stays off until a rank response fills a full page
        // of 20 rows.
        rvMtmList.setPullRefreshEnable(false);
        rvMtmList.setLinearLayout();
        rvMtmList.setHasMore(false);// 是否开启加载更多
        rvMtmList.setOnPullLoadMoreListener(this);
        motionRankAdapter = new MotionRankAdapter(getContext(), motionRankList, false, tableType);
        // The header must be added before the adapter is set so the strip appears above the rank
        // rows.
        motionRankAdapter.addHeadView(view);
        rvMtmList.setAdapter(motionRankAdapter);
        // The presenter must exist before getTableList runs on the next line, since that call
        // fills liset through it.
        mPresenter = new MotionTeamMatchPresenter(getContext(), this);

        // Observable.just evaluates getTableList right away on the calling thread, so liset is
        // filled here; only the emitted true goes through the io scheduler and back to the main
        // thread.
        Observable.just(getTableList()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean aBoolean) {
                if (aBoolean) {
                    // 获取表的日期等相关回显数据
                    getNetTableList();
                    // For example, 8 local cells give lisetSize 7, and the strip scrolls to that
                    // last cell, the current period.
                    lisetSize = liset.size() - 1;
                    rvMomRecyclerview.scrollToPosition(lisetSize);
                }
            }
        });

        mAdapter = new MotionTableWeekAdapter(getContext(), liset, false, tableType);
        rvMomRecyclerview.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new OnItemClickListeners<MotionTableDayBean.ResultListDataBean>() {
            // Clicking the selected cell does nothing. For types other than day the old ranks are
            // cleared at once so they do not show while the new page loads; then only the clicked
            // cell is marked selected and setSelectTable is called with 1 so it requests ranks.
            @Override
            public void onItemClick(ViewHolder holder, MotionTableDayBean.ResultListDataBean data, int position) {
                if (selectPosition == position)
                    return;
                if (tableType > 0) {
                    motionRankList.clear();
                    motionRankAdapter.notifyDataSetChanged();
                }

                List<MotionTableDayBean.ResultListDataBean> allDatas = mAdapter.getAllDatas();
                int size = allDatas.size();
                MotionTableDayBean.ResultListDataBean mb;
                for (int i = 0; i < size; i++) {
                    mb = allDatas.get(i);
                    if (i == position) {
                        mb.isSelected = true;
                    } else {
                        mb.isSelected = false;
                    }
                }
                setSelectTable(1, position);
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onLongClick(ViewHolder holder, MotionTableDayBean.ResultListDataBean data, int position) {

            }
        });

        // Underlines the give-medal text and smooths its edges.
        tvMtmGiveMedal.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tvMtmGiveMedal.getPaint().setAntiAlias(true);
        // Live step tracking only exists for the daily table: each step report goes into the
        // static stepNum and into the today label when the header is already inflated.
        if (this.tableType == 0) {// 每天的步数
            handler = new Handler();
            mBuyersMainFirstPresenter = new BuyersMainFirstPresenter(getContext(), this, MyApplication.getInstance(), new BuyersMainFirstPresenter.OnStepListenter() {
                @Override
                public void setOnStepListenter(int step) {
                    stepNum = step;
                    if (tvMtmStep != null) {
                        tvMtmStep.setText(step + "");
                    }
                }
            });
        }

        setTableData();
    }

    /**
     * On return to the foreground the daily type asks for a step sync, turns the gate back on and
     * starts the timer loop after 100 ms.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (this.tableType == 0) {// 每天的步数
            // 当后台切换到前台开启数据更新
            Utils.sendSyncStepData(getContext());
            openStep = true;
            handler.postDelayed(runnableTimer, 100);
            // 同步步数
            mBuyersMainFirstPresenter.SyncStepDataThead();
        }
    }

    /**
     * Only the gate is cleared; a pending tick still runs once, sees openStep false and stops the
     * loop.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (this.tableType == 0) {// 每天的步数
            openStep = false;
        }
    }

    /**
     * 获取本地的表的数
     */
    public boolean getTableList() {
        // Fills liset through the presenter the first time only, with the list kind chosen by
        // tableType. It always returns true, so the caller's callback always goes on to the
        // network requests.
        if (this.tableType == 0) {// 每天的步数
            // 获取天数据
            if (liset.size() == 0) {
                mPresenter.getDayList(liset);
            }
        } else if (this.tableType == 1 || tableType == 21) {// 周
            // 获取周数据
            if (liset.size() == 0) {
                mPresenter.getWeekList(liset);
            }
        } else if (tableType == 2 || tableType == 12 || tableType == 22 || tableType == 32) {// 月
            // 获取月
            if (liset.size() == 0) {
                mPresenter.getMontyList(liset);
            }
        } else if (tableType == 3 || tableType == 13 || tableType == 23 || tableType == 33) {// 年
            // 获取年
            if (liset.size() == 0) {
                mPresenter.getYearList(liset);
            }
        }
        return true;
    }

    /**
     * 获取网络的表的数据数据
     */
    public void getNetTableList() {
        // 访问
        if (this.tableType == 0) {// 每天的步数
            // 获取天数据
            mPresenter.requestTableDayThread(tableType, DateHelper.getTimeYearMonthDayFourteen(), DateHelper.getCurrentDate("yyyy-MM-dd"));
            // 获取周排行版
            if ("".equals(yearRank)) {
                yearRank = DateHelper.getCurrentYear();
                weekRank = DateHelper.getCurrentWeekDate() + "";
                monthRank = "";
            }
            mPresenter.requestRankThread(yearRank, weekRank, "", tableType, pagaNumber);
        } else if (tableType == 1 || tableType == 21) {// 周
            // 获取周数据
            mPresenter.requestTableDayThread(tableType, DateHelper.getEightWeekBeforeDate(), DateHelper.getCurrentYear(System.currentTimeMillis()) + DateHelper.getCurrentWeekDate());
            // 获取周排行版
            if ("".equals(yearRank)) {
                yearRank = DateHelper.getCurrentYear();
                weekRank = DateHelper.getCurrentWeekDate() + "";
                monthRank = "";
            }
            mPresenter.requestRankThread(yearRank, weekRank, "", tableType, pagaNumber);
        } else if (tableType == 2 || tableType == 12 || tableType == 22 || tableType == 32) {// 月
            // 获取月
            if (liset.size() > 0) {
                // 获取月数据
                BaseMotionBean bmb = liset.get(0);
                String tempMonth = "";
                // Month numbers are zero-padded: month 3 gives "-03" and month 11 gives "-11", so
                // the start date reads as the year, then -03-01.
                if (bmb.localMonth < 10) {
                    tempMonth = "-0" + bmb.localMonth;
                } else {
                    tempMonth = "-" + bmb.localMonth;
                }
                startDate = bmb.localYear + tempMonth + "-01";
                String endDate = DateHelper.getCurrentMonth();
                mPresenter.requestTableDayThread(tableType, startDate, endDate);
                // 获取月排行版
                if ("".equals(yearRank)) {
                    yearRank = DateHelper.getCurrentYear();
                    weekRank = "";
                    monthRank = DateHelper.getCurrentDate("M");
                }
                mPresenter.requestRankThread(yearRank, weekRank, monthRank, tableType, pagaNumber);
            }

        } else if (tableType == 3 || tableType == 13 || tableType == 23 || tableType == 33) {// 年
            // 获取年
            if (liset.size() > 0) {
                // 获取年数据
                BaseMotionBean bmb = liset.get(0);
                String yearStart = (bmb.localYear) + "";
                // The year range spans seven years from the first cell's year Y, from Y up to Y+6,
                // sent as strings.
                String endDate = (bmb.localYear + 6) + "";
                mPresenter.requestTableDayThread(tableType, yearStart, endDate);
                // 获取年排行版
                if ("".equals(yearRank)) {
                    yearRank = DateHelper.getCurrentYear();
                    weekRank = "";
                    monthRank = "";
                }
                mPresenter.requestRankThread(yearRank, weekRank, monthRank, tableType, pagaNumber);
            }
        }

        // Only for tableType 1: the stored value has the form user id, a dollar sign, then a week
        // number. If it matches the current user and this week the draw prompt is not asked for
        // again; otherwise the presenter is asked with 4, and a successful draw in setDataLayout
        // stores the pair.
        if (tableType == 1) {
            String wearFirstDate = SharePreencesTools.getWeekFirstDate(getContext());
            String[] wearFirstArr = null;
            if (wearFirstDate != null) {
                wearFirstArr = wearFirstDate.split("\\$");
            }
            if (wearFirstArr != null && wearFirstArr.length > 1 && SharePreencesTools.getUserId(getContext()).equals(wearFirstArr[0]) && String.valueOf(DateHelper.getCurrentWeekDate()).equals(wearFirstArr[1])) {
                return;
            }
            mPresenter.requestMotionNoveltyWeekFirstThread(4);
        }
    }

    /**
     * 根据不同类型赋值
     */
    public void setTableData() {
        switch (tableType) {
            case 0:
                llMtmMedal.setVisibility(View.GONE);
                viewLine.setVisibility(View.GONE);
                tvMtmBandBracelet.setVisibility(View.VISIBLE);// 绑定手环
                break;
            case 1:
                tvMtmStepHint.setVisibility(View.GONE);
                tvMtmBandBracelet.setVisibility(View.VISIBLE);// 绑定手环
                break;
            default:
                llMtmStep.setVisibility(View.GONE);
                llMtmShowMedal.setVisibility(View.GONE);
                llMtmStepCountLayout.setVisibility(View.VISIBLE);
                break;
        }

        if (tableType == 1 || tableType == 21) {
            tvRankHint.setVisibility(View.VISIBLE);
        }

        // The draw entry is shown for codes from 1 to 19, which among the handled codes are 1, 2,
        // 3, 12 and 13.
        if (tableType > 0 && tableType < 20) {
            tvMtmConfirm.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Each handled control opens an activity; buy and give both open MotionCommonActivity and
     * differ only by the MOTION_FRAGMENT_TYPE extra, 1 or 2. Any other id does nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_mtm_buy_medal:// 购买奖牌
                intent = new Intent(getContext(), MotionCommonActivity.class);
                intent.putExtra("MOTION_FRAGMENT_TYPE", 1);
                startActivity(intent);
                break;
            case R.id.tv_mtm_give_medal:// 赠送奖牌
                intent = new Intent(getContext(), MotionCommonActivity.class);
                intent.putExtra("MOTION_FRAGMENT_TYPE", 2);
                startActivity(intent);
                break;
            case R.id.ll_mtm_medal_rule:// 奖牌兑换规则
                intent = new Intent(getContext(), MotionMedalListActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_mtm_confirm:// 抽奖 进入抽奖
                intent = new Intent(getContext(), MotionLuckDrawActivity.class);
                intent.putExtra("isButton", true);
                startActivity(intent);
                break;
            case R.id.tv_mtm_band_bracelet:// 绑定手环
                intent = new Intent(getContext(), MotionBandingBraceletActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * Each tick refreshes the shown steps and posts itself again after 3000 ms. Ticks 0, 10, 20
     * and so on also ask the band for steps, so with 3-second ticks that is about every 30
     * seconds.
     */
    public Runnable runnableTimer = new Runnable() {

        @Override
        public void run() {
            if (openStep) {
                mBuyersMainFirstPresenter.updateStepShow();
                if (synVar % 10 == 0) {
                    mBuyersMainFirstPresenter.getXMBandStepThread();
                }
                synVar++;
                handler.postDelayed(runnableTimer, 3000);
            }
        }
    };

    @Override
    public void onDestroyView() {
        // Clears the gate before the view goes away so the timer loop stops at its next tick.
        openStep = false;
        super.onDestroyView();
    }

    /**
     * Handles every presenter answer by its key. Any answer first marks loading as finished and
     * stops the pull indicator.
     */
    @Override
    public void setDataLayout(String tKey, Object t) {
        isLoad = true;
        rvMtmList.setPullLoadMoreCompleted();
        switch (tKey) {
            case "28009":// 返回表数据
            case "28010":
            case "28011":
            case "28019":
            case "28014":
            case "28015":
            case "28020":
                // The table keys all carry a MotionTableDayBean.
                MotionTableDayBean mtd = (MotionTableDayBean) t;
                List<MotionTableDayBean.ResultListDataBean> resultListData = mtd.ResultListData;
                // 合并本地表和网络表
                tableList.clear();
                // As in initData, the merge runs at once on this thread; the callback then gives
                // the strip the merged cells, picks the last cell the first time, and calls
                // setSelectTable with 0 so no second rank request is sent next to the one
                // getNetTableList already sent.
                Observable.just(setStartListData(resultListData)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        if (aBoolean) {
                            mAdapter.setNewData(tableList);
                            if (selectPosition == -1) {
                                selectPosition = tableList.size() - 1;
                            }
                            setSelectTable(0, selectPosition);
                            rvMomRecyclerview.scrollToPosition(liset.size() - 1);
                        }
                    }
                });
                if (this.tableType == 0) {// 每天的步数
                    isGet = mtd.IsGet;
                }
                break;
            // The draw prompt arrives as a string and is shown only when it splits into two parts.
            case "28107":// 抽奖提示
                if (t instanceof String) {
                    String msg = (String) t;
                    initWeekMedalDialog(msg);
                }
                break;
            // A successful draw stores the user and the current week so getNetTableList will not
            // ask for the prompt again this week, opens the draw screen with the result count, and
            // re-enables the confirm button that the dialog disabled.
            case "28108":// 抽奖
                LoadingProgressDialog.stopProgressDialog();

                if (t instanceof Integer) {
                    int number = (int) t;
                    SharePreencesTools.setWeekFirstDate(getContext(), SharePreencesTools.getUserId(getContext()), DateHelper.getCurrentWeekDate());
                    intent = new Intent(getContext(), MotionLuckDrawActivity.class);
                    intent.putExtra("ResultCnt", number);
                    startActivity(intent);
                    if (weekMedalDialog != null) {
                        weekMedalDialog.dialogDismiss();
                        weekMedalDialog.getOnView(R.id.md_confirm).setEnabled(true);
                    }
                }
                break;
            // The rank keys all carry a MotionRankBean with one page of rows.
            case "28012":// 获取网络的数据排名
            case "28013":
            case "28021":
            case "28030":
            case "28031":
            case "28016":
            case "28017":
            case "28022":
            case "28024":
            case "28025":
                List<MotionRankBean.ResultListDataBean> tempList = new ArrayList<>();
                rvMtmList.setPullLoadMoreCompleted();
                MotionRankBean mMotionRankBean = (MotionRankBean) t;
                if (mMotionRankBean != null) {
                    // 插入一个本地的第一个数据可视化
                    List<MotionRankBean.ResultListDataBean> list = mMotionRankBean.ResultListData;
                    if (list != null) {
                        // On page 1 the first row is ResultData, or an empty bean when it is
                        // missing, so that slot is filled before the server list.
                        if (pagaNumber == 1) {
                            MotionRankBean.ResultListDataBean resultData = mMotionRankBean.ResultData;
                            if (resultData != null) {
                                tempList.add(resultData);
                            } else {
                                tempList.add(new MotionRankBean().new ResultListDataBean());
                            }
                        }
                        tempList.addAll(list);
                    }
                    // Page 1 replaces the shown ranks and later pages are appended. The page
                    // counter rises whenever the bean is not null, even when its list is null.
                    if (pagaNumber == 1) {
                        motionRankList.clear();
                    }
                    pagaNumber++;
                    motionRankList.addAll(tempList);
                    motionRankAdapter.notifyDataSetChanged();
                    // The head row counts toward the 20: 19 server rows on page 1 make 20 and keep
                    // load-more on, while 12 rows on page 2 turn it off.
                    if (tempList.size() < 20) {
                        rvMtmList.setHasMore(false);
                    } else {
                        rvMtmList.setHasMore(true);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * A failed draw re-enables the confirm button and closes the progress dialog so the user can
     * try again; other failures only end the loading state.
     */
    @Override
    public void requestFail(String tKey, int code, String message) {
        rvMtmList.setPullLoadMoreCompleted();
        isLoad = true;
        if (tKey.equals("28108")) {// 抽奖
            if (weekMedalDialog != null) {
                weekMedalDialog.getOnView(R.id.md_confirm).setEnabled(true);
            }
            LoadingProgressDialog.stopProgressDialog();
        }
    }

    /**
     * 设置表格头数据
     */
    public boolean setStartListData(List<MotionTableDayBean.ResultListDataBean> resultListData) {
        MotionTableDayBean.ResultListDataBean bmb;
        for (int i = 0; i < lisetSize + 1; i++) {
            bmb = liset.get(i);
            if (resultListData != null) {
                if (setListDataDay(resultListData, bmb)) {
                    tableList.add(bmb);
                }
            }
        }
        return true;
    }

    /**
     * 设置表格头数据
     */
    public boolean setListDataDay(List<MotionTableDayBean.ResultListDataBean> resultListData, MotionTableDayBean.ResultListDataBean bmb) {
        if (tableType == 0) {
            for (MotionTableDayBean.ResultListDataBean mr : resultListData) {
                // 并且把数据赋值给表date子
                if (bmb.localDate.equals(mr.dateStr)) {
                    mr.localDate = bmb.localDate;
                    mr.localDay = bmb.localDay;
                    mr.isSelected = bmb.isSelected;
                    tableList.add(mr);
                    return false;
                }
            }
        } else if (tableType == 1 || tableType == 21) {
            for (MotionTableDayBean.ResultListDataBean mr : resultListData) {
                if (bmb.localWeek == mr.Week) {
                    mr.localWeek = bmb.localWeek;
                    mr.localYear = bmb.localYear;
                    mr.isSelected = bmb.isSelected;
                    tableList.add(mr);
                    return false;
                }
            }

        } else if (tableType == 2 || tableType == 12 || tableType == 22 || tableType == 32) {
            for (MotionTableDayBean.ResultListDataBean mr : resultListData) {
                if (bmb.localMonth == mr.Month) {
                    //开始的表格数据
                    mr.localMonth = bmb.localMonth;
                    mr.localYear = bmb.localYear;
                    mr.isSelected = bmb.isSelected;
                    tableList.add(mr);
                    return false;
                }
            }
        } else if (tableType == 3 || tableType == 13 || tableType == 23 || tableType == 33) {
            for (MotionTableDayBean.ResultListDataBean mr : resultListData) {
                if (bmb.localYear == mr.Year) {
                    mr.localYear = bmb.localYear;
                    mr.isSelected = bmb.isSelected;
                    tableList.add(mr);
                    return false;
                }
            }
        }
        return true;
    }


    /**
     * 运动会游戏分享
     */
    public void sharedApp() {
        if (sharedLisenter != null) {
            sharedLisenter.onShareLisenter(stepNum);
        }
    }

    /**
     * 点击不同的表格数据的内容显示
     */
    public void setSelectTable(int isTable, int selectBean) {
        pagaNumber = 1;
        selectPosition = selectBean;
        allDatas = mAdapter.getAllDatas();
        MotionTableDayBean.ResultListDataBean mb = allDatas.get(selectBean);
        if (allDatas != null && allDatas.size() > selectBean) {
            int size = allDatas.size();
            MotionTableDayBean.ResultListDataBean mbli = allDatas.get(size - 1);
            if (tableType == 0) {
                if (selectBean == size - 1) {
                    tvMtmStep.setVisibility(View.VISIBLE);
                    tvMtmStepDay.setVisibility(View.GONE);

                } else {
                    tvMtmStepDay.setText(mb.step + "");
                    tvMtmStep.setVisibility(View.GONE);
                    tvMtmStepDay.setVisibility(View.VISIBLE);
                }
                // The daily rate is MedalWeek out of 10, capped at 100: a count of 7 shows 70
                // percent and 12 gives 120, shown as 100.
                double mStandard = ToolsConfig.MedalWeek / 10.0 * 100;
                if (mStandard > 100) {
                    mStandard = 100;
                }
                tvMtmAllStandard.setText(Tools.getFolatFormat(mStandard) + "%");
                tvMtmAllMedal.setText(ToolsConfig.MedalWeek + "");
                rankName = "本周排名";
            } else if (tableType == 1 || tableType == 21) {
                // The selected week becomes the rank query for this and later load-more calls.
                yearRank = mb.localYear + "";
                weekRank = mb.localWeek + "";
                if (selectBean == size - 1) {
                    // For the current week of type 1 the medal count comes from ToolsConfig, and
                    // the rate worked out from it is also written into the last cell so the strip
                    // shows the same value; type 21 shows the stored figures.
                    if (tableType == 1) {
                        int localWeekCnt;
                        if (tableType == 1) {
                            localWeekCnt = ToolsConfig.MedalWeek;
                        } else {
                            localWeekCnt = mb.WeekCnt;
                        }

                        double mStandard = localWeekCnt / 10.0 * 100;

                        if (mStandard > 100) {
                            mStandard = 100;
                        }
                        tvMtmAllMedal.setText(localWeekCnt + "");
                        tvMtmAllStandard.setText(Tools.getFolatFormat(mStandard) + "%");

                        mbli.ReachStandard = mStandard;
                        mAdapter.notifyItemChanged(size - 1);
                    } else {
                        tvMtmAllMedal.setText(mb.WeekCnt + "");
                        tvMtmAllStandard.setText(Tools.getFolatFormat(mb.ReachStandard) + "%");
                    }
                } else {
                    tvMtmAllMedal.setText(mb.WeekCnt + "");
                    tvMtmAllStandard.setText(Tools.getFolatFormat(mb.ReachStandard) + "%");
                }
                if (selectBean == size - 1) {
                    rankName = "本周排名";
                } else {
                    rankName = mb.localWeek + "周排名";
                }
                tvMtmStepCount.setText(mb.StepWeek + "");
                tvMtmStep.setText(mb.StepWeek+"");
            } else if (tableType == 2 || tableType == 12 || tableType == 22 || tableType == 32) {
                if (selectBean == size - 1) {
                    rankName = "本月排名";
                    int localMonthCnt;
                    // For the current month of types 2 and 12 today's medals are added to the
                    // stored count and measured against 40: 30 plus 2 gives 32, shown as 80
                    // percent; 45 is capped at 100.
                    if (tableType == 2 ||tableType==12) {
                        localMonthCnt = mb.MonthCnt + ToolsConfig.TodayMedal;
                        double mStandard = localMonthCnt / 40.0 * 100;
                        if (mStandard > 100) {
                            mStandard = 100;
                        }
                        tvMtmAllMedal.setText(localMonthCnt + "");
                        tvMtmAllStandard.setText(Tools.getFolatFormat(mStandard) + "%");

                        mbli.ReachStandard = mStandard;
                        mAdapter.notifyItemChanged(size - 1);
                    } else {

                        tvMtmAllMedal.setText(mb.MonthCnt + "");
                        tvMtmAllStandard.setText(Tools.getFolatFormat(mb.ReachStandard) + "%");
                    }

                } else {
                    rankName = mb.localMonth + "月排名";
                    tvMtmAllMedal.setText(mb.MonthCnt + "");
                    tvMtmAllStandard.setText(Tools.getFolatFormat(mb.ReachStandard) + "%");
                }
                tvMtmStepCount.setText(mb.StepMonth + "");
                yearRank = mb.localYear + "";
                monthRank = mb.localMonth + "";
            } else if (tableType == 3 || tableType == 13 || tableType == 23 || tableType == 33) {
                if (selectBean == size - 1) {
                    rankName = "今年排名";
                    if (tableType == 3 ||tableType==13) {
                        // The current year is measured against 520 the same way: a total of 260
                        // shows 50 percent.
                        int localAccumulativeRewardCnt = mb.YearCnt + ToolsConfig.TodayMedal;
                        double mStandard = localAccumulativeRewardCnt / 520.0 * 100;
                        if (mStandard > 100) {
                            mStandard = 100;
                        }
                        tvMtmAllMedal.setText(localAccumulativeRewardCnt + "");
                        tvMtmAllStandard.setText(Tools.getFolatFormat(mStandard) + "%");
                        mbli.ReachStandard = mStandard;
                        mAdapter.notifyItemChanged(size - 1);
                    } else {
                        tvMtmAllMedal.setText(mb.YearCnt + "");
                        tvMtmAllStandard.setText(Tools.getFolatFormat(mb.ReachStandard) + "%");
                    }
                } else {
                    tvMtmAllMedal.setText(mb.YearCnt + "");
                    rankName = mb.localYear + "年排名";
                    tvMtmAllStandard.setText(Tools.getFolatFormat(mb.ReachStandard) + "%");
                }
                yearRank = mb.localYear + "";
                tvMtmStepCount.setText(mb.StepYear + "");
            }
        }
        // After the label and share update, requestRank only fires for a click.
        rvMtmRankName.setText(rankName);
        sharedApp();

        // 网络获取数据
        requestRank(isTable);
    }

    /**
     * The daily type never asks here; its ranks come from getNetTableList and onLoadMore for the
     * current week.
     */
    public void requestRank(int isTable) {
        if (tableType > 0 && isTable > 0) {
            mPresenter.requestRankThread(yearRank, weekRank, monthRank, tableType, pagaNumber);
        }
    }

    /**
     * Starts again from rank page 1 and repeats every table and rank request.
     */
    @Override
    public void onRefresh() {
        isLoad = false;
        rvMtmList.setHasMore(true);
        pagaNumber = 1;
        getNetTableList();
    }

    /**
     * The daily type always pages the current year and week, the others page the last selected
     * period; pagaNumber was already raised by the previous rank response.
     */
    @Override
    public void onLoadMore() {
        isLoad = false;
        if (tableType == 0) {
            mPresenter.requestRankThread(DateHelper.getCurrentYear(), DateHelper.getCurrentWeekDate() + "", "", tableType, pagaNumber);
        } else {
            mPresenter.requestRankThread(yearRank, weekRank, monthRank, tableType, pagaNumber);
        }
    }

    /**
     * 获取表格全部数据
     */
    public List<MotionTableDayBean.ResultListDataBean> getTableAllDatas() {
        return this.allDatas;
    }

    /**
     * 周排名抽奖提示框
     */
    private void initWeekMedalDialog(String msg) {
        if (msg != null && !"".equals(msg.trim())) {
            String[] split = msg.split("\\$");
            if (split != null && split.length > 1) {
                if (weekMedalDialog == null) {
                    weekMedalDialog = new MatchDialog(getContext(), R.layout.motion_draw_award_dialog_view);
                }
                weekMedalDialog.setTextView(R.id.md_draw_number, split[0]);
                weekMedalDialog.setTextView(R.id.md_week_rank, split[1]);
                weekMedalDialog.setTextView(R.id.md_draw_title, "周排名奖励");

                weekMedalDialog.setOnClick(R.id.md_confirm, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        weekMedalDialog.getOnView(R.id.md_confirm).setEnabled(false);
                        LoadingProgressDialog.startProgressDialog("请稍后...", getContext());
                        mPresenter.requestMotionReceiveLuckDrawThread(4);
                    }
                });
                DialogInterface.OnKeyListener keylistener = new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        // The dialog is made non-cancelable, so this listener closes it by hand on
                        // the first Back press; held-key repeats and other keys are passed on.
                        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                            weekMedalDialog.dialogDismiss();
                            return true;
                        } else {
                            return false;
                        }
                    }
                };

                weekMedalDialog.getAlertDialog().setCancelable(false);
                weekMedalDialog.getAlertDialog().setOnKeyListener(keylistener);
                weekMedalDialog.showDialog();
            }
        }
    }
}
