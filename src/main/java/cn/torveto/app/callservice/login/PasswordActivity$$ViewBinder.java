/*
 * Binds PasswordActivity's views once its layout is inflated. bind looks up each required view by
 * id through the finder and casts it into the matching activity field. For the code and change
 * buttons it also attaches a debouncing click listener that forwards to the activity's onClick.
 * unbind nulls the same six fields, so it must be paired with an earlier bind on the same target.
 */
package cn.torveto.app.callservice.login;

import android.view.View;

import cn.torveto.app.callservice.R;

public class PasswordActivity$$ViewBinder<T extends PasswordActivity> implements butterknife.ButterKnife.ViewBinder<T> {
    @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.et_new, "field 'mEtNew'");
        target.mEtNew = finder.castView(view, R.id.et_new, "field 'mEtNew'");
        view = finder.findRequiredView(source, R.id.et_confirm, "field 'mEtConfirm'");
        target.mEtConfirm = finder.castView(view, R.id.et_confirm, "field 'mEtConfirm'");
        view = finder.findRequiredView(source, R.id.et_phone, "field 'mEtPhone'");
        target.mEtPhone = finder.castView(view, R.id.et_phone, "field 'mEtPhone'");
        view = finder.findRequiredView(source, R.id.et_code, "field 'mEtCode'");
        target.mEtCode = finder.castView(view, R.id.et_code, "field 'mEtCode'");
        // One lookup serves both the field and the listener, so the description names both in the
        // error raised when the view is absent.
        view = finder.findRequiredView(source, R.id.btn_code, "field 'mBtnCode' and method 'onClick'");
        target.mBtnCode = finder.castView(view, R.id.btn_code, "field 'mBtnCode'");
        view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
        view = finder.findRequiredView(source, R.id.btn_change, "field 'mBtnChange' and method 'onClick'");
        target.mBtnChange = finder.castView(view, R.id.btn_change, "field 'mBtnChange'");
        view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    }

    /**
     * Only the fields are cleared; the click listeners set in bind stay on the views.
     */
    @Override public void unbind(T target) {
      target.mEtNew = null;
      target.mEtConfirm = null;
      target.mEtPhone = null;
      target.mEtCode = null;
      target.mBtnCode = null;
      target.mBtnChange = null;
    }
}
