/*
 * Tests that run the message centre, its category lists, store chat and push handling through
 * Robolectric, against the server from TestApp.WithServer. setUp clears two process-wide statics
 * and logs in a seller with a one-service shop, then the buyer, who stays the current user. Most
 * tests seed server messages, orders or bills and then call push("MESSAGE"), which hands a custom
 * message to JPushBroadcastReceiver and waits until the phone's UserSystemInform table grows; only
 * after that do they open screens. Helpers find laid-out rows, build rows from adapters,
 * long-press views, find views in showing dialogs and flatten text. Some tests break the server
 * for a while (tokens cleared, address unreachable, a query held on a latch) and put it back
 * afterwards.
 */
package cn.elvivan.businesstime.message;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import cn.elvivan.businesstime.MyApplication;
import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.TestApp;
import cn.elvivan.businesstime.buyers.BuyersMainActivity;
import cn.elvivan.businesstime.buyers.BuyersMainFragment;
import cn.elvivan.businesstime.common.dao.SysClassifyDao;
import cn.elvivan.businesstime.common.db.SysDbOpenHelper;
import cn.elvivan.businesstime.common.dao.UserSystemInformDao;
import cn.elvivan.businesstime.common.dao.VipCardListDao;
import cn.elvivan.businesstime.common.utils.HuanXInApi;
import cn.elvivan.businesstime.common.utils.PreferencesUtils;
import cn.elvivan.businesstime.common.widgets.CustomProgressDialog;
import cn.elvivan.businesstime.match.SharePreencesTools;
import cn.elvivan.businesstime.near.NearStoreDetailActivity;
import cn.elvivan.businesstime.order.activity.OrderDetailActivity;
import cn.elvivan.chat.chatui.activity.ChatActivity;
import cn.jpush.android.api.JPushInterface;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.easemob.chat.EMChatManager;
import stubserver.StubServer;

