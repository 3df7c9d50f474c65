/* Stand-in for the step bracelet SDK's StepChangeListener (com.yc.peddemo, not served by any registry). */
package com.yc.peddemo.sdk;

public interface StepChangeListener {

    void onStepChange(int steps, float distance, int calories);
}
