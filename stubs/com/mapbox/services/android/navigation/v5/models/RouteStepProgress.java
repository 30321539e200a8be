// Stand-in for com.mapbox.services.android.navigation.v5.models.RouteStepProgress (early
// mapbox-android-navigation 0.x, not served in a matching version): the abstract value class that
// the in-tree AutoValue_RouteStepProgress implements.
package com.mapbox.services.android.navigation.v5.models;

import com.mapbox.services.api.directions.v5.models.LegStep;
import com.mapbox.services.commons.models.Position;

public abstract class RouteStepProgress {

    public abstract LegStep step();

    public abstract Position userSnappedPosition();
}
