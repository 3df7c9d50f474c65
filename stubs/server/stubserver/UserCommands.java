/*
 * Stand-in for the app's backend server: the user domain (phone check, SMS code, register, login,
 * login with an SMS code (third-party sign-in is refused), login by token, reset password, profile, order and
 * wallet summary, login and pay passwords, bills, feedback and the
 * common problems, the version history of the older about screen). State is in StubServer. A new user gets a
 * member QR code picture (ExtentQrCode) in the OSS stand-in's folder.
 */
package stubserver;

import cn.elvivan.businesstime.MyApplication;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

class UserCommands {

    private static final Random RANDOM = new Random();

    static void register(StubServer s) {
        // 1010 手机号是否已注册
        s.add("1010", req -> {
            JsonObject reply = StubServer.ok();
            reply.addProperty("IsExist", byPhone(s, StubServer.str(req, "mobilePhone")) != null);
            return reply;
        });
        // 13001 发送短信验证码：生成、保存，并写到服务器日志里代替短信
        s.add("13001", req -> {
            String phone = StubServer.str(req, "mobilePhone");
            if (phone.isEmpty()) {
                return StubServer.error(13001, "手机号不能为空");
            }
            String code = String.format("%04d", RANDOM.nextInt(10000));
            s.smsCodes.put(phone, code);
            StubServer.log("短信验证码 " + phone + " (Type " + StubServer.str(req, "Type") + "): " + code);
            return StubServer.ok();
        });
        // 1001 注册
        s.add("1001", req -> {
            String phone = StubServer.str(req, "MobilePhone");
            if (byPhone(s, phone) != null) {
                return StubServer.error(1001, "该手机号已注册");
            }
            if (!checkCode(s, phone, StubServer.str(req, "SecurityCode"))) {
                return StubServer.error(1011, "验证码错误");
            }
            String userId = s.newId();
            JsonObject user = new JsonObject();
            user.addProperty("UserId", userId);
            user.addProperty("MobilePhone", phone);
            user.addProperty("NickName", phone.length() > 4 ? "用户" + phone.substring(phone.length() - 4) : phone);
            user.addProperty("UserPic", "");
            user.addProperty("Sex", "");
            user.addProperty("Birthday", "");
            user.addProperty("Email", "");
            user.addProperty("RealName", "");
            user.addProperty("CreditRating", 0);
            user.addProperty("LevelId", 0);
            user.addProperty("UserState", 0);
            user.addProperty("IdentityState", 0);
            user.addProperty("WorkingStatus", 0);
            user.addProperty("RegisterTime", StubServer.now());
            user.addProperty("IsPayPwdSet", 0);
            user.addProperty("IsExistSpreader", 0);
            user.addProperty("VipSpreadSign", 0);
            user.addProperty("IsLockPayPassword", false);
            user.addProperty("OpenShopSign", 0);
            user.addProperty("SpreadCode", userId);
            user.addProperty("ShowForbidSign", 0);
            s.users.put(userId, user);
            qrCode(user);
            s.passwords.put(userId, StubServer.str(req, "Password"));
            return signedIn(s, user);
        });
        // 1002 账号密码登录
        s.add("1002", req -> {
            JsonObject user = byPhone(s, StubServer.str(req, "MobilePhone"));
            if (user == null) {
                return StubServer.error(1012, "该手机号尚未注册");
            }
            if (!s.passwords.get(StubServer.str(user, "UserId")).equals(StubServer.str(req, "Password"))) {
                return StubServer.error(1013, "密码错误");
            }
            return signedIn(s, user);
        });
        // 1102 短信验证码登录（快捷登录）：13001 发给该手机号的验证码
        s.add("1102", req -> {
            String phone = StubServer.str(req, "MobilePhone");
            JsonObject user = byPhone(s, phone);
            if (user == null) {
                return StubServer.error(1012, "该手机号尚未注册");
            }
            if (!checkCode(s, phone, StubServer.str(req, "SecurityCode"))) {
                return StubServer.error(1011, "验证码错误");
            }
            return signedIn(s, user);
        });
        // 1103 第三方账号（微信、QQ）是否已绑定：这里没有第三方登录服务，一律拒绝
        s.add("1103", req -> StubServer.error(1103, "暂不支持第三方账号登录"));
        // 1003 token 登录
        s.add("1003", s.signed((user, req) -> {
            return StubServer.ok("ResultData", user);
        }));
        // 1008 找回（重置）登录密码
        s.add("1008", req -> {
            String phone = StubServer.str(req, "MobilePhone");
            JsonObject user = byPhone(s, phone);
            if (user == null) {
                return StubServer.error(1012, "该手机号尚未注册");
            }
            if (!checkCode(s, phone, StubServer.str(req, "SecurityCode"))) {
                return StubServer.error(1011, "验证码错误");
            }
            s.passwords.put(StubServer.str(user, "UserId"), StubServer.str(req, "NewPassword"));
            return signedIn(s, user);
        });
        // 1004 修改个人信息（NickName/Sex/UserPic/Email/BirthDay/WorkingState 中的一项或几项）
        s.add("1004", s.signed((user, req) -> {
            for (String key : new String[] {"NickName", "Sex", "UserPic", "Email"}) {
                if (req.has(key)) {
                    user.addProperty(key, StubServer.str(req, key));
                }
            }
            if (req.has("BirthDay")) {
                user.addProperty("Birthday", StubServer.str(req, "BirthDay"));
            }
            if (req.has("WorkingState")) {
                user.addProperty("WorkingStatus", Integer.parseInt(StubServer.str(req, "WorkingState")));
            }
            return StubServer.ok();
        }));
        // 上下班状态（打开主界面 0，离开 -1）
        s.add("/api/ServiceUser/SetWorkStatus", s.signed((user, req) -> {
            user.addProperty("WorkingStatus", Integer.parseInt(StubServer.str(req, "Working_state")));
            return StubServer.ok();
        }));
        // 17001 订单与钱包概要
        s.add("17001", s.signed((user, req) -> {
            JsonObject wallet = s.wallet(StubServer.str(user, "UserId"));
            JsonObject data = new JsonObject();
            data.add("IncomeBalance", wallet.get("IncomeBalance"));
            data.add("RechargeBalance", wallet.get("RechargeBalance"));
            data.add("TimeBeans", wallet.get("TimeBeans"));
            // unused coupons: still valid and not yet expired (tab 1 of 17006)
            int coupons = 0;
            for (JsonObject c : s.coupons.getOrDefault(StubServer.str(user, "UserId"), new ArrayList<>())) {
                coupons += !StubServer.str(c, "IsValid").equals("0") && StubServer.str(c, "ExpireTime").compareTo(StubServer.now()) >= 0 ? 1 : 0;
            }
            data.addProperty("CashCouponCount", coupons);
            data.addProperty("BeansExpireTime", StubServer.str(wallet, "BeansExpireTime"));
            data.add("VipSpreadSign", user.get("VipSpreadSign"));
            return StubServer.ok("ResultData", data);
        }));
        // 1009 修改登录密码
        s.add("1009", s.signed((user, req) -> {
            String userId = StubServer.str(user, "UserId");
            if (!s.passwords.get(userId).equals(StubServer.str(req, "OldPassword"))) {
                return StubServer.error(1015, "原密码错误");
            }
            s.passwords.put(userId, StubServer.str(req, "NewPassword"));
            return StubServer.ok();
        }));
        // 1005 设置支付密码
        s.add("1005", s.signed((user, req) -> {
            s.payPasswords.put(StubServer.str(user, "UserId"), StubServer.str(req, "newPayPassword"));
            user.addProperty("IsPayPwdSet", 1);
            return StubServer.ok();
        }));
        // 1006 修改支付密码
        s.add("1006", s.signed((user, req) -> {
            String userId = StubServer.str(user, "UserId");
            if (!StubServer.str(req, "OldpayPassword").equals(s.payPasswords.get(userId))) {
                return StubServer.error(1016, "原支付密码错误");
            }
            s.payPasswords.put(userId, StubServer.str(req, "NewPayPassword"));
            return StubServer.ok();
        }));
        // 1007 忘记支付密码：凭短信验证码重设
        s.add("1007", s.signed((user, req) -> {
            if (!checkCode(s, StubServer.str(user, "MobilePhone"), StubServer.str(req, "SecurityCode"))) {
                return StubServer.error(1011, "验证码错误");
            }
            s.payPasswords.put(StubServer.str(user, "UserId"), StubServer.str(req, "NewPayPassword"));
            user.addProperty("IsPayPwdSet", 1);
            return StubServer.ok();
        }));
        // 2006 账单列表（Type：0 收入 1 支出 2 时间豆），分页
        s.add("2006", s.signed((user, req) -> {
            List<JsonObject> bills = new ArrayList<>();
            for (JsonObject bill : s.bills.getOrDefault(StubServer.str(user, "UserId"), new ArrayList<>())) {
                if (StubServer.str(bill, "Wallet").equals(StubServer.str(req, "Type"))) {
                    bills.add(bill);
                }
            }
            return StubServer.ok("ResultListData", StubServer.page(bills, req));
        }));
        // 2007 账单详情
        s.add("2007", s.signed((user, req) -> {
            for (JsonObject bill : s.bills.getOrDefault(StubServer.str(user, "UserId"), new ArrayList<>())) {
                if (StubServer.str(bill, "EntryNumber").equals(StubServer.str(req, "EntryNumber"))) {
                    return StubServer.ok("ResultData", bill);
                }
            }
            return StubServer.error(2007, "账单不存在");
        }));
        // 意见反馈：提交，查看自己的反馈（Cur_page、Page_size 分页）
        s.add("/api/ServiceUser/AddUserFeedBack", s.signed((user, req) -> {
            JsonObject feedback = new JsonObject();
            feedback.addProperty("Feedback_content", StubServer.str(req, "AppriseRecord"));
            feedback.addProperty("Review_feedback", "");
            feedback.addProperty("Feedback_time", StubServer.now());
            feedback.addProperty("ApprisePicUrl", StubServer.str(req, "ApprisePicUrl"));
            feedback.addProperty("Feedback_type", Integer.parseInt(StubServer.str(req, "FeedbackType")));
            s.feedbacks.computeIfAbsent(StubServer.str(user, "UserId"), id -> new CopyOnWriteArrayList<>()).add(0, feedback);
            return StubServer.ok();
        }));
        s.add("/api/ServiceUser/GetUserFeedBack", s.signed((user, req) -> {
            List<JsonObject> list = s.feedbacks.getOrDefault(StubServer.str(user, "UserId"), new ArrayList<>());
            return StubServer.ok("ResultListData", StubServer.page(list, req, "Cur_page", "Page_size"));
        }));
        // 常见问题：全站共用的问答（seed.json 的 UsualFeedback），同样按 Cur_page、Page_size 分页
        s.add("/api/ServiceUser/GetUsualFeedback", req -> StubServer.ok("ResultListData", StubServer.page(s.seedList("UsualFeedback"), req, "Cur_page", "Page_size")));
        // 版本说明（旧）：只有当前版本（seed.json 的 AppVersion）一条
        s.add("/api/UpgradeAPP/VersionHistory", req -> {
            JsonObject version = s.seed.getAsJsonObject("AppVersion");
            JsonObject entry = new JsonObject();
            entry.addProperty("Version_name", StubServer.str(version, "Version_name"));
            entry.addProperty("Version_time", "");
            entry.addProperty("Version_dec", StubServer.str(version, "Version_dec"));
            JsonArray list = new JsonArray();
            list.add(entry);
            return StubServer.ok("ResultListData", list);
        });
    }

