/*
 * Outgoing request that names an order together with a company code and a tracking number. All
 * three are plain strings with getters and setters, and the access token is inherited from
 * OutBaseEntity.
 */
package cn.elvivan.businesstime.mall.main.out;

public class TransportOutEntity extends OutBaseEntity {
    private static final String TAG = "TransportOutEntity";
    private String OrderId;
    private String CompanyCode;
    private String TrackingNumber;

    public String getOrderId() {
        return OrderId;
    }

    public void setOrderId(String orderId) {
        OrderId = orderId;
    }

    public String getCompanyCode() {
        return CompanyCode;
    }

    public void setCompanyCode(String companyCode) {
        CompanyCode = companyCode;
    }

    public String getTrackingNumber() {
        return TrackingNumber;
    }

    public void setTrackingNumber(String trackingNumber) {
        TrackingNumber = trackingNumber;
    }
}
