/*
 * Lets a JSON reply through unchanged only if status is present and equals 200; otherwise it
 * throws ResultException with that status (0 if absent) and msg.
 */
package au.com.valtevio.today.server;

import org.json.JSONObject;

import io.reactivex.functions.Function;

public class StatusJsonChecker implements Function<JSONObject, JSONObject> {
    @Override
    public JSONObject apply(JSONObject jsonObject) throws Exception {
        if (!jsonObject.has("status") || jsonObject.optInt("status") != 200) {
            throw new ResultException(jsonObject.optInt("status"), jsonObject.optString("msg"));
        }
        return jsonObject;
    }
}
