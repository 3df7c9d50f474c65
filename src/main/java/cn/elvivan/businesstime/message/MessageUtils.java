/*
 * Turns a tapped message into navigation and counts unread messages across the local store and the
 * chat SDK. The first MessageOnClickEvent handles operation type 8 itself, passing the content and
 * picture list to the system detail screen. It forwards every other type's raw parameters to the
 * second overload, which opens the order detail screen for types 0 to 2 and ignores unknown types.
 * getTotalUnreadMessage is independent of both and returns zero unless a user is logged in.
 */
package cn.elvivan.businesstime.message;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.elvivan.businesstime.MyApplication;
import cn.elvivan.businesstime.common.bean.OrderMessageParam2;
import cn.elvivan.businesstime.common.bean.UserSystemInform;
import cn.elvivan.businesstime.common.dao.UserSystemInformDao;
import cn.elvivan.businesstime.common.utils.Utils;
import cn.elvivan.businesstime.order.activity.OrderDetailActivity;

import com.easemob.chat.EMChatManager;
import com.google.gson.Gson;

/**
 * 消息工具类：点击消息时按操作类型跳转，统计未读消息数。
 */
public class MessageUtils {

    /**
     * 点击消息，跳转到对应页面
     */
    public static void MessageOnClickEvent(Context context, UserSystemInform info) {
        // Type 8 is handled here rather than in the overload because only this path has the
        // message content to pass along.
        if (info.getOperation_Type() == 8) {
            Intent intent = new Intent(context, SystemMessageDetailActivity.class);
            intent.putExtra("msgContent", info.getMsg_Content());
            intent.putExtra("picUrls", info.getParameter_1());
            context.startActivity(intent);
        } else {
            MessageOnClickEvent(context, info.getOperation_Type(), info.getParameter_1(), info.getParameter_2(),
                    info.getParameter_3());
        }
    }

    /**
     * 点击消息，跳转到对应页面
     *
     * @param operationType 操作类型：0、1、2订单消息（parameter1为订单号，parameter2为订单状态或订单信息json），
     *                      8系统消息详情（parameter1为图片地址），其它类型只作通知，不跳转
     */
    public static void MessageOnClickEvent(Context context, int operationType, String parameter1, String parameter2,
                                           String parameter3) {
        switch (operationType) {
            case 0:
            case 1:
            case 2: {
                // An order message without an order id cannot open a detail page, so the tap does
                // nothing.
                if (Utils.isEmpty(parameter1)) {
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putString("OrderId", parameter1);
                // A value of 0 opens the order as buyer and 1 as seller; 0 is kept whenever
                // parameter2 is empty, lacks the seller key, or no one is logged in.
                int userType = 0;
                if (!Utils.isEmpty(parameter2)) {
                    bundle.putInt("OrderState", Utils.getOrderMessageType(parameter2));
                    // 订单的卖家是当前用户时以卖家身份查看
                    if (parameter2.contains("SalerUserId") && MyApplication.getInstance().islogin()) {
                        OrderMessageParam2 param = new Gson().fromJson(parameter2, OrderMessageParam2.class);
                        // The seller id is turned into a string because the current user's id is a
                        // String; for example, seller 1024 and user id "1024" give userType 1.
                        if (String.valueOf(param.getSalerUserId()).equals(
                                MyApplication.getInstance().getCurLoginUser().getUserId())) {
                            userType = 1;
                        }
                    }
                }
                bundle.putInt("UserType", userType);
                Intent intent = new Intent(context, OrderDetailActivity.class);
                intent.putExtras(bundle);
                context.startActivity(intent);
                break;
            }
            case 8: {
                // On this path only the picture list is passed, with no message content.
                Intent intent = new Intent(context, SystemMessageDetailActivity.class);
                intent.putExtra("picUrls", parameter1);
                context.startActivity(intent);
                break;
            }
            default:
                break;
        }
    }

    /**
     * 未读消息总数：本地未读的系统消息加未读聊天消息，未登录时为0
     */
    public static int getTotalUnreadMessage(Context context) {
        if (!MyApplication.getInstance().islogin()) {
            return 0;
        }
        // A new DAO is made on each call from the given context.
        UserSystemInformDao dao = new UserSystemInformDao(context);
        return dao.getUserSystemInformUnreadCount(MyApplication.getInstance().getCurLoginUser().getUserId())
                + EMChatManager.getInstance().getUnreadMsgsCount();
    }
}
