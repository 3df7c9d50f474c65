/*
 * Holds one shop service record: its name, unit, prices, purchase counts, review state code, field
 * error messages and a comma-separated string of image keys. The image methods convert between
 * that stored string and display URLs. getServicePicUrl turns the whole field into one URL, and
 * getServiceImgList splits it on commas and resolves each key through OSSClientHelp with a style.
 * setServiceImageList goes the other way: it cuts the bucket host prefix and the trailing
 * separator part off each entry, then joins the results with commas. The three price fields start
 * at BigDecimal zero and the state starts at "0".
 */
package cn.elvivan.businesstime.common.bean;

import android.content.Context;

import cn.elvivan.businesstime.MyApplication;
import cn.elvivan.businesstime.common.enums.ImageStyle;
import cn.elvivan.businesstime.common.utils.CtrlUtils;
import cn.elvivan.businesstime.common.utils.EmptyUtil;
import cn.elvivan.businesstime.common.utils.Utils;
import cn.elvivan.imageserver.OSSClientHelp;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class ShopServices implements Serializable {
	
	/**
	 * Key name for the state value; the string codes below are the values the ServiceState field
	 * is compared against.
	 */
	public static String SERVICE_STATE="ServiceState";
	/**0刚创建，待审核 */
	public static String SERVICE_STATE_CENSORING="0";
	/**1审核通过-开启服务  */
	public static String SERVICE_STATE_CENSORED_OPEN="1";
	/**2审核通过-关闭服务  */
	public static String SERVICE_STATE_CENSORED_CLOSED="2";
	/** 3已删除  */
	public static String SERVICE_STATE_DELETED="3";
	/** 4审核不通过的服务  */
	public static String SERVICE_STATE_REJECTED="4";
	
	
	private String ServiceId;
	private String ServiceName;
	private int ServiceUnit=0;
	private BigDecimal ServiceUnitPrice=new BigDecimal(0);
	private BigDecimal  ServiceSalePrice=new BigDecimal(0);
	private BigDecimal FirstPrice=new BigDecimal(0);
	private int BuyNumber=0;
	private String ServiceIntroduction;
	private String ServiceImage;
	
	private String photo = "";
	
	/**
	 * Field-by-field error texts for this service, kept in a ShopServicesErrorMessage; null until
	 * set.
	 */
	private ShopServicesErrorMessage NotSuccess;
	
	private int buySum=0;
	
	/**
	 * Starts at "0", the same code as SERVICE_STATE_CENSORING.
	 */
	private String ServiceState="0";
	
	public String getServicePicUrl() {
		String tempStr="";
		if(ServiceImage!=null && ServiceImage.startsWith("http://")){
			tempStr=ServiceImage;
		}else if(ServiceImage!=null && ServiceImage.startsWith("https://")){
			tempStr=ServiceImage;
		}else{
			tempStr = OSSClientHelp.getResourceURL(ServiceImage, ImageStyle.R_150w_150h_ci.getName());
		}
		
		return tempStr;
	}
	/**
	 * Passing "" makes the styled overload fall back to the 150x150 style.
	 */
	public ArrayList<String> getServiceImgList() {
		return getServiceImgList("");
	}
	
	public ArrayList<String> getServiceImgList(String style) {
		 
		ArrayList<String> ImgData = new ArrayList<String>();
		if (!EmptyUtil.isEmpty(ServiceImage)) {
			
			String[] keyArr = ServiceImage.split(",");
			
			for (String key : keyArr) {
				if(key.startsWith("file://") || key.startsWith("http://")
						||key.startsWith("https://")|| "上传图片".equals(key)){
					ImgData.add(key);
				}else{
					if(Utils.isEmpty(style)){
						ImgData.add(OSSClientHelp.getResourceURL(key, ImageStyle.R_150w_150h_ci.getName()));
					}else{
						ImgData.add(OSSClientHelp.getResourceURL(key, style));
					}
				}
				
			}
		}
		 
		return ImgData;
	}
	
	public void setServiceImageList(List<String> imgData) {
		ServiceImage="";
		if(imgData !=null){
			for (int i = 0 ; i < imgData.size() ; i++) {
				String imagePath = Utils.replaceNullToEmpty(imgData.get(i)).trim();
				if(imagePath.startsWith("http://") && imagePath.contains(MyApplication.BUCKET_HOST_ID)){
					imagePath=imagePath.substring(imagePath.lastIndexOf(MyApplication.BUCKET_HOST_ID)+MyApplication.BUCKET_HOST_ID.length()+1,imagePath.length());
				}
				
				// Drops everything from the last SEPARATOR onward, so only the part before it is
				// stored.
				if(imagePath.contains(OSSClientHelp.SEPARATOR)){
					imagePath = imagePath.substring(0 , imagePath.lastIndexOf(OSSClientHelp.SEPARATOR));			
				}
				
				ServiceImage += imagePath;
				 // A comma is added only between entries, so the string never ends with one.
				 if (i < imgData.size() - 1) {
					 ServiceImage += ",";
				 }
				
			}
		}
	}

	/**
	 * Hands the numeric ServiceUnit to CtrlUtils, which returns the unit sign text for the given
	 * Context.
	 */
	public String getUnitSignStr(Context context){
		return CtrlUtils.getUnitSignStr(context, this.getServiceUnit());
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
	public int getBuyNumber() {
		return BuyNumber;
	}
	public void setBuyNumber(int buyNumber) {
		BuyNumber = buyNumber;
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
	
	public int getBuySum() {
		return buySum;
	}
	public void setBuySum(int buySum) {
		this.buySum = buySum;
	}
	public String getServiceId() {
		return ServiceId;
	}
	public void setServiceId(String serviceId) {
		ServiceId = serviceId;
	}
	public String getServiceState() {
		return ServiceState;
	}
	public void setServiceState(String serviceState) {
		ServiceState = serviceState;
	}
	
	public ShopServicesErrorMessage getNotSuccess() {
		return NotSuccess;
	}
	public void setNotSuccess(ShopServicesErrorMessage notSuccess) {
		NotSuccess = notSuccess;
	}
	public BigDecimal getFirstPrice() {
		return FirstPrice;
	}
	public void setFirstPrice(BigDecimal firstPrice) {
		FirstPrice = firstPrice;
	}
	public String getPhoto() {
		return photo;
	}
	public void setPhoto(String photo) {
		this.photo = photo;
	}
	
	
}
