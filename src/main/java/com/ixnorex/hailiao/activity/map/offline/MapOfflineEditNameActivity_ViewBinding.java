/*
 * Wires MapOfflineEditNameActivity's views from a source view in the constructor. unbind, which
 * may run only once, clears the fields, the click listener and the target so the activity is no
 * longer referenced.
 */
package com.ixnorex.hailiao.activity.map.offline;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixnorex.hailiao.R;

/**
 * Binds the name input and save button onto MapOfflineEditNameActivity and routes save clicks to
 * save.
 */
public class MapOfflineEditNameActivity_ViewBinding<T extends MapOfflineEditNameActivity> implements Unbinder {
  protected T target;

  /**
   * The button is kept here so unbind can detach its click listener.
   */
  private View btnSaveView;

  @UiThread
  public MapOfflineEditNameActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // The findRequired lookups throw if the id is missing, and the quoted field name is used in
    // the error.
    target.etv_trail_edit_name = Utils.findRequiredViewAsType(source, R.id.etv_trail_edit_name, "field 'etv_trail_edit_name'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btn_save, "field 'btn_save' and method 'save'");
    target.btn_save = Utils.castView(view, R.id.btn_save, "field 'btn_save'", Button.class);
    btnSaveView = view;
    // Debouncing stops a quick double tap from saving the name twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.save();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind fails here rather than clearing things twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.etv_trail_edit_name = null;
    target.btn_save = null;

    // Detaching the listener drops its reference to target.
    btnSaveView.setOnClickListener(null);
    btnSaveView = null;

    this.target = null;
  }
}
