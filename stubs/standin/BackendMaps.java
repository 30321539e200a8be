// Stand-in for the app's backend (its servers cannot be had): the place search the offline-map screens
// ask through Mapbox geocoding (MapboxGeocoding and GeocoderAutoCompleteView, their base pointed here
// by C.GEOCODING_BASE). It answers GET geocoding/v5/{mode}/{query}.json with the places of
// backend-data.json whose name or address holds the query text, in the geocoding response shape the
// served library parses.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class BackendMaps {

    static void register() {
        // Only the mapbox.places mode is routed, and no access token is checked, whereas the
        // Mapbox geocoding API refuses a request that has none.
        Backend.route("geocoding/v5/mapbox.places/*", r -> {
            String file = r.path.substring(r.path.lastIndexOf('/') + 1);
            String query = file.endsWith(".json") ? file.substring(0, file.length() - 5) : file;
            JsonArray features = new JsonArray();
            for (JsonElement e : Backend.data().getAsJsonArray("places")) {
                JsonObject place = e.getAsJsonObject();
                String name = place.get("name").getAsString();
                String address = place.get("address").getAsString();
                // This is a plain substring match that returns every hit unranked, while Mapbox
                // ranks its results and returns five by default.
                if (!query.trim().isEmpty() && (name.contains(query.trim()) || address.contains(query.trim()))) {
                    features.add(feature(features.size(), place, name, address));
                }
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("type", "FeatureCollection");
            JsonArray queryWords = new JsonArray();
            queryWords.add(query);
            answer.add("query", queryWords);
            answer.add("features", features);
            answer.addProperty("attribution", "");
            return answer.toString();
        });
    }

    private static JsonObject feature(int index, JsonObject place, String name, String address) {
        JsonArray center = new JsonArray();
        center.add(place.get("longitude"));
        center.add(place.get("latitude"));
        JsonObject geometry = new JsonObject();
        geometry.addProperty("type", "Point");
        geometry.add("coordinates", center);
        JsonObject feature = new JsonObject();
        feature.addProperty("id", "poi." + index);
        feature.addProperty("type", "Feature");
        feature.addProperty("text", name);
        feature.addProperty("place_name", name + "，" + address);
        feature.add("center", center);
        feature.add("geometry", geometry);
        feature.add("properties", new JsonObject());
        return feature;
    }
}
