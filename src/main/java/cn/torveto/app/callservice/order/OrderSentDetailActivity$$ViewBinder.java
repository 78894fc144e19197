package cn.torveto.app.callservice.order;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.torveto.app.callservice.R;

public class OrderSentDetailActivity$$ViewBinder<T extends cn.torveto.app.callservice.order.OrderSentDetailActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.tv_brand, "field 'mTvBrand'");
    target.mTvBrand = (android.widget.TextView) finder.castView(view, R.id.tv_brand, "field 'mTvBrand'");
    view = (View) finder.findRequiredView(source, R.id.tv_lines, "field 'mTvLines'");
    target.mTvLines = (android.widget.TextView) finder.castView(view, R.id.tv_lines, "field 'mTvLines'");
    view = (View) finder.findRequiredView(source, R.id.tv_type, "field 'mTvType'");
    target.mTvType = (android.widget.TextView) finder.castView(view, R.id.tv_type, "field 'mTvType'");
    view = (View) finder.findRequiredView(source, R.id.tv_year, "field 'mTvYear'");
    target.mTvYear = (android.widget.TextView) finder.castView(view, R.id.tv_year, "field 'mTvYear'");
    view = (View) finder.findRequiredView(source, R.id.tv_number, "field 'mTvNumber'");
    target.mTvNumber = (android.widget.TextView) finder.castView(view, R.id.tv_number, "field 'mTvNumber'");
    view = (View) finder.findRequiredView(source, R.id.tv_rescuer_state, "field 'mTvRescuerState'");
    target.mTvRescuerState = (android.widget.TextView) finder.castView(view, R.id.tv_rescuer_state, "field 'mTvRescuerState'");
    view = (View) finder.findRequiredView(source, R.id.tv_name, "field 'mTvName'");
    target.mTvName = (android.widget.TextView) finder.castView(view, R.id.tv_name, "field 'mTvName'");
    view = (View) finder.findRequiredView(source, R.id.tv_id, "field 'mTvId'");
    target.mTvId = (android.widget.TextView) finder.castView(view, R.id.tv_id, "field 'mTvId'");
    view = (View) finder.findRequiredView(source, R.id.tv_phone, "field 'mTvPhone'");
    target.mTvPhone = (android.widget.TextView) finder.castView(view, R.id.tv_phone, "field 'mTvPhone'");
    view = (View) finder.findRequiredView(source, R.id.tv_distance, "field 'mTvDistance'");
    target.mTvDistance = (android.widget.TextView) finder.castView(view, R.id.tv_distance, "field 'mTvDistance'");
  }

  @Override
  public void unbind(T target) {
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
