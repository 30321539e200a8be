/*
 * Binds TrailChooseToAddActivity's list, import button, title text and title bar to views in the
 * layout, and sends import-button clicks to importGpx. unbind clears the fields and the listener,
 * and a second call throws.
 */
package com.ixnorex.hailiao.activity.trailmap;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixnorex.hailiao.R;

public class TrailChooseToAddActivity_ViewBinding<T extends TrailChooseToAddActivity> implements Unbinder {
  protected T target;

  private View btnFileGpxImportView;

  @UiThread
  public TrailChooseToAddActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // The field name and the view id differ here: the recyclerView field is filled from the
    // rlv_sd_card id, so both must stay as they are written in the activity's @BindView.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.rlv_sd_card, "field 'recyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.btn_file_gpx_import, "field 'btn_file_gpx_import' and method 'importGpx'");
    target.btn_file_gpx_import = Utils.castView(view, R.id.btn_file_gpx_import, "field 'btn_file_gpx_import'", Button.class);
    btnFileGpxImportView = view;
    // DebouncingOnClickListener drops extra taps that arrive before the first one is handled, so a
    // double tap does not run importGpx twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.importGpx();
      }
    });
    target.tv_trail_export_title = Utils.findRequiredViewAsType(source, R.id.tv_trail_export_title, "field 'tv_trail_export_title'", TextView.class);
    target.title_bar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'title_bar'", RelativeLayout.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.recyclerView = null;
    target.btn_file_gpx_import = null;
    target.tv_trail_export_title = null;
    target.title_bar = null;

    // The button is reached through the saved view reference because target.btn_file_gpx_import
    // was nulled just above.
    btnFileGpxImportView.setOnClickListener(null);
    btnFileGpxImportView = null;

    this.target = null;
  }
}
