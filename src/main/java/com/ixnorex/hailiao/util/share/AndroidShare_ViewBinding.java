/*
 * Binds four share-dialog views from an inflated layout onto fields of an AndroidShare target,
 * then nulls those fields on unbind, which may run only once per binding.
 */
package com.ixnorex.hailiao.util.share;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixnorex.hailiao.R;

public class AndroidShare_ViewBinding<T extends AndroidShare> implements Unbinder {
  protected T target;

  @UiThread
  public AndroidShare_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws if source lacks the id or the view has another type, so a mismatched
    // layout fails here.
    target.rl_share_wechat = Utils.findRequiredViewAsType(source, R.id.rl_share_wechat, "field 'rl_share_wechat'", RelativeLayout.class);
    target.rl_share_qq = Utils.findRequiredViewAsType(source, R.id.rl_share_qq, "field 'rl_share_qq'", RelativeLayout.class);
    target.rl_share_others = Utils.findRequiredViewAsType(source, R.id.rl_share_others, "field 'rl_share_others'", RelativeLayout.class);
    target.tv_cancle = Utils.findRequiredViewAsType(source, R.id.tv_cancle, "field 'tv_cancle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Reached on a second unbind, since the first one cleared target below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.rl_share_wechat = null;
    target.rl_share_qq = null;
    target.rl_share_others = null;
    target.tv_cancle = null;

    this.target = null;
  }
}
