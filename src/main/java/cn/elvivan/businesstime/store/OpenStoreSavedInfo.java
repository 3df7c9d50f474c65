/*
 * Holds, in one process-wide instance, the data entered while opening or editing a shop: type,
 * category, name, addresses, coordinates, contact number, service terms and image keys. Screens
 * write fields through setters and read them back later. Image getters turn stored keys into URLs
 * through OSSClientHelp.getResourceURL. Values starting with http, https or file pass through
 * unchanged, and the 150w by 150h style applies when no style is given. clearData resets a subset
 * of fields and leaves shopType at -1, so isValid reports false until a type of 1 or 2 is set
 * again.
 */
package cn.elvivan.businesstime.store;

import cn.elvivan.businesstime.common.enums.ImageStyle;
import cn.elvivan.businesstime.common.utils.Utils;
import cn.elvivan.imageserver.OSSClientHelp;

import java.math.BigDecimal;
import java.util.ArrayList;

public class OpenStoreSavedInfo {
    /**
     * Created lazily by getInstance and never replaced, so its state outlives each activity and
     * must be reset with clearData.
     */
    private static OpenStoreSavedInfo instance;
    /**
     * Set to 1 or 2 by the type choice screen; it is 0 before any choice and -1 after clearData.
     */
    private int shopType;
    /**
     * 分类类型编号
     */
    private String ShopCategory;
    /**
     * 店铺名称
     */
    private String ShopName;
    /**
     * 分类名称
     */
    private String ShopCategoryName;
    private String ServiceIdImage;
    private String ShopServiceTime;
    private int FirstOrderSwitch;
    private int FirstOrderDiscount;
    /**
     * Starts as a BigDecimal zero rather than null, so the price is defined before anything is
     * set.
     */
    private BigDecimal FirstPrice = new BigDecimal(0);
    private String IdImage;
    private String ServiceIntroduction;
    private ArrayList<String> ServiceIntroImage = new ArrayList<>();
    private ArrayList<String> ShopImage = new ArrayList<>();
    private String ShopOutImage;
    private String ShopInsideImage;
    private String BusinessLicenseImage;
    private String ShopLocationAddress;
    private String ShopWriteAddress;
    private String CustomerServiceNumber;
    private String ShopIntroduction;
    private Double ShopLongitude = 0.0;
    private Double ShopLatitude = 0.0;

    private int ServiceUnit = -1;
    private BigDecimal ServiceUnitPrice = new BigDecimal(0);
    private BigDecimal ServiceSalePrice = new BigDecimal(0);

    private OpenStoreSavedInfo() {
    }

    public ArrayList<String> getShopImage() {
        return getShopImage("");
    }

    public ArrayList<String> getShopImage(String style) {
        ArrayList<String> ImgData = new ArrayList<>();
        if (ShopImage != null && ShopImage.size() > 0) {
            for (String key : ShopImage) {

                // Values with one of these prefixes are already usable locations, so they are not
                // sent to OSSClientHelp.
                if (key.startsWith("http://") || key.startsWith("https://") || key.startsWith("file://")) {
                    ImgData.add(key);
                } else {
                    if (Utils.isEmpty(style)) {
                        ImgData.add(OSSClientHelp.getResourceURL(key, ImageStyle.E_150w_150h.getName()));
                    } else {
                        ImgData.add(OSSClientHelp.getResourceURL(key, style));
                    }
                }
            }
        }
        return ImgData;
    }

    public void setShopImage(ArrayList<String> shopImage) {
        // Stores the caller's list itself, so later changes to that list show up here.
        this.ShopImage = shopImage;
    }

    public void setShopServiceTime(String shopServiceTime) {
        this.ShopServiceTime = shopServiceTime;
    }

    public void setFirstOrderSwitch(int firstOrderSwitch) {
        this.FirstOrderSwitch = firstOrderSwitch;
    }

    public void setFirstOrderDiscount(int firstOrderDiscount) {
        this.FirstOrderDiscount = firstOrderDiscount;
    }

    public void setServiceIntroduction(String serviceIntroduction) {
        this.ServiceIntroduction = serviceIntroduction;
    }

    public Double getShopLongitude() {
        return ShopLongitude;
    }

    public void setShopLongitude(Double shopLongitude) {
        ShopLongitude = shopLongitude;
    }

