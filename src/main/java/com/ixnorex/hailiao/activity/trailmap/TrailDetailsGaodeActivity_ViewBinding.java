/*
 * Wires seventeen views of TrailDetailsGaodeActivity to layout ids. They are the nine summary
 * TextViews the Baidu binding also uses, six more TextViews for start and end names and times,
 * zone and day, and two ImageButtons. The constructor assigns them all from source in field order.
 * unbind clears each field and then drops the target, so a second unbind throws
 * IllegalStateException.
 */
package com.ixnorex.hailiao.activity.trailmap;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixnorex.hailiao.R;

public class TrailDetailsGaodeActivity_ViewBinding<T extends TrailDetailsGaodeActivity> implements Unbinder {
  protected T target;

  @UiThread
  public TrailDetailsGaodeActivity_ViewBinding(T target, View source) {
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
    // These six TextViews and the two ImageButtons below are bound only here, not in the Baidu
    // binding.
    target.tvTrail_startName = Utils.findRequiredViewAsType(source, R.id.tv_trail_detail_location_start, "field 'tvTrail_startName'", TextView.class);
    target.tvTrail_endName = Utils.findRequiredViewAsType(source, R.id.tv_trail_detail_location_end, "field 'tvTrail_endName'", TextView.class);
    target.tvTrail_endTime = Utils.findRequiredViewAsType(source, R.id.tv_trail_detail_time_end, "field 'tvTrail_endTime'", TextView.class);
    target.tvTrail_startTime = Utils.findRequiredViewAsType(source, R.id.tv_trail_detail_time_start, "field 'tvTrail_startTime'", TextView.class);
    target.tvTrail_zone = Utils.findRequiredViewAsType(source, R.id.tv_trail_detail_zone, "field 'tvTrail_zone'", TextView.class);
    target.tvTrail_date = Utils.findRequiredViewAsType(source, R.id.tv_trail_detail_time_day, "field 'tvTrail_date'", TextView.class);
    // The ImageButton type is checked, so a plain ImageView under these ids fails the lookup.
    target.imbtn_full_screen = Utils.findRequiredViewAsType(source, R.id.imbtn_full_screen, "field 'imbtn_full_screen'", ImageButton.class);
    target.ibtn_trail_detail_modify = Utils.findRequiredViewAsType(source, R.id.ibtn_trail_detail_modify, "field 'ibtn_trail_detail_modify'", ImageButton.class);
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
    target.tvTrail_startName = null;
    target.tvTrail_endName = null;
    target.tvTrail_endTime = null;
    target.tvTrail_startTime = null;
    target.tvTrail_zone = null;
    target.tvTrail_date = null;
    target.imbtn_full_screen = null;
    target.ibtn_trail_detail_modify = null;

    // Clearing target last makes the null check at the top reject a repeat call.
    this.target = null;
  }
}
