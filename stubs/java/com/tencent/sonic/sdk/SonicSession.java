// Stand-in for VasSonic: one page load. Once a client is bound and ready, the page is read on the runtime's
// thread from the connection interceptor (when it connects with HTTP 200), else from the cache
// interceptor, and handed to the client on the main thread; with neither, the client loads the URL
// itself (not the real library).
package com.tencent.sonic.sdk;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SonicSession {

    private final String url;
    private final SonicSessionConfig config;
    private final SonicRuntime runtime;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private SonicSessionClient client;
    private volatile boolean destroyed;

    SonicSession(String url, SonicSessionConfig config, SonicRuntime runtime) {
        this.url = url;
        this.config = config;
        this.runtime = runtime;
    }

    public boolean bindClient(SonicSessionClient client) {
        if (this.client != null || destroyed) {
            return false;
        }
        this.client = client;
        client.bindSession(this);
        return true;
    }

    public void destroy() {
        // Here destroy only raises a flag: a read that is already posted still runs to the end,
        // and only its hand-off to the client is dropped. In VasSonic, destroy also releases the
        // session and its connection.
        destroyed = true;
    }

    void onClientReady() {
        runtime.postTaskToThread(new Runnable() {
            @Override
            public void run() {
                final HashMap<String, String> headers = new HashMap<>();
                String data = readFromConnection(headers);
                if (data == null && config.cacheInterceptor != null) {
                    data = config.cacheInterceptor.getCacheDataInChain(SonicSession.this);
                }
                final String page = data;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (destroyed) {
                            return;
                        }
                        if (page == null) {
                            client.loadUrl(url, null);
                        } else {
                            client.loadDataWithBaseUrlAndHeader(url, page, "text/html", "utf-8", url, headers);
                        }
                    }
                });
            }
        }, 0);
    }

    private String readFromConnection(HashMap<String, String> headers) {
        if (config.connectionInterceptor == null) {
            return null;
        }
        SonicSessionConnection connection = config.connectionInterceptor.getConnection(this, new Intent());
        if (connection == null) {
            return null;
        }
        try {
            if (connection.internalConnect() != SonicConstants.ERROR_CODE_SUCCESS
                    || connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            Map<String, List<String>> fields = connection.getResponseHeaderFields();
            if (fields != null) {
                for (Map.Entry<String, List<String>> field : fields.entrySet()) {
                    if (field.getKey() != null && field.getValue() != null && !field.getValue().isEmpty()) {
                        headers.put(field.getKey(), field.getValue().get(0));
                    }
                }
            }
            InputStream in = connection.internalGetResponseStream();
            if (in == null) {
                return null;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            return null;
        } finally {
            connection.disconnect();
        }
    }
}
