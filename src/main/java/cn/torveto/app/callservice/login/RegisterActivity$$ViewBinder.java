/*
 * Binds RegisterActivity's seven views by id into the activity's fields. The get-code button,
 * agreement checkbox, agreement link and register button each get a debouncing listener that
 * forwards to the activity's Click method, which then branches on the view id. unbind nulls every
 * field but leaves those listeners attached.
 */
package cn.torveto.app.callservice.login;

import android.view.View;

import cn.torveto.app.callservice.R;

public class RegisterActivity$$ViewBinder<T extends RegisterActivity> implements butterknife.ButterKnife.ViewBinder<T> {
    @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.et_phone, "field 'mEtPhone'");
        target.mEtPhone = finder.castView(view, R.id.et_phone, "field 'mEtPhone'");
        view = finder.findRequiredView(source, R.id.et_validate, "field 'mEtValidate'");
        target.mEtValidate = finder.castView(view, R.id.et_validate, "field 'mEtValidate'");
        // The description names both the field and the method, so the error for a missing view
        // shows which binding failed.
        view = finder.findRequiredView(source, R.id.btn_get_code, "field 'mBtnGetCode' and method 'Click'");
        target.mBtnGetCode = finder.castView(view, R.id.btn_get_code, "field 'mBtnGetCode'");
        view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.Click(p0);
        }
      });
        view = finder.findRequiredView(source, R.id.et_password, "field 'mEtPassword'");
        target.mEtPassword = finder.castView(view, R.id.et_password, "field 'mEtPassword'");
        // The checkbox is also routed to Click, but Click has no case for its id. Ticking it only
        // changes the checked state that Click reads before registering.
        view = finder.findRequiredView(source, R.id.protocol, "field 'mProtocol' and method 'Click'");
        target.mProtocol = finder.castView(view, R.id.protocol, "field 'mProtocol'");
        view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.Click(p0);
        }
      });
        view = finder.findRequiredView(source, R.id.tv_protocol, "field 'mTvProtocol' and method 'Click'");
        target.mTvProtocol = finder.castView(view, R.id.tv_protocol, "field 'mTvProtocol'");
        view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.Click(p0);
        }
      });
        view = finder.findRequiredView(source, R.id.btn_register, "field 'mBtnRegister' and method 'Click'");
        target.mBtnRegister = finder.castView(view, R.id.btn_register, "field 'mBtnRegister'");
        view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.Click(p0);
        }
      });
    }

    @Override public void unbind(T target) {
      target.mEtPhone = null;
      target.mEtValidate = null;
      target.mBtnGetCode = null;
      target.mEtPassword = null;
      target.mProtocol = null;
      target.mTvProtocol = null;
      target.mBtnRegister = null;
    }
}
