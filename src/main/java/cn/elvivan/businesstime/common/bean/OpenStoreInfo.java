/*
 * Gathers the data for opening a store in one object: a service offer with its unit, original,
 * sale and first-order prices, the shop's profile and map position, and identity and shop
 * verification images with their states. Every member is a plain getter or setter with no checks,
 * so any field may be null or zero until it is set. Prices use BigDecimal and coordinates use
 * boxed Double, so unset values come back as null rather than 0.
 */
package cn.elvivan.businesstime.common.bean;

import java.math.BigDecimal;

public class OpenStoreInfo {
    //服务ID
    private String ServiceId;
    //服务名称
    private String ServiceName;
    //服务单位
    private int ServiceUnit;
    //原价
    private BigDecimal ServiceUnitPrice;
    //特惠价
    private BigDecimal ServiceSalePrice;
    //首单特惠价
    private BigDecimal FirstPrice;
    //服务详情
    private String ServiceIntroduction;
    //头图
    private String ServiceImage;

    /**
     * ShopState is a raw int code with no constants in this class and reads 0 until set.
     */
    private int ShopState;
    private String ShopName;
    private String ShopCategory;
    /**
     * Kept as a String, so the number is stored exactly as given, with no numeric conversion.
     */
    private String CustomerServiceNumber;
    /**
     * ShopLocationAddress and ShopWriteAddress are two separate strings; nothing here keeps them
     * in step with each other or with the coordinates.
     */
    private String ShopLocationAddress;
    private String ShopWriteAddress;
    /**
     * Boxed Double lets a missing coordinate stay null; unboxing a null into a double throws
     * NullPointerException.
     */
    private Double ShopLongitude;
    private Double ShopLatitude;
    private String ShopIntroduction;
    private String ShopImage;

    /**
     * IdentityState and ShopIdentityState are separate int states, each reading 0 until set.
     */
    private int IdentityState;
    /**
     * These image fields hold whatever strings the caller sets; no getter here turns them into
     * URLs.
     */
    private String IdImage;
    private String ShopOutImage;
    private String ShopInsideImage;
    private String BusinessLicenseImage;
    private int ShopIdentityState;


    public String getServiceId() {
        return ServiceId;
    }

    public void setServiceId(String serviceId) {
        ServiceId = serviceId;
    }

    public String getServiceName() {
        return ServiceName;
    }

    public void setServiceName(String serviceName) {
        ServiceName = serviceName;
    }

    /**
     * Returns the unit as a raw int code; no label lookup is done here.
     */
    public int getServiceUnit() {
        return ServiceUnit;
    }

    public void setServiceUnit(int serviceUnit) {
        ServiceUnit = serviceUnit;
    }

    /**
     * Returns the stored BigDecimal itself; because BigDecimal is immutable, callers cannot change
     * the bean's price through it.
     */
    public BigDecimal getServiceUnitPrice() {
        return ServiceUnitPrice;
    }

    public void setServiceUnitPrice(BigDecimal serviceUnitPrice) {
        ServiceUnitPrice = serviceUnitPrice;
    }

    public BigDecimal getServiceSalePrice() {
        return ServiceSalePrice;
    }

    public void setServiceSalePrice(BigDecimal serviceSalePrice) {
        ServiceSalePrice = serviceSalePrice;
    }

    /**
     * FirstPrice stands apart from ServiceSalePrice; nothing here compares them or derives one
     * from the other.
     */
    public BigDecimal getFirstPrice() {
        return FirstPrice;
    }

    public void setFirstPrice(BigDecimal firstPrice) {
        FirstPrice = firstPrice;
    }

    public String getServiceIntroduction() {
        return ServiceIntroduction;
    }

    public void setServiceIntroduction(String serviceIntroduction) {
        ServiceIntroduction = serviceIntroduction;
    }

    public String getServiceImage() {
        return ServiceImage;
    }

    public void setServiceImage(String serviceImage) {
        ServiceImage = serviceImage;
    }

    public int getShopState() {
        return ShopState;
    }

    public void setShopState(int shopState) {
        ShopState = shopState;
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

    public String getCustomerServiceNumber() {
        return CustomerServiceNumber;
    }

    public void setCustomerServiceNumber(String customerServiceNumber) {
        CustomerServiceNumber = customerServiceNumber;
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

    /**
     * Returns null when no longitude was set, so check for null before unboxing.
     */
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

    public String getShopIntroduction() {
        return ShopIntroduction;
    }

    public void setShopIntroduction(String shopIntroduction) {
        ShopIntroduction = shopIntroduction;
    }

    public String getShopImage() {
        return ShopImage;
    }

    public void setShopImage(String shopImage) {
        ShopImage = shopImage;
    }

    public int getIdentityState() {
        return IdentityState;
    }

    public void setIdentityState(int identityState) {
        IdentityState = identityState;
    }

    public String getIdImage() {
        return IdImage;
    }

    public void setIdImage(String idImage) {
        IdImage = idImage;
    }

    public String getShopOutImage() {
        return ShopOutImage;
    }

    public void setShopOutImage(String shopOutImage) {
        ShopOutImage = shopOutImage;
    }

    public String getShopInsideImage() {
        return ShopInsideImage;
    }

    public void setShopInsideImage(String shopInsideImage) {
        ShopInsideImage = shopInsideImage;
    }

    public String getBusinessLicenseImage() {
        return BusinessLicenseImage;
    }

    public void setBusinessLicenseImage(String businessLicenseImage) {
        BusinessLicenseImage = businessLicenseImage;
    }

    public int getShopIdentityState() {
        return ShopIdentityState;
    }

    public void setShopIdentityState(int shopIdentityState) {
        ShopIdentityState = shopIdentityState;
    }
}
