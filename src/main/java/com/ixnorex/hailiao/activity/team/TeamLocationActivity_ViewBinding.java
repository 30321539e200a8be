/*
 * Butter Knife binding for the team map screen: the constructor resolves each required view from
 * the source layout, assigns it to the matching field on the target activity, and for clickable
 * controls attaches a debouncing listener that forwards the tap to a target method such as
 * toQuitTeam, zoomin or share. Views that get a listener are also kept in this binding's private
 * fields, since unbind needs them to remove the listeners. The add-trail and download buttons get
 * a listener but no target field. unbind nulls every target field the constructor set and detaches
 * every listener it added.
 */
package com.ixnorex.hailiao.activity.team;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixnorex.hailiao.R;
import com.ixnorex.hailiao.activity.BaseDeviceActivity_ViewBinding;
import com.ixnorex.hailiao.view.CompassView;
import com.ixnorex.hailiao.view.mapboxscale.MapScaleView;
import com.mapbox.mapboxsdk.maps.MapView;

public class TeamLocationActivity_ViewBinding<T extends TeamLocationActivity> extends BaseDeviceActivity_ViewBinding<T> {
  /**
   * One field per clickable control, eleven in all, each set in the constructor and used only by
   * unbind to detach the listener.
   */
  private View imvMapOfflineView;
  private View ivZoomoutView;
  private View ivZoominView;
  private View ibtnMapLocateView;
  private View ibtnMapTypeView;
  private View ibtnTeamFreshNoneView;
  private View ibtnTeamFreshManualView;
  private View ibtnTeamShareView;
  private View tvLongitudeView;
  private View ibtnMapAddTrailView;
  private View ibtnMapDownloadView;

