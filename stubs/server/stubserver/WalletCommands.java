/*
 * Part of the server stand-in (not the real server): the wallet side of the account. Balance
 * GetWalletMoney and the older detail list GetWalletDetail, withdrawal accounts (/api/ServiceUser/...CashAccount), withdrawal 2005, income
 * to spending wallet 2004, my coupons 17006, my store VIP cards 26001 and their records 26002,
 * the time-bean bill 19003/19004, admin rights 20004, store review 20005, and the web pages
 * under /web/. Balances live in StubServer.wallet(id), bills in StubServer.bills (Wallet 0
 * income, 1 spending, 2 time beans), coupons and VIP cards in StubServer.coupons / vipCards;
 * the rest is kept here.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class WalletCommands {

    /** UserId -> withdrawal accounts (ThirdCashAccount fields). */
    public final Map<String, List<JsonObject>> cashAccounts = new ConcurrentHashMap<>();
    /** Store reviews sent with 20005 (its request fields, plus the reviewer's UserId). */
    public final List<JsonObject> reviews = new CopyOnWriteArrayList<>();

    static WalletCommands register(StubServer s) {
        WalletCommands w = new WalletCommands();
        s.add("/api/ServiceUser/QueryThirdCashAccount", s.signed((user, req) -> {
            JsonArray list = new JsonArray();
            for (JsonObject a : w.accounts(user)) {
                if (StubServer.str(a, "Channel").equals(StubServer.str(req, "channel"))) {
                    list.add(a);
                }
            }
            return StubServer.ok("ResultListData", list);
        }));
        s.add("/api/ServiceUser/AddThirdCashAccount", s.signed((user, req) -> {
            JsonObject a = new JsonObject();
            a.addProperty("Id", s.newId());
            a.addProperty("User_id", StubServer.str(user, "UserId"));
            a.addProperty("Channel", StubServer.str(req, "Channel"));
            a.addProperty("Default_sign", 0);
            a.addProperty("Third_account", StubServer.str(req, "Third_account"));
            a.addProperty("RealName", StubServer.str(req, "realName"));
            w.accounts(user).add(a);
            JsonObject reply = StubServer.ok();
            reply.addProperty("Pay_id", StubServer.str(a, "Id"));
            return reply;
        }));
        s.add("/api/ServiceUser/DeleteBankAccount", s.signed((user, req) -> {
            w.accounts(user).removeIf(a -> StubServer.str(a, "Third_account").equals(StubServer.str(req, "Third_account")));
            return StubServer.ok();
        }));
        // GetWalletMoney 钱包余额（UserAccountInfor）：Wallet_money 消费钱包，Extend_money 收入
        s.add("/api/ServiceUser/GetWalletMoney", s.signed((user, req) -> {
            JsonObject wallet = s.wallet(StubServer.str(user, "UserId"));
            JsonObject data = new JsonObject();
            data.addProperty("Wallet_id", StubServer.str(user, "UserId"));
            data.addProperty("Wallet_money", wallet.get("RechargeBalance").getAsDouble());
            data.addProperty("Extend_money", wallet.get("IncomeBalance").getAsDouble());
            data.addProperty("State", 1);
            return StubServer.ok("ResultData", data);
        }));
        // 钱包明细（旧）：收入与消费钱包的账本条目中类型（Deal_type）为 type 的，按页 cur_page / page_size
        s.add("/api/ServiceUser/GetWalletDetail", s.signed((user, req) -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject bill : s.bills.getOrDefault(StubServer.str(user, "UserId"), new ArrayList<>())) {
                if (!StubServer.str(bill, "Wallet").equals("2") && StubServer.str(bill, "DealType").equals(StubServer.str(req, "type"))) {
                    JsonObject d = new JsonObject();
                    d.addProperty("Entry_number", StubServer.str(bill, "EntryNumber"));
                    d.addProperty("Deal_type", StubServer.str(bill, "DealType"));
                    d.addProperty("Money", Math.abs(bill.get("Money").getAsDouble()));
                    d.addProperty("State", bill.get("State").getAsInt());
                    d.addProperty("Deal_time", StubServer.str(bill, "DealTime"));
                    list.add(d);
                }
            }
            JsonObject reply = StubServer.ok("ResultListData", StubServer.page(list, req, "cur_page", "page_size"));
            reply.addProperty("HasNext", Integer.parseInt(StubServer.str(req, "cur_page")) * Integer.parseInt(StubServer.str(req, "page_size")) < list.size() ? 1 : 0);
            return reply;
        }));
        // 2005 提现（DealType 2 收入提现）/ 退款（DealType 1，充值余额）到已添加的账号
        s.add("2005", s.signed((user, req) -> {
            String userId = StubServer.str(user, "UserId");
            JsonObject failed = checkPayPassword(s, userId, StubServer.str(req, "PayPassword"));
            if (failed != null) {
                return failed;
            }
            JsonObject account = null;
            for (JsonObject a : w.accounts(user)) {
                if (StubServer.str(a, "Id").equals(StubServer.str(req, "BankAccount"))) {
                    account = a;
                }
            }
            if (account == null) {
                return StubServer.error(2051, "提现账号不存在");
            }
            boolean refund = StubServer.str(req, "DealType").equals("1");
            String balanceKey = refund ? "RechargeBalance" : "IncomeBalance";
            double money = Double.parseDouble(StubServer.str(req, "Money"));
            JsonObject wallet = s.wallet(userId);
            if (money <= 0 || money > wallet.get(balanceKey).getAsDouble()) {
                return StubServer.error(2052, "余额不足");
            }
            wallet.addProperty(balanceKey, wallet.get(balanceKey).getAsDouble() - money);
            // booked as the app names it: deal type 1 退款 or 2 提现, both shown as money out (BalanceBillAdapter.getSpendType)
            JsonObject bill = s.addBill(userId, refund ? 1 : 0, refund ? 1 : 2, money, StubServer.str(req, "Channel"));
            bill.addProperty("DealAccount", StubServer.str(account, "Third_account"));
            bill.addProperty("DealName", StubServer.str(req, "RealName"));
            return StubServer.ok();
        }));
        // 2004 收入转入消费钱包
        s.add("2004", s.signed((user, req) -> {
            String userId = StubServer.str(user, "UserId");
            // the transfer screen sends no pay password: it is checked only when one is sent
            if (!StubServer.str(req, "PayPassword").isEmpty()) {
                JsonObject failed = checkPayPassword(s, userId, StubServer.str(req, "PayPassword"));
                if (failed != null) {
                    return failed;
                }
            }
            double money = Double.parseDouble(StubServer.str(req, "Money"));
            JsonObject wallet = s.wallet(userId);
            if (money <= 0 || money > wallet.get("IncomeBalance").getAsDouble()) {
                return StubServer.error(2052, "余额不足");
            }
            wallet.addProperty("IncomeBalance", wallet.get("IncomeBalance").getAsDouble() - money);
            wallet.addProperty("RechargeBalance", wallet.get("RechargeBalance").getAsDouble() + money);
            // deal type 18 转账, money out of the income wallet and into the spending wallet (the older bill list adds -转出 / -转入);
            // the bill detail names a transfer by its DealName (BillDetailActivity.getDealName)
            String name = "收入钱包转入消费钱包";
            s.addBill(userId, 0, 18, money, "wallet").addProperty("DealName", name);
            s.addBill(userId, 1, 18, money, "wallet").addProperty("DealName", name);
            return StubServer.ok();
        }));
        // 17006 我的优惠券，分页；type 是页签：1 未使用，2 已过期，3 已使用（IsValid 0），空为全部
        s.add("17006", s.signed((user, req) -> {
            String type = StubServer.str(req, "type");
            String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject c : s.coupons.getOrDefault(StubServer.str(user, "UserId"), new ArrayList<>())) {
                boolean used = StubServer.str(c, "IsValid").equals("0");
                boolean expired = !used && StubServer.str(c, "ExpireTime").compareTo(now) < 0;
                String state = used ? "3" : expired ? "2" : "1";
                if (type.isEmpty() || type.equals(state)) {
                    list.add(c);
                }
            }
            return StubServer.ok("ResultListData", StubServer.page(list, req));
        }));
        // 26001 我的会员卡；26002 一张卡的消费记录（卡的 Records）
        s.add("26001", s.signed((user, req) -> {
            JsonArray list = new JsonArray();
            for (JsonObject card : s.vipCards.getOrDefault(StubServer.str(user, "UserId"), new ArrayList<>())) {
                JsonObject copy = card.deepCopy();
                copy.remove("Records");
                list.add(copy);
            }
            JsonObject reply = StubServer.ok();
            reply.addProperty("CardDataVersion", String.valueOf(list.size()));
            reply.add("ResultListData", list);
            return reply;
        }));
        s.add("26002", s.signed((user, req) -> {
            List<JsonObject> records = new ArrayList<>();
            for (JsonObject card : s.vipCards.getOrDefault(StubServer.str(user, "UserId"), new ArrayList<>())) {
                if (StubServer.str(card, "MemberCardId").equals(StubServer.str(req, "MemberCardId")) && card.has("Records")) {
                    for (JsonElement r : card.getAsJsonArray("Records")) {
                        records.add(r.getAsJsonObject());
                    }
                }
            }
            return StubServer.ok("ResultListData", StubServer.page(records, req));
        }));
        // 19003 / 19004 时间豆账单：账本里 Wallet 2 的条目
        s.add("19003", s.signed((user, req) -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject bill : s.bills.getOrDefault(StubServer.str(user, "UserId"), new ArrayList<>())) {
                if (StubServer.str(bill, "Wallet").equals("2")) {
                    list.add(beanBill(bill));
                }
            }
            return StubServer.ok("ResultListData", StubServer.page(list, req));
        }));
        s.add("19004", s.signed((user, req) -> {
            for (JsonObject bill : s.bills.getOrDefault(StubServer.str(user, "UserId"), new ArrayList<>())) {
                if (StubServer.str(bill, "Wallet").equals("2") && StubServer.str(bill, "EntryNumber").equals(StubServer.str(req, "EntryNumber"))) {
                    return StubServer.ok("ResultData", beanBill(bill));
                }
            }
            return StubServer.error(1904, "账单不存在");
        }));
        // 20004 管理权限：用户的 ExtendRightCode（复审）/ ReviewRightCode（复核），"0" 为没有；有权限时给出审核页面的地址
        s.add("20004", s.signed((user, req) -> {
            JsonObject data = new JsonObject();
            for (String right : new String[] {"ExtendRight", "ReviewRight"}) {
                String code = StubServer.str(user, right + "Code");
                data.addProperty(right + "Code", code.isEmpty() ? "0" : code);
                if (!code.isEmpty() && !code.equals("0")) {
                    data.addProperty(right + "Url", "http://203.0.113.10:8085/web/review.html");
                }
            }
            return StubServer.ok("ResultData", data);
        }));
        // 审核页面：待审核的店铺（点店铺名进入 App 的复核界面），客服电话，审核说明
        s.pages.put("/web/review.html", () -> {
            StringBuilder page = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>店铺审核</title></head><body><ul>");
            for (JsonObject shop : s.shops.values()) {
                page.append("<li><a href=\"javascript:jslistner.reviewEntityShop('").append(StubServer.str(shop, "ShopId"))
                        .append("')\">").append(StubServer.str(shop, "ShopName")).append("</a></li>");
            }
            return page.append("</ul><a href=\"javascript:jslistner.divHref('http://203.0.113.10:8085/web/review-help.html','审核说明')\">审核说明</a>")
                    .append(" <a href=\"javascript:jslistner.telCall('4000000000')\">客服电话</a>")
                    .append(" <a href=\"javascript:jslistner.feedback()\">问题反馈</a></body></html>").toString();
        });
        s.pages.put("/web/review-help.html", () -> "<html><head><meta charset=\"utf-8\"><title>审核说明</title></head><body>"
                + "<p>逐项核对店铺信息，到店获取复核地址并拍摄门头照片后提交。</p>"
                + "<a href=\"javascript:jslistner.returnBack()\">返回</a></body></html>");
        // 20005 提交店铺审核（仅有审核权限的用户）：审核结果决定店铺的复核状态（StoreCommands.review）
        s.add("20005", s.signed((user, req) -> {
            if (StubServer.str(user, "ExtendRightCode").replace("0", "").isEmpty() && StubServer.str(user, "ReviewRightCode").replace("0", "").isEmpty()) {
                return StubServer.error(2005, "没有审核权限");
            }
            JsonObject review = req.deepCopy();
            review.remove("AccessToken");
            review.addProperty("UserId", StubServer.str(user, "UserId"));
            w.reviews.add(review);
            for (JsonObject shop : s.shops.values()) {
                if (StubServer.str(shop, "ShopId").equals(StubServer.str(req, "ShopId"))) {
                    StoreCommands.review(s, shop, com.google.gson.JsonParser.parseString(StubServer.str(req, "ReviewJsonStr")).getAsJsonObject());
                }
            }
            return StubServer.ok();
        }));
        return w;
    }

    private List<JsonObject> accounts(JsonObject user) {
        return cashAccounts.computeIfAbsent(StubServer.str(user, "UserId"), id -> new CopyOnWriteArrayList<>());
    }

    /** null when the pay password is right, else the error to answer. */
    static JsonObject checkPayPassword(StubServer s, String userId, String password) {
        String set = s.payPasswords.get(userId);
        if (set == null) {
            return StubServer.error(1017, "请先设置支付密码");
        }
        return set.equals(password) ? null : StubServer.error(1018, "支付密码错误");
    }

    /** A ledger entry as TimeBeanBillAbstract / TimeBeanBillDetail fields. */
    private static JsonObject beanBill(JsonObject bill) {
        JsonObject b = bill.deepCopy();
        if (!b.has("TimeBeans")) {
            b.addProperty("TimeBeans", (int) Math.abs(bill.get("Money").getAsDouble()));
        }
        return b;
    }
}
