/* Stand-in for the Baidu map SDK's TextOptions (not served by any registry): a text at a point. */
package com.baidu.mapapi.map;

import android.graphics.Color;

import com.baidu.mapapi.model.LatLng;

public class TextOptions extends OverlayOptions {

    private int fontSize = 12;
    private int fontColor = Color.BLACK;
    private String text;
    private LatLng position;

    public TextOptions fontSize(int fontSize) {
        this.fontSize = fontSize;
        return this;
    }

    public TextOptions fontColor(int fontColor) {
        this.fontColor = fontColor;
        return this;
    }

    /**
     * Ignores both arguments in this stub; in the Baidu SDK they set the text's horizontal and
     * vertical alignment.
     */
    public TextOptions align(int alignX, int alignY) {
        return this;
    }

    public TextOptions text(String text) {
        this.text = text;
        return this;
    }

    public TextOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    static class Text extends Overlay {
        int fontSize;
        int fontColor;
        String text;
    }

    @Override
    Overlay getOverlay() {
        Text t = new Text();
        t.position = position;
        t.fontSize = fontSize;
        t.fontColor = fontColor;
        t.text = text;
        return t;
    }
}
