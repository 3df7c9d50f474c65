package cn.elvivan.businesstime.sellers;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.TestApp;
import cn.elvivan.businesstime.appraisal.AppraisalActivity;
import cn.elvivan.businesstime.buyers.BuyersMainActivity;
import cn.elvivan.businesstime.common.bean.SysUser;
import cn.elvivan.businesstime.order.activity.OrderJobsTest;
import stubserver.StubServer;

import static cn.elvivan.businesstime.buyers.HomeJobsTest.tab;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SellerJobsTest extends TestApp.WithServer {

    /**
     * Set fresh before each test; order() and the seeded service take their seller id from it.
     */
    private SysUser seller;

    @Before
    public void setUp() throws Exception {
        // Runs before any seeding, because the service and the orders below carry this user's id.
        seller = TestApp.login(server, "13800000078");
    }

    /** DEAD: the seller's service with one paid order reads 已售1单, as the other screens count it; he takes it off
     *  sale and back, shows its phone, finishes a waiting order and, by taps on the drawn centre, appraises the buyer of a
     *  finished one (drawn: pictures/seller-centre-services.png, seller-centre-to-appraise.png). */
    @Test
    public void sellerCentreHandlesServicesAndOrders() {
        JsonObject service = new JsonObject();
        service.addProperty("Sid", "78001");
        service.addProperty("Uid", seller.getUserId());
        service.addProperty("Classify_name", "家电维修");
        service.addProperty("Description", "上门修空调");
        // In this test State 1 means on sale and 2 off sale: the waits after each tap on the state
        // icon poll for exactly those values.
        service.addProperty("Online_Sign", 0);
        service.addProperty("State", 1);
        service.addProperty("Price_offline", 80.0);
        server.services.put("78001", service);
        // The first entry in serviceOrders, in state 3: later checks reach it as index 0 once it
        // is finished.
        server.serviceOrders.add(order("78101", 3));

        BuyersMainActivity trade = TestApp.open(BuyersMainActivity.class, new Intent());
        // commitNow creates the fragment and its child pages synchronously, so the settle below
        // only has to wait for their loading.
        trade.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new TradeFragment()).commitNow();
        TestApp.settle(300);
        // The services page is taken to be the first child fragment of the trade tab.
        SellerServiceItemFragment services = (SellerServiceItemFragment) tab(trade, TradeFragment.class).getChildFragmentManager().getFragments().get(0);
        ListView list = ((PullToRefreshListView) services.getView().findViewById(R.id.plv_service_list)).getRefreshableView();
        // Only one order exists at this point, so the count reads 1.
        assertEquals("已售1单", ((TextView) drawnRow(list).findViewById(R.id.tv_service_num)).getText().toString());
        OrderJobsTest.drawn(trade, "seller-centre-services");
        // The row is fetched again after every settle, because the list may rebind or replace its
        // rows once the server answers.
        TestApp.tap(drawnRow(list).findViewById(R.id.iv_service_state));
        TestApp.waitFor("off sale", () -> service.get("State").getAsInt() == 2);
        TestApp.settle(300);
        TestApp.tap(drawnRow(list).findViewById(R.id.iv_service_state));
        TestApp.waitFor("on sale", () -> service.get("State").getAsInt() == 1);
        TestApp.settle(300);
        TestApp.tap(drawnRow(list).findViewById(R.id.iv_service_open));
        TestApp.waitFor("phone shown", () -> "1".equals(StubServer.str(service, "Show_status")));
        TestApp.settle(300);
        assertEquals(true, drawnRow(list).findViewById(R.id.iv_service_open).isSelected());

        // Appended after 78101, so it sits at index 1; state 5 is the finished state that the
        // appraise page lists.
        server.serviceOrders.add(order("78102", 5)); // a finished order, to appraise
        // nothing starts the centre: a plain screen holds it
        android.support.v4.app.FragmentActivity centre = TestApp.open(android.support.v4.app.FragmentActivity.class, new Intent());
        SellerFragement sellerCentre = new SellerFragement();
        centre.getSupportFragmentManager().beginTransaction().add(android.R.id.content, sellerCentre).commitNow();
        TestApp.settle(300);
        // The second tab of the centre shows the waiting orders; drawnFrames gives the pager time
        // to lay out its page before it is looked up.
        TestApp.tap(centre, R.id.rl_viewpager_item2);
        TestApp.drawnFrames(centre.getWindow().getDecorView(), 600);
        WaitServiceItemFragment waiting = page(sellerCentre, WaitServiceItemFragment.class);
        ListView orders = ((PullToRefreshListView) waiting.getView().findViewById(R.id.fragment_sell_seller_center_servicer_main_listview)).getRefreshableView();
        // Waits until exactly one order is listed: 78101 (state 3) and not the finished 78102.
        row(orders, 1);
        Button done = (Button) drawnRow(orders).findViewById(R.id.bt_seller_center_servicer_wait_contract);
        assertEquals("完成", done.getText().toString());
        TestApp.tap(done);
        // Tapping 完成 moves 78101 from state 3 to 4 on the server, and the waiting list then drops
        // it.
        TestApp.waitFor("order finished", () -> server.serviceOrders.get(0).get("Order_State").getAsInt() == 4);
        TestApp.waitFor("row gone", () -> adapter(orders).getCount() == 0);
        android.app.Activity sold = TestApp.open(cn.elvivan.businesstime.order.activity.SellerOrderListActivity.class, new Intent());
        TestApp.waitFor("the sold row", () -> { TestApp.frame(); return sold.findViewById(R.id.tv_service_state) != null; });
        // The sold list shows a state-4 order as finished and awaiting the buyer's confirmation.
        assertEquals("服务已完成，待买家确认", ((TextView) sold.findViewById(R.id.tv_service_state)).getText().toString()); // state 4
        OrderJobsTest.drawn(sold, "seller-centre-sold");

        TestApp.tap(centre, R.id.rl_viewpager_item3);
        TestApp.drawnFrames(centre.getWindow().getDecorView(), 600);
        WaitEvalServiceItemFragment eval = page(sellerCentre, WaitEvalServiceItemFragment.class);
        ListView toAppraise = ((PullToRefreshListView) eval.getView().findViewById(R.id.plListView)).getRefreshableView();
        // Child 1 is the first row after the pull-to-refresh header; each poll runs drawnFrame so
        // the list gets a layout pass before its children are counted.
        TestApp.waitFor("the order to appraise", () -> drawnFrame() && toAppraise.getChildCount() > 1 && toAppraise.getChildAt(1).findViewById(R.id.btn_go_eval) != null);
        OrderJobsTest.drawn(centre, "seller-centre-to-appraise");
        TestApp.tap(toAppraise.getChildAt(1).findViewById(R.id.btn_go_eval));
        AppraisalActivity appraise = (AppraisalActivity) TestApp.next(centre);
        TestApp.tap(appraise, R.id.arbtn_appraisal_praise);
        TestApp.tap(appraise, R.id.tv_appraisal_submit);
        TestApp.waitFor("the appraisal", () -> !server.appraisals.isEmpty());
        // The appraisal targets the buyer that order() sets on every order, and the finished order
        // 78102.
        assertEquals("78900", server.appraisals.get(0).get("ToUserID").getAsString());
        assertEquals("78102", server.appraisals.get(0).get("RelationID").getAsString());
        // Index 1 is 78102; its seller-side appraisal flag becomes 1 once the appraisal is
        // submitted.
        assertEquals(1, server.serviceOrders.get(1).get("Saller_Apprise_ident").getAsInt());
    }

    /**
     * Returns the first child fragment of the given type whose view exists, meaning the pager has
     * created it, and fails the test with an AssertionError if there is none.
     */
    private static <T extends android.support.v4.app.Fragment> T page(SellerFragement centre, Class<T> type) {
        for (android.support.v4.app.Fragment f : centre.getChildFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.getView() != null) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no page " + type.getSimpleName());
    }

    /** Lets a frame pass (16 ms), as a device draws one: a list laid out anew shows its rows; always true. */
    private static boolean drawnFrame() {
        // Advances the main looper by one 16 ms frame, so pending layout and draw messages run.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(16));
        return true;
    }

    /**
     * Builds an order for the seeded service 78001 between the logged-in seller and buyer 78900,
     * both priced at 80, in the given Order_State.
     */
    private JsonObject order(String id, int state) {
        JsonObject order = new JsonObject();
        order.addProperty("Order_Id", id);
        order.addProperty("Service_Id", "78001");
        order.addProperty("Service_Type", 0);
        order.addProperty("Classify_Name", "家电维修");
        order.addProperty("Sale_User_Id", seller.getUserId());
        order.addProperty("Buy_User_Id", "78900");
        order.addProperty("Buy_Nick_Name", "买家");
        order.addProperty("Order_Total", 80.0);
        order.addProperty("Price_Offline", 80.0);
        order.addProperty("Start_Offline", 1);
        order.addProperty("Order_State", state);
        return order;
    }

    private static ListAdapter adapter(ListView list) {
        ListAdapter a = list.getAdapter();
        // A list with header views wraps its adapter, so the wrapped adapter is returned: its
        // count covers the data rows only, not the header.
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    /** The list's first row as it is drawn (after the pull-to-refresh header), once it is. */
    private static View drawnRow(ListView list) {
        // Child views exist only after layout, and the first children are headers, so the wait is
        // for at least one child beyond them.
        TestApp.waitFor("a drawn row", () -> list.getChildCount() > list.getHeaderViewsCount());
        return list.getChildAt(list.getHeaderViewsCount());
    }

    /** Waits for the list to hold the given number of rows and gives the first. */
    private static View row(ListView list, int count) {
        // Checks for a null adapter first, since the list may not have one yet; the view returned
        // is built fresh by the adapter and is not the one on screen.
        TestApp.waitFor(count + " rows", () -> adapter(list) != null && adapter(list).getCount() == count);
        return adapter(list).getView(0, null, list);
    }
}
