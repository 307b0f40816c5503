/*
 * Makes an HTTP request for a Flutter page through the app's own client, so the request carries
 * the app's common headers and goes to the app's hosts. extras: "url" (absolute, or relative to
 * the app server), "method" (GET or POST, GET when absent) and "params" (query or form fields).
 * The reply, on the main thread, is {"code": HTTP status (0 when no answer), "data": the body}.
 */
package au.com.bradelia.taobao.com.xservicekitexample.FlutterNativeBridge.handlers;

import android.app.Activity;

import au.com.valtevio.today.server.RetrofitManager;

import bradelia.taobao.com.xservicekit.handler.MessageResult;

import java.util.HashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.Retrofit;

public class NativeRequestTask extends Thread {
    private final MessageResult<Map> result;
    private final Map extras;
    private final Activity activity;

    public NativeRequestTask(MessageResult<Map> result, Map extras, Activity activity) {
        this.result = result;
        this.extras = extras == null ? new HashMap() : extras;
        this.activity = activity;
    }

    @Override
    public void run() {
        final Map<String, Object> reply = new HashMap<>();
        try {
            Retrofit retrofit = RetrofitManager.getInstance().getRetrofit();
            HttpUrl url = retrofit.baseUrl().resolve(String.valueOf(extras.get("url")));
            if (url == null) throw new IllegalArgumentException("bad url " + extras.get("url"));
            Map params = extras.get("params") instanceof Map ? (Map) extras.get("params") : new HashMap();
            Request.Builder request = new Request.Builder();
            if ("POST".equalsIgnoreCase(String.valueOf(extras.get("method")))) {
                FormBody.Builder form = new FormBody.Builder();
                for (Object key : params.keySet()) {
                    form.add(String.valueOf(key), String.valueOf(params.get(key)));
                }
                request.url(url).post(form.build());
            } else {
                HttpUrl.Builder query = url.newBuilder();
                for (Object key : params.keySet()) {
                    query.addQueryParameter(String.valueOf(key), String.valueOf(params.get(key)));
                }
                request.url(query.build());
            }
            try (Response response = retrofit.callFactory().newCall(request.build()).execute()) {
                reply.put("code", response.code());
                reply.put("data", response.body() == null ? "" : response.body().string());
            }
        } catch (Exception e) {
            reply.put("code", 0);
            reply.put("data", "");
            reply.put("error", String.valueOf(e.getMessage()));
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                result.success(reply);
            }
        });
    }
}
