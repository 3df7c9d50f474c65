package cn.elvivan.businesstime.order.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;

import cn.elvivan.businesstime.MyApplication;
import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.TestApp;
import cn.elvivan.businesstime.buyers.BuyersMainActivity;
import cn.elvivan.businesstime.buyers.HomeJobsTest;
import cn.elvivan.businesstime.common.Constant;
import cn.elvivan.businesstime.common.api.order.AddStoreOrderThread;
import cn.elvivan.businesstime.common.api.order.UpdateOrderStateThread;
import cn.elvivan.businesstime.common.api.user.GetEntryNumberPreprocessThread;
import cn.elvivan.businesstime.common.api.user.VerifyPayPasswordThread;
import cn.elvivan.businesstime.common.api.user.WalletSyncFeedBackThread;
import cn.elvivan.businesstime.common.bean.StoreOrderParam;
import cn.elvivan.businesstime.common.pullRecyclerView.PullLoadMoreRecyclerView;
import cn.elvivan.businesstime.common.utils.PreferencesUtils;
import cn.elvivan.businesstime.common.utils.Utils;
import cn.elvivan.businesstime.common.widgets.wheel.WheelView;
import cn.elvivan.businesstime.match.SharePreencesTools;
import cn.elvivan.businesstime.near.NearStoreDetailActivity;
import cn.elvivan.businesstime.near.NearStoreFragment;
import cn.elvivan.businesstime.pay.activity.ComfirmOrderPayActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Orders and payment through the real screens, drawn (pictures in the build folder's pictures/), against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
public class OrderJobsTest extends TestApp.WithServer {

    private String sellerId;
    private String sellerToken;
    private String buyerId;
    private String buyerToken;

    /** A seller with an open shop of two services, and a logged-in buyer with a default address. */
    @Before
    public void setUp() throws Exception {
        sellerId = TestApp.login(server, "13900000061").getUserId();
        sellerToken = PreferencesUtils.getString(TestApp.app(), Constant.ACCESS_TOKEN);
        JsonObject shop = JsonParser.parseString("{ShopName:'阿明理发', ShopImage:'', ShopIntroduction:'', ShopState:1, ShopDisable:0, ShopIdentityState:0,"
                + "ShopLocationAddress:'杭州市西湖区文三路', ShopWriteAddress:'8号', ShopLongitude:120.15, ShopLatitude:30.27,"
                + "CustomerServiceNumber:'13900000061', Services:["
                + "{ServiceId:501, ServiceName:'洗剪吹', ServiceUnit:0, ServiceUnitPrice:40, ServiceSalePrice:30, ServiceState:1, ServiceOrder:0, SaleCnt:0},"
                + "{ServiceId:502, ServiceName:'染发', ServiceUnit:0, ServiceUnitPrice:120, ServiceSalePrice:100, ServiceState:1, ServiceOrder:1, SaleCnt:0}]}")
                .getAsJsonObject();
        shop.addProperty("ShopId", sellerId);
        server.shops.put(sellerId, shop);
        buyerId = TestApp.login(server, "13900000062").getUserId();
        buyerToken = PreferencesUtils.getString(TestApp.app(), Constant.ACCESS_TOKEN);
        SharePreencesTools.setUserId(TestApp.app(), buyerId);
        JsonObject address = JsonParser.parseString("{UaddressID:'777', LinkPreson:'李雷', LinkPhone:'13900000062',"
                + "LinkAddress:'杭州市西湖区文一路', AddressDetail:'5号楼', Longitude:120.1, Latitude:30.2, IsDefault:1}").getAsJsonObject();
        server.addresses.computeIfAbsent(buyerId, id -> new java.util.ArrayList<>()).add(address);
    }

    /** Store detail, pick a service, confirm; choose a time on the wheels, a coupon and time beans; submit: the order is saved with the time shown and shows to buyer and seller. */
    @Test
    public void placeAnOrder() {
        JsonObject coupon = JsonParser.parseString("{CashCouponID:'c1', ServiceId:'502', ServiceName:'染发', CashCoupon:10, Type:1, ShopName:'阿明理发', ExpireTime:'2030-12-31'}").getAsJsonObject();
        server.coupons.computeIfAbsent(buyerId, id -> new java.util.ArrayList<>()).add(coupon);
        server.wallet(buyerId).addProperty("TimeBeans", 500);

        OrderConfirmActivity confirm = confirmScreen(1);
        drawn(confirm, "place-order-confirm"); // the services' pictures are a list: drawing binds its rows
        TestApp.tap(confirm, R.id.tv_order_service_sum);
        Activity services = TestApp.next(confirm);
        drawn(services, "place-order-services");
        assertEquals("染发", text(shown(((com.handmark.pulltorefresh.library.PullToRefreshListView) services.findViewById(R.id.ptrl_order_service)).getRefreshableView(), 0), R.id.tv_service_name));
        assertEquals("李雷", ((TextView) confirm.findViewById(R.id.tv_order_contact)).getText().toString());
        // 没选服务时间不能下单
        TestApp.tap(confirm, R.id.btn_store_buy);
        assertEquals("请选择服务时间", ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.orders.size());
        String time = chooseTime(confirm);

        TestApp.tap(confirm, R.id.ll_discount_coupons);
        Activity coupons = TestApp.next(confirm);
        drawn(coupons, "place-order-coupons");
        RecyclerView recycler = ((cn.elvivan.businesstime.common.pullRecyclerView.PullLoadMoreRecyclerView) coupons.findViewById(2131362267)).getRecyclerView();
        TestApp.tap(recycler.getChildAt(0));
        shadowOf(confirm).receiveResult(new Intent(confirm, coupons.getClass()), shadowOf(coupons).getResultCode(), shadowOf(coupons).getResultIntent());
        TestApp.tap(confirm, R.id.iv_time_bean_check);
        // 100 - 10 (coupon) - 500 beans x 0.01 = 85
        assertEquals("¥85.00", ((TextView) confirm.findViewById(R.id.tv_store_buy_count)).getText().toString());
        drawn(confirm, "place-order-confirm-filled");

        TestApp.tap(confirm, R.id.btn_store_buy);
        TestApp.settle(500);
        Activity pay = TestApp.next(confirm);
        assertTrue(pay instanceof ComfirmOrderPayActivity);
        assertEquals(1, server.orders.size());
        JsonObject order = server.orders.values().iterator().next();
        assertEquals(1, order.get("OrderState").getAsInt());
        assertEquals(time, order.get("OrderPreTime").getAsString());
        assertEquals(85, order.get("OrderPayTotal").getAsDouble(), 0.001);
        assertEquals("染发", order.getAsJsonArray("List2").get(0).getAsJsonObject().get("ServiceName").getAsString());
        assertEquals(0, coupon.get("IsValid").getAsInt());
        assertEquals(0, server.wallet(buyerId).get("TimeBeans").getAsInt());

        // 买家与卖家的订单列表里都有这张订单
        assertEquals(order.get("OrderId").getAsString(), orders(0).get(0).getAsJsonObject().get("OrderId").getAsString());
        PreferencesUtils.putString(TestApp.app(), Constant.ACCESS_TOKEN, sellerToken);
        assertEquals(order.get("OrderId").getAsString(), orders(1).get(0).getAsJsonObject().get("OrderId").getAsString());
    }

    /** A store VIP card covers the order; the pay password is checked; the card pays and the result screen leads to the paid order. */
    @Test
    public void payWithVipCard() {
        payPassword();
        JsonObject card = JsonParser.parseString("{MemberCardId:'m1', MemberLevel:1, MemberLevelName:'金卡', MemberDiscount:'0.8',"
                + "CardBalance:'200', ShopName:'阿明理发', State:1}").getAsJsonObject();
        card.addProperty("ShopId", sellerId);
        server.vipCards.computeIfAbsent(buyerId, id -> new java.util.ArrayList<>()).add(card);

        OrderConfirmActivity confirm = confirmScreen(0);
        assertTrue(confirm.findViewById(R.id.iv_order_vip_pay_check).isSelected());
        chooseTime(confirm);
        TestApp.tap(confirm, R.id.btn_store_buy);
        TestApp.typePayPassword("123456");
        TestApp.settle(800);
        Activity result = TestApp.next(confirm);
        assertTrue(result instanceof OrderVipPayResultActivity);
        JsonObject order = server.orders.values().iterator().next();
        assertEquals(8, order.get("OrderState").getAsInt());
        assertEquals(1, order.get("MemberCardPay").getAsInt());
        assertEquals("168", card.get("CardBalance").getAsString());
        assertEquals(32, card.getAsJsonArray("Records").get(0).getAsJsonObject().get("CostMoney").getAsDouble(), 0.001);

        drawn(result, "vip-card-pay-result");
        assertEquals("会员卡余额168元", text(result, R.id.tv_vipMoney));
        TestApp.tap(result, R.id.cheng_order_detial);
        Activity detail = TestApp.next(result);
        TestApp.waitFor("the pay code", () -> order.get("PayCode").getAsString().equals(text(detail, R.id.tv_pay_code)));
        drawn(detail, "vip-card-pay-detail");
    }

    /** The buyer picks a coupon, which unchecks the card, then checks the card again and pays with it: the coupon,
     *  which no longer takes anything off, is not sent and stays his. */
    @Test
    public void vipCardAfterACoupon() {
        payPassword();
        JsonObject card = JsonParser.parseString("{MemberCardId:'m1', MemberDiscount:'0.8', CardBalance:'200', State:1}").getAsJsonObject();
        card.addProperty("ShopId", sellerId);
        server.vipCards.computeIfAbsent(buyerId, id -> new java.util.ArrayList<>()).add(card);
        JsonObject coupon = JsonParser.parseString("{CashCouponID:'c1', ServiceId:'501', ServiceName:'洗剪吹', CashCoupon:10, Type:1, ShopName:'阿明理发', ExpireTime:'2030-12-31'}").getAsJsonObject();
        server.coupons.computeIfAbsent(buyerId, id -> new java.util.ArrayList<>()).add(coupon);

        OrderConfirmActivity confirm = confirmScreen(0);
        chooseTime(confirm);
        TestApp.tap(confirm, R.id.ll_discount_coupons);
        Activity coupons = TestApp.next(confirm);
        TestApp.tap(((PullLoadMoreRecyclerView) coupons.findViewById(2131362267)).getRecyclerView().getChildAt(0));
        shadowOf(confirm).receiveResult(new Intent(confirm, coupons.getClass()), shadowOf(coupons).getResultCode(), shadowOf(coupons).getResultIntent());
        assertTrue(!confirm.findViewById(R.id.iv_order_vip_pay_check).isSelected());
        TestApp.tap(confirm, R.id.iv_order_vip_pay_check);
        TestApp.tap(confirm, R.id.btn_store_buy);
        TestApp.typePayPassword("123456");
        TestApp.settle(800);
        JsonObject order = server.orders.values().iterator().next();
        assertEquals(1, order.get("MemberCardPay").getAsInt());
        assertEquals(false, coupon.has("IsValid"));
    }

    /** A store VIP card that can't cover the order is not chosen; tapping it says why. */
    @Test
    public void vipCardShortOfMoney() {
        JsonObject card = JsonParser.parseString("{MemberCardId:'m1', MemberDiscount:'0.8', CardBalance:'10', State:20}").getAsJsonObject();
        card.addProperty("ShopId", sellerId);
        server.vipCards.computeIfAbsent(buyerId, id -> new java.util.ArrayList<>()).add(card);
        OrderConfirmActivity confirm = confirmScreen(0);
        assertTrue(!confirm.findViewById(R.id.iv_order_vip_pay_check).isSelected());
        TestApp.tap(confirm, R.id.iv_order_vip_pay_check);
        assertEquals("会员卡余额不足，不能用会员卡支付", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_title)).getText().toString());
    }

    /** From the order list, pay an order by Alipay, which has no provider: the pay screen reads the unpaid answer and
     *  the order stays unpaid; then pay it from the wallet balance with the pay password. */
    @Test
    public void payAnOrder() {
        payPassword();
        server.wallet(buyerId).addProperty("IncomeBalance", 100);
        String id = placeOrder(buyerId, sellerId);

        Activity pay = payFromList(0);
        drawn(pay, "order-pay");
        TestApp.tap(pay, R.id.ll_other_way_to_pay);
        drawn(pay, "order-pay-other-ways");
        TestApp.tap(pay, R.id.ll_pay_alipay);
        thirdPartyAnswer(pay);
        android.app.Dialog answer = ShadowDialog.getLatestDialog();
        assertEquals("fail\n未接入支付服务商，支付未完成", ((TextView) answer.findViewById(android.R.id.message)).getText().toString());
        drawn(pay, "order-pay-alipay-answer", answer.getWindow().getDecorView());
        assertEquals(1, server.orders.get(id).get("OrderState").getAsInt());
        TestApp.tap(answer.findViewById(android.R.id.button1));
        drawn(pay, "order-pay-after-alipay");

        TestApp.tap(pay, R.id.ll_pay_packet);
        TestApp.typePayPassword("123456");
        TestApp.waitFor("the payment result", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tv_alertTitle) != null);
        assertEquals(8, server.orders.get(id).get("OrderState").getAsInt());
        assertEquals(70, server.wallet(buyerId).get("IncomeBalance").getAsDouble(), 0.001);
        assertEquals("支 付  成  功  !", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_alertTitle)).getText().toString());
    }

    /** The buyer's order tabs: cancel an unpaid order, then delete it; it leaves the server's list and the screen's. */
    @Test
    public void trackMyOrders() {
        String id = placeOrder(buyerId, sellerId);
        BuyersMainActivity main = ordersTab();
        assertEquals(1, rows(main, 1));
        drawn(main, "my-orders");
        View unpaid = row(main, 1, 0);
        assertEquals("待付款", text(unpaid, R.id.tv_order_list_state));
        assertEquals("/小时", text(unpaid, R.id.tv_service_unit)); // ServiceUnit 0, as the store's pages show it
        TestApp.tap(unpaid.findViewById(R.id.btn_order_list_button_2));
        drawn(main, "my-orders-cancel", ShadowDialog.getLatestDialog().getWindow().getDecorView());
        TestApp.tap(ShadowDialog.getLatestDialog().findViewById(R.id.nifty_button2));
        TestApp.waitFor("cancelled", () -> server.orders.get(id).get("OrderState").getAsInt() == 6);
        assertEquals(0, rows(main, 1));

        ListView all = list(main, 0);
        TestApp.waitFor("the cancelled row", () -> "已取消".equals(text(shown(all, 0), R.id.tv_order_list_state)));
        View cancelled = shown(all, 0);
        TestApp.tap(cancelled.findViewById(R.id.btn_order_list_button_2));
        TestApp.tap(ShadowDialog.getLatestDialog().findViewById(R.id.nifty_button2));
        TestApp.waitFor("deleted", () -> server.orders.get(id).get("BuyDelSign").getAsInt() == 1);
        assertEquals(0, rows(main, 0));
        assertEquals(0, orders(0).size());
    }

    /** The buyer's 付款码 on a paid row shows his code to copy; the order's detail shows it too;
     *  the seller enters it in his detail and the order is done, the money his, the store's sales up. */
    @Test
    public void orderDetail() {
        server.shops.get(sellerId).addProperty("ShopIdentityState", 2); // an entity store: red marks on the detail and the store header
        String id = paidOrder();
        String code = server.orders.get(id).get("PayCode").getAsString();
        BuyersMainActivity main = ordersTab();
        View paid = row(main, 0, 0);
        assertEquals("待服务", text(paid, R.id.tv_order_list_state));
        TestApp.tap(paid.findViewById(R.id.btn_order_list_button_3));
        android.app.Dialog payCode = ShadowDialog.getLatestDialog();
        drawn(main, "my-orders-pay-code", payCode.getWindow().getDecorView());
        TestApp.tap(payCode.findViewById(R.id.cd_icon));
        android.content.ClipboardManager clipboard = (android.content.ClipboardManager) TestApp.app().getSystemService(android.content.Context.CLIPBOARD_SERVICE);
        assertEquals(code, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        payCode.cancel();

        TestApp.tap(row(main, 0, 0));
        Activity detail = TestApp.next(main);
        TestApp.waitFor("the pay code", () -> code.equals(text(detail, R.id.tv_pay_code)));
        assertEquals("待服务", text(detail, R.id.iftv_order_state_text));
        assertEquals(View.GONE, ((View) detail.findViewById(R.id.tv_order_discount).getParent()).getVisibility()); // no discount: its row hides
        drawn(detail, "order-detail");

        PreferencesUtils.putString(TestApp.app(), Constant.ACCESS_TOKEN, sellerToken);
        Activity seller = TestApp.open(OrderDetailActivity.class, new Intent().putExtra("OrderId", id).putExtra("OrderState", 8).putExtra("UserType", 1));
        TestApp.settle(500);
        drawn(seller, "order-detail-seller-detail");
        TestApp.tap(seller, R.id.btn_order_details_button_3);
        View codeDialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((android.widget.EditText) codeDialog.findViewById(R.id.edt_store_code)).setText(code);
        drawn(seller, "order-detail-receipt", codeDialog);
        TestApp.tap(codeDialog.findViewById(R.id.btn_receipt));
        TestApp.waitFor("received", () -> server.orders.get(id).get("OrderState").getAsInt() == 5);
        assertEquals(30, server.wallet(sellerId).get("IncomeBalance").getAsDouble(), 0.001);
        Activity store = TestApp.open(NearStoreDetailActivity.class, new Intent().putExtra("StoreId", sellerId));
        TestApp.settle(800);
        drawn(store, "order-detail-store"); // the store's header is the first row of its list
        assertEquals("已售  1", text(store, R.id.tv_nser_store_detail_sell));
    }

    /** The seller receives a paid order by its code in his order list (the store's); the buyer appraises it with stars, text and a photo;
     *  the appraisal is saved with the stars shown and the order flagged; the store's stars on its drawn screen follow it
     *  (pictures/order-appraisal-store-before.png, order-appraisal-store-after.png). */
    @Test
    public void appraiseAnOrder() throws Exception {
        assertEquals(0, storeStars("order-appraisal-store-before"), 0); // no appraisals yet
        String id = paidOrder();
        PreferencesUtils.putString(TestApp.app(), Constant.ACCESS_TOKEN, sellerToken);
        Activity sold = TestApp.open(OrdersActivity.class, new Intent().putExtra("userType", 1));
        View paid = row(sold, 0, 0);
        TestApp.tap(paid.findViewById(R.id.btn_order_list_button_3));
        View codeDialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((android.widget.EditText) codeDialog.findViewById(R.id.edt_store_code)).setText(server.orders.get(id).get("PayCode").getAsString());
        drawn(sold, "seller-orders-receipt", codeDialog);
        TestApp.tap(codeDialog.findViewById(R.id.cd_confirm));
        TestApp.waitFor("received", () -> server.orders.get(id).get("OrderState").getAsInt() == 5);
        PreferencesUtils.putString(TestApp.app(), Constant.ACCESS_TOKEN, buyerToken);

        BuyersMainActivity main = ordersTab();
        View finished = row(main, 3, 0);
        assertEquals("待评价", text(finished, R.id.tv_order_list_state));
        TestApp.tap(finished.findViewById(R.id.btn_order_list_button_3));
        EvaluateShopActivity evaluate = (EvaluateShopActivity) TestApp.next(main);
        android.widget.RatingBar stars = (android.widget.RatingBar) evaluate.findViewById(R.id.ratingbar);
        TestApp.tap(stars);
        float shown = stars.getRating();
        assertTrue(shown > 0);
        RecyclerView items = (RecyclerView) evaluate.findViewById(R.id.recyclerView);
        View item = items.findViewHolderForAdapterPosition(0).itemView;
        ((cn.elvivan.businesstime.common.widgets.CommonCountTextWithImg) item.findViewById(R.id.comment_shop_other)).getEditTextView().setText("剪得很精神");
        TestApp.tap(item.findViewById(R.id.comment_shop_etImg));
        java.io.File photo = java.io.File.createTempFile("pic", ".jpg");
        java.nio.file.Files.write(photo.toPath(), new byte[] {(byte) 0xFF, (byte) 0xD8, 1, 2});
        java.util.ArrayList<String> paths = new java.util.ArrayList<>();
        paths.add("file://" + photo.getAbsolutePath());
        shadowOf(evaluate).receiveResult(shadowOf(evaluate).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("intent_selected_picture", paths).putExtra("position", 0));
        drawn(evaluate, "order-appraisal-appraise");
        // the screen starts anonymous and says so; a tap on the label turns it off
        TextView anonymous = (TextView) evaluate.findViewById(R.id.img1);
        assertEquals(evaluate.getResources().getColor(R.color.color_f90), anonymous.getCurrentTextColor());
        TestApp.tap(anonymous);
        TestApp.tap(evaluate, R.id.submit);
        TestApp.waitFor("the appraisal", () -> !server.appraisals.isEmpty() && evaluate.isFinishing());
        assertEquals(1, server.orders.get(id).get("BuyerAppraiseSign").getAsInt());
        JsonObject appraisal = server.appraisals.get(0);
        assertEquals(String.valueOf(shown), appraisal.get("AppriaseTags").getAsString());
        assertEquals("0", appraisal.get("Anonymous").getAsString());
        assertTrue(appraisal.get("AppriaseInfos").getAsString().contains("剪得很精神"));
        assertTrue(appraisal.get("AppriaseInfos").getAsString().contains("\"Images\":\"apprise"));
        assertEquals(1, server.appraisals.size());
        assertEquals("已完成", text(row(ordersTab(), 0, 0), R.id.tv_order_list_state));
        assertEquals(shown, storeStars("order-appraisal-store-after"), 0);
    }

    /** The stars of the seller's store on its drawn store screen. */
    private float storeStars(String picture) {
        Activity store = TestApp.open(NearStoreDetailActivity.class, new Intent().putExtra("StoreId", sellerId));
        TestApp.waitFor("the store", () -> "阿明理发".equals(text(store, R.id.tv_nser_store_detail_name)));
        drawn(store, picture);
        return ((android.widget.RatingBar) store.findViewById(R.id.rb_nser_store_detail_ratingbar)).getRating();
    }

    /** Mine tab, recipient addresses: the address list. */
    private static Activity addressList() {
        // the Mine tab asks for a complete profile first
        MyApplication.getInstance().getCurLoginUser().setSex("1");
        MyApplication.getInstance().getCurLoginUser().setBirthday("1990-01-01");
        BuyersMainActivity main = TestApp.open(BuyersMainActivity.class, new Intent());
        TestApp.tap(main, R.id.rl_common_botton_bar_user);
        TestApp.settle(300);
        drain(main);
        later(600);
        TestApp.tap(main, R.id.my_recipient_address_layout);
        Activity manage = TestApp.next(main);
        TestApp.settle(500);
        return manage;
    }

    /** Mine, recipient addresses: add one (map and fields), make it the default, delete the other. */
    @Test
    public void manageAddresses() {
        Activity manage = addressList();
        TestApp.tap(manage, R.id.btn_add_new_address);
        Activity edit = TestApp.next(manage);
        TestApp.pickOnMap(edit, 30.3, 120.2, "杭州市拱墅区湖墅南路");
        ((TextView) edit.findViewById(R.id.et_order_link_person)).setText("韩梅梅");
        ((TextView) edit.findViewById(R.id.et_order_link_info)).setText("13900000063");
        drawn(edit, "addresses-edit");
        TestApp.tap(edit, R.id.btn_save_apply);
        TestApp.waitFor("saved", edit::isFinishing);
        java.util.List<JsonObject> list = server.addresses.get(buyerId);
        assertEquals(2, list.size());
        assertEquals("韩梅梅", list.get(1).get("LinkPreson").getAsString());
        assertEquals(120.2, list.get(1).get("Longitude").getAsDouble(), 0.0001);

        shadowOf(manage).receiveResult(new Intent(manage, edit.getClass()), shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        later(600);
        ListView listView = ((com.handmark.pulltorefresh.library.PullToRefreshListView) manage.findViewById(R.id.address_list)).getRefreshableView();
        drawn(manage, "addresses");
        View second = shown(listView, 1);
        assertEquals(View.VISIBLE, shown(listView, 0).findViewById(R.id.is_first_selected).getVisibility());
        TestApp.tap(second.findViewById(R.id.iv_oper_default_address));
        TestApp.waitFor("the default", () -> list.get(1).get("IsDefault").getAsInt() == 1);
        assertEquals(0, list.get(0).get("IsDefault").getAsInt());

        listView.getOnItemLongClickListener().onItemLongClick(listView, null, 1, 0);
        later(300); // the dialog fades in
        drawn(manage, "addresses-delete", ShadowDialog.getLatestDialog().getWindow().getDecorView());
        TestApp.tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_relieve));
        TestApp.waitFor("deleted", () -> list.size() == 1);
        assertEquals("韩梅梅", list.get(0).get("LinkPreson").getAsString());
    }

    /** The address map picker: the place picked is the new address's, and the place the app lists nearby stores from stays. */
    @Test
    public void mapPickerLeavesTheCurrentPlace() {
        Utils.setCurLoc(TestApp.app(), "上海市", "上海市黄浦区", "121.4737", "31.2304"); // 选定的当前城市：上海
        Activity manage = addressList();
        TestApp.tap(manage, R.id.btn_add_new_address);
        Activity edit = TestApp.next(manage);
        TestApp.tap(edit, R.id.rl_address_content);
        final Activity map = TestApp.next(edit);
        TestApp.waitFor("the located address", () -> ((TextView) map.findViewById(R.id.et_select_address)).length() > 0);
        TestApp.tap(map, R.id.btn_select_address_sure);
        shadowOf(edit).receiveResult(new Intent(edit, map.getClass()), shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());
        assertEquals(text(map, R.id.et_select_address), text(edit, R.id.tv_detail_address));
        BuyersMainActivity main = TestApp.open(BuyersMainActivity.class, new Intent());
        main.findViewById(R.id.rl_common_botton_bar_near).performClick();
        RecyclerView rows = ((PullLoadMoreRecyclerView) HomeJobsTest.find(HomeJobsTest.tab(main, NearStoreFragment.class), R.id.pv_near_recycler)).getRecyclerView();
        // 附近仍从上海算距离，而不是从刚选的收货地址
        assertEquals("1067.16km", HomeJobsTest.rowText(rows, 2, 0, R.id.tv_near_item_distance));
    }

    /** Wallet payment rules: a wrong pay password is shown on the keyboard and pays nothing; no payment without the password check, beyond the balance, or twice. */
    @Test
    public void walletPaymentRules() {
        payPassword();
        server.wallet(buyerId).addProperty("IncomeBalance", 20);
        String order = placeOrder(buyerId, sellerId);
        Activity pay = payFromList(0);
        assertTrue(!pay.findViewById(R.id.ll_income_balance).isEnabled());
        server.wallet(buyerId).addProperty("IncomeBalance", 100);
        // 余额够了也要输对支付密码
        PreferencesUtils.putString(TestApp.app(), Constant.ACCESS_TOKEN, buyerToken);
        pay = payFromList(0);
        TestApp.tap(pay, R.id.ll_pay_packet);
        TestApp.typePayPassword("654321");
        TestApp.waitFor("the wrong password", () -> "支付密码错误".equals(((TextView) shadowOf(TestApp.app()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_errorTip)).getText().toString()));
        assertEquals(1, server.orders.get(order).get("OrderState").getAsInt());

        String entry = entry(order, 30);
        assertTrue(walletPay(entry).failure.contains("支付密码"));
        server.wallet(buyerId).addProperty("IncomeBalance", 10);
        verify("123456");
        assertTrue(walletPay(entry).failure.contains("余额不足"));
        server.wallet(buyerId).addProperty("IncomeBalance", 100);
        verify("123456");
        assertEquals(null, walletPay(entry).failure);
        assertEquals(70, server.wallet(buyerId).get("IncomeBalance").getAsDouble(), 0.001);
        verify("123456");
        assertTrue(walletPay(entry).failure.contains("流水号无效"));
        GetEntryNumberPreprocessThread again = new GetEntryNumberPreprocessThread();
        again.setDealType(3);
        again.setMoney(30);
        again.setRetiveId(order);
        assertTrue(TestApp.run(again).failure.contains("不是待付款"));
    }

    /** Order rules: a paid order cancelled gives the money back; only finished orders can be deleted; the VIP card must cover the order; a used coupon is refused; nobody buys from his own shop. */
    @Test
    public void orderRules() {
        String paid = paidOrder();
        UpdateOrderStateThread cancelUnpaid = new UpdateOrderStateThread();
        cancelUnpaid.setOrderId(paid);
        cancelUnpaid.setOrderType(1);
        assertTrue(TestApp.run(cancelUnpaid).failure.contains("不能进行该操作"));
        assertTrue(delete(paid).failure.contains("不能删除"));
        UpdateOrderStateThread cancelPaid = new UpdateOrderStateThread();
        cancelPaid.setOrderId(paid);
        cancelPaid.setOrderType(2);
        assertEquals(null, TestApp.run(cancelPaid).failure);
        assertEquals(6, server.orders.get(paid).get("OrderState").getAsInt());
        assertEquals(100, server.wallet(buyerId).get("IncomeBalance").getAsDouble(), 0.001);
        assertEquals(null, delete(paid).failure);

        JsonObject card = JsonParser.parseString("{MemberCardId:'m2', MemberDiscount:'0.8', CardBalance:'10', State:1}").getAsJsonObject();
        card.addProperty("ShopId", sellerId);
        server.vipCards.computeIfAbsent(buyerId, id -> new java.util.ArrayList<>()).add(card);
        AddStoreOrderThread byCard = order(buyerId, sellerId);
        byCard.setMemberCardPay(1);
        byCard.setMemberTotal(new BigDecimal(32));
        byCard.setPayPassword("123456");
        assertTrue(TestApp.run(byCard).failure.contains("会员卡余额不足"));
        byCard.setMemberTotal(new BigDecimal(8));
        byCard.setPayPassword("111111");
        assertTrue(TestApp.run(byCard).failure.contains("支付密码错误"));
        assertEquals("10", card.get("CardBalance").getAsString());

        server.coupons.computeIfAbsent(buyerId, id -> new java.util.ArrayList<>())
                .add(JsonParser.parseString("{CashCouponID:'c9', IsValid:0}").getAsJsonObject());
        AddStoreOrderThread usedCoupon = order(buyerId, sellerId);
        usedCoupon.setCashCouponID("c9");
        assertTrue(TestApp.run(usedCoupon).failure.contains("代金券不可用"));
        // 抵扣只能来自代金券，且不超过券面
        AddStoreOrderThread noCoupon = order(buyerId, sellerId);
        noCoupon.setDeductMoney(new BigDecimal(5));
        assertTrue(TestApp.run(noCoupon).failure.contains("抵扣金额"));
        server.coupons.get(buyerId).add(JsonParser.parseString("{CashCouponID:'c8', ServiceId:'501', CashCoupon:5}").getAsJsonObject());
        AddStoreOrderThread beyond = order(buyerId, sellerId);
        beyond.setCashCouponID("c8");
        beyond.setDeductMoney(new BigDecimal(8));
        assertTrue(TestApp.run(beyond).failure.contains("抵扣金额"));

        PreferencesUtils.putString(TestApp.app(), Constant.ACCESS_TOKEN, sellerToken);
        assertTrue(TestApp.run(order(buyerId, sellerId)).failure.contains("自己店铺"));
    }

    /** DEAD, opened by intent: an old person-to-person order placed on its confirm screen shows in the buyer's and the seller's lists and details. */
    @Test
    public void deadOldOrderScreens() {
        cn.elvivan.businesstime.common.api.order.AddServiceOrderThread add = new cn.elvivan.businesstime.common.api.order.AddServiceOrderThread();
        add.setContext(TestApp.app());
        add.setService_Id("501");
        add.setSale_User_Id(sellerId);
        add.setBuy_User_Id(buyerId);
        add.setPrice_Offline(30);
        add.setQuantity(1);
        add.setOrder_Total(30);
        add.setOrder_Pre_Time("2030-01-02 10:00");
        add.setLink_Preson("李雷");
        add.setLink_Phone("13900000062");
        add.setAddress_Detail("杭州市西湖区文一路5号楼");
        add.setLeave_Msg("");
        Activity confirm = TestApp.open(ComfirmOrderActivity.class, new Intent().putExtra("GenerateOrderThread", add));
        assertEquals("李雷", text(confirm, R.id.tv_order_confirmatiom_contacts));
        confirm.findViewById(R.id.tv_order_confirmatiom_pay).performClick();
        TestApp.waitFor("the old order", () -> add.getReturnObj() != null);
        String oid = String.valueOf(add.getReturnObj());

        Activity list = TestApp.open(MyOrderListActivity.class, new Intent());
        TestApp.waitFor("用户0061", () -> shownText(list.getWindow().getDecorView()).contains("用户0061"));
        Activity bought = TestApp.open(BuyerOrderListActivity.class, new Intent());
        TestApp.waitFor("用户0061", () -> shownText(bought.getWindow().getDecorView()).contains("用户0061"));
        Activity detail = TestApp.open(BuyerOrderDetailActivity.class, new Intent().putExtra("oid", oid));
        TestApp.waitFor("李雷", () -> shownText(detail.getWindow().getDecorView()).contains("李雷"));
        Activity appraise = TestApp.open(OrderAppraiseListActivity.class, new Intent().putExtra("seller_id", sellerId));
        TestApp.waitFor("用户0061", () -> shownText(appraise.getWindow().getDecorView()).contains("用户0061"));

        PreferencesUtils.putString(TestApp.app(), Constant.ACCESS_TOKEN, sellerToken);
        MyApplication.getInstance().setCurLoginUser(new com.google.gson.Gson().fromJson(server.users.get(sellerId), cn.elvivan.businesstime.common.bean.SysUser.class));
        Activity sold = TestApp.open(SellerOrderListActivity.class, new Intent());
        TestApp.waitFor("用户0062", () -> shownText(sold.getWindow().getDecorView()).contains("用户0062"));
        Activity sale = TestApp.open(SellerOrderDetailActivity.class, new Intent().putExtra("oid", oid));
        TestApp.waitFor("13900000062", () -> shownText(sale.getWindow().getDecorView()).contains("13900000062"));
    }

    /** DEAD, opened by intent: an old order refused on its confirm screen (a stale sign-in) is submitted again and saved. */
    @Test
    public void deadOldOrderSubmittedAgain() {
        cn.elvivan.businesstime.common.api.order.AddServiceOrderThread add = new cn.elvivan.businesstime.common.api.order.AddServiceOrderThread();
        add.setService_Id("501");
        add.setSale_User_Id(sellerId);
        add.setBuy_User_Id(buyerId);
        add.setPrice_Offline(30);
        add.setQuantity(1);
        add.setOrder_Total(30);
        add.setOrder_Pre_Time("2030-01-02 10:00");
        Activity confirm = TestApp.open(ComfirmOrderActivity.class, new Intent().putExtra("GenerateOrderThread", add));
        PreferencesUtils.putString(TestApp.app(), Constant.ACCESS_TOKEN, "stale");
        TestApp.tap(confirm, R.id.tv_order_confirmatiom_pay);
        TestApp.waitFor("the refusal", () -> "订单提交失败".equals(ShadowToast.getTextOfLatestToast()));
        PreferencesUtils.putString(TestApp.app(), Constant.ACCESS_TOKEN, buyerToken);
        TestApp.tap(confirm, R.id.tv_order_confirmatiom_pay);
        TestApp.waitFor("the old order", () -> server.serviceOrders.size() == 1);
    }

    /** An old offline order of the seller's in the given state, whose buyer asked for a refund, on the server. */
    private JsonObject refundAsked(String orderId, int state) {
        JsonObject asked = JsonParser.parseString("{Service_Id:'501', Service_Type:0, Refund_sign:1, Is_Update_Sign:0,"
                + "Order_Total:30, Price_Offline:30, Quantity:1, Start_Offline:1, Link_Phone:'13900000062'}").getAsJsonObject();
        asked.addProperty("Order_Id", orderId);
        asked.addProperty("Order_State", state);
        asked.addProperty("Sale_User_Id", sellerId);
        asked.addProperty("Buy_User_Id", buyerId);
        server.serviceOrders.add(asked);
        return asked;
    }

    /** DEAD, opened by intent: on a refund-asked old order the seller taps save with no new price: nothing is sent, the screen stays. */
    @Test
    public void deadOldOrderPriceLeftEmpty() {
        JsonObject asked = refundAsked("79401", 4);
        PreferencesUtils.putString(TestApp.app(), Constant.ACCESS_TOKEN, sellerToken);
        Activity sale = TestApp.open(SellerOrderDetailActivity.class, new Intent().putExtra("oid", "79401"));
        TestApp.waitFor("the save button", () -> sale.findViewById(R.id.btn_saveChange) != null && sale.findViewById(R.id.btn_saveChange).isShown());
        TestApp.tap(sale, R.id.btn_saveChange);
        TestApp.settle(300);
        assertTrue(!sale.isFinishing());
        assertEquals(0, asked.get("Is_Update_Sign").getAsInt());
    }

    /** DEAD, opened by intent: on an old order waiting for the buyer's check (3) with a refund asked, the seller taps 拒绝退款:
     *  the refund is refused (13), and the buyer's detail says so (drawn: pictures/old-order-refund-refused*.png). */
    @Test
    public void deadOldOrderRefundRefused() {
        JsonObject asked = refundAsked("79402", 3);
        PreferencesUtils.putString(TestApp.app(), Constant.ACCESS_TOKEN, sellerToken);
        Activity sale = TestApp.open(SellerOrderDetailActivity.class, new Intent().putExtra("oid", "79402"));
        TestApp.waitFor("the refuse button", () -> sale.findViewById(R.id.btn_orderState2).isShown());
        drawn(sale, "old-order-refund-refused-seller");
        assertEquals("拒绝退款", text(sale, R.id.btn_orderState2));
        TestApp.tap(sale, R.id.btn_orderState2);
        TestApp.waitFor("the refusal", () -> asked.get("Refund_sign").getAsInt() == 2);
        assertEquals(3, asked.get("Order_State").getAsInt());
        TestApp.settle(300);
        drawn(sale, "old-order-refund-refused-seller-after");
        assertEquals("已拒绝退款", text(sale, R.id.tv_serviceState));

        PreferencesUtils.putString(TestApp.app(), Constant.ACCESS_TOKEN, buyerToken);
        Activity bought = TestApp.open(BuyerOrderDetailActivity.class, new Intent().putExtra("oid", "79402"));
        TestApp.waitFor("卖家拒绝退款", () -> shownText(bought.getWindow().getDecorView()).contains("卖家拒绝退款"));
        drawn(bought, "old-order-refund-refused-buyer");
    }

    /** DEAD, opened by intent: the old create-order screen opened signed out tells to sign in and opens the login screen. */
    @Test
    public void deadOldCreateOrderSignedOut() {
        MyApplication.getInstance().setCurLoginUser(null);
        Activity create = TestApp.open(GenerateOrderActivity.class,
                new Intent().putExtra("servicedetail_key", new cn.elvivan.businesstime.common.bean.ServiceDetail()));
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertTrue(TestApp.next(create) instanceof cn.elvivan.businesstime.mine.LoginActivity);
    }

    /** DEAD OrdersFragment (no screen holds it), added to a plain activity: the buyer's order shows with its shop, service and buttons. */
    @Test
    public void deadOrdersFragment() {
        placeOrder(buyerId, sellerId);
        android.support.v4.app.FragmentActivity host = org.robolectric.Robolectric.buildActivity(android.support.v4.app.FragmentActivity.class).setup().get();
        OrdersFragment fragment = OrdersFragment.getInstance(0, 0, host);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        TestApp.settle(500);
        later(200);
        ListView list = ((com.handmark.pulltorefresh.library.PullToRefreshListView) fragment.getView().findViewById(2131166420)).getRefreshableView();
        String row = shownText(adapter(list).getView(0, null, list));
        assertTrue(row, row.contains("阿明理发") && row.contains("洗剪吹") && row.contains("待付款") && row.contains("共1件") && row.contains("去付款"));
    }

    /** The older store detail (DEAD) of a seller of older services without a store, opened by intent with her UserId as an
     *  order row's store header passes it (OrdersFragment lists 4001's orders; the older service order appraised here is none):
     *  her name, hours, her service with its price and sales, her credit stars, 评价(1) with his words (drawn: pictures/old-store-seller*.png). */
    @Test
    public void deadOlderStoreOfASeller() {
        String herId = TestApp.login(server, "13900000063").getUserId();
        server.users.get(herId).addProperty("NickName", "小美");
        server.users.get(herId).addProperty("CreditRating", 6); // three stars
        JsonObject service = JsonParser.parseString("{Sid:'s1', Cid:'101', Classify_name:'美发造型', Online_Sign:0, Unit_sign:0, Price_offline:50,"
                + "State:1, Description:'', Img_Source:'', Work_Times:'[{\"Week_Sign\":1,\"Start_Time\":\"09:00\",\"End_Time\":\"18:00\",\"selected\":true}]'}").getAsJsonObject();
        service.addProperty("Uid", herId);
        server.services.put("s1", service);
        JsonObject served = JsonParser.parseString("{Order_Id:'o1', Service_Id:'s1', Order_State:5}").getAsJsonObject();
        served.addProperty("Sale_User_Id", herId);
        served.addProperty("Buy_User_Id", buyerId);
        server.serviceOrders.add(served);
        PreferencesUtils.putString(TestApp.app(), Constant.ACCESS_TOKEN, buyerToken);
        server.users.get(buyerId).addProperty("Sex", "1"); // a complete profile, which buying asks for
        server.users.get(buyerId).addProperty("Birthday", "1990-01-01");
        MyApplication.getInstance().setCurLoginUser(new com.google.gson.Gson().fromJson(server.users.get(buyerId), cn.elvivan.businesstime.common.bean.SysUser.class));
        cn.elvivan.businesstime.common.api.apprise.AppraiseThread appraise = new cn.elvivan.businesstime.common.api.apprise.AppraiseThread();
        appraise.setToUserID(herId);
        appraise.setRelationID("o1");
        appraise.setAppriaseTags("1"); // 好评
        appraise.setText("剪得很精神");
        assertEquals(null, TestApp.run(appraise).failure);

        cn.elvivan.businesstime.store.StoreDetailActivity store = TestApp.open(cn.elvivan.businesstime.store.StoreDetailActivity.class, new Intent().putExtra("storeId", herId));
        TestApp.waitFor("her store", () -> store.findViewById(R.id.sv_store_detail).isShown() && "小美".equals(text(store, R.id.tv_store_name)));
        drawn(store, "old-store-seller");
        View row = ((ListView) store.findViewById(R.id.lv_store_service)).getChildAt(0);
        assertEquals("美发造型 ¥50/小时 1人付款", text(row, R.id.tv_service_title) + " " + text(row, R.id.tv_service_price) + " " + text(row, R.id.tv_service_payment_number));
        assertEquals("09:00-18:00", text(store, R.id.tv_store_servicetime));
        View stars = store.findViewById(R.id.cug_store_credit); // her CreditRating 6: three of its five icons
        assertTrue(stars.isShown() && ((android.widget.ImageView) stars.findViewById(R.id.third)).getDrawable() != null
                && ((android.widget.ImageView) stars.findViewById(R.id.fourth)).getDrawable() == null);
        TestApp.tap(store, R.id.iv_store_collect); // 收藏 (10002 with her id)
        TestApp.waitFor("saved", () -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        TestApp.drag(store.findViewById(R.id.sv_store_detail), -600);
        drawn(store, "old-store-seller-appraisal");
        assertEquals("评价(1) 剪得很精神", text(store, R.id.tv_store_eval_sum) + " " + text(store, R.id.tv_store_eval_content));
        TestApp.tap(store, R.id.lv_store_goeval); // her appraisals (9004, 9002)
        Activity appraisals = TestApp.next(store);
        TestApp.waitFor("his appraisal", () -> shownText(appraisals.getWindow().getDecorView()).contains("剪得很精神"));
        drawn(appraisals, "old-store-seller-appraisals");
        assertTrue(shownText(appraisals.getWindow().getDecorView()).contains("好评(1)"));

        cn.elvivan.businesstime.store.StoreDetailActivity again = TestApp.open(cn.elvivan.businesstime.store.StoreDetailActivity.class, new Intent().putExtra("storeId", herId));
        TestApp.waitFor("her store again", () -> again.findViewById(R.id.sv_store_detail).isShown());
        TestApp.tap(((ListView) again.findViewById(R.id.lv_store_service)).getChildAt(0).findViewById(R.id.item_service_plus));
        drawn(again, "old-store-seller-collected");
        android.graphics.drawable.Drawable collected = ((android.widget.ImageView) again.findViewById(R.id.iv_store_collect)).getDrawable();
        assertTrue(((android.graphics.drawable.BitmapDrawable) collected).getBitmap().sameAs(((android.graphics.drawable.BitmapDrawable) again.getResources().getDrawable(R.drawable.ic_store_collected)).getBitmap()));
        assertEquals("1 ￥50", text(again, R.id.tv_store_detail_count) + " " + text(again, R.id.tv_store_buy_count));
        TestApp.tap(again, R.id.btn_store_buy); // 预约购买
        OrderConfirmActivity confirm = (OrderConfirmActivity) TestApp.next(again);
        TestApp.settle(500);
        drawn(confirm, "old-store-seller-confirm");
        assertEquals("共1件 ¥50.00", text(confirm, R.id.tv_order_service_sum) + " " + text(confirm, R.id.tv_store_buy_count));
    }

    // ---- helpers ----

    /** Home search for a service, the seller's shop in the results, its detail: add one of the given service, go to settle: the order confirm screen. */
    private static OrderConfirmActivity confirmScreen(int service) {
        BuyersMainActivity main = TestApp.open(BuyersMainActivity.class, new Intent());
        TestApp.tap(main, R.id.tv_common_title_bar_search_serachtext);
        Activity search = TestApp.next(main);
        // the hot words come first (their answer shows the history panel again)
        TestApp.waitFor("hot words", () -> ((android.widget.GridView) search.findViewById(R.id.egv_search_his)).getAdapter().getCount() > 0);
        TextView input = (TextView) search.findViewById(R.id.et_search_serachtext);
        input.setText("洗剪吹");
        input.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        RecyclerView rows = ((cn.elvivan.businesstime.common.pullRecyclerView.PullLoadMoreRecyclerView) search.findViewById(R.id.lv_search)).getRecyclerView();
        cn.elvivan.businesstime.buyers.HomeJobsTest.rowText(rows, 2, 0, R.id.tv_near_item_name); // with a seeded store
        for (int i = 0; i < 2; i++) {
            View row = rows.getLayoutManager().findViewByPosition(i);
            if ("阿明理发".equals(text(row, R.id.tv_near_item_name))) {
                TestApp.tap(row.findViewById(R.id.rl_near_store));
            }
        }
        NearStoreDetailActivity store = (NearStoreDetailActivity) TestApp.next(search);
        TestApp.settle(500);
        TestApp.tap(store, R.id.btn_store_detail_confirm);
        ListView buyList = (ListView) store.findViewById(R.id.pv_buy_list);
        TestApp.tap(buyList.getChildAt(service - buyList.getFirstVisiblePosition()).findViewById(R.id.iv_store_detail_item_add));
        TestApp.tap(store, R.id.btn_store_detail_confirm);
        OrderConfirmActivity confirm = (OrderConfirmActivity) TestApp.next(store);
        TestApp.settle(500);
        return confirm;
    }

    /** Lays the screen out on the display and draws it, as a device shows it (its lists bind their rows);
     *  the windows given (popups) are drawn over it; the picture is saved as pictures/<name>.png in the build folder. */
    public static void drawn(Activity screen, String name, View... over) {
        int width = screen.getResources().getDisplayMetrics().widthPixels;
        int height = screen.getResources().getDisplayMetrics().heightPixels;
        android.graphics.Bitmap picture = android.graphics.Bitmap.createBitmap(width, height, android.graphics.Bitmap.Config.ARGB_8888);
        java.util.List<View> windows = new java.util.ArrayList<>(java.util.Arrays.asList(over));
        windows.add(0, screen.getWindow().getDecorView());
        for (View root : windows) {
            relayout(root);
            android.graphics.Canvas canvas = new android.graphics.Canvas(picture);
            if (root.getLayoutParams() instanceof android.view.WindowManager.LayoutParams && root != windows.get(0)) {
                // a dialog or a popup: its window's size and place, the screen dimmed behind it when it asks for that
                android.view.WindowManager.LayoutParams window = (android.view.WindowManager.LayoutParams) root.getLayoutParams();
                root.measure(spec(width, window.width), spec(height, window.height));
                root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
                int across = window.gravity & android.view.Gravity.HORIZONTAL_GRAVITY_MASK;
                int down = window.gravity & android.view.Gravity.VERTICAL_GRAVITY_MASK;
                if ((window.flags & android.view.WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
                    canvas.drawColor(android.graphics.Color.argb((int) (window.dimAmount * 255), 0, 0, 0));
                }
                canvas.translate(across == android.view.Gravity.CENTER_HORIZONTAL ? (width - root.getWidth()) / 2f : window.x,
                        down == android.view.Gravity.CENTER_VERTICAL ? (height - root.getHeight()) / 2f : down == android.view.Gravity.BOTTOM ? height - root.getHeight() : window.y);
            } else {
                root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
                root.layout(0, 0, width, height);
            }
            root.draw(canvas);
        }
        java.io.File file = new java.io.File(System.getProperty("buildDir", "target"), "pictures/" + name + ".png");
        file.getParentFile().mkdirs();
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
            picture.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    private static int spec(int size, int wanted) {
        return wanted == android.view.ViewGroup.LayoutParams.WRAP_CONTENT ? View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.AT_MOST)
                : View.MeasureSpec.makeMeasureSpec(wanted == android.view.ViewGroup.LayoutParams.MATCH_PARENT ? size : wanted, View.MeasureSpec.EXACTLY);
    }

    /** Has the whole tree measured and laid out anew, as a first layout after the data came would. */
    private static void relayout(View view) {
        view.forceLayout();
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            relayout(((android.view.ViewGroup) view).getChildAt(i));
        }
    }

    /** Opens the time wheels, drags the day wheel to tomorrow and the hour wheel two hours on, confirms: the time the wheels showed
     *  ("yyyy-MM-dd HH:mm"), which the screen shows too. */
    private static String chooseTime(OrderConfirmActivity confirm) {
        TestApp.tap(confirm, R.id.ll_order_confirm_time);
        View time = shadowOf(TestApp.app()).getLatestPopupWindow().getContentView();
        WheelView day = (WheelView) time.findViewById(R.id.wv_date);
        WheelView hour = (WheelView) time.findViewById(R.id.wv_date2);
        WheelView minute = (WheelView) time.findViewById(R.id.wv_date3);
        TestApp.drag(day, -day.getHeight() / 5f);
        TestApp.drag(hour, -2 * hour.getHeight() / 5f);
        drawn(confirm, "place-order-time", time.getRootView());
        assertTrue(TestApp.shown(day).startsWith("明天"));
        String chosen = new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.CHINESE).format(new java.util.Date(System.currentTimeMillis() + 86400000L))
                + " " + TestApp.shown(hour) + ":" + TestApp.shown(minute);
        TestApp.tap(time.findViewById(R.id.btn_popupWindow_sure));
        assertTrue(text(confirm, R.id.tv_order_confirm_appointments).startsWith(chosen));
        return chosen;
    }

    /** The buyer has set the pay password 123456. */
    private void payPassword() {
        server.payPasswords.put(buyerId, "123456");
        server.users.get(buyerId).addProperty("IsPayPwdSet", 1);
        MyApplication.getInstance().getCurLoginUser().setIsPayPwdSet(1);
    }

    /** An unpaid order of one 洗剪吹 (30), placed with the app's own request. */
    public static String placeOrder(String buyerId, String sellerId) {
        TestApp.Answer answer = TestApp.run(order(buyerId, sellerId));
        assertEquals(null, answer.failure);
        return (String) answer.result;
    }

    /** The order request of one 洗剪吹 (30), as the confirm screen fills it. */
    static AddStoreOrderThread order(String buyerId, String sellerId) {
        AddStoreOrderThread add = new AddStoreOrderThread();
        StoreOrderParam line = new StoreOrderParam();
        line.setServiceId("501");
        line.setServiceName("洗剪吹");
        line.setQuantity(1);
        line.setServiceUnitPrice(new BigDecimal(40));
        line.setServiceSalePrice(new BigDecimal(30));
        line.setMemberPrice(new BigDecimal(40));
        line.setMemberTotal(new BigDecimal(40));
        line.setOrderTotal(new BigDecimal(30));
        add.setList(java.util.Collections.singletonList(line));
        add.setBuyUserId(buyerId);
        add.setSaleUserId(sellerId);
        add.setOrderTotal(new BigDecimal(30));
        add.setOrderPayTotal(new BigDecimal(30));
        add.setMemberTotal(new BigDecimal(40));
        add.setDeductMoney(new BigDecimal(0));
        add.setCashCouponID("");
        add.setOrderPreTime("2030-01-02 10:00");
        add.setLinkPreson("李雷");
        add.setLinkPhone("13900000062");
        add.setLinkAddress("杭州市西湖区文一路");
        add.setAddressDetail("5号楼");
        add.setLeaveMsg("");
        add.setPayPassword("");
        return add;
    }

    /** An order paid from the wallet with the app's own requests (2001, VerifyPayPassword, 2003). */
    private String paidOrder() {
        payPassword();
        server.wallet(buyerId).addProperty("IncomeBalance", 100);
        String id = placeOrder(buyerId, sellerId);
        String number = entry(id, 30);
        verify("123456");
        assertEquals(null, walletPay(number).failure);
        return id;
    }

    /** A payment entry (2001) for the order, paid from the wallet. */
    private static String entry(String orderId, double money) {
        GetEntryNumberPreprocessThread entry = new GetEntryNumberPreprocessThread();
        entry.setDealType(3);
        entry.setMoney(money);
        entry.setChannel("packet");
        entry.setRetiveId(orderId);
        return ((cn.elvivan.businesstime.common.bean.PayEntry) TestApp.run(entry).result).getEntryNumber();
    }

    /** The pay password check, as the pay screen makes it before paying. */
    private void verify(String password) {
        VerifyPayPasswordThread verify = new VerifyPayPasswordThread();
        verify.setUid(buyerId);
        verify.setPayPassword(password);
        TestApp.run(verify);
    }

    /** Pays the entry from the wallet income balance (2003), as ThirdPay does. */
    private static TestApp.Answer walletPay(String entry) {
        WalletSyncFeedBackThread pay = new WalletSyncFeedBackThread();
        pay.setEntryNumber(entry);
        pay.setChannel("income");
        return TestApp.run(pay);
    }

    private static TestApp.Answer delete(String orderId) {
        cn.elvivan.businesstime.common.api.order.DeleteServiceOrderThread delete = new cn.elvivan.businesstime.common.api.order.DeleteServiceOrderThread();
        cn.elvivan.businesstime.common.pojo.DeleteOrderPo po = new cn.elvivan.businesstime.common.pojo.DeleteOrderPo();
        po.setOrderId(orderId);
        delete.setOrderIds(java.util.Collections.singletonList(po));
        delete.setType(0);
        return TestApp.run(delete);
    }

    /** The main screen on the orders tab, lists loaded. */
    private static BuyersMainActivity ordersTab() {
        BuyersMainActivity main = TestApp.open(BuyersMainActivity.class, new Intent());
        TestApp.tap(main, R.id.rl_common_botton_bar_order);
        TestApp.settle(800);
        drain(main);
        return main;
    }

    /** Lets the given time pass for what the screens posted with a delay. */
    private static void later(long millis) {
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(millis));
        TestApp.settle(100);
    }

    /** Forgets the screens the main screen started by itself (it asks a new user to complete the profile). */
    private static void drain(Activity main) {
        while (shadowOf(main).getNextStartedActivity() != null) {
            continue;
        }
    }

    /** The order list of one page (0 all, 1 to pay, 2 to serve, 3 to appraise) of the orders tab or the seller's orders screen. */
    private static ListView list(Activity screen, int page) {
        android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) screen.findViewById(R.id.vp_orders_viewpager);
        if (pager.getCurrentItem() != page) {
            // the page's tab; the pager slides over as frames are drawn
            TestApp.tap(((android.view.ViewGroup) ((android.view.ViewGroup) screen.findViewById(R.id.tab_find_title)).getChildAt(0)).getChildAt(page));
            TestApp.drawnFrames(screen.getWindow().getDecorView(), 600);
        }
        TestApp.settle(800);
        // the lists bind their rows 100 ms after the answer (postDelayed): let that time pass
        later(200);
        android.support.v4.app.Fragment fragment = ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(page);
        return ((com.handmark.pulltorefresh.library.PullToRefreshListView) fragment.getView().findViewById(R.id.orders_lv_list)).getRefreshableView();
    }

    private static int rows(Activity screen, int page) {
        ListView list = list(screen, page);
        return list.getAdapter() == null ? 0 : adapter(list).getCount();
    }

    /** The row as the page's list shows it. */
    private static View row(Activity screen, int page, int index) {
        ListView list = list(screen, page);
        TestApp.waitFor("order row " + index, () -> list.getAdapter() != null && adapter(list).getCount() > index);
        return shown(list, index);
    }

    /** The row of the list's item, as the list draws it. */
    private static View shown(ListView list, int index) {
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
        return list.getChildAt(list.getHeaderViewsCount() + index - list.getFirstVisiblePosition());
    }

    private static android.widget.ListAdapter adapter(ListView list) {
        android.widget.ListAdapter adapter = list.getAdapter();
        return adapter instanceof android.widget.HeaderViewListAdapter ? ((android.widget.HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    /** The pay screen opened by "to pay" on the given row of the to-pay tab. */
    private static Activity payFromList(int index) {
        BuyersMainActivity main = ordersTab();
        TestApp.tap(row(main, 1, index).findViewById(R.id.btn_order_list_button_3));
        Activity pay = TestApp.next(main);
        TestApp.waitFor("the wallet on the pay screen", () -> text(pay, R.id.tv_packet_available_money).startsWith("¥"));
        TestApp.settle(800);
        return pay;
    }

    /** The payment SDK's screen that the given one started for its result (the manifest's alias resolved to its target),
     *  opened, and its answer handed back to the given screen. */
    public static void thirdPartyAnswer(Activity from) {
        TestApp.waitFor("the payment screen", () -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        android.content.pm.ActivityInfo target = from.getPackageManager().resolveActivity(intent, 0).activityInfo;
        try {
            Activity sdk = TestApp.open(Class.forName(target.targetActivity).asSubclass(Activity.class), intent);
            shadowOf(from).receiveResult(intent, shadowOf(sdk).getResultCode(), shadowOf(sdk).getResultIntent());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        TestApp.settle(300);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** All texts shown in a view tree. */
    private static String shownText(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder all = new StringBuilder();
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                all.append(shownText(((android.view.ViewGroup) view).getChildAt(i))).append('\n');
            }
        }
        return all.toString();
    }

    /** The order list (4001, all orders) of the token's user, as buyer (0) or seller (1). */
    private JsonArray orders(int userType) {
        cn.elvivan.businesstime.common.api.order.QueryServiceOrderThread query = new cn.elvivan.businesstime.common.api.order.QueryServiceOrderThread();
        query.setUserType(userType);
        query.setPagaNumber(1);
        TestApp.Answer answer = TestApp.run(query);
        assertEquals(null, answer.failure);
        return new com.google.gson.Gson().toJsonTree(((cn.elvivan.businesstime.common.bean.OrderItemListClass) answer.result).getOrderItemList()).getAsJsonArray();
    }
}
