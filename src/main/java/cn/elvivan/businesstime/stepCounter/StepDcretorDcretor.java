/*
 * Adds one to the static CURRENT_STEP_DETECTOR, shared by all instances, for each event whose
 * first value is 1.0.
 */
package cn.elvivan.businesstime.stepCounter;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

/**
 * 步测传感器（TYPE_STEP_DETECTOR）计步：传感器每报告一步（值为 1.0）记一步。
 */
public class StepDcretorDcretor implements SensorEventListener {
    public static int CURRENT_STEP_DETECTOR = 0;

    public StepDcretorDcretor(Context context) {
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // An exact float comparison works because the step detector reports exactly 1.0 for each
        // step.
        if (event.values[0] == 1.0f) {
            CURRENT_STEP_DETECTOR++;
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
