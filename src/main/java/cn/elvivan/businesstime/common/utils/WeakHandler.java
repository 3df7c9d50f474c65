/*
 * A Handler that holds its owner through a weak reference and drops every message once the owner
 * has been garbage-collected. Subclasses override handleMessage and reach the owner through
 * getOwner.
 */
package cn.elvivan.businesstime.common.utils;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * 弱引用持有宿主的 Handler，避免宿主（Activity/Fragment）泄漏
 */
public class WeakHandler<T> extends Handler {

	private final WeakReference<T> owner;

	public WeakHandler(T owner) {
		this.owner = new WeakReference<T>(owner);
	}

	public T getOwner() {
		return owner.get();
	}

	@Override
	public void dispatchMessage(Message msg) {
		// 宿主已被回收时不再处理消息
		if (getOwner() == null) {
			return;
		}
		super.dispatchMessage(msg);
	}

	/**
	 * Empty by default, so messages without a callback do nothing unless a subclass overrides
	 * this.
	 */
	@Override
	public void handleMessage(Message msg) {
	}
}
