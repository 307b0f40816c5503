/*
 * Lets a JSON reply through only when success is present and true; otherwise it throws
 * ResultException with code 500 and msg, which is empty if absent.
 */
package au.com.valtevio.today.server;

import org.json.JSONObject;

import io.reactivex.functions.Function;

public class SuccessJsonChecker implements Function<JSONObject, JSONObject> {
    @Override
    public JSONObject apply(JSONObject jsonObject) throws Exception {
        if (!jsonObject.has("success") || !jsonObject.optBoolean("success")) {
            throw new ResultException(500, jsonObject.optString("msg"));
        }

        return jsonObject;
    }
}
