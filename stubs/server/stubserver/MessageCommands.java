/*
 * Stand-in for the app's backend server: the message domain (a user's system messages).
 * Messages are kept in StubServer.messages (UserId -> UserSystemInform fields, Send_Time
 * "yyyy-MM-dd HH:mm:ss"). Order events (OrderCommands) and wallet bills (StubServer.addBill) make
 * them: order messages Msg_Type 1, Operation_Type 0 to the buyer and 1 to the seller, Parameter_1
 * the OrderId, Parameter_2 the order's state as JSON; wallet messages Msg_Type 2, Operation_Type 4
 * (a notice only). There is no push channel: the app fetches them when it is told "MESSAGE".
 * Chat ids (GetHxInfo) are the app's: MD5(MD5("kingfykj") + UserId). The online consultants
 * (6001) come from seed-message.json. A paid voice call: OrderCommands' AddServiceOrder calls
 * callOrder, which takes the first Start_Speech minutes (Order_Total) from the buyer's recharge
 * balance and makes the order 5 (done, to be appraised: the state the order rows and details
 * show for a call order); ChangeDurationOnlineOrder each further minute at Price_Speech, and the
 * order's minutes (Start_Speech, where NoticeService counts them from, and Quantity) and total
 * follow; the seller's income balance gets them. A call the consultant refuses or leaves
 * unanswered (SetPhoneLoseTime) counts as a missed call of his service (MissedCallCount); each call
 * order adds one to his CallCount (总接单数) and its paid minutes to his SalesSum (已售N分钟), as 6001,
 * 5014 and 5026 read him (sold).
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

class MessageCommands {

    static void register(StubServer s) throws Exception {
        JsonArray consultants;
        try (InputStream in = MessageCommands.class.getResourceAsStream("seed-message.json")) {
            consultants = JsonParser.parseReader(new InputStreamReader(in, "UTF-8")).getAsJsonObject().getAsJsonArray("OnlineServices");
        }
        s.consultants = consultants;
        // 6001 在线咨询服务：按分类（ClassifyId 或其父类 Pid）或搜索词（昵称、分类名、标签），orderBy 为列名（Sales_sum），分页
        s.add("6001", req -> {
            String classify = StubServer.str(req, "ClassifyId");
            String search = StubServer.str(req, "SearchStr");
            List<JsonObject> found = new ArrayList<>();
            for (JsonElement e : consultants) {
                JsonObject c = sold(s, e.getAsJsonObject());
                boolean inClass = classify.isEmpty() || classify.equals(StubServer.str(c, "ClassifyId")) || classify.equals(StubServer.str(c, "Pid"));
                boolean matches = search.isEmpty() || (StubServer.str(c, "NickName") + StubServer.str(c, "ClassifyName") + StubServer.str(c, "LabelName")).contains(search);
                if (inClass && matches) {
                    found.add(c);
                }
            }
            String key = StubServer.str(req, "orderBy").replace("_", "");
            int sign = "ASC".equalsIgnoreCase(StubServer.str(req, "orderMethod")) ? 1 : -1;
            for (String k : found.isEmpty() ? new java.util.HashSet<String>() : found.get(0).keySet()) {
                if (k.equalsIgnoreCase(key)) {
                    found.sort((a, b) -> sign * Double.compare(a.get(k).getAsDouble(), b.get(k).getAsDouble()));
                }
            }
            return StubServer.ok("ResultListData", StubServer.page(found, req));
        });
        // 查询用户消息：返回 Send_Time 晚于 updateTimeStr 的消息，UpdateTimeStr 为其中最晚的时间
        s.add("/api/ServiceMessage/QueryUserMessage", s.signed((user, req) -> {
            // 同一秒内可能有几条消息，取不早于上次时间的；app 按 MsgId 去重
            String since = StubServer.str(req, "updateTimeStr");
            String latest = since;
            JsonArray list = new JsonArray();
            for (JsonObject message : s.messages(StubServer.str(user, "UserId"))) {
                String time = StubServer.str(message, "Send_Time");
                if (time.compareTo(since) >= 0) {
                    list.add(message);
                    if (time.compareTo(latest) > 0) {
                        latest = time;
                    }
                }
            }
            JsonObject reply = StubServer.ok();
            reply.addProperty("UpdateTimeStr", latest);
            reply.add("ResultListData", list);
            return reply;
        }));
        // 通话时长更新：超出已付分钟的部分按分钟价扣费，返回累计金额
        s.add("/api/Wallet/ChangeDurationOnlineOrder", req -> {
            JsonObject user = s.user(req);
            JsonObject call = s.calls.get(StubServer.str(req, "oid"));
            if (user == null || call == null || !StubServer.str(call, "Buy_User_Id").equals(StubServer.str(user, "UserId"))) {
                return StubServer.error(4004, "该订单不存在");
            }
            int duration = Integer.parseInt(StubServer.str(req, "duration"));
            int more = duration - call.get("Paid_Duration").getAsInt();
            if (more > 0) {
                String error = charge(s, call, call.get("Price_Speech").getAsBigDecimal().multiply(new BigDecimal(more)));
                if (error != null) {
                    return StubServer.error(2003, error);
                }
                call.addProperty("Paid_Duration", duration);
                call.addProperty("Start_Speech", duration);
                call.addProperty("Quantity", duration);
                call.add("Order_Total", call.get("Paid_Total"));
            }
            JsonObject detail = new JsonObject();
            detail.addProperty("User_id", StubServer.str(user, "UserId"));
            detail.add("Money", call.get("Paid_Total"));
            detail.add("Remain_money", s.wallet(StubServer.str(user, "UserId")).get("RechargeBalance"));
            detail.addProperty("Channel", 3);
            return StubServer.ok("ResultData", detail);
        });
        // 未接通上报（loseType 46 拒接，44 无响应）：该服务的未接电话数加 number；这次通话没有订单
        s.add("/api/ServiceOrder/SetPhoneLoseTime", s.signed((user, req) -> {
            JsonObject c = consultant(s, "ServiceId", StubServer.str(req, "sid"));
            if (c != null) {
                c.addProperty("MissedCallCount", c.get("MissedCallCount").getAsInt() + Integer.parseInt(StubServer.str(req, "number")));
            }
            return StubServer.ok();
        }));
        // 通话心跳：回送下一次的序号
        s.add("/api/Common/GetServerTime", req -> {
            JsonObject reply = StubServer.ok();
            reply.addProperty("Count", Integer.parseInt("0" + StubServer.str(req, "Count")) + 1);
            reply.addProperty("ServerTime", StubServer.now());
            return reply;
        });
        // 设置消息状态：msgIdStr 逗号分隔，state 1 已读 / -1 删除
        s.add("/api/ServiceMessage/SetUserMessageState", s.signed((user, req) -> {
            List<String> ids = Arrays.asList(StubServer.str(req, "msgIdStr").split(","));
            for (JsonObject message : s.messages(StubServer.str(user, "UserId"))) {
                if (ids.contains(StubServer.str(message, "MsgId"))) {
                    message.addProperty("State", Integer.parseInt(StubServer.str(req, "state")));
                }
            }
            return StubServer.ok();
        }));
        // 上传推送通道号
        s.add("/api/PushMessage/AddMessagePush", s.signed((user, req) -> {
            user.addProperty("PushChannelId", StubServer.str(req, "Channel_id"));
            return StubServer.ok();
        }));
        // 环信账号对应的用户昵称和头像
        s.add("/api/ServiceUser/GetHxInfo", req -> {
            for (JsonObject user : s.users.values()) {
                if (md5(md5("kingfykj") + StubServer.str(user, "UserId")).equals(StubServer.str(req, "username"))) {
                    JsonObject entities = new JsonObject();
                    entities.add("NickName", user.get("NickName"));
                    entities.add("UserPic", user.get("UserPic"));
                    return StubServer.ok("Entities", entities);
                }
            }
            return StubServer.error(1015, "用户不存在");
        });
    }

    /** Tells buyer and seller what became of an order (its OrderState now). */
    static void order(StubServer s, JsonObject order) {
        int state = order.get("OrderState").getAsInt();
        String shop = StubServer.str(order, "ShopName");
        String buyer;
        String seller;
        switch (state) {
            case 1:
                buyer = "您在" + shop + "的订单已提交，请尽快付款";
                seller = "您有一个新订单，等待买家付款";
                break;
            case 8:
                buyer = "您在" + shop + "的订单已付款，请凭收款码享受服务";
                seller = "买家已付款，请为其提供服务";
                break;
            case 5:
                buyer = "您在" + shop + "的订单已完成，快去评价吧";
                seller = "订单已完成，货款已到账";
                break;
            default:
                buyer = "您在" + shop + "的订单已取消";
                seller = "买家已取消订单";
                break;
        }
        JsonObject param = new JsonObject();
        for (String key : new String[] {"OrderState", "SellerAppraiseSign", "BuyerAppraiseSign", "SaleDelSign", "BuyDelSign"}) {
            param.add(key, order.get(key));
        }
        param.addProperty("SalerUserId", Long.parseLong(StubServer.str(order, "SellerId")));
        param.addProperty("OrderSubjectImg", "");
        String orderId = StubServer.str(order, "OrderId");
        add(s, StubServer.str(order, "BuyerUserId"), 1, 0, buyer, orderId, param.toString());
        add(s, StubServer.str(order, "SellerId"), 1, 1, seller, orderId, param.toString());
    }

    /** Tells a user of a wallet bill (Wallet 0 income, 1 spending, 2 time beans), money in or out as the bill list signs its deal type. */
    static void bill(StubServer s, String userId, JsonObject bill) {
        int wallet = bill.get("Wallet").getAsInt();
        String money = bill.get("Money").getAsBigDecimal().stripTrailingZeros().toPlainString();
        boolean out = Arrays.asList(1, 2, 3, 8, 9, 12, 13, 17, 18, 20, 21, 30, 31, 32, 33).contains(bill.get("DealType").getAsInt()); // BalanceBillAdapter.getSpendType's "-"
        String text = wallet == 2 ? "您的时间豆有变动：" + money : "您的钱包有一笔" + (out ? "支出" : "收入") + "：¥" + money;
        add(s, userId, 2, 4, text, StubServer.str(bill, "EntryNumber"), "");
    }

    /** The online consultant (6001) whose consultation is the service serviceId, or null. */
    static JsonObject consultant(StubServer s, String serviceId) {
        return sold(s, consultant(s, "ServiceId", serviceId));
    }

    /** The online consultant who is the user userId (her store's ShopId, her call orders' seller), or null. */
    static JsonObject consultantUser(StubServer s, String userId) {
        return sold(s, consultant(s, "UserId", userId));
    }

    /** The consultant c as she reads: her seeded CallCount and SalesSum grown by her call orders (StubServer.calls) and the
     *  minutes paid in them, as NeedCommands.sales counts an older online service's; null for null. */
    private static JsonObject sold(StubServer s, JsonObject c) {
        if (c == null) {
            return null;
        }
        JsonObject sold = c.deepCopy();
        for (JsonObject call : s.calls.values()) {
            if (StubServer.str(call, "Service_Id").equals(StubServer.str(c, "ServiceId"))) {
                sold.addProperty("CallCount", sold.get("CallCount").getAsInt() + 1);
                sold.addProperty("SalesSum", sold.get("SalesSum").getAsInt() + call.get("Paid_Duration").getAsInt());
            }
        }
        return sold;
    }

    private static JsonObject consultant(StubServer s, String key, String value) {
        for (JsonElement e : s.consultants) {
            if (StubServer.str(e.getAsJsonObject(), key).equals(value)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** A voice-call order (Service_Type not 0; OrderCommands' AddServiceOrder makes it): its first Start_Speech minutes are paid now. An error text when the balance is short. */
    static String callOrder(StubServer s, JsonObject order) {
        if ("0".equals(StubServer.str(order, "Service_Type"))) {
            return null;
        }
        order.addProperty("Paid_Total", 0);
        order.addProperty("Paid_Duration", (int) Double.parseDouble(StubServer.str(order, "Start_Speech")));
        JsonObject consultant = consultant(s, StubServer.str(order, "Service_Id"));
        if (consultant != null) { // a consultant's service is no old service: the order takes his category's name
            order.add("Classify_Name", consultant.get("ClassifyName"));
        }
        String error = charge(s, order, new BigDecimal(StubServer.str(order, "Order_Total")));
        if (error == null) {
            order.addProperty("Order_State", 5);
            s.calls.put(StubServer.str(order, "Order_Id"), order);
        }
        return error;
    }

    /** Moves money for a call from the buyer's recharge balance to the seller's income; an error text when it is short. */
    private static String charge(StubServer s, JsonObject call, BigDecimal money) {
        JsonObject buyer = s.wallet(StubServer.str(call, "Buy_User_Id"));
        if (buyer.get("RechargeBalance").getAsBigDecimal().compareTo(money) < 0) {
            return "余额不足";
        }
        buyer.addProperty("RechargeBalance", buyer.get("RechargeBalance").getAsBigDecimal().subtract(money));
        JsonObject seller = s.wallet(StubServer.str(call, "Sale_User_Id"));
        seller.addProperty("IncomeBalance", seller.get("IncomeBalance").getAsBigDecimal().add(money));
        call.addProperty("Paid_Total", call.get("Paid_Total").getAsBigDecimal().add(money));
        s.addBill(StubServer.str(call, "Buy_User_Id"), 1, 3, money.doubleValue(), "wallet").addProperty("DealName", StubServer.str(call, "Classify_Name"));
        return null;
    }

    private static void add(StubServer s, String userId, int msgType, int operationType, String content, String p1, String p2) {
        JsonObject message = new JsonObject();
        message.addProperty("MsgId", s.newId());
        message.addProperty("Uid", userId);
        message.addProperty("Msg_Type", msgType);
        message.addProperty("Msg_Content", content);
        message.addProperty("Send_Time", StubServer.now());
        message.addProperty("State", 0);
        message.addProperty("Operation_Type", operationType);
        message.addProperty("Parameter_1", p1);
        message.addProperty("Parameter_2", p2);
        message.addProperty("Parameter_3", "");
        s.messages(userId).add(message);
    }

    private static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
        return String.format("%032x", new BigInteger(1, digest));
    }
}
