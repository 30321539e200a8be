/*
 * Wires the coordinator screen's portrait image and four text views from an inflated layout into
 * the activity's fields, and clears them again on unbind. The constructor looks up each view by id
 * and fails if one is missing or has the wrong type. unbind nulls those fields and the held
 * target, so a second call throws.
 */
package com.ixnorex.hailiao.activity.sos;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixnorex.hailiao.R;

public class SosCoordinatorActivity_ViewBinding<T extends SosCoordinatorActivity> implements Unbinder {
  protected T target;

  @UiThread
  public SosCoordinatorActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.mIvPortrait = Utils.findRequiredViewAsType(source, R.id.iv_sos_coordinator_portrait_activity, "field 'mIvPortrait'", ImageView.class);
    target.mTvName = Utils.findRequiredViewAsType(source, R.id.tv_sos_coordinator_name_activity, "field 'mTvName'", TextView.class);
    target.mTvId = Utils.findRequiredViewAsType(source, R.id.tv_sos_coordinator_id_activity, "field 'mTvId'", TextView.class);
    target.mTvRegion = Utils.findRequiredViewAsType(source, R.id.tv_sos_coordinator_region_activity, "field 'mTvRegion'", TextView.class);
    target.mTvIntroduction = Utils.findRequiredViewAsType(source, R.id.tv_sos_coordinator_introduction_activity, "field 'mTvIntroduction'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // The target is nulled at the end of unbind, so a repeated unbind stops here instead of
    // clearing the fields a second time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mIvPortrait = null;
    target.mTvName = null;
    target.mTvId = null;
    target.mTvRegion = null;
    target.mTvIntroduction = null;

    this.target = null;
  }
}
