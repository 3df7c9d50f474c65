/*
 * Serializable store profile covering identity, states, contact numbers, addresses, coordinates,
 * seller info, distance, rating and sales figures. The weekly schedule is kept in ShopServiceTime
 * as a JSON string, and getBusinessTime parses it into ServiceWorks entries on each call. When
 * that string is missing or fails to parse, defaultTime writes a seven-day, all-day schedule
 * string into ShopServiceTime and parses that instead. After such a fallback the field keeps the
 * default string, so getShopServiceTime and later calls see it.
 */
package cn.elvivan.businesstime.near.bean;

import cn.elvivan.businesstime.common.bean.ServiceWorks;
import cn.elvivan.businesstime.common.utils.DataConverter;
import cn.elvivan.businesstime.common.utils.LogUtils;

import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class StoreDetailBean implements Serializable {
    private String ShopId;
    private String ShopName;
    private String ShopServiceTime;
    private String ShopIntroduction;
    private int ShopState;
    private int ShopDisable;
    private int ShopIdentityState;
    private String ShopImage;
    private String CustomerServiceNumber;
    private String SellerMobilePhone;
    private String ShopLocationAddress;
    private String ShopWriteAddress;
    /**
     * Longitude and latitude are plain doubles, and this class applies no range check to them.
     */
    private double ShopLongitude;
    private double ShopLatitude;

    private String SalerUserIcon;
    private String SalerNickName;
    private float Distance = 0;

    private float StarLevel;
    private int SalesSum;
    private int ServicesCount;

    /**
     * Public and separate from getBusinessTime, which neither reads nor assigns it and returns a
     * freshly parsed list instead.
     */
    public List<ServiceWorks> businessTime;

    public String getSalerUserIcon() {
        return SalerUserIcon;
    }

    public void setSalerUserIcon(String salerUserIcon) {
        SalerUserIcon = salerUserIcon;
    }

    public String getSalerNickName() {
        return SalerNickName;
    }

    public void setSalerNickName(String salerNickName) {
        SalerNickName = salerNickName;
    }

    /**
     * A null ShopServiceTime, or any exception while parsing, leads to defaultTime with a new
     * empty list. That empty list becomes the result only if the default string also fails to
     * parse.
     */
    public List<ServiceWorks> getBusinessTime() {
        DataConverter<ServiceWorks> dc = new DataConverter<>();
        try {
            if (ShopServiceTime != null) {
                List<ServiceWorks> weekList = dc.JsonToArrayListObject(
                        ShopServiceTime,
                        new TypeToken<List<ServiceWorks>>() {
                        }.getType()
                );
                return weekList;
            }
        } catch (Exception e) {
        }
        return defaultTime(new ArrayList<ServiceWorks>());
    }

    /**
     * The argument is returned only when parsing the built-in string throws; otherwise the parsed
     * list replaces it. The string holds seven entries, Week_Sign 1 through 7, each running from
     * 00:00 to 24:00 with selected set to true. It overwrites ShopServiceTime before parsing, so
     * this method discards whatever schedule string was stored.
     */
    public List<ServiceWorks> defaultTime(List<ServiceWorks> weekList) {
        try {
            ShopServiceTime = "[{\"End_Time\":\"24:00\",\"Start_Time\":\"00:00\",\"Week_Sign\":1,\"selected\":true},{\"End_Time\":\"24:00\",\"Start_Time\":\"00:00\",\"Week_Sign\":2,\"selected\":true},{\"End_Time\":\"24:00\",\"Start_Time\":\"00:00\",\"Week_Sign\":3,\"selected\":true},{\"End_Time\":\"24:00\",\"Start_Time\":\"00:00\",\"Week_Sign\":4,\"selected\":true},{\"End_Time\":\"24:00\",\"Start_Time\":\"00:00\",\"Week_Sign\":5,\"selected\":true},{\"End_Time\":\"24:00\",\"Start_Time\":\"00:00\",\"Week_Sign\":6,\"selected\":true},{\"End_Time\":\"24:00\",\"Start_Time\":\"00:00\",\"Week_Sign\":7,\"selected\":true}]";
            DataConverter<ServiceWorks> dc = new DataConverter<>();
            weekList = dc.JsonToListObject(ShopServiceTime, new TypeToken<ArrayList<ServiceWorks>>() {
            }.getType());
        } catch (Exception e) {
            // On failure, the error is logged together with the string being parsed, and the
            // caller's list comes back unchanged.
            LogUtils.e("ShopData", "店铺营业时间默认数据转换异常默认数据为：" + ShopServiceTime, e);
        }
        return weekList;
    }

    public String getShopId() {
        return ShopId;
    }

    public void setShopId(String shopId) {
        ShopId = shopId;
    }

    public String getShopName() {
        return ShopName;
    }

    public void setShopName(String shopName) {
        ShopName = shopName;
    }

    /**
     * Returns the raw schedule string, which is the default seven-day string once getBusinessTime
     * or defaultTime has fallen back.
     */
    public String getShopServiceTime() {
        return ShopServiceTime;
    }

    /**
     * A new string takes effect on the next getBusinessTime call, since nothing in this class
     * caches the parsed list.
     */
    public void setShopServiceTime(String shopServiceTime) {
        ShopServiceTime = shopServiceTime;
    }

    public String getShopIntroduction() {
        return ShopIntroduction;
    }

    public void setShopIntroduction(String shopIntroduction) {
        ShopIntroduction = shopIntroduction;
    }

    public int getShopState() {
        return ShopState;
    }

    public void setShopState(int shopState) {
        ShopState = shopState;
    }

    public int getShopDisable() {
        return ShopDisable;
    }

    public void setShopDisable(int shopDisable) {
        ShopDisable = shopDisable;
    }

    public int getShopIdentityState() {
        return ShopIdentityState;
    }

    public void setShopIdentityState(int shopIdentityState) {
        ShopIdentityState = shopIdentityState;
    }

    public String getShopImage() {
        return ShopImage;
    }

    public void setShopImage(String shopImage) {
        ShopImage = shopImage;
    }

    public String getCustomerServiceNumber() {
        return CustomerServiceNumber;
    }

    public void setCustomerServiceNumber(String customerServiceNumber) {
        CustomerServiceNumber = customerServiceNumber;
    }

    public String getSellerMobilePhone() {
        return SellerMobilePhone;
    }

    public void setSellerMobilePhone(String sellerMobilePhone) {
        SellerMobilePhone = sellerMobilePhone;
    }

    public String getShopLocationAddress() {
        return ShopLocationAddress;
    }

    public void setShopLocationAddress(String shopLocationAddress) {
        ShopLocationAddress = shopLocationAddress;
    }

    public String getShopWriteAddress() {
        return ShopWriteAddress;
    }

    public void setShopWriteAddress(String shopWriteAddress) {
        ShopWriteAddress = shopWriteAddress;
    }

    public double getShopLongitude() {
        return ShopLongitude;
    }

    public void setShopLongitude(double shopLongitude) {
        ShopLongitude = shopLongitude;
    }

    public double getShopLatitude() {
        return ShopLatitude;
    }

    public void setShopLatitude(double shopLatitude) {
        ShopLatitude = shopLatitude;
    }

    /**
     * Returns 0 unless a distance has been assigned, because the field starts at 0.
     */
    public float getDistance() {
        return Distance;
    }

    public void setDistance(float distance) {
        Distance = distance;
    }

    public float getStarLevel() {
        return StarLevel;
    }

    public void setStarLevel(float starLevel) {
        StarLevel = starLevel;
    }

    public int getSalesSum() {
        return SalesSum;
    }

    public void setSalesSum(int salesSum) {
        SalesSum = salesSum;
    }

    public int getServicesCount() {
        return ServicesCount;
    }

    public void setServicesCount(int servicesCount) {
        ServicesCount = servicesCount;
    }

}
