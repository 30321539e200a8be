/*
 * Wires the views of a LocationUploadActivity layout into the activity's fields and routes six
 * clickable views to the activity's handler methods, on top of the bindings made by
 * BaseDeviceActivity_ViewBinding. The constructor runs once on the UI thread. It lets the base
 * class bind first, then looks up each view by id, casts it to the field's declared type and
 * assigns it onto the target. Clickable views are also kept in this binding's own fields, because
 * unbind needs them to detach their listeners after it has nulled every view field on the
 * activity.
 */
package com.ixnorex.hailiao.activity.bdupload;

import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixnorex.hailiao.R;
import com.ixnorex.hailiao.activity.BaseDeviceActivity_ViewBinding;

/**
 * The type parameter lets the same binding serve LocationUploadActivity or any subclass of it,
 * since every assignment goes through T.
 */
public class LocationUploadActivity_ViewBinding<T extends LocationUploadActivity> extends BaseDeviceActivity_ViewBinding<T> {
  /**
   * Views kept only so unbind can remove the click listeners set in the constructor; each is
   * assigned once there and nulled in unbind.
   */
  private View titleView;

  private View startView;

  private View shareView;

  private View settingView;

  private View stopView;

  private View leftView;

  @UiThread
  public LocationUploadActivity_ViewBinding(final T target, View source) {
    // Base bindings come first, so the inherited fields are in place before this layout's own
    // views are bound.
    super(target, source);

    // findRequiredViewAsType throws if the id is absent from source or the view is not of the
    // given class; the quoted text only names the field in that error message.
    target.tvTrail_noSynced = Utils.findRequiredViewAsType(source, R.id.tv_trail_nosynced, "field 'tvTrail_noSynced'", TextView.class);
    target.tvTrail_cachePercent = Utils.findRequiredViewAsType(source, R.id.tv_trail_cache_percent, "field 'tvTrail_cachePercent'", TextView.class);
    // The title view carries both a field and a click handler, so it is found once as a plain
    // View, then cast for the field and kept in titleView for unbind.
    View view = Utils.findRequiredView(source, R.id.tv_locationupload_title, "field 'tv_locationupload_title' and method 'toSetBrocastTitle'");
    target.tv_locationupload_title = Utils.castView(view, R.id.tv_locationupload_title, "field 'tv_locationupload_title'", TextView.class);
    titleView = view;
    // DebouncingOnClickListener drops taps that arrive before the previous click has been handled,
    // so a fast double tap calls toSetBrocastTitle once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toSetBrocastTitle();
      }
    });
    target.tv_freq_horizon = Utils.findRequiredViewAsType(source, R.id.tv_freq_horizon, "field 'tv_freq_horizon'", TextView.class);
    target.btnRecord_sync = Utils.findRequiredViewAsType(source, R.id.btn_trail_record_sync, "field 'btnRecord_sync'", Button.class);
    target.btnRecord_clear = Utils.findRequiredViewAsType(source, R.id.btn_trail_record_clear, "field 'btnRecord_clear'", Button.class);
    // Same find, cast, keep and listen sequence as the title, reusing the local variable view for
    // the start button.
    view = Utils.findRequiredView(source, R.id.btn_trail_record_start, "field 'btnRecord_start' and method 'stratTrailRecord'");
    target.btnRecord_start = Utils.castView(view, R.id.btn_trail_record_start, "field 'btnRecord_start'", Button.class);
    startView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.stratTrailRecord();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_location_upload_share, "field 'btnRecord_share' and method 'toShare'");
    // The share control is bound as an ImageView, so the target's btnRecord_share field must
    // accept an ImageView even though the other btnRecord fields are Buttons.
    target.btnRecord_share = Utils.castView(view, R.id.btn_location_upload_share, "field 'btnRecord_share'", ImageView.class);
    shareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toShare();
      }
    });
    target.btnRecord_mode = Utils.findRequiredViewAsType(source, R.id.btn_trail_record_mode, "field 'btnRecord_mode'", Button.class);
    target.viewTrail_cacheContent = Utils.findRequiredViewAsType(source, R.id.llyt_trail_cache_content, "field 'viewTrail_cacheContent'", ViewGroup.class);
    target.viewTrail_space = Utils.findRequiredViewAsType(source, R.id.llyt_trail_space, "field 'viewTrail_space'", ViewGroup.class);
    target.viewTrail_recording = Utils.findRequiredViewAsType(source, R.id.flyt_trail_recordind, "field 'viewTrail_recording'", ViewGroup.class);
    target.llyt_trail_cache_reading = Utils.findRequiredViewAsType(source, R.id.llyt_trail_cache_reading, "field 'llyt_trail_cache_reading'", ViewGroup.class);
    target.llyt_trail_count_nosync = Utils.findRequiredViewAsType(source, R.id.llyt_trail_count_nosync, "field 'llyt_trail_count_nosync'", ViewGroup.class);
    target.llyt_locarion_upload_mode = Utils.findRequiredViewAsType(source, R.id.llyt_locarion_upload_mode, "field 'llyt_locarion_upload_mode'", ViewGroup.class);
    // setting_layout is a ViewGroup that itself acts as the tap target for toShowSummary.
    view = Utils.findRequiredView(source, R.id.setting_layout, "field 'setting_layout' and method 'toShowSummary'");
    target.setting_layout = Utils.castView(view, R.id.setting_layout, "field 'setting_layout'", ViewGroup.class);
    settingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toShowSummary();
      }
    });
    target.llyt_trailmap_share = Utils.findRequiredViewAsType(source, R.id.llyt_trailmap_share, "field 'llyt_trailmap_share'", ViewGroup.class);
    target.rl_freq_horizon = Utils.findRequiredViewAsType(source, R.id.rl_freq_horizon, "field 'rl_freq_horizon'", ViewGroup.class);
    target.llyt_trailmap_check = Utils.findRequiredViewAsType(source, R.id.llyt_trailmap_check, "field 'llyt_trailmap_check'", ViewGroup.class);
    target.tv_trail_horizon = Utils.findRequiredViewAsType(source, R.id.tv_trail_horizon, "field 'tv_trail_horizon'", TextView.class);
    target.ragroup_record_mode = Utils.findRequiredViewAsType(source, R.id.ragroup_record_mode, "field 'ragroup_record_mode'", RadioGroup.class);
    target.rbtn_record_mode_nor = Utils.findRequiredViewAsType(source, R.id.rbtn_record_mode_nor, "field 'rbtn_record_mode_nor'", RadioButton.class);
    target.rbtn_record_mode_lowpower = Utils.findRequiredViewAsType(source, R.id.rbtn_record_mode_lowpower, "field 'rbtn_record_mode_lowpower'", RadioButton.class);
    target.ll_recording = Utils.findRequiredViewAsType(source, R.id.ll_recording, "field 'll_recording'", LinearLayout.class);
    target.tv_timing = Utils.findRequiredViewAsType(source, R.id.tv_timing, "field 'tv_timing'", TextView.class);
    target.tv_timing_time = Utils.findRequiredViewAsType(source, R.id.tv_timing_time, "field 'tv_timing_time'", TextView.class);
    target.tv_freq = Utils.findRequiredViewAsType(source, R.id.tv_freq, "field 'tv_freq'", TextView.class);
    target.iv_freq = Utils.findRequiredViewAsType(source, R.id.iv_freq, "field 'iv_freq'", ImageView.class);
    // The stop button and left_tv are bound for their click methods only; no activity field
    // receives them, so unbind only clears their listeners.
    view = Utils.findRequiredView(source, R.id.btn_trail_record_stop, "method 'stopTrailRecord'");
    stopView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.stopTrailRecord();
      }
    });
    view = Utils.findRequiredView(source, R.id.left_tv, "method 'toCheck'");
    leftView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toCheck();
      }
    });
  }

  @Override
  public void unbind() {
    // The target is read into a local before super.unbind(), so the fields below can still be
    // nulled even if the base call clears its own reference.
    T target = this.target;

    super.unbind();

    // Nulling every bound field lets the activity drop its view references once unbound; a field
    // read after this point is null.
    target.tvTrail_noSynced = null;
    target.tvTrail_cachePercent = null;
    target.tv_locationupload_title = null;
    target.tv_freq_horizon = null;
    target.btnRecord_sync = null;
    target.btnRecord_clear = null;
    target.btnRecord_start = null;
    target.btnRecord_share = null;
    target.btnRecord_mode = null;
    target.viewTrail_cacheContent = null;
    target.viewTrail_space = null;
    target.viewTrail_recording = null;
    target.llyt_trail_cache_reading = null;
    target.llyt_trail_count_nosync = null;
    target.llyt_locarion_upload_mode = null;
    target.setting_layout = null;
    target.llyt_trailmap_share = null;
    target.rl_freq_horizon = null;
    target.llyt_trailmap_check = null;
    target.tv_trail_horizon = null;
    target.ragroup_record_mode = null;
    target.rbtn_record_mode_nor = null;
    target.rbtn_record_mode_lowpower = null;
    target.ll_recording = null;
    target.tv_timing = null;
    target.tv_timing_time = null;
    target.tv_freq = null;
    target.iv_freq = null;

    // Listeners are removed before the stored views are dropped, so the anonymous handlers, which
    // hold the target, no longer reach the activity through the view tree.
    titleView.setOnClickListener(null);
    titleView = null;
    startView.setOnClickListener(null);
    startView = null;
    shareView.setOnClickListener(null);
    shareView = null;
    settingView.setOnClickListener(null);
    settingView = null;
    stopView.setOnClickListener(null);
    stopView = null;
    leftView.setOnClickListener(null);
    leftView = null;
  }
}
