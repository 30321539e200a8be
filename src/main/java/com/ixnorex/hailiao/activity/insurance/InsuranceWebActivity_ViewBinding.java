/*
 * Binding for the insurance page. The constructor sets the web view and call label fields and
 * attaches a debounced click listener to the label that calls target.tvCall. unbind reverses this
 * by nulling the fields, removing the listener and dropping its references; it can run only once.
 */
package com.ixnorex.hailiao.activity.insurance;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixnorex.hailiao.R;
import com.ixnorex.hailiao.activity.webview.MyCacheWebView;

/**
 * Binds the insurance page's web view and call label onto InsuranceWebActivity and routes taps
 * on the label to tvCall.
 */
public class InsuranceWebActivity_ViewBinding<T extends InsuranceWebActivity> implements Unbinder {
  protected T target;

  /**
   * The call label is kept here so unbind can detach its click listener.
   */
  private View tvCallView;

  @UiThread
  public InsuranceWebActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.webview_insurance = Utils.findRequiredViewAsType(source, R.id.webview_insurance, "field 'webview_insurance'", MyCacheWebView.class);
    // The lookup and the type check are done as two steps because the raw view is also needed for
    // the listener. The description names both the field and the method for the error message.
    view = Utils.findRequiredView(source, R.id.tv_call, "field 'tv_call' and method 'tvCall'");
    target.tv_call = Utils.castView(view, R.id.tv_call, "field 'tv_call'", TextView.class);
    tvCallView = view;
    // Debouncing keeps a quick double tap from starting the call twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // target is the final constructor parameter, so the listener holds the activity until
        // unbind removes it.
        target.tvCall();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // unbind may be called only once; a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.webview_insurance = null;
    target.tv_call = null;

    // Clearing the listener drops its reference to the target activity.
    tvCallView.setOnClickListener(null);
    tvCallView = null;

    this.target = null;
  }
}
