/*
 * Callback receiving the index of the item chosen in a wheel.
 */
package cn.torveto.app.callservice.view.singleWheel;

public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
