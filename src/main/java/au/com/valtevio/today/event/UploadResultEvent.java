/*
 * Result of a media upload started for Flutter: state 2 success with data, 3 failure; index
 * names the waiting callback.
 */
package au.com.valtevio.today.event;

import com.alibaba.fastjson.JSONObject;

public class UploadResultEvent {
    private final int state;
    private final JSONObject data;
    private final int index;

    public UploadResultEvent(int state, JSONObject data, int index) {
        this.state = state;
        this.data = data;
        this.index = index;
    }

    public int getState() {
        return state;
    }

    public JSONObject getData() {
        return data;
    }

    public int getIndex() {
        return index;
    }
}
