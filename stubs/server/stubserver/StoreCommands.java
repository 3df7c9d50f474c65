/*
 * Stand-in for the app's backend server: the store domain (the signed-in user's shop) and the store
 * back office (/MeiYe/...).
 *
 * Shape of StubServer.shops (others read it: home/search, orders):
 *   UserId (= ShopId) -> shop, a JsonObject with the ShopData fields (ShopId, ShopName, ShopCategory,
 *   ShopCategoryName, ShopType 1 personal / 2 entity, ShopIdentityState 0 personal / 2 entity,
 *   ShopState 0 in review, 1 open, 2 closed, 3 rejected (+ OpenShopFailReason), ShopDisable,
 *   ShopImage "key,key", IdImage, ShopOutImage, ShopInsideImage, BusinessLicenseImage,
 *   CustomerServiceNumber, ShopLocationAddress, ShopWriteAddress, ShopLongitude, ShopLatitude,
 *   ShopCity, ShopServiceTime (JSON text of ServiceWorks), ShopIntroduction, SellerMobilePhone,
 *   SaleCount, StarLevel (the level until it has appraisals; the answers send HomeCommands.starLevel),
 *   FirstOrderSwitch, FirstOrderDiscount) plus two arrays:
 *   - "Services": StoreServiceBase.ResultListDataBean fields (ServiceId, ServiceName,
 *     ServiceUnitPrice, ServiceSalePrice, ServiceUnit, ServiceJson, ServiceImage, ServiceOrder,
 *     ServiceState 1 on sale / 0 in review / 2 deleted, SaleCnt); deleted ones stay with state 2.
 *   - "Coupons": coupons the owner issued (CashCouponID, ShopId, ServiceId, CashCoupon, ExpireTime); its
 *     share link's page (/Share/Coupon?id=) gives a copy to the user whose phone number is entered there.
 * A user without a store gets an empty ShopData from 5001 (the start keeps it as the store to apply for).
 * There is no review desk: an application (5024) is approved at once (ShopState 1); a change of
 * name, introduction or identity photos (5004) is approved at once too. To see a rejection, set the
 * shop's ShopState to 3 and OpenShopFailReason (as the review desk would). A reviewer's result (20005)
 * sets the shop's ReviewState (1 approved, 2 rejected, with ReviewFailReason), which 5004's
 * ReviewSign and the papers' State (5012/5013) report; until then the papers are in review.
 * The back office (/MeiYe/..., plain JSON) keeps goods, staff, card templates and VIP levels per shop
 * user in memory here; its posts come from seed-store.json.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

class StoreCommands {

    /** The shop fields 5024/5004 take from the request as they are. */
    private static final String[] SHOP_FIELDS = {"ShopName", "ShopCategory", "CustomerServiceNumber",
            "ShopLocationAddress", "ShopWriteAddress", "ShopCity", "ShopServiceTime", "ShopIntroduction",
            "ShopImage", "IdImage", "ShopOutImage", "ShopInsideImage", "BusinessLicenseImage"};

    static void register(StubServer s) throws Exception {
        registerMeiYe(s);
        // 5001 店铺首页数据
        s.add("5001", s.signed((user, req) -> {
            // a user without a store gets an empty one: the start keeps it as the store being applied for
            JsonObject shop = s.shops.get(StubServer.str(user, "UserId"));
            JsonObject data = shop == null ? new JsonObject() : shop.deepCopy();
            if (shop != null) {
                data.addProperty("StarLevel", s.home.starLevel(shop)); // from its appraisals, as the store answers send it
            }
            return StubServer.ok("ResultData", data);
        }));
        // 5003 店铺名称是否已被别的店铺使用：Repeat 1 是，0 否
        s.add("5003", s.signed((user, req) -> {
            String name = StubServer.str(req, "ShopName");
            boolean repeat = false;
            for (JsonObject shop : s.shops.values()) {
                repeat |= name.equals(StubServer.str(shop, "ShopName")) && !shop.equals(s.shops.get(StubServer.str(user, "UserId")));
            }
            JsonObject reply = StubServer.ok();
            reply.addProperty("Repeat", repeat ? "1" : "0");
            return reply;
        }));
        // 5024 开店申请（或重新申请）
        s.add("5024", s.signed((user, req) -> {
            String userId = StubServer.str(user, "UserId");
            JsonObject shop = s.shops.computeIfAbsent(userId, id -> newShop(user));
            save(s, shop, req);
            shop.addProperty("ShopState", 1);
            shop.remove("OpenShopFailReason");
            user.addProperty("OpenShopSign", 1);
            JsonObject reply = StubServer.ok();
            reply.addProperty("ShopQrCode", userId);
            return reply;
        }));
        // 5004 修改店铺信息
        s.add("5004", req -> {
            JsonObject shop = shop(s, req);
            if (shop == null) {
                return StubServer.error(5001, "您还没有开店");
            }
            save(s, shop, req);
            JsonObject reply = StubServer.ok();
            // "1" once a reviewer has approved the shop, else "0"
            reply.addProperty("ReviewSign", StubServer.str(shop, "ReviewState").equals("1") ? "1" : "0");
            return reply;
        });
        // 5015 营业开关：SwitchSign 1 营业，2 停业
        s.add("5015", req -> {
            JsonObject shop = shop(s, req);
            if (shop == null) {
                return StubServer.error(5001, "您还没有开店");
            }
            int sign = Integer.parseInt(StubServer.str(req, "SwitchSign"));
            if (sign != 1 && sign != 2) {
                return StubServer.error(5015, "参数错误");
            }
            shop.addProperty("ShopState", sign);
            return StubServer.ok();
        });
        // 5012 实体店铺认证资料（State 1 审核中，2 未通过，3 已通过），5013 个人身份认证资料（State 3 审核中，2 未通过，1 已通过）
        s.add("5012", req -> papers(shop(s, req), 1, 3, "ShopOutImageErrorMsg", "ShopOutImage", "ShopOutImage", "ShopInsideImage", "ShopInsideImage",
                "BusinessLicenseImage", "BusinessLicenseImage", "ShopRealName", "ShopName"));
        s.add("5013", req -> papers(shop(s, req), 3, 1, "IdImageErrorMsg", "IdImage", "IdImage"));
        // 5005 新增服务（Services 是 JSON 列表），上架即可售
        s.add("5005", req -> {
            JsonObject shop = shop(s, req);
            if (shop == null) {
                return StubServer.error(5001, "您还没有开店");
            }
            JsonArray services = shop.getAsJsonArray("Services");
            for (JsonElement e : JsonParser.parseString(StubServer.str(req, "Services")).getAsJsonArray()) {
                JsonObject in = e.getAsJsonObject();
                JsonObject service = new JsonObject();
                service.addProperty("ServiceId", Integer.parseInt(s.newId()));
                service.addProperty("ServiceOrder", services.size());
                service.addProperty("ServiceState", 1);
                service.addProperty("SaleCnt", 0);
                service.addProperty("ShopId", StubServer.str(shop, "ShopId"));
                edit(service, in);
                services.add(service);
            }
            return StubServer.ok();
        });
        // 5006 修改服务
        s.add("5006", req -> {
            JsonObject service = service(s, req, StubServer.str(req, "ServiceId"));
            if (service == null) {
                return StubServer.error(5006, "服务不存在");
            }
            edit(service, req);
            return StubServer.ok();
        });
        // 5009 服务详情（修改服务时读取）
        s.add("5009", req -> {
            JsonObject service = service(s, req, StubServer.str(req, "ServiceId"));
            if (service == null) {
                return StubServer.error(5009, "服务不存在");
            }
            JsonObject reply = StubServer.ok();
            reply.addProperty("ResultData", service.toString());
            return reply;
        });
        // 5007 服务排序（OperationType 1，ServiceOrderNo 为新序号）或删除（OperationType 0）
        s.add("5007", req -> {
            boolean delete = "0".equals(StubServer.str(req, "OperationType"));
            for (JsonElement e : JsonParser.parseString(StubServer.str(req, "ServiceIds")).getAsJsonArray()) {
                JsonObject id = e.getAsJsonObject();
                JsonObject service = service(s, req, StubServer.str(id, "ServiceId"));
                if (service == null) {
                    return StubServer.error(5007, "服务不存在");
                }
                if (delete) {
                    service.addProperty("ServiceState", 2);
                } else {
                    service.addProperty("ServiceOrder", id.get("ServiceOrderNo").getAsInt());
                }
            }
            return StubServer.ok();
        });
        // 5008 我的店铺服务（未删除的，按 ServiceOrder），分页
        s.add("5008", req -> {
            JsonObject shop = shop(s, req);
            java.util.List<JsonObject> list = new java.util.ArrayList<>();
            for (JsonElement e : shop == null ? new JsonArray() : shop.getAsJsonArray("Services")) {
                if (e.getAsJsonObject().get("ServiceState").getAsInt() != 2) {
                    list.add(e.getAsJsonObject());
                }
            }
            list.sort((a, b) -> a.get("ServiceOrder").getAsInt() - b.get("ServiceOrder").getAsInt());
            return StubServer.ok("ResultListData", StubServer.page(list, req));
        });
        // 17007 店主发放服务抵用券，返回 CashCouponID（分享链接用）
        s.add("17007", req -> {
            JsonObject shop = shop(s, req);
            if (shop == null) {
                return StubServer.error(5001, "您还没有开店");
            }
            JsonObject service = service(s, req, StubServer.str(req, "ServiceId"));
            if (service == null) {
                return StubServer.error(17007, "服务不存在");
            }
            double money = Double.parseDouble(StubServer.str(req, "CashCoupon"));
            if (money <= 0 || money > service.get("ServiceSalePrice").getAsDouble()) {
                return StubServer.error(17007, "抵用券金额不正确");
            }
            JsonObject coupon = new JsonObject();
            coupon.addProperty("CashCouponID", s.newId());
            coupon.addProperty("ShopId", StubServer.str(shop, "ShopId"));
            coupon.addProperty("ServiceId", StubServer.str(req, "ServiceId"));
            coupon.addProperty("CashCoupon", money);
            coupon.addProperty("ExpireTime", StubServer.str(req, "ExpireTime"));
            shop.getAsJsonArray("Coupons").add(coupon);
            return StubServer.ok("CashCouponID", coupon.get("CashCouponID"));
        });
        // 分享出去的抵用券链接（MyApplication.SHARE_BASE_URL + CashCouponID）：网页上填手机号领取，
        // 领到的券归该手机号的用户（17006 我的优惠券、17005 下单可用），页面再打开应用的“我的优惠券”
        s.forms.put("/Share/Coupon", query -> {
            for (JsonObject shop : s.shops.values()) {
                for (JsonElement e : shop.has("Coupons") ? shop.getAsJsonArray("Coupons") : new JsonArray()) {
                    if (StubServer.str(e.getAsJsonObject(), "CashCouponID").equals(StubServer.str(query, "id"))) {
                        return receive(s, shop, e.getAsJsonObject(), StubServer.str(query, "MobilePhone"));
                    }
                }
            }
            return page("抵用券不存在");
        });
    }

    /** The store back office (/MeiYe/...): goods, staff, card templates and VIP levels per shop user (the id the request names). */
    private static void registerMeiYe(StubServer s) throws Exception {
        java.util.Map<String, JsonObject> offices = new java.util.concurrent.ConcurrentHashMap<>();
        JsonObject seed;
        try (java.io.InputStream in = StoreCommands.class.getResourceAsStream("seed-store.json")) {
            seed = JsonParser.parseReader(new java.io.InputStreamReader(in, "UTF-8")).getAsJsonObject();
        }
        java.util.function.Function<String, JsonObject> office = id -> offices.computeIfAbsent(id, k -> {
            JsonObject o = new JsonObject();
            for (String list : new String[] {"Goods", "Staff", "Cards", "Vips"}) {
                o.add(list, new JsonArray());
            }
            return o;
        });
        // 商品列表（附会员等级折扣）
        s.add("/MeiYe/GetGoodsList", req -> result(office.apply(StubServer.str(req, "AppUserID")), "GoodsList", "Goods", "VIPDiscountList"));
        // 新增、修改商品
        s.add("/MeiYe/AddStoreGoods", req -> saveItem(s, office.apply(StubServer.str(req, "AppUserID")).getAsJsonArray("Goods"), "GoodID", "", req,
                "GoodName", "GoodPrice", "ISVipDiscount", "Money"));
        s.add("/MeiYe/UpdateGoods", req -> saveItem(s, office.apply(StubServer.str(req, "AppUserID")).getAsJsonArray("Goods"), "GoodID",
                StubServer.str(req, "GoodID"), req, "GoodName", "GoodPrice", "ISVipDiscount", "Money"));
        // 删除商品（GoodsIds 逗号分隔）
        s.add("/MeiYe/DeleteGoods", req -> {
            JsonArray goods = office.apply(StubServer.str(req, "AppUserID")).getAsJsonArray("Goods");
            java.util.List<String> ids = java.util.Arrays.asList(StubServer.str(req, "GoodsIds").split(","));
            for (int i = goods.size() - 1; i >= 0; i--) {
                if (ids.contains(StubServer.str(goods.get(i).getAsJsonObject(), "GoodID"))) {
                    goods.remove(i);
                }
            }
            return StubServer.ok();
        });
        // 会员卡模板（附会员等级）
        s.add("/MeiYe/GetCardTempList", req -> result(office.apply(StubServer.str(req, "HUserID")), "CardTempList", "Cards", "RelationSysVipList"));
        s.add("/MeiYe/SetCardTemp", req -> saveItem(s, office.apply(StubServer.str(req, "UserId")).getAsJsonArray("Cards"), "CardId", "", req,
                "CardName", "Amount", "NeedMoney", "Type", "Effective", "EffectiveDays"));
        // 会员等级：列表，新增或修改（VID 为空或 0 时新增）
        s.add("/MeiYe/GetRelationSysVipList", req -> StubServer.ok("ResultList", office.apply(StubServer.str(req, "HUserID")).get("Vips")));
        s.add("/MeiYe/AddCommission", req -> saveItem(s, office.apply(StubServer.str(req, "HUserID")).getAsJsonArray("Vips"), "VID",
                "0".equals(StubServer.str(req, "VID")) ? "" : StubServer.str(req, "VID"), req,
                "VipName", "VIPInfo", "RechargeMoney", "VipDiscount", "PresentedMoney", "NewCard", "NewCharge", "Remark", "Status", "Number"));
        // 员工：列表，新增或修改（IsAdd true 新增）；岗位来自 seed-store.json
        s.add("/MeiYe/GetEmpleyees", req -> StubServer.ok("ResultList", office.apply(StubServer.str(req, "ShopId")).get("Staff")));
        s.add("/MeiYe/CreateEmpleyees", req -> {
            JsonArray staff = office.apply(StubServer.str(req, "ShopId")).getAsJsonArray("Staff");
            for (JsonElement e : staff) {
                JsonObject other = e.getAsJsonObject();
                if (!StubServer.str(other, "EID").equals(StubServer.str(req, "EID"))
                        && (StubServer.str(other, "ENumber").equals(StubServer.str(req, "ENumber"))
                        || StubServer.str(other, "EMobilePhone").equals(StubServer.str(req, "EMobilePhone")))) {
                    return StubServer.error(300, "员工号或手机号已存在");
                }
            }
            boolean add = "true".equals(StubServer.str(req, "IsAdd"));
            JsonObject reply = saveItem(s, staff, "EID", add ? "" : StubServer.str(req, "EID"), req,
                    "PName", "EName", "ENumber", "EMobilePhone", "Sex", "Ident", "Wage", "Status", "PID", "IsCashier", "EntryDate", "LeaveDate");
            JsonObject added = staff.get(staff.size() - 1).getAsJsonObject();
            if (add && StubServer.str(added, "ENumber").isEmpty()) { // the form sends no number: a new employee's is the id he gets
                added.addProperty("ENumber", StubServer.str(added, "EID"));
            }
            return reply;
        });
        s.add("/MeiYe/GetStorePost", req -> StubServer.ok("ResultList", seed.get("Posts")));
    }

    /** 5012/5013: the shop's papers (pairs of the reply's key and the shop's) as text, with the State of the reviewer's result
     *  (20005): pending until there is one, then passed, or 2 with the reason under errorKey; none without a shop. */
    private static JsonObject papers(JsonObject shop, int pending, int passed, String errorKey, String... keys) {
        JsonObject bean = new JsonObject();
        for (int i = 0; shop != null && i < keys.length; i += 2) {
            bean.addProperty(keys[i], StubServer.str(shop, keys[i + 1]));
            String review = StubServer.str(shop, "ReviewState");
            bean.addProperty("State", review.equals("1") ? passed : review.equals("2") ? 2 : pending);
            bean.addProperty(errorKey, StubServer.str(shop, "ReviewFailReason"));
        }
        return StubServer.ok("ResultData", new com.google.gson.JsonPrimitive(bean.toString()));
    }

    /** A reviewer's result (20005; ReviewJsonStr: each question's parameterName, 1 yes, 0 no): every answer yes approves the
     *  shop (ReviewState 1), a no rejects it (ReviewState 2) with the questions answered no (AppConfig StoreReviewItems). */
    static void review(StubServer s, JsonObject shop, JsonObject answers) {
        StringBuilder no = new StringBuilder();
        for (JsonElement c : s.seedList("AppConfig")) {
            if (StubServer.str(c.getAsJsonObject(), "ParamsKey").equals("StoreReviewItems")) {
                for (JsonElement q : JsonParser.parseString(StubServer.str(c.getAsJsonObject(), "ParamsValue")).getAsJsonArray()) {
                    if (StubServer.str(answers, StubServer.str(q.getAsJsonObject(), "parameterName")).equals("0")) {
                        no.append(no.length() == 0 ? "复核未通过：" : "，").append(StubServer.str(q.getAsJsonObject(), "question"));
                    }
                }
            }
        }
        boolean passed = true;
        for (java.util.Map.Entry<String, JsonElement> answer : answers.entrySet()) {
            passed &= answer.getValue().getAsInt() == 1;
        }
        shop.addProperty("ReviewState", passed ? 1 : 2);
        shop.addProperty("ReviewFailReason", passed ? "" : no.length() == 0 ? "复核未通过" : no.toString());
    }

    /** The back office's "Result": one of the office's lists, with its VIP levels. */
    private static JsonObject result(JsonObject office, String key, String list, String vipKey) {
        JsonObject result = new JsonObject();
        result.add(key, office.get(list));
        result.add(vipKey, office.get("Vips"));
        return StubServer.ok("Result", result);
    }

    /** The share page of a coupon: without a phone number, the form that asks for it; else the coupon goes to that phone's user, once. */
    private static String receive(StubServer s, JsonObject shop, JsonObject coupon, String phone) {
        String id = StubServer.str(coupon, "CashCouponID");
        if (phone.isEmpty()) {
            return page(String.format("<p>%s：%s元现金抵用券</p><form action=\"/Share/Coupon\"><input type=\"hidden\" name=\"id\" value=\"%s\">"
                    + "<input name=\"MobilePhone\" placeholder=\"手机号\"><button>领取</button></form>", StubServer.str(shop, "ShopName"), coupon.get("CashCoupon"), id));
        }
        for (JsonObject user : s.users.values()) {
            if (phone.equals(StubServer.str(user, "MobilePhone"))) {
                java.util.List<JsonObject> mine = s.coupons.computeIfAbsent(StubServer.str(user, "UserId"), k -> new java.util.concurrent.CopyOnWriteArrayList<>());
                for (JsonObject c : mine) {
                    if (StubServer.str(c, "CashCouponID").equals(id)) {
                        return page("您已领取过这张抵用券");
                    }
                }
                JsonObject got = coupon.deepCopy();
                got.addProperty("ShopName", StubServer.str(shop, "ShopName"));
                got.addProperty("ShopImage", StubServer.str(shop, "ShopImage"));
                for (JsonElement e : shop.getAsJsonArray("Services")) {
                    if (StubServer.str(e.getAsJsonObject(), "ServiceId").equals(StubServer.str(coupon, "ServiceId"))) {
                        got.add("ServiceName", e.getAsJsonObject().get("ServiceName"));
                    }
                }
                got.addProperty("MobilePhone", phone);
                got.addProperty("Type", 1);
                got.addProperty("IsValid", 1);
                mine.add(got);
                return page("领取成功，<a href=\"businesstime://share?modle=3\">打开应用查看我的优惠券</a>");
            }
        }
        return page("该手机号还没有注册");
    }

    private static String page(String body) {
        return "<html><head><meta charset=\"utf-8\"><title>现金抵用券</title></head><body>" + body + "</body></html>";
    }

    /** Adds an item (id "" gives it a new one) or changes the item with that id, from the request's fields. */
    private static JsonObject saveItem(StubServer s, JsonArray items, String idKey, String id, JsonObject req, String... fields) {
        JsonObject item = null;
        for (JsonElement e : items) {
            if (!id.isEmpty() && StubServer.str(e.getAsJsonObject(), idKey).equals(id)) {
                item = e.getAsJsonObject();
            }
        }
        if (item == null) {
            if (!id.isEmpty()) {
                return StubServer.error(300, "记录不存在");
            }
            item = new JsonObject();
            item.addProperty(idKey, Integer.parseInt(s.newId()));
            items.add(item);
        }
        for (String key : fields) {
            if (req.has(key)) {
                item.add(key, req.get(key));
            }
        }
        return StubServer.ok();
    }

    private static JsonObject newShop(JsonObject user) {
        JsonObject shop = new JsonObject();
        shop.addProperty("ShopId", StubServer.str(user, "UserId"));
        shop.addProperty("SellerMobilePhone", StubServer.str(user, "MobilePhone"));
        shop.addProperty("ShopDisable", 0);
        shop.addProperty("SaleCount", 0);
        shop.addProperty("StarLevel", 5);
        shop.add("Services", new JsonArray());
        shop.add("Coupons", new JsonArray());
        return shop;
    }

    /** Copies the request's shop fields into the shop. */
    private static void save(StubServer s, JsonObject shop, JsonObject req) {
        for (String key : SHOP_FIELDS) {
            if (req.has(key)) {
                shop.addProperty(key, StubServer.str(req, key));
            }
        }
        for (String key : new String[] {"ShopLongitude", "ShopLatitude"}) {
            if (StubServer.str(req, key).matches("-?[0-9.]+")) {
                shop.addProperty(key, Double.parseDouble(StubServer.str(req, key)));
            }
        }
        int type = Integer.parseInt(StubServer.str(req, "ShopType"));
        shop.addProperty("ShopType", type);
        shop.addProperty("ShopIdentityState", type == 1 ? 0 : 2);
        for (JsonElement c : s.seedList("Categories")) {
            if (StubServer.str(c.getAsJsonObject(), "Id").equals(StubServer.str(shop, "ShopCategory"))) {
                shop.addProperty("ShopCategoryName", StubServer.str(c.getAsJsonObject(), "ClassifyName"));
            }
        }
    }

    /** Name, unit, list and sale price and the picture-and-text notes (ServiceJson; older screens send ServiceImage and ServiceIntroduction). */
    private static void edit(JsonObject service, JsonObject in) {
        String price = StubServer.str(in, "ServiceUnitPrice");
        service.addProperty("ServiceName", StubServer.str(in, "ServiceName"));
        service.addProperty("ServiceUnit", Integer.parseInt(StubServer.str(in, "ServiceUnit")));
        service.addProperty("ServiceUnitPrice", new java.math.BigDecimal(price));
        // 商城价随请求而来；没有或不大于 0 时按市场价卖（与添加服务页相同）
        String sale = StubServer.str(in, "ServiceSalePrice");
        service.addProperty("ServiceSalePrice", new java.math.BigDecimal(sale.isEmpty() || new java.math.BigDecimal(sale).signum() <= 0 ? price : sale));
        service.addProperty("ServiceIntroduction", StubServer.str(in, "ServiceIntroduction"));
        service.addProperty("ServiceImage", StubServer.str(in, "ServiceImage"));
        String json = StubServer.str(in, "ServiceJson");
        if (!json.isEmpty()) {
            service.addProperty("ServiceJson", json);
            JsonArray notes = JsonParser.parseString(json).getAsJsonArray();
            service.addProperty("ServiceImage", notes.size() == 0 ? "" : StubServer.str(notes.get(0).getAsJsonObject(), "ServiceImgPath"));
        }
    }

    /** The shop of the request's user, or null. */
    private static JsonObject shop(StubServer s, JsonObject req) {
        JsonObject user = s.user(req);
        return user == null ? null : s.shops.get(StubServer.str(user, "UserId"));
    }

    /** A service of the request user's shop, or null. */
    private static JsonObject service(StubServer s, JsonObject req, String serviceId) {
        JsonObject shop = shop(s, req);
        if (shop != null) {
            for (JsonElement e : shop.getAsJsonArray("Services")) {
                if (StubServer.str(e.getAsJsonObject(), "ServiceId").equals(serviceId)) {
                    return e.getAsJsonObject();
                }
            }
        }
        return null;
    }
}
