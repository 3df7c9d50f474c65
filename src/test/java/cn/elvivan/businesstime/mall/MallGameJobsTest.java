/*
 * Drives the red-packet game and the merchant sponsorship through the app's real screens, with the
 * test server holding wallets, packets, draws, goods and exchanges. setUp logs a user in, clears
 * the merchant fragment's static instance and gives the wallet 1000 beans, so each test starts
 * from that balance. The screen tests tap views, follow each started activity with TestApp.next,
 * poll the server or the views with waitFor, and record screenshots with OrderJobsTest.drawn.
 * packetRules instead runs the request threads directly, built by pour and open. tabsAsOnDevice
 * reshapes Robolectric's tab layout before a tab list is read, and fill sets form fields.
 */
package cn.elvivan.businesstime.mall;

import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.TestApp;
import cn.elvivan.businesstime.common.bean.SysUser;
import cn.elvivan.businesstime.common.api.mall.redpacket.GetPacketThread;
import cn.elvivan.businesstime.common.api.mall.redpacket.MallMainPacketThread;
import cn.elvivan.businesstime.common.api.mall.redpacket.PacketPourInThread;
import cn.elvivan.businesstime.common.api.mall.redpacket.SharedEarnThread;
import cn.elvivan.businesstime.mall.main.activity.ExChangeDetailActivity;
import cn.elvivan.businesstime.mall.main.activity.ExchangeDataListActivity;
import cn.elvivan.businesstime.mall.main.activity.MallCategoryActivity;
import cn.elvivan.businesstime.mall.main.activity.MerchantApplySubmit;
import cn.elvivan.businesstime.mall.main.activity.Merchant_SupportApplyActivity;
import cn.elvivan.businesstime.mall.main.activity.MallMainActivity;
import cn.elvivan.businesstime.mall.main.activity.MallPacketListActivity;
import cn.elvivan.businesstime.mall.main.fragment.MallPacketMyListFragment;
import cn.elvivan.businesstime.mall.main.in.packet.MainPacketInEntity;
import cn.elvivan.businesstime.mall.main.out.packet.GetPacketOutEntity;
import cn.elvivan.businesstime.mall.main.out.packet.PacketPourOutEntity;
import cn.elvivan.businesstime.order.activity.OrderJobsTest;
import cn.elvivan.businesstime.pay.activity.ComfirmOrderPayActivity;

