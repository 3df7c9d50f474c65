package cn.elvivan.businesstime.longmarch;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.widget.ListView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshWebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import cn.elvivan.businesstime.MyApplication;
import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.TestApp;
import cn.elvivan.businesstime.buyers.BuyersMainActivity;
import cn.elvivan.businesstime.common.api.longmarch.ReceiveDayUsualThread;
import cn.elvivan.businesstime.common.api.match.MatchTotalStepThread;
import cn.elvivan.businesstime.common.api.user.SynStepsDataThread;
import cn.elvivan.businesstime.common.pojo.SynStepsPo;
import cn.elvivan.businesstime.common.bean.SysUser;
import cn.elvivan.businesstime.common.dao.StepDataDao;
import cn.elvivan.businesstime.common.Constant;
import cn.elvivan.businesstime.common.utils.DateHelper;
import cn.elvivan.businesstime.common.utils.PreferencesUtils;
import cn.elvivan.businesstime.common.utils.Utils;
import cn.elvivan.businesstime.stepCounter.StepService;
import com.yc.peddemo.utils.GlobalVariable;
import cn.elvivan.businesstime.longmarch.activity.LongMarchActivity;
import cn.elvivan.businesstime.longmarch.activity.MotionAnswerActivity;
import cn.elvivan.businesstime.longmarch.activity.MotionLuckDrawActivity;
import cn.elvivan.businesstime.longmarch.activity.MotionMainActivity;
import cn.elvivan.businesstime.longmarch.activity.MotionNoveltyActivity;
import cn.elvivan.businesstime.longmarch.activity.MotionSendNoveltyActivity;
import cn.elvivan.businesstime.longmarch.bean.MotionAnswerBean;
import cn.elvivan.businesstime.longmarch.bean.MotionLuckDrawRecordBean;
import cn.elvivan.businesstime.longmarch.bean.MotionMedalListBean;
import cn.elvivan.businesstime.longmarch.bean.MotionNoveltyBean;
import cn.elvivan.businesstime.longmarch.thread.MotionAnswerThread;
import cn.elvivan.businesstime.longmarch.thread.MotionLuckDrawRecordThread;
import cn.elvivan.businesstime.longmarch.thread.MotionMedalListThread;
import cn.elvivan.businesstime.longmarch.thread.MotionNoveltyThread;
import cn.elvivan.businesstime.common.pullRecyclerView.PullLoadMoreRecyclerView;
import cn.elvivan.businesstime.common.widgets.BasePullRecycleViewAdapter;
import cn.elvivan.businesstime.longmarch.activity.MotionTeamMatchActivity;
import cn.elvivan.businesstime.longmarch.bean.MotionRankBean;
import cn.elvivan.businesstime.common.bean.MatchTotalStepBean;
import cn.elvivan.businesstime.match.SharePreencesTools;
import cn.elvivan.businesstime.match.utils.ToolsConfig;
import stubserver.StubServer;

