/*
 * Drives the step-contest screens under Robolectric against the test server, opening each screen
 * directly by intent after logging in a fresh user named 小王. Some tests work only through the UI.
 * Others call the request thread classes through TestApp.run to arrange or check server state,
 * reading failure (null when the request succeeded) and result. The tests rely on the server's
 * contests 1, 2 and 3 being open for enrolment, outside it and ended respectively. Helpers find
 * list rows by their text and read single TextViews, without the trailing bars used by the mall
 * tests.
 */
package cn.elvivan.businesstime.match;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;

import cn.elvivan.businesstime.MyApplication;
import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.TestApp;
import cn.elvivan.businesstime.common.pullRecyclerView.PullLoadMoreRecyclerView;
import cn.elvivan.businesstime.common.Constant;
import cn.elvivan.businesstime.common.api.user.SynStepsDataThread;
import cn.elvivan.businesstime.common.pojo.SynStepsPo;
import cn.elvivan.businesstime.common.utils.PreferencesUtils;
import cn.elvivan.businesstime.common.widgets.CommonCountText;
import cn.elvivan.businesstime.longmarch.StepsJobsTest;
import cn.elvivan.businesstime.match.NetWorkRequest.CommentOrReplayThread;
import cn.elvivan.businesstime.match.NetWorkRequest.MatchEnrolThread;
import cn.elvivan.businesstime.match.NetWorkRequest.PublishMatchShowThread;
import cn.elvivan.businesstime.match.NetWorkRequest.QueryMatchShowListThread;
import cn.elvivan.businesstime.match.activity.MatchAllActivity;
import cn.elvivan.businesstime.match.activity.MatchInfoActivity;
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
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MatchJobsTest extends TestApp.WithServer {

    @Before
    public void setUp() throws Exception {
        // Each test starts logged in as the same phone number, with the server's fresh state.
        TestApp.login(server, "13900000130");
        // The nickname is set on the app's current user, so comments show as 小王：text and the
        // detail shows 小王 as author.
        MyApplication.getInstance().getCurLoginUser().setNickName("小王");
    }

    // Each contest's state in the list and on its page: enrolling (冬季万步走), running (健步迎新年), ended (秋季健步走)
    @Test
    public void contestStatesInListAndDetail() {
        Activity all = TestApp.open(MatchAllActivity.class, new Intent());
        // Returns once the ended contest's row has loaded, so the rows of all three names can be
        // found.
        ListView list = contests(all, R.id.match_all_list, "秋季健步走");
        OrderJobsTest.drawn(all, "contest-list");
        // Each entry gives the contest name, its state label in the list, and its state label on
        // the contest page.
        String[][] states = {{"冬季万步走", "报名中", "报名中"}, {"健步迎新年", "进行中", "比赛中"}, {"秋季健步走", "已结束", "比赛已结束"}};
        for (String[] state : states) {
            View row = row(list, state[0]);
            assertEquals(state[1], text(row, R.id.tv_match_state));
            TestApp.tap(row);
            Activity info = TestApp.next(all);
            // The contest page fills in its state after loading, so an empty label means not yet
            // loaded.
            TestApp.waitFor("the contest page", () -> text(info, R.id.tv_detail_match_state).length() > 0);
            assertEquals(state[2], text(info, R.id.tv_detail_match_state));
            OrderJobsTest.drawn(info, "contest-" + state[1]);
        }
    }

    // Enrol in a contest while enrolment is open; it is under my contests, which count the enrolment as the page does
    @Test
    public void findAndEnrolInAContest() {
        final Activity all = TestApp.open(MatchAllActivity.class, new Intent());
        ListView list = contests(all, R.id.match_all_list, "冬季万步走");
        assertEquals("0人已报名", text(row(list, "冬季万步走"), R.id.tv_match_attend_num));
        TestApp.tap(row(list, "冬季万步走"));
        final Activity info = TestApp.next(all);
        // Before enrolment the button is enabled and the count reads zero. Both are checked in one
        // wait because they arrive together from the page's load.
        TestApp.waitFor("enrolment open, none enrolled", () -> info.findViewById(R.id.btn_confirm).isEnabled() && "已报名0人".equals(text(info, R.id.tv_detail_enroll)));
        assertEquals(View.GONE, info.findViewById(R.id.tv_match_more_roster).getVisibility()); // 名单未公布
        TestApp.tap(info, R.id.btn_confirm);
        // After enrolling, the button is disabled and the count goes up by one. This is what stops
        // a second enrolment from this page.
        TestApp.waitFor("enrolled", () -> !info.findViewById(R.id.btn_confirm).isEnabled() && "已报名1人".equals(text(info, R.id.tv_detail_enroll)));
        OrderJobsTest.drawn(info, "contest-enrolled");
        TestApp.tap(info, R.id.tv_match_show_not_data); // no shows yet: the first one's kinds slide in over the page
        // The latest popup window is the show-kind chooser the tap opened; its root view is taken
        // so the whole popup is drawn.
        View popup = shadowOf(TestApp.app()).getLatestPopupWindow().getContentView().getRootView();
        TestApp.drawnFrames(popup, 500);
        OrderJobsTest.drawn(info, "contest-show-popup", popup);
        // The list screen is still open underneath the contest page, so my contests are opened
        // from it.
        TestApp.tap(all, R.id.match_all_self_match);
        Activity mine = TestApp.next(all);
        ListView attended = contests(mine, R.id.new_mine_list, "冬季万步走");
        OrderJobsTest.drawn(mine, "contest-mine");
        // The running contest was not enrolled, so it must be absent from my contests.
        assertFalse(texts(attended).contains("健步迎新年"));
        assertEquals("1人已报名", text(row(attended, "冬季万步走"), R.id.tv_match_attend_num));
    }

    // With twelve contests enrolled, the first page of my contests shows ten; pulled up, it shows the twelfth
    @Test
    public void myContestsPastTheFirstPage() {
        String me = MyApplication.getInstance().getCurLoginUser().getUserId();
        // The server's seed JSON is a private field, read by reflection. Contests appended to its
        // Matches array are served as if seeded.
        com.google.gson.JsonArray matches = ((com.google.gson.JsonObject) org.robolectric.util.ReflectionHelpers.getField(server.stepState, "seed")).getAsJsonArray("Matches");
        com.google.gson.JsonObject winter = matches.get(0).getAsJsonObject();
        for (int i = 1; i <= 12; i++) {
            // Each copy is deep, so changing its id and name leaves the first contest untouched.
            com.google.gson.JsonObject copy = winter.deepCopy();
            copy.addProperty("GameID", String.valueOf(100 + i));
            copy.addProperty("GameName", "第" + i + "场");
            matches.add(copy);
            // Setting Match followed by the contest id to 1 on my profile marks me enrolled in
            // that contest, as claimAContestPrize does for contest 3.
            server.stepState.profile(me).addProperty("Match" + (100 + i), 1);
        }
        Activity all = TestApp.open(MatchAllActivity.class, new Intent());
        contests(all, R.id.match_all_list, "冬季万步走");
        TestApp.tap(all, R.id.match_all_self_match);
        Activity mine = TestApp.next(all);
        final ListView list = contests(mine, R.id.new_mine_list, "第1场");
        // The first page holds 10 rows.
        assertEquals(10, rows(list));
        // The middle laid-out child is dragged because it is sure to be on screen whatever the
        // scroll position.
        TestApp.drag(list.getChildAt(list.getChildCount() / 2), -1200); // to the last row
        TestApp.drag(list.getChildAt(list.getChildCount() / 2), -600); // and on, for more
        // Pulling past the end loads the next page: the two remaining rows bring the list to 12.
        TestApp.waitFor("the next page", () -> rows(list) == 12);
        TestApp.drag(list.getChildAt(list.getChildCount() / 2), -1200); // to the new rows
        OrderJobsTest.drawn(mine, "contest-mine-more");
        assertTrue(texts(list).contains("第12场"));
    }

    private static int rows(ListView list) {
        // The adapter is wrapped because the list has header or footer views. The wrapped
        // adapter's count excludes them and gives only the contest rows.
        return ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
    }

    // The winner of an ended contest (enrolled, the most steps in it) claims the prize: 领奖, 添加地址 picks one of
    // the user's addresses, which shows in the dialog; 提交 sends it (25005) and the contest page shows it handled
    @Test
    public void claimAContestPrize() {
        String me = MyApplication.getInstance().getCurLoginUser().getUserId();
        // Enrols me in the ended contest, which makes me eligible to claim its prize.
        server.stepState.profile(me).addProperty("Match3", 1);
        SynStepsDataThread sync = new SynStepsDataThread();
        // The 12000 steps are dated five days before today, giving me the most steps in the
        // contest and so the prize.
        sync.setSynStepsPoList(new ArrayList<>(Collections.singletonList(new SynStepsPo(LocalDate.now().minusDays(5).toString(), 12000, 0, "phone"))));
        assertEquals(null, TestApp.run(sync).failure);
        server.addresses.computeIfAbsent(me, id -> new ArrayList<>()).add(JsonParser.parseString("{UaddressID:'31', LinkPreson:'王小明',"
                + "LinkPhone:'13900000130', LinkAddress:'上海市浦东新区世纪大道', AddressDetail:'8号', IsDefault:1}").getAsJsonObject());
        final Activity info = TestApp.open(MatchInfoActivity.class, new Intent().putExtra("matchID", "3").putExtra("matchName", "秋季健步走"));
        TestApp.waitFor("the prize to claim", () -> info.findViewById(R.id.match_reward_receive).isEnabled() && "领奖".equals(text(info, R.id.match_reward_receive)));
        TestApp.tap(info, R.id.match_reward_receive);
        // The claim dialog is the latest dialog shown; its address button is used twice below.
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView button = (TextView) dialog.findViewById(R.id.tv_match_select_reward_address);
        assertEquals("添加地址", button.getText().toString());
        TestApp.tap(button);
        Activity addresses = TestApp.next(info);
        ListView list = contests(addresses, R.id.address_list, "王小明");
        TestApp.tap(row(list, "王小明"));
        // Robolectric does not return results between activities by itself, so the address
        // screen's result code and data are handed to the contest page by hand.
        shadowOf(info).receiveResult(new Intent(info, addresses.getClass()), shadowOf(addresses).getResultCode(), shadowOf(addresses).getResultIntent());
        // The chosen address, joined from the address line and its detail, now shows in the
        // dialog.
        assertEquals("上海市浦东新区世纪大道8号", text(dialog.getWindow().getDecorView(), R.id.tv_match_receipt_address));
        OrderJobsTest.drawn(info, "contest-prize-address", dialog.getWindow().getDecorView());
        // Once an address is filled in, the same button submits it.
        TestApp.tap(button);
        TestApp.waitFor("the prize claimed", () -> "已处理".equals(text(info, R.id.match_reward_receive)));
        assertEquals("提交地址成功", ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isShowing());
        // The server stores the receiver name under Reward3 on my profile, confirming the claim
        // reached it.
        assertEquals("王小明", server.stepState.profile(me).getAsJsonObject("Reward3").get("ReceiveName").getAsString());
        OrderJobsTest.drawn(info, "contest-prize-claimed");
    }

    // Publish a show for a contest (its show button, then "text only" in the popup); it is listed with the contest and can be liked
    @Test
    public void publishAndLikeAContestShow() {
        Activity shows = showsOfContest1();
        TestApp.tap(shows, R.id.show_once_btn);
        // The show button opens a popup of show kinds; the next tap takes the text-only kind from
        // it.
        View popup = shadowOf(TestApp.app()).getLatestPopupWindow().getContentView();
        TestApp.drawnFrames(popup.getRootView(), 500); // the kinds slide in
        OrderJobsTest.drawn(shows, "contest-shows-popup", popup.getRootView());
        TestApp.tap(popup.findViewById(R.id.competition_all_show));
        Activity publish = TestApp.next(shows);
        ((CommonCountText) publish.findViewById(R.id.common_count_text)).setEditText("第一天走了一万二");
        TestApp.tap(publish, R.id.iv_common_search_bar_rightbtn);
        // The publish screen finishes once the server accepts the show.
        TestApp.waitFor("the show published", publish::isFinishing);
        final RecyclerView list = showList(shows);
        TestApp.waitFor("the show listed", () -> StepsJobsTest.rowWith(list, "第一天走了一万二") != null);
        OrderJobsTest.drawn(shows, "contest-shows");
        // The star is tapped on the row that holds this show's text.
        TestApp.tap(StepsJobsTest.rowWith(list, "第一天走了一万二").findViewById(R.id.layout_star));
        // The count is checked through a direct query rather than the screen, so the server's
        // stored like is what gets verified.
        QueryMatchShowListThread query = new QueryMatchShowListThread();
        query.setMatchId("1");
        query.setCommentId("0");
        query.setAccessToken(PreferencesUtils.getString(TestApp.app(), Constant.ACCESS_TOKEN));
        // The query is re-run on each poll until the praise count reaches 1.
        TestApp.waitFor("the star counted", () -> ((MatchShowList) TestApp.run(query).result).getResultListData().get(0).getPraiseCount() == 1);
        MatchShowList.ResultListDataBean show = ((MatchShowList) TestApp.run(query).result).getResultListData().get(0);
        // A fresh run confirms the show is marked as liked by me.
        assertEquals(1, show.getIsZan());
    }

    // Comment on a show through its row's comment entry (25008); with three comments the row links to all of them,
    // where the show's own comment entry adds one more, dated today
    @Test
    public void commentOnAContestShow() {
        Activity shows = showsOfContest1();
        TestApp.tap(shows, R.id.show_once_btn);
        TestApp.tap(shadowOf(TestApp.app()).getLatestPopupWindow().getContentView().findViewById(R.id.competition_all_show));
        Activity publish = TestApp.next(shows);
        ((CommonCountText) publish.findViewById(R.id.common_count_text)).setEditText("今天走到了江边");
        TestApp.tap(publish, R.id.iv_common_search_bar_rightbtn);
        final RecyclerView list = showList(shows);
        TestApp.waitFor("the show listed", () -> StepsJobsTest.rowWith(list, "今天走到了江边") != null);
        // Each comment reopens the row's comment entry, which shows the send box on the shows
        // screen.
        for (final String comment : new String[] {"加油", "好厉害", "明天一起走"}) {
            TestApp.tap(StepsJobsTest.rowWith(list, "今天走到了江边").findViewById(R.id.layout_addcomment));
            View box = shows.findViewById(R.id.msend);
            ((EditText) box.findViewById(R.id.mv_editText)).setText(comment);
            TestApp.tap(box.findViewById(R.id.mv_button));
            // A comment shows in its row as the nickname, a full-width colon, then the text.
            TestApp.waitFor("the comment shown", () -> texts(StepsJobsTest.rowWith(list, "今天走到了江边")).contains("小王：" + comment));
        }
        OrderJobsTest.drawn(shows, "contest-shows-comments");
        // After three comments the row offers the link to all of them, which opens the show's
        // detail.
        TestApp.tap(StepsJobsTest.rowWith(list, "今天走到了江边").findViewById(R.id.txt_look_all_show_comment));
        final Activity detail = TestApp.next(shows);
        final RecyclerView comments = (RecyclerView) detail.findViewById(R.id.match_show_comment_recycle_view);
        TestApp.waitFor("the comments", () -> StepsJobsTest.rowWith(comments, "明天一起走") != null);
        TestApp.tap(detail, R.id.match_show_detail_add_comment_layout);
        View box = detail.findViewById(R.id.match_show_edit_text);
        ((EditText) box.findViewById(R.id.mv_editText)).setText("下周比赛见");
        TestApp.tap(box.findViewById(R.id.mv_button));
        TestApp.waitFor("the comment in the detail", () -> StepsJobsTest.rowWith(comments, "下周比赛见") != null);
        OrderJobsTest.drawn(detail, "contest-shows-detail");
        assertEquals("小王", text(StepsJobsTest.rowWith(comments, "下周比赛见"), R.id.comment_detail_head_title));
        // A new comment is dated today, written as year, month and day.
        assertEquals(LocalDate.now().format(DateTimeFormatter.ofPattern("yyyy年MM月dd日")),
                text(StepsJobsTest.rowWith(comments, "下周比赛见"), R.id.comment_detail_head_time));
    }

    // A show of the ended contest (秋季健步走) with three comments: its link to all of them opens a detail that
    // takes no comment either, the contest's name kept for sharing
    @Test
    public void noCommentOnAnEndedContestShowInItsDetail() {
        String token = PreferencesUtils.getString(TestApp.app(), Constant.ACCESS_TOKEN);
        // The show and its comments are created directly on the server for the ended contest,
        // since its screens take no new ones.
        PublishMatchShowThread publish = new PublishMatchShowThread();
        publish.setAccessToken(token);
        publish.setMatchId("3");
        publish.setComUserNickName("小王");
        publish.setShowContent("最后一天冲刺");
        assertEquals(null, TestApp.run(publish).failure);
        QueryMatchShowListThread query = new QueryMatchShowListThread();
        query.setMatchId("3");
        query.setCommentId("0");
        query.setAccessToken(token);
        // The new show is the first in the query's list; its id is what each comment is attached
        // to.
        int showId = ((MatchShowList) TestApp.run(query).result).getResultListData().get(0).getShowId();
        for (String comment : new String[] {"加油", "好厉害", "明年再来"}) {
            CommentOrReplayThread add = new CommentOrReplayThread();
            add.setAccessToken(token);
            add.setMatchId("3");
            // The show's id goes into the comment id, so each of the three is a comment on this
            // show.
            add.setCommentId(String.valueOf(showId));
            add.setUserId(MyApplication.getInstance().getCurLoginUser().getUserId());
            add.setNickName("小王");
            add.setContent(comment);
            assertEquals(null, TestApp.run(add).failure);
        }
        // isMatchEnd is passed as the string "true", marking the contest ended for this screen and
        // the detail it opens.
        Activity shows = TestApp.open(MatchShowActivity.class, new Intent().putExtra("matchId", "3").putExtra("isMatchEnd", "true")
                .putExtra("matchName", "秋季健步走").putExtra("matchImg", ""));
        final RecyclerView list = showList(shows);
        TestApp.waitFor("the show listed", () -> StepsJobsTest.rowWith(list, "最后一天冲刺") != null);
        TestApp.tap(StepsJobsTest.rowWith(list, "最后一天冲刺").findViewById(R.id.txt_look_all_show_comment));
        final Activity detail = TestApp.next(shows);
        final RecyclerView comments = (RecyclerView) detail.findViewById(R.id.match_show_comment_recycle_view);
        TestApp.waitFor("the comments", () -> StepsJobsTest.rowWith(comments, "明年再来") != null);
        // Tapping the detail's comment entry only shows a toast and never reveals the edit box.
        TestApp.tap(detail, R.id.match_show_detail_add_comment_layout);
        assertEquals("比赛已结束", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, detail.findViewById(R.id.match_show_edit_text).getVisibility());
        OrderJobsTest.drawn(detail, "contest-ended-show-detail");
        assertEquals("秋季健步走", detail.getIntent().getStringExtra("matchName"));
    }

    @Test
    public void enrolmentOnlyWhileOpenAndOnlyOnce() {
        MatchEnrolThread closed = new MatchEnrolThread();
        closed.setMatchId("2");
        // Contest 2 is outside its enrolment time; the failure text is the server's code followed
        // by its message.
        assertEquals("2 不在报名时间内", TestApp.run(closed).failure);
        MatchEnrolThread open = new MatchEnrolThread();
        open.setMatchId("1");
        // The first enrolment in the open contest succeeds.
        assertEquals(null, TestApp.run(open).failure);
        // Running the same request again is refused, so enrolment happens at most once per user.
        assertEquals("3 您已报名", TestApp.run(open).failure);
    }

    private static Activity showsOfContest1() {
        return TestApp.open(MatchShowActivity.class, new Intent().putExtra("matchId", "1").putExtra("isMatchEnd", "false")
                .putExtra("matchName", "冬季万步走").putExtra("matchImg", ""));
    }

    private static RecyclerView showList(Activity shows) {
        // Returns the RecyclerView inside the load-more wrapper, where the shows' rows are laid
        // out.
        return ((PullLoadMoreRecyclerView) shows.findViewById(R.id.recyclerView)).getRecyclerView();
    }

    /** The pull-to-refresh list (contests, addresses) with the given id, once it shows the name. */
    private static ListView contests(Activity screen, int id, final String name) {
        // The ListView is unwrapped from its pull-to-refresh container. The wait lasts until the
        // given text appears anywhere in it.
        final ListView list = ((PullToRefreshListView) screen.findViewById(id)).getRefreshableView();
        TestApp.waitFor("the contests", () -> texts(list).contains(name));
        return list;
    }

    private static View row(ListView list, String name) {
        // Only laid-out children are searched, so a row scrolled off screen is not found. The
        // first row whose texts contain the name is returned.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(name)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + name);
    }

    private static String text(Activity screen, int id) {
        // The view must be a TextView. Its text is returned as is, without a trailing bar.
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
