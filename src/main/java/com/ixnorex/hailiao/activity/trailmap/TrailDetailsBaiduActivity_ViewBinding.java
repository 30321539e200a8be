/*
 * Wires the nine summary TextViews of TrailDetailsBaiduActivity to their layout ids and releases
 * them again. The constructor fills the target's fields from source; unbind nulls them and the
 * stored target, so a second unbind throws IllegalStateException.
 */
package com.ixnorex.hailiao.activity.trailmap;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixnorex.hailiao.R;

public class TrailDetailsBaiduActivity_ViewBinding<T extends TrailDetailsBaiduActivity> implements Unbinder {
  protected T target;

  @UiThread
  public TrailDetailsBaiduActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.tvTrail_distance = Utils.findRequiredViewAsType(source, R.id.tv_trail_detail_distance, "field 'tvTrail_distance'", TextView.class);
    target.tvTrail_time_min = Utils.findRequiredViewAsType(source, R.id.tv_trail_detail_time_min, "field 'tvTrail_time_min'", TextView.class);
    target.tvTrail_time_sec = Utils.findRequiredViewAsType(source, R.id.tv_trail_detail_time_sec, "field 'tvTrail_time_sec'", TextView.class);
    target.tvAltitude_min = Utils.findRequiredViewAsType(source, R.id.tv_trail_detail_altitude_min, "field 'tvAltitude_min'", TextView.class);
    target.tvAltitude_max = Utils.findRequiredViewAsType(source, R.id.tv_trail_detail_altitude_max, "field 'tvAltitude_max'", TextView.class);
    target.tvAltitude_up = Utils.findRequiredViewAsType(source, R.id.tv_trail_detail_altitude_up, "field 'tvAltitude_up'", TextView.class);
    target.tvAltitude_down = Utils.findRequiredViewAsType(source, R.id.tv_trail_detail_altitude_down, "field 'tvAltitude_down'", TextView.class);
    target.tvSpeed_max = Utils.findRequiredViewAsType(source, R.id.tv_trail_detail_speed_max, "field 'tvSpeed_max'", TextView.class);
    target.tvSpeed_averenge = Utils.findRequiredViewAsType(source, R.id.tv_trail_detail_speed_average, "field 'tvSpeed_averenge'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvTrail_distance = null;
    target.tvTrail_time_min = null;
    target.tvTrail_time_sec = null;
    target.tvAltitude_min = null;
    target.tvAltitude_max = null;
    target.tvAltitude_up = null;
    target.tvAltitude_down = null;
    target.tvSpeed_max = null;
    target.tvSpeed_averenge = null;

    // Clearing target last makes the null check at the top reject any repeat call.
    this.target = null;
  }
}
