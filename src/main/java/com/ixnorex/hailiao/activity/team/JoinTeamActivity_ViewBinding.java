/*
 * Binds JoinTeamActivity's button, ID field, title and label into the activity after the parent
 * binding runs. Clicks on the button go through a debouncing listener to joinTeam. unbind clears
 * all four fields and detaches the listener, and it can run only once, because it nulls the view
 * it relies on.
 */
package com.ixnorex.hailiao.activity.team;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixnorex.hailiao.R;
import com.ixnorex.hailiao.activity.BaseDeviceActivity_ViewBinding;

public class JoinTeamActivity_ViewBinding<T extends JoinTeamActivity> extends BaseDeviceActivity_ViewBinding<T> {
    private View btnTeamCreateView;

    @UiThread
    public JoinTeamActivity_ViewBinding(T target, View source) {
        super(target, source);

        View view;
        // The view id is btn_team_create because the layout is shared with team creation; here its
        // click triggers joinTeam instead.
        view = Utils.findRequiredView(source, R.id.btn_team_create, "field 'btn_team_create' and method 'joinTeam'");
        target.btn_team_create = Utils.castView(view, R.id.btn_team_create, "field 'btn_team_create'", Button.class);
        btnTeamCreateView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.joinTeam();
            }
        });
        // All three lookups are required, so binding fails if the layout lacks any of these ids.
        target.etv_team_name = Utils.findRequiredViewAsType(source, R.id.etv_team_name, "field 'etv_team_name'", EditText.class);
        target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
        target.tv_tean_name = Utils.findRequiredViewAsType(source, R.id.tv_tean_name, "field 'tv_tean_name'", TextView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;

        super.unbind();
        target.btn_team_create = null;
        target.etv_team_name = null;
        target.tv_title = null;
        target.tv_tean_name = null;

        // The listener is removed last, after the activity fields are nulled, so a late click
        // cannot reach joinTeam on an unbound activity.
        btnTeamCreateView.setOnClickListener(null);
        btnTeamCreateView = null;

    }
}
