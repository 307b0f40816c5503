/*
 * Keeps a list of share-page ads fetched from the Common API and turns a randomly chosen one into
 * a ready-made view. fetchAds must have finished successfully before loadRandomAdView can work;
 * until then the cache is empty and the Observable fails at once. Building a view also reports
 * that ad as shown through the News API. Request parameters are fixed when the singleton is first
 * created.
 */
package au.com.valtevio.today.repository;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import au.com.valtevio.today.AppSettings;
import au.com.valtevio.today.R;
import au.com.valtevio.today.beans.OneAdsBean;
import au.com.valtevio.today.server.BaseApiDataMapper;
import au.com.valtevio.today.server.ErrorToastSubscriber;
import au.com.valtevio.today.server.RetrofitManager;
import au.com.valtevio.today.server.api.Common;
import au.com.valtevio.today.server.api.News;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.vadapters.news.NewsListAdapter;

import com.alibaba.android.vlayout.layout.LinearLayoutHelper;

import io.reactivex.Flowable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONObject;

public class AdsRepository {

    private static volatile AdsRepository instance;
    /**
     * Null until fetchAds succeeds. Each later successful fetch replaces it as a whole; lists are
     * never merged.
     */
    private List<OneAdsBean> cachedAds;
    private Common commonApi = RetrofitManager.getInstance().getRetrofit().create(Common.class);
    private Map<String, String> commonParams = new HashMap<>();

    /**
     * These values are captured once. A later change to AppSettings.currentThemeId does not reach
     * adsShare requests, though reportAdShow reads it fresh on every call.
     */
    private AdsRepository(Context context) {
        commonParams.put("domain_id", "" + AppSettings.currentThemeId);
        commonParams.put("sbID", BaseUtils.loadClientId(context));
        commonParams.put("version", "202211263");
    }

    /**
     * context must be an Activity, because the adapter is built with it cast to one. An exposure
     * report is sent every time a view is created, before inflation.
     */
    private View createAdView(Context context, OneAdsBean ad) {
        reportAdShow(ad.get_id());
        RecyclerView recyclerView = (RecyclerView) LayoutInflater.from(context)
                .inflate(R.layout.layout_share_ads, null, false);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        NewsListAdapter adapter = new NewsListAdapter(
                new LinearLayoutHelper(), (Activity) context, "share");
        adapter.setAdsEnabled(true);
        adapter.setSingleItem(ad);
        recyclerView.setAdapter(adapter);
        return recyclerView;
    }

    /**
     * Only the first call's context is used. Later calls return the existing instance and ignore
     * their argument.
     */
    public static AdsRepository getInstance(Context context) {
        if (instance == null) {
            synchronized (AdsRepository.class) {
                if (instance == null) {
                    instance = new AdsRepository(context);
                }
            }
        }
        return instance;
    }

    private static OneAdsBean pickRandomAd(List<OneAdsBean> ads) throws Exception {
        // The list is non-empty here because loadRandomAdView checks it first, so nextInt gets a
        // positive bound. With three ads it returns index 0, 1 or 2.
        return ads.get(new Random().nextInt(ads.size()));
    }

    private View buildAdView(Context context, OneAdsBean ad) throws Exception {
        return createAdView(context, ad);
    }

    private void reportAdShow(String id) {
        RetrofitManager.getInstance().getRetrofit()
                .create(News.class)
                .setAdsShow(AppSettings.currentThemeId, id)
                .subscribeOn(Schedulers.io())
                .subscribe(new ErrorToastSubscriber<JSONObject>() {
                    @Override
                    protected void active(JSONObject object) {
                    }
                });
    }

    public Flowable<View> loadRandomAdView(Context context) {
        if (cachedAds == null || cachedAds.size() == 0) {
            // A missing or empty cache yields an immediate error rather than an empty stream.
            return Flowable.error(new Exception());
        }
        // Picking, inflating and the exposure report all run on the io scheduler. Where the
        // finished view is delivered depends on how the caller observes it.
        return Flowable.just(cachedAds)
                .map(AdsRepository::pickRandomAd)
                .map(ad -> AdsRepository.this.buildAdView(context, ad))
                .subscribeOn(Schedulers.io());
    }

    public void fetchAds() {
        commonApi.adsShare(commonParams)
                .map(new BaseApiDataMapper<List<OneAdsBean>>())
                .subscribeOn(Schedulers.io())
                .subscribe(new ErrorToastSubscriber<List<OneAdsBean>>() {
                    @Override
                    protected void active(List<OneAdsBean> object) {
                        cachedAds = object;
                    }
                });
    }
}
