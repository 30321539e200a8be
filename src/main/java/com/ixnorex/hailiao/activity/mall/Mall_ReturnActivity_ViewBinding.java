/*
 * Binds Mall_ReturnActivity's views and its submit click. The submit view is looked up once, cast
 * to Button for submitBtn, and given a DebouncingOnClickListener that calls target.submit(). The
 * other five fields are bound with findRequiredViewAsType. unbind nulls every field, detaches the
 * click listener, and clears target, so a second call throws IllegalStateException.
 */
package com.ixnorex.hailiao.activity.mall;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixnorex.hailiao.R;
import com.ixnorex.hailiao.view.insure.HaiLiaoMultiStateView;
import com.zhy.view.flowlayout.TagFlowLayout;

public class Mall_ReturnActivity_ViewBinding<T extends Mall_ReturnActivity> implements Unbinder {
    protected T target;

    /**
     * Keeps the submit view so unbind can remove the click listener it installed.
     */
    private View view2131690144;

    @UiThread
    public Mall_ReturnActivity_ViewBinding(final T target, View source) {
        this.target = target;

        target.flowLayout = Utils.findRequiredViewAsType(source, R.id.flowlayout, "field 'flowLayout'", TagFlowLayout.class);
        // One lookup serves both the field and the click method, so the failure description names
        // both.
        View view = Utils.findRequiredView(source, R.id.submit, "field 'submitBtn' and method 'submit'");
        target.submitBtn = Utils.castView(view, R.id.submit, "field 'submitBtn'", Button.class);
        view2131690144 = view;
        // ButterKnife's debouncing listener filters rapid repeated clicks before calling doClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.submit();
            }
        });
        target.orderNoEditText = Utils.findRequiredViewAsType(source, R.id.et_order_no, "field 'orderNoEditText'", EditText.class);
        target.servicePhone = Utils.findRequiredViewAsType(source, R.id.servicePhone, "field 'servicePhone'", TextView.class);
        target.consignee = Utils.findRequiredViewAsType(source, R.id.consignee, "field 'consignee'", TextView.class);
        target.multiStateView = Utils.findRequiredViewAsType(source, R.id.multi_state_view, "field 'multiStateView'", HaiLiaoMultiStateView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.flowLayout = null;
        target.submitBtn = null;
        target.orderNoEditText = null;
        target.servicePhone = null;
        target.consignee = null;
        target.multiStateView = null;

        // Removing the listener drops the anonymous listener's captured reference to target along
        // with it.
        view2131690144.setOnClickListener(null);
        view2131690144 = null;

        this.target = null;
    }
}
