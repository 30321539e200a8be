/*
 * Binds TrailDetailMapboxActivity's trail statistics text views, map controls and action buttons
 * to views in its layout with ButterKnife. The constructor looks up each view and stores it on the
 * activity. For the navigation, zoom, save, copy, share, edit and export buttons, it also installs
 * a debounced listener that calls the matching activity method. Each clickable view is kept in a
 * private field so unbind can detach its listener after the activity's own fields are nulled.
 * unbind works once, and afterwards the binding holds no views.
 */
package com.ixnorex.hailiao.activity.trailmap;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixnorex.hailiao.R;
import com.ixnorex.hailiao.view.CompassView;
import com.ixnorex.hailiao.view.mapboxscale.MapScaleView;

public class TrailDetailMapboxActivity_ViewBinding<T extends TrailDetailMapboxActivity> implements Unbinder {
  /**
   * Set in the constructor and nulled at the end of unbind, so a null value marks the binding as
   * already cleared.
   */
  protected T target;

  /**
   * Private copies of the clickable views, one per listener. Three of them (share, edit, export)
   * have no matching activity field, so these are their only references here.
   */
  private View ibtnUseToNavigationView;

  private View imbtnTrailZoomInView;

  private View imbtnTrailZoomOutView;

  private View ibtnTrailSaveView;

  private View imbtnTrailCopyView;

  private View imbtnTrailShareView;

  private View imbtnTrailEditView;

  private View imbtnTrailExportView;

