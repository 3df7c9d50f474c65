/*
 * Static helpers used across the app to format, check and store small pieces of data, and to
 * handle common UI chores. The text and number helpers turn nullable or loosely formatted strings
 * into display text, mostly through BigDecimal and DecimalFormat. The validators check phone
 * numbers, ID numbers and typed text with regular expressions or per-character weights. Location
 * and store-opening data go through PreferencesUtils under fixed keys, while the step helpers
 * update static counters and send broadcasts by action name. Two static fields hold shared state:
 * lastClickTime for double-click detection and a single reused Toast for all the toast helpers.
 */
package cn.elvivan.businesstime.common.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.IBinder;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.elvivan.businesstime.MyApplication;
import cn.elvivan.businesstime.buyers.BuyersMainActivity;
import cn.elvivan.businesstime.common.bean.OrderMessageParam2;
import cn.elvivan.businesstime.common.bean.SysUser;
import cn.elvivan.businesstime.common.bean.UploadImage;
import cn.elvivan.businesstime.common.enums.ImageStyle;
import cn.elvivan.businesstime.mine.MineInfoActivity;
import cn.elvivan.businesstime.stepCounter.StepDcretor;
import cn.elvivan.businesstime.stepCounter.StepDcretorCounter;
import cn.elvivan.businesstime.stepCounter.StepDcretorDcretor;
import cn.elvivan.businesstime.store.OpenStoreSavedInfo;
import cn.elvivan.imageserver.OSSClientHelp;
import cn.udesk.UdeskSDKManager;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.handmark.pulltorefresh.library.PullToRefreshStickyScrollView;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * 工具方法<br/>
 */

public class Utils {

    /**
     * Time of the previous isFastDoubleClick call in milliseconds; it starts at 0, so the first
     * call sees a huge gap and returns false.
     */
    private static long lastClickTime = 0;
    /**
     * A single Toast created on the first showToast call and reused afterwards, so a new message
     * replaces the one on screen instead of queueing another toast.
     */
    private static Toast mToast = null;
    /**
     * 数字及大小写字母
     */
    private static String CHARS = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";

    /**
     * Uses an empty string as the fallback, so null, blank text and the literal text null all
     * become "".
     */
    public static String replaceNullToEmpty(Object object) {
        return replaceNullToEmpty(object, null);
    }

    /**
     * Keeps the first three characters and everything from index 7 on, with four stars in between,
     * so an 11-digit number keeps its first 3 and last 4 digits. A value of 3 to 7 characters
     * yields its first three characters plus the stars; fewer than three characters makes
     * substring throw.
     */
    public static String getStarPhone(String phone) {
        return !isEmpty(phone) ? (phone.substring(0, 3) + "****" + (phone.length() > 7 ? phone.substring(7, phone.length()) : "")) : "";
    }

    /**
     * Shows only the first character followed by five stars; null or empty input gives six stars,
     * so nothing of the name is shown.
     */
    public static String getStarNickName(String nickName) {
        return !isEmpty(nickName) ? nickName.substring(0, 1) + "*****" : "******";
    }

    /**
     * 替换NULL值字符串
     *
     * @param object object
     * @param replaceNullString 要替换成的字符串
     * @return string 传入的参数为null或"",则返回replaceNullString;否则返回传入的参数的作为字符串
     */
    public static String replaceNullToEmpty(Object object, String replaceNullString) {
        String _replaceNullString;
        // A null replacement is treated as an empty string.
        if (replaceNullString == null) {
            _replaceNullString = "";
        } else {
            _replaceNullString = replaceNullString;
        }
        // The emptiness test trims and also treats the literal text null as empty, but any other
        // value is returned untrimmed, so "  a " comes back as "  a ".
        if (object == null || object.toString().trim().equals("") || object.toString().trim().equals("null"))
            return _replaceNullString;
        return object.toString();
    }

    /**
     * 存储当前需要的数据
     *
     * @param context
     * @param cur_city
     * @param cur_address
     * @param longitude
     * @param Latitude
     */
    public static void setCurLoc(Context context, String cur_city, String cur_address,
                                 String longitude, String Latitude) {
        // Each value is stored only when non-empty, so an empty argument leaves the previously
        // stored value in place rather than clearing it.
        if (!Utils.isEmpty(cur_city)) {
            PreferencesUtils.putString(context, "CURRENT_CITY", cur_city);
        }
        if (!Utils.isEmpty(cur_address)) {
            PreferencesUtils.putString(context, "CURRENT_ADDRESS", cur_address);
        }
        if (!Utils.isEmpty(longitude)) {
            PreferencesUtils.putString(context, "CURRENT_LONGITUDE", longitude);
        }
        if (!Utils.isEmpty(Latitude)) {
            PreferencesUtils.putString(context, "CURRENT_LATITUDE", Latitude);
        }
    }

