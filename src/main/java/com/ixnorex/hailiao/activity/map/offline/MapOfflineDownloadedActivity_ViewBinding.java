package com.ixnorex.hailiao.activity.map.offline;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.ixnorex.hailiao.R;
import com.ixnorex.hailiao.view.insure.HaiLiaoMultiStateView;

public class MapOfflineDownloadedActivity_ViewBinding<T extends MapOfflineDownloadedActivity> implements Unbinder {
  protected T target;

  /**
   * The only clickable view, kept so unbind can remove its listener.
   */
  private View mapOfflineAddView;

  @UiThread
  public MapOfflineDownloadedActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.map_offline_add, "field 'map_offline_add' and method 'toDownload'");
    target.map_offline_add = Utils.castView(view, R.id.map_offline_add, "field 'map_offline_add'", ImageView.class);
    mapOfflineAddView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toDownload();
      }
    });
    // The list comes from the id swipe_target, which does not match the field name, so renaming
    // either side must keep this pairing.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.swipe_target, "field 'recyclerView'", RecyclerView.class);
    target.multiStateView = Utils.findRequiredViewAsType(source, R.id.multi_state_view, "field 'multiStateView'", HaiLiaoMultiStateView.class);
    target.swipeToLoadLayout = Utils.findRequiredViewAsType(source, R.id.swipeToLoadLayout, "field 'swipeToLoadLayout'", SwipeToLoadLayout.class);
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    // Bound as a plain View with no cast, so any view type with this id is accepted.
    target.swipe_refresh_header = Utils.findRequiredView(source, R.id.swipe_refresh_header, "field 'swipe_refresh_header'");
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.map_offline_add = null;
    target.recyclerView = null;
    target.multiStateView = null;
    target.swipeToLoadLayout = null;
    target.tv_title = null;
    target.swipe_refresh_header = null;

    mapOfflineAddView.setOnClickListener(null);
    mapOfflineAddView = null;

    this.target = null;
  }
}
