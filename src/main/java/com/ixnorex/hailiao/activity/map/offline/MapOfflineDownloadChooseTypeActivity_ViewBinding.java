/*
 * Connects MapOfflineDownloadChooseTypeActivity to its inflated views: the constructor finds each
 * bound id in the source view, casts it into the activity's fields and attaches click listeners
 * that call the matching handlers. The four clickable views are also kept privately so unbind can
 * detach their listeners; unbind may run only once.
 */
package com.ixnorex.hailiao.activity.map.offline;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixnorex.hailiao.R;
import com.ixnorex.hailiao.view.insure.SuperTextView;

public class MapOfflineDownloadChooseTypeActivity_ViewBinding<T extends MapOfflineDownloadChooseTypeActivity> implements Unbinder {
  protected T target;

  private View view2131690238;

  private View view2131690239;

  private View view2131690240;

  private View view2131690241;

  @UiThread
  public MapOfflineDownloadChooseTypeActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // If the id is missing from the layout, findRequiredView throws with this description naming
    // the field and method, so a wrong layout fails at bind time instead of on click.
    view = Utils.findRequiredView(source, R.id.map_google_normal, "field 'map_google_normal' and method 'toMapDownloadedActivityNormal'");
    target.map_google_normal = Utils.castView(view, R.id.map_google_normal, "field 'map_google_normal'", SuperTextView.class);
    view2131690238 = view;
    // The debouncing listener ignores a second click until the first has been handled, so a quick
    // double tap does not open the next screen twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toMapDownloadedActivityNormal();
      }
    });
    view = Utils.findRequiredView(source, R.id.map_google_satellite, "field 'map_google_satellite' and method 'toMapDownloadedActivitySatellite'");
    target.map_google_satellite = Utils.castView(view, R.id.map_google_satellite, "field 'map_google_satellite'", SuperTextView.class);
    view2131690239 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toMapDownloadedActivitySatellite();
      }
    });
    view = Utils.findRequiredView(source, R.id.map_google_geographic, "field 'map_google_geographic' and method 'toMapDownloadedActivityGeographic'");
    target.map_google_geographic = Utils.castView(view, R.id.map_google_geographic, "field 'map_google_geographic'", SuperTextView.class);
    view2131690240 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toMapDownloadedActivityGeographic();
      }
    });
    view = Utils.findRequiredView(source, R.id.map_google_sea, "field 'map_google_sea' and method 'toMapDownloadedActivitySea'");
    target.map_google_sea = Utils.castView(view, R.id.map_google_sea, "field 'map_google_sea'", SuperTextView.class);
    view2131690241 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toMapDownloadedActivitySea();
      }
    });
    // title_bar has no click handler, so it is found and cast in one call and is not kept for
    // unbind.
    target.title_bar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'title_bar'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second call finds target null and throws, because the kept views were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.map_google_normal = null;
    target.map_google_satellite = null;
    target.map_google_geographic = null;
    target.map_google_sea = null;
    target.title_bar = null;

    // Removing the listeners drops the anonymous classes that hold the activity, so the views no
    // longer reference it.
    view2131690238.setOnClickListener(null);
    view2131690238 = null;
    view2131690239.setOnClickListener(null);
    view2131690239 = null;
    view2131690240.setOnClickListener(null);
    view2131690240 = null;
    view2131690241.setOnClickListener(null);
    view2131690241 = null;

    this.target = null;
  }
}
