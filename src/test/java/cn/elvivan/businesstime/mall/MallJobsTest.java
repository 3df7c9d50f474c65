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
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.TestApp;
import cn.elvivan.businesstime.buyers.BuyersMainActivity;
import cn.elvivan.businesstime.common.api.user.SynStepsDataThread;
import cn.elvivan.businesstime.common.pojo.SynStepsPo;
import cn.elvivan.businesstime.common.utils.DateHelper;
import cn.elvivan.businesstime.common.bean.SysUser;
import cn.elvivan.businesstime.mall.main.activity.MallMainActivity;
import cn.elvivan.businesstime.mall.main.activity.MallMainDoorGetDetailActivity;
import cn.elvivan.businesstime.mall.main.activity.MallPostTransportMsgActivity;
import cn.elvivan.businesstime.mall.main.activity.MallTimeExchangeListActivity;
import cn.elvivan.businesstime.mall.main.activity.MallTimeExchangedDetailActivity;
import cn.elvivan.businesstime.mall.main.ui.MallMainPullToRefreshGridView;
import cn.elvivan.businesstime.mine.MineHomeFragmentV2;
import cn.elvivan.businesstime.pay.activity.ComfirmOrderPayActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The time-bean mall (J48-J50), through the real screens against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MallJobsTest extends TestApp.WithServer {
    private SysUser user;

    @Before public void setUp() throws Exception {
        user = TestApp.login(server, "13900000091");
        user.setNickName("小王");
        user.setSex("0");
        user.setBirthday("1990-01-01");
        server.wallet(user.getUserId()).addProperty("TimeBeans", 150);
    }

    /** Mine tab, "time beans": the mall opens with my beans and the goods of both tabs. */
    private MallMainActivity openMall() {
        BuyersMainActivity main = TestApp.open(BuyersMainActivity.class, new Intent());
        main.findViewById(R.id.rl_common_botton_bar_user).performClick();
        // taps less than 500 ms apart are dropped (Utils.isFastDoubleClick)
        TestApp.settle(600);
        MineHomeFragmentV2 mine = null;
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MineHomeFragmentV2) {
                mine = (MineHomeFragmentV2) fragment;
            }
        }
        while (shadowOf(main).getNextStartedActivity() != null) {
            // the screens the start opened by itself (the daily login beans)
        }
        mine.getView().findViewById(R.id.my_timebean_timebean_layout).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        final MallMainActivity mall = (MallMainActivity) TestApp.next(main);
        String beans = server.wallet(user.getUserId()).get("TimeBeans").getAsString();
        TestApp.waitFor("the beans", () -> text(mall, R.id.txv_time_beans).contains(beans));
        // the grids are laid out a little after their goods arrive
        TestApp.settle(1000);
        TestApp.waitFor("the goods", () -> grid(mall, R.id.mall_main_door_get_gridview).getChildCount() > 0
                && grid(mall, R.id.mall_main_door_gold_get_gridview).getChildCount() > 0);
        return mall;
    }

    @Test
    public void j48_browseMallAndClaimDailyBean() {
        MallMainActivity mall = openMall();
        assertEquals(1, grid(mall, R.id.mall_main_door_get_gridview).getCount());
        assertTrue(text(mall, R.id.mall_main_door_get_gridview).contains("手工咖啡券"));
        assertTrue(text(mall, R.id.mall_main_door_gold_get_gridview).contains("保温杯"));
        // the walking page opens the mall with the day's beans to claim: today's 8000 synced steps earn 60
        SynStepsDataThread sync = new SynStepsDataThread();
        sync.setSynStepsPoList(new ArrayList<>(Collections.singletonList(new SynStepsPo(DateHelper.getCurrentDate("yyyy-MM-dd"), 8000, 0, "phone"))));
        assertEquals(null, TestApp.run(sync).failure);
        final MallMainActivity claim = TestApp.open(MallMainActivity.class,
                new Intent(TestApp.app(), MallMainActivity.class).putExtra("RECEIVE_BEANS", 60).putExtra("RECEIVE_BEAN_STEPS", 8000));
        TestApp.settle(300);
        dialogView(R.id.btn_get_bean_receive).performClick();
        TestApp.waitFor("the new bean count", () -> text(claim, R.id.txv_time_beans).contains("210"));
        assertEquals(210, server.wallet(user.getUserId()).get("TimeBeans").getAsInt());
    }

    @Test
    public void j49_exchangeInStoreForBeansPlusCash() {
        MallMainActivity mall = openMall();
        GridView grid = grid(mall, R.id.mall_main_door_get_gridview);
        TestApp.settle(600);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        MallMainDoorGetDetailActivity detail = (MallMainDoorGetDetailActivity) TestApp.next(mall);
        assertEquals("100", text(detail, R.id.store_main_time).replace("|", ""));
        detail.findViewById(R.id.store_main_detail_sumit).performClick();
        TestApp.waitFor("the confirm dialog", () -> dialogView(R.id.nifty_button2) != null);
        dialogView(R.id.nifty_button2).performClick();
        ComfirmOrderPayActivity pay = (ComfirmOrderPayActivity) TestApp.next(detail);
        assertEquals(31, pay.getIntent().getIntExtra("payType", 0));
        assertEquals("手工咖啡券|", text(pay, R.id.tv_mall_goods_name));
        assertEquals("¥5.00|", text(pay, R.id.tv_mall_goods_money));
        // the beans are debited, the stock goes down, and the exchange waits for its cash part
        assertEquals(50, server.wallet(user.getUserId()).get("TimeBeans").getAsInt());
        assertEquals(49, server.goods.get("1").get("RemainQuantity").getAsInt());
        JsonObject record = server.exchanges.values().iterator().next();
        assertEquals(pay.getIntent().getStringExtra("relative_id"), record.get("OrderID").getAsString());
        assertEquals(0, record.get("Status").getAsInt());
    }

    @Test
    public void j50_exchangeRecordsAndTracking() {
        // the cup costs 300 beans
        server.wallet(user.getUserId()).addProperty("TimeBeans", 400);
        MallMainActivity mall = openMall();
        GridView grid = grid(mall, R.id.mall_main_door_gold_get_gridview);
        TestApp.settle(600);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        MallMainDoorGetDetailActivity detail = (MallMainDoorGetDetailActivity) TestApp.next(mall);
        detail.findViewById(R.id.store_main_detail_sumit).performClick();
        TestApp.waitFor("the exchange", () -> !server.exchanges.isEmpty());
        // the merchant ships it
        JsonObject record = server.exchanges.values().iterator().next();
        record.addProperty("Status", 5);
        record.addProperty("TrackingNumber", "SF1234567");
        record.addProperty("CompanyCode", "SFEXPRESS");
        JsonObject step = new JsonObject();
        step.addProperty("time", "2026-12-17 09:00:00");
        step.addProperty("status", "【深圳】已揽收");
        JsonArray steps = new JsonArray();
        steps.add(step);
        record.add("Transport", steps);

        mall.findViewById(R.id.tv_exchange_list).performClick();
        final MallTimeExchangeListActivity list = (MallTimeExchangeListActivity) TestApp.next(mall);
        TestApp.waitFor("my exchange", () -> text(list, R.id.listview).contains("保温杯"));
        assertTrue(text(list, R.id.listview).contains("已发货"));
        ListView rows = ((PullToRefreshListView) list.findViewById(R.id.listview)).getRefreshableView();
        rows.performItemClick(rows.getChildAt(1), 1, 0);
        MallTimeExchangedDetailActivity shown = (MallTimeExchangedDetailActivity) TestApp.next(list);
        assertEquals("保温杯|", text(shown, R.id.ui_gname));
        list.findViewById(R.id.user_time_exchange_infomation).performClick();
        final MallPostTransportMsgActivity track = (MallPostTransportMsgActivity) TestApp.next(list);
        TestApp.waitFor("the tracking", () -> track.findViewById(R.id.rl_update).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, track.findViewById(R.id.nsv_container).getVisibility());
        assertEquals("SF1234567|", text(track, R.id.tv_orderNumber));
    }

    /** The view of a showing dialog (the start may show others over the screen). */
    static View dialogView(int id) {
        for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(id) != null) {
                return d.findViewById(id);
            }
        }
        return null;
    }

    static GridView grid(Activity a, int id) {
        return ((MallMainPullToRefreshGridView) a.findViewById(id)).getRefreshableView();
    }

    /** All the text shown under the view, each followed by '|'. */
    static String text(Activity a, int id) {
        StringBuilder out = new StringBuilder();
        collect(a.findViewById(id), out);
        return out.toString();
    }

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
