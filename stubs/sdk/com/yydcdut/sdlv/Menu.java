/* Stand-in for the sdlv library's Menu (com.yydcdut.sdlv, not served by any registry): the buttons a row shows when
   it is slid sideways. */
package com.yydcdut.sdlv;

import java.util.ArrayList;
import java.util.List;

import android.graphics.drawable.Drawable;

public class Menu {

    public static final int ITEM_NOTHING = 0;
    public static final int ITEM_DELETE_FROM_BOTTOM_TO_TOP = 2;

    final List<MenuItem> items = new ArrayList<MenuItem>();

    public Menu(int itemHeight, Drawable background, boolean wannaOver) {
    }

    public void addItem(MenuItem item) {
        items.add(item);
    }
}
