/*
 * Parses the raw text as JSON only to check for a status of 200, then returns the original string;
 * invalid JSON throws JSONException.
 */
package au.com.valtevio.today.server;

import org.json.JSONObject;

import io.reactivex.functions.Function;

public class StatusStringChecker implements Function<String, String> {
    @Override
    public String apply(String content) throws Exception {
        JSONObject json = new JSONObject(content);
        if (!json.has("status") || json.getInt("status") != 200) {
            throw new ResultException(json.optInt("status"), json.optString("msg"));
        }
        return content;
    }
}
