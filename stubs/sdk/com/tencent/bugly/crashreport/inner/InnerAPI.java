/* Stand-in for the Bugly crash report SDK's InnerAPI (not served by any registry): holds the context the app gives it. */
package com.tencent.bugly.crashreport.inner;

import android.content.Context;

public class InnerAPI {

    public static Context context;
}
