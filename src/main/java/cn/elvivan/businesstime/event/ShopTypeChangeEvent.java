/*
 * Carries a shop type integer, set by the only constructor.
 */
package cn.elvivan.businesstime.event;

/**
 * @Description:改变商店类型的时候抛出的事件
 */

public class ShopTypeChangeEvent extends BaseEvent {
	
	public int type = 0;
	
	public ShopTypeChangeEvent(int type) {
		super();
		this.type = type;
	}

}
