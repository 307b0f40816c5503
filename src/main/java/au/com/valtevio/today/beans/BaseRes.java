/*
 * The response envelope (status, msg, data) for JSON text that was read outside Retrofit, such as
 * a cached config document. fromJson parses the text with Gson and types data as the given class;
 * text that does not parse gives an envelope with no data.
 */
package au.com.valtevio.today.beans;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class BaseRes<T> {
    private int status;
    private String msg;
    private T data;

    public static <T> BaseRes<T> fromJson(String json, Class<T> type) {
        try {
            BaseRes<T> res = new Gson().fromJson(json, TypeToken.getParameterized(BaseRes.class, type).getType());
            if (res != null) return res;
        } catch (Exception ignored) {
        }
        return new BaseRes<>();
    }
}
