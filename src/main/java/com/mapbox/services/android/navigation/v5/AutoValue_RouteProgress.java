/*
 * Holds an immutable RouteProgress whose equals, hashCode and toString are built from all five
 * fields. The constructor rejects null for the three object fields, so the methods below can call
 * equals and hashCode on them without null checks. equals accepts any RouteProgress and compares
 * through its accessors, so an instance of another implementation with the same values counts as
 * equal.
 */
package com.mapbox.services.android.navigation.v5;

import com.mapbox.services.android.navigation.v5.models.RouteLegProgress;
import com.mapbox.services.api.directions.v5.models.DirectionsRoute;
import com.mapbox.services.commons.models.Position;

final class AutoValue_RouteProgress extends RouteProgress {

  private final RouteLegProgress currentLegProgress;
  private final DirectionsRoute route;
  private final Position userSnappedPosition;
  private final int legIndex;
  private final int alertUserLevel;

  AutoValue_RouteProgress(
      RouteLegProgress currentLegProgress,
      DirectionsRoute route,
      Position userSnappedPosition,
      int legIndex,
      int alertUserLevel) {
    // Each null check runs before its assignment, so the NullPointerException names the first null
    // argument and no instance is created; the two ints need no check.
    if (currentLegProgress == null) {
      throw new NullPointerException("Null currentLegProgress");
    }
    this.currentLegProgress = currentLegProgress;
    if (route == null) {
      throw new NullPointerException("Null route");
    }
    this.route = route;
    if (userSnappedPosition == null) {
      throw new NullPointerException("Null userSnappedPosition");
    }
    this.userSnappedPosition = userSnappedPosition;
    this.legIndex = legIndex;
    this.alertUserLevel = alertUserLevel;
  }

  @Override
  public RouteLegProgress currentLegProgress() {
    return currentLegProgress;
  }

  @Override
  public DirectionsRoute route() {
    return route;
  }

  @Override
  public Position userSnappedPosition() {
    return userSnappedPosition;
  }

  @Override
  public int legIndex() {
    return legIndex;
  }

  @Override
  public int alertUserLevel() {
    return alertUserLevel;
  }

  @Override
  public String toString() {
    return "RouteProgress{"
        + "currentLegProgress=" + currentLegProgress + ", "
        + "route=" + route + ", "
        + "userSnappedPosition=" + userSnappedPosition + ", "
        + "legIndex=" + legIndex + ", "
        + "alertUserLevel=" + alertUserLevel
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof RouteProgress) {
      RouteProgress that = (RouteProgress) o;
      return (this.currentLegProgress.equals(that.currentLegProgress()))
           && (this.route.equals(that.route()))
           && (this.userSnappedPosition.equals(that.userSnappedPosition()))
           && (this.legIndex == that.legIndex())
           && (this.alertUserLevel == that.alertUserLevel());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Multiplying by 1000003 before each XOR makes field order matter, and int overflow simply
    // wraps. For example, with legIndex 2 and alertUserLevel 0, the last steps are h = (h*1000003)
    // ^ 2, then (that*1000003) ^ 0.
    int h = 1;
    h *= 1000003;
    h ^= this.currentLegProgress.hashCode();
    h *= 1000003;
    h ^= this.route.hashCode();
    h *= 1000003;
    h ^= this.userSnappedPosition.hashCode();
    h *= 1000003;
    h ^= this.legIndex;
    h *= 1000003;
    h ^= this.alertUserLevel;
    return h;
  }

}
