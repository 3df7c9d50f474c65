/* Stand-in for the Baidu map SDK's Overlay (not served by any registry): one thing drawn on the map. */
package com.baidu.mapapi.map;

import android.os.Bundle;

import com.baidu.mapapi.model.LatLng;

public class Overlay {

    LatLng position;
    Bundle extraInfo;

    public LatLng getPosition() {
        return position;
    }

    public Bundle getExtraInfo() {
        return extraInfo;
    }
}
