package cn.elvivan.businesstime.near.weiget;

import cn.elvivan.businesstime.event.BaseEvent;

/**
 * 导航栏 某一项，点击后 触发的事件
 */
public class SelectedTypeEvent extends BaseEvent {
	/**
	 * 导航栏中 选中项目 的id
	 */
	public String id;
	
	/**
	 * 导航栏中 选中项目 的名称
	 */
	public String name;
	
}
