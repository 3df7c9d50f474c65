package cn.elvivan.businesstime.event;

/**
 * @Description: 改变商店状态的事件
 */

public class ShopStateChangeEvent extends BaseEvent {
	
// 0 正常状态
// 1 休息状态
// 2 停业状态
	public int state = 0;
	
	/**
	 * state is stored as given; nothing keeps it within 0 to 2.
	 */
	public ShopStateChangeEvent(int state) {
		super();
		this.state = state;
	}

}
