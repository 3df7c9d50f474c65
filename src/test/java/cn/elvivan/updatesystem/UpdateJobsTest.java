/*
 * Checks that a newer version in the server seed is offered when the main screen opens, and that
 * accepting the offer opens the download address. The seed's AppVersion is changed before the
 * screen opens, so the startup check reads version 2. The test then waits for the dialog, checks
 * its title and the stored version code, taps the positive button and scans started activities for
 * the view intent.
 */
package cn.elvivan.updatesystem;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import cn.elvivan.businesstime.TestApp;
import cn.elvivan.businesstime.buyers.BuyersMainActivity;
import cn.elvivan.businesstime.common.utils.PreferencesUtils;

import static cn.elvivan.businesstime.order.activity.OrderJobsTest.drawn;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The update check against the server stand-in's latest version (/api/UpgradeAPP/Upgrade). */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
@org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
public class UpdateJobsTest extends TestApp.WithServer {


    @Test
    public void newerVersionIsOfferedAtStart() {
        // Must be changed before BuyersMainActivity opens, since the check runs at start.
        JsonObject version = server.seed.getAsJsonObject("AppVersion");
        version.addProperty("Version_code", 2);
        version.addProperty("Version_name", "v2.0.0");
        version.addProperty("Load_Url", "http://127.0.0.1/app.apk");
        BuyersMainActivity main = TestApp.open(BuyersMainActivity.class, new Intent());
        TestApp.waitFor("the update offer", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        drawn(main, "update-offer", dialog.getWindow().getDecorView());
        assertEquals("买卖时间发现新版本 v2.0.0", shadowOf(dialog).getTitle().toString());
        // The check stores the server's version code in preferences under ServerVersionCode.
        assertEquals(2, PreferencesUtils.getInt(main, "ServerVersionCode"));
        TestApp.tap(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        TestApp.settle(100);
        Intent download;
        // Other activities may be started first; the loop skips them until the ACTION_VIEW intent,
        // whose data must be the seeded Load_Url.
        while (!Intent.ACTION_VIEW.equals((download = shadowOf(main).getNextStartedActivity()).getAction())) {
        }
        assertEquals("http://127.0.0.1/app.apk", download.getDataString());
    }
}
