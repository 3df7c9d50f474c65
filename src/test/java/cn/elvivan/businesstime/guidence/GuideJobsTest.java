/*
 * Robolectric tests drive the first-run guide and the test menu against the stub server inherited
 * from TestApp.WithServer. One test waits for the guide's three pictured pages and checks that the
 * enter button shows only once the third page is current. That button then leads to city
 * selection. Another test removes the server's guide pictures, so the guide closes by itself and
 * hands its URI_UID on. The last test taps two menu buttons and checks which screens they start.
 */
package cn.elvivan.businesstime.guidence;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.elvivan.businesstime.MainActivity;
import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.TestApp;
import cn.elvivan.businesstime.buyers.BuyersMainActivity;
import cn.elvivan.businesstime.buyers.activity.SelectCityActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The first-run guide (17002, DEAD: opened by an intent) and the developer test menu MainActivity (DEAD). */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
@org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
public class GuideJobsTest extends TestApp.WithServer {


    @Test
    public void guideShowsServerPicturesThenCitySelection() {
        final FunctionGuidenceActivity guide = TestApp.open(FunctionGuidenceActivity.class, new Intent());
        final ViewPager pager = (ViewPager) guide.findViewById(R.id.vp_ViewPager);
        // The pages arrive asynchronously, so the test polls until the adapter counts three.
        TestApp.waitFor("the guide pages", () -> pager.getAdapter().getCount() == 3);
        // The drawable becomes a GlideDrawable only once Glide has set the loaded picture.
        TestApp.waitFor("the first page's picture", () -> ((ImageView) pager.getChildAt(0).findViewById(R.id.iv_functionGuidenceItem))
                .getDrawable() instanceof GlideDrawable);
        View enter = guide.findViewById(R.id.btn_functionGuidenceButton);
        assertTrue(enter.getVisibility() != View.VISIBLE);
        // Index 2 is the last of the three pages, the one that shows the enter button.
        pager.setCurrentItem(2);
        assertEquals(View.VISIBLE, enter.getVisibility());
        TestApp.tap(enter);
        assertTrue(guide.isFinishing());
        assertTrue(TestApp.next(guide) instanceof SelectCityActivity);
    }

    @Test
    public void noGuidePicturesGoesStraightToCitySelection() {
        // Removing the seeded entry leaves the guide nothing to page through.
        server.seed.remove("GuidePictures");
        FunctionGuidenceActivity guide = TestApp.open(FunctionGuidenceActivity.class, new Intent().putExtra("URI_UID", "7"));
        TestApp.waitFor("the guide to close", guide::isFinishing);
        // The started intent is read from the shadow so the forwarded extra can be checked as well
        // as the target class.
        Intent city = shadowOf(guide).getNextStartedActivity();
        assertEquals(SelectCityActivity.class.getName(), city.getComponent().getClassName());
        // The "7" given to the guide must reach city selection unchanged.
        assertEquals("7", city.getStringExtra("URI_UID"));
    }

    @Test
    public void testMenuOpensTheGuideAndTheMainShell() {
        MainActivity menu = TestApp.open(MainActivity.class, new Intent());
        TestApp.tap(menu.findViewById(R.id.button_main_toguidencemodel));
        assertTrue(TestApp.next(menu) instanceof FunctionGuidenceActivity);
        TestApp.tap(menu.findViewById(R.id.button_main_buyhome));
        assertEquals(BuyersMainActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
    }
}
