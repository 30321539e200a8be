/*
 * Binds the six views of Mall_PurchaseApplyActivity by id from a source view and releases them in
 * unbind. The constructor fills each field through Utils.findRequiredViewAsType, which fails with
 * the quoted field description when an id is missing or has the wrong type. unbind nulls those
 * fields so the activity no longer holds the views.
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

public class Mall_PurchaseApplyActivity_ViewBinding<T extends Mall_PurchaseApplyActivity> implements Unbinder {
    protected T target;

    @UiThread
    public Mall_PurchaseApplyActivity_ViewBinding(T target, View source) {
        this.target = target;

        target.btnPay = Utils.findRequiredViewAsType(source, R.id.btn_purchase, "field 'btnPay'", Button.class);
        target.etv_apply_company = Utils.findRequiredViewAsType(source, R.id.etv_apply_company, "field 'etv_apply_company'", EditText.class);
        target.etv_apply_id = Utils.findRequiredViewAsType(source, R.id.etv_apply_id, "field 'etv_apply_id'", EditText.class);
        target.etv_apply_name = Utils.findRequiredViewAsType(source, R.id.etv_apply_name, "field 'etv_apply_name'", EditText.class);
        target.etv_apply_cardnumber = Utils.findRequiredViewAsType(source, R.id.etv_apply_cardnumber, "field 'etv_apply_cardnumber'", EditText.class);
        target.etv_apply_content = Utils.findRequiredViewAsType(source, R.id.etv_apply_content, "field 'etv_apply_content'", EditText.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.btnPay = null;
        target.etv_apply_company = null;
        target.etv_apply_id = null;
        target.etv_apply_name = null;
        target.etv_apply_cardnumber = null;
        target.etv_apply_content = null;

        // Clearing target is what makes a second unbind call hit the IllegalStateException guard
        // above.
        this.target = null;
    }
}
