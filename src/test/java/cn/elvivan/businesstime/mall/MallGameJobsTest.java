package cn.elvivan.businesstime.mall;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.TestApp;
import cn.elvivan.businesstime.common.bean.SysUser;
import cn.elvivan.businesstime.mall.main.activity.MallCategoryActivity;
import cn.elvivan.businesstime.mall.main.activity.MallMainActivity;
import cn.elvivan.businesstime.mall.main.activity.MallPacketListActivity;
import cn.elvivan.businesstime.pay.activity.ComfirmOrderPayActivity;
import stubserver.StubServer;

import static cn.elvivan.businesstime.mall.MallJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The red-packet game and the merchant sponsorship (J51-J52), through the real screens against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MallGameJobsTest {
    private StubServer server;
    private SysUser user;

    @Before public void setUp() throws Exception {
        server = TestApp.startServer();
        user = TestApp.login(server, "13900000092");
        server.wallet(user.getUserId()).addProperty("TimeBeans", 1000);
    }

    @After public void tearDown() {
        server.stop();
    }

    private MallMainActivity mall() {
        MallMainActivity mall = TestApp.open(MallMainActivity.class, new Intent());
        TestApp.waitFor("the beans", () -> text(mall, R.id.txv_time_beans).contains("1000"));
        return mall;
    }

    @Test
    public void j51_buyAndOpenRedPacket() {
        MallMainActivity mall = mall();
        ((ViewPager) mall.findViewById(R.id.vp_slider_menu)).setCurrentItem(2);
        TestApp.settle(300);
        mall.findViewById(R.id.goToGamePage).performClick();
        MallCategoryActivity game = (MallCategoryActivity) TestApp.next(mall);
        TestApp.settle(1000);
        GridView numbers = (GridView) game.findViewById(R.id.mall_packet_pull_content_gridview);
        numbers.getChildAt(6).findViewById(R.id.data_packet_text_picture).performClick();
        numbers.getChildAt(16).findViewById(R.id.data_packet_text_picture).performClick();
        game.findViewById(R.id.packet_game_radioButton_one).performClick();
        assertEquals("200", ((TextView) game.findViewById(R.id.packet_pull_bean_counts)).getText().toString());
        game.findViewById(R.id.packet_pull_pay_submit).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.nifty_button2).performClick();
        TestApp.waitFor("the packet", () -> !server.packets.isEmpty());
        JsonObject packet = server.packets.values().iterator().next();
        assertEquals("7,17", packet.get("ChooseNums").getAsString());
        assertEquals(800, server.wallet(user.getUserId()).get("TimeBeans").getAsInt());
        TestApp.settle(300);
        ComfirmOrderPayActivity pay = (ComfirmOrderPayActivity) TestApp.next(game);
        assertEquals(32, pay.getIntent().getIntExtra("payType", 0));

        // the period is drawn: 17 wins 40 times the unit of 100
        server.packetDraws.put(packet.get("SeriesNo").getAsString(), 17);
        game.findViewById(R.id.z_packet_dialog_current_counts).performClick();
        MallPacketListActivity list = (MallPacketListActivity) TestApp.next(game);
        TestApp.waitFor("my packet", () -> text(list, R.id.packet_list_tab_host).contains("已分享"));
        ListView rows = ((PullToRefreshListView) list.findViewById(2131362748)).getRefreshableView();
        rows.getChildAt(1).findViewById(R.id.tv_beans_time).performClick();
        TestApp.waitFor("the prize", () -> server.wallet(user.getUserId()).get("TimeBeans").getAsInt() == 4800);
        assertEquals(1, packet.get("ReceiveSign").getAsInt());
    }
}
