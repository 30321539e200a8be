/*
 * Connects ChatSosPlatformActivity's list, button and title fields to views found under a given
 * root view, and wires the button to importGpx(). unbind() clears the three fields, removes the
 * click listener and can run only once.
 */
package com.ixnorex.hailiao.activity.sos;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixnorex.hailiao.R;

public class ChatSosPlatformActivity_ViewBinding<T extends ChatSosPlatformActivity> implements Unbinder {
  protected T target;

  /**
   * Holds the button so that unbind() can remove its listener.
   */
  private View view2131689754;

  @UiThread
  public ChatSosPlatformActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.rlv_sd_card, "field 'recyclerView'", RecyclerView.class);
    // One lookup serves both the field and the click handler. The view found here is cast to
    // Button for the field, and the same view gets the listener. A missing view or one of the
    // wrong type throws.
    view = Utils.findRequiredView(source, R.id.btn_file_gpx_import, "field 'btn_file_gpx_import' and method 'importGpx'");
    target.btn_file_gpx_import = Utils.castView(view, R.id.btn_file_gpx_import, "field 'btn_file_gpx_import'", Button.class);
    view2131689754 = view;
    // The debouncing listener ignores rapid repeated taps, so importGpx() is not run twice by a
    // double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.importGpx();
      }
    });
    // This lookup is independent of the button wiring, so its position in the constructor does not
    // matter. It is also required.
    target.tv_trail_export_title = Utils.findRequiredViewAsType(source, R.id.tv_trail_export_title, "field 'tv_trail_export_title'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind() throws, because target was set to null by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.recyclerView = null;
    target.btn_file_gpx_import = null;
    target.tv_trail_export_title = null;

    // The listener is removed before the reference is dropped, so the view no longer calls back
    // into the activity.
    view2131689754.setOnClickListener(null);
    view2131689754 = null;

    this.target = null;
  }
}
