/*
 * Stand-in for the app's backend server: home and discovery (banner ads, nearby stores, search and
 * hot words, store and service details, comments, favourites, the daily login time-bean bonus,
 * sports news and its likes). Seed data comes from seed-home.json; its stores join StubServer.shops,
 * where the stores opened through the app are kept (with their services under "Services"); an online consultant
 * that 6001 (MessageCommands) lists, from StubServer.consultants, is a personal store by her UserId whose one
 * service is her consultation (consultantShop), for 5014, 5025, 5026 and the saved stores; so is a seller of older services
 * (StubServer.services) by her UserId, with those on sale (sellerShop).
 * Distances are computed from the coordinates in the request, in km.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

class HomeCommands {

    private final StubServer s;
    private final JsonObject seed;
    /** UserId -> ShopIds saved as favourites (in the order saved). */
    private final Map<String, Set<String>> savedShops = new ConcurrentHashMap<>();
    /** UserId -> ServiceIds saved as favourites. */
    private final Map<String, Set<String>> savedServices = new ConcurrentHashMap<>();
    /** Search word -> times searched. */
    private final Map<String, Integer> searchCounts = new ConcurrentHashMap<>();
    /** UserId -> {Date: last day claimed, Duration: days in a row}. */
    private final Map<String, JsonObject> loginBonus = new ConcurrentHashMap<>();

    private HomeCommands(StubServer s) throws Exception {
        this.s = s;
        try (InputStream in = HomeCommands.class.getResourceAsStream("seed-home.json")) {
            seed = JsonParser.parseReader(new InputStreamReader(in, "UTF-8")).getAsJsonObject();
        }
    }

    static HomeCommands register(StubServer s) throws Exception {
        HomeCommands home = new HomeCommands(s);
        home.add();
        return home;
    }

    private void add() {
        // 预置的店铺与开店开出的店铺放在一起（店主 UserId 即 ShopId），下单等也能找到它们
        for (JsonElement e : seed.getAsJsonArray("Stores")) {
            s.shops.putIfAbsent(StubServer.str(e.getAsJsonObject(), "ShopId"), e.getAsJsonObject().deepCopy());
        }
        // 16001 横幅广告：本城市的与不限城市的
        s.add("16001", req -> {
            JsonArray ads = new JsonArray();
            for (JsonElement e : seed.getAsJsonArray("Ads")) {
                String city = StubServer.str(e.getAsJsonObject(), "City");
                if (StubServer.str(req, "City").startsWith(city)) {
                    ads.add(e);
                }
            }
            return StubServer.ok("ResultListData", ads);
        });
        // 5017 附近店铺：QuerySign 1 全部、2 实体店铺、3 个人店铺；ClassifyId 大类；按距离或销量排序
        s.add("5017", req -> {
            String sign = StubServer.str(req, "QuerySign");
            String classify = StubServer.str(req, "ClassifyId");
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject shop : shops()) {
                int identity = num(shop, "ShopIdentityState");
                if (("2".equals(sign) && identity == 0) || ("3".equals(sign) && identity != 0)) {
                    continue;
                }
                if (!classify.isEmpty() && !classify.equals("-1") && !inClassify(shop, classify)) {
                    continue;
                }
                found.add(shop);
            }
            return nearList(found, req, StubServer.str(req, "longitude"), StubServer.str(req, "latitude"),
                    StubServer.str(req, "OrderBy"));
        });
        // 5016 搜索：店铺名或服务名含有搜索词（SearchType 2 只查服务名）
        s.add("5016", req -> {
            String word = StubServer.str(req, "SearchStr").trim();
            if (word.isEmpty()) {
                return StubServer.error(5016, "请输入搜索内容");
            }
            if ("1".equals(StubServer.str(req, "StartIndex"))) {
                searchCounts.merge(word, 1, Integer::sum);
            }
            boolean servicesOnly = "2".equals(StubServer.str(req, "SearchType"));
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject shop : shops()) {
                boolean hit = !servicesOnly && StubServer.str(shop, "ShopName").contains(word);
                for (JsonElement service : services(shop)) {
                    hit |= StubServer.str(service.getAsJsonObject(), "ServiceName").contains(word);
                }
                if (hit) {
                    found.add(shop);
                }
            }
            return nearList(found, req, StubServer.str(req, "Longitude"), StubServer.str(req, "Latitude"), "Distance");
        });
        // 5018 热门搜索词：搜得最多的在前，再接预置的热词
        s.add("5018", req -> {
            List<String> words = new ArrayList<>(searchCounts.keySet());
            words.sort(Comparator.comparing((String w) -> -searchCounts.get(w)));
            JsonArray hot = new JsonArray();
            for (String w : words) {
                JsonObject h = new JsonObject();
                h.addProperty("SearchType", "1");
                h.addProperty("HotKeyWord", w);
                h.addProperty("HotIndex", String.valueOf(hot.size() + 1));
                hot.add(h);
            }
            for (JsonElement e : seed.getAsJsonArray("HotWords")) {
                if (!words.contains(StubServer.str(e.getAsJsonObject(), "HotKeyWord"))) {
                    JsonObject h = e.getAsJsonObject().deepCopy();
                    h.addProperty("HotIndex", String.valueOf(hot.size() + 1));
                    hot.add(h);
                }
            }
            return StubServer.ok("ResultListData", StubServer.page(hot, req));
        });
        // 5025 店铺的服务列表
        s.add("5025", req -> {
            JsonObject shop = shop(StubServer.str(req, "ShopId"));
            return shop == null ? StubServer.error(5025, "店铺不存在") : StubServer.ok("ResultListData", services(shop));
        });
        // 5014 店铺详情（含服务与收藏状态）
        s.add("5014", req -> {
            JsonObject shop = shop(StubServer.str(req, "ShopId"));
            if (shop == null) {
                return StubServer.error(5014, "店铺不存在");
            }
            JsonObject reply = StubServer.ok("ShopData", shopData(shop, req));
            JsonArray services = new JsonArray();
            for (JsonElement e : services(shop)) {
                JsonObject row = e.getAsJsonObject().deepCopy();
                row.addProperty("BuyNumber", num(row, "SaleCnt")); // the older store detail reads the sales as BuyNumber
                services.add(row);
            }
            reply.add("ShopServices", services);
            JsonObject user = s.user(req);
            reply.addProperty("ShopCollectionState",
                    user != null && saved(savedShops, user).contains(StubServer.str(shop, "ShopId")) ? 1 : 0);
            // the comments on its services (9005): how many, and the latest one's text
            JsonObject latest = null;
            int count = 0;
            for (JsonElement e : services(shop)) {
                for (JsonElement c : comments(StubServer.str(e.getAsJsonObject(), "ServiceId"))) {
                    count++;
                    if (latest == null || StubServer.str(c.getAsJsonObject(), "AppriseTime").compareTo(StubServer.str(latest, "AppriseTime")) > 0) {
                        latest = c.getAsJsonObject();
                    }
                }
            }
            JsonObject comments = new JsonObject();
            comments.addProperty("CommentsNumber", count);
            comments.addProperty("LastComment", latest == null ? "" : StubServer.str(latest, "AppriseContent"));
            reply.add("ShopComments", comments);
            return reply;
        });
        // 5026 服务详情及其店铺
        s.add("5026", req -> {
            JsonObject shop = shopOfService(StubServer.str(req, "ServiceId"));
            if (shop == null) {
                return personService(req);
            }
            JsonObject reply = StubServer.ok("ShopData", shopData(shop, req));
            reply.add("ShopServiceInfo", service(shop, StubServer.str(req, "ServiceId")));
            return reply;
        });
        // 5027 推荐服务：同一店铺的其他服务，带离请求位置的距离（旧服务：其卖家在售的其他服务）
        s.add("5027", req -> {
            String id = StubServer.str(req, "ServiceId");
            JsonObject older = s.services.get(id);
            JsonObject shop = older == null ? shopOfService(id) : sellerShop(s.users.get(StubServer.str(older, "Uid")));
            JsonArray others = new JsonArray();
            if (shop != null) {
                for (JsonElement e : services(shop)) {
                    if (!id.equals(StubServer.str(e.getAsJsonObject(), "ServiceId"))) {
                        JsonObject row = e.getAsJsonObject().deepCopy();
                        row.addProperty("Distance", distance(shop, StubServer.str(req, "Longitude"), StubServer.str(req, "Latitude")));
                        others.add(row);
                    }
                }
            }
            return StubServer.ok("ShopServiceInfo", others);
        });
        // 9005 服务评价：买家下单后的评价（9006，旧订单的 9001；新的在前），再接预置的
        s.add("9005", req -> {
            JsonArray comments = comments(StubServer.str(req, "ServiceId"));
            JsonObject reply = StubServer.ok("ResultListData", StubServer.page(comments, req));
            reply.addProperty("RecordCount", comments.size());
            return reply;
        });
        // 10001 收藏（OperationType 1）或取消收藏（0）店铺，CollectIDS 以逗号分隔
        s.add("10001", s.signed((user, req) -> {
            return collect(saved(savedShops, user), req);
        }));
        // 10002 带 OperationType 时收藏或取消收藏服务（旧店铺页以店铺 id 收藏店铺）；否则列出我收藏的店铺
        s.add("10002", s.signed((user, req) -> {
            if (req.has("OperationType")) { // ids never name both: stores are shops or users, services have their own ids
                return collect(saved(shop(StubServer.str(req, "CollectIDS")) != null ? savedShops : savedServices, user), req);
            }
            List<JsonObject> found = new ArrayList<>();
            for (String id : saved(savedShops, user)) {
                JsonObject shop = shop(id);
                if (shop != null) {
                    found.add(shop);
                }
            }
            return nearList(found, req, StubServer.str(req, "Longitude"), StubServer.str(req, "Latitude"), "");
        }));
        // 19001 今日登录奖励：Sign 1 已领取，Duration 连续登录天数
        s.add("19001", s.signed((user, req) -> {
            JsonObject reply = StubServer.ok();
            JsonObject bonus = loginBonus.get(StubServer.str(user, "UserId"));
            boolean today = bonus != null && StubServer.str(bonus, "Date").equals(LocalDate.now().toString());
            reply.addProperty("Sign", today ? 1 : 0);
            reply.addProperty("Duration", today ? num(bonus, "Duration") : duration(bonus));
            return reply;
        }));
        // 19002 领取今日登录奖励：按连续天数加时间豆（配置 LoginTimeBean）
        s.add("19002", s.signed((user, req) -> {
            String userId = StubServer.str(user, "UserId");
            JsonObject bonus = loginBonus.get(userId);
            if (bonus != null && StubServer.str(bonus, "Date").equals(LocalDate.now().toString())) {
                return StubServer.error(19002, "今日已领取");
            }
            int days = duration(bonus);
            String[] beans = config("LoginTimeBean").split(",");
            int add = Integer.parseInt(beans[Math.min(days, beans.length) - 1].trim());
            JsonObject wallet = s.wallet(userId);
            wallet.addProperty("TimeBeans", wallet.get("TimeBeans").getAsInt() + add);
            JsonObject claimed = new JsonObject();
            claimed.addProperty("Date", LocalDate.now().toString());
            claimed.addProperty("Duration", days);
            loginBonus.put(userId, claimed);
            return StubServer.ok();
        }));
        // 210009 体坛快报
        s.add("210009", req -> StubServer.ok("ResultListData", StubServer.page(seed.getAsJsonArray("News"), req)));
        // 210016 是否已点赞：State 1 已赞
        s.add("210016", req -> {
            JsonObject user = s.user(req);
            JsonObject reply = StubServer.ok();
            reply.addProperty("State", user != null && saved(s.likes, likeKey(req)).contains(StubServer.str(user, "UserId")) ? 1 : 0);
            return reply;
        });
        // 210017 点赞（Type 2 体坛快报的点赞数加一）
        s.add("210017", s.signed((user, req) -> {
            if (!saved(s.likes, likeKey(req)).add(StubServer.str(user, "UserId"))) {
                return StubServer.error(210017, "您已经点过赞了");
            }
            if ("2".equals(StubServer.str(req, "Type"))) {
                for (JsonElement e : seed.getAsJsonArray("News")) {
                    JsonObject news = e.getAsJsonObject();
                    if (StubServer.str(news, "id").equals(StubServer.str(req, "Id"))) {
                        news.addProperty("favour_cnt", num(news, "favour_cnt") + 1);
                    }
                }
            }
            return StubServer.ok();
        }));
    }

    // ---- stores ----

    /** Open stores (StubServer.shops: the seeded ones and those opened through the app). */
    private List<JsonObject> shops() {
        List<JsonObject> all = new ArrayList<>();
        for (JsonObject shop : s.shops.values()) {
            if (num(shop, "ShopState") == 1 && num(shop, "ShopDisable") == 0) {
                all.add(shop);
            }
        }
        return all;
    }

    /** A store by id, open or not (the app tells closed ones itself), or a person's: a consultant's or a seller's of older services. */
    JsonObject shop(String shopId) {
        for (JsonObject shop : s.shops.values()) {
            if (StubServer.str(shop, "ShopId").equals(shopId)) {
                return shop;
            }
        }
        JsonObject consultant = consultantShop(MessageCommands.consultantUser(s, shopId));
        return consultant != null ? consultant : sellerShop(s.users.get(shopId));
    }

    /** A seller of older services (/api/Service/QueryService) as a store by her UserId, as 5026 makes her (or null while
     *  she has none on sale): her services on sale, her stars from their comments, their sales, the hours of one of them. */
    private JsonObject sellerShop(JsonObject seller) {
        if (seller == null) {
            return null;
        }
        JsonArray services = new JsonArray();
        int sales = 0;
        JsonObject shop = personShop(seller);
        for (JsonObject service : s.services.values()) {
            if (StubServer.str(service, "Uid").equals(StubServer.str(seller, "UserId")) && num(service, "State") == 1) {
                services.add(serviceInfo(service));
                sales += NeedCommands.sales(s, service);
                shop.addProperty("ShopServiceTime", StubServer.str(service, "Work_Times"));
            }
        }
        if (services.size() == 0) {
            return null;
        }
        shop.addProperty("SaleCount", sales);
        shop.add("Services", services);
        return shop;
    }

    /** The services on sale (ServiceState 1). */
    private JsonArray services(JsonObject shop) {
        JsonArray onSale = new JsonArray();
        JsonElement list = shop.get("Services");
        for (JsonElement e : list != null && list.isJsonArray() ? list.getAsJsonArray() : new JsonArray()) {
            if (num(e.getAsJsonObject(), "ServiceState") == 1) {
                onSale.add(e);
            }
        }
        return onSale;
    }

    private JsonObject service(JsonObject shop, String serviceId) {
        for (JsonElement e : services(shop)) {
            if (StubServer.str(e.getAsJsonObject(), "ServiceId").equals(serviceId)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** A service's comments (9005): buyers' appraisals after an order (9006, 9001's of an older order; newest first), then the seeded ones. */
    private JsonArray comments(String serviceId) {
        JsonArray comments = new JsonArray();
        for (int i = s.appraisals.size() - 1; i >= 0; i--) {
            JsonObject a = s.appraisals.get(i);
            if ("1".equals(StubServer.str(a, "IsSaler")) || StubServer.str(a, "AppriaseInfos").isEmpty()) {
                continue;
            }
            JsonObject from = s.users.get(StubServer.str(a, "FromUserID"));
            for (JsonElement e : JsonParser.parseString(StubServer.str(a, "AppriaseInfos")).getAsJsonArray()) {
                JsonObject info = e.getAsJsonObject();
                if (StubServer.str(info, "ServiceId").equals(serviceId)) {
                    JsonObject c = new JsonObject();
                    c.addProperty("AppriaseTags", StubServer.str(a, "AppriaseTags"));
                    c.addProperty("AppriseContent", StubServer.str(info, "Text"));
                    c.addProperty("ImgsSource", StubServer.str(info, "Images"));
                    c.addProperty("Anonymous", StubServer.str(a, "Anonymous"));
                    c.addProperty("AppriseTime", StubServer.str(a, "CreateTime"));
                    c.addProperty("UserPic", from == null ? "" : StubServer.str(from, "UserPic"));
                    c.addProperty("NickName", from == null ? "" : StubServer.str(from, "NickName"));
                    comments.add(c);
                }
            }
        }
        for (JsonElement e : seed.getAsJsonArray("Comments")) {
            if (StubServer.str(e.getAsJsonObject(), "ServiceId").equals(serviceId)) {
                comments.add(e);
            }
        }
        return comments;
    }

    private JsonObject shopOfService(String serviceId) {
        for (JsonObject shop : s.shops.values()) {
            if (service(shop, serviceId) != null) {
                return shop;
            }
        }
        return consultantShop(MessageCommands.consultant(s, serviceId));
    }

    /** 5026 for a service that /api/Service/QueryService lists (StubServer.services): its seller stands for the store,
     *  with the service's hours (Work_Times, the same ServiceWorks text). */
    private JsonObject personService(JsonObject req) {
        JsonObject service = s.services.get(StubServer.str(req, "ServiceId"));
        JsonObject seller = service == null ? null : s.users.get(StubServer.str(service, "Uid"));
        if (seller == null) {
            return StubServer.error(5026, "服务不存在");
        }
        JsonObject info = serviceInfo(service);
        JsonObject shop = sellerShop(seller); // her services on sale, this one among them: its StarLevel is theirs
        if (shop == null) {
            shop = personShop(seller);
            shop.add("Services", new JsonArray());
            shop.getAsJsonArray("Services").add(info);
        }
        shop.addProperty("ShopServiceTime", StubServer.str(service, "Work_Times"));
        boolean placed = service.has("Longitude"); // 服务多半没有地点
        if (placed) {
            shop.add("ShopLongitude", service.get("Longitude"));
            shop.add("ShopLatitude", service.get("Latitude"));
        }
        JsonObject data = shopData(shop, req);
        if (!placed) {
            data.addProperty("Distance", 0);
        }
        JsonObject reply = StubServer.ok("ShopData", data);
        reply.add("ShopServiceInfo", info);
        return reply;
    }

    /** An older service as a store's service row (ShopServiceInfo). */
    private JsonObject serviceInfo(JsonObject service) {
        JsonArray notes = new JsonArray(); // 图文说明：每张图一条，描述在第一条
        for (String image : StubServer.str(service, "Img_Source").split(",")) {
            JsonObject note = new JsonObject();
            note.addProperty("ServiceImgPath", image);
            note.addProperty("ServiceContent", notes.size() == 0 ? StubServer.str(service, "Description") : "");
            notes.add(note);
        }
        JsonObject info = new JsonObject();
        info.addProperty("ServiceId", StubServer.str(service, "Sid"));
        info.addProperty("ServiceName", StubServer.str(service, "Classify_name"));
        info.add("ServiceUnit", service.get("Unit_sign"));
        info.add("ServiceUnitPrice", service.get(num(service, "Online_Sign") == 0 ? "Price_offline" : "Price_speech"));
        info.add("ServiceSalePrice", info.get("ServiceUnitPrice"));
        info.add("ServiceState", service.get("State"));
        info.addProperty("SaleCnt", NeedCommands.sales(s, service)); // as the list counts them
        info.addProperty("ServiceJson", notes.toString());
        return info;
    }

    /** An online consultant as 6001 lists her (or null): she stands for a personal store, her consultation for its one service. */
    static JsonObject consultantShop(JsonObject c) {
        if (c == null) {
            return null;
        }
        JsonObject info = new JsonObject();
        for (String[] k : new String[][] {{"ServiceId", "ServiceId"}, {"ServiceName", "ClassifyName"}, {"ServiceUnit", "UnitSign"},
                {"ServiceUnitPrice", "UnitPrice"}, {"ServiceSalePrice", "UnitPrice"}, {"SaleCnt", "SalesSum"}}) {
            info.add(k[0], c.get(k[1]));
        }
        info.addProperty("ServiceState", 1);
        info.addProperty("ServiceJson", "[]");
        JsonObject shop = personShop(c);
        shop.addProperty("ShopIdentityState", 0);
        shop.add("ShopImage", c.get("ImgSource"));
        shop.add("SaleCount", c.get("SalesSum"));
        shop.add("Services", new JsonArray());
        shop.getAsJsonArray("Services").add(info);
        return shop;
    }

    /** The person who stands for a store (a service's seller in 5026, a consultant): his id, name, picture and phone. */
    private static JsonObject personShop(JsonObject person) {
        JsonObject shop = new JsonObject();
        for (String[] k : new String[][] {{"ShopId", "UserId"}, {"ShopName", "NickName"}, {"SalerNickName", "NickName"},
                {"SalerUserIcon", "UserPic"}, {"ShopImage", "UserPic"}, {"SellerMobilePhone", "MobilePhone"}}) {
            shop.addProperty(k[0], StubServer.str(person, k[1]));
        }
        shop.add("CreditRating", person.get("CreditRating")); // the grade the older store detail shows
        shop.addProperty("ShopState", 1);
        shop.addProperty("ShopLocationAddress", "");
        shop.addProperty("ShopWriteAddress", "");
        return shop;
    }

    /** The shop's category (or one of them, comma-separated) is the class or one of its sub-classes. */
    private boolean inClassify(JsonObject shop, String classify) {
        for (String category : StubServer.str(shop, "ShopCategory").split(",")) {
            if (category.equals(classify)) {
                return true;
            }
            for (JsonElement e : s.seedList("Categories")) {
                JsonObject c = e.getAsJsonObject();
                if (StubServer.str(c, "Id").equals(category) && StubServer.str(c, "ParentId").equals(classify)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The store's fields for a detail (ShopData), with its distance from the request's point. */
    private JsonObject shopData(JsonObject shop, JsonObject req) {
        JsonObject data = shop.deepCopy();
        data.remove("Services");
        data.addProperty("Distance", distance(shop, StubServer.str(req, "Longitude"), StubServer.str(req, "Latitude")));
        data.addProperty("ServicesCount", services(shop).size());
        data.addProperty("SalesSum", num(shop, "SaleCount"));
        data.addProperty("StarLevel", starLevel(shop));
        return data;
    }

    /** The store's StarLevel, as every store answer sends it: the average stars of the comments on its services (those 5014
     *  counts: seeded, 9006's and 9001's), to the half star its rating bars step by; while it has none, the StarLevel it was seeded with. */
    float starLevel(JsonObject shop) {
        double sum = 0;
        int count = 0;
        for (JsonElement e : services(shop)) {
            for (JsonElement c : comments(StubServer.str(e.getAsJsonObject(), "ServiceId"))) {
                sum += Double.parseDouble(StubServer.str(c.getAsJsonObject(), "AppriaseTags"));
                count++;
            }
        }
        return count > 0 ? Math.round(sum / count * 2) / 2f : shop.has("StarLevel") ? shop.get("StarLevel").getAsFloat() : 0;
    }

    /** A NearBean page of stores, each with its first two services. */
    private JsonObject nearList(List<JsonObject> found, JsonObject req, String lon, String lat, String orderBy) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject shop : found) {
            JsonObject row = new JsonObject();
            row.addProperty("ShopId", StubServer.str(shop, "ShopId"));
            row.addProperty("ShopName", StubServer.str(shop, "ShopName"));
            row.addProperty("Distance", distance(shop, lon, lat));
            row.addProperty("StarLevel", starLevel(shop));
            row.addProperty("ServicesCount", services(shop).size());
            row.addProperty("ShopIdentityState", num(shop, "ShopIdentityState"));
            row.addProperty("SaleCount", num(shop, "SaleCount"));
            // the first services in the owner's order (ServiceOrder); the older store list shows the first one
            List<JsonElement> ordered = new ArrayList<>();
            services(shop).forEach(ordered::add);
            ordered.sort(Comparator.comparingInt(e -> num(e.getAsJsonObject(), "ServiceOrder")));
            JsonArray first = new JsonArray();
            for (JsonElement service : ordered) {
                if (first.size() < 2) {
                    first.add(service);
                }
            }
            row.add("ShopServices", first);
            rows.add(row);
        }
        if ("Distance".equals(orderBy)) {
            rows.sort(Comparator.comparingDouble(r -> r.get("Distance").getAsDouble()));
        } else if ("Sales_sum".equals(orderBy)) {
            rows.sort(Comparator.comparingInt(r -> -num(r, "SaleCount")));
        }
        return StubServer.ok("ResultListData", StubServer.page(rows, req));
    }

    /** Great-circle distance in km, rounded to 0.01, from the request's point to the shop; 0 without either. */
    private static double distance(JsonObject shop, String lon, String lat) {
        return Math.round(StubServer.km(lon, lat, shop, "ShopLongitude", "ShopLatitude") * 100) / 100.0;
    }

    // ---- helpers ----

    private JsonObject collect(Set<String> saved, JsonObject req) {
        for (String id : StubServer.str(req, "CollectIDS").split(",")) {
            if (id.isEmpty()) {
                continue;
            }
            if ("1".equals(StubServer.str(req, "OperationType"))) {
                saved.add(id);
            } else {
                saved.remove(id);
            }
        }
        return StubServer.ok();
    }

    private static Set<String> saved(Map<String, Set<String>> map, JsonObject user) {
        return saved(map, StubServer.str(user, "UserId"));
    }

    private static Set<String> saved(Map<String, Set<String>> map, String key) {
        return map.computeIfAbsent(key, k -> java.util.Collections.synchronizedSet(new java.util.LinkedHashSet<>()));
    }

    private static String likeKey(JsonObject req) {
        return StubServer.str(req, "Type") + "/" + StubServer.str(req, "Id");
    }

    /** Days in a row including today: one more than the last claim's when that was yesterday. */
    private static int duration(JsonObject bonus) {
        if (bonus != null && StubServer.str(bonus, "Date").equals(LocalDate.now().minusDays(1).toString())) {
            return num(bonus, "Duration") + 1;
        }
        return 1;
    }

    private String config(String key) {
        for (JsonElement e : s.seedList("AppConfig")) {
            if (StubServer.str(e.getAsJsonObject(), "ParamsKey").equals(key)) {
                return StubServer.str(e.getAsJsonObject(), "ParamsValue");
            }
        }
        return "";
    }

    private static int num(JsonObject o, String key) {
        JsonElement v = o.get(key);
        return v == null || v.isJsonNull() || v.getAsString().isEmpty() ? 0 : (int) v.getAsDouble();
    }
}
