/*
 * Connects CertificationNewActivity's seven view fields to views in the inflated layout and clears
 * them again. The constructor looks up each id with Utils.findRequiredViewAsType, passing a field
 * description that names the field if the view is absent or of the wrong type. unbind sets every
 * field back to null and drops the target reference.
 */
package com.ixnorex.hailiao.activity.main;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixnorex.hailiao.R;

public class CertificationNewActivity_ViewBinding<T extends CertificationNewActivity> implements Unbinder {
 protected T target;

 @UiThread
 public CertificationNewActivity_ViewBinding(T target, View source) {
  this.target = target;

  // Each lookup finds the view by id and casts it to the field's type; note that btnPay is bound
  // to the btn_purchase id.
  target.llyt_certification_not = Utils.findRequiredViewAsType(source, R.id.llyt_certification_not, "field 'llyt_certification_not'", ViewGroup.class);
  target.llyt_certification_ok = Utils.findRequiredViewAsType(source, R.id.llyt_certification_ok, "field 'llyt_certification_ok'", ViewGroup.class);
  target.tv_certification_realname = Utils.findRequiredViewAsType(source, R.id.tv_certification_realname, "field 'tv_certification_realname'", TextView.class);
  target.tv_certification_cardnumber = Utils.findRequiredViewAsType(source, R.id.tv_certification_cardnumber, "field 'tv_certification_cardnumber'", TextView.class);
  target.btnPay = Utils.findRequiredViewAsType(source, R.id.btn_purchase, "field 'btnPay'", Button.class);
  target.etv_apply_name = Utils.findRequiredViewAsType(source, R.id.etv_apply_name, "field 'etv_apply_name'", EditText.class);
  target.etv_apply_cardnumber = Utils.findRequiredViewAsType(source, R.id.etv_apply_cardnumber, "field 'etv_apply_cardnumber'", EditText.class);
 }

 @Override
 @CallSuper
 public void unbind() {
  T target = this.target;
  // unbind may run only once per binding; a second call finds target null and throws.
  if (target == null) throw new IllegalStateException("Bindings already cleared.");

  target.llyt_certification_not = null;
  target.llyt_certification_ok = null;
  target.tv_certification_realname = null;
  target.tv_certification_cardnumber = null;
  target.btnPay = null;
  target.etv_apply_name = null;
  target.etv_apply_cardnumber = null;

  // Clearing target is what lets a repeat call to unbind be detected.
  this.target = null;
 }
}
