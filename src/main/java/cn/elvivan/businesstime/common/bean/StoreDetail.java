/*
 * Bundles what is shown for one store: its ShopData, a list of ShopServices, its ShopComments and
 * an int collection state that defaults to 0. The services list has two getter and setter pairs
 * that read and write the same field, so either pair can be used.
 */
package cn.elvivan.businesstime.common.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class StoreDetail implements Serializable {
	private static final long serialVersionUID = -8589218323496212348L;
	
	private ShopData ShopData;
	
	private ArrayList<ShopServices> ShopServices;
	
	private ShopComments ShopComments;
	
	private int ShopCollectionState=0;

	public ArrayList<ShopServices> getShopServices() {
		return ShopServices;
	}

	public void setShopServices(ArrayList<ShopServices> shopServices) {
		ShopServices = shopServices;
	}

	public ShopData getShopData() {
		return ShopData;
	}

	public void setShopData(ShopData shopData) {
		ShopData = shopData;
	}

	public ShopComments getShopComments() {
		return ShopComments;
	}

	public void setShopComments(ShopComments shopComments) {
		ShopComments = shopComments;
	}

	/**
	 * Same field as getShopServices, so both return the very same list object.
	 */
	public ArrayList<ShopServices> getShopServicesList() {
		return ShopServices;
	}

	public void setShopServicesList(ArrayList<ShopServices> shopServicesList) {
		ShopServices = shopServicesList;
	}

	public int getShopCollectionState() {
		return ShopCollectionState;
	}

	public void setShopCollectionState(int shopCollectionState) {
		ShopCollectionState = shopCollectionState;
	}

	/**
	 * Exposes the fixed serialVersionUID that keeps serialized StoreDetail data readable as long
	 * as the value stays the same.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	
}
