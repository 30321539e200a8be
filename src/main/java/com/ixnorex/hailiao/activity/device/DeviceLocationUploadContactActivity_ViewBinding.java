/*
 * Assigns the activity's view fields from the inflated layout by id, after the base binding has
 * assigned the inherited ones. On unbind it nulls them again so the activity no longer holds the
 * views.
 */
package com.ixnorex.hailiao.activity.device;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.ixnorex.hailiao.R;
import com.ixnorex.hailiao.activity.BaseDeviceActivity_ViewBinding;
import com.ixnorex.hailiao.view.insure.HaiLiaoMultiStateView;
import com.ixnorex.hailiao.view.insure.SuperTextView;

public class DeviceLocationUploadContactActivity_ViewBinding<T extends DeviceLocationUploadContactActivity> extends BaseDeviceActivity_ViewBinding<T> {
    @UiThread
    public DeviceLocationUploadContactActivity_ViewBinding(T target, View source) {
        super(target, source);

        // findRequiredViewAsType fails with an exception naming the field when the id is missing
        // or the view has another type. The add row is not among these fields; the activity looks
        // it up itself.
        target.emptyContactLayout = Utils.findRequiredViewAsType(source, R.id.emptycontact_layout, "field 'emptyContactLayout'", SuperTextView.class);
        target.btnSave = Utils.findRequiredViewAsType(source, R.id.btn_name, "field 'btnSave'", Button.class);
        target.titleTextView = Utils.findRequiredViewAsType(source, R.id.editsos_textview_title, "field 'titleTextView'", TextView.class);
        target.tipsTextView = Utils.findRequiredViewAsType(source, R.id.contact_tips, "field 'tipsTextView'", TextView.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
        target.multiStateView = Utils.findRequiredViewAsType(source, R.id.multi_state_view, "field 'multiStateView'", HaiLiaoMultiStateView.class);

    }

    @Override
    public void unbind() {
        // The target is copied before super.unbind() so these fields are cleared on the same
        // activity, whatever the base does with its own reference.
        T target = this.target;

        super.unbind();

        target.emptyContactLayout = null;
        target.btnSave = null;
        target.titleTextView = null;
        target.tipsTextView = null;
        target.recyclerView = null;
        target.multiStateView = null;
    }
}
