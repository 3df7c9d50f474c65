/* Stand-in for the Baidu map SDK's BitmapDescriptor (not served by any registry): a marker's picture. */
package com.baidu.mapapi.map;

import android.graphics.Bitmap;

public class BitmapDescriptor {

    private Bitmap bitmap;

    BitmapDescriptor(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    /** Markers already added keep their own picture, as in the SDK. */
    public void recycle() {
        bitmap = null;
    }
}
