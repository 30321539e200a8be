/*
 * Butter Knife binding that adds the lv_moudle list to the bindings made by
 * BaseDeviceActivity_ViewBinding and clears it on unbind.
 */
package com.ixnorex.hailiao.activity.device;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.internal.Utils;

import com.ixnorex.hailiao.R;
import com.ixnorex.hailiao.activity.BaseDeviceActivity_ViewBinding;

public class DeviceKeymodeActivity_ViewBinding<T extends DeviceKeymodeActivity> extends BaseDeviceActivity_ViewBinding<T> {
  @UiThread
  public DeviceKeymodeActivity_ViewBinding(T target, View source) {
    super(target, source);

    target.lv_moudle = Utils.findRequiredViewAsType(source, R.id.lv_moudle, "field 'lv_moudle'", ListView.class);
  }

  @Override
  public void unbind() {
    // target is captured before super.unbind(), so clearing lv_moudle afterwards does not depend
    // on this.target still being set.
    T target = this.target;

    super.unbind();

    target.lv_moudle = null;
  }
}
