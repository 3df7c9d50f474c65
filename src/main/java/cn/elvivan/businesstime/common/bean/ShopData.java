/*
 * Holds one shop's profile, status codes and registration details as a serializable bean with
 * plain getters and setters. Two fields are stored as strings but read and written as lists. The
 * weekly service hours are a JSON array that getShopServiceTimeList parses through DataConverter
 * and setListShopServiceTime writes back. The shop images are a comma-separated string that
 * getShopImgList turns into URLs and setShopImageList rebuilds. Reading the hours list rewrites
 * the stored JSON when parsing fails or gives an empty list, so a later getShopServiceTime may
 * return different text than was set.
 */
package cn.elvivan.businesstime.common.bean;

import cn.elvivan.businesstime.common.enums.ImageStyle;
import cn.elvivan.businesstime.common.utils.DataConverter;
import cn.elvivan.businesstime.common.utils.EmptyUtil;
import cn.elvivan.businesstime.common.utils.LogUtils;
import cn.elvivan.businesstime.common.utils.Utils;
import cn.elvivan.imageserver.OSSClientHelp;

import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Status int fields default to codes from the constant groups below: ShopState to CHECKIN,
 * ShopDisable to SHOP_ENABLE and ShopIdentityState to VALIDATING. Their setters store any int
 * without checking it against those groups.
 */
public class ShopData implements Serializable {
    // 未营业
    public static final int CHECKIN = 0;
    // 营业
    public static final int OPENING = 1;
    // 禁业
    public static final int CLOSED = 2;
    /**
     * Continues the first code series after CLOSED, giving that series four values from 0 to 3.
     */
    public static final int FAILE = 3;

    // 门店状态 正常
    public static final int SHOP_ENABLE = 0;
    // 门店状态 禁用
    public static final int SHOP_DISABLE = 1;

    // 店铺的验证状态：验证完毕
    public static final int VALIDATED = 0;
    // 店铺的验证状态：验证中
    public static final int VALIDATING = 1;

    // 店铺的销售数量
    private int SaleCount;
    private String RatingScale;
    private float StarLevel;

    private int IsRecommend; // 是否推荐 0不推荐,1推荐

    public int getSaleCount() {
        return SaleCount;
    }

    public void setSaleCount(int saleCount) {
        SaleCount = saleCount;
    }

    public String getRatingScale() {
        return RatingScale;
    }

    public void setRatingScale(String ratingScale) {
        RatingScale = ratingScale;
    }

    public float getStarLevel() {
        return StarLevel;
    }

    public void setStarLevel(float starLevel) {
        StarLevel = starLevel;
    }

    public int getIsRecommend() {
        return IsRecommend;
    }

    public void setIsRecommend(int isRecommend) {
        IsRecommend = isRecommend;
    }

    /** 店铺id */
    private String ShopId;

    /** 店铺名称 */
    private String ShopName;

    /** 店铺 经营类目，服务分类类别 */
    private String ShopCategory;

    /** 店铺营业时间（JSON） */
    private String ShopServiceTime = "[{\"End_Time\":\"22:00\",\"Start_Time\":\"08:00\",\"Week_Sign\":1,"
            + "\"selected\":true},{\"End_Time\":\"22:00\",\"Start_Time\":\"08:00\",\"Week_Sign\":2,"
            + "\"selected\":true},{\"End_Time\":\"22:00\",\"Start_Time\":\"08:00\",\"Week_Sign\":3,\"selected\":"
            + "true},{\"End_Time\":\"22:00\",\"Start_Time\":\"08:00\",\"Week_Sign\":4,\"selected\":true},"
            + "{\"End_Time\":\"22:00\",\"Start_Time\":\"08:00\",\"Week_Sign\":5,\"selected\":true},"
            + "{\"End_Time\":\"22:00\",\"Start_Time\":\"08:00\",\"Week_Sign\":6,\"selected\":false},"
            + "{\"End_Time\":\"22:00\",\"Start_Time\":\"08:00\",\"Week_Sign\":7,\"selected\":false}]";

    /** 身份认证状态 */
    private int IdentityState;

    /** 商家认证(0已认证，1正在认证) */
    private int ShopIdentityState = ShopData.VALIDATING;

    /** 店铺的信用等级 */
    private int CreditRating = 0;

