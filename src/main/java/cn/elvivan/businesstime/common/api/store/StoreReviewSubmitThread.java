/*
 * Submits a shop or service for review. The caller sets the shop id, handwritten address,
 * coordinates, photo path and a JSON review payload, then start posts them with the stored access
 * token. The server's reply is not used, since handleResult returns null. The thread key is 20005.
 */
package cn.elvivan.businesstime.common.api.store;

import cn.elvivan.businesstime.common.Constant;
import cn.elvivan.businesstime.common.api.BaseNetworkRequest;
import cn.elvivan.businesstime.common.utils.PreferencesUtils;
import cn.elvivan.businesstime.common.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 提交店铺,服务审核
 *
 */
public class StoreReviewSubmitThread extends BaseNetworkRequest {
    private String ShopId;
    private String ReviewAddress;//审核店铺手写地址
    private double Longitude;
    private double Latitude;
    private String ReviewPhoto;//门头照片或商品图片地址
    /**
     * Passed through as ready-made JSON text; this class neither builds nor checks it.
     */
    private String ReviewJsonStr;

    @Override
    public Map<String, String> setRequestParameters() {
        Map<String, String> params = new HashMap<String, String>();
        String AccessToken = Utils.replaceNullToEmpty(
                PreferencesUtils.getString(getContext(),
                        Constant.ACCESS_TOKEN), "");
        params.put("AccessToken", AccessToken);
        // ShopId, ReviewJsonStr, ReviewAddress and ReviewPhoto are put as is, so each stays null
        // when its setter was not called.
        params.put("ShopId", ShopId);
        params.put("ReviewJsonStr", ReviewJsonStr);
        params.put("ReviewAddress", ReviewAddress);
        // The coordinates are primitive doubles, so unset ones are sent as "0.0".
        params.put("Longitude", String.valueOf(Longitude));
        params.put("Latitude", String.valueOf(Latitude));
        params.put("ReviewPhoto", ReviewPhoto);

        return params;
    }
    @Override
    public void setThreadKey() {
        this.threadKey = "20005";
    }

    @Override
    public Object handleResult(JSONObject jsonObj) throws Exception {

        return null;
    }

    @Override
    public void start() {
        postData();
    }

    public void setShopId(String shopId) {
        ShopId = shopId;
    }

    public void setReviewAddress(String reviewAddress) {
        ReviewAddress = reviewAddress;
    }

    public void setLongitude(double longitude) {
        Longitude = longitude;
    }

    public void setLatitude(double latitude) {
        Latitude = latitude;
    }

    public void setReviewPhoto(String reviewPhoto) {
        ReviewPhoto = reviewPhoto;
    }

    public void setReviewJsonStr(String reviewJsonStr) {
        ReviewJsonStr = reviewJsonStr;
    }
}
