/*
 * Wires a DeviceOkContactActivity to its layout. The constructor first lets the base binding
 * attach its own views. It then finds each view by resource id inside source and stores it in the
 * matching field of target, and unbind later clears those same fields. Every lookup is required,
 * so a layout that lacks one of these ids, or holds a view of another type, makes Butter Knife
 * throw IllegalStateException while binding, naming the field from the description string.
 */
package com.ixnorex.hailiao.activity.device;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.ixnorex.hailiao.R;
import com.ixnorex.hailiao.activity.BaseDeviceActivity_ViewBinding;
import com.ixnorex.hailiao.view.device.DeviceStatusBar;
import com.ixnorex.hailiao.view.insure.HaiLiaoMultiStateView;
import com.ixnorex.hailiao.view.insure.SuperTextView;

public class DeviceOkContactActivity_ViewBinding<T extends DeviceOkContactActivity> extends BaseDeviceActivity_ViewBinding<T> {
  @UiThread
  public DeviceOkContactActivity_ViewBinding(T target, View source) {
    super(target, source);

    target.emptyContactLayout = Utils.findRequiredViewAsType(source, R.id.emptycontact_layout, "field 'emptyContactLayout'", SuperTextView.class);
    target.btnSave = Utils.findRequiredViewAsType(source, R.id.btn_name, "field 'btnSave'", Button.class);
    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.editsos_textview_title, "field 'titleTextView'", TextView.class);
    target.tipsTextView = Utils.findRequiredViewAsType(source, R.id.contact_tips, "field 'tipsTextView'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.multiStateView = Utils.findRequiredViewAsType(source, R.id.multi_state_view, "field 'multiStateView'", HaiLiaoMultiStateView.class);
    target.title_bar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'title_bar'", RelativeLayout.class);
    target.status_bar = Utils.findRequiredViewAsType(source, R.id.status_bar, "field 'status_bar'", DeviceStatusBar.class);
    target.layout_sysn_ok_contact = Utils.findRequiredViewAsType(source, R.id.layout_sysn_ok_contact, "field 'layout_sysn_ok_contact'", LinearLayout.class);
    // view2 is taken as a plain View with no cast, so any view type with this id is accepted.
    target.view2 = Utils.findRequiredView(source, R.id.view2, "field 'view2'");
  }

  @Override
  public void unbind() {
    // The target is read into a local before super.unbind() runs, so the fields below are cleared
    // through this reference whatever the base unbind does.
    T target = this.target;

    super.unbind();

    target.emptyContactLayout = null;
    target.btnSave = null;
    target.titleTextView = null;
    target.tipsTextView = null;
    target.recyclerView = null;
    target.multiStateView = null;
    target.title_bar = null;
    target.status_bar = null;
    target.layout_sysn_ok_contact = null;
    target.view2 = null;
  }
}
