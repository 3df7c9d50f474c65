package cn.elvivan.chat.chatui.service;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;

import cn.elvivan.businesstime.MyApplication;
import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.TestApp;
import cn.elvivan.businesstime.chatconsulting.ChatConsultingActivity;
import cn.elvivan.businesstime.common.Constant;
import cn.elvivan.businesstime.common.api.order.AddServiceOrderThread;
import cn.elvivan.businesstime.common.bean.SysUser;
import cn.elvivan.businesstime.common.utils.HuanXInApi;
import cn.elvivan.businesstime.common.utils.PreferencesUtils;
import cn.elvivan.businesstime.common.widgets.view.PullDownView;
import cn.elvivan.businesstime.order.activity.MyOrderListActivity;
import cn.elvivan.businesstime.order.activity.OrderJobsTest;
import cn.elvivan.chat.chatui.activity.NotEnoughMoneyAlertActivity;
import cn.elvivan.chat.chatui.activity.VoiceCallActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A paid voice call (DEAD: the old services that start it are gone; started as BuyUitl.order starts it). */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
@org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
public class VoiceCallJobsTest extends TestApp.WithServer {

    private String sellerId;
    private SysUser seller;
    private String sellerToken;
    private String buyerId;
    private ServiceController<NoticeService> service;

    /** A consultant, and a logged-in buyer with 10 yuan of recharge balance, signed in to chat. */
    @Before
    public void setUp() throws Exception {
        seller = TestApp.login(server, "13900000081");
        sellerId = seller.getUserId();
        sellerToken = PreferencesUtils.getString(TestApp.app(), Constant.ACCESS_TOKEN);
        buyerId = TestApp.login(server, "13900000082").getUserId();
        server.wallet(buyerId).addProperty("RechargeBalance", 10);
        EMChatManager.getInstance().login(HuanXInApi.getChatId(buyerId), HuanXInApi.getChatPw(buyerId), new EMCallBack() {
            @Override public void onSuccess() {
            }

            @Override public void onError(int code, String message) {
            }

            @Override public void onProgress(int progress, String status) {
            }
        });
    }

    @After
    public void tearDown() {
        service.destroy();
        EMChatManager.getInstance().logout();
    }

    /** The consultant answers: the first two minutes are paid, the third as it starts; hanging up ends the call. Her row among the
     *  consultants counts the order and its minutes, and the refused call as missed. The order, done
     *  and to be appraised, reads its three minutes and 3.00 in the bought list and its detail, also after a call he refuses;
     *  the consultant reads it, to be appraised, in his sold list and its detail. */
    @Test
    public void paidVoiceCall() {
        VoiceCallActivity call = call(10);
        assertEquals("知心姐姐", ((TextView) call.findViewById(R.id.tv_nick)).getText().toString());
        EMChatManager.getInstance().answerCall(); // 对方接听
        TestApp.waitFor("the first minutes paid", () -> balance(buyerId, "RechargeBalance") == 8);
        assertEquals("通话中", ((TextView) call.findViewById(R.id.tv_call_state)).getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(125));
        TestApp.waitFor("the third minute paid", () -> balance(buyerId, "RechargeBalance") == 7);
        TestApp.tap(call.findViewById(R.id.btn_hangup_call));
        assertTrue(call.isFinishing());
        assertEquals(3, balance(sellerId, "IncomeBalance"), 0.001);

        service.destroy(); // as the system does once it has stopped itself
        call(10);
        EMChatManager.getInstance().rejectCall(); // 对方拒接: a missed call of his service (the seed has 2)
        TestApp.waitFor("the missed call", () -> server.consultants.get(0).getAsJsonObject().get("MissedCallCount").getAsInt() == 3);
        // her row in the online consultants (after 恋爱顾问老周) reads the call order and its three minutes (the seed has 98 and 120)
        ChatConsultingActivity browse = TestApp.open(ChatConsultingActivity.class, new Intent());
        ListView list = ((PullToRefreshListView) browse.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.chatListView)).getRefreshableView();
        TestApp.waitFor("her row", () -> list.getChildCount() > list.getHeaderViewsCount() + list.getFooterViewsCount() + 1);
        View her = list.getChildAt(list.getHeaderViewsCount() + 1);
        assertEquals(Arrays.asList("知心姐姐", "3次未接，共99次", "已售123分钟"), Arrays.asList(text(her, R.id.tvServiceNickName),
                text(her, R.id.tvMissedCallHint), text(her, R.id.tvNearserviceHistoryOrder)));
        OrderJobsTest.drawn(browse, "voice-call-consultant");

