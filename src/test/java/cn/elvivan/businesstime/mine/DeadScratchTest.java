package cn.elvivan.businesstime.mine;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.PrintWriter;
import java.io.StringWriter;

import cn.elvivan.businesstime.TestApp;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class DeadScratchTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = TestApp.startServer();
        TestApp.login(server, "13900000041");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void openAll() throws Exception {
        Class<?>[] screens = {AppLoginActivity.class, AppRegisterActivity.class, AppForgetPwdActivity.class, AppBandingPhoneActivity.class,
            MineActivity.class, SettingMoreActivity.class, ChangePhoneOneActivity.class, ChangePhoneTwoActivity.class, MessageSettingsActivity.class,
            MineWalletActivity.class, MineWalletDetailActivity.class, CashActivity.class, BusinessTimeWalletActivity.class,
            BusinessTimeWalletChargeActivity.class, BusinessTimeBeanActivity.class, BillsActivity.class, PersoanlCertificateActivity.class,
            AuthenticationActivity.class, SelectPicActivity.class, RegisterTwoActivity.class, TimebeanLotteryActivity.class,
            VersionIntroduceActivity.class, FeedbackCommonProblemActivity.class, MineAccountSaveServiceActivity.class,
            MineAccountPasswordBackCellphonenumInputActivity.class};
        Fragment[] fragments = {new FeedbackHomeFragment(), new FeedbackListFragment(), new FeedbackUsualListFragment(), new BillsFragment(),
            new MineHomeFragment(), new cn.elvivan.businesstime.common.PersonalCenterFragment()};
        org.robolectric.shadows.ShadowLog.stream = System.out;
        StringBuilder out = new StringBuilder();
        for (Class<?> c : screens) {
            try {
                TestApp.open(c.asSubclass(Activity.class), new Intent(TestApp.app(), c));
                TestApp.settle(800);
                out.append("OK ").append(c.getSimpleName()).append('\n');
                System.out.println("=====DONE " + c.getSimpleName());
            } catch (Throwable t) {
                out.append("FAIL ").append(c.getSimpleName()).append('\n').append(trace(t));
            }
        }
        for (Fragment f : fragments) {
            try {
                FragmentActivity host = f instanceof MineHomeFragment ? TestApp.open(cn.elvivan.businesstime.buyers.BuyersMainActivity.class, new Intent()) : Robolectric.buildActivity(FragmentActivity.class).setup().get();
                host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
                TestApp.settle(800);
                out.append("OK ").append(f.getClass().getSimpleName()).append('\n');
            } catch (Throwable t) {
                out.append("FAIL ").append(f.getClass().getSimpleName()).append('\n').append(trace(t));
            }
        }
        try (PrintWriter w = new PrintWriter("/tmp/account3-scratch/dead.txt")) {
            w.print(out);
        }
    }

    private static String trace(Throwable t) {
        StringWriter s = new StringWriter();
        t.printStackTrace(new PrintWriter(s));
        String[] lines = s.toString().split("\n");
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < Math.min(25, lines.length); i++) {
            b.append(lines[i]).append('\n');
        }
        return b.toString();
    }
}
