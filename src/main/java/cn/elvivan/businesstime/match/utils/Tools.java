/*
 * Static helpers for the match screens. They work out a match's stage from timestamps and entry
 * counts, convert units, format numbers and phone numbers, open the dialer, share to WeChat and
 * turn codes into display text. The numeric helpers all pass through getFolatFormat, so they share
 * its output of at most two decimals and its empty-string result on failure.
 */
package cn.elvivan.businesstime.match.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import cn.elvivan.businesstime.common.utils.AppUtils;
import cn.elvivan.businesstime.common.utils.DateHelper;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public class Tools {
    public static int getMatchState(int GameType,String systemTimeStrS,String gameBegTimeS,String gameEndTimeS,String gameApplyStartTimeS,String gameApplyEndTimeS,String gameOnlineTimeS,int maxGameCnt,int gameCnt){
        // Parses each date string with DateHelper.getStringToDate, then applies the long-based
        // rules below.
        long systemTimeStr= DateHelper.getStringToDate(systemTimeStrS);
        long gameBegTime=DateHelper.getStringToDate(gameBegTimeS);
        long gameEndTime=DateHelper.getStringToDate(gameEndTimeS);
        long gameApplyStartTime=DateHelper.getStringToDate(gameApplyStartTimeS);
        long gameApplyEndTime=DateHelper.getStringToDate(gameApplyEndTimeS);
        long gameOnlineTime=DateHelper.getStringToDate(gameOnlineTimeS);
        return getMatchState(GameType,systemTimeStr,gameBegTime,gameEndTime,gameApplyStartTime,gameApplyEndTime,gameOnlineTime,maxGameCnt,gameCnt);
    }
    /**
     * 根据当前时间计算比赛状态（1-5）
     */
    public static int getMatchState(int GameType,long systemTimeStr,long gameBegTime,long gameEndTime,long gameApplyStartTime,long gameApplyEndTime,long gameOnlineTime,int maxGameCnt,int gameCnt) {
        // Starts at 1, so with GameType 0 a current time exactly equal to any boundary matches no
        // branch and stays 1.
        int match_id=1;
        if(GameType==0) {
            if (systemTimeStr > gameOnlineTime && systemTimeStr < gameApplyStartTime) {//当前时间大于上线时间并且当前时间小于报名开始时间
                match_id = 1;
            } else if (systemTimeStr > gameApplyStartTime && systemTimeStr < gameApplyEndTime) {//当前时间大于报名开始时间且小于结束时间
                // During registration the state is 2 while places remain and 3 once full. For
                // example, maxGameCnt 50 and gameCnt 50 give num 0, so the state is 3.
                int num = maxGameCnt - gameCnt;
                match_id = num <= 0 ? 3 : 2;
            } else if (systemTimeStr > gameApplyEndTime && systemTimeStr < gameBegTime) {
                match_id = 3;
            } else if (systemTimeStr > gameBegTime && systemTimeStr < gameEndTime) {
                match_id = 4;
            } else if (systemTimeStr > gameEndTime) {
                match_id = 5;
            }
        }else {
            // For any other GameType only the begin and end times count: before a boundary or
            // exactly at one gives 3, in progress gives 4 and after the end gives 5.
            if (systemTimeStr<gameBegTime){
                match_id=3;
            } else if (systemTimeStr>gameBegTime && systemTimeStr<gameEndTime){
                match_id=4;
            }else if ( systemTimeStr>gameEndTime) {
                match_id=5;
            }else {
                match_id=3;
            }
        }
        return match_id;
    }
    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds positive results to the nearest pixel. For example, 3
        // dp at density 1.5 gives 4.5 + 0.5 = 5.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 浮点型格式化保留两位小数
     * @param num
     * @return
     */
    public static String getFolatFormat(float num){
        String finalStr="";
        try{
            // Keeps at most two decimals and drops trailing zeros, so 3.10 gives "3.1" and 2.0
            // gives "2". Rounding is DecimalFormat's default half-even, and an exception leaves
            // the empty string.
            DecimalFormat decimalFormat=new DecimalFormat("0.##");
            finalStr=decimalFormat.format(num);
        }catch (Exception e){

        }
        return finalStr;
    }
    public static String getFolatFormat(double num){
        String finalStr="";
        try{
            DecimalFormat decimalFormat=new DecimalFormat("0.##");
            finalStr=decimalFormat.format(num);
        }catch (Exception e){

        }
        return finalStr;
    }

    /**
     * 格式化客服电话
     */
    public static String getServicePhone(Context context){
        String consumerHotline = AppUtils.getConsumerHotline(context);
        String ServicePhone=null;
        // Numbers starting with 400 get dashes after the fourth and seventh original digits, so
        // "4001234567" becomes "4001-234-567". Other numbers get one dash after the third
        // character. A null hotline throws, and one shorter than an insert position throws
        // StringIndexOutOfBoundsException.
        if(consumerHotline.startsWith("400")) {
            StringBuilder consumerHotLineStr = new StringBuilder(consumerHotline);
            consumerHotLineStr.insert(4, '-');
            consumerHotLineStr.insert(8, '-');
            consumerHotline=consumerHotLineStr.toString();
        }else {
            StringBuilder consumerHotLineStr = new StringBuilder(consumerHotline);
            consumerHotLineStr.insert(3, '-');
            consumerHotline=consumerHotLineStr.toString();
        }
        ServicePhone=consumerHotline;
        return ServicePhone;
    }
    /**
     * 添加拨打电话
     */
    public static void setCallPhone(Context context, String ServicePhone){
        if (ServicePhone!=null) {
            Intent it=new Intent();
            // ACTION_DIAL opens the dialer with the number filled in but does not place the call;
            // a null number does nothing.
            it.setAction("android.intent.action.DIAL");
            it.setData(Uri.parse("tel:"+ServicePhone));
            context.startActivity(it);
        }
    }
    /**
     * 获取服务状态
     * @param status
     * @return
     */
    public static String getServiceState(int status){
        String state="";
        // Maps a pricing-unit code to its suffix: 0 is per hour, 1 per minute, 2 per day and 3 per
        // time. Any other code gives an empty string.
        switch (status){
            case 0:
                state="/小时";
                break;
            case 1:
                state="/分钟";
                break;
            case 2:
                state="/天";
                break;
            case 3:
                state="/次";
                break;
        }
        return state;
    }

    /**
     * 设置订单状态
     * @param OrderType
     * @return
     */
    public static String getOrderState(int OrderType){
        String OrderTypeStr="";
        // 1 is a service purchase, 2 a membership card opening and 3 a membership top-up; other
        // codes give an empty string.
        switch (OrderType){
            case 1:
                OrderTypeStr="购买服务";
                break;
            case 2:
                OrderTypeStr="会员开卡";
                break;
            case 3:
                OrderTypeStr="会员充值";
                break;
        }
        return OrderTypeStr;
    }
    /**
     * 获取app当前版本号
     * @param context
     * @return
     */
    public static String getVersion(Context context) {
        String versionName = "V99";
        //获取packagemanager的实例
        try {
            PackageManager packageManager = context.getPackageManager();
            //getPackageName()是当前应用的包名
            PackageInfo packInfo = packageManager.getPackageInfo(context.getPackageName(),0);
            versionName = packInfo.versionName;

        } catch (Exception e) {
            e.printStackTrace();
        }

        return versionName;
    }
    /**
     * 格式化计算折扣
     */
    public static String getCountDiscount(double servicePrice,double discount){
        // Multiplies the price by the discount rate; for example, 200 and 0.85 give "170".
        return getFolatFormat(servicePrice*discount);
    }

    public static String getCountDiscount(double discount){
        // Turns a rate into tenths, so 0.85 gives "8.5".
        return getFolatFormat(discount*10);
    }

    /**
     * 提成调用
     */
    public static String getCountCommission(double commission){
        // Shows a rate as a percentage number, so 0.125 gives "12.5".
        return getFolatFormat(commission*100);
    }
    /**
     * 获取百分比
     */
    public static String getCountPercent(double comsumerBalance,double residualBalance){
        // For example, 30 of 120 gives "25". A zero residualBalance yields an infinite or NaN
        // double rather than an exception.
        return getFolatFormat((comsumerBalance / residualBalance)*100);

    }
    public static BigDecimal getCommissiton(String commission){
        // Null or empty input gives zero. Otherwise the decimal text is divided by 100, which
        // always terminates, so "12.5" gives 0.125. Non-numeric text throws NumberFormatException.
        if (commission!=null&&!"".equals(commission)){
            return new BigDecimal(commission).divide(new BigDecimal(100));
        }
        return new BigDecimal(0);
    }
    /**
     * 获取状态的值
     */
    public static int intValueOf(String status){
        int num=0;
        try{
            // Surrounding spaces are trimmed. Null, empty or non-numeric input is swallowed and
            // yields 0.
            num=Integer.valueOf(status.trim());
        }catch (Exception e){
        }
        return num;
    }

    /**
     * 获取小数部分的前两位
     */
    public static int getDecimal(double num){
        int BeforLongPoint= (int) num;
        // BigDecimal.valueOf uses the double's shortest decimal text, so 3.456 leaves exactly
        // 0.456, and shifting two places and truncating yields 45. Negative input keeps its sign:
        // -2.75 gives -75.
        BigDecimal AfterLongPoint=BigDecimal.valueOf(num).subtract(BigDecimal.valueOf(BeforLongPoint));
        return AfterLongPoint.movePointRight(2).intValue();
    }
    /**
     * 获取微信好友分享的调用
     */
    public static void setOnWechatClick(Context context,String title,String content,String titleUrl,String imageUrl){
        Wechat.ShareParams sp = null;
        // The SDK is initialised on every call. Then the WeChat friends platform is fetched and
        // sent a webpage share with the given title, text, link and image.
        ShareSDK.initSDK(context);
        sp = new Wechat.ShareParams();
        sp.setTitle(title);
        sp.setText(content);
        sp.setUrl(titleUrl);
        sp.setImageUrl(imageUrl);
        sp.setShareType(Platform.SHARE_WEBPAGE);
        Platform weixin = ShareSDK.getPlatform(context,Wechat.NAME);
        weixin.share(sp);
    }
    /**
     * 设置按钮的动画
     * @return
     */
    public static TranslateAnimation getTableMoveAnimation() {
        // Slides the view from one of its own heights below up to its place over two seconds, and
        // fillAfter keeps it there. The reverse repeat mode only matters once a caller sets a
        // repeat count above zero.
        TranslateAnimation translateAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF,0, TranslateAnimation.RELATIVE_TO_SELF,0, TranslateAnimation.RELATIVE_TO_SELF,1,TranslateAnimation.RELATIVE_TO_SELF,0);
        translateAnimation.setDuration(2000);
        translateAnimation.setFillAfter(true);
        translateAnimation.setRepeatMode(Animation.REVERSE);
        return translateAnimation;
    }
}
