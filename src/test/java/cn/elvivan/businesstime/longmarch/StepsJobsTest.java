package cn.elvivan.businesstime.longmarch;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import cn.elvivan.businesstime.MyApplication;
import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.TestApp;
import cn.elvivan.businesstime.buyers.BuyersMainActivity;
import cn.elvivan.businesstime.common.api.match.MatchTotalStepThread;
import cn.elvivan.businesstime.common.api.user.SynStepsDataThread;
import cn.elvivan.businesstime.common.pojo.SynStepsPo;
import cn.elvivan.businesstime.common.bean.SysUser;
import cn.elvivan.businesstime.common.utils.DateHelper;
import cn.elvivan.businesstime.longmarch.activity.MotionMainActivity;
import cn.elvivan.businesstime.common.pullRecyclerView.PullLoadMoreRecyclerView;
import cn.elvivan.businesstime.common.widgets.BasePullRecycleViewAdapter;
import cn.elvivan.businesstime.longmarch.activity.MotionTeamMatchActivity;
import cn.elvivan.businesstime.longmarch.bean.MotionRankBean;
import cn.elvivan.businesstime.common.bean.MatchTotalStepBean;
import cn.elvivan.businesstime.match.utils.ToolsConfig;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The walking campaign, from the home tab: campaign home, rankings, quiz, medals, lucky draw, posts, steps. */
@RunWith(RobolectricTestRunner.class)
public class StepsJobsTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = TestApp.startServer();
        ToolsConfig.notificationNum = 0;
        ToolsConfig.motionInfoRefresh = true;
        MyApplication.UserUploadStep = 0;
    }

    @After
    public void tearDown() {
        server.stop();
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
        SynStepsDataThread sync = new SynStepsDataThread();
        sync.setSynStepsPoList(new ArrayList<>(Collections.singletonList(
                new SynStepsPo(DateHelper.getCurrentDate("yyyy-MM-dd"), steps, 0, "phone"))));
        assertEquals(null, TestApp.run(sync).failure);
    }

    static int syncedToday() {
        return ((MatchTotalStepBean) TestApp.run(new MatchTotalStepThread()).result).StepCnt;
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Every text shown under the view. */
    static List<String> texts(View view) {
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
        main.findViewById(R.id.iv_fitness).performClick();
        return (MotionMainActivity) TestApp.next(main);
    }

    // J57 + J65: the step count of the phone is synced from the home tab; the campaign home shows my ranks and medals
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
    }

    // J58: the city ranking ranks the steps both users synced
    @Test
    public void cityRankingRanksSyncedSteps() {
        user(server, "13900000102");
        sync(12000);
        user(server, "13900000103");
        sync(8000);
        MotionMainActivity home = campaignHome();
        TestApp.settle(500);
        home.findViewById(R.id.rl_mm_people_city_rank).performClick();
        final MotionTeamMatchActivity ranks = (MotionTeamMatchActivity) TestApp.next(home);
        final PullLoadMoreRecyclerView list = (PullLoadMoreRecyclerView) ranks.findViewById(R.id.rv_mtm_list);
        TestApp.waitFor("the month ranking", () -> list.getRecyclerView().getAdapter().getItemCount() >= 3);
        @SuppressWarnings("unchecked")
        List<MotionRankBean.ResultListDataBean> rows = ((BasePullRecycleViewAdapter<MotionRankBean.ResultListDataBean>) list.getRecyclerView().getAdapter()).getAllDatas();
        // first row: my own place, then everyone in the city by steps
        assertEquals("用户0103", rows.get(0).Name);
        assertEquals(2, rows.get(0).Rank);
        assertEquals("用户0102", rows.get(1).Name);
        assertEquals(12000, rows.get(1).StepMonth);
        assertEquals(8000, rows.get(2).StepMonth);
    }
}
