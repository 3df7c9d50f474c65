/*
 * Counts steps from raw accelerometer readings by following the magnitude of the acceleration
 * vector and detecting local peaks. Between calls it keeps the previous magnitude, whether it was
 * rising, the lowest value since the last peak and the time of the last accepted peak. Each
 * counted step increments the static CURRENT_SETP and notifies the optional listener.
 */
package cn.elvivan.businesstime.stepCounter;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

/**
 * 重力（加速度）传感器计步：合加速度出现一个足够高的波峰、且与上一步相隔 250ms~2s 时记一步。
 */
public class StepDcretor implements SensorEventListener {
    /**
     * Static, so every instance adds to one shared count; nothing here resets it.
     */
    public static int CURRENT_SETP = 0;
    //波峰至少高出波谷的值
    private static final float MIN_PEAK_DIFF = 2.0f;
    //两步之间的最短、最长间隔（毫秒）
    private static final long MIN_STEP_INTERVAL = 250;
    private static final long MAX_STEP_INTERVAL = 2000;

    private OnSensorChangeListener onSensorChangeListener;
    private float lastValue;
    private boolean rising;
    private float valley = Float.MAX_VALUE;
    private long lastStepTime;

    public interface OnSensorChangeListener {
        void onChange();
    }

    public StepDcretor(Context context) {
    }

    public void setOnSensorChangeListener(OnSensorChangeListener onSensorChangeListener) {
        this.onSensorChangeListener = onSensorChangeListener;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // An event with a null sensor passes through and is handled as accelerometer data.
        if (event.sensor != null && event.sensor.getType() != Sensor.TYPE_ACCELEROMETER) {
            return;
        }
        float x = event.values[0], y = event.values[1], z = event.values[2];
        // The magnitude does not depend on how the phone is held; at rest it is close to gravity,
        // about 9.8.
        float value = (float) Math.sqrt(x * x + y * y + z * z);
        if (value > lastValue) {
            rising = true;
        } else if (rising) {
            //上一个值是波峰
            rising = false;
            long now = System.currentTimeMillis();
            long interval = now - lastStepTime;
            // A peak qualifies when it stands at least 2.0 above the lowest value since the
            // previous peak and comes at least 250 ms after the last accepted one. For example,
            // valley 8.5 and peak 11.0 differ by 2.5 and qualify.
            if (lastValue - valley >= MIN_PEAK_DIFF && interval >= MIN_STEP_INTERVAL) {
                // Updated even when the step is not counted, so after a long pause the next peak
                // within 2 s counts. The first qualifying peak has an interval measured from 0 and
                // only marks the start.
                lastStepTime = now;
                //间隔过长视为重新起步，本次不计
                if (interval <= MAX_STEP_INTERVAL) {
                    CURRENT_SETP++;
                    if (onSensorChangeListener != null) {
                        onSensorChangeListener.onChange();
                    }
                }
            }
            // Reset after every peak, so the check below makes the current falling value the new
            // valley at once.
            valley = Float.MAX_VALUE;
        }
        if (value < valley) {
            valley = value;
        }
        lastValue = value;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
