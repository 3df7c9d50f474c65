/*
 * Opens or edits a store. Setters fill the name, category, phone, addresses, coordinates, hours,
 * introduction, images and type. setRequestParameters adds the access token, a city read from
 * preferences rather than from a setter, and the two first-order fields, then start calls
 * postData. handleResult returns a map that holds ShopQrCode when the response has it.
 */
package cn.elvivan.businesstime.common.api.store;

import cn.elvivan.businesstime.common.Constant;
import cn.elvivan.businesstime.common.api.BaseNetworkRequest;
import cn.elvivan.businesstime.common.utils.PreferencesUtils;
import cn.elvivan.businesstime.common.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class NewOpenOrModifyStoreThread extends BaseNetworkRequest {

    private String ShopName;
    private String ShopCategory;
    private String CustomerServiceNumber;
    private String ShopLocationAddress;
    private String ShopWriteAddress;
    /**
     * Boxed, so an unset coordinate is sent as "null" through String.valueOf.
     */
    private Double ShopLatitude;
    private Double ShopLongitude;
    private String ShopIntroduction;
    private String ShopImage;
    /**
     * An unset ShopType is sent as "0".
     */
    private int ShopType;
    private String IdImage;
    private String ShopOutImage;
    private String ShopInsideImage;
    private String BusinessLicenseImage;
    private String ShopServiceTime;
    /**
     * These two have no setters in this class, so every request sends "0" and "100".
     */
    private int FirstOrderSwitch =0;
    private int FirstOrderDiscount =100;




    @Override
    public Map<String, String> setRequestParameters() {
        Map<String, String> params = new HashMap<String, String>();
        String AccessToken = Utils.replaceNullToEmpty(PreferencesUtils.getString(getContext(), Constant.ACCESS_TOKEN), "");
        params.put("AccessToken", AccessToken);

        // ShopCity comes from LOCATION_CITY. With the "" default, a missing value becomes "市"
        // after the suffix step below.
        String locationCity = PreferencesUtils.getString(getContext(), "LOCATION_CITY","");
        // The check uses contains, not endsWith, so a name with 市 anywhere in it is left as is.
        // Example: "杭州" becomes "杭州市", while "杭州市" is unchanged.
        if ( !locationCity.contains("市")){//把城市补齐
            locationCity+="市";
        }
        // Any string field whose setter was not called goes in as a null value.
        params.put("ShopName",ShopName);
        params.put("ShopCategory",ShopCategory);
        params.put("CustomerServiceNumber",CustomerServiceNumber);
        params.put("ShopLocationAddress",ShopLocationAddress);
        params.put("ShopWriteAddress",ShopWriteAddress);
        params.put("ShopLongitude",String.valueOf(ShopLongitude));
        params.put("ShopLatitude",String.valueOf(ShopLatitude));
        params.put("ShopCity",locationCity);
        params.put("ShopServiceTime",ShopServiceTime);
        params.put("ShopIntroduction",ShopIntroduction);
        params.put("ShopImage",ShopImage);
        params.put("FirstOrderSwitch",String.valueOf(FirstOrderSwitch));
        params.put("FirstOrderDiscount",String.valueOf(FirstOrderDiscount));
        params.put("ShopType",String.valueOf(ShopType));
        params.put("IdImage",IdImage);
        params.put("ShopOutImage",ShopOutImage);
        params.put("ShopInsideImage",ShopInsideImage);
        params.put("BusinessLicenseImage",BusinessLicenseImage);
        return params;
    }

    @Override
    public void setThreadKey() {
        threadKey = "5024";
    }

    @Override
    public Object handleResult(JSONObject jsonObj) throws Exception {
        // The result is null only when jsonObj is null; otherwise it is a map that may be empty.
        Map<String, String> resultMap=null;
        if (jsonObj!=null){
            resultMap=new HashMap<>();
            // The has check keeps a response without a QR code from throwing, and the value is
            // stored under the same key.
            if (jsonObj.has("ShopQrCode")){
                String ShopQrCode=jsonObj.getString("ShopQrCode");
                resultMap.put("ShopQrCode",ShopQrCode);
            }
        }
        return resultMap;
    }

    @Override
    public void start() {
        postData();
    }

    public void setShopName(String shopName) {
        ShopName = shopName;
    }

    public void setShopCategory(String shopCategory) {
        ShopCategory = shopCategory;
    }

    public void setCustomerServiceNumber(String customerServiceNumber) {
        CustomerServiceNumber = customerServiceNumber;
    }

    public void setShopLocationAddress(String shopLocationAddress) {
        ShopLocationAddress = shopLocationAddress;
    }

    public void setShopWriteAddress(String shopWriteAddress) {
        ShopWriteAddress = shopWriteAddress;
    }

    public void setShopLongitude(Double shopLongitude) {
        ShopLongitude = shopLongitude;
    }

    public void setShopLatitude(Double shopLatitude) {
        ShopLatitude = shopLatitude;
    }

    public void setShopServiceTime(String shopServiceTime) {
        ShopServiceTime = shopServiceTime;
    }

    public void setShopIntroduction(String shopIntroduction) {
        ShopIntroduction = shopIntroduction;
    }

    public void setShopImage(String shopImage) {
        ShopImage = shopImage;
    }

    public void setShopType(int shopType) {
        ShopType = shopType;
    }

    public void setIdImage(String idImage) {
        IdImage = idImage;
    }

    public void setShopOutImage(String shopOutImage) {
        ShopOutImage = shopOutImage;
    }

    public void setShopInsideImage(String shopInsideImage) {
        ShopInsideImage = shopInsideImage;
    }

    public void setBusinessLicenseImage(String businessLicenseImage) {
        BusinessLicenseImage = businessLicenseImage;
    }



}
