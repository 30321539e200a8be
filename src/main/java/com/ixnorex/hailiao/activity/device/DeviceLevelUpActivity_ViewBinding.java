/*
 * Butter Knife binding for DeviceLevelUpActivity, built on the base device binding. It finds the
 * upgrade button and the hide/show image, sends their debounced clicks to levelUp and
 * showHideAction, and fills three TextView fields. unbind runs the base unbind first, then clears
 * every field and click listener it set.
 */
package com.ixnorex.hailiao.activity.device;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixnorex.hailiao.R;
import com.ixnorex.hailiao.activity.BaseDeviceActivity_ViewBinding;

public class DeviceLevelUpActivity_ViewBinding<T extends DeviceLevelUpActivity>
        extends BaseDeviceActivity_ViewBinding<T> {

    private View levelUpView;
    private View showHideView;

    @UiThread
    public DeviceLevelUpActivity_ViewBinding(final T target, View source) {
        super(target, source);

        View view;
        // A missing btn_name view throws here, naming both the field and the method in the
        // message.
        view = Utils.findRequiredView(source, R.id.btn_name, "field 'btn_device_levelup' and method 'levelUp'");
        target.btn_device_levelup = Utils.castView(view, R.id.btn_name, "field 'btn_device_levelup'", Button.class);
        // Kept so unbind can remove the listener, which captures target.
        levelUpView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.levelUp();
            }
        });
        // Each of these views must exist and be a TextView, otherwise binding fails with the
        // quoted field name.
        target.tv_update_title = Utils.findRequiredViewAsType(source, R.id.tv_update_title, "field 'tv_update_title'", TextView.class);
        target.tv_firmvare_version = Utils.findRequiredViewAsType(source, R.id.tv_firmvare_version, "field 'tv_firmvare_version'", TextView.class);
        target.tv_firmvare_update = Utils.findRequiredViewAsType(source, R.id.tv_firmvare_update, "field 'tv_firmvare_update'", TextView.class);
        view = Utils.findRequiredView(source, R.id.image_update_hide, "field 'image_update_hide' and method 'showHideAction'");
        target.image_update_hide = Utils.castView(view, R.id.image_update_hide, "field 'image_update_hide'", ImageView.class);
        // Stored for the same reason as levelUpView: so unbind can detach this listener.
        showHideView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.showHideAction();
            }
        });

    }

    @Override
    public void unbind() {
        // Captured before super.unbind(), so the fields below can be cleared whatever the base
        // does to this.target.
        T target = this.target;

        super.unbind();

        target.btn_device_levelup = null;
        target.tv_update_title = null;
        target.tv_firmvare_version = null;
        target.tv_firmvare_update = null;
        target.image_update_hide = null;

        // Removing the listeners releases the activity references held by the anonymous click
        // handlers.
        levelUpView.setOnClickListener(null);
        levelUpView = null;
        showHideView.setOnClickListener(null);
        showHideView = null;
    }
}
