/*
 * Binds SelectNavigationModeActivity's text view and two rows by id from the root view, and sends
 * clicks on the rows to trail_navigation and direction_reference. unbind nulls those fields,
 * detaches both listeners and clears target, so it can run only once.
 */
package com.ixnorex.hailiao.activity.map.online;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixnorex.hailiao.R;

public class SelectNavigationModeActivity_ViewBinding<T extends SelectNavigationModeActivity> implements Unbinder {
  protected T target;

  /**
   * Kept so unbind can remove this row's click listener.
   */
  private View view2131690429;
  private View view2131690431;

  @UiThread
  public SelectNavigationModeActivity_ViewBinding(final T target, View source) {
    this.target = target;

    // A missing view makes Butter Knife throw IllegalStateException here, naming the field.
    target.tvContentTrailNavigation = Utils.findRequiredViewAsType(source, R.id.tv_content_trail_navigation, "field 'tvContentTrailNavigation'", TextView.class);
    View view;
    target.rlTrailNavigation = Utils.castView(view = Utils.findRequiredView(source, R.id.rl_trail_navigation, "field 'rlTrailNavigation' and method 'trail_navigation'"), R.id.rl_trail_navigation, "field 'rlTrailNavigation'", RelativeLayout.class);
    view2131690429 = view;
    // Debounced, so a quick double tap on the row opens the trail list once instead of twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.trail_navigation();
      }
    });

    View view2;
    target.rlDirectionReference = Utils.castView(view2 = Utils.findRequiredView(source, R.id.rl_direction_reference, "field 'rlDirectionReference' and method 'direction_reference'"), R.id.rl_direction_reference, "field 'rlDirectionReference'", RelativeLayout.class);
    view2131690431 = view2;
    view2.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.direction_reference();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Calling unbind twice throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvContentTrailNavigation = null;
    target.rlTrailNavigation = null;
    target.rlDirectionReference = null;

    // The listeners hold target, so detaching them lets the views stop referencing the activity.
    view2131690429.setOnClickListener(null);
    view2131690429 = null;
    view2131690431.setOnClickListener(null);
    view2131690431 = null;

    this.target = null;
  }
}