    /** 店铺类目名称 */
    private String ShopCategoryName;

    public int getIdentityState() {
        return IdentityState;
    }

    public void setIdentityState(int identityState) {
        IdentityState = identityState;
    }

    /**
     * Returns VALIDATING (1) until setShopIdentityState stores another value, because the field is
     * initialised to it.
     */
    public int getShopIdentityState() {
        return ShopIdentityState;
    }

    public void setShopIdentityState(int shopIdentityState) {
        ShopIdentityState = shopIdentityState;
    }

    public int getCreditRating() {
        return CreditRating;
    }

    public void setCreditRating(int creditRating) {
        CreditRating = creditRating;
    }

    public String getShopCategoryName() {
        return ShopCategoryName;
    }

    public void setShopCategoryName(String shopCategoryName) {
        ShopCategoryName = shopCategoryName;
    }

    /**
     * Returns the raw JSON text. Before any setter runs, it holds seven entries with Week_Sign 1
     * to 7, each from 08:00 to 22:00, with Week_Sign 6 and 7 marked unselected.
     */
    public String getShopServiceTime() {
        return ShopServiceTime;
    }

    /**
     * Parses ShopServiceTime into one ServiceWorks per JSON element. A parse failure is logged and
     * leaves the list null, and a null or empty result is replaced by defaultTime. For example,
     * after setShopServiceTime with an empty JSON array the parse yields an empty list, so the
     * fallback runs and the stored JSON becomes the all-days-selected default.
     */
    public List<ServiceWorks> getShopServiceTimeList() {
        List<ServiceWorks> weekList = null;
        try {
            DataConverter<ServiceWorks> dc = new DataConverter<ServiceWorks>();
            // The anonymous TypeToken subclass keeps the generic type ArrayList<ServiceWorks>
            // available at runtime, which Gson needs to build typed elements instead of generic
            // maps.
            weekList = dc.JsonToListObject(ShopServiceTime, new TypeToken<ArrayList<ServiceWorks>>() {
            }.getType());
        } catch (Exception e) {
            // Logs the stored text so a malformed value can be traced; execution continues with
            // weekList still null.
            LogUtils.e("ShopData", "店铺营业时间转换异常，转换原始数据为："+ShopServiceTime, e);
        }

        if (weekList == null || weekList.size() < 1) {
            // Side effect: defaultTime overwrites ShopServiceTime, so this getter changes the
            // object's state whenever it falls back.
            weekList = defaultTime(weekList);
        }

        return weekList;
    }

    /**
     * Stores and parses a fallback schedule of Week_Sign 1 to 7, 08:00 to 22:00, all selected,
     * which differs from the field's initial value where 6 and 7 are unselected. If that parse
     * throws, the argument is returned unchanged, so callers can still receive null or an empty
     * list.
     */
    private List<ServiceWorks> defaultTime(List<ServiceWorks> weekList) {
        try {
            ShopServiceTime = "[{\"End_Time\":\"22:00\",\"Start_Time\":\"08:00\",\"Week_Sign\":1,"
                    + "\"selected\":true},{\"End_Time\":\"22:00\",\"Start_Time\":\"08:00\",\"Week_Sign\":2,"
                    + "\"selected\":true},{\"End_Time\":\"22:00\",\"Start_Time\":\"08:00\",\"Week_Sign\":3,\"selected\":"
                    + "true},{\"End_Time\":\"22:00\",\"Start_Time\":\"08:00\",\"Week_Sign\":4,\"selected\":true},"
                    + "{\"End_Time\":\"22:00\",\"Start_Time\":\"08:00\",\"Week_Sign\":5,\"selected\":true},"
                    + "{\"End_Time\":\"22:00\",\"Start_Time\":\"08:00\",\"Week_Sign\":6,\"selected\":true},"
                    + "{\"End_Time\":\"22:00\",\"Start_Time\":\"08:00\",\"Week_Sign\":7,\"selected\":true}]";
            DataConverter<ServiceWorks> dc = new DataConverter<ServiceWorks>();
            weekList = dc.JsonToListObject(ShopServiceTime, new TypeToken<ArrayList<ServiceWorks>>() {
            }.getType());
        } catch (Exception e) {
            LogUtils.e("ShopData", "店铺营业时间默认数据转换异常默认数据为："+ShopServiceTime, e);
        }
        return weekList;
    }