        Activity orders = TestApp.open(MyOrderListActivity.class, new Intent());
        ListView rows = ((PullDownView) orders.findViewById(R.id.mybuyer_zh_pull_down_view)).getListView();
        View row = firstRow(rows);
        assertEquals(Arrays.asList("已完成", "1.00", "3.0", "3.00"), Arrays.asList(text(row, R.id.order_item_service_state_tv),
                text(row, R.id.order_item_service_price), text(row, R.id.order_item_start), text(row, R.id.order_item_total_price)));
        OrderJobsTest.drawn(orders, "voice-call-bought");
        Activity detail = detailOf(orders, row, R.id.byebodid_p_service_state);
        View shown = detail.getWindow().getDecorView();
        assertEquals(Arrays.asList("情感倾诉", "1.0", "3.0", "评价"), Arrays.asList(text(shown, R.id.byebodid_p_classify_name_text),
                text(shown, R.id.byebodid_p_price_start), text(shown, R.id.byebodid_p_start_time), text(shown, R.id.byebodid_p_order_sate1_btn)));
        OrderJobsTest.drawn(detail, "voice-call-detail");

        // the consultant, in his sold orders, reads the same order and its minutes
        PreferencesUtils.putString(TestApp.app(), Constant.ACCESS_TOKEN, sellerToken);
        MyApplication.getInstance().setCurLoginUser(seller);
        Activity sold = TestApp.open(MyOrderListActivity.class, new Intent());
        TestApp.tap(sold, R.id.seller_order_title);
        ListView sales = ((PullDownView) sold.findViewById(R.id.list_order_buyer_or_seller)).getListView();
        View sold1 = firstRow(sales);
        OrderJobsTest.drawn(sold, "voice-call-sold");
        assertEquals("待评价", text(sold1, R.id.comment_state_text));
        Activity sale = detailOf(sold, sold1, R.dimen.service_state);
        View his = sale.getWindow().getDecorView();
        assertEquals(Arrays.asList("待评价", "用户0082", "1.0", "3.0"), Arrays.asList(text(his, R.dimen.service_state),
                text(his, R.dimen.peer_nick_name), text(his, R.dimen.price_start), text(his, R.dimen.start_time)));
        OrderJobsTest.drawn(sale, "voice-call-sold-detail");
    }

    /** Too little paid time: the warning shows as the call is answered; the server refuses an order the balance can't pay,
     *  which ends the call with its message. */
    @Test
    public void shortBalanceWarnsAndIsRefused() {
        server.wallet(buyerId).addProperty("RechargeBalance", 1);
        VoiceCallActivity call = call(2);
        EMChatManager.getInstance().answerCall();
        TestApp.waitFor("the refused order ends the call", call::isFinishing);
        assertEquals("下单失败，通话结束", ShadowToast.getTextOfLatestToast());
        Intent alert = shadowOf(TestApp.app()).getNextStartedActivity();
        assertEquals(NotEnoughMoneyAlertActivity.class.getName(), alert.getComponent().getClassName());
        Activity shown = TestApp.open(NotEnoughMoneyAlertActivity.class, alert);
        assertTrue(((TextView) shown.findViewById(R.id.tv_alert_message)).getText().toString().contains("2分钟"));
        TestApp.settle(800);
        assertEquals(1, balance(buyerId, "RechargeBalance"), 0.001);
        assertEquals(0, balance(sellerId, "IncomeBalance"), 0.001);
    }

    /** Starts the call service as the app does and opens the call screen it starts. */
    private VoiceCallActivity call(int paidMinutes) {
        AddServiceOrderThread order = new AddServiceOrderThread();
        order.setService_Id("6101");
        order.setService_Type(2);
        order.setBuy_User_Id(buyerId);
        order.setSale_User_Id(sellerId);
        order.setPrice_Speech(1);
        order.setStart_Speech(2);
        order.setQuantity(2);
        order.setOrder_Total(2);
        Bundle bundle = new Bundle();
        bundle.putSerializable("GenerateOrderThread", order);
        Intent intent = new Intent(TestApp.app(), NoticeService.class).putExtra("username", HuanXInApi.getChatId(sellerId))
                .putExtra("nickname", "知心姐姐").putExtra("service_type", "情感倾诉").putExtra("user_avatar", "")
                .putExtra("isComingCall", false).putExtra("time", paidMinutes).putExtras(bundle);
        service = Robolectric.buildService(NoticeService.class, intent).create().startCommand(0, 1);
        Intent screen = shadowOf(TestApp.app()).getNextStartedActivity();
        return TestApp.open(VoiceCallActivity.class, screen);
    }

    private static String text(View in, int id) {
        return ((TextView) in.findViewById(id)).getText().toString();
    }

    private double balance(String userId, String key) {
        return server.wallet(userId).get(key).getAsDouble();
    }

    /** The first order row of the list, once the list shows one. */
    private static View firstRow(ListView rows) {
        TestApp.waitFor("an order in the list", () -> rows.getChildCount() > rows.getHeaderViewsCount() + rows.getFooterViewsCount());
        return rows.getChildAt(rows.getHeaderViewsCount());
    }

    /** The order's detail that a touch on its row opens, once it shows the view with the given id. */
    private static Activity detailOf(Activity list, View row, int id) {
        TestApp.tap(row);
        Activity detail = TestApp.next(list);
        TestApp.waitFor("the detail", () -> detail.findViewById(id) != null);
        return detail;
    }
}
