/*
 * Reads Google Maps web-service replies. parse takes a Directions reply: the first route's points
 * (its steps' polylines, decoded, as "lat"/"lng" maps), and the first leg's distance and duration
 * texts. summary names the travel mode and ready marks the route shown on the map. parsePlaces
 * takes a Places nearby-search reply and gives one Place2 per result.
 */
package au.com.valtevio.today.utils;

import com.google.android.gms.maps.model.LatLng;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * One class both parses replies and holds a parsed Directions reply. parse leaves its own instance
 * untouched and returns a new one, so callers read the getters on the returned object.
 */
public class DirectionsParser {
    /**
     * One entry per route in the reply. Each entry holds the decoded points of all steps of all
     * that route's legs, in order, with each point stored as a map of "lat" and "lng" decimal
     * strings.
     */
    private List<List<HashMap<String, String>>> routes = new ArrayList<>();
    /**
     * distance, duration and summary start as empty strings and stay empty unless parse finds them
     * on the first route or its first leg.
     */
    private String distance = "";
    private String duration = "";
    private String summary = "";
    /**
     * Nothing in parse sets this, so it stays false until setReady is called.
     */
    private boolean ready;

    /** One place: its name, vicinity (address line), position and Places id. */
    public class Place2 {
        public String name;
        public String vicinity;
        public LatLng location;
        /**
         * optString gives an empty string when the result has no "place_id", and the same holds
         * for name and vicinity.
         */
        public String placeId;
    }

    /**
     * getJSONArray and getJSONObject throw JSONException when "routes", "legs", "steps",
     * "polyline" or "points" is missing. An empty "routes" array gives no routes and empty texts.
     */
    public DirectionsParser parse(JSONObject json) throws Exception {
        DirectionsParser result = new DirectionsParser();
        JSONArray jRoutes = json.getJSONArray("routes");
        for (int i = 0; i < jRoutes.length(); i++) {
            JSONObject route = jRoutes.getJSONObject(i);
            // Only the first route's summary is kept.
            if (i == 0) result.summary = route.optString("summary");
            List<HashMap<String, String>> path = new ArrayList<>();
            JSONArray legs = route.getJSONArray("legs");
            for (int j = 0; j < legs.length(); j++) {
                JSONObject leg = legs.getJSONObject(j);
                // Distance and duration come only from route 0, leg 0. Points from every leg of
                // every route are still added to that route's path.
                if (i == 0 && j == 0) {
                    result.distance = leg.getJSONObject("distance").optString("text");
                    result.duration = leg.getJSONObject("duration").optString("text");
                }
                JSONArray steps = leg.getJSONArray("steps");
                for (int k = 0; k < steps.length(); k++) {
                    for (LatLng p : decodePolyline(steps.getJSONObject(k).getJSONObject("polyline").getString("points"))) {
                        HashMap<String, String> point = new HashMap<>();
                        point.put("lat", Double.toString(p.latitude));
                        point.put("lng", Double.toString(p.longitude));
                        path.add(point);
                    }
                }
            }
            // A path is added for each route, even one whose legs had no steps.
            result.routes.add(path);
        }
        return result;
    }

    /**
     * Each result must have geometry.location with lat and lng, or a JSONException ends the whole
     * call.
     */
    public List<Place2> parsePlaces(JSONObject json) throws Exception {
        List<Place2> places = new ArrayList<>();
        JSONArray results = json.getJSONArray("results");
        for (int i = 0; i < results.length(); i++) {
            JSONObject r = results.getJSONObject(i);
            // Place2 is an inner class, so it can only be created through an instance such as this
            // one.
            Place2 p = new Place2();
            p.name = r.optString("name");
            p.vicinity = r.optString("vicinity");
            p.placeId = r.optString("place_id");
            JSONObject loc = r.getJSONObject("geometry").getJSONObject("location");
            p.location = new LatLng(loc.getDouble("lat"), loc.getDouble("lng"));
            places.add(p);
        }
        return places;
    }

    /** Decodes a Google encoded polyline into its points. */
    private static List<LatLng> decodePolyline(String encoded) {
        List<LatLng> points = new ArrayList<>();
        int index = 0, lat = 0, lng = 0;
        // Each pass reads one point as two variable-length values, a latitude delta and then a
        // longitude delta. charAt throws if the string ends in the middle of a value.
        while (index < encoded.length()) {
            int[] delta = new int[2];
            for (int d = 0; d < 2; d++) {
                int shift = 0, result = 0, b;
                do {
                    b = encoded.charAt(index++) - 63;
                    // The low five bits of each chunk are added above the bits already read, so
                    // the first chunk is the least significant.
                    result |= (b & 0x1f) << shift;
                    shift += 5;
                } while (b >= 0x20);
                // The lowest bit carries the sign. For example, result 3 gives ~(1) = -2, and
                // result 4 gives 2.
                delta[d] = (result & 1) != 0 ? ~(result >> 1) : (result >> 1);
            }
            // The deltas add up, so lat and lng are running totals in units of 1e-5 degrees.
            lat += delta[0];
            lng += delta[1];
            // For example, a running total of 3850000 becomes 38.5 degrees.
            points.add(new LatLng(lat / 1E5, lng / 1E5));
        }
        return points;
    }

    /**
     * This returns the live list, so changes made by the caller change this object.
     */
    public List<List<HashMap<String, String>>> getRoutes() {
        return routes;
    }

    public String getDistance() {
        return distance;
    }

    public String getDuration() {
        return duration;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public boolean isReady() {
        return ready;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }
}
