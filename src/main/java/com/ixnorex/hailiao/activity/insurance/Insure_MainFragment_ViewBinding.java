/*
 * Butter Knife binding that, after the base binding, fills swipeRefreshHeaderLayout from the view
 * with id swipe_refresh_header and clears it on unbind.
 */
package com.ixnorex.hailiao.activity.insurance;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.Utils;

import com.ixnorex.hailiao.R;
import com.ixnorex.hailiao.fragment.BaseFragment_ViewBinding;
import com.ixnorex.hailiao.view.insure.TwitterRefreshHeaderView;

public class Insure_MainFragment_ViewBinding<T extends Insure_MainFragment> extends BaseFragment_ViewBinding<T> {
  @UiThread
  public Insure_MainFragment_ViewBinding(T target, View source) {
    super(target, source);

    // findRequiredViewAsType throws if the view is missing or is not a TwitterRefreshHeaderView.
    target.swipeRefreshHeaderLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_header, "field 'swipeRefreshHeaderLayout'", TwitterRefreshHeaderView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;

    // The base bindings are released first, then this class's field is cleared.
    super.unbind();
    target.swipeRefreshHeaderLayout = null;
  }
}
