/*
 * Stand-in for the app's backend server: the time-bean mall (goods, exchange records, merchant
 * sponsorship), the red-packet game, and the VIP membership with its referral
 * rewards. Goods and one VIP user (a referrer) come from seed-mall.json; the rest lives in memory. Time beans and the wallet are
 * the stand-in's own state and are debited here; cash paid through a third party stays unpaid.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

class MallCommands {

    /** The share of a VIP purchase that the buyer's referrer earns. */
    private static double vipRewardRate;
    /** The time beans a share of the red-packet game earns, once a day. */
    private static int shareEarnBeans;

    static void register(StubServer s) throws Exception {
        Map<String, JsonObject> goods = s.goods;
        Map<String, JsonObject> records = s.exchanges;
        JsonObject seed;
        try (InputStream in = MallCommands.class.getResourceAsStream("seed-mall.json")) {
            seed = JsonParser.parseReader(new InputStreamReader(in, "UTF-8")).getAsJsonObject();
        }
        for (JsonElement g : seed.getAsJsonArray("Goods")) {
            goods.put(StubServer.str(g.getAsJsonObject(), "GoodsID"), g.getAsJsonObject());
        }
        vipRewardRate = seed.get("VipRewardRate").getAsDouble();
        shareEarnBeans = seed.get("ShareEarnBeans").getAsInt();
        // 兑换规则页（AppConfig 的 MallUserRuleUrl）：seed-mall.json 的 UserRules，再列上架商品的兑换条件
        s.pages.put("/web/mall-rules.html", () -> {
            StringBuilder page = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>兑换规则</title></head><body><ol>");
            for (JsonElement rule : seed.getAsJsonArray("UserRules")) {
                page.append("<li>").append(rule.getAsString()).append("</li>");
            }
            page.append("</ol><ul>");
            for (JsonObject g : sorted(goods, "GoodsID")) {
                if (g.get("Status").getAsInt() == 1) {
                    page.append("<li>").append(StubServer.str(g, "GoodsName")).append("：").append(StubServer.str(g, "PriceTimeBean")).append(" 时间豆 + ")
                            .append(StubServer.str(g, "StoreMoney")).append(" 元，").append(g.get("Type").getAsInt() == 0 ? "到店领取" : "邮寄")
                            .append(g.get("ExchangeCnt").getAsInt() > 0 ? "，每人限兑 " + g.get("ExchangeCnt").getAsInt() + " 次" : "").append("</li>");
                }
            }
            return page.append("</ul></body></html>").toString();
        });
        // the seeded VIP user: a buyer of a first membership names it as referrer
        JsonObject vip = seed.getAsJsonObject("VipUser").deepCopy();
        String vipId = s.newId();
        vip.addProperty("UserId", vipId);
        vip.addProperty("SpreadCode", vipId);
        s.passwords.put(vipId, vip.remove("Password").getAsString());
        s.users.put(vipId, vip);
        UserCommands.qrCode(vip);
        // 23001 商城商品列表：按类型（0 到店领取，1 邮递领取），上架中的，分页；到店领取的带上离请求位置的距离（米）
        s.add("23001", req -> {
            JsonArray list = new JsonArray();
            for (JsonObject g : sorted(goods, "GoodsID")) {
                if (StubServer.str(g, "Type").equals(StubServer.str(req, "Type")) && g.get("Status").getAsInt() == 1) {
                    JsonObject row = g.deepCopy();
                    row.addProperty("Distance", Math.round(StubServer.km(StubServer.str(req, "Longitude"), StubServer.str(req, "Latitude"), g, "Longitude", "Latitude") * 100000) / 100.0);
                    list.add(row);
                }
            }
            return StubServer.ok("ResultListData", StubServer.page(list, req));
        });
        // 23002 商品详情
        s.add("23002", req -> {
            JsonObject g = goods.get(StubServer.str(req, "GoodsId"));
            if (g == null) {
                return StubServer.error(23002, "商品不存在");
            }
            return StubServer.ok("ResultData", g);
        });
        // 23007 兑换：生成兑换记录；时间豆、库存和兑换次数在支付时才扣（现金部分为 0 时即已支付）
        s.add("23007", s.signed((user, req) -> {
            String userId = StubServer.str(user, "UserId");
            JsonObject g = goods.get(StubServer.str(req, "GoodsId"));
            if (g == null || g.get("RemainQuantity").getAsInt() <= 0) {
                return StubServer.error(23007, "商品已兑完");
            }
            int exchanged = 0;
            for (JsonObject r : records.values()) {
                if (StubServer.str(r, "BuyUserID").equals(userId) && StubServer.str(r, "GoodsId").equals(StubServer.str(g, "GoodsID")) && r.get("Status").getAsInt() != 0) {
                    exchanged++;
                }
            }
            if (g.get("ExchangeCnt").getAsInt() > 0 && exchanged >= g.get("ExchangeCnt").getAsInt()) {
                return StubServer.error(22003, "已达兑换次数上限");
            }
            JsonObject wallet = s.wallet(userId);
            int price = g.get("PriceTimeBean").getAsInt();
            if (wallet.get("TimeBeans").getAsInt() < price) {
                return StubServer.error(22004, "时间豆不足");
            }
            String id = s.newId();
            JsonObject r = new JsonObject();
            r.addProperty("OrderID", Integer.parseInt(id));
            r.add("GoodsId", g.get("GoodsID"));
            r.add("GoodsName", g.get("GoodsName"));
            r.add("GoodsImg", g.get("GoodsImage"));
            r.add("BuyUserID", user.get("UserId"));
            r.add("BuyNickName", user.get("NickName"));
            r.add("BuyUserImg", user.get("UserPic"));
            r.add("BuyUserPhone", user.get("MobilePhone"));
            // 兑换码以 5 开头：商家收款页（PaycodeFragment）把 5 开头的码交给 23008，其余的是订单支付码（4007）
            r.addProperty("PayCode", "5" + id.substring(id.length() - 3) + String.format("%04d", (int) (Math.random() * 10000)));
            r.addProperty("CodeImg", "");
            r.addProperty("CreateTime", StubServer.now());
            r.addProperty("PayTime", StubServer.now());
            r.addProperty("ExpireTime", StubServer.str(g, "Exprice"));
            r.add("Money", g.get("Price"));
            r.add("StoreMoney", g.get("StoreMoney"));
            r.addProperty("TimeBean", price);
            r.addProperty("Status", 0);
            for (String key : new String[] {"StoreName", "GetGoodsAddress", "Longitude", "Latitude", "LinkMan", "LinkPhone"}) {
                r.add(key, g.get(key));
            }
            r.add("StoreUserID", g.get("UserID"));
            r.addProperty("MerchantType", StubServer.str(g, "Type"));
            r.addProperty("TrackingNumber", "");
            r.addProperty("CompanyCode", "");
            r.addProperty("CompanyName", "");
            r.add("Transport", new JsonArray());
            records.put(id, r);
            // 现金部分为 0 时直接待领取/待发货；否则未支付，等支付（paid）
            if (new BigDecimal(StubServer.str(g, "StoreMoney")).signum() == 0) {
                take(s, r);
            }
            return StubServer.ok("ResultData", r);
        }));
        // 23009 为邮递兑换的订单填写收货地址
        s.add("23009", req -> {
            JsonObject r = mine(s, req, "OrderId");
            if (r == null) {
                return StubServer.error(23009, "订单不存在");
            }
            for (String key : new String[] {"Name", "Phone", "Address", "Back"}) {
                r.addProperty(key, StubServer.str(req, key));
            }
            return StubServer.ok();
        });
        // 23004 我的兑换记录
        s.add("23004", req -> StubServer.ok("ResultListData", newest(records, "OrderID", "BuyUserID", s.user(req))));
        // 23010 物流跟踪：订单发货后记下的物流节点
        s.add("23010", req -> {
            JsonObject r = mine(s, req, "OrderId");
            if (r == null) {
                return StubServer.error(23010, "订单不存在");
            }
            JsonObject result = new JsonObject();
            result.addProperty("number", StubServer.str(r, "TrackingNumber"));
            result.addProperty("type", StubServer.str(r, "CompanyCode"));
            result.add("list", r.get("Transport"));
            JsonObject data = new JsonObject();
            data.addProperty("status", "0");
            data.add("result", result);
            return StubServer.ok("ResultData", data);
        });
        // 23003 商家赞助入驻：提交的商品待审核
        s.add("23003", s.signed((user, req) -> {
            String id = s.newId();
            JsonObject g = new JsonObject();
            g.addProperty("GoodsID", Integer.parseInt(id));
            g.add("UserID", user.get("UserId"));
            g.addProperty("GoodsName", StubServer.str(req, "ServiceName"));
            g.addProperty("GoodsImage", "");
            g.addProperty("GoodsInfo", "");
            g.addProperty("MerchantInfo", "");
            int count = Integer.parseInt(StubServer.str(req, "MerchantCnt"));
            g.addProperty("Quantity", count);
            g.addProperty("RemainQuantity", count);
            g.addProperty("Price", new BigDecimal(StubServer.str(req, "Price")));
            g.addProperty("PriceTimeBean", Integer.parseInt(StubServer.str(req, "TimeBeanPrice")));
            g.addProperty("StoreMoney", 0);
            g.addProperty("StoreName", StubServer.str(req, "MerchantName"));
            g.addProperty("GetGoodsAddress", "");
            g.addProperty("LinkMan", StubServer.str(req, "ContractName"));
            g.addProperty("LinkPhone", StubServer.str(req, "ContractTel"));
            g.addProperty("MbilePhone", StubServer.str(req, "MbilePhone"));
            g.addProperty("Type", 0);
            g.addProperty("Status", 0);
            g.addProperty("CreateTime", StubServer.now());
            g.addProperty("ExchangeCnt", 0);
            goods.put(id, g);
            return StubServer.ok();
        }));
        // 23005 我（商家）的赞助商品
        s.add("23005", req -> StubServer.ok("ResultListData", newest(goods, "GoodsID", "UserID", s.user(req))));
        // 23006 某商品的兑换（销售）记录，只给商品的商家看
        s.add("23006", req -> {
            JsonObject user = s.user(req);
            JsonObject g = goods.get(StubServer.str(req, "GoodsId"));
            if (user == null || g == null || !StubServer.str(g, "UserID").equals(StubServer.str(user, "UserId"))) {
                return StubServer.error(23006, "无权查看该商品的兑换记录");
            }
            return StubServer.ok("ResultListData", newest(records, "OrderID", "GoodsId", g.get("GoodsID")));
        });
        // 23008 商家扫码核销兑换码
        s.add("23008", req -> {
            JsonObject user = s.user(req);
            for (JsonObject r : records.values()) {
                if (user != null && StubServer.str(r, "PayCode").equals(StubServer.str(req, "PayCode"))
                        && StubServer.str(r, "StoreUserID").equals(StubServer.str(user, "UserId"))) {
                    if (r.get("Status").getAsInt() != 3) {
                        return StubServer.error(23008, "该兑换码不可核销");
                    }
                    r.addProperty("Status", 1);
                    r.addProperty("StatusCompTime", StubServer.now());
                    return StubServer.ok("ResultData", r);
                }
            }
            return StubServer.error(23008, "兑换码无效");
        });
        registerMembership(s);
        registerPackets(s);
    }

    /** A red-packet period lasts five minutes; its number is the day and the period of the day. */
    private static final long PERIOD = 300000;

    static String series(long millis) {
        long midnight = millis - (millis + java.util.TimeZone.getDefault().getOffset(millis)) % 86400000;
        return new SimpleDateFormat("yyyyMMdd").format(new Date(millis)) + String.format("%03d", (millis - midnight) / PERIOD + 1);
    }

    /** The end of the period, when its number is drawn. */
    static long endOf(String seriesNo) throws Exception {
        long midnight = new SimpleDateFormat("yyyyMMdd").parse(seriesNo.substring(0, 8)).getTime();
        return midnight + Integer.parseInt(seriesNo.substring(8)) * PERIOD;
    }

    /** The period's drawn number (1-48), drawn once when the period has ended; 0 before. */
    static int draw(StubServer s, String seriesNo) throws Exception {
        if (!s.packetDraws.containsKey(seriesNo) && System.currentTimeMillis() >= endOf(seriesNo)) {
            s.packetDraws.putIfAbsent(seriesNo, 1 + (int) (Math.random() * 48));
        }
        return s.packetDraws.getOrDefault(seriesNo, 0);
    }

    static JsonObject period(StubServer s, String seriesNo) throws Exception {
        JsonObject p = new JsonObject();
        long left = Math.max(0, (endOf(seriesNo) - System.currentTimeMillis()) / 1000);
        p.addProperty("SeriesNo", seriesNo);
        p.addProperty("OpenNum", draw(s, seriesNo));
        p.addProperty("BettingLeavesTimes", left);
        p.addProperty("WaitOpenLeaveTimes", s.packetDraws.containsKey(seriesNo) ? 0 : left);
        return p;
    }

    /** The user's packet, its draw filled in. */
    static JsonObject packet(StubServer s, JsonObject p) throws Exception {
        int open = draw(s, StubServer.str(p, "SeriesNo"));
        p.addProperty("OpenNum", open);
        p.addProperty("OpenSign", open == 0 ? 0 : 1);
        return p;
    }

    /** The red-packet game: pick numbers for the current period with beans; a matching draw pays 40 times the unit. */
    static void registerPackets(StubServer s) {
        // 22001 红包主页：本期、上两期，以及我已开奖未领取的红包数
        s.add("22001", req -> {
            JsonObject user = s.user(req);
            long now = System.currentTimeMillis();
            String cur = series(now);
            JsonArray last = new JsonArray();
            last.add(period(s, series(now - PERIOD)));
            last.add(period(s, series(now - 2 * PERIOD)));
            int noOpen = 0;
            for (JsonObject p : s.packets.values()) {
                if (user != null && StubServer.str(p, "UserId").equals(StubServer.str(user, "UserId"))
                        && packet(s, p).get("OpenSign").getAsInt() == 1 && p.get("ReceiveSign").getAsInt() == 0) {
                    noOpen++;
                }
            }
            JsonObject data = new JsonObject();
            data.addProperty("CurSeriesNoJsonStr", period(s, cur).toString());
            data.addProperty("CurSeriesNo", cur);
            data.addProperty("NoOpenCount", noOpen);
            data.addProperty("LastSeriesNoJsonStr", last.toString());
            return StubServer.ok("ResultData", data);
        });
        // 22002 某期的开奖号码
        s.add("22002", req -> {
            JsonObject reply = StubServer.ok();
            reply.addProperty("ResultData", period(s, StubServer.str(req, "SeriesNo")).toString());
            return reply;
        });
        // 22003 投入时间豆：本期内选号，扣 选号数 x 单位 个时间豆，生成红包订单
        s.add("22003", s.signed((user, req) -> {
            String seriesNo = StubServer.str(req, "SeriesNo");
            if (!seriesNo.equals(series(System.currentTimeMillis()))) {
                return StubServer.error(22003, "本期已截止");
            }
            String userId = StubServer.str(user, "UserId");
            int beans = Integer.parseInt(StubServer.str(req, "ChooseCount")) * Integer.parseInt(StubServer.str(req, "ChooseUnit"));
            JsonObject wallet = s.wallet(userId);
            if (wallet.get("TimeBeans").getAsInt() < beans) {
                return StubServer.error(22004, "时间豆不足");
            }
            wallet.addProperty("TimeBeans", wallet.get("TimeBeans").getAsInt() - beans);
            s.addBill(userId, 2, 2, -beans, "");
            JsonObject p = new JsonObject();
            String id = s.newId();
            p.addProperty("OrderId", id);
            p.addProperty("UserId", userId);
            p.addProperty("SeriesNo", seriesNo);
            for (String key : new String[] {"ChooseNums", "ChooseCount", "ChooseUnit"}) {
                p.addProperty(key, StubServer.str(req, key));
            }
            p.addProperty("ReceiveSign", 0);
            s.packets.put(id, p);
            JsonObject reply = StubServer.ok();
            reply.addProperty("OrderId", id);
            return reply;
        }));
        // 22004 我的红包（新的在前），分页
        s.add("22004", req -> {
            JsonArray list = newest(s.packets, "OrderId", "UserId", s.user(req));
            for (JsonElement p : list) {
                packet(s, p.getAsJsonObject());
            }
            return StubServer.ok("ResultListData", StubServer.page(list, req));
        });
        // 22005 开奖历史：LastOpenTime 之前（为空时从最近一期起）已开奖的 20 期
        s.add("22005", req -> {
            String before = StubServer.str(req, "LastOpenTime");
            long t = System.currentTimeMillis() - PERIOD;
            JsonArray list = new JsonArray();
            while (list.size() < 20) {
                String no = series(t);
                String openTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(endOf(no)));
                if (before.isEmpty() || openTime.compareTo(before) < 0) {
                    JsonObject h = new JsonObject();
                    h.addProperty("SeriesNo", no);
                    h.addProperty("OpenNum", draw(s, no));
                    h.addProperty("OpenTime", openTime);
                    list.add(h);
                }
                t -= PERIOD;
            }
            return StubServer.ok("ResultListData", list);
        });
        // 22006 拆红包：已开奖的红包领取奖励（猜中得 单位 x 40 个时间豆，未中记为未中奖）
        s.add("22006", req -> {
            JsonObject user = s.user(req);
            JsonObject p = s.packets.get(StubServer.str(req, "OrderId"));
            if (user == null || p == null || !StubServer.str(p, "UserId").equals(StubServer.str(user, "UserId"))) {
                return StubServer.error(22006, "红包不存在");
            }
            if (packet(s, p).get("OpenSign").getAsInt() == 0 || p.get("ReceiveSign").getAsInt() != 0) {
                return StubServer.error(22006, "该红包不能领取");
            }
            boolean won = java.util.Arrays.asList(StubServer.str(p, "ChooseNums").split(",")).contains(StubServer.str(p, "OpenNum"));
            p.addProperty("ReceiveSign", won ? 1 : 2);
            if (won) {
                int beans = p.get("ChooseUnit").getAsInt() * 40;
                JsonObject wallet = s.wallet(StubServer.str(user, "UserId"));
                wallet.addProperty("TimeBeans", wallet.get("TimeBeans").getAsInt() + beans);
                s.addBill(StubServer.str(user, "UserId"), 2, 5, beans, "").addProperty("DealName", "红包" + StubServer.str(p, "SeriesNo"));
            }
            return StubServer.ok();
        });
        // 22007 分享得时间豆（每天一次）
        s.add("22007", s.signed((user, req) -> {
            JsonObject wallet = s.wallet(StubServer.str(user, "UserId"));
            String today = StubServer.now().substring(0, 10);
            if (today.equals(StubServer.str(wallet, "ShareEarnDay"))) {
                return StubServer.error(22007, "今天已经分享过了");
            }
            wallet.addProperty("ShareEarnDay", today);
            wallet.addProperty("TimeBeans", wallet.get("TimeBeans").getAsInt() + shareEarnBeans);
            s.addBill(StubServer.str(user, "UserId"), 2, 3, shareEarnBeans, "").addProperty("DealName", "分享" + today);
            return StubServer.ok();
        }));
    }


    /** The VIP membership and the referral rewards. */
    static void registerMembership(StubServer s) {
        // 12001 我的上级：上级 UserId、上级会员等级（-1 没有上级）、上级手机号
        s.add("12001", s.signed((user, req) -> {
            JsonObject parent = s.users.get(StubServer.str(user, "ParentUserId"));
            JsonObject reply = StubServer.ok();
            reply.addProperty("VipSpreader", parent == null ? "" : StubServer.str(parent, "UserId"));
            reply.addProperty("VipSpreadType", parent == null ? -1 : parent.get("VipSpreadSign").getAsInt());
            reply.add("VipPhone", parent == null ? null : parent.get("MobilePhone"));
            return reply;
        }));
        // 按手机号（type 2）或 UserId（type 1）查用户及其会员等级
        s.add("/api/Extend/IsVipUserByParams", req -> {
            String key = StubServer.str(req, "parmsStr");
            JsonObject found = "1".equals(StubServer.str(req, "type")) ? s.users.get(key) : UserCommands.byPhone(s, key);
            if (found == null) {
                return StubServer.error(12002, "号码无效");
            }
            JsonObject data = new JsonObject();
            data.add("Uid", found.get("UserId"));
            data.add("Mobile_phone", found.get("MobilePhone"));
            data.add("Nick_name", found.get("NickName"));
            data.add("User_pic", found.get("UserPic"));
            data.add("Sex", found.get("Sex"));
            data.add("Vip_spread_sign", found.get("VipSpreadSign"));
            data.add("Credit_rating", found.get("CreditRating"));
            data.add("Identity_state", found.get("IdentityState"));
            return StubServer.ok("ResultData", data);
        });
        // 12009 替人充值前检查：上级的会员等级，以及每个下级号码能否充值（0 可以，-1 已有别的上级，1/3 已是会员）
        s.add("12009", req -> {
            JsonObject parent = UserCommands.byPhone(s, StubServer.str(req, "ParentMobilePhone"));
            JsonObject data = new JsonObject();
            data.addProperty("ParentCheckRs", parent == null ? "-1" : StubServer.str(parent, "VipSpreadSign"));
            data.addProperty("ParentUserId", parent == null ? "" : StubServer.str(parent, "UserId"));
            StringBuilder checks = new StringBuilder();
            for (String phone : StubServer.str(req, "MobilePhoneStr").split(",", 3)) {
                JsonObject child = phone.isEmpty() ? null : UserCommands.byPhone(s, phone);
                String check = "";
                if (child != null) {
                    String own = StubServer.str(child, "ParentUserId");
                    check = child.get("VipSpreadSign").getAsInt() != 0 ? StubServer.str(child, "VipSpreadSign")
                            : !own.isEmpty() && (parent == null || !own.equals(StubServer.str(parent, "UserId"))) ? "-1" : "0";
                }
                checks.append(check).append(',');
            }
            data.addProperty("CheckRsStr", checks.substring(0, checks.length() - 1));
            return StubServer.ok("ResultData", data);
        });
        // 12010 我的推广奖励：累计金额与可领取金额
        s.add("12010", s.signed((user, req) -> {
            JsonObject data = new JsonObject();
            data.addProperty("SysTotalMoney", sum(s, user, "Types", null));
            data.addProperty("ReceiveMoney", sum(s, user, "Types", false));
            return StubServer.ok("ResultData", data);
        }));
        // 12006 领取推广奖励：可领取的金额转入钱包收入余额
        s.add("12006", s.signed((user, req) -> {
            BigDecimal money = BigDecimal.valueOf(sum(s, user, "Types", false));
            if (money.signum() == 0) {
                return StubServer.error(12006, "没有可领取的奖励");
            }
            for (JsonObject r : rewards(s, user)) {
                if (r.has("Types")) {
                    r.addProperty("Received", true);
                }
            }
            JsonObject wallet = s.wallet(StubServer.str(user, "UserId"));
            wallet.addProperty("IncomeBalance", new BigDecimal(StubServer.str(wallet, "IncomeBalance")).add(money));
            return StubServer.ok();
        }));
        // 12005 推广奖励明细（可领取金额 Bouns 与分页列表）
        s.add("12005", s.signed((user, req) -> {
            JsonArray list = new JsonArray();
            for (JsonObject r : rewards(s, user)) {
                if (r.has("Types")) {
                    list.add(r);
                }
            }
            JsonObject reply = StubServer.ok();
            reply.addProperty("Bouns", sum(s, user, "Types", false));
            reply.add("ResultDataList", StubServer.page(list, req));
            return reply;
        }));
        // 12011 我的奖励：订单红利合计与推广奖励合计
        s.add("12011", s.signed((user, req) -> {
            JsonObject data = new JsonObject();
            data.addProperty("TotalProfitMoney", sum(s, user, "ProfitMoney", null));
            data.addProperty("TotalRewardMoney", sum(s, user, "Types", null));
            return StubServer.ok("ResultData", data);
        }));
        // 普通红利明细（下级消费给我的分成），按 cur_page/page_size 分页
        s.add("/api/Extend/QueryCommonProfitDetail", s.signed((user, req) -> {
            JsonArray list = new JsonArray();
            for (JsonObject r : rewards(s, user)) {
                if (r.has("ProfitMoney")) {
                    list.add(r);
                }
            }
            JsonObject reply = StubServer.ok("ResultListData", StubServer.page(list, req, "cur_page", "page_size"));
            reply.addProperty("HasNext", Integer.parseInt(StubServer.str(req, "cur_page")) * Integer.parseInt(StubServer.str(req, "page_size")) < list.size() ? 1 : 0);
            return reply;
        }));
        // 12004 推广收益排行榜（按推广奖励合计），IndexMe 是我的名次
        s.add("12004", req -> {
            JsonObject me = s.user(req);
            List<JsonObject> ranked = new ArrayList<>();
            for (JsonObject u : s.users.values()) {
                if (sum(s, u, "Types", null) > 0) {
                    ranked.add(u);
                }
            }
            ranked.sort((a, b) -> Double.compare(sum(s, b, "Types", null), sum(s, a, "Types", null)));
            int mine = 0;
            for (int i = 0; i < ranked.size(); i++) {
                if (ranked.get(i) == me) {
                    mine = i + 1;
                }
            }
            JsonArray list = new JsonArray();
            for (int i = 0; i < ranked.size(); i++) {
                JsonObject row = new JsonObject();
                row.addProperty("Index", i + 1);
                row.add("UserId", ranked.get(i).get("UserId"));
                row.add("UserPicture", ranked.get(i).get("UserPic"));
                row.add("MobilePhone", ranked.get(i).get("MobilePhone"));
                row.addProperty("TotalExtendMoney", sum(s, ranked.get(i), "Types", null));
                row.addProperty("IndexMe", mine);
                list.add(row);
            }
            return StubServer.ok("ResultDataList", list);
        });
        // 2012 替下级充值会员：生成资金流水（RelationMobilePhone 为下级手机号，逗号分隔），由 2003 用钱包支付
        s.add("2012", s.signed((user, req) -> {
            for (String phone : StubServer.str(req, "RelationMobilePhone").split(",")) {
                if (UserCommands.byPhone(s, phone) == null) {
                    return StubServer.error(2012, "手机号未注册：" + phone);
                }
            }
            return OrderCommands.payEntry(s, user, req);
        }));
    }

    /** A pay entry was paid from the wallet (2003): the exchange's cash part (the exchange is then paid), or a VIP membership. */
    static void paid(StubServer s, JsonObject entry) {
        String dealType = StubServer.str(entry, "DealType");
        if (dealType.equals("31")) {
            JsonObject r = s.exchanges.get(StubServer.str(entry, "RetiveId"));
            if (r != null && r.get("Status").getAsInt() == 0) {
                take(s, r);
            }
        } else if (dealType.equals("33")) {
            String phones = StubServer.str(entry, "RelationMobilePhone");
            String[] members = phones.isEmpty() ? new String[] {StubServer.str(s.users.get(StubServer.str(entry, "UserId")), "MobilePhone")} : phones.split(",");
            double each = new BigDecimal(StubServer.str(entry, "Money")).doubleValue() / members.length;
            for (String phone : members) {
                JsonObject member = UserCommands.byPhone(s, phone);
                member.addProperty("VipSpreadSign", 3);
                if (StubServer.str(member, "ParentUserId").isEmpty() && s.users.containsKey(StubServer.str(entry, "RetiveId"))) {
                    member.addProperty("ParentUserId", StubServer.str(entry, "RetiveId"));
                }
                JsonObject parent = s.users.get(StubServer.str(member, "ParentUserId"));
                if (parent != null && parent.get("VipSpreadSign").getAsInt() != 0) {
                    JsonObject reward = new JsonObject();
                    reward.add("UserId", member.get("UserId"));
                    reward.add("MobilePhone", member.get("MobilePhone"));
                    reward.addProperty("Types", "皇冠会员");
                    reward.addProperty("CreateTime", StubServer.now());
                    reward.addProperty("TotalMoney", BigDecimal.valueOf(each * vipRewardRate).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString());
                    reward.addProperty("Received", false);
                    rewards(s, parent).add(0, reward);
                }
            }
        }
    }

    /** A paid exchange takes its beans (a bean bill) and one of the goods, and waits to be collected or sent. */
    static void take(StubServer s, JsonObject r) {
        String userId = StubServer.str(r, "BuyUserID");
        JsonObject wallet = s.wallet(userId);
        int price = r.get("TimeBean").getAsInt();
        wallet.addProperty("TimeBeans", wallet.get("TimeBeans").getAsInt() - price);
        s.addBill(userId, 2, 1, -price, "");
        JsonObject g = s.goods.get(StubServer.str(r, "GoodsId"));
        g.addProperty("RemainQuantity", g.get("RemainQuantity").getAsInt() - 1);
        r.addProperty("Status", 3);
        r.addProperty("PayTime", StubServer.now());
    }

    static List<JsonObject> rewards(StubServer s, JsonObject user) {
        return s.rewards.computeIfAbsent(StubServer.str(user, "UserId"), id -> new java.util.concurrent.CopyOnWriteArrayList<>());
    }

    /** The sum of the user's rewards that have the key (TotalMoney, or ProfitMoney itself); received: null for all. */
    static double sum(StubServer s, JsonObject user, String key, Boolean received) {
        BigDecimal total = BigDecimal.ZERO;
        for (JsonObject r : rewards(s, user)) {
            if (r.has(key) && (received == null || received == r.get("Received").getAsBoolean())) {
                total = total.add(new BigDecimal(StubServer.str(r, key.equals("Types") ? "TotalMoney" : key)));
            }
        }
        return total.doubleValue();
    }

    /** The record named by the request's key, when it belongs to the request's user. */
    static JsonObject mine(StubServer s, JsonObject req, String key) {
        JsonObject user = s.user(req);
        JsonObject r = s.exchanges.get(StubServer.str(req, key));
        return user == null || r == null || !StubServer.str(r, "BuyUserID").equals(StubServer.str(user, "UserId")) ? null : r;
    }


    static List<JsonObject> sorted(Map<String, JsonObject> map, String idKey) {
        List<JsonObject> list = new ArrayList<>(map.values());
        list.sort((a, b) -> Long.compare(a.get(idKey).getAsLong(), b.get(idKey).getAsLong()));
        return list;
    }

    /** The rows whose key is the value (a user: its UserId; no user: none), newest (highest id) first. */
    static JsonArray newest(Map<String, JsonObject> map, String idKey, String key, JsonElement value) {
        String wanted = value == null ? null : value.isJsonObject() ? StubServer.str(value.getAsJsonObject(), "UserId") : value.getAsString();
        List<JsonObject> list = sorted(map, idKey);
        JsonArray out = new JsonArray();
        for (int i = list.size() - 1; i >= 0; i--) {
            if (StubServer.str(list.get(i), key).equals(wanted)) {
                out.add(list.get(i));
            }
        }
        return out;
    }

}
