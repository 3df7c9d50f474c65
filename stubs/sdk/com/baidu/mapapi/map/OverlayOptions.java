/* Stand-in for the Baidu map SDK's OverlayOptions (not served by any registry): what an overlay is built from. */
package com.baidu.mapapi.map;

public abstract class OverlayOptions {

    abstract Overlay getOverlay();
}
