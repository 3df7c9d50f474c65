package cn.elvivan.businesstime.common.widgets.wheel;

/**
 *  Wheel item click listener interface.
 * <p> The onItemClicked() method is called whenever a wheel item is clicked
 */
public interface OnWheelClickedListener {
    /**
     * Callback method to be invoked when current item clicked
     * @param wheeL the wheel view whose state has changed
     * @param itemIndex the index of clicked item
     */
    void onItemClicked(WheelView wheeL, int itemIndex);
}
