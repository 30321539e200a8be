/*
 * Extends the status-bar binding with the home screen's fields and two click targets; the
 * constructor looks up required views and attaches debounced listeners that call the fragment, and
 * unbind clears the fields and listeners after the parent unbind.
 */
package com.ixnorex.hailiao.fragment;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixnorex.hailiao.R;

/**
 * ButterKnife binding for HomeFragment on top of the status bar bound by
 * BaseDeviceFrament_ViewBinding; wires the "my" icon to goMy and the device connect area to
 * toSetContactActivity.
 */
public class HomeFragment_ViewBinding<T extends HomeFragment> extends BaseDeviceFrament_ViewBinding<T> {
  /**
   * The clicked views are kept here so unbind can detach their click listeners.
   */
  private View homeMyView;

  private View viewDeviceConnectView;

  @UiThread
  public HomeFragment_ViewBinding(final T target, View source) {
    super(target, source);

    View view;
    // One lookup serves both the myImageView field and the goMy click; if home_my is missing, it
    // throws with this description.
    view = Utils.findRequiredView(source, R.id.home_my, "field 'myImageView' and method 'goMy'");
    target.myImageView = Utils.castView(view, R.id.home_my, "field 'myImageView'", ImageView.class);
    homeMyView = view;
    // The debouncing listener ignores clicks that arrive before it re-enables itself on a later
    // main-thread pass, so a double tap runs goMy once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goMy();
      }
    });
    target.tv_insurance_title = Utils.findRequiredViewAsType(source, R.id.tv_insurance_title, "field 'tv_insurance_title'", TextView.class);
    // The connect area is bound for its click method only.
    view = Utils.findRequiredView(source, R.id.view_device_connect, "method 'toSetContactActivity'");
    viewDeviceConnectView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toSetContactActivity();
      }
    });
  }

  @Override
  public void unbind() {
    // The target is captured before super.unbind clears shared state.
    T target = this.target;

    super.unbind();

    target.myImageView = null;
    target.tv_insurance_title = null;

    // Removing the listeners releases the anonymous classes that hold target; this runs after the
    // parent unbind, so a second unbind throws before it reaches these already-null views.
    homeMyView.setOnClickListener(null);
    homeMyView = null;
    viewDeviceConnectView.setOnClickListener(null);
    viewDeviceConnectView = null;
  }
}
