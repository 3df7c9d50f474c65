/* Stand-in for the sdlv library's MenuItem (com.yydcdut.sdlv, not served by any registry): one button of a row's
   slide menu. */
package com.yydcdut.sdlv;

import android.graphics.drawable.Drawable;

public class MenuItem {

    public static final int DIRECTION_LEFT = 1;
    public static final int DIRECTION_RIGHT = -1;

    int width;
    Drawable background;
    int direction = DIRECTION_RIGHT;
    String text;
    int textColor;
    int textSize = 14;

    public static class Builder {
        private final MenuItem item = new MenuItem();

        public Builder setWidth(int width) {
            item.width = width;
            return this;
        }

        public Builder setBackground(Drawable background) {
            item.background = background;
            return this;
        }

        public Builder setDirection(int direction) {
            item.direction = direction;
            return this;
        }

        public Builder setText(String text) {
            item.text = text;
            return this;
        }

        public Builder setTextColor(int textColor) {
            item.textColor = textColor;
            return this;
        }

        public Builder setTextSize(int textSize) {
            item.textSize = textSize;
            return this;
        }

        public MenuItem build() {
            return item;
        }
    }
}
