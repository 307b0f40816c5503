/*
 * Builds a single Retrofit object on first use. It has the fixed app address as its base,
 * JsonConverterFactory for bodies, the RxJava2 call adapter factory and the OkHttp client from
 * HttpDataUtils. Every caller of getRetrofit gets that same object, and it is never rebuilt.
 */
package au.com.valtevio.today.server;

import au.com.valtevio.today.server.converter.JsonConverterFactory;
import au.com.valtevio.today.utils.HttpDataUtils;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

public class RetrofitManager {
    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile RetrofitManager instance;
    private Retrofit retrofit;

    private RetrofitManager() {
        initRetrofit();
    }

    private OkHttpClient createHttpClient() {
        return HttpDataUtils.getHttpClient();
    }

    private void initRetrofit() {
        this.retrofit = new Retrofit.Builder()
                .baseUrl("https://app.newsportal.example/")
                .addConverterFactory(JsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(createHttpClient())
                .build();
    }

    /**
     * retrofit単例
     */
    public static RetrofitManager getInstance() {
        if (instance == null) {
            synchronized (RetrofitManager.class) {
                if (instance == null) {
                    instance = new RetrofitManager();
                }
            }
        }
        return instance;
    }

    public Retrofit getRetrofit() {
        return retrofit;
    }
}