    /**
     * 判断是否安装微信
     *
     * @param context
     * @return
     */
    public static boolean isWeixinAvilible(Context context) {
        // Lists all installed packages and compares each package name with the fixed one; the scan
        // stops at the first match.
        final PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equals("com.tencent.mm")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 存储当前定位数据，参数为空时使用默认值
     *
     * @param context
     * @param cur_city
     * @param cur_address
     * @param longitude
     * @param Latitude
     */
    public static void setLocationLoc(Context context, String cur_city, String cur_address,
                                      String longitude, String Latitude) {
        // Unlike setCurLoc, every key is written on each call: an empty argument is replaced by
        // the fixed default for that key, so all four LOCATION_ entries exist after any call.
        if (!Utils.isEmpty(cur_city)) {
            PreferencesUtils.putString(context, "LOCATION_CITY", cur_city);
        } else {
            PreferencesUtils.putString(context, "LOCATION_CITY", "上海市");
        }
        if (!Utils.isEmpty(cur_address)) {
            PreferencesUtils.putString(context, "LOCATION_ADDRESS", cur_address);
        } else {
            PreferencesUtils.putString(context, "LOCATION_ADDRESS", "中国示例市示例区示例路1号");
        }
        if (!Utils.isEmpty(longitude)) {
            PreferencesUtils.putString(context, "LOCATION_LONGITUDE", longitude);
        } else {
            PreferencesUtils.putString(context, "LOCATION_LONGITUDE", "121.931611");
        }
        if (!Utils.isEmpty(Latitude)) {
            PreferencesUtils.putString(context, "LOCATION_LATITUDE", Latitude);
        } else {
            PreferencesUtils.putString(context, "LOCATION_LATITUDE", "30.907713");
        }
    }

    public static void createDirs(File path) {
        // mkdirs also creates missing parent directories; a null or existing path is left alone.
        if (path != null && !path.exists()) {
            path.mkdirs();
        }
    }

    public static boolean validateMobileNumber(String mobileNumber) {
        // Requires exactly eleven digits and nothing else, because matches checks the whole text;
        // a null argument makes the matcher throw.
        return matchingText("^\\d{11}$", mobileNumber);
    }

    public static boolean isNumeric(String str) {
        // The star quantifier also matches the empty string, so "" counts as numeric, while null
        // throws.
        Pattern pattern = Pattern.compile("[0-9]*");
        return pattern.matcher(str).matches();
    }

    public static boolean isNumber(String str) {
        // Accepts any run of digits and dots, including the empty string; the number of dots is
        // not checked.
        Pattern pattern = Pattern.compile("[0-9.]*");
        return pattern.matcher(str).matches();
    }

    /**
     * 保留两位小数
     *
     * @param str
     * @return
     */
    public static String round2String(Object str) {
        String result;
        // String.valueOf turns null into the text null, which is not empty and has no dot, so it
        // is returned unchanged by the else branch.
        if (isEmpty(String.valueOf(str))) {
            result = "0";
        } else {
            if (String.valueOf(str).contains(".")) {//小数点后面有值
                DecimalFormat df = new DecimalFormat("#0.00");
                // The #0.00 pattern always prints two decimals using DecimalFormat's default
                // HALF_EVEN rounding, and the split then drops a .00 tail. For example, 3.5 gives
                // 3.50, while 3.001 gives 3.00 and then 3.
                result = df.format(new BigDecimal(String.valueOf(str))).trim();
                String[] ary = result.split("\\.");
                if (ary != null && ary.length == 2 && ary[1].equals("00")) {
                    result = ary[0];
                }
            } else {
                result = String.valueOf(str);
            }
        }
        return result;
    }

    /**
     * 最多保留两位小数
     *
     * @param str
     * @return
     */
    public static String round2String2(Object str) {
        String result;
        if (isEmpty(String.valueOf(str))) {
            result = "0";
        } else {
            if (String.valueOf(str).contains(".")) {//小数点后面有值
                // With no required integer digit, #.## prints 0.5 as .5 and drops trailing zeros,
                // so 2.50 becomes 2.5. Under HALF_EVEN, 2.345 becomes 2.34.
                DecimalFormat df = new DecimalFormat("#.##");
                result = df.format(new BigDecimal(String.valueOf(str))).trim();
                String[] ary = result.split("\\.");
                if (ary != null && ary.length == 2 && ary[1].equals("00")) {
                    result = ary[0];
                }
            } else {
                result = String.valueOf(str);
            }
        }
        return result;
    }

    public static String round2StringDecimal2(Object str) {
        String result;
        if (isEmpty(String.valueOf(str))) {
            result = "0";
        } else {
            if (String.valueOf(str).contains(".")) {//小数点后面有值
                // Same steps as round2String2, but #0.## keeps the leading zero: 0.5 prints as 0.5
                // and 1.50 prints as 1.5.
                DecimalFormat df = new DecimalFormat("#0.##");
                result = df.format(new BigDecimal(String.valueOf(str))).trim();
                String[] ary = result.split("\\.");
                if (ary != null && ary.length == 2 && ary[1].equals("00")) {
                    result = ary[0];
                }
            } else {
                result = String.valueOf(str);
            }
        }
        return result;
    }

    /**
     * 保留2位小数,如果为整数，省略小数点
     */
    public static String round2StringDecimal(Object str) {
        String result;
        if (isEmpty(String.valueOf(str))) {
            // Empty text is replaced by 0.00 before formatting. A null argument becomes the text
            // null, and the BigDecimal constructor throws on it.
            str = "0.00";
        }
        // Always two decimals: 12.345 gives "12.34", 5 gives "5.00" and empty input gives "0.00".
        DecimalFormat df = new DecimalFormat("#0.00");
        result = df.format(new BigDecimal(String.valueOf(str))).trim();
        return result;
    }


    /**
     * 对于超过万的数字，保留2位小数，再增加"万"字；不足1万，保留2位小数；向下取整
     */
    public static String formateNumByAddWan(Object str) {
        String result = "";
        // Empty text returns an empty string rather than 0.
        if (isEmpty(String.valueOf(str))) {
            result = "";
        } else {
            DecimalFormat formater = new DecimalFormat();
            //设置保留位数
            formater.setMaximumFractionDigits(2);
            // A grouping size of 0 turns off thousands separators, so the formatted text can be
            // parsed back by Double.valueOf on the next line.
            formater.setGroupingSize(0);
            // FLOOR cuts extra decimals instead of rounding them, so 12345.678 becomes 12345.67,
            // not 12345.68.
            formater.setRoundingMode(RoundingMode.FLOOR);

            Double temp = Double.valueOf(formater.format(new BigDecimal(String.valueOf(str))).trim());
            if (temp < 10000) {
                // Below 10000 the floored text is returned without padding, so 5 stays 5 and
                // 9999.999 becomes 9999.99.
                result = formater.format(new BigDecimal(String.valueOf(str))).trim();
            } else {
                // Values of 10000 and up are divided by 10000, floored again to two digits, then
                // padded by round2StringDecimal. For example, 12345.678 becomes 12345.67, then
                // 1.234567, then 1.23, giving 1.23万; 20000 becomes 2, padded to 2.00万.
                Double t = temp / 10000;
                result = round2StringDecimal(formater.format(new BigDecimal(String.valueOf(t))).trim()) + "万";
            }
        }
        return result;
    }

    public static void round2String(EditText editText, String str) {
        str = (str == null ? "" : str).toString().trim();
        // Cuts, without rounding, any text that has more than two digits after its first dot,
        // rewrites the field and moves the cursor to the end, so 12.3456 becomes 12.34. Text with
        // at most two decimals is left alone, so the field is not rewritten on every change.
        if (!Utils.isEmpty(str) && str.indexOf(".") > -1 && str.length() > str.indexOf(".") + 3) {
            str = str.substring(0, str.indexOf(".")) + str.substring(str.indexOf("."), str.indexOf(".") + 3);
            editText.setText(str);
            editText.setSelection(str.length());
        }
    }

    /**
     * matches requires the whole text to fit the pattern; a null txt throws.
     */
    private static boolean matchingText(String regexStr, String txt) {
        Pattern pattern = Pattern.compile(regexStr);
        Matcher matcher = pattern.matcher(txt);
        return matcher.matches();
    }

    public static boolean isNetworkAvailable(Context context) {
        boolean result = false;
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            // Returns true as soon as any network entry is connected, whatever its type; a missing
            // service or a null list gives false.
            NetworkInfo[] info = connectivity.getAllNetworkInfo();
            if (info != null) {
                for (int i = 0; i < info.length; i++) {
                    if (info[i].isConnected()) {
                        result = true;
                        break;
                    }
                }
            }
        }
        return result;
    }

