/* Stand-in for the Baidu map SDK's CircleOptions (not served by any registry): a filled circle, radius in metres. */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class CircleOptions extends OverlayOptions {

    private int fillColor = 0x4d000000;
    private LatLng center;
    private int radius;

    public CircleOptions fillColor(int fillColor) {
        this.fillColor = fillColor;
        return this;
    }

    public CircleOptions center(LatLng center) {
        this.center = center;
        return this;
    }

    public CircleOptions radius(int radius) {
        this.radius = radius;
        return this;
    }

    static class Circle extends Overlay {
        int fillColor;
        int radius;
    }

    @Override
    Overlay getOverlay() {
        Circle circle = new Circle();
        circle.position = center;
        circle.fillColor = fillColor;
        circle.radius = radius;
        return circle;
    }
}
