/*
 * Holds the app's static configuration JSON, loaded once through ContentCache and then kept in
 * memory for the life of the singleton. Each getter reads the content string of one named entry.
 * When the config is not loaded yet or the entry is absent, it falls back to a default, so callers
 * see defaults until a loadConfig subscription has finished. showTopayImage is the one caller that
 * loads and uses the config in a single chain.
 */
package au.com.valtevio.today.repository;

import android.content.Context;
import android.text.TextUtils;

import au.com.valtevio.today.glide.GlideHelper;
import au.com.valtevio.today.server.ErrorToastSubscriber;
import au.com.valtevio.today.utils.ContentCache;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.json.JSONObject;

public class ConfigRepository {

    private static volatile ConfigRepository instance;
    /**
     * Set only by parseConfig; null until the first successful load.
     */
    private JSONObject config;

    private ConfigRepository() {}

    public static ConfigRepository getInstance() {
        if (instance == null) {
            synchronized (ConfigRepository.class) {
                if (instance == null) {
                    instance = new ConfigRepository();
                }
            }
        }
        return instance;
    }

    /**
     * Returns false only when contentId matches an item of the comma-separated list exactly. With
     * content "12,34", id "34" is blocked but "3" is not. Null or empty ids are always allowed.
     */
    public boolean isAllowed(String contentId) {
        if (config != null) {
            JSONObject noDoctypeConf = config.optJSONObject("details_no_doctype");
            if (noDoctypeConf != null) {
                String[] before = noDoctypeConf.optString("content").split(",");
                if (contentId != null && contentId.length() > 0) {
                    for (String item : before) {
                        if (item.equals(contentId)) return false;
                    }
                }
            }
        }
        return true;
    }

    public Flowable<JSONObject> loadConfig(Context context) {
        // After the first parse the cached object is returned, and the content is never fetched
        // again.
        if (config != null) {
            return Flowable.just(config);
        }
        String topaySetting = "https://cdn.config.example/config/appInfo/staticConfig.json";
        return ContentCache.getInstance()
                .load(topaySetting, context)
                .map(this::parseConfig);
    }

    /**
     * Later getters read the object stored here as a side effect. A parse failure throws and
     * leaves config unchanged.
     */
    private JSONObject parseConfig(String content) throws Exception {
        config = new JSONObject(content);
        return config;
    }

    public String getMerchantDomain() {
        if (config != null) {
            JSONObject merchant = config.optJSONObject("merchantDomain");
            if (merchant != null) {
                return merchant.optString("content");
            }
        }
        return "";
    }

    /**
     * ready_title is matched as a substring, so an id that appears inside a longer listed id also
     * matches. With no match the prefix tag colour is used, and the built-in default only when
     * neither entry exists.
     */
    public String getTitleColor(String channelId) {
        String color = "#e22a1e";
        if (config != null) {
            JSONObject bottomColor = config.optJSONObject("cell_bottom_tag_color");
            if (bottomColor != null && bottomColor.optString("ready_title").contains(channelId)) {
                return bottomColor.optString("content");
            }
            bottomColor = config.optJSONObject("cell_title_prefix_tag_color");
            if (bottomColor != null) {
                color = bottomColor.optString("content");
            }
        }
        return color;
    }

    /**
     * A missing topay_image entry makes this throw, and the subscriber receives an error instead
     * of an image URL.
     */
    private static String getTopayImage(JSONObject configObj) throws Exception {
        JSONObject payImage = configObj.optJSONObject("topay_image");
        return payImage.optString("content");
    }

    /**
     * Loading and the lookup run on io. The image request is started on the main thread.
     */
    public void showTopayImage(Context context) {
        loadConfig(context)
                .map(ConfigRepository::getTopayImage)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ErrorToastSubscriber<String>() {
                    @Override
                    protected void active(String imageUrl) {
                        // Loads the image at its original size
                        GlideHelper.with(context)
                                .load(imageUrl)
                                .diskCacheStrategy(DiskCacheStrategy.NONE)
                                .preload(Integer.MIN_VALUE, Integer.MIN_VALUE);
                    }
                });
    }

    public boolean isPointOn() {
        if (config == null) return false;
        JSONObject pointConfig = config.optJSONObject("pointon");
        if (pointConfig == null) return false;
        String flag = pointConfig.optString("content");
        if (TextUtils.isEmpty(flag)) return false;
        // Only the exact string "1" turns this on; any other value, including "true", returns
        // false.
        return flag.equals("1");
    }

    public int getBefondofOnOff() {
        if (config == null) return 0;
        JSONObject fondofConf = config.optJSONObject("user_befondof_onoff");
        if (fondofConf == null) return 0;
        String val = fondofConf.optString("content");
        if (TextUtils.isEmpty(val)) return 0;
        // A non-numeric value makes parseInt throw NumberFormatException to the caller.
        return Integer.parseInt(val);
    }
}
