/*
 * Wires GarageActivity's views to their ids: bind finds the car list and the add-car text view in
 * source, casts them into the target's fields and sends add-car clicks to target.click through a
 * debouncing listener. unbind clears both fields.
 */
package cn.torveto.app.callservice.menu;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.torveto.app.callservice.R;

public class GarageActivity$$ViewBinder<T extends GarageActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description string names the field, and the method where one is bound, in the error
    // raised when the id is absent from source.
    view = finder.findRequiredView(source, R.id.lv_car, "field 'mLvCar'");
    target.mLvCar = finder.castView(view, R.id.lv_car, "field 'mLvCar'");
    view = finder.findRequiredView(source, R.id.tv_add_car, "field 'mTvAddCar' and method 'click'");
    target.mTvAddCar = finder.castView(view, R.id.tv_add_car, "field 'mTvAddCar'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.click(p0);
        }
      });
  }

  @Override public void unbind(T target) {
    target.mLvCar = null;
    target.mTvAddCar = null;
  }
}
