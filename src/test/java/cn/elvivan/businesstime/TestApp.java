package cn.elvivan.businesstime;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.yc.peddemo.sdk.BLEServiceOperate;
import com.yc.peddemo.sdk.DataProcessing;

import org.greenrobot.eventbus.EventBus;

import org.junit.After;
import org.junit.Before;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import cn.elvivan.businesstime.common.Constant;
import cn.elvivan.businesstime.common.api.INetRequestListener;
import cn.elvivan.businesstime.common.api.user.SendMessageThread;
import cn.elvivan.businesstime.common.api.user.UserRigsterThread;
import cn.elvivan.businesstime.common.bean.SysUser;
import cn.elvivan.businesstime.common.db.DbOpenHelper;
import cn.elvivan.businesstime.common.db.SysDbOpenHelper;
import cn.elvivan.businesstime.common.utils.BandStepUtils;
import cn.elvivan.businesstime.common.utils.PreferencesUtils;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the tests share: the server stand-in in-process, a registered user, screens opened as the app opens them. */
public final class TestApp {

    private TestApp() {
    }

    /** Starts the server stand-in on a free port and points the app's server_address setting at it. */
    public static StubServer startServer() throws Exception {
        reset();
        StubServer server = StubServer.start(0);
        PreferencesUtils.putString(app(), "server_address", "http://127.0.0.1:" + server.getPort());
        return server;
    }

    /** Each test is a new start of the app: the singletons that hold the last test's context, receivers and subscribers are dropped. */
    public static void reset() {
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
        ReflectionHelpers.setStaticField(DbOpenHelper.class, "instance", null);
        ReflectionHelpers.setStaticField(SysDbOpenHelper.class, "instance", null);
        ReflectionHelpers.setStaticField(BandStepUtils.class, "bandStepUtils", null);
        ReflectionHelpers.setStaticField(BLEServiceOperate.class, "instance", null);
        ReflectionHelpers.setStaticField(BLEServiceOperate.class, "connectedAddress", null);
        ReflectionHelpers.setStaticField(DataProcessing.class, "instance", null);
        ReflectionHelpers.<java.util.List<?>>getStaticField(DataProcessing.class, "listeners").clear();
        SysUser.setInfo(null);
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Lets the server answer and the main looper run, for about the given time. */
    public static void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            sleep(10);
        } while (System.currentTimeMillis() < end);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds; fails after 15 s. */
    public static void waitFor(String what, Condition condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.holds()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            sleep(10);
        }
    }

    public interface Condition {
        boolean holds();
    }

    /** Registers a user through the app's own requests (13001, 1001), which saves its token, and makes it the logged-in user. */
    public static SysUser login(StubServer server, String phone) {
        SendMessageThread sms = new SendMessageThread();
        sms.setMobilePhone(phone);
        sms.setType("00000");
        assertEquals(null, run(sms).failure);
        UserRigsterThread register = new UserRigsterThread();
        register.setMobilePhone(phone);
        register.setPassword("secret1");
        register.setSecurityCode(server.smsCodes.get(phone));
        Answer answer = run(register);
        assertEquals(null, answer.failure);
        SysUser user = (SysUser) answer.result;
        MyApplication.getInstance().setCurLoginUser(user);
        assertNotNull(PreferencesUtils.getString(app(), Constant.ACCESS_TOKEN));
        return user;
    }

    /** What a request's listener heard. */
    public static class Answer implements INetRequestListener {
        public boolean done;
        public Object result;
        public String failure;

        @Override public void onNetApiStart(String key) {
        }

        @Override public void onNetApiFinish(String key) {
        }

        @Override public void onNetApiFail(String key, int code, String message) {
            failure = code + " " + message;
            done = true;
        }

        @Override public void onNetApiSuccess(String key, Object result, String message) {
            this.result = result;
            done = true;
        }
    }

    /** Starts one of the app's requests and waits for its answer. */
    public static Answer run(cn.elvivan.businesstime.common.api.BaseNetworkRequest request) {
        final Answer answer = new Answer();
        request.setContext(app());
        request.settListener(answer);
        request.start();
        waitFor("an answer to " + request.getThreadKey(), new Condition() {
            @Override public boolean holds() {
                return answer.done;
            }
        });
        return answer;
    }

    /** Types the digits on the pay-password keyboard that is showing. */
    public static void typePayPassword(String digits) {
        android.widget.GridView keys = (android.widget.GridView) shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.gv_keyboard);
        for (char c : digits.toCharArray()) {
            keys.getAdapter().getView(c == '0' ? 10 : c - '1', null, keys).performClick();
        }
    }

    /** Opens a screen as the system does (create, start, resume, visible). */
    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** On an address screen, taps its map row and hands back the place picked on the map. */
    public static void pickOnMap(Activity screen, double latitude, double longitude, String address) {
        screen.findViewById(R.id.rl_address_content).performClick();
        android.os.Bundle map = new android.os.Bundle();
        map.putDouble("re_latitude", latitude);
        map.putDouble("re_longitude", longitude);
        map.putString("re_address", address);
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("CommonSelectAddressFromMapActivity_result", map));
        settle(200);
    }

    /** The screen that the given one started last (waiting for it to be started), opened with the intent it was started with. */
    public static Activity next(final Activity from) {
        waitFor("a screen started from " + from.getClass().getSimpleName(), () -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        try {
            return open(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The main screen's Mine tab for the logged-in user, its profile completed (else the tab asks for it), then the entries
     *  with the given ids, each in the screen the last one opened (taps count 500 ms apart and act 200 ms later): the last screen. */
    public static Activity fromMine(int... entries) {
        SysUser user = MyApplication.getInstance().getCurLoginUser();
        user.setNickName("小王");
        user.setSex("0");
        user.setBirthday("1990-01-01");
        Activity main = open(cn.elvivan.businesstime.buyers.BuyersMainActivity.class, new Intent());
        main.findViewById(R.id.rl_common_botton_bar_user).performClick();
        Activity screen = main;
        for (int entry : entries) {
            settle(600);
            screen.findViewById(entry).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
            screen = next(screen);
        }
        return screen;
    }

    /** Base of the test classes that use the server stand-in: started (startServer()) before each test, stopped after it. */
    public abstract static class WithServer {
        protected StubServer server;

        @Before
        public void startStubServer() throws Exception {
            server = startServer();
        }

        @After
        public void stopStubServer() {
            server.stop();
        }
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
