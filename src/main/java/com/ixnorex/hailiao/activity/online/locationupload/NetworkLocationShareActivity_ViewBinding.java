/*
 * ButterKnife binding for NetworkLocationShareActivity. The constructor finds each annotated view
 * in source by id, stores it in the matching target field, and gives the four clickable views
 * debouncing listeners that call the target's click methods. Those four views are also kept here
 * so unbind can detach their listeners. unbind clears the fields and listeners, and a second call
 * throws.
 */
package com.ixnorex.hailiao.activity.online.locationupload;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixnorex.hailiao.R;

public class NetworkLocationShareActivity_ViewBinding<T extends NetworkLocationShareActivity> implements Unbinder {
  /**
   * Set by the constructor and cleared to null by unbind, which is how a repeated unbind is
   * detected.
   */
  protected T target;

  /**
   * Holds the start-date view so unbind can remove its click listener.
   */
  private View view2131690032;

  private View view2131690034;

  private View view2131690037;

  private View view2131690038;

  @UiThread
  public NetworkLocationShareActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing from source; the text names the field and
    // method for that error message.
    view = Utils.findRequiredView(source, R.id.tv_location_date_start, "field 'tv_location_date_start' and method 'chooseStartTime'");
    target.tv_location_date_start = Utils.castView(view, R.id.tv_location_date_start, "field 'tv_location_date_start'", TextView.class);
    view2131690032 = view;
    // DebouncingOnClickListener ignores a click that arrives while an earlier one is still being
    // dispatched, so a double tap does not open two dialogs.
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
    view = Utils.findRequiredView(source, R.id.btn_location_share, "field 'btn_location_share' and method 'chooseRecentChatToShare'");
    target.btn_location_share = Utils.castView(view, R.id.btn_location_share, "field 'btn_location_share'", Button.class);
    view2131690037 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.chooseRecentChatToShare();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_location_share_cancle, "field 'btn_location_share_cancle' and method 'btnCancle'");
    target.btn_location_share_cancle = Utils.castView(view, R.id.btn_location_share_cancle, "field 'btn_location_share_cancle'", Button.class);
    view2131690038 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnCancle();
      }
    });
    // These two views have no click handler, so they are only cast and assigned, and nothing is
    // kept for unbind.
    target.btn_location_upload_share = Utils.findRequiredViewAsType(source, R.id.btn_location_upload_share, "field 'btn_location_upload_share'", Button.class);
    target.title_bar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'title_bar'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // unbind may run only once per binding; the null target marks it as done.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tv_location_date_start = null;
    target.tv_location_date_end = null;
    target.btn_location_share = null;
    target.btn_location_share_cancle = null;
    target.btn_location_upload_share = null;
    target.title_bar = null;

    // Listeners are removed before the references are dropped, so the views no longer call into
    // the activity.
    view2131690032.setOnClickListener(null);
    view2131690032 = null;
    view2131690034.setOnClickListener(null);
    view2131690034 = null;
    view2131690037.setOnClickListener(null);
    view2131690037 = null;
    view2131690038.setOnClickListener(null);
    view2131690038 = null;

    this.target = null;
  }
}
