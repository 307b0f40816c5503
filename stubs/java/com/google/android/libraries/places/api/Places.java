// Stand-in for the Places SDK (not the real library): holds the API key given at start-up and hands
// out clients. A client asks Google's place web service paths (place/autocomplete and
// place/details on maps.googleapis.com) over OkHttp, which follows the JVM's proxy settings, so it
// reaches whatever answers those paths (here the stand-in server); each request answers through a
// Task whose listeners run on the main thread. A reply other than OK fails with ApiException.
package com.google.android.libraries.places.api;

import android.content.Context;
import android.net.Uri;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.CharacterStyle;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.libraries.places.api.model.AutocompletePrediction;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.model.RectangularBounds;
import com.google.android.libraries.places.api.model.TypeFilter;
import com.google.android.libraries.places.api.net.FetchPlaceRequest;
import com.google.android.libraries.places.api.net.FetchPlaceResponse;
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsRequest;
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsResponse;
import com.google.android.libraries.places.api.net.PlacesClient;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Runs each request's web-service call on one shared cached thread pool through Tasks.call, and
 * turns the JSON reply into anonymous response objects rather than the Places SDK's own result
 * classes.
 */
public final class Places {

    private static final String SERVICE = "https://maps.googleapis.com/maps/api/place/";
    /** The web service's name for each Place.Field, in the enum's order. */
    private static final String[] FIELDS = {"place_id", "name", "formatted_address", "formatted_phone_number"};
    private static final ExecutorService WORKER = Executors.newCachedThreadPool();
    private static OkHttpClient http;
    private static String apiKey;

    public static synchronized boolean isInitialized() {
        return apiKey != null;
    }

    public static synchronized void initialize(Context context, String key) {
        apiKey = key;
    }

    public static synchronized PlacesClient createClient(Context context) {
        if (apiKey == null) {
            throw new IllegalStateException("Places must be initialized first.");
        }
        if (http == null) http = new OkHttpClient();
        return new PlacesClient() {
            @Override
            public Task<FindAutocompletePredictionsResponse> findAutocompletePredictions(
                    FindAutocompletePredictionsRequest request) {
                Uri.Builder url = Uri.parse(SERVICE + "autocomplete/json").buildUpon()
                        .appendQueryParameter("input", request.getQuery() == null ? "" : request.getQuery());
                RectangularBounds box = request.getLocationRestriction();
                if (box != null) {
                    url.appendQueryParameter("locationrestriction", String.format(Locale.ROOT, "rectangle:%f,%f|%f,%f",
                            box.getSouthwest().latitude, box.getSouthwest().longitude, box.getNortheast().latitude, box.getNortheast().longitude));
                }
                if (request.getTypeFilter() != null) {
                    url.appendQueryParameter("types", request.getTypeFilter().name().toLowerCase(Locale.ROOT));
                }
                if (request.getSessionToken() != null) url.appendQueryParameter("sessiontoken", request.getSessionToken().toString());
                return Tasks.call(WORKER, () -> predictions(ask(url), request.getQuery()));
            }

            @Override
            public Task<FetchPlaceResponse> fetchPlace(FetchPlaceRequest request) {
                List<String> fields = new ArrayList<>();
                for (Place.Field f : request.getPlaceFields()) fields.add(FIELDS[f.ordinal()]);
                Uri.Builder url = Uri.parse(SERVICE + "details/json").buildUpon()
                        .appendQueryParameter("place_id", request.getPlaceId())
                        .appendQueryParameter("fields", String.join(",", fields));
                return Tasks.call(WORKER, () -> place(ask(url).getJSONObject("result")));
            }
        };
    }

    /** GETs the path with the key and gives the reply, failing unless its status is OK or ZERO_RESULTS. */
    private static JSONObject ask(Uri.Builder url) throws Exception {
        Request request = new Request.Builder().url(url.appendQueryParameter("key", apiKey).build().toString()).build();
        JSONObject reply;
        try (Response response = http.newCall(request).execute()) {
            reply = new JSONObject(response.body().string());
        } catch (IOException e) {
            throw new ApiException(new Status(CommonStatusCodes.NETWORK_ERROR, String.valueOf(e.getMessage())));
        }
        String status = reply.optString("status");
        if (!"OK".equals(status) && !"ZERO_RESULTS".equals(status)) {
            // Every refusal from the service becomes CommonStatusCodes.ERROR, with the status text
            // in the message, whereas the Places SDK reports refusals such as REQUEST_DENIED with
            // their own PlacesStatusCodes values.
            throw new ApiException(new Status(CommonStatusCodes.ERROR, status + " " + reply.optString("error_message")));
        }
        return reply;
    }

    private static FindAutocompletePredictionsResponse predictions(JSONObject reply, String query) throws Exception {
        List<AutocompletePrediction> list = new ArrayList<>();
        JSONArray found = reply.optJSONArray("predictions");
        for (int i = 0; found != null && i < found.length(); i++) {
            JSONObject p = found.getJSONObject(i);
            JSONObject parts = p.optJSONObject("structured_formatting");
            String full = p.optString("description");
            String main = parts == null ? full : parts.optString("main_text");
            String rest = parts == null ? "" : parts.optString("secondary_text");
            list.add(new AutocompletePrediction() {
                @Override
                public SpannableString getFullText(CharacterStyle matchStyle) {
                    return styled(full, query, matchStyle);
                }

                @Override
                public SpannableString getPrimaryText(CharacterStyle matchStyle) {
                    return styled(main, query, matchStyle);
                }

                @Override
                public SpannableString getSecondaryText(CharacterStyle matchStyle) {
                    return styled(rest, query, matchStyle);
                }
            });
        }
        return new FindAutocompletePredictionsResponse() {
            @Override
            public List<AutocompletePrediction> getAutocompletePredictions() {
                return list;
            }
        };
    }

    /** The text, with the style on each place where a word of the query matches (none when the style is null). */
    private static SpannableString styled(String text, String query, CharacterStyle matchStyle) {
        SpannableString out = new SpannableString(text);
        if (matchStyle == null || query == null) return out;
        String lower = text.toLowerCase(Locale.ROOT);
        for (String word : query.toLowerCase(Locale.ROOT).split("\\s+")) {
            // The highlights come from searching the text for each query word, ignoring case and
            // without overlaps, instead of from the matched ranges the service reports, as the
            // Places SDK does. With the query "st" and the text "Main St, Stow", the first match
            // is at index 5; the search then resumes at 7 and finds a second match at 9.
            for (int at = word.isEmpty() ? -1 : lower.indexOf(word); at >= 0; at = lower.indexOf(word, at + word.length())) {
                out.setSpan(CharacterStyle.wrap(matchStyle), at, at + word.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return out;
    }

    private static FetchPlaceResponse place(JSONObject p) {
        Place place = new Place() {
            @Override
            public String getName() {
                return p.optString("name", null);
            }

            @Override
            public String getAddress() {
                return p.optString("formatted_address", null);
            }

            @Override
            public String getPhoneNumber() {
                return p.optString("formatted_phone_number", null);
            }
        };
        return new FetchPlaceResponse() {
            @Override
            public Place getPlace() {
                return place;
            }
        };
    }
}
