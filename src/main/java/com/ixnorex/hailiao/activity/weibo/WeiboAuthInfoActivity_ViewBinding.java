/*
 * Binds WeiboAuthInfoActivity's deadline text and authorization button from a source view and
 * sends button clicks to toWeiboAuth. unbind reverses every binding and fails if it is called a
 * second time.
 */
package com.ixnorex.hailiao.activity.weibo;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixnorex.hailiao.R;

public class WeiboAuthInfoActivity_ViewBinding<T extends WeiboAuthInfoActivity> implements Unbinder {
  protected T target;

  private View btnWeiboAuthView;

  @UiThread
  public WeiboAuthInfoActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.tv_weibo_deadline = Utils.findRequiredViewAsType(source, R.id.tv_weibo_deadline, "field 'tv_weibo_deadline'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_weibo_auth, "field 'btn_weibo_auth' and method 'toWeiboAuth'");
    target.btn_weibo_auth = Utils.castView(view, R.id.btn_weibo_auth, "field 'btn_weibo_auth'", Button.class);
    // Kept so that unbind can remove the click listener from the same view it was set on.
    btnWeiboAuthView = view;
    // The debouncing listener ignores clicks that arrive before the previous click's reset has run
    // on the main thread, so a double tap opens the page once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toWeiboAuth();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Guards against a repeated unbind, which would otherwise write to a target that was already
    // released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tv_weibo_deadline = null;
    target.btn_weibo_auth = null;

    btnWeiboAuthView.setOnClickListener(null);
    btnWeiboAuthView = null;

    this.target = null;
  }
}
