package cn.elvivan.businesstime.common.widgets.wheel;

/**
 * Wheel scrolled listener interface.
 * <p> The onScrollingStarted() method is called when Wheel scrolling has just started.
 * <p> The onScrollingFinished() method is called when Wheel scrolling has finished.
 */
public interface OnWheelScrollListener {
    /**
     * Callback method to be invoked when scrolling started.
     * @param wheel the wheel view whose state has changed
     */
    void onScrollingStarted(WheelView wheel);

    /**
     * Callback method to be invoked when scrolling ended.
     * @param wheel the wheel view whose state has changed
     */
    void onScrollingFinished(WheelView wheel);
}
