/*
 * Drives the buyer-side nearby screens end to end under Robolectric, against the server each test
 * inherits through TestApp.WithServer. It covers the nearby tab's store list with its type,
 * category and order filters, a failed list load, store and service detail pages, favourites, and
 * stores opened and closed through the app's own request threads. Tests open real activities, tap
 * views through TestApp, and poll with TestApp.waitFor until the asynchronous loads have landed,
 * so each assertion follows a wait on the condition it needs. Screen helpers read what the lists
 * lay out, while collected, nearby and search run request threads directly to check what the
 * server holds.
 */
package cn.elvivan.businesstime.near;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.TestApp;
import cn.elvivan.businesstime.buyers.BuyersMainActivity;
import cn.elvivan.businesstime.common.api.service.QuerySearchThread;
import cn.elvivan.businesstime.common.api.shop.QueryShopListThread;
import cn.elvivan.businesstime.common.api.store.AddShopServicesThread;
import cn.elvivan.businesstime.common.api.store.NewOpenOrModifyStoreThread;
import cn.elvivan.businesstime.common.api.store.StoreOffOrOpenThread;
import cn.elvivan.businesstime.common.api.usersave.QueryUserSaveThread;
import cn.elvivan.businesstime.common.api.usersave.SaveOrCancelShopThread;
import cn.elvivan.businesstime.near.bean.NearBean;
import cn.elvivan.businesstime.near.bean.NearStore;
import cn.elvivan.businesstime.common.bean.SysUser;
import cn.elvivan.businesstime.common.pullRecyclerView.PullLoadMoreRecyclerView;
import cn.elvivan.businesstime.mine.LoginActivity;
import cn.elvivan.businesstime.mine.MineCollectActivity;
import cn.elvivan.businesstime.mine.MineHomeFragmentV2;
import cn.elvivan.businesstime.order.activity.OrderJobsTest;
import cn.elvivan.businesstime.preview.KJGalleryActivity;
import cn.elvivan.businesstime.store.base.AddStoreServiceBase;

