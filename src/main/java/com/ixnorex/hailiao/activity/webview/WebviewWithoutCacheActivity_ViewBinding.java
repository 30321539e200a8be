/*
 * Binds WebviewWithoutCacheActivity's error container and retry button from a source view and
 * routes button clicks to the activity's reload method. unbind clears the fields and the listener
 * again and may run only once per binding.
 */
package com.ixnorex.hailiao.activity.webview;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixnorex.hailiao.R;

public class WebviewWithoutCacheActivity_ViewBinding<T extends WebviewWithoutCacheActivity> implements Unbinder {
  protected T target;

  private View btnErrorView;

  @UiThread
  public WebviewWithoutCacheActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.llyt_webview_error = Utils.findRequiredViewAsType(source, R.id.llyt_webview_error, "field 'llyt_webview_error'", ViewGroup.class);
    view = Utils.findRequiredView(source, R.id.btn_error, "field 'btn_error' and method 'reload'");
    target.btn_error = Utils.castView(view, R.id.btn_error, "field 'btn_error'", Button.class);
    // Kept so that unbind can detach the click listener from this same view.
    btnErrorView = view;
    // ButterKnife's debouncing listener drops clicks that arrive before the previous click's reset
    // has run on the main thread.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.reload();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind fails here instead of touching fields that are already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.llyt_webview_error = null;
    target.btn_error = null;

    btnErrorView.setOnClickListener(null);
    btnErrorView = null;

    this.target = null;
  }
}
