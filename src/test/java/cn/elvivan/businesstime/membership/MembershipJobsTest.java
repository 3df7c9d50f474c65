/*
 * Tests that drive the membership centre, its grid entries, the rewards list, the crown VIP
 * purchase and the referral screens through Robolectric, against the server held by the
 * TestApp.WithServer base. Each test seeds the server's maps (users, rewards, wallets, pay
 * passwords) before any screen opens, then checks the same maps after the taps. setUp logs one
 * user in first. reward() adds unclaimed rows for that user, and centre() reaches the membership
 * centre by tapping through Mine and settings. The text helpers flatten a view tree into
 * '|'-separated text, which the tests wait on before tapping or asserting.
 */
package cn.elvivan.businesstime.membership;

import android.content.Intent;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import cn.elvivan.businesstime.MyApplication;
import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.TestApp;
import cn.elvivan.businesstime.common.Constant;
import cn.elvivan.businesstime.common.api.extend.GetSpreadBonusThread;
import cn.elvivan.businesstime.common.api.extend.IsVipOtherUserParentNewThread;
import cn.elvivan.businesstime.common.api.extend.IsVipUserByParamsThread;
import cn.elvivan.businesstime.common.bean.SysUser;
import cn.elvivan.businesstime.common.utils.PreferencesUtils;
import cn.elvivan.businesstime.order.activity.OrderJobsTest;
import cn.elvivan.businesstime.pay.activity.ComfirmSpreadrPayActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The VIP membership and referral rewards, through the real screens against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MembershipJobsTest extends TestApp.WithServer {
    /**
     * The logged-in user whose id keys every server lookup; membershipRules replaces it with a
     * later login, so the other tests rely on setUp having set it.
     */
    private SysUser user;

    @Before public void setUp() throws Exception {
        // The login has to come before any screen opens, because the screens and the server maps
        // use its id and access token.
        user = TestApp.login(server, "13900000095");
    }

    /** A subordinate bought a crown VIP: my unclaimed 20% reward. */
    private void reward(String money) {
        // One reward row as the server keeps it: Received false makes it claimable, and TotalMoney
        // stays the given string so a test can compare it exactly, such as "39.80".
        JsonObject r = new JsonObject();
        r.addProperty("UserId", "99999");
        r.addProperty("MobilePhone", "13900000096");
        r.addProperty("Types", "皇冠会员");
        r.addProperty("CreateTime", "2026-12-17 09:00:00");
        r.addProperty("TotalMoney", money);
        r.addProperty("Received", false);
        // computeIfAbsent creates the list on the first reward, so later calls append; two calls
        // give a two-row list. The copy-on-write list lets a server thread iterate it while the
        // test adds rows.
        server.rewards.computeIfAbsent(user.getUserId(), id -> new java.util.concurrent.CopyOnWriteArrayList<>()).add(r);
    }

    /** Mine, settings, the VIP entry, each tapped: the membership centre. */
    private static MemberShipActivity centre() {
        // fromMine taps the two ids in turn starting from the Mine tab and returns the screen that
        // opens; the cast fails if that screen is not MemberShipActivity.
        MemberShipActivity centre = (MemberShipActivity) TestApp.fromMine(R.id.setting_layout, R.id.setting_vip_manager_layout);
        // Lets the centre's first requests and layout finish before callers look at its grid or
        // text.
        TestApp.settle(300);
        return centre;
    }

    @Test
    public void membershipCentreClaimsReward() {
        // a crown VIP (only members claim rewards) whose subordinate bought one
        server.users.get(user.getUserId()).addProperty("VipSpreadSign", 3);
        // The server record and the cached login user both get sign 3, so the app's local copy
        // agrees with the server without a reload.
        user.setVipSpreadSign(3);
        reward("39.80");
        MemberShipActivity centre = centre();
        // startsWith accepts the total whether it shows as 39.8 or 39.80.
        TestApp.waitFor("the total", () -> text(centre, R.id.tv_money).startsWith("39.8"));
        OrderJobsTest.drawn(centre, "vip-centre");
        TestApp.tap(centre, R.id.btn_getMoney);
        TestApp.settle(300);
        // The claim goes through a confirmation dialog, and tapping its tv_confirm sends it.
        TestApp.tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm));
        // The claim credits the whole 39.80 to IncomeBalance, and the wait ends only when the
        // server's wallet holds exactly 39.8.
        TestApp.waitFor("the claim", () -> server.wallet(user.getUserId()).get("IncomeBalance").getAsDouble() == 39.8);
        assertTrue(server.rewards.get(user.getUserId()).get(0).get("Received").getAsBoolean());
    }

    @Test
    public void buyCrownVipFromIncome() {
        // An income balance of 500 and a server-side pay password, with the local flag saying a
        // password is set, let the purchase pay from income with that password.
        server.wallet(user.getUserId()).addProperty("IncomeBalance", 500);
        server.payPasswords.put(user.getUserId(), "123456");
        MyApplication.getInstance().getCurLoginUser().setIsPayPwdSet(1);
        MemberShipActivity centre = centre();
        GridView grid = (GridView) centre.findViewById(R.id.gv_member_ship);
        TestApp.settle(300);
        // The fourth cell of the grid leads to the recharge for the tier priced 199, as the money
        // extra checked below shows.
        TestApp.tap(grid.getChildAt(3));
        TestApp.settle(1000);
        // without a referrer, the buyer names one: the VIP user a fresh stand-in has (README)
        final MembershipRechargeActivity recharge = (MembershipRechargeActivity) TestApp.next(centre);
        ((android.widget.EditText) recharge.findViewById(R.id.et_yaoqingma)).setText("13700000001");
        // The referrer is looked up after its number is typed; the wait ends when the screen shows
        // that account's membership type.
        TestApp.waitFor("the referrer", () -> "皇冠会员".equals(text(recharge, R.id.tv_invite_code_info)));
        OrderJobsTest.drawn(recharge, "crown-vip-recharge");
        TestApp.tap(recharge, R.id.btn_sure);
        ComfirmSpreadrPayActivity pay = (ComfirmSpreadrPayActivity) TestApp.next(recharge);
        assertEquals(199.0, pay.getIntent().getDoubleExtra("money", 0), 0);
        TestApp.settle(1000);
        OrderJobsTest.drawn(pay, "crown-vip-pay");
        assertEquals("13700000001", text(pay, R.id.tv_recharge_number_value));
        assertEquals("¥199.00", text(pay, R.id.tv_membership_money_value));
        TestApp.tap(pay, R.id.ll_pay_packet);
        TestApp.settle(300);
        // Typing the password completes the payment from the income balance.
        TestApp.typePayPassword("123456");
        // The referrer's user id is found by its phone number among the server's users, because
        // rewards are keyed by id.
        String referrer = server.users.values().stream().filter(u -> "13700000001".equals(u.get("MobilePhone").getAsString()))
                .findFirst().get().get("UserId").getAsString();
        // The referrer gets a reward list only once the server has handled the purchase, so this
        // wait orders the asserts after it.
        TestApp.waitFor("the referrer's reward", () -> server.rewards.containsKey(referrer));
        assertEquals(3, server.users.get(user.getUserId()).get("VipSpreadSign").getAsInt());
        // The balance goes 500 − 199 = 301 after the purchase.
        assertEquals(301, server.wallet(user.getUserId()).get("IncomeBalance").getAsDouble(), 0.001);
        // The referrer's reward is 20% of the price: 199 × 0.2 = 39.80.
        assertEquals("39.80", server.rewards.get(referrer).get(0).get("TotalMoney").getAsString());
    }

    @Test
    public void myRewards() {
        // a new user has no rewards: 我要推广 opens the spread screen on its 我要推广 page
        MemberShipActivity centre = centre();
        GridView grid = (GridView) centre.findViewById(R.id.gv_member_ship);
        TestApp.settle(300);
        // The first grid cell opens the rewards list.
        TestApp.tap(grid.getChildAt(0));
        MyRewardsActivity none = (MyRewardsActivity) TestApp.next(centre);
        // With no rewards, the claim button carries the spread label and opens the spread detail
        // instead of claiming.
        TestApp.waitFor("no rewards", () -> "我要推广".equals(text(none, R.id.btn_spread_receive_money)));
        TestApp.tap(none, R.id.btn_spread_receive_money);
        cn.elvivan.businesstime.spread.SpreadDetailActivity detail = (cn.elvivan.businesstime.spread.SpreadDetailActivity) TestApp.next(none);
        TestApp.settle(300);
        OrderJobsTest.drawn(detail, "rewards-spread");
        // Page 0 of the detail's pager is the spread page.
        assertEquals(0, detail.vp_spread_appraisal.getCurrentItem());
        assertEquals("好友扫描二维码注册，即成为您的推广会员", text(detail, R.id.tv_spread_qrcode_tip));
        // two subordinates bought VIPs: the ranking of referral earnings has me, and my rewards are claimed
        reward("19.90");
        // These rows are added after the rewards screen has loaded, so they only show when that
        // screen is opened again below.
        reward("39.80");
        TestApp.tap(detail, R.id.rl_common_search_bar_right);
        cn.elvivan.businesstime.spread.SpreadMoneyListActivity rank = (cn.elvivan.businesstime.spread.SpreadMoneyListActivity) TestApp.next(detail);
        // The ranking lists the user by the last digits of their number.
        TestApp.waitFor("my rank", () -> text(rank, R.id.plv_spread_list).contains("0095"));
        TestApp.settle(300);
        OrderJobsTest.drawn(rank, "rewards-rank");
        // The centre is still alive under the other screens, so its grid can be tapped again to
        // open a new rewards list.
        TestApp.tap(grid.getChildAt(0));
        MyRewardsActivity rewards = (MyRewardsActivity) TestApp.next(centre);
        // The total is 19.90 + 39.80 = 59.70.
        TestApp.waitFor("the total", () -> text(rewards, R.id.tv_money).contains("59.7"));
        // The masked number followed by '|' shows that one text view in the list holds exactly
        // that masked number.
        TestApp.waitFor("the rewards", () -> text(rewards, R.id.spreadList).contains("139****0096|"));
        TestApp.settle(300);
        OrderJobsTest.drawn(rewards, "rewards");
        TestApp.tap(rewards, R.id.btn_spread_receive_money);
        // A single claim takes both rows, so the wallet reaches 59.7.
        TestApp.waitFor("the claim", () -> server.wallet(user.getUserId()).get("IncomeBalance").getAsDouble() == 59.7);
    }

    /** Rewards that come after an empty list (pulled down to refresh) give the claim button its label back. */
    @Test
    public void rewardsAfterAnEmptyListAreClaimedByTheirButton() {
        MemberShipActivity centre = centre();
        GridView grid = (GridView) centre.findViewById(R.id.gv_member_ship);
        TestApp.settle(300);
        TestApp.tap(grid.getChildAt(0));
        MyRewardsActivity rewards = (MyRewardsActivity) TestApp.next(centre);
        // The empty load sets the button to the spread label; the reward is only added after that.
        TestApp.waitFor("no rewards", () -> "我要推广".equals(text(rewards, R.id.btn_spread_receive_money)));
        reward("19.90");
        // Dragging the inner list down by 500 pulls to refresh, which reloads the list and picks
        // up the new reward.
        TestApp.drag(((com.handmark.pulltorefresh.library.PullToRefreshListView) rewards.findViewById(R.id.spreadList)).getRefreshableView(), 500);
        TestApp.waitFor("the reward", () -> text(rewards, R.id.spreadList).contains("139****0096|"));
        OrderJobsTest.drawn(rewards, "rewards-refreshed");
        // After the refresh, the button shows the claim label again rather than the spread label.
        assertEquals("领取奖励", text(rewards, R.id.btn_spread_receive_money));
    }

    /** The older upper-level screen (DEAD): a scanned ordinary code, short and without an invitation, is refused there. */
    @Test
    public void upperLevelRefusesAnOrdinaryCode() {
        cn.elvivan.businesstime.spread.SpreadUpperLevelActivity upper =
                TestApp.open(cn.elvivan.businesstime.spread.SpreadUpperLevelActivity.class, new Intent());
        TestApp.tap(upper, R.id.tv_spread_scan_qrcode);
        // The scan screen the tap started, which the next line answers as if it had read the text
        // "hello".
        Intent scan = org.robolectric.Shadows.shadowOf(upper).getNextStartedActivity();
        org.robolectric.Shadows.shadowOf(upper).receiveResult(scan, android.app.Activity.RESULT_OK, new Intent().putExtra("result", "hello"));
        TestApp.settle(300);
        // The refused code starts no further screen and leaves the upper-level screen open.
        assertEquals(null, org.robolectric.Shadows.shadowOf(upper).getNextStartedActivity());
        assertTrue(!upper.isFinishing());
    }

    @Test
    public void memberQrCode() {
        MemberShipActivity centre = centre();
        TestApp.tap(centre, R.id.btn_spread);
        MemberShipQrCodeActivity qr = (MemberShipQrCodeActivity) TestApp.next(centre);
        // Gives the QR screen time to request and lay out its code.
        TestApp.settle(500);
        OrderJobsTest.drawn(qr, "member-qr");
        // the user has a code picture (ExtentQrCode), so the screen shows it with its save tip
        assertEquals("长按保存二维码，邀请好友成为会员", text(qr, R.id.tv_mb_qrcode));
        final ImageView code = (ImageView) qr.findViewById(R.id.iv_mb_qrcode);
        // Glide loads the picture asynchronously, so the test waits until the image view holds a
        // Glide drawable.
        TestApp.waitFor("the code's picture", () -> code.getDrawable() instanceof com.bumptech.glide.load.resource.drawable.GlideDrawable);
    }

    /** Membership rules: nothing to claim is refused; paying for others checks each number (-1 under another referrer, 3 already crown, 0 free). */
    @Test
    public void membershipRules() {
        GetSpreadBonusThread claim = new GetSpreadBonusThread();
        // The claim request carries the access token the login stored in preferences.
        claim.setAccessToken(PreferencesUtils.getString(TestApp.app(), Constant.ACCESS_TOKEN));
        // The user has no reward rows, so the server refuses the claim with code 12006.
        assertEquals("12006 没有可领取的奖励", TestApp.run(claim).failure);
        // Five logins build the cases: one plain account, one crown, one still free, one whose
        // parent is the first account, and finally the payer, who is made crown.
        SysUser other = TestApp.login(server, "13900000101");
        SysUser crown = TestApp.login(server, "13900000102");
        server.users.get(crown.getUserId()).addProperty("VipSpreadSign", 3);
        TestApp.login(server, "13900000103");
        SysUser taken = TestApp.login(server, "13900000104");
        server.users.get(taken.getUserId()).addProperty("ParentUserId", other.getUserId());
        user = TestApp.login(server, "13900000105");
        server.users.get(user.getUserId()).addProperty("VipSpreadSign", 3);
        IsVipOtherUserParentNewThread check = new IsVipOtherUserParentNewThread();
        check.setParentMobilePhone("13900000105");
        // Per-number results come back as ParentCheckRs1 to ParentCheckRs3, in the order of this
        // comma-separated list.
        check.setMobilePhoneStr("13900000104,13900000102,13900000103");
        java.util.Map<?, ?> result = (java.util.Map<?, ?>) TestApp.run(check).result;
        assertEquals("3", result.get("ParentCheckRs"));
        // The account that already has another parent gives -1, the crown account 3, and the free
        // account 0.
        assertEquals("-1", result.get("ParentCheckRs1"));
        assertEquals("3", result.get("ParentCheckRs2"));
        assertEquals("0", result.get("ParentCheckRs3"));
        IsVipUserByParamsThread unknown = new IsVipUserByParamsThread();
        unknown.setType(2);
        // Type 2 with a number that no login created is refused with 12002.
        unknown.setParmsStr("13900000199");
        assertEquals("12002 号码无效", TestApp.run(unknown).failure);
    }

    /** The screens nothing starts open by an intent, with their layouts. */
    @Test
    public void deadScreensOpen() {
        Class<?>[] screens = {MemberShipActivityNew.class, MembershipRechargeChoseTypeActivity.class,
                cn.elvivan.businesstime.mall.main.activity.TimeBeanMainActivity.class,
                cn.elvivan.businesstime.spread.SpreadActivity.class, cn.elvivan.businesstime.spread.SpreadListActivity.class,
                cn.elvivan.businesstime.spread.SpreadShareActivity.class, cn.elvivan.businesstime.spread.SpreadRangeActivity.class,
                cn.elvivan.businesstime.spread.SpreadRangeMapActivity.class, cn.elvivan.businesstime.spread.SpreadUpperLevelActivity.class,
                cn.elvivan.businesstime.spread.SpreadDealActivity.class, cn.elvivan.businesstime.spread.SpreadTransActivity.class};
        // with the extras their callers give
        java.util.ArrayList<cn.elvivan.businesstime.common.bean.School> schools = new java.util.ArrayList<>();
        // Gson reads the single-quoted names leniently into one School for the range screens.
        schools.add(new com.google.gson.Gson().fromJson("{Name:'北京一中',Adress:'北京市东城区',Latitude:39.9,Longitude:116.4,Range:3}",
                cn.elvivan.businesstime.common.bean.School.class));
        // Each screen receives the same extras, copied into a new Intent per screen at the open
        // call.
        Intent extras = new Intent().putExtra("SpreadRangeMapActivity_position", -1).putExtra("SpreadRangeMapActivity_school", schools)
                .putExtra("vip_parent_id", "").putExtra("trans_bonus", 12.5);
        StringBuilder failed = new StringBuilder();
        for (Class<?> screen : screens) {
            // Failures are collected instead of thrown, so one broken screen does not hide the
            // others.
            try {
                android.app.Activity shown = TestApp.open(screen.asSubclass(android.app.Activity.class), new Intent(extras));
                TestApp.settle(300);
                OrderJobsTest.drawn(shown, "dead-" + screen.getSimpleName());
            } catch (Throwable e) {
                failed.append(screen.getSimpleName()).append(": ").append(e).append('\n');
            }
        }
        // An empty string means every screen opened and drew; otherwise it lists each failure by
        // screen name.
        assertEquals("", failed.toString());
    }

    /** All the text shown under the view, each followed by '|' (one text view: just its text). */
    static String text(android.app.Activity a, int id) {
        android.view.View v = a.findViewById(id);
        if (v instanceof TextView) {
            return ((TextView) v).getText().toString();
        }
        StringBuilder out = new StringBuilder();
        collect(v, out);
        return out.toString();
    }

    /**
     * Depth-first in child order: each TextView's text is followed by '|', so a row holding "A"
     * and then "B" gives "A|B|".
     */
    private static void collect(android.view.View v, StringBuilder out) {
        if (v instanceof TextView) {
            out.append(((TextView) v).getText()).append('|');
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                collect(((android.view.ViewGroup) v).getChildAt(i), out);
            }
        }
    }
}
