/*
 * Binds a ChatLocationWeatherActivity's views and click handlers to a given root view, and later
 * undoes that binding. The constructor looks up each required view under source, casts it and
 * stores it in the target's fields. For six views it also keeps a private reference and attaches a
 * DebouncingOnClickListener that forwards to one target method: back, changeMaptype, locate,
 * zoomin, zoomout or setDestination. unbind is meant to run once after the constructor: it nulls
 * the target's fields, detaches those six listeners and drops the target, and a second call throws
 * IllegalStateException.
 */
package com.ixnorex.hailiao.activity.chat;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixnorex.hailiao.R;
import com.ixnorex.hailiao.sortlistview.ClearEditText;
import com.ixnorex.hailiao.view.mapboxscale.MapScaleView;
import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.services.android.ui.geocoder.GeocoderAutoCompleteView;

public class ChatLocationWeatherActivity_ViewBinding<T extends ChatLocationWeatherActivity> implements Unbinder {
  /**
   * The bound activity, set by the constructor and nulled by unbind, which uses that null to
   * detect a repeated call.
   */
  protected T target;

  /**
   * Holds the back button view so unbind can detach its click listener; the private View fields
   * below do the same for the map type, locate, zoom in, zoom out and confirm views.
   */
  private View view2131690094;

  private View view2131690096;

  private View view2131690097;

  private View view2131690098;

  private View view2131690099;

  private View view2131689946;

  @UiThread
  public ChatLocationWeatherActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Throws if btn_back is absent under source; the description names both the field and the
    // method, so a failure says which binding needed the view.
    view = Utils.findRequiredView(source, R.id.btn_back, "field 'btn_back' and method 'back'");
    target.btn_back = Utils.castView(view, R.id.btn_back, "field 'btn_back'", ImageButton.class);
    view2131690094 = view;
    // The listener captures the final constructor parameter, not this.target, so it would keep
    // reaching the activity after unbind nulls the field; that is why unbind also clears each
    // listener.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.back();
      }
    });
    // Views with no click method are found and cast in one step and need no saved reference.
    target.location_edit_search = Utils.findRequiredViewAsType(source, R.id.location_edit_search, "field 'location_edit_search'", ClearEditText.class);
    target.mMapView = Utils.findRequiredViewAsType(source, R.id.mapView, "field 'mMapView'", MapView.class);
    view = Utils.findRequiredView(source, R.id.ibtn_map_type, "field 'ibtn_map_type' and method 'changeMaptype'");
    target.ibtn_map_type = Utils.castView(view, R.id.ibtn_map_type, "field 'ibtn_map_type'", ImageButton.class);
    view2131690096 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.changeMaptype();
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
    view = Utils.findRequiredView(source, R.id.iv_zoomin, "field 'iv_zoomin' and method 'zoomin'");
    target.iv_zoomin = Utils.castView(view, R.id.iv_zoomin, "field 'iv_zoomin'", ImageView.class);
    view2131690098 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.zoomin();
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
    target.mapScaleView = Utils.findRequiredViewAsType(source, R.id.view_scale_map, "field 'mapScaleView'", MapScaleView.class);
    view = Utils.findRequiredView(source, R.id.btn_confirm, "field 'btn_confirm' and method 'setDestination'");
    target.btn_confirm = Utils.castView(view, R.id.btn_confirm, "field 'btn_confirm'", Button.class);
    view2131689946 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setDestination();
      }
    });
    target.iv_redmark = Utils.findRequiredViewAsType(source, R.id.iv_redmark, "field 'iv_redmark'", ImageView.class);
    // The autocomplete field is bound from the map_offline_query id, whose name differs from the
    // field's.
    target.autocomplete = Utils.findRequiredViewAsType(source, R.id.map_offline_query, "field 'autocomplete'", GeocoderAutoCompleteView.class);
    target.bg_loading_display = Utils.findRequiredViewAsType(source, R.id.bg_loading_display, "field 'bg_loading_display'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // A local copy lets the null check and all the field clearing work on one reference.
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Clearing these fields stops the activity from holding its views after unbind.
    target.btn_back = null;
    target.location_edit_search = null;
    target.mMapView = null;
    target.ibtn_map_type = null;
    target.ibtn_map_locate = null;
    target.iv_zoomin = null;
    target.iv_zoomout = null;
    target.mapScaleView = null;
    target.btn_confirm = null;
    target.iv_redmark = null;
    target.autocomplete = null;
    target.bg_loading_display = null;

    // Each saved view loses its listener before its reference is dropped, breaking the path from
    // the view back to the activity through the captured target.
    view2131690094.setOnClickListener(null);
    view2131690094 = null;
    view2131690096.setOnClickListener(null);
    view2131690096 = null;
    view2131690097.setOnClickListener(null);
    view2131690097 = null;
    view2131690098.setOnClickListener(null);
    view2131690098 = null;
    view2131690099.setOnClickListener(null);
    view2131690099 = null;
    view2131689946.setOnClickListener(null);
    view2131689946 = null;

    // Cleared last, so any later unbind call hits the check above and throws.
    this.target = null;
  }
}
