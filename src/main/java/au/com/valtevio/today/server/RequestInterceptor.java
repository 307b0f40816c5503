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
    private static volatile RequestInterceptor instance;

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
                    key = formBody.name(i);
                    // add original data
                    builder.add(key, formBody.value(i));

                    if (key.equals("domain_id")) {
                        builder.add("state_id", BaseUtils.getChannelId());
                    }
                }
                return builder.build();
            }
        }
        return body;
    }

    public synchronized String getHtmlCdnUrl() {
        return htmlCdnUrl;
    }

    public synchronized String getCdnUrl() {
        return cdnUrl;
    }

    public synchronized void setUrls(String appBaseUrl, String imageUrl, String cdnUrl, String htmlCdnUrl, String logsUrl) {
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
        // Only the first matching branch runs: its field must be set and url.host() must be the
        // fixed address's own host. String.replace then swaps every occurrence of that address in
        // the URL text.
        synchronized (this) {
            if (appBaseUrl != null && "https://app.newsportal.example/".contains("://" + url.host() + "/")) {
                resultUrl = url.toString().replace("https://app.newsportal.example/", appBaseUrl);
            } else if (imageUrl != null && "http://image.dailynews.example/".contains("://" + url.host() + "/")) {
                resultUrl = url.toString().replace("http://image.dailynews.example/", imageUrl);
            } else if (logsUrl != null && "https://logs.dailynews.example/".contains("://" + url.host() + "/")) {
                resultUrl = url.toString().replace("https://logs.dailynews.example/", logsUrl);
            } else if (cdnUrl != null && "https://cdn.mediahub.example/".contains("://" + url.host() + "/")) {
                // URLs ending in .html go to htmlCdnUrl and the rest to cdnUrl; a ':' plus url.port()
                // enters the prefix only when url.port() differs from defaultPort(url.scheme()).
                if (url.toString().endsWith(".html")) {
                    resultUrl = url.toString().replace(url.scheme() + "://" + url.host() + (url.port() == defaultPort(url.scheme()) ? "" : ":" + url.port()) + "/", htmlCdnUrl);
                } else {
                    resultUrl = url.toString().replace(url.scheme() + "://" + url.host() + (url.port() == defaultPort(url.scheme()) ? "" : ":" + url.port()) + "/", cdnUrl);
                }

            } else if (cdnUrl != null && "https://cdn.imagehost.example/".contains("://" + url.host() + "/")) {
                resultUrl = url.toString().replace(url.scheme() + "://" + url.host() + "/", cdnUrl);
            }
        }

        // replace others
        HttpUrl newurl = HttpUrl.parse(resultUrl);
        // IMG_URL maps the prefix of newurl, which is parsed after the first rewrite, to
        // UrlConfig.imageBaseUrl, and LOGS_URL maps it to UrlConfig.logsBaseUrl; any other value
        // keeps resultUrl.
        String urlServer = request.header("urlserver");
        if (urlServer != null) {
            if (urlServer.equals("IMG_URL")) {
                resultUrl = newurl.toString().replace(newurl.scheme() + "://" + newurl.host() + (newurl.port() != defaultPort(newurl.scheme()) ? ":" + newurl.port() : "") + "/", UrlConfig.imageBaseUrl);
            } else if (urlServer.equals("LOGS_URL")) {
                resultUrl = newurl.toString().replace(newurl.scheme() + "://" + newurl.host() + (newurl.port() != defaultPort(newurl.scheme()) ? ":" + newurl.port() : "") + "/", UrlConfig.logsBaseUrl);
            }
        }

        // append again state_id
        String finalUrl = newurl.queryParameter("domain_id") != null ?
                resultUrl + "&state_id=" + BaseUtils.getChannelId() :
                resultUrl;
        // state_id is added when newurl.queryParameter("domain_id") is non-null, and this is judged on the URL
        // before the urlserver swap.
        requestBuilder.url(finalUrl);
        requestBuilder.addHeader("sbtype", "2").addHeader("vsion", "1").addHeader("version", "202211263");

        if (BaseUtils.hasImei()) {
            requestBuilder.addHeader("sbID", BaseUtils.loadClientId(null));
        }

        // A null or empty UserSession.token is never added.
        if (!TextUtils.isEmpty(UserSession.token)) {
            requestBuilder.addHeader("token", UserSession.token);
        }

        // Keeps the original method; appendStateId leaves a null body null.
        return chain.proceed(requestBuilder.method(request.method(), appendStateId(request.body())).build());
    }

}