  @UiThread
  public TeamLocationActivity_ViewBinding(final T target, View source) {
    super(target, source);

    // Reused for each clickable control: it holds the found view until it is cast into the target
    // field, stored here and given its listener.
    View view;
    // findRequiredViewAsType looks up and casts in one step and fails with an exception naming the
    // field if the id is absent or the view has another type; it serves views that need a field
    // but no listener.
    target.title_bar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'title_bar'", ViewGroup.class);
    target.mMapView = Utils.findRequiredViewAsType(source, R.id.mapView, "field 'mMapView'", MapView.class);
    // The description names both the field and the handler, so a missing view reports which
    // binding failed.
    view = Utils.findRequiredView(source, R.id.imv_map_offline, "field 'imv_map_offline' and method 'toQuitTeam'");
    target.imv_map_offline = Utils.castView(view, R.id.imv_map_offline, "field 'imv_map_offline'", ImageView.class);
    imvMapOfflineView = view;
    // DebouncingOnClickListener ignores repeat clicks that arrive before it re-enables itself on
    // the main thread, so a rapid double tap reaches toQuitTeam once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toQuitTeam();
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
    // The fullscreen button is bound as a field only; this binding attaches no click handler to
    // it.
    target.ibtn_map_fullscreen = Utils.findRequiredViewAsType(source, R.id.ibtn_map_fullscreen, "field 'ibtn_map_fullscreen'", ImageButton.class);
    // The fresh-none button forwards to setFreshFreq, a handler not named after the view.
    view = Utils.findRequiredView(source, R.id.ibtn_team_fresh_none, "field 'ibtn_team_fresh_none' and method 'setFreshFreq'");
    target.ibtn_team_fresh_none = Utils.castView(view, R.id.ibtn_team_fresh_none, "field 'ibtn_team_fresh_none'", ImageButton.class);
    ibtnTeamFreshNoneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setFreshFreq();
      }
    });
    view = Utils.findRequiredView(source, R.id.ibtn_team_fresh_manual, "field 'ibtn_team_fresh_manual' and method 'refreshManual'");
    target.ibtn_team_fresh_manual = Utils.castView(view, R.id.ibtn_team_fresh_manual, "field 'ibtn_team_fresh_manual'", ImageButton.class);
    ibtnTeamFreshManualView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.refreshManual();
      }
    });
    view = Utils.findRequiredView(source, R.id.ibtn_team_share, "field 'ibtn_team_share' and method 'share'");
    target.ibtn_team_share = Utils.castView(view, R.id.ibtn_team_share, "field 'ibtn_team_share'", ImageButton.class);
    ibtnTeamShareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.share();
      }
    });
    // From here down to compassImageView, views are bound as fields only, apart from tv_longitude,
    // which forwards taps to changeFormats.
    target.llyt_update_location = Utils.findRequiredViewAsType(source, R.id.llyt_update_location, "field 'llyt_update_location'", ViewGroup.class);
    target.commoncheck_textview_title = Utils.findRequiredViewAsType(source, R.id.commoncheck_textview_title, "field 'commoncheck_textview_title'", TextView.class);
    // Setting a click listener also makes this TextView clickable, so taps on the longitude text
    // reach changeFormats.
    view = Utils.findRequiredView(source, R.id.tv_longitude, "field 'tv_longitude' and method 'changeFormats'");
    target.tv_longitude = Utils.castView(view, R.id.tv_longitude, "field 'tv_longitude'", TextView.class);
    tvLongitudeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.changeFormats();
      }
    });
    target.tv_team_last_share_time = Utils.findRequiredViewAsType(source, R.id.tv_team_last_share_time, "field 'tv_team_last_share_time'", TextView.class);
    // Here the field name differs from the id: recyclerView is bound to rclv_team_contacts, and
    // likewise mapScaleView to view_scale_map and compassImageView to compass_state.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.rclv_team_contacts, "field 'recyclerView'", RecyclerView.class);
    target.rlly_team_contact_detail = Utils.findRequiredViewAsType(source, R.id.rlly_team_contact_detail, "field 'rlly_team_contact_detail'", ViewGroup.class);
    target.mapScaleView = Utils.findRequiredViewAsType(source, R.id.view_scale_map, "field 'mapScaleView'", MapScaleView.class);
    target.iv_team_head_detail = Utils.findRequiredViewAsType(source, R.id.iv_team_head_detail, "field 'iv_team_head_detail'", ImageView.class);
    target.tv_team_contact_name = Utils.findRequiredViewAsType(source, R.id.tv_team_contact_name, "field 'tv_team_contact_name'", TextView.class);
    target.tv_team_contact_phone = Utils.findRequiredViewAsType(source, R.id.tv_team_contact_phone, "field 'tv_team_contact_phone'", TextView.class);
    target.tv_team_contact_location = Utils.findRequiredViewAsType(source, R.id.tv_team_contact_location, "field 'tv_team_contact_location'", TextView.class);
    target.tv_team_contact_altitude = Utils.findRequiredViewAsType(source, R.id.tv_team_contact_altitude, "field 'tv_team_contact_altitude'", TextView.class);
    target.tv_team_contact_time = Utils.findRequiredViewAsType(source, R.id.tv_team_contact_time, "field 'tv_team_contact_time'", TextView.class);
    target.btn_team_send_msg = Utils.findRequiredViewAsType(source, R.id.btn_team_send_msg, "field 'btn_team_send_msg'", Button.class);
    target.btn_team_edit_name = Utils.findRequiredViewAsType(source, R.id.btn_team_edit_name, "field 'btn_team_edit_name'", Button.class);
    target.btn_team_copy_location = Utils.findRequiredViewAsType(source, R.id.btn_team_copy_location, "field 'btn_team_copy_location'", Button.class);
    target.bg_loading_display = Utils.findRequiredViewAsType(source, R.id.bg_loading_display, "field 'bg_loading_display'", ImageView.class);
    target.compassImageView = Utils.findRequiredViewAsType(source, R.id.compass_state, "field 'compassImageView'", CompassView.class);
    // Add-trail and download need only a handler, so the view is kept just in the private field
    // and never cast or stored on the target.
    view = Utils.findRequiredView(source, R.id.ibtn_map_add_trail, "method 'toAddTrailAcivity'");
    ibtnMapAddTrailView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toAddTrailAcivity();
      }
    });
    view = Utils.findRequiredView(source, R.id.ibtn_map_download, "method 'toDownload'");
    ibtnMapDownloadView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toDownload();
      }
    });
  }

  @Override
  public void unbind() {
    // Read into a local before super.unbind so the target's fields can still be cleared
    // afterwards.
    T target = this.target;
    super.unbind();

    // Clears every field the constructor set, in the same order; a newly bound field needs a
    // matching line here or the target keeps a reference to the old view.
    target.title_bar = null;
    target.mMapView = null;
    target.imv_map_offline = null;
    target.iv_zoomout = null;
    target.iv_zoomin = null;
    target.ibtn_map_locate = null;
    target.ibtn_map_type = null;
    target.ibtn_map_fullscreen = null;
    target.ibtn_team_fresh_none = null;
    target.ibtn_team_fresh_manual = null;
    target.ibtn_team_share = null;
    target.llyt_update_location = null;
    target.commoncheck_textview_title = null;
    target.tv_longitude = null;
    target.tv_team_last_share_time = null;
    target.recyclerView = null;
    target.rlly_team_contact_detail = null;
    target.mapScaleView = null;
    target.iv_team_head_detail = null;
    target.tv_team_contact_name = null;
    target.tv_team_contact_phone = null;
    target.tv_team_contact_location = null;
    target.tv_team_contact_altitude = null;
    target.tv_team_contact_time = null;
    target.btn_team_send_msg = null;
    target.btn_team_edit_name = null;
    target.btn_team_copy_location = null;
    target.bg_loading_display = null;
    target.compassImageView = null;

    // Each listener is removed before its view reference is dropped; this relies on the
    // constructor having set every view and on unbind running only once, since a second call would
    // find these fields null.
    imvMapOfflineView.setOnClickListener(null);
    imvMapOfflineView = null;
    ivZoomoutView.setOnClickListener(null);
    ivZoomoutView = null;
    ivZoominView.setOnClickListener(null);
    ivZoominView = null;
    ibtnMapLocateView.setOnClickListener(null);
    ibtnMapLocateView = null;
    ibtnMapTypeView.setOnClickListener(null);
    ibtnMapTypeView = null;
    ibtnTeamFreshNoneView.setOnClickListener(null);
    ibtnTeamFreshNoneView = null;
    ibtnTeamFreshManualView.setOnClickListener(null);
    ibtnTeamFreshManualView = null;
    ibtnTeamShareView.setOnClickListener(null);
    ibtnTeamShareView = null;
    tvLongitudeView.setOnClickListener(null);
    tvLongitudeView = null;
    ibtnMapAddTrailView.setOnClickListener(null);
    ibtnMapAddTrailView = null;
    ibtnMapDownloadView.setOnClickListener(null);
    ibtnMapDownloadView = null;
  }
}
