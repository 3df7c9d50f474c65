/*
 * Shared app constants: string keys described as holding stored values, a date pattern, mutable
 * static flags, ordered code-to-label maps for filter lists, and two helpers that map a wallet
 * deal type to an amount sign and a colour resource.
 */
package cn.elvivan.businesstime.common;

import cn.elvivan.businesstime.R;

import java.util.LinkedHashMap;

public class Constant {

    public static boolean First_Open = false;

    public static String ACCESS_TOKEN = "ACCESS_TOKEN";//登录成功后，服务器给客户端的ACCESS_TOKEN
    public static String CHAT_ACCESS_TOKEN = "CHAT_ACCESS_TOKEN";//登录成功后，服务器给客户端的ACCESS_TOKEN
    public static String BONDED_BANGS = "BONDED_BANDS";// 已绑定的手环信息
    public static String STEP_RECORD = "STEP_RECORD";//最新的步数记录

    public static String LAST_UPDATETIME_CLASSIFY = "LAST_UPDATETIME_CLASSIFY";// 分类最后更新时间
    public static String LAST_UPDATETIME_APPCONFIG = "LAST_UPDATETIME_APPCONFIG";// 配置最后更新时间
    public static String LAST_UPDATETIME_SERVICE_LABLE = "LAST_UPDATETIME_SERVICE_LABLE";// 服务的标签最后更新时间
    public static String LAST_UPDATETIME_SERVICE_LABLE_DIY = "LAST_UPDATETIME_SERVICE_LABLE_DIY";// 服务的标签最后更新时间
    public static String LAST_UPDATETIME_USERINFOR = "LAST_UPDATETIME_USERINFOR";//用户信息最后更新时间

    public static int QUERY_USERINFO_DAYS = -15;//查询用户信息的天数偏移

    public static String TIME_TYPE = "yyyy-MM-dd HH:mm:ss";// 时间显示格式

    public static boolean IS_FIRIST = true;// 记录是否第一次

    /**
     * LinkedHashMap keeps insertion order, so iteration yields keys 0, 1, 7, 8, 9 in that order;
     * the keys are not contiguous, so use them as codes, not as positions.
     */
    public static final LinkedHashMap<Integer, String> spreadListItem = new LinkedHashMap<Integer, String>();

    static {
        spreadListItem.put(0, "全部");
        spreadListItem.put(1, "转入(钱包)");
        spreadListItem.put(7, "会员推广一");
        spreadListItem.put(8, "会员推广二");
        spreadListItem.put(9, "会员推广三");
    }

    /**
     * 评价类型属性
     */
    public static final LinkedHashMap<Integer, String> appraisalItem = new LinkedHashMap<Integer, String>();

    static {
        appraisalItem.put(0, "全部");
        // %1$d takes one integer argument; formatting this label with 12 puts 12 inside the
        // parentheses.
        appraisalItem.put(1, "好评(%1$d)");
        appraisalItem.put(2, "中评(%1$d)");
        appraisalItem.put(3, "差评(%1$d)");
    }

    /**
     * Same four labels as appraisalItem's values, in the same order, addressable by array index.
     */
    public static final String[] appraisalTitle = {"全部", "好评(%1$d)", "中评(%1$d)", "差评(%1$d)"};

    public static int EVAL_ALL = -1;//所有类型评价	-1

    public static int EVAL_GOOD = 1;// 好评
    public static int EVAL_MIDD = 2;// 中评
    /**
     * These codes differ from the appraisalItem keys: here 0 means poor, while appraisalItem uses
     * 0 for all and 3 for poor.
     */
    public static int EVAL_LOW = 0;// 差评

    /**
     * 钱包明细金额前的符号：支出（2、3、9、17）为 "-"，其余为 "+"
     */
    public static String WalletDetailDealTypeSign(int dealType) {
        return isWalletExpense(dealType) ? "-" : "+";
    }

    /**
     * 钱包明细金额的颜色：支出为灰色，收入为粉色
     */
    public static int WalletDetailDealTypeColor(int dealType) {
        return isWalletExpense(dealType) ? R.color.font_color19 : R.color.font_pink;
    }

    /**
     * Exactly 2, 3, 9 and 17 count as expense; any other value, unknown or negative included,
     * counts as income, so 9 gives "-" with font_color19 and 4 gives "+" with font_pink.
     */
    private static boolean isWalletExpense(int dealType) {
        return dealType == 2 || dealType == 3 || dealType == 9 || dealType == 17;
    }

}
