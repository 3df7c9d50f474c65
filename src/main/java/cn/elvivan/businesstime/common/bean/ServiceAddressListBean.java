/*
 * Holds one saved address of a user: contact person and phone, address text, map coordinates and a
 * default flag. It is a Serializable bean with a getter and setter for each field and no logic of
 * its own.
 */
package cn.elvivan.businesstime.common.bean;

import java.io.Serializable;

public class ServiceAddressListBean implements Serializable {
    /**
     * Fixed stream id, so serialized instances keep loading as long as the field set stays
     * compatible.
     */
    private static final long serialVersionUID = 7892334435411318068L;
    private String UserID;//用户ID
    private String UaddressID;//用户地址ID
    private String LinkPreson;//联系人
    private String LinkPhone;//联系人电话
    private String LinkAddress;//联系地址
    private String AddressDetail;//详细地址
    /**
     * Primitive doubles that start at 0.0, so an address stored without coordinates reads back as
     * 0.0 and never as null.
     */
    private double Longitude = 0.000000;// 默认经度
    private double Latitude = 0.000000;// 默认纬度
    /**
     * A plain int; the setter accepts any value without checking it.
     */
    private int IsDefault;//是否为默认地址（0是，1否）
    public String getUserID() {
        return UserID;
    }
    public void setUserID(String userID) {
        UserID = userID;
    }
    public String getUaddressID() {
        return UaddressID;
    }
    public void setUaddressID(String uaddressID) {
        UaddressID = uaddressID;
    }
    public String getLinkPreson() {
        return LinkPreson;
    }
    public void setLinkPreson(String linkPreson) {
        LinkPreson = linkPreson;
    }
    public String getLinkPhone() {
        return LinkPhone;
    }
    public void setLinkPhone(String linkPhone) {
        LinkPhone = linkPhone;
    }
    public String getLinkAddress() {
        return LinkAddress;
    }
    public void setLinkAddress(String linkAddress) {
        LinkAddress = linkAddress;
    }
    public String getAddressDetail() {
        return AddressDetail;
    }
    public void setAddressDetail(String addressDetail) {
        AddressDetail = addressDetail;
    }
    public double getLongitude() {
        return Longitude;
    }
    public void setLongitude(double longitude) {
        Longitude = longitude;
    }
    public double getLatitude() {
        return Latitude;
    }
    public void setLatitude(double latitude) {
        Latitude = latitude;
    }
    public int getIsDefault() {
        return IsDefault;
    }
    public void setIsDefault(int isDefault) {
        IsDefault = isDefault;
    }
}
