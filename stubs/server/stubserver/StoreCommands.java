/*
 * Stand-in for the app's backend server: the store domain (the signed-in user's shop).
 * Shops are kept in StubServer.shops (UserId -> ShopData fields).
 */
package stubserver;

import com.google.gson.JsonObject;

class StoreCommands {

    static void register(StubServer s) {
        // 5001 店铺首页数据
        s.add("5001", req -> {
            JsonObject user = s.user(req);
            if (user == null) {
                return StubServer.error(1014, "登录已失效，请重新登录");
            }
            JsonObject shop = s.shops.get(StubServer.str(user, "UserId"));
            if (shop == null) {
                return StubServer.error(5001, "您还没有开店");
            }
            JsonObject reply = StubServer.ok();
            reply.add("ResultData", shop);
            return reply;
        });
    }
}
