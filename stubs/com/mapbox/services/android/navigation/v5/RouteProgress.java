// Stand-in for com.mapbox.services.android.navigation.v5.RouteProgress (early mapbox-android-navigation
// 0.x on mapbox-java-services 2.x, not served in a matching version): the abstract value class that
// the in-tree AutoValue_RouteProgress implements.
package com.mapbox.services.android.navigation.v5;

import com.mapbox.services.android.navigation.v5.models.RouteLegProgress;
import com.mapbox.services.api.directions.v5.models.DirectionsRoute;
import com.mapbox.services.commons.models.Position;

public abstract class RouteProgress {

    public abstract RouteLegProgress currentLegProgress();

    public abstract DirectionsRoute route();

    public abstract Position userSnappedPosition();

    public abstract int legIndex();

    public abstract int alertUserLevel();
}
