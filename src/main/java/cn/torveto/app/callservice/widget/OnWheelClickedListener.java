package cn.torveto.app.callservice.widget;

/**
 * Interface OnWheelClickedListener for wheel item clicking.
 * <p>
 * The onItemClicked() method is called whenever a wheel item is being clicked
 */
public interface OnWheelClickedListener {
    /**
     * Callback method to be invoked when current item clicked
     * 
     * @param wheel the wheel view
     * @param itemIndex the index of clicked item
     */
    void onItemClicked(WheelView wheel, int itemIndex);
}
