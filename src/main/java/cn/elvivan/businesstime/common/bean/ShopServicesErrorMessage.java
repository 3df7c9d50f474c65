/*
 * Carries one message string for each editable field of a shop service: name, introduction, image,
 * unit price, sale price and unit. ShopServices holds an instance of it in its NotSuccess field.
 * Every field starts null, and the class has only getters and setters. It is Serializable so it
 * can travel inside a serialized ShopServices.
 */
package cn.elvivan.businesstime.common.bean;

import java.io.Serializable;

public class ShopServicesErrorMessage implements Serializable{
   
	 /**
	  * Each field name is the matching ShopServices field name with a Msg suffix.
	  */
	 private String ServiceNameMsg;
     private String ServiceIntroductionMsg;
     private String ServiceImageMsg;
     private String ServiceUnitPriceMsg;
     private String ServiceSalePriceMsg;
     private String ServiceUnitMsg;
	
     public String getServiceNameMsg() {
		return ServiceNameMsg;
	}
	public void setServiceNameMsg(String serviceNameMsg) {
		ServiceNameMsg = serviceNameMsg;
	}
	public String getServiceIntroductionMsg() {
		return ServiceIntroductionMsg;
	}
	public void setServiceIntroductionMsg(String serviceIntroductionMsg) {
		ServiceIntroductionMsg = serviceIntroductionMsg;
	}
	public String getServiceImageMsg() {
		return ServiceImageMsg;
	}
	public void setServiceImageMsg(String serviceImageMsg) {
		ServiceImageMsg = serviceImageMsg;
	}
	public String getServiceUnitPriceMsg() {
		return ServiceUnitPriceMsg;
	}
	public void setServiceUnitPriceMsg(String serviceUnitPriceMsg) {
		ServiceUnitPriceMsg = serviceUnitPriceMsg;
	}
	public String getServiceSalePriceMsg() {
		return ServiceSalePriceMsg;
	}
	public void setServiceSalePriceMsg(String serviceSalePriceMsg) {
		ServiceSalePriceMsg = serviceSalePriceMsg;
	}
	public String getServiceUnitMsg() {
		return ServiceUnitMsg;
	}
	public void setServiceUnitMsg(String serviceUnitMsg) {
		ServiceUnitMsg = serviceUnitMsg;
	}
}