    @SuppressWarnings("deprecation")
    public static void setNetwork(Activity context) {
        Intent wifiSettingsIntent = null;
        // API levels above 10 open the general settings screen; older levels target the wireless
        // settings activity of the system settings package directly.
        if (Build.VERSION.SDK_INT > 10) {
            wifiSettingsIntent = new Intent(android.provider.Settings.ACTION_SETTINGS);
        } else {
            wifiSettingsIntent = new Intent();
            ComponentName comp = new ComponentName("com.android.settings", "com.android.settings.WirelessSettings");
            wifiSettingsIntent.setComponent(comp);
            wifiSettingsIntent.setAction("android.intent.action.VIEW");
        }
        context.startActivity(wifiSettingsIntent);
    }

    /**
     * Returns -1 for null or unparsable text, which callers cannot tell apart from a literal -1.
     */
    public static int parseStr2Int(String str) {
        int result = -1;
        if (str != null) {
            try {
                result = Integer.parseInt(str);
            } catch (NumberFormatException e) {
            }
        }
        return result;
    }

    public static boolean isEmpty(String str) {
        // Whitespace counts as content here, whereas isBlank trims first, so " " is not empty but
        // is blank.
        return str == null || str.length() <= 0;
    }

    public static boolean isBlank(String str) {
        return str == null || str.trim().length() == 0;
    }

    /**
     * 是否包含标点符号
     *
     * @param str
     * @return 如果参数中含有字母、数字、汉字以外的字符就返回true
     */
    public static boolean checkPunctuation2(String str) {
        boolean result = false;
        try {
            // With both anchors, find works like a full match. The method therefore returns true
            // when any character is not an ASCII letter, a digit or a basic CJK ideograph, and
            // also for empty text, which the plus quantifier cannot match. A null argument throws
            // inside the try and yields false.
            String regex_string = "^[a-zA-Z0-9\u4E00-\u9FA5]+$";
            Pattern p_script = Pattern
                    .compile(regex_string);
            Matcher m_script = p_script.matcher(str);
            if (!m_script.find()) {
                result = true;
            } else {
                result = false;
            }
        } catch (Exception e) {
        }
        return result;
    }


    /**
     * 设置提示文字及颜色，资源ID为0时不设置<br/>
     *
     * @param tv
     */
    public static void setTipText(Context context, TextView tv, int txt, int color) {
        // A resource id of 0 means that attribute is left unchanged.
        if (txt != 0) {
            tv.setText(context.getResources().getString(txt));
        }
        if (color != 0) {
            tv.setTextColor(context.getResources().getColor(color));
        }
    }

    /**
     * 设置提示文字及颜色，颜色ID为0时不设置颜色<br/>
     *
     * @param context
     * @param tv
     * @param txt
     */
    public static void setTipText(Context context, TextView tv, String txt, int color) {
        tv.setText(txt);
        if (color != 0) {
            tv.setTextColor(context.getResources().getColor(color));
        }

    }

