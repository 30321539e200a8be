/*
 * Fills four view fields of the activity from the source layout when the binding is built, and
 * nulls them again in unbind. Afterwards the activity holds no views. Each binding serves one
 * target, and its unbind works only once.
 */
package com.ixnorex.hailiao.activity.device;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixnorex.hailiao.R;

/**
 * Binds the solution picture, its scroll view and the two help labels onto DeviceSoltionActivity.
 */
public class DeviceSoltionActivity_ViewBinding<T extends DeviceSoltionActivity> implements Unbinder {
  protected T target;

  @UiThread
  public DeviceSoltionActivity_ViewBinding(T target, View source) {
    this.target = target;

    // All four lookups are required, so a missing id or a view of another class makes construction
    // fail; the layout must contain all of them.
    target.ivSolution = Utils.findRequiredViewAsType(source, R.id.iv_solution, "field 'ivSolution'", ImageView.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'scrollView'", ScrollView.class);
    target.tv_help_1 = Utils.findRequiredViewAsType(source, R.id.tv_help_1, "field 'tv_help_1'", TextView.class);
    target.tv_help_2 = Utils.findRequiredViewAsType(source, R.id.tv_help_2, "field 'tv_help_2'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // The fields are cleared before target is dropped, so the activity no longer points at the
    // torn-down views.
    target.ivSolution = null;
    target.scrollView = null;
    target.tv_help_1 = null;
    target.tv_help_2 = null;

    this.target = null;
  }
}
