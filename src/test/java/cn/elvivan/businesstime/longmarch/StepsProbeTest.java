package cn.elvivan.businesstime.longmarch;

import android.app.Activity;
import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.elvivan.businesstime.TestApp;
import cn.elvivan.businesstime.longmarch.activity.*;
import cn.elvivan.businesstime.match.activity.*;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class StepsProbeTest {
    private StubServer server;

    @Before public void setUp() throws Exception {
        server = TestApp.startServer();
        TestApp.login(server, "13900000031");
    }

    @After public void tearDown() {
        server.stop();
    }

    private void probe(Class<? extends Activity> c, Intent i) {
        try {
            TestApp.open(c, i.setClass(TestApp.app(), c));
            TestApp.settle(1500);
            System.out.println("PROBE OK " + c.getSimpleName());
        } catch (Throwable t) {
            System.out.println("PROBE FAIL " + c.getSimpleName());
            t.printStackTrace(System.out);
        }
    }

    @Test public void probeAll() {
        probe(MotionMainActivity.class, new Intent());
        for (int t = 1; t <= 4; t++) probe(MotionTeamMatchActivity.class, new Intent().putExtra("motionType", t));
        probe(MotionCamelRanksActivity.class, new Intent());
        probe(MotionAnswerActivity.class, new Intent());
        probe(MotionCurrentCityActivity.class, new Intent().putExtra("CurrentCityNode", 1));
        probe(MotionCityIntroduceActivity.class, new Intent().putExtra("showDetail", "<p>x</p>").putExtra("showDetailS", "y"));
        for (int t = 1; t <= 5; t++) probe(MotionCommonActivity.class, new Intent().putExtra("MOTION_FRAGMENT_TYPE", t));
        probe(MotionMedalListActivity.class, new Intent());
        probe(MotionLuckDrawActivity.class, new Intent().putExtra("ResultCnt", 1));
        probe(MotionLuckDrawRecordActivity.class, new Intent());
        probe(MotionLuckDrawWinningActivity.class, new Intent());
        probe(MotionNoveltyActivity.class, new Intent());
        probe(MotionSendNoveltyActivity.class, new Intent());
        probe(MotionBandingBraceletActivity.class, new Intent());
        probe(MotionWristBandActivity.class, new Intent());
        probe(LongMarchActivity.class, new Intent());
        probe(MatchAllActivity.class, new Intent());
        probe(MatchApplyActivity.class, new Intent());
        probe(MatchInfoActivity.class, new Intent());
        probe(MatchMyAttendActivity.class, new Intent());
        probe(MatchShowActivity.class, new Intent());
        probe(CultureHistoryListActivity.class, new Intent());
        probe(LongMarchRankingActivity.class, new Intent());
        probe(LongMarchRunStatActivity.class, new Intent());
        probe(MotionRanksActivity.class, new Intent());
        probe(SportsNewsListActivity.class, new Intent());
    }
}
