/*
 * Supplies one shared icon-font Typeface, loaded from assets through the first non-null context
 * passed to getInstance.
 */
package cn.elvivan.businesstime.common;

import android.content.Context;
import android.graphics.Typeface;

public class MMSJTypeFace {

    private static Context mContext;
    public static final Typeface getInstance(Context context){

        // The first call must pass a non-null context, because the holder reads mContext when it
        // first loads; later contexts are ignored.
        if(mContext == null && context !=null){
            mContext = context;
            return MMSJTypeFaceHolder.TYPEFACE;
        }else{
            return MMSJTypeFaceHolder.TYPEFACE;
        }

    }

    // Lazily loads the icon font once the context has been set
    private static class MMSJTypeFaceHolder{

        private static final Typeface TYPEFACE = Typeface.createFromAsset(mContext.getAssets(), "fonts/iconfont.ttf");
    }
}
