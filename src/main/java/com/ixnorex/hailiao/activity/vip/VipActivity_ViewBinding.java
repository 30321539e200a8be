/*
 * Connects VipActivity's view fields and button clicks to the inflated layout, and releases them
 * again on unbind. The constructor looks up each required view by id and assigns it to the
 * matching field of target. It wires btn_vip to next() and btn_recharge to toBalance() through
 * debouncing listeners. The two button views are kept so unbind can detach those listeners.
 */
package com.ixnorex.hailiao.activity.vip;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixnorex.hailiao.R;

public class VipActivity_ViewBinding<T extends VipActivity> implements Unbinder {
    /**
     * Becomes null after unbind; a second unbind call sees null and throws.
     */
    protected T target;

    /**
     * Keep the two clickable views so unbind can remove their listeners without looking them up
     * again.
     */
    private View view2131690685;

    private View view2131690684;

    @UiThread
    public VipActivity_ViewBinding(final T target, View source) {
        this.target = target;

        target.tv_vip_title = Utils.findRequiredViewAsType(source, R.id.tv_vip_title, "field 'tv_vip_title'", TextView.class);
        target.tv_vip_info = Utils.findRequiredViewAsType(source, R.id.tv_vip_info, "field 'tv_vip_info'", TextView.class);
        target.tv_name = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tv_name'", TextView.class);
        target.tv_vip_msg_count = Utils.findRequiredViewAsType(source, R.id.tv_vip_msg_count, "field 'tv_vip_msg_count'", TextView.class);
        target.supertv_balance =  Utils.findRequiredViewAsType(source, R.id.supertv_balance, "field 'supertv_balance'", TextView.class);
        View view;
        // findRequiredView throws if the id is absent from source, so a layout without btn_vip
        // fails here rather than later.
        view = Utils.findRequiredView(source, R.id.btn_vip, "field 'btn_vip' and method 'next'");
        target.btn_vip = Utils.castView(view, R.id.btn_vip, "field 'btn_vip'", Button.class);
        view2131690685 = view;
        // The debouncing listener drops further clicks until the main thread has moved on, so one
        // quick double tap does not call next twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.next();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_recharge, "field 'btn_recharge' and method 'toBalance'");
        target.btn_recharge = Utils.castView(view, R.id.btn_recharge, "field 'btn_recharge'", Button.class);
        view2131690684 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.toBalance();
            }
        });
        target.iv_user_icon =  Utils.findRequiredViewAsType(source, R.id.iv_user_icon, "field 'iv_user_icon'", ImageView.class);
        target.iv_isvip_icon = Utils.findRequiredViewAsType(source, R.id.iv_isvip_icon, "field 'iv_isvip_icon'", ImageView.class);
        target.iv_vip_introduce = Utils.findRequiredViewAsType(source, R.id.iv_vip_introduce, "field 'iv_vip_introduce'", ImageView.class);

    }

    @Override
    @CallSuper
    public void unbind() {
        // Copies target into a local so the null check and the clearing work on one reference.
        T target = this.target;
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");

        target.tv_vip_title = null;
        target.tv_vip_info = null;
        target.tv_name = null;
        target.tv_vip_msg_count = null;
        target.supertv_balance= null;
        target.btn_vip = null;
        target.btn_recharge=null;
        target.iv_user_icon = null;
        target.iv_isvip_icon = null;
        target.iv_vip_introduce = null;

        // Listeners are removed before the references are dropped, so the buttons no longer call
        // into the released activity.
        view2131690685.setOnClickListener(null);
        view2131690685 = null;

        view2131690684.setOnClickListener(null);
        view2131690684 = null;

        this.target = null;
    }
}
