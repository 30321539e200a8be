/*
 * Binds SettingGuideWebActivity's web view field from an inflated view and clears it again,
 * following ButterKnife's Unbinder contract.
 */
package com.ixnorex.hailiao.activity.online.locationupload;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixnorex.hailiao.R;
import com.ixnorex.hailiao.activity.webview.MyCacheWebView;

public class SettingGuideWebActivity_ViewBinding<T extends SettingGuideWebActivity> implements Unbinder {
  protected T target;

  @UiThread
  public SettingGuideWebActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Looks the view up by id and casts it; the description string names the field in the error
    // thrown when the view is missing or of another type.
    target.webview_setting_guide = Utils.findRequiredViewAsType(source, R.id.webview_setting_guide, "field 'webview_setting_guide'", MyCacheWebView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind call fails here, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.webview_setting_guide = null;

    this.target = null;
  }
}
