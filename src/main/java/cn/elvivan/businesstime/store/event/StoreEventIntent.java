/*
 * Event that carries an Android Intent to subscribers, held in a public field set at construction.
 */
package cn.elvivan.businesstime.store.event;

import android.content.Intent;

import cn.elvivan.businesstime.event.BaseEvent;

/**
 * description：订阅者接收intent通知
 * 
 */
public class StoreEventIntent extends BaseEvent {

    public Intent intent;

    public StoreEventIntent(Intent intent) {
        this.intent = intent;
    }
}