    /**
     * Returns the MD5 digest as 32 lowercase hex digits, or an empty string if MD5 is unavailable.
     * The bytes come from the platform default charset, and null input throws.
     */
    public static String encryption(String plainText) {
        String re_md5 = new String();
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(plainText.getBytes());
            byte b[] = md.digest();

            int i;

            StringBuffer buf = new StringBuffer("");
            for (int offset = 0; offset < b.length; offset++) {
                i = b[offset];
                // Java bytes are signed, so -1 is lifted to 255 and printed as ff. Values below 16
                // get a leading zero, so 10 prints as 0a and every byte takes exactly two digits.
                if (i < 0)
                    i += 256;
                if (i < 16)
                    buf.append("0");
                buf.append(Integer.toHexString(i));
            }
            //32位加密
            re_md5 = buf.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return re_md5;
    }

    /**
     * 昵称长度是否超出限制(汉字及大写字母长度为2,其余为1)<br/>
     *
     * @param max 允许的最大长度
     * @param text 源对象
     * @return true:不合法, false:合法
     */
    public static boolean verifyInputString(String text, int max) {
        boolean result = false;
        if (!(text == null || text.length() == 0)) {
            int len = 0;
            char[] nickchar = text.toCharArray();
            for (int i = 0; i < nickchar.length; i++) {
                // isChinese also covers CJK and full-width punctuation blocks, so those characters
                // weigh 2, like ideographs and upper-case letters; everything else, digits
                // included, weighs 1. For example, Ab中 weighs 2 + 1 + 2 = 5, which exceeds a max
                // of 4 and returns true.
                if (isChinese(nickchar[i])) {
                    len += 2;
                } else if (Character.isLetter(nickchar[i])) {
                    if (Character.isUpperCase(nickchar[i])) {
                        len += 2;
                    } else {
                        len += 1;
                    }
                } else {
                    len += 1;
                }
            }
            // The limit is inclusive, so a weight equal to max is accepted; null or empty text is
            // always accepted.
            if (len > max) {
                result = true;
            }
        }
        return result;
    }

    /**
     * 是否包含中文字符<br/>
     *
     * @param text 源对象
     * @return true:包含中文字符, false:不包含或为空
     */
    public static boolean verifyChineseString(String text) {
        boolean result = false;
        if (!(text == null || text.length() == 0)) {
            char[] nickchar = text.toCharArray();
            for (char element : nickchar) {
                // Stops at the first match. Because isChinese includes punctuation blocks, text
                // whose only such character is a full-width comma also returns true.
                if (isChinese(element)) {
                    result = true;
                    break;
                }
            }
        } else {
            result = false;
        }
        return result;
    }

    /**
     * 判断一个字符是否为中文字符<br/>
     *
     * @param c 字符
     * @return true:中文 false:非中文
     */
    private static boolean isChinese(char c) {
        // Tests the Unicode block of a single char, so characters stored as surrogate pairs never
        // match. The last three blocks also make many punctuation marks and full-width Latin forms
        // count.
        Character.UnicodeBlock ub = Character.UnicodeBlock.of(c);
        return (Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS == ub
                || Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS == ub
                || Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A == ub
                || Character.UnicodeBlock.GENERAL_PUNCTUATION == ub
                || Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION == ub || Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS == ub);
    }

    /**
     * 点击编辑框以外的区域隐藏输入法<br/>
     *
     * @param v View
     * @param event MotionEvent
     * @param context Activity
     */
    public static void hideInput(View v, MotionEvent event, Context context) {
        if (isHideInput(v, event)) {
            // The token comes from the given view, so the keyboard is hidden for that view's
            // window.
            hideSoftInput(context, v.getWindowToken());
        }
    }

    /**
     * 当focus在输入框内，点击输入框以外的区域,返回true
     *
     * @param v View
     * @param event MotionEvent
     * @return true:点击编辑框以外的区域
     */
    public static boolean isHideInput(View v, MotionEvent event) {
        boolean result = false;
        // Only an EditText can trigger hiding; for any other view, or null, the result is false.
        if (v != null && (v instanceof EditText)) {
            int[] l = { 0, 0 };
            v.getLocationInWindow(l);
            // Bounds come from the view's position in its window, so the event's X and Y are
            // compared as window coordinates. The strict comparisons treat a touch exactly on an
            // edge as outside.
            int left = l[0], top = l[1], bottom = top + v.getHeight(), right = left + v.getWidth();
            if (!(event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom)) {
                result = true;
            }
        }
        return result;
    }

