/*
 * The areas of a city (vocabulary 55 of the bundled vocabulary, keyed by the city's theme id).
 */
package au.com.valtevio.today.utils;

import au.com.valtevio.today.MediaTodayApp;

import org.json.JSONObject;

public class CityAreaUtils {
    /** The city's areas as area tid to name, or null when the city has none. */
    public static JSONObject loadAreas(int cityId) {
        return RawResourceReader.getJsonByKey(RawResourceReader.getVocabulary(MediaTodayApp.getAppContext(), 55), cityId);
    }
}
