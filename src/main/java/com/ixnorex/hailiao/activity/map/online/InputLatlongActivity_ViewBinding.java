/*
 * Binds InputLatlongActivity's fields to the views found by id in the given root view, and routes
 * clicks on the switch label and the confirm button to switchFormat and confirm. The constructor
 * fills every field and registers both listeners; unbind reverses both, after which the instance
 * cannot be unbound again. The two clicked views are kept so their listeners can be removed.
 */
package com.ixnorex.hailiao.activity.map.online;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixnorex.hailiao.R;

public class InputLatlongActivity_ViewBinding<T extends InputLatlongActivity> implements Unbinder {
    /**
     * Non-null from construction until unbind; null marks the bindings as cleared.
     */
    protected T target;

    /**
     * Kept only so unbind can detach the click listener from this view.
     */
    private View view2131689935;
    private View view2131689946;

    @UiThread
    public InputLatlongActivity_ViewBinding(final T target, View source) {
        this.target = target;

        // Butter Knife throws IllegalStateException, naming the field in the quoted text, when a
        // required view is missing from the source.
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", RelativeLayout.class);
        View view;
        // Looks the view up first and casts it separately, so the uncast View can carry the click
        // listener.
        target.tvSwitchFormat = Utils.castView(view = Utils.findRequiredView(source, R.id.tv_switch_format, "field 'tvSwitchFormat' and method 'switchFormat'"), R.id.tv_switch_format, "field 'tvSwitchFormat'", TextView.class);
        view2131689935 = view;
        // Butter Knife's debouncing listener drops further debounced clicks until the main thread
        // runs its queued re-enable, so a quick double tap runs switchFormat once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.switchFormat();
            }
        });

        target.etvDegreeLongitude = Utils.findRequiredViewAsType(source, R.id.etv_degree_longitude, "field 'etvDegreeLongitude'", EditText.class);
        target.etvMinuteLongitude = Utils.findRequiredViewAsType(source, R.id.etv_minute_longitude, "field 'etvMinuteLongitude'", EditText.class);
        target.etvSecondLongitude = Utils.findRequiredViewAsType(source, R.id.etv_second_longitude, "field 'etvSecondLongitude'", EditText.class);
        target.etvDegreeLatitude = Utils.findRequiredViewAsType(source, R.id.etv_degree_latitude, "field 'etvDegreeLatitude'", EditText.class);
        target.etvMinuteLatitude = Utils.findRequiredViewAsType(source, R.id.etv_minute_latitude, "field 'etvMinuteLatitude'", EditText.class);
        target.etvSecondLatitude = Utils.findRequiredViewAsType(source, R.id.etv_second_latitude, "field 'etvSecondLatitude'", EditText.class);
        View view2;
        target.btnConfirm = Utils.castView(view2 = Utils.findRequiredView(source, R.id.btn_confirm, "field 'btnConfirm' and method 'confirm'"), R.id.btn_confirm, "field 'btnConfirm'", Button.class);
        view2131689946 = view2;
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.confirm();
            }
        });

        target.tvMinuteLongitude = Utils.findRequiredViewAsType(source, R.id.tv_minute_longitude, "field 'tvMinuteLongitude'", TextView.class);
        target.tvSecondLongitude = Utils.findRequiredViewAsType(source, R.id.tv_second_longitude, "field 'tvSecondLongitude'", TextView.class);
        target.tvMinuteLatitude = Utils.findRequiredViewAsType(source, R.id.tv_minute_latitude, "field 'tvMinuteLatitude'", TextView.class);
        target.tvSecondLatitude = Utils.findRequiredViewAsType(source, R.id.tv_second_latitude, "field 'tvSecondLatitude'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second unbind fails instead of doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // After this, code in the activity that touches these fields would throw
        // NullPointerException.
        target.tvTitle = null;
        target.titleBar = null;
        target.tvSwitchFormat = null;
        target.etvDegreeLongitude = null;
        target.etvMinuteLongitude = null;
        target.etvSecondLongitude = null;
        target.etvDegreeLatitude = null;
        target.etvMinuteLatitude = null;
        target.etvSecondLatitude = null;
        target.btnConfirm = null;
        target.tvMinuteLongitude = null;
        target.tvSecondLongitude = null;
        target.tvMinuteLatitude = null;
        target.tvSecondLatitude = null;

        // The listeners capture target, so removing them stops the views from keeping the activity
        // reachable.
        view2131689935.setOnClickListener(null);
        view2131689935 = null;
        view2131689946.setOnClickListener(null);
        view2131689946 = null;

        this.target = null;
    }
}