    /**
     * 隐藏输入法<br/>
     *
     * @param context 上下文
     * @param token token
     */
    public static void hideSoftInput(Context context, IBinder token) {
        // A view that is not attached to a window has a null token, and the call is skipped then.
        if (token != null) {
            InputMethodManager im = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            // HIDE_NOT_ALWAYS leaves the keyboard open if it was shown with the forced flag.
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * 不含特殊字符只含有大小写字母和数字
     * @param str
     * @return
     * @throws PatternSyntaxException
     */
    public static boolean NoSpecialCharacter(String str) throws PatternSyntaxException {
        boolean result = false;
        try {
            // Requires a full match of ASCII letters and digits only; empty text fails the plus
            // quantifier, and null throws inside the try, both giving false.
            String regex_string = "^[A-Za-z0-9]+$";
            Pattern p_script = Pattern.compile(regex_string);
            Matcher m_script = p_script.matcher(str);
            result = m_script.matches();
        } catch (Exception e) {}
        return result;

    }

    /**
     * 判断个人信息是否完整。不完整则会跳转至个人信息补全页面
     * @param context
     * @return
     */
    public static boolean queryAndCompleteInformation(Context context) {
        boolean isComplete = false; // 是否完整，默认为不完整
        SysUser sysUser = MyApplication.getInstance().getCurLoginUser();
        // With a null context the toast helper returns silently, so no message appears in that
        // case.
        if (context == null || sysUser == null) {
            Utils.showToast("请先登录", context);
        } else {
            isComplete = CtrlUtils.isCompleteInfor(context, sysUser);
            // Only an incomplete profile opens MineInfoActivity; the caller gets false both then
            // and when no user is logged in.
            if (!isComplete) {
                Intent intent = new Intent(context, MineInfoActivity.class);
                context.startActivity(intent);
            }
        }
        return isComplete;
    }

    public static void showToast(Context context, String toast, int times, int location){
        // The Toast keeps the context and duration of its first creation; later calls change only
        // its text and gravity, so their times argument has no effect.
        if (mToast == null) {
            mToast = Toast.makeText(context, toast, times);
        } else {
            mToast.setText(toast);
        }
        // Gravity is reapplied on every call because the shared instance may have been shown
        // before at another location.
        mToast.setGravity(location, 0, 0);
        mToast.show();
    }

    public static void showToast(Context context, String toast, int times){
        // Null or empty text and a null context are dropped here, and every toast from this path
        // is centred.
        if(toast != null && context != null && !"".equals(toast)){
            Utils.showToast(context, toast, times, Gravity.CENTER);
        }
    }

    public static void showToast(String toast, Context context){
        // Short-duration wrapper with the argument order swapped; it repeats the same null and
        // empty checks.
        if(toast != null && context != null && !"".equals(toast)){
            Utils.showToast(context, toast, Toast.LENGTH_SHORT);
        }
    }

    public static void showToastNet(Context context, String msg) {
        // With a context, a non-null msg is passed on, and an empty one is then dropped by the
        // next helper. A null msg with a context falls to the fixed network error text. With a
        // null context nothing shows, so the fixed text appears only for a null msg.
        if(msg != null && context != null){
            Utils.showToast(context, msg, Toast.LENGTH_SHORT);
        } else if(!"".equals(msg)) {
            Utils.showToast(context, "网络错误，请稍等再试!", Toast.LENGTH_SHORT);
        }
    }

    /**
     * 下拉刷新及上拉加载提示框设置
     * @param view
     */
    public static void  setRefreshTip(View view) {
        // Each supported view type gets the same six labels; views of any other type are left
        // unchanged. The first argument of getLoadingLayoutProxy selects the start (pull-down)
        // layout, and the second selects the end (pull-up) layout.
        if(view instanceof PullToRefreshStickyScrollView){
            PullToRefreshStickyScrollView pullToRefreshView = (PullToRefreshStickyScrollView) view;
            pullToRefreshView.getLoadingLayoutProxy(true, false).setPullLabel("下拉刷新");
            pullToRefreshView.getLoadingLayoutProxy(true, false).setRefreshingLabel("正在刷新");
            pullToRefreshView.getLoadingLayoutProxy(true, false).setReleaseLabel("放开刷新");

            pullToRefreshView.getLoadingLayoutProxy(false, true) .setPullLabel("上拉加载更多");
            pullToRefreshView.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载");
            pullToRefreshView.getLoadingLayoutProxy(false, true).setReleaseLabel("放开加载更多");
        } else if(view instanceof PullToRefreshScrollView){
            PullToRefreshScrollView pullToRefreshView = (PullToRefreshScrollView) view;
            pullToRefreshView.getLoadingLayoutProxy(true, false).setPullLabel("下拉刷新");
            pullToRefreshView.getLoadingLayoutProxy(true, false).setRefreshingLabel("正在刷新");
            pullToRefreshView.getLoadingLayoutProxy(true, false).setReleaseLabel("放开刷新");

            pullToRefreshView.getLoadingLayoutProxy(false, true) .setPullLabel("上拉加载更多");
            pullToRefreshView.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载");
            pullToRefreshView.getLoadingLayoutProxy(false, true).setReleaseLabel("放开加载更多");
        } else if(view instanceof PullToRefreshListView){
            PullToRefreshListView pullToRefreshView = (PullToRefreshListView) view;
            pullToRefreshView.getLoadingLayoutProxy(true, false).setPullLabel("下拉刷新");
            pullToRefreshView.getLoadingLayoutProxy(true, false).setRefreshingLabel("正在刷新");
            pullToRefreshView.getLoadingLayoutProxy(true, false).setReleaseLabel("放开刷新");

            pullToRefreshView.getLoadingLayoutProxy(false, true) .setPullLabel("上拉加载更多");
            pullToRefreshView.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载");
            pullToRefreshView.getLoadingLayoutProxy(false, true).setReleaseLabel("放开加载更多");
        }
    }

    /**
     * 获取格式化后的日期
     * @param dateTime 2016-10-10 10:10:10
     * @return
     */
    public static String getFormateDate(String dateTime) {
        String formatedDate = "2016年10月10日";
        try {
            // Takes the part before the first space, splits it on dashes and places year, month
            // and day before the Chinese unit characters. Any failure, such as null input or fewer
            // than three parts, returns the fixed fallback text. The parts are not checked for
            // digits.
            String str = dateTime.split(" ")[0];
            String[] dates = str.split("-");
            formatedDate = dates[0] + "年" + dates[1] + "月" + dates[2] + "日";
        } catch (Exception e) {
        }
        return formatedDate;
    }
    /**
     * 获取格式化后的日期   月日
     * @param dateTime 2016-10-10 10:10:10
     * @return
     */
    public static String getFormateDateOnlyMAndD(String dateTime) {
        String formatedDate = "2016年10月10日";
        try {
            // Same split, keeping only month and day; on failure the fallback still holds the full
            // year, month and day text.
            String str = dateTime.split(" ")[0];
            String[] dates = str.split("-");
            formatedDate =  dates[1] + "月" + dates[2] + "日";
        } catch (Exception e) {
        }
        return formatedDate;
    }

    /**
     * 获取当前日期是星期几<br>
     *
     * @param dateString 日期
     * @return 当前日期是星期几
     */
    public static String getWeekDayFromDate(String dateString) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINESE);
        Calendar cal = Calendar.getInstance();
        try {
            // When parsing fails, the calendar keeps the current time, so today's weekday is
            // returned. A null argument is not caught by this handler.
            cal.setTime(dateFormat.parse(dateString));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Calendar numbers the days from SUNDAY as 1 to SATURDAY as 7, and each maps to a short
        // Chinese weekday label.
        int w = cal.get(Calendar.DAY_OF_WEEK);
        String stringBuffer = "";
        switch (w) {
            case Calendar.MONDAY:
                stringBuffer = "周一";
                break;
            case Calendar.TUESDAY:
                stringBuffer = "周二";
                break;
            case Calendar.WEDNESDAY:
                stringBuffer = "周三";
                break;
            case Calendar.THURSDAY:
                stringBuffer = "周四";
                break;
            case Calendar.FRIDAY:
                stringBuffer = "周五";
                break;
            case Calendar.SATURDAY:
                stringBuffer = "周六";
                break;
            case Calendar.SUNDAY:
                stringBuffer = "周日";
                break;
            default:
                break;
        }

        return stringBuffer;
    }

    /**
     * 防止重复点击
     *
     * @return boolean
     */
    public static synchronized boolean isFastDoubleClick() {
        // Synchronized because every caller shares lastClickTime. Each call records its own time,
        // so the answer compares with the previous call from any button: calls at 1000 and 1300 ms
        // give a gap of 300 and true, and a further call at 1900 gives 600 and false. A zero or
        // negative gap returns false.
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        lastClickTime = time;
        return 0 < timeD && timeD < 500;
    }

    public static boolean hasKey(List<UploadImage> uplaodSuccess, String key) {
        boolean flag = false;
        for (UploadImage entry : uplaodSuccess) {
            // Only the stored key is trimmed, not the argument. An entry with a null key throws,
            // and the scan stops at the first match.
            if (entry.getKey().trim().equals(key)) {
                flag = true;
                break;
            }
        }
        return flag;
    }

    public static String getValue(List<UploadImage> uplaodSuccess, String key) {
        // Returns "" both when the key is missing and when its value is empty; hasKey tells the
        // two apart.
        String flag = "";
        for (UploadImage entry : uplaodSuccess) {
            if (entry.getKey().trim().equals(key)) {
                flag = entry.getValue();
                break;
            }
        }
        return flag;
    }



    public static void saveOpenStoreInfo(Context context){
        // Serialises the shared OpenStoreSavedInfo instance to JSON under open_store_info. A
        // missing instance stores an empty string, which getOpenStoreInfo reads as nothing saved.
        OpenStoreSavedInfo savedInfo = OpenStoreSavedInfo.getInstance();
        if(savedInfo != null){
            DataConverter<OpenStoreSavedInfo> dc = new DataConverter<OpenStoreSavedInfo>();
            String info = dc.ObjectToJson(savedInfo);
            PreferencesUtils.putString(context, "open_store_info", info);
        } else {
            PreferencesUtils.putString(context, "open_store_info", "");
        }
    }

    public static OpenStoreSavedInfo getOpenStoreInfo(Context context){
        OpenStoreSavedInfo savedInfo = OpenStoreSavedInfo.getInstance();
        // The in-memory instance is returned when it exists and is valid. Otherwise the JSON
        // written by saveOpenStoreInfo is decoded into a separate object and returned. With
        // nothing saved, the shared instance is returned again, even if it is null or invalid.
        if(savedInfo == null || !savedInfo.isValid()){
            DataConverter<OpenStoreSavedInfo> dc = new DataConverter<OpenStoreSavedInfo>();
            String info = PreferencesUtils.getString(context, "open_store_info");
            if(!Utils.isEmpty(info)){
                savedInfo = dc.JsonToObject(info, OpenStoreSavedInfo.class);
            } else {
                savedInfo = OpenStoreSavedInfo.getInstance();
            }
        }
        return savedInfo;
    }

    public static void clearOpenStoreSavedInfo(Context context){
        OpenStoreSavedInfo savedInfo = OpenStoreSavedInfo.getInstance();
        if(savedInfo != null){
            // Clears both the in-memory instance and the stored JSON, so a later getOpenStoreInfo
            // finds nothing to restore.
            savedInfo.clearData();
        }
        PreferencesUtils.putString(context, "open_store_info", "");
    }

    /**
     * 设置Udesk用户信息
     * @param context
     */
    public static void setUdeskUserInfo(Context context) {
        // Runs only for a logged-in user, whose id, nickname and mobile phone are handed to
        // UdeskSDKManager.
        if (MyApplication.getInstance().islogin()) {
            /** 自定义属性 */
            SysUser sysUser = MyApplication.getInstance().getCurLoginUser();
            Map<String, String> info = new HashMap<>();
            /** Udesk个体用户识别码sdk_token使用用户ID */
            info.put("sdk_token", sysUser.getUserId());
            info.put("nick_name", sysUser.getNickName());
            UdeskSDKManager.getInstance().setUserInfo(context, sysUser.getMobilePhone(), info);
        }
    }


    /**
     * 获取字符串
     * @param context
     * @param resId 字符串的资源ID
     * @return
     */
    public static String getStringText(Context context,int resId) {
        return context.getResources().getString(resId);
    }

    /**
     * 获取颜色
     * @param context
     * @param resId 颜色的资源ID
     * @return
     */
    public static int getColors(Context context,int resId) {
        return context.getResources().getColor(resId);
    }

    public static String getFormatData(Context context,int resId,String srb) {
        // The resource string is used as a String.format template, so it needs a placeholder for
        // each argument. Unused arguments are ignored, while a placeholder without an argument
        // throws.
        return String.format(context.getResources().getString(resId), srb);
    }

    public static String getFormatData(Context context,int resId,String srb,String dec) {
        return String.format(context.getResources().getString(resId), srb, dec);
    }

    /**
     * 更新步数并发送广播
     * @param c
     * @param steps
     * @param user
     */
    public static void setSendBroadcast(Context c,int steps,String user,boolean is){
        // All four static step counters are set to the same value before broadcasting, so any code
        // reading them sees the new count immediately.
        MyApplication.UserUploadStep = steps;
        StepDcretorCounter.CURRENT_STEP_COUNTER = steps;
        StepDcretorDcretor.CURRENT_STEP_DETECTOR = steps;
        StepDcretor.CURRENT_SETP = steps;
        Intent it = new Intent();
        // The net_total_step broadcast carries the count, user id and clear flag under netStepNum,
        // netUserId and isClearData.
        it.setAction("net_total_step");
        it.putExtra("netStepNum",steps);
        it.putExtra("netUserId",user);
        it.putExtra("isClearData",is);
        c.sendBroadcast(it);

        MyApplication  wxApplication  =  MyApplication.getInstance();
        // After the broadcast, the application's M6 and Xm step values are reset to 0.
        wxApplication.setM6Steps(0);
        wxApplication.setXmSteps(0);
    }

    public static String getTime(String type){
        // An invalid pattern throws in the SimpleDateFormat constructor, outside the try, so the
        // error reaches the caller. The current time is formatted in the default time zone.
        SimpleDateFormat sdf = new SimpleDateFormat(type);
        String time = "";
        try {
            Calendar calendar = Calendar.getInstance();
            time = sdf.format(calendar.getTime());
        } catch (Exception e) {
        }
        return time;
    }

    /**
     * 发送消息通知去同步步数
     * @param c
     */
    public static void sendSyncStepData(Context c){
        Intent it = new Intent();
        // Sends this action with no extras; only receivers registered for exactly this action
        // string get it.
        it.setAction("synchronizatio_user_step");
        c.sendBroadcast(it);
    }

    public static void sendTimeDialog(Context c,int times){
        Intent it = new Intent();
        it.setAction("display_time_dialog_web");
        c.sendBroadcast(it);
    }

    public static void setSendSynDataBroadcast(Context c,int steps,String user){
    }

    /**
     * 获取服务器端的步数
     * @param c
     */
    public static void setNetTotalStepBroadcast(Context c){
        // The static flag on BuyersMainActivity is set before the broadcast is sent, so it is
        // already true when receivers of net_total_step_broadcast run.
        BuyersMainActivity.isRequestStep = true;
        Intent it = new Intent();
        it.setAction("net_total_step_broadcast");
        c.sendBroadcast(it);
    }

    /**
     * 方法：判断号码是否为固话或手机号.
     * @param number The phone number to test to verify that it is a valid phone number.
     * @return true if the number is a fixed-line or mobile number.  Otherwise, return false.
     */
    public static boolean isPhoneOrFixedCall(String number) {
        // The fixed-line form is three digits, a dash and eight digits, or four digits, a dash and
        // seven. A mobile number is exactly eleven digits with no dash. Both are whole-text
        // matches, so spaces or a leading plus fail.
        Pattern p = Pattern.compile("\\d{3}-\\d{8}|\\d{4}-\\d{7}");
        Matcher m = p.matcher(number);
        boolean isMatch = m.matches();

        Pattern ph = Pattern.compile("\\d{11}");
        Matcher mh = ph.matcher(number);
        boolean isph = mh.matches();
        if(isMatch||isph) {
            return true;
        }
        else {
            return false;
        }
    }

    public static boolean setCopyText(Context context, String text)
    {
        // Uses the text-only clipboard API; the return value is true on every path that does not
        // throw.
        ClipboardManager cm = (ClipboardManager) context.getSystemService(context.CLIPBOARD_SERVICE);
        cm.setText(text);
        return true;
    }

    @SuppressLint("DefaultLocale")
    public static String getFriendlyTimeSpanByNow(String time) {
        long _1s = 1000;
        long _1m = _1s * 60;
        long _1h = _1m * 60;
        long _1d = _1h * 24;

        long timeSpan = 0;
        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            // An unparsable time is only logged, leaving timeSpan at 0, the epoch, which falls
            // into the full-date branch.
            timeSpan = simpleDateFormat.parse(time).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }

        long now = System.currentTimeMillis();
        // The start of "today" is midnight in the default time zone, the same zone used to
        // format the output.
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(now);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        long span = cal.getTimeInMillis();
        // Any time from today's midnight on, including future times, shows only HH:mm. The 24
        // hours before midnight show the yesterday prefix. Older times show yyyy-MM-dd HH:mm,
        // built from %tF and %tR.
        if (timeSpan >= span) {
            return String.format("%tR", timeSpan);
        } else if (timeSpan >= span - _1d) {
            return String.format("昨天 %tR", timeSpan);
        } else {
            return String.format("%tF", timeSpan) + String.format(" %tR", timeSpan);
        }
    }


