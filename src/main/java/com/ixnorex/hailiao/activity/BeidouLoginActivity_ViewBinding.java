/*
 * Butter Knife binder for BeidouLoginActivity. The constructor looks up three required views into
 * the activity's fields and wires the cancel button to cancelLogin. unbind reverses this by
 * clearing the fields, the button's listener and the target; a second unbind throws
 * IllegalStateException.
 */
package com.ixnorex.hailiao.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixnorex.hailiao.R;
import com.ixnorex.hailiao.view.DownloadProgressView;

public class BeidouLoginActivity_ViewBinding<T extends BeidouLoginActivity> implements Unbinder {
  protected T target;

  /**
   * Kept only so unbind can detach the click listener from the cancel button.
   */
  private View btnCancel;

  @UiThread
  public BeidouLoginActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.tv_login = Utils.findRequiredViewAsType(source, R.id.tv_login, "field 'tv_login'", TextView.class);
    target.progress_bar_login = Utils.findRequiredViewAsType(source, R.id.progress_bar_login, "field 'progress_bar_login'", DownloadProgressView.class);
    target.tv_send_wait_sec = Utils.findRequiredViewAsType(source, R.id.tv_send_wait_sec, "field 'tv_send_wait_sec'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.btn_cancel, "method 'cancelLogin'");
    btnCancel = view;
    // The debouncing listener ignores rapid repeat taps, so one burst of clicks does not run
    // cancelLogin more than once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cancelLogin();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tv_login = null;
    target.progress_bar_login = null;
    target.tv_send_wait_sec = null;

    btnCancel.setOnClickListener(null);
    btnCancel = null;

    this.target = null;
  }
}
