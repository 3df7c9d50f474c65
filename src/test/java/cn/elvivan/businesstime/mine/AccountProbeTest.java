package cn.elvivan.businesstime.mine;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import cn.elvivan.businesstime.TestApp;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AccountProbeTest {
    private StubServer server;

    @Before public void setUp() throws Exception {
        server = TestApp.startServer();
        TestApp.login(server, "13900000021");
        server.addBill(TestApp.login(server, "13900000022").getUserId(), 0, 1, 30, "packet");
    }

    @After public void tearDown() {
        server.stop();
    }

    private void probe(Class<? extends Activity> c, Intent i) {
        try {
            Activity a = TestApp.open(c, i.setClass(TestApp.app(), c));
            TestApp.settle(1000);
            View root = a.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            new File("/tmp/acct/shots").mkdirs();
            try (FileOutputStream out = new FileOutputStream("/tmp/acct/shots/" + c.getSimpleName() + ".png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("PROBE OK " + c.getSimpleName());
        } catch (Throwable t) {
            System.out.println("PROBE FAIL " + c.getSimpleName());
            t.printStackTrace(System.out);
        }
    }

    @Test public void probeAll() {
        probe(LoginActivity.class, new Intent());
        probe(RegisterActivity.class, new Intent());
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
        probe(BusinessTimeWalletIncomeActivity.class, new Intent());
        probe(BalanceBillMainActivity.class, new Intent());
        probe(BillDetailActivity.class, new Intent().putExtra("EntryNumber", "10003").putExtra("DealType", 1));
        probe(UserTermsActivity.class, new Intent());
        probe(cn.elvivan.businesstime.buyers.BuyersMainActivity.class, new Intent());
    }
}