import static cn.elvivan.businesstime.buyers.HomeJobsTest.completeUser;
import static cn.elvivan.businesstime.buyers.HomeJobsTest.find;
import static cn.elvivan.businesstime.buyers.HomeJobsTest.prepare;
import static cn.elvivan.businesstime.buyers.HomeJobsTest.tab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The nearby tab, store and service details, favourites. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class NearJobsTest extends TestApp.WithServer {

    @Before
    public void setUp() throws Exception {
        // prepare is the HomeJobsTest step, run before every test here so it comes ahead of any
        // screen being opened.
        prepare();
    }

    /** The store names the list shows, once they are the expected ones. */
    private static void waitForStores(final RecyclerView rows, String... names) {
        // The whole ordered list is compared, so a missing row, an extra row or a different order
        // keeps the wait going; waiting for ["小美美甲", "丽人美发工作室"] stays false while the list is
        // still in distance order.
        final List<String> expected = Arrays.asList(names);
        TestApp.waitFor("stores " + expected, () -> expected.equals(storeNames(rows)));
    }

    /** The names of the store rows as the list lays them out. */
    private static List<String> storeNames(RecyclerView rows) {
        List<String> names = new ArrayList<>();
        // The adapter is read again on each pass, so a list with no adapter yet gives an empty
        // list instead of throwing; the count comes from the adapter, not from the laid-out
        // children.
        for (int i = 0; rows.getAdapter() != null && i < rows.getAdapter().getItemCount(); i++) {
            View row = rows.getLayoutManager().findViewByPosition(i);
            // findViewByPosition returns null for a position not laid out yet, so such a row
            // becomes a null name, which no expected list of names equals.
            names.add(row == null ? null : ((TextView) row.findViewById(R.id.tv_near_item_name)).getText().toString());
        }
        return names;
    }

    private static RecyclerView nearbyList(NearStoreFragment near) {
        // The inner RecyclerView is returned because its layout manager is what resolves row
        // positions in the other helpers.
        return ((PullLoadMoreRecyclerView) find(near, R.id.pv_near_recycler)).getRecyclerView();
    }

    /** Taps a choice of the popup that is showing. */
    private static void choose(int id) {
        // Only the most recently shown popup is searched, so choose must come right after the tap
        // that opened it.
        PopupWindow popup = shadowOf(TestApp.app()).getLatestPopupWindow();
        TestApp.tap(popup.getContentView().findViewById(id));
    }

    /** The nearby tab of a main screen, tapped in the bottom bar. */
    private static NearStoreFragment nearbyTab(BuyersMainActivity main) {
        TestApp.tap(main, R.id.rl_common_botton_bar_near);
        // The fragment is looked up only after the tap has switched the bottom bar to it.
        return tab(main, NearStoreFragment.class);
    }

    /** Opens the store of the given list row (its name is checked) from the nearby tab. */
    private static NearStoreDetailActivity openStore(BuyersMainActivity main, RecyclerView rows, int row, String name) {
        // The row must already be laid out; findViewByPosition gives null otherwise and the tap
        // fails with a NullPointerException.
        TestApp.tap(rows.getLayoutManager().findViewByPosition(row).findViewById(R.id.rl_near_store));
        final NearStoreDetailActivity store = (NearStoreDetailActivity) TestApp.next(main);
        // Waiting on the shown name makes sure the detail has loaded before the caller reads any
        // other field.
        TestApp.waitFor(name, () -> name.equals(text(store, R.id.tv_nser_store_detail_name)));
        return store;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The row of the list whose view with the given id shows the text, as the list lays it out. */
    private static View row(ViewGroup list, int id, String text) {
        // Pending layout is given time first, because only laid-out children are searched; a row
        // not laid out is not found and an AssertionError names the missing text.
        TestApp.settle(100);
        for (int i = 0; i < list.getChildCount(); i++) {
            View name = list.getChildAt(i).findViewById(id);
            // The instanceof check also skips children without a view of that id, where
            // findViewById gives null.
            if (name instanceof TextView && text.equals(((TextView) name).getText().toString())) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError(text + " not in the list");
    }

    @Test
    public void nearbyStoresFollowTypeCategoryAndOrder() {
        BuyersMainActivity main = TestApp.open(BuyersMainActivity.class, new Intent());
        NearStoreFragment near = nearbyTab(main);
        RecyclerView rows = nearbyList(near);
        // 默认：实体店铺、第一个大类（美容美发）、距离优先
        waitForStores(rows, "丽人美发工作室");
        assertEquals("0.61km", ((TextView) rows.getLayoutManager().findViewByPosition(0).findViewById(R.id.tv_near_item_distance)).getText().toString());
        // The picture is taken once the list shows its first store, so it holds loaded rows rather
        // than an empty list.
        OrderJobsTest.drawn(main, "nearby");
        assertEquals("查看全部3个服务", ((TextView) rows.getLayoutManager().findViewByPosition(0).findViewById(R.id.tv_near_item_more_count)).getText().toString());
        TestApp.tap(find(near, R.id.ll_near_entity));
        // The popup comes from the tap on ll_near_entity just before, which is what choose relies
        // on.
        choose(R.id.tv_near_pop_3); // 全部
        waitForStores(rows, "丽人美发工作室", "小美美甲");
        // The filter header shows the chosen type, checked once the list has widened to two
        // stores.
        assertEquals("全部", ((TextView) find(near, R.id.tv_select_text1)).getText().toString());
        TestApp.tap(find(near, R.id.ll_near_distance));
        choose(R.id.tv_near_pop_2); // 销量优先
        // Only the order changes here; the order-sensitive comparison in waitForStores is what
        // proves the sort took effect.
        waitForStores(rows, "小美美甲", "丽人美发工作室");
        // The category button is found by its label among ll_load_button's children, and its
        // TextView is tapped; the list then narrows to that category's single store.
        TestApp.tap(row((ViewGroup) find(near, R.id.ll_load_button), R.id.tv_near_hairdressing, "餐饮美食").findViewById(R.id.tv_near_hairdressing));
        waitForStores(rows, "老北京炸酱面馆");
    }

    /** A store list the server can't give (it answers an error) is told: its message, and the list's no-data line. */
    @Test
    public void aFailedStoreListIsTold() {
        // The handler is replaced before the main screen opens, so the very first list load
        // already gets the error with message 服务器繁忙.
        server.add("5017", req -> stubserver.StubServer.error(5017, "服务器繁忙"));
        BuyersMainActivity main = TestApp.open(BuyersMainActivity.class, new Intent());
        PullLoadMoreRecyclerView list = (PullLoadMoreRecyclerView) find(nearbyTab(main), R.id.pv_near_recycler);
        // The app shows the server's message as a toast, so the wait polls the latest toast's
        // text.
        TestApp.waitFor("the failure told", () -> "服务器繁忙".equals(ShadowToast.getTextOfLatestToast()));
        // Extra time lets the list switch to its no-data view before the picture and the
        // visibility check.
        TestApp.settle(200);
        OrderJobsTest.drawn(main, "nearby-failed");
        assertEquals(View.VISIBLE, list.view_not_data.getVisibility());
    }

    @Test
    public void storeDetailPhotosCallNavigateCollectChatAndOrder() {
        BuyersMainActivity main = TestApp.open(BuyersMainActivity.class, new Intent());
        RecyclerView rows = nearbyList(nearbyTab(main));
        waitForStores(rows, "丽人美发工作室");
        NearStoreDetailActivity store = openStore(main, rows, 0, "丽人美发工作室");
        OrderJobsTest.drawn(store, "view-store");
        // Three appraisals of 5, 4 and 3 average (5 + 4 + 3) / 3 = 4, and the zero delta requires
        // exactly 4.
        assertEquals(4, ((android.widget.RatingBar) store.findViewById(R.id.rb_nser_store_detail_ratingbar)).getRating(), 0); // its appraisals: 5, 4, 3
        assertEquals("09:00 - 21:00", text(store, R.id.tv_nser_store_detail_time)); // the store's hours (ShopServiceTime)
        // 照片
        TestApp.tap(store, R.id.iv_near_store_detail_head);
        Activity gallery = TestApp.next(store);
        assertEquals(KJGalleryActivity.class, gallery.getClass());
        // The gallery opens on the first of the store's two photos, so its counter reads 1/2.
        assertEquals("1/2", text(gallery, R.id.textView));
        // 打电话、导航
        TestApp.tap(store, R.id.tv_near_service_phone);
        // getNextStartedActivity takes the recorded intent off the queue, so each check reads the
        // intent started by the tap just before it.
        assertEquals("tel:01065550101", shadowOf(store).getNextStartedActivity().getDataString());
        TestApp.tap(store, R.id.tv_near_entity_navigation);
        assertEquals("39.914", shadowOf(store).getNextStartedActivity().getStringExtra("latitude"));
        // 收藏要先登录
        TestApp.tap(store, R.id.ll_store_detail_collection);
        // Without a logged-in user the collection tap starts LoginActivity instead of saving.
        assertEquals(LoginActivity.class.getName(), shadowOf(store).getNextStartedActivity().getComponent().getClassName());
        SysUser user = TestApp.login(server, "13800001101");
        TestApp.tap(store, R.id.ll_store_detail_collection);
        // collected asks the server directly, so the wait proves the save reached it and not just
        // the screen.
        TestApp.waitFor("collected", () -> collected().contains("9001"));
        // 联系店家
        TestApp.tap(store, R.id.tv_near_service_message);
        // peekNextStartedActivity leaves the intent queued, so the wait can poll it and the next
        // line still takes it.
        TestApp.waitFor("the chat", () -> shadowOf(store).peekNextStartedActivity() != null);
        assertTrue(shadowOf(store).getNextStartedActivity().getComponent().getClassName().endsWith("ChatActivity"));
        // 打开购买列表，选一项服务去结算
        TestApp.tap(store, R.id.btn_store_detail_confirm);
        // The first confirm tap opens the buy list; the add button is tapped on the 精致洗剪吹 row,
        // found by its service name.
        TestApp.tap(row((ViewGroup) store.findViewById(R.id.pv_buy_list), R.id.tv_near_item_service_name, "精致洗剪吹").findViewById(R.id.iv_store_detail_item_add));
        OrderJobsTest.drawn(store, "view-store-buy-list");
        TestApp.tap(store, R.id.btn_store_detail_confirm);
        Intent order = shadowOf(store).getNextStartedActivity();
        assertTrue(order.getComponent().getClassName().endsWith("OrderConfirmActivity"));
        // The default of 0 makes a missing buyNumber extra fail as well as a wrong count.
        assertEquals(1, order.getIntExtra("buyNumber", 0));
    }

    /** The shop ids the logged-in user saved, as the server lists them back (10002). */
    private static List<String> collected() {
        List<String> ids = new ArrayList<>();
        // The result is cast to NearBean with no failure check, so the query must succeed for its
        // ResultListData to be read.
        for (NearStore s : ((NearBean) TestApp.run(new QueryUserSaveThread()).result).ResultListData) {
            ids.add(s.ShopId);
        }
        return ids;
    }

    @Test
    public void serviceDetailCommentsShowTheirStars() {
        BuyersMainActivity main = TestApp.open(BuyersMainActivity.class, new Intent());
        RecyclerView nearby = nearbyList(nearbyTab(main));
        waitForStores(nearby, "丽人美发工作室");
        // The service row is found by name inside the first store row's service list and tapped as
        // a whole.
        TestApp.tap(row((ViewGroup) nearby.getLayoutManager().findViewByPosition(0).findViewById(R.id.ll_near_item_service_data),
                R.id.tv_near_item_service_name, "精致洗剪吹"));
        final NearServiceDeatilActivity service = (NearServiceDeatilActivity) TestApp.next(main);
        TestApp.waitFor("service", () -> "精致洗剪吹".equals(text(service, R.id.tv_nser_service_name)));
        assertEquals("丽人美发工作室", text(service, R.id.tv_nser_service_store_name));
        // 非会员看不到会员价
        assertEquals(View.GONE, service.findViewById(R.id.ll_vip_layout).getVisibility());
        // 推荐的同店服务，带离我的距离
        RecyclerView recommended = (RecyclerView) service.findViewById(R.id.ll_near_service_img_list);
        // The recommended list is read only once both rows exist, so getChildAt(0) is never null.
        TestApp.waitFor("recommended services", () -> recommended.getChildCount() == 2);
        assertEquals("0.61km", ((TextView) recommended.getChildAt(0).findViewById(R.id.tv_near_recommend_distance)).getText().toString());
        OrderJobsTest.drawn(service, "view-service");
        // 评论页签：前两条评论，各有其星数；共三条，可看更多
        ViewGroup tabs = (ViewGroup) ((ViewGroup) service.findViewById(R.id.tab_near_title)).getChildAt(0);
        // The tab strip's second tab is the comments tab; the page's comment list fills after this
        // tap.
        TestApp.tap(tabs.getChildAt(1));
        ViewGroup comments = (ViewGroup) service.findViewById(R.id.ll_service_commend);
        TestApp.waitFor("two comments", () -> comments.getChildCount() == 2);
        OrderJobsTest.drawn(service, "view-service-comments");
        assertEquals(Arrays.asList(5, 4), Arrays.asList(stars(comments.getChildAt(0)), stars(comments.getChildAt(1))));
        TestApp.tap(service, R.id.tv_near_service_detail_comment);
        NearServiceCommentActivity all = (NearServiceCommentActivity) TestApp.next(service);
        RecyclerView rows = ((PullLoadMoreRecyclerView) all.findViewById(R.id.rv_service_comment_recycler)).getRecyclerView();
        TestApp.waitFor("comments", () -> rows.getAdapter().getItemCount() == 3);
        // The settle lets the full list lay out its rows, since findViewByPosition(1) needs row 1
        // laid out.
        TestApp.settle(200);
        OrderJobsTest.drawn(all, "view-service-all-comments");
        assertEquals(4, stars(rows.getLayoutManager().findViewByPosition(1)));
    }

    /** The stars a comment row draws: the rating bar holds five, of which as many as the rating are drawn full. */
    private static int stars(View comment) {
        android.widget.RatingBar bar = (android.widget.RatingBar) comment.findViewById(R.id.rb_service_commend_item_ratingbar);
        assertEquals(5, bar.getNumStars());
        int star = bar.getHeight();
        // Each star is expected to be drawn as wide as the bar is high: with a height of 20 px and
        // a width of 100 px after padding, 100 / 20 rounds to 5, so a stretched or squeezed bar
        // fails with this message.
        assertEquals("one star as wide as high", 5, Math.round((float) (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) / star));
        // Rounding turns a rating such as 4.0 into the int 4 that the tests compare.
        return Math.round(bar.getRating());
    }

    @Test
    public void favouritesListAndCancel() {
        SysUser user = completeUser(TestApp.login(server, "13800001301"));
        SaveOrCancelShopThread save = new SaveOrCancelShopThread();
        save.setCollectIDS("9002");
        save.setOperationType(1);
        // The favourite is made through the request thread before any screen opens, so the
        // favourites list already holds it when shown.
        assertNull(TestApp.run(save).failure);
        BuyersMainActivity main = TestApp.open(BuyersMainActivity.class, new Intent());
        TestApp.settle(1000);
        // Each call takes one queued start off the queue until none is left, so the
        // TestApp.next(main) below returns the favourites screen and not a page the home screen
        // opened itself.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // 登录奖励等首页自己打开的页面
        }
        TestApp.tap(main, R.id.rl_common_botton_bar_user);
        TestApp.tap(find(tab(main, MineHomeFragmentV2.class), R.id.my_favourite_layout));
        // 300 ms is more than the 200 ms delay, so the delayed start has run when TestApp.next
        // reads it.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300)); // 点击后 200 ms 才跳转
        MineCollectActivity mine = (MineCollectActivity) TestApp.next(main);
        RecyclerView rows = (RecyclerView) mine.findViewById(R.id.gv_shop_list);
        // The favourites rows use the same name view as the nearby rows, so waitForStores works on
        // this list too.
        waitForStores(rows, "小美美甲");
        OrderJobsTest.drawn(mine, "favourites");
        // 取消收藏
        TestApp.tap(rows.getLayoutManager().findViewByPosition(0).findViewById(R.id.ll_store_detail_collection));
        // The server is polled until no saved shop is left, which proves the row's button
        // cancelled the favourite.
        TestApp.waitFor("cancelled", () -> collected().isEmpty());
    }

    /** DEAD: the older nearby list, in the main screen it was made for, lists the open stores. */
    @Test
    public void nearbyStoreFragmentListsStores() {
        BuyersMainActivity main = TestApp.open(BuyersMainActivity.class, new Intent());
        // commitNow attaches the fragment at once, so tab can find it on the next line.
        main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new NearbyStoreFragment()).commitNow();
        NearbyStoreFragment nearby = tab(main, NearbyStoreFragment.class);
        final android.widget.GridView grid = ((com.handmark.pulltorefresh.library.PullToRefreshGridView)
                find(nearby, R.id.frag_nearby_shop_list)).getRefreshableView();
        TestApp.waitFor("3 stores", () -> grid.getAdapter() != null && grid.getAdapter().getCount() == 3);
        // A null convertView makes the adapter build a fresh view for item 0, so the check does
        // not depend on the grid having laid out its children.
        View first = grid.getAdapter().getView(0, null, grid);
        assertEquals("精致洗剪吹", ((TextView) first.findViewById(R.id.tv_store_name_title)).getText().toString());
    }

    /** A store opened through the app is found nearby (distance from the request's point), in search and in detail, until it closes. */
    @Test
    public void storesOpenedThroughTheAppAreFoundUntilClosed() {
        TestApp.login(server, "13800002001");
        NewOpenOrModifyStoreThread open = new NewOpenOrModifyStoreThread();
        open.setShopName("阿芳家政");
        open.setShopCategory("601");
        open.setShopType(1);
        open.setShopLongitude(116.404);
        open.setShopLatitude(39.925);
        // The request's failure must be null, so the store exists before its service is added.
        assertNull(TestApp.run(open).failure);
        AddStoreServiceBase cleaning = new AddStoreServiceBase();
        cleaning.ServiceName = "深度保洁";
        cleaning.ServiceUnitPrice = new java.math.BigDecimal("120");
        cleaning.ServiceSalePrice = 99;
        cleaning.ServiceUnit = 1;
        cleaning.ServiceJson = "[]";
        AddShopServicesThread add = new AddShopServicesThread();
        add.setServices(Arrays.asList(cleaning));
        // The new store gets exactly one service, which the nearby check below reads back by name.
        assertNull(TestApp.run(add).failure);

        List<NearStore> nearby = nearby();
        // Exactly one store is expected in this query's results, the one just opened.
        assertEquals(1, nearby.size());
        assertEquals("阿芳家政", nearby.get(0).ShopName);
        // The 0.01 tolerance accepts a distance from 1.10 to 1.12.
        assertEquals(1.11, nearby.get(0).Distance, 0.01);
        assertEquals("深度保洁", nearby.get(0).ShopServices.get(0).getServiceName());
        assertEquals(1, search("保洁").size());
        // The id is kept so the detail can still be opened after the store closes.
        String shopId = nearby.get(0).ShopId;

        StoreOffOrOpenThread close = new StoreOffOrOpenThread();
        // The close request is given the access token saved in preferences under
        // Constant.ACCESS_TOKEN.
        close.setAccessToken(cn.elvivan.businesstime.common.utils.PreferencesUtils.getString(TestApp.app(), cn.elvivan.businesstime.common.Constant.ACCESS_TOKEN));
        close.setShopState(2);
        assertNull(TestApp.run(close).failure);
        // After the state change the store is gone from both the nearby query and the search.
        assertTrue(nearby().isEmpty());
        assertTrue(search("保洁").isEmpty());
        // 打开已关闭店铺的详情：提示无效并关闭
        NearStoreDetailActivity detail = TestApp.open(NearStoreDetailActivity.class, new Intent().putExtra("StoreId", shopId));
        // The detail screen finishes itself, so the wait polls isFinishing before the toast is
        // read.
        TestApp.waitFor("closed", detail::isFinishing);
        assertEquals("店铺信息无效", ShadowToast.getTextOfLatestToast());
    }

    private static List<NearStore> nearby() {
        QueryShopListThread list = new QueryShopListThread(TestApp.app());
        list.setQuerySign(1);
        list.setClassifyId("6");
        list.setOrderBy("Distance");
        // The result is cast to NearBean with no failure check, so the query must succeed.
        return ((NearBean) TestApp.run(list).result).ResultListData;
    }

    private static List<NearStore> search(String word) {
        QuerySearchThread search = new QuerySearchThread();
        search.setSearchType("1");
        search.setSearchStr(word);
        // The cast assumes the search succeeded; an empty ResultListData means no store matched
        // the word.
        return ((NearBean) TestApp.run(search).result).ResultListData;
    }
}
