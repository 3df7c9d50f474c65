/*
 * Part of the server stand-in (not the real backend): the demand hall (/api/NeedPublish/...), the old
 * person-to-person services (/api/Service/...) and the appraisal profiles (9002-9004). A published need
 * waits unpaid (Need_state 0) until its 2001/2003 wallet payment (OrderCommands, DealType 9, RetiveId = the
 * need) opens it for sign-ups (Need_state 1); a third-party payment leaves it unpaid. The hall lists the
 * needs open for sign-ups: once the publisher has chosen (InvitedOperate Type 0) a need leaves it.
 * Service categories are seed.json's, seed-need.json's (the phone-chat one, the voice labels under 2001)
 * and those users add.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

class NeedCommands {

    static void register(StubServer s) throws Exception {
        registerAppraisals(s);
        registerServices(s);
        s.add("/api/NeedPublish/PublishNeeds", s.signed((user, req) -> {
            JsonObject need = new JsonObject();
            need.addProperty("Need_id", s.newId());
            need.addProperty("Need_name", StubServer.str(req, "NeedTitle"));
            need.addProperty("Need_des", StubServer.str(req, "Need_Des"));
            need.addProperty("Quantity", Integer.parseInt(StubServer.str(req, "Quantity")));
            need.addProperty("NeedType", Integer.parseInt(StubServer.str(req, "NeedType")));
            need.addProperty("Need_time", StubServer.str(req, "NeedTime"));
            need.addProperty("ValidDays", Integer.parseInt(StubServer.str(req, "NeedDays")));
            need.addProperty("Place", StubServer.str(req, "Place"));
            need.addProperty("Unit_price", Double.parseDouble(StubServer.str(req, "UnitPrice")));
            need.addProperty("Price_person", Double.parseDouble(StubServer.str(req, "UnitPrice")));
            need.addProperty("TotalPrice", Double.parseDouble(StubServer.str(req, "TotalPrice")));
            need.addProperty("StopTime", StubServer.str(req, "StopTime"));
            need.addProperty("Longitude", number(StubServer.str(req, "Longitude")));
            need.addProperty("Latitude", number(StubServer.str(req, "Latitude")));
            need.addProperty("Need_state", 0);
            need.addProperty("Pub_user_id", StubServer.str(user, "UserId"));
            need.addProperty("Pub_user_nick", StubServer.str(user, "NickName"));
            need.addProperty("Pub_user_sex", StubServer.str(user, "Sex"));
            need.addProperty("Pub_user_pic", StubServer.str(user, "UserPic"));
            need.addProperty("Birthday", StubServer.str(user, "Birthday"));
            s.needs.put(StubServer.str(need, "Need_id"), need);
            JsonObject reply = StubServer.ok();
            reply.addProperty("NeedId", StubServer.str(need, "Need_id"));
            return reply;
        }));
        // 需求大厅：Need_state 0 为报名中的需求（已付款、未选定人选，即详情页可报名的），其余值为该状态的需求
        s.add("/api/NeedPublish/GetNeeds", req -> {
            String state = StubServer.str(req, "Need_state");
            String search = StubServer.str(req, "SearchStr");
            JsonArray list = new JsonArray();
            for (JsonObject need : s.needs.values()) {
                int needState = need.get("Need_state").getAsInt();
                if ((state.equals("0") ? needState == 1 && !need.has("Stop_agree_sign") : needState > 0 && state.equals(String.valueOf(needState)))
                        && StubServer.str(need, "Need_name").contains(search)) {
                    list.add(withCount(s, need));
                }
            }
            return list(list, req);
        });
        s.add("/api/NeedPublish/GetNeedDetail", req -> {
            JsonObject need = s.needs.get(StubServer.str(req, "NeedId"));
            if (need == null) {
                return StubServer.error(2101, "该需求不存在");
            }
            JsonObject detail = withCount(s, need);
            JsonObject user = s.user(req);
            JsonObject invited = user == null ? null : invitation(s, StubServer.str(need, "Need_id"), StubServer.str(user, "UserId"));
            if (invited != null) {
                detail.addProperty("Invited_id", StubServer.str(invited, "Invited_id"));
                detail.addProperty("Invited_state", invited.get("Invited_state").getAsInt());
            }
            JsonObject reply = StubServer.ok();
            reply.addProperty("ResultData", detail.toString());
            return reply;
        });
        // Is_invited: 1 可报名，0 已报名（带报名状态），-1 不可报名
        s.add("/api/NeedPublish/IsInvited", req -> {
            JsonObject need = s.needs.get(StubServer.str(req, "NeedId"));
            JsonObject invited = invitation(s, StubServer.str(req, "NeedId"), StubServer.str(req, "Uid"));
            JsonObject reply = StubServer.ok();
            reply.addProperty("Is_invited", invited != null ? 0 : need != null && need.get("Need_state").getAsInt() == 1 ? 1 : -1);
            reply.addProperty("Invited_state", invited == null ? -1 : invited.get("Invited_state").getAsInt());
            reply.addProperty("Invited_id", invited == null ? "" : StubServer.str(invited, "Invited_id"));
            return reply;
        });
        s.add("/api/NeedPublish/PublishInvited", s.signed((user, req) -> {
            JsonObject need = s.needs.get(StubServer.str(req, "NeedId"));
            if (need == null || need.get("Need_state").getAsInt() != 1) {
                return StubServer.error(2102, "该需求不在报名中");
            }
            if (StubServer.str(need, "Pub_user_id").equals(StubServer.str(user, "UserId"))
                    || invitation(s, StubServer.str(need, "Need_id"), StubServer.str(user, "UserId")) != null) {
                return StubServer.error(2103, "不能重复报名");
            }
            JsonObject invited = new JsonObject();
            invited.addProperty("Invited_id", s.newId());
            invited.addProperty("Need_id", StubServer.str(need, "Need_id"));
            invited.addProperty("Invited_user_id", StubServer.str(user, "UserId"));
            invited.addProperty("Invited_user_name", StubServer.str(user, "NickName"));
            invited.addProperty("Invited_name", StubServer.str(user, "NickName"));
            invited.addProperty("Invited_sex", StubServer.str(user, "Sex"));
            invited.addProperty("Invited_pic", StubServer.str(user, "UserPic"));
            invited.addProperty("Birthday", StubServer.str(user, "Birthday"));
            invited.addProperty("Invited_skill", StubServer.str(req, "Invited_skill"));
            invited.addProperty("Invited_price", Double.parseDouble(StubServer.str(req, "Invited_price")));
            invited.addProperty("Invited_state", Integer.parseInt(StubServer.str(req, "Invited_state")));
            s.invitations.add(invited);
            JsonObject reply = StubServer.ok();
            reply.addProperty("Count", invitations(s, StubServer.str(need, "Need_id")).size());
            reply.addProperty("Invited_id", StubServer.str(invited, "Invited_id"));
            return reply;
        }));
        s.add("/api/NeedPublish/GetNeedInvited", req -> {
            JsonObject need = s.needs.get(StubServer.str(req, "NeedId"));
            if (need == null) {
                return StubServer.error(2101, "该需求不存在");
            }
            JsonArray list = new JsonArray();
            int chosen = 0;
            for (JsonObject invited : invitations(s, StubServer.str(need, "Need_id"))) {
                boolean selected = chosen(invited);
                chosen += selected ? 1 : 0;
                if (selected || !"1".equals(StubServer.str(req, "OnlySelected"))) {
                    list.add(invited);
                }
            }
            JsonObject reply = list(list, req);
            reply.addProperty("Count", list.size());
            reply.addProperty("Choose_num", chosen);
            // the need was revoked (Need_state 2); the number of people it asks for
            reply.addProperty("Is_delete", need.get("Need_state").getAsInt() == 2 ? 1 : 0);
            reply.addProperty("Select_num", need.get("Quantity").getAsInt());
            reply.addProperty("Need_state", need.get("Need_state").getAsInt());
            return reply;
        });
        // 我发布的需求
        s.add("/api/NeedPublish/GetNeedMy", req -> {
            JsonArray list = new JsonArray();
            for (JsonObject need : s.needs.values()) {
                if (StubServer.str(need, "Pub_user_id").equals(StubServer.str(req, "Uid"))) {
                    list.add(withCount(s, need));
                }
            }
            return list(list, req);
        });
        // 我报名的需求
        s.add("/api/NeedPublish/GetNeedInvitedMy", req -> {
            JsonArray list = new JsonArray();
            for (JsonObject invited : s.invitations) {
                JsonObject need = s.needs.get(StubServer.str(invited, "Need_id"));
                if (need != null && StubServer.str(invited, "Invited_user_id").equals(StubServer.str(req, "Uid"))
                        && invited.get("Invited_state").getAsInt() != 7) {
                    JsonObject row = withCount(s, need);
                    row.addProperty("Invited_id", StubServer.str(invited, "Invited_id"));
                    row.addProperty("Invited_state", invited.get("Invited_state").getAsInt());
                    list.add(row);
                }
            }
            return list(list, req);
        });
        // 报名的处理：Type 0 发布者选中（报名截止，需求转为待服务），其余值为报名者的操作（如 3 取消、8 取消报名）
        s.add("/api/NeedPublish/InvitedOperate", req -> {
            JsonObject user = s.user(req);
            JsonObject need = s.needs.get(StubServer.str(req, "NeedId"));
            if (user == null || need == null) {
                return StubServer.error(2101, "该需求不存在");
            }
            int type = Integer.parseInt(StubServer.str(req, "Type"));
            boolean publisher = StubServer.str(need, "Pub_user_id").equals(StubServer.str(user, "UserId"));
            for (String id : StubServer.str(req, "InvitedId").split(",")) {
                for (JsonObject invited : invitations(s, StubServer.str(need, "Need_id"))) {
                    if (StubServer.str(invited, "Invited_id").equals(id)
                            && (publisher || StubServer.str(invited, "Invited_user_id").equals(StubServer.str(user, "UserId")))) {
                        invited.addProperty("Invited_state", type);
                    }
                }
            }
            if (type == 0 && publisher) {
                need.addProperty("Stop_agree_sign", 1);
            }
            JsonObject reply = StubServer.ok();
            reply.addProperty("Type", type);
            reply.addProperty("NeedState", need.get("Need_state").getAsInt());
            reply.addProperty("InvitedId", StubServer.str(req, "InvitedId"));
            return reply;
        });
        // 发布者改需求状态：Type 5 删除，其余为新状态；撤销 (2) 的需求退回为它付的款（收入钱包 0，账单 4 退回，账单列表记为收入）
        s.add("/api/NeedPublish/CancelNeed", req -> {
            JsonObject user = s.user(req);
            JsonObject need = s.needs.get(StubServer.str(req, "NeedId"));
            if (user == null || need == null || !StubServer.str(need, "Pub_user_id").equals(StubServer.str(user, "UserId"))) {
                return StubServer.error(2101, "该需求不存在");
            }
            int type = Integer.parseInt(StubServer.str(req, "Type"));
            if (type == 5) {
                s.needs.remove(StubServer.str(need, "Need_id"));
            } else {
                need.addProperty("Need_state", type);
            }
            for (JsonObject entry : s.payEntries.values()) {
                if (type == 2 && "9".equals(StubServer.str(entry, "DealType")) && StubServer.str(entry, "RetiveId").equals(StubServer.str(need, "Need_id"))
                        && entry.get("State").getAsInt() == 1) {
                    JsonObject wallet = s.wallet(StubServer.str(user, "UserId"));
                    wallet.addProperty("IncomeBalance", wallet.get("IncomeBalance").getAsBigDecimal().add(entry.get("Money").getAsBigDecimal()));
                    entry.addProperty("State", 2); // refunded
                    s.addBill(StubServer.str(user, "UserId"), 0, 4, entry.get("Money").getAsDouble(), StubServer.str(entry, "Channel")).addProperty("DealName", StubServer.str(need, "Need_name"));
                }
            }
            JsonObject reply = StubServer.ok();
            reply.addProperty("Type", type);
            reply.addProperty("Message", "");
            return reply;
        });
        // 服务后确认付款：选中的人各得单价（Invited_state 4 已付款，发布者评价后为 3 已评价，如需求详情页所读），
        // InvitedIdStr 中被拒绝的人 (9) 的款退回发布者钱包；需求完成 (3)。各记一笔收入钱包的账单：5 收入、4 退回
        s.add("/api/NeedPublish/NeedBatchPay", req -> {
            JsonObject user = s.user(req);
            JsonObject need = s.needs.get(StubServer.str(req, "NeedId"));
            if (user == null || need == null || !StubServer.str(need, "Pub_user_id").equals(StubServer.str(user, "UserId"))
                    || need.get("Need_state").getAsInt() != 1 || !need.has("Stop_agree_sign")) {
                return StubServer.error(2104, "该需求不能付款");
            }
            List<String> refused = java.util.Arrays.asList(StubServer.str(req, "InvitedIdStr").split(","));
            java.math.BigDecimal price = need.get("Price_person").getAsBigDecimal();
            for (JsonObject invited : invitations(s, StubServer.str(need, "Need_id"))) {
                if (invited.get("Invited_state").getAsInt() == 0) {
                    boolean refuse = refused.contains(StubServer.str(invited, "Invited_id"));
                    invited.addProperty("Invited_state", refuse ? 9 : 4);
                    String payee = refuse ? StubServer.str(user, "UserId") : StubServer.str(invited, "Invited_user_id");
                    JsonObject wallet = s.wallet(payee);
                    wallet.addProperty("IncomeBalance", wallet.get("IncomeBalance").getAsBigDecimal().add(price));
                    s.addBill(payee, 0, refuse ? 4 : 5, price.doubleValue(), "packet").addProperty("DealName", StubServer.str(need, "Need_name"));
                }
            }
            need.addProperty("Need_state", 3);
            JsonObject reply = StubServer.ok();
            reply.addProperty("Type", 3);
            reply.addProperty("Message", "");
            return reply;
        });
        // 报名者删除自己已结束的报名 (Invited_state 7)，不再出现在“我报名的”
        s.add("/api/NeedPublish/DeleteInvited", req -> {
            JsonObject user = s.user(req);
            if (user == null || !StubServer.str(user, "UserId").equals(StubServer.str(req, "Uid"))) {
                return StubServer.refused(req);
            }
            List<String> ids = java.util.Arrays.asList(StubServer.str(req, "InvitedIdStr").split(","));
            for (JsonObject invited : s.invitations) {
                if (ids.contains(StubServer.str(invited, "Invited_id")) && StubServer.str(invited, "Invited_user_id").equals(StubServer.str(req, "Uid"))) {
                    invited.addProperty("Invited_state", 7);
                }
            }
            return StubServer.ok();
        });
        s.add("/api/NeedPublish/GetNeedValidCount", req -> {
            int count = 0;
            for (JsonObject need : s.needs.values()) {
                int state = need.get("Need_state").getAsInt();
                if (StubServer.str(need, "Pub_user_id").equals(StubServer.str(req, "Uid")) && state >= 1 && state <= 3) {
                    count++;
                }
            }
            JsonObject reply = StubServer.ok();
            reply.addProperty("Count", count);
            return reply;
        });
    }

    /** 9002-9004: the appraisals 9006 saved; AppriseSign 0 = those the user gave, 1 = those about the user. */
    static void registerAppraisals(StubServer s) {
        s.add("9002", req -> {
            String sign = StubServer.str(req, "Sign");
            JsonArray rows = new JsonArray();
            for (int i = s.appraisals.size() - 1; i >= 0; i--) {
                JsonObject a = s.appraisals.get(i);
                if (mine(a, req) && (sign.equals("-1") || sign.equals(String.valueOf(grade(a))))) {
                    rows.add(row(s, a));
                }
            }
            JsonObject reply = StubServer.ok();
            reply.addProperty("ResultListData", StubServer.page(rows, req).toString());
            return reply;
        });
        s.add("9004", req -> {
            int[] sums = new int[3];
            for (JsonObject a : s.appraisals) {
                if (mine(a, req)) {
                    sums[grade(a)]++;
                }
            }
            JsonObject sum = new JsonObject();
            sum.addProperty("TopSum", sums[1]);
            sum.addProperty("MiddleSum", sums[2]);
            sum.addProperty("StepSum", sums[0]);
            JsonObject reply = StubServer.ok();
            reply.addProperty("ResultData", sum.toString());
            return reply;
        });
        // 9003 被评价者回复一条评价
        s.add("9003", req -> {
            JsonObject user = s.user(req);
            for (JsonObject a : s.appraisals) {
                if (user != null && StubServer.str(a, "Id").equals(StubServer.str(req, "AppriseId"))
                        && StubServer.str(a, "ToUserID").equals(StubServer.str(user, "UserId")) && !a.has("ReplyContent")) {
                    a.addProperty("ReplyContent", StubServer.str(req, "AppriseContent"));
                    a.addProperty("ReplyTime", StubServer.now());
                    return StubServer.ok();
                }
            }
            return StubServer.error(9003, "该评价不能回复");
        });
    }

    private static boolean mine(JsonObject a, JsonObject req) {
        String key = "0".equals(StubServer.str(req, "AppriseSign")) ? "FromUserID" : "ToUserID";
        return StubServer.str(a, key).equals(StubServer.str(req, "UserId"));
    }

    /** 1 好评 (4-5 分)，2 中评 (3 分)，0 差评 */
    private static int grade(JsonObject a) {
        double score = number(StubServer.str(a, "AppriaseTags"));
        return score >= 4 ? 1 : score >= 3 ? 2 : 0;
    }

    /** A ServiceApprise row; the stored appraisal gets its Id on first listing. */
    private static JsonObject row(StubServer s, JsonObject a) {
        if (!a.has("Id")) {
            a.addProperty("Id", s.newId());
        }
        JsonObject from = s.users.get(StubServer.str(a, "FromUserID"));
        StringBuilder content = new StringBuilder();
        StringBuilder images = new StringBuilder();
        String infos = StubServer.str(a, "AppriaseInfos");
        for (com.google.gson.JsonElement e : infos.isEmpty() ? new JsonArray() : com.google.gson.JsonParser.parseString(infos).getAsJsonArray()) {
            content.append(StubServer.str(e.getAsJsonObject(), "Text"));
            String pics = StubServer.str(e.getAsJsonObject(), "Images");
            images.append(images.length() > 0 && !pics.isEmpty() ? "," : "").append(pics);
        }
        JsonObject row = new JsonObject();
        row.addProperty("Id", StubServer.str(a, "Id"));
        row.addProperty("BeAppriaseUserId", StubServer.str(a, "ToUserID"));
        row.addProperty("AppriaseUserId", StubServer.str(a, "FromUserID"));
        row.addProperty("AppriaseTags", (int) number(StubServer.str(a, "AppriaseTags")));
        row.addProperty("AppriseContent", content.toString());
        row.addProperty("ImgsSource", images.toString());
        row.addProperty("Anonymous", (int) number(StubServer.str(a, "Anonymous")));
        row.addProperty("AppriseTime", StubServer.str(a, "CreateTime"));
        row.addProperty("OperationType", (int) number(StubServer.str(a, "OperationType")));
        row.addProperty("RelationId", StubServer.str(a, "RelationID"));
        if (a.has("ReplyContent")) {
            row.addProperty("ReplyContent", StubServer.str(a, "ReplyContent"));
            row.addProperty("ReplyTime", StubServer.str(a, "ReplyTime"));
        }
        row.addProperty("UserPic", from == null ? "" : StubServer.str(from, "UserPic"));
        row.addProperty("NickName", from == null ? "" : StubServer.str(from, "NickName"));
        row.addProperty("Sex", from == null ? "" : StubServer.str(from, "Sex"));
        row.addProperty("Birthday", from == null ? "" : StubServer.str(from, "Birthday"));
        return row;
    }

    /** The old person-to-person services (/api/Service/...): what NewAddService and AddService save, the lists and the detail show. */
    static void registerServices(StubServer s) throws Exception {
        JsonArray seed = s.seedList("Categories");
        try (java.io.InputStream in = NeedCommands.class.getResourceAsStream("seed-need.json")) {
            seed.addAll(com.google.gson.JsonParser.parseReader(new java.io.InputStreamReader(in, "UTF-8")).getAsJsonObject().getAsJsonArray("Categories"));
        }
        for (com.google.gson.JsonElement e : seed) {
            s.categories.add(e.getAsJsonObject());
        }
        // the settings screen's AddService names the category by its id (cid), NewAddService by its parent and name
        for (String path : new String[] {"/api/Service/NewAddService", "/api/Service/AddService"}) s.add(path, s.signed((user, req) -> {
            JsonObject category = s.categories.stream().filter(c -> StubServer.str(c, "Id").equals(StubServer.str(req, "cid"))).findFirst().orElse(null);
            String sid = StubServer.str(req, "sid");
            JsonObject service = sid.isEmpty() ? null : s.services.get(sid);
            if (service == null) {
                service = new JsonObject();
                service.addProperty("Sid", s.newId());
                service.addProperty("State", 1);
            } else if (!StubServer.str(service, "Uid").equals(StubServer.str(user, "UserId"))) {
                return StubServer.error(2201, "不能修改别人的服务");
            }
            String pid = category == null ? StubServer.str(req, "pid") : StubServer.str(category, "ParentId");
            String name = category == null ? StubServer.str(req, "classifyName") : StubServer.str(category, "ClassifyName");
            service.addProperty("Uid", StubServer.str(user, "UserId"));
            service.addProperty("Pid", pid);
            service.addProperty("Cid", classifyId(s, pid, name));
            service.addProperty("Classify_name", name);
            service.addProperty("Online_Sign", (int) number(StubServer.str(req, "onlineSign")));
            service.addProperty("Unit_sign", (int) number(StubServer.str(req, "Unit_sign")));
            for (String[] k : new String[][] {{"Price_offline", "priceOffLine"}, {"Start_offline", "startOffLine"},
                    {"Price_speech", "priceSpeech"}, {"Start_speech", "startSpeech"}, {"Price_info", "priceInfo"}}) {
                service.addProperty(k[0], number(StubServer.str(req, k[1])));
            }
            service.addProperty("Description", StubServer.str(req, "description"));
            service.addProperty("Work_Times", StubServer.str(req, "workTimes"));
            service.addProperty("Img_Source", StubServer.str(req, "imgStr"));
            service.addProperty("LableName", StubServer.str(req, "labelName"));
            s.services.put(StubServer.str(service, "Sid"), service);
            return StubServer.ok();
        }));
        // 某小类下上架的服务：卖家性别 sex（男、女，ALL 不限）与年龄 Low_age..High_age（-1 不限）筛选，
        // 按 orderBy（Distance 距离、Sales_sum 销量、Credit_rating 信誉、Price 价格）与 orderMethod（ASC、DESC）排序
        s.add("/api/Service/QueryService", req -> {
            String sex = StubServer.str(req, "sex");
            int low = (int) number(StubServer.str(req, "Low_age"));
            int high = (int) number(StubServer.str(req, "High_age"));
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject service : s.services.values()) {
                if (service.get("State").getAsInt() == 1 && StubServer.str(service, "Cid").equals(StubServer.str(req, "cid"))) {
                    JsonObject row = listRow(s, service);
                    int age = age(StubServer.str(row, "Birthday"));
                    if ((sex.equals("ALL") || sex.equals(sexName(StubServer.str(row, "Sex")))) && (low < 0 || age >= low) && (high < 0 || age >= 0 && age <= high)) {
                        JsonObject seller = s.users.get(StubServer.str(service, "Uid"));
                        row.addProperty("Credit_rating", (int) number(StubServer.str(seller == null ? new JsonObject() : seller, "CreditRating")));
                        row.addProperty("Distance", Math.round(StubServer.km(StubServer.str(req, "longitude"), StubServer.str(req, "latitude"), row, "Longitude", "Latitude") * 100) / 100.0);
                        rows.add(row);
                    }
                }
            }
            String by = StubServer.str(req, "orderBy").equals("Price") ? "Price_offline" : StubServer.str(req, "orderBy");
            java.util.Comparator<JsonObject> order = java.util.Comparator.comparingDouble(r -> r.has(by) ? number(StubServer.str(r, by)) : 0);
            rows.sort(StubServer.str(req, "orderMethod").equals("DESC") ? order.reversed() : order);
            JsonArray all = StubServer.array(rows);
            JsonObject paging = new JsonObject();
            paging.addProperty("CurrentPage", StubServer.str(req, "currentPage"));
            paging.addProperty("PageSize", StubServer.str(req, "pageSize"));
            return list(all, paging);
        });
        // 按名称搜索上架的服务（小类名、描述、标签）
        s.add("/api/Service/QueryServiceByName", req -> {
            String name = StubServer.str(req, "name");
            JsonArray all = new JsonArray();
            for (JsonObject service : s.services.values()) {
                if (service.get("State").getAsInt() == 1 && !name.isEmpty() && (StubServer.str(service, "Classify_name").contains(name)
                        || StubServer.str(service, "Description").contains(name) || StubServer.str(service, "LableName").contains(name))) {
                    all.add(listRow(s, service));
                }
            }
            JsonObject reply = StubServer.ok();
            reply.addProperty("ResultListData", StubServer.page(all, req).toString());
            return reply;
        });
        // 分类及其上架服务数：cid "all" 为大类，否则为该大类的小类
        s.add("/api/ServiceClassify/QueryServiceClassifyCount", req -> {
            String cid = StubServer.str(req, "cid");
            JsonArray all = new JsonArray();
            for (JsonObject category : s.categories) {
                JsonObject c = category.deepCopy();
                if (StubServer.str(c, "ParentId").equals(cid.equals("all") ? "0" : cid)) {
                    int count = 0;
                    for (JsonObject service : s.services.values()) {
                        String key = cid.equals("all") ? "Pid" : "Cid";
                        count += service.get("State").getAsInt() == 1 && StubServer.str(service, key).equals(StubServer.str(c, "Id")) ? 1 : 0;
                    }
                    c.addProperty("ServiceCount", count);
                    all.add(c);
                }
            }
            JsonObject reply = StubServer.ok();
            reply.addProperty("ResultListData", StubServer.page(all, req).toString());
            return reply;
        });
        // 某大类的小类，分有上架服务的与没有的
        s.add("/api/ServiceClassify/QuerySecondaryClassification", req -> {
            JsonArray have = new JsonArray();
            JsonArray none = new JsonArray();
            for (JsonObject c : s.categories) {
                if (StubServer.str(c, "ParentId").equals(StubServer.str(req, "Id"))) {
                    boolean any = false;
                    for (JsonObject service : s.services.values()) {
                        any |= service.get("State").getAsInt() == 1 && StubServer.str(service, "Cid").equals(StubServer.str(c, "Id"));
                    }
                    (any ? have : none).add(c);
                }
            }
            JsonObject reply = StubServer.ok();
            reply.addProperty("ResultListHaveData", have.toString());
            reply.addProperty("ResultListNoData", none.toString());
            reply.addProperty("Message", "");
            return reply;
        });
        // 用户添加分类：同一大类下同名的分类已有则用它
        s.add("/api/ServiceClassify/AddServiceCategory", s.signed((user, req) -> {
            String pid = StubServer.str(req, "Parent_Id");
            String name = StubServer.str(req, "Classify_Name");
            String id = classifyId(s, pid, name);
            if (!s.categories.stream().anyMatch(c -> StubServer.str(c, "Id").equals(id))) {
                JsonObject c = new JsonObject();
                c.addProperty("Id", id);
                c.addProperty("ClassifyName", name);
                c.addProperty("ParentId", pid);
                c.addProperty("OnlineSign", (int) number(StubServer.str(req, "Online_Sign")));
                c.addProperty("OrderIndex", s.categories.size() + 1);
                s.categories.add(c);
            }
            JsonObject reply = StubServer.ok();
            reply.addProperty("Classify_Id", id);
            return reply;
        }));
        // 用户自定义的服务标签
        s.add("/api/Service/AddServiceDIYLable", s.signed((user, req) -> {
            List<String> labels = s.diyLabels.computeIfAbsent(StubServer.str(user, "UserId"), id -> new java.util.concurrent.CopyOnWriteArrayList<>());
            if (!labels.contains(StubServer.str(req, "LableName"))) {
                labels.add(StubServer.str(req, "LableName"));
            }
            return StubServer.ok();
        }));
        // 卖家 uid 在小类 sid 下已售出的通话分钟数（已付的通话时长）
        s.add("/api/Service/GetTelephoneLength", req -> {
            int total = 0;
            for (JsonObject call : s.calls.values()) {
                JsonObject service = s.services.get(StubServer.str(call, "Service_Id"));
                if (service != null && StubServer.str(service, "Cid").equals(StubServer.str(req, "sid"))
                        && StubServer.str(call, "Sale_User_Id").equals(StubServer.str(req, "uid"))) {
                    total += call.get("Paid_Duration").getAsInt();
                }
            }
            JsonObject reply = StubServer.ok();
            reply.addProperty("TotalTime", total);
            return reply;
        });
        // 收藏 (type 1) 或取消收藏 (type 0) 服务，sidStr 以逗号分隔
        s.add("/api/ServiceCollect/AddOrCancelUserCollect", s.signed((user, req) -> {
            java.util.Set<String> saved = s.collects.computeIfAbsent(StubServer.str(user, "UserId"), id -> java.util.concurrent.ConcurrentHashMap.newKeySet());
            for (String sid : StubServer.str(req, "sidStr").split(",")) {
                if (!"1".equals(StubServer.str(req, "type"))) {
                    saved.remove(sid);
                } else if (s.services.containsKey(sid)) {
                    saved.add(sid);
                }
            }
            return StubServer.ok();
        }));
        s.add("/api/Service/GetServiceDetail", req -> {
            JsonObject service = s.services.get(StubServer.str(req, "sid"));
            if (service == null) {
                return StubServer.error(2202, "该服务不存在");
            }
            JsonObject detail = service.deepCopy();
            JsonObject seller = s.users.get(StubServer.str(service, "Uid"));
            for (String[] k : new String[][] {{"User_pic", "UserPic"}, {"Nick_name", "NickName"}, {"Sex", "Sex"},
                    {"Birthday", "Birthday"}, {"Sp_phone", "MobilePhone"}}) {
                detail.addProperty(k[0], seller == null ? "" : StubServer.str(seller, k[1]));
            }
            detail.addProperty("Working_state", seller == null ? -1 : seller.get("WorkingStatus").getAsInt()); // SetWorkStatus: 0 在线，1 通话中，-1 离开
            detail.addProperty("Sales_sum", sales(s, service));
            JsonObject viewer = s.user(req);
            detail.addProperty("Is_save", viewer != null && s.collects.getOrDefault(StubServer.str(viewer, "UserId"),
                    java.util.Collections.emptySet()).contains(StubServer.str(service, "Sid")) ? 1 : 0);
            JsonObject reply = StubServer.ok();
            reply.addProperty("ResultData", detail.toString());
            return reply;
        });
    }

    /** A ServiceListBean row of a service, with its sales. */
    static JsonObject listRow(StubServer s, JsonObject service) {
        JsonObject seller = s.users.get(StubServer.str(service, "Uid"));
        JsonObject row = new JsonObject();
        row.addProperty("Id", StubServer.str(service, "Sid"));
        row.addProperty("User_id", StubServer.str(service, "Uid"));
        row.addProperty("Online_sign", service.get("Online_Sign").getAsInt());
        row.addProperty("Img_source", StubServer.str(service, "Img_Source"));
        for (String k : new String[] {"Cid", "Classify_name", "Unit_sign", "Price_offline", "Start_offline", "Price_speech",
                "Start_speech", "Price_info", "State", "Description", "LableName"}) {
            row.add(k, service.get(k));
        }
        row.addProperty("Longitude", number(StubServer.str(service, "Longitude")));
        row.addProperty("Latitude", number(StubServer.str(service, "Latitude")));
        row.addProperty("User_pic", seller == null ? "" : StubServer.str(seller, "UserPic"));
        row.addProperty("Nick_name", seller == null ? "" : StubServer.str(seller, "NickName"));
        row.addProperty("Sex", seller == null ? "" : StubServer.str(seller, "Sex"));
        row.addProperty("Birthday", seller == null ? "" : StubServer.str(seller, "Birthday"));
        row.addProperty("Working_state", seller == null ? -1 : seller.get("WorkingStatus").getAsInt());
        row.addProperty("Sales_sum", String.valueOf(sales(s, service)));
        return row;
    }

    /** The service's sales, as the list, the name search, the detail and the seller centre show them: its paid old orders
     *  (neither 1 unpaid nor 6 cancelled unpaid), for an online service the minutes paid in them (已售N分钟). */
    static int sales(StubServer s, JsonObject service) {
        int sales = 0;
        boolean minutes = service.get("Online_Sign").getAsInt() != 0;
        for (JsonObject order : s.serviceOrders) {
            int state = order.get("Order_State").getAsInt();
            if (StubServer.str(order, "Service_Id").equals(StubServer.str(service, "Sid")) && state != 1 && state != 6) {
                sales += minutes ? (int) Double.parseDouble("0" + StubServer.str(order, "Paid_Duration")) : 1;
            }
        }
        return sales;
    }

    /** The sub-category named so under pid (the categories), else a new one. */
    private static String classifyId(StubServer s, String pid, String name) {
        for (JsonObject c : s.categories) {
            if (StubServer.str(c, "ParentId").equals(pid) && StubServer.str(c, "ClassifyName").equals(name)) {
                return StubServer.str(c, "Id");
            }
        }
        for (JsonObject service : s.services.values()) {
            if (StubServer.str(service, "Pid").equals(pid) && StubServer.str(service, "Classify_name").equals(name)) {
                return StubServer.str(service, "Cid");
            }
        }
        return s.newId();
    }

    /** After 2003 has paid an entry from the wallet: a need (DealType 9) opens for sign-ups. */
    static void paid(StubServer s, JsonObject entry) {
        JsonObject need = s.needs.get(StubServer.str(entry, "RetiveId"));
        if ("9".equals(StubServer.str(entry, "DealType")) && need != null && need.get("Need_state").getAsInt() == 0) {
            need.addProperty("Need_state", 1);
        }
    }

    /** 9001 of a need's publisher (OperationType 1 邀请, RelationID the need): the paid sign-up (4) of ToUserID that his
     *  appraisal moves to appraised (3); else null. */
    static JsonObject paidHelper(StubServer s, JsonObject user, JsonObject req) {
        JsonObject need = s.needs.get(StubServer.str(req, "RelationID"));
        JsonObject invited = need == null || !"1".equals(StubServer.str(req, "OperationType"))
                || !StubServer.str(need, "Pub_user_id").equals(StubServer.str(user, "UserId")) ? null
                : invitation(s, StubServer.str(need, "Need_id"), StubServer.str(req, "ToUserID"));
        return invited != null && invited.get("Invited_state").getAsInt() == 4 ? invited : null;
    }

    /** 选中的报名：待付款 0、已评价 3、已付款 4、被拒绝付款 9 */
    private static boolean chosen(JsonObject invited) {
        int state = invited.get("Invited_state").getAsInt();
        return state == 0 || state == 3 || state == 4 || state == 9;
    }

    /** Expired_sign: 报名已截止 (选定人选后)；Start_sign: 已到服务时间。 */
    private static JsonObject withCount(StubServer s, JsonObject need) {
        JsonObject row = need.deepCopy();
        row.addProperty("Invited_num", invitations(s, StubServer.str(need, "Need_id")).size());
        row.addProperty("Expired_sign", need.has("Stop_agree_sign") ? 1 : 0);
        row.addProperty("Start_sign", StubServer.str(need, "Need_time").compareTo(StubServer.now()) <= 0 ? 1 : 0);
        return row;
    }

    private static List<JsonObject> invitations(StubServer s, String needId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject invited : s.invitations) {
            if (StubServer.str(invited, "Need_id").equals(needId)) {
                list.add(invited);
            }
        }
        return list;
    }

    private static JsonObject invitation(StubServer s, String needId, String userId) {
        for (JsonObject invited : invitations(s, needId)) {
            if (StubServer.str(invited, "Invited_user_id").equals(userId)) {
                return invited;
            }
        }
        return null;
    }

    /** Page CurrentPage (1-based) of PageSize rows; all when absent. */
    private static JsonArray page(JsonArray all, JsonObject req) {
        String current = StubServer.str(req, "CurrentPage");
        String size = StubServer.str(req, "PageSize");
        if (current.isEmpty() || size.isEmpty() || Integer.parseInt(size) <= 0) {
            return all;
        }
        return StubServer.page(all, req, "CurrentPage", "PageSize");
    }

    private static JsonObject list(JsonArray all, JsonObject req) {
        JsonArray page = page(all, req);
        JsonObject reply = StubServer.ok();
        reply.addProperty("ResultListData", page.toString());
        reply.addProperty("HasNext", page.size() < all.size() && !page.contains(all.get(all.size() - 1)) ? 1 : 0);
        return reply;
    }

    /** The age in full years of a birthday (yyyy-MM-dd), as DateHelper.getAge counts it; -1 without one. */
    private static int age(String birthday) {
        try {
            java.time.LocalDate born = java.time.LocalDate.parse(birthday);
            return java.time.Period.between(born, java.time.LocalDate.now()).getYears();
        } catch (java.time.format.DateTimeParseException e) {
            return -1;
        }
    }

    /** A profile's sex as the filter names it: "0" or "男" is 男, "1" or "女" is 女. */
    private static String sexName(String sex) {
        return sex.equals("0") || sex.equals("男") ? "男" : sex.equals("1") || sex.equals("女") ? "女" : "";
    }


    private static double number(String text) {
        try {
            return Double.parseDouble(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
