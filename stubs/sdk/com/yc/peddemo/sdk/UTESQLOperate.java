/* Stand-in for the step bracelet SDK's UTESQLOperate (com.yc.peddemo, not served by any registry): the SDK's own
   store of a bracelet's daily data. The stand-in bracelet keeps no history, so there is nothing to move. */
package com.yc.peddemo.sdk;

import android.content.Context;

public class UTESQLOperate {

    public UTESQLOperate(Context context) {
    }

    public void insertLastDayStepSQL(String calendar) {
    }

    public void updateSleepSQL() {
    }
}
