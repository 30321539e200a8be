/*
 * Binds the five views of Mall_ExpressActivity by id. The constructor looks up each id in the
 * source view and writes the typed view into the activity's package-private field. unbind sets
 * those fields and the stored target to null.
 */
package com.ixnorex.hailiao.activity.mall;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixnorex.hailiao.R;
import com.ixnorex.hailiao.view.insure.HaiLiaoMultiStateView;

public class Mall_ExpressActivity_ViewBinding<T extends Mall_ExpressActivity> implements Unbinder {
    protected T target;

    @UiThread
    public Mall_ExpressActivity_ViewBinding(T target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is absent or the view has another type, and
        // names the field in its message.
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.list_express, "field 'recyclerView'", RecyclerView.class);
        target.statusTextView = Utils.findRequiredViewAsType(source, R.id.tv_mall_express_status, "field 'statusTextView'", TextView.class);
        target.nameTextView = Utils.findRequiredViewAsType(source, R.id.tv_mmall_express_name, "field 'nameTextView'", TextView.class);
        target.orderNoTextView = Utils.findRequiredViewAsType(source, R.id.tv_mall_express_no, "field 'orderNoTextView'", TextView.class);
        target.multiStateView=Utils.findRequiredViewAsType(source,R.id.multi_state_view,"field 'multiStateView'",HaiLiaoMultiStateView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second unbind throws, because the first one clears target at its end.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.recyclerView = null;
        target.statusTextView = null;
        target.nameTextView = null;
        target.orderNoTextView = null;
        target.multiStateView=null;
        this.target = null;
    }
}
