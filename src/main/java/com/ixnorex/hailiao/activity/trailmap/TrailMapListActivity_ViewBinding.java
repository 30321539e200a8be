/*
 * Binds a TrailMapListActivity to its layout by looking up the toolbar, the show-trails button and
 * its row, and storing them in the activity's fields. None of them gets a listener here, so unbind
 * only nulls the fields and the target. A second unbind throws because target is already null.
 */
package com.ixnorex.hailiao.activity.trailmap;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixnorex.hailiao.R;

public class TrailMapListActivity_ViewBinding<T extends TrailMapListActivity> implements Unbinder {
  protected T target;

  @UiThread
  public TrailMapListActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws, naming the field in its description string, if the id is missing or the
    // view is not the expected type.
    target.include_toolbar = Utils.findRequiredViewAsType(source, R.id.include_toolbar, "field 'include_toolbar'", RelativeLayout.class);
    target.btn_show_trails = Utils.findRequiredViewAsType(source, R.id.btn_show_trails, "field 'btn_show_trails'", Button.class);
    target.ll_show_trails = Utils.findRequiredViewAsType(source, R.id.ll_show_trails, "field 'll_show_trails'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.include_toolbar = null;
    target.btn_show_trails = null;
    target.ll_show_trails = null;

    this.target = null;
  }
}
