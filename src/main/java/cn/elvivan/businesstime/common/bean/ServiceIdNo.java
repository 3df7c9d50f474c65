/*
 * Pairs a service id with an integer order number, as a plain getter-and-setter bean with no
 * checks.
 */
package cn.elvivan.businesstime.common.bean;

public class ServiceIdNo {
    private String ServiceId;
    private int ServiceOrderNo;

    public String getServiceId() {
        return ServiceId;
    }

    public void setServiceId(String serviceId) {
        ServiceId = serviceId;
    }

    public int getServiceOrderNo() {
        return ServiceOrderNo;
    }

    public void setServiceOrderNo(int serviceOrderNo) {
        ServiceOrderNo = serviceOrderNo;
    }
}
