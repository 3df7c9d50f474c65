/* Stand-in for the DynamicGrid library's DynamicGridView (org.askerov.dynamicgrid, not served by any registry): the
   app only shows pictures in it, so it is a GridView that can be placed in a layout. */
package org.askerov.dynamicgrid;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class DynamicGridView extends GridView {

    public DynamicGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
