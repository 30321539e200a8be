/*
 * Binds a TrailRecordActivity to its layout on top of the base device binding, which runs first
 * through super. It stores the recording controls in the activity's fields and routes debounced
 * clicks to the activity's handlers. Every clickable view is also kept in a field here, so unbind
 * can detach its listener. unbind first lets the base clear its own bindings, then nulls each
 * field on the activity and removes every listener.
 */
package com.ixnorex.hailiao.activity.trailmap;

import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixnorex.hailiao.R;
import com.ixnorex.hailiao.activity.BaseDeviceActivity_ViewBinding;

import eightbitlab.com.blurview.BlurView;

/**
 * Each View field below is set only for a view that got a click listener, and unbind reads it back
 * to detach that listener.
 */
public class TrailRecordActivity_ViewBinding<T extends TrailRecordActivity> extends BaseDeviceActivity_ViewBinding<T> {
  private View view2131296656;

  private View view2131296602;

  private View view2131296531;

  private View view2131296534;

  private View view2131296532;

  private View view2131296535;

  private View view2131296533;

  private View view2131296657;

  private View view2131296655;

  private View view2131296665;

  private View view2131296913;

  private View view2131296664;

  @UiThread
  public TrailRecordActivity_ViewBinding(final T target, View source) {
    // The base class binds its own views and fields from the same source before any of the ones
    // below.
    super(target, source);

    View view;
    // Throws, naming the field in its description string, if the id is missing from the layout or
    // the view is not a TextView.
    target.trailCacheCount = Utils.findRequiredViewAsType(source, R.id.tv_trail_cache_count, "field 'trailCacheCount'", TextView.class);
    // The sync button is both stored in trailRecordSync and wired to readTrailList. The debouncing
    // listener drops rapid repeat clicks, so one burst of taps starts only one read.
    view = Utils.findRequiredView(source, R.id.btn_trail_record_sync, "field 'trailRecordSync' and method 'readTrailList'");
    target.trailRecordSync = Utils.castView(view, R.id.btn_trail_record_sync, "field 'trailRecordSync'", Button.class);
    view2131296656 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.readTrailList();
      }
    });
    target.recordTime = Utils.findRequiredViewAsType(source, R.id.tv_record_trail_time, "field 'recordTime'", TextView.class);
    target.recordFrequency = Utils.findRequiredViewAsType(source, R.id.tv_record_trail_frequency, "field 'recordFrequency'", TextView.class);
    // The radio group and its two buttons are only stored; the mode choice is handled in the
    // activity, not here.
    target.recordMode = Utils.findRequiredViewAsType(source, R.id.ragroup_record_mode, "field 'recordMode'", RadioGroup.class);
    target.normalMode = Utils.findRequiredViewAsType(source, R.id.rbtn_record_mode_nor, "field 'normalMode'", RadioButton.class);
    target.lowpowerMode = Utils.findRequiredViewAsType(source, R.id.rbtn_record_mode_lowpower, "field 'lowpowerMode'", RadioButton.class);
    // The handler name changeFrequenct is used exactly as the activity declares it.
    view = Utils.findRequiredView(source, R.id.ib_change_frequency, "field 'changeFrequency' and method 'changeFrequenct'");
    target.changeFrequency = Utils.castView(view, R.id.ib_change_frequency, "field 'changeFrequency'", ImageButton.class);
    view2131296602 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.changeFrequenct();
      }
    });
    target.blurChooseFrequency = Utils.findRequiredViewAsType(source, R.id.blur_choose_frequency, "field 'blurChooseFrequency'", BlurView.class);
    // The five interval buttons pair by name with their handlers: btn_record_1s2 calls
    // setTrailFreq1s, 3s2 calls setTrailFreq3s, 10s2 calls setTrailFreq10s, 30s2 calls
    // setTrailFreq30s and 60s2 calls setTrailFreq60s.
    view = Utils.findRequiredView(source, R.id.btn_record_1s2, "field 'ibtn_1s' and method 'setTrailFreq1s'");
    target.ibtn_1s = Utils.castView(view, R.id.btn_record_1s2, "field 'ibtn_1s'", ImageButton.class);
    view2131296531 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setTrailFreq1s();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_record_3s2, "field 'ibtn_3s' and method 'setTrailFreq3s'");
    target.ibtn_3s = Utils.castView(view, R.id.btn_record_3s2, "field 'ibtn_3s'", ImageButton.class);
    view2131296534 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setTrailFreq3s();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_record_10s2, "field 'ibtn_10s' and method 'setTrailFreq10s'");
    target.ibtn_10s = Utils.castView(view, R.id.btn_record_10s2, "field 'ibtn_10s'", ImageButton.class);
    view2131296532 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setTrailFreq10s();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_record_30s2, "field 'ibtn_30s' and method 'setTrailFreq30s'");
    target.ibtn_30s = Utils.castView(view, R.id.btn_record_30s2, "field 'ibtn_30s'", ImageButton.class);
    view2131296535 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setTrailFreq30s();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_record_60s2, "field 'ibtn_60s' and method 'setTrailFreq60s'");
    target.ibtn_60s = Utils.castView(view, R.id.btn_record_60s2, "field 'ibtn_60s'", ImageButton.class);
    view2131296533 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setTrailFreq60s();
      }
    });
    target.trailContent = Utils.findRequiredViewAsType(source, R.id.llyt_trail_cache_content, "field 'trailContent'", ViewGroup.class);
    target.trailRecording = Utils.findRequiredViewAsType(source, R.id.ly_trail_recording, "field 'trailRecording'", ViewGroup.class);
    // Stop and start are separate buttons with separate handlers. The start handler's name,
    // stratTrailRecord, stays as the activity spells it.
    view = Utils.findRequiredView(source, R.id.btn_trail_record_stop, "field 'stopRecord' and method 'stopTrailRecord'");
    target.stopRecord = Utils.castView(view, R.id.btn_trail_record_stop, "field 'stopRecord'", Button.class);
    view2131296657 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.stopTrailRecord();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_trail_record_start, "field 'startRecord' and method 'stratTrailRecord'");
    target.startRecord = Utils.castView(view, R.id.btn_trail_record_start, "field 'startRecord'", Button.class);
    view2131296655 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.stratTrailRecord();
      }
    });
    target.llyt_trail_count_nosync = Utils.findRequiredViewAsType(source, R.id.llyt_trail_count_nosync, "field 'llyt_trail_count_nosync'", ViewGroup.class);
    target.llyt_trail_cache_reading = Utils.findRequiredViewAsType(source, R.id.llyt_trail_cache_reading, "field 'llyt_trail_cache_reading'", ViewGroup.class);
    target.rlChooseFrequency = Utils.findRequiredViewAsType(source, R.id.rl_choose_frequency, "field 'rlChooseFrequency'", ViewGroup.class);
    // The clear, left_tv and my-trail views are bound only for clicks and have no field on the
    // activity, so unbind touches only their listeners.
    view = Utils.findRequiredView(source, R.id.btn_trail_record_clear, "method 'clearTrailCache'");
    view2131296665 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clearTrailCache();
      }
    });
    view = Utils.findRequiredView(source, R.id.left_tv, "method 'toCheck'");
    view2131296913 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toCheck();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_trail_record_mytrail, "method 'jump2MyTrail'");
    view2131296664 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.jump2MyTrail();
      }
    });
  }

  @Override
  public void unbind() {
    // Target is read before super.unbind, so the fields below are cleared on that same activity
    // whatever the base call does to the shared field.
    T target = this.target;
    super.unbind();

    // Nulling every bound field leaves the activity holding none of these views after unbind.
    target.trailCacheCount = null;
    target.trailRecordSync = null;
    target.recordTime = null;
    target.recordFrequency = null;
    target.recordMode = null;
    target.normalMode = null;
    target.lowpowerMode = null;
    target.changeFrequency = null;
    target.blurChooseFrequency = null;
    target.ibtn_1s = null;
    target.ibtn_3s = null;
    target.ibtn_10s = null;
    target.ibtn_30s = null;
    target.ibtn_60s = null;
    target.trailContent = null;
    target.trailRecording = null;
    target.stopRecord = null;
    target.startRecord = null;
    target.llyt_trail_count_nosync = null;
    target.llyt_trail_cache_reading = null;
    target.rlChooseFrequency = null;

    // Removing each listener stops these views from calling back into the activity once it is
    // unbound, and nulling the field drops this binding's own hold on the view.
    view2131296656.setOnClickListener(null);
    view2131296656 = null;
    view2131296602.setOnClickListener(null);
    view2131296602 = null;
    view2131296531.setOnClickListener(null);
    view2131296531 = null;
    view2131296534.setOnClickListener(null);
    view2131296534 = null;
    view2131296532.setOnClickListener(null);
    view2131296532 = null;
    view2131296535.setOnClickListener(null);
    view2131296535 = null;
    view2131296533.setOnClickListener(null);
    view2131296533 = null;
    view2131296657.setOnClickListener(null);
    view2131296657 = null;
    view2131296655.setOnClickListener(null);
    view2131296655 = null;
    view2131296665.setOnClickListener(null);
    view2131296665 = null;
    view2131296913.setOnClickListener(null);
    view2131296913 = null;
    view2131296664.setOnClickListener(null);
    view2131296664 = null;
  }
}
