/*
 * Binds BuildTeamActivity's create button and name field into the activity after the parent
 * binding runs. Clicks on the button go through a debouncing listener to createTeam. unbind clears
 * both fields and detaches the listener, and it can run only once, because it nulls the view it
 * relies on.
 */
package com.ixnorex.hailiao.activity.team;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixnorex.hailiao.R;
import com.ixnorex.hailiao.activity.BaseDeviceActivity_ViewBinding;

public class BuildTeamActivity_ViewBinding<T extends BuildTeamActivity> extends BaseDeviceActivity_ViewBinding<T> {
    private View btnTeamCreateView;

    @UiThread
    public BuildTeamActivity_ViewBinding(T target, View source) {
        super(target, source);

        View view;
        view = Utils.findRequiredView(source, R.id.btn_team_create, "field 'btn_team_create' and method 'createTeam'");
        target.btn_team_create = Utils.castView(view, R.id.btn_team_create, "field 'btn_team_create'", Button.class);
        // The button is also kept here so unbind can remove its click listener after the
        // activity's own field is cleared.
        btnTeamCreateView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.createTeam();
            }
        });
        target.etv_team_name = Utils.findRequiredViewAsType(source, R.id.etv_team_name, "field 'etv_team_name'", EditText.class);
    }

    @Override
    public void unbind() {
        T target = this.target;

        super.unbind();
        target.btn_team_create = null;
        target.etv_team_name = null;

        // Removing the listener stops a late click from calling createTeam on an activity whose
        // views are already null.
        btnTeamCreateView.setOnClickListener(null);
        btnTeamCreateView = null;

    }
}
