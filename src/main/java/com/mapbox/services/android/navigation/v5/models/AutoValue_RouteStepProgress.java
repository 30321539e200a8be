/*
 * Holds an immutable pairing of one leg step with the user's snapped position on it. Both values
 * are required: the constructor throws NullPointerException naming the missing field, and equals
 * and hashCode then rely on both being present. Equality accepts any RouteStepProgress and
 * compares through its accessors.
 */
package com.mapbox.services.android.navigation.v5.models;

import com.mapbox.services.api.directions.v5.models.LegStep;
import com.mapbox.services.commons.models.Position;

final class AutoValue_RouteStepProgress extends RouteStepProgress {

  private final LegStep step;
  private final Position userSnappedPosition;

  AutoValue_RouteStepProgress(
      LegStep step,
      Position userSnappedPosition) {
    if (step == null) {
      throw new NullPointerException("Null step");
    }
    this.step = step;
    if (userSnappedPosition == null) {
      throw new NullPointerException("Null userSnappedPosition");
    }
    this.userSnappedPosition = userSnappedPosition;
  }

  @Override
  public LegStep step() {
    return step;
  }

  @Override
  public Position userSnappedPosition() {
    return userSnappedPosition;
  }

  @Override
  public String toString() {
    return "RouteStepProgress{"
        + "step=" + step + ", "
        + "userSnappedPosition=" + userSnappedPosition
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof RouteStepProgress) {
      RouteStepProgress that = (RouteStepProgress) o;
      return (this.step.equals(that.step()))
          && (this.userSnappedPosition.equals(that.userSnappedPosition()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Starts from 1 and, for each field, multiplies by 1000003 and then XORs in the field's hash,
    // so field order matters and overflow wraps silently.
    int h = 1;
    h *= 1000003;
    h ^= step.hashCode();
    h *= 1000003;
    h ^= userSnappedPosition.hashCode();
    return h;
  }

}
