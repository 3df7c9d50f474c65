/*
 * Serializable description of one store service: its name, unit, prices, sales counts, state and
 * distance, plus a raw ServiceJson string. The price getters fill in a placeholder for missing
 * values and keep the sale price from exceeding the unit price, writing the result back into the
 * fields. getServiceJsons turns a JSON string into StoreServerBase objects through DataConverter
 * and a Gson TypeToken.
 */
package cn.elvivan.businesstime.near.bean;

import cn.elvivan.businesstime.common.utils.DataConverter;
import cn.elvivan.businesstime.store.base.StoreServerBase;

import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;

public class NearServiceBean implements Serializable {

    private String ServiceJson;
    private String ServiceId;
    private String ServiceName;
    private int ServiceUnit;
    private BigDecimal ServiceUnitPrice;
    private BigDecimal ServiceSalePrice;
    private float FirstPrice;
    private int SaleCnt;
    private int ServiceState;
    private float Distance;
    private int sellNum;

    public String getServiceJson() {
        return ServiceJson;
    }

    /**
     * Parses the argument, not the ServiceJson field. A null argument, or any exception during
     * parsing, gives a new empty list instead.
     */
    public ArrayList<StoreServerBase> getServiceJsons(String ServiceJson) {
        DataConverter<StoreServerBase> dc = new DataConverter<>();
        ArrayList<StoreServerBase> list;
        if (ServiceJson != null) {
            try {
                list = dc.JsonToArrayListObject(ServiceJson, new TypeToken<ArrayList<StoreServerBase>>() {
                }.getType());

            } catch (Exception e) {
                list = new ArrayList<>();
            }
        } else
            list = new ArrayList<>();

        return list;
    }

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

    public int getServiceUnit() {
        return ServiceUnit;
    }

    public void setServiceUnit(int serviceUnit) {
        ServiceUnit = serviceUnit;
    }

    /**
     * A null unit price is replaced by 999999 and stored, so later reads and the sale-price
     * comparison see that value.
     */
    public BigDecimal getServiceUnitPrice() {
        if (ServiceUnitPrice == null)
            ServiceUnitPrice = new BigDecimal(999999);
        return ServiceUnitPrice;
    }

    public void setServiceUnitPrice(BigDecimal serviceUnitPrice) {
        ServiceUnitPrice = serviceUnitPrice;
    }

    /**
     * A null sale price becomes 999999, then the value is capped at the unit price and stored.
     * With unit 50 and sale 80, this returns 50 and leaves ServiceSalePrice at 50. If both are
     * null, both become 999999 and no cap applies.
     */
    public BigDecimal getServiceSalePrice() {
        if (ServiceSalePrice == null)
            ServiceSalePrice = new BigDecimal(999999);
        // The comparison uses doubleValue, so a scale difference such as 50.0 versus 50.00 does
        // not trigger the cap.
        if (ServiceSalePrice.doubleValue() > getServiceUnitPrice().doubleValue()) {
            ServiceSalePrice = getServiceUnitPrice();
        }
        return ServiceSalePrice;
    }

    public void setServiceSalePrice(BigDecimal serviceSalePrice) {
        ServiceSalePrice = serviceSalePrice;
    }

    public float getFirstPrice() {
        return FirstPrice;
    }

    public void setFirstPrice(float firstPrice) {
        FirstPrice = firstPrice;
    }

    public int getSaleCnt() {
        return SaleCnt;
    }

    public void setSaleCnt(int saleCnt) {
        SaleCnt = saleCnt;
    }

    public void setServiceJson(String serviceJson) {
        ServiceJson = serviceJson;
    }


    public int getServiceState() {
        return ServiceState;
    }

    public void setServiceState(int serviceState) {
        ServiceState = serviceState;
    }

    public int getSellNum() {
        return sellNum;
    }

    public void setSellNum(int sellNum) {
        this.sellNum = sellNum;
    }

    public float getDistance() {
        return Distance;
    }

    public void setDistance(float distance) {
        Distance = distance;
    }

}
