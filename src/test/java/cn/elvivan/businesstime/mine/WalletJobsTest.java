/*
 * Drives the wallet, coupon, VIP-card, step-band and store-review screens end to end under
 * Robolectric, with all data coming from the test server's JSON state. Each test seeds that state
 * (wallet balances, bills, coupons, cards, shops, users) for the user logged in by setUp, walks
 * the screens from the Mine tab or by opening one activity directly, and checks both what is drawn
 * and what the server holds afterwards. Screens are chained with tap, TestApp.next and
 * TestApp.waitFor, and pictures are taken along the way through OrderJobsTest.drawn. Tests that
 * set system properties (the band's address and steps, the upload directory) clear them in finally
 * blocks, so later tests run without them.
 */
package cn.elvivan.businesstime.mine;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshWebView;
import com.yc.peddemo.sdk.BLEServiceOperate;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.elvivan.businesstime.MyApplication;
import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.TestApp;
import cn.elvivan.businesstime.common.api.store.StoreReviewSubmitThread;
import cn.elvivan.businesstime.common.api.user.SetPayPwdThread;
import cn.elvivan.businesstime.common.bean.DiscountCouponBean;
import cn.elvivan.businesstime.common.bean.SysUser;
import cn.elvivan.businesstime.common.bean.VipCardListBeanDB;
import cn.elvivan.businesstime.common.dao.SynStepLogDao;
import cn.elvivan.businesstime.common.pullRecyclerView.PullLoadMoreRecyclerView;
import cn.elvivan.businesstime.common.utils.AppUtils;
import cn.elvivan.businesstime.common.utils.PreferencesUtils;
import cn.elvivan.businesstime.common.widgets.BasePullRecycleViewAdapter;
import cn.elvivan.businesstime.event.EventCenter;
import cn.elvivan.businesstime.event.UpdateTimeBeanEvent;
import cn.elvivan.businesstime.mine.bean.MineItem;
import cn.elvivan.businesstime.mine.bean.VIPCardSpendBean;
import cn.elvivan.businesstime.near.NearStoreDetailActivity;
import cn.elvivan.businesstime.order.activity.OrderJobsTest;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The wallet side of the Mine page, through the app's screens drawn at 720x1280 and tapped by touch, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class WalletJobsTest extends TestApp.WithServer {

    /**
     * The user logged in before each test; its id keys the per-user entries the tests seed and
     * read on the server (wallet, bills, coupons, VIP cards, cash accounts, users).
     */
    private SysUser user;

    @Before
    public void setUp() throws Exception {
        // Runs before every test, so each one starts logged in with the same phone number; server
        // comes from TestApp.WithServer.
        user = TestApp.login(server, "13900000021");
    }

    private JsonObject wallet() {
        // Tests both seed balances (addProperty before the app asks) and read the outcome (get
        // after a request) through this object, so the app's requests and the test's checks go
        // through the same wallet.
        return server.wallet(user.getUserId());
    }

    /** Sets the pay password through the app's request (1005), as the password screens do. */
    private void setPayPassword(String password) {
        SetPayPwdThread set = new SetPayPwdThread();
        set.setNewPayPassword(password);
        // A non-null failure means the request was refused, and the test stops here instead of
        // failing later on a password screen.
        assertNull(TestApp.run(set).failure);
        // The app's in-memory user gets the flag too, so screens reading the current user treat
        // the pay password as set without a new login.
        MyApplication.getInstance().getCurLoginUser().setIsPayPwdSet(1);
    }

    /** A finger's tap (TestApp.tap) after the app's double-click guard (500 ms between any two taps) has passed; some screens act 200 ms after it. */
    private static void tap(View view) {
        // Settling before the tap means two taps through this helper are always at least 550 ms
        // apart, above the 500 ms guard, whatever the caller did between them.
        TestApp.settle(550);
        TestApp.tap(view);
        // The 300 ms after the tap covers the 200 ms delay some screens take before acting, so the
        // caller sees the result.
        TestApp.settle(300);
    }

    /** The main screen's Mine tab for the logged-in user, its profile completed, then the entries with the given ids, each tapped in the screen the last one opened: the last screen. */
    private static Activity fromMine(int... entries) {
        SysUser me = MyApplication.getInstance().getCurLoginUser();
        // Nickname, sex and birthday are filled in before the main screen opens, which is what
        // "profile completed" in the comment above means.
        me.setNickName("小王");
        me.setSex("0");
        me.setBirthday("1990-01-01");
        Activity screen = TestApp.open(cn.elvivan.businesstime.buyers.BuyersMainActivity.class, new Intent());
        // The first tap goes straight to TestApp.tap: the screen was just opened, so there is no
        // earlier tap for the guard to hold it back.
        TestApp.tap(screen, R.id.rl_common_botton_bar_user);
        for (int entry : entries) {
            tap(screen.findViewById(entry));
            // Each entry is looked up on the screen the previous tap opened; with no entries the
            // main screen itself is returned, showing the Mine tab.
            screen = TestApp.next(screen);
        }
        return screen;
    }

    /** The row of a list as it is drawn at the given adapter position. */
    private static View shownRow(PullLoadMoreRecyclerView list, int position) {
        RecyclerView rv = list.getRecyclerView();
        // The holder exists only once the row has been laid out, so this waits for drawing, not
        // just for data. In the card lists adapter position n holds the nth card and position 0
        // holds none, which the callers below rely on.
        TestApp.waitFor("row " + position, () -> rv.findViewHolderForAdapterPosition(position) != null);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    private static View popup() {
        // Reads the latest popup each time it is called, so after the channel picker, the account
        // list or the pay-password keyboard appears, this returns the new one.
        return shadowOf(TestApp.app()).getLatestPopupWindow().getContentView();
    }

    /** Types digits on the pay-password keyboard that the screen has just shown. */
    private static void typePayPassword(String digits) {
        TestApp.typePayPassword(digits);
        // Settling after typing gives a full six digits time to be sent and the popup time to show
        // the answer.
        TestApp.settle(300);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static String text(Activity screen, int id) {
        // Searches the whole window, so views in the title bar are found too, not only those in
        // the content view.
        return text(screen.getWindow().getDecorView(), id);
    }

    private static List<?> data(PullLoadMoreRecyclerView list) {
        // Returns the adapter's full data list, including rows not yet drawn, so counts checked
        // here don't depend on scrolling; the cast holds only for lists backed by a
        // BasePullRecycleViewAdapter.
        return ((BasePullRecycleViewAdapter<?>) list.getRecyclerView().getAdapter()).getAllDatas();
    }

    /** The income wallet, from the Mine tab's balance. */
    private BusinessTimeWalletIncomeActivity openIncomeWallet() {
        final BusinessTimeWalletIncomeActivity income = (BusinessTimeWalletIncomeActivity) fromMine(R.id.my_timebean_balance_layout);
        // The wallet shows the balance as "100.0", so callers must seed IncomeBalance at 100 first
        // or this wait never ends; the Mine tab shows the same sum as "100".
        TestApp.waitFor("the income balance", () -> text(income, R.id.tv_income_money).equals("100.0"));
        return income;
    }

    /** The income wallet's bills (明细, from its title bar), drawn once listed. */
    public static android.support.v7.widget.RecyclerView incomeBills(Activity wallet, String picture) {
        // The title bar's right button opens the bills screen.
        tap(wallet.findViewById(R.id.rl_common_search_bar_right));
        Activity bills = TestApp.next(wallet);
        android.support.v7.widget.RecyclerView rows = ((PullLoadMoreRecyclerView) bills.findViewById(R.id.recyclerview)).getRecyclerView();
        // At least one laid-out row means the first page has arrived and been drawn before the
        // picture is taken.
        TestApp.waitFor("the bills", () -> rows.getChildCount() > 0);
        OrderJobsTest.drawn(bills, picture);
        return rows;
    }

    /** Settings, from the Mine tab. */
    private static SettingActivity settings() {
        // Opens the main screen and taps the settings entry on the Mine tab; the cast fails at
        // once if another screen opens.
        return (SettingActivity) fromMine(R.id.setting_layout);
    }

    @Test
    public void withdrawIncomeToANewAlipayAccount() {
        // The balance is set before the wallet opens, so both the wallet's display and the
        // server-side check start from 100.
        wallet().addProperty("IncomeBalance", 100);
        // The same digits are typed on the keyboard at the end; any other value would be refused.
        setPayPassword("123456");
        BusinessTimeWalletIncomeActivity income = openIncomeWallet();
        tap(income.findViewById(R.id.ll_withdraw));
        Activity choose = TestApp.next(income);
        tap(choose.findViewById(R.id.ll_chouse_upmp)); // the channel shown at first; a tap offers the others
        // The channel popup's root view is passed so the picture shows the popup drawn over the
        // screen.
        OrderJobsTest.drawn(choose, "withdraw-channels", popup().getRootView());
        tap(popup().findViewById(R.id.ll_alipay));
        // Picking a channel in the popup shows that channel's row on the screen.
        assertEquals(View.VISIBLE, choose.findViewById(R.id.ll_chouse_alipay).getVisibility());
        ((EditText) choose.findViewById(R.id.et_withdraw_money)).setText("60");
        // With a sum below the balance and a channel chosen, Next leads to the withdraw screen.
        tap(choose.findViewById(R.id.btn_next));
        final WithDrawActivity withdraw = (WithDrawActivity) TestApp.next(choose);

        // no account yet: the account list offers "add", which opens the add-account screen
        tap(withdraw.findViewById(R.id.rl_account));
        ListView list = (ListView) popup().findViewById(R.id.lv_cash_type);
        // The "add new account" row is the list's last child; with no account saved it is the only
        // row.
        View add = list.getChildAt(list.getChildCount() - 1);
        assertEquals("添加新支付宝账号", text(add, R.id.tv_account));
        tap(add.findViewById(R.id.tv_account));
        final Activity addAccount = TestApp.next(withdraw);
        ((EditText) addAccount.findViewById(R.id.et_account)).setText("pay@example.com");
        ((EditText) addAccount.findViewById(R.id.et_name)).setText("张三");
        tap(addAccount.findViewById(R.id.btn_sure));
        // The add-account screen closes itself once the account is saved, and the withdraw screen
        // then shows the new account.
        TestApp.waitFor("the account to be added", addAccount::isFinishing);
        assertEquals("pay@example.com", text(withdraw, R.id.tv_account));

        ((EditText) withdraw.findViewById(R.id.et_name)).setText("张三");
        OrderJobsTest.drawn(withdraw, "withdraw");
        // Confirming opens the pay-password keyboard, which the digits typed next are entered on.
        tap(withdraw.findViewById(R.id.btn_sure));
        typePayPassword("123456");
        TestApp.waitFor("the withdrawal", withdraw::isFinishing);
        // Worked: 100 seeded minus 60 withdrawn leaves 40; the tolerance absorbs floating-point
        // rounding.
        assertEquals(40.0, wallet().get("IncomeBalance").getAsDouble(), 0.001);
        // get(0) is read as the bill this withdrawal wrote; the checks below tie it to the sum,
        // the channel and the account entered above.
        JsonObject bill = server.bills.get(user.getUserId()).get(0);
        assertEquals(2, bill.get("DealType").getAsInt()); // 提现
        assertEquals(60.0, bill.get("Money").getAsDouble(), 0.001);
        assertEquals("alipay", bill.get("Channel").getAsString());
        assertEquals("pay@example.com", bill.get("DealAccount").getAsString());
    }

    @Test
    public void aWithdrawalOfCentsLeavesTheMineTabBalanceRight() {
        wallet().addProperty("IncomeBalance", 100);
        setPayPassword("123456");
        // The account is seeded on the server, so the withdraw screen loads it and the add-account
        // step is skipped.
        addAccount("pay@example.com");
        // The last channel picked, saved as the app saves it, so the choose screen starts on that
        // channel and no picker is opened.
        PreferencesUtils.putInt(TestApp.app(), "WITHDRAW_TYPE", 2); // Alipay, as picked last time
        final Activity main = fromMine();
        // The Mine tab shows a whole sum without decimals ("100"), while the wallet screen shows
        // "100.0".
        TestApp.waitFor("the mine tab balance", () -> text(main, R.id.my_timebean_balance).equals("100"));
        tap(main.findViewById(R.id.my_timebean_balance_layout));
        final BusinessTimeWalletIncomeActivity income = (BusinessTimeWalletIncomeActivity) TestApp.next(main);
        TestApp.waitFor("the income balance", () -> text(income, R.id.tv_income_money).equals("100.0"));
        tap(income.findViewById(R.id.ll_withdraw));
        Activity choose = TestApp.next(income);
        ((EditText) choose.findViewById(R.id.et_withdraw_money)).setText("20.10");
        tap(choose.findViewById(R.id.btn_next));
        // A sum of 20.10 makes the choose screen show a fee dialog before it moves on; its second
        // button goes ahead.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.nifty_button2)); // the fee below the free limit
        final WithDrawActivity withdraw = (WithDrawActivity) TestApp.next(choose);
        // The saved account is fetched from the server, so the test waits for it before typing the
        // name.
        TestApp.waitFor("the saved account", () -> text(withdraw, R.id.tv_account).equals("pay@example.com"));
        ((EditText) withdraw.findViewById(R.id.et_name)).setText("张三");
        tap(withdraw.findViewById(R.id.btn_sure));
        typePayPassword("123456");
        TestApp.waitFor("the withdrawal", withdraw::isFinishing);
        // Worked: 100 minus 20.10 leaves 79.9, checked to within 0.001, so the cents were neither
        // dropped nor rounded to a whole sum.
        assertEquals(79.9, wallet().get("IncomeBalance").getAsDouble(), 0.001);
        // Gives the main screen time to refresh its Mine tab once the withdraw screen has
        // finished.
        TestApp.settle(300);
        OrderJobsTest.drawn(main, "withdraw-mine-after-withdrawal");
        // The tab shows "79.9": the cents survive on the Mine tab as well, neither cut to "79" nor
        // shown as "79.90".
        assertEquals("79.9", text(main, R.id.my_timebean_balance));
    }

    /** The Mine tab's fragment of the main screen. */
    private static MineHomeFragmentV2 mineTab(Activity main) {
        // Looks through the main screen's fragments for the Mine tab, whichever position the pager
        // gives it.
        for (Fragment f : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
            if (f instanceof MineHomeFragmentV2) {
                return (MineHomeFragmentV2) f;
            }
        }
        // Failing with a named AssertionError makes a missing tab read as a test failure rather
        // than a null pointer later on.
        throw new AssertionError("no Mine tab");
    }

    /** The main screen gone back to its home tab after the Mine tab showed its wallet of 100: the pager has let the Mine tab's view go, the tab itself lives on. */
    private Activity mineTabLetGo() {
        // The wallet must hold 100 before the Mine tab loads, because the tests that use this
        // method check that sum again later.
        wallet().addProperty("IncomeBalance", 100);
        final Activity main = fromMine();
        TestApp.waitFor("the mine tab balance", () -> text(main, R.id.my_timebean_balance).equals("100"));
        MineHomeFragmentV2 mine = mineTab(main);
        // Going to the home tab makes the pager drop the Mine tab's view.
        tap(main.findViewById(R.id.rl_common_botton_bar_buyer));
        // The fragment object is still there but has no view: the state both tests below start
        // from.
        assertNull(mine.getView());
        return main;
    }

    /** Takes the time beans that the Mine tab hands on after each wallet reply (UpdateTimeBeanEvent). */
    public static class TimeBeans {
        /**
         * -1 means no event has come yet. volatile makes a value written on the thread that
         * delivers the event visible to the waitFor lambda polling it.
         */
        volatile int count = -1;

        @Subscribe
        public void onTimeBeans(UpdateTimeBeanEvent event) {
            count = event.timeBean;
        }
    }

    /** A mall payment done while the home tab shows (ComfirmOrderPayActivity's broadcast) has the Mine tab ask for the wallet (17001); its reply, come after the tab's view was let go, still hands on the time beans, and the tab shows again. */
    @Test
    public void aWalletReplyAfterTheMineTabWasLetGoStillHandsOnTheTimeBeans() {
        Activity main = mineTabLetGo();
        // Only TimeBeans changes, so the 7 that arrives can only come from the wallet request the
        // broadcast triggers, not from the earlier load.
        wallet().addProperty("TimeBeans", 7);
        TimeBeans beans = new TimeBeans();
        // Registered only for this wait and unregistered in finally, so a failed wait leaves no
        // subscriber behind for later tests.
        EventCenter.register(beans);
        try {
            // The action the payment screen broadcasts; it reaches the Mine tab while the tab has
            // no view.
            LocalBroadcastManager.getInstance(main).sendBroadcast(new Intent("MALL_CASH_GOODS_PAY_SUCCESS"));
            TestApp.waitFor("the wallet reply", () -> beans.count == 7);
        } finally {
            EventCenter.unregister(beans);
        }
        // Going back to the Mine tab builds its view again, and it must still show the income
        // balance.
        tap(main.findViewById(R.id.rl_common_botton_bar_user));
        OrderJobsTest.drawn(main, "mine-tab-after-a-mall-payment");
        assertEquals("100", text(main, R.id.my_timebean_balance));
    }

    /** A top-up's broadcast (BusinessTimeChargeActivity's) come while the home tab shows, after the pager let the Mine tab's view go: the app goes on and the tab shows its balance again. */
    @Test
    public void aTopUpAfterTheMineTabWasLetGoKeepsTheAppGoing() {
        Activity main = mineTabLetGo();
        // The action the top-up screen broadcasts; if handling it after the view is gone broke the
        // app, the taps below would fail.
        LocalBroadcastManager.getInstance(main).sendBroadcast(new Intent("intent_action_charge_wallet_refresh"));
        // Lets the broadcast be handled before the tab is shown again.
        TestApp.settle(300);
        tap(main.findViewById(R.id.rl_common_botton_bar_user));
        OrderJobsTest.drawn(main, "mine-tab-after-a-top-up");
        assertEquals("100", text(main, R.id.my_timebean_balance));
    }

    /** The transfer screen, from the income wallet holding 100. */
    private Activity transferScreen() {
        // The balance is seeded first because openIncomeWallet waits for "100.0".
        wallet().addProperty("IncomeBalance", 100);
        BusinessTimeWalletIncomeActivity income = openIncomeWallet();
        // The transfer entry on the income wallet opens the transfer screen returned here.
        tap(income.findViewById(R.id.ll_money_transfer));
        return TestApp.next(income);
    }

    /** Asks the transfer screen to move the given sum (2004). */
    private static void transfer(Activity screen, String money) {
        ((EditText) screen.findViewById(R.id.money_num)).setText(money);
        // The same button handles both the screen's own checks and the request, so callers read
        // the toast that follows to see which one answered.
        tap(screen.findViewById(R.id.takemoney));
    }

    private void assertBalances(double income, double recharge) {
        // Both sums are read from the server's wallet, checked to within 0.001.
        assertEquals(income, wallet().get("IncomeBalance").getAsDouble(), 0.001);
        assertEquals(recharge, wallet().get("RechargeBalance").getAsDouble(), 0.001);
    }

    @Test
    public void moveIncomeIntoTheSpendingWallet() {
        transfer(transferScreen(), "30");
        // A success toast means the server accepted the transfer; balances are read only after it.
        TestApp.waitFor("the transfer", () -> "转出成功".equals(ShadowToast.getTextOfLatestToast()));
        // Worked: 100 minus 30 leaves 70 income, and the spending wallet, which starts at 0 here,
        // gets the 30.
        assertBalances(70, 30);
    }

    @Test
    public void rechargeThroughAlipayStaysUnpaid() {
        // Opened directly, as the top-up screen needs nothing from earlier screens.
        BusinessTimeChargeActivity charge = TestApp.open(BusinessTimeChargeActivity.class,
                new Intent(TestApp.app(), BusinessTimeChargeActivity.class));
        tap(charge.findViewById(R.id.ll_chouse_upmp)); // the channel shown at first; a tap offers the others
        tap(popup().findViewById(R.id.ll_alipay));
        ((EditText) charge.findViewById(R.id.et_charge_money)).setText("50");
        tap(charge.findViewById(R.id.btn_next));
        // The confirmation dialog's second button sends the top-up request.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.nifty_button2));
        // Hands the screen the payment answer produced by OrderJobsTest.thirdPartyAnswer, which
        // here is not a completed payment.
        OrderJobsTest.thirdPartyAnswer(charge);
        assertEquals("未接入支付服务商，支付未完成", ShadowToast.getTextOfLatestToast());
        // The unpaid top-up leaves the spending balance at 0.
        assertEquals(0.0, wallet().get("RechargeBalance").getAsDouble(), 0.001);
        // The amount field stays editable and the screen stays open, so the user can pick another
        // channel and try again.
        assertTrue(charge.findViewById(R.id.et_charge_money).isEnabled());
        assertFalse(charge.isFinishing());
    }

    @Test
    public void myCouponsByState() {
        // computeIfAbsent creates the user's coupon list on first use, so seeding works whether or
        // not the server already held one.
        List<JsonObject> coupons = server.coupons.computeIfAbsent(user.getUserId(), id -> new ArrayList<>());
        // Future expiry and IsValid 1 make an unused coupon.
        coupons.add(coupon("c1", "2099-01-01 00:00:00", 1));
        // A past expiry with IsValid 1 makes an expired coupon.
        coupons.add(coupon("c2", "2000-01-01 00:00:00", 1));
        // IsValid 0 with a future expiry makes a used coupon.
        coupons.add(coupon("c3", "2099-01-01 00:00:00", 0));
        final Activity main = fromMine();
        // Only c1 is unused, so the Mine tab's coupon count reads "1".
        TestApp.waitFor("the unused coupon counted", () -> text(main, R.id.my_timebean_coupon).equals("1"));
        tap(main.findViewById(R.id.my_timebean_coupon_layout));
        MineDiscountCouponActivity list = (MineDiscountCouponActivity) TestApp.next(main);
        OrderJobsTest.drawn(list, "my-coupons");
        final List<PullLoadMoreRecyclerView> tabs = new ArrayList<>();
        for (Fragment f : list.getSupportFragmentManager().getFragments()) {
            // One list per fragment, in the order the fragment manager holds them, which is also
            // the tab order.
            tabs.add((PullLoadMoreRecyclerView) f.getView().findViewById(R.id.mDiscountCouponRecyclerView));
        }
        // All three tabs must exist and hold the three coupons between them before any tab is
        // checked, since each loads on its own.
        TestApp.waitFor("the three coupon tabs", () -> tabs.size() == 3
                && data(tabs.get(0)).size() + data(tabs.get(1)).size() + data(tabs.get(2)).size() == 3);
        // tabs: 未使用 (1), 已使用 (3), 已过期 (2)
        assertEquals("c1", ((DiscountCouponBean) data(tabs.get(0)).get(0)).getCashCouponID());
        assertEquals("c3", ((DiscountCouponBean) data(tabs.get(1)).get(0)).getCashCouponID());
        assertEquals("c2", ((DiscountCouponBean) data(tabs.get(2)).get(0)).getCashCouponID());
    }

    /** Of 25 unused coupons the first tab shows 20, pulled up all 25; left for a coupon's store and come back to, it starts again from the first 20. */
    @Test
    public void couponsStartAgainFromTheFirstPageOnReturn() {
        // Seeds more than one page: the first load brings 20 and loading more brings the other 5.
        List<JsonObject> coupons = server.coupons.computeIfAbsent(user.getUserId(), id -> new ArrayList<>());
        for (int i = 1; i <= 25; i++) {
            coupons.add(coupon("c" + i, "2099-01-01 00:00:00", 1));
        }
        final Activity main = fromMine();
        TestApp.waitFor("the coupons counted", () -> text(main, R.id.my_timebean_coupon).equals("25"));
        tap(main.findViewById(R.id.my_timebean_coupon_layout));
        // The screen is built from the intent the Mine tab started, through an ActivityController,
        // so the test can drive its lifecycle itself further down.
        ActivityController<MineDiscountCouponActivity> screen = Robolectric.buildActivity(MineDiscountCouponActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        final PullLoadMoreRecyclerView unused = (PullLoadMoreRecyclerView) screen.get().getSupportFragmentManager().getFragments().get(0)
                .getView().findViewById(R.id.mDiscountCouponRecyclerView);
        // The first page holds 20 of the 25.
        TestApp.waitFor("the first page", () -> data(unused).size() == 20);
        RecyclerView rows = unused.getRecyclerView();
        // Dragging up from a middle row scrolls the list; the second drag, at the end, asks for
        // the next page.
        TestApp.drag(rows.getChildAt(rows.getChildCount() / 2), -1200); // to the last row
        TestApp.drag(rows.getChildAt(rows.getChildCount() / 2), -600); // and on, for more
        // Worked: 20 from the first page plus 5 from the second gives 25.
        TestApp.waitFor("the second page", () -> data(unused).size() == 25);
        tap(rows.getChildAt(rows.getChildCount() / 2));
        // Tapping a coupon opens the store the coupon belongs to.
        assertEquals(NearStoreDetailActivity.class.getName(), shadowOf(screen.get()).getNextStartedActivity().getComponent().getClassName());
        screen.pause().stop().start().resume(); // back from the store
        // Coming back reloads from the first page, so the list drops back from 25 to 20 rather
        // than keeping both pages.
        TestApp.waitFor("the first page again", () -> data(unused).size() == 20);
        // Lets the reloaded rows be drawn before the picture.
        TestApp.settle(300);
        OrderJobsTest.drawn(screen.get(), "my-coupons-again");
        // The list starts again at the first coupon.
        assertEquals("c1", ((DiscountCouponBean) data(unused).get(0)).getCashCouponID());
    }

    private static JsonObject coupon(String id, String expire, int valid) {
        // Only the id, the expiry and IsValid differ between coupons; shop, service and value are
        // the same for all.
        JsonObject c = new JsonObject();
        c.addProperty("CashCouponID", id);
        c.addProperty("ShopName", "美发店");
        c.addProperty("ServiceName", "洗剪吹");
        c.addProperty("CashCoupon", 10);
        c.addProperty("ExpireTime", expire);
        c.addProperty("IsValid", valid);
        return c;
    }

    /** A usable VIP card of the hair shop s1, with 80 left on it. */
    private static JsonObject vipCard(String levelName, int level, String discount) {
        // MemberCardId is always m1 here; callers that need several cards overwrite it.
        JsonObject card = new JsonObject();
        card.addProperty("MemberCardId", "m1");
        card.addProperty("ShopId", "s1");
        card.addProperty("ShopName", "美发店");
        // CardBalance is a string, as the server sends it.
        card.addProperty("CardBalance", "80");
        card.addProperty("MemberLevelName", levelName);
        card.addProperty("MemberLevel", level);
        card.addProperty("MemberDiscount", discount);
        // State 1 is the usable card of this method's comment; a test sets another value to make a
        // stopped card.
        card.addProperty("State", 1);
        return card;
    }

    @Test
    public void myVipCardAndItsSpending() {
        JsonObject card = vipCard("金卡", 2, "0.9");
        JsonObject record = new JsonObject();
        record.addProperty("Id", "r1");
        // Worked: DealType 1 with CostMoney 20 and CardBalance 80 is drawn as "充值20元，余额80元", so
        // DealType 1 reads as a top-up.
        record.addProperty("DealType", 1);
        record.addProperty("CostMoney", 20);
        record.addProperty("CardBalance", 80);
        record.addProperty("CreateTimestr", "2026-12-01 10:00");
        JsonArray records = new JsonArray();
        records.add(record);
        card.add("Records", records);
        // The record travels inside the card as Records, so the spending screen's list comes from
        // the same seeded card.
        server.vipCards.computeIfAbsent(user.getUserId(), id -> new ArrayList<>()).add(card);
        Activity cards = fromMine(R.id.my_vipcard_layout);
        final PullLoadMoreRecyclerView cardList = (PullLoadMoreRecyclerView) cards.findViewById(R.id.common_recycle);
        TestApp.waitFor("the card", () -> data(cardList).size() == 1);
        // Position 1 is the first card, because position 0 of the card list holds none.
        assertEquals("美发店", text(shownRow(cardList, 1), R.id.shop_name_2));
        // Tapping the card opens its spending screen.
        tap(shownRow(cardList, 1));
        Activity spend = TestApp.next(cards);
        assertEquals("美发店", text(spend, R.id.shop_name));
        final PullLoadMoreRecyclerView recordList = (PullLoadMoreRecyclerView) spend.findViewById(R.id.common_recycle);
        TestApp.waitFor("the spending", () -> data(recordList).size() == 1);
        assertEquals("r1", ((VIPCardSpendBean) data(recordList).get(0)).Id);
        OrderJobsTest.drawn(spend, "vip-card-spending");
        // The first record is at position 1 of its list too.
        assertEquals("充值20元，余额80元", text(shownRow(recordList, 1), R.id.content_2));
        // the shop row, under the title bar, leads to the store
        tap(spend.findViewById(R.id.layout2));
        assertEquals(NearStoreDetailActivity.class.getName(), shadowOf(spend).getNextStartedActivity().getComponent().getClassName());
    }

    /** A card whose shop set no discount is listed, its discount shown as 0 (pictures/vip-card-no-discount.png). */
    @Test
    public void aVipCardWithoutADiscountIsListed() {
        // An empty MemberDiscount string stands for a shop that set no discount.
        JsonObject card = vipCard("银卡", 1, "");
        server.vipCards.computeIfAbsent(user.getUserId(), id -> new ArrayList<>()).add(card);
        Activity cards = fromMine(R.id.my_vipcard_layout);
        final PullLoadMoreRecyclerView cardList = (PullLoadMoreRecyclerView) cards.findViewById(R.id.common_recycle);
        TestApp.waitFor("the card", () -> data(cardList).size() == 1);
        View row = shownRow(cardList, 1);
        OrderJobsTest.drawn(cards, "vip-card-no-discount");
        assertEquals("美发店", text(row, R.id.shop_name_2));
        // The empty discount is drawn as "0折" and the card is still listed.
        assertEquals("0折", text(row, R.id.card_count));
    }

    /** A card its shop has stopped (State not 1) at the end of a long list: scrolled to, its row (one let go by a card above) shows nothing of that other card. */
    @Test
    public void aStoppedVipCardShowsNoOtherCard() {
        List<JsonObject> mine = server.vipCards.computeIfAbsent(user.getUserId(), id -> new ArrayList<>());
        // Nine cards make the list longer than the screen, so the last row reuses a row view let
        // go by a card above.
        for (int i = 1; i <= 9; i++) {
            JsonObject card = vipCard("金卡", 2, "0.9");
            card.addProperty("MemberCardId", "m" + i);
            card.addProperty("ShopName", "店" + i);
            mine.add(card);
        }
        // Index 8 is the ninth card, at adapter position 9.
        mine.get(8).addProperty("State", 0);
        Activity cards = fromMine(R.id.my_vipcard_layout);
        final PullLoadMoreRecyclerView cardList = (PullLoadMoreRecyclerView) cards.findViewById(R.id.common_recycle);
        TestApp.waitFor("the cards", () -> data(cardList).size() == 9);
        RecyclerView rv = cardList.getRecyclerView();
        // Drags by the second drawn row until position 9 has a holder, that is until the last
        // card's row is laid out.
        while (rv.findViewHolderForAdapterPosition(9) == null) {
            TestApp.drag(shownRow(cardList, rv.getChildAdapterPosition(rv.getChildAt(1))), -600);
        }
        OrderJobsTest.drawn(cards, "vip-card-stopped");
        View stopped = shownRow(cardList, 9);
        // The stopped card's row must be hidden; the message is its shop-name text, so a failure
        // shows which card's data the row still held.
        assertFalse(text(stopped, R.id.shop_name_2), stopped.isShown());
        // The card before it still shows its own shop name.
        assertEquals("店8", text(shownRow(cardList, 8), R.id.shop_name_2));
    }

    @Test
    public void timeBeanBillAndDetail() {
        // Seeds one time-bean bill and sets its remark, which the detail screen shows later.
        server.addBill(user.getUserId(), 2, 1, -30, "").addProperty("Remarks", "兑换商品");
        // The time-bean entry on the Mine tab opens the screen whose bill link is tapped next.
        Activity mall = fromMine(R.id.my_timebean_timebean_layout);
        tap(mall.findViewById(R.id.tv_bill_details));
        Activity bills = TestApp.next(mall);
        final PullLoadMoreRecyclerView list = (PullLoadMoreRecyclerView) bills.findViewById(R.id.recyclerView);
        TestApp.waitFor("the bill", () -> data(list).size() == 1);
        OrderJobsTest.drawn(bills, "time-bean-bills");
        // With one bill the empty-list view stays hidden.
        assertEquals(View.GONE, bills.findViewById(R.id.no_data_view).getVisibility());
        // Taps the row at the adapter's last position, which holds the single bill.
        tap(shownRow(list, list.getRecyclerView().getAdapter().getItemCount() - 1));
        final Activity detail = TestApp.next(bills);
        TestApp.waitFor("the detail", () -> text(detail, R.id.txt_remake).equals("兑换商品"));
        // The bill's -30 is drawn with its sign.
        assertEquals("-30", text(detail, R.id.txt_time_bean));
    }

    @Test
    public void xiaomiSignInRefusedAndTheSyncLog() {
        // Writes a sync-log entry straight into the app's local database, so the log screen has
        // one entry without syncing a band.
        new SynStepLogDao(TestApp.app()).insertLog("2026-12-16", user.getMobilePhone(), 4, 8000, 1, "2026-12-16 20:00:00");
        SettingActivity setting = settings();
        tap(setting.findViewById(R.id.setting_journal_manager_layout));
        SportsDataActivity sports = (SportsDataActivity) TestApp.next(setting);
        // Idles the main looper for 250 ms so the screen's list is filled before its rows are
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        ListView rows = (ListView) sports.findViewById(R.id.lv_item);
        OrderJobsTest.drawn(sports, "step-band-sports");
        // The second row is the band sign-in; with no sign-in service answering, it must fail.
        tap(rows.getChildAt(1));
        TestApp.settle(500);
        // No access token is saved after the refused sign-in.
        assertEquals("", PreferencesUtils.getString(sports, "access_token", ""));
        // The row's remark reads "未登录" after the refused sign-in.
        assertEquals("未登录", ((MineItem) rows.getAdapter().getItem(1)).getRemark());

        // The switch opens the sync-log screen.
        tap(sports.findViewById(R.id.ll_sports_switch));
        Activity log = TestApp.next(sports);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        TestApp.settle(300);
        OrderJobsTest.drawn(log, "step-band-sync-log");
        View entry = logEntry(log);
        assertEquals("2026-12-16 20:00:00", text(entry, R.id.sport_log_timestr));
        // The entry written above is drawn with its time and "成功".
        assertEquals("成功", text(entry, R.id.sport_log_rs));
    }

    @Test
    public void pairAStepBandAndSyncItsSteps() {
        String address = "00:11:22:33:44:55";
        // The band's address and step count go in as system properties; the finally block clears
        // them so later tests run without a band.
        System.setProperty("bracelet.address", address);
        System.setProperty("bracelet.steps", "8000");
        BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();
        // Bluetooth must be on and the device named for the band search to list it.
        shadowOf(bluetooth).setEnabled(true);
        shadowOf(bluetooth.getRemoteDevice(address)).setName("M6");
        try {
            Activity main = fromMine();
            tap(main.findViewById(R.id.setting_layout));
            SettingActivity setting = (SettingActivity) TestApp.next(main);
            tap(setting.findViewById(R.id.setting_journal_manager_layout));
            SportsDataActivity sports = (SportsDataActivity) TestApp.next(setting);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            // The first row of the sports screen opens the band screen.
            tap(((ListView) sports.findViewById(R.id.lv_item)).getChildAt(0));
            Activity band = TestApp.next(sports);
            // The title bar's right button starts the search.
            tap(band.findViewById(R.id.rl_common_search_bar_right));
            ListView found = (ListView) band.findViewById(R.id.rv_other_wristbands);
            // Exactly the one named device is found.
            assertEquals(1, found.getAdapter().getCount());
            TestApp.waitFor("the band's row", () -> found.getChildCount() == 1);
            OrderJobsTest.drawn(band, "step-band");
            tap(found.getChildAt(0));
            // Connected shows as name followed by the address in brackets.
            TestApp.waitFor("the band connected", () -> ("M6(" + address + ")").equals(text(band, R.id.tv_connected)));
            // 回到首页：步数同步；同步日志记下手环的步数
            tap(main.findViewById(R.id.rl_common_botton_bar_buyer));
            // Empties main's queue of started activities, so none of them is mistaken for a screen
            // this test opens.
            while (shadowOf(main).getNextStartedActivity() != null) {
                continue; // 首页自己打开的界面
            }
            // The settings screen is still open behind the main screen, so it can be tapped again
            // to reach the sports screen.
            tap(setting.findViewById(R.id.setting_journal_manager_layout));
            SportsDataActivity again = (SportsDataActivity) TestApp.next(setting);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            tap(again.findViewById(R.id.ll_sports_switch));
            Activity log = TestApp.next(again);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            // The newest entry ends with the band's label and the 8000 steps given as a system
            // property, so the steps went from the band into the sync log.
            assertTrue(text(logEntry(log), R.id.sport_log_content).endsWith("（天天手环）：8000"));
        } finally {
            // Disconnecting in finally leaves no band connection behind for later tests.
            BLEServiceOperate.getInstance(TestApp.app()).disConnect();
            System.clearProperty("bracelet.address");
            System.clearProperty("bracelet.steps");
        }
    }

    /** The sync log's first entry as the list draws it. */
    private static View logEntry(Activity log) {
        // The inner ListView of the pull-to-refresh list, whose header views come before the
        // entries.
        ListView entries = ((PullToRefreshListView) log.findViewById(R.id.lv_log_items)).getRefreshableView();
        // Waits until at least one entry row is drawn after the headers.
        TestApp.waitFor("the log entry", () -> entries.getChildCount() > entries.getHeaderViewsCount());
        View entry = entries.getChildAt(entries.getHeaderViewsCount());
        // The entry must be visible and have a height, not merely exist in the list.
        assertTrue(entry.isShown() && entry.getHeight() > 0);
        return entry;
    }

    /** A shop waiting for review, the review questions saved as the start screen saves the app settings, and a reviewer. */
    private void reviewer() {
        // Each AppConfig pair from the server's seed is stored the way the start screen stores it,
        // so the review screen finds its question list.
        for (JsonElement e : server.seedList("AppConfig")) {
            AppUtils.setConfigInfo(TestApp.app(), StubServer.str(e.getAsJsonObject(), "ParamsKey"), StubServer.str(e.getAsJsonObject(), "ParamsValue"));
        }
        JsonObject shop = new JsonObject();
        shop.addProperty("ShopId", "s9");
        shop.addProperty("ShopName", "花店");
        shop.addProperty("CustomerServiceNumber", "01012345678");
        shop.addProperty("ShopLocationAddress", "北京市东城区");
        shop.addProperty("ShopWriteAddress", "一号");
        // Shops are keyed by owner id, so the shop s9 belongs to the user u9 created next.
        server.shops.put("u9", shop);
        JsonObject owner = new JsonObject();
        owner.addProperty("UserId", "u9");
        server.users.put("u9", owner);
        // ReviewRightCode "1" on the logged-in user is what makes settings show the review entry.
        server.users.get(user.getUserId()).addProperty("ReviewRightCode", "1");
    }

    /** Settings shows the review entry to a reviewer; it opens the review page the server stand-in serves. */
    private WebActivity reviewPage() throws Exception {
        final SettingActivity setting = settings();
        // The entry appears only after settings has loaded the user's rights from the server, so
        // the test waits for it.
        TestApp.waitFor("the review entry", () -> setting.findViewById(R.id.ll_setting_fh).getVisibility() == View.VISIBLE);
        tap(setting.findViewById(R.id.ll_setting_fh));
        WebActivity web = (WebActivity) TestApp.next(setting);
        // Lets the web page start loading before its address is read.
        TestApp.settle(300);
        String url = shadowOf(webView(web)).getLastLoadedUrl();
        // The address points at the test server's review page; the port is the one server uses.
        assertTrue(url, url.startsWith("http://127.0.0.1:" + server.getPort() + "/web/review.html"));
        return web;
    }

    private static WebView webView(WebActivity web) {
        // The web view inside the pull-to-refresh wrapper, which is where the page and the bridge
        // live.
        return ((PullToRefreshWebView) web.findViewById(R.id.webview)).getRefreshableView();
    }

    /** The app's JavaScript bridge, which the page's links call. */
    private static WebActivity.JavascriptInterface bridge(WebActivity web) {
        // Looks the bridge up by the name the app registered, "jslistner", and casts it to the
        // app's class so tests call its methods as the page's script would.
        return (WebActivity.JavascriptInterface) shadowOf(webView(web)).getJavascriptInterface("jslistner");
    }

    private static String fetch(String url) throws Exception {
        // The "\\A" delimiter makes next() return the whole body as one token; an empty body would
        // throw NoSuchElementException. try-with-resources closes the stream.
        try (Scanner in = new Scanner(new URL(url).openStream(), "UTF-8")) {
            return in.useDelimiter("\\A").next();
        }
    }

    @Test
    public void reviewAStoreFromTheReviewPage() throws Exception {
        reviewer();
        // A fresh directory for the uploaded photo, handed to the app through the oss.dir property
        // and cleared in finally.
        File dir = Files.createTempDirectory("oss").toFile();
        System.setProperty("oss.dir", dir.getPath());
        File photo = File.createTempFile("shop", ".jpg");
        // Three bytes are enough for a file that exists and can be uploaded.
        Files.write(photo.toPath(), new byte[] {1, 2, 3});
        try {
            WebActivity web = reviewPage();
            // The served page holds the call for shop s9, so calling the bridge directly next does
            // what tapping the page's link would.
            assertTrue(fetch(shadowOf(webView(web)).getLastLoadedUrl()).contains("jslistner.reviewEntityShop('s9')"));
            bridge(web).reviewEntityShop("s9");
            final ReviewStoreActivity review = (ReviewStoreActivity) TestApp.next(web);
            TestApp.waitFor("the shop", () -> text(review, R.id.tv_store_name).equals("花店"));
            ListView questions = (ListView) review.findViewById(R.id.exlv_store_review);
            for (int i = 0; i < questions.getAdapter().getCount(); i++) { // the store was not found; the rest holds
                // These taps go straight to TestApp.tap, since marking answers opens no screen and
                // needs no wait.
                TestApp.tap(questions.getChildAt(i).findViewById(i == 0 ? R.id.ll_error : R.id.ll_right));
            }
            OrderJobsTest.drawn(review, "store-review");
            // The first question's error mark is selected, matching the answer IsFindStore 0
            // checked further down.
            assertTrue(questions.getChildAt(0).findViewById(R.id.iv_error).isSelected());
            tap(review.findViewById(R.id.btn_store_address_dc));
            // The locate button fills in the address again, which the submit sends as
            // ReviewAddress.
            TestApp.waitFor("the address", () -> !text(review, R.id.et_store_address_again).isEmpty());
            tap(review.findViewById(R.id.iv_shop_image));
            // Picking a photo starts an activity for a result; the result is answered by hand with
            // the photo's file URI.
            Intent pick = shadowOf(review).getNextStartedActivityForResult().intent;
            ArrayList<String> chosen = new ArrayList<>();
            chosen.add("file://" + photo.getPath());
            // The picked paths go back in the "intent_selected_picture" extra, as a list of
            // strings.
            shadowOf(review).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra("intent_selected_picture", chosen));
            tap(review.findViewById(R.id.btn_submit));
            // The screen closes once the review has been sent.
            TestApp.waitFor("the review", review::isFinishing);
            JsonObject sent = server.walletState.reviews.get(0);
            assertEquals("s9", sent.get("ShopId").getAsString());
            assertEquals("北京市东城区东长安街", sent.get("ReviewAddress").getAsString());
            assertTrue(sent.get("ReviewJsonStr").getAsString().contains("\"IsFindStore\":0"));
            // The photo is stored in the upload directory under the name the review sent.
            assertTrue(new File(dir, sent.get("ReviewPhoto").getAsString()).isFile());
            // the owner's papers read rejected, with the reason
            PreferencesUtils.putString(TestApp.app(), cn.elvivan.businesstime.common.Constant.ACCESS_TOKEN, server.newToken("u9"));
            cn.elvivan.businesstime.common.bean.ShopData store = new cn.elvivan.businesstime.common.bean.ShopData();
            store.setShopName("花店");
            // The store's identity state set here is the one under which the certificate screen
            // shows the review's result.
            store.setShopIdentityState(2);
            MyApplication.getInstance().setCurLoginUserStore(store);
            final Activity papers = TestApp.open(cn.elvivan.businesstime.store.ShopCertificateActivity.class, new Intent());
            // The rejected question is shown in the tip, taken from the review just sent.
            TestApp.waitFor("the review's result", () -> "复核未通过：是否找到店铺？".equals(text(papers, R.id.tv_shop_door_img_tip)));
        } finally {
            System.clearProperty("oss.dir");
        }
    }

    /** A shop photo that is gone by the time of submitting can't be uploaded; the screen says so and gives submit back,
     *  and the review then goes through with another photo (pictures/store-review-upload-failed.png). */
    @Test
    public void aPhotoThatFailsToUploadGivesSubmitBack() throws Exception {
        reviewer();
        File dir = Files.createTempDirectory("oss").toFile();
        System.setProperty("oss.dir", dir.getPath());
        // Two files: gone is deleted after it is picked, so its upload fails; photo holds data and
        // is uploaded on the second try.
        File gone = File.createTempFile("shop", ".jpg");
        File photo = File.createTempFile("shop", ".jpg");
        Files.write(photo.toPath(), new byte[] {1, 2, 3});
        try {
            WebActivity web = reviewPage();
            bridge(web).reviewEntityShop("s9");
            final ReviewStoreActivity review = (ReviewStoreActivity) TestApp.next(web);
            TestApp.waitFor("the shop", () -> text(review, R.id.tv_store_name).equals("花店"));
            ListView questions = (ListView) review.findViewById(R.id.exlv_store_review);
            for (int i = 0; i < questions.getAdapter().getCount(); i++) {
                // Every question is marked right this time; only the photo differs from the test
                // above.
                TestApp.tap(questions.getChildAt(i).findViewById(R.id.ll_right));
            }
            tap(review.findViewById(R.id.btn_store_address_dc));
            TestApp.waitFor("the address", () -> !text(review, R.id.et_store_address_again).isEmpty());
            // The order matters: gone is picked and submitted first, then photo replaces it before
            // the second submit.
            for (File chosen : new File[] {gone, photo}) {
                tap(review.findViewById(R.id.iv_shop_image));
                Intent pick = shadowOf(review).getNextStartedActivityForResult().intent;
                ArrayList<String> paths = new ArrayList<>();
                paths.add("file://" + chosen.getPath());
                shadowOf(review).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra("intent_selected_picture", paths));
                if (chosen == gone) {
                    // The file is deleted after it was picked but before submitting, so the upload
                    // is what fails.
                    assertTrue(gone.delete());
                    tap(review.findViewById(R.id.btn_submit));
                    TestApp.waitFor("the failed upload", () -> "上传图片失败".equals(ShadowToast.getTextOfLatestToast()));
                    OrderJobsTest.drawn(review, "store-review-upload-failed");
                    // Submit is enabled again after the failure, so the review can be sent once
                    // more.
                    assertTrue(review.findViewById(R.id.btn_submit).isEnabled());
                }
            }
            tap(review.findViewById(R.id.btn_submit));
            TestApp.waitFor("the review", review::isFinishing);
            // Only one review reaches the server: the failed upload sent none.
            assertEquals(1, server.walletState.reviews.size());
            // The stored photo is the second file, uploaded into the directory.
            assertTrue(new File(dir, server.walletState.reviews.get(0).get("ReviewPhoto").getAsString()).isFile());
        } finally {
            System.clearProperty("oss.dir");
        }
    }

    @Test
    public void webPagesCallIntoTheApp() throws Exception {
        reviewer();
        WebActivity web = reviewPage();
        // A phone call from the page opens the dialer with the number, not a direct call.
        bridge(web).telCall("4000000000");
        Intent dial = shadowOf(web).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4000000000", dial.getDataString());

        // Even a link to another host opens a new page screen pointing at the test server's page
        // with the same path.
        bridge(web).divHref("http://203.0.113.10:8085/web/review-help.html", "审核说明");
        WebActivity help = (WebActivity) TestApp.next(web);
        TestApp.settle(300);
        String url = shadowOf(webView(help)).getLastLoadedUrl();
        assertTrue(url, url.startsWith("http://127.0.0.1:" + server.getPort() + "/web/review-help.html"));
        // The fetched page is the help page the server serves.
        assertTrue(fetch(url).contains("门头照片"));

        bridge(web).feedback();
        // Each bridge call starts the matching screen; the first started intent is read after each
        // call.
        assertEquals(FeedbackRecordActivity.class.getName(), shadowOf(web).getNextStartedActivity().getComponent().getClassName());
        bridge(web).synStepsLog();
        assertEquals(SportSynLogActivity.class.getName(), shadowOf(web).getNextStartedActivity().getComponent().getClassName());
        // Zero coordinates count as no location: the app shows a toast instead of starting
        // navigation.
        bridge(web).navigation(0, 0);
        assertEquals("未获取到坐标信息，无法导航", ShadowToast.getTextOfLatestToast());
    }

    /** A page that is none of the location pages asks the app for the location (locationCurPost): it gets none, and the app goes on. */
    @Test
    public void aPageWithoutLocationAsksForIt() throws Exception {
        reviewer();
        WebActivity web = reviewPage();
        bridge(web).divHref("http://203.0.113.10:8085/web/review-help.html", "审核说明");
        WebActivity help = (WebActivity) TestApp.next(web);
        // The help page is not a location page, so the bridge returns null and the screen stays
        // open.
        assertNull(bridge(help).locationCurPost());
        assertFalse(help.isFinishing());
    }

    /** A page's link to a site other than the app's server opens in the browser, not in the page or as a new page
     *  (divHref): only the app's own pages can call into the app; its own links go on. */
    @Test
    public void aLinkToAnotherSiteIsNotFollowed() throws Exception {
        reviewer();
        WebActivity web = reviewPage();
        WebView view = webView(web);
        // True means the app handles this address itself, by sending it to the browser instead of
        // loading it in the page.
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "http://www.example.com/news.html"));
        // False lets the page load its own server's address.
        assertFalse(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "http://127.0.0.1:" + server.getPort() + "/web/review-help.html"));
        bridge(web).divHref("http://www.example.com/news.html", "新闻");
        int browser = 0;
        // Drains every activity started since the page opened, checking that none is another page
        // screen while counting browser intents for the outside address.
        for (Intent started; (started = shadowOf(web).getNextStartedActivity()) != null; ) {
            assertFalse(started.toString(), started.getComponent() != null
                    && WebActivity.class.getName().equals(started.getComponent().getClassName()));
            if (Intent.ACTION_VIEW.equals(started.getAction()) && "http://www.example.com/news.html".equals(started.getDataString())) {
                browser++;
            }
        }
        // Worked: one browser intent from the shouldOverrideUrlLoading call above plus one from
        // divHref makes 2.
        assertEquals("the page's link and divHref's both go to the browser", 2, browser);
    }

    // ---- rules and error paths ----

    private WithDrawActivity withdrawScreen() {
        // Opens the withdraw screen with the extras the choose screen passes, here 60 of a balance
        // of 100 to the alipay channel; the balance extra is only what the screen is told.
        Intent intent = new Intent(TestApp.app(), WithDrawActivity.class).putExtra("channelType", 0).putExtra("money", 60.0)
                .putExtra("balance", 100.0).putExtra("channel", "alipay").putExtra("withdrawType", 2);
        return TestApp.open(WithDrawActivity.class, intent);
    }

    /** A withdrawal account as the add-account screen saves it. */
    private void addAccount(String account) {
        JsonObject a = new JsonObject();
        // A fresh id from the server, so the account can be deleted by id later.
        a.addProperty("Id", server.newId());
        a.addProperty("Channel", "alipay");
        a.addProperty("Third_account", account);
        // Written straight into the server's state, so the withdraw screen finds it on its first
        // account load.
        server.walletState.cashAccounts.computeIfAbsent(user.getUserId(), id -> new ArrayList<>()).add(a);
    }

    @Test
    public void withdrawalNeedsTheRightPayPasswordAndEnoughBalance() {
        wallet().addProperty("IncomeBalance", 100);
        // A password other than the one the test types first, so the first attempt is refused.
        setPayPassword("102030");
        addAccount("pay@example.com");
        final WithDrawActivity withdraw = withdrawScreen();
        TestApp.waitFor("the saved account", () -> text(withdraw, R.id.tv_account).equals("pay@example.com"));
        ((EditText) withdraw.findViewById(R.id.et_name)).setText("张三");
        tap(withdraw.findViewById(R.id.btn_sure));
        typePayPassword("654");
        OrderJobsTest.drawn(withdraw, "withdraw-password-typed", popup().getRootView());
        // Worked: three digits typed fill three masked fields ("***") and leave the fourth empty.
        assertEquals("***|", text(popup(), R.id.tv_password1) + text(popup(), R.id.tv_password2) + text(popup(), R.id.tv_password3) + "|" + text(popup(), R.id.tv_password4));
        // The next three digits complete six, which are sent and refused.
        typePayPassword("321");
        TestApp.waitFor("the refusal", () -> text(popup(), R.id.tv_errorTip).equals("支付密码错误"));
        OrderJobsTest.drawn(withdraw, "withdraw-password-wrong", popup().getRootView());
        // The error tip is on screen, not only set as text.
        assertTrue(popup().findViewById(R.id.tv_errorTip).getGlobalVisibleRect(new android.graphics.Rect()));
        assertFalse(withdraw.isFinishing());
        // The refused withdrawal leaves the balance at 100.
        assertEquals(100.0, wallet().get("IncomeBalance").getAsDouble(), 0.001);

        // the server checks the balance too, whatever the screen was told
        wallet().addProperty("IncomeBalance", 10);
        // A fresh six digits are accepted after the refusal, so the keyboard was cleared. The
        // password is right this time, but 60 is more than the 10 now held.
        typePayPassword("102030");
        TestApp.waitFor("the refusal", () -> text(popup(), R.id.tv_errorTip).equals("余额不足"));
        assertEquals(10.0, wallet().get("IncomeBalance").getAsDouble(), 0.001);
        // The change-password link on the keyboard leads to the forgotten-password screen.
        tap(popup().findViewById(R.id.tv_changePayPassword));
        assertTrue(TestApp.next(withdraw) instanceof ForgetPayPwdActivity);
    }

    @Test
    public void deleteAWithdrawalAccount() {
        addAccount("pay@example.com");
        final WithDrawActivity withdraw = withdrawScreen();
        TestApp.waitFor("the saved account", () -> text(withdraw, R.id.tv_account).equals("pay@example.com"));
        tap(withdraw.findViewById(R.id.rl_account));
        ListView list = (ListView) popup().findViewById(R.id.lv_cash_type);
        // The first row is the one saved account; its delete button asks for confirmation first.
        tap(list.getChildAt(0).findViewById(R.id.tv_delete));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.nifty_button2));
        // After the deletion the screen shows no account.
        TestApp.waitFor("the deletion", () -> text(withdraw, R.id.tv_account).isEmpty());
        assertTrue(server.walletState.cashAccounts.get(user.getUserId()).isEmpty());
    }

    @Test
    public void transferNeedsAtLeastTenAndEnoughIncome() {
        Activity transfer = transferScreen();
        // Below 10 the screen refuses on its own; the toast is read at once, with no wait for a
        // reply.
        transfer(transfer, "5");
        assertEquals("转账金额不能少于10元", ShadowToast.getTextOfLatestToast());
        // 150 is more than the 100 the screen knows of, so it refuses before asking the server.
        transfer(transfer, "150");
        assertEquals("余额不足", ShadowToast.getTextOfLatestToast());
        // the server refuses more than the income balance
        wallet().addProperty("IncomeBalance", 20);
        // 30 passes the screen's checks, as it still shows 100, but the server holds 20 and
        // refuses.
        transfer(transfer, "30");
        TestApp.waitFor("the refusal", () -> "转出失败".equals(ShadowToast.getTextOfLatestToast()));
        // The refusal moves nothing: 20 income, 0 spending.
        assertBalances(20, 0);
    }

    @Test
    public void reviewNeedsReviewRights() {
        // No reviewer() here, so the user has no review rights.
        final SettingActivity setting = TestApp.open(SettingActivity.class, new Intent(TestApp.app(), SettingActivity.class));
        // Gives settings a full second to load the user's rights before the entry is checked.
        TestApp.settle(1000);
        assertEquals(View.GONE, setting.findViewById(R.id.ll_admin_auth).getVisibility());
        // The request is sent directly, showing that the server refuses it too, not only the
        // hidden entry.
        StoreReviewSubmitThread submit = new StoreReviewSubmitThread();
        submit.setShopId("s9");
        assertTrue(TestApp.run(submit).failure.contains("没有审核权限"));
        // Nothing is stored for a refused review.
        assertTrue(server.walletState.reviews.isEmpty());
    }
}
