package cn.elvivan.businesstime.mine;

import android.app.Activity;
import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.elvivan.businesstime.TestApp;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AccountProbeTest {
    private StubServer server;

    @Before public void setUp() throws Exception {
        server = TestApp.startServer();
        TestApp.login(server, "13900000021");
    }

    @After public void tearDown() {
        server.stop();
    }

    private void probe(Class<? extends Activity> c, Intent i) {
        try {
            TestApp.open(c, i.setClass(TestApp.app(), c));
            TestApp.settle(1000);
            System.out.println("PROBE OK " + c.getSimpleName());
        } catch (Throwable t) {
            System.out.println("PROBE FAIL " + c.getSimpleName());
            t.printStackTrace(System.out);
        }
    }

    @Test public void probeAll() {
        probe(RegisterActivity.class, new Intent());
        probe(UserTermsActivity.class, new Intent());
        probe(ForgetPwdActivity.class, new Intent());
        probe(CompleteInfoActivity.class, new Intent());
        probe(MineInfoActivity.class, new Intent());
        probe(PasswordManagerActivity.class, new Intent());
        probe(ModifyPwdActivity.class, new Intent());
        probe(SetPayPasswordActivity.class, new Intent());
        probe(ModifyPayPwdActivity.class, new Intent());
        probe(ForgetPayPwdActivity.class, new Intent());
        probe(SettingActivity.class, new Intent());
        probe(FeedbackRecordActivity.class, new Intent());
        probe(FeedbackOwnProblemActivity.class, new Intent());
        probe(FeedbackHomeActivity.class, new Intent());
        probe(BalanceBillMainActivity.class, new Intent());
        probe(BillDetailActivity.class, new Intent().putExtra("EntryNumber", "1").putExtra("DealType", 1));
        probe(LoginActivity.class, new Intent());
    }
}
