/*
 * Connects a DeviceLowperActivity's views to its fields after the base binding runs, and sends
 * clicks on the close button to closeLowper through a debouncing listener. The constructor looks
 * up each required view in source. unbind undoes this by clearing every field and the stored click
 * listener, so the activity must not touch these views after unbind.
 */
package com.ixnorex.hailiao.activity.device;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixnorex.hailiao.R;
import com.ixnorex.hailiao.activity.BaseDeviceActivity_ViewBinding;

public class DeviceLowperActivity_ViewBinding<T extends DeviceLowperActivity> extends BaseDeviceActivity_ViewBinding<T> {
  /**
   * Holds the close button's view so that unbind can remove its click listener; it stays set from
   * construction until unbind.
   */
  private View view2131690127;

  @UiThread
  public DeviceLowperActivity_ViewBinding(final T target, View source) {
    super(target, source);

    View view;
    // One lookup fills both the button field and the local view, and the listener is then attached
    // to that view; if the view is missing, the lookup fails with the given description.
    target.btn_lowpower_close = Utils.castView(view = Utils.findRequiredView(source, R.id.btn_lowpower_close, "field 'btn_lowpower_close' and method 'closeLowper'"), R.id.btn_lowpower_close, "field 'btn_lowpower_close'", Button.class);
    view2131690127 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.closeLowper();
      }
    });
    target.tv_device_mode = Utils.findRequiredViewAsType(source, R.id.tv_device_mode, "field 'tv_device_mode'", TextView.class);
    target.tv_device_mode_introduce = Utils.findRequiredViewAsType(source, R.id.tv_device_mode_introduce, "field 'tv_device_mode_introduce'", TextView.class);
    target.tv_device_mode_introduce2 = Utils.findRequiredViewAsType(source, R.id.tv_device_mode_introduce2, "field 'tv_device_mode_introduce2'", TextView.class);
    target.tv_device_mode_title = Utils.findRequiredViewAsType(source, R.id.tv_device_mode_title, "field 'tv_device_mode_title'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // The target is captured before super.unbind, and this class's own fields are cleared
    // afterwards.
    super.unbind();

    target.btn_lowpower_close = null;
    target.tv_device_mode = null;
    target.tv_device_mode_introduce = null;
    target.tv_device_mode_introduce2 = null;
    target.tv_device_mode_title = null;

    view2131690127.setOnClickListener(null);
    view2131690127 = null;
  }
}
