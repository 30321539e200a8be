/*
 * Butter Knife binding for the team landing screen: the constructor, meant for the UI thread,
 * finds both layouts in the source view, stores them on the target's fields and attaches
 * debouncing listeners that call toCreateTeam and toJoinTeam. The views are also kept here because
 * unbind needs them to detach those listeners after clearing the target's fields.
 */
package com.ixnorex.hailiao.activity.team;

import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixnorex.hailiao.R;
import com.ixnorex.hailiao.activity.BaseDeviceActivity_ViewBinding;

public class TeamFirstStepActivity_ViewBinding<T extends TeamFirstStepActivity> extends BaseDeviceActivity_ViewBinding<T> {
  private View llytTeamCreateView;
  private View llytTeamJoinView;

  @UiThread
  public TeamFirstStepActivity_ViewBinding(final T target, View source) {
    super(target, source);

    View view;
    // Throws if the id is absent from the layout; the text names the field and method for that
    // error.
    view = Utils.findRequiredView(source, R.id.llyt_team_create, "field 'llyt_team_create' and method 'toCreateTeam'");
    target.llyt_team_create = Utils.castView(view, R.id.llyt_team_create, "field 'llyt_team_create'", ViewGroup.class);
    llytTeamCreateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toCreateTeam();
      }
    });
    view = Utils.findRequiredView(source, R.id.llyt_team_join, "field 'llyt_team_join' and method 'toJoinTeam'");
    target.llyt_team_join = Utils.castView(view, R.id.llyt_team_join, "field 'llyt_team_join'", ViewGroup.class);
    llytTeamJoinView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toJoinTeam();
      }
    });
  }

  @Override
  public void unbind() {
    // Read into a local before super.unbind so the fields below can still be cleared afterwards.
    T target = this.target;
    super.unbind();

    target.llyt_team_create = null;
    target.llyt_team_join = null;

    llytTeamCreateView.setOnClickListener(null);
    llytTeamCreateView = null;
    llytTeamJoinView.setOnClickListener(null);
    llytTeamJoinView = null;
  }
}
