/*
 * Retrofit converter for the server's replies: a method declared to return JSONObject gets the
 * body parsed as a JSON object, one returning String gets the body text, and any other type (the
 * BaseApi envelopes and the beans in them) is read from the JSON with Gson.
 */
package au.com.valtevio.today.server.converter;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

public class JsonConverterFactory extends Converter.Factory {
    private final Gson gson = new Gson();

    public static JsonConverterFactory create() {
        return new JsonConverterFactory();
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        if (type == JSONObject.class) {
            return body -> {
                String text = body.string();
                try {
                    return new JSONObject(text);
                } catch (JSONException e) {
                    throw new IOException("not a JSON object: " + (text.length() > 200 ? text.substring(0, 200) : text), e);
                }
            };
        }
        if (type == String.class) {
            return ResponseBody::string;
        }
        final TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        return body -> {
            try {
                return adapter.fromJson(body.charStream());
            } finally {
                body.close();
            }
        };
    }
}
