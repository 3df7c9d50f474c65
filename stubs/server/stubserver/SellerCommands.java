/*
 * Stand-in for the app's backend server: the seller centre of the old person-to-person services.
 * Services are NeedCommands' (StubServer.services, State 1 在售, 2 已下架; Show_status 1 显示电话,
 * on one service of a seller at a time); orders are OrderCommands' old service orders
 * (StubServer.serviceOrders, ServiceOrderDetail fields).
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

class SellerCommands {

    static void register(StubServer s) {
        // 卖家的服务（全部状态），附已售单数或已售分钟数（NeedCommands.sales）
        s.add("/api/Service/QueryServiceBySeller", req -> {
            JsonArray list = new JsonArray();
            for (JsonObject service : s.services.values()) {
                if (StubServer.str(service, "Uid").equals(StubServer.str(req, "uid"))) {
                    JsonObject row = NeedCommands.listRow(s, service);
                    row.addProperty("Show_status", service.has("Show_status") ? service.get("Show_status").getAsInt() : 0);
                    row.addProperty("Sales_sum", String.valueOf(NeedCommands.sales(s, service)));
                    list.add(row);
                }
            }
            JsonObject reply = StubServer.ok();
            reply.addProperty("ResultListData", list.toString());
            return reply;
        });
        // 上架 (state 1) 或下架 (state 2)；下架的服务不再显示电话
        s.add("/api/Service/SetServiceState", req -> {
            JsonObject service = own(s, req, "sid");
            String state = StubServer.str(req, "state");
            if (service == null) {
                return StubServer.error(2202, "该服务不存在");
            }
            int current = service.get("State").getAsInt();
            if (!state.equals("1") && !state.equals("2") || current != 1 && current != 2) {
                return StubServer.error(2203, "该服务当前不能上下架");
            }
            service.addProperty("State", Integer.parseInt(state));
            if (state.equals("2")) {
                service.addProperty("Show_status", 0);
            }
            return StubServer.ok();
        });
        // 删除服务
        s.add("/api/Service/ServiceClose", req -> {
            JsonObject service = own(s, req, "sid");
            if (service == null) {
                return StubServer.error(2202, "该服务不存在");
            }
            s.services.remove(StubServer.str(service, "Sid"));
            return StubServer.ok();
        });
        // 显示电话 (state 1) 或不显示 (0)；只一个在售的线下服务显示，Sid 为因此不再显示的那个
        s.add("/api/Service/SetShowService", req -> {
            JsonObject service = own(s, req, "sid");
            if (service == null) {
                return StubServer.error(2202, "该服务不存在");
            }
            if (service.get("State").getAsInt() != 1 || service.get("Online_Sign").getAsInt() != 0) {
                return StubServer.error(2204, "只有在售的线下服务可以显示电话");
            }
            String before = "";
            if (StubServer.str(req, "state").equals("1")) {
                for (JsonObject other : s.services.values()) {
                    if (other != service && StubServer.str(other, "Uid").equals(StubServer.str(service, "Uid"))
                            && "1".equals(StubServer.str(other, "Show_status"))) {
                        other.addProperty("Show_status", 0);
                        before = StubServer.str(other, "Sid");
                    }
                }
            }
            service.addProperty("Show_status", StubServer.str(req, "state").equals("1") ? 1 : 0);
            JsonObject reply = StubServer.ok();
            reply.addProperty("Sid", before);
            return reply;
        });
        // 卖家的订单：type 0 待服务（已付款 2、服务中 3），1 待评价（已完成 5 且卖家未评价）
        s.add("/api/ServiceOrder/QueryServiceSaleOrder", req -> {
            boolean eval = StubServer.str(req, "type").equals("1");
            JsonArray list = new JsonArray();
            for (JsonObject order : s.serviceOrders) {
                int state = order.get("Order_State").getAsInt();
                if (StubServer.str(order, "Sale_User_Id").equals(StubServer.str(req, "uid")) && (eval
                        ? state == 5 && !"1".equals(StubServer.str(order, "Saller_Apprise_ident")) : state == 2 || state == 3)) {
                    list.add(order);
                }
            }
            JsonObject reply = StubServer.ok();
            reply.addProperty("ResultListData", list.toString());
            return reply;
        });
    }

    /** The service named by the request, when it is the requesting user's. */
    private static JsonObject own(StubServer s, JsonObject req, String key) {
        JsonObject user = s.user(req);
        JsonObject service = s.services.get(StubServer.str(req, key));
        return user == null || service == null || !StubServer.str(service, "Uid").equals(StubServer.str(user, "UserId")) ? null : service;
    }
}
