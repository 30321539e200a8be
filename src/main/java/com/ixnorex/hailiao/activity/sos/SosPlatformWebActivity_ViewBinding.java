/*
 * Connects the platform screen's web view, button, title, container and back bar to the activity's
 * fields, and routes button clicks to importGpx through a debouncing listener. The button view is
 * also kept in a field of its own, so unbind can detach its listener after clearing the activity
 * fields. unbind then drops the target, so a second call throws.
 */
package com.ixnorex.hailiao.activity.sos;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixnorex.hailiao.R;
import com.ixnorex.hailiao.activity.webview.MyCacheWebView;

public class SosPlatformWebActivity_ViewBinding<T extends SosPlatformWebActivity> implements Unbinder {
  protected T target;

  private View btnFileGpxImportView;

  @UiThread
  public SosPlatformWebActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.webview_sos_paltform = Utils.findRequiredViewAsType(source, R.id.webview_sos_paltform, "field 'webview_sos_paltform'", MyCacheWebView.class);
    // The button is fetched once as a plain View so that the same instance can be cast into the
    // activity field and also carry the click listener.
    View view = Utils.findRequiredView(source, R.id.btn_file_gpx_import, "field 'btn_file_gpx_import' and method 'importGpx'");
    target.btn_file_gpx_import = Utils.castView(view, R.id.btn_file_gpx_import, "field 'btn_file_gpx_import'", Button.class);
    btnFileGpxImportView = view;
    // DebouncingOnClickListener drops quick repeat taps before they reach importGpx.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.importGpx();
      }
    });
    target.tv_trail_export_title = Utils.findRequiredViewAsType(source, R.id.tv_trail_export_title, "field 'tv_trail_export_title'", TextView.class);
    target.rlly_platform = Utils.findRequiredViewAsType(source, R.id.rlly_platform, "field 'rlly_platform'", RelativeLayout.class);
    target.vb_back = Utils.findRequiredViewAsType(source, R.id.vb_back, "field 'vb_back'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.webview_sos_paltform = null;
    target.btn_file_gpx_import = null;
    target.tv_trail_export_title = null;
    target.rlly_platform = null;
    target.vb_back = null;

    // Detaching the listener releases the anonymous click handler, which holds the final target
    // reference.
    btnFileGpxImportView.setOnClickListener(null);
    btnFileGpxImportView = null;

    this.target = null;
  }
}
