/*
 * Wires two views of the search screen into its fields. The constructor looks both up in the given
 * source view and fails if either is missing or has another type, and unbind sets them back to
 * null so the screen no longer holds them.
 */
package com.ixnorex.hailiao.activity.map.offline;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixnorex.hailiao.R;
import com.ixnorex.hailiao.sortlistview.ClearEditText;

/**
 * Binds the search box and the result list onto MapOfflineSearchActivity.
 */
public class MapOfflineSearchActivity_ViewBinding<T extends MapOfflineSearchActivity> implements Unbinder {
  /**
   * The bound screen; null once unbind has run.
   */
  protected T target;

  @UiThread
  public MapOfflineSearchActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.mClearContactEditText = Utils.findRequiredViewAsType(source, R.id.clearedittext_offline_search, "field 'mClearContactEditText'", ClearEditText.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.swipe_target, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind is rejected, because target was set to null on the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mClearContactEditText = null;
    target.recyclerView = null;

    this.target = null;
  }
}
