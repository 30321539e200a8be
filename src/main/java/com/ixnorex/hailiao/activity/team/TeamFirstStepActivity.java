/*
 * Team landing screen whose two tappable layouts open the build-team and join-team screens. Butter
 * Knife annotations mark both layouts and their click methods for the generated binding, so the
 * data and content hooks stay empty and viewsInit only defers to the superclass.
 */
package com.ixnorex.hailiao.activity.team;

import android.content.Intent;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.OnClick;

import com.ixnorex.hailiao.R;
import com.ixnorex.hailiao.activity.BaseDeviceActivity;

public class TeamFirstStepActivity extends BaseDeviceActivity {

    @BindView(R.id.llyt_team_create)
    ViewGroup llyt_team_create;
    @BindView(R.id.llyt_team_join)
    ViewGroup llyt_team_join;

    @OnClick(R.id.llyt_team_create)
    void toCreateTeam() {
        startActivity(new Intent(getActivity(), BuildTeamActivity.class));
    }

    @OnClick(R.id.llyt_team_join)
    void toJoinTeam() {
        startActivity(new Intent(getActivity(), JoinTeamActivity.class));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_team_first_step;
    }

    @Override
    protected void viewsInit() {
        super.viewsInit();
    }

    @Override
    protected void datasInit() {

    }

    @Override
    protected void showContent() {

    }
}
