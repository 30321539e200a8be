/*
 * Butter Knife binding for LocationShareActivity. The constructor looks up the two date labels and
 * the share button in the source view, stores them in the activity's fields, and wires each click
 * to the matching activity method. unbind reverses this and may run only once.
 */
package com.ixnorex.hailiao.activity.bdupload;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixnorex.hailiao.R;

public class LocationShareActivity_ViewBinding<T extends LocationShareActivity> implements Unbinder {
  protected T target;

  /**
   * The bound views are held here so unbind can detach their click listeners later.
   */
  private View view2131690032;

  private View view2131690034;

  private View view2131690036;

  @UiThread
  public LocationShareActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with the given description if the layout lacks this id, so a missing
    // view shows up at bind time rather than on click.
    view = Utils.findRequiredView(source, R.id.tv_location_date_start, "field 'tv_location_date_start' and method 'chooseStartTime'");
    target.tv_location_date_start = Utils.castView(view, R.id.tv_location_date_start, "field 'tv_location_date_start'", TextView.class);
    view2131690032 = view;
    // Butter Knife's debouncing listener drops a click that arrives while one is still pending, so
    // a fast double tap cannot open two dialogs or start two shares.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.chooseStartTime();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_location_date_end, "field 'tv_location_date_end' and method 'chooseEndTime'");
    target.tv_location_date_end = Utils.castView(view, R.id.tv_location_date_end, "field 'tv_location_date_end'", TextView.class);
    view2131690034 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.chooseEndTime();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_location_upload_share, "field 'btn_location_upload_share' and method 'chooseRecentChatToShare'");
    target.btn_location_upload_share = Utils.castView(view, R.id.btn_location_upload_share, "field 'btn_location_upload_share'", Button.class);
    view2131690036 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.chooseRecentChatToShare();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind, or one after the target is cleared, throws instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tv_location_date_start = null;
    target.tv_location_date_end = null;
    target.btn_location_upload_share = null;

    // Clearing the listeners drops the anonymous classes that hold the activity, so the views no
    // longer reference it.
    view2131690032.setOnClickListener(null);
    view2131690032 = null;
    view2131690034.setOnClickListener(null);
    view2131690034 = null;
    view2131690036.setOnClickListener(null);
    view2131690036 = null;

    this.target = null;
  }
}
