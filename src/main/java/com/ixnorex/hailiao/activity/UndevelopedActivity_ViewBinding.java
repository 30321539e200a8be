/*
 * Attaches UndevelopedActivity's title label in the constructor and detaches it in unbind.
 */
package com.ixnorex.hailiao.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixnorex.hailiao.R;

/**
 * Binds the title label with id tv_title to UndevelopedActivity's titleTextView.
 */
public class UndevelopedActivity_ViewBinding<T extends UndevelopedActivity> implements Unbinder {
  protected T target;

  @UiThread
  public UndevelopedActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Throws if the layout has no tv_title or it is not a TextView, so the screen fails at once
    // rather than later.
    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'titleTextView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind is rejected, because target was set to null on the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Clearing the field drops the activity's reference to the label.
    target.titleTextView = null;

    this.target = null;
  }
}
