/*
 * Fills DeviceStatusBar's bound view fields from the inflated layout, and clears them again in
 * unbind. Once unbind has run, the bar's show and set methods would hit null fields, so they must
 * not be called afterwards.
 */
package com.ixnorex.hailiao.view.device;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixnorex.hailiao.R;

public class DeviceStatusBar_ViewBinding<T extends DeviceStatusBar> implements Unbinder {
  protected T target;

  @UiThread
  public DeviceStatusBar_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws if its id is missing under source or the view has another type; the
    // message names the field, such as 'statusBarRightImg'.
    target.statusBarRightImg = Utils.findRequiredViewAsType(source, R.id.status_bar_rightImg, "field 'statusBarRightImg'", ImageView.class);
    target.statusBarLeftImg = Utils.findRequiredViewAsType(source, R.id.status_bar_leftImg, "field 'statusBarLeftImg'", ImageView.class);
    target.statusBarProgress = Utils.findRequiredViewAsType(source, R.id.status_bar_progress, "field 'statusBarProgress'", ProgressBar.class);
    target.statusBarContent = Utils.findRequiredViewAsType(source, R.id.status_bar_content, "field 'statusBarContent'", TextView.class);
    target.statusBarRightText = Utils.findRequiredViewAsType(source, R.id.status_bar_right_text, "field 'statusBarRightText'", TextView.class);
    target.statusBarLayout = Utils.findRequiredViewAsType(source, R.id.status_bar_layout, "field 'statusBarLayout'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and fails, rather than silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.statusBarRightImg = null;
    target.statusBarLeftImg = null;
    target.statusBarProgress = null;
    target.statusBarContent = null;
    target.statusBarRightText = null;
    target.statusBarLayout = null;

    // Dropping the reference marks this binding as cleared for the check above.
    this.target = null;
  }
}