import static cn.elvivan.businesstime.order.activity.OrderJobsTest.drawn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The walking campaign, from the home tab: campaign home, rankings, quiz, medals, lucky draw, posts, steps. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StepsJobsTest extends TestApp.WithServer {

    @Before
    public void setUp() throws Exception {
        ToolsConfig.notificationNum = 0;
        ToolsConfig.motionInfoRefresh = true;
        MyApplication.UserUploadStep = 0;
    }

    /** Registers a user with a complete profile (the campaign asks for one). */
    static SysUser user(StubServer server, String phone) {
        SysUser user = TestApp.login(server, phone);
        user.setSex("1");
        user.setBirthday("1990-01-01");
        return user;
    }

    /** Syncs today's steps of the logged-in user as the app does (28005). */
    static void sync(int steps) {
        sync(DateHelper.getCurrentDate("yyyy-MM-dd"), steps);
    }

    static void sync(String date, int steps) {
        SynStepsDataThread sync = new SynStepsDataThread();
        sync.setSynStepsPoList(new ArrayList<>(Collections.singletonList(
                new SynStepsPo(date, steps, 0, "phone"))));
        assertEquals(null, TestApp.run(sync).failure);
    }

    static int syncedToday() {
        return ((MatchTotalStepBean) TestApp.run(new MatchTotalStepThread()).result).StepCnt;
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Every text shown under the view. */
    public static List<String> texts(View view) {
        List<String> list = new ArrayList<>();
        if (view instanceof TextView) {
            list.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                list.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return list;
    }

    /** Home tab, "fitness" card: the campaign home. */
    static MotionMainActivity campaignHome() {
        final BuyersMainActivity main = TestApp.open(BuyersMainActivity.class, new Intent());
        TestApp.waitFor("the team on the home tab", () -> main.findViewById(R.id.tv_mian_motion_name) != null
                && text(main, R.id.tv_mian_motion_name).contains("阵营"));
        // the home tab then loads the route's cities (28007), which the campaign home draws
        TestApp.waitFor("the cities", () -> !SharePreencesTools.getCityList(main).isEmpty());
        TestApp.settle(600);
        TestApp.tap(main, R.id.iv_fitness);
        return (MotionMainActivity) TestApp.next(main);
    }

    /** The view with the id that lies on the screen (a pager keeps its side pages beside it). */
    static View onScreen(Activity screen, int id) {
        return onScreen(screen.getWindow().getDecorView(), id);
    }

    /** The view with the id once it lies on the screen: a screen just opened lays out its pages a frame or more later. */
    private static View laidOut(Activity screen, int id) {
        TestApp.waitFor("view " + id + " on the screen", () -> onScreen(screen, id) != null);
        return onScreen(screen, id);
    }

    private static View onScreen(View view, int id) {
        android.graphics.Rect seen = new android.graphics.Rect();
        if (view.getId() == id && view.isShown() && view.getGlobalVisibleRect(seen)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = onScreen(((ViewGroup) view).getChildAt(i), id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Taps the view with the id that lies on the screen. */
    static void tap(Activity screen, int id) {
        TestApp.settle(300);
        View view = onScreen(screen, id);
        assertTrue(screen.getResources().getResourceEntryName(id) + " on the screen", view != null);
        TestApp.tap(view);
    }

    /** Saves the picture of the screen as it stands once its animations (the rankings' bars rise) have ended. */
    static void drawnSettled(Activity screen, String name) {
        endAnimations(screen.getWindow().getDecorView());
        drawn(screen, name);
    }

    private static void endAnimations(View view) {
        view.clearAnimation();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            endAnimations(((ViewGroup) view).getChildAt(i));
        }
    }

    /** The colours the view draws in the band of rows from top to bottom (dp). */
    static java.util.Set<Integer> colours(View view, int topDp, int bottomDp) {
        android.graphics.Bitmap picture = android.graphics.Bitmap.createBitmap(view.getWidth(), view.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
        view.draw(new android.graphics.Canvas(picture));
        float dp = view.getResources().getDisplayMetrics().density;
        java.util.Set<Integer> seen = new java.util.HashSet<>();
        for (int y = (int) (topDp * dp); y < Math.min(view.getHeight(), bottomDp * dp); y += 2) {
            for (int x = 0; x < view.getWidth(); x += 2) {
                seen.add(picture.getPixel(x, y));
            }
        }
        return seen;
    }

    /** The box (px) of the pixels the view draws in the colour in the band of rows from top to bottom (dp), null when none. */
    static android.graphics.Rect drawnIn(View view, int colour, int topDp, int bottomDp) {
        android.graphics.Bitmap picture = android.graphics.Bitmap.createBitmap(view.getWidth(), view.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
        view.draw(new android.graphics.Canvas(picture));
        float dp = view.getResources().getDisplayMetrics().density;
        android.graphics.Rect box = null;
        for (int y = (int) (topDp * dp); y < Math.min(view.getHeight(), bottomDp * dp); y++) {
            for (int x = 0; x < view.getWidth(); x++) {
                if (picture.getPixel(x, y) == colour) {
                    box = box == null ? new android.graphics.Rect(x, y, x + 1, y + 1) : box;
                    box.union(x, y, x + 1, y + 1);
                }
            }
        }
        return box;
    }

    // The step count of the phone is synced from the home tab; the campaign home shows my ranks, medals and where
    // my steps have brought me on the route
    @Test
    public void campaignHomeShowsMySyncedSteps() {
        user(server, "13900000101");
        ToolsConfig.notificationNum = 12000;
        final MotionMainActivity home = campaignHome();
        TestApp.waitFor("my rank", () -> "1".equals(text(home, R.id.tv_mm_people_rank)));
        assertEquals(12000, syncedToday());
        assertEquals("丝绸之路阵营", text(home, R.id.iv_mm_team_name));
        assertTrue(text(home, R.id.iv_mm_team_info).contains("勋章：2"));
        assertEquals(5, ((LinearLayout) home.findViewById(R.id.ll_mm_city_layout_name)).getChildCount());
        drawn(home, "campaign-home");
        // 12000 of the first leg's 20000 steps: the first city draws the marker (106-154dp) over its red circle (244dp)
        View first = ((ViewGroup) home.findViewById(R.id.ll_mm_city_layout)).getChildAt(0);
        assertTrue(colours(first, 106, 154).size() > 1);
        assertTrue(colours(first, 240, 248).contains(0xFFFF5A60));
        assertTrue("the first circle is cut at the left", drawnIn(first, 0xFFFF5A60, 250, 290).left > 0); // under the line
    }

    /** Campaign home, then the "unit" rank row: the day/week table with medals, draw and bracelet buttons. */
    static MotionTeamMatchActivity unitTable(MotionMainActivity home) {
        TestApp.settle(500);
        TestApp.tap(home, R.id.rl_mm_people_rank);
        MotionTeamMatchActivity table = (MotionTeamMatchActivity) TestApp.next(home);
        TestApp.settle(1000);
        return table;
    }

    /** Makes the app send the requests as the given (registered) user. */
    static void signIn(StubServer server, SysUser user) {
        for (java.util.Map.Entry<String, String> token : server.tokens.entrySet()) {
            if (token.getValue().equals(user.getUserId())) {
                PreferencesUtils.putString(TestApp.app(), Constant.ACCESS_TOKEN, token.getKey());
            }
        }
        MyApplication.getInstance().setCurLoginUser(user);
    }

    static int beans(StubServer server, SysUser user) {
        return server.wallet(user.getUserId()).get("TimeBeans").getAsInt();
    }

    static List<MotionMedalListBean.ResultListDataBean> medalList() {
        return ((MotionMedalListBean) TestApp.run(new MotionMedalListThread()).result).ResultListData;
    }

    // The medal list pages by 20: pulled down, then dragged up past its 20th row, it holds each of 25 days once
    @Test
    public void medalListPagesOnWithoutRepeats() {
        PullLoadMoreRecyclerView list = medalListPulledDown("13900000115");
        draggedToItsEnd(list);
        drawn((Activity) list.getContext(), "medal-list-paged");
        assertEachDayOnce(list);
    }

    // A next page of the medal list that failed (the session had run out) is the one asked for again
    @Test
    public void medalListAsksAgainForAPageThatFailed() {
        PullLoadMoreRecyclerView list = medalListPulledDown("13900000118");
        String token = PreferencesUtils.getString(TestApp.app(), Constant.ACCESS_TOKEN);
        PreferencesUtils.putString(TestApp.app(), Constant.ACCESS_TOKEN, "ended");
        draggedToItsEnd(list);
        PreferencesUtils.putString(TestApp.app(), Constant.ACCESS_TOKEN, token);
        RecyclerView rows = list.getRecyclerView();
        TestApp.drag(rows.getChildAt(1), list.getHeight() / 4f); // back up a little, then to the end again
        draggedToItsEnd(list);
        assertEachDayOnce(list);
    }

    /** A user with 25 days of 5000 steps (a medal row each), the medal list from the unit table, pulled down (load-more on). */
    private PullLoadMoreRecyclerView medalListPulledDown(String phone) {
        user(server, phone);
        java.util.Calendar day = java.util.Calendar.getInstance();
        for (int i = 0; i < 25; i++) {
            day.add(java.util.Calendar.DAY_OF_MONTH, -1);
            sync(new java.text.SimpleDateFormat("yyyy-MM-dd").format(day.getTime()), 5000);
        }
        MotionTeamMatchActivity table = unitTable(campaignHome());
        tap(table, R.id.ll_mtm_medal_rule);
        Activity medals = TestApp.next(table);
        final PullLoadMoreRecyclerView list = (PullLoadMoreRecyclerView) medals.findViewById(R.id.rv_mml_list_2);
        final RecyclerView rows = list.getRecyclerView();
        TestApp.waitFor("the first page", () -> rows.getChildCount() > 2);
        TestApp.drag(rows.getChildAt(0), list.getHeight() / 2f);
        // the spinner has moved to its place; the host ends no view animation, so its end is told as a device's frames tell it
        org.robolectric.util.ReflectionHelpers.callInstanceMethod(((ViewGroup) list.getChildAt(0)).getChildAt(1), "onAnimationEnd");
        TestApp.waitFor("the list refreshed", () -> !list.isRefresh());
        return list;
    }

    private static void draggedToItsEnd(PullLoadMoreRecyclerView list) {
        RecyclerView rows = list.getRecyclerView();
        for (int drag = 0; drag < 6 && (drag == 0 || rows.canScrollVertically(1)); drag++) {
            TestApp.drag(rows.getChildAt(rows.getChildCount() - 2), -list.getHeight() / 2f);
            TestApp.settle(300);
        }
    }

    private static void assertEachDayOnce(PullLoadMoreRecyclerView list) {
        List<String> times = new ArrayList<>();
        for (MotionMedalListBean.ResultListDataBean row : medalRows(list)) {
            times.add(row.CreateTime);
        }
        assertEquals(25, times.size());
        assertEquals(25, new java.util.HashSet<>(times).size());
    }

    @SuppressWarnings("unchecked")
    private static List<MotionMedalListBean.ResultListDataBean> medalRows(PullLoadMoreRecyclerView list) {
        return ((BasePullRecycleViewAdapter<MotionMedalListBean.ResultListDataBean>) list.getRecyclerView().getAdapter()).getAllDatas();
    }

    // The question of the week, answered right, gives a medal and is not asked again
    @Test
    public void quizAnsweredRightGivesAMedal() {
        user(server, "13900000104");
        final MotionMainActivity home = campaignHome();
        TestApp.waitFor("the question", () -> home.findViewById(R.id.rl_mtm_answer).getVisibility() == View.VISIBLE);
        TestApp.tap(home, R.id.bt_mtm_subject);
        MotionAnswerActivity answer = (MotionAnswerActivity) TestApp.next(home);
        assertEquals("每天走多少步有益健康？", text(answer, R.id.tv_ma_subjest));
        ViewGroup options = (ViewGroup) answer.findViewById(R.id.ll_ma_radio_group);
        TestApp.tap(options.getChildAt(1).findViewById(1)); // "6000步以上"
        TestApp.tap(answer, R.id.btn_ma_confirm);
        TestApp.waitFor("the answer sent", answer::isFinishing);
        assertEquals("答题奖励", medalList().get(0).ProjectName);
        assertEquals(0, ((MotionAnswerBean) TestApp.run(new MotionAnswerThread()).result).ResultListData.size());
    }

    // The current city's introduction and the route list
    @Test
    public void cityRouteInformation() {
        user(server, "13900000105");
        sync(25000);
        final MotionMainActivity home = campaignHome();
        TestApp.waitFor("the city", () -> text(home, R.id.tv_mm_city_name).startsWith("兰州"));
        TestApp.tap(home, R.id.tv_mm_city_name);
        Activity intro = TestApp.next(home);
        assertEquals("<p>兰州，黄河穿城而过。</p>", intro.getIntent().getStringExtra("showDetail"));
        TestApp.tap(home, R.id.hsv_mm_city_layout_name);
        Activity route = TestApp.next(home);
        TestApp.settle(300);
        assertTrue(texts(route.findViewById(R.id.rv_mcc_recyclerview)).toString().contains("兰州（当前城市）"));
    }

    // Buy a medal with time beans, give one to another user, see both in the medal list
    @Test
    public void buyAndGiveMedals() {
        SysUser friend = user(server, "13900000106");
        final SysUser me = user(server, "13900000107");
        server.wallet(me.getUserId()).addProperty("TimeBeans", 150);
        MotionTeamMatchActivity table = unitTable(campaignHome());
        tap(table, R.id.btn_mtm_buy_medal);
        Activity buy = TestApp.next(table);
        TestApp.tap(buy, R.id.btn_mbm_confirm);
        TestApp.waitFor("the medal bought", () -> beans(server, me) == 50);
        tap(table, R.id.tv_mtm_give_medal);
        final Activity give = TestApp.next(table);
        ((TextView) give.findViewById(R.id.edt_mgm_phone)).setText("13900000106");
        TestApp.tap(give, R.id.btn_mgm_confirm);
        TestApp.waitFor("the medal given", () -> give.findViewById(R.id.motion_mgm_success).getVisibility() == View.VISIBLE);
        tap(table, R.id.ll_mtm_medal_rule);
        Activity list = TestApp.next(table);
        TestApp.waitFor("the medals bought and given", () -> texts(list.getWindow().getDecorView()).contains("兑换勋章")
                && texts(list.getWindow().getDecorView()).contains("赠送勋章给用户0106"));
        // the medal given is taken off, with the friend's phone
        assertTrue(texts(list.getWindow().getDecorView()).containsAll(java.util.Arrays.asList("-1", "13900000106")));
        signIn(server, friend);
        assertEquals("用户0107赠送勋章", medalList().get(0).ProjectName);
    }

    // A draw without free chances costs 500 time beans; the prize shows in my records, a prize to collect with its notes
    @Test
    public void luckyDrawPaidWithTimeBeans() {
        final SysUser me = user(server, "13900000108");
        server.wallet(me.getUserId()).addProperty("TimeBeans", 500);
        MotionTeamMatchActivity table = unitTable(campaignHome());
        tap(table, R.id.tv_mtm_confirm);
        final MotionLuckDrawActivity draw = (MotionLuckDrawActivity) TestApp.next(table);
        TestApp.waitFor("the prizes", () -> draw.findViewById(R.id.tv_mld_start).isEnabled());
        TestApp.tap(draw, R.id.tv_mld_start);
        TestApp.tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_cancel));
        TestApp.waitFor("the draw paid", () -> beans(server, me) != 500);
        MotionLuckDrawRecordBean mine = (MotionLuckDrawRecordBean) TestApp.run(new MotionLuckDrawRecordThread()).result;
        assertEquals(1, mine.ResultListData.size());
        // more draws (paid from the beans) until a prize to collect comes up
        server.wallet(me.getUserId()).addProperty("TimeBeans", 100000);
        while (mine.ResultListData.get(0).IsGoods == 0) {
            assertEquals(null, TestApp.run(new cn.elvivan.businesstime.longmarch.thread.MotionGetWinningThread()).failure);
            mine = (MotionLuckDrawRecordBean) TestApp.run(new MotionLuckDrawRecordThread()).result;
        }
        TestApp.tap(draw, R.id.tv_text_right_1);
        Activity records = TestApp.next(draw);
        final RecyclerView rows = ((PullLoadMoreRecyclerView) records.findViewById(R.id.rv_mml_list)).getRecyclerView();
        final String prize = mine.ResultListData.get(0).PrizeName;
        TestApp.waitFor("my prize shown", () -> rowWith(rows, prize) != null);
        drawn(records, "lucky-draw-records");
        TestApp.tap(rows.getChildAt(0));
        Activity detail = TestApp.next(records);
        drawn(detail, "lucky-draw-record-detail");
        assertEquals("领奖须知：请于" + mine.ResultListData.get(0).EndPrizeTime + "前到活动服务中心领奖", text(detail, R.id.tv_mlt_hint));
        assertEquals("抽奖方式：" + mine.ResultListData.get(0).PrizeType, text(detail, R.id.tv_mlt_type)); // 500时间豆抽奖, or 免费抽奖 after 再来一次
    }

    // Post to the sports circle, then find it among this week's posts, like it and comment on it
    @Test
    public void sportsCirclePostLikeAndComment() {
        user(server, "13900000109");
        MotionMainActivity home = campaignHome();
        TestApp.tap(home, R.id.tv_mation_main_novelty);
        final MotionNoveltyActivity circle = (MotionNoveltyActivity) TestApp.next(home);
        TestApp.settle(500);
        TestApp.tap(circle, R.id.iv_mn_send_novelty);
        Intent toSend = shadowOf(circle).getNextStartedActivity();
        final Activity send = TestApp.open(MotionSendNoveltyActivity.class, toSend);
        ((TextView) send.findViewById(R.id.et_description)).setText("今天绕湖走了一万二千步");
        TestApp.tap(send, R.id.iv_common_search_bar_rightbtn);
        TestApp.waitFor("the post sent", send::isFinishing);
        shadowOf(circle).receiveResult(toSend, Activity.RESULT_OK, null);
        // the circle opens on last week's posts; the public posts can be seen by week: choose this week
        ViewGroup tabs = (ViewGroup) ((ViewGroup) circle.findViewById(R.id.tl_mtma_tablayout)).getChildAt(0);
        TestApp.tap(tabs.getChildAt(1));
        TestApp.settle(300);
        TestApp.tap(circle, R.id.iv_mn_week);
        View weekPop = shadowOf(TestApp.app()).getLatestPopupWindow().getContentView();
        TestApp.settle(300);
        RecyclerView weeks = (RecyclerView) weekPop.findViewById(R.id.rv_mnw_list);
        TestApp.tap(weeks.findViewHolderForAdapterPosition(DateHelper.getCurrentWeekDate() - 1).itemView);
        final RecyclerView rows = ((PullLoadMoreRecyclerView) circle.findViewById(R.id.rv_mn_recycler)).getRecyclerView();
        TestApp.waitFor("the post listed", () -> rowWith(rows, "今天绕湖走了一万二千步") != null);
        drawn(circle, "sports-circle");
        View row = rowWith(rows, "今天绕湖走了一万二千步");
        TestApp.tap(row.findViewById(R.id.ll_mni_praise));
        TestApp.settle(500);
        TestApp.tap(row.findViewById(R.id.tv_mni_content));
        Activity detail = TestApp.next(circle);
        TestApp.settle(500);
        ((TextView) detail.findViewById(R.id.mv_editText)).setText("加油");
        TestApp.tap(detail, R.id.mv_button);
        MotionNoveltyThread again = new MotionNoveltyThread();
        again.setType(1);
        again.setNewsID("0");
        again.setWeek(String.valueOf(DateHelper.getCurrentWeekDate()));
        TestApp.waitFor("the comment counted", () -> ((MotionNoveltyBean) TestApp.run(again).result).ResultListData.get(0).CommentCnt == 1);
        MotionNoveltyBean.ResultListDataBean post = ((MotionNoveltyBean) TestApp.run(again).result).ResultListData.get(0);
        assertEquals(1, post.ZanCnt);
    }

    // Each tab of the sports circle pages on past its first 20 posts, also after the other tab showed its last page
    @Test
    public void sportsCirclePagesOnInEachTab() {
        user(server, "13900000114");
        for (int i = 1; i <= 25; i++) {
            cn.elvivan.businesstime.longmarch.thread.MotionSendNoveltyThread post = new cn.elvivan.businesstime.longmarch.thread.MotionSendNoveltyThread();
            post.setAccessToken(PreferencesUtils.getString(TestApp.app(), Constant.ACCESS_TOKEN));
            post.setShowContent("第" + i + "天");
            post.setShowImg("");
            assertEquals(null, TestApp.run(post).failure);
        }
        MotionMainActivity home = campaignHome();
        TestApp.settle(500);
        TestApp.tap(home, R.id.tv_mation_main_novelty);
        final MotionNoveltyActivity circle = (MotionNoveltyActivity) TestApp.next(home);
        TestApp.settle(500);
        final PullLoadMoreRecyclerView list = (PullLoadMoreRecyclerView) circle.findViewById(R.id.rv_mn_recycler);
        // the public posts of this week: 20, then the last 5 at the end of the list
        ViewGroup tabs = (ViewGroup) ((ViewGroup) circle.findViewById(R.id.tl_mtma_tablayout)).getChildAt(0);
        TestApp.tap(tabs.getChildAt(1));
        TestApp.settle(300);
        TestApp.tap(circle, R.id.iv_mn_week);
        View weekPop = shadowOf(TestApp.app()).getLatestPopupWindow().getContentView();
        TestApp.settle(300);
        TestApp.tap(((RecyclerView) weekPop.findViewById(R.id.rv_mnw_list)).findViewHolderForAdapterPosition(DateHelper.getCurrentWeekDate() - 1).itemView);
        scrolledToAll(list, 25);
        // my team's posts of the week: again 20, then the last 5
        TestApp.tap(tabs.getChildAt(0));
        scrolledToAll(list, 25);
    }

    /** Waits for the list's first page, then drags it up to its end until it holds all the posts. */
    private static void scrolledToAll(final PullLoadMoreRecyclerView list, final int posts) {
        TestApp.waitFor("the first 20 posts", () -> list.getRecyclerView().getAdapter().getItemCount() >= 20);
        for (int drag = 0; drag < 40 && novelties(list) < posts; drag++) {
            RecyclerView rows = list.getRecyclerView();
            TestApp.drag(rows.getChildAt(rows.getChildCount() - 2), -list.getHeight() / 2f);
        }
        assertEquals(posts, novelties(list));
    }

    @SuppressWarnings("unchecked")
    private static int novelties(PullLoadMoreRecyclerView list) {
        return ((BasePullRecycleViewAdapter<MotionNoveltyBean.ResultListDataBean>) list.getRecyclerView().getAdapter()).getAllDatas().size();
    }

    // Bind a step bracelet: the search finds the bracelet, a tap connects it and it is remembered
    @Test
    public void bindStepBracelet() {
        user(server, "13900000110");
        System.setProperty("bracelet.address", "00:11:22:33:44:55");
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        shadowOf(adapter.getRemoteDevice("00:11:22:33:44:55")).setName("M6");
        try {
            MotionTeamMatchActivity table = unitTable(campaignHome());
            tap(table, R.id.tv_mtm_band_bracelet);
            Activity bind = TestApp.next(table);
            TestApp.tap(bind, R.id.rlTiantian);
            final Activity bands = TestApp.next(bind);
            final ListView found = (ListView) bands.findViewById(R.id.rv_mine_wristbands);
            TestApp.waitFor("the bracelet found", () -> found.getChildCount() == 1);
            drawn(bands, "bracelets");
            TestApp.tap(found.getChildAt(0));
            TestApp.waitFor("the bracelet connected", () -> bands.findViewById(R.id.ll_connected).getVisibility() == View.VISIBLE);
            assertEquals("M6(00:11:22:33:44:55)", text(bands, R.id.tv_connected));
            assertEquals("00:11:22:33:44:55", TestApp.app().getSharedPreferences(GlobalVariable.SettingSP, 0)
                    .getString("last_connect_device_address", ""));
            // back on the binding screen, the bracelet reads bound
            bands.finish();
            androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnResume(bind);
            assertEquals("已连接手环：00:11:22:33:44:55", text(bind, R.id.rlXmTiantian));
        } finally {
            System.clearProperty("bracelet.address");
        }
    }

    // The step service counts the phone's step sensor, tells the home tab, and the sync broadcast uploads the count
    @Test
    public void stepServiceCountsSensorAndSyncs() {
        user(server, "13900000111");
        Intent intent = new Intent(TestApp.app(), StepService.class);
        StepService service = Robolectric.buildService(StepService.class, intent).create().get();
        SensorManager sensors = (SensorManager) service.getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER));
        shadowOf(TestApp.app()).setComponentNameAndServiceForBindServiceForIntent(intent, intent.getComponent(), service.onBind(intent));
        TestApp.open(BuyersMainActivity.class, new Intent());
        TestApp.settle(1500);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500)); // the service's first round starts the day
        steps(sensors, 5000); // the first reading is the sensor's baseline
        steps(sensors, 5150);
        TestApp.waitFor("the home tab told", () -> ToolsConfig.notificationNum == 150);
        Utils.sendSyncStepData(TestApp.app());
        TestApp.waitFor("the steps synced", () -> syncedToday() == 150);
    }

    // A day the step service stored but no sync sent (the phone was offline) goes up with the next sync
    @Test
    public void stepsOfADayNotSyncedGoUpWithTheNextSync() {
        user(server, "13900000112");
        java.util.Calendar day = java.util.Calendar.getInstance();
        day.add(java.util.Calendar.DAY_OF_MONTH, -1);
        final String yesterday = new java.text.SimpleDateFormat("yyyy-MM-dd").format(day.getTime());
        new StepDataDao(TestApp.app()).insertData(6000, yesterday); // as the step service keeps each day's count
        Utils.sendSyncStepData(TestApp.app());
        TestApp.waitFor("yesterday's steps synced", () -> syncedOn(yesterday) == 6000);
    }

    /** The steps the server holds for the day (210019 asked for that date). */
    static int syncedOn(final String date) {
        MatchTotalStepThread ask = new MatchTotalStepThread() {
            @Override
            public java.util.Map<String, String> setRequestParameters() {
                java.util.Map<String, String> params = super.setRequestParameters();
                params.put("Date", date);
                return params;
            }
        };
        return ((MatchTotalStepBean) TestApp.run(ask).result).StepCnt;
    }

    /** The shown row of the list that shows the text. */
    public static View rowWith(RecyclerView rows, String text) {
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (texts(rows.getChildAt(i)).contains(text)) {
                return rows.getChildAt(i);
            }
        }
        return null;
    }

    /** The page a web screen loaded, as the stand-in serves it. */
    static String page(Activity web) throws Exception {
        TestApp.settle(300);
        String url = shadowOf(((PullToRefreshWebView) web.findViewById(R.id.webview)).getRefreshableView()).getLastLoadedUrl();
        try (java.util.Scanner page = new java.util.Scanner(new java.net.URL(url).openStream(), "UTF-8")) {
            return page.useDelimiter("\\A").next();
        }
    }

    static void steps(SensorManager sensors, int total) {
        Sensor counter = sensors.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(counter, new float[] {total}).build());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500)); // the service saves the count every second
    }

    // The older long march: the node my synced steps reach, and its time-bean reward, taken once
    @Test
    public void longMarchNodeAndItsReward() throws Exception {
        SysUser me = user(server, "13900000112");
        sync(5000);
        ReceiveDayUsualThread day = new ReceiveDayUsualThread(); // today's step beans, taken in the mall: 5000 steps earn 10
        day.setBean(10);
        day.setStep(5000);
        assertEquals(null, TestApp.run(day).failure);
        sync(35000);
        final Activity march = TestApp.open(LongMarchActivity.class, new Intent());
        TestApp.waitFor("the node reached", () -> text(march, R.id.tv_node).startsWith("遵义"));
        assertEquals("1", text(march, R.id.tv_number));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3)); // the page's step timer
        assertEquals("走满7000步可得50个时间豆", text(march, R.id.tv_time_bean_tip)); // 10 of today's 60 taken
        TestApp.waitFor("the reward offered", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.btn_rank_bean_receive) != null);
        assertEquals("到达新的一站，可领取20个时间豆", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_rank_bean_message)).getText().toString());
        drawn(march, "long-march-node-reward", ShadowDialog.getLatestDialog().getWindow().getDecorView());
        TestApp.tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_rank_bean_receive));
        TestApp.waitFor("the beans received", () -> beans(server, me) == 30);
        drawn(march, "long-march");
        // the step statistics page shows my synced steps
        TestApp.tap(march, R.id.rl_steps);
        assertTrue(page(TestApp.next(march)).contains("今天：35000 步"));
        // 长征规则 and the question icon: the stand-in's route and rewards, and how far my steps went
        TestApp.tap(march, R.id.tv_rules);
        assertTrue(page(TestApp.next(march)).contains("<li>遵义：累计 30000 步，到站得 20 个时间豆</li>"));
        TestApp.tap(march, R.id.ib_question);
        drawn(march, "long-march-rules-row"); // scrolled to the row the two were tapped in
        assertTrue(page(TestApp.next(march)).contains("已同步 35000 步，到了遵义，离泸定桥还差 45000 步"));
        TestApp.tap(march, R.id.tv_node);
        Activity culture = TestApp.next(march);
        final ListView stories = ((PullToRefreshListView) culture.findViewById(R.id.prlv_list)).getRefreshableView();
        TestApp.waitFor("the node's story", () -> texts(stories).toString().contains("遵义会议"));
        drawn(culture, "long-march-culture-list");
        assertEquals("遵义", text(culture, R.id.tv_common_title_bar_title)); // titled by the node's number (culture_node)
        // the story, shared from its title bar
        for (int i = 0; i < stories.getChildCount(); i++) {
            if (texts(stories.getChildAt(i)).toString().contains("遵义会议")) {
                TestApp.tap(stories.getChildAt(i));
                break;
            }
        }
        Activity story = TestApp.next(culture);
        TestApp.settle(300);
        drawn(story, "long-march-culture-story");
        TestApp.tap(story, R.id.rl_common_search_bar_right);
        assertEquals("没有可用的分享平台", org.robolectric.shadows.ShadowToast.getTextOfLatestToast()); // the share panel opened
    }

    // The city ranking ranks the steps the users synced this month (the campaign home gives the same place, the
    // first places as numbered badges); each camp ranking's header sums my camp as its rows do: in my city, and nationwide
    @Test
    public void cityRankingRanksSyncedSteps() {
        SysUser me = user(server, "13900000102"); // the first unit: 丝绸之路阵营 in 上海
        sync(DateHelper.getCurrentDate("yyyy-MM-") + "01", 12000);
        user(server, "13900000103"); // 长征阵营 in 上海
        sync(8000);
        user(server, "13900000113"); // 丝绸之路阵营 in 北京
        sync(5000);
        signIn(server, me);
        final MotionMainActivity home = campaignHome();
        TestApp.waitFor("my place in the city on the home", () -> "1".equals(text(home, R.id.tv_mm_people_city_rank)));
        TestApp.tap(home, R.id.rl_mm_people_city_rank);
        final MotionTeamMatchActivity ranks = (MotionTeamMatchActivity) TestApp.next(home);
        final PullLoadMoreRecyclerView list = (PullLoadMoreRecyclerView) laidOut(ranks, R.id.rv_mtm_list);
        TestApp.waitFor("the month ranking", () -> list.getRecyclerView().getAdapter().getItemCount() >= 3);
        List<MotionRankBean.ResultListDataBean> rows = data(list);
        // first row: my own place, then everyone in my city by steps
        assertEquals("用户0102", rows.get(0).Name);
        assertEquals(1, rows.get(0).Rank);
        assertEquals(12000, rows.get(1).StepMonth);
        assertEquals("用户0103", rows.get(2).Name);
        assertEquals(3, rows.size());
        drawnSettled(ranks, "rankings-city-ranking");
        View badge = list.getRecyclerView().findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.mrv_no);
        assertTrue(colours(badge, 0, 92).containsAll(java.util.Arrays.asList(0xFFFF5A60, 0xFFFFFFFF))); // red, and the white "1"
        android.graphics.Rect circle = drawnIn(badge, 0xFFFF5A60, 0, 92);
        android.graphics.Rect number = drawnIn(badge, 0xFFFFFFFF, 0, 92);
        assertTrue(circle + " whole in the badge", circle.left > 0 && circle.top > 0 && circle.right < badge.getWidth() && circle.bottom < badge.getHeight());
        float near = 3 * badge.getResources().getDisplayMetrics().density;
        assertTrue(number + " at the middle of " + circle, Math.abs(number.centerX() - circle.centerX()) <= near && Math.abs(number.centerY() - circle.centerY()) <= near);
        // my camp in my city, then nationwide: the header's steps, medals and rate are my camp's row's
        campHeaderIsMyCampsRow(home, R.id.rl_mm_team_city_rank, 12000, "2", "rankings-camp-in-city");
        campHeaderIsMyCampsRow(home, R.id.rl_mm_team_country_rank, 17000, "3", "rankings-camp-nationwide");
        // the camp's units, with the people who joined each
        TestApp.tap(home, R.id.tv_mm_competition);
        Activity camp = TestApp.next(home);
        final RecyclerView units = ((PullLoadMoreRecyclerView) laidOut(camp, R.id.rv_mrf_list)).getRecyclerView();
        TestApp.waitFor("the camp's units", () -> rowWith(units, "第一实验小学") != null);
        assertTrue(texts(rowWith(units, "城东街道办")).contains("1人"));
        // the city ranking's 年 tab with the calendar in December (of this year): the newest year, this one, holds my steps
        try (org.mockito.MockedStatic<java.util.Calendar> december = org.mockito.Mockito.mockStatic(java.util.Calendar.class, org.mockito.Mockito.CALLS_REAL_METHODS)) {
            december.when(java.util.Calendar::getInstance).thenAnswer(call -> {
                java.util.Calendar now = new java.util.GregorianCalendar();
                now.set(java.util.Calendar.MONTH, java.util.Calendar.DECEMBER);
                return now;
            });
            TestApp.tap(home, R.id.rl_mm_people_city_rank);
            Activity years = TestApp.next(home);
            TestApp.tap(((ViewGroup) ((ViewGroup) years.findViewById(R.id.tl_mtm_tablayout)).getChildAt(0)).getChildAt(1));
            TestApp.drawnFrames(years.getWindow().getDecorView(), 500); // the pager slides to the 年 page
            TestApp.waitFor("this year's steps in the 年 header", () -> texts(onScreen(years, R.id.tv_mtm_step_count)).contains("12000"));
            drawnSettled(years, "rankings-city-ranking-year");
        }
    }

    private static void campHeaderIsMyCampsRow(MotionMainActivity home, int entry, int steps, String medals, String picture) {
        TestApp.tap(home, entry);
        final MotionTeamMatchActivity camps = (MotionTeamMatchActivity) TestApp.next(home);
        TestApp.settle(1000);
        final PullLoadMoreRecyclerView campRows = (PullLoadMoreRecyclerView) laidOut(camps, R.id.rv_mtm_list);
        final TextView header = (TextView) laidOut(camps, R.id.tv_mtm_step_count);
        TestApp.waitFor("the camps and the header", () -> data(campRows).size() == 3 && header.getText().length() > 0);
        assertEquals("丝绸之路阵营", data(campRows).get(0).OrgName);
        assertEquals(steps, data(campRows).get(0).StepMonth);
        List<String> myRow = texts(campRows.getRecyclerView().findViewHolderForAdapterPosition(1).itemView);
        assertTrue(myRow.toString(), myRow.contains("勋章：" + medals));
        assertEquals(String.valueOf(steps), header.getText().toString());
        assertEquals(medals, ((TextView) onScreen(camps, R.id.tv_mtm_all_medal)).getText().toString());
        assertTrue(myRow.contains("达标率：" + ((TextView) onScreen(camps, R.id.tv_mtm_all_standard)).getText()));
        drawnSettled(camps, picture);
    }

    // The city ranking's month and year headers add today's medals to my counts (MotionTeamMatchFragment): today counts once
    @Test
    public void cityMonthHeaderCountsTodayOnce() {
        user(server, "13900000104");
        sync(10000); // 2 medals today
        final MotionMainActivity home = campaignHome();
        TestApp.waitFor("my place in the city on the home", () -> "1".equals(text(home, R.id.tv_mm_people_city_rank)));
        TestApp.tap(home, R.id.rl_mm_people_city_rank);
        MotionTeamMatchActivity ranks = (MotionTeamMatchActivity) TestApp.next(home);
        final PullLoadMoreRecyclerView list = (PullLoadMoreRecyclerView) laidOut(ranks, R.id.rv_mtm_list);
        final TextView medals = (TextView) laidOut(ranks, R.id.tv_mtm_all_medal);
        TestApp.waitFor("my row and the header", () -> data(list).size() == 2 && medals.getText().length() > 0);
        drawnSettled(ranks, "rankings-city-month-today");
        assertTrue(texts(list.getRecyclerView().findViewHolderForAdapterPosition(1).itemView).contains("勋章：2"));
        assertEquals("2", medals.getText().toString());
        // the 年 header adds them to the year's count in the same way
        TestApp.tap(((ViewGroup) ((ViewGroup) ranks.findViewById(R.id.tl_mtm_tablayout)).getChildAt(0)).getChildAt(1));
        TestApp.drawnFrames(ranks.getWindow().getDecorView(), 500);
        TestApp.waitFor("the year's header", () -> texts(onScreen(ranks, R.id.tv_mtm_step_count)).contains("10000"));
        assertEquals("2", ((TextView) onScreen(ranks, R.id.tv_mtm_all_medal)).getText().toString());
    }

    // The camp's teams (参赛人员), rebuilt by the system as after its process was let go in the background: each tab
    // is the same team's ranking again
    @Test
    public void campTeamsComeBackWhenTheSystemRebuildsTheScreen() {
        user(server, "13900000116");
        MotionMainActivity home = campaignHome();
        TestApp.tap(home, R.id.tv_mm_competition);
        final Activity camp = rebuilt(home);
        TestApp.waitFor("the whole camp's units", () -> texts(laidOut(camp, R.id.tv_mr_company)).toString().contains("支参赛队伍"));
        TestApp.tap(((ViewGroup) ((ViewGroup) camp.findViewById(R.id.tl_mcr_tablayout)).getChildAt(0)).getChildAt(1));
        TestApp.drawnFrames(camp.getWindow().getDecorView(), 500); // the pager slides to 丝绸一队
        TestApp.waitFor("the first team's units", () -> texts(onScreen(camp, R.id.tv_mr_company)).toString().contains("家单位"));
        drawn(camp, "camp-teams-rebuilt");
    }

    // The unit's table (日/周), rebuilt by the system as after its process was let go in the background: it opens on
    // the week table again
    @Test
    public void unitTableComesBackWhenTheSystemRebuildsTheScreen() {
        user(server, "13900000117");
        MotionMainActivity home = campaignHome();
        TestApp.settle(500);
        TestApp.tap(home, R.id.rl_mm_people_rank);
        final Activity table = rebuilt(home);
        TestApp.waitFor("this week in the table", () -> texts(laidOut(table, R.id.rv_mom_recyclerview)).contains("本周"));
        drawnSettled(table, "unit-table-rebuilt");
    }

    /** The screen that the given one started, opened, then saved and rebuilt by the system (as after its process was let go). */
    static Activity rebuilt(Activity from) {
        TestApp.waitFor("a screen started", () -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        try {
            org.robolectric.android.controller.ActivityController<? extends Activity> screen = Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
            TestApp.settle(1000);
            return screen.recreate().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    @SuppressWarnings("unchecked")
    static List<MotionRankBean.ResultListDataBean> data(PullLoadMoreRecyclerView list) {
        return ((BasePullRecycleViewAdapter<MotionRankBean.ResultListDataBean>) list.getRecyclerView().getAdapter()).getAllDatas();
    }
}
