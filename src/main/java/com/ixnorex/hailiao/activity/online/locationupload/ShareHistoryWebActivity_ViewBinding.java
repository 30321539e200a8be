/*
 * Binds ShareHistoryWebActivity's web view field from an inflated view and nulls it on unbind, per
 * ButterKnife's Unbinder contract.
 */
package com.ixnorex.hailiao.activity.online.locationupload;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixnorex.hailiao.R;
import com.ixnorex.hailiao.activity.webview.MyCacheWebView;

public class ShareHistoryWebActivity_ViewBinding<T extends ShareHistoryWebActivity> implements Unbinder {
  protected T target;

  @UiThread
  public ShareHistoryWebActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Throws if no view with this id exists or it is not a MyCacheWebView; the string names the
    // field in that message.
    target.webview_share_history = Utils.findRequiredViewAsType(source, R.id.webview_share_history, "field 'webview_share_history'", MyCacheWebView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Unbinding twice fails here, because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.webview_share_history = null;

    this.target = null;
  }
}
