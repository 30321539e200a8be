/*
 * Connects the SOS publish screen's views to the fields of a SosPublicActivity and routes their
 * clicks to its handler methods. The constructor looks up each view by id under the given source
 * view and stores it on the target. For clickable views it also keeps the view in a private field
 * and installs a debouncing listener that calls the matching handler. unbind reverses all of this
 * by clearing the target's fields, detaching each installed listener and dropping the target, so
 * it can succeed only once per binding.
 */
package com.ixnorex.hailiao.activity.sos;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixnorex.hailiao.R;
import com.ixnorex.hailiao.view.insure.SuperTextView;
import com.zhy.view.flowlayout.TagFlowLayout;

public class SosPublicActivity_ViewBinding<T extends SosPublicActivity> implements Unbinder {
  /**
   * Holds the activity until unbind; a null value means the bindings were already cleared, which
   * unbind checks first.
   */
  protected T target;

  /**
   * Each of the six private View fields keeps one clickable view so unbind can detach the listener
   * set on it.
   */
  private View view2131690487;

  private View view2131690489;

  private View view2131690961;

  private View view2131690482;

  private View view2131690491;

  private View view2131690492;

  @UiThread
  public SosPublicActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.mFlowLayout = Utils.findRequiredViewAsType(source, R.id.flowlayout_sos_type, "field 'mFlowLayout'", TagFlowLayout.class);
    target.flowlayout_sos_level = Utils.findRequiredViewAsType(source, R.id.flowlayout_sos_level, "field 'flowlayout_sos_level'", TagFlowLayout.class);
    // The description names both the field and the handler method so a lookup failure says which
    // binding broke.
    view = Utils.findRequiredView(source, R.id.btn_sos_number_subtract, "field 'btn_sos_number_subtract' and method 'substractSos'");
    target.btn_sos_number_subtract = Utils.castView(view, R.id.btn_sos_number_subtract, "field 'btn_sos_number_subtract'", Button.class);
    view2131690487 = view;
    // DebouncingOnClickListener ignores clicks that arrive before the main thread's next frame, so
    // a quick double tap calls substractSos only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.substractSos();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_sos_number_plus, "field 'btn_sos_number_plus' and method 'plusSos'");
    target.btn_sos_number_plus = Utils.castView(view, R.id.btn_sos_number_plus, "field 'btn_sos_number_plus'", Button.class);
    view2131690489 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.plusSos();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_name, "field 'btn_name' and method 'sendSos'");
    target.btn_name = Utils.castView(view, R.id.btn_name, "field 'btn_name'", Button.class);
    view2131690961 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sendSos();
      }
    });
    // This button and the contact row bound further down both call toSetSosContact, so either one
    // opens the same action.
    view = Utils.findRequiredView(source, R.id.btn_sos_setting, "field 'btn_sos_setting' and method 'toSetSosContact'");
    target.btn_sos_setting = Utils.castView(view, R.id.btn_sos_setting, "field 'btn_sos_setting'", ImageButton.class);
    view2131690482 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toSetSosContact();
      }
    });
    // These four text views take no click handler, so no private reference is kept for them.
    target.tv_sos_number_num = Utils.findRequiredViewAsType(source, R.id.tv_sos_number_num, "field 'tv_sos_number_num'", TextView.class);
    target.tv_sos_position = Utils.findRequiredViewAsType(source, R.id.tv_sos_position, "field 'tv_sos_position'", TextView.class);
    target.tv_accident_level = Utils.findRequiredViewAsType(source, R.id.tv_accident_level, "field 'tv_accident_level'", TextView.class);
    target.tv_accident_type = Utils.findRequiredViewAsType(source, R.id.tv_accident_type, "field 'tv_accident_type'", TextView.class);
    view = Utils.findRequiredView(source, R.id.layout_supertv_sos_contact, "field 'supertv_sos_contact' and method 'toSetSosContact'");
    // The layout id and the field name differ here; castView still checks that the view is a
    // SuperTextView before assigning it.
    target.supertv_sos_contact = Utils.castView(view, R.id.layout_supertv_sos_contact, "field 'supertv_sos_contact'", SuperTextView.class);
    view2131690491 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toSetSosContact();
      }
    });
    view = Utils.findRequiredView(source, R.id.supertv_sos_service, "field 'supertv_sos_service' and method 'toSosPlatformWeb'");
    target.supertv_sos_service = Utils.castView(view, R.id.supertv_sos_service, "field 'supertv_sos_service'", SuperTextView.class);
    view2131690492 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toSosPlatformWeb();
      }
    });
    target.sos_bar = Utils.findRequiredViewAsType(source, R.id.sos_bar, "field 'sos_bar'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind call fails here instead of running into null listener fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.mFlowLayout = null;
    target.flowlayout_sos_level = null;
    target.btn_sos_number_subtract = null;
    target.btn_sos_number_plus = null;
    target.btn_name = null;
    target.btn_sos_setting = null;
    target.tv_sos_number_num = null;
    target.tv_sos_position = null;
    target.tv_accident_level = null;
    target.tv_accident_type = null;
    target.supertv_sos_contact = null;
    target.supertv_sos_service = null;
    target.sos_bar = null;

    // Removing each listener stops the views from calling back into the activity after unbinding.
    view2131690487.setOnClickListener(null);
    view2131690487 = null;
    view2131690489.setOnClickListener(null);
    view2131690489 = null;
    view2131690961.setOnClickListener(null);
    view2131690961 = null;
    view2131690482.setOnClickListener(null);
    view2131690482 = null;
    view2131690491.setOnClickListener(null);
    view2131690491 = null;
    view2131690492.setOnClickListener(null);
    view2131690492 = null;

    this.target = null;
  }
}
