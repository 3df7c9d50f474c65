/*
 * Counts seconds from a base time through a main-thread Handler, with no view attached. start
 * posts a tick that recomputes the text, notifies the listener and reposts itself every second
 * until stop. getText returns the last computed elapsed time.
 */
package cn.elvivan.chat.chatui.service;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.format.DateUtils;

/**
 * 不依附于界面的计时器：从setBase给出的时刻起计时，每秒回调一次，
 * getText返回已计时长，格式为"MM:SS"或"H:MM:SS"。
 */
public class TTChronometer {

    public interface OnChronometerTickListener {
        void onChronometerTick(TTChronometer chronometer);
    }

    /**
     * The base defaults to creation time, in elapsedRealtime milliseconds.
     */
    private long base = SystemClock.elapsedRealtime();
    private boolean running;
    private String text = "00:00";
    private OnChronometerTickListener onChronometerTickListener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            updateText();
            if (onChronometerTickListener != null) {
                onChronometerTickListener.onChronometerTick(TTChronometer.this);
            }
            // Checked again because the listener may have called stop during the tick.
            if (running) {
                handler.postDelayed(this, 1000);
            }
        }
    };

    public void setBase(long base) {
        this.base = base;
        updateText();
    }

    public void setOnChronometerTickListener(OnChronometerTickListener listener) {
        this.onChronometerTickListener = listener;
    }

    public void start() {
        // A second start while running posts nothing, so only one tick chain exists at a time.
        if (!running) {
            running = true;
            handler.post(tick);
        }
    }

    public void stop() {
        running = false;
        handler.removeCallbacks(tick);
    }

    public String getText() {
        return text;
    }

    private void updateText() {
        // A negative elapsed time, from a base in the future, shows 00:00; 65 s gives "01:05" and
        // 3725 s gives "1:02:05".
        long seconds = Math.max(0, (SystemClock.elapsedRealtime() - base) / 1000);
        text = DateUtils.formatElapsedTime(seconds);
    }
}