    public Double getShopLatitude() {
        return ShopLatitude;
    }

    public void setShopLatitude(Double shopLatitude) {
        ShopLatitude = shopLatitude;
    }

    public String getIdImage() {
        return transferToFullPath(IdImage);
    }

    /**
     * Delegates with an empty style, so the 150w by 150h style applies.
     */
    private String transferToFullPath(String key) {
        return transferToFullPath(key, "");
    }

    /**
     * Example: key "id.png" with an empty style returns getResourceURL("id.png", the E_150w_150h
     * style name). A key that Utils.isEmpty treats as empty becomes "" instead of a URL.
     */
    private String transferToFullPath(String key, String style) {
        if (Utils.isEmpty(key)) {
            key = "";
        } else {
            if (key.startsWith("http://") || key.startsWith("https://") || key.startsWith("file://")) {
                // already a full path
            } else {
                if (Utils.isEmpty(style)) {
                    key = OSSClientHelp.getResourceURL(key, ImageStyle.E_150w_150h.getName());
                } else {
                    key = OSSClientHelp.getResourceURL(key, style);
                }
            }
        }
        return key;
    }

    public void setIdImage(String idImage) {
        IdImage = idImage;
    }

    public String getShopOutImage() {
        return transferToFullPath(ShopOutImage);
    }

    public void setShopOutImage(String shopOutImage) {
        ShopOutImage = shopOutImage;
    }

    public String getShopInsideImage() {
        return transferToFullPath(ShopInsideImage);
    }

    public void setShopInsideImage(String shopInsideImage) {
        ShopInsideImage = shopInsideImage;
    }

    public String getBusinessLicenseImage() {
        return transferToFullPath(BusinessLicenseImage);
    }

    public void setBusinessLicenseImage(String businessLicenseImage) {
        BusinessLicenseImage = businessLicenseImage;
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

    public String getCustomerServiceNumber() {
        return CustomerServiceNumber;
    }

    public void setCustomerServiceNumber(String customerServiceNumber) {
        CustomerServiceNumber = customerServiceNumber;
    }

    public String getShopIntroduction() {
        return ShopIntroduction;
    }

    public void setShopIntroduction(String shopIntroduction) {
        ShopIntroduction = shopIntroduction;
    }

    /**
     * synchronized, so threads calling at the same time still end up sharing one instance.
     */
    public static synchronized OpenStoreSavedInfo getInstance() {
        if (instance == null) {
            instance = new OpenStoreSavedInfo();
        }
        return instance;
    }

    public int getShopType() {
        return shopType;
    }

    public void setShopType(int shopType) {
        this.shopType = shopType;
    }

    public String getShopCategory() {
        return ShopCategory;
    }

    public void setShopCategory(String shopCategory) {
        this.ShopCategory = shopCategory;
    }

    public String getShopName() {
        return ShopName;
    }

    public void setShopName(String shopName) {
        this.ShopName = shopName;
    }

    public String getShopCategoryName() {
        return ShopCategoryName;
    }

    public void setShopCategoryName(String shopCategoryName) {
        this.ShopCategoryName = shopCategoryName;
    }

    public void setServiceIdImage(String serviceIdImage) {
        this.ServiceIdImage = serviceIdImage;
    }

    /**
     * Fields not listed here, such as the service prices, service unit, introduction images and
     * ServiceIdImage, keep their values across a reset. The first-order switch and discount become
     * -1 rather than their initial 0, while the coordinates return to 0.0.
     */
    public void clearData() {
        setBusinessLicenseImage(null);
        setCustomerServiceNumber(null);
        setIdImage(null);
        setServiceIntroduction(null);
        setShopCategory(null);
        setShopCategoryName(null);
        setShopInsideImage(null);
        setShopIntroduction(null);
        setShopLatitude(0d);
        setShopLocationAddress(null);
        setShopLongitude(0d);
        setShopName(null);
        setShopOutImage(null);
        setShopType(-1);
        setShopWriteAddress(null);

        //清除图片信息
        setShopImage(null);
        setShopServiceTime(null);
        setFirstOrderSwitch(-1);
        setFirstOrderDiscount(-1);
    }

    /**
     * True only for the two types the chooser sets; both the initial 0 and the -1 left by
     * clearData fail.
     */
    public boolean isValid() {
        return shopType == 2 || shopType == 1;
    }
}