  /**
   * A missing id or a wrong view type makes the lookup throw, so the layout must contain every
   * view listed below.
   */
  @UiThread
  public TrailDetailMapboxActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Fifteen text views hold the trail's distance, time, altitude, speed, place names, start and
    // end times, zone and date. They are plain lookups with no listeners.
    target.tvTrail_distance = Utils.findRequiredViewAsType(source, R.id.tv_trail_detail_distance, "field 'tvTrail_distance'", TextView.class);
    target.tvTrail_time_min = Utils.findRequiredViewAsType(source, R.id.tv_trail_detail_time_min, "field 'tvTrail_time_min'", TextView.class);
    target.tvTrail_time_sec = Utils.findRequiredViewAsType(source, R.id.tv_trail_detail_time_sec, "field 'tvTrail_time_sec'", TextView.class);
    target.tvAltitude_min = Utils.findRequiredViewAsType(source, R.id.tv_trail_detail_altitude_min, "field 'tvAltitude_min'", TextView.class);
    target.tvAltitude_max = Utils.findRequiredViewAsType(source, R.id.tv_trail_detail_altitude_max, "field 'tvAltitude_max'", TextView.class);
    target.tvAltitude_up = Utils.findRequiredViewAsType(source, R.id.tv_trail_detail_altitude_up, "field 'tvAltitude_up'", TextView.class);
    target.tvAltitude_down = Utils.findRequiredViewAsType(source, R.id.tv_trail_detail_altitude_down, "field 'tvAltitude_down'", TextView.class);
    target.tvSpeed_max = Utils.findRequiredViewAsType(source, R.id.tv_trail_detail_speed_max, "field 'tvSpeed_max'", TextView.class);
    target.tvSpeed_averenge = Utils.findRequiredViewAsType(source, R.id.tv_trail_detail_speed_average, "field 'tvSpeed_averenge'", TextView.class);
    target.tvTrail_startName = Utils.findRequiredViewAsType(source, R.id.tv_trail_detail_location_start, "field 'tvTrail_startName'", TextView.class);
    target.tvTrail_endName = Utils.findRequiredViewAsType(source, R.id.tv_trail_detail_location_end, "field 'tvTrail_endName'", TextView.class);
    target.tvTrail_endTime = Utils.findRequiredViewAsType(source, R.id.tv_trail_detail_time_end, "field 'tvTrail_endTime'", TextView.class);
    target.tvTrail_startTime = Utils.findRequiredViewAsType(source, R.id.tv_trail_detail_time_start, "field 'tvTrail_startTime'", TextView.class);
    target.tvTrail_zone = Utils.findRequiredViewAsType(source, R.id.tv_trail_detail_zone, "field 'tvTrail_zone'", TextView.class);
    target.tvTrail_date = Utils.findRequiredViewAsType(source, R.id.tv_trail_detail_time_day, "field 'tvTrail_date'", TextView.class);
    // The description string names both the field and the method, so a lookup or cast failure
    // message points at both.
    view = Utils.findRequiredView(source, R.id.ibtn_use_to_navigation, "field 'ibtnUseToNavigation' and method 'useToNavigation'");
    target.ibtnUseToNavigation = Utils.castView(view, R.id.ibtn_use_to_navigation, "field 'ibtnUseToNavigation'", ImageButton.class);
    ibtnUseToNavigationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.useToNavigation();
      }
    });
    // The left button bar and the full-screen and modify buttons are bound as fields only; this
    // binding attaches no click handler to them.
    target.ll_left_ibtns = Utils.findRequiredViewAsType(source, R.id.ll_left_ibtns, "field 'll_left_ibtns'", LinearLayout.class);
    target.imbtn_full_screen = Utils.findRequiredViewAsType(source, R.id.imbtn_full_screen, "field 'imbtn_full_screen'", ImageButton.class);
    target.ibtn_trail_detail_modify = Utils.findRequiredViewAsType(source, R.id.ibtn_trail_detail_modify, "field 'ibtn_trail_detail_modify'", ImageButton.class);
    // Zoom-in and zoom-out follow the same pattern: look up, cast to ImageButton, keep the view
    // and forward clicks to zoomin or zoomout.
    view = Utils.findRequiredView(source, R.id.imbtn_trail_zoom_in, "field 'imbtn_trail_zoom_in' and method 'zoomin'");
    target.imbtn_trail_zoom_in = Utils.castView(view, R.id.imbtn_trail_zoom_in, "field 'imbtn_trail_zoom_in'", ImageButton.class);
    imbtnTrailZoomInView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.zoomin();
      }
    });
    view = Utils.findRequiredView(source, R.id.imbtn_trail_zoom_out, "field 'imbtn_trail_zoom_out' and method 'zoomout'");
    target.imbtn_trail_zoom_out = Utils.castView(view, R.id.imbtn_trail_zoom_out, "field 'imbtn_trail_zoom_out'", ImageButton.class);
    imbtnTrailZoomOutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.zoomout();
      }
    });
    view = Utils.findRequiredView(source, R.id.ibtn_trail_save, "field 'ibtn_trail_save' and method 'saveTrailInlocal'");
    target.ibtn_trail_save = Utils.castView(view, R.id.ibtn_trail_save, "field 'ibtn_trail_save'", ImageButton.class);
    ibtnTrailSaveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.saveTrailInlocal();
      }
    });
    // The ibtn_umeng_share button and the map scale view are bound as fields only. The clickable
    // share control is imbtn_trail_share further down.
    target.ibtn_umeng_share = Utils.findRequiredViewAsType(source, R.id.ibtn_umeng_share, "field 'ibtn_umeng_share'", ImageButton.class);
    target.mapScaleView = Utils.findRequiredViewAsType(source, R.id.view_scale_map, "field 'mapScaleView'", MapScaleView.class);
    // The copy button is bound as a field, and its clicks go to copy.
    view = Utils.findRequiredView(source, R.id.imbtn_trail_copy, "field 'imbtn_trail_copy' and method 'copy'");
    target.imbtn_trail_copy = Utils.castView(view, R.id.imbtn_trail_copy, "field 'imbtn_trail_copy'", ImageButton.class);
    imbtnTrailCopyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.copy();
      }
    });
    // The back button, the right-side layout and the compass view are field-only bindings.
    target.trail_back = Utils.findRequiredViewAsType(source, R.id.trail_back, "field 'trail_back'", ImageButton.class);
    target.llyt_trail_right = Utils.findRequiredViewAsType(source, R.id.llyt_trail_right, "field 'llyt_trail_right'", LinearLayout.class);
    target.compassImageView = Utils.findRequiredViewAsType(source, R.id.compass_state, "field 'compassImageView'", CompassView.class);
    // From here on only a method is bound. findRequiredView still requires the view, but no cast
    // is made and the activity gets no field for it.
    view = Utils.findRequiredView(source, R.id.imbtn_trail_share, "method 'share'");
    imbtnTrailShareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.share();
      }
    });
    view = Utils.findRequiredView(source, R.id.imbtn_trail_edit, "method 'edit'");
    imbtnTrailEditView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.edit();
      }
    });
    // Export is the last view looked up, so a lookup failure at any earlier step throws before the
    // later views are bound.
    view = Utils.findRequiredView(source, R.id.imbtn_trail_export, "method 'export'");
    imbtnTrailExportView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.export();
      }
    });
  }

  /**
   * Clears in two passes: first the activity's view fields, then each saved clickable view's
   * listener. This way the views no longer hold listeners that point back at the activity.
   */
  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // Calling unbind twice reaches this check and throws instead of touching the already-nulled
    // saved views.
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
    target.ibtnUseToNavigation = null;
    target.ll_left_ibtns = null;
    target.imbtn_full_screen = null;
    target.ibtn_trail_detail_modify = null;
    target.imbtn_trail_zoom_in = null;
    target.imbtn_trail_zoom_out = null;
    target.ibtn_trail_save = null;
    target.ibtn_umeng_share = null;
    target.mapScaleView = null;
    target.imbtn_trail_copy = null;
    target.trail_back = null;
    target.llyt_trail_right = null;
    target.compassImageView = null;

    // Listeners are detached through the saved views, because the activity fields were nulled
    // above and three of these views have no field at all.
    ibtnUseToNavigationView.setOnClickListener(null);
    ibtnUseToNavigationView = null;
    imbtnTrailZoomInView.setOnClickListener(null);
    imbtnTrailZoomInView = null;
    imbtnTrailZoomOutView.setOnClickListener(null);
    imbtnTrailZoomOutView = null;
    ibtnTrailSaveView.setOnClickListener(null);
    ibtnTrailSaveView = null;
    imbtnTrailCopyView.setOnClickListener(null);
    imbtnTrailCopyView = null;
    imbtnTrailShareView.setOnClickListener(null);
    imbtnTrailShareView = null;
    imbtnTrailEditView.setOnClickListener(null);
    imbtnTrailEditView = null;
    imbtnTrailExportView.setOnClickListener(null);
    imbtnTrailExportView = null;

    // Cleared last so the null check at the top can catch a repeat call.
    this.target = null;
  }
}
