/*
 * Wraps an Android Intent in a plain event object with a public field.
 */
package cn.elvivan.businesstime.near;

import android.content.Intent;

/**
 * @ClassName: 地理位置事件
 */
public class NearAddressEvent {

    public Intent intent;

    public NearAddressEvent(Intent intent) {
        this.intent = intent;
    }

}
