package cn.elvivan.businesstime.common.api;

import android.content.Context;
import android.os.Looper;

import cn.elvivan.businesstime.common.Constant;
import cn.elvivan.businesstime.common.api.message.QueryUserSystemInformThread;
import cn.elvivan.businesstime.common.api.user.SendMessageThread;
import cn.elvivan.businesstime.common.api.user.UserLoginByTokenThread;
import cn.elvivan.businesstime.common.api.user.UserLoginThread;
import cn.elvivan.businesstime.common.api.user.UserRigsterThread;
import cn.elvivan.businesstime.common.bean.SysUser;
import cn.elvivan.businesstime.common.bean.UserSystemInform;
import cn.elvivan.businesstime.common.utils.NetApiThread;
import cn.elvivan.businesstime.common.utils.PreferencesUtils;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Register, login, login by token and a wrong password through the app's own request classes
 * (BaseNetworkRequest ones and the NetApiThread QueryUserSystemInformThread), against the server
 * stand-in started in-process.
 */
@RunWith(RobolectricTestRunner.class)
public class UserLoginRequestTest {

    private static final String PHONE = "13900000001";
    private static final String PASSWORD = "secret1";

    private StubServer server;
    private Context context;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(0);
        context = RuntimeEnvironment.getApplication();
        PreferencesUtils.putString(context, "server_address", "http://127.0.0.1:" + server.getPort());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** What a request's listener is told. */
    static class Answer implements INetRequestListener {
        boolean done;
        Object obj;
        int code = -1;
        String msg;

        @Override public void onNetApiStart(String key) {
        }

        @Override public void onNetApiFinish(String key) {
        }

        @Override public void onNetApiFail(String key, int errorCode, String msg) {
            this.code = errorCode;
            this.msg = msg;
            done = true;
        }

        @Override public void onNetApiSuccess(String key, Object t, String msg) {
            this.code = 0;
            this.obj = t;
            done = true;
        }
    }

    /** Starts the request and runs the main looper until its listener hears back. */
    private Answer run(BaseNetworkRequest request) throws Exception {
        Answer answer = new Answer();
        request.setContext(context);
        request.settListener(answer);
        request.start();
        long end = System.currentTimeMillis() + 15000;
        while (!answer.done && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("no answer from " + request.getThreadKey(), answer.done);
        return answer;
    }

    /** 13001 for a code (the stand-in logs it in place of an SMS), then 1001. */
    private SysUser register() throws Exception {
        SendMessageThread sms = new SendMessageThread();
        sms.setMobilePhone(PHONE);
        sms.setType("00000");
        assertEquals(0, run(sms).code);

        UserRigsterThread register = new UserRigsterThread();
        register.setMobilePhone(PHONE);
        register.setPassword(PASSWORD);
        register.setSecurityCode(server.smsCodes.get(PHONE));
        Answer answer = run(register);
        assertEquals(answer.msg, 0, answer.code);
        return (SysUser) answer.obj;
    }

    private String token() {
        return PreferencesUtils.getString(context, Constant.ACCESS_TOKEN);
    }

    @Test
    public void registerThenLoginByToken() throws Exception {
        SysUser user = register();
        assertEquals(PHONE, user.getMobilePhone());
        assertTrue(server.tokens.containsKey(token()));

        Answer answer = run(new UserLoginByTokenThread());
        assertEquals(0, answer.code);
        assertEquals(user.getUserId(), ((SysUser) answer.obj).getUserId());
    }

    @Test
    public void loginWithPassword() throws Exception {
        SysUser user = register();
        String registerToken = token();

        UserLoginThread login = new UserLoginThread();
        login.setAccount(PHONE);
        login.setPassword(PASSWORD);
        Answer answer = run(login);
        assertEquals(0, answer.code);
        assertEquals(user.getUserId(), ((SysUser) answer.obj).getUserId());
        assertNotEquals(registerToken, token());
        assertTrue(server.tokens.containsKey(token()));
    }

    @Test
    public void wrongPasswordFails() throws Exception {
        register();

        UserLoginThread login = new UserLoginThread();
        login.setAccount(PHONE);
        login.setPassword("wrong");
        Answer answer = run(login);
        assertNotEquals(0, answer.code);
        assertEquals("密码错误", answer.msg);
    }

    @Test
    public void netApiThreadReadsMessagesWithLoginToken() throws Exception {
        SysUser user = register();
        JsonObject message = new JsonObject();
        message.addProperty("MsgId", "1");
        message.addProperty("Uid", user.getUserId());
        message.addProperty("Msg_Content", "欢迎注册");
        message.addProperty("Send_Time", "2025-01-01 08:00:00");
        server.messages(user.getUserId()).add(message);

        final Object[] got = new Object[2];
        QueryUserSystemInformThread thread = new QueryUserSystemInformThread();
        thread.setContext(context);
        thread.setUid(user.getUserId());
        thread.settListener(new NetApiThread.NetApiThreadListener() {
            @Override public void onNetApiSuccess(String key, Object obj) {
                got[0] = obj;
            }

            @Override public void onNetApiStart(String key) {
            }

            @Override public void onNetApiFinish(String key) {
            }

            @Override public void onNetApiFail(String key, int errorCode) {
                got[1] = errorCode;
            }
        });
        thread.start();
        thread.join(15000);
        assertEquals(null, got[1]);
        @SuppressWarnings("unchecked")
        List<UserSystemInform> list = (List<UserSystemInform>) got[0];
        assertEquals(1, list.size());
        assertEquals("欢迎注册", list.get(0).getMsg_Content());
        assertEquals("2025-01-01 08:00:00", PreferencesUtils.getString(context, Constant.LAST_UPDATETIME_USERINFOR));
    }
}