import static cn.elvivan.businesstime.order.activity.OrderJobsTest.drawn;
import static cn.elvivan.businesstime.order.activity.OrderJobsTest.placeOrder;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Messages through the real screens, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MessageJobsTest extends TestApp.WithServer {

    /**
     * The seller's user id, which also serves as its shop's ShopId.
     */
    private String sellerId;
    /**
     * The buyer's user id, which keys the server's messages, bills and cards in the tests.
     */
    private String buyerId;

    /** A seller with a shop of one service, and a logged-in buyer. */
    @Before
    public void setUp() throws Exception {
        // the app keeps one database helper and one push handler for the process: one per test here
        for (Class<?> type : new Class<?>[] {SysDbOpenHelper.class, JPushBroadcastReceiver.class}) {
            // Reflection nulls the static singleton fields, so the next use builds a fresh
            // database helper and push handler for this test.
            java.lang.reflect.Field field = type.getDeclaredField(type == SysDbOpenHelper.class ? "instance" : "handler");
            field.setAccessible(true);
            field.set(null, null);
        }
        // The seller logs in first and the buyer last, so the buyer is the logged-in user when the
        // tests start.
        sellerId = TestApp.login(server, "13900000071").getUserId();
        // Lenient Gson parsing of a shop with one active service; placeOrder orders from it.
        JsonObject shop = JsonParser.parseString("{ShopName:'阿明理发', ShopState:1, ShopDisable:0, Services:["
                + "{ServiceId:501, ServiceName:'洗剪吹', ServiceUnit:0, ServiceUnitPrice:40, ServiceSalePrice:30, ServiceState:1}]}")
                .getAsJsonObject();
        shop.addProperty("ShopId", sellerId);
        server.shops.put(sellerId, shop);
        buyerId = TestApp.login(server, "13900000072").getUserId();
    }

    /** An order placed gives the buyer a message; after the push the message centre shows it, and it leads to the order. */
    @Test
    public void messageCentre() {
        String orderId = placeOrder(buyerId, sellerId);
        push("MESSAGE");
        BuyersMainActivity main = TestApp.open(BuyersMainActivity.class, new Intent());
        TestApp.settle(300);
        // The message icon sits in the search bar of the home tab's fragment, not in the
        // activity's own layout.
        TestApp.tap(home(main).getView().findViewById(R.id.iv_common_search_bar_message_img));
        MessageMainActivity centre = (MessageMainActivity) TestApp.next(main);
        drawn(centre, "message-centre-messages");
        assertTrue(text(centre, R.id.order_context).contains("订单已提交"));
        // The badge counts the one unread order message.
        assertEquals("1", text(centre, R.id.message_order_layout_point));

        TestApp.tap(centre, R.id.message_order_layout);
        Activity trade = TestApp.next(centre);
        // shownRow waits until the row is laid out, so the tap below hits a real on-screen view.
        View row = shownRow(trade.findViewById(R.id.message_list), 0);
        drawn(trade, "message-centre-trade-messages");
        assertEquals("订单消息", text(trade, R.id.tv_common_title_bar_title));
        assertEquals("您在阿明理发的订单已提交，请尽快付款", ((TextView) row.findViewById(R.id.tv_msg_title)).getText().toString());
        TestApp.tap(row.findViewById(R.id.message_item));
        // Tapping the row marks the message read on the server, turning its State from 0 to 1.
        TestApp.waitFor("read on the server", () -> server.messages(buyerId).get(0).get("State").getAsInt() == 1);
        Intent detail = shadowOf(trade).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(orderId, detail.getStringExtra("OrderId"));
        // UserType 0 is what the tap passes for this buyer's order.
        assertEquals(0, detail.getIntExtra("UserType", -1));
    }

    /** From a store's detail, "message" opens the chat; a text sent shows in it and in the message centre's chat list. */
    @Test
    public void chatWithAStore() {
        NearStoreDetailActivity store = TestApp.open(NearStoreDetailActivity.class, new Intent().putExtra("StoreId", "9001"));
        // The store with id 9001 comes from the server, and the wait ends once its name shows.
        TestApp.waitFor("the store", () -> "丽人美发工作室".equals(text(store, R.id.tv_nser_store_detail_name)));
        TestApp.tap(store, R.id.tv_near_service_message);
        TestApp.settle(500);
        ChatActivity chat = (ChatActivity) TestApp.next(store);
        // the chat stand-in keeps its conversations for the whole process
        int before = EMChatManager.getInstance().getConversation(HuanXInApi.getChatId("9001")).getMsgCount();
        ((EditText) chat.findViewById(R.id.et_sendmessage)).setText("明天下午有空吗");
        TestApp.tap(chat, R.id.btn_send);
        View sent = shownRow(chat.findViewById(R.id.list), before);
        drawn(chat, "store-chat");
        assertEquals("明天下午有空吗", ((TextView) sent.findViewById(R.id.tv_chatcontent)).getText().toString());
        // Sending adds exactly one message to the conversation.
        assertEquals(before + 1, EMChatManager.getInstance().getConversation(HuanXInApi.getChatId("9001")).getMsgCount());

        MessageMainActivity centre = TestApp.open(MessageMainActivity.class, new Intent());
        RecyclerView chats = (RecyclerView) centre.findViewById(R.id.message_immediate_recycleview);
        // The chat list fills asynchronously, so the test waits until its first row is bound.
        TestApp.waitFor("the chat row", () -> chats.findViewHolderForAdapterPosition(0) != null);
        // With a chat present, the no-news layout is hidden.
        assertEquals(View.GONE, centre.findViewById(R.id.no_news_layout).getVisibility());
        drawn(centre, "store-chat-chats");
        TestApp.tap(chats.findViewHolderForAdapterPosition(0).itemView);
        // Tapping the chat row opens the chat with the same chat id as the store's.
        assertEquals(HuanXInApi.getChatId("9001"), shadowOf(centre).getNextStartedActivity().getStringExtra("userId"));
    }

    /** The custom pushes: MESSAGE fetches messages (a VIP review changes the user), CLASSIFY the categories, UpdateMemberCardInfos the VIP cards. */
    @Test
    public void receivePush() {
        // A message with Operation_Type 20 and Parameter_1 '1'; after the push, the test expects
        // the cached login user's VipSpreadSign to become 1.
        JsonObject review = JsonParser.parseString("{MsgId:'v1', Msg_Type:0, Msg_Content:'您的VIP会员申请已通过', State:0,"
                + "Operation_Type:20, Parameter_1:'1', Parameter_2:'', Parameter_3:'', Send_Time:'2026-01-01 10:00:00'}").getAsJsonObject();
        review.addProperty("Uid", buyerId);
        server.messages(buyerId).add(review);
        push("MESSAGE");
        TestApp.waitFor("the VIP review applied", () -> MyApplication.getInstance().getCurLoginUser().getVipSpreadSign() == 1);
        // The review is stored on the phone as one unread message.
        assertEquals(1, new UserSystemInformDao(TestApp.app()).getAllUnreadSysMessage(buyerId));
        // Exactly one notification is posted for the pushed message.
        assertEquals(1, shadowOf((NotificationManager) TestApp.app().getSystemService(Context.NOTIFICATION_SERVICE)).size());

        push("CLASSIFY");
        // The CLASSIFY push stores the categories locally, and the wait ends once category "1" has
        // its expected name.
        TestApp.waitFor("the categories", () -> "美容美发".equals(new SysClassifyDao(TestApp.app()).getSysClassifyBySysClassifyId("1").getClassifyName()));

        // The buyer's id is stored in these preferences before the card push, and the card added
        // under buyerId is then looked up locally by the seller's shop id.
        SharePreencesTools.setUserId(TestApp.app(), buyerId);
        JsonObject card = JsonParser.parseString("{MemberCardId:'m1', MemberLevelName:'金卡', CardBalance:'200', State:1}").getAsJsonObject();
        card.addProperty("ShopId", sellerId);
        server.vipCards.computeIfAbsent(buyerId, id -> new java.util.ArrayList<>()).add(card);
        push("UpdateMemberCardInfos");
        TestApp.waitFor("the card saved", () -> new VipCardListDao(TestApp.app()).queryVipData(sellerId) != null);
    }

    /** A VIP or NOTVIP push that arrives after the user logged out is let pass. */
    @Test
    public void vipPushAfterLogout() {
        // Neither VIP nor NOTVIP makes push() wait, so the settle inside push() is followed by one
        // more settle before the counts are compared.
        long stored = storedMessages();
        MyApplication.getInstance().logout();
        push("VIP");
        push("NOTVIP");
        TestApp.settle(300);
        // Outside the messages table, the only check is that the pushes after logout throw nothing
        // on the way.
        assertEquals(stored, storedMessages());
    }

    /** The system notices list leads to a notice's detail, and lists a wallet message that the centre's row counts; the server-backed trade list (DEAD) shows what the server holds. */
    @Test
    public void messageCategories() {
        JsonObject notice = JsonParser.parseString("{MsgId:'s1', Msg_Type:0, Msg_Content:'平台升级公告', State:0,"
                + "Operation_Type:8, Parameter_1:'', Parameter_2:'', Parameter_3:'', Send_Time:'2026-01-01 10:00:00'}").getAsJsonObject();
        notice.addProperty("Uid", buyerId);
        // Operation_Type 8 puts this message in the system notices.
        server.messages(buyerId).add(notice);
        placeOrder(buyerId, sellerId);
        push("MESSAGE");
        MessageMainActivity centre = TestApp.open(MessageMainActivity.class, new Intent());
        // The centre's system row shows the newest system message.
        assertEquals("平台升级公告", text(centre, R.id.sys_content));
        TestApp.tap(centre, R.id.message_sys_layout);
        Activity system = TestApp.next(centre);
        View row = shownRow(system.findViewById(R.id.message_list), 0);
        drawn(system, "message-categories-system-messages");
        assertEquals("平台升级公告", ((TextView) row.findViewById(R.id.text)).getText().toString());
        UserSystemInformDao dao = new UserSystemInformDao(TestApp.app());
        // The unread count is read before the tap, so the wait below checks that it drops by
        // exactly one.
        int unread = dao.getAllUnreadSysMessage(buyerId);
        TestApp.tap(row.findViewById(R.id.layout));
        // The notice object is the one the server holds, so the server's change of State is
        // visible through it.
        TestApp.waitFor("read on the server", () -> notice.get("State").getAsInt() == 1);
        TestApp.waitFor("read on the phone", () -> dao.getAllUnreadSysMessage(buyerId) == unread - 1);
        Activity detail = TestApp.next(system);
        drawn(detail, "message-categories-notice");
        assertEquals("平台升级公告", text(detail, R.id.tv_content));
        // A bill of 10 for the buyer, which the next MESSAGE push turns into a wallet message.
        server.addBill(buyerId, 1, 3, 10, "wallet");
        push("MESSAGE");
        // The centre opened above is refreshed by the push. Its row uses an ASCII colon, while the
        // list row below uses a full-width one; the test pins both texts.
        assertEquals("您的钱包有一笔支出:¥10", text(centre, R.id.sys_content));
        TestApp.tap(centre, R.id.message_sys_layout);
        Activity wallet = TestApp.next(centre);
        row = shownRow(wallet.findViewById(R.id.message_list), 0);
        drawn(wallet, "message-categories-wallet-message");
        assertEquals("您的钱包有一笔支出：¥10", ((TextView) row.findViewById(R.id.text)).getText().toString());

        // This list loads from the server rather than the phone, and the wait needs more adapter
        // items than the header and footer views.
        Activity trade = TestApp.open(TradeMessageCategoryActivity.class, new Intent());
        ListView trades = ((PullToRefreshListView) trade.findViewById(R.id.message_category_list)).getRefreshableView();
        TestApp.waitFor("the trade messages", () -> trades.getAdapter() != null && trades.getAdapter().getCount() > trades.getHeaderViewsCount() + trades.getFooterViewsCount());
        // row() builds the view from the adapter, so it works whether or not the row is laid out.
        row = row(trades, 0);
        assertTrue(((TextView) row.findViewById(R.id.message_listitem_info)).getText().toString().contains("订单已提交"));
    }

    /** The message categories' other lists and the unhosted message panels open with their layouts and show the local messages. */
    @Test
    public void otherMessageScreensOpen() {
        placeOrder(buyerId, sellerId);
        server.addBill(buyerId, 1, 3, 30, "income");
        push("MESSAGE");
        // Each screen only has to open without throwing; the pay list is checked afterwards.
        Class<?>[] screens = {LocalPayMessageCategoryActivity.class, LocalDemandMessageCategoryActivity.class,
                PayMessageCategoryActivity.class, DemandMessageCategoryActivity.class, SystemMessageCategoryActivity.class, TestActivity.class};
        for (Class<?> screen : screens) {
            TestApp.open(screen.asSubclass(Activity.class), new Intent());
        }
        BuyersMainActivity host = TestApp.open(BuyersMainActivity.class, new Intent());
        for (Fragment f : new Fragment[] {new MessageCategoryFragment(), new MessageFragmentV2()}) {
            // commitNow attaches each fragment at once, so its views are created before the
            // settle.
            host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
        }
        TestApp.settle(500);
        Activity pay = TestApp.open(LocalPayMessageCategoryActivity.class, new Intent());
        View row = row(pay.findViewById(R.id.message_list), 0);
        // The row's toString is the failure message, which names the view that lacks the text.
        assertTrue(row.toString(), shown(row).contains("您的钱包有一笔支出：¥30"));
    }

    /** A local message list opened after the user logged out (a notification of theirs tapped later) shows the no-messages tip, in each list. */
    @Test
    public void localListsAfterLogout() {
        placeOrder(buyerId, sellerId);
        push("MESSAGE");
        MyApplication.getInstance().logout();
        // Each entry holds the screen, the id of its no-data tip and the operationGroup extra; the
        // system list is checked with both extra values.
        Object[][] lists = {{LocalTradeMessageCategoryActivity.class, R.id.noDataTip, false}, {LocalDemandMessageCategoryActivity.class, R.id.nodata_tip, false},
                {LocalPayMessageCategoryActivity.class, R.id.nodata_tip, false}, {LocalSystemMessageCategoryActivity.class, R.id.no_data_tip, false},
                {LocalSystemMessageCategoryActivity.class, R.id.no_data_tip, true}};
        for (Object[] list : lists) {
            // The boolean extra is unboxed from the Object array; screens that do not read it
            // ignore it.
            Activity screen = TestApp.open(((Class<?>) list[0]).asSubclass(Activity.class), new Intent().putExtra("operationGroup", (boolean) list[2]));
            drawn(screen, "message-logged-out-" + screen.getClass().getSimpleName());
            assertEquals(screen.getClass().getSimpleName(), View.VISIBLE, screen.findViewById((int) list[1]).getVisibility());
        }
    }

    /** A long press on a trade, system or pay message only asks to delete it: the message stays unread and its action does not run behind the dialog. */
    @Test
    public void longPressOnlyAsksToDelete() {
        server.messages(buyerId).add(notice(buyerId));
        placeOrder(buyerId, sellerId);
        server.addBill(buyerId, 1, 3, 30, "income");
        push("MESSAGE");
        Activity local = TestApp.open(LocalTradeMessageCategoryActivity.class, new Intent());
        // The long press on the local trade list comes first, so that screen's handling is also
        // covered by the app-wide check below.
        longPress(shownRow(local.findViewById(R.id.message_list), 0).findViewById(R.id.message_item));
        Activity trade = TestApp.open(TradeMessageCategoryActivity.class, new Intent());
        ListView trades = ((PullToRefreshListView) trade.findViewById(R.id.message_category_list)).getRefreshableView();
        longPress(shownRow(trades, 0).findViewById(R.id.message_item_layout));
        // The dialog's root view is passed so the drawing includes the delete dialog over the
        // screen.
        drawn(trade, "message-trade-long-press", dialog(R.id.nifty_button1).getRootView());
        Activity system = TestApp.open(SystemMessageCategoryActivity.class, new Intent());
        longPress(shownRow(system.findViewById(R.id.message_list), 0).findViewById(R.id.cardview_item));
        drawn(system, "message-system-long-press", dialog(R.id.nifty_button1).getRootView());
        Activity pay = TestApp.open(LocalPayMessageCategoryActivity.class, new Intent());
        View unread = shownRow(pay.findViewById(R.id.message_list), 0);
        // Before the press, the pay message shows in the unread colour; a press that marked it
        // read would change what the State check below sees.
        assertEquals(pay.getColor(R.color.message_text_unread), ((TextView) unread.findViewById(R.id.message)).getCurrentTextColor());
        longPress(unread.findViewById(R.id.message_view));
        TestApp.settle(300);
        // started screens are recorded app-wide: none opened behind the dialogs
        assertEquals(null, shadowOf(TestApp.app()).getNextStartedActivity());
        for (JsonObject message : server.messages(buyerId)) {
            // Every server message is still unread, with State 0.
            assertEquals(message.toString(), 0, message.get("State").getAsInt());
        }
    }

    /** A delete the server refuses (the session it knew is gone) closes its progress and says it failed, in each list that deletes on the server. */
    @Test
    public void refusedDeleteEndsItsProgress() {
        server.messages(buyerId).add(notice(buyerId));
        placeOrder(buyerId, sellerId);
        server.addBill(buyerId, 1, 3, 30, "income");
        push("MESSAGE");
        // Each entry holds the screen, its list id, the view to press, and text that has to stay
        // in the first row after the refused delete.
        Object[][] screens = {{LocalPayMessageCategoryActivity.class, R.id.message_list, R.id.message_view, "您的钱包有一笔支出：¥30"},
                {LocalTradeMessageCategoryActivity.class, R.id.message_list, R.id.message_item, "订单已提交"},
                {TradeMessageCategoryActivity.class, R.id.message_category_list, R.id.message_item_layout, "订单已提交"},
                {SystemMessageCategoryActivity.class, R.id.message_list, R.id.cardview_item, "平台升级公告"}};
        for (Object[] screen : screens) {
            Activity shown = TestApp.open(((Class<?>) screen[0]).asSubclass(Activity.class), new Intent());
            View list = shown.findViewById((Integer) screen[1]);
            longPress(shownRow(list, 0).findViewById((Integer) screen[2]));
            // The tokens are copied and cleared so the server no longer knows the session; they
            // are put back at the end of each round.
            java.util.Map<String, String> tokens = new java.util.HashMap<>(server.tokens);
            server.tokens.clear();
            // Toasts are reset so the awaited toast belongs to this delete.
            ShadowToast.reset();
            TestApp.tap(dialog(R.id.nifty_button1));
            // The expected text has a trailing space and has to match exactly.
            TestApp.waitFor("the refusal", () -> "删除失败 ".equals(ShadowToast.getTextOfLatestToast()));
            drawn(shown, "message-delete-refused-" + shown.getClass().getSimpleName());
            assertNoProgress(shown);
            // The refused delete leaves the message in the list.
            assertTrue(shown(row(list, 0)).contains((String) screen[3]));
            server.tokens.putAll(tokens);
        }
    }

    /** A delete or a pull-down that fails on the network (the server out of reach) closes its progress or ends its pull, and says so. */
    @Test
    public void failedRequestEndsItsProgress() {
        server.messages(buyerId).add(notice(buyerId));
        placeOrder(buyerId, sellerId);
        push("MESSAGE");
        // The saved address is put back at the end of each round, so the next screen opens against
        // a reachable server.
        String address = PreferencesUtils.getString(TestApp.app(), "server_address");
        // Each entry holds the screen, its list id, the view to press, the failure toast expected
        // (the local trade list says something different from the server-backed ones), and whether
        // the list also pulls from the server.
        Object[][] screens = {{LocalTradeMessageCategoryActivity.class, R.id.message_list, R.id.message_item, "操作失败", false},
                {TradeMessageCategoryActivity.class, R.id.message_category_list, R.id.message_item_layout, "网络请求失败", true},
                {SystemMessageCategoryActivity.class, R.id.message_list, R.id.cardview_item, "网络请求失败", true}};
        for (Object[] screen : screens) {
            Activity shown = TestApp.open(((Class<?>) screen[0]).asSubclass(Activity.class), new Intent());
            View list = shown.findViewById((Integer) screen[1]);
            longPress(shownRow(list, 0).findViewById((Integer) screen[2]));
            // The address is changed only after the row has loaded, so just the delete and the
            // pull meet the unreachable server.
            PreferencesUtils.putString(TestApp.app(), "server_address", "http://127.0.0.1:1");
            ShadowToast.reset();
            TestApp.tap(dialog(R.id.nifty_button1));
            TestApp.waitFor("the failure", () -> screen[3].equals(ShadowToast.getTextOfLatestToast()));
            drawn(shown, "message-delete-failed-" + shown.getClass().getSimpleName());
            assertNoProgress(shown);
            if ((Boolean) screen[4]) { // a pull-down that asks the server
                PullToRefreshListView pull = (PullToRefreshListView) list;
                ShadowToast.reset();
                // A positive drag of 400 pulls the list down to refresh.
                TestApp.drag(pull.getRefreshableView(), 400);
                TestApp.waitFor("the failed pull in " + shown.getClass().getSimpleName(), () -> screen[3].equals(ShadowToast.getTextOfLatestToast()));
                TestApp.settle(300);
                // The failed pull has to end the refreshing state as well as show the toast.
                assertTrue(!pull.isRefreshing());
            }
            PreferencesUtils.putString(TestApp.app(), "server_address", address);
        }
    }

    /** No progress dialog shows. */
    private static void assertNoProgress(Activity screen) {
        // Passes when every shown dialog either is not a CustomProgressDialog or is no longer
        // showing; a failure names the screen.
        for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
            assertTrue(screen.getClass().getSimpleName(), !(d instanceof CustomProgressDialog) || !d.isShowing());
        }
    }

    /** A system notice (Msg_Type 0) to the user. */
    private static JsonObject notice(String userId) {
        // Each call builds a new object with MsgId 's1', so tests that add it get one such notice
        // each.
        JsonObject notice = JsonParser.parseString("{MsgId:'s1', Msg_Type:0, Msg_Content:'平台升级公告', State:0,"
                + "Operation_Type:8, Parameter_1:'', Parameter_2:'', Parameter_3:'', Send_Time:'2026-01-01 10:00:00'}").getAsJsonObject();
        notice.addProperty("Uid", userId);
        return notice;
    }

    /** A pull-up on a server-backed list before the first reply asks nothing of the list; once the reply comes, its first page shows. */
    @Test
    public void pullUpWaitsForTheFirstPage() throws Exception {
        JsonObject demand = JsonParser.parseString("{MsgId:'d1', Msg_Type:3, Msg_Content:'您发布的需求有人报名', State:0,"
                + "Operation_Type:30, Parameter_1:'', Parameter_2:'', Parameter_3:'', Send_Time:'2026-01-01 10:00:00'}").getAsJsonObject();
        demand.addProperty("Uid", buyerId);
        server.messages(buyerId).add(notice(buyerId));
        server.messages(buyerId).add(demand);
        placeOrder(buyerId, sellerId);
        server.addBill(buyerId, 1, 3, 30, "income");
        push("MESSAGE");
        // The endpoint that the server-backed message lists load from.
        String query = "/api/ServiceMessage/QueryUserMessage";
        // The server's own handler for the query is read through reflection, so the wrapper below
        // can answer with it.
        StubServer.Command answer = ReflectionHelpers.<java.util.Map<String, StubServer.Command>>getField(server, "commands").get(query);
        Object[][] screens = {{SystemMessageCategoryActivity.class, R.id.message_list, "平台升级公告"},
                {TradeMessageCategoryActivity.class, R.id.message_category_list, "订单已提交"},
                {PayMessageCategoryActivity.class, R.id.lv_common_list, "您的钱包有一笔支出：¥30"},
                {DemandMessageCategoryActivity.class, R.id.message_list, "您发布的需求有人报名"}};
        for (Object[] screen : screens) {
            // A fresh latch per screen holds that screen's first reply until after the pull-up.
            java.util.concurrent.CountDownLatch held = new java.util.concurrent.CountDownLatch(1);
            // Replaces the handler with one that blocks until the latch opens and then answers
            // like the original; every round wraps the original handler, not the previous wrapper.
            server.add(query, req -> {
                held.await();
                return answer.run(req);
            });
            try {
                Activity shown = TestApp.open(((Class<?>) screen[0]).asSubclass(Activity.class), new Intent());
                ListView list = ((PullToRefreshListView) shown.findViewById((Integer) screen[1])).getRefreshableView();
                // A negative drag pulls up, asking for the next page before the first reply has
                // come.
                TestApp.drag(list, -400);
                held.countDown();
                View row = shownRow(list, 0);
                drawn(shown, "message-early-pull-up-" + shown.getClass().getSimpleName());
                assertTrue(shown(row), shown(row).contains((String) screen[2]));
            } finally {
                // Opening the latch again in finally frees a blocked server thread even when an
                // assert fails; counting down an opened latch does nothing.
                held.countDown();
            }
        }
    }

    /** A finger held on the view's middle past the long-press time, then lifted. */
    private static void longPress(View view) {
        // The press lands on the view's centre in window coordinates; for example, a view at (0,
        // 200) that is 360 by 80 is pressed at (180, 240).
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long now = android.os.SystemClock.uptimeMillis();
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // Idling the main looper past the long-press timeout plus 100 ms lets the pending
        // long-press callback run before the finger lifts.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        // The up event keeps the down time so the view treats it as the end of the same gesture.
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, android.os.SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        TestApp.settle(300);
    }

    /** The view of a showing dialog. */
    private static View dialog(int id) {
        // Returns the view from the first showing dialog that has the id; dismissed dialogs are
        // skipped.
        for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(id) != null) {
                return d.findViewById(id);
            }
        }
        throw new AssertionError("no dialog shows " + id);
    }

    /**
     * Recursive, with '|' after each child's text: a group with text views "a" and "b" gives
     * "a|b|", and a nested group holding "a" gives "a||". A null view gives "".
     */
    private static String shown(View v) {
        if (v instanceof TextView) {
            return ((TextView) v).getText().toString();
        }
        StringBuilder text = new StringBuilder();
        for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
            text.append(shown(((android.view.ViewGroup) v).getChildAt(i))).append('|');
        }
        return text.toString();
    }

    /** A custom message as the push service delivers it to the app's receiver. */
    private static void push(String message) {
        // The count is taken before delivery so the wait can tell that new rows were stored.
        final long before = storedMessages();
        // The receiver is called directly with the push service's message-received action and the
        // message in its extra.
        new JPushBroadcastReceiver().onReceive(TestApp.app(), new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED)
                .putExtra(JPushInterface.EXTRA_MESSAGE, message));
        // Only MESSAGE waits for stored rows, so a MESSAGE push has to store at least one new row
        // before the wait ends.
        if (message.equals("MESSAGE")) {
            TestApp.waitFor("the pushed messages stored", () -> storedMessages() > before);
        }
        TestApp.settle(300);
    }

    /** The messages the app keeps on the phone. */
    private static long storedMessages() {
        // Counts every row of the table, whichever user it belongs to.
        return android.database.DatabaseUtils.queryNumEntries(SysDbOpenHelper.getInstance(TestApp.app()).getReadableDatabase(), "UserSystemInform");
    }

    /**
     * Returns the first BuyersMainFragment whose view exists, which is the home tab once it is
     * shown.
     */
    private static BuyersMainFragment home(BuyersMainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof BuyersMainFragment && f.getView() != null) {
                return (BuyersMainFragment) f;
            }
        }
        throw new AssertionError("no home tab");
    }

    /**
     * The view is built from the adapter with no recycled view, so it works for rows that are not
     * laid out; the header count shifts the position, and with one header, row 0 is adapter
     * position 1.
     */
    private static View row(View pull, int position) {
        ListView list = pull instanceof ListView ? (ListView) pull : ((PullToRefreshListView) pull).getRefreshableView();
        return list.getAdapter().getView(list.getHeaderViewsCount() + position, null, list);
    }

    /** The row of the list at the position as the list lays it out on the screen. */
    private static View shownRow(View pull, int position) {
        // The row's child index subtracts the first visible position; with one header, row 0 and
        // nothing scrolled, it is child 1.
        ListView list = pull instanceof ListView ? (ListView) pull : ((PullToRefreshListView) pull).getRefreshableView();
        TestApp.waitFor("row " + position, () -> list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount() + position
                && list.getChildAt(list.getHeaderViewsCount() + position - list.getFirstVisiblePosition()) != null);
        return list.getChildAt(list.getHeaderViewsCount() + position - list.getFirstVisiblePosition());
    }

    /**
     * Only for TextView ids; any other view fails the cast, and a missing id fails with a null
     * pointer.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
