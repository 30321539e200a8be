/*
 * Holds an immutable snapshot of progress along one route leg: the leg, a step index, the snapped
 * user position and the current step's progress. The constructor rejects null for each object
 * field, so the accessors, equals and hashCode can dereference fields without checks. Equality and
 * hashing cover all four fields, so two snapshots built from equal values compare equal and hash
 * alike.
 */
package com.mapbox.services.android.navigation.v5.models;

import com.mapbox.services.api.directions.v5.models.RouteLeg;
import com.mapbox.services.commons.models.Position;

final class AutoValue_RouteLegProgress extends RouteLegProgress {

  private final RouteLeg routeLeg;
  private final int stepIndex;
  private final Position userSnappedPosition;
  private final RouteStepProgress currentStepProgress;

  AutoValue_RouteLegProgress(
      RouteLeg routeLeg,
      int stepIndex,
      Position userSnappedPosition,
      RouteStepProgress currentStepProgress) {
    // Each object argument is checked before it is stored, and the exception names the missing
    // field; stepIndex is a primitive and is stored with no range check, so negative or
    // out-of-range indexes pass through.
    if (routeLeg == null) {
      throw new NullPointerException("Null routeLeg");
    }
    this.routeLeg = routeLeg;
    this.stepIndex = stepIndex;
    if (userSnappedPosition == null) {
      throw new NullPointerException("Null userSnappedPosition");
    }
    this.userSnappedPosition = userSnappedPosition;
    if (currentStepProgress == null) {
      throw new NullPointerException("Null currentStepProgress");
    }
    this.currentStepProgress = currentStepProgress;
  }

  @Override
  public RouteLeg routeLeg() {
    return routeLeg;
  }

  @Override
  public int stepIndex() {
    return stepIndex;
  }

  @Override
  public Position userSnappedPosition() {
    return userSnappedPosition;
  }

  @Override
  public RouteStepProgress currentStepProgress() {
    return currentStepProgress;
  }

  @Override
  public String toString() {
    return "RouteLegProgress{"
        + "routeLeg=" + routeLeg + ", "
        + "stepIndex=" + stepIndex + ", "
        + "userSnappedPosition=" + userSnappedPosition + ", "
        + "currentStepProgress=" + currentStepProgress
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Accepts any RouteLegProgress rather than only this class, reading the other side through its
    // accessors.
    if (o instanceof RouteLegProgress) {
      RouteLegProgress that = (RouteLegProgress) o;
      return (this.routeLeg.equals(that.routeLeg()))
          && (this.stepIndex == that.stepIndex())
          && (this.userSnappedPosition.equals(that.userSnappedPosition()))
          && (this.currentStepProgress.equals(that.currentStepProgress()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Starts from 1 and, for each field in the same order as equals, multiplies by 1000003 and
    // then XORs in the field's hash; int overflow wraps silently. For example, the step index 2
    // turns 1000003 into 1000001, since 1000003 XOR 2 is 1000001.
    int h = 1;
    h *= 1000003;
    h ^= routeLeg.hashCode();
    h *= 1000003;
    h ^= stepIndex;
    h *= 1000003;
    h ^= userSnappedPosition.hashCode();
    h *= 1000003;
    h ^= currentStepProgress.hashCode();
    return h;
  }

}