    @SuppressLint("DefaultLocale")
    public static String getFriendlyTimeSpanByNow1(String time) {
        String str = "";
        try {
            // For yyyy-MM-dd HH:mm:ss input, this drops the first five and the last three
            // characters, giving MM-dd HH:mm. Shorter text throws inside the try and yields "".
            str = time.substring(5,time.length()-3);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return str;
    }
    /**
     * 比较两个数组是否相同
     * @param origList
     * @param distList
     * @param <T>
     * @return
     */
    public static <T extends Comparable<T>> boolean compare(List<T> origList,List<T> distList){
        // Lists of different sizes fail at once. Lists of equal size are compared as multisets
        // after both are sorted in place, so the caller's lists come back reordered. Null elements
        // make the sort throw.
        if(origList.size() == distList.size()){
            Collections.sort(origList);
            Collections.sort(distList);

            for(int i=0; i< origList.size(); i++){
                if(!origList.get(i).equals(distList.get(i))){
                    return false;
                }
            }
            return true;
        }else{
            return false;
        }
    }


    public static String getAliPicFullByUrl(String url){
        // Uses the name of ImageStyle.E_150w_150h as the image style.
        return getAliPicFullByUrl(url, ImageStyle.E_150w_150h.getName());
    }

    public static String getAliPicFullByUrl(String url, String imgStyle) {
        String picUrl = null;
        if(url != null && !url.startsWith("file://") && !url.startsWith("http://") && !url.startsWith("https://")){
            picUrl = OSSClientHelp.getResourceURL(url, imgStyle);
        }
        return picUrl;
    }

    /**
     * ";"后及"\n"文本处替换为换行标签
     * @param text
     * @return
     */

    public static String replaceAllDocToEnter(String text){
        String result ="";
        if(isEmpty(text)){
            return "";
        }
        String semicolon = ";";
        // This is the two-character text of a backslash followed by n, as found in escaped
        // strings, not a real newline, so real newlines pass through unchanged. Semicolons are
        // replaced first, and their replacement contains no backslash, so a;b\n becomes
        // a;<br/>b<br/>.
        String escapedNewline = "\\n";
        String semicolonBreak = ";<br/>";
        String lineBreak = "<br/>";
        result = text.replace(semicolon, semicolonBreak).replace(escapedNewline, lineBreak);
        return result;
    }

    public static int getOrderMessageType(String orderType){
        int result = 5;
            // Text containing either field name is parsed as OrderMessageParam2 JSON. Other text
            // must be a plain integer or parseInt throws, and null input throws at contains.
            if(orderType.contains("OrderState") || orderType.contains("SalerUserId")){
                Gson gson = new Gson();
                OrderMessageParam2 paramOrder = gson.fromJson(orderType, OrderMessageParam2.class);
                // State 5 becomes 11 when the buyer appraisal sign is 0 and stays 5 otherwise;
                // every other state is returned as it is.
                if(5 == paramOrder.getOrderState()) {
                    if(paramOrder.getBuyerAppraiseSign() == 0){
                        result = 11;
                    }
                }else{
                    result =  paramOrder.getOrderState();
                }
            }else {
                result = Integer.parseInt(orderType);
            }
        return result;
    }



    public static String getOrderMessageImg(String orderImg){
        String result = null;
        // Non-JSON input gives null. JSON input gives the subject image resolved through
        // getAliPicFullByUrl, which also returns null for absolute URLs.
        if(orderImg.contains("OrderState") || orderImg.contains("SalerUserId")){
            Gson gson = new Gson();
            OrderMessageParam2 paramOrder = gson.fromJson(orderImg, OrderMessageParam2.class);
            String iconUrl = paramOrder.getOrderSubjectImg();
            result = getAliPicFullByUrl(iconUrl);
        }
        return  result;
    }

    /**
     * 是否包含标点符号，同 checkPunctuation2
     */
    public static boolean checkPunctuation(String str) {
        return checkPunctuation2(str);
    }

    /**
     * 四舍五入保留两位小数，空字符串为0
     */
    public static double round2Num(String str) {
        // Rounds HALF_UP on the exact decimal, so 2.345 gives 2.35 and 2.344 gives 2.34.
        // Whitespace-only text is not empty; it trims to "" and makes BigDecimal throw.
        return isEmpty(str) ? 0 : new BigDecimal(str.trim()).setScale(2, RoundingMode.HALF_UP).doubleValue();
    }

    /**
     * 身份证号校验：15位数字，或18位（最后一位为校验码）
     */
    public static boolean cardIdValidation(String idCard) {
        if (idCard == null) {
            return false;
        }
        // Upper-casing lets a lower-case x as the check character match X. Fifteen digits pass
        // without any checksum.
        idCard = idCard.trim().toUpperCase();
        if (idCard.matches("^\\d{15}$")) {
            return true;
        }
        if (!idCard.matches("^\\d{17}[0-9X]$")) {
            return false;
        }
        // Each of the first 17 digits is multiplied by its weight and the products are summed. The
        // sum modulo 11 indexes the check-character table, so a remainder of 0 expects 1, 1
        // expects 0 and 2 expects X.
        int[] weight = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (idCard.charAt(i) - '0') * weight[i];
        }
        return "10X98765432".charAt(sum % 11) == idCard.charAt(17);
    }
}
