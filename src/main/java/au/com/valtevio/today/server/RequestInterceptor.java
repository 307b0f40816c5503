/*
 * Rewrites each outgoing request: a fixed base address is swapped for one set through setUrls, and
 * a urlserver header may swap it again. It appends state_id, adds the sbtype, vsion, version, sbID
 * and token values, and rebuilds form bodies with state_id. One instance is shared, so setUrls
 * affects every later request; until it runs the address fields are null and those swaps are
 * skipped.
 */
package au.com.valtevio.today.server;

import android.text.TextUtils;

import au.com.valtevio.today.UserSession;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.UrlConfig;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class RequestInterceptor implements Interceptor {
    private static RequestInterceptor instance;

    private String appBaseUrl;
    private String imageUrl;
    private String cdnUrl;
    private String htmlCdnUrl;
    private String logsUrl;

    private RequestInterceptor() {
    }

    /**
     * Only the exact string "https" gives 443; anything else, "HTTPS" included, gives 80.
     */
    private int defaultPort(String scheme) {
        if (scheme.equals("https"))
            return 443;
        else
            return 80;
    }

    /**
     * The second null check under the class lock stops two racing threads from each creating an
     * instance.
     */
    public static RequestInterceptor getInstance() {
        if (instance == null) {
            synchronized (RequestInterceptor.class) {
                if (instance == null) {
                    instance = new RequestInterceptor();
                }
            }
        }
        return instance;
    }

    /**
     * Copies a non-empty FormBody entry by entry and adds state_id from BaseUtils.getChannelId()
     * right after each domain_id key. Other bodies, an empty form or null come back as given.
     */
    private RequestBody appendStateId(RequestBody body) {
        if (body instanceof FormBody) {
            FormBody formBody = (FormBody) body;
            int size = formBody.size();
            if (size > 0) {
                String key;
                FormBody.Builder builder = new FormBody.Builder();
                for (int i = 0; i < size; i++) {
                    key = formBody.d(i);
                    // add original data
                    builder.a(key, formBody.f(i));

                    if (key.equals("domain_id")) {
                        builder.a("state_id", BaseUtils.getChannelId());
                    }
                }
                return builder.build();
            }
        }
        return body;
    }

    public String getHtmlCdnUrl() {
        return htmlCdnUrl;
    }

    public void setUrls(String appBaseUrl, String imageUrl, String cdnUrl, String htmlCdnUrl, String logsUrl) {
        this.appBaseUrl = appBaseUrl;
        this.imageUrl = imageUrl;
        this.cdnUrl = cdnUrl;
        this.htmlCdnUrl = htmlCdnUrl;
        this.logsUrl = logsUrl;
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        Request.Builder requestBuilder = request.newBuilder();

        HttpUrl url = request.url();
        String originaluUrl = url.toString();
        String resultUrl = originaluUrl;
        // Only the first matching branch runs: its field must be set and the fixed address must
        // contain url.F(). String.replace then swaps every occurrence of that address in the URL
        // text.
        if (appBaseUrl != null && "https://app.newsportal.example/".contains(url.F())) {
            resultUrl = url.toString().replace("https://app.newsportal.example/", appBaseUrl);
        } else if (imageUrl != null && "http://image.dailynews.example/".contains(url.F())) {
            resultUrl = url.toString().replace("http://image.dailynews.example/", imageUrl);
        } else if (logsUrl != null && "https://logs.dailynews.example/".contains(url.F())) {
            resultUrl = url.toString().replace("https://logs.dailynews.example/", logsUrl);
        } else if (cdnUrl != null && "https://cdn.mediahub.example/".contains(url.F())) {
            // URLs ending in .html go to htmlCdnUrl and the rest to cdnUrl; a ':' plus url.N()
            // enters the prefix only when url.N() differs from defaultPort(url.X()).
            if (url.toString().endsWith(".html")) {
                resultUrl = url.toString().replace(url.X() + "://" + url.F() + (url.N() == defaultPort(url.X()) ? "" : ":" + url.N()) + "/", htmlCdnUrl);
            } else {
                resultUrl = url.toString().replace(url.X() + "://" + url.F() + (url.N() == defaultPort(url.X()) ? "" : ":" + url.N()) + "/", cdnUrl);
            }

        } else if (cdnUrl != null && "https://cdn.imagehost.example/".contains(url.F())) {
            resultUrl = url.toString().replace(url.X() + "://" + url.F() + "/", cdnUrl);
        }

        // replace others
        HttpUrl newurl = HttpUrl.J(resultUrl);
        // IMG_URL maps the prefix of newurl, which is parsed after the first rewrite, to
        // UrlConfig.imageBaseUrl, and LOGS_URL maps it to UrlConfig.logsBaseUrl; any other value
        // keeps resultUrl.
        String urlServer = request.header("urlserver");
        if (urlServer != null) {
            if (urlServer.equals("IMG_URL")) {
                resultUrl = newurl.toString().replace(newurl.X() + "://" + newurl.F() + (newurl.N() != defaultPort(newurl.X()) ? ":" + newurl.N() : "") + "/", UrlConfig.imageBaseUrl);
            } else if (urlServer.equals("LOGS_URL")) {
                resultUrl = newurl.toString().replace(newurl.X() + "://" + newurl.F() + (newurl.N() != defaultPort(newurl.X()) ? ":" + newurl.N() : "") + "/", UrlConfig.logsBaseUrl);
            }
        }

        // append again state_id
        String finalUrl = newurl.P("domain_id") != null ?
                resultUrl + "&state_id=" + BaseUtils.getChannelId() :
                resultUrl;
        // state_id is added when newurl.P("domain_id") is non-null, and this is judged on the URL
        // before the urlserver swap.
        requestBuilder.B(finalUrl);
        requestBuilder.a("sbtype", "2").a("vsion", "1").a("version", "202211263");

        if (BaseUtils.hasImei()) {
            requestBuilder.a("sbID", BaseUtils.getImei(null));
        }

        // A null or empty UserSession.token is never added.
        if (!TextUtils.isEmpty(UserSession.token)) {
            requestBuilder.a("token", UserSession.token);
        }

        // Keeps the original method; appendStateId leaves a null body null.
        return chain.proceed(requestBuilder.method(request.method(), appendStateId(request.body())).build());
    }

}
