package cn.elvivan.businesstime.event;

/**
 * @Description:事件bus的基类，全部的事件都必须继承此类
 */
public class BaseEvent {
}
