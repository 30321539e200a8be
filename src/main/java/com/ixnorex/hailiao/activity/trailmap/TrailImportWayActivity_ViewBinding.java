/*
 * Binds a TrailImportWayActivity to its inflated layout. The constructor finds the GPX import
 * button and the import bar, stores them in the activity's fields, and sends debounced clicks on
 * the button to importGpx. unbind undoes this by clearing both fields and the button's listener,
 * and it works only once for each binding.
 */
package com.ixnorex.hailiao.activity.trailmap;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixnorex.hailiao.R;

public class TrailImportWayActivity_ViewBinding<T extends TrailImportWayActivity> implements Unbinder {
  protected T target;

  /**
   * Holds the import button apart from the activity's field, so unbind can still detach its
   * listener after it has cleared that field.
   */
  private View view2131296632;

  @UiThread
  public TrailImportWayActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.btn_gpx_import, "field 'btn_gpx_import' and method 'importGpx'");
    target.btn_gpx_import = Utils.castView(view, R.id.btn_gpx_import, "field 'btn_gpx_import'", Button.class);
    view2131296632 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.importGpx();
      }
    });
    target.import_trail_bar = Utils.findRequiredViewAsType(source, R.id.import_trail_bar, "field 'import_trail_bar'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.btn_gpx_import = null;
    target.import_trail_bar = null;

    view2131296632.setOnClickListener(null);
    view2131296632 = null;

    this.target = null;
  }
}
