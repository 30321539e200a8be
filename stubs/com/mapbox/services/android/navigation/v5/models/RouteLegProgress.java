// Stand-in for com.mapbox.services.android.navigation.v5.models.RouteLegProgress (early
// mapbox-android-navigation 0.x, not served in a matching version): the abstract value class that
// the in-tree AutoValue_RouteLegProgress implements.
package com.mapbox.services.android.navigation.v5.models;

import com.mapbox.services.api.directions.v5.models.RouteLeg;
import com.mapbox.services.commons.models.Position;

public abstract class RouteLegProgress {

    public abstract RouteLeg routeLeg();

    public abstract int stepIndex();

    public abstract Position userSnappedPosition();

    public abstract RouteStepProgress currentStepProgress();
}
