package cn.elvivan.businesstime.event;

import org.greenrobot.eventbus.EventBus;

/**
 * 应用内事件总线（EventBus 默认实例）
 */
public class EventCenter {

	public static void register(Object subscriber) {
		if (!EventBus.getDefault().isRegistered(subscriber)) {
			EventBus.getDefault().register(subscriber);
		}
	}

	public static void unregister(Object subscriber) {
		EventBus.getDefault().unregister(subscriber);
	}

	public static void post(Object event) {
		EventBus.getDefault().post(event);
	}
}
