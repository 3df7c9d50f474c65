/*
 * Carries the latest timebean as an int, always assigned by the only constructor.
 */
package cn.elvivan.businesstime.event;

/**
 * @Description:获取到最新的timebean信息的时候发出的事件
 */

public class UpdateTimeBeanEvent extends BaseEvent {
	
	public int timeBean = 0;

	/**
	 * 
	 * 参数：
	 * @param timeBean 最新的服务的timebean信息
	 */
	public UpdateTimeBeanEvent(int timeBean) {
		super();
		this.timeBean = timeBean;
	}

}
