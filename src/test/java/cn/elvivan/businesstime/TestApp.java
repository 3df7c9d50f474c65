package cn.elvivan.businesstime;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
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
        ReflectionHelpers.setStaticField(cn.elvivan.businesstime.common.utils.ExitUtil.class, "exitutil", null);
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

    /** Taps the digits on the pay-password keyboard that is showing (keys 1-9, a blank, 0 and delete, three to a row). */
    public static void typePayPassword(String digits) {
        android.widget.GridView keys = (android.widget.GridView) shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.gv_keyboard);
        frame();
        for (char c : digits.toCharArray()) {
            View key = keys.getChildAt((c == '0' ? 10 : c - '1') - keys.getFirstVisiblePosition());
            assertNotNull("the key " + c + " is not laid out", key);
            assertEquals(String.valueOf(c), ((android.widget.TextView) key.findViewById(R.id.tv_digit)).getText().toString());
            tap(key);
        }
    }

    /** Opens a screen as the system does (create, start, resume, visible). */
    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** On an address screen, taps its map row and hands back the place picked on the map. */
    public static void pickOnMap(Activity screen, double latitude, double longitude, String address) {
        tap(screen, R.id.rl_address_content);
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
     *  with the given ids tapped, each in the screen the last one opened (taps count 500 ms apart and act 200 ms later): the last screen. */
    public static Activity fromMine(int... entries) {
        SysUser user = MyApplication.getInstance().getCurLoginUser();
        user.setNickName("小王");
        user.setSex("0");
        user.setBirthday("1990-01-01");
        Activity main = open(cn.elvivan.businesstime.buyers.BuyersMainActivity.class, new Intent());
        tap(main, R.id.rl_common_botton_bar_user);
        Activity screen = main;
        for (int entry : entries) {
            settle(600);
            while (shadowOf(screen).getNextStartedActivity() != null) {
                // the screens the start opened by itself (the daily login beans)
            }
            tap(screen, entry);
            screen = next(screen);
        }
        return screen;
    }

    /** A finger's tap at the middle of the view as its window shows it; fails when the view is hidden, too small for a finger (under 8dp),
     *  lies off the screen (a scrolling parent is scrolled to it first, as a finger would) or under another view there,
     *  or when the touch there reaches another view; then lets the tap act (300 ms). */
    public static void tap(View view) {
        float[] at = touchable(view);
        touch(view.getRootView(), MotionEvent.ACTION_DOWN, at[0], at[1], 0);
        touch(view.getRootView(), MotionEvent.ACTION_UP, at[0], at[1], 50);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
    }

    /** Taps the view with the given id in the screen (see tap(View)). */
    public static void tap(Activity screen, int id) {
        View view = screen.findViewById(id);
        assertNotNull(screen.getResources().getResourceEntryName(id) + " in " + screen.getClass().getSimpleName(), view);
        tap(view);
    }

    /** A finger's drag from the middle of the view (checked as for tap) by dy pixels, in steps, then lifted; lets it settle, drawn frame by frame (1.5 s). */
    public static void drag(View view, float dy) {
        float[] at = touchable(view);
        View root = view.getRootView();
        touch(root, MotionEvent.ACTION_DOWN, at[0], at[1], 0);
        for (int step = 1; step <= 10; step++) {
            touch(root, MotionEvent.ACTION_MOVE, at[0], at[1] + dy * step / 10, step * 30);
        }
        touch(root, MotionEvent.ACTION_UP, at[0], at[1] + dy, 400);
        drawnFrames(root, 1500); // a fling or a settling wheel moves on as it is drawn
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the window run and draw frame by frame (16 ms each), as a device does, for about the given time: what scrolls,
     *  flings or slides into place moves on as it is drawn. */
    public static void drawnFrames(View root, long millis) {
        android.graphics.Bitmap frame = android.graphics.Bitmap.createBitmap(root.getWidth(), root.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
        for (long time = 0; time < millis; time += 16) {
            frame();
            root.draw(new android.graphics.Canvas(frame));
        }
    }

    /** Lets the main looper run one display frame (16 ms), in which windows lay out what changed. */
    public static void frame() {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(16));
    }

    /** The text of the item a wheel shows at its middle. */
    public static String shown(cn.elvivan.businesstime.common.widgets.wheel.WheelView wheel) {
        cn.elvivan.businesstime.common.widgets.wheel.adapters.WheelViewAdapter items = ReflectionHelpers.getField(wheel, "viewAdapter");
        return ((android.widget.TextView) items.getItem(wheel.getCurrentItem(), null, null, wheel.getCurrentItem())).getText().toString();
    }

    /** The view's middle in its window, after checking that a finger can reach it there. */
    private static float[] touchable(View view) {
        float[] at = new float[2];
        String why = untouchable(view, at);
        assertTrue(why, why == null);
        return at;
    }

    /** Why a finger can't reach the view's middle, or null, the middle then written to at (window coordinates). */
    static String untouchable(View view, float[] at) {
        frame();
        View root = view.getRootView();
        String name = name(view);
        if (!view.isShown()) {
            return name + " is not shown";
        }
        view.requestRectangleOnScreen(new android.graphics.Rect(0, 0, view.getWidth(), view.getHeight()), true);
        shadowOf(Looper.getMainLooper()).idle();
        float finger = 8 * view.getResources().getDisplayMetrics().density;
        if (view.getWidth() < finger || view.getHeight() < finger) {
            return name + " is too small for a finger (" + view.getWidth() + "x" + view.getHeight() + ")";
        }
        int[] in = new int[2];
        view.getLocationInWindow(in);
        float x = in[0] + view.getWidth() / 2f;
        float y = in[1] + view.getHeight() / 2f;
        int[] window = new int[2];
        root.getLocationOnScreen(window);
        android.util.DisplayMetrics screen = view.getResources().getDisplayMetrics();
        android.graphics.Rect seen = new android.graphics.Rect();
        if (x + window[0] < 0 || y + window[1] < 0 || x + window[0] >= screen.widthPixels || y + window[1] >= screen.heightPixels
                || x >= root.getWidth() || y >= root.getHeight()) {
            return name + "'s middle (" + (int) x + "," + (int) y + ") is off the screen";
        }
        if (!view.getGlobalVisibleRect(seen) || !seen.contains((int) x, (int) y)) {
            return name + "'s middle (" + (int) x + "," + (int) y + ") is cut off by its parents";
        }
        View over = cover(root, x, y, view);
        if (over != null) {
            return name + " lies under " + name(over);
        }
        View taker = taker(root, x, y);
        if (taker != view && (taker == null || !within(taker, view) || view.isClickable())) {
            return "a touch at " + name + "'s middle reaches " + name(taker);
        }
        at[0] = x;
        at[1] = y;
        return null;
    }

    /** The view that a touch at (x, y) of this view is given to, as ViewGroup dispatches it: the topmost, deepest one that takes touches. */
    private static View taker(View view, float x, float y) {
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (View child : topFirst(group)) {
                float cx = x + group.getScrollX() - child.getLeft() - child.getTranslationX();
                float cy = y + group.getScrollY() - child.getTop() - child.getTranslationY();
                if (child.getVisibility() == View.VISIBLE && cx >= 0 && cy >= 0 && cx < child.getWidth() && cy < child.getHeight()) {
                    View taker = taker(child, cx, cy);
                    if (taker != null) {
                        return taker;
                    }
                }
            }
        }
        boolean listens = ReflectionHelpers.getField(view, "mListenerInfo") != null
                && ReflectionHelpers.getField(ReflectionHelpers.getField(view, "mListenerInfo"), "mOnTouchListener") != null;
        return view.isClickable() || view.isLongClickable() || listens || handlesTouches(view) ? view : null;
    }

    /** The group's children from the one drawn on top to the one drawn first, the order in which a touch tries them. */
    private static java.util.List<View> topFirst(android.view.ViewGroup group) {
        java.util.List<View> drawn = ReflectionHelpers.callInstanceMethod(group, "buildTouchDispatchChildList");
        java.util.List<View> children = new java.util.ArrayList<>();
        boolean ordered = drawn == null && ReflectionHelpers.<Boolean>callInstanceMethod(group, "isChildrenDrawingOrderEnabled");
        for (int i = 0; i < group.getChildCount(); i++) {
            int at = ordered ? ReflectionHelpers.<Integer>callInstanceMethod(android.view.ViewGroup.class, group, "getChildDrawingOrder",
                    ReflectionHelpers.ClassParameter.from(int.class, group.getChildCount()), ReflectionHelpers.ClassParameter.from(int.class, i)) : i;
            children.add(drawn == null ? group.getChildAt(at) : drawn.get(i));
        }
        if (drawn != null) {
            drawn.clear();
        }
        java.util.Collections.reverse(children);
        return children;
    }

    /** Whether the view's own class takes touches (a wheel, a list, a pager, a scroll view, a text field). */
    private static boolean handlesTouches(View view) {
        if (view instanceof android.widget.TextView) {
            return view instanceof android.widget.EditText || ((android.widget.TextView) view).isTextSelectable();
        }
        for (Class<?> type = view.getClass(); type != View.class; type = type.getSuperclass()) {
            try {
                type.getDeclaredMethod("onTouchEvent", MotionEvent.class);
                return true;
            } catch (NoSuchMethodException e) {
                // not this class
            }
        }
        return false;
    }

    /** A view drawn over the target at (x, y) that hides it: one with a background or content of its own, not on the target's line. */
    private static View cover(View view, float x, float y, View target) {
        if (view == target || !(view instanceof android.view.ViewGroup)) {
            return null;
        }
        android.view.ViewGroup group = (android.view.ViewGroup) view;
        for (View child : topFirst(group)) {
            float cx = x + group.getScrollX() - child.getLeft() - child.getTranslationX();
            float cy = y + group.getScrollY() - child.getTop() - child.getTranslationY();
            if (child.getVisibility() != View.VISIBLE || cx < 0 || cy < 0 || cx >= child.getWidth() || cy >= child.getHeight()
                    || child.getAlpha() == 0) {
                continue;
            }
            if (within(child, target)) {
                return cover(child, cx, cy, target);
            }
            if (shows(child) || child.isClickable()) {
                return child;
            }
            View inner = cover(child, cx, cy, target);
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }

    /** Whether the view draws something of its own: a background, a picture or a text. */
    private static boolean shows(View view) {
        android.graphics.drawable.Drawable background = view.getBackground();
        if (background != null && !(background instanceof android.graphics.drawable.ColorDrawable
                && ((android.graphics.drawable.ColorDrawable) background).getColor() >>> 24 == 0)) {
            return true;
        }
        return view instanceof android.widget.ImageView && ((android.widget.ImageView) view).getDrawable() != null
                || view instanceof android.widget.TextView && ((android.widget.TextView) view).length() > 0;
    }

    /** Whether the inner view is the outer one or lies in it. */
    private static boolean within(View outer, View inner) {
        for (View v = inner; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v == outer) {
                return true;
            }
        }
        return false;
    }

    private static void touch(View root, int action, float x, float y, long after) {
        long now = android.os.SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now + after, action, x, y, 0);
        event.setSource(android.view.InputDevice.SOURCE_TOUCHSCREEN);
        root.dispatchTouchEvent(event);
        event.recycle();
    }

    static String name(View view) {
        if (view == null) {
            return "nothing";
        }
        String id = "";
        try {
            id = view.getId() == View.NO_ID ? "" : " " + view.getResources().getResourceEntryName(view.getId());
        } catch (android.content.res.Resources.NotFoundException e) {
            id = " #" + view.getId();
        }
        CharSequence text = view instanceof android.widget.TextView ? ((android.widget.TextView) view).getText() : null;
        return view.getClass().getSimpleName() + id + (text == null || text.length() == 0 ? "" : " \"" + text + "\"");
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
