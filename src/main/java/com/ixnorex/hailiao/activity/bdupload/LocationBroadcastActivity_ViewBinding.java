/*
 * Connects a LocationBroadcastActivity to its layout. The constructor looks up the two EditTexts
 * and the button in the source view, assigns them to the target's fields and routes button clicks
 * to toSaveBrocastTitle through a debouncing listener. unbind reverses this by nulling the fields,
 * removing the click listener and dropping the target, so a second unbind throws.
 */
package com.ixnorex.hailiao.activity.bdupload;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixnorex.hailiao.R;

public class LocationBroadcastActivity_ViewBinding<T extends LocationBroadcastActivity> implements Unbinder {
  protected T target;

  private View view2131690017;

  @UiThread
  public LocationBroadcastActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.etv_location_broadcast_name = Utils.findRequiredViewAsType(source, R.id.etv_location_broadcast_name, "field 'etv_location_broadcast_name'", EditText.class);
    target.etv_location_braodcast_summary = Utils.findRequiredViewAsType(source, R.id.etv_location_braodcast_summary, "field 'etv_location_braodcast_summary'", EditText.class);
    // findRequiredView throws if the id is missing. The text names both the field and the click
    // method so that the error points at each of them.
    view = Utils.findRequiredView(source, R.id.btn_config, "field 'btn_config' and method 'toSaveBrocastTitle'");
    target.btn_config = Utils.castView(view, R.id.btn_config, "field 'btn_config'", Button.class);
    // The button view is kept so that unbind can remove its click listener later.
    view2131690017 = view;
    // DebouncingOnClickListener suppresses rapid repeated clicks, which limits how many save
    // requests a fast double tap can start.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toSaveBrocastTitle();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target is nulled at the end of unbind, so this check turns a repeated unbind into an
    // IllegalStateException instead of a NullPointerException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.etv_location_broadcast_name = null;
    target.etv_location_braodcast_summary = null;
    target.btn_config = null;

    view2131690017.setOnClickListener(null);
    view2131690017 = null;

    this.target = null;
  }
}
