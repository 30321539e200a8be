/*
 * Binds DisplayActivity's views from its inflated layout and connects their clicks to activity
 * methods, using ButterKnife's binding pattern. The constructor looks up each required view by
 * resource id, casts it into the matching activity field, and for each clickable view also keeps
 * the view in a private field and attaches a debounced listener that forwards to one activity
 * method. unbind() reverses this by clearing every activity field, detaching each stored listener
 * and then dropping the target, so it can run only once.
 */
package com.ixnorex.hailiao.activity.map.offline;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixnorex.hailiao.R;
import com.ixnorex.hailiao.view.CompassView;
import com.ixnorex.hailiao.view.mapboxscale.MapScaleView;
import com.mapbox.mapboxsdk.maps.MapView;

/**
 * Holds the activity between construction and unbind(). The type parameter lets the binding fill
 * the fields of any DisplayActivity subclass.
 */
public class DisplayActivity_ViewBinding<T extends DisplayActivity> implements Unbinder {
  protected T target;

  /**
   * Each private view field holds one clickable view only so unbind() can detach its listener. The
   * fields are named as they stand and carry no other meaning.
   */
  private View view2131690230;

  private View view2131690099;

  private View view2131690098;

  private View view2131690097;

  private View view2131690096;

  private View view2131690226;

  private View view2131690224;

  private View view2131690223;

  private View view2131690222;

  private View view2131690229;

  @UiThread
  public DisplayActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.mMapView = Utils.findRequiredViewAsType(source, R.id.mapView, "field 'mMapView'", MapView.class);
    view = Utils.findRequiredView(source, R.id.imv_map_offline, "field 'imv_map_offline' and method 'toOfflineMapAcivity'");
    target.imv_map_offline = Utils.castView(view, R.id.imv_map_offline, "field 'imv_map_offline'", TextView.class);
    view2131690230 = view;
    // DebouncingOnClickListener ignores further clicks on any debounced view until the main thread
    // re-enables them, so a fast double tap calls toOfflineMapAcivity only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toOfflineMapAcivity();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_zoomout, "field 'iv_zoomout' and method 'zoomout'");
    target.iv_zoomout = Utils.castView(view, R.id.iv_zoomout, "field 'iv_zoomout'", ImageView.class);
    view2131690099 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.zoomout();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_zoomin, "field 'iv_zoomin' and method 'zoomin'");
    target.iv_zoomin = Utils.castView(view, R.id.iv_zoomin, "field 'iv_zoomin'", ImageView.class);
    view2131690098 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.zoomin();
      }
    });
    view = Utils.findRequiredView(source, R.id.ibtn_map_locate, "field 'ibtn_map_locate' and method 'locate'");
    target.ibtn_map_locate = Utils.castView(view, R.id.ibtn_map_locate, "field 'ibtn_map_locate'", ImageButton.class);
    view2131690097 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.locate();
      }
    });
    view = Utils.findRequiredView(source, R.id.ibtn_map_type, "field 'ibtn_map_type' and method 'changeMaptype'");
    target.ibtn_map_type = Utils.castView(view, R.id.ibtn_map_type, "field 'ibtn_map_type'", ImageButton.class);
    view2131690096 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.changeMaptype();
      }
    });
    view = Utils.findRequiredView(source, R.id.ibtn_map_download, "field 'ibtn_map_download' and method 'toDownload'");
    target.ibtn_map_download = Utils.castView(view, R.id.ibtn_map_download, "field 'ibtn_map_download'", ImageButton.class);
    view2131690226 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toDownload();
      }
    });
    view = Utils.findRequiredView(source, R.id.ibtn_map_add_trail, "field 'ibtn_map_add_trail' and method 'toAddTrailAcivity'");
    target.ibtn_map_add_trail = Utils.castView(view, R.id.ibtn_map_add_trail, "field 'ibtn_map_add_trail'", ImageButton.class);
    view2131690224 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toAddTrailAcivity();
      }
    });
    // The longitude text view is clickable too, and its taps go to changeFormats.
    view = Utils.findRequiredView(source, R.id.tv_longitude, "field 'tv_longitude' and method 'changeFormats'");
    target.tv_longitude = Utils.castView(view, R.id.tv_longitude, "field 'tv_longitude'", TextView.class);
    view2131690223 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.changeFormats();
      }
    });
    // Views with no click method, such as the title bar, are stored only in the activity field, so
    // unbind() has no listener to remove for them.
    target.title_bar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'title_bar'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_center_display, "field 'ivCenter' and method 'onCenterClick'");
    target.ivCenter = Utils.castView(view, R.id.iv_center_display, "field 'ivCenter'", ImageView.class);
    view2131690222 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCenterClick();
      }
    });
    target.trail_redDot = Utils.findRequiredViewAsType(source, R.id.trail_redDot, "field 'trail_redDot'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.iv_import_trail, "field 'iv_import_trail' and method 'importTrail'");
    target.iv_import_trail = Utils.castView(view, R.id.iv_import_trail, "field 'iv_import_trail'", ImageView.class);
    view2131690229 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.importTrail();
      }
    });
    target.mapScaleView = Utils.findRequiredViewAsType(source, R.id.view_scale_map, "field 'mapScaleView'", MapScaleView.class);
    target.bg_loading_display = Utils.findRequiredViewAsType(source, R.id.bg_loading_display, "field 'bg_loading_display'", ImageView.class);
    target.compassImageView = Utils.findRequiredViewAsType(source, R.id.compass_state, "field 'compassImageView'", CompassView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target means unbind() already ran, so a second call fails here before touching any
    // field.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling the fields stops the activity from keeping views of a destroyed layout.
    target.mMapView = null;
    target.imv_map_offline = null;
    target.iv_zoomout = null;
    target.iv_zoomin = null;
    target.ibtn_map_locate = null;
    target.ibtn_map_type = null;
    target.ibtn_map_download = null;
    target.ibtn_map_add_trail = null;
    target.tv_longitude = null;
    target.title_bar = null;
    target.ivCenter = null;
    target.trail_redDot = null;
    target.iv_import_trail = null;
    target.mapScaleView = null;
    target.bg_loading_display = null;
    target.compassImageView = null;

    // Each listener captures target, so clearing the listeners removes the references from the
    // views back to the activity.
    view2131690230.setOnClickListener(null);
    view2131690230 = null;
    view2131690099.setOnClickListener(null);
    view2131690099 = null;
    view2131690098.setOnClickListener(null);
    view2131690098 = null;
    view2131690097.setOnClickListener(null);
    view2131690097 = null;
    view2131690096.setOnClickListener(null);
    view2131690096 = null;
    view2131690226.setOnClickListener(null);
    view2131690226 = null;
    view2131690224.setOnClickListener(null);
    view2131690224 = null;
    view2131690223.setOnClickListener(null);
    view2131690223 = null;
    view2131690222.setOnClickListener(null);
    view2131690222 = null;
    view2131690229.setOnClickListener(null);
    view2131690229 = null;

    // Clearing target last is what makes the check above reject later calls.
    this.target = null;
  }
}
