/*
 * Connects Mall_EditInvoiceActivity's annotated fields and its save handler to the views of an
 * inflated layout, and undoes that on unbind. The constructor looks up each required view by id in
 * source, casts it to the field's type and assigns it to the target. The save button also gets a
 * debouncing click listener that calls saveBack. unbind clears each field and the listener and
 * then drops the target, so a second unbind throws.
 */
package com.ixnorex.hailiao.activity.mall;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixnorex.hailiao.R;
import com.zhy.view.flowlayout.TagFlowLayout;

/**
 * The bound T can be the activity or any subclass of it, since only the declared fields and
 * saveBack are touched.
 */
public class Mall_EditInvoiceActivity_ViewBinding<T extends Mall_EditInvoiceActivity> implements Unbinder {
  /**
   * Set to null by unbind, and that null is what marks the bindings as already cleared.
   */
  protected T target;

  /**
   * Kept so that unbind can detach the click listener from the same view.
   */
  private View saveButtonView;

  @UiThread
  public Mall_EditInvoiceActivity_ViewBinding(T finder, View source) {
    this.target = finder;

    View view;
    // Throws if the id is absent; the string names the field and method in that error. The result
    // is reused for both the cast and the listener.
    saveButtonView = view = Utils.findRequiredView(source, R.id.btn_name, "field 'save' and method 'saveBack'");
    finder.save = Utils.castView(view, R.id.btn_name, "field 'save'", Button.class);

    // Debouncing drops extra clicks that arrive in quick succession, so a rapid double tap calls
    // saveBack once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        finder.saveBack();
      }
    });

    // Each lookup throws when the view is missing or not of the given class, so a layout that
    // loses an id fails here rather than later with a null field.
    finder.tv_invoice = Utils.findRequiredViewAsType(source, R.id.tv_invoice, "field 'tv_invoice'", EditText.class);

    finder.etv_invoice_taxpayer = Utils.findRequiredViewAsType(source, R.id.etv_invoice_taxpayer, "field 'etv_invoice_taxpayer'", EditText.class);

    finder.etv_invoice_email = Utils.findRequiredViewAsType(source, R.id.etv_invoice_email, "field 'etv_invoice_email'", EditText.class);

    finder.etv_invoice_company = Utils.findRequiredViewAsType(source, R.id.etv_invoice_company, "field 'etv_invoice_company'", EditText.class);

    finder.etv_invoice_account = Utils.findRequiredViewAsType(source, R.id.etv_invoice_account, "field 'etv_invoice_account'", EditText.class);

    finder.etv_invoice_bank = Utils.findRequiredViewAsType(source, R.id.etv_invoice_bank, "field 'etv_invoice_bank'", EditText.class);

    finder.etv_invoice_address = Utils.findRequiredViewAsType(source, R.id.etv_invoice_address, "field 'etv_invoice_address'", EditText.class);

    finder.etv_invoice_phone = Utils.findRequiredViewAsType(source, R.id.etv_invoice_phone, "field 'etv_invoice_phone'", EditText.class);

    finder.typeFlowLayout = Utils.findRequiredViewAsType(source, R.id.flowlayout_invoice_type, "field 'typeFlowLayout'", TagFlowLayout.class);

    finder.headFlowLayout = Utils.findRequiredViewAsType(source, R.id.flowlayout_invoice_head_type, "field 'headFlowLayout'", TagFlowLayout.class);

    finder.ll_invoice_head = Utils.findRequiredViewAsType(source, R.id.ll_invoice_head, "field 'll_invoice_head'", ViewGroup.class);

    finder.llyt_invoice_taxpayer = Utils.findRequiredViewAsType(source, R.id.llyt_invoice_taxpayer, "field 'llyt_invoice_taxpayer'", ViewGroup.class);

    finder.llyt_invoice_email = Utils.findRequiredViewAsType(source, R.id.llyt_invoice_email, "field 'llyt_invoice_email'", ViewGroup.class);

    finder.llyt_invoice_company = Utils.findRequiredViewAsType(source, R.id.llyt_invoice_company, "field 'llyt_invoice_company'", ViewGroup.class);

    finder.llyt_invoice_bank = Utils.findRequiredViewAsType(source, R.id.llyt_invoice_bank, "field 'llyt_invoice_bank'", ViewGroup.class);

    finder.llyt_invoice_account = Utils.findRequiredViewAsType(source, R.id.llyt_invoice_account, "field 'llyt_invoice_account'", ViewGroup.class);

    finder.llyt_invoice_address = Utils.findRequiredViewAsType(source, R.id.llyt_invoice_address, "field 'llyt_invoice_address'", ViewGroup.class);

    finder.llyt_invoice_phone = Utils.findRequiredViewAsType(source, R.id.llyt_invoice_phone, "field 'llyt_invoice_phone'", ViewGroup.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Guards against unbinding twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Clearing the fields releases the activity's references to the views.
    target.save = null;

    target.tv_invoice = null;

    target.etv_invoice_taxpayer = null;

    target.etv_invoice_email = null;

    target.etv_invoice_company = null;

    target.etv_invoice_account = null;

    target.etv_invoice_bank = null;

    target.etv_invoice_address = null;

    target.etv_invoice_phone = null;

    target.typeFlowLayout = null;

    target.headFlowLayout = null;

    target.ll_invoice_head = null;

    target.llyt_invoice_taxpayer = null;

    target.llyt_invoice_email = null;

    target.llyt_invoice_company = null;

    target.llyt_invoice_bank = null;

    target.llyt_invoice_account = null;

    target.llyt_invoice_address = null;

    target.llyt_invoice_phone = null;


    // Detaching the listener keeps the button from calling saveBack on a target whose fields are
    // now null.
    saveButtonView.setOnClickListener(null);
    saveButtonView = null;

    this.target = null;
  }
}
