/*
 * Binds the two header TextViews of MyShareActivity from the given view; unbind clears them and
 * drops the target, so a second unbind throws IllegalStateException.
 */
package com.ixnorex.hailiao.activity.bdupload;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixnorex.hailiao.R;

public class MyShareActivity_ViewBinding<T extends MyShareActivity> implements Unbinder {
  protected T target;

  @UiThread
  public MyShareActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.tv_cutoffline1 = Utils.findRequiredViewAsType(source, R.id.tv_cutoffline1, "field 'tv_cutoffline1'", TextView.class);
    target.tv_cutoffline2 = Utils.findRequiredViewAsType(source, R.id.tv_cutoffline2, "field 'tv_cutoffline2'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran, so a repeat call throws instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tv_cutoffline1 = null;
    target.tv_cutoffline2 = null;

    this.target = null;
  }
}
