/*
 * Copies the trail editor's views into TrailEditActivity's fields when constructed with the
 * activity and the view to search. It sends save-button clicks to the activity's save method.
 * unbind clears every field and the listener again. Between construction and unbind the activity's
 * four fields are non-null.
 */
package com.ixnorex.hailiao.activity.trailmap;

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
 * Binds the trail's name, start and end inputs and the save button onto TrailEditActivity, and
 * routes save clicks to save.
 */
public class TrailEditActivity_ViewBinding<T extends TrailEditActivity> implements Unbinder {
  /**
   * Held only until unbind. It is null afterwards, which is how a second unbind is detected.
   */
  protected T target;

  /**
   * The button is kept here so unbind can detach its click listener.
   */
  private View btnSaveView;

  @UiThread
  public TrailEditActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // The quoted text names the target member in the error raised when a required view is absent,
    // so a layout mismatch fails here at construction.
    target.etvTrailEditName = Utils.findRequiredViewAsType(source, R.id.etv_trail_edit_name, "field 'etvTrailEditName'", EditText.class);
    target.etvTrailEditStart = Utils.findRequiredViewAsType(source, R.id.etv_trail_edit_start, "field 'etvTrailEditStart'", EditText.class);
    target.etvTrailEditEnd = Utils.findRequiredViewAsType(source, R.id.etv_trail_edit_end, "field 'etvTrailEditEnd'", EditText.class);
    // The button is looked up once as a plain View so the same reference serves both the cast into
    // btnSave and the click listener.
    view = Utils.findRequiredView(source, R.id.btn_save, "field 'btnSave' and method 'save'");
    target.btnSave = Utils.castView(view, R.id.btn_save, "field 'btnSave'", Button.class);
    btnSaveView = view;
    // Debouncing stops a quick double tap from saving the trail twice.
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
    // unbind may be called only once; a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling these leaves no view reachable through the activity once unbind has run.
    target.etvTrailEditName = null;
    target.etvTrailEditStart = null;
    target.etvTrailEditEnd = null;
    target.btnSave = null;

    // Clearing the listener drops its reference to the target activity.
    btnSaveView.setOnClickListener(null);
    btnSaveView = null;

    this.target = null;
  }
}
