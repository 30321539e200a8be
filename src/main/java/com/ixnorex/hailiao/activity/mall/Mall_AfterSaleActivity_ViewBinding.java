/*
 * Binds the four views of Mall_AfterSaleActivity from a root view into its fields, and clears them
 * again on unbind.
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
import com.zhy.view.flowlayout.TagFlowLayout;

public class Mall_AfterSaleActivity_ViewBinding<T extends Mall_AfterSaleActivity> implements Unbinder {

    protected T target;

    @UiThread
    public Mall_AfterSaleActivity_ViewBinding(T target, View source) {
        this.target = target;

        // Each lookup fails at once if the id is absent or the view has another type; the quoted
        // field name appears in that error.
        target.flowLayout = Utils.findRequiredViewAsType(source, R.id.flowlayout, "field 'flowLayout'", TagFlowLayout.class);
        target.descriptionEditText = Utils.findRequiredViewAsType(source, R.id.et_description, "field 'descriptionEditText'", EditText.class);
        target.phoneEditText = Utils.findRequiredViewAsType(source, R.id.et_address_mobile, "field 'phoneEditText'", EditText.class);
        target.submitBtn = Utils.findRequiredViewAsType(source, R.id.submit, "field 'submitBtn'", Button.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // Bindings can be cleared only once: a second unbind throws instead of doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.flowLayout = null;
        target.descriptionEditText = null;
        target.phoneEditText = null;
        target.submitBtn = null;

        // Dropping the target releases the activity and marks the bindings as cleared for the
        // check above.
        this.target = null;
    }
}
