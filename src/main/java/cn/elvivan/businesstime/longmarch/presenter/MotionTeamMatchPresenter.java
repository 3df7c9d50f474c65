/*
 * Feeds a team-match screen. It starts day-table, ranking, week-first and share-reward requests,
 * and it builds the selectable period lists the screen shows. The four request objects are made on
 * first use with this presenter as their listener and then reused, and their results reach the
 * view through setDataLayout or requestFail. The getDayList, getWeekList, getMontyList and
 * getYearList helpers each append a fixed number of entries to a caller's list, oldest first, with
 * the current period last and marked selected. None of them clears the list first, so calling one
 * twice doubles the entries.
 */
package cn.elvivan.businesstime.longmarch.presenter;

import android.content.Context;

import cn.elvivan.businesstime.common.api.INetRequestListener;
import cn.elvivan.businesstime.common.base.BasePresenterC;
import cn.elvivan.businesstime.common.base.BaseViewC;
import cn.elvivan.businesstime.longmarch.bean.MotionTableDayBean;
import cn.elvivan.businesstime.longmarch.thread.MotionNoveltyWeekFirstThread;
import cn.elvivan.businesstime.longmarch.thread.MotionRankThread;
import cn.elvivan.businesstime.longmarch.thread.MotionReceiveLuckDrawThread;
import cn.elvivan.businesstime.longmarch.thread.MotionTableDayThread;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

public class MotionTeamMatchPresenter extends BasePresenterC<BaseViewC> implements INetRequestListener {
    private MotionTableDayThread mMotionTableDayThread;
    private MotionRankThread mMotionRankThread;
    private MotionNoveltyWeekFirstThread motionNoveltyWeekFirstThread;
    private MotionReceiveLuckDrawThread motionReceiveLuckDrawThread;
    /**
     * Holds the list most recently passed to one of the period helpers; this class only assigns
     * it.
     */
    private List<MotionTableDayBean.ResultListDataBean> liset;

    public MotionTeamMatchPresenter(Context context, BaseViewC model) {
        super(context, model);
    }

    public void requestTableDayThread(int type, String StartDate, String EndDate) {
        if (mMotionTableDayThread == null) {
            // type is fixed when the thread is created; later calls change only the start and end
            // dates.
            mMotionTableDayThread = new MotionTableDayThread(type);
            mMotionTableDayThread.setContext(context);
            mMotionTableDayThread.settListener(this);
        }
        mMotionTableDayThread.setStartDate(StartDate);
        mMotionTableDayThread.setEndDate(EndDate);
        mMotionTableDayThread.start();
    }

    /**
     * motionType takes effect only when the thread is created. The page number changes on each
     * call, while the page size is always 20.
     */
    public void requestRankThread(String Year, String Week, String Month, int motionType,int pagaNumber) {
        if (mMotionRankThread == null) {
            mMotionRankThread = new MotionRankThread(motionType);
            mMotionRankThread.settListener(this);
            mMotionRankThread.setContext(context);
        }
        mMotionRankThread.setYear(Year);
        mMotionRankThread.setMonth(Month);
        mMotionRankThread.setWeek(Week);
        mMotionRankThread.setPagaNumber(pagaNumber);
        mMotionRankThread.setPageSize(20);
        mMotionRankThread.start();
    }

    public void requestMotionNoveltyWeekFirstThread(int flag) {
        if (motionNoveltyWeekFirstThread == null) {
            motionNoveltyWeekFirstThread = new MotionNoveltyWeekFirstThread();
            motionNoveltyWeekFirstThread.setContext(context);
            motionNoveltyWeekFirstThread.settListener(this);
        }
        motionNoveltyWeekFirstThread.setFlag(flag);
        motionNoveltyWeekFirstThread.start();
    }
    //请求  分享成功回调 领取抽奖次数
    public void requestMotionReceiveLuckDrawThread(int flag) {
        if (motionReceiveLuckDrawThread == null) {
            motionReceiveLuckDrawThread = new MotionReceiveLuckDrawThread();
            motionReceiveLuckDrawThread.setContext(context);
            motionReceiveLuckDrawThread.settListener(this);
        }
        motionReceiveLuckDrawThread.setFlag(flag);
        motionReceiveLuckDrawThread.start();
    }
    //获取前14天日期
    public void getDayList(List<MotionTableDayBean.ResultListDataBean> liset) {
        this.liset = liset;
        LinkedList<MotionTableDayBean.ResultListDataBean> linked = new LinkedList<>();
        // One timestamp is taken up front and stepped back a day on each pass, so all 14 entries
        // count from the same instant.
        long currentTime = System.currentTimeMillis();
        // 定义日期格式
        for (int i = 0; i < 14; i++) {
            Date now = new Date(currentTime);
            MotionTableDayBean.ResultListDataBean motionTableDayBean = new MotionTableDayBean().new ResultListDataBean();
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
            String format = dateFormat.format(now);
            SimpleDateFormat day = new SimpleDateFormat("M/d", Locale.CHINA);
            String dayStr = day.format(now);
            // 1000*60*60*24 is 86,400,000 ms, which fits in an int, so the product does not
            // overflow before it is subtracted from the long.
            currentTime = currentTime - 1000 * 60 * 60 * 24;
            motionTableDayBean.localDay = dayStr;
            motionTableDayBean.localDate = format;
            // Pass 0 is today. Because addFirst puts each older day in front, today ends up last
            // in the list and is the selected entry.
            if (i == 0) {
                motionTableDayBean.isSelected = true;
            } else {
                motionTableDayBean.isSelected = false;
            }
            linked.addFirst(motionTableDayBean);
        }
        liset.addAll(linked);
    }

