package cn.elvivan.businesstime.match;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.TestApp;
import cn.elvivan.businesstime.common.pullRecyclerView.PullLoadMoreRecyclerView;
import cn.elvivan.businesstime.common.Constant;
import cn.elvivan.businesstime.common.utils.PreferencesUtils;
import cn.elvivan.businesstime.common.widgets.CommonCountText;
import cn.elvivan.businesstime.longmarch.StepsJobsTest;
import cn.elvivan.businesstime.match.NetWorkRequest.MatchEnrolThread;
import cn.elvivan.businesstime.match.NetWorkRequest.QueryMatchShowListThread;
import cn.elvivan.businesstime.match.activity.MatchAllActivity;
import cn.elvivan.businesstime.match.activity.MatchShowActivity;
import cn.elvivan.businesstime.match.bean.MatchShowList;
import cn.elvivan.businesstime.order.activity.OrderJobsTest;

import static cn.elvivan.businesstime.longmarch.StepsJobsTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Step contests (DEAD screens, opened by an intent). */
@RunWith(RobolectricTestRunner.class)
public class MatchJobsTest extends TestApp.WithServer {

    @Before
    public void setUp() throws Exception {
        TestApp.login(server, "13900000130");
    }

    // J73: find a contest, enrol in it while enrolment is open, see it under my contests
    @Test
    public void findAndEnrolInAContest() {
        final Activity all = TestApp.open(MatchAllActivity.class, new Intent());
        final ListView list = ((PullToRefreshListView) all.findViewById(R.id.match_all_list)).getRefreshableView();
        TestApp.waitFor("the contests", () -> texts(list).contains("冬季万步走"));
        View row = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains("冬季万步走")) {
                row = list.getChildAt(i);
            }
        }
        row.performClick();
        final Activity info = TestApp.next(all);
        TestApp.waitFor("enrolment open", () -> info.findViewById(R.id.btn_confirm).isEnabled());
        assertEquals(View.GONE, info.findViewById(R.id.tv_match_more_roster).getVisibility()); // 名单未公布
        info.findViewById(R.id.btn_confirm).performClick();
        TestApp.waitFor("enrolled", () -> !info.findViewById(R.id.btn_confirm).isEnabled());
        all.findViewById(R.id.match_all_self_match).performClick();
        final Activity mine = TestApp.next(all);
        final ListView attended = ((PullToRefreshListView) mine.findViewById(R.id.new_mine_list)).getRefreshableView();
        TestApp.waitFor("my contest", () -> texts(attended).contains("冬季万步走"));
        assertFalse(texts(attended).contains("健步迎新年"));
    }

    // J74: publish a show for a contest (its show button, then "text only" in the popup); it is listed with the contest and can be liked
    @Test
    @Config(qualifiers = "h1600dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void publishAndLikeAContestShow() {
        Activity shows = TestApp.open(MatchShowActivity.class, new Intent().putExtra("matchId", "1").putExtra("isMatchEnd", "false")
                .putExtra("matchName", "冬季万步走").putExtra("matchImg", ""));
        shows.findViewById(R.id.show_once_btn).performClick();
        View popup = shadowOf(TestApp.app()).getLatestPopupWindow().getContentView();
        OrderJobsTest.drawn(shows, "j74-popup", popup.getRootView());
        View textOnly = popup.findViewById(R.id.competition_all_show);
        assertTrue(textOnly.getHeight() >= 48 * shows.getResources().getDisplayMetrics().density); // big enough to tap
        textOnly.performClick();
        Activity publish = TestApp.next(shows);
        ((CommonCountText) publish.findViewById(R.id.common_count_text)).setEditText("第一天走了一万二");
        publish.findViewById(R.id.iv_common_search_bar_rightbtn).performClick();
        TestApp.waitFor("the show published", publish::isFinishing);
        final RecyclerView list = ((PullLoadMoreRecyclerView) shows.findViewById(R.id.recyclerView)).getRecyclerView();
        TestApp.waitFor("the show listed", () -> StepsJobsTest.rowWith(list, "第一天走了一万二") != null);
        OrderJobsTest.drawn(shows, "j74-shows");
        StepsJobsTest.rowWith(list, "第一天走了一万二").findViewById(R.id.layout_star).performClick();
        QueryMatchShowListThread query = new QueryMatchShowListThread();
        query.setMatchId("1");
        query.setCommentId("0");
        query.setAccessToken(PreferencesUtils.getString(TestApp.app(), Constant.ACCESS_TOKEN));
        TestApp.waitFor("the star counted", () -> ((MatchShowList) TestApp.run(query).result).getResultListData().get(0).getPraiseCount() == 1);
        MatchShowList.ResultListDataBean show = ((MatchShowList) TestApp.run(query).result).getResultListData().get(0);
        assertEquals(1, show.getIsZan());
    }

    @Test
    public void enrolmentOnlyWhileOpenAndOnlyOnce() {
        MatchEnrolThread closed = new MatchEnrolThread();
        closed.setMatchId("2");
        assertEquals("2 不在报名时间内", TestApp.run(closed).failure);
        MatchEnrolThread open = new MatchEnrolThread();
        open.setMatchId("1");
        assertEquals(null, TestApp.run(open).failure);
        assertEquals("3 您已报名", TestApp.run(open).failure);
    }
}
