package cn.torveto.app.callservice.widget;

/**
 * Interface OnWheelScrollListener for wheel scrolling.
 * <p>
 * The onScrollingStarted() method is called whenever the wheel has started scrolling The
 * onScrollingFinished() method is called when the wheel has finished scrolling after Wheel
 * scrolling scrollWheelUp scrollWheelDown
 */
public interface OnWheelScrollListener {
    /**
     * Callback method to be invoked when scrolling started.
     * 
     * @param wheel the wheel view whose state has changed.
     */
    void onScrollingStarted(WheelView wheel);

    /**
     * Callback method to be invoked when scrolling ended.
     * 
     * @param wheel the wheel view whose state has changed.
     */
    void onScrollingFinished(WheelView wheel);
}