    //获取前八周日期
    public void getWeekList(List<MotionTableDayBean.ResultListDataBean> liset) {
        this.liset = liset;
        LinkedList<MotionTableDayBean.ResultListDataBean> linked = new LinkedList<>();
        Calendar calendar = Calendar.getInstance();
        int dayWeek = calendar.get(Calendar.DAY_OF_WEEK);
        // DAY_OF_WEEK 1 is Calendar.SUNDAY. On that day the start moves back one week, so the
        // first entry holds the previous week's number instead of the current one.
        if (1 == dayWeek) {
            calendar.set(Calendar.WEEK_OF_YEAR, calendar.get(Calendar.WEEK_OF_YEAR) - 1);
        }
        for (int i = 0; i < 8; i++) {
            MotionTableDayBean.ResultListDataBean motionTableDayBean = new MotionTableDayBean().new ResultListDataBean();
            if (i == 0) {
                motionTableDayBean.isSelected = true;
            } else {
                motionTableDayBean.isSelected = false;
            }
            // The week number follows the default locale's Calendar rules, and the year is read
            // from YEAR on the same calendar.
            int week = calendar.get(Calendar.WEEK_OF_YEAR);
            int year = calendar.get(Calendar.YEAR);
            motionTableDayBean.localWeek = week;
            motionTableDayBean.localYear = year;
            linked.addFirst(motionTableDayBean);
            calendar.set(Calendar.WEEK_OF_YEAR, calendar.get(Calendar.WEEK_OF_YEAR) - 1);
        }
        liset.addAll(linked);
    }

    //获取前12个月
    public void getMontyList(List<MotionTableDayBean.ResultListDataBean> liset) {
        this.liset = liset;
        LinkedList<MotionTableDayBean.ResultListDataBean> linked = new LinkedList<>();
        Calendar cal = Calendar.getInstance();
        // Calendar.MONTH is zero-based, so adding 1 gives a value from 1 to 12.
        int month = cal.get(Calendar.MONTH) + 1;
        int year = cal.get(Calendar.YEAR);
        for (int i = 0; i < 12; i++) {
            // Wraps across the year boundary. Starting at month 3, the passes give 3, 2 and 1;
            // then month reaches 0 and becomes 12 of the previous year, and the count continues
            // down to 4 of that year for the twelfth entry.
            if (month == 0) {
                month = 12;
                year--;
            }
            MotionTableDayBean.ResultListDataBean motionTableDayBean = new MotionTableDayBean().new ResultListDataBean();
            motionTableDayBean.localMonth = month;
            motionTableDayBean.localYear = year;
            if (i == 0) {
                motionTableDayBean.isSelected = true;
            } else {
                motionTableDayBean.isSelected = false;
            }
            linked.addFirst(motionTableDayBean);
            month--;
        }
        liset.addAll(linked);
    }

    //获取前7年
    public void getYearList(List<MotionTableDayBean.ResultListDataBean> liset) {
        this.liset = liset;
        LinkedList<MotionTableDayBean.ResultListDataBean> linked = new LinkedList<>();
        Calendar cal = Calendar.getInstance();
        for (int i = 0; i < 7; i++) {
            MotionTableDayBean.ResultListDataBean motionTableDayBean = new MotionTableDayBean().new ResultListDataBean();
            // cal.YEAR is the static constant Calendar.YEAR, read through the instance.
            motionTableDayBean.localYear = cal.get(cal.YEAR);
            if (i == 0) {
                motionTableDayBean.isSelected = true;
            } else {
                motionTableDayBean.isSelected = false;
            }
            linked.addFirst(motionTableDayBean);
            // Moving MONTH back by 12 steps exactly one year, because the lenient Calendar rolls
            // negative month values into the previous year. Seven passes therefore give this year
            // and the six before it, oldest first after addFirst.
            cal.set(cal.MONTH, cal.get(cal.MONTH) - 12);
        }
        liset.addAll(linked);
    }

    @Override
    public void onNetApiStart(String tKey) {

    }

    @Override
    public void onNetApiSuccess(String tKey, Object obj, String message) {
        model.setDataLayout(tKey, obj);
    }

    @Override
    public void onNetApiFail(String tKey, int returnCode, String errorMessage) {
        model.requestFail(tKey, returnCode, errorMessage);
    }

    @Override
    public void onNetApiFinish(String tKey) {
    }
}
