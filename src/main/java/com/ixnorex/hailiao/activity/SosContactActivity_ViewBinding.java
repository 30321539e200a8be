/*
 * Binds the two @BindView fields of SosContactActivity to views found in the source tree, after
 * the base class has bound its own, and sets them back to null on unbind.
 */
package com.ixnorex.hailiao.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;

import butterknife.internal.Utils;

import com.ixnorex.hailiao.R;
import com.ixnorex.hailiao.view.insure.SuperTextView;

public class SosContactActivity_ViewBinding<T extends SosContactActivity> extends BaseDeviceActivity_ViewBinding<T> {
  @UiThread
  public SosContactActivity_ViewBinding(T target, View source) {
    super(target, source);

    // findRequiredViewAsType fails with an error naming the field when the id is absent from the
    // layout or the view has another type, so the layout must contain both views.
    target.emptyContactLayout = Utils.findRequiredViewAsType(source, R.id.emptycontact_layout, "field 'emptyContactLayout'", SuperTextView.class);
    target.btnSave = Utils.findRequiredViewAsType(source, R.id.btn_name, "field 'btnSave'", Button.class);
  }

  @Override
  public void unbind() {
    T target = this.target;

    super.unbind();

    // Nulling the references after super.unbind drops this binding's hold on the views.
    target.emptyContactLayout = null;
    target.btnSave = null;
  }
}
