/*
 * Drives the account features of the Mine area end to end under Robolectric: login, registration,
 * password resets, profile edits, settings, feedback and wallet screens are opened, typed into and
 * tapped, and results are checked on screen, in toasts or in the records of the server inherited
 * from TestApp.WithServer. Most tests create a user with TestApp.login, then reach a screen
 * through the app's own navigation, with next taking the started intent from the shadow activity's
 * queue and opening it. Taps on Mine and settings entries go through tap, which first lets time
 * pass so the screens take them. The assertions read the server's maps of SMS codes, users,
 * passwords, pay passwords, tokens, feedback and wallets.
 */
package cn.elvivan.businesstime.mine;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshWebView;

import com.easemob.chat.EMChatManager;
import com.google.gson.JsonObject;

import cn.elvivan.businesstime.MyApplication;
import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.TestApp;
import cn.elvivan.businesstime.buyers.BuyersMainActivity;
import cn.elvivan.businesstime.common.Constant;
import cn.elvivan.businesstime.common.PersonalCenterFragment;
import cn.elvivan.businesstime.common.api.user.IncomeTransferToChargeWalletThread;
import cn.elvivan.businesstime.common.bean.MyFeedbackBean;
import cn.elvivan.businesstime.common.bean.SysUser;
import cn.elvivan.businesstime.common.pullRecyclerView.PullLoadMoreRecyclerView;
import cn.elvivan.businesstime.common.utils.CtrlUtils;
import cn.elvivan.businesstime.common.utils.FileUtils;
import cn.elvivan.businesstime.common.utils.HuanXInApi;
import cn.elvivan.businesstime.common.utils.PreferencesUtils;
import cn.elvivan.businesstime.common.widgets.CommonCountText;
import cn.elvivan.businesstime.common.widgets.wheel.WheelView;
import cn.elvivan.businesstime.common.widgets.wheel.adapters.WheelViewAdapter;
import cn.elvivan.businesstime.order.activity.OrderJobsTest;
import cn.elvivan.imageserver.SelectPictureActivity;
import cn.udesk.activity.UdeskHelperActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The account jobs of the Mine part, through the real screens drawn at 720x1280 and tapped by touch, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AccountJobsTest extends TestApp.WithServer {

    /**
     * The one phone number typed, sent codes for and looked up on the server; the second user in
     * aWrongSmsCodeOrOldPayPasswordChangesNothing takes a different number.
     */
    private static final String PHONE = "13900000031";

    /**
     * A fresh folder for each test, used as the upload directory and to hold the picture file in
     * the avatar test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Sets the whole text at once rather than typing keys, so text watchers see one change;
     * oldChangePhoneTakesANumberTypedDigitByDigit appends digits instead when each length must be
     * seen.
     */
    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** A finger's tap on the view with the given id (TestApp.tap). */
    private static void touch(Activity screen, int id) {
        TestApp.tap(screen, id);
    }

    /**
     * The same tap for views inside a fragment, dialog or popup, found under the given parent
     * rather than in the activity's window.
     */
    private static void touch(View parent, int id) {
        TestApp.tap(parent.findViewById(id));
    }

    /** The screen of the given type that was started (others started before it are passed over), opened. */
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        // started consumes the queue up to the match, so a later next on the same screen only sees
        // screens started after this one.
        return TestApp.open(type, started(from, type));
    }

    /**
     * Drains the shadow activity's queue of started intents in order, dropping any for another
     * class or with no component, and returns the first explicit intent for the type; an empty
     * queue fails the test with the type's name. Dropped intents are gone, so asking for a screen
     * started before one already taken fails.
     */
    private static Intent started(Activity from, Class<? extends Activity> type) {
        Intent intent;
        while ((intent = Shadows.shadowOf(from).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(type.getName())) {
                return intent;
            }
        }
        throw new AssertionError(type.getSimpleName() + " was not started");
    }

    /** The login screen, as the Mine tab opens it for a user who is not logged in. */
    private LoginActivity loginScreen() {
        // A fresh main screen; with nobody logged in, the user tab of the bottom bar starts
        // LoginActivity, which next then opens.
        BuyersMainActivity main = TestApp.open(BuyersMainActivity.class, new Intent());
        touch(main, R.id.rl_common_botton_bar_user);
        return next(main, LoginActivity.class);
    }

    /** Types the phone and waits until the screen's phone check (1010) enables the given view. */
    private static void typePhone(final Activity screen, int phone, final int enabled) {
        // The view the check enables differs per screen: the password field on login, the
        // send-code button on register and forgot-password.
        type(screen, phone, PHONE);
        TestApp.waitFor("the phone check", () -> screen.findViewById(enabled).isEnabled());
    }

    /** Asks for an SMS code (13001) and returns the one the server wrote down. */
    private String smsCode(Activity screen, int send) {
        // The code is read from the server's smsCodes map keyed by phone, never from the screen;
        // waitFor polls until the request has arrived.
        touch(screen, send);
        TestApp.waitFor("the SMS code", () -> server.smsCodes.containsKey(PHONE));
        return server.smsCodes.get(PHONE);
    }

    /** The register screen, from the login screen. */
    private RegisterActivity registerScreen() {
        LoginActivity login = loginScreen();
        touch(login, R.id.btn_reg);
        return next(login, RegisterActivity.class);
    }

    /** Fills in the password and the code, accepts the terms and registers (1001). */
    private static void register(RegisterActivity register, String code) {
        type(register, R.id.et_reg_pwd, "secret1");
        type(register, R.id.et_reg_captcha, code);
        // The assertion catches a tap that did not toggle the terms box before the register button
        // is tapped.
        touch(register, R.id.cb_reg_dual);
        assertTrue(((CheckBox) register.findViewById(R.id.cb_reg_dual)).isChecked());
        touch(register, R.id.btn_reg);
    }

    @Test
    public void logInWithPhoneAndPassword() {
        // The account and its password stay on the server after the local logout, so the Mine tab
        // leads to the login screen; logging in below with secret1 shows that is its password.
        SysUser user = TestApp.login(server, PHONE);
        MyApplication.getInstance().logout();
        LoginActivity login = loginScreen();
        typePhone(login, R.id.et_login_account, R.id.et_login_pwd);
        type(login, R.id.et_login_pwd, "secret1");
        // Logging out of chat first means the last assertion checks the chat user this login set,
        // not one left from TestApp.login.
        EMChatManager.getInstance().logout();
        touch(login, R.id.btn_login);
        TestApp.waitFor("the login", login::isFinishing);
        assertEquals(user.getUserId(), MyApplication.getInstance().getCurLoginUser().getUserId());
        // The access token saved in preferences must be one the server issued for this user:
        // server.tokens maps it back to the user id.
        assertEquals(user.getUserId(), server.tokens.get(PreferencesUtils.getString(TestApp.app(), Constant.ACCESS_TOKEN)));
        assertEquals(HuanXInApi.getChatId(user.getUserId()), EMChatManager.getInstance().getCurrentUser());
    }

    /** The older login screen (started by nothing) logs in with an SMS code (13001, 1102); a wrong code is refused. */
    @Test
    public void appLoginWithSmsCode() {
        SysUser user = TestApp.login(server, PHONE);
        MyApplication.getInstance().logout();
        final AppLoginActivity login = TestApp.open(AppLoginActivity.class, new Intent());
        // The first child of the tab container holds the tab views; its second child is the
        // SMS-code tab.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) login.findViewById(R.id.tlAlaTable)).getChildAt(0);
        TestApp.tap(tabs.getChildAt(1)); // 快捷登录: the SMS-code row replaces the password row
        assertEquals(View.GONE, login.findViewById(R.id.rlAlaPwdLayout).getVisibility());
        OrderJobsTest.drawn(login, "app-login-sms");
        type(login, R.id.etLoginAccount, PHONE);
        String code = smsCode(login, R.id.tvAlaVerification);
        // Worked: a code of 0412 parses to 412 and gives 0413, and 9999 wraps to 0000 through the
        // modulo, so the typed code differs from the real one while keeping four digits.
        type(login, R.id.etAlaVerification, String.format("%04d", (Integer.parseInt(code) + 1) % 10000));
        touch(login, R.id.btnLogin);
        TestApp.waitFor("the refusal", () -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // The refused code leaves the user logged out; the same screen is then reused with the
        // right code.
        assertFalse(MyApplication.getInstance().islogin());
        type(login, R.id.etAlaVerification, code);
        EMChatManager.getInstance().logout();
        touch(login, R.id.btnLogin);
        TestApp.waitFor("the login", login::isFinishing);
        assertEquals(user.getUserId(), MyApplication.getInstance().getCurLoginUser().getUserId());
        assertEquals(user.getUserId(), server.tokens.get(PreferencesUtils.getString(TestApp.app(), Constant.ACCESS_TOKEN)));
    }

    @Test
    public void registerWithSmsCode() {
        RegisterActivity register = registerScreen();
        // The terms link starts UserTermsActivity; TestApp.next returns the screen it started,
        // while the register screen stays in use.
        touch(register, R.id.btn_reg_to_dual);
        assertEquals(UserTermsActivity.class, TestApp.next(register).getClass());
        typePhone(register, R.id.et_reg_account, R.id.btn_reg_sendcaptcha);
        register(register, smsCode(register, R.id.btn_reg_sendcaptcha));
        // Registering logs the new user in, so its id is read from the app and looked up in the
        // server's users and passwords.
        TestApp.waitFor("the new user", () -> MyApplication.getInstance().islogin());
        String userId = MyApplication.getInstance().getCurLoginUser().getUserId();
        assertEquals(PHONE, server.users.get(userId).get("MobilePhone").getAsString());
        assertEquals("secret1", server.passwords.get(userId));
    }

    @Test
    public void resetLoginPasswordBySms() {
        SysUser user = TestApp.login(server, PHONE);
        MyApplication.getInstance().logout();
        LoginActivity login = loginScreen();
        touch(login, R.id.tv_forget_pwd);
        final ForgetPwdActivity forget = next(login, ForgetPwdActivity.class);
        typePhone(forget, R.id.et_forgetpwd_phone, R.id.tv_forgetpwd_sendcaptcha);
        String code = smsCode(forget, R.id.tv_forgetpwd_sendcaptcha);
        type(forget, R.id.et_forgetpwd_pwd, "secret2");
        type(forget, R.id.et_forgetpwd_captcha, code);
        touch(forget, R.id.btn_forgetpwd_confirm);
        TestApp.waitFor("the reset", forget::isFinishing);
        // The server keeps the new password and the app ends logged in as the same user.
        assertEquals("secret2", server.passwords.get(user.getUserId()));
        assertEquals(user.getUserId(), MyApplication.getInstance().getCurLoginUser().getUserId());
    }

    @Test
    public void completeProfileAfterFirstLogin() throws Exception {
        SysUser user = TestApp.login(server, PHONE);
        BuyersMainActivity main = TestApp.open(BuyersMainActivity.class, new Intent());
        // For this user the main screen starts CompleteInfoActivity on its own; next takes it from
        // the queue.
        final CompleteInfoActivity complete = next(main, CompleteInfoActivity.class);
        // the Mine tab starts it too: a second start reaches the one showing
        assertEquals(android.content.pm.ActivityInfo.LAUNCH_SINGLE_TASK, main.getPackageManager().getActivityInfo(complete.getComponentName(), 0).launchMode);
        type(complete, R.id.et_nick_name, "小王");
        // The male row is what the server later records as Sex "0".
        touch(complete, R.id.ll_male);
        touch(complete, R.id.tv_age);
        // The age picker is a popup window whose content view holds the wheel and the confirm
        // button.
        View picker = Shadows.shadowOf(TestApp.app()).getLatestPopupWindow().getContentView();
        WheelView ages = (WheelView) picker.findViewById(R.id.wv_time_pick_popupwindow_hour);
        String before = TestApp.shown(ages);
        // A drag of -300 pixels scrolls the wheel; only a change of the shown age is required, not
        // a particular value.
        TestApp.drag(ages, -300);
        String age = TestApp.shown(ages);
        assertFalse(age.equals(before));
        OrderJobsTest.drawn(complete, "profile-age", picker.getRootView());
        touch(picker, R.id.btn_popup_open_width_confirm);
        // Confirm copies the wheel's text, with its 岁 suffix, into the age field unchanged.
        assertEquals(age, ((TextView) complete.findViewById(R.id.tv_age)).getText().toString());
        touch(complete, R.id.btn_confirm);
        TestApp.waitFor("the profile", complete::isFinishing);
        JsonObject saved = server.users.get(user.getUserId());
        assertEquals("小王", saved.get("NickName").getAsString());
        assertEquals("0", saved.get("Sex").getAsString());
        // the age shown is the one saved: born on 1 January of this year less that age
        int year = java.util.Calendar.getInstance().get(java.util.Calendar.YEAR) - Integer.parseInt(age.replace("岁", ""));
        // Worked: if the wheel shows 25岁, the suffix is stripped, 25 is taken from the current
        // year, and Birthday must begin with that year and -01-01; the first argument prints the
        // saved value on failure.
        assertTrue(saved.get("Birthday").getAsString(), saved.get("Birthday").getAsString().startsWith(year + "-01-01"));
        // The saved profile now passes the app's completeness check for the logged-in user.
        assertTrue(CtrlUtils.isCompleteInfor(main, MyApplication.getInstance().getCurLoginUser()));
    }

    /** A logged-in user with a complete profile, on the Mine tab. */
    private MineHomeFragmentV2 mineTab(SysUser user) {
        // Fills nickname, sex and birthday on the logged-in user object, the fields the profile
        // screen asks for; 1990-01-01 is where the birthday tests start.
        user.setNickName("小王");
        user.setSex("0");
        user.setBirthday("1990-01-01");
        BuyersMainActivity main = TestApp.open(BuyersMainActivity.class, new Intent());
        touch(main, R.id.rl_common_botton_bar_user);
        // Lets half a second pass so the Mine fragment is added before the fragment manager is
        // searched.
        TestApp.settle(500);
        // Returns the first MineHomeFragmentV2 among the added fragments; none fails the test.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MineHomeFragmentV2) {
                return (MineHomeFragmentV2) fragment;
            }
        }
        throw new AssertionError("the Mine tab did not show");
    }

    @Test
    public void minePageEditNicknameAndAvatar() throws Exception {
        SysUser user = TestApp.login(server, PHONE);
        // The income balance set here must appear on the Mine tab, matched by contains so a form
        // such as 12.50 still passes.
        server.wallet(user.getUserId()).addProperty("IncomeBalance", 12.5);
        final MineHomeFragmentV2 mine = mineTab(user);
        TestApp.waitFor("the balance", () -> ((TextView) mine.getView().findViewById(R.id.my_timebean_balance)).getText().toString().contains("12.5"));
        assertEquals("小王", ((TextView) mine.getView().findViewById(R.id.my_nickname)).getText().toString());
        // tap rather than touch, since Mine entries take no tap that comes too soon.
        tap(mine.getView(), R.id.my_head_top);
        final MineInfoActivity info = next(mine.getActivity(), MineInfoActivity.class);
        touch(info, R.id.user_info_user_name_layout);
        // The nickname editor is the latest dialog; its sure button saves what is typed into its
        // input.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_add_appraise_lable_dialog_input)).setText("老王");
        TestApp.tap(dialog.findViewById(R.id.tv_add_appraise_lable_dialog_sure));
        // Two waits: first the server record, then the text on the profile screen.
        TestApp.waitFor("the new nickname", () -> "老王".equals(server.users.get(user.getUserId()).get("NickName").getAsString()));
        TestApp.waitFor("the new nickname shown", () -> "老王".equals(((TextView) info.findViewById(R.id.user_info_user_name)).getText().toString()));

        // Points the upload directory at the temp folder through this system property, so the
        // uploaded picture can be found there as a file.
        System.setProperty("oss.dir", folder.getRoot().getPath());
        File picture = folder.newFile("me.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // A blank 60x60 bitmap saved as JPEG at quality 90 gives a real picture file to
            // choose.
            Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        touch(info, R.id.user_info_user_head_img_layout);
        PopupWindow popup = Shadows.shadowOf(TestApp.app()).getLatestPopupWindow();
        OrderJobsTest.drawn(info, "mine-page-avatar-choices", popup.getContentView().getRootView());
        // Clears earlier intents so the null check below only sees what the cancel row started.
        Shadows.shadowOf(info).clearNextStartedActivities();
        // Row 2 of the choices must close the popup and start nothing.
        TestApp.tap(((ListView) popup.getContentView().findViewById(R.id.lv_buyersMainActivity_category)).getChildAt(2)); // 取消
        assertFalse(popup.isShowing());
        assertNull(Shadows.shadowOf(info).getNextStartedActivity());
        touch(info, R.id.user_info_user_head_img_layout);
        ListView choices = (ListView) Shadows.shadowOf(TestApp.app()).getLatestPopupWindow().getContentView().findViewById(R.id.lv_buyersMainActivity_category);
        // Row 0 starts SelectPictureActivity; its result is fed back with receiveResult as if one
        // picture was chosen.
        TestApp.tap(choices.getChildAt(0));
        Intent gallery = started(info, SelectPictureActivity.class);
        ArrayList<String> chosen = new ArrayList<>(Collections.singletonList(picture.getPath()));
        // The intent_selected_picture extra carries a one-item list with the picture's path.
        Shadows.shadowOf(info).receiveResult(gallery, Activity.RESULT_OK, new Intent().putStringArrayListExtra("intent_selected_picture", chosen));
        TestApp.waitFor("the new avatar", () -> !server.users.get(user.getUserId()).get("UserPic").getAsString().isEmpty());
        // The saved UserPic is a key relative to the upload folder; the file must exist there, and
        // the message prints the key on failure.
        String key = server.users.get(user.getUserId()).get("UserPic").getAsString();
        assertTrue(key, new File(folder.getRoot(), key).isFile());
    }

    /** The avatar on the Mine tab takes its own taps: one opens the profile, as the header row around it does. */
    @Test
    public void theAvatarOpensTheProfile() {
        SysUser user = TestApp.login(server, PHONE);
        MineHomeFragmentV2 mine = mineTab(user);
        OrderJobsTest.drawn(mine.getActivity(), "mine-tab-avatar");
        // The tap goes to the avatar view itself rather than the header row around it.
        tap(mine.getView(), R.id.my_head_img);
        // Fails unless MineInfoActivity was started.
        next(mine.getActivity(), MineInfoActivity.class);
    }

    /** The year wheel dragged by touch: the birthday saved is the year shown, month and day kept. */
    @Test
    public void birthdayKeepsMonthAndDayWhenOnlyTheYearTurns() {
        SysUser user = TestApp.login(server, PHONE);
        MineHomeFragmentV2 mine = mineTab(user); // 生日 1990-01-01
        // The profile opens from the header row; its birthday row opens a popup with year, month
        // and date wheels.
        tap(mine.getView(), R.id.my_head_top);
        MineInfoActivity info = next(mine.getActivity(), MineInfoActivity.class);
        touch(info, R.id.user_info_user_birthday_img_layout);
        View picker = Shadows.shadowOf(TestApp.app()).getLatestPopupWindow().getContentView();
        WheelView years = (WheelView) picker.findViewById(R.id.wv_year);
        // The wheels start at the birthday mineTab set.
        assertEquals("1990", TestApp.shown(years));
        // A drag up by 200 pixels moves the year later; the exact year is not fixed, only that it
        // passed 1990.
        TestApp.drag(years, -200);
        String year = TestApp.shown(years);
        assertTrue(year, Integer.parseInt(year) > 1990);
        assertEquals("01", TestApp.shown((WheelView) picker.findViewById(R.id.wv_month)));
        assertEquals("01", TestApp.shown((WheelView) picker.findViewById(R.id.wv_date)));
        OrderJobsTest.drawn(info, "mine-page-birthday", picker.getRootView());
        touch(picker, R.id.btn_sure);
        // The birthday field and the server record must both read the new year with 01-01 kept.
        TestApp.waitFor("the birthday", () -> (year + "-01-01").equals(((TextView) info.findViewById(R.id.user_info_user_birthday_txt)).getText().toString()));
        assertEquals(year + "-01-01", server.users.get(user.getUserId()).get("Birthday").getAsString());
    }

    /** The older profile screen (opened by intent): the year and day wheels dragged by touch, the birthday saved is the date shown. */
    @Test
    public void oldMineBirthdayIsTheDateShown() {
        SysUser user = TestApp.login(server, PHONE);
        // The same profile as mineTab, set here since MineActivity is opened directly.
        user.setNickName("小王");
        user.setSex("0");
        user.setBirthday("1990-01-01");
        MineActivity mine = TestApp.open(MineActivity.class, new Intent());
        touch(mine, R.id.ll_mine_birthday);
        View picker = Shadows.shadowOf(TestApp.app()).getLatestPopupWindow().getContentView();
        WheelView years = (WheelView) picker.findViewById(R.id.wv_year);
        WheelView days = (WheelView) picker.findViewById(R.id.wv_date);
        // Drags are fractions of the wheel's height; the expected date shows a fifth moving one
        // row: two fifths turn 1990 into 1992 and one fifth turns day 01 into 02, the month
        // untouched.
        TestApp.drag(years, -years.getHeight() * 2 / 5f);
        TestApp.drag(days, -days.getHeight() / 5f);
        // The date is built from what the three wheels show, so the checks after confirm compare
        // with the screen.
        String date = TestApp.shown(years) + "-" + TestApp.shown((WheelView) picker.findViewById(R.id.wv_month)) + "-" + TestApp.shown(days);
        assertEquals("1992-01-02", date);
        OrderJobsTest.drawn(mine, "old-mine-birthday", picker.getRootView());
        // This screen's confirm button is btnSure, unlike btn_sure on MineInfoActivity.
        touch(picker, R.id.btnSure);
        TestApp.waitFor("the birthday", () -> date.equals(((TextView) mine.findViewById(R.id.tv_briathady)).getText().toString()));
        assertEquals(date, server.users.get(user.getUserId()).get("Birthday").getAsString());
    }

    /** The older registration's second step (opened by intent): the wheels dragged by touch, the birthday kept and shown is the date shown, its age worked out. */
    @Test
    public void oldRegisterBirthdayIsTheDateShown() {
        // Opened with mobile and pwd extras for the second step.
        RegisterTwoActivity register = TestApp.open(RegisterTwoActivity.class, new Intent().putExtra("mobile", PHONE).putExtra("pwd", "secret1"));
        touch(register, R.id.tv_reg_birthday);
        View picker = Shadows.shadowOf(TestApp.app()).getLatestPopupWindow().getContentView();
        WheelView years = (WheelView) picker.findViewById(R.id.pw_wv_year);
        WheelView months = (WheelView) picker.findViewById(R.id.pw_wv_month);
        String before = TestApp.shown(years);
        // A positive fifth moves the year back one row, as checked below; a negative fifth moves
        // the month one row.
        TestApp.drag(years, years.getHeight() / 5f);
        TestApp.drag(months, -months.getHeight() / 5f);
        assertEquals(Integer.parseInt(before) - 1, Integer.parseInt(TestApp.shown(years)));
        String date = TestApp.shown(years) + "-" + TestApp.shown(months) + "-" + TestApp.shown((WheelView) picker.findViewById(R.id.pw_wv_date));
        // Only month and day are fixed at 07 and 15; the year follows the wheel's start, and the
        // message prints the date.
        assertTrue(date, date.endsWith("-07-15"));
        OrderJobsTest.drawn(register, "old-register-birthday", picker.getRootView());
        touch(picker, R.id.btn_confrim);
        assertEquals(date, ((TextView) register.findViewById(R.id.tv_reg_birthday)).getText().toString());
        // Age is whole years from the date to today, so a birthday later in the year than today
        // counts one fewer than the plain difference of years.
        int age = java.time.Period.between(java.time.LocalDate.parse(date), java.time.LocalDate.now()).getYears();
        assertEquals(String.valueOf(age), ((TextView) register.findViewById(R.id.tv_reg_age)).getText().toString());
        // Confirm also closes the popup.
        assertFalse(Shadows.shadowOf(TestApp.app()).getLatestPopupWindow().isShowing());
    }

    /** Settings, opened from the Mine tab. */
    private SettingActivity settings(SysUser user) {
        // Goes through mineTab, so the user's profile is filled first.
        MineHomeFragmentV2 mine = mineTab(user);
        tap(mine.getView(), R.id.setting_layout);
        return next(mine.getActivity(), SettingActivity.class);
    }

    /** A Mine or settings entry: taps are taken 200 ms later, and not within 500 ms of the last one. */
    private static void tap(Activity screen, int id) {
        // The decor view lets the id be found anywhere in the window.
        tap(screen.getWindow().getDecorView(), id);
    }

    private static void tap(View parent, int id) {
        // Lets 600 ms pass first, more than the 200 ms delay and the 500 ms gap, so the entry
        // takes the tap.
        TestApp.settle(600);
        touch(parent, id);
    }

    /** Types the new pay password twice and confirms (1005-1007); the screen closes and the server holds it. */
    private void newPayPassword(final Activity screen, SysUser user, String password) {
        // Both fields get the same value; the screen finishes once the server accepts, and the
        // server's pay password is then read.
        type(screen, R.id.et_mine_account_paypwd_new, password);
        type(screen, R.id.et_mine_account_paypwd_newconfirm, password);
        touch(screen, R.id.btn_account_paypwd_modify_confirm);
        // The label holds the password, so a timeout names the step that failed.
        TestApp.waitFor("the pay password " + password, screen::isFinishing);
        assertEquals(password, server.payPasswords.get(user.getUserId()));
    }

    @Test
    public void managePasswords() {
        SysUser user = TestApp.login(server, PHONE);
        SettingActivity settings = settings(user);
        tap(settings, R.id.setting_password_manager_layout);
        PasswordManagerActivity manager = next(settings, PasswordManagerActivity.class);
        touch(manager, R.id.tv_set_pay_password);
        // Each step replaces the pay password: set to 123456, changed to 654321 against the old
        // one, then reset to 111111 through an SMS code.
        newPayPassword(next(manager, SetPayPasswordActivity.class), user, "123456");

        // The pay password screen closed, so the manager is reopened from settings; the later
        // steps reuse this second manager.
        tap(settings, R.id.setting_password_manager_layout);
        manager = next(settings, PasswordManagerActivity.class);
        touch(manager, R.id.tv_modify_pay_password);
        ModifyPayPwdActivity modify = next(manager, ModifyPayPwdActivity.class);
        // The old password typed must be the one set just before.
        type(modify, R.id.et_mine_account_paypwd_old, "123456");
        newPayPassword(modify, user, "654321");

        touch(manager, R.id.tv_forget_pay_password);
        ForgetPayPwdActivity forget = next(manager, ForgetPayPwdActivity.class);
        // The code the server wrote down is typed in before the new password.
        type(forget, R.id.et_account_paypwd_sendcaptcha, smsCode(forget, R.id.btn_account_paypwd_sendcaptcha));
        newPayPassword(forget, user, "111111");

        touch(manager, R.id.tv_modify_login_password);
        final ModifyPwdActivity login = next(manager, ModifyPwdActivity.class);
        // secret1 is the login password logInWithPhoneAndPassword logs in with.
        type(login, R.id.et_modifypwd_oldpwd, "secret1");
        type(login, R.id.et_modifypwd_newpwd, "secret9");
        type(login, R.id.et_modifypwd_confirmpwd, "secret9");
        touch(login, R.id.btn_modifypwd_confirm);
        TestApp.waitFor("the login password", login::isFinishing);
        assertEquals("secret9", server.passwords.get(user.getUserId()));
    }

    @Test
    public void settingsClearCacheCheckUpdateLogOut() throws Exception {
        SysUser user = TestApp.login(server, PHONE);
        SettingActivity settings = settings(user);
        // A file put in the cache directory must be gone right after the clear-cache tap.
        File cached = new File(settings.getCacheDir(), "old.txt");
        assertTrue(cached.createNewFile());
        tap(settings, R.id.setting_remove_cache_layout);
        assertFalse(cached.exists());
        // Waits until the new-version dot is hidden before the version row is tapped.
        TestApp.waitFor("no new version", () -> settings.findViewById(R.id.setting_new_version_point).getVisibility() == View.GONE);
        tap(settings, R.id.setting_app_version_layout);
        // The update check's toast text is matched exactly.
        TestApp.waitFor("the update check", () -> "已经是最新版本了".equals(ShadowToast.getTextOfLatestToast()));
        tap(settings, R.id.setting_problem_layout);
        // The help row opens UdeskHelperActivity.
        assertEquals(UdeskHelperActivity.class, TestApp.next(settings).getClass());
        tap(settings, R.id.setting_logout_btn);
        // Logout asks in a dialog; its ok button logs out, clears the saved token and starts the
        // login screen.
        TestApp.tap(ShadowDialog.getLatestDialog().findViewById(R.id.button_ok));
        assertFalse(MyApplication.getInstance().islogin());
        assertEquals(null, PreferencesUtils.getString(TestApp.app(), Constant.ACCESS_TOKEN));
        // Fails unless the login screen was started.
        next(settings, LoginActivity.class);
    }

    /** With a newer version on the server, settings still shows the cache's size. */
    @Test
    public void settingsShowTheCacheSizeWhenANewVersionIsOut() {
        MineHomeFragmentV2 mine = mineTab(TestApp.login(server, PHONE));
        TestApp.settle(600); // the main screen's own update check is done
        PreferencesUtils.putInt(TestApp.app(), "ServerVersionCode", 2);
        tap(mine.getView(), R.id.setting_layout);
        SettingActivity settings = next(mine.getActivity(), SettingActivity.class);
        OrderJobsTest.drawn(settings, "settings-cache-size");
        // The cache row must show the app's own size string for the cache directory, worked out at
        // assertion time.
        assertEquals(FileUtils.getDirSize(settings.getCacheDir()),
                ((TextView) settings.findViewById(R.id.setting_remove_cache_txt)).getText().toString());
    }

    @Test
    public void contactCustomerService() {
        MineHomeFragmentV2 mine = mineTab(TestApp.login(server, PHONE));
        // The customer service row on the Mine tab.
        tap(mine.getView(), R.id.call_customer_service_layout);
        next(mine.getActivity(), UdeskHelperActivity.class);
    }

    @Test
    public void sendFeedbackAndSeeIt() throws Exception {
        SysUser user = TestApp.login(server, PHONE);
        // the page that links to feedback is the review page, which settings shows to reviewers
        server.users.get(user.getUserId()).addProperty("ReviewRightCode", "1");
        // The review entry is waited for, since it becomes visible after settings opens.
        final SettingActivity settings = settings(user);
        TestApp.waitFor("the review entry", () -> settings.findViewById(R.id.ll_setting_fh).getVisibility() == View.VISIBLE);
        tap(settings, R.id.ll_setting_fh);
        // After the web screen opens, the page's JavaScript bridge is called directly: the shadow
        // web view returns the object registered as jslistner, and its feedback method starts the
        // feedback form.
        WebActivity web = next(settings, WebActivity.class);
        ((WebActivity.JavascriptInterface) Shadows.shadowOf(((PullToRefreshWebView) web.findViewById(R.id.webview)).getRefreshableView())
                .getJavascriptInterface("jslistner")).feedback();
        final FeedbackRecordActivity record = next(web, FeedbackRecordActivity.class);
        ((CommonCountText) record.findViewById(R.id.et_content)).setEditText("页面打不开");
        // The text goes in through CommonCountText's setEditText; commit sends it, and the server
        // stores feedback in a list per user id.
        touch(record, R.id.btn_commit);
        TestApp.waitFor("the feedback", () -> server.feedbacks.containsKey(user.getUserId()));
        assertEquals("页面打不开", server.feedbacks.get(user.getUserId()).get(0).get("Feedback_content").getAsString());
        // The title bar's right button lists the user's own feedback.
        touch(record, R.id.rl_common_search_bar_right);
        FeedbackOwnProblemActivity mine = next(record, FeedbackOwnProblemActivity.class);
        final ListView list = ((PullToRefreshListView) mine.findViewById(R.id.lv_system_message)).getRefreshableView();
        // The adapter counts header and footer rows too, so a count above both means at least one
        // feedback row, the first at the header count.
        TestApp.waitFor("my feedback", () -> list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
        MyFeedbackBean shown = (MyFeedbackBean) list.getAdapter().getItem(list.getHeaderViewsCount());
        assertEquals("页面打不开", shown.getFeedback_content());
    }

    /** The feedback a list shows, in order. */
    private static List<String> feedbackShown(ListView list) {
        // Collects items between header and footer rows. Worked: with 1 header, 1 footer and an
        // adapter count of 22, indices 1 to 20 give 20 contents.
        List<String> shown = new ArrayList<>();
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
            shown.add(((MyFeedbackBean) list.getAdapter().getItem(i)).getFeedback_content());
        }
        return shown;
    }

    /** My feedback comes 20 at a time; after a pull-up for the rest, leaving the screen and coming back lists each one once. */
    @Test
    public void myFeedbackIsListedOnceAfterComingBack() {
        SysUser user = TestApp.login(server, PHONE);
        // 21 items, one more than a page of 20, each with a distinct content.
        for (int i = 1; i <= 21; i++) {
            JsonObject feedback = new JsonObject();
            feedback.addProperty("Feedback_content", "反馈" + i);
            server.feedbacks.computeIfAbsent(user.getUserId(), id -> new ArrayList<>()).add(feedback);
        }
        // The form is opened directly; only its title bar button is used.
        FeedbackRecordActivity record = TestApp.open(FeedbackRecordActivity.class, new Intent());
        touch(record, R.id.rl_common_search_bar_right);
        FeedbackOwnProblemActivity mine = next(record, FeedbackOwnProblemActivity.class);
        final ListView list = ((PullToRefreshListView) mine.findViewById(R.id.lv_system_message)).getRefreshableView();
        TestApp.waitFor("the first page", () -> feedbackShown(list).size() == 20);
        // Drags up by 600 pixels until the last row is visible; the extra drag after that is the
        // pull-up that loads the rest.
        while (list.getLastVisiblePosition() < list.getAdapter().getCount() - 1) {
            TestApp.drag(list, -600);
        }
        TestApp.drag(list, -600); // at the end: the pull-up
        TestApp.waitFor("the second page", () -> feedbackShown(list).size() == 21);
        // Runs the screen through pause, stop, restart, start and resume in that order, as leaving
        // and coming back would.
        android.app.Instrumentation system = androidx.test.platform.app.InstrumentationRegistry.getInstrumentation();
        system.callActivityOnPause(mine);
        system.callActivityOnStop(mine);
        system.callActivityOnRestart(mine);
        system.callActivityOnStart(mine);
        system.callActivityOnResume(mine);
        // Waits for the list to change from the 21 it held, that is, until coming back has loaded
        // it anew.
        TestApp.waitFor("the list again", () -> feedbackShown(list).size() != 21);
        OrderJobsTest.drawn(mine, "feedback-again");
        List<String> shown = feedbackShown(list);
        // Every content is distinct, so set and list sizes match only when nothing is listed
        // twice; the message prints the list.
        assertEquals(shown.toString(), shown.size(), new HashSet<>(shown).size());
    }

    @Test
    public void walletBalanceAndBills() {
        SysUser user = TestApp.login(server, PHONE);
        // Income starts at 60; the transfer thread then makes its call against the server, and a
        // null failure means it succeeded, leaving 30.
        server.wallet(user.getUserId()).addProperty("IncomeBalance", 60);
        IncomeTransferToChargeWalletThread transfer = new IncomeTransferToChargeWalletThread(); // 30 into the spending wallet
        transfer.setMoney(30);
        assertEquals(null, TestApp.run(transfer).failure);
        MineHomeFragmentV2 mine = mineTab(user);
        tap(mine.getView(), R.id.my_timebean_balance_layout);
        final BusinessTimeWalletIncomeActivity wallet = next(mine.getActivity(), BusinessTimeWalletIncomeActivity.class);
        // The income screen must show the 30 left as 30.0.
        TestApp.waitFor("the balance", () -> "30.0".equals(((TextView) wallet.findViewById(R.id.tv_income_money)).getText().toString()));
        // Lets 600 ms pass before the title bar tap, as tap does for Mine entries.
        TestApp.settle(600);
        touch(wallet, R.id.rl_common_search_bar_right);
        BalanceBillMainActivity bills = next(wallet, BalanceBillMainActivity.class);
        final RecyclerView list = ((PullLoadMoreRecyclerView) bills.findViewById(R.id.recyclerview)).getRecyclerView();
        // Exactly one bill row, the transfer, shown as 转账 with -30.
        TestApp.waitFor("the bill", () -> list.getChildCount() == 1);
        assertEquals("转账", ((TextView) list.getChildAt(0).findViewById(R.id.type_txt)).getText().toString());
        assertEquals("-30", ((TextView) list.getChildAt(0).findViewById(R.id.spend)).getText().toString());
        TestApp.settle(600);
        // Time passes again before the row is tapped to open its detail.
        TestApp.tap(list.getChildAt(0));
        final BillDetailActivity detail = next(bills, BillDetailActivity.class);
        TestApp.waitFor("the bill detail", () -> "已处理".equals(((TextView) detail.findViewById(R.id.tv_state)).getText().toString()));
        assertEquals("-30", ((TextView) detail.findViewById(R.id.tv_jiaoyi_je)).getText().toString());
        // a transfer is named by its DealName, which the stand-in gives from the wallets it moved between
        assertEquals("收入钱包转入消费钱包", ((TextView) detail.findViewById(R.id.tv_jiaoyi_name)).getText().toString());
        OrderJobsTest.drawn(detail, "wallet-bill");
    }

    // ---- screens nothing starts (DEAD), opened from an intent ----

    @Test
    public void settingMoreLogsOut() {
        TestApp.login(server, PHONE);
        // Opened by intent, with the user logged in.
        SettingMoreActivity more = TestApp.open(SettingMoreActivity.class, new Intent());
        // its own controls sit in the hidden block of activity_setting, which it shares with SettingActivity: no finger reaches them
        TestApp.settle(600);
        // performClick returns true only when a click listener ran, so this checks the button is
        // wired.
        assertTrue(more.findViewById(R.id.btn_exit_login).performClick());
        // Confirming the dialog logs out, clears the token and starts the login screen.
        TestApp.tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_submit));
        assertFalse(MyApplication.getInstance().islogin());
        assertEquals(null, PreferencesUtils.getString(TestApp.app(), Constant.ACCESS_TOKEN));
        // The default 0 makes a missing FragementIndex fail; the login screen must be given 4.
        assertEquals(4, next(more, LoginActivity.class).getIntent().getIntExtra("FragementIndex", 0));
    }

    /** The older change-phone screen (opened by intent): a number typed digit by digit gives both buttons back at the 11th digit, and a code can be asked for. */
    @Test
    public void oldChangePhoneTakesANumberTypedDigitByDigit() {
        ChangePhoneTwoActivity change = TestApp.open(ChangePhoneTwoActivity.class, new Intent());
        EditText phone = (EditText) change.findViewById(R.id.et_old_phone);
        // Appends one character at a time, so each length from 1 to 11 digits is seen; the button
        // is checked after the 11th.
        for (char digit : PHONE.toCharArray()) {
            phone.append(String.valueOf(digit));
        }
        OrderJobsTest.drawn(change, "old-change-phone");
        assertTrue(change.findViewById(R.id.btn_change_phone_one).isEnabled());
        // The send-code button still reaches the server.
        smsCode(change, R.id.btn_sendcaptcha);
    }

    /** The older picture screen (opened by intent, for the profile picture): its back button closes it. */
    @Test
    public void oldSelectPictureClosesOnBack() {
        SelectPicActivity pick = TestApp.open(SelectPicActivity.class, new Intent().putExtra("source", 4));
        // The title bar's left button closes the screen.
        touch(pick, R.id.rl_common_title_bar_left);
        assertTrue(pick.isFinishing());
    }

    /** Waits until a text view under the view shows the text, letting frames be drawn (lists fill their rows then). */
    private static void waitShown(String screen, Supplier<View> view, String text) {
        // Each poll advances the main looper 20 ms so pending frames and list rows are drawn
        // before the search; an empty text only needs the view to exist, and the label names
        // screen and text for a timeout.
        TestApp.waitFor(screen + " showing " + text, () -> {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return view.get() != null && (text.isEmpty() || shows(view.get(), text));
        });
    }

    /** Whether a text view under the given view shows the text. */
    private static boolean shows(View view, String text) {
        // Depth first: a text view matches on a substring of its text, a group matches if any
        // child does, and any other view never does.
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void oldMineScreensOpenWithTheirData() {
        SysUser user = TestApp.login(server, PHONE);
        user.setNickName("小王");
        JsonObject wallet = server.wallet(user.getUserId());
        wallet.addProperty("IncomeBalance", 12.5);
        wallet.addProperty("RechargeBalance", 7.25);
        wallet.addProperty("TimeBeans", 30);
        server.addBill(user.getUserId(), 0, 1, 42, "packet");
        server.addBill(user.getUserId(), 0, 0, 8, "alipay");
        JsonObject feedback = new JsonObject();
        feedback.addProperty("Feedback_content", "页面打不开");
        server.feedbacks.computeIfAbsent(user.getUserId(), id -> new ArrayList<>()).add(feedback);
        // LinkedHashMap keeps the listed order; each screen must show its text and not finish.
        Map<Class<? extends Activity>, String> screens = new LinkedHashMap<>();
        screens.put(MineActivity.class, "小王");
        screens.put(MineWalletActivity.class, "7.25");
        // Each expected string follows that screen's own format, such as two decimals with 元 here
        // and a signed +8.0 for the bill below.
        screens.put(BusinessTimeWalletActivity.class, "12.50元");
        screens.put(BusinessTimeWalletChargeActivity.class, "7.25");
        screens.put(BusinessTimeBeanActivity.class, "30");
        screens.put(BillsActivity.class, "42");
        screens.put(MineWalletDetailActivity.class, "+8.0");
        screens.put(VersionIntroduceActivity.class, "版本v1.0.0更新说明");
        screens.put(FeedbackCommonProblemActivity.class, "忘记登录密码怎么办？");
        // Forms have no seeded text, so each maps to "" and only has to open without finishing.
        for (Class<? extends Activity> form : Arrays.asList(AppLoginActivity.class, AppRegisterActivity.class, AppForgetPwdActivity.class,
                AppBandingPhoneActivity.class, ChangePhoneOneActivity.class, ChangePhoneTwoActivity.class, MessageSettingsActivity.class,
                AuthenticationActivity.class, SelectPicActivity.class, RegisterTwoActivity.class,
                TimebeanLotteryActivity.class)) {
            screens.put(form, "");
        }
        for (final Map.Entry<Class<? extends Activity>, String> screen : screens.entrySet()) {
            final Activity opened = TestApp.open(screen.getKey(), new Intent());
            waitShown(screen.getKey().getSimpleName(), () -> opened.getWindow().getDecorView(), screen.getValue());
            assertFalse(screen.getKey().getSimpleName(), opened.isFinishing());
            // Two names end in WalletActivity, MineWalletActivity and BusinessTimeWalletActivity,
            // and only those are drawn.
            if (screen.getKey().getSimpleName().endsWith("WalletActivity")) { // the two that share a layout, each showing its own block
                OrderJobsTest.drawn(opened, "mine-" + screen.getKey().getSimpleName());
            }
        }
        // 实名认证 on the old Mine screen opens the page that says what it is for (drawn: pictures/mine-certificate.png)
        MineActivity old = TestApp.open(MineActivity.class, new Intent());
        // The certificate row; TestApp.next returns the screen it started.
        TestApp.tap(old, R.id.ll_renzheng);
        final Activity certificate = TestApp.next(old);
        waitShown("PersoanlCertificateActivity", () -> certificate.getWindow().getDecorView(), "实名认证用于核实您的真实身份");
        OrderJobsTest.drawn(certificate, "mine-certificate");
        // withdrawal, as the old wallet starts it: the saved account is offered
        JsonObject account = new JsonObject();
        // An account on the channel the intent names below; the withdrawal screen must offer it.
        account.addProperty("Channel", "alipay");
        account.addProperty("Third_account", "pay@example.com");
        server.walletState.cashAccounts.computeIfAbsent(user.getUserId(), id -> new ArrayList<>()).add(account);
        // The extras give the amount, balance and channel of the withdrawal.
        final CashActivity cash = TestApp.open(CashActivity.class, new Intent().putExtra("CashActivity_money", 5.0)
                .putExtra("CashActivity_balance", 7.25).putExtra("CashActivity_channel", "alipay"));
        waitShown("CashActivity", () -> cash.getWindow().getDecorView(), "pay@example.com");
        BuyersMainActivity main = TestApp.open(BuyersMainActivity.class, new Intent());
        // Fragments are added one at a time over the main screen's content and each waited on
        // until it shows its text.
        Map<Fragment, String> fragments = new LinkedHashMap<>();
        fragments.put(new MineHomeFragment(), "12.5");
        fragments.put(new FeedbackHomeFragment(), "");
        fragments.put(new FeedbackListFragment(), "页面打不开");
        fragments.put(new FeedbackUsualListFragment(), "");
        PersonalCenterFragment center = new PersonalCenterFragment();
        fragments.put(center, "小王"); // added last, so it lies on top of the others
        for (final Map.Entry<Fragment, String> fragment : fragments.entrySet()) {
            // commitNow adds it at once, so getView is ready for the wait.
            main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment.getKey()).commitNow();
            waitShown(fragment.getKey().getClass().getSimpleName(), () -> fragment.getKey().getView(), fragment.getValue());
        }
        // 用户反馈 on the old Mine page: the feedback screen's pages include the common problems (seed.json) with replies
        touch(center.getView(), R.id.tv_mine_feedback);
        final FeedbackHomeActivity feedbackHome = next(main, FeedbackHomeActivity.class);
        // The text comes from the seeded common problems with their replies.
        waitShown("FeedbackHomeActivity", () -> feedbackHome.getWindow().getDecorView(), "用短信验证码重新设置");
    }

    // ---- rules and error paths ----

    @Test
    public void loginRefusesAnEmptyOrWrongPassword() {
        TestApp.login(server, PHONE);
        MyApplication.getInstance().logout();
        LoginActivity login = loginScreen();
        typePhone(login, R.id.et_login_account, R.id.et_login_pwd);
        type(login, R.id.et_login_pwd, "secret1");
        // Clearing the password after typing disables login and puts the hint in the tip line.
        type(login, R.id.et_login_pwd, "");
        assertFalse(login.findViewById(R.id.btn_login).isEnabled());
        assertEquals("请输入登录密码", ((TextView) login.findViewById(R.id.tv_login_tip)).getText().toString());
        // A wrong password reaches the server and is refused by toast; the app stays logged out
        // and the screen stays open.
        type(login, R.id.et_login_pwd, "secret2");
        touch(login, R.id.btn_login);
        TestApp.waitFor("the refusal", () -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(MyApplication.getInstance().islogin());
        assertFalse(login.isFinishing());
    }

    /** A login that fails on the network (the server out of reach) can be tried again as it stands once the server is back. */
    @Test
    public void aLoginThatFailsOnTheNetworkCanBeTriedAgain() {
        SysUser user = TestApp.login(server, PHONE);
        MyApplication.getInstance().logout();
        LoginActivity login = loginScreen();
        typePhone(login, R.id.et_login_account, R.id.et_login_pwd);
        type(login, R.id.et_login_pwd, "secret1");
        // Saves the address preference and swaps in one that cannot be reached, so the request
        // fails on the network.
        String address = PreferencesUtils.getString(TestApp.app(), "server_address");
        PreferencesUtils.putString(TestApp.app(), "server_address", "http://127.0.0.1:1");
        touch(login, R.id.btn_login);
        // Any toast counts as the failure.
        TestApp.waitFor("the failure", () -> ShadowToast.getLatestToast() != null);
        // The address is put back and the same button tapped again without retyping.
        PreferencesUtils.putString(TestApp.app(), "server_address", address);
        EMChatManager.getInstance().logout();
        touch(login, R.id.btn_login);
        TestApp.waitFor("the login", login::isFinishing);
        assertEquals(user.getUserId(), MyApplication.getInstance().getCurLoginUser().getUserId());
    }

    @Test
    public void aWrongSmsCodeOrOldPayPasswordChangesNothing() {
        final RegisterActivity register = registerScreen();
        typePhone(register, R.id.et_reg_account, R.id.btn_reg_sendcaptcha);
        // The same wrong-code trick as in appLoginWithSmsCode.
        register(register, String.format("%04d", (Integer.parseInt(smsCode(register, R.id.btn_reg_sendcaptcha)) + 1) % 10000));
        // The register button being enabled again marks the refusal.
        TestApp.waitFor("the refusal", () -> register.findViewById(R.id.btn_reg).isEnabled());
        // No user with this phone exists on the server.
        assertTrue(server.users.values().stream().noneMatch(u -> PHONE.equals(u.get("MobilePhone").getAsString())));
        assertFalse(MyApplication.getInstance().islogin());

        // A second user with another number; its pay password is put straight into the server.
        SysUser user = TestApp.login(server, "13900000032");
        server.payPasswords.put(user.getUserId(), "123456");
        ModifyPayPwdActivity modify = TestApp.open(ModifyPayPwdActivity.class, new Intent());
        // An old password unlike the stored 123456.
        type(modify, R.id.et_mine_account_paypwd_old, "999999");
        type(modify, R.id.et_mine_account_paypwd_new, "654321");
        type(modify, R.id.et_mine_account_paypwd_newconfirm, "654321");
        touch(modify, R.id.btn_account_paypwd_modify_confirm);
        TestApp.waitFor("the refusal", () -> "原支付密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // The stored pay password is unchanged and the screen stays open.
        assertEquals("123456", server.payPasswords.get(user.getUserId()));
        assertFalse(modify.isFinishing());
    }
}
