package cn.elvivan.businesstime.store;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.View;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import cn.elvivan.businesstime.MyApplication;
import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.TestApp;
import cn.elvivan.businesstime.buyers.BuyersMainActivity;
import cn.elvivan.businesstime.common.Constant;
import cn.elvivan.businesstime.common.api.store.StoreHomeThread;
import cn.elvivan.businesstime.common.bean.ShopData;
import cn.elvivan.businesstime.common.bean.SysUser;
import cn.elvivan.businesstime.common.utils.PreferencesUtils;
import cn.elvivan.businesstime.store.adapter.StoreManagerIntroducePicAdapter;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The store owner's jobs (J21-J28) through the real screens, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class StoreJobsTest {

    private StubServer server;
    private SysUser user;

    @Before
    public void setUp() throws Exception {
        server = TestApp.startServer();
        user = TestApp.login(server, "13900000071");
        // as the start does for a signed-in user (SplashActivity): load the user's store
        StoreHomeThread home = new StoreHomeThread();
        home.setAccessToken(PreferencesUtils.getString(TestApp.app(), Constant.ACCESS_TOKEN));
        MyApplication.getInstance().setCurLoginUserStore((ShopData) TestApp.run(home).result);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** J21: store tab, apply, personal store, name, category, address, photos, submit; the tab then shows the store. */
    @Test
    public void j21ApplyToOpenAStore() throws Exception {
        BuyersMainActivity main = TestApp.open(BuyersMainActivity.class, new Intent());
        main.findViewById(R.id.rl_common_botton_bar_shop).performClick();
        TestApp.settle(300);
        main.findViewById(R.id.toIntroductoryPageApply_btn).performClick();
        Activity type = TestApp.next(main);
        type.findViewById(R.id.shop_type_selfemployed_shop_layout).performClick();
        StoreManagerActivity manager = (StoreManagerActivity) TestApp.next(type);
        ((EditText) manager.findViewById(R.id.store_manager_shopNameEdittext)).setText("小王理发");

        manager.findViewById(R.id.store_manager_shopTypeEdittext).performClick();
        Activity classify = TestApp.next(manager);
        ListView list = (ListView) classify.findViewById(R.id.lv_store_classify);
        TestApp.waitFor("categories", () -> list.getCount() > 0);
        list.performItemClick(null, 0, 0);
        back(manager, classify);

        manager.findViewById(R.id.store_manager_addreddLayout).performClick();
        Activity address = TestApp.next(manager);
        address.findViewById(R.id.rl_address_content).performClick();
        Bundle map = new Bundle();
        map.putDouble("re_latitude", 30.27);
        map.putDouble("re_longitude", 120.15);
        map.putString("re_address", "杭州市西湖区文三路1号");
        pick(address, new Intent().putExtra("CommonSelectAddressFromMapActivity_result", map));
        address.findViewById(R.id.btn_save_apply).performClick();
        back(manager, address);

        manager.findViewById(R.id.set_info_iv_idcard_img).performClick();
        pick(manager, pictures(1));
        RecyclerView pics = (RecyclerView) manager.findViewById(R.id.store_manager_introducePic_RecycleView);
        ((StoreManagerIntroducePicAdapter) pics.getAdapter()).headView.findViewById(R.id.image_recyclerview_add_btn).performClick();
        pick(manager, pictures(2));
        drawn(manager.findViewById(R.id.store_manager_shopTimeSeekbar));
        manager.findViewById(R.id.submit).performClick();
        TestApp.settle(500);
        System.out.println("TOAST " + ShadowToast.getTextOfLatestToast());
        TestApp.waitFor("the store", () -> server.shops.containsKey(user.getUserId()));
        TestApp.settle(500);

        JsonObject shop = server.shops.get(user.getUserId());
        assertEquals("小王理发", StubServer.str(shop, "ShopName"));
        assertEquals("杭州市西湖区文三路1号", StubServer.str(shop, "ShopLocationAddress"));
        assertEquals(1, shop.get("ShopType").getAsInt());
        assertTrue(StubServer.str(shop, "IdImage").length() > 0);
        assertEquals(2, StubServer.str(shop, "ShopImage").split(",").length);
        assertTrue(manager.isFinishing());
        TestApp.waitFor("the store page", () -> "小王理发".equals(((TextView) main.findViewById(R.id.tv_store_name)).getText().toString()));
    }

    /** Hands the result of the screen opened from `from` back to it (as the system does when it closes). */
    private static void back(Activity from, Activity to) {
        assertTrue(to.getClass().getSimpleName() + " did not close", to.isFinishing());
        shadowOf(from).receiveResult(new Intent(from, to.getClass()), shadowOf(to).getResultCode(), shadowOf(to).getResultIntent());
        TestApp.settle(100);
    }

    /** Answers the picker (picture or map) that the screen opened last, as the user's choice. */
    private static void pick(Activity from, Intent data) {
        Intent request = shadowOf(from).getNextStartedActivity();
        System.out.println("PICK " + request);
        shadowOf(from).receiveResult(request, Activity.RESULT_OK, data);
        TestApp.settle(200);
    }

    /** Draws a view once, as the screen does (the business-hours bar reads its times while drawing). */
    private static void drawn(View view) {
        assertTrue(view.getWidth() > 0);
        view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), Math.max(view.getHeight(), 1), Bitmap.Config.ARGB_8888)));
    }

    /** Picture files as the picture picker returns them. */
    private static Intent pictures(int count) throws Exception {
        ArrayList<String> paths = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            File file = File.createTempFile("pic", ".jpg");
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(new byte[] {(byte) 0xFF, (byte) 0xD8, 1, 2, 3});
            }
            paths.add("file://" + file.getAbsolutePath());
        }
        return new Intent().putStringArrayListExtra("intent_selected_picture", paths);
    }
}
