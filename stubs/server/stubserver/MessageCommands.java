/*
 * Stand-in for the app's backend server: the message domain (a user's system messages).
 * Messages are kept in StubServer.messages (UserId -> UserSystemInform fields, Send_Time
 * "yyyy-MM-dd HH:mm:ss").
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

class MessageCommands {

    static void register(StubServer s) {
        // 查询用户消息：返回 Send_Time 晚于 updateTimeStr 的消息，UpdateTimeStr 为其中最晚的时间
        s.add("/api/ServiceMessage/QueryUserMessage", req -> {
            JsonObject user = s.user(req);
            if (user == null) {
                return StubServer.error(1014, "登录已失效，请重新登录");
            }
            String since = StubServer.str(req, "updateTimeStr");
            String latest = since;
            JsonArray list = new JsonArray();
            for (JsonObject message : s.messages(StubServer.str(user, "UserId"))) {
                String time = StubServer.str(message, "Send_Time");
                if (time.compareTo(since) > 0) {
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
        });
    }
}
