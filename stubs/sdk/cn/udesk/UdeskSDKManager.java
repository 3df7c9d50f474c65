// Stand-in for the customer-service SDK's cn.udesk.UdeskSDKManager (not served by any registry): opens the
// stand-in customer-service screen; the user info the app sets goes nowhere.
package cn.udesk;

import android.content.Context;
import android.content.Intent;

import cn.udesk.activity.UdeskHelperActivity;

import java.util.Map;

public class UdeskSDKManager {
    private static final UdeskSDKManager instance = new UdeskSDKManager();

    public static UdeskSDKManager getInstance() {
        return instance;
    }

    public void setUserInfo(Context context, String phone, Map<String, String> info) {
    }

    public void toLanuchChatAcitvity(Context context) {
        Intent intent = new Intent(context, UdeskHelperActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
