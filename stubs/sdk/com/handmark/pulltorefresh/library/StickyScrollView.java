/* Stand-in for a StickyScrollView (not part of the served pulltorefresh 2.1.1): a ScrollView whose views tagged
   "sticky" stay at the top; the app tags none, so it scrolls as a plain ScrollView. */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class StickyScrollView extends ScrollView {

    public StickyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
