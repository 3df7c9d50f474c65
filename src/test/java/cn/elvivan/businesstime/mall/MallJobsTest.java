/*
 * Drives the time-bean mall end to end under Robolectric: each test logs in a user whose wallet on
 * the test server holds 150 beans, then reaches the mall from the Mine tab as a person would.
 * Assertions read two sources: the server's JSON records (wallet, exchanges, goods stock), and the
 * text gathered from the screens. Screenshots are saved through OrderJobsTest.drawn. The static
 * helpers are package-visible so other tests can reuse them. text and drawnText flatten views into
 * strings where every piece ends in '|', which is why expected values carry trailing bars.
 */
package cn.elvivan.businesstime.mall;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import cn.elvivan.businesstime.MyApplication;
import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.TestApp;
import cn.elvivan.businesstime.buyers.BuyersMainActivity;
import cn.elvivan.businesstime.common.api.user.SynStepsDataThread;
import cn.elvivan.businesstime.common.pojo.SynStepsPo;
import cn.elvivan.businesstime.common.utils.DateHelper;
import cn.elvivan.businesstime.common.bean.SysUser;
import cn.elvivan.businesstime.common.api.mall.pojo.MallCashRecord;
import cn.elvivan.businesstime.mall.main.activity.MallMainActivity;
import cn.elvivan.businesstime.mall.main.activity.MallMainDoorGetDetailActivity;
import cn.elvivan.businesstime.mall.main.activity.MallPostTransportMsgActivity;
import cn.elvivan.businesstime.mall.main.activity.MallTimeExchangeListActivity;
import cn.elvivan.businesstime.mall.main.activity.MallTimeExchangedDetailActivity;
import cn.elvivan.businesstime.mall.main.in.packet.AliyunTranSporntItemInEntity;
import cn.elvivan.businesstime.mall.main.ui.MallMainPullToRefreshGridView;
import cn.elvivan.businesstime.mall.main.ui.TransportTimeLineView;
import cn.elvivan.businesstime.mine.MineHomeFragmentV2;
import cn.elvivan.businesstime.mine.ServiceAddressManageActivity;
import cn.elvivan.businesstime.mine.WalletJobsTest;
import cn.elvivan.businesstime.order.activity.OrderJobsTest;
import cn.elvivan.businesstime.pay.activity.ComfirmOrderPayActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The time-bean mall, through the real screens against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MallJobsTest extends TestApp.WithServer {
    /**
     * The logged-in user set by setUp. openMall fills in its profile fields, and tests that pay
     * also set its pay-password flag on it.
     */
    private SysUser user;

    @Before public void setUp() throws Exception {
        user = TestApp.login(server, "13900000091");
        // addProperty replaces TimeBeans on the server's wallet object, so each test starts from
        // 150 unless it sets its own amount. The daily claim expects 150 + 60 = 210.
        server.wallet(user.getUserId()).addProperty("TimeBeans", 150);
        // where the phone is, as the start (SplashActivity) records it from the location stand-in
        cn.elvivan.businesstime.common.utils.Utils.setLocationLoc(TestApp.app(), "北京市", "北京市东城区", "116.404", "39.915");
    }

    private MallMainActivity openMall() {
        return openMall(server, user);
    }

    /** Mine tab, "time beans": the mall opens with my beans and the goods of both tabs. */
    static MallMainActivity openMall(stubserver.StubServer server, SysUser user) {
        // a completed profile (else the tab asks for it first)
        user.setNickName("小王");
        // Together with the nickname and birthday, this gives a complete profile, so tapping the
        // Mine tab goes straight to it instead of asking for the profile first.
        user.setSex("0");
        user.setBirthday("1990-01-01");
        // The main screen is opened fresh, so the mall is always reached from the same starting
        // point whatever earlier tests opened.
        BuyersMainActivity main = TestApp.open(BuyersMainActivity.class, new Intent());
        TestApp.tap(main, R.id.rl_common_botton_bar_user);
        // taps less than 500 ms apart are dropped (Utils.isFastDoubleClick)
        TestApp.settle(600);
        // The mall entry lives in the Mine fragment's view, so the fragment must be found among
        // those the tab switch attached. If several match, the loop keeps the last one.
        MineHomeFragmentV2 mine = null;
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MineHomeFragmentV2) {
                mine = (MineHomeFragmentV2) fragment;
            }
        }
        // The body is empty on purpose: each call pops one started intent. Draining the queue
        // ensures that TestApp.next(main) further down returns the mall and not a screen the start
        // opened on its own.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // the screens the start opened by itself (the daily login beans)
        }
        // Tapping the beans row is the user's way into the mall; the activity it starts is taken
        // from main's queue on the next line.
        TestApp.tap(mine.getView().findViewById(R.id.my_timebean_timebean_layout));
        final MallMainActivity mall = (MallMainActivity) TestApp.next(main);
        // The expected count is read back from the server rather than fixed. This way it matches
        // whatever the calling test put in the wallet, for example 150 here or 400 in the records
        // test.
        String beans = server.wallet(user.getUserId()).get("TimeBeans").getAsString();
        TestApp.waitFor("the beans", () -> text(mall, R.id.txv_time_beans).contains(beans));
        // the grids are laid out a little after their goods arrive
        TestApp.settle(1000);
        // The method waits until both grids have at least one laid-out child. Tests that tap
        // getChildAt(0) right after rely on this.
        TestApp.waitFor("the goods", () -> grid(mall, R.id.mall_main_door_get_gridview).getChildCount() > 0
                && grid(mall, R.id.mall_main_door_gold_get_gridview).getChildCount() > 0);
        return mall;
    }

    @Test
    public void browseMallAndClaimDailyBean() {
        // Opens the mall on its default tab, the by-mail goods.
        MallMainActivity mall = openMall();
        OrderJobsTest.drawn(mall, "mall");
        assertTrue(text(mall, R.id.mall_main_door_gold_get_gridview).contains("保温杯"));
        // the in-store goods, each with its distance from where I am (the location stand-in's central Beijing)
        tab(mall, 1);
        // getCount reads the adapter, so this checks how many in-store goods the server listed,
        // not how many happen to be laid out.
        assertEquals(1, grid(mall, R.id.mall_main_door_get_gridview).getCount());
        String row = text(mall, R.id.mall_main_door_get_gridview);
        // The distance in the row is computed from the location saved in setUp, so changing those
        // coordinates changes the expected text.
        assertTrue(row, row.contains("手工咖啡券|100|时间豆|+¥5|4808.45米|"));
        OrderJobsTest.drawn(mall, "mall-instore");
        // the walking page opens the mall with the day's beans to claim: today's 8000 synced steps earn 60
        SynStepsDataThread sync = new SynStepsDataThread();
        // The steps are synced for today first, so the server has 8000 steps on record when the
        // claim for them is made.
        sync.setSynStepsPoList(new ArrayList<>(Collections.singletonList(new SynStepsPo(DateHelper.getCurrentDate("yyyy-MM-dd"), 8000, 0, "phone"))));
        // A null failure means the request succeeded. The test stops here if the sync was
        // rejected.
        assertEquals(null, TestApp.run(sync).failure);
        // These two extras make the mall open with the claim dialog for 60 beans earned by 8000
        // steps, as the walking page would.
        final MallMainActivity claim = TestApp.open(MallMainActivity.class,
                new Intent(TestApp.app(), MallMainActivity.class).putExtra("RECEIVE_BEANS", 60).putExtra("RECEIVE_BEAN_STEPS", 8000));
        // The dialog is given time to show before dialogView searches the shown dialogs for its
        // button.
        TestApp.settle(300);
        TestApp.tap(dialogView(R.id.btn_get_bean_receive));
        // The screen count updates after the server answers: 150 already in the wallet plus the 60
        // claimed gives 210.
        TestApp.waitFor("the new bean count", () -> text(claim, R.id.txv_time_beans).contains("210"));
        assertEquals(210, server.wallet(user.getUserId()).get("TimeBeans").getAsInt());
    }

    @Test
    public void exchangeInStoreForBeansPlusCash() {
        // An income balance of 20 covers the ¥5 cash part of the in-store good, which enables the
        // balance payment row.
        server.wallet(user.getUserId()).addProperty("IncomeBalance", 20);
        // The stored password must match what typePayPassword types later, and the flag on the
        // user tells the app a password exists.
        server.payPasswords.put(user.getUserId(), "123456");
        user.setIsPayPwdSet(1);
        MallMainActivity mall = openMall();
        tab(mall, 1);
        GridView grid = grid(mall, R.id.mall_main_door_get_gridview);
        // Waits past the 500 ms double-tap guard since the tab tap, so the tap on the first good
        // is not dropped.
        TestApp.settle(600);
        TestApp.tap(grid.getChildAt(0));
        MallMainDoorGetDetailActivity detail = (MallMainDoorGetDetailActivity) TestApp.next(mall);
        TestApp.settle(300);
        OrderJobsTest.drawn(detail, "mall-exchange-goods");
        // The bars are stripped because the price may be split over several text views; together
        // they must read 100 beans.
        assertEquals("100", text(detail, R.id.store_main_time).replace("|", ""));
        assertEquals("联系电话|", text(detail, R.id.rl_common_search_bar_right));
        // 取消 on the confirm dialog: the exchange is never paid, and my beans on the Mine tab are all there
        TestApp.tap(detail, R.id.store_main_detail_sumit);
        TestApp.waitFor("the confirm dialog", () -> dialogView(R.id.nifty_button1) != null);
        // Frames are drawn over 300 ms so the fade-in is finished before the screenshot.
        TestApp.drawnFrames(dialogView(R.id.nifty_button1).getRootView(), 300); // it fades in
        OrderJobsTest.drawn(detail, "mall-exchange-confirm", dialogView(R.id.nifty_button1).getRootView());
        assertEquals("取消", ((TextView) dialogView(R.id.nifty_button1)).getText().toString());
        TestApp.tap(dialogView(R.id.nifty_button1));
        // After the cancel, the Mine tab must still show the full 150 beans, proving nothing was
        // charged.
        mineBeans("150", "mall-exchange-beans-cancelled");
        // This settle keeps the second tap on the submit button from being dropped as a fast
        // double tap.
        TestApp.settle(600);
        TestApp.tap(detail, R.id.store_main_detail_sumit);
        TestApp.waitFor("the confirm dialog", () -> dialogView(R.id.nifty_button2) != null);
        TestApp.tap(dialogView(R.id.nifty_button2));
        // Confirming creates the exchange on the server and opens the pay screen for its cash
        // part.
        ComfirmOrderPayActivity pay = (ComfirmOrderPayActivity) TestApp.next(detail);
        assertEquals(31, pay.getIntent().getIntExtra("payType", 0));
        assertEquals("手工咖啡券|", text(pay, R.id.tv_mall_goods_name));
        assertEquals("¥5.00|", text(pay, R.id.tv_mall_goods_money));
        // the exchange waits for its cash part; the beans and the stock are taken when it is paid
        JsonObject record = server.exchanges.get(pay.getIntent().getStringExtra("relative_id"));
        // The record looked up by the pay screen's relative_id is still at status 0. Nothing has
        // been taken from the wallet yet.
        assertEquals(0, record.get("Status").getAsInt());
        // Stock is still 50 before payment.
        assertEquals(50, server.goods.get("1").get("RemainQuantity").getAsInt());
        // the cash part, paid from the income balance, is a bill of that balance (Mine, balance, 明细)
        TestApp.waitFor("the balance", () -> pay.findViewById(R.id.ll_pay_packet).isEnabled());
        // Paying from the income balance asks for the pay password on a keypad.
        TestApp.tap(pay, R.id.ll_pay_packet);
        TestApp.typePayPassword("123456");
        // The record moves to status 3 once the cash part is paid.
        TestApp.waitFor("the payment", () -> record.get("Status").getAsInt() == 3);
        // Once paid, the beans are taken: 150 − 100 = 50 on the Mine tab.
        mineBeans("50", "mall-exchange-beans-paid");
        // Stock drops by one: 50 − 1 = 49.
        assertEquals(49, server.goods.get("1").get("RemainQuantity").getAsInt());
        // Opens the income balance from the Mine tab and its bill list.
        android.support.v7.widget.RecyclerView list = WalletJobsTest.incomeBills(TestApp.fromMine(R.id.my_timebean_balance_layout), "mall-exchange-income-bills");
        // Exactly one bill is expected, so the exchange's cash payment must produce a single
        // entry.
        assertEquals(1, list.getChildCount());
        assertEquals("兑换商品|", text(list.getChildAt(0), R.id.type_txt));
        // money out, in the list and in the bill's detail
        assertEquals("-5|", text(list.getChildAt(0), R.id.spend));
        // Waits past the double-tap guard before opening the bill.
        TestApp.settle(600);
        TestApp.tap(list.getChildAt(0));
        // The bill screen is started from the activity that hosts the list, which is why that
        // activity is taken from the list's context.
        Activity bill = TestApp.next((Activity) list.getContext());
        TestApp.waitFor("the bill detail", () -> text(bill, R.id.tv_jiaoyi_je).equals("-5|"));
        OrderJobsTest.drawn(bill, "mall-exchange-income-bill");
    }

    @Test
    public void exchangeRecordsAndTracking() {
        // the cup costs 300 beans and ¥10
        server.wallet(user.getUserId()).addProperty("TimeBeans", 400);
        // The cup costs 300 beans and ¥10, so 400 beans and 20 of balance cover both parts.
        server.wallet(user.getUserId()).addProperty("IncomeBalance", 20);
        server.payPasswords.put(user.getUserId(), "123456");
        user.setIsPayPwdSet(1);
        MallMainActivity mall = openMall();
        // The gold grid is the by-mail tab, which the mall shows first, so no tab switch is
        // needed.
        GridView grid = grid(mall, R.id.mall_main_door_gold_get_gridview);
        TestApp.settle(600);
        TestApp.tap(grid.getChildAt(0));
        MallMainDoorGetDetailActivity detail = (MallMainDoorGetDetailActivity) TestApp.next(mall);
        // The address is added after the detail opens but before submitting. The pay screen loads
        // addresses when it opens and shows this default one.
        server.addresses.computeIfAbsent(user.getUserId(), id -> new ArrayList<>()).add(JsonParser.parseString("{UaddressID:'41',"
                + "LinkPreson:'王小明', LinkPhone:'13900000091', LinkAddress:'北京市东城区东长安街', AddressDetail:'1号', IsDefault:1}").getAsJsonObject());
        TestApp.tap(detail, R.id.store_main_detail_sumit);
        // For this good, submitting creates the exchange without a confirm dialog, so the test
        // waits for the server record directly.
        TestApp.waitFor("the exchange", () -> !server.exchanges.isEmpty());
        // it goes by mail: the pay screen shows the default address, whose row opens the addresses to choose another
        ComfirmOrderPayActivity pay = (ComfirmOrderPayActivity) TestApp.next(detail);
        // The address row's texts are concatenated in view order: the add label, then name, phone
        // and the full address.
        TestApp.waitFor("the address", () -> text(pay, R.id.add_address_layout).equals("新增收货地址|王小明|13900000091|北京市东城区东长安街1号|"));
        OrderJobsTest.drawn(pay, "mall-records-pay-by-mail");
        TestApp.tap(pay, R.id.add_address_layout);
        // Only the started intent is checked; the address screen is never run, so the pay screen
        // stays in front.
        assertEquals(ServiceAddressManageActivity.class.getName(), shadowOf(pay).getNextStartedActivity().getComponent().getClassName());
        // paying sends the order the address shown (23009), then pays the cash part
        JsonObject record = server.exchanges.values().iterator().next();
        // The balance row is enabled once the pay screen has loaded the balance.
        TestApp.waitFor("the balance", () -> pay.findViewById(R.id.ll_pay_packet).isEnabled());
        TestApp.tap(pay, R.id.ll_pay_packet);
        // The keypad is a popup window, so the test waits for it before typing the password.
        TestApp.waitFor("the pay keypad", () -> shadowOf(TestApp.app()).getLatestPopupWindow() != null);
        TestApp.typePayPassword("123456");
        TestApp.waitFor("the payment", () -> record.get("Status").getAsInt() == 3);
        // the merchant ships it
        record.addProperty("Status", 5);
        // The test changes the same JsonObject the server holds, so the next fetch of the record
        // sees it shipped with a tracking number and one transport step.
        record.addProperty("TrackingNumber", "SF1234567");
        record.addProperty("CompanyCode", "SFEXPRESS");
        record.addProperty("CompanyName", "顺丰速运");
        JsonObject step = new JsonObject();
        step.addProperty("time", "2026-12-17 09:00:00");
        step.addProperty("status", "【深圳】已揽收");
        JsonArray steps = new JsonArray();
        steps.add(step);
        record.add("Transport", steps);

        TestApp.tap(mall, R.id.tv_exchange_list);
        final MallTimeExchangeListActivity list = (MallTimeExchangeListActivity) TestApp.next(mall);
        // The list loads asynchronously; the test waits for the cup's row before drawing it.
        TestApp.waitFor("my exchange", () -> text(list, R.id.listview).contains("保温杯"));
        TestApp.settle(300);
        OrderJobsTest.drawn(list, "mall-records-exchanges");
        // Status 5, set above, is shown as 已发货 in the row.
        assertTrue(text(list, R.id.listview).contains("已发货"));
        assertEquals("兑换规则|", text(list, R.id.rl_common_search_bar_right));
        // The ListView inside the pull-to-refresh wrapper is fetched so its rows can be tapped
        // individually.
        ListView rows = ((PullToRefreshListView) list.findViewById(R.id.listview)).getRefreshableView();
        // The first exchange is at child 1, with child 0 being the list's header. Tapping its
        // title opens the exchange's detail.
        TestApp.tap(rows.getChildAt(1).findViewById(R.id.user_timepayment_goods_title));
        MallTimeExchangedDetailActivity shown = (MallTimeExchangedDetailActivity) TestApp.next(list);
        TestApp.settle(300);
        OrderJobsTest.drawn(shown, "mall-records-exchange");
        assertEquals("保温杯|", text(shown, R.id.ui_gname));
        assertEquals("北京市东城区东长安街1号|", text(shown, R.id.ui_ua));
        // The same row's tracking entry is used, so list must still be the activity that
        // TestApp.next is given.
        TestApp.tap(rows.getChildAt(1).findViewById(R.id.user_time_exchange_infomation));
        final MallPostTransportMsgActivity track = (MallPostTransportMsgActivity) TestApp.next(list);
        // The refresh layout hides once the tracking query has finished, so everything after this
        // line sees the loaded state.
        TestApp.waitFor("the tracking", () -> track.findViewById(R.id.rl_update).getVisibility() == View.GONE);
        OrderJobsTest.drawn(track, "mall-records-tracking");
        assertEquals(View.VISIBLE, track.findViewById(R.id.nsv_container).getVisibility());
        assertEquals("SF1234567|", text(track, R.id.tv_orderNumber));
        // the one step is drawn on the timeline, its place and time
        assertEquals("【深圳】已揽收|2026-12-17 09:00:00|", drawnText(track.findViewById(R.id.time_liner_view)));
    }

    /** The tracking of a shipped exchange; its timeline given a shorter list later draws the steps it has. */
    @Test
    public void trackingGivenFewerSteps() {
        // The shipped exchange is placed straight on the server with two steps, skipping the
        // buying flow, and keyed by its order id.
        JsonObject record = new JsonObject();
        record.addProperty("OrderID", 30001);
        record.addProperty("BuyUserID", user.getUserId());
        record.addProperty("TrackingNumber", "SF7654321");
        record.addProperty("CompanyCode", "SFEXPRESS");
        JsonArray steps = new JsonArray();
        for (String[] s : new String[][] {{"2026-12-17 09:00:00", "【深圳】已揽收"}, {"2026-12-18 08:00:00", "【北京】派送中"}}) {
            JsonObject step = new JsonObject();
            step.addProperty("time", s[0]);
            step.addProperty("status", s[1]);
            steps.add(step);
        }
        record.add("Transport", steps);
        server.exchanges.put("30001", record);
        // The tracking screen gets its exchange from the Item extra. Only the fields it needs to
        // query the tracking are set.
        MallCashRecord item = new MallCashRecord();
        item.setOrderID(30001);
        item.setTrackingNumber("SF7654321");
        item.setCompanyCode("SFEXPRESS");
        item.setCompanyName("顺丰速运");
        final MallPostTransportMsgActivity track = TestApp.open(MallPostTransportMsgActivity.class, new Intent().putExtra("Item", item));
        TestApp.waitFor("the tracking", () -> track.findViewById(R.id.rl_update).getVisibility() == View.GONE);
        TransportTimeLineView line = (TransportTimeLineView) track.findViewById(R.id.time_liner_view);
        // Both server steps become nodes on the timeline.
        assertEquals(2, line.getCountNode());
        AliyunTranSporntItemInEntity first = line.getTextList().get(0);
        // Giving the view a one-step list must redraw exactly that step's status and time, with
        // nothing left from the second step.
        line.setTextList(new ArrayList<>(Collections.singletonList(first)));
        assertEquals(first.getStatus() + "|" + first.getTime() + "|", drawnText(line));
        OrderJobsTest.drawn(track, "mall-tracking-fewer-steps");
    }

    /** Goods details opened and left with the title bar's back are let go by the app once the next mall screen opens. */
    @Test
    public void leftMallScreensAreLetGo() {
        MallMainActivity mall = openMall();
        // Opens a good's detail and leaves it with the title bar's back, twice over.
        for (int i = 0; i < 2; i++) {
            // Each round waits past the double-tap guard so its tap on the good counts.
            TestApp.settle(600);
            TestApp.tap(grid(mall, R.id.mall_main_door_gold_get_gridview).getChildAt(0));
            TestApp.tap(TestApp.next(mall), R.id.rl_common_title_bar_left);
        }
        TestApp.settle(600);
        TestApp.tap(mall, R.id.tv_exchange_list);
        OrderJobsTest.drawn(TestApp.next(mall), "mall-screens-let-go");
        // The application's private activity list is read by reflection. Any activity still held
        // there must not be finishing, so both left details must have been dropped by the time the
        // exchange list opened.
        for (Activity held : ReflectionHelpers.<java.util.List<Activity>>getField(MyApplication.getInstance(), "activityList")) {
            assertFalse(held.getClass().getSimpleName(), held.isFinishing());
        }
    }

    /** The Mine tab, drawn, once it shows my beans. */
    private static void mineBeans(String beans, String picture) {
        // The Mine tab's screen is obtained through TestApp.fromMine. The test then polls until
        // the bean count matches, since the tab refreshes from the server.
        Activity main = TestApp.fromMine();
        TestApp.waitFor("my beans " + beans, () -> text(main, R.id.my_timebean_timebean).equals(beans + "|"));
        OrderJobsTest.drawn(main, picture);
    }

    /** Taps the mall's tab at the index (0 by mail, 1 in store, 2 games). */
    static void tab(MallMainActivity mall, int index) {
        // Child 0 of slider_tabs is the strip that holds the tab views, so index picks the tab
        // itself.
        TestApp.tap(((android.view.ViewGroup) ((android.view.ViewGroup) mall.findViewById(R.id.slider_tabs)).getChildAt(0)).getChildAt(index));
        // the pager slides to the page as frames are drawn
        View root = mall.getWindow().getDecorView();
        // The bitmap matches the window's size, so every frame draws the whole screen.
        android.graphics.Bitmap frame = android.graphics.Bitmap.createBitmap(root.getWidth(), root.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
        // 800 ms in 16 ms steps is 50 frames. Each step advances the main looper's clock and then
        // draws, so the pager's slide can progress and finish.
        for (int time = 0; time < 800; time += 16) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            root.draw(new android.graphics.Canvas(frame));
        }
    }

    /** The view of a showing dialog (the start may show others over the screen). */
    static View dialogView(int id) {
        // Returns the view from the first showing dialog that contains the id, so a dialog the
        // start left open does not hide the one under test. Returns null when none has it, which
        // callers use as "not yet shown".
        for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(id) != null) {
                return d.findViewById(id);
            }
        }
        return null;
    }

    /** The texts the view draws on the screen, in order, each followed by '|'. */
    private static String drawnText(View view) {
        final StringBuilder out = new StringBuilder();
        // The canvas draws into a bitmap of the view's size; createBitmap throws when the width or
        // height is 0, so the view must already be laid out. The overridden text calls record what
        // is drawn instead of painting it.
        view.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(view.getWidth(), view.getHeight(), android.graphics.Bitmap.Config.ARGB_8888)) {
            @Override public void drawText(String text, float x, float y, android.graphics.Paint paint) {
                out.append(text).append('|');
            }

            @Override public void drawText(CharSequence text, int start, int end, float x, float y, android.graphics.Paint paint) {
                out.append(text, start, end).append('|');
            }

            // Text drawn as runs is captured too, so text from any of the three drawing paths ends
            // up in the result.
            @Override public void drawTextRun(CharSequence text, int start, int end, int from, int to, float x, float y, boolean rtl, android.graphics.Paint paint) {
                out.append(text, start, end).append('|');
            }
        });
        return out.toString();
    }

    static GridView grid(Activity a, int id) {
        // Unwraps the GridView from its pull-to-refresh container so its adapter and laid-out
        // children can be read.
        return ((MallMainPullToRefreshGridView) a.findViewById(id)).getRefreshableView();
    }

    /** All the text shown under the view, each followed by '|'. */
    static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    static String text(View parent, int id) {
        StringBuilder out = new StringBuilder();
        // The walk starts at the view with the id, searched below the given parent.
        collect(parent.findViewById(id), out);
        return out.toString();
    }

    /**
     * Depth-first, in child order: a TextView's text comes before that of anything after it, and
     * each piece ends in '|'. A null view adds nothing, so a missing id yields an empty string.
     */
    private static void collect(View v, StringBuilder out) {
        if (v instanceof TextView) {
            out.append(((TextView) v).getText()).append('|');
        }
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), out);
            }
        }
    }
}
