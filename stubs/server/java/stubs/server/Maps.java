// Stand-in for Google's map web services (not the real services): the paths the app and the Places
// stand-in call on maps.googleapis.com, answered from the place table (data/db/places.json: name,
// address, lat/lng, types, phone) and the request itself. geocode finds the places whose name and
// address hold every word of the address asked for, the most specific five first; nearbysearch and
// autocomplete filter by type, keyword or text within the circle or box asked for, nearest first;
// details gives one place; directions joins two points by a two-step route along a parallel and a
// meridian, with its length and a duration at the mode's speed.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.function.BiConsumer;
import java.util.function.Function;

final class Maps {
    /** Travel speeds in km/h by mode. */
    private static final String[] SPEEDS = {"driving", "30", "walking", "5", "bicycling", "15", "transit", "20"};

    private final Store store;

    private Maps(Store store) {
        this.store = store;
    }

    /** Registers the map paths with the server's route table. */
    static void register(Store store, BiConsumer<String, Function<Req, JsonElement>> on) {
        Maps maps = new Maps(store);
        on.accept("maps/api/geocode/json", maps::geocode);
        on.accept("maps/api/place/nearbysearch/json", maps::nearby);
        on.accept("maps/api/place/autocomplete/json", maps::autocomplete);
        on.accept("maps/api/place/details/json", maps::details);
        on.accept("maps/api/directions/json", maps::directions);
    }

