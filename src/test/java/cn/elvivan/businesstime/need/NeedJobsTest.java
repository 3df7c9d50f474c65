package cn.elvivan.businesstime.need;

import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.elvivan.businesstime.MyApplication;
import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.TestApp;
import cn.elvivan.businesstime.common.bean.SysUser;
import cn.elvivan.businesstime.common.widgets.wheel.WheelView;
import cn.elvivan.businesstime.pay.activity.ComfirmOrderPayActivity;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The demand hall (J71, J72), through the real screens against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class NeedJobsTest {
    private StubServer server;
    private SysUser user;

    @Before public void setUp() throws Exception {
        server = TestApp.startServer();
        user = TestApp.login(server, "13900000121");
        user.setNickName("小张");
        user.setSex("0");
        user.setBirthday("1990-01-01");
        server.payPasswords.put(user.getUserId(), "123456");
        user.setIsPayPwdSet(1);
        server.wallet(user.getUserId()).addProperty("IncomeBalance", 100);
    }

    @After public void tearDown() {
        server.stop();
    }

    /** J71: fill the need, confirm, pay 2 × 20 from the wallet: the need is saved and opens for sign-ups. */
    @Test
    public void j71_publishAndPayNeed() {
        NewNeedPublishActivity publish = TestApp.open(NewNeedPublishActivity.class, new Intent());
        ((EditText) publish.findViewById(R.id.et_need_name)).setText("搬家帮手");
        ((EditText) publish.findViewById(R.id.et_need_description)).setText("搬三楼的书柜");
        ((EditText) publish.findViewById(R.id.et_place_detail)).setText("文三路8号");
        ((EditText) publish.findViewById(R.id.need_person_amount)).setText("2");
        ((EditText) publish.findViewById(R.id.et_need_person_unit_price)).setText("20");
        publish.findViewById(R.id.ll_need_start_time).performClick();
        // the next day, at the first hour and minute the wheels offer
        android.view.View picker = shadowOf(TestApp.app()).getLatestPopupWindow().getContentView();
        ((WheelView) picker.findViewById(R.id.wv_1)).setCurrentItem(1);
        picker.findViewById(R.id.btn_calendar_sure).performClick();
        publish.findViewById(R.id.needPublish).performClick();
        System.out.println("TOAST " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast() + " | " + ((TextView) publish.findViewById(R.id.need_date_and_time)).getText());
        ComfirmOrderPayActivity pay = (ComfirmOrderPayActivity) TestApp.next(publish);
        assertEquals("40.00", ((TextView) pay.findViewById(R.id.tv_need_pay_money)).getText().toString());
        TestApp.settle(500);

        pay.findViewById(R.id.ll_pay_packet).performClick();
        type("123456");
        TestApp.waitFor("the payment", () -> server.wallet(user.getUserId()).get("IncomeBalance").getAsDouble() < 100);
        JsonObject need = server.needs.values().iterator().next();
        assertEquals("搬家帮手", need.get("Need_name").getAsString());
        assertEquals(40, need.get("TotalPrice").getAsDouble(), 0.001);
        assertEquals(1, need.get("Need_state").getAsInt());
        assertEquals(60, server.wallet(user.getUserId()).get("IncomeBalance").getAsDouble(), 0.001);
    }

    private static void type(String password) {
        GridView keys = (GridView) shadowOf(TestApp.app()).getLatestPopupWindow().getContentView().findViewById(R.id.gv_keyboard);
        for (char c : password.toCharArray()) {
            int digit = c - '0';
            keys.getAdapter().getView(digit == 0 ? 10 : digit - 1, null, keys).performClick();
        }
    }
}
