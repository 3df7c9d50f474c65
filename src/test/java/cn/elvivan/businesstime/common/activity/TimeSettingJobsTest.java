/*
 * Opens the two working-hours activities with a weekList extra, toggles days by tapping cells of
 * their week grids and drags their wheels by fractions of a wheel's height. It reads back what the
 * wheels show and taps the control that closes the screen. handedBack then checks that the screen
 * finished with RESULT_OK and reads its ServiceWorks list from the result intent under the key
 * each screen uses. Each test compares every day's selected flag and times with the wheel
 * readings. The drags use relative offsets, so the first test asserts only that the hours moved,
 * while the second asserts the exact values.
 */
package cn.elvivan.businesstime.common.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.AdapterView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.TestApp;
import cn.elvivan.businesstime.common.bean.ServiceWorks;
import cn.elvivan.businesstime.common.widgets.wheel.WheelView;
import cn.elvivan.businesstime.common.widgets.wheel.adapters.WheelViewAdapter;
import cn.elvivan.businesstime.order.activity.OrderJobsTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The two working-hours screens (started by nothing present: opened by an intent with the week list their code reads),
 *  their wheels dragged by touch on the drawn screen: the hours handed back are the ones the wheels show. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class TimeSettingJobsTest extends TestApp.WithServer {

    /**
     * Asserting that the screen is finishing first makes a missing result fail as a clear
     * assertion before the result intent is read. The cast is unchecked because the extra comes
     * back as a Serializable.
     */
    @SuppressWarnings("unchecked")
    private static List<ServiceWorks> handedBack(Activity screen, String key) {
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        return (List<ServiceWorks>) shadowOf(screen).getResultIntent().getSerializableExtra(key);
    }

    /** With no days given every day is chosen at 08:00-20:00; a day tapped off keeps them, the others take the hours dragged to. */
    @Test
    public void serviceHoursGoToTheChosenDays() {
        // An empty week list is the no-days case whose defaults the method comment describes.
        TimeSettingActivity setting = TestApp.open(TimeSettingActivity.class, new Intent().putExtra("weekList", new ArrayList<ServiceWorks>()));
        AdapterView<?> days = (AdapterView<?>) setting.findViewById(R.id.activity_weekly_gridview);
        TestApp.frame();
        // Child index 6 is the seventh cell; the final assertion confirms it is 周日.
        TestApp.tap(days.getChildAt(6)); // 周日 off
        WheelView start = (WheelView) setting.findViewById(R.id.wv_start_time);
        WheelView end = (WheelView) setting.findViewById(R.id.wv_end_time);
        assertEquals("08:00", TestApp.shown(start));
        // The start wheel is dragged up by a fifth of its height and the end wheel down by two
        // fifths, both measured by the start wheel's height.
        TestApp.drag(start, -start.getHeight() / 5f);
        TestApp.drag(end, start.getHeight() * 2 / 5f);
        String from = TestApp.shown(start);
        String to = TestApp.shown(end);
        // Both wheels must have left their defaults; exact values are not fixed here, so the saved
        // days are compared with whatever the wheels show.
        assertFalse(from.equals("08:00") || to.equals("20:00"));
        OrderJobsTest.drawn(setting, "time-setting");
        TestApp.tap(setting, R.id.btn_settime);
        List<ServiceWorks> week = handedBack(setting, "TimeSettingActivity_selectedWeekList");
        // Indices 0 to 5 are the six days left on, and each gets the dragged hours; index 6 is
        // checked separately below.
        for (ServiceWorks day : week.subList(0, 6)) {
            assertEquals(Arrays.asList(true, from, to), Arrays.asList(day.getSelected(), day.getStart_Time(), day.getEnd_Time()));
        }
        assertEquals(Arrays.asList("周日", false, "08:00", "20:00"), Arrays.asList(week.get(6).getWeek(), week.get(6).getSelected(),
                week.get(6).getStart_Time(), week.get(6).getEnd_Time()));
    }

    /** The store's hours start from the first day's; the hour and minute wheels dragged set them for every day, shown above the days. */
    @Test
    public void storeHoursAreTheWheelsShown() {
        ArrayList<ServiceWorks> given = new ArrayList<>();
        // Week signs 1 to 5 start selected, and 6 and 7 start unselected, all 09:00 to 18:30.
        for (int day = 1; day <= 7; day++) {
            given.add(new ServiceWorks(day, "09:00", "18:30", day < 6));
        }
        StoreTimeSettingActivity setting = TestApp.open(StoreTimeSettingActivity.class, new Intent().putExtra("weekList", given));
        WheelView startHour = (WheelView) setting.findViewById(R.id.wv_am_time);
        WheelView endMinute = (WheelView) setting.findViewById(R.id.wv_pm_minute);
        // The hour wheel shows 09 from 09:00, and the end-minute wheel shows 30 from 18:30.
        assertEquals(Arrays.asList("09", "30"), Arrays.asList(TestApp.shown(startHour), TestApp.shown(endMinute)));
        // Here a fifth of the height moves one item: the start hour goes down one step from 09 to
        // 08, and the end minute goes up two steps from 30 to 32, giving the 08:00 and 18:32
        // asserted below.
        TestApp.drag(startHour, startHour.getHeight() / 5f);
        TestApp.drag(endMinute, -endMinute.getHeight() * 2 / 5f);
        String from = TestApp.shown(startHour) + ":" + TestApp.shown((WheelView) setting.findViewById(R.id.wv_am_minute));
        String to = TestApp.shown((WheelView) setting.findViewById(R.id.wv_pm_time)) + ":" + TestApp.shown(endMinute);
        assertEquals(Arrays.asList("08:00", "18:32"), Arrays.asList(from, to));
        // The labels above the days repeat the wheels' values after each drag.
        assertEquals("开始时间：" + from, ((TextView) setting.findViewById(R.id.tv_start_time)).getText().toString());
        assertEquals("结束时间：" + to, ((TextView) setting.findViewById(R.id.tv_end_time)).getText().toString());
        AdapterView<?> days = (AdapterView<?>) setting.findViewById(R.id.gv_week);
        // The seventh cell is week sign 7, so after this tap only week sign 6 stays unselected, as
        // the final loop expects.
        TestApp.tap(days.getChildAt(6)); // 周日 on
        OrderJobsTest.drawn(setting, "store-time-setting");
        // Leaving through the title-bar back control hands back the result under weekList, the
        // same key the screen was given.
        TestApp.tap(setting, R.id.rl_common_title_bar_left);
        List<ServiceWorks> week = handedBack(setting, "weekList");
        for (ServiceWorks day : week) {
            // Every day, selected or not, carries the same dragged start and end times.
            assertEquals(Arrays.asList(day.getWeek_Sign() != 6, from, to), Arrays.asList(day.getSelected(), day.getStart_Time(), day.getEnd_Time()));
        }
    }
}
