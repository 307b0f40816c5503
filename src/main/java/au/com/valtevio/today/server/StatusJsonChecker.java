/*
 * Lets a JSON reply through unchanged only if status is present and equals 200; otherwise it
 * throws ResultException with that status (0 if absent) and msg.
 */
package au.com.valtevio.today.server;

import org.json.JSONObject;

import y5.o_2;

public class StatusJsonChecker implements o_2<JSONObject, JSONObject> {
    @Override
    public JSONObject apply(JSONObject jsonObject) throws Exception {
        if (!jsonObject.has("status") || jsonObject.optInt("status") != 200) {
            throw new ResultException(jsonObject.optInt("status"), jsonObject.optString("msg"));
        }
        return jsonObject;
    }
}
