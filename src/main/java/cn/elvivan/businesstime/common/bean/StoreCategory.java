/*
 * Describes one store category for display: its id, category code and name, an int icon id, normal
 * and selected icon URLs, and a selection flag. isSelected starts false and changes only through
 * setSelected. Apart from that the class has only accessors.
 */
package cn.elvivan.businesstime.common.bean;

import java.io.Serializable;

/**
 * 类型
 */
public class StoreCategory implements Serializable {

    private String StoreCategoryId;

    /**
     * This field has the same name as the class; inside this class, that name in an expression
     * means the field.
     */
    private String StoreCategory;

    private String StoreCategoryName;
    
    /**
     * An int, set separately from the two icon URL strings.
     */
    private int storeIconId;
    
    private String storeIconUrl;
    
    private String storeIconSelectedUrl;
    
    private boolean isSelected=false;
    
	public String getStoreCategoryId() {
		return StoreCategoryId;
	}
	public void setStoreCategoryId(String storeCategoryId) {
		StoreCategoryId = storeCategoryId;
	}
	public String getStoreCategory() {
		return StoreCategory;
	}
	public void setStoreCategory(String storeCategory) {
		StoreCategory = storeCategory;
	}
	public String getStoreCategoryName() {
		return StoreCategoryName;
	}
	public void setStoreCategoryName(String storeCategoryName) {
		StoreCategoryName = storeCategoryName;
	}
	public int getStoreIconId() {
		return storeIconId;
	}
	public void setStoreIconId(int storeIconId) {
		this.storeIconId = storeIconId;
	}
	public String getStoreIconUrl() {
		return storeIconUrl;
	}
	public void setStoreIconUrl(String storeIconUrl) {
		this.storeIconUrl = storeIconUrl;
	}
	public String getStoreIconSelectedUrl() {
		return storeIconSelectedUrl;
	}
	public void setStoreIconSelectedUrl(String storeIconSelectedUrl) {
		this.storeIconSelectedUrl = storeIconSelectedUrl;
	}
	public boolean isSelected() {
		return isSelected;
	}
	/**
	 * The parameter shadows the field of the same name, so the assignment needs this.
	 */
	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}
   
   
}
