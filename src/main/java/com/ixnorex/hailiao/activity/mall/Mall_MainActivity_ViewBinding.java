/*
 * Binds the four views of the mall main activity and later releases them. The constructor looks
 * each view up by id in the source view and stores it in the activity's fields. `unbind` nulls
 * those fields and drops the target, so it can run only once. `findRequiredViewAsType` fails at
 * bind time if a view is missing or has another type.
 */
package com.ixnorex.hailiao.activity.mall;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.ixnorex.hailiao.R;
import com.ixnorex.hailiao.view.insure.HaiLiaoMultiStateView;
import com.ixnorex.hailiao.view.insure.TwitterRefreshHeaderView;

/**
 * Mall_MainActivity ViewBinding
 */

public class Mall_MainActivity_ViewBinding<T extends Mall_MainActivity> implements Unbinder {
    
    protected T target;
    
    @UiThread
    public Mall_MainActivity_ViewBinding(T target, View source) {
        this.target = target;
        
        target.multiStateView = Utils.findRequiredViewAsType(source, R.id.multi_state_view, "field 'multiStateView'", HaiLiaoMultiStateView.class);
        target.swipeToLoadLayout = Utils.findRequiredViewAsType(source, R.id.swipeToLoadLayout, "field 'swipeToLoadLayout'", SwipeToLoadLayout.class);
        target.swipeRefreshHeaderLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_header, "field 'swipeRefreshHeaderLayout'", TwitterRefreshHeaderView.class);
        // The list is looked up under the `swipe_target` id, not under an id named after the
        // field.
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.swipe_target, "field 'recyclerView'", RecyclerView.class);
    }
    
    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // The target is nulled at the end of this method, so a second call ends up here and
        // throws.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        
        target.multiStateView = null;
        target.swipeToLoadLayout = null;
        target.swipeRefreshHeaderLayout = null;
        target.recyclerView = null;
        
        // Clearing the target stops this binder from holding the activity after unbind.
        this.target = null;
    }
    
}
