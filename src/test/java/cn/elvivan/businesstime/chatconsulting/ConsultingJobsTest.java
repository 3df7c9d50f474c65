/*
 * Drives the consulting screens end to end against the test server. It waits for the first
 * category's list to hold two consultants and checks one row's price, status badge and colour. It
 * then follows her row into her detail, her store, the order screen and its service list, and
 * finally opens search from the first screen and searches by name. Each screen is captured with
 * OrderJobsTest.drawn once its data is asserted. Row text is read through the two helpers at the
 * end: text reads one view by id, and names reads every data row of a pull-to-refresh list.
 */
package cn.elvivan.businesstime.chatconsulting;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.TestApp;
import cn.elvivan.businesstime.common.widgets.CommonTitleBarSearch;
import cn.elvivan.businesstime.order.activity.OrderJobsTest;

import static org.junit.Assert.assertEquals;

/** DEAD, opened by an intent: online consultants by category, best sellers first, and by search. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ConsultingJobsTest extends TestApp.WithServer {


    @Test
    public void browseAndSearchConsultants() {
        ChatConsultingActivity browse = TestApp.open(ChatConsultingActivity.class, new Intent());
        // The first fragment's view is taken as the first category; get(0) needs the fragment list
        // to be non-empty once the activity is open.
        View first = browse.getSupportFragmentManager().getFragments().get(0).getView();
        // The list loads asynchronously, so waitFor keeps polling until exactly two names are
        // present; the next line then checks their order.
        TestApp.waitFor("the first category", () -> names(first.findViewById(R.id.chatListView)).size() == 2);
        assertEquals("[恋爱顾问老周, 知心姐姐]", names(first.findViewById(R.id.chatListView)).toString());
        OrderJobsTest.drawn(browse, "consulting-consultants");

        // her row, priced by the minute, opens her consultation's detail by touch (5026; drawn: pictures/consulting-detail.png)
        ListView rows = ((PullToRefreshListView) first.findViewById(R.id.chatListView)).getRefreshableView();
        // Skipping the header views, child index headers + 1 is the second laid-out data row,
        // which matches 知心姐姐, the second name asserted above.
        View row = rows.getChildAt(rows.getHeaderViewsCount() + 1);
        // The expected string splits as nickname, unit-price view, then the start price and price
        // unit joined with no space, reading 5分钟起 together.
        assertEquals("知心姐姐 元/分钟 5分钟起", text(row, R.id.tvServiceNickName) + " " + text(row, R.id.tvNearserviceUnitPrice) + " "
                + text(row, R.id.tvNearserviceStartUnitPrice) + text(row, R.id.tvNearservicePriceUnit));
        // nobody calls her: her badge reads 在线 (WorkingState 0) and her row is not greyed (drawn: consulting-consultants)
        assertEquals("在线 true", text(row, R.id.tvDistance) + " " + row.findViewById(R.id.tvDistance).isShown());
        assertEquals(browse.getResources().getColor(R.color.service_black), ((TextView) row.findViewById(R.id.tvServiceName)).getCurrentTextColor());
        TestApp.tap(row);
        android.app.Activity detail = TestApp.next(browse);
        // The detail loads its data after opening, so the test polls its decor view until the
        // store name appears.
        TestApp.waitFor("her detail", () -> "知心姐姐".equals(text(detail.getWindow().getDecorView(), R.id.tv_nser_service_store_name)));
        OrderJobsTest.drawn(detail, "consulting-detail");
        assertEquals("情感倾诉 ¥1/分钟", text(detail.getWindow().getDecorView(), R.id.tv_nser_service_name) + " "
                + text(detail.getWindow().getDecorView(), R.id.tv_nser_service_price) + text(detail.getWindow().getDecorView(), R.id.tv_nser_service_company));

        // 进店逛逛 opens her store (5014 by her ShopId); 立即购买 opens 确认订单, whose 共1件 lists her service (drawn: consulting-store, consulting-order, consulting-order-services)
        TestApp.tap(detail, R.id.tv_nser_service_in_store);
        android.app.Activity store = TestApp.next(detail);
        TestApp.waitFor("her store", () -> "知心姐姐".equals(text(store.getWindow().getDecorView(), R.id.tv_nser_store_detail_name)));
        OrderJobsTest.drawn(store, "consulting-store");
        // Login happens only here, so everything before it, including the store, is exercised
        // without a logged-in user.
        TestApp.login(server, "13900000168");
        // The detail activity is tapped again after the store opened; the next activity taken from
        // it is the order screen.
        TestApp.tap(detail, R.id.btn_confirm);
        android.app.Activity order = TestApp.next(detail);
        TestApp.tap(order, R.id.tv_order_service_sum);
        android.app.Activity bought = TestApp.next(order);
        ListView lines = ((PullToRefreshListView) bought.findViewById(R.id.ptrl_order_service)).getRefreshableView();
        // Waits until at least one row beyond the headers is attached before reading the first
        // data row.
        TestApp.waitFor("her service", () -> lines.getChildCount() > lines.getHeaderViewsCount());
        assertEquals("情感倾诉 ¥1/分钟", text(lines.getChildAt(lines.getHeaderViewsCount()), R.id.tv_service_name) + " "
                + text(lines.getChildAt(lines.getHeaderViewsCount()), R.id.tv_service_desc));
        OrderJobsTest.drawn(order, "consulting-order");
        OrderJobsTest.drawn(bought, "consulting-order-services");

        // the search box opens the search, where 搜索 finds by name (drawn: pictures/consulting-search.png)
        TestApp.tap(browse, R.id.tv_common_title_bar_search_serachtext);
        ChatConsultingSearchActivity search = (ChatConsultingSearchActivity) TestApp.next(browse);
        CommonTitleBarSearch bar = (CommonTitleBarSearch) search.findViewById(R.id.cbs_titleSearchBar);
        bar.getSearchEditText().setText("律师");
        // The right-hand title-bar text acts as the 搜索 button after the query is typed into the
        // bar's edit text.
        TestApp.tap(bar.findViewById(R.id.tv_common_title_bar_search_righttxt));
        // Waits only for a non-empty result; the exact list is checked on the next line.
        TestApp.waitFor("the search", () -> !names(search.findViewById(R.id.chatListView)).isEmpty());
        assertEquals("[李律师]", names(search.findViewById(R.id.chatListView)).toString());
        OrderJobsTest.drawn(search, "consulting-search");
    }

    /**
     * Casts whatever view has the id to TextView, so a missing id or a non-text view fails the
     * test with an exception.
     */
    private static String text(View in, int id) {
        return ((TextView) in.findViewById(id)).getText().toString();
    }

    /**
     * Builds each row through the adapter with getView instead of reading attached children, so
     * rows not on screen are counted too. The ListView's adapter count includes headers and
     * footers, so the loop runs from the header count to the count minus the footers. For example,
     * one header, two consultants and one footer give a count of 4 and indices 1 and 2. While no
     * adapter is set, the condition ends the loop at once and returns an empty list, which lets
     * waitFor keep polling.
     */
    private static List<String> names(View pull) {
        ListView list = ((PullToRefreshListView) pull).getRefreshableView();
        List<String> names = new ArrayList<>();
        for (int i = list.getHeaderViewsCount(); list.getAdapter() != null && i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
            names.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tvServiceNickName)).getText().toString());
        }
        return names;
    }
}
