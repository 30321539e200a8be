/*
 * Wraps a TeamLocationActivity as an RxJava Action0, so running the action calls that activity's
 * onQuitTeam; create is the only way to build one.
 */
package com.ixnorex.hailiao.activity.team;

final class QuitTeamAction implements rx.functions.Action0 {
  private final TeamLocationActivity activity;

  private QuitTeamAction(TeamLocationActivity activity) {
    this.activity = activity;
  }

  public static rx.functions.Action0 create(TeamLocationActivity activity) {
    return new QuitTeamAction(activity);
  }

  // Runs the callback body registered by quitTeam()
  @Override
  public void call() {
    activity.onQuitTeam();
  }
}
