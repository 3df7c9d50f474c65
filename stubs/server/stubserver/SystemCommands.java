/*
 * Stand-in for the app's backend server: the system domain (start-page ad, categories and app
 * settings, the latest app version). Its data comes from seed.json; the pictures it names are in pictures/.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class SystemCommands {

    static void register(StubServer s) {
        // 17011 启动页广告图（OSS key，空串表示没有）
        s.add("17011", req -> {
            JsonObject reply = StubServer.ok();
            reply.addProperty("ParamsName", StubServer.str(s.seed, "StartPage"));
            return reply;
        });
        // 17003 分类数据与首页配置，客户端按版本号决定是否更新
        s.add("17003", req -> {
            JsonObject reply = StubServer.ok();
            reply.addProperty("ClassifyVersion", StubServer.str(s.seed, "ClassifyVersion"));
            reply.add("CategoryDataList", s.seedList("Categories"));
            reply.addProperty("CongfigVersion", StubServer.str(s.seed, "ConfigVersion"));
            reply.add("AppConfig", s.seedList("AppConfig"));
            return reply;
        });
        // 17002 引导页图片：seed 中 GuidePictures（[{"path": OSS key}]），App 直接加载 path，所以给出本服务器上的完整地址，
        // 以 JSON 字符串放在 Images 里
        s.add("17002", req -> {
            JsonArray pictures = s.seedList("GuidePictures");
            for (JsonElement picture : pictures) {
                String key = StubServer.str(picture.getAsJsonObject(), "path");
                picture.getAsJsonObject().addProperty("path", "http://127.0.0.1:" + s.getPort() + "/oss/" + key);
            }
            JsonObject reply = StubServer.ok();
            reply.addProperty("Images", pictures.toString());
            return reply;
        });
        // 检查更新：服务器上的最新版本（客户端与自己的版本号比较）
        s.add("/api/UpgradeAPP/Upgrade", req -> StubServer.ok("ResultData", s.seed.get("AppVersion")));
    }
}
