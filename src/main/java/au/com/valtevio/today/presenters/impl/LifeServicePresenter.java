/*
 * Loads life-service configuration on onLoaded: it reads the JSON for one fixed URL through
 * ContentCache, parses it with Gson into a LifeServiceBean and passes the bean's service data to
 * the view, calling prefetch for the same URL only afterwards.
 */
package au.com.valtevio.today.presenters.impl;

import android.content.Context;

import app.callback.LoadCallback;

import au.com.valtevio.today.beans.life.LifeServiceBean;
import au.com.valtevio.today.utils.ContentCache;

import com.google.gson.Gson;

public class LifeServicePresenter implements LoadCallback {

    private LoadCallback.ServicesLoadCallback view;
    private Context context;


    public LifeServicePresenter(LoadCallback.ServicesLoadCallback view, Context context){
        this.view = view;
        this.context = context;
    }

    @Override
    public void onLoaded() {

        new Thread(){
            @Override
            public void run() {
                ContentCache cache = ContentCache.getInstance();
                String jsonData = cache.readCachedOrAsset("http://cdn36.newsapp.example/config/appInfo/lifeService.json", context);
                Gson gson = new Gson();
                // Gson gives null for null or empty input, so the getService call below needs a
                // non-empty cached or asset document.
                LifeServiceBean lifeServiceBean = gson.fromJson(jsonData, LifeServiceBean.class);
                view.onServicesLoaded(lifeServiceBean.getService());
                cache.prefetch("http://cdn36.newsapp.example/config/appInfo/lifeService.json", context);

            }
        }.start();

    }
}
