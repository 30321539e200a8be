/*
 * Connects the offline-map download screen's layout to its activity for Butter Knife. The
 * constructor finds each view by id inside source and stores it in the matching activity field.
 * For six of those views it also installs a click listener that calls a method on the activity.
 * unbind undoes all of this by clearing the activity's fields, removing the listeners and dropping
 * the activity reference, so it belongs after construction and only once, since a second call
 * throws IllegalStateException.
 */
package com.ixnorex.hailiao.activity.map.offline;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixnorex.hailiao.R;
import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.services.android.ui.geocoder.GeocoderAutoCompleteView;

public class MapOfflineDownloadShowActivity_ViewBinding<T extends MapOfflineDownloadShowActivity> implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; null marks the binding as already released.
   */
  protected T target;

  /**
   * Keeps the clickable search view only so unbind can detach its listener; the five View fields
   * below do the same for their own views.
   */
  private View ivMapSearchView;

  private View btnMapDownloadView;

  private View ivZoomoutView;

  private View ivZoominView;

  private View ibtnMapLocateView;

  private View ibtnMapTypeView;

  /**
   * Every lookup is required, so a layout without any of these ids makes the constructor throw,
   * and the quoted description names the field and method involved. A view of the wrong class
   * fails the same way in castView.
   */
  @UiThread
  public MapOfflineDownloadShowActivity_ViewBinding(final T target, View source) {
    this.target = target;

    // Reused for each clickable view, so one reference is cast into the field, remembered for
    // unbind and given its listener.
    View view;
    target.mMapView = Utils.findRequiredViewAsType(source, R.id.mapView, "field 'mMapView'", MapView.class);
    view = Utils.findRequiredView(source, R.id.iv_map_search, "field 'iv_map_search' and method 'toSearchOfflineMapAcivity'");
    target.iv_map_search = Utils.castView(view, R.id.iv_map_search, "field 'iv_map_search'", ImageView.class);
    ivMapSearchView = view;
    // DebouncingOnClickListener drops further clicks until the main thread has moved past the one
    // it just delivered, so a fast double tap calls the target method once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toSearchOfflineMapAcivity();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_map_download, "field 'btn_map_download' and method 'toChooseClarity'");
    target.btn_map_download = Utils.castView(view, R.id.btn_map_download, "field 'btn_map_download'", Button.class);
    btnMapDownloadView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toChooseClarity();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_zoomout, "field 'iv_zoomout' and method 'zoomout'");
    target.iv_zoomout = Utils.castView(view, R.id.iv_zoomout, "field 'iv_zoomout'", ImageView.class);
    ivZoomoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.zoomout();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_zoomin, "field 'iv_zoomin' and method 'zoomin'");
    target.iv_zoomin = Utils.castView(view, R.id.iv_zoomin, "field 'iv_zoomin'", ImageView.class);
    ivZoominView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.zoomin();
      }
    });
    view = Utils.findRequiredView(source, R.id.ibtn_map_locate, "field 'ibtn_map_locate' and method 'locate'");
    target.ibtn_map_locate = Utils.castView(view, R.id.ibtn_map_locate, "field 'ibtn_map_locate'", ImageButton.class);
    ibtnMapLocateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.locate();
      }
    });
    view = Utils.findRequiredView(source, R.id.ibtn_map_type, "field 'ibtn_map_type' and method 'changeMaptype'");
    target.ibtn_map_type = Utils.castView(view, R.id.ibtn_map_type, "field 'ibtn_map_type'", ImageButton.class);
    ibtnMapTypeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.changeMaptype();
      }
    });
    // These three views get no listener, so no View reference is kept for them here.
    target.autocomplete = Utils.findRequiredViewAsType(source, R.id.map_offline_query, "field 'autocomplete'", GeocoderAutoCompleteView.class);
    target.title_bar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'title_bar'", RelativeLayout.class);
    target.bg_loading_display = Utils.findRequiredViewAsType(source, R.id.bg_loading_display, "field 'bg_loading_display'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copied to a local so the null check and the clearing below work on one reference.
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mMapView = null;
    target.iv_map_search = null;
    target.btn_map_download = null;
    target.iv_zoomout = null;
    target.iv_zoomin = null;
    target.ibtn_map_locate = null;
    target.ibtn_map_type = null;
    target.autocomplete = null;
    target.title_bar = null;
    target.bg_loading_display = null;

    // Each anonymous listener captures target, so removing it stops these views from calling into
    // the activity after unbinding.
    ivMapSearchView.setOnClickListener(null);
    ivMapSearchView = null;
    btnMapDownloadView.setOnClickListener(null);
    btnMapDownloadView = null;
    ivZoomoutView.setOnClickListener(null);
    ivZoomoutView = null;
    ivZoominView.setOnClickListener(null);
    ivZoominView = null;
    ibtnMapLocateView.setOnClickListener(null);
    ibtnMapLocateView = null;
    ibtnMapTypeView.setOnClickListener(null);
    ibtnMapTypeView = null;

    // Cleared last, so a later unbind sees null and throws instead of touching the views again.
    this.target = null;
  }
}
