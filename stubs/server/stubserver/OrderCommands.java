/*
 * Stand-in for the app's backend server: store orders, their payment and appraisal, and service addresses.
 * Orders are in StubServer.orders. OrderState: 1 待付款, 8 已付款待服务 (the buyer shows PayCode),
 * 5 卖家已收款 (the seller entered the PayCode, 4007; the shop's and its services' sales counts rise),
 * 6 已取消. Payment by wallet income balance (2001 then 2003, after the pay password was checked) and by
 * store VIP card (4003 MemberCardPay) is the server's own state; third-party channels get an entry number
 * and a charge for it (/api/Pay/CreateCharge), and stay unpaid. A DeductMoney (4003) must be covered by the
 * order's coupon.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Answers the app's order, address, payment and appraisal commands from the stub server's own
 * maps. A third-party charge is built here with "paid" false and no payment behind it, unlike
 * Ping++, where a charge becomes paid once the channel settles it.
 */
class OrderCommands {

    static void register(StubServer s) {
        registerOld(s);
        // users whose pay password was just checked (VerifyPayPassword); 2003 uses it up
        Set<String> verified = ConcurrentHashMap.newKeySet();

        // 3003 我的服务地址
        s.add("3003", s.signed((user, req) -> {
            return StubServer.ok("ResultListData", StubServer.array(list(s.addresses, id(user))));
        }));
        // 3001 新增服务地址
        s.add("3001", s.signed((user, req) -> {
            List<JsonObject> list = list(s.addresses, id(user));
            if (list.size() >= 10) {
                return StubServer.error(3001, "服务地址最多添加10条");
            }
            JsonObject address = new JsonObject();
            address.addProperty("UserID", id(user));
            address.addProperty("UaddressID", s.newId());
            copyAddress(req, address);
            address.addProperty("IsDefault", list.isEmpty() ? 1 : 0);
            list.add(address);
            return StubServer.ok();
        }));
        // 3002 修改服务地址；IsDefault 为 1 时设为默认地址
        s.add("3002", s.signed((user, req) -> {
            List<JsonObject> list = list(s.addresses, id(user));
            JsonObject address = find(list, "UaddressID", StubServer.str(req, "UaddressID"));
            if (address == null) {
                return StubServer.error(3002, "地址不存在");
            }
            if ("1".equals(StubServer.str(req, "IsDefault"))) {
                for (JsonObject other : list) {
                    other.addProperty("IsDefault", other == address ? 1 : 0);
                }
            }
            if (req.has("LinkPreson") && !StubServer.str(req, "LinkPreson").isEmpty()) {
                copyAddress(req, address);
            }
            return StubServer.ok();
        }));
        // 3004 删除服务地址
        s.add("3004", s.signed((user, req) -> {
            List<JsonObject> list = list(s.addresses, id(user));
            JsonObject address = find(list, "UaddressID", StubServer.str(req, "UaddressID"));
            if (address == null) {
                return StubServer.error(3004, "地址不存在");
            }
            list.remove(address);
            return StubServer.ok();
        }));

        // 17005 下单时可用的钱包与代金券
        s.add("17005", s.signed((user, req) -> {
            List<String> serviceIds = java.util.Arrays.asList(StubServer.str(req, "ServiceIds").split(","));
            JsonArray usable = new JsonArray();
            for (JsonObject coupon : list(s.coupons, id(user))) {
                if (serviceIds.contains(StubServer.str(coupon, "ServiceId")) && !StubServer.str(coupon, "IsValid").equals("0")) {
                    usable.add(coupon);
                }
            }
            JsonObject reply = StubServer.ok("ResultData", s.wallet(id(user)));
            reply.add("ResultListData", usable);
            return reply;
        }));

        // VerifyPayPassword 校验支付密码
        s.add("/api/ServiceUser/VerifyPayPassword", s.signed((user, req) -> {
            JsonObject failed = WalletCommands.checkPayPassword(s, id(user), StubServer.str(req, "PayPassword"));
            if (failed != null) {
                return failed;
            }
            verified.add(id(user));
            JsonObject reply = StubServer.ok();
            reply.addProperty("IsTrue", true);
            reply.add("Balance", s.wallet(id(user)).get("IncomeBalance"));
            return reply;
        }));

        // 4003 下单
        s.add("4003", s.signed((user, req) -> {
            String shopId = StubServer.str(req, "SaleUserId");
            String sellerId = null;
            JsonObject shop = null;
            for (Map.Entry<String, JsonObject> e : s.shops.entrySet()) {
                if (e.getKey().equals(shopId) || StubServer.str(e.getValue(), "ShopId").equals(shopId)) {
                    sellerId = e.getKey();
                    shop = e.getValue();
                }
            }
            if (shop == null && (shop = s.home.shop(shopId)) != null) {
                sellerId = shopId; // a person's store: an online consultant's, or a seller's of older services
            }
            if (shop == null) {
                return StubServer.error(4003, "店铺不存在");
            }
            if (sellerId.equals(id(user))) {
                return StubServer.error(4003, "不能购买自己店铺的服务");
            }
            JsonArray lines = JsonParser.parseString(StubServer.str(req, "ServiceList")).getAsJsonArray();
            if (lines.size() == 0) {
                return StubServer.error(4003, "请选择服务");
            }
            JsonObject wallet = s.wallet(id(user));
            int beans = num(req, "TimeBeans").intValue();
            if (beans > wallet.get("TimeBeans").getAsInt()) {
                return StubServer.error(4003, "时间豆不足");
            }
            JsonObject coupon = null;
            String couponId = StubServer.str(req, "CashCouponID");
            if (!couponId.isEmpty()) {
                coupon = find(list(s.coupons, id(user)), "CashCouponID", couponId);
                if (coupon == null || StubServer.str(coupon, "IsValid").equals("0")) {
                    return StubServer.error(4003, "代金券不可用");
                }
            }
            // 抵扣金额只来自代金券：不超过券面，也不超过券所对应服务在本单的金额
            BigDecimal covered = BigDecimal.ZERO;
            for (JsonElement line : coupon == null ? new JsonArray() : lines) {
                if (StubServer.str(line.getAsJsonObject(), "ServiceId").equals(StubServer.str(coupon, "ServiceId"))) {
                    covered = covered.add(num(line.getAsJsonObject(), "OrderTotal"));
                }
            }
            if (coupon != null && covered.compareTo(num(coupon, "CashCoupon")) > 0) {
                covered = num(coupon, "CashCoupon");
            }
            if (num(req, "DeductMoney").setScale(2, java.math.RoundingMode.HALF_UP).compareTo(covered) > 0) {
                return StubServer.error(4003, "抵扣金额超出代金券可抵金额");
            }
            JsonObject card = null;
            boolean byCard = "1".equals(StubServer.str(req, "MemberCardPay"));
            if (byCard) {
                JsonObject failed = WalletCommands.checkPayPassword(s, id(user), StubServer.str(req, "PayPassword"));
                if (failed != null) {
                    return failed;
                }
                card = find(list(s.vipCards, id(user)), "ShopId", shopId);
                if (card == null) {
                    return StubServer.error(4003, "您不是该店铺的会员");
                }
                if (num(card, "CardBalance").compareTo(num(req, "MemberTotal")) < 0) {
                    return StubServer.error(4003, "会员卡余额不足");
                }
            }
            // 用掉代金券、时间豆、会员卡余额
            if (coupon != null) {
                coupon.addProperty("IsValid", 0);
            }
            wallet.addProperty("TimeBeans", wallet.get("TimeBeans").getAsInt() - beans);
            JsonObject order = new JsonObject();
            String orderId = s.newId();
            order.addProperty("OrderId", orderId);
            order.addProperty("SellerId", sellerId);
            order.addProperty("SalerUserId", shopId);
            order.addProperty("BuyerUserId", id(user));
            order.addProperty("BuyerNickName", StubServer.str(user, "NickName"));
            order.addProperty("BuyerUserIcon", StubServer.str(user, "UserPic"));
            JsonObject seller = s.users.get(sellerId);
            order.addProperty("SalerNickName", seller == null ? "" : StubServer.str(seller, "NickName"));
            order.addProperty("SellerMobilePhone", seller == null ? "" : StubServer.str(seller, "MobilePhone"));
            for (String key : new String[] {"ShopName", "ShopLocationAddress", "ShopWriteAddress", "ShopLongitude",
                    "ShopLatitude", "CustomerServiceNumber", "ShopIdentityState"}) {
                if (shop.has(key)) {
                    order.add(key, shop.get(key));
                }
            }
            for (String key : new String[] {"OrderPreTime", "LeaveMsg", "LinkPreson", "LinkPhone", "AddressDetail"}) {
                order.addProperty(key, StubServer.str(req, key));
            }
            for (String key : new String[] {"OrderTotal", "OrderPayTotal", "DeductMoney", "MemberTotal", "Longitude", "Latitude"}) {
                order.addProperty(key, num(req, key));
            }
            order.addProperty("TimeBeans", beans);
            order.addProperty("MemberCardPay", byCard ? 1 : 0);
            order.addProperty("OrderState", 1);
            order.addProperty("BuyerAppraiseSign", 0);
            order.addProperty("SellerAppraiseSign", 0);
            order.addProperty("RefundSign", 0);
            order.addProperty("BuyDelSign", 0);
            order.addProperty("SaleDelSign", 0);
            order.addProperty("OrderCreateTime", StubServer.now());
            for (JsonElement line : lines) {
                line.getAsJsonObject().addProperty("OrderDetailId", s.newId());
            }
            order.add("List2", lines);
            if (byCard) {
                card.addProperty("CardBalance", num(card, "CardBalance").subtract(num(req, "MemberTotal")).toPlainString());
                // 卡的消费记录（26002）：DealType 2 消费
                JsonObject record = new JsonObject();
                record.addProperty("Id", s.newId());
                record.addProperty("DealType", 2);
                record.addProperty("CostMoney", num(req, "MemberTotal"));
                record.addProperty("CardBalance", num(card, "CardBalance"));
                record.addProperty("CreateTimestr", StubServer.now());
                if (!card.has("Records")) {
                    card.add("Records", new JsonArray());
                }
                card.getAsJsonArray("Records").add(record);
                paid(s, order, "card");
            } else if (num(req, "OrderPayTotal").signum() == 0) {
                paid(s, order, "free");
            }
            s.orders.put(orderId, order);
            MessageCommands.order(s, order);
            JsonObject reply = StubServer.ok();
            reply.addProperty("OrderId", orderId);
            return reply;
        }));

        // 4001 我的订单（UserType 0 买家 / 1 卖家；Type 0 全部 1 待付款 3 待服务 4 待评价），分页
        s.add("4001", s.signed((user, req) -> {
            boolean seller = "1".equals(StubServer.str(req, "UserType"));
            String type = StubServer.str(req, "Type");
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject order : s.orders.values()) {
                if (!StubServer.str(order, seller ? "SellerId" : "BuyerUserId").equals(id(user))
                        || order.get(seller ? "SaleDelSign" : "BuyDelSign").getAsInt() == 1) {
                    continue;
                }
                int state = order.get("OrderState").getAsInt();
                boolean appraised = order.get(seller ? "SellerAppraiseSign" : "BuyerAppraiseSign").getAsInt() == 1;
                if (type.equals("1") && state != 1 || type.equals("3") && state != 8 || type.equals("4") && (state != 5 || appraised)) {
                    continue;
                }
                found.add(order);
            }
            found.sort((a, b) -> Long.compare(Long.parseLong(StubServer.str(b, "OrderId")), Long.parseLong(StubServer.str(a, "OrderId"))));
            JsonObject reply = StubServer.ok("ResultListData", StubServer.page(found, req));
            reply.addProperty("SysTimeStr", StubServer.now());
            return reply;
        }));
        // 4005 已删除的订单（Type 0 买家 / 1 卖家），分页
        s.add("4005", s.signed((user, req) -> {
            boolean seller = "1".equals(StubServer.str(req, "Type"));
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject order : s.orders.values()) {
                if (StubServer.str(order, seller ? "SellerId" : "BuyerUserId").equals(id(user)) && order.get(seller ? "SaleDelSign" : "BuyDelSign").getAsInt() == 1) {
                    found.add(order);
                }
            }
            return StubServer.ok("ResultListData", StubServer.page(found, req));
        }));
        // 4002 订单详情
        s.add("4002", s.signed((user, req) -> {
            JsonObject order = mine(s, user, StubServer.str(req, "OrderId"));
            if (order == null) {
                return StubServer.error(4002, "该订单不存在");
            }
            JsonObject reply = StubServer.ok("ResultData", order);
            reply.addProperty("SysTimeStr", StubServer.now());
            return reply;
        }));
        // 4004 买家改订单状态：OrderType 1 取消待付款订单，2 取消已付款订单（退款）
        s.add("4004", s.signed((user, req) -> {
            JsonObject order = s.orders.get(StubServer.str(req, "OrderId"));
            if (order == null || !StubServer.str(order, "BuyerUserId").equals(id(user))) {
                return StubServer.error(4004, "该订单不存在");
            }
            int state = order.get("OrderState").getAsInt();
            String type = StubServer.str(req, "OrderType");
            if (type.equals("1") && state == 1) {
                order.addProperty("OrderState", 6);
            } else if (type.equals("2") && state == 8) {
                refund(s, order);
                order.addProperty("OrderState", 6);
                order.addProperty("RefundSign", 3);
            } else {
                return StubServer.error(4004, "订单状态已改变，不能进行该操作");
            }
            JsonObject wallet = s.wallet(id(user));
            wallet.addProperty("TimeBeans", wallet.get("TimeBeans").getAsInt() + order.get("TimeBeans").getAsInt());
            MessageCommands.order(s, order);
            return StubServer.ok();
        }));
        // 4006 删除订单（Type 0 买家 / 1 卖家），只能删除已结束的订单
        s.add("4006", s.signed((user, req) -> {
            boolean seller = "1".equals(StubServer.str(req, "Type"));
            List<JsonObject> toDelete = new ArrayList<>();
            for (JsonElement item : JsonParser.parseString(StubServer.str(req, "OrderIds")).getAsJsonArray()) {
                JsonObject order = mine(s, user, StubServer.str(item.getAsJsonObject(), "OrderId"));
                if (order == null) {
                    return StubServer.error(4006, "该订单不存在");
                }
                int state = order.get("OrderState").getAsInt();
                if (state != 5 && state != 6) {
                    return StubServer.error(4006, "订单未完成，不能删除");
                }
                toDelete.add(order);
            }
            for (JsonObject order : toDelete) {
                order.addProperty(seller ? "SaleDelSign" : "BuyDelSign", 1);
            }
            return StubServer.ok();
        }));
        // 4007 卖家输入买家的收款码收款：订单完成，货款进卖家收入余额
        s.add("4007", s.signed((user, req) -> {
            String code = StubServer.str(req, "PayCode");
            for (JsonObject order : s.orders.values()) {
                if (StubServer.str(order, "SellerId").equals(id(user)) && order.get("OrderState").getAsInt() == 8
                        && StubServer.str(order, "PayCode").equals(code)) {
                    BigDecimal money = num(order, "OrderPayTotal").add(new BigDecimal(order.get("TimeBeans").getAsInt()).movePointLeft(2));
                    if (!"card".equals(StubServer.str(order, "PayChannel"))) {
                        JsonObject wallet = s.wallet(id(user));
                        wallet.addProperty("IncomeBalance", num(wallet, "IncomeBalance").add(money));
                    }
                    order.addProperty("OrderState", 5);
                    order.addProperty("OrderCompleteTime", StubServer.now());
                    sold(s.shops.get(id(user)), order);
                    MessageCommands.order(s, order);
                    return StubServer.ok("ResultData", order);
                }
            }
            return StubServer.error(4007, "非法的收款码");
        }));

        // 9006 评价订单；9001（AppraisalActivity）同此，评价旧的个人服务订单或需求的已付款人选，一条说明在 Text、Images 里；
        // 买家评价所买的旧订单时，这条说明如 9006 的一样带上订单的服务（ServiceId），算进该服务的评论（9005）与星级
        StubServer.Command appraise = s.signed((user, req) -> {
            JsonObject order = mine(s, user, StubServer.str(req, "RelationID"));
            boolean bySeller = "1".equals(StubServer.str(req, "IsSaler"));
            String sign = bySeller ? "SellerAppraiseSign" : "BuyerAppraiseSign";
            String state = "OrderState";
            JsonObject old = find(s.serviceOrders, "Order_Id", StubServer.str(req, "RelationID"));
            if (old != null && StubServer.str(old, bySeller ? "Sale_User_Id" : "Buy_User_Id").equals(id(user))) {
                order = old;
                sign = bySeller ? "Saller_Apprise_ident" : "Apprise_ident";
                state = "Order_State";
            }
            JsonObject helper = NeedCommands.paidHelper(s, user, req);
            if (helper == null && (order == null || order.get(state).getAsInt() != 5)) {
                return StubServer.error(9006, "该订单不能评价");
            }
            if (helper == null && "1".equals(StubServer.str(order, sign))) {
                return StubServer.error(9006, "该订单已评价");
            }
            JsonObject appraisal = req.deepCopy();
            appraisal.remove("AccessToken");
            if (!appraisal.has("AppriaseInfos")) {
                JsonObject info = new JsonObject();
                info.addProperty("Text", StubServer.str(req, "Text"));
                info.addProperty("Images", StubServer.str(req, "Images"));
                if (helper == null && order == old && !bySeller) {
                    info.addProperty("ServiceId", StubServer.str(old, "Service_Id"));
                }
                JsonArray infos = new JsonArray();
                infos.add(info);
                appraisal.addProperty("AppriaseInfos", infos.toString());
                String grade = StubServer.str(req, "AppriaseTags"); // 9001: 1 好评 2 中评 0 差评, kept as 9006's stars
                appraisal.addProperty("AppriaseTags", "1".equals(grade) ? "5" : "2".equals(grade) ? "3" : "1");
            }
            appraisal.addProperty("FromUserID", id(user));
            appraisal.addProperty("CreateTime", StubServer.now());
            s.appraisals.add(appraisal);
            if (helper != null) {
                helper.addProperty("Invited_state", 3);
            } else {
                order.addProperty(sign, 1);
            }
            return StubServer.ok();
        });
        s.add("9006", appraise);
        s.add("9001", appraise);

        // 2001 取资金流水号
        s.add("2001", s.signed((user, req) -> {
            JsonObject old = oldOrder(s, req);
            String type = StubServer.str(req, "DealType");
            JsonObject refused = old != null ? unpayable(old, "Buy_User_Id", "Order_State", 1, user, "订单")
                    : "3".equals(type) ? unpayable(s.orders.get(StubServer.str(req, "RetiveId")), "BuyerUserId", "OrderState", 1, user, "订单")
                    : "9".equals(type) ? unpayable(s.needs.get(StubServer.str(req, "RetiveId")), "Pub_user_id", "Need_state", 0, user, "需求")
                    : null;
            if (refused != null) {
                return refused;
            }
            return payEntry(s, user, req);
        }));
        // 2003 用钱包收入余额支付流水（支付密码刚验证过，或随请求带上）
        s.add("2003", s.signed((user, req) -> {
            JsonObject entry = s.payEntries.get(StubServer.str(req, "EntryNumber"));
            if (entry == null || !StubServer.str(entry, "UserId").equals(id(user)) || entry.get("State").getAsInt() != 0) {
                return StubServer.error(2003, "资金流水号无效");
            }
            String password = StubServer.str(req, "PayPassword");
            if (password.isEmpty() ? !verified.remove(id(user)) : WalletCommands.checkPayPassword(s, id(user), password) != null) {
                return StubServer.error(1016, "支付密码错误");
            }
            JsonObject wallet = s.wallet(id(user));
            BigDecimal money = num(entry, "Money");
            if (num(wallet, "IncomeBalance").compareTo(money) < 0) {
                return StubServer.error(2003, "余额不足");
            }
            JsonObject order = "3".equals(StubServer.str(entry, "DealType")) ? s.orders.get(StubServer.str(entry, "RetiveId")) : null;
            JsonObject old = oldOrder(s, entry);
            if (order != null && order.get("OrderState").getAsInt() != 1 || old != null && old.get("Order_State").getAsInt() != 1) {
                return StubServer.error(2003, "该订单不是待付款状态");
            }
            wallet.addProperty("IncomeBalance", num(wallet, "IncomeBalance").subtract(money));
            entry.addProperty("State", 1);
            entry.addProperty("Channel", StubServer.str(req, "Channel"));
            JsonObject bill = s.addBill(id(user), 0, Integer.parseInt(StubServer.str(entry, "DealType")), money.doubleValue(), StubServer.str(req, "Channel"));
            if (order != null || old != null || "9".equals(StubServer.str(entry, "DealType"))) { // the bill detail shows these by DealName
                bill.addProperty("DealName", order != null ? StubServer.str(order, "ShopName") : old != null ? StubServer.str(old, "Classify_Name")
                        : StubServer.str(s.needs.getOrDefault(StubServer.str(entry, "RetiveId"), new JsonObject()), "Need_name"));
            }
            if (order != null) {
                paid(s, order, "income");
                MessageCommands.order(s, order);
            }
            if (old != null) {
                old.addProperty("Order_State", 2); // 已付款
            }
            MallCommands.paid(s, entry);
            NeedCommands.paid(s, entry);
            return StubServer.ok();
        }));
        // 第三方支付凭证（Ping++ charge）：用户自己未支付的流水号，带上所选渠道；amount 以分计；支付由支付页面去做
        s.add("/api/Pay/CreateCharge", s.signed((user, req) -> {
            JsonObject entry = s.payEntries.get(StubServer.str(req, "entryNumber"));
            if (entry == null || !StubServer.str(entry, "UserId").equals(id(user)) || entry.get("State").getAsInt() != 0) {
                return StubServer.error(2003, "资金流水号无效");
            }
            JsonObject charge = new JsonObject();
            charge.addProperty("id", "ch_" + s.newId());
            charge.addProperty("object", "charge");
            charge.addProperty("created", System.currentTimeMillis() / 1000);
            charge.addProperty("livemode", false);
            charge.addProperty("paid", false);
            charge.addProperty("channel", StubServer.str(req, "channel"));
            charge.addProperty("order_no", StubServer.str(entry, "EntryNumber"));
            charge.addProperty("amount", num(entry, "Money").movePointRight(2).intValue());
            charge.addProperty("currency", "cny");
            // The credential is an empty object here, whereas a charge created by Ping++ carries
            // channel-specific credential data that the client uses to open that channel's
            // payment.
            charge.add("credential", new JsonObject());
            return StubServer.ok("ResultData", charge);
        }));
    }

    /** What the old person-to-person orders' SetServiceOrderState does to an order, by opearType (as the detail screens show it). */
    private static final String[][] OLD_STATE_CHANGES = {{"2", "Remind_sign", "1"}, {"3", "Refund_sign", "1"}, {"4", "Order_State", "7"},
            {"5", "Order_State", "3"}, {"6", "Order_State", "4"}, {"7", "Order_State", "4"}, {"8", "Refund_sign", "3"},
            {"10", "Order_State", "5"}, {"11", "Order_State", "5"}, {"13", "Refund_sign", "2"}, {"14", "Order_State", "6"},
            {"15", "Order_State", "8"}};

    /** The old person-to-person service orders (/api/ServiceOrder/...), ServiceOrderDetail fields; only DEAD screens use them. */
    static void registerOld(StubServer s) {
        List<JsonObject> old = s.serviceOrders;
        s.add("/api/ServiceOrder/AddServiceOrder", s.signed((user, req) -> {
            JsonObject seller = s.users.getOrDefault(StubServer.str(req, "Sale_User_Id"), MessageCommands.consultantUser(s, StubServer.str(req, "Sale_User_Id")));
            if (seller == null) {
                return StubServer.error(4003, "卖家不存在");
            }
            JsonObject order = req.deepCopy();
            order.remove("AccessToken");
            order.addProperty("Order_Id", s.newId());
            order.add("Buy_User_Id", user.get("UserId"));
            order.add("Buy_Nick_Name", user.get("NickName"));
            order.add("Sale_Nick_Name", seller.get("NickName"));
            order.add("Mobile_Phone", seller.get("MobilePhone"));
            order.addProperty("Classify_Name", StubServer.str(s.services.getOrDefault(StubServer.str(req, "Service_Id"), new JsonObject()), "Classify_name"));
            order.addProperty("Order_State", 1);
            order.addProperty("Order_Create_Time", StubServer.now());
            if (MessageCommands.callOrder(s, order) != null) return StubServer.error(2003, "余额不足");
            old.add(0, order);
            JsonObject reply = StubServer.ok();
            reply.add("Order_Id", order.get("Order_Id"));
            return reply;
        }));
        // type 0 买家的订单，1 卖家的订单；startIndex/endIndex 从 1 起
        s.add("/api/ServiceOrder/QueryServiceSaleBuyOrder", req -> {
            String key = "1".equals(StubServer.str(req, "type")) ? "Sale_User_Id" : "Buy_User_Id";
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject order : old) {
                if (StubServer.str(order, key).equals(StubServer.str(req, "uid"))) {
                    found.add(order);
                }
            }
            int start = Math.max(1, Integer.parseInt(StubServer.str(req, "startIndex")));
            int end = Math.min(found.size(), Integer.parseInt(StubServer.str(req, "endIndex")));
            JsonObject reply = StubServer.ok("ResultListData", StubServer.array(start > end ? new ArrayList<>() : found.subList(start - 1, end)));
            reply.addProperty("HasNext", end < found.size() ? 1 : 0);
            return reply;
        });
        // 一个用户的公开资料（OrderAppraiseListActivity 等）
        s.add("/api/ServiceUser/GetUserBaseInfo", req -> {
            JsonObject user = s.users.get(StubServer.str(req, "Uid"));
            if (user == null) {
                return StubServer.error(1012, "用户不存在");
            }
            JsonObject data = user.deepCopy();
            data.add("Mobile_phone", user.get("MobilePhone"));
            data.add("Vip_spread_sign", user.get("VipSpreadSign"));
            return StubServer.ok("ResultData", data);
        });
        // 用户标签及按标签的评价：没有哪个命令建标签，列表总是空的
        for (String path : new String[] {"/api/ServiceUser/QueryUserLable", "/api/ServiceUser/QueryUserLableAppraiseRecode"}) {
            s.add(path, req -> StubServer.ok("ResultListData", new JsonArray()));
        }
        s.add("/api/ServiceOrder/GetServiceOrderDetail", req -> {
            JsonObject order = find(old, "Order_Id", StubServer.str(req, "oid"));
            if (order == null) {
                return StubServer.error(4002, "该订单不存在");
            }
            return StubServer.ok("ResultData", order);
        });
        s.add("/api/ServiceOrder/SetServiceOrderState", req -> {
            JsonObject order = find(old, "Order_Id", StubServer.str(req, "oid"));
            if (order == null) {
                return StubServer.error(4004, "该订单不存在");
            }
            String type = StubServer.str(req, "opearType");
            if (type.equals("15")) { // 卖家确认的服务时间
                order.addProperty("Order_Confirm_Time", StubServer.str(req, "Parameter"));
            }
            if (type.equals("9")) {
                order.addProperty("Is_Update_Sign", 1);
                order.addProperty("Update_Order_Total", num(req, "TotalFree"));
            }
            if ((type.equals("10") || type.equals("11")) && order.get("Order_State").getAsInt() != 5) { // 买家确认完成：卖家收到订单（或改后）的总额
                JsonObject wallet = s.wallet(StubServer.str(order, "Sale_User_Id"));
                wallet.addProperty("IncomeBalance", num(wallet, "IncomeBalance").add(num(order, type.equals("11") ? "Update_Order_Total" : "Order_Total")));
            }
            for (String[] change : OLD_STATE_CHANGES) {
                if (change[0].equals(type)) {
                    order.addProperty(change[1], Integer.parseInt(change[2]));
                }
            }
            return StubServer.ok();
        });
    }

    /** Why 2001 can't charge for the row (an order or a need): none of the user's, or not waiting for payment; null when it can. */
    private static JsonObject unpayable(JsonObject row, String ownerKey, String stateKey, int unpaid, JsonObject user, String what) {
        if (row == null || !StubServer.str(row, ownerKey).equals(id(user))) {
            return StubServer.error(2001, "该" + what + "不存在");
        }
        return row.get(stateKey).getAsInt() != unpaid ? StubServer.error(2001, "该" + what + "不是待付款状态") : null;
    }

    /** A new unpaid pay entry (2001, and 2012 for a membership bought for others, RelationMobilePhone); 2003 pays it. */
    static JsonObject payEntry(StubServer s, JsonObject user, JsonObject req) {
        JsonObject entry = new JsonObject();
        entry.addProperty("EntryNumber", s.newId());
        entry.addProperty("CreateTime", StubServer.now());
        entry.addProperty("UserId", id(user));
        for (String key : new String[] {"DealType", "Money", "Channel", "RetiveId", "RelationMobilePhone"}) {
            entry.addProperty(key, StubServer.str(req, key));
        }
        entry.addProperty("State", 0);
        s.payEntries.put(StubServer.str(entry, "EntryNumber"), entry);
        JsonObject reply = StubServer.ok("EntryNumber", entry.get("EntryNumber"));
        reply.add("CreateTime", entry.get("CreateTime"));
        return reply;
    }

    /** The old person-to-person order (StubServer.serviceOrders) that a pay entry of DealType 3 names, or null. */
    private static JsonObject oldOrder(StubServer s, JsonObject entry) {
        return "3".equals(StubServer.str(entry, "DealType")) ? find(s.serviceOrders, "Order_Id", StubServer.str(entry, "RetiveId")) : null;
    }

    /** Marks the order paid: state 8 and a PayCode the buyer shows the seller. */
    private static void paid(StubServer s, JsonObject order, String channel) {
        order.addProperty("OrderState", 8);
        order.addProperty("PayChannel", channel);
        order.addProperty("OrderPayTime", StubServer.now());
        order.addProperty("PayCode", String.format("%012d", Long.parseLong(s.newId()) * 7919L % 1000000000000L));
    }

    /** A finished order adds its quantities to the shop's and its services' sales counts (已售). */
    private static void sold(JsonObject shop, JsonObject order) {
        for (JsonElement e : shop == null ? new JsonArray() : order.getAsJsonArray("List2")) {
            int quantity = e.getAsJsonObject().get("Quantity").getAsInt();
            shop.addProperty("SaleCount", num(shop, "SaleCount").intValue() + quantity);
            for (JsonElement service : shop.getAsJsonArray("Services")) {
                if (StubServer.str(service.getAsJsonObject(), "ServiceId").equals(StubServer.str(e.getAsJsonObject(), "ServiceId"))) {
                    service.getAsJsonObject().addProperty("SaleCnt", num(service.getAsJsonObject(), "SaleCnt").intValue() + quantity);
                }
            }
        }
    }

    /** Gives a paid order's money back to where it came from. */
    private static void refund(StubServer s, JsonObject order) {
        String channel = StubServer.str(order, "PayChannel");
        String buyer = StubServer.str(order, "BuyerUserId");
        if (channel.equals("income")) {
            JsonObject wallet = s.wallet(buyer);
            wallet.addProperty("IncomeBalance", num(wallet, "IncomeBalance").add(num(order, "OrderPayTotal")));
        } else if (channel.equals("card")) {
            JsonObject card = find(list(s.vipCards, buyer), "ShopId", StubServer.str(order, "SalerUserId"));
            if (card != null) {
                card.addProperty("CardBalance", num(card, "CardBalance").add(num(order, "MemberTotal")).toPlainString());
            }
        }
    }

    /** The order, when the user is its buyer or seller. */
    private static JsonObject mine(StubServer s, JsonObject user, String orderId) {
        JsonObject order = s.orders.get(orderId);
        if (order == null || !StubServer.str(order, "BuyerUserId").equals(id(user)) && !StubServer.str(order, "SellerId").equals(id(user))) {
            return null;
        }
        return order;
    }

    private static void copyAddress(JsonObject req, JsonObject address) {
        for (String key : new String[] {"LinkPreson", "LinkPhone", "LinkAddress", "AddressDetail"}) {
            address.addProperty(key, StubServer.str(req, key));
        }
        address.addProperty("Longitude", num(req, "Longitude"));
        address.addProperty("Latitude", num(req, "Latitude"));
    }

    static List<JsonObject> list(Map<String, List<JsonObject>> map, String userId) {
        return map.computeIfAbsent(userId, id -> new CopyOnWriteArrayList<>());
    }

    static JsonObject find(List<JsonObject> list, String key, String value) {
        for (JsonObject item : list) {
            if (StubServer.str(item, key).equals(value)) {
                return item;
            }
        }
        return null;
    }

    /** A number value ("null" and "" read as 0). */
    private static BigDecimal num(JsonObject o, String key) {
        String text = StubServer.str(o, key);
        return text.isEmpty() || text.equals("null") ? BigDecimal.ZERO : new BigDecimal(text);
    }

    private static String id(JsonObject user) {
        return StubServer.str(user, "UserId");
    }
}
