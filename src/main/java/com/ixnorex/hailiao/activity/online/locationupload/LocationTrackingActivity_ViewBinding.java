/*
 * Wires LocationTrackingActivity to its layout in the ButterKnife style. The constructor finds
 * each view in source, assigns the six bound fields on the target and attaches debounced click
 * listeners that call btnStartUpload, toShare, settingGuide and functionIntroduction. The four
 * clickable views are kept in fields so unbind can detach their listeners. unbind nulls every
 * reference and throws if called a second time.
 */
package com.ixnorex.hailiao.activity.online.locationupload;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixnorex.hailiao.R;

public class LocationTrackingActivity_ViewBinding<T extends LocationTrackingActivity> implements Unbinder {
  protected T target;

  /**
   * Each view field keeps a click target only so unbind can remove its listener.
   */
  private View view2131690061;

  private View view2131690064;

  private View view2131690040;

  private View view2131690070;

  @UiThread
  public LocationTrackingActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is absent, and the description names the field and
    // method in that error.
    view = Utils.findRequiredView(source, R.id.btn_location_tracking_start, "field 'btn_location_tracking_start' and method 'btnStartUpload'");
    // The start button is both a bound field and a click target, so one lookup serves both.
    target.btn_location_tracking_start = Utils.castView(view, R.id.btn_location_tracking_start, "field 'btn_location_tracking_start'", Button.class);
    view2131690061 = view;
    // DebouncingOnClickListener suppresses rapid repeat clicks, so a quick double tap does not
    // open two dialogs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnStartUpload();
      }
    });
    // findRequiredViewAsType finds the view and casts it to the given class in one call.
    target.rl_layout_upload_freq = Utils.findRequiredViewAsType(source, R.id.rl_layout_upload_freq, "field 'rl_layout_upload_freq'", RelativeLayout.class);
    target.tv_timing = Utils.findRequiredViewAsType(source, R.id.tv_timing, "field 'tv_timing'", TextView.class);
    target.tv_timing_time = Utils.findRequiredViewAsType(source, R.id.tv_timing_time, "field 'tv_timing_time'", TextView.class);
    target.tv_freq = Utils.findRequiredViewAsType(source, R.id.tv_freq, "field 'tv_freq'", TextView.class);
    target.iv_freq = Utils.findRequiredViewAsType(source, R.id.iv_freq, "field 'iv_freq'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.btn_to_share, "method 'toShare'");
    view2131690064 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toShare();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_setting_guide, "method 'settingGuide'");
    view2131690040 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.settingGuide();
      }
    });
    view = Utils.findRequiredView(source, R.id.llyt_function_introduction, "method 'functionIntroduction'");
    view2131690070 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.functionIntroduction();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target means the bindings were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.btn_location_tracking_start = null;
    target.rl_layout_upload_freq = null;
    target.tv_timing = null;
    target.tv_timing_time = null;
    target.tv_freq = null;
    target.iv_freq = null;

    // Each listener is detached before the reference is dropped, so the view no longer calls into
    // the target.
    view2131690061.setOnClickListener(null);
    view2131690061 = null;
    view2131690064.setOnClickListener(null);
    view2131690064 = null;
    view2131690040.setOnClickListener(null);
    view2131690040 = null;
    view2131690070.setOnClickListener(null);
    view2131690070 = null;

    // Clearing target makes any later unbind call throw.
    this.target = null;
  }
}
