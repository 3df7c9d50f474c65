/*
 * Looks up discount information for a set of services. The request carries the access token, the
 * logged-in user's phone when there is one, and the ServiceIds string. handleResult splits the
 * response into a map keyed by RESULT_DATA (a WalletInfo) and RESULT_LIST_DATA (a list of
 * DiscountCoupon). Each entry is present only if the response had that key.
 */
package cn.elvivan.businesstime.common.api.store;

import cn.elvivan.businesstime.MyApplication;
import cn.elvivan.businesstime.common.Constant;
import cn.elvivan.businesstime.common.api.BaseNetworkRequest;
import cn.elvivan.businesstime.common.bean.ShopDiscountInfo;
import cn.elvivan.businesstime.common.utils.DataConverter;
import cn.elvivan.businesstime.common.utils.PreferencesUtils;
import cn.elvivan.businesstime.common.utils.Utils;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GetShopDiscountThread extends BaseNetworkRequest{

    private String ServiceIds;
    /**
     * These keys are used both to read the response and to key the returned map, so callers can
     * look up results with the same constants.
     */
    public static String RESULT_DATA = "ResultData";
    public static String RESULT_LIST_DATA = "ResultListData";

    public void setServiceIds(String serviceIds) {
        ServiceIds = serviceIds;
    }

    @Override
    public Map<String, String> setRequestParameters() {
        Map<String, String> params = new HashMap<String, String>();
        String AccessToken = Utils.replaceNullToEmpty(PreferencesUtils.getString(getContext(), Constant.ACCESS_TOKEN), "");
        params.put("AccessToken", AccessToken);
        // MobilePhone is added only while a user is logged in; otherwise the request has no
        // MobilePhone key at all.
        if (MyApplication.getInstance().islogin()) {
            params.put("MobilePhone", MyApplication.getInstance().getCurLoginUser().getMobilePhone());
        }
        // Sent as one string, in whatever format the caller built.
        params.put("ServiceIds",ServiceIds);
        return params;
    }

    @Override
    public void setThreadKey() {
        threadKey = "17005";
    }

    @Override
    public Object handleResult(JSONObject jsonObj) throws Exception {
        // The map starts empty, so a response with neither key yields an empty map, not null.
        HashMap<String,Object> resultMap = new HashMap<>();
        if (jsonObj.has(RESULT_DATA)){
            String json = jsonObj.getString(RESULT_DATA);
            DataConverter dc = new DataConverter<ShopDiscountInfo.WalletInfo>();
            ShopDiscountInfo.WalletInfo walletInfo = null;
            walletInfo = (ShopDiscountInfo.WalletInfo) dc.JsonToObject(json, ShopDiscountInfo.WalletInfo.class);
            resultMap.put(RESULT_DATA,walletInfo);
        }
        if (jsonObj.has(RESULT_LIST_DATA)){
            String json = jsonObj.getString(RESULT_LIST_DATA);
            DataConverter dc = new DataConverter<ShopDiscountInfo.DiscountCoupon>();
            ArrayList<ShopDiscountInfo.DiscountCoupon> couponList = null;
            // The TypeToken carries the element type so the list holds DiscountCoupon objects. The
            // raw DataConverter makes the cast necessary.
            couponList = (ArrayList<ShopDiscountInfo.DiscountCoupon>) dc.JsonToListObject(json, new TypeToken<ArrayList<ShopDiscountInfo.DiscountCoupon>>(){}.getType());
            resultMap.put(RESULT_LIST_DATA,couponList);
        }

        return resultMap;
    }

    @Override
    public void start() {
        getData();
    }
}
