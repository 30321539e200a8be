/*
 * Connects SDCardActivity's fields to views in its layout with ButterKnife. The constructor looks
 * up the list and the import button, stores them on the target and sends import-button clicks to
 * importGpx, and unbind reverses all of it.
 */
package com.ixnorex.hailiao.activity.trailmap;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixnorex.hailiao.R;

public class SDCardActivity_ViewBinding<T extends SDCardActivity> implements Unbinder {
  protected T target;

  /**
   * Kept apart from the target's field so unbind can still detach the click listener after that
   * field has been nulled.
   */
  private View btnFileGpxImportView;

  @UiThread
  public SDCardActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.rlv_sd_card = Utils.findRequiredViewAsType(source, R.id.rlv_sd_card, "field 'rlv_sd_card'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.btn_file_gpx_import, "field 'btn_file_gpx_import' and method 'importGpx'");
    target.btn_file_gpx_import = Utils.castView(view, R.id.btn_file_gpx_import, "field 'btn_file_gpx_import'", Button.class);
    btnFileGpxImportView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.importGpx();
      }
    });
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind call stops here with an exception instead of touching the nulled views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.rlv_sd_card = null;
    target.btn_file_gpx_import = null;

    btnFileGpxImportView.setOnClickListener(null);
    btnFileGpxImportView = null;

    this.target = null;
  }
}