    /**
     * Serialises the list with DataConverter.ObjectToJson and stores the text through
     * setShopServiceTime, so a later getShopServiceTimeList parses this text.
     */
    public void setListShopServiceTime(List<ServiceWorks> workTimesList) {
        DataConverter<ServiceWorks> dc = new DataConverter<ServiceWorks>();
        setShopServiceTime(dc.ObjectToJson(workTimesList));
    }

    /**
     * Stores the text without checking it. Malformed JSON only shows up when
     * getShopServiceTimeList tries to parse it and falls back.
     */
    public void setShopServiceTime(String shopServiceTime) {
        ShopServiceTime = shopServiceTime;
    }

    /** 简介 */
    private String ShopIntroduction;

    /** 距离 */
    private double Distance;

    /** 店铺形象 */
    private String ShopImage;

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

    public String getShopCategory() {
        return ShopCategory;
    }

    public void setShopCategory(String shopCategory) {
        ShopCategory = shopCategory;
    }

    public String getShopIntroduction() {
        return ShopIntroduction;
    }



    public void setShopIntroduction(String shopIntroduction) {
        ShopIntroduction = shopIntroduction;
    }

    /**
     * @return the distance
     */
    public double getDistance() {
        return Distance;
    }

    /**
     * @param distance the distance to set
     */
    public void setDistance(double distance) {
        Distance = distance;
    }

    public String getShopImage() {
        return ShopImage;
    }



    public void setShopImage(String shopImage) {
        ShopImage = shopImage;
    }



    /**
     * Passes an empty style, which the overload checks with Utils.isEmpty before falling back to
     * ImageStyle.E_150w_150h.
     */
    public ArrayList<String> getShopImgList( ) {
        return getShopImgList("");
    }

    public ArrayList<String> getShopImgList(String style) {
        ArrayList<String> ImgData = new ArrayList<String>();
        if (!EmptyUtil.isEmpty(ShopImage)) {
            // String.split drops trailing empty pieces, so a value ending in a comma, such as
            // k1,k2, yields two entries.
            String arr[] = ShopImage.split(",");
            for (String key : arr) {
                if (key.startsWith("http://") || key.startsWith("https://") || key.startsWith("file://")) {
                    ImgData.add(key);
                    continue;
                }

                // 图片key转换为OSS资源地址
                if (Utils.isEmpty(style)) {
                    ImgData.add(OSSClientHelp.getResourceURL(key, ImageStyle.E_150w_150h.getName()));
                } else {
                    ImgData.add(OSSClientHelp.getResourceURL(key, style));
                }
            }
        }
        return ImgData;
    }

    /**
     * Rebuilds ShopImage by joining entries with commas and no trailing separator, so k1 and k2
     * become k1,k2. A null or empty list leaves an empty string. Entries are stored as given, so
     * bare keys and full URLs may be mixed.
     */
    public void setShopImageList(List<String> imgData) {
        ShopImage = "";
        if (imgData != null) {
            for (int i = 0; i < imgData.size(); i++) {
                ShopImage += imgData.get(i);
                if (i < imgData.size() - 1) {
                    ShopImage += ",";
                }
            }
        }
    }



    /**
     * 店铺状态：营业、未营业或者禁业
     */
    private int ShopState = ShopData.CHECKIN;

    /**
     * Returns CHECKIN (0) until setShopState stores another code.
     */
    public int getShopState() {
        return ShopState;
    }

    public void setShopState(int shopState) {
        ShopState = shopState;
    }

    /**
     * 注册商家，商家二维码（商家二维码数据）
     */
    private String ShopQrCode;

    public String getShopQrCode() {
        return ShopQrCode;
    }

    public void setShopQrCode(String shopQrCode) {
        ShopQrCode = shopQrCode;
    }

    /**
     * 注册商家，商家客服电话
     */
    private String CustomerServiceNumber;

    public String getCustomerServiceNumber() {
        return CustomerServiceNumber;
    }

    public void setCustomerServiceNumber(String customerServiceNumber) {
        CustomerServiceNumber = customerServiceNumber;
    }

    /**
     * 注册商家，商家地址
     */
    private String ShopLocationAddress;

