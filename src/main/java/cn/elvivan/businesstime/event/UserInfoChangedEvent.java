package cn.elvivan.businesstime.event;

/** 
 * @Description:用户信息设置成功后要发送的事件
 */

public class UserInfoChangedEvent extends BaseEvent {
}
