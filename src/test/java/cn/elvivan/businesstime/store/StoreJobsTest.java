package cn.elvivan.businesstime.store;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import com.handmark.pulltorefresh.library.PullToRefreshDragSortListView;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import cn.elvivan.businesstime.MyApplication;
import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.TestApp;
import cn.elvivan.businesstime.buyers.BuyersMainActivity;
import cn.elvivan.businesstime.buyers.HomeJobsTest;
import cn.elvivan.businesstime.common.Constant;
import cn.elvivan.businesstime.common.api.mall.CreateTempCashRecordThread;
import cn.elvivan.businesstime.common.api.mall.SettledMallThread;
import cn.elvivan.businesstime.common.api.order.AddStoreOrderThread;
import cn.elvivan.businesstime.common.api.other.GetClassifyDataThread;
import cn.elvivan.businesstime.common.api.store.AddShopServicesThread;
import cn.elvivan.businesstime.common.api.store.NewOpenOrModifyStoreThread;
import cn.elvivan.businesstime.common.api.store.StoreHomeThread;
import cn.elvivan.businesstime.common.bean.AppConfig;
import cn.elvivan.businesstime.common.bean.DiscountCouponBean;
import cn.elvivan.businesstime.common.bean.ShopData;
import cn.elvivan.businesstime.common.bean.ShopListItemBean;
import cn.elvivan.businesstime.common.bean.StoreOrderParam;
import cn.elvivan.businesstime.common.bean.SysClassify;
import cn.elvivan.businesstime.common.bean.SysUser;
import cn.elvivan.businesstime.common.dao.SysClassifyDao;
import cn.elvivan.businesstime.common.pullRecyclerView.PullLoadMoreRecyclerView;
import cn.elvivan.businesstime.common.switchbutton.SwitchButton;
import cn.elvivan.businesstime.common.utils.AppUtils;
import cn.elvivan.businesstime.common.utils.PreferencesUtils;
import cn.elvivan.businesstime.common.widgets.BasePullRecycleViewAdapter;
import cn.elvivan.businesstime.mall.main.out.MerChantApplyEntity;
import cn.elvivan.businesstime.mine.MineDiscountCouponActivity;
import cn.elvivan.businesstime.order.activity.OrderJobsTest;
import cn.elvivan.businesstime.match.SharePreencesTools;
import cn.elvivan.businesstime.common.utils.TakePhotoActivity;
import cn.elvivan.businesstime.store.base.AddStoreServiceBase;
import cn.elvivan.businesstime.store.widgets.CodeDialog;
import cn.elvivan.businesstime.store.widgets.StoreCouponDialog;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The store owner's jobs through the real screens, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StoreJobsTest extends TestApp.WithServer {

    /** What the store page shows while the store is in review: AppConfig's StoreAduioInfo (seed.json). */
    private static final String REVIEW_NOTICE = "您的店铺资料已提交，正在审核中。审核通过后店铺即可正常营业，请耐心等待。";

    private SysUser user;

    @Before
    public void setUp() throws Exception {
        user = TestApp.login(server, "13900000071");
        loadStore();
    }

    /** Store tab, apply, personal store, name, category, address on the map, photos, submit; the tab then shows the store. */
    @Test
    public void applyToOpenAStore() throws Exception {
        BuyersMainActivity main = mainOnStoreTab();
        OrderJobsTest.drawn(main, "open-store-tab");
        TestApp.tap(main, R.id.toIntroductoryPageApply_btn);
        Activity type = TestApp.next(main);
        OrderJobsTest.drawn(type, "open-store-type");
        TestApp.tap(type, R.id.shop_type_selfemployed_shop_layout);
        StoreManagerActivity manager = (StoreManagerActivity) TestApp.next(type);
        ((EditText) manager.findViewById(R.id.store_manager_shopNameEdittext)).setText("小王理发");

        TestApp.tap(manager, R.id.store_manager_shopTypeEdittext);
        Activity classify = TestApp.next(manager);
        ListView list = (ListView) classify.findViewById(R.id.lv_store_classify);
        TestApp.waitFor("categories", () -> list.getChildCount() > 0);
        OrderJobsTest.drawn(classify, "open-store-category");
        TestApp.tap(list.getChildAt(0));
        back(manager, classify);

        TestApp.tap(manager, R.id.store_manager_shopAddressEdittext);
        Activity address = TestApp.next(manager);
        TestApp.pickOnMap(address, 30.27, 120.15, "杭州市西湖区文三路1号");
        OrderJobsTest.drawn(address, "open-store-address");
        TestApp.tap(address, R.id.btn_save_apply);
        back(manager, address);

        photosAndSubmit(manager);
        TestApp.waitFor("the store", () -> server.shops.containsKey(user.getUserId()));
        TestApp.settle(500);

        JsonObject shop = server.shops.get(user.getUserId());
        assertEquals("小王理发", StubServer.str(shop, "ShopName"));
        assertEquals("杭州市西湖区文三路1号", StubServer.str(shop, "ShopLocationAddress"));
        assertEquals(1, shop.get("ShopType").getAsInt());
        assertTrue(StubServer.str(shop, "IdImage").length() > 0);
        assertEquals(2, StubServer.str(shop, "ShopImage").split(",").length);
        assertTrue(StubServer.str(shop, "ShopServiceTime").contains("\"Start_Time\":\"09:00\",\"End_Time\":\"22:00\""));
        // the closed editor is destroyed, as the system does; its onDestroy tells the store page (ShopStateChangeEvent)
        gone(manager);
        // the store tab now holds the store page, which says the application is in review; pulled down, it shows the new store
        StoreMainFragment page = storePage(main);
        TestApp.waitFor("the review notice", () -> page.getView().findViewById(R.id.to_introductory_page_reviewd_layout).isShown());
        OrderJobsTest.drawn(main, "open-store-in-review");
        assertEquals(REVIEW_NOTICE, ((TextView) page.getView().findViewById(R.id.tv_store_details_welcom)).getText().toString());
        page.onRefresh();
        TestApp.waitFor("the store page", () -> MyApplication.getInstance().getCurLoginUserStore().getShopName() != null);
        assertEquals("小王理发", MyApplication.getInstance().getCurLoginUserStore().getShopName());
        assertEquals(View.VISIBLE, page.getView().findViewById(R.id.shop_main_linear_layout).getVisibility());
    }

    /** Applying for a store when the start could not load the user's store (SplashActivity then keeps none): the type's tap still opens the
     *  store form (drawn: pictures/open-store-form-without-store.png). */
    @Test
    public void formOpensWithoutALoadedStore() {
        MyApplication.getInstance().setCurLoginUserStore(null);
        Activity type = TestApp.open(OpenStoreChoiceShopTypeActivity.class, new Intent());
        TestApp.tap(type, R.id.shop_type_selfemployed_shop_layout);
        StoreManagerActivity manager = (StoreManagerActivity) TestApp.next(type);
        OrderJobsTest.drawn(manager, "open-store-form-without-store");
        assertTrue(manager.findViewById(R.id.store_manager_shopNameEdittext).isShown());
    }

    /** The store page's edit button, a new name and phone number, submit, confirm the new review; the switch closes the store;
     *  after a rejection, re-apply. */
    @Test
    public void editTheStore() throws Exception {
        StoreMainFragment page = openStorePage();
        Activity main = page.getActivity();
        TestApp.tap(page.getView().findViewById(R.id.tv_store_author));
        StoreManagerActivity edit = (StoreManagerActivity) TestApp.next(main);
        TestApp.settle(500);
        ((EditText) edit.findViewById(R.id.store_manager_edit_shopname_edittext)).setText("王师傅理发");
        ((EditText) edit.findViewById(R.id.store_manager_shopPhoneEdittext)).setText("13911112222");
        OrderJobsTest.drawn(edit, "edit-store-edit");
        drawn(edit.findViewById(R.id.store_manager_shopTimeSeekbar));
        TestApp.tap(edit, R.id.submit);
        TestApp.waitFor("the confirmation", () -> ShadowDialog.getLatestDialog() instanceof CodeDialog && ShadowDialog.getLatestDialog().isShowing());
        CodeDialog confirm = (CodeDialog) ShadowDialog.getLatestDialog();
        OrderJobsTest.drawn(edit, "edit-store-confirm", confirm.getWindow().getDecorView());
        TestApp.tap(confirm.findViewById(R.id.dialog_button_submit));
        TestApp.waitFor("the change", () -> "13911112222".equals(StubServer.str(shop(), "CustomerServiceNumber")));
        TestApp.waitFor("the edit screen to close", edit::isFinishing);
        assertEquals("王师傅理发", StubServer.str(shop(), "ShopName"));
        assertTrue(StubServer.str(shop(), "ShopServiceTime").contains("\"Start_Time\":\"09:00\",\"End_Time\":\"22:00\"")); // 营业时间没动
        // the new name goes to review: the page says so until it loads the store again
        TestApp.waitFor("the review notice", () -> page.getView().findViewById(R.id.to_introductory_page_reviewd_layout).isShown());
        OrderJobsTest.drawn(main, "edit-store-in-review");
        assertEquals(REVIEW_NOTICE, ((TextView) page.getView().findViewById(R.id.tv_store_details_welcom)).getText().toString());
        page.onRefresh();
        TestApp.waitFor("the store page", () -> page.getView().findViewById(R.id.shop_main_linear_layout).getVisibility() == View.VISIBLE);

        TestApp.tap(page.getView().findViewById(R.id.tv_store_author));
        StoreManagerActivity again = (StoreManagerActivity) TestApp.next(main);
        TestApp.tap(again, R.id.stop_shop_view);
        TestApp.waitFor("the store to close", () -> shop().get("ShopState").getAsInt() == 2);
        TestApp.waitFor("the switch", () -> ((SwitchButton) again.findViewById(R.id.store_manager_stopServeice_btn)).isChecked());
        assertEquals("终止成功", ShadowToast.getTextOfLatestToast());

        // the review desk turns the store down
        shop().addProperty("ShopState", 3);
        shop().addProperty("OpenShopFailReason", "店铺名称不合规");
        page.onRefresh();
        TestApp.waitFor("the rejection", () -> page.getView().findViewById(R.id.to_introductory_page_failed_layout).getVisibility() == View.VISIBLE);
        OrderJobsTest.drawn(main, "edit-store-rejected");
        editAndSubmit(page, R.id.to_introductory_page_failed_reapplay_btn, R.id.store_manager_shopNameEdittext, "老王理发");
        TestApp.waitFor("the new application", () -> shop().get("ShopState").getAsInt() == 1);
        assertEquals("老王理发", StubServer.str(shop(), "ShopName"));
    }

    /** A store kept without a service number: the number typed in the editor is saved. */
    @Test
    public void numberForAStoreWithoutOne() throws Exception {
        openStore();
        shop().remove("CustomerServiceNumber");
        loadStore();
        StoreMainFragment page = storePage(mainOnStoreTab());
        listed(page);
        StoreManagerActivity edit = editAndSubmit(page, R.id.tv_store_author, R.id.store_manager_shopPhoneEdittext, "13911112222");
        OrderJobsTest.drawn(edit, "edit-store-number");
        TestApp.waitFor("the number", () -> "13911112222".equals(StubServer.str(shop(), "CustomerServiceNumber")));
    }

    /** A buyer's paid order; the store page's receivables button, the buyer's pay code: the payment is taken; a wrong code is refused. */
    @Test
    public void takeAPaymentByPayCode() throws Exception {
        openStore();
        addService("洗头", "20");
        JsonObject order = buyerOrder();
        BuyersMainActivity main = mainOnStoreTab();
        StoreMainFragment page = storePage(main);
        TestApp.tap(page.getView().findViewById(R.id.ll_store_receivables));
        CodeDialog dialog = (CodeDialog) ShadowDialog.getLatestDialog();
        EditText code = (EditText) dialog.findViewById(R.id.edt_store_code);
        code.setText("000000000000");
        OrderJobsTest.drawn(main, "receivables-pay-code", dialog.getWindow().getDecorView());
        TestApp.tap(dialog.findViewById(R.id.btn_rewrite_in_sure));
        TestApp.waitFor("the refusal", () -> dialog.findViewById(R.id.tv_store_code_explain).getVisibility() == View.VISIBLE);
        assertEquals(8, order.get("OrderState").getAsInt());
        code.setText(StubServer.str(order, "PayCode"));
        TestApp.tap(dialog.findViewById(R.id.btn_rewrite_in_sure));
        TestApp.waitFor("the payment", () -> order.get("OrderState").getAsInt() == 5);
        TestApp.waitFor("the toast", () -> "收款成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Taking a payment from the receipt screen (the mall's merchant row opens it): the pay code tab, the buyer's code; the detail screen takes the payment. */
    @Test
    public void receiptScreenPayCode() throws Exception {
        openStore();
        addService("洗头", "20");
        JsonObject order = buyerOrder();
        ReceiptActivity receipt = payCodeTab();
        ((EditText) receipt.findViewById(R.id.et_pay_code)).setText(StubServer.str(order, "PayCode"));
        OrderJobsTest.drawn(receipt, "receivables-receipt");
        TestApp.tap(receipt, R.id.btn_submit);
        assertEquals("ReceiptDetailActivity", TestApp.next(receipt).getClass().getSimpleName());
        TestApp.waitFor("the payment", () -> order.get("OrderState").getAsInt() == 5);
    }

    /** A buyer's order; the store page's orders button shows it in the seller's order list. */
    @Test
    public void sellerOrders() throws Exception {
        openStore();
        addService("洗头", "20");
        buyerOrder();
        BuyersMainActivity main = mainOnStoreTab();
        TestApp.tap(storePage(main).getView().findViewById(R.id.ll_store_order));
        Activity orders = TestApp.next(main);
        assertEquals("OrdersActivity", orders.getClass().getSimpleName());
        Fragment all = ((android.support.v4.app.FragmentActivity) orders).getSupportFragmentManager().getFragments().get(0);
        ListView list = ((PullToRefreshListView) all.getView().findViewById(R.id.orders_lv_list)).getRefreshableView();
        TestApp.waitFor("the order", () -> {
            // the list fills in a moment after the answer (a delayed post)
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
            return list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount();
        });
    }

    /** The store page's income, tips and preview buttons open their screens. */
    @Test
    public void storeExtras() throws Exception {
        StoreMainFragment page = openStorePage();
        Activity main = page.getActivity();
        OrderJobsTest.drawn(main, "store-extras-store-page");
        TestApp.tap(page.getView().findViewById(R.id.ll_store_income));
        assertEquals("BusinessTimeWalletIncomeActivity", TestApp.next(main).getClass().getSimpleName());
        TestApp.tap(page.getView().findViewById(R.id.ll_store_business));
        Activity tips = TestApp.next(main);
        OrderJobsTest.drawn(tips, "store-extras-tips");
        TestApp.tap(tips, R.id.rl_store_esoterica);
        assertEquals("UserTermsActivity", TestApp.next(tips).getClass().getSimpleName());
        TestApp.tap(page.getView().findViewById(R.id.shop_main_preview_layout));
        Activity preview = TestApp.next(main);
        assertEquals(user.getUserId(), preview.getIntent().getStringExtra("StoreId"));
    }

    /** A buyer (another user) orders the store's first service, all of it deducted by a coupon (nothing left to pay, so it is paid); the seller is signed in again. */
    private JsonObject buyerOrder() {
        asBuyer(buyer -> {
            AddStoreOrderThread add = new AddStoreOrderThread();
            StoreOrderParam line = new StoreOrderParam();
            JsonObject service = services().get(0).getAsJsonObject();
            line.setServiceId(StubServer.str(service, "ServiceId"));
            line.setServiceName(StubServer.str(service, "ServiceName"));
            line.setQuantity(1);
            BigDecimal price = service.get("ServiceSalePrice").getAsBigDecimal();
            line.setServiceUnitPrice(price);
            line.setServiceSalePrice(price);
            line.setMemberPrice(price);
            line.setOrderTotal(price);
            line.setMemberTotal(BigDecimal.ZERO);
            List<StoreOrderParam> lines = new ArrayList<>();
            lines.add(line);
            add.setList(lines);
            add.setBuyUserId(buyer.getUserId());
            add.setSaleUserId(user.getUserId());
            add.setOrderTotal(price);
            add.setOrderPayTotal(BigDecimal.ZERO);
            add.setDeductMoney(price);
            JsonObject coupon = new JsonObject();
            coupon.addProperty("CashCouponID", "s1");
            coupon.add("ServiceId", service.get("ServiceId"));
            coupon.addProperty("CashCoupon", price);
            server.coupons.computeIfAbsent(buyer.getUserId(), id -> new ArrayList<>()).add(coupon);
            add.setCashCouponID("s1");
            add.setMemberTotal(BigDecimal.ZERO);
            add.setOrderPreTime("2026-12-20 10:00");
            add.setLinkPreson("小李");
            add.setLinkPhone("13900000072");
            assertEquals(null, TestApp.run(add).failure);
        });
        return server.orders.values().iterator().next();
    }

    /** Signs in a buyer (another user) for the given requests, then the seller again. */
    private void asBuyer(java.util.function.Consumer<SysUser> requests) {
        String sellerToken = PreferencesUtils.getString(TestApp.app(), Constant.ACCESS_TOKEN);
        requests.accept(TestApp.login(server, "13900000072"));
        PreferencesUtils.putString(TestApp.app(), Constant.ACCESS_TOKEN, sellerToken);
        MyApplication.getInstance().setCurLoginUser(user);
    }

    /** Rule: a store name another store uses is refused, and nothing is applied for. */
    @Test
    public void takenStoreNameIsRefused() throws Exception {
        JsonObject other = new JsonObject();
        other.addProperty("ShopId", "9999");
        other.addProperty("ShopName", "小王理发");
        server.shops.put("9999", other);
        Activity type = TestApp.open(OpenStoreChoiceShopTypeActivity.class, new Intent());
        TestApp.tap(type, R.id.shop_type_selfemployed_shop_layout);
        StoreManagerActivity manager = (StoreManagerActivity) TestApp.next(type);
        ((EditText) manager.findViewById(R.id.store_manager_shopNameEdittext)).setText("小王理发");
        ((EditText) manager.findViewById(R.id.store_manager_shopTypeEdittext)).setText("美容美发");
        ((EditText) manager.findViewById(R.id.store_manager_shopAddressEdittext)).setText("杭州市西湖区文三路1号");
        photosAndSubmit(manager);
        TestApp.waitFor("the refusal", () -> "店铺名称已经存在，请换个试试".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!server.shops.containsKey(user.getUserId()));
    }

    /** DEAD back office (opened by an intent): its settings tiles open the VIP, staff, card and goods screens; add a goods item,
     *  the list shows it from the server; the VIP form adds a member level; the staff list's 添加 opens the form, whose post
     *  picker lists the posts and hands the one tapped back; the new employee is listed (drawn: pictures/backoffice-staff.png). */
    @Test
    public void backOffice() throws Exception {
        openStore();
        SharePreencesTools.setUserId(TestApp.app(), user.getUserId()); // as the sign-in screens do
        StoreSettingActivity settings = TestApp.open(StoreSettingActivity.class, new Intent());
        RecyclerView tiles = (RecyclerView) settings.findViewById(R.id.rv_store_setting);
        Class<?>[] opened = {StoreSettingVipActivity.class, StoreSettingStaffActivity.class, StoreSettingCardActivity.class, StoreSettingGoodsActivity.class};
        for (int i = 0; i < opened.length; i++) {
            TestApp.tap(tiles.getChildAt(i).findViewById(R.id.rl_ssg_item));
            assertEquals(opened[i].getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        }
        StoreSettingGoodsActivity goods = TestApp.open(StoreSettingGoodsActivity.class, new Intent());
        OrderJobsTest.drawn(goods, "backoffice-goods-list");
        TestApp.tap(goods, R.id.tv_common_title_bar_righttext);
        ((EditText) goods.findViewById(R.id.edt_ssg_vip_name)).setText("洗发水");
        ((EditText) goods.findViewById(R.id.edt_ssg_vip_price)).setText("39");
        ((EditText) goods.findViewById(R.id.edt_ssg_vip_commission)).setText("5");
        OrderJobsTest.drawn(goods, "backoffice-goods");
        TestApp.tap(goods, R.id.tv_ssg_vip_confirm);
        TestApp.waitFor("the goods", () -> {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
            RecyclerView list = ((PullLoadMoreRecyclerView) goods.findViewById(R.id.rv_ss_staff_view)).getRecyclerView();
            return list.getAdapter() != null && list.getAdapter().getItemCount() == 2; // the row and the list's footer
        });

        StoreSettingVipActivity vip = TestApp.open(StoreSettingVipActivity.class, new Intent());
        TestApp.waitFor("the VIP list", () -> vip.findViewById(R.id.tv_common_title_bar_righttext).isShown());
        TestApp.tap(vip, R.id.tv_common_title_bar_righttext);
        ((EditText) vip.findViewById(R.id.edt_ssv_name)).setText("金卡");
        ((EditText) vip.findViewById(R.id.et_ssv_money)).setText("500");
        TestApp.tap(vip, R.id.et_ssv_discount);
        ((EditText) vip.findViewById(R.id.et_ssv_discount)).setText("8.5");
        OrderJobsTest.drawn(vip, "backoffice-vip");
        TestApp.tap(vip, R.id.tv_ssvip_confirm);
        RecyclerView levels = ((PullLoadMoreRecyclerView) vip.findViewById(R.id.rv_ss_vip_view)).getRecyclerView();
        TestApp.waitFor("the member level", () -> levels.isShown() && levels.getChildCount() > 0
                && ((TextView) levels.getChildAt(0).findViewById(R.id.tv_ssv_name)).getText().toString().equals("金卡"));
        assertEquals("开卡享8.5折", ((TextView) levels.getChildAt(0).findViewById(R.id.tv_ssv_discount)).getText().toString());

        StoreSettingStaffActivity people = TestApp.open(StoreSettingStaffActivity.class, new Intent());
        StoreSettingStaffAddActivity staff = addEmployee(people, "李娜", "13900000199");
        assertEquals("发型师", ((TextView) staff.findViewById(R.id.tv_ssas_post)).getText().toString());
        TestApp.waitFor("the employee saved", staff::isFinishing);
        RecyclerView rows = ((PullLoadMoreRecyclerView) people.findViewById(R.id.rv_ss_staff_view)).getRecyclerView();
        TestApp.waitFor("the employee listed", () -> {
            TestApp.frame();
            return rows.getChildCount() > 0 && ((TextView) rows.getChildAt(0).findViewById(R.id.tv_sss_name)).getText().toString().equals("李娜");
        });
        OrderJobsTest.drawn(people, "backoffice-staff");
        assertTrue(((TextView) rows.getChildAt(0).findViewById(R.id.tv_sss_no)).getText().toString().matches("\\d+\\(在职\\)")); // his number
    }

    /** DEAD back office: a card template priced with a lone decimal point is asked for its price again. */
    @Test
    public void backOfficeCardPriceOfALonePoint() throws Exception {
        openStore();
        SharePreencesTools.setUserId(TestApp.app(), user.getUserId());
        StoreSettingCardActivity cards = TestApp.open(StoreSettingCardActivity.class, new Intent());
        TestApp.tap(cards, R.id.tv_common_title_bar_righttext);
        ((EditText) cards.findViewById(R.id.et_ssc_name)).setText("洗剪吹十次卡");
        ((EditText) cards.findViewById(R.id.edt_ssc_mun)).setText("10");
        ((EditText) cards.findViewById(R.id.et_ssc_price)).setText(".");
        TestApp.tap(cards, R.id.tv_ssc_confirm);
        assertEquals("请输入价格", ShadowToast.getTextOfLatestToast());
        OrderJobsTest.drawn(cards, "backoffice-card-price-point");
    }

    /** DEAD back office: a member level that gives money on opening, edited and saved untouched, still gives it (not a discount of 0). */
    @Test
    public void backOfficeGiftLevelStaysAGift() throws Exception {
        openStore();
        SharePreencesTools.setUserId(TestApp.app(), user.getUserId());
        StoreSettingVipActivity vip = TestApp.open(StoreSettingVipActivity.class, new Intent());
        TestApp.waitFor("the VIP list", () -> vip.findViewById(R.id.tv_common_title_bar_righttext).isShown());
        TestApp.tap(vip, R.id.tv_common_title_bar_righttext);
        ((EditText) vip.findViewById(R.id.edt_ssv_name)).setText("银卡");
        ((EditText) vip.findViewById(R.id.et_ssv_money)).setText("300");
        TestApp.tap(vip, R.id.edt_ssv_give);
        ((EditText) vip.findViewById(R.id.edt_ssv_give)).setText("50");
        TestApp.tap(vip, R.id.tv_ssvip_confirm);
        RecyclerView levels = ((PullLoadMoreRecyclerView) vip.findViewById(R.id.rv_ss_vip_view)).getRecyclerView();
        TestApp.waitFor("the member level", () -> levels.isShown() && levels.getChildCount() > 0
                && ((TextView) levels.getChildAt(0).findViewById(R.id.tv_ssv_discount)).getText().toString().equals("开卡送50元"));
        TestApp.tap(levels.getChildAt(0));
        TestApp.settle(300);
        OrderJobsTest.drawn(vip, "backoffice-vip-edit");
        TestApp.tap(vip, R.id.tv_ssvip_confirm);
        TestApp.waitFor("the list again", () -> levels.isShown() && !ShadowDialog.getLatestDialog().isShowing());
        TestApp.settle(300);
        assertEquals("开卡送50元", ((TextView) levels.getChildAt(0).findViewById(R.id.tv_ssv_discount)).getText().toString());
    }

    /** DEAD back office: a member level, a goods item and an employee (the first one's phone again) that the server refuses
     *  to save each end their loading dialog, say why and keep their form (drawn: pictures/backoffice-*-refused.png). */
    @Test
    public void backOfficeRefusedSavesEndTheirLoading() throws Exception {
        openStore();
        SharePreencesTools.setUserId(TestApp.app(), user.getUserId());
        server.add("/MeiYe/AddCommission", req -> StubServer.error(300, "会员等级保存失败"));
        StoreSettingVipActivity vip = TestApp.open(StoreSettingVipActivity.class, new Intent());
        TestApp.waitFor("the VIP list", () -> vip.findViewById(R.id.tv_common_title_bar_righttext).isShown());
        TestApp.tap(vip, R.id.tv_common_title_bar_righttext);
        ((EditText) vip.findViewById(R.id.edt_ssv_name)).setText("金卡");
        ((EditText) vip.findViewById(R.id.et_ssv_money)).setText("500");
        TestApp.tap(vip, R.id.tv_ssvip_confirm);
        assertRefusalEndsLoading(vip, "会员等级保存失败", "backoffice-vip-refused");
        assertTrue(vip.findViewById(R.id.edt_ssv_name).isShown());

        server.add("/MeiYe/AddStoreGoods", req -> StubServer.error(300, "商品保存失败"));
        StoreSettingGoodsActivity goods = TestApp.open(StoreSettingGoodsActivity.class, new Intent());
        TestApp.settle(300);
        TestApp.tap(goods, R.id.tv_common_title_bar_righttext);
        ((EditText) goods.findViewById(R.id.edt_ssg_vip_name)).setText("洗发水");
        ((EditText) goods.findViewById(R.id.edt_ssg_vip_price)).setText("39");
        TestApp.tap(goods, R.id.tv_ssg_vip_confirm);
        assertRefusalEndsLoading(goods, "商品保存失败", "backoffice-goods-refused");
        assertTrue(goods.findViewById(R.id.edt_ssg_vip_name).isShown());

        StoreSettingStaffActivity people = TestApp.open(StoreSettingStaffActivity.class, new Intent());
        StoreSettingStaffAddActivity first = addEmployee(people, "李娜", "13900000199");
        TestApp.waitFor("the employee saved", first::isFinishing);
        StoreSettingStaffAddActivity second = addEmployee(people, "王芳", "13900000199");
        assertRefusalEndsLoading(second, "员工号或手机号已存在", "backoffice-staff-refused");
        assertTrue(!second.isFinishing());
    }

    /** The refusal's message shows and the loading dialog is closed. */
    private static void assertRefusalEndsLoading(Activity screen, String message, String picture) {
        TestApp.waitFor("the refusal", () -> message.equals(ShadowToast.getTextOfLatestToast()));
        TestApp.settle(300);
        OrderJobsTest.drawn(screen, picture);
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());
    }

    /** The staff list's 添加: the form with the first post, the name and phone given, confirmed. */
    private static StoreSettingStaffAddActivity addEmployee(StoreSettingStaffActivity people, String name, String phone) {
        TestApp.settle(300);
        TestApp.tap(people, R.id.tv_common_title_bar_righttext);
        StoreSettingStaffAddActivity staff = (StoreSettingStaffAddActivity) TestApp.next(people);
        TestApp.settle(300);
        TestApp.tap(staff, R.id.tv_ssas_post);
        RecyclerView groups = (RecyclerView) staff.findViewById(R.id.rv_ssas_recycler);
        TestApp.waitFor("the posts", () -> groups.getChildCount() > 0);
        OrderJobsTest.drawn(staff, "backoffice-posts");
        TestApp.tap(((RecyclerView) groups.getChildAt(0).findViewById(R.id.rv_ssasp_item_recycler)).getChildAt(1).findViewById(R.id.tv_text_centent));
        TestApp.tap(staff, R.id.tv_confirm);
        ((EditText) staff.findViewById(R.id.edt_ssas_name)).setText(name);
        ((EditText) staff.findViewById(R.id.edt_ssstaff_add_phone)).setText(phone);
        TestApp.tap(staff, R.id.tv_ssas_confirm);
        return staff;
    }

    /** DEAD back office: a decimal pasted after a goods price that already has its point is refused and the price kept
     *  (drawn: pictures/backoffice-goods-paste.png). */
    @Test
    public void backOfficePasteIntoDecimalPrice() {
        openStore();
        StoreSettingGoodsActivity goods = TestApp.open(StoreSettingGoodsActivity.class, new Intent());
        TestApp.tap(goods, R.id.tv_common_title_bar_righttext);
        EditText price = (EditText) goods.findViewById(R.id.edt_ssg_vip_price);
        price.setText("39.5");
        ((android.content.ClipboardManager) TestApp.app().getSystemService(android.content.Context.CLIPBOARD_SERVICE))
                .setPrimaryClip(android.content.ClipData.newPlainText("price", "1.5"));
        price.requestFocus();
        price.setSelection(price.length());
        price.onTextContextMenuItem(android.R.id.paste);
        OrderJobsTest.drawn(goods, "backoffice-goods-paste");
        assertEquals("39.5", price.getText().toString());
    }

    /** The store page's add button, name, price, unit, a picture with its note; the service is on sale and listed. */
    @Test
    public void addAStoreService() throws Exception {
        StoreMainFragment page = openStorePage();
        Activity main = page.getActivity();
        TestApp.tap(page.getView().findViewById(R.id.ll_store_add_server));
        Activity info = TestApp.next(main);
        ((EditText) info.findViewById(R.id.et_service_name)).setText("精剪");
        ((EditText) info.findViewById(R.id.et_addservice_price)).setText("58");
        TestApp.tap(info, R.id.ll_1);
        OrderJobsTest.drawn(info, "add-service");
        TestApp.tap(info, R.id.ll_store_add_server);
        Activity picker = TestApp.next(info);
        TestApp.tap(picker, R.id.btn_select_picture_camera);
        pick(picker, new Intent().putExtra(TakePhotoActivity.IMAGE_PATH,
                pictures(1).getStringArrayListExtra("intent_selected_picture").get(0).substring(7)));
        TestApp.tap(picker, R.id.tv_select_picture_finish);
        Activity explain = TestApp.next(picker);
        OrderJobsTest.drawn(explain, "add-service-explain");
        TestApp.tap(explain, R.id.btn_sure);
        TestApp.settle(200);
        OrderJobsTest.drawn(info, "add-service-with-note");
        TestApp.tap(info, R.id.btn_sure);
        TestApp.waitFor("the service", () -> services().size() == 1);

        JsonObject service = services().get(0).getAsJsonObject();
        assertEquals("精剪", StubServer.str(service, "ServiceName"));
        assertEquals(58, service.get("ServiceUnitPrice").getAsInt());
        assertEquals(0, service.get("ServiceUnit").getAsInt());
        assertTrue(StubServer.str(service, "ServiceJson").contains("service_img/"));
        TestApp.waitFor("the list", () -> listed(page) == 1);
    }

    /** A price of a lone decimal point (a price begun with its point) is asked for again; nothing is added. */
    @Test
    public void priceOfALonePoint() throws Exception {
        StoreMainFragment page = openStorePage();
        TestApp.tap(page.getView().findViewById(R.id.ll_store_add_server));
        Activity info = TestApp.next(page.getActivity());
        ((EditText) info.findViewById(R.id.et_service_name)).setText("精剪");
        ((EditText) info.findViewById(R.id.et_addservice_price)).setText(".");
        TestApp.tap(info, R.id.btn_sure);
        assertEquals("请填写服务价格", ShadowToast.getTextOfLatestToast());
        OrderJobsTest.drawn(info, "add-service-price-point");
        assertEquals(0, services().size());
    }

    /** The store page lists the services; a long press deletes one. */
    @Test
    public void storePageListsAndDeletesServices() throws Exception {
        openStore();
        addService("洗头", "20");
        addService("烫发", "200");
        BuyersMainActivity main = mainOnStoreTab();
        StoreMainFragment page = storePage(main);
        TestApp.waitFor("the list", () -> listed(page) == 2);
        OrderJobsTest.drawn(main, "store-services-store-page");
        longPress(recycler(page).findViewHolderForAdapterPosition(2).itemView, 0);
        TestApp.tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_shop_cart_delete_ok));
        TestApp.waitFor("the deletion", () -> services().get(1).getAsJsonObject().get("ServiceState").getAsInt() == 2);
        TestApp.waitFor("the list", () -> listed(page) == 1);
        assertEquals(1, services().get(0).getAsJsonObject().get("ServiceState").getAsInt());
    }

    /** A service's coupon button, amount, validity, confirm: the coupon is issued and shared. */
    @Test
    public void issueAStoreCoupon() throws Exception {
        openStore();
        addService("洗头", "20");
        BuyersMainActivity main = mainOnStoreTab();
        StoreMainFragment page = storePage(main);
        TestApp.waitFor("the list", () -> listed(page) == 1);
        TestApp.tap(recycler(page).findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_store_service_item_coupon));
        StoreCouponDialog dialog = (StoreCouponDialog) ShadowDialog.getLatestDialog();
        dialog.ed_store_coupon_money.setText("25");
        TestApp.tap(dialog.btn_store_coupon_confirm);
        assertEquals("抵用券金额不能大于20元", ShadowToast.getTextOfLatestToast());
        dialog.ed_store_coupon_money.setText("5");
        TestApp.tap(dialog.btn_store_coupon_confirm);
        assertEquals("请选择有效期", ShadowToast.getTextOfLatestToast());
        TestApp.tap(dialog.tv_store_coupon_date);
        View dates = shadowOf(TestApp.app()).getLatestPopupWindow().getContentView();
        TestApp.drag(dates.findViewById(R.id.wv_date), -200);
        OrderJobsTest.drawn(main, "store-coupon-validity", dialog.getWindow().getDecorView(), dates.getRootView());
        TestApp.tap(dates.findViewById(R.id.btn_select_date_ppw_sure));
        String shown = dialog.tv_store_coupon_date.getText().toString();
        java.time.LocalDate today = java.time.LocalDate.now();
        String[] labels = {"一周", "10天", "20天", "一个月", "三个月", "六个月"};
        java.time.LocalDate[] ends = {today.plusDays(7), today.plusDays(10), today.plusDays(20), today.plusMonths(1), today.plusMonths(3), today.plusMonths(6)};
        int chosen = java.util.Arrays.asList(labels).indexOf(shown);
        assertTrue(shown, chosen > 0);
        // opened again, the wheel turned back and the popup closed without confirming: the chosen validity stays
        TestApp.tap(dialog.tv_store_coupon_date);
        TestApp.drag(dates.findViewById(R.id.wv_date), 200);
        TestApp.tap(dates.findViewById(R.id.iv_close_ppw));
        assertEquals(shown, dialog.tv_store_coupon_date.getText().toString());
        OrderJobsTest.drawn(main, "store-coupon", dialog.getWindow().getDecorView());
        TestApp.tap(dialog.btn_store_coupon_confirm);
        TestApp.waitFor("the coupon", () -> shop().getAsJsonArray("Coupons").size() == 1);
        JsonObject coupon = shop().getAsJsonArray("Coupons").get(0).getAsJsonObject();
        assertEquals(ends[chosen].toString(), StubServer.str(coupon, "ExpireTime"));
        assertEquals(5, coupon.get("CashCoupon").getAsInt());
        assertEquals(StubServer.str(services().get(0).getAsJsonObject(), "ServiceId"), StubServer.str(coupon, "ServiceId"));

        // a buyer opens the shared link, enters the phone number there, and the page's link opens my coupons
        SysUser buyer = HomeJobsTest.completeUser(TestApp.login(server, "13900000072"));
        String link = MyApplication.SHARE_BASE_URL.replace(MyApplication.BASE_URL, "http://127.0.0.1:" + server.getPort());
        String html = read(link + StubServer.str(coupon, "CashCouponID") + "&MobilePhone=" + buyer.getMobilePhone());
        String appLink = html.replaceAll("(?s).*href=\"([^\"]*)\".*", "$1");
        BuyersMainActivity again = TestApp.open(BuyersMainActivity.class, new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(appLink)));
        Activity mine = TestApp.next(again);
        while (!(mine instanceof MineDiscountCouponActivity)) { // the daily bonus screen opens too
            mine = TestApp.next(again);
        }
        Fragment unused = ((android.support.v4.app.FragmentActivity) mine).getSupportFragmentManager().getFragments().get(0);
        RecyclerView list = ((PullLoadMoreRecyclerView) unused.getView().findViewById(R.id.mDiscountCouponRecyclerView)).getRecyclerView();
        TestApp.waitFor("the coupon", () -> list.getAdapter() != null
                && ((BasePullRecycleViewAdapter<?>) list.getAdapter()).getAllDatas().size() == 1);
        DiscountCouponBean got = (DiscountCouponBean) ((BasePullRecycleViewAdapter<?>) list.getAdapter()).getAllDatas().get(0);
        assertEquals("小王理发", got.getShopName());
        assertEquals("洗头", got.getServiceName());
        assertEquals(5, got.getCashCoupon(), 0.001);
    }

    /** The receipt screen with a buyer's mall exchange code (these start with 5): the store hands the goods over (23008). */
    @Test
    public void receiptScreenExchangeCode() throws Exception {
        openStore();
        MerChantApplyEntity apply = new MerChantApplyEntity();
        apply.ServiceName = "洗发水";
        apply.MerchantCnt = 5;
        apply.TimeBeanPrice = 30;
        apply.MerchantName = "小王理发";
        SettledMallThread sponsor = new SettledMallThread();
        sponsor.requestParamData(apply);
        assertEquals(null, TestApp.run(sponsor).failure);
        asBuyer(buyer -> {
            server.wallet(buyer.getUserId()).addProperty("TimeBeans", 100);
            CreateTempCashRecordThread exchange = new CreateTempCashRecordThread();
            exchange.setGoodsId(Integer.parseInt(StubServer.str(server.goods.values().stream()
                    .filter(g -> StubServer.str(g, "UserID").equals(user.getUserId())).findFirst().get(), "GoodsID")));
            assertEquals(null, TestApp.run(exchange).failure);
        });
        JsonObject record = server.exchanges.values().iterator().next();
        ReceiptActivity receipt = payCodeTab();
        ((EditText) receipt.findViewById(R.id.et_pay_code)).setText(StubServer.str(record, "PayCode"));
        TestApp.tap(receipt, R.id.btn_submit);
        Activity result = TestApp.next(receipt);
        assertEquals("ReceiptCashRsActivity", result.getClass().getSimpleName());
        TestApp.waitFor("the goods panel", () -> result.findViewById(R.id.ll_receipt_panel).getVisibility() == View.VISIBLE);
        assertEquals(1, record.get("Status").getAsInt());
        assertEquals("洗发水", ((TextView) result.findViewById(R.id.tv_item_name)).getText().toString());
        assertEquals("13900000072", ((TextView) result.findViewById(R.id.tv_buy_user_phone)).getText().toString());
    }

    /** DEAD older screens (opened by an intent): service management lists the store's services (5008) and reorders them by a finger's drag (5007); the store list shows the stores (5017) and opens one. */
    @Test
    public void olderServiceAndStoreListsShowTheirData() throws Exception {
        openStore();
        addService("洗头", "20");
        addService("烫发", "200");
        StoreServiceManagementActivity manage = TestApp.open(StoreServiceManagementActivity.class, new Intent());
        ListView services = ((PullToRefreshDragSortListView) manage.findViewById(R.id.prdsl_service_manage)).getRefreshableView();
        TestApp.waitFor("the services", () -> {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
            return services.getAdapter() != null && services.getAdapter().getCount() - services.getHeaderViewsCount() - services.getFooterViewsCount() == 2;
        });
        // The reorder there: past the guide, a finger's long press on the second row, dragged up past the first, then lifted (5007)
        TestApp.tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_guide_know));
        View second = services.getChildAt(2 - services.getFirstVisiblePosition());
        longPress(second, -1.5f * second.getHeight());
        TestApp.waitFor("the new order", () -> services().get(1).getAsJsonObject().get("ServiceOrder").getAsInt() == 0);
        assertEquals(1, services().get(0).getAsJsonObject().get("ServiceOrder").getAsInt());
        OrderJobsTest.drawn(manage, "store-services-older-reordered");
        assertEquals("烫发", ((TextView) services.getChildAt(1 - services.getFirstVisiblePosition()).findViewById(R.id.tv_service_title)).getText().toString());
        assertEquals("洗头", ((TextView) services.getChildAt(2 - services.getFirstVisiblePosition()).findViewById(R.id.tv_service_title)).getText().toString());
        BussinessShopActivity shops = TestApp.open(BussinessShopActivity.class, new Intent());
        GridView grid = ((PullToRefreshGridView) shops.findViewById(R.id.gv_store)).getRefreshableView();
        TestApp.waitFor("the stores", () -> grid.getAdapter() != null && grid.getAdapter().getCount() == server.shops.size());
        // a store's row shows its first service, its price and how many bought it
        int seeded = 0;
        while (!"9001".equals(((ShopListItemBean) grid.getAdapter().getItem(seeded)).getShopId())) {
            seeded++;
        }
        View row = grid.getAdapter().getView(seeded, null, grid);
        assertEquals("精致洗剪吹", ((TextView) row.findViewById(R.id.tv_store_name_title)).getText().toString());
        assertEquals("¥30/瓶", ((TextView) row.findViewById(R.id.tv_store_item_money)).getText().toString());
        assertEquals("80人付款", ((TextView) row.findViewById(R.id.tv_store_item_buyer)).getText().toString());
        TestApp.waitFor("the drawn cells", () -> grid.getChildCount() > 0);
        OrderJobsTest.drawn(shops, "older-store-list");
        TestApp.tap(grid.getChildAt(0));
        Intent store = shadowOf(shops).getNextStartedActivity();
        assertEquals(((ShopListItemBean) grid.getAdapter().getItem(0)).getShopId(), store.getStringExtra("StoreId"));
        assertTrue(server.shops.containsKey(store.getStringExtra("StoreId")));
    }

    /** The older store detail (DEAD, opened by intent with the storeId it reads): the store's name, its comments' count and latest; its collect mark. */
    @Test
    public void olderStoreDetailShowsTheStore() {
        StoreDetailActivity detail = TestApp.open(StoreDetailActivity.class, new Intent().putExtra("storeId", "9001"));
        TextView name = (TextView) detail.findViewById(R.id.tv_store_name);
        TestApp.waitFor("the store", () -> name.isShown() && "丽人美发工作室".equals(name.getText().toString()));
        assertEquals("评价(3)", ((TextView) detail.findViewById(R.id.tv_store_eval_sum)).getText().toString());
        assertEquals("价格实惠，等了二十分钟。", ((TextView) detail.findViewById(R.id.tv_store_eval_content)).getText().toString());
        OrderJobsTest.drawn(detail, "older-store-detail");
        TestApp.tap(detail, R.id.iv_store_collect);
        TestApp.waitFor("the collect", () -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** As the start does for a signed-in user (SplashActivity): loads the categories, the settings and the user's store. */
    @SuppressWarnings("unchecked")
    private void loadStore() {
        Map<String, Object> classify = (Map<String, Object>) TestApp.run(new GetClassifyDataThread()).result;
        if (classify.containsKey("CategoryDataList")) {
            new SysClassifyDao(TestApp.app()).updateSysClassifyData((List<SysClassify>) classify.get("CategoryDataList"));
        }
        for (AppConfig c : (List<AppConfig>) classify.getOrDefault("AppConfig", java.util.Collections.emptyList())) {
            AppUtils.setConfigInfo(TestApp.app(), c.getParamsKey(), c.getParamsValue());
        }
        StoreHomeThread home = new StoreHomeThread();
        home.setAccessToken(PreferencesUtils.getString(TestApp.app(), Constant.ACCESS_TOKEN));
        MyApplication.getInstance().setCurLoginUserStore((ShopData) TestApp.run(home).result);
    }

    /** Opens a store through the app's own request (as applying for a store does); the user then has a store. */
    private void openStore() {
        NewOpenOrModifyStoreThread open = new NewOpenOrModifyStoreThread();
        open.setShopName("小王理发");
        open.setShopCategory("1");
        open.setShopType(1);
        open.setShopServiceTime("[{\"Week_Sign\":1,\"Start_Time\":\"09:00\",\"End_Time\":\"22:00\"}]");
        open.setIdImage("shop_img/id.jpg");
        open.setShopImage("shop_img/a.jpg,shop_img/b.jpg");
        open.setCustomerServiceNumber("13900000071");
        assertEquals(null, TestApp.run(open).failure);
        user.setOpenShopSign(1);
        loadStore();
    }

    /** Adds a service through the app's own request (as the store page's add button does). */
    private void addService(String name, String price) {
        AddShopServicesThread add = new AddShopServicesThread();
        AddStoreServiceBase service = new AddStoreServiceBase();
        service.ServiceName = name;
        service.ServiceUnitPrice = new BigDecimal(price);
        service.ServiceUnit = 3;
        service.ServiceJson = "[{\"ServiceImgPath\":\"service_img/x.jpg\",\"ServiceContent\":\"说明\"}]";
        List<AddStoreServiceBase> list = new ArrayList<>();
        list.add(service);
        add.setServices(list);
        assertEquals(null, TestApp.run(add).failure);
    }

    private JsonObject shop() {
        return server.shops.get(user.getUserId());
    }

    private JsonArray services() {
        return shop().getAsJsonArray("Services");
    }

    /** Opens a store, then the store tab: its page, laid out. */
    private StoreMainFragment openStorePage() {
        openStore();
        StoreMainFragment page = storePage(mainOnStoreTab());
        listed(page);
        return page;
    }

    private static BuyersMainActivity mainOnStoreTab() {
        BuyersMainActivity main = TestApp.open(BuyersMainActivity.class, new Intent());
        TestApp.tap(main, R.id.rl_common_botton_bar_shop);
        TestApp.settle(300);
        return main;
    }

    /** The store page, which the bottom bar's store tab shows. */
    private static StoreMainFragment storePage(BuyersMainActivity main) {
        assertEquals(5, ((ViewPager) main.findViewById(R.id.vp_main_viewpager)).getCurrentItem());
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof StoreMainFragment) {
                return (StoreMainFragment) f;
            }
        }
        throw new AssertionError("no store page");
    }

    private static RecyclerView recycler(StoreMainFragment page) {
        return ((PullLoadMoreRecyclerView) page.getView().findViewById(R.id.pv_store_recycler)).getRecyclerView();
    }

    /** The services the store page lists (its list has the header first), once the screen has laid it out. */
    private static int listed(StoreMainFragment page) {
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return recycler(page).getAdapter().getItemCount() - 1;
    }

    /** Opens the store editor with a button of the store page, types into one field, and submits. */
    private static StoreManagerActivity editAndSubmit(StoreMainFragment page, int button, int field, String text) {
        TestApp.tap(page.getView().findViewById(button));
        StoreManagerActivity edit = (StoreManagerActivity) TestApp.next(page.getActivity());
        TestApp.settle(500);
        ((EditText) edit.findViewById(field)).setText(text);
        drawn(edit.findViewById(R.id.store_manager_shopTimeSeekbar));
        TestApp.tap(edit, R.id.submit);
        return edit;
    }

    /** The receipt screen (the mall's merchant row opens it), on its pay code tab once the page has slid in. */
    private static ReceiptActivity payCodeTab() {
        ReceiptActivity receipt = TestApp.open(ReceiptActivity.class, new Intent());
        TestApp.tap(receipt, R.id.tv_right);
        // the page slides in as the screen draws its frames (one each 16 ms)
        View root = receipt.getWindow().getDecorView();
        Canvas frame = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
        for (int time = 0; time < 1000; time += 16) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(16));
            root.draw(frame);
        }
        return receipt;
    }

    /** A finger held on the view's middle past the long-press time, then moved by dy pixels in steps and lifted. */
    private static void longPress(View view, float dy) {
        view.requestRectangleOnScreen(new android.graphics.Rect(0, 0, view.getWidth(), view.getHeight()), true);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long now = android.os.SystemClock.uptimeMillis();
        android.view.MotionEvent down = android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0);
        view.getRootView().dispatchTouchEvent(down);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(android.view.ViewConfiguration.getLongPressTimeout() + 100));
        for (int step = 1; dy != 0 && step <= 10; step++) {
            view.getRootView().dispatchTouchEvent(android.view.MotionEvent.obtain(now, android.os.SystemClock.uptimeMillis(), android.view.MotionEvent.ACTION_MOVE, x, y + dy * step / 10, 0));
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(30));
        }
        long later = android.os.SystemClock.uptimeMillis();
        view.getRootView().dispatchTouchEvent(android.view.MotionEvent.obtain(now, later, android.view.MotionEvent.ACTION_UP, x, y + dy, 0));
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** The application's last step: an ID photo and two store photos from the picker, then submit. */
    private static void photosAndSubmit(StoreManagerActivity manager) throws Exception {
        TestApp.tap(manager, R.id.set_info_iv_idcard_img);
        pick(manager, pictures(1));
        TestApp.tap(manager, R.id.image_recyclerview_add_btn);
        pick(manager, pictures(2));
        OrderJobsTest.drawn(manager, "open-store-application");
        drawn(manager.findViewById(R.id.store_manager_shopTimeSeekbar));
        TestApp.tap(manager, R.id.submit);
    }

    /** What a browser gets from the address. */
    private static String read(String address) throws Exception {
        try (java.io.InputStream in = new java.net.URL(address).openStream()) {
            return new java.util.Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }

    /** Hands the result of the screen opened from `from` back to it (as the system does when it closes). */
    private static void back(Activity from, Activity to) {
        assertTrue(to.getClass().getSimpleName() + " did not close", to.isFinishing());
        shadowOf(from).receiveResult(new Intent(from, to.getClass()), shadowOf(to).getResultCode(), shadowOf(to).getResultIntent());
        TestApp.settle(100);
    }

    /** Lets a screen that has closed go as the system then does: paused, stopped and destroyed. */
    private static void gone(Activity screen) {
        assertTrue(screen.getClass().getSimpleName() + " did not close", screen.isFinishing());
        android.app.Instrumentation system = androidx.test.platform.app.InstrumentationRegistry.getInstrumentation();
        system.callActivityOnPause(screen);
        system.callActivityOnStop(screen);
        system.callActivityOnDestroy(screen);
        TestApp.settle(100);
    }

    /** Answers the picker (picture, camera or map) that the screen opened last, as the user's choice. */
    private static void pick(Activity from, Intent data) {
        Intent request = shadowOf(from).getNextStartedActivity();
        shadowOf(from).receiveResult(request, Activity.RESULT_OK, data);
        TestApp.settle(200);
    }

    /** Draws a view, and again when it asks to be redrawn, as the screen does (the business-hours bar works its times out while drawing). */
    private static void drawn(View view) {
        assertTrue(view.getWidth() > 0);
        Canvas canvas = new Canvas(Bitmap.createBitmap(view.getWidth(), Math.max(view.getHeight(), 1), Bitmap.Config.ARGB_8888));
        view.draw(canvas);
        view.draw(canvas);
    }

    /** Picture files as the picture picker returns them. */
    private static Intent pictures(int count) throws Exception {
        ArrayList<String> paths = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            File file = File.createTempFile("pic", ".jpg");
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(new byte[] {(byte) 0xFF, (byte) 0xD8, 1, 2, 3});
            }
            paths.add("file://" + file.getAbsolutePath());
        }
        return new Intent().putStringArrayListExtra("intent_selected_picture", paths);
    }
}
