/*
 * Connects the order detail activity's ten TextView fields to their layout views and releases them
 * again. bind looks up each view by id in the given source, fails if one is missing, and casts it
 * into the matching field. unbind sets the same fields back to null.
 */
package cn.torveto.app.callservice.order;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.torveto.app.callservice.R;

/**
 * T is the activity or a subclass of it, so the fields are assigned directly on the target
 * instance.
 */
public class OrderSentDetailActivity$$ViewBinder<T extends cn.torveto.app.callservice.order.OrderSentDetailActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    // Each lookup is required, so a layout without one of these ids fails at bind time; the quoted
    // text names the field in that error.
    view = finder.findRequiredView(source, R.id.tv_brand, "field 'mTvBrand'");
    target.mTvBrand = finder.castView(view, R.id.tv_brand, "field 'mTvBrand'");
    view = finder.findRequiredView(source, R.id.tv_lines, "field 'mTvLines'");
    target.mTvLines = finder.castView(view, R.id.tv_lines, "field 'mTvLines'");
    view = finder.findRequiredView(source, R.id.tv_type, "field 'mTvType'");
    target.mTvType = finder.castView(view, R.id.tv_type, "field 'mTvType'");
    view = finder.findRequiredView(source, R.id.tv_year, "field 'mTvYear'");
    target.mTvYear = finder.castView(view, R.id.tv_year, "field 'mTvYear'");
    view = finder.findRequiredView(source, R.id.tv_number, "field 'mTvNumber'");
    target.mTvNumber = finder.castView(view, R.id.tv_number, "field 'mTvNumber'");
    view = finder.findRequiredView(source, R.id.tv_rescuer_state, "field 'mTvRescuerState'");
    target.mTvRescuerState = finder.castView(view, R.id.tv_rescuer_state, "field 'mTvRescuerState'");
    view = finder.findRequiredView(source, R.id.tv_name, "field 'mTvName'");
    target.mTvName = finder.castView(view, R.id.tv_name, "field 'mTvName'");
    view = finder.findRequiredView(source, R.id.tv_id, "field 'mTvId'");
    target.mTvId = finder.castView(view, R.id.tv_id, "field 'mTvId'");
    view = finder.findRequiredView(source, R.id.tv_phone, "field 'mTvPhone'");
    target.mTvPhone = finder.castView(view, R.id.tv_phone, "field 'mTvPhone'");
    view = finder.findRequiredView(source, R.id.tv_distance, "field 'mTvDistance'");
    target.mTvDistance = finder.castView(view, R.id.tv_distance, "field 'mTvDistance'");
  }

  @Override
  public void unbind(T target) {
    // Clearing the fields drops the references to the views, so they are not held after unbinding.
    target.mTvBrand = null;
    target.mTvLines = null;
    target.mTvType = null;
    target.mTvYear = null;
    target.mTvNumber = null;
    target.mTvRescuerState = null;
    target.mTvName = null;
    target.mTvId = null;
    target.mTvPhone = null;
    target.mTvDistance = null;
  }
}
