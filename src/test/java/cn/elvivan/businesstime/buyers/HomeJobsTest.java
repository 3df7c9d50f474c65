/*
 * Runs the home tab's features through real activities under Robolectric against the server object
 * from TestApp.WithServer. prepare stores the app settings the start needs and a located and
 * current city, and runs before each test; it is public static so other test classes can call it.
 * Each test logs in where it needs to, opens BuyersMainActivity or a screen reached from it, and
 * follows the screens that get started with TestApp.next or the started helper. The helpers tab,
 * find, rowText and completeUser are shared with other test classes. Assertions read both the
 * drawn views and the server's or preferences' state.
 */
package cn.elvivan.businesstime.buyers;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.hardware.Camera;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.SurfaceView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.TestApp;
import cn.elvivan.businesstime.buyers.activity.SearchActivity;
import cn.elvivan.businesstime.buyers.activity.SelectCityActivity;
import cn.elvivan.businesstime.buyers.bean.MainMotionInfoBean;
import cn.elvivan.businesstime.buyers.thread.MianMotionInfoThread;
import cn.elvivan.businesstime.common.api.other.GetClassifyDataThread;
import cn.elvivan.businesstime.common.Constant;
import cn.elvivan.businesstime.common.bean.AppConfig;
import cn.elvivan.businesstime.common.bean.SearchHistory;
import cn.elvivan.businesstime.common.bean.SearchLocHistory;
import cn.elvivan.businesstime.common.dao.SearchDao;
import cn.elvivan.businesstime.common.bean.SysUser;
import cn.elvivan.businesstime.common.api.user.SynStepsDataThread;
import cn.elvivan.businesstime.common.pojo.SynStepsPo;
import cn.elvivan.businesstime.common.pullRecyclerView.PullLoadMoreRecyclerView;
import cn.elvivan.businesstime.common.utils.AppUtils;
import cn.elvivan.businesstime.common.utils.PreferencesUtils;
import cn.elvivan.businesstime.common.utils.QrScanner;
import cn.elvivan.businesstime.common.utils.Utils;
import cn.elvivan.businesstime.common.widgets.CommonTitleBarSearch;
import cn.elvivan.businesstime.longmarch.activity.SportsNewsDetailActivity;
import cn.elvivan.businesstime.longmarch.thread.MotionGiveMedalThread;
import cn.elvivan.businesstime.match.utils.ToolsConfig;
import cn.elvivan.businesstime.mine.BarGainActivity;
import cn.elvivan.businesstime.mine.ReceiveLoginTimeBeanActivity;
import cn.elvivan.businesstime.near.NearStoreDetailActivity;
import cn.elvivan.businesstime.order.activity.OrderJobsTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Home and discovery from the home tab: banners, city, search, scan, news, shared links, the login bonus. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class HomeJobsTest extends TestApp.WithServer {

    @Before
    public void setUp() throws Exception {
        // The settings and the city have to be in place before any screen opens, because each test
        // opens screens that depend on them.
        prepare();
    }

    /** The app settings the start saves (17003), and a located city (北京, near 王府井); the server runs already. */
    @SuppressWarnings("unchecked")
    public static void prepare() throws Exception {
        ToolsConfig.motionInfoRefresh = true; // 进程状态：每个测试都是新启动的应用
        // TestApp.run runs the request and hands back its result map. Its "AppConfig" list is
        // stored entry by entry, so screens can read each key as if the app had saved it at start.
        Map<String, Object> configs = (Map<String, Object>) TestApp.run(new GetClassifyDataThread()).result;
        for (AppConfig c : (List<AppConfig>) configs.get("AppConfig")) {
            AppUtils.setConfigInfo(TestApp.app(), c.getParamsKey(), c.getParamsValue());
        }
        // The located city and the current city are set to the same place.
        // chooseCitySetsTheCurrentCity later changes only the current one.
        Utils.setLocationLoc(TestApp.app(), "北京市", "北京市东城区", "116.404", "39.915");
        Utils.setCurLoc(TestApp.app(), "北京市", "北京市东城区", "116.404", "39.915");
    }

    /** A tab fragment of the main screen, once its view is there. */
    public static <T extends Fragment> T tab(BuyersMainActivity main, Class<T> type) {
        // Only a fragment whose view already exists is returned, so a tab that is added but not
        // yet created is skipped. If no such fragment is found, the test fails.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.getView() != null) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no tab " + type.getSimpleName());
    }

    public static View find(Fragment f, int id) {
        // This throws if the fragment has no view yet. Pass only fragments taken from tab.
        return f.getView().findViewById(id);
    }

    /** Waits for the list to hold the given number of rows, lays it out, and gives a text of its row. */
    public static String rowText(final RecyclerView rows, final int count, int row, int id) {
        TestApp.waitFor(count + " rows", () -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == count);
        // A RecyclerView creates views only for rows that fit, so it is measured and laid out by
        // hand at 1080 by 5000 pixels. A row that falls below 5000 pixels still has no view, and
        // findViewByPosition then returns null.
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 5000);
        return ((TextView) rows.getLayoutManager().findViewByPosition(row).findViewById(id)).getText().toString();
    }

    /** A user whose profile is complete (so the main screen does not ask for it first). */
    public static SysUser completeUser(SysUser user) {
        // All three fields are filled so the main screen does not start by asking for the profile.
        user.setNickName("测试用户");
        user.setSex("1");
        user.setBirthday("1990-01-01");
        return user;
    }

    @Test
    public void homeShowsBannersOfTheCityAndTheHeadline() {
        BuyersMainActivity main = TestApp.open(BuyersMainActivity.class, new Intent());
        final BuyersMainFragment home = tab(main, BuyersMainFragment.class);
        final ViewPager pager = (ViewPager) find(home, R.id.vp);
        // Exactly two banners are expected for the located city. After a switch to Shanghai the
        // same pager holds one.
        TestApp.waitFor("banners", () -> pager.getAdapter() != null && pager.getAdapter().getCount() == 2);
        assertEquals(View.VISIBLE, find(home, R.id.rl_adv).getVisibility());
        // The picture counts as loaded once Glide has set a GlideDrawable on it.
        TestApp.waitFor("the banner's picture", () -> ((ImageView) pager.getChildAt(0).findViewById(R.id.iv_advertisement)).getDrawable() instanceof GlideDrawable);
        // logged out, the campaign card asks to log in (28001 answers 1003) instead of asking again
        TestApp.waitFor("the logged-out texts", () -> ((TextView) find(home, R.id.tv_mian_motion_name)).getText().toString().contains("请登录"));
        TestApp.waitFor("headline", () -> "冬季健步走：每天一万步的正确方式".equals(((TextView) find(home, R.id.tv_toutiao1)).getText().toString()));
        OrderJobsTest.drawn(main, "home");
        // 点击横幅：在浏览器打开广告地址
        TestApp.tap(pager.getChildAt(pager.getCurrentItem()).findViewById(R.id.iv_advertisement));
        // Tapping the banner starts a VIEW intent, which is taken from the activity's queue of
        // started intents.
        Intent browse = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browse.getAction());
        assertTrue(browse.getDataString().endsWith(".html"));
    }

    @Test
    public void tenMedalsThisWeekOfferALuckyDraw() {
        SysUser me = completeUser(TestApp.login(server, "13800000202"));
        String token = PreferencesUtils.getString(TestApp.app(), Constant.ACCESS_TOKEN);
        // 本周到今天为止每天都走了一万步（每天两枚勋章）
        int medals = 2 * walk10000(((java.util.Calendar.getInstance().get(java.util.Calendar.DAY_OF_WEEK) + 5) % 7) + 1);
        // 不满十枚时，今天走了一万步的朋友各送我两枚（28004）
        for (int friend = 0; medals < 10; friend++, medals += 2) {
            TestApp.login(server, "1380000030" + friend);
            walk10000(1);
            for (int i = 0; i < 2; i++) {
                // Each give request must succeed, so each of the two requests per friend accounts
                // for one medal.
                MotionGiveMedalThread give = new MotionGiveMedalThread();
                give.setMobilePhone("13800000202");
                assertNull(TestApp.run(give).failure);
            }
        }
        // The friends' logins replaced the stored token and the current user. Both are switched
        // back to me before the main screen opens, so the medal offer is shown for me.
        PreferencesUtils.putString(TestApp.app(), Constant.ACCESS_TOKEN, token);
        cn.elvivan.businesstime.MyApplication.getInstance().setCurLoginUser(me);
        final BuyersMainActivity main = TestApp.open(BuyersMainActivity.class, new Intent());
        TestApp.waitFor("medal offer", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.btn_wdl_luckdraw) != null);
        android.app.Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) offer.findViewById(R.id.tv_wdl_conten)).getText().toString().contains(medals + "枚勋章"));
        assertEquals("" + medals, ((TextView) find(tab(main, BuyersMainFragment.class), R.id.tv_mian_motion_medal)).getText().toString());
        TestApp.tap(offer.findViewById(R.id.btn_wdl_luckdraw));
        final List<String> seen = new java.util.ArrayList<>();
        // started drains the activity's queue on each poll, so seen keeps what earlier polls
        // found. The condition holds only on a poll that adds at least one name, once the
        // lucky-draw screen is among those collected.
        TestApp.waitFor("lucky draw", () -> seen.addAll(started(main)) && seen.contains("MotionLuckDrawActivity"));
    }

    /** Syncs 10000 steps for each of the given number of days up to today (28005); returns that number. */
    private static int walk10000(int days) {
        // Entries run from today backwards, one per day, each dated as yyyy-MM-dd.
        List<SynStepsPo> week = new java.util.ArrayList<>();
        java.util.Calendar day = java.util.Calendar.getInstance();
        for (int i = 0; i < days; i++) {
            week.add(new SynStepsPo(new java.text.SimpleDateFormat("yyyy-MM-dd").format(day.getTime()), 10000, 0, "phone"));
            day.add(java.util.Calendar.DAY_OF_MONTH, -1);
        }
        SynStepsDataThread sync = new SynStepsDataThread();
        sync.setSynStepsPoList(week);
        // The sync must succeed for the medal count to hold.
        assertNull(TestApp.run(sync).failure);
        return days;
    }

    @Test
    public void recommenderIsTheNumberTypedLast() {
        TestApp.login(server, "13800000221");
        // The second login is the user who sees the prompt, with the first as the recommender to
        // name.
        completeUser(TestApp.login(server, "13800000222"));
        TestApp.open(BuyersMainActivity.class, new Intent());
        TestApp.waitFor("the recommender prompt", () -> recommenderPrompt() != null);
        android.app.Dialog prompt = recommenderPrompt();
        TextView phone = (TextView) prompt.findViewById(R.id.edt_rrd_phone);
        phone.setText("13800000229"); // 无此用户
        TestApp.tap(prompt.findViewById(R.id.btn_rrd_create));
        // An unknown number is refused with a toast, and the prompt stays open for a second try.
        TestApp.waitFor("the refusal", () -> "推荐人不存在".equals(ShadowToast.getTextOfLatestToast()));
        phone.setText("13800000221");
        TestApp.tap(prompt.findViewById(R.id.btn_rrd_create));
        TestApp.waitFor("the recommender accepted", () -> !prompt.isShowing());
        // After the accepted recommender, the campaign info the server returns reports IsAlert as
        // 2.
        assertEquals(2, ((MainMotionInfoBean) TestApp.run(new MianMotionInfoThread()).result).IsAlert);
    }

    private static android.app.Dialog recommenderPrompt() {
        // Returns the first dialog that is still showing and has the phone field, or null if there
        // is none. This lets the wait above poll it until the prompt appears.
        for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(R.id.edt_rrd_phone) != null) {
                return d;
            }
        }
        return null;
    }

    @Test
    public void chooseCitySetsTheCurrentCity() {
        BuyersMainActivity main = TestApp.open(BuyersMainActivity.class, new Intent());
        BuyersMainFragment home = tab(main, BuyersMainFragment.class);
        TestApp.tap(find(home, R.id.rl_common_search_header_left));
        SelectCityActivity select = (SelectCityActivity) TestApp.next(main);
        // 搜索框里输入拼音，点列表里画出来的“上海市”那一行
        ((CommonTitleBarSearch) select.findViewById(R.id.et_select_city_search)).getSearchEditText().setText("shanghai");
        TestApp.settle(100);
        ListView list = (ListView) select.findViewById(R.id.listview);
        View row = null;
        // Every child is checked, and the last matching row is kept.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = (TextView) list.getChildAt(i).findViewById(R.id.tv_select_city_name);
            if (name != null && "上海市".contentEquals(name.getText())) {
                row = list.getChildAt(i);
            }
        }
        // The row must really be laid out and visible, not only present, before it is tapped.
        assertTrue("上海市 drawn in the city list", row != null && row.getHeight() > 0 && row.getGlobalVisibleRect(new Rect()));
        TestApp.tap(row);
        assertTrue(select.isFinishing());
        assertEquals("上海市", PreferencesUtils.getString(TestApp.app(), "CURRENT_CITY"));
        // Choosing a city stores both its name and its coordinates in the preferences.
        assertEquals("121.4737", PreferencesUtils.getString(TestApp.app(), "CURRENT_LONGITUDE"));
        // 首页城市改为上海，横幅只剩不限城市的一张
        TestApp.waitFor("the banners of 上海", () -> ((ViewPager) find(home, R.id.vp)).getAdapter() != null
                && ((ViewPager) find(home, R.id.vp)).getAdapter().getCount() == 1);
        // The header shows the city name without its 市 suffix.
        assertEquals("上海", ((TextView) find(home, R.id.tv_common_search_header_lefttxt)).getText().toString());
    }

    @Test
    public void searchFindsStoresByServiceNameAndRemembersTheWord() {
        BuyersMainActivity main = TestApp.open(BuyersMainActivity.class, new Intent());
        TestApp.tap(find(tab(main, BuyersMainFragment.class), R.id.ll_common_search_header_serachtext));
        SearchActivity search = (SearchActivity) TestApp.next(main);
        // 搜索类型选“店铺”
        TestApp.tap(search, R.id.tv_search_type);
        // The type picker is a popup window, which is found through the application's shadow.
        android.widget.PopupWindow types = shadowOf(TestApp.app()).getLatestPopupWindow();
        GridView typeGrid = (GridView) types.getContentView().findViewById(R.id.gv_searchtype);
        TestApp.settle(100);
        // The grid has three types, and child 1 is the store type, as the label asserted next
        // shows.
        assertEquals(3, typeGrid.getChildCount());
        TestApp.tap(typeGrid.getChildAt(1));
        assertEquals("店铺", ((TextView) search.findViewById(R.id.tv_searchtype)).getText().toString());
        // 热门搜索词来自服务器
        final GridView hot = (GridView) search.findViewById(R.id.egv_search_his);
        TestApp.waitFor("hot words", () -> hot.getAdapter().getCount() == 3);
        TextView input = (TextView) search.findViewById(R.id.et_search_serachtext);
        input.setText("染发");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView rows = ((PullLoadMoreRecyclerView) search.findViewById(R.id.lv_search)).getRecyclerView();
        // Submitting from the keyboard's search action runs the search. The wait needs both one
        // result and a drawn view for it.
        TestApp.waitFor("a store found", () -> rows.getAdapter().getItemCount() == 1 && rows.getLayoutManager().findViewByPosition(0) != null);
        OrderJobsTest.drawn(search, "search-found");
        assertEquals("丽人美发工作室", ((TextView) rows.getLayoutManager().findViewByPosition(0).findViewById(R.id.tv_near_item_name)).getText().toString());
        // 搜过的词成为热词之首
        SearchActivity again = TestApp.open(SearchActivity.class, new Intent());
        final GridView hot2 = (GridView) again.findViewById(R.id.egv_search_his);
        // The hot words grow from three to four, and the word just searched comes first.
        TestApp.waitFor("hot words", () -> hot2.getAdapter().getCount() == 4);
        assertEquals("染发", ((SearchHistory) hot2.getAdapter().getItem(0)).getHotKeyWord());
    }

    @Test
    public void theWordSearchedAgainLeadsTheHistory() {
        // 染发 and then 美甲 searched on earlier days, 美甲 on a day whose name sorts after today's
        java.util.Date now = new java.util.Date();
        // Starting a day back, the time steps back an hour at a time until Date.toString, which
        // begins with the day name, sorts after now's string. If today is Monday, "Sun" already
        // sorts after "Mon", so the day stays 24 hours back.
        long day = now.getTime() - 24 * 3600 * 1000L;
        while (new java.util.Date(day).toString().compareTo(now.toString()) <= 0) {
            day -= 3600 * 1000L;
        }
        SearchDao words = new SearchDao(TestApp.app());
        String[] names = {"染发", "美甲"};
        for (int i = 0; i < names.length; i++) {
            SearchLocHistory word = new SearchLocHistory();
            word.setHisName(names[i]);
            // For i = 0 (染发) this is one day before day; for i = 1 (美甲) it is day itself.
            word.setHisTime(new java.util.Date(day - (1 - i) * 24 * 3600 * 1000L));
            words.insertSearchLocHistoryData(word);
        }
        BuyersMainActivity main = TestApp.open(BuyersMainActivity.class, new Intent());
        TestApp.tap(find(tab(main, BuyersMainFragment.class), R.id.ll_common_search_header_serachtext));
        SearchActivity search = (SearchActivity) TestApp.next(main);
        TextView input = (TextView) search.findViewById(R.id.et_search_serachtext);
        input.setText("染发");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // 再打开：刚搜过的染发排在最前
        SearchActivity again = TestApp.open(SearchActivity.class, new Intent());
        final ListView history = (ListView) again.findViewById(R.id.lv_search_loc_his);
        // A frame is run on each poll so the history list lays out its rows. Two rows means the
        // word searched again did not add a duplicate.
        TestApp.waitFor("the searched words", () -> {
            TestApp.frame();
            return history.getChildCount() == 2;
        });
        OrderJobsTest.drawn(again, "search-history");
        assertEquals("染发", ((TextView) history.getChildAt(0).findViewById(R.id.tv_key)).getText().toString());
        assertEquals("美甲", ((TextView) history.getChildAt(1).findViewById(R.id.tv_key)).getText().toString());
    }

    @Test
    public void scanShowsTheTextOfTheCode() throws Exception {
        BuyersMainActivity main = TestApp.open(BuyersMainActivity.class, new Intent());
        TestApp.tap(find(tab(main, BuyersMainFragment.class), R.id.iv_common_search_bar_sacn_img));
        QrScanActivity scan = (QrScanActivity) TestApp.next(main);
        // 预览画面就绪，相机送来一帧带二维码的画面
        QrScanner scanner = ReflectionHelpers.getField(scan, "scanner");
        // surfaceCreated is called by hand so the scanner opens its camera; without it the field
        // read next would hold no camera.
        scanner.surfaceCreated(((SurfaceView) scan.findViewById(R.id.sv_qr_scan)).getHolder());
        Camera camera = ReflectionHelpers.getField(scanner, "camera");
        Camera.Size size = camera.getParameters().getPreviewSize();
        // The frame is built at the camera's preview size, so it matches what the preview callback
        // expects.
        shadowOf(camera).invokePreviewCallback(frame("http://example.com/店", size.width, size.height));
        // Decoding the code starts the screen that shows the text.
        Activity content = TestApp.next(scan);
        assertEquals("http://example.com/店", ((TextView) content.findViewById(R.id.tv_content)).getText().toString());
    }

    @Test
    public void readSportsNewsAndLikeIt() {
        TestApp.login(server, "13800000701");
        BuyersMainActivity main = TestApp.open(BuyersMainActivity.class, new Intent());
        TestApp.tap(find(tab(main, BuyersMainFragment.class), R.id.ll_bargain));
        BarGainActivity news = (BarGainActivity) TestApp.next(main);
        SportsNewsDetailActivity detail = openFirstNews(news);
        assertEquals("冬季健步走：每天一万步的正确方式", ((TextView) detail.findViewById(R.id.tv_title)).getText().toString());
        final TextView like = (TextView) detail.findViewById(R.id.btn_like);
        TestApp.settle(500);
        assertEquals("点赞", like.getText().toString());
        TestApp.tap(like);
        TestApp.waitFor("liked", () -> "已点赞".equals(like.getText().toString()));
        // Liking raises the shown count to 13.
        assertEquals("13", ((TextView) detail.findViewById(R.id.tv_prize_count)).getText().toString());
        // 再打开：服务器记得已赞，点赞数也多了一个
        SportsNewsDetailActivity detail2 = openFirstNews(TestApp.open(BarGainActivity.class, new Intent()));
        final TextView like2 = (TextView) detail2.findViewById(R.id.btn_like);
        TestApp.waitFor("liked before", () -> "已点赞".equals(like2.getText().toString()));
        // After reopening, the server still reports the like and the count is still 13, so liking
        // once is counted once.
        assertEquals("13", ((TextView) detail2.findViewById(R.id.tv_prize_count)).getText().toString());
    }

    private static SportsNewsDetailActivity openFirstNews(BarGainActivity news) {
        final ListView list = ((PullToRefreshListView) news.findViewById(R.id.ptrl_bargain)).getRefreshableView();
        // At least three items and two drawn children are needed before the tap.
        TestApp.waitFor("news", () -> list.getAdapter().getCount() >= 3 && list.getChildCount() >= 2);
        // Adapter position 1 is converted to a child index. With the first visible position at 0
        // this taps child 1; if the list has scrolled to start at 1, it taps child 0.
        TestApp.tap(list.getChildAt(1 - list.getFirstVisiblePosition()));
        return (SportsNewsDetailActivity) TestApp.next(news);
    }

    @Test
    public void sharedStoreLinkOpensTheStore() {
        BuyersMainActivity main = openLink("businesstime://share?modle=1&uid=9002");
        final Activity store = TestApp.next(main);
        assertEquals(NearStoreDetailActivity.class, store.getClass());
        // The uid in the link chooses which store's detail opens.
        TestApp.waitFor("store name", () -> "小美美甲".equals(((TextView) store.findViewById(R.id.tv_nser_store_detail_name)).getText().toString()));
        // 红包、优惠券的链接要先登录
        assertNull(shadowOf(openLink("businesstime://share?modle=3")).getNextStartedActivity());
        completeUser(TestApp.login(server, "13800000801"));
        // After login, a link of type 3 opens the coupon list and a link of type 2 opens the list
        // of SpreadMoneyListActivity.
        assertTrue(started(openLink("businesstime://share?modle=3")).contains("MineDiscountCouponActivity"));
        assertTrue(started(openLink("businesstime://share?modle=2")).contains("SpreadMoneyListActivity"));
    }

    /** Opens a link as a browser does: the package manager picks the screen that takes it. */
    private static BuyersMainActivity openLink(String uri) {
        Intent link = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(uri)).addCategory(Intent.CATEGORY_BROWSABLE);
        // The manifest's intent filters decide the screen, and the test asserts it is
        // BuyersMainActivity.
        android.content.pm.ResolveInfo taker = TestApp.app().getPackageManager().resolveActivity(link, PackageManager.MATCH_DEFAULT_ONLY);
        assertEquals(BuyersMainActivity.class.getName(), taker.activityInfo.name);
        // The link is opened with an explicit class name, so the data and the category are kept as
        // they were resolved.
        return TestApp.open(BuyersMainActivity.class, link.setClassName(taker.activityInfo.packageName, taker.activityInfo.name));
    }

    /** The simple names of the screens the given one started. */
    private static List<String> started(Activity from) {
        List<String> names = new java.util.ArrayList<>();
        // Each getNextStartedActivity consumes one intent, so this drains the queue, and a second
        // call right after returns an empty list.
        for (Intent i = shadowOf(from).getNextStartedActivity(); i != null; i = shadowOf(from).getNextStartedActivity()) {
            // The greedy pattern drops everything up to the last dot: for example
            // a.b.MineDiscountCouponActivity becomes MineDiscountCouponActivity.
            names.add(i.getComponent().getClassName().replaceAll(".*\\.", ""));
        }
        return names;
    }

    @Test
    public void claimTheDailyLoginBonusOncePerDay() {
        SysUser user = completeUser(TestApp.login(server, "13800000901"));
        BuyersMainActivity main = TestApp.open(BuyersMainActivity.class, new Intent());
        TestApp.settle(1000);
        // After the settle, the bonus screen is the next screen started by the main screen.
        ReceiveLoginTimeBeanActivity bonus = (ReceiveLoginTimeBeanActivity) TestApp.next(main);
        assertEquals("1", ((TextView) bonus.findViewById(R.id.tv_login_duration)).getText().toString());
        OrderJobsTest.drawn(bonus, "login-bonus");
        // its five days all drawn on screen, the run's first day marked
        RecyclerView days = (RecyclerView) bonus.findViewById(R.id.rv_timebean);
        assertEquals(5, days.getChildCount());
        for (int i = 0; i < days.getChildCount(); i++) {
            View day = days.getChildAt(i);
            android.graphics.Rect seen = new android.graphics.Rect();
            // Each day must be fully visible: its visible rectangle has to equal its full width
            // and height, not a clipped part.
            assertTrue(day.getGlobalVisibleRect(seen) && seen.width() == day.getWidth() && seen.height() == day.getHeight());
            String name = ((TextView) day.findViewById(R.id.tv_duration)).getText().toString();
            // Only the row named 第1天 is selected; every other row must not be.
            assertEquals(name, "第1天".equals(name), day.findViewById(R.id.rl_item_background).isSelected());
        }
        TestApp.tap(bonus, R.id.btn_submit);
        TestApp.waitFor("claimed", bonus::isFinishing);
        // Claiming adds one time bean to the user's wallet on the server.
        assertEquals(1, server.wallet(user.getUserId()).get("TimeBeans").getAsInt());
        // 今天已领过：再进首页不再弹出，再领也被拒绝
        BuyersMainActivity again = TestApp.open(BuyersMainActivity.class, new Intent());
        TestApp.settle(1000);
        // On a second visit the same day, the main screen starts nothing.
        assertNull(shadowOf(again).getNextStartedActivity());
        ReceiveLoginTimeBeanActivity twice = TestApp.open(ReceiveLoginTimeBeanActivity.class, new Intent());
        TestApp.tap(twice, R.id.btn_submit);
        // A second claim finishes the screen with the refusal toast, and the wallet stays at 1.
        TestApp.waitFor("refused", twice::isFinishing);
        assertEquals("领取失败，请在今日下次登录时领取", ShadowToast.getTextOfLatestToast());
        assertEquals(1, server.wallet(user.getUserId()).get("TimeBeans").getAsInt());
    }

    /** A grey preview frame (its Y plane) with the QR code of the text in the middle. */
    private static byte[] frame(String text, int width, int height) throws Exception {
        Map<EncodeHintType, Object> hints = new HashMap<>();
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        // The code is 20 pixels smaller than the short side, placed 10 rows down and centred
        // across. For 640 by 480 that gives side 460, a left offset of (640 - 460) / 2 = 90, and
        // rows 10 to 469.
        int side = Math.min(width, height) - 20;
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side, hints);
        // The buffer is sized width * height * 3 / 2, the size of a YUV 4:2:0 preview frame: a
        // full Y plane followed by chroma at a quarter size. Only the Y plane is written.
        byte[] data = new byte[width * height * 3 / 2];
        // Every byte starts light grey at 200, and dark modules are set to 10, so the code stands
        // out in brightness.
        Arrays.fill(data, (byte) 200);
        for (int y = 0; y < side; y++) {
            for (int x = 0; x < side; x++) {
                if (m.get(x, y)) {
                    data[(y + 10) * width + x + (width - side) / 2] = 10;
                }
            }
        }
        return data;
    }
}
