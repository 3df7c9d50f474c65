package cn.elvivan.businesstime.service.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import cn.elvivan.businesstime.MyApplication;
import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.TestApp;
import cn.elvivan.businesstime.buyers.BuyersMainActivity;
import cn.elvivan.businesstime.buyers.activity.ComplexServiceListActivity;
import cn.elvivan.businesstime.buyers.activity.SearchServiceListActivity;
import cn.elvivan.businesstime.buyers.activity.SelectServiceCategoryActivity;
import cn.elvivan.businesstime.buyers.activity.ServiceDetailActivity;
import cn.elvivan.businesstime.buyers.activity.ServiceMapListActivity;
import cn.elvivan.businesstime.common.activity.LableSettingActivity;
import cn.elvivan.businesstime.common.api.other.GetClassifyDataThread;
import cn.elvivan.businesstime.common.Constant;
import cn.elvivan.businesstime.common.bean.AppConfig;
import cn.elvivan.businesstime.common.bean.ServiceListBean;
import cn.elvivan.businesstime.common.bean.SysClassify;
import cn.elvivan.businesstime.common.bean.SysUser;
import cn.elvivan.businesstime.common.utils.AppUtils;
import cn.elvivan.businesstime.common.utils.PreferencesUtils;
import cn.elvivan.businesstime.common.utils.Utils;
import cn.elvivan.businesstime.common.widgets.wheel.WheelView;
import cn.elvivan.businesstime.common.dao.SysClassifyDao;
import cn.elvivan.businesstime.order.activity.MyOrderListActivity;
import cn.elvivan.businesstime.order.activity.OrderJobsTest;
import cn.elvivan.businesstime.pay.activity.ComfirmOrderPayActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The old services marketplace, through the real screens against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ServiceJobsTest extends TestApp.WithServer {
    private SysUser seller;
    private File oss;

    @SuppressWarnings("unchecked")
    @Before public void setUp() throws Exception {
        oss = Files.createTempDirectory("oss").toFile();
        System.setProperty("oss.dir", oss.getPath());
        // what the start saves from 17003: the categories and the settings; and a located city
        Map<String, Object> saved = (Map<String, Object>) TestApp.run(new GetClassifyDataThread()).result;
        new SysClassifyDao(TestApp.app()).updateSysClassifyData((List<SysClassify>) saved.get("CategoryDataList"));
        for (AppConfig c : (List<AppConfig>) saved.get("AppConfig")) {
            AppUtils.setConfigInfo(TestApp.app(), c.getParamsKey(), c.getParamsValue());
        }
        Utils.setCurLoc(TestApp.app(), "北京市", "北京市东城区", "116.404", "39.915");
        seller = TestApp.login(server, "13900000141");
        seller.setNickName("阿明");
        server.users.get(seller.getUserId()).addProperty("NickName", "阿明");
        server.users.get(seller.getUserId()).addProperty("Sex", "0");
        server.users.get(seller.getUserId()).addProperty("Birthday", "1990-01-01");
        seller.setSex("0");
        seller.setBirthday("1990-01-01");
    }

    @After public void tearDown() {
        System.clearProperty("oss.dir");
    }

    /** 美发造型 at 50 元 a unit on Mondays, described and with a photo: saved under its category, the photo uploaded. */
    @Test
    public void publishService() throws Exception {
        Intent start = new Intent().putExtra("className", "美发造型").putExtra("rootClassid", "1").putExtra("onlineSign", 0);
        NewAddServiceOneActivity one = TestApp.open(NewAddServiceOneActivity.class, start);
        GridView week = (GridView) one.findViewById(R.id.gv_week);
        TestApp.tap(week.getChildAt(0));
        View hours = shadowOf(TestApp.app()).getLatestPopupWindow().getContentView();
        String[] shown = dragHours(hours, R.id.month, R.id.day, "08:30", "23:00");
        OrderJobsTest.drawn(one, "publish-service-hours", hours.getRootView());
        TestApp.tap(hours.findViewById(R.id.btnSure));
        ((EditText) one.findViewById(R.id.et_service_setting_unit_price)).setText("50");
        ((EditText) one.findViewById(R.id.et_service_setting_min_time)).setText("1");
        OrderJobsTest.drawn(one, "publish-service-one");
        assertEquals("分钟，起步价50.00元", ((TextView) one.findViewById(R.id.tv_service_setting_min_time_unti)).getText().toString());
        TestApp.tap(one, R.id.btn_next);
        NewAddServiceTwoActivity two = (NewAddServiceTwoActivity) TestApp.next(one);
        JsonObject service = describeAndCommit(two, R.id.btn_new_service_commit, "publish-service-two");
        assertEquals("101", service.get("Cid").getAsString());
        assertEquals(50, service.get("Price_offline").getAsDouble(), 0.001);
        assertEquals("十年发型师，擅长短发，男女发型都能做", service.get("Description").getAsString());
        assertMonday(service, shown);
        assertTrue(new File(oss, service.get("Img_Source").getAsString().split(",")[0]).isFile());
        // the notice names the service; closing it closes the screen
        TestApp.waitFor("the notice", () -> notice() != null);
        assertEquals("美发造型", ((TextView) notice().findViewById(R.id.add_goods_type)).getText().toString());
        TestApp.tap(notice().findViewById(R.id.add_goods_btn_ok));
        TestApp.waitFor("the screen to close", two::isFinishing);
    }

    /** In the hours picker of a day, drags the start wheel one time on and the end wheel two back by touch: the start and
     *  end the wheels show, checked against the ones expected. */
    private static String[] dragHours(View picker, int startWheel, int endWheel, String from, String to) {
        WheelView start = (WheelView) picker.findViewById(startWheel);
        WheelView end = (WheelView) picker.findViewById(endWheel);
        TestApp.drag(start, -start.getHeight() / 5f);
        TestApp.drag(end, end.getHeight() * 2 / 5f);
        String[] shown = {TestApp.shown(start), TestApp.shown(end)};
        assertEquals(java.util.Arrays.asList(from, to), java.util.Arrays.asList(shown));
        return shown;
    }

    /** The service saved works Mondays only, at the start and end shown. */
    private static void assertMonday(JsonObject service, String[] shown) {
        com.google.gson.JsonArray week = com.google.gson.JsonParser.parseString(service.get("Work_Times").getAsString()).getAsJsonArray();
        for (com.google.gson.JsonElement day : week) {
            JsonObject d = day.getAsJsonObject();
            assertEquals(d.toString(), d.get("Week_Sign").getAsInt() == 1, d.get("selected").getAsBoolean());
        }
        JsonObject monday = week.get(0).getAsJsonObject();
        assertEquals(java.util.Arrays.asList(1, shown[0], shown[1]), java.util.Arrays.asList(monday.get("Week_Sign").getAsInt(),
                monday.get("Start_Time").getAsString(), monday.get("End_Time").getAsString()));
    }

    /** Step two of publishing (or the settings screen): the description and a photo from the gallery, then the commit
     *  button (drawn: pictures/<name>.png); the service the stand-in saved. */
    private JsonObject describeAndCommit(Activity two, int commit, String name) throws Exception {
        ((EditText) two.findViewById(R.id.et_setting_service_description)).setText("十年发型师，擅长短发，男女发型都能做");
        GridView images = (GridView) two.findViewById(R.id.expgv_setting_service_image);
        TestApp.tap(images.getChildAt(0).findViewById(R.id.iv_upload_image));
        File photo = File.createTempFile("svc", ".jpg");
        Files.write(photo.toPath(), new byte[] {(byte) 0xFF, (byte) 0xD8, 1, 2});
        ArrayList<String> chosen = new ArrayList<>();
        chosen.add("file://" + photo.getPath());
        shadowOf(two).receiveResult(shadowOf(two).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("intent_selected_picture", chosen));
        OrderJobsTest.drawn(two, name);
        TestApp.tap(two, commit);
        TestApp.waitFor("the service", () -> !server.services.isEmpty());
        return server.services.values().iterator().next();
    }

    /** A phone-chat service with a male voice label, on Mondays at the price the settings allow: saved under
     *  电话陪聊 and listed there under its voice label. */
    @Test
    public void publishTelChatService() throws Exception {
        Intent start = new Intent().putExtra("className", "电话陪聊").putExtra("rootClassid", "8").putExtra("classid", "803").putExtra("onlineSign", 2);
        NewAddTelChatOneActivity one = TestApp.open(NewAddTelChatOneActivity.class, start);
        TestApp.settle(1000);
        TestApp.tap(one, R.id.ll_sound_label);
        ListView voices = (ListView) shadowOf(TestApp.app()).getLatestPopupWindow().getContentView().findViewById(R.id.lv_list);
        assertEquals(2, voices.getAdapter().getCount()); // the seller is a man: the male voices
        TestApp.tap(voices.getChildAt(1));
        GridView week = (GridView) one.findViewById(R.id.gv_week);
        TestApp.tap(week.getChildAt(0));
        View hours = shadowOf(TestApp.app()).getLatestPopupWindow().getContentView();
        String[] shown = dragHours(hours, R.id.wheelview_date_id_02, R.id.wheelview_date_id_03, "08:30", "23:00");
        OrderJobsTest.drawn(one, "publish-service-tel-hours", hours.getRootView());
        TestApp.tap(hours.findViewById(R.id.btn_sure));
        TestApp.tap(one, R.id.btn_next);
        JsonObject service = describeAndCommit(TestApp.next(one), R.id.btn_new_service_commit, "publish-service-tel-two");
        assertMonday(service, shown);
        assertEquals("803", service.get("Cid").getAsString());
        assertEquals(2, service.get("Online_Sign").getAsInt());
        assertEquals("大叔音", service.get("LableName").getAsString());
        assertEquals(1, service.get("Price_speech").getAsDouble(), 0.001);

        ListView rows = rows(TestApp.open(ComplexServiceListActivity.class,
                new Intent().putExtra("className", "电话陪聊").putExtra("classid", "803").putExtra("onlineSign", 2)));
        TextView name = (TextView) rows.getAdapter().getView(1, null, rows).findViewById(R.id.tv_servicename);
        assertEquals("大叔音", name.getText().toString());
        // the seller is at work (WorkingStatus 0), so the row is not greyed out
        assertEquals(TestApp.app().getResources().getColor(R.color.common_title_black), name.getCurrentTextColor());
        // sellers aged 21-25 only: the seller, born in 1990, is not listed
        Activity telList = (Activity) rows.getContext();
        TestApp.tap(telList, R.id.rl_tel_filter_age);
        pick(telList, "21-25");
        assertEquals("21-25", ((TextView) telList.findViewById(R.id.tv_tel_filter_age)).getText().toString());
        TestApp.waitFor("no seller of that age", () -> rows.getAdapter().getCount() == 2);

        // three minutes sold on it: the next phone-chat service there starts at 1 + 3 x 1 元 a minute
        JsonObject call = new JsonObject();
        call.add("Service_Id", service.get("Sid"));
        call.addProperty("Sale_User_Id", seller.getUserId());
        call.addProperty("Paid_Duration", 3);
        server.calls.put("c1", call);
        NewAddTelChatOneActivity again = TestApp.open(NewAddTelChatOneActivity.class, start);
        EditText price = (EditText) again.findViewById(R.id.et_service_setting_unit_price);
        TestApp.waitFor("the price of the sold minutes", () -> price.getText().toString().equals("4.0"));
    }

    /** A label of my own is saved for me and joins the DIY labels on the screen. */
    @Test
    public void addDiyLabel() {
        LableSettingActivity labels = TestApp.open(LableSettingActivity.class, new Intent());
        TestApp.tap(labels, R.id.btn_service_setting_appraise_lable_add_new_diy);
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_add_appraise_lable_dialog_input)).setText("耐心细致");
        TestApp.tap(dialog.findViewById(R.id.tv_add_appraise_lable_dialog_sure));
        GridView diy = (GridView) labels.findViewById(R.id.egv_diy_label);
        TestApp.waitFor("the label", () -> diy.getAdapter().getCount() == 1);
        assertEquals("耐心细致", ((TextView) diy.getAdapter().getView(0, null, diy).findViewById(R.id.lable_item)).getText().toString());
        assertEquals(java.util.Collections.singletonList("耐心细致"), server.diyLabels.get(seller.getUserId()));
    }

    /** A new offline category under 美容美发 goes on to the service settings with its id, and the category page offers it;
     *  in the settings, Monday's hours dragged on its wheels, a price and a photo save a service under it that works those
     *  hours (drawn: pictures/publish-service-setting*.png). */
    @Test
    public void addCategory() throws Exception {
        AddServiceCategoryActivity add = TestApp.open(AddServiceCategoryActivity.class, new Intent().putExtra("rootcategory_id", "1"));
        ((EditText) add.findViewById(R.id.et_servicename)).setText("宠物美容");
        TestApp.tap(((android.widget.RadioGroup) add.findViewById(R.id.rg_servicetype)).getChildAt(1));
        TestApp.tap(add, R.id.tv_service_sure);
        TestApp.waitFor("the settings", () -> shadowOf(add).peekNextStartedActivity() != null);
        Intent settings = shadowOf(add).getNextStartedActivity();
        assertEquals(ServiceAddserviceSettingActivity.class.getName(), settings.getComponent().getClassName());
        assertEquals("宠物美容", settings.getStringExtra("service_category_name"));

        SingleServiceCategoryActivity page = TestApp.open(SingleServiceCategoryActivity.class,
                new Intent().putExtra("className", "美容美发").putExtra("classid", "1"));
        GridView unsold = (GridView) page.findViewById(R.id.gv_nobody_sale);
        TestApp.waitFor("the categories", () -> unsold.getAdapter().getCount() == 4 && unsold.getChildCount() == 4);
        SysClassify offered = (SysClassify) unsold.getAdapter().getItem(3);
        assertEquals("宠物美容", offered.getClassifyName());
        assertEquals(settings.getStringExtra("service_category_id"), offered.getId());
        // its cell opens the category's service list (drawn: pictures/publish-service-categories.png)
        OrderJobsTest.drawn(page, "publish-service-categories");
        TestApp.tap(unsold.getChildAt(3).findViewById(R.id.rl_service_info));
        Intent list = shadowOf(page).getNextStartedActivity();
        assertEquals(ComplexServiceListActivity.class.getName(), list.getComponent().getClassName());
        assertEquals(offered.getId(), list.getStringExtra("classid"));

        // the settings: Monday's hours by the wheels of its cell, a price and a photo; the service saved works them
        ServiceAddserviceSettingActivity setting = TestApp.open(ServiceAddserviceSettingActivity.class, settings);
        TestApp.tap(((GridView) setting.findViewById(R.id.gv_week)).getChildAt(0));
        View hours = shadowOf(TestApp.app()).getLatestPopupWindow().getContentView();
        String[] shown = dragHours(hours, R.id.wv_date2, R.id.wv_date3, "08:30", "19:00");
        OrderJobsTest.drawn(setting, "publish-service-setting-hours", hours.getRootView());
        TestApp.tap(hours.findViewById(R.id.ok));
        ((EditText) setting.findViewById(R.id.et_service_setting_unit_price)).setText("2");
        JsonObject saved = describeAndCommit(setting, R.id.tv_setting_service_sure, "publish-service-setting");
        assertEquals(offered.getId(), saved.get("Cid").getAsString());
        assertMonday(saved, shown);
        TestApp.waitFor("the notice", () -> ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_add_type) != null);
        for (int frame = 0; frame < 20; frame++) {
            TestApp.frame(); // the notice fades in
        }
        android.app.Dialog notice = ShadowDialog.getLatestDialog();
        assertEquals("宠物美容", ((TextView) notice.findViewById(R.id.tv_dialog_add_type)).getText().toString());
        OrderJobsTest.drawn(setting, "publish-service-setting-notice", notice.getWindow().getDecorView());
        TestApp.tap(notice.findViewById(R.id.tv_dialog_add_ok));
        TestApp.waitFor("the screen to close", setting::isFinishing);
    }

    /** A price typed and then deleted is no price: 下一步 asks for one and does not go on with the deleted one
     *  (drawn: pictures/publish-service-no-price.png). */
    @Test
    public void deletedPriceIsNoPrice() {
        NewAddServiceOneActivity one = TestApp.open(NewAddServiceOneActivity.class,
                new Intent().putExtra("className", "美发造型").putExtra("rootClassid", "1").putExtra("onlineSign", 0));
        TestApp.tap(((GridView) one.findViewById(R.id.gv_week)).getChildAt(0));
        TestApp.tap(shadowOf(TestApp.app()).getLatestPopupWindow().getContentView().findViewById(R.id.btnSure));
        EditText price = (EditText) one.findViewById(R.id.et_service_setting_unit_price);
        price.setText("50");
        ((EditText) one.findViewById(R.id.et_service_setting_min_time)).setText("1");
        price.setText("");
        TestApp.tap(one, R.id.btn_next);
        OrderJobsTest.drawn(one, "publish-service-no-price");
        assertEquals("服务单价不能低于1元", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(one).getNextStartedActivity());
    }

    /** The service settings: a lone point typed as the minimum time counts as none, as an empty field does: the service is saved
     *  with a minimum of 0 (drawn: pictures/publish-service-setting-point.png). */
    @Test
    public void settingPointAsMinimumTime() throws Exception {
        ServiceAddserviceSettingActivity setting = TestApp.open(ServiceAddserviceSettingActivity.class, new Intent()
                .putExtra("service_category_id", "101").putExtra("service_category_name", "美发造型").putExtra("service_category_sign", 0));
        TestApp.tap(((GridView) setting.findViewById(R.id.gv_week)).getChildAt(0));
        TestApp.tap(shadowOf(TestApp.app()).getLatestPopupWindow().getContentView().findViewById(R.id.ok));
        ((EditText) setting.findViewById(R.id.et_service_setting_unit_price)).setText("2");
        ((EditText) setting.findViewById(R.id.et_service_setting_min_time)).setText(".");
        JsonObject saved = describeAndCommit(setting, R.id.tv_setting_service_sure, "publish-service-setting-point");
        assertEquals(0, saved.get("Start_offline").getAsDouble(), 0.001);
    }

    /** A category's service list, once it shows one service (between the list's header and footer). */
    private static ListView rows(ComplexServiceListActivity list) {
        ListView rows = ((PullToRefreshListView) list.findViewById(R.id.pull_refresh_list)).getRefreshableView();
        TestApp.waitFor("the services", () -> rows.getAdapter().getCount() == 3);
        return rows;
    }

    /** The seller's 美发造型 service s1 at 50 元, as the stand-in keeps what NewAddService saves. */
    private JsonObject service() {
        JsonObject service = com.google.gson.JsonParser.parseString("{\"Sid\":\"s1\",\"Pid\":\"1\",\"Cid\":\"101\",\"Classify_name\":\"美发造型\","
                + "\"Online_Sign\":0,\"Unit_sign\":0,\"Price_offline\":50,\"Start_offline\":1,\"Price_speech\":0,\"Start_speech\":0,"
                + "\"Price_info\":0,\"State\":1,\"Description\":\"十年发型师，擅长短发，男女发型都能做\",\"Work_Times\":\"[]\","
                + "\"Img_Source\":\"\",\"LableName\":\"\"}").getAsJsonObject();
        service.addProperty("Uid", seller.getUserId());
        server.services.put("s1", service);
        return service;
    }

    /** Editing a published service (the DEAD edit screens opened with the service's detail, as its appraisals' edit button does): through
     *  both steps unchanged, its photo is saved under its key, without the style it is shown in (drawn: pictures/publish-service-edit.png). */
    @Test
    public void editKeepsPhotoKey() {
        JsonObject service = service();
        service.addProperty("Img_Source", "service_img/a.jpg");
        service.addProperty("Work_Times", week("08:00", "23:59"));
        cn.elvivan.businesstime.common.bean.ServiceDetail detail = new com.google.gson.Gson().fromJson(service, cn.elvivan.businesstime.common.bean.ServiceDetail.class);
        Activity one = TestApp.open(NewAddServiceOneActivity.class, new Intent().putExtra("servicedetail_key", detail));
        TestApp.tap(one, R.id.btn_next);
        Activity two = TestApp.next(one);
        OrderJobsTest.drawn(two, "publish-service-edit");
        TestApp.tap(two, R.id.btn_new_service_commit);
        TestApp.waitFor("the notice", () -> notice() != null);
        assertEquals("service_img/a.jpg", service.get("Img_Source").getAsString());
    }

    /** Editing a published service, a new photo added while the picture storage fails: once the failure notice is confirmed the commit
     *  button works again, and the cleanup leaves the service's stored photo (drawn: pictures/publish-service-upload-failed.png). */
    @Test
    public void failedUploadKeepsStoredPhoto() throws Exception {
        JsonObject service = service();
        service.addProperty("Img_Source", "service_img/a.jpg");
        service.addProperty("Work_Times", week("08:00", "23:59"));
        File stored = new File(oss, "service_img/a.jpg");
        stored.getParentFile().mkdirs();
        Files.write(stored.toPath(), new byte[] {(byte) 0xFF, (byte) 0xD8, 1, 2});
        cn.elvivan.businesstime.common.bean.ServiceDetail detail = new com.google.gson.Gson().fromJson(service, cn.elvivan.businesstime.common.bean.ServiceDetail.class);
        Activity one = TestApp.open(NewAddServiceOneActivity.class, new Intent().putExtra("servicedetail_key", detail));
        TestApp.tap(one, R.id.btn_next);
        Activity two = TestApp.next(one);
        GridView images = (GridView) two.findViewById(R.id.expgv_setting_service_image);
        TestApp.tap(images.getChildAt(1).findViewById(R.id.iv_upload_image));
        File photo = File.createTempFile("svc", ".jpg");
        Files.write(photo.toPath(), new byte[] {(byte) 0xFF, (byte) 0xD8, 1, 2});
        ArrayList<String> chosen = new ArrayList<>(detail.getImgData());
        chosen.add("file://" + photo.getPath());
        shadowOf(two).receiveResult(shadowOf(two).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("intent_selected_picture", chosen));
        System.setProperty("oss.dir", stored.getPath()); // the storage fails: its folder is a file
        TestApp.tap(two, R.id.btn_new_service_commit);
        TestApp.waitFor("the failure notice", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_exit) != null && ShadowDialog.getLatestDialog().isShowing());
        System.setProperty("oss.dir", oss.getPath());
        for (int frame = 0; frame < 20; frame++) {
            TestApp.frame(); // the notice fades in
        }
        OrderJobsTest.drawn(two, "publish-service-upload-failed", ShadowDialog.getLatestDialog().getWindow().getDecorView());
        TestApp.tap(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_exit));
        TestApp.settle(300);
        assertTrue(two.findViewById(R.id.btn_new_service_commit).isEnabled());
        assertTrue(stored.isFile());
    }

    /** Services on a map: a listed service with a place is a marker; tapping it shows the service below the map. */
    @Test
    public void serviceMap() {
        JsonObject service = service();
        service.addProperty("Longitude", 116.41);
        service.addProperty("Latitude", 39.92);
        ListView rows = rows(TestApp.open(ComplexServiceListActivity.class,
                new Intent().putExtra("className", "美发造型").putExtra("classid", "101")));
        ArrayList<ServiceListBean> shown = new ArrayList<>();
        shown.add((ServiceListBean) rows.getAdapter().getItem(1));

        ServiceMapListActivity map = TestApp.open(ServiceMapListActivity.class, new Intent().putExtra("list", shown).putExtra("className", "美发造型"));
        MapView view = (MapView) map.findViewById(R.id.id_bmapView);
        assertEquals(1, view.getMap().getMarkers().size());
        assertEquals(39.92, view.getMap().getMarkers().get(0).getPosition().latitude, 0.0001);
        TestApp.settle(200);
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) { // the marker stands at the centre
            view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, view.getWidth() / 2f, view.getHeight() / 2f - 2, 0));
        }
        ListView below = (ListView) map.findViewById(R.id.lv_service_list_item);
        assertEquals(View.VISIBLE, map.findViewById(R.id.ll_service_list_item).getVisibility());
        assertEquals("美发造型", ((TextView) below.getAdapter().getView(0, null, below).findViewById(R.id.tv_servicename)).getText().toString());
    }

    private static android.app.Dialog notice() {
        for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(R.id.add_goods_type) != null) {
                return d;
            }
        }
        return null;
    }

    /** Taps the row with the given text in the filter bar's popup list. */
    private static void pick(Activity screen, String text) {
        ListView options = (ListView) shadowOf(TestApp.app()).getLatestPopupWindow().getContentView().findViewById(R.id.lv_buyersMainActivity_category);
        TestApp.waitFor("the options", () -> options.getChildCount() > 0);
        for (int i = 0; i < options.getChildCount(); i++) {
            if (text.equals(((TextView) options.getChildAt(i).findViewById(R.id.tv_categoryName)).getText().toString())) {
                TestApp.tap(options.getChildAt(i));
                return;
            }
        }
        throw new AssertionError("no option " + text);
    }

    /** A category's list, sorted by a tap on its sort bar and filtered, and a search by name show the seller's
     *  services; the detail shows the description and leads to its appraisals, where a buyer can't save it; the list, the
     *  search and the detail count the same sales, the paid orders (drawn: pictures/services*.png). */
    @Test
    public void browseServices() {
        service();
        JsonObject cheaper = service().deepCopy();
        cheaper.addProperty("Sid", "s2");
        cheaper.addProperty("Price_offline", 30);
        server.services.put("s2", cheaper);
        for (String order : new String[] {"s1', Order_State:2", "s1', Order_State:1", "s2', Order_State:5", "s2', Order_State:6"}) {
            server.serviceOrders.add(com.google.gson.JsonParser.parseString("{Service_Id:'" + order + "}").getAsJsonObject()); // one paid each
        }
        SelectServiceCategoryActivity categories = TestApp.open(SelectServiceCategoryActivity.class,
                new Intent().putExtra("className", "美容美发").putExtra("classid", "1"));
        ListView subs = (ListView) categories.findViewById(R.id.lv_buyersMainActivity_category);
        TestApp.waitFor("the sub-categories", () -> subs.getChildCount() > 0);
        assertEquals("美发造型", ((TextView) subs.getChildAt(0).findViewById(R.id.categoryName_tv)).getText().toString());
        TestApp.tap(subs.getChildAt(0));
        ComplexServiceListActivity list = (ComplexServiceListActivity) TestApp.next(categories);
        ListView rows = ((PullToRefreshListView) list.findViewById(R.id.pull_refresh_list)).getRefreshableView();
        TestApp.waitFor("the services", () -> rows.getAdapter().getCount() == 4 && rows.getChildCount() > 2);
        assertEquals("阿明", ((TextView) rows.getChildAt(1).findViewById(R.id.tv_nickname)).getText().toString());
        OrderJobsTest.drawn(list, "services-list");
        assertEquals("已售1单", ((TextView) rows.getChildAt(1).findViewById(R.id.tv_orderNum)).getText().toString());
        // sorted by price, lowest first: his cheaper service (s2) comes first
        TestApp.tap(list, R.id.rl_filter_sequence);
        OrderJobsTest.drawn(list, "services-sort", shadowOf(TestApp.app()).getLatestPopupWindow().getContentView().getRootView());
        pick(list, "价格最低");
        assertEquals("价格最低", ((TextView) list.findViewById(R.id.tv_filter_sequence_content)).getText().toString());
        TestApp.waitFor("the cheaper first", () -> rows.getAdapter().getCount() == 4 && "s2".equals(((ServiceListBean) rows.getAdapter().getItem(1)).getId()));
        // only women: the seller, a man, is not listed
        TestApp.tap(list, R.id.tv_service_select_female);
        TestApp.waitFor("the filtered list", () -> rows.getAdapter().getCount() == 2);

        // found by name too
        SearchServiceListActivity search = TestApp.open(SearchServiceListActivity.class, new Intent());
        EditText words = (EditText) search.findViewById(R.id.et_common_title_bar_search_serachtext);
        words.setText("发型");
        TestApp.tap(search, R.id.tv_common_title_bar_search_righttxt);
        ListView found = ((PullToRefreshListView) search.findViewById(R.id.pull_refresh_listview)).getRefreshableView();
        TestApp.waitFor("the search", () -> found.getAdapter().getCount() == 4 && found.getChildCount() > 2);
        assertEquals("阿明", ((TextView) found.getChildAt(1).findViewById(R.id.tv_nickname)).getText().toString());
        OrderJobsTest.drawn(search, "services-search");
        assertEquals("已售1单", ((TextView) found.getChildAt(2).findViewById(R.id.tv_orderNum)).getText().toString());

        SysUser buyer = TestApp.login(server, "13900000142");
        for (int i = 0; i < 6; i++) { // six appraisals of the seller, as 9006 saves them: more than the detail shows
            JsonObject a = new JsonObject();
            a.addProperty("ToUserID", seller.getUserId());
            a.addProperty("FromUserID", buyer.getUserId());
            a.addProperty("AppriaseTags", "5");
            a.addProperty("AppriaseInfos", "[{\"Text\":\"好\",\"Images\":\"\"}]");
            a.addProperty("CreateTime", "2026-12-16 10:00:00");
            server.appraisals.add(a);
        }
        ServiceDetailActivity detail = TestApp.open(ServiceDetailActivity.class, new Intent().putExtra("sid", "s1").putExtra("classifyName", "美发造型"));
        TestApp.settle(1000);
        assertEquals("十年发型师，擅长短发，男女发型都能做", ((TextView) detail.findViewById(R.id.tv_serverdetail_description)).getText().toString());
        OrderJobsTest.drawn(detail, "services-detail");
        assertEquals("已售1单", ((TextView) ((ListView) detail.findViewById(R.id.lv_service)).getChildAt(0).findViewById(R.id.tv_orderNum)).getText().toString());

        // "more" opens the seller's appraisals, counted in its tabs
        TestApp.tap(detail, R.id.tv_service_detail_moreappraise);
        Activity appraisals = TestApp.next(detail);
        TestApp.settle(500);
        android.support.v4.view.PagerAdapter tabs = ((android.support.v4.view.ViewPager) appraisals.findViewById(R.id.vp_service_appraisal)).getAdapter();
        assertEquals("好评(6)", tabs.getPageTitle(tabs.getCount() - 3));
    }

    /** A row of a category's list opens the detail of the service tapped (5026 answers for it): the same sales as the
     *  row, the paid orders, and the seller's hours (drawn: pictures/services-row-detail.png). */
    @Test
    public void rowOpensService() {
        service().addProperty("Work_Times", week("08:00", "23:59"));
        for (String state : new String[] {"2", "1"}) { // one paid, one unpaid
            server.serviceOrders.add(com.google.gson.JsonParser.parseString("{Service_Id:'s1', Order_State:" + state + "}").getAsJsonObject());
        }
        ComplexServiceListActivity list = TestApp.open(ComplexServiceListActivity.class,
                new Intent().putExtra("className", "美发造型").putExtra("classid", "101"));
        ListView rows = rows(list);
        TestApp.waitFor("the drawn row", () -> rows.getChildCount() > 1);
        assertEquals("已售1单", ((TextView) rows.getChildAt(1).findViewById(R.id.tv_orderNum)).getText().toString());
        TestApp.tap(rows.getChildAt(1));
        Activity detail = TestApp.next(list);
        TextView name = (TextView) detail.findViewById(R.id.tv_nser_service_name);
        TestApp.waitFor("the service", () -> "美发造型".equals(name.getText().toString()));
        OrderJobsTest.drawn(detail, "services-row-detail");
        assertEquals("¥50", ((TextView) detail.findViewById(R.id.tv_nser_service_price)).getText().toString());
        assertEquals("阿明", ((TextView) detail.findViewById(R.id.tv_nser_service_store_name)).getText().toString());
        assertEquals("已售： 1", ((TextView) detail.findViewById(R.id.tv_nser_service_sell)).getText().toString());
        assertEquals("08:00 - 23:59", ((TextView) detail.findViewById(R.id.tv_nser_service_time)).getText().toString());
    }

    /** A pull-up for the next page that fails on the network (the server out of reach) ends the pull and leaves the
     *  services listed; once the server is back, a pull-down reloads them (drawn: pictures/services-pull-failed.png). */
    @Test
    public void failedPullUpKeepsList() {
        service();
        ComplexServiceListActivity list = TestApp.open(ComplexServiceListActivity.class,
                new Intent().putExtra("className", "美发造型").putExtra("classid", "101"));
        ListView rows = rows(list);
        PullToRefreshListView pull = (PullToRefreshListView) list.findViewById(R.id.pull_refresh_list);
        TestApp.waitFor("the drawn row", () -> rows.getChildCount() > 1);
        String address = PreferencesUtils.getString(TestApp.app(), "server_address");
        PreferencesUtils.putString(TestApp.app(), "server_address", "http://127.0.0.1:1");
        TestApp.drag(rows, -400);
        TestApp.waitFor("the failed page", () -> org.robolectric.shadows.ShadowToast.getLatestToast() != null
                || list.findViewById(R.id.cnd_list_layout).isShown());
        OrderJobsTest.drawn(list, "services-pull-failed");
        assertTrue(!pull.isRefreshing() && pull.isShown() && rows.getChildCount() > 1);
        PreferencesUtils.putString(TestApp.app(), "server_address", address);
        TestApp.drag(rows, 400);
        TestApp.waitFor("the reloaded list", () -> !pull.isRefreshing() && rows.getAdapter().getCount() == 3);
    }

    /** A service's Work_Times: every day of the week, from and to the times given. */
    private static String week(String from, String to) {
        StringBuilder week = new StringBuilder();
        for (int day = 1; day <= 7; day++) {
            week.append(day == 1 ? "[" : ",").append("{\"Week_Sign\":").append(day).append(",\"Start_Time\":\"" + from + "\",\"End_Time\":\"" + to + "\",\"selected\":true}");
        }
        return week + "]";
    }

    /** From the service's detail a buyer orders it at a chosen address, pays from the wallet, finds it in his orders
     *  and, once the seller has served it from his sold orders, opens it there and appraises it;
     *  the service's detail then shows its stars and, under 评论, the appraisal; its 进店逛逛 shows the seller as a store with
     *  her name, stars and services, whose row opens its detail again, with her other service below; bought there through
     *  确认订单, the order goes to her and his orders tab lists it under her name (drawn: pictures/old-order*.png). */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void orderPayAndAppraise() {
        String sellerToken = PreferencesUtils.getString(TestApp.app(), Constant.ACCESS_TOKEN);
        service().addProperty("Work_Times", week("08:00", "20:00"));
        SysUser buyer = TestApp.login(server, "13900000142");
        buyer.setNickName("小李");
        buyer.setSex("1");
        buyer.setBirthday("1995-01-01");
        buyer.setIsPayPwdSet(1);
        server.payPasswords.put(buyer.getUserId(), "123456");
        String buyerToken = PreferencesUtils.getString(TestApp.app(), Constant.ACCESS_TOKEN);
        server.wallet(buyer.getUserId()).addProperty("IncomeBalance", 80);

        ServiceDetailActivity detail = TestApp.open(ServiceDetailActivity.class,
                new Intent().putExtra("sid", "s1").putExtra("state", 1).putExtra("classifyName", "美发造型"));
        TestApp.settle(800);
        TestApp.tap(detail, R.id.btn_service_buy);
        Activity order = TestApp.next(detail);
        TestApp.settle(300);
        OrderJobsTest.drawn(order, "old-order-generate");
        assertEquals("请在120分钟内付款", ((TextView) order.findViewById(R.id.tv_order_wait_time)).getText().toString()); // Valid_Period, in minutes
        TestApp.tap(order, R.id.tv_order_servicetime); // tomorrow, by a drag of the day wheel
        android.view.View wheel = shadowOf(TestApp.app()).getLatestPopupWindow().getContentView();
        cn.elvivan.businesstime.common.widgets.wheel.WheelView days = (cn.elvivan.businesstime.common.widgets.wheel.WheelView) wheel.findViewById(R.id.wv_date);
        TestApp.drag(days, -days.getHeight() / 5f);
        assertEquals(1, days.getCurrentItem());
        OrderJobsTest.drawn(order, "old-order-time", wheel.getRootView());
        TestApp.tap(wheel.findViewById(R.id.btn_setting_item0));
        String shownTime = ((TextView) order.findViewById(R.id.tv_order_servicetime)).getText().toString();
        String tomorrow = new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.CHINA).format(new java.util.Date(System.currentTimeMillis() + 86400000L));
        assertTrue(shownTime, shownTime.startsWith(tomorrow));
        // the address: another contact and a place on the map
        TestApp.tap(order, R.id.rl_order_grnerate_serviceaddress);
        Activity edit = TestApp.next(order);
        TestApp.pickOnMap(edit, 39.93, 116.42, "北京市东城区东四");
        ((EditText) edit.findViewById(R.id.et_order_link_person)).setText("李雷");
        TestApp.tap(edit, R.id.btn_save_apply);
        TestApp.waitFor("the address", edit::isFinishing);
        shadowOf(order).receiveResult(new Intent(order, edit.getClass()), shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        assertEquals("李雷", ((TextView) order.findViewById(R.id.tv_order_link_name)).getText().toString());

        TestApp.tap(order, R.id.btn_commit_order);
        Activity pay = TestApp.next(order);
        JsonObject saved = server.serviceOrders.get(0);
        assertEquals("李雷", saved.get("Link_Preson").getAsString());
        assertEquals(39.93, saved.get("Latitude").getAsDouble(), 0.0001);
        assertEquals(shownTime, saved.get("Order_Pre_Time").getAsString());
        TestApp.waitFor("the wallet and the pay entry", () -> pay.findViewById(R.id.ll_income_balance).isEnabled() && !server.payEntries.isEmpty());
        TestApp.settle(300);
        TestApp.tap(pay, R.id.ll_pay_packet);
        TestApp.typePayPassword("123456");
        TestApp.waitFor("the payment", () -> saved.get("Order_State").getAsInt() == 2);
        assertEquals(30, server.wallet(buyer.getUserId()).get("IncomeBalance").getAsDouble(), 0.001);

        Activity orders = TestApp.open(MyOrderListActivity.class, new Intent());
        TestApp.waitFor("the order in my list", () -> texts(orders.getWindow().getDecorView()).contains("阿明"));
        OrderJobsTest.drawn(orders, "old-order-orders");
        assertEquals("元/小时", ((TextView) orders.findViewById(R.id.order_item_service_unit)).getText().toString()); // Unit_sign 0

        // the seller, in his sold orders, sets the time, marks it done and confirms it finished (15, 5, 6)
        PreferencesUtils.putString(TestApp.app(), Constant.ACCESS_TOKEN, sellerToken);
        MyApplication.getInstance().setCurLoginUser(seller);
        Activity sold = TestApp.open(MyOrderListActivity.class, new Intent());
        TestApp.tap(sold, R.id.seller_order_title);
        TestApp.drawnFrames(sold.getWindow().getDecorView(), 600);
        Activity serving = tapRow(sold, R.id.list_order_buyer_or_seller);
        // the time he confirms, by the picker's wheels: tomorrow at 08:02
        TestApp.waitFor("the time field", () -> serving.findViewById(R.id.tv_serviceConfirmTime) != null
                && serving.findViewById(R.id.tv_serviceConfirmTime).isClickable()); // its layout comes with the order
        TextView confirmed = (TextView) serving.findViewById(R.id.tv_serviceConfirmTime);
        OrderJobsTest.drawn(serving, "old-order-serving");
        TestApp.tap(confirmed);
        View picker = shadowOf(TestApp.app()).getLatestPopupWindow().getContentView();
        WheelView day = (WheelView) picker.findViewById(R.id.wv_date);
        WheelView hour = (WheelView) picker.findViewById(R.id.wv_date2);
        WheelView minute = (WheelView) picker.findViewById(R.id.wv_date3);
        TestApp.drag(day, -day.getHeight() / 5f);
        TestApp.drag(hour, hour.getHeight() / 5f);
        TestApp.drag(minute, -minute.getHeight() * 2 / 5f);
        assertEquals(java.util.Arrays.asList("明天", "08", "02"), java.util.Arrays.asList(TestApp.shown(day), TestApp.shown(hour), TestApp.shown(minute)));
        OrderJobsTest.drawn(serving, "old-order-confirm-time", picker.getRootView());
        TestApp.tap(picker.findViewById(R.id.btn_sure));
        assertEquals(tomorrow + " 08:02", confirmed.getText().toString());
        for (String step : new String[] {"服务完成", "标记完成", "确认完成"}) {
            TestApp.waitFor(step, () -> step.equals(((Button) serving.findViewById(R.id.btn_orderState1)).getText().toString()));
            TestApp.tap(serving, R.id.btn_orderState1);
        }
        TestApp.waitFor("the order served", () -> saved.get("Order_State").getAsInt() == 4);
        assertEquals(tomorrow + " 08:02", confirmed.getText().toString()); // the time 服务完成 sent (15) stays shown
        assertEquals(tomorrow + " 08:02", saved.get("Order_Confirm_Time").getAsString());
        OrderJobsTest.drawn(serving, "old-order-served");

        PreferencesUtils.putString(TestApp.app(), Constant.ACCESS_TOKEN, buyerToken);
        MyApplication.getInstance().setCurLoginUser(buyer);
        Activity mine = tapRow(orders, R.id.mybuyer_zh_pull_down_view);
        // the detail sets its layout only once the order arrives
        TestApp.waitFor("the confirm button", () -> mine.findViewById(R.id.byebodid_order_sate1_btn) != null
                && "确认修改".equals(((Button) mine.findViewById(R.id.byebodid_order_sate1_btn)).getText().toString()));
        TestApp.tap(mine, R.id.byebodid_order_sate1_btn);
        Activity appraise = TestApp.next(mine);
        TestApp.tap(appraise, R.id.arbtn_appraisal_praise);
        ((cn.elvivan.businesstime.common.widgets.CommonCountText) appraise.findViewById(R.id.et_appraisal_content)).getEditTextView().setText("剪得很精神");
        OrderJobsTest.drawn(appraise, "old-order-appraise");
        TestApp.tap(appraise, R.id.tv_appraisal_submit);
        TestApp.waitFor("the appraisal", appraise::isFinishing);
        JsonObject appraisal = server.appraisals.get(0);
        assertEquals(seller.getUserId(), appraisal.get("ToUserID").getAsString());
        assertEquals("5", appraisal.get("AppriaseTags").getAsString()); // 好评, on 9006's scale of stars
        assertTrue(appraisal.get("AppriaseInfos").getAsString().contains("剪得很精神"));
        assertEquals(1, saved.get("Apprise_ident").getAsInt());
        assertEquals(50, server.wallet(seller.getUserId()).get("IncomeBalance").getAsDouble(), 0.001);
        TestApp.waitFor("the row appraised", () -> texts(orders.getWindow().getDecorView()).contains("已评价"));
        OrderJobsTest.drawn(orders, "old-order-appraised");

        // the service's detail, from its row in the category's list: the appraisal's stars, and the appraisal under 评论
        ComplexServiceListActivity list = TestApp.open(ComplexServiceListActivity.class, new Intent().putExtra("className", "美发造型").putExtra("classid", "101"));
        ListView rows = rows(list);
        TestApp.waitFor("the drawn row", () -> rows.getChildCount() > 1);
        TestApp.settle(600); // taps less than 500 ms apart are dropped (Utils.isFastDoubleClick)
        TestApp.tap(rows.getChildAt(1));
        Activity service = TestApp.next(list);
        android.widget.RatingBar stars = (android.widget.RatingBar) service.findViewById(R.id.rb_nser_service_store_ratingbar);
        TestApp.waitFor("the service's stars", () -> stars.getRating() == 5);
        TestApp.tap(((android.view.ViewGroup) ((android.view.ViewGroup) service.findViewById(R.id.tab_near_title)).getChildAt(0)).getChildAt(1));
        TestApp.waitFor("the appraisal under 评论", () -> texts(service.findViewById(R.id.ll_service_commend)).contains("剪得很精神"));
        OrderJobsTest.drawn(service, "old-order-service-appraised");

        // 进店逛逛: the seller as a store, her name, her services on sale (this one at 50 元/小时, and a second) and her stars
        JsonObject nails = server.services.get("s1").deepCopy();
        nails.addProperty("Sid", "s2");
        nails.addProperty("Classify_name", "美甲美睫");
        nails.addProperty("Price_offline", 80);
        server.services.put("s2", nails);
        TestApp.tap(service, R.id.tv_nser_service_in_store);
        Activity store = TestApp.next(service);
        android.widget.RatingBar storeStars = (android.widget.RatingBar) store.findViewById(R.id.rb_nser_store_detail_ratingbar);
        TestApp.waitFor("her stars", () -> storeStars.getRating() == 5);
        OrderJobsTest.drawn(store, "old-order-seller-store");
        assertEquals("阿明", ((TextView) store.findViewById(R.id.tv_nser_store_detail_name)).getText().toString());
        String shown = texts(store.findViewById(R.id.pv_store_detail_list));
        assertTrue(shown, shown.contains("美发造型\n¥50") && shown.contains("美甲美睫\n¥80") && shown.contains("已售  1"));
        TestApp.tap(store.findViewById(R.id.tv_near_item_service_img)); // its row's picture: the service's detail again
        Activity again = TestApp.next(store);
        TestApp.waitFor("its detail", () -> "已售： 1".equals(((TextView) again.findViewById(R.id.tv_nser_service_sell)).getText().toString()));
        assertEquals("美发造型", ((TextView) again.findViewById(R.id.tv_near_service_title)).getText().toString());
        TestApp.drag(again.findViewById(R.id.ssv_match_scrollview), -700); // down to the store's other services (5027)
        OrderJobsTest.drawn(again, "old-order-seller-service");
        String others = texts(again.findViewById(R.id.ll_near_service_img_list));
        assertTrue(others, others.contains("美甲美睫\n¥80") && !others.contains("美发造型"));

        // on her store a row's add, 立即购买 (the buy list) and 去结算; a time on 确认订单 (his address is there): 提交订单 makes the order (4003, to her),
        // the pay screen follows, and his orders tab lists it under her name with the service (drawn: old-order-seller-confirm, old-order-seller-order)
        TestApp.tap(store.findViewById(R.id.iv_store_detail_item_add));
        TestApp.tap(store, R.id.btn_store_detail_confirm);
        TestApp.tap(store, R.id.btn_store_detail_confirm);
        Activity checkout = TestApp.next(store);
        TestApp.tap(checkout, R.id.ll_order_confirm_time);
        View time = shadowOf(TestApp.app()).getLatestPopupWindow().getContentView();
        TestApp.drag(time.findViewById(R.id.wv_date), -time.findViewById(R.id.wv_date).getHeight() / 5f);
        TestApp.tap(time.findViewById(R.id.btn_popupWindow_sure));
        OrderJobsTest.drawn(checkout, "old-order-seller-confirm");
        TestApp.tap(checkout, R.id.btn_store_buy);
        Activity storePay = TestApp.next(checkout);
        assertTrue(storePay instanceof ComfirmOrderPayActivity);
        assertEquals(seller.getUserId(), server.orders.values().iterator().next().get("SellerId").getAsString());
        BuyersMainActivity main = TestApp.open(BuyersMainActivity.class, new Intent());
        TestApp.tap(main, R.id.rl_common_botton_bar_order);
        TestApp.waitFor("her order in his orders", () -> texts(main.getWindow().getDecorView()).contains("阿明"));
        OrderJobsTest.drawn(main, "old-order-seller-order");
        assertTrue(texts(main.getWindow().getDecorView()), texts(main.getWindow().getDecorView()).contains("美发造型"));
    }

    /** Taps the first row of the order list with the given id once it has one: the screen it opens. */
    private static Activity tapRow(Activity screen, int list) {
        ListView rows = ((cn.elvivan.businesstime.common.widgets.view.PullDownView) screen.findViewById(list)).getListView();
        TestApp.waitFor("a row", () -> rows.getAdapter().getCount() > rows.getHeaderViewsCount() + rows.getFooterViewsCount()
                && rows.getChildCount() > rows.getHeaderViewsCount());
        TestApp.tap(rows.getChildAt(rows.getHeaderViewsCount()));
        return TestApp.next(screen);
    }


    /** Older service orders: only an unpaid one is paid; only a finished one is appraised, and once. */
    @Test
    public void oldOrderRules() {
        JsonObject order = com.google.gson.JsonParser.parseString("{Order_Id:'o1', Sale_User_Id:'1', Order_State:2}").getAsJsonObject();
        order.addProperty("Buy_User_Id", seller.getUserId());
        server.serviceOrders.add(order);
        cn.elvivan.businesstime.common.api.user.GetEntryNumberPreprocessThread entry = new cn.elvivan.businesstime.common.api.user.GetEntryNumberPreprocessThread();
        entry.setDealType(3);
        entry.setMoney(50);
        entry.setRetiveId("o1");
        assertTrue(TestApp.run(entry).failure.contains("不是待付款"));
        cn.elvivan.businesstime.common.api.apprise.AppraiseThread appraise = new cn.elvivan.businesstime.common.api.apprise.AppraiseThread();
        appraise.setRelationID("o1");
        appraise.setAppriaseTags("1");
        assertTrue(TestApp.run(appraise).failure.contains("不能评价"));
        order.addProperty("Order_State", 5);
        assertEquals(null, TestApp.run(appraise).failure);
        assertTrue(TestApp.run(appraise).failure.contains("已评价"));
    }

    /** All texts shown in a view tree. */
    private static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder all = new StringBuilder();
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            all.append(texts(((android.view.ViewGroup) view).getChildAt(i))).append('\n');
        }
        return all.toString();
    }
}
