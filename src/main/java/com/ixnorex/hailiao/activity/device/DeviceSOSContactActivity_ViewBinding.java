/*
 * Binds the views of DeviceSOSContactActivity after the base binding has attached its own. Each
 * view is found by resource id in source and stored in the target field named in its description
 * string, and unbind sets the same fields back to null. All lookups are required, so a layout
 * missing any id, or holding a view of another type for a typed field, throws
 * IllegalStateException at bind time.
 */
package com.ixnorex.hailiao.activity.device;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.ixnorex.hailiao.R;
import com.ixnorex.hailiao.activity.BaseDeviceActivity_ViewBinding;
import com.ixnorex.hailiao.view.device.DeviceStatusBar;
import com.ixnorex.hailiao.view.insure.HaiLiaoMultiStateView;
import com.ixnorex.hailiao.view.insure.SuperTextView;

public class DeviceSOSContactActivity_ViewBinding<T extends DeviceSOSContactActivity> extends BaseDeviceActivity_ViewBinding<T> {
  @UiThread
  public DeviceSOSContactActivity_ViewBinding(T target, View source) {
    super(target, source);

    target.emptyContactLayout = Utils.findRequiredViewAsType(source, R.id.emptycontact_layout, "field 'emptyContactLayout'", SuperTextView.class);
    target.btnSave = Utils.findRequiredViewAsType(source, R.id.btn_name, "field 'btnSave'", Button.class);
    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.editsos_textview_title, "field 'titleTextView'", TextView.class);
    target.tipsTextView = Utils.findRequiredViewAsType(source, R.id.contact_tips, "field 'tipsTextView'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.multiStateView = Utils.findRequiredViewAsType(source, R.id.multi_state_view, "field 'multiStateView'", HaiLiaoMultiStateView.class);
    target.sosService = Utils.findRequiredViewAsType(source, R.id.layout_supertv_sos_service, "field 'sosService'", SuperTextView.class);
    // view is stored as a plain View without a cast, so any view type with this id passes.
    target.view = Utils.findRequiredView(source, R.id.view, "field 'view'");
    target.status_bar = Utils.findRequiredViewAsType(source, R.id.status_bar, "field 'status_bar'", DeviceStatusBar.class);
    target.title_bar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'title_bar'", RelativeLayout.class);
    target.layout_sysn_ok_contact = Utils.findRequiredViewAsType(source, R.id.layout_sysn_ok_contact, "field 'layout_sysn_ok_contact'", LinearLayout.class);
    target.cb_green = Utils.findRequiredViewAsType(source, R.id.cb_green, "field 'cb_green'", CheckBox.class);
  }

  @Override
  public void unbind() {
    // Local copy taken before super.unbind() so the clearing does not rely on this.target
    // afterwards.
    T target = this.target;

    super.unbind();

    // Each field bound in the constructor is cleared here, so the activity keeps no view
    // references after unbind, and a field added to the constructor needs a matching line here.
    target.emptyContactLayout = null;
    target.btnSave = null;
    target.titleTextView = null;
    target.tipsTextView = null;
    target.recyclerView = null;
    target.multiStateView = null;
    target.sosService = null;
    target.view = null;
    target.status_bar = null;
    target.title_bar = null;
    target.layout_sysn_ok_contact = null;
    target.cb_green = null;
  }
}
