/*
 * Binds the activity's annotated view fields to the views found in the layout and connects click
 * handlers to its methods. The constructor looks up each required view by id, casts it to the
 * field's type and, for clickable views, keeps the view so that unbind can detach its listener.
 * unbind clears the fields and listeners and can run only once.
 */
package com.ixnorex.hailiao.activity.map.offline;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixnorex.hailiao.R;
import com.mapbox.mapboxsdk.maps.MapView;

public class MapOfflineLoadedPreviewActivity_ViewBinding<T extends MapOfflineLoadedPreviewActivity> implements Unbinder {
  /**
   * Held until unbind, which sets it to null to mark the bindings as cleared.
   */
  protected T target;

  /**
   * Each view field holds a view that has a click listener, so that unbind can remove that
   * listener later.
   */
  private View view2131690230;

  private View view2131690099;

  private View view2131690098;

  private View view2131690097;

  private View view2131690226;

  private View view2131690224;

  @UiThread
  public MapOfflineLoadedPreviewActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // A required lookup throws when the id is missing from the layout. The quoted text names the
    // field and method in that error.
    target.mMapView = Utils.findRequiredViewAsType(source, R.id.mapView, "field 'mMapView'", MapView.class);
    view = Utils.findRequiredView(source, R.id.imv_map_offline, "field 'imv_map_offline' and method 'toOfflineMapAcivity'");
    target.imv_map_offline = Utils.castView(view, R.id.imv_map_offline, "field 'imv_map_offline'", ImageView.class);
    view2131690230 = view;
    // The debouncing listener drops clicks that arrive in quick succession, so a double tap cannot
    // start two activities.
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
    // This view has no click handler, so it is only cast and stored, with no listener and no view
    // field kept.
    target.ibtn_map_type = Utils.findRequiredViewAsType(source, R.id.ibtn_map_type, "field 'ibtn_map_type'", ImageButton.class);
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
    // The title and longitude views only display text, so they are bound without listeners.
    target.commoncheck_textview_title = Utils.findRequiredViewAsType(source, R.id.commoncheck_textview_title, "field 'commoncheck_textview_title'", TextView.class);
    target.tv_longitude = Utils.findRequiredViewAsType(source, R.id.tv_longitude, "field 'tv_longitude'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Clearing the fields stops the activity from holding on to views after unbind.
    target.mMapView = null;
    target.imv_map_offline = null;
    target.iv_zoomout = null;
    target.iv_zoomin = null;
    target.ibtn_map_locate = null;
    target.ibtn_map_type = null;
    target.ibtn_map_download = null;
    target.ibtn_map_add_trail = null;
    target.commoncheck_textview_title = null;
    target.tv_longitude = null;

    // Listeners are detached before the references are dropped, so the views no longer call back
    // into the activity.
    view2131690230.setOnClickListener(null);
    view2131690230 = null;
    view2131690099.setOnClickListener(null);
    view2131690099 = null;
    view2131690098.setOnClickListener(null);
    view2131690098 = null;
    view2131690097.setOnClickListener(null);
    view2131690097 = null;
    view2131690226.setOnClickListener(null);
    view2131690226 = null;
    view2131690224.setOnClickListener(null);
    view2131690224 = null;

    this.target = null;
  }
}
