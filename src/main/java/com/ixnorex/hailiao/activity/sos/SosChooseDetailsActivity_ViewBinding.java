/*
 * Connects SosChooseDetailsActivity's annotated fields to views under the given root and routes
 * clicks on six views to the activity's handler methods. The constructor looks up each view by id,
 * casts it to the field's type and stores each clickable view in its own field. unbind then clears
 * the activity's view fields and removes those listeners. unbind relies on the constructor having
 * filled every stored view, and it leaves them null afterwards.
 */
package com.ixnorex.hailiao.activity.sos;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixnorex.hailiao.R;
import com.ixnorex.hailiao.activity.BaseDeviceActivity_ViewBinding;
import com.ixnorex.hailiao.view.insure.SuperTextView;
import com.zhy.view.flowlayout.TagFlowLayout;

public class SosChooseDetailsActivity_ViewBinding<T extends SosChooseDetailsActivity> extends BaseDeviceActivity_ViewBinding<T> {
  /**
   * Each of these fields keeps a clickable view only so unbind can remove its listener.
   */
  private View view2131690487;

  private View view2131690489;

  private View view2131690961;

  private View view2131690482;

  private View view2131690491;

  private View view2131690492;

  @UiThread
  public SosChooseDetailsActivity_ViewBinding(final T target, View source) {
    // The base binding handles the base activity's fields before this class binds its own.
    super(target, source);

    // findRequiredViewAsType throws if the id is absent or the view has another type, so the
    // layout must contain every id here; the quoted text names the field in that error.
    target.mFlowLayout = Utils.findRequiredViewAsType(source, R.id.flowlayout_sos_type, "field 'mFlowLayout'", TagFlowLayout.class);
    target.flowlayout_sos_level = Utils.findRequiredViewAsType(source, R.id.flowlayout_sos_level, "field 'flowlayout_sos_level'", TagFlowLayout.class);
    View view;
    view = Utils.findRequiredView(source, R.id.btn_sos_number_subtract, "field 'btn_sos_number_subtract' and method 'substractSos'");
    target.btn_sos_number_subtract = Utils.castView(view, R.id.btn_sos_number_subtract, "field 'btn_sos_number_subtract'", Button.class);
    view2131690487 = view;
    // DebouncingOnClickListener drops a further click that arrives before the first one is
    // handled, so a quick double tap runs substractSos once.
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
    // Debouncing here keeps a quick double tap on the send button from stacking two confirmation
    // dialogs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sendSos();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_sos_setting, "field 'btn_sos_setting' and method 'toSetSosContact'");
    target.btn_sos_setting = Utils.castView(view, R.id.btn_sos_setting, "field 'btn_sos_setting'", ImageButton.class);
    view2131690482 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toSetSosContact();
      }
    });
    target.tv_sos_number_num = Utils.findRequiredViewAsType(source, R.id.tv_sos_number_num, "field 'tv_sos_number_num'", TextView.class);
    target.tv_sos_position = Utils.findRequiredViewAsType(source, R.id.tv_sos_position, "field 'tv_sos_position'", TextView.class);
    target.tv_accident_level = Utils.findRequiredViewAsType(source, R.id.tv_accident_level, "field 'tv_accident_level'", TextView.class);
    target.tv_accident_type = Utils.findRequiredViewAsType(source, R.id.tv_accident_type, "field 'tv_accident_type'", TextView.class);
    // This row and btn_sos_setting both lead to toSetSosContact, so either opens the contact
    // screen.
    view = Utils.findRequiredView(source, R.id.layout_supertv_sos_contact, "field 'supertv_sos_contact' and method 'toSetSosContact'");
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
  }

  @Override
  public void unbind() {
    // target is copied to a local before super.unbind() so the rest of the method keeps the
    // reference whatever the base class clears.
    T target = this.target;
    super.unbind();

    // Nulling the fields lets the activity drop its references to the views once unbinding is
    // done.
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

    // Removing each listener stops the views from keeping the anonymous listeners, and with them
    // the activity, reachable.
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
  }
}
