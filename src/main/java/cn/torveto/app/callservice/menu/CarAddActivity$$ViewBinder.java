/*
 * Generated ButterKnife binder for CarAddActivity. bind looks up the five text inputs and the save
 * button by resource id and stores them in the activity's package-private fields, and unbind
 * clears those fields again. findRequiredView fails with the quoted field description when a view
 * is missing from the activity's layout. Clicks on the save button pass through a
 * DebouncingOnClickListener, which drops rapid repeat clicks, before reaching the activity's click
 * method.
 */
package cn.torveto.app.callservice.menu;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.torveto.app.callservice.R;

public class CarAddActivity$$ViewBinder<T extends CarAddActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.et_brand, "field 'mEtBrand'");
    target.mEtBrand = finder.castView(view, R.id.et_brand, "field 'mEtBrand'");
    view = finder.findRequiredView(source, R.id.et_cars, "field 'mEtCars'");
    target.mEtCars = finder.castView(view, R.id.et_cars, "field 'mEtCars'");
    view = finder.findRequiredView(source, R.id.et_type, "field 'mEtType'");
    target.mEtType = finder.castView(view, R.id.et_type, "field 'mEtType'");
    view = finder.findRequiredView(source, R.id.et_year, "field 'mEtYear'");
    target.mEtYear = finder.castView(view, R.id.et_year, "field 'mEtYear'");
    view = finder.findRequiredView(source, R.id.et_number, "field 'mEtNumber'");
    target.mEtNumber = finder.castView(view, R.id.et_number, "field 'mEtNumber'");
    view = finder.findRequiredView(source, R.id.btn_save, "field 'mBtnSave' and method 'click'");
    target.mBtnSave = finder.castView(view, R.id.btn_save, "field 'mBtnSave'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Dropping the references lets the views be released once the activity is unbound.
    target.mEtBrand = null;
    target.mEtCars = null;
    target.mEtType = null;
    target.mEtYear = null;
    target.mEtNumber = null;
    target.mBtnSave = null;
  }
}
