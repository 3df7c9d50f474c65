/*
 * Drives the appraisal screens end to end under Robolectric. Each test seeds records into the
 * shared server object from TestApp.WithServer, opens a real activity with TestApp.open, taps
 * views, and polls with TestApp.waitFor until the asynchronous loads have drawn. It then checks
 * both what the views show and what the server stored. The appraisal helper writes records
 * straight into server.appraisals, so they exist before any screen asks for them. aboutMe and
 * onScreen find the about-me list and confirm it has come to rest before its rows are read.
 */
package cn.elvivan.businesstime.appraisal;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.TestApp;
import cn.elvivan.businesstime.common.Constant;
import cn.elvivan.businesstime.common.bean.SysUser;
import cn.elvivan.businesstime.order.activity.OrderJobsTest;

import static org.junit.Assert.assertEquals;

/** Appraisal profiles, through the real screens against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppraisalJobsTest extends TestApp.WithServer {
    /**
     * Both users are logged in fresh before every test, and me is logged in second. The tests then
     * open the "my appraisals" screens and read them as seen by me.
     */
    private SysUser buyer;
    private SysUser me;

    @Before public void setUp() throws Exception {
        buyer = TestApp.login(server, "13900000131");
        me = TestApp.login(server, "13900000132");
    }

    /** "About me" (its tab tapped) lists a buyer's 5-star appraisal of me; my reply, tapped on its row, is saved and then
     *  shows under it (drawn: pictures/appraisals*.png). */
    @Test
    public void appraisalsAboutMeAndReply() {
        // Only one appraisal is seeded, so it is the record that server.appraisals.get(0) returns
        // further down.
        appraisal(buyer, me, 5, "手艺很好");
        MineAppraisalActivity screen = TestApp.open(MineAppraisalActivity.class, new Intent());
        // Tapping the title bar's right button switches the screen to the about-me page, whose
        // fragment aboutMe then looks up.
        TestApp.tap(screen, R.id.tv_button_right);
        ListView list = aboutMe(screen);
        // Child 0 of the list is not an appraisal row, so the first appraisal is child 1. The wait
        // also needs onScreen, because a pager page that is still scrolling in can already hold
        // rows while lying off the screen.
        TestApp.waitFor("the appraisal about me", () -> list.getChildCount() > 1 && onScreen(list)
                && list.getChildAt(1).findViewById(R.id.tv_comment_content) != null);
        View row = list.getChildAt(1);
        assertEquals("手艺很好", ((TextView) row.findViewById(R.id.tv_comment_content)).getText().toString());
        OrderJobsTest.drawn(screen, "appraisals-about-me");

        // The reply button opens a dialog, and ShadowDialog.getLatestDialog returns the one opened
        // most recently.
        TestApp.tap(row.findViewById(R.id.tv_to_reply));
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((EditText) dialog.findViewById(R.id.et_back_content)).setText("谢谢惠顾");
        TestApp.settle(500); // the dialog slides in
        OrderJobsTest.drawn(screen, "appraisals-reply", dialog);
        TestApp.tap(dialog.findViewById(R.id.tv_submit));
        // The wait below keeps polling this same object, so it only passes if the server writes
        // the reply into that stored record.
        JsonObject saved = server.appraisals.get(0);
        TestApp.waitFor("the reply", () -> saved.has("ReplyContent"));
        assertEquals("谢谢惠顾", saved.get("ReplyContent").getAsString());
        TestApp.waitFor("the reply under it", () -> list.getChildCount() > 1
                && "谢谢惠顾".equals(((TextView) list.getChildAt(1).findViewById(R.id.tv_reply_content)).getText().toString()));
        // Once a reply exists, the row hides its reply button.
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.tv_to_reply).getVisibility());
    }

    /** Whether the view lies on the screen, a frame drawn each time it is asked (a pager's page comes to rest as it is drawn). */
    private static boolean onScreen(View view) {
        // The whole root is drawn into a bitmap the size of the root, so the root must already be
        // laid out: Bitmap.createBitmap throws on a zero width or height.
        View root = view.getRootView();
        TestApp.frame();
        root.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(root.getWidth(), root.getHeight(), android.graphics.Bitmap.Config.ARGB_8888)));
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        // Only the left edge is tested. On this 360dp xhdpi screen widthPixels is 720, so a page
        // resting at x = 0 counts as on screen, while the next page at x = 720 does not.
        return at[0] >= 0 && at[0] < view.getResources().getDisplayMetrics().widthPixels;
    }

    /** A store's appraisal profile counts its good, middle and poor appraisals (9004) in its tabs. */
    @Test
    public void storeAppraisalCounts() {
        // Three appraisals go to me with scores 5, 4 and 1, and one goes the other way. The counts
        // read below (2 in the first of the last three tabs, 1 in the last) show that 5 and 4 are
        // counted together, 1 is counted apart, and the appraisal about buyer is left out.
        appraisal(buyer, me, 5, "手艺很好");
        appraisal(buyer, me, 4, "不错");
        appraisal(buyer, me, 1, "迟到了");
        appraisal(me, buyer, 5, "爽快");
        StoreAppraisalActivity screen = TestApp.open(StoreAppraisalActivity.class, new Intent().putExtra("UserId", me.getUserId()));
        TestApp.settle(1000);
        OrderJobsTest.drawn(screen, "appraisals-store");
        android.support.v4.view.PagerAdapter tabs = ((ViewPager) screen.findViewById(R.id.vp_service_appraisal)).getAdapter();
        // The tabs are indexed from the end, because the last three are the ones that carry
        // counts: count-3 takes title format 1 and count-1 takes title format 3.
        assertEquals(String.format(Constant.appraisalTitle[1], 2), tabs.getPageTitle(tabs.getCount() - 3));
        assertEquals(String.format(Constant.appraisalTitle[3], 1), tabs.getPageTitle(tabs.getCount() - 1));
    }

    /** A service's appraisals (from its detail) offer to save the service; saved, they offer to cancel that. */
    @Test
    public void collectServiceFromItsAppraisals() {
        // The string has unquoted keys and single quotes, which Gson's lenient JsonParser accepts.
        JsonObject service = com.google.gson.JsonParser.parseString("{Sid:'s1',Pid:'1',Cid:'101',Classify_name:'美发造型',Online_Sign:0,"
                + "Unit_sign:0,Price_offline:50,Start_offline:1,Price_speech:0,Start_speech:0,Price_info:0,State:1,Description:'',"
                + "Work_Times:'[]',Img_Source:'',LableName:''}").getAsJsonObject();
        // Setting Uid to buyer makes the service buyer's, which is why the appraisals seeded below
        // go from me to buyer.
        service.addProperty("Uid", buyer.getUserId());
        server.services.put("s1", service);
        for (int i = 0; i < 6; i++) { // a full first page: the detail's "more" leads to the appraisals
            appraisal(me, buyer, 5, "好");
        }
        android.app.Activity detail = TestApp.open(cn.elvivan.businesstime.buyers.activity.ServiceDetailActivity.class,
                new Intent().putExtra("sid", "s1").putExtra("classifyName", "美发造型"));
        TestApp.settle(800);
        TestApp.tap(detail, R.id.tv_service_detail_moreappraise);
        android.app.Activity appraisals = TestApp.next(detail);
        TextView right = (TextView) appraisals.findViewById(R.id.tv_common_title_bar_righttext);
        assertEquals("收藏", right.getText().toString());
        TestApp.settle(500);
        OrderJobsTest.drawn(appraisals, "appraisals-service");
        TestApp.tap(appraisals, R.id.rl_common_search_bar_right);
        TestApp.waitFor("the saved service", () -> "取消收藏".equals(right.getText().toString()));
        // Collects are kept per user as a set of service ids.
        assertEquals(java.util.Collections.singleton("s1"), server.collects.get(me.getUserId()));
        TestApp.tap(appraisals, R.id.rl_common_search_bar_right);
        TestApp.waitFor("the cancelled one", () -> "收藏".equals(right.getText().toString()));
        // After cancelling, the user's entry is still present but empty. A get that returned null
        // would throw here instead of failing the assert.
        assertEquals(0, server.collects.get(me.getUserId()).size());
    }

    /** An applicant's appraisals offer a chat with him. */
    @Test
    public void chatFromApplicantAppraisals() {
        android.app.Activity screen = TestApp.open(NeedAppraisalActivity.class,
                new Intent().putExtra("UserId", buyer.getUserId()).putExtra("Invited_name", "用户0131"));
        TestApp.tap(screen, R.id.rl_common_search_bar_right);
        // peekNextStartedActivity waits without consuming the intent, so getNextStartedActivity
        // below can still take it.
        TestApp.waitFor("the chat", () -> org.robolectric.Shadows.shadowOf(screen).peekNextStartedActivity() != null);
        assertEquals(cn.elvivan.chat.chatui.activity.ChatActivity.class.getName(),
                org.robolectric.Shadows.shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    /** An appraisal as 9006 saves it. */
    private void appraisal(SysUser from, SysUser to, int score, String text) {
        // The record uses the same field names the server reads. The score is stored as the string
        // in AppriaseTags.
        JsonObject a = new JsonObject();
        a.addProperty("ToUserID", to.getUserId());
        a.addProperty("FromUserID", from.getUserId());
        a.addProperty("IsSaler", "0");
        a.addProperty("OperationType", "1");
        a.addProperty("RelationID", "1");
        a.addProperty("AppriaseTags", String.valueOf(score));
        // The text is spliced into a JSON array string without escaping, so it must not contain
        // quotes or backslashes.
        a.addProperty("AppriaseInfos", "[{\"Text\":\"" + text + "\",\"Images\":\"\"}]");
        a.addProperty("Anonymous", "0");
        a.addProperty("CreateTime", "2026-12-16 10:00:00");
        server.appraisals.add(a);
    }

    /** The "all" list of the "about me" page. */
    private static ListView aboutMe(MineAppraisalActivity screen) {
        // The fragment with this type is searched among those the activity has added, and the
        // first match is used. Its view must already exist, which is why the tab is tapped before
        // this is called.
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f instanceof MineBeAppraisalFragment) {
                return ((PullToRefreshListView) f.getView().findViewById(R.id.plv_eval_data)).getRefreshableView();
            }
        }
        // Reaching this line means no about-me fragment has been added yet.
        throw new AssertionError("no about-me page");
    }
}