    private JsonObject geocode(Req r) {
        List<String> words = words(r.p("address"));
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject p : store.find("places", x -> true)) {
            if (!words.isEmpty() && words(Json.s(p, "name") + " " + Json.s(p, "address")).containsAll(words)) found.add(p);
        }
        found.sort(Comparator.comparingInt(p -> words(Json.s(p, "name") + " " + Json.s(p, "address")).size()));
        JsonArray results = new JsonArray();
        for (JsonObject p : found.subList(0, Math.min(5, found.size()))) {
            JsonObject geometry = Json.o("location", latLng(p), "location_type", "APPROXIMATE");
            results.add(Json.o("formatted_address", Json.s(p, "address"), "geometry", geometry, "place_id", Json.s(p, "place_id"),
                    "types", p.get("types")));
        }
        return Json.o("results", results, "status", status(results));
    }

    private JsonObject nearby(Req r) {
        double[] at = point(r.p("location"));
        if (at == null) return Json.o("results", new JsonArray(), "status", "INVALID_REQUEST");
        double radius = r.i("radius", 50000);
        String type = r.any("type", "types");
        List<String> keyword = words(r.any("keyword", "name"));
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject p : store.find("places", x -> true)) {
            List<String> types = types(p);
            boolean typeOk = type.isEmpty() ? !types.contains("locality") : types.contains(type);
            if (typeOk && words(Json.s(p, "name") + " " + Json.s(p, "address")).containsAll(keyword)
                    && metres(at, place(p)) <= radius) found.add(p);
        }
        found.sort(Comparator.comparingDouble(p -> metres(at, place(p))));
        JsonArray results = new JsonArray();
        for (JsonObject p : found) {
            results.add(Json.o("place_id", Json.s(p, "place_id"), "name", Json.s(p, "name"), "vicinity", Json.s(p, "vicinity"),
                    "types", p.get("types"), "geometry", Json.o("location", latLng(p))));
        }
        return Json.o("results", results, "status", status(results));
    }

    /**
     * Places whose name or address has words starting with each word typed, inside the box
     * (locationrestriction=rectangle:south,west|north,east) when one is given; types=address
     * leaves out whole towns.
     */
    private JsonObject autocomplete(Req r) {
        List<String> typed = words(r.p("input"));
        double[] box = null;
        String rect = r.p("locationrestriction").replace("rectangle:", "");
        if (rect.contains("|")) {
            double[] sw = point(rect.substring(0, rect.indexOf('|'))), ne = point(rect.substring(rect.indexOf('|') + 1));
            if (sw != null && ne != null) box = new double[]{sw[0], sw[1], ne[0], ne[1]};
        }
        JsonArray predictions = new JsonArray();
        for (JsonObject p : store.find("places", x -> true)) {
            List<String> have = words(Json.s(p, "name") + " " + Json.s(p, "address"));
            boolean all = !typed.isEmpty();
            for (String w : typed) all &= have.stream().anyMatch(h -> h.startsWith(w));
            double[] at = place(p);
            boolean inside = box == null || (at[0] >= box[0] && at[0] <= box[2] && at[1] >= box[1] && at[1] <= box[3]);
            if (!all || !inside || ("address".equals(r.p("types")) && types(p).contains("locality"))) continue;
            predictions.add(Json.o("description", Json.s(p, "name") + ", " + Json.s(p, "address"), "place_id", Json.s(p, "place_id"),
                    "types", p.get("types"), "structured_formatting", Json.o("main_text", Json.s(p, "name"), "secondary_text", Json.s(p, "address"))));
        }
        return Json.o("predictions", predictions, "status", status(predictions));
    }

    private JsonObject details(Req r) {
        String id = r.p("place_id");
        JsonObject p = store.first("places", x -> id.equals(Json.s(x, "place_id")));
        if (p == null) return Json.o("status", "NOT_FOUND");
        JsonObject result = Json.o("place_id", id, "name", Json.s(p, "name"), "formatted_address", Json.s(p, "address"),
                "formatted_phone_number", Json.s(p, "phone"), "types", p.get("types"), "geometry", Json.o("location", latLng(p)));
        List<String> fields = Arrays.asList(r.p("fields").split(","));
        if (!r.p("fields").isEmpty()) result.keySet().retainAll(fields);   // only the fields asked for
        return Json.o("result", result, "status", "OK");
    }

    /** origin and destination are "lat,lng" or an address (geocoded as above). */
    private JsonObject directions(Req r) {
        double[] from = where(r.p("origin")), to = where(r.p("destination"));
        String mode = r.p("mode", "driving").toLowerCase(Locale.ROOT);
        int speed = Arrays.asList(SPEEDS).indexOf(mode);
        if (from == null || to == null) return Json.o("routes", new JsonArray(), "status", "NOT_FOUND");
        if (speed < 0 || speed % 2 == 1) return Json.o("routes", new JsonArray(), "status", "INVALID_REQUEST");
        double kmh = Double.parseDouble(SPEEDS[speed + 1]);
        double[][] turns = {from, {from[0], to[1]}, to};
        JsonArray steps = new JsonArray();
        double metres = 0, seconds = 0;
        for (int i = 0; i < 2; i++) {
            double m = metres(turns[i], turns[i + 1]), s = m / (kmh / 3.6);
            metres += m;
            seconds += s;
            steps.add(Json.o("distance", distance(m), "duration", duration(s), "start_location", latLng(turns[i]),
                    "end_location", latLng(turns[i + 1]), "polyline", Json.o("points", polyline(turns[i], turns[i + 1])),
                    "travel_mode", mode.toUpperCase(Locale.ROOT)));
        }
        JsonObject leg = Json.o("distance", distance(metres), "duration", duration(seconds), "start_location", latLng(from),
                "end_location", latLng(to), "steps", steps);
        JsonObject route = Json.o("summary", "", "legs", Json.a(leg), "overview_polyline", Json.o("points", polyline(from, to)));
        return Json.o("routes", Json.a(route), "status", "OK");
    }

    // ---- helpers -------------------------------------------------------------------------------

    private static String status(JsonArray results) {
        return results.size() == 0 ? "ZERO_RESULTS" : "OK";
    }

    /** Lower-case words of a text (letters and digits, any script). */
    private static List<String> words(String text) {
        List<String> out = new ArrayList<>();
        for (String w : text.toLowerCase(Locale.ROOT).split("[^\\p{L}\\p{N}]+")) {
            if (!w.isEmpty()) out.add(w);
        }
        return out;
    }

    private static List<String> types(JsonObject p) {
        List<String> out = new ArrayList<>();
        for (JsonElement t : Json.arr(p, "types")) out.add(t.getAsString());
        return out;
    }

    private static double[] place(JsonObject p) {
        return new double[]{Double.parseDouble(Json.s(p, "lat")), Double.parseDouble(Json.s(p, "lng"))};
    }

    private static JsonObject latLng(JsonObject p) {
        return latLng(place(p));
    }

    private static JsonObject latLng(double[] at) {
        return Json.o("lat", at[0], "lng", at[1]);
    }

    /** "lat,lng" as two numbers, or null. */
    private static double[] point(String text) {
        String[] parts = text.split(",");
        try {
            return parts.length == 2 ? new double[]{Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim())} : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** A point given as "lat,lng", or the first place an address finds. */
    private double[] where(String text) {
        double[] at = point(text);
        if (at != null || text.isEmpty()) return at;
        Req ask = new Req("GET", "maps/api/geocode/json", new HashMap<>());
        ask.addParam("address", text);
        JsonArray results = Json.arr(geocode(ask), "results");
        if (results.size() == 0) return null;
        JsonObject loc = results.get(0).getAsJsonObject().getAsJsonObject("geometry").getAsJsonObject("location");
        return new double[]{loc.get("lat").getAsDouble(), loc.get("lng").getAsDouble()};
    }

    /** Great-circle distance in metres. */
    private static double metres(double[] a, double[] b) {
        double dLat = Math.toRadians(b[0] - a[0]), dLng = Math.toRadians(b[1] - a[1]);
        double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(a[0])) * Math.cos(Math.toRadians(b[0])) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371000 * Math.asin(Math.min(1, Math.sqrt(h)));
    }

    /** e.g. {text: "850 m", value: 850} or {text: "2.4 km", value: 2412}. */
    private static JsonObject distance(double m) {
        long v = Math.round(m);
        return Json.o("text", v < 1000 ? v + " m" : String.format(Locale.ROOT, "%.1f km", m / 1000), "value", v);
    }

    /** e.g. {text: "1 min"}, {text: "12 mins"}, {text: "1 hour 5 mins"}; at least a minute. */
    private static JsonObject duration(double s) {
        long mins = Math.max(1, Math.round(s / 60)), h = mins / 60, m = mins % 60;
        String text = h == 0 ? "" : h + (h == 1 ? " hour" : " hours");
        if (m > 0 || h == 0) text += (text.isEmpty() ? "" : " ") + m + (m == 1 ? " min" : " mins");
        return Json.o("text", text, "value", Math.round(s));
    }

    /** The encoded polyline of a straight segment, with a point about every 100 m. */
    private static String polyline(double[] a, double[] b) {
        int n = (int) Math.max(1, Math.min(200, metres(a, b) / 100));
        StringBuilder out = new StringBuilder();
        long lastLat = 0, lastLng = 0;
        for (int i = 0; i <= n; i++) {
            long lat = Math.round((a[0] + (b[0] - a[0]) * i / n) * 1e5), lng = Math.round((a[1] + (b[1] - a[1]) * i / n) * 1e5);
            encode(lat - lastLat, out);
            encode(lng - lastLng, out);
            lastLat = lat;
            lastLng = lng;
        }
        return out.toString();
    }

    private static void encode(long delta, StringBuilder out) {
        long v = delta < 0 ? ~(delta << 1) : delta << 1;
        while (v >= 0x20) {
            out.append((char) ((0x20 | (v & 0x1f)) + 63));
            v >>= 5;
        }
        out.append((char) (v + 63));
    }
}
