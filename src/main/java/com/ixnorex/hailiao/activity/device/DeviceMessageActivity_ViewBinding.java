/*
 * Binds DeviceMessageActivity's empty-list text view from collector_listview_empty after the base
 * binding runs. unbind clears that field after the base unbind, so the activity sees null there
 * once unbinding ends.
 */
package com.ixnorex.hailiao.activity.device;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.ixnorex.hailiao.R;
import com.ixnorex.hailiao.activity.BaseDeviceActivity_ViewBinding;

public class DeviceMessageActivity_ViewBinding<T extends DeviceMessageActivity> extends BaseDeviceActivity_ViewBinding<T> {
  @UiThread
  public DeviceMessageActivity_ViewBinding(T target, View source) {
    super(target, source);

    target.emptyTextView = Utils.findRequiredViewAsType(source, R.id.collector_listview_empty, "field 'emptyTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    super.unbind();

    target.emptyTextView = null;
  }
}
