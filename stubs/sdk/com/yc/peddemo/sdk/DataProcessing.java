/* Stand-in for the step bracelet SDK's DataProcessing (com.yc.peddemo, not served by any registry): passes the
   bracelet's step count, once synchronised, to the step listeners. */
package com.yc.peddemo.sdk;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;

public class DataProcessing {

    private static DataProcessing instance;
    static final List<StepChangeListener> listeners = new ArrayList<StepChangeListener>();

    public DataProcessing(Context context) {
    }

    public static synchronized DataProcessing getInstance(Context context) {
        if (instance == null) {
            instance = new DataProcessing(context);
        }
        return instance;
    }

    public void setOnStepChangeListener(StepChangeListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    static void stepsChanged(int steps) {
        for (StepChangeListener listener : new ArrayList<StepChangeListener>(listeners)) {
            listener.onStepChange(steps, steps * 0.0007f, steps / 25);
        }
    }
}