import static cn.elvivan.businesstime.mall.MallJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The red-packet game and the merchant sponsorship, through the real screens against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MallGameJobsTest extends TestApp.WithServer {
    /**
     * The logged-in user; its id keys the server wallet and picks its own item out of the server's
     * goods map.
     */
    private SysUser user;

    @Before public void setUp() throws Exception {
        user = TestApp.login(server, "13900000092");
        // a new start of the app: the merchant page's one fragment is made anew
        org.robolectric.util.ReflectionHelpers.setStaticField(cn.elvivan.businesstime.mall.main.fragment.MallMainMerchantSupportFragment.class, "instance", null);
        // The balances asserted below all count from this 1000: 800 after a 200-bean bet, and 900
        // after a 100-bean one.
        server.wallet(user.getUserId()).addProperty("TimeBeans", 1000);
    }

    /**
     * Opens the mall through MallJobsTest.openMall for this test's user, so each test starts from
     * a freshly opened mall screen.
     */
    private MallMainActivity mall() {
        return MallJobsTest.openMall(server, user);
    }

    @Test
    public void buyAndOpenRedPacket() {
        MallMainActivity mall = mall();
        // Tab 2 of the mall holds the entry to the game page.
        MallJobsTest.tab(mall, 2);
        TestApp.tap(mall, R.id.goToGamePage);
        MallCategoryActivity game = (MallCategoryActivity) TestApp.next(mall);
        // the first visit shows the two guide pictures over the page a second later, each closed by a tap
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1100));
        android.view.View guide = shadowOf(TestApp.app()).getLatestPopupWindow().getContentView();
        TestApp.tap(guide.findViewById(R.id.iv_store_tip_one));
        TestApp.tap(guide.findViewById(R.id.iv_store_tip_two));
        GridView numbers = (GridView) game.findViewById(R.id.mall_packet_pull_content_gridview);
        // The grid shows 48 numbers; the cells at index 6 and 40 carry 7 and 41, as the stored
        // ChooseNums of "7,41" confirms.
        assertEquals(48, numbers.getChildCount());
        TestApp.tap(numbers.getChildAt(6).findViewById(R.id.data_packet_text_picture));
        TestApp.tap(numbers.getChildAt(40).findViewById(R.id.data_packet_text_picture));
        // The first radio button picks the stake; with two numbers at the unit of 100, the total
        // shown is 200.
        TestApp.tap(game, R.id.packet_game_radioButton_one);
        assertEquals("200", ((TextView) game.findViewById(R.id.packet_pull_bean_counts)).getText().toString());
        OrderJobsTest.drawn(game, "red-packet");
        TestApp.tap(game, R.id.packet_pull_pay_submit);
        OrderJobsTest.drawn(game, "red-packet-confirm", ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertEquals("取消", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.nifty_button1)).getText().toString()); // it only closes
        TestApp.tap(ShadowDialog.getLatestDialog().findViewById(R.id.nifty_button2));
        // The purchase goes out in the background, so the test polls the server until the packet
        // is stored instead of reading it at once.
        TestApp.waitFor("the packet", () -> !server.packets.isEmpty());
        JsonObject packet = server.packets.values().iterator().next();
        assertEquals("7,41", packet.get("ChooseNums").getAsString());
        // The 200-bean stake is taken on purchase: 1000 less 200 leaves 800.
        assertEquals(800, server.wallet(user.getUserId()).get("TimeBeans").getAsInt());
        TestApp.settle(300);
        ComfirmOrderPayActivity pay = (ComfirmOrderPayActivity) TestApp.next(game);
        // The pay screen opens next, and the test checks only that its payType extra is 32.
        assertEquals(32, pay.getIntent().getIntExtra("payType", 0));

        // the period is drawn: 41 wins 40 times the unit of 100
        server.packetDraws.put(packet.get("SeriesNo").getAsString(), 41);
        // Tapping the current-count field of the packet dialog leads to the packet list.
        TestApp.tap(game, R.id.z_packet_dialog_current_counts);
        MallPacketListActivity list = (MallPacketListActivity) TestApp.next(game);
        // This has to run before any tab's content is read; otherwise the indicators stay outside
        // the TabWidget, drawn over the fragments and not wired for taps.
        tabsAsOnDevice((android.widget.TabHost) list.findViewById(R.id.packet_list_tab_host));
        // a pull-down reloads my packets (the first answer can come before the tab's list exists)
        TestApp.settle(500);
        ((MallPacketMyListFragment) list.getSupportFragmentManager().findFragmentByTag("我的红包")).openPacketRefreshList();
        TestApp.settle(1000);
        TestApp.waitFor("my packet", () -> text(list, R.id.packet_list_tab_host).contains("领取奖励"));
        OrderJobsTest.drawn(list, "red-packet-my-packets");
        ListView rows = ((PullToRefreshListView) list.findViewById(2131362748)).getRefreshableView();
        // Child 0 of the refreshable list is its pull-to-refresh header, so the first packet row
        // is child 1; its bean button claims the prize.
        TestApp.tap(rows.getChildAt(1).findViewById(R.id.tv_beans_time));
        // The draw of 41 pays 40 times the unit of 100, so 800 plus 4000 gives 4800.
        TestApp.waitFor("the prize", () -> server.wallet(user.getUserId()).get("TimeBeans").getAsInt() == 4800);
        // ReceiveSign 1 marks a claimed winning packet, unlike the 2 that a losing packet gets in
        // packetRules.
        assertEquals(1, packet.get("ReceiveSign").getAsInt());
    }

    @Test
    public void merchantSponsorshipAndSales() {
        MallMainActivity mall = mall();
        // The right button of the search bar opens the merchant page.
        TestApp.tap(mall, R.id.rl_common_search_bar_right);
        // the merchant page keeps one fragment for the app: this screen is closed before it opens again
        ActivityController<MallCategoryActivity> page = Robolectric.buildActivity(MallCategoryActivity.class,
                shadowOf(mall).getNextStartedActivity()).setup();
        MallCategoryActivity merchant = page.get();
        TestApp.settle(300);
        // no sponsored goods yet: "我要赞助" shows how to join, and its agreement leads to the form
        TestApp.tap(merchant, R.id.mall_main_merchant_explain_add);
        OrderJobsTest.drawn(merchant, "sponsorship-join");
        TestApp.tap(merchant, R.id.mall_main_merchant_explain_exchange_desc);
        Merchant_SupportApplyActivity rules = (Merchant_SupportApplyActivity) TestApp.next(merchant);
        // The agreement box starts checked, so Next passes straight on to the form.
        assertTrue(((CheckBox) rules.findViewById(R.id.cb_masonry)).isChecked());
        TestApp.tap(rules, R.id.btn_next);
        MerchantApplySubmit form = (MerchantApplySubmit) TestApp.next(rules);
        fill(form, R.id.support_name, "洗车服务");
        fill(form, R.id.support_counts, "5");
        // A unit price of 40 becomes a PriceTimeBean of 4000, a factor of 100, as asserted below.
        fill(form, R.id.support_single, "40");
        fill(form, R.id.apply_dealer_name, "亮车坊");
        fill(form, R.id.apply_user_name, "李经理");
        fill(form, R.id.apply_user_tel, "13900000093");
        OrderJobsTest.drawn(form, "sponsorship-form");
        TestApp.tap(form, R.id.submit_apply_apply);
        // The server already holds two goods, as priceBegunWithItsPoint finds after its refused
        // submit, so a third means this application was stored.
        TestApp.waitFor("the application", () -> server.goods.size() == 3);
        // Filtering by UserID picks this user's new item out of the goods that were already there.
        JsonObject goods = server.goods.values().stream().filter(g -> g.get("UserID").getAsString().equals(user.getUserId())).findFirst().get();
        assertEquals("洗车服务", goods.get("GoodsName").getAsString());
        assertEquals(4000, goods.get("PriceTimeBean").getAsInt());

        // someone exchanged it: the merchant's goods lead to its sales records and their detail
        JsonObject sale = new JsonObject();
        sale.addProperty("OrderID", 20001);
        // GoodsId is copied from the stored goods, which ties the sale to this merchant's own
        // item.
        sale.add("GoodsId", goods.get("GoodsID"));
        sale.addProperty("GoodsName", "洗车服务");
        sale.addProperty("BuyNickName", "张三");
        sale.addProperty("BuyUserPhone", "13900000094");
        sale.addProperty("TimeBean", 4000);
        sale.addProperty("Status", 3);
        server.exchanges.put("20001", sale);
        page.pause().stop().destroy();
        MallCategoryActivity again = TestApp.open(MallCategoryActivity.class, merchant.getIntent());
        TestApp.settle(300);
        ListView goodsList = ((PullToRefreshListView) again.findViewById(R.id.mall_main_merchant_content_apply)).getRefreshableView();
        // The adapter count includes the header row, so a count above one means at least one goods
        // row has loaded.
        TestApp.waitFor("my goods", () -> goodsList.getAdapter().getCount() > 1);
        TestApp.settle(300);
        OrderJobsTest.drawn(again, "sponsorship-my-goods");
        TestApp.tap(goodsList.getChildAt(1).findViewById(R.id.merchan_goods_name));
        ExchangeDataListActivity sales = (ExchangeDataListActivity) TestApp.next(again);
        // Polls the list's text until the seeded buyer's row is drawn, since the sales load in the
        // background.
        TestApp.waitFor("the sale", () -> text(sales, R.id.orderListPullListView).contains("张三"));
        ListView rows = ((PullToRefreshListView) sales.findViewById(R.id.orderListPullListView)).getRefreshableView();
        TestApp.settle(300);
        TestApp.tap(rows.getChildAt(1).findViewById(R.id.exhcange_goods_name));
        ExChangeDetailActivity detail = (ExChangeDetailActivity) TestApp.next(sales);
        TestApp.settle(300);
        OrderJobsTest.drawn(detail, "sponsorship-sale");
        // The detail screen must show the seeded order id 20001.
        assertTrue(text(detail, R.id.orderDetailNo).contains("20001"));
    }

    /** A sponsored goods row shows its quantity after 共 and the day it was sponsored. */
    @Test
    public void sponsoredGoodsRow() {
        // The item is put straight on the server, without the form, with a quantity of 5 of which
        // 3 remain.
        JsonObject goods = new JsonObject();
        goods.addProperty("GoodsID", 901);
        goods.addProperty("UserID", user.getUserId());
        goods.addProperty("GoodsName", "洗车服务");
        goods.addProperty("GoodsImage", "");
        goods.addProperty("Quantity", 5);
        goods.addProperty("RemainQuantity", 3);
        goods.addProperty("PriceTimeBean", 4000);
        goods.addProperty("Type", 0);
        goods.addProperty("Status", 0);
        goods.addProperty("CreateTime", "2026-12-10 10:00:00");
        server.goods.put("901", goods);
        MallMainActivity mall = mall();
        TestApp.tap(mall, R.id.rl_common_search_bar_right);
        MallCategoryActivity merchant = (MallCategoryActivity) TestApp.next(mall);
        ListView goodsList = ((PullToRefreshListView) merchant.findViewById(R.id.mall_main_merchant_content_apply)).getRefreshableView();
        TestApp.waitFor("my goods", () -> goodsList.getAdapter().getCount() > 1);
        TestApp.settle(300);
        OrderJobsTest.drawn(merchant, "sponsorship-goods-row");
        android.view.View row = goodsList.getChildAt(1);
        // The row shows the full Quantity of 5, not the RemainQuantity of 3.
        assertEquals("5件", ((TextView) row.findViewById(R.id.merchant_full_goods_nums)).getText().toString());
        // The creation time is shown just as the server sent it, with no reformatting.
        assertEquals("2026-12-10 10:00:00", ((TextView) row.findViewById(R.id.merchan_goods_data)).getText().toString());
    }

    // A unit price begun with its point (as ".5" is typed) shows no beans yet; sent as "." it is asked for again
    @Test
    public void priceBegunWithItsPoint() {
        MallMainActivity mall = mall();
        TestApp.tap(mall, R.id.rl_common_search_bar_right);
        MallCategoryActivity merchant = (MallCategoryActivity) TestApp.next(mall);
        TestApp.settle(300);
        TestApp.tap(merchant, R.id.mall_main_merchant_explain_add);
        TestApp.tap(merchant, R.id.mall_main_merchant_explain_exchange_desc);
        Merchant_SupportApplyActivity rules = (Merchant_SupportApplyActivity) TestApp.next(merchant);
        TestApp.tap(rules, R.id.btn_next);
        MerchantApplySubmit form = (MerchantApplySubmit) TestApp.next(rules);
        fill(form, R.id.support_name, "洗车服务");
        fill(form, R.id.support_counts, "5");
        // A price made of only the point yields no bean figure, so the count field shows its empty
        // text instead of a number.
        fill(form, R.id.support_single, ".");
        assertEquals("暂无时间豆", ((TextView) form.findViewById(R.id.dou_count)).getText().toString());
        fill(form, R.id.apply_dealer_name, "亮车坊");
        fill(form, R.id.apply_user_name, "李经理");
        fill(form, R.id.apply_user_tel, "13900000093");
        TestApp.tap(form, R.id.submit_apply_apply);
        // The submit is refused with a toast that asks for the field again, and the server's goods
        // stay at the two it started with.
        assertEquals("请填写单次说明", ShadowToast.getTextOfLatestToast());
        TestApp.settle(300);
        OrderJobsTest.drawn(form, "sponsorship-price-point");
        assertEquals(2, server.goods.size());
    }

    /** Red-packet rules: no more beans than I have; a packet opens only after its draw, and once; sharing pays once a day. */
    @Test
    public void packetRules() {
        // The remaining seconds of the current period decide whether the bets below can still land
        // in it.
        MainPacketInEntity current = (MainPacketInEntity) TestApp.run(new MallMainPacketThread()).result;
        if (current.getMain().getBettingLeavesTimes() < 10) { // a period about to close: bet in the next one
            // Waits the remaining seconds plus one, in milliseconds, to pass the close; for
            // example, 7 seconds left waits 8000 ms before the next period is fetched.
            TestApp.settle((current.getMain().getBettingLeavesTimes() + 1) * 1000L);
            current = (MainPacketInEntity) TestApp.run(new MallMainPacketThread()).result;
        }
        String series = current.getCurSeriesNo();
        // Eleven numbers at 100 each cost 1100, more than the 1000 held, so the bet fails with
        // 22004.
        assertEquals("22004 时间豆不足", TestApp.run(pour(series, "1,2,3,4,5,6,7,8,9,10,11", 11)).failure);
        // A past series number is closed and gives 22003; neither failure touches the wallet,
        // which still holds 1000.
        assertEquals("22003 本期已截止", TestApp.run(pour("20200101001", "1", 1)).failure);
        assertEquals(1000, server.wallet(user.getUserId()).get("TimeBeans").getAsInt());
        // One number at 100 succeeds and returns the order id that open claims below.
        String orderId = (String) TestApp.run(pour(series, "5", 1)).result;
        // A packet whose period has not been drawn cannot be opened yet.
        assertEquals("22006 该红包不能领取", TestApp.run(open(orderId)).failure);
        // Drawing 6 when the bet was on 5 makes the packet a loser: opening succeeds and marks
        // ReceiveSign 2 but pays nothing, so the wallet stays at 900.
        server.packetDraws.put(series, 6);
        assertEquals(null, TestApp.run(open(orderId)).failure);
        assertEquals(2, server.packets.get(orderId).get("ReceiveSign").getAsInt());
        assertEquals("22006 该红包不能领取", TestApp.run(open(orderId)).failure);
        assertEquals(900, server.wallet(user.getUserId()).get("TimeBeans").getAsInt());
        // The first share of the day pays 10 beans, taking 900 to 910; a second share is refused.
        assertEquals(null, TestApp.run(new SharedEarnThread()).failure);
        assertEquals("22007 今天已经分享过了", TestApp.run(new SharedEarnThread()).failure);
        assertEquals(910, server.wallet(user.getUserId()).get("TimeBeans").getAsInt());
    }

    /**
     * Builds a bet on a series from the chosen numbers as a comma list, their count and a fixed
     * unit of 100 beans each, so the stake is the count times 100.
     */
    private static PacketPourInThread pour(String series, String numbers, int count) {
        PacketPourOutEntity entity = new PacketPourOutEntity();
        entity.setSeriesNo(series);
        entity.setChooseNums(numbers);
        entity.setChooseCount(count);
        entity.setChooseUnit(100);
        PacketPourInThread thread = new PacketPourInThread();
        thread.setOutBaseEntity(entity);
        return thread;
    }

    /**
     * The SeriesNo field of the entity carries the order id returned by a pour, not a period
     * number.
     */
    private static GetPacketThread open(String orderId) {
        GetPacketOutEntity entity = new GetPacketOutEntity();
        entity.setSeriesNo(orderId);
        GetPacketThread thread = new GetPacketThread();
        thread.setOutBaseEntity(entity);
        return thread;
    }

    /** Robolectric's, not the layout's: the layout holds what FragmentTabHost expects (a TabWidget android:id/tabs, an empty
     *  FrameLayout android:id/tabcontent, the fragments in packet_list_tab_host_content), but Robolectric 4.18.1's ShadowTabHost
     *  replaces TabHost.addTab and adds each tab's indicator to the TabHost itself (realObject.addView), drawn over the tabs'
     *  content and outside the TabWidget; a device's TabHost.addTab adds it to the TabWidget, whose addView also wires its tap.
     *  This moves the indicators there. */
    static void tabsAsOnDevice(android.widget.TabHost host) {
        android.widget.TabWidget tabs = host.getTabWidget();
        // Child 0 is the layout's own content, and each later child is an indicator added by the
        // shadow's addTab, so they are moved from index 1 one at a time until none remain.
        while (host.getChildCount() > 1) {
            android.view.View indicator = host.getChildAt(1);
            host.removeViewAt(1);
            // Width 0 with weight 1 shares the TabWidget's width evenly among the moved
            // indicators.
            indicator.setLayoutParams(new android.widget.LinearLayout.LayoutParams(0, android.view.ViewGroup.LayoutParams.MATCH_PARENT, 1));
            tabs.addView(indicator);
        }
    }

    /**
     * Replaces the field's whole text in one change, and the checks that follow see it as entered.
     */
    static void fill(android.app.Activity a, int id, String value) {
        ((EditText) a.findViewById(id)).setText(value);
    }
}
