/* Stand-in for the Baidu map SDK's Marker (not served by any registry): an icon at a point. */
package com.baidu.mapapi.map;

import android.graphics.Bitmap;

public class Marker extends Overlay {

    Bitmap icon;
}
