/*
 * Fills each view field of a PullDownBar by looking up its id in the source view and casting it to
 * the field's type. unbind sets those fields back to null and drops the target. The constructor
 * binds and unbind is meant to run once after it; a second unbind throws.
 */
package com.ixnorex.hailiao.view.device;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixnorex.hailiao.R;

public class PullDownBar_ViewBinding<T extends PullDownBar> implements Unbinder {
  protected T target;

  /**
   * findRequiredViewAsType throws if an id is missing or has the wrong type, and its message names
   * the field given in the string argument.
   */
  @UiThread
  public PullDownBar_ViewBinding(T target, View source) {
    this.target = target;

    target.iv_pulldown = Utils.findRequiredViewAsType(source, R.id.iv_pulldown, "field 'iv_pulldown'", ImageView.class);
    target.iv_little_dot = Utils.findRequiredViewAsType(source, R.id.iv_little_dot, "field 'iv_little_dot'", ImageView.class);
    target.tv_signal = Utils.findRequiredViewAsType(source, R.id.tv_signal, "field 'tv_signal'", TextView.class);
    target.tv_signal_num = Utils.findRequiredViewAsType(source, R.id.tv_signal_num, "field 'tv_signal_num'", TextView.class);
    target.iv_solution = Utils.findRequiredViewAsType(source, R.id.iv_solution, "field 'iv_solution'", ImageView.class);
    target.iv_batter = Utils.findRequiredViewAsType(source, R.id.iv_batter, "field 'iv_batter'", ImageView.class);
    target.tv_batter = Utils.findRequiredViewAsType(source, R.id.tv_batter, "field 'tv_batter'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // The target is null only after an earlier unbind, so a repeat call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.iv_pulldown = null;
    target.iv_little_dot = null;
    target.tv_signal = null;
    target.tv_signal_num = null;
    target.iv_solution = null;
    target.iv_batter = null;
    target.tv_batter = null;

    // Clearing target is what lets the null check above detect a second unbind.
    this.target = null;
  }
}
