/* Stand-in for the Baidu map SDK's MarkerOptions (not served by any registry). */
package com.baidu.mapapi.map;

import android.os.Bundle;

import com.baidu.mapapi.model.LatLng;

public class MarkerOptions extends OverlayOptions {

    private BitmapDescriptor icon;
    private LatLng position;
    private Bundle extraInfo;

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions extraInfo(Bundle extraInfo) {
        this.extraInfo = extraInfo;
        return this;
    }

    /**
     * Ignores its argument in this stub; in the Baidu SDK this option sets whether the marker can
     * be dragged.
     */
    public MarkerOptions draggable(boolean draggable) {
        return this;
    }

    @Override
    Overlay getOverlay() {
        Marker marker = new Marker();
        marker.icon = icon != null ? icon.getBitmap() : null;
        marker.position = position;
        marker.extraInfo = extraInfo;
        return marker;
    }
}