    static JsonObject byPhone(StubServer s, String phone) {
        for (JsonObject user : s.users.values()) {
            if (StubServer.str(user, "MobilePhone").equals(phone)) {
                return user;
            }
        }
        return null;
    }

    /** Makes the user's member QR code (the referral link with the user's id) a picture in the OSS stand-in's folder
     *  (oss.dir), served under /oss/, and sets its key as the user's ExtentQrCode. */
    static void qrCode(JsonObject user) throws Exception {
        String key = "qr_code/" + StubServer.str(user, "UserId") + ".png";
        BitMatrix code = new QRCodeWriter().encode(MyApplication.SPREAND_URL + StubServer.str(user, "UserId"), BarcodeFormat.QR_CODE, 400, 400);
        BufferedImage picture = new BufferedImage(code.getWidth(), code.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < code.getWidth(); x++) {
            for (int y = 0; y < code.getHeight(); y++) {
                picture.setRGB(x, y, code.get(x, y) ? 0x000000 : 0xFFFFFF);
            }
        }
        File file = new File(System.getProperty("oss.dir", "target/oss"), key);
        file.getParentFile().mkdirs();
        ImageIO.write(picture, "png", file);
        user.addProperty("ExtentQrCode", key);
    }

    /** The last code sent to the phone; it is used up when it matches. */
    static boolean checkCode(StubServer s, String phone, String code) {
        return !code.isEmpty() && s.smsCodes.remove(phone, code);
    }

    /** Reply of register / login / reset: a new AccessToken and the user. */
    static JsonObject signedIn(StubServer s, JsonObject user) {
        JsonObject reply = StubServer.ok();
        reply.addProperty("AccessToken", s.newToken(StubServer.str(user, "UserId")));
        reply.add("ResultData", user);
        return reply;
    }
}
