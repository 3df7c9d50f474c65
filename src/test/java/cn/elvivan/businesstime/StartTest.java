package cn.elvivan.businesstime;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import cn.elvivan.businesstime.buyers.BuyersMainActivity;
import cn.elvivan.businesstime.buyers.BuyersMainFragment;
import cn.elvivan.businesstime.common.Constant;
import cn.elvivan.businesstime.common.api.store.NewOpenOrModifyStoreThread;
import cn.elvivan.businesstime.common.bean.SysUser;
import cn.elvivan.businesstime.common.dao.SysClassifyDao;
import cn.elvivan.businesstime.common.dao.UserSystemInformDao;
import cn.elvivan.businesstime.common.utils.AppUtils;
import cn.elvivan.businesstime.common.utils.PreferencesUtils;
import cn.elvivan.businesstime.common.widgets.codetimer.CodeTimerService;
import cn.elvivan.businesstime.mine.LoginActivity;
import cn.elvivan.businesstime.store.StoreMainFragment;
import stubserver.StubServer;

import static cn.elvivan.businesstime.TestApp.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start from the launcher through SplashActivity to BuyersMainActivity, and the tab rules. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
@org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartTest extends TestApp.WithServer {

    @Test public void freshInstallEndsOnHomeTab() {
        Intent main = start();
        // the start-page ad (17011) shows the seeded picture
        assertTrue(((ImageView) splash.findViewById(R.id.iv_start_page)).getDrawable() instanceof BitmapDrawable);
        // The default of true means the check fails unless the extra is present and false.
        assertFalse(main.getBooleanExtra("loginSuccess", true));
        BuyersMainActivity activity = TestApp.open(BuyersMainActivity.class, main);
        // Page 0 is the home page, and its fragment must be resumed and marked visible to the
        // user.
        assertEquals(0, pager(activity).getCurrentItem());
        Fragment home = activity.getSupportFragmentManager().getFragments().get(0);
        assertTrue(home instanceof BuyersMainFragment && home.isResumed() && home.getUserVisibleHint());
        // 17003 saved the categories and the settings
        assertEquals("美容美发", new SysClassifyDao(app()).getSysClassifyBySysClassifyId("1").getClassifyName());
        assertEquals("4000000000", AppUtils.getConsumerHotline(app()));
        assertFalse(MyApplication.getInstance().islogin());
    }

    @Test public void savedTokenLogsInAndAllTabsOpen() {
        // Registering saves a token; clearing the current user below leaves that token as the only
        // thing a new start can log in with.
        SysUser user = TestApp.login(server, "13800000001");
        JsonObject message = new JsonObject();
        message.addProperty("MsgId", "m1");
        message.addProperty("Uid", user.getUserId());
        message.addProperty("Msg_Type", 4);
        message.addProperty("Msg_Content", "欢迎使用");
        message.addProperty("Send_Time", "2026-01-01 10:00:00");
        message.addProperty("Operation_Type", 9);
        server.messages(user.getUserId()).add(message);
        server.users.get(user.getUserId()).addProperty("WorkingStatus", -1); // off work until the main screen says otherwise
        MyApplication.getInstance().setCurLoginUser(null); // a new start: only the saved token is left
        Intent main = start();
        // Here the default is false, so the splash must have passed loginSuccess as true.
        assertTrue(main.getBooleanExtra("loginSuccess", false));
        assertEquals(user.getUserId(), MyApplication.getInstance().getCurLoginUser().getUserId());
        // The one message seeded above is stored as unread for this user.
        assertEquals(1, new UserSystemInformDao(app()).getAllUnreadSysMessage(user.getUserId()));
        BuyersMainActivity activity = TestApp.open(BuyersMainActivity.class, main);
        TestApp.settle(300);
        // Opening the main screen and letting it run for 300 ms changes the user's working status
        // on the server from -1 to 0.
        assertEquals(0, server.users.get(user.getUserId()).get("WorkingStatus").getAsInt());
        int[] tabs = {R.id.rl_common_botton_bar_near, R.id.rl_common_botton_bar_shop, R.id.rl_common_botton_bar_order, R.id.rl_common_botton_bar_user};
        for (int i = 0; i < tabs.length; i++) {
            // Clearing first means the check below only sees a screen this tap started.
            shadowOf(app()).clearNextStartedActivities();
            TestApp.tap(activity.findViewById(tabs[i]));
            // Tab i leads to page i + 1: near 1, shop 2, order 3, user 4.
            assertEquals(i + 1, pager(activity).getCurrentItem());
            Intent started = shadowOf(app()).getNextStartedActivity();
            assertTrue(started == null || !LoginActivity.class.getName().equals(started.getComponent().getClassName()));
        }
    }

    @Test public void failedTokenLoginStaysLoggedOut() {
        // The server does not know this token; the start must fail the login, forget the token and
        // still open the main screen on page 0.
        PreferencesUtils.putString(app(), Constant.ACCESS_TOKEN, "expired");
        Intent main = start();
        assertFalse(main.getBooleanExtra("loginSuccess", true));
        assertFalse(MyApplication.getInstance().islogin());
        assertNull(PreferencesUtils.getString(app(), Constant.ACCESS_TOKEN));
        assertEquals(0, pager(TestApp.open(BuyersMainActivity.class, main)).getCurrentItem());
    }

    @Test public void loggedOutTabsTwoToFourOpenLogin() {
        // With no user, the three tabs after the near tab each start LoginActivity carrying the
        // page they stand for (2, 3, 4) and leave the pager on page 0.
        BuyersMainActivity activity = TestApp.open(BuyersMainActivity.class, new Intent());
        int[] tabs = {R.id.rl_common_botton_bar_shop, R.id.rl_common_botton_bar_order, R.id.rl_common_botton_bar_user};
        for (int i = 0; i < tabs.length; i++) {
            TestApp.tap(activity.findViewById(tabs[i]));
            Intent login = shadowOf(app()).getNextStartedActivity();
            assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
            assertEquals(i + 2, login.getIntExtra("FragementIndex", -1));
            assertEquals(0, pager(activity).getCurrentItem());
        }
        TestApp.tap(activity.findViewById(R.id.rl_common_botton_bar_near));
        // The near tab needs no login and moves to page 1.
        assertEquals(1, pager(activity).getCurrentItem());
    }

    @Test public void storeOwnerGetsStoreMainFragment() {
        TestApp.login(server, "13800000002");
        // Opening a shop through the app's own request makes this user a store owner; after the
        // current user is cleared, the start has to load the store back.
        NewOpenOrModifyStoreThread open = new NewOpenOrModifyStoreThread();
        open.setShopName("时光小店");
        assertNull(TestApp.run(open).failure);
        MyApplication.getInstance().setCurLoginUser(null);
        BuyersMainActivity activity = TestApp.open(BuyersMainActivity.class, start());
        assertEquals("时光小店", MyApplication.getInstance().getCurLoginUserStore().getShopName());
        TestApp.tap(activity.findViewById(R.id.rl_common_botton_bar_shop));
        // For a store owner the shop tab leads to page 5 instead of page 2.
        assertEquals(5, pager(activity).getCurrentItem());
        TestApp.settle(100);
        Fragment shown = null;
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            // The last fragment with the visible hint set is taken as the one shown.
            shown = fragment.getUserVisibleHint() ? fragment : shown;
        }
        assertTrue(shown instanceof StoreMainFragment && shown.isResumed());
    }

    @Test public void categoriesLeftOutOfTheReplyComeWithTheNextStart() throws Exception {
        // the server names new versions of the categories and the settings but sends no lists with them
        server.add("17003", req -> {
            JsonObject reply = StubServer.ok();
            reply.addProperty("ClassifyVersion", StubServer.str(server.seed, "ClassifyVersion"));
            reply.addProperty("CongfigVersion", StubServer.str(server.seed, "ConfigVersion"));
            return reply;
        });
        start();
        // With no lists in the reply, nothing is saved: no category name and an empty near search
        // type list.
        assertNull(new SysClassifyDao(app()).getSysClassifyBySysClassifyId("1").getClassifyName());
        assertEquals("[]", AppUtils.getNearSearchType(app()));
        // the next start, the server sends the lists
        server.stop();
        server = TestApp.startServer();
        start();
        assertEquals("美容美发", new SysClassifyDao(app()).getSysClassifyBySysClassifyId("1").getClassifyName());
        assertTrue(AppUtils.getNearSearchType(app()).contains("美容美发"));
    }

    /**
     * Kept by start() so a test can look at the splash screen's views afterwards.
     */
    private SplashActivity splash;

    /** Starts the app as a launcher does and lets the splash run; returns the intent of the screen it opens. */
    private Intent start() {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app(), SplashActivity.class);
        splash = TestApp.open(SplashActivity.class, launch);
        // The splash starts CodeTimerService for its countdown; Robolectric does not run started
        // services by itself, so start() builds and starts it here.
        TestApp.waitFor("the countdown", () -> shadowOf(app()).peekNextStartedService() != null);
        Intent timer = shadowOf(app()).getNextStartedService();
        assertEquals(CodeTimerService.class.getName(), timer.getComponent().getClassName());
        Robolectric.buildService(CodeTimerService.class, timer).create().startCommand(0, 1);
        // the countdown runs in real time, beside the requests the splash still waits for
        TestApp.waitFor("the main screen", () -> {
            TestApp.settle(100);
            // Moves the main looper's clock on by 100 ms so the countdown's delayed posts come
            // due; waitFor fails the test after 15 s.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return shadowOf(app()).peekNextStartedActivity() != null;
        });
        // Taking the intent off the list means a later start() waits for a newer screen.
        Intent main = shadowOf(app()).getNextStartedActivity();
        assertEquals(BuyersMainActivity.class.getName(), main.getComponent().getClassName());
        return main;
    }

    private static ViewPager pager(BuyersMainActivity activity) {
        return (ViewPager) activity.findViewById(R.id.vp_main_viewpager);
    }
}
