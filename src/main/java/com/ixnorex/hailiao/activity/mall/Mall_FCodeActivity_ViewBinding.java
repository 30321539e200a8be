/*
 * Binds the pay button, the apply button and the code field of Mall_FCodeActivity by id. unbind
 * sets the three fields and the target to null.
 */
package com.ixnorex.hailiao.activity.mall;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixnorex.hailiao.R;

public class Mall_FCodeActivity_ViewBinding<T extends Mall_FCodeActivity> implements Unbinder {
    protected T target;

    @UiThread
    public Mall_FCodeActivity_ViewBinding(T target, View source) {
        this.target = target;
        // Each lookup throws if its id is absent or has another view type.
        target.btnPay = Utils.findRequiredViewAsType(source, R.id.pay, "field 'btnPay'", Button.class);
        target.btnApply = Utils.findRequiredViewAsType(source, R.id.apply, "field 'btnApply'", Button.class);
        target.fCode = Utils.findRequiredViewAsType(source, R.id.et_fcode, "field 'fCode'", EditText.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // Clearing target at the end makes a second unbind throw.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.btnPay = null;
        target.btnApply = null;
        target.fCode = null;

        this.target = null;
    }
}
