/*
 * Tests the avatar and picture-picking flows end to end under Robolectric. A small JPEG written in
 * setUp serves as the device's answer. Each test drives the real screens by taps, passes results
 * between them with shadow receiveResult calls, then checks the server's records and stored files.
 * avatarPicker logs in, walks from the main screen's Mine tab to the profile screen and picks
 * gallery or camera in the popup; deviceAnswers and answer then carry the picture back through the
 * screens in the order they were started. avatarSavedAndShown checks the saved key, the stored
 * bytes served at the avatar URL, and the image loader's memory cache.
 */
package cn.elvivan.imageserver;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.elvivan.businesstime.MyApplication;
import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.TestApp;
import cn.elvivan.businesstime.buyers.BuyersMainActivity;
import cn.elvivan.businesstime.common.bean.SysUser;
import cn.elvivan.businesstime.common.utils.TakePhotoActivity;
import cn.elvivan.businesstime.mine.MineHomeFragmentV2;
import cn.elvivan.businesstime.mine.MineInfoActivity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Picking or taking a picture, its upload to the storage stand-in, and showing it again (camera and gallery are Robolectric's shadows). */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
@org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PicturesJobsTest extends TestApp.WithServer {

    /**
     * The JPEG created fresh for each test; its URI is what the camera or gallery hands back.
     */
    private File picture;

    @Before
    public void setUp() throws Exception {
        // Each test gets its own empty storage directory; avatarSavedAndShown reads this same
        // property back to find the uploaded file under its key.
        System.setProperty("oss.dir", Files.createTempDirectory("pics-oss").toString());
        // Marks external storage as mounted before any screen opens.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The nanoTime suffix gives each test a file name of its own in the cache directory.
        picture = new File(TestApp.app().getCacheDir(), "device-" + System.nanoTime() + ".jpg");
        // A 40 by 30 bitmap filled with one colour and written as JPEG at quality 90, so the file
        // holds real image bytes that can be decoded and compared by length and content.
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff3366cc);
        FileOutputStream out = new FileOutputStream(picture);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
    }

    @Test
    public void takePhotoForAvatar_uploadsAndShowsAgain() throws Exception {
        // Item 1 in the avatar popup starts the camera screen for a result, not the gallery.
        MineInfoActivity info = avatarPicker(1);
        Intent take = shadowOf(info).getNextStartedActivityForResult().intent;
        assertEquals(TakePhotoActivity.class.getName(), take.getComponent().getClassName());
        TakePhotoActivity camera = TestApp.open(TakePhotoActivity.class, take);
        // TakePhotoActivity itself starts the device camera; answering that request with the
        // file's URI must finish the camera screen, which deviceAnswers asserts.
        deviceAnswers(camera, new Intent().setData(Uri.fromFile(picture)));
        // Forwards the camera screen's result code and data to the profile screen as the reply to
        // its own request.
        answer(info, take, camera);
        avatarSavedAndShown(info);
    }

    @Test
    public void pickFromGalleryForAvatar_uploadsAndShowsAgain() throws Exception {
        MineInfoActivity info = avatarPicker(0);
        Intent pick = shadowOf(info).getNextStartedActivityForResult().intent;
        assertEquals(SelectPictureActivity.class.getName(), pick.getComponent().getClassName());
        SelectPictureActivity picker = TestApp.open(SelectPictureActivity.class, pick);
        // The picker starts the gallery only after this tap, so the next started-for-result intent
        // is that gallery request.
        TestApp.tap(picker.findViewById(R.id.btn_select_picture_gallery));
        deviceAnswers(picker, new Intent().setData(Uri.fromFile(picture)));
        answer(info, pick, picker);
        avatarSavedAndShown(info);
    }

    @Test
    public void pickerKeepsToItsLimitAndCancelledCameraAddsNothing() {
        // Opened directly with a limit of two pictures, so the finish label reads selected/limit.
        SelectPictureActivity picker = TestApp.open(SelectPictureActivity.class, new Intent().putExtra("UPLOAD_IMAGE_MAX_NUMBER", 2));
        TestApp.tap(picker.findViewById(R.id.btn_select_picture_camera));
        Intent take = shadowOf(picker).getNextStartedActivityForResult().intent;
        TakePhotoActivity camera = TestApp.open(TakePhotoActivity.class, take);
        Intent device = shadowOf(camera).getNextStartedActivityForResult().intent;
        // The device camera is cancelled with no data, and the camera screen's result is then
        // passed on; the count staying at 0/2 shows that a cancelled shot adds nothing.
        shadowOf(camera).receiveResult(device, Activity.RESULT_CANCELED, null);
        answer(picker, take, camera);
        TextView finish = (TextView) picker.findViewById(R.id.tv_select_picture_finish);
        assertEquals("完成(0/2)", finish.getText().toString());

        TestApp.tap(picker.findViewById(R.id.btn_select_picture_gallery));
        Uri uri = Uri.fromFile(picture);
        // Three items, all the same file URI, against a limit of two: the label reaching 2/2 shows
        // the picker keeps no more than its limit from one gallery reply.
        ClipData three = ClipData.newRawUri("", uri);
        three.addItem(new ClipData.Item(uri));
        three.addItem(new ClipData.Item(uri));
        Intent gallery = new Intent();
        gallery.setClipData(three);
        shadowOf(picker).receiveResult(shadowOf(picker).getNextStartedActivityForResult().intent, Activity.RESULT_OK, gallery);
        assertEquals("完成(2/2)", finish.getText().toString());
        // With the limit reached, the camera button only shows a toast and starts nothing, which
        // the next two asserts check.
        TestApp.tap(picker.findViewById(R.id.btn_select_picture_camera));
        assertEquals("最多只能选择2张图片", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(picker).getNextStartedActivityForResult());

        // Tapping the finish label sets the picker's result, with the chosen list under
        // intent_selected_picture.
        TestApp.tap(finish);
        ArrayList<String> picked = shadowOf(picker).getResultIntent().getStringArrayListExtra("intent_selected_picture");
        assertEquals(2, picked.size());
        assertTrue(picked.get(0).startsWith("file://") && new File(picked.get(0).substring(7)).length() == picture.length());
    }

    /** The avatar entry of the Mine tab's profile screen, with the picker's item (0 gallery, 1 camera) chosen. */
    private MineInfoActivity avatarPicker(int item) {
        SysUser user = TestApp.login(server, "13900001301");
        user.setNickName("小图");
        user.setSex("0");
        user.setBirthday("1990-01-01");
        BuyersMainActivity main = TestApp.open(BuyersMainActivity.class, new Intent());
        TestApp.tap(main.findViewById(R.id.rl_common_botton_bar_user));
        TestApp.settle(600);
        MineHomeFragmentV2 mine = null;
        // The fragment list can hold other tabs' fragments; the loop keeps the last
        // MineHomeFragmentV2 it finds.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MineHomeFragmentV2) {
                mine = (MineHomeFragmentV2) fragment;
            }
        }
        TestApp.settle(600);
        TestApp.tap(mine.getView().findViewById(R.id.my_head_top));
        // Runs posted work and short delays on the main looper so that the tap's start of the
        // profile screen is recorded.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        Intent intent;
        // Other screens may have been started from the main activity first; the loop discards
        // started intents until it reaches the profile screen's.
        while (!(intent = shadowOf(main).getNextStartedActivity()).getComponent().getClassName().equals(MineInfoActivity.class.getName())) {
        }
        MineInfoActivity info = TestApp.open(MineInfoActivity.class, intent);
        TestApp.tap(info.findViewById(R.id.user_info_user_head_img_layout));
        // The avatar tap opens a popup whose list holds the choices, so the latest popup window is
        // that one.
        ListView list = (ListView) shadowOf(TestApp.app()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.lv_buyersMainActivity_category);
        // performItemClick with a null view calls the list's item listener with position and id
        // both equal to item.
        list.performItemClick(null, item, item);
        return info;
    }

    /** The device (camera or gallery) that the screen started hands back the given answer. */
    private static void deviceAnswers(Activity screen, Intent data) {
        // The screen must already have started the device activity for a result; the reply has to
        // match that intent.
        Intent device = shadowOf(screen).getNextStartedActivityForResult().intent;
        shadowOf(screen).receiveResult(device, Activity.RESULT_OK, data);
        // An OK answer must make the screen finish, which sets the result that answer forwards.
        assertTrue(screen.isFinishing());
    }

    /** The result of a finished screen goes back to the one that started it. */
    private static void answer(Activity to, Intent started, Activity finished) {
        ShadowActivity result = shadowOf(finished);
        // The original request intent is passed so the receiving screen matches the reply to its
        // own request.
        shadowOf(to).receiveResult(started, result.getResultCode(), result.getResultIntent());
    }

    private void avatarSavedAndShown(MineInfoActivity info) throws Exception {
        final String userId = MyApplication.getInstance().getCurLoginUser().getUserId();
        // Waits for the upload and profile save to finish: the user record must hold a UserPic key
        // under the user-icon prefix.
        TestApp.waitFor("the saved avatar", () -> server.users.get(userId).has("UserPic")
                && server.users.get(userId).get("UserPic").getAsString().startsWith(OSSClientHelp.USER_ICON));
        String key = server.users.get(userId).get("UserPic").getAsString();
        TestApp.settle(300);
        assertEquals("修改头像成功", ShadowToast.getTextOfLatestToast());
        String url = MyApplication.getInstance().getCurLoginUser().getUserPicUrl();
        // The avatar URL points at the local test server's /oss/ path followed by the stored key;
        // startsWith allows anything after the key.
        assertTrue(url, url.startsWith("http://127.0.0.1:" + server.getPort() + "/oss/" + key));
        byte[] stored = Files.readAllBytes(new File(System.getProperty("oss.dir"), key).toPath());
        // The bytes fetched over HTTP must equal the file written under the key in the storage
        // directory.
        assertArrayEquals(stored, fetch(url));
        shownFrom(url);
    }

    /** The image loader fetched and decoded the picture from its address. */
    public static void shownFrom(final String url) {
        // Polls the image loader's memory cache; a key that starts with the URL counts as the
        // picture shown.
        TestApp.waitFor("the picture from " + url, () -> {
            for (String cached : ImageLoader.getInstance().getMemoryCache().keys()) {
                if (cached.startsWith(url)) {
                    return true;
                }
            }
            return false;
        });
    }

    private static byte[] fetch(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Fails at once on any status other than 200, before reading the body.
        assertEquals(200, connection.getResponseCode());
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream in = connection.getInputStream()) {
            byte[] buf = new byte[8192];
            int n;
            // read returns -1 at end of stream, which ends the loop; each chunk of up to 8192
            // bytes is appended.
            while ((n = in.read(buf)) > 0) {
                bytes.write(buf, 0, n);
            }
        }
        return bytes.toByteArray();
    }
}
