/*
 * Writes two small PNG files into a fresh temporary directory, published through the oss.dir
 * system property. It turns their keys into URLs with OSSClientHelp.getResourceURL and opens three
 * preview activities with those URLs in intent extras. The tests check the position counter as
 * pages change or a picture is deleted, that each URL's picture is shown, and that the deleting
 * preview hands back the remaining list as its result.
 */
package cn.elvivan.businesstime.common.activity;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.TestApp;
import cn.elvivan.imageserver.OSSClientHelp;

import static cn.elvivan.imageserver.PicturesJobsTest.shownFrom;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Full-screen picture previews of pictures in the storage stand-in (opened by an intent, as their callers do). */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
@org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PreviewJobsTest extends TestApp.WithServer {

    /**
     * JUnit builds a new test instance per test, so this list starts empty each time and setUp
     * fills it with exactly two URLs in key order.
     */
    private ArrayList<String> urls = new ArrayList<String>();

    @Before
    public void setUp() throws Exception {
        File oss = Files.createTempDirectory("pics-oss").toFile();
        // The directory path is published before any picture is written or any URL is built from
        // its key.
        System.setProperty("oss.dir", oss.getPath());
        // The nanoTime suffix gives each test's keys, and so its URLs, names that differ from
        // those of earlier tests in the same run.
        long now = System.nanoTime();
        for (String key : new String[] {"service_img/a" + now + ".png", "service_img/b" + now + ".png"}) {
            File file = new File(oss, key);
            // Creates the service_img subdirectory that the keys include.
            file.getParentFile().mkdirs();
            android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(20, 20, android.graphics.Bitmap.Config.ARGB_8888);
            try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
                // PNG is lossless, so the quality value 100 has no effect on the written file.
                bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
            }
            urls.add(OSSClientHelp.getResourceURL(key));
        }
    }

    @Test
    public void fullScreenPreviewShowsStoredPicturesAndPages() {
        PicturePreviewFullScreenActivity preview = TestApp.open(PicturePreviewFullScreenActivity.class, new Intent()
                .putStringArrayListExtra("picture_preview_key", urls).putExtra("picture_preview_index_key", 1));
        TextView index = (TextView) preview.findViewById(R.id.textView);
        // Index extra 1 selects the second of two pictures, so the counter reads 2/2.
        assertEquals("2/2", index.getText().toString());
        ((ViewPager) preview.findViewById(R.id.view_pager)).setCurrentItem(0);
        // Moving the pager to item 0 updates the counter at once to 1/2.
        assertEquals("1/2", index.getText().toString());
        for (String url : urls) {
            shownFrom(url);
        }
    }

    @Test
    public void onePicturePreviewShowsItsPicture() {
        TestApp.open(OnePicturePreviewFullScreenActivity.class, new Intent().putExtra("picture_preview_key", urls.get(0)));
        shownFrom(urls.get(0));
    }

    @Test
    public void deletingInPreviewReturnsTheShortenedList() {
        PicturePreviewActivity preview = TestApp.open(PicturePreviewActivity.class, new Intent()
                .putStringArrayListExtra("picture_preview_key", new ArrayList<String>(urls)).putExtra("picture_preview_index_key", 1));
        TextView index = (TextView) preview.findViewById(R.id.tv_picture_preview_index);
        assertEquals("2/2", index.getText().toString());
        // Deleting the current, second picture leaves one picture, shown as 1/1.
        TestApp.tap(preview.findViewById(R.id.iv_picture_preview_delete));
        assertEquals("1/1", index.getText().toString());
        preview.onBackPressed();
        // The result uses a key different from the input key and holds only the first URL.
        assertEquals(Arrays.asList(urls.get(0)), shadowOf(preview).getResultIntent().getStringArrayListExtra("PicturePreviewActivity_KEY"));
    }
}
