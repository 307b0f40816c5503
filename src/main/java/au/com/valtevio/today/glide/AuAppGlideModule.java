/*
 * Sets up Glide for the app. The builder gets a memory cache sized by MemorySizeCalculator plus a
 * second cache named "glide_cache", and the registry gets an OkHttp-backed loader for GlideUrl.
 * Every image request made through that loader passes CdnUrlInterceptor. The interceptor moves
 * requests aimed at two fixed image addresses onto the CDN base that RequestInterceptor currently
 * holds and passes all other requests through unchanged.
 */
package au.com.valtevio.today.glide;

import android.content.Context;

import androidx.annotation.NonNull;

import au.com.valtevio.today.server.RequestInterceptor;

import com.bumptech.glide.Glide;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.load.engine.cache.MemorySizeCalculator;
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.module.AppGlideModule;

import java.io.IOException;
import java.io.InputStream;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Glide全局配置
 */
@GlideModule
public class AuAppGlideModule extends AppGlideModule {

    //内存缓存策略，磁盘缓存策略等
    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        MemorySizeCalculator calculator = new MemorySizeCalculator.Builder(context).build();
        // The size passed with "glide_cache" is 100 * 1024 * 1024 = 104,857,600.
        builder.setMemoryCache(new LruResourceCache(calculator.getMemoryCacheSize()))
                .setDiskCache(new InternalCacheDiskCacheFactory(context, "glide_cache", 100 * 1024 * 1024));
    }

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        //添加cdn地址拦截器
        builder.interceptors().add(new CdnUrlInterceptor());
        // The interceptor is added before builder.build() is called, so the client handed to the
        // factory already includes it.
        OkHttpUrlLoader.Factory factory = new OkHttpUrlLoader.Factory(builder.build());
        //注册使用该OkHttpClient的加载工厂
        registry.replace(GlideUrl.class, InputStream.class, factory);
    }

    @Override
    public boolean isManifestParsingEnabled() {
        return false;
    }

    public static class CdnUrlInterceptor implements Interceptor {
        @Override
        public Response intercept(Interceptor.Chain chain) throws IOException {
            Request request = chain.request();
            Request.Builder requestBuilder = request.newBuilder();
            // Read on every request, so a new CDN base takes effect on the next image load; when
            // it is null, the request goes out unchanged.
            String cdnUrl = RequestInterceptor.getInstance().getCdnUrl();

            if (null != cdnUrl) {
                // The test asks whether request.url().host() is exactly the host of the fixed string,
                // so only that host matches.
                if ("https://cdn1.media-a.example/".equals("https://" + request.url().host() + "/")) {//相同就替换
                    // Both branches do the same rewrite: if the URL string is P + "img/1.jpg",
                    // where P is scheme() + "://" + host() + "/", the result is cdnUrl + "img/1.jpg";
                    // cdnUrl replaces the trailing slash as well, so it needs one of its own.
                    String newUrlString = request.url().toString().replace(request.url().scheme() + "://" + request
                            .url().host() + "/", cdnUrl);
                    requestBuilder.url(newUrlString);
                } else if ("https://cdn1.media-b.example/".equals("https://" + request.url().host() + "/")) {
                    String newUrlString = request.url().toString().replace(request.url().scheme() + "://" + request
                            .url().host() + "/", cdnUrl);
                    requestBuilder.url(newUrlString);
                }
            }
            // An unmatched request reaches this call with requestBuilder untouched since
            // request.newBuilder() produced it.
            return chain.proceed(requestBuilder.build());
        }
    }

}