    public String getShopLocationAddress() {
        return ShopLocationAddress;
    }

    public void setShopLocationAddress(String shopLocationAddress) {
        ShopLocationAddress = shopLocationAddress;
    }


    /**
     * 注册商家，商家填写的详细地址（用于显示给用户用的）
     */
    private String ShopWriteAddress;

    public String getShopWriteAddress() {
        return ShopWriteAddress;
    }

    public void setShopWriteAddress(String shopWriteAddress) {
        ShopWriteAddress = shopWriteAddress;
    }


    /**
     * 注册商家，经度和纬度
     */
    private Double ShopLongitude = 0.0;

    public Double getShopLongitude() {
        return ShopLongitude;
    }

    public void setShopLongitude(Double shopLongitude) {
        ShopLongitude = shopLongitude;
    }

    /**
     * Like ShopLongitude, this boxed Double starts at 0.0, so its getter returns 0.0 rather than
     * null until a setter runs. Unlike the primitive Distance field, the setter accepts null.
     */
    private Double ShopLatitude = 0.0;

    public Double getShopLatitude() {
        return ShopLatitude;
    }

    public void setShopLatitude(Double shopLatitude) {
        ShopLatitude = shopLatitude;
    }

    /**
     * 商家二维码URL
     */
    private String ShopQrCodeUrl;

    public String getShopQrCodeUrl() {
        return ShopQrCodeUrl;
    }

    public void setShopQrCodeUrl(String shopQrCodeUrl) {
        ShopQrCodeUrl = shopQrCodeUrl;
    }

    /**
     * 商家手机号
     */
    private String SellerMobilePhone;

    public String getSellerMobilePhone() {
        return SellerMobilePhone;
    }

    public void setSellerMobilePhone(String sellerMobilePhone) {
        SellerMobilePhone = sellerMobilePhone;
    }

    /**
     * 首单开关
     */
    private int FirstOrderSwitch;

    public int getFirstOrderSwitch() {
        return FirstOrderSwitch;
    }

    public void setFirstOrderSwitch(int firstOrderSwitch) {
        FirstOrderSwitch = firstOrderSwitch;
    }

    /**
     * 首单优惠
     */
    private int FirstOrderDiscount;

    public int getFirstOrderDiscount() {
        return FirstOrderDiscount;
    }

    public void setFirstOrderDiscount(int firstOrderDiscount) {
        FirstOrderDiscount = firstOrderDiscount;
    }

    private String OpenShopFailReason;

    public String getOpenShopFailReason() {
        return OpenShopFailReason;
    }

    public void setOpenShopFailReason(String openShopFailReason) {
        OpenShopFailReason = openShopFailReason;
    }

    /**
     * 店铺是否禁用
     */
    private int ShopDisable = ShopData.SHOP_ENABLE;

    /**
     * Returns SHOP_ENABLE (0) until setShopDisable stores another code.
     */
    public int getShopDisable() {
        return ShopDisable;
    }

    public void setShopDisable(int shopDisable) {
        ShopDisable = shopDisable;
    }

    /**
     * 商家类型
     */
    private int ShopType;

    public int getShopType() {
        return ShopType;
    }

    public void setShopType(int shopType) {
        ShopType = shopType;
    }
    /**
     * 身份证
     */
    private String IdImage;

    public String getIdImage() {
        return IdImage;
    }

    public void setIdImage(String idImage) {
        IdImage = idImage;
    }
    /**
     * 门面照
     */
    private String ShopOutImage;

    public String getShopOutImage() {
        return ShopOutImage;
    }

    public void setShopOutImage(String shopOutImage) {
        ShopOutImage = shopOutImage;
    }
    /**
     * 店内实景
     */
    private String ShopInsideImage;

    public String getShopInsideImage() {
        return ShopInsideImage;
    }

    public void setShopInsideImage(String shopInsideImage) {
        ShopInsideImage = shopInsideImage;
    }
    /**
     * 工商营业执照
     */
    private String BusinessLicenseImage;

    public String getBusinessLicenseImage() {
        return BusinessLicenseImage;
    }

    public void setBusinessLicenseImage(String businessLicenseImage) {
        BusinessLicenseImage = businessLicenseImage;
    }

}
