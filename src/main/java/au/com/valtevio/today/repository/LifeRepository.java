/*
 * Wraps the life-section endpoints of the Life API. Each method takes a parameter map, calls one
 * endpoint through the shared RetrofitManager instance, and returns the response passed through
 * BaseApiDataMapper, StatusJsonChecker or StatusStringChecker. No state is kept between calls.
 * fetchListByType is the list entry point that LifeAdRepository uses: it cleans its map with
 * withDefaults and picks the endpoint from a numeric category id. The other methods send the
 * caller's map on unchanged.
 */
package au.com.valtevio.today.repository;

import au.com.valtevio.today.AppSettings;
import au.com.valtevio.today.beans.BaseLifeList;
import au.com.valtevio.today.beans.life.BaseWithAds;
import au.com.valtevio.today.beans.life.GroupInfo;
import au.com.valtevio.today.beans.life.LifeHotnewsBean;
import au.com.valtevio.today.beans.life.TakeAwayData;
import au.com.valtevio.today.beans.life.TakeawayCookBookBean;
import au.com.valtevio.today.beans.life.TakeawayIndexBean;
import au.com.valtevio.today.server.BaseApiDataMapper;
import au.com.valtevio.today.server.RetrofitManager;
import au.com.valtevio.today.server.StatusJsonChecker;
import au.com.valtevio.today.server.StatusStringChecker;
import au.com.valtevio.today.server.api.Life;

import io.reactivex.Flowable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class LifeRepository {
    /**
     * Returns a new empty map when params is null. Otherwise it rewrites null values to empty
     * strings in the caller's own map, e.g. {page=null} becomes {page=""}. Only values change, so
     * no keys are added or removed while iterating.
     */
    private Map<String, String> withDefaults(Map<String, String> params) {
        if (params == null) {
            params = new HashMap<>();
        } else {
            for (String key : params.keySet()) {
                if (params.get(key) == null) {
                    params.put(key, "");
                }
            }
        }
        return params;
    }

    /**
     * Picks the endpoint by category id, and any id without its own case falls through to
     * yellowpage. request is declared raw so every branch's result fits one variable. The cast at the
     * end gives the element type LifeAdRepository expects and is unchecked at runtime because of
     * erasure. This method passes Schedulers.newThread(), while the rest of the class passes
     * Schedulers.io().
     */
    public Flowable<BaseLifeList<? extends BaseWithAds>> fetchListByType(Map<String, String> params, int type) {
        params = withDefaults(params);
        Flowable request;
        {
            Life lifeApi = RetrofitManager.getInstance().getRetrofit().create(Life.class);
            switch (type) {
                case 163:
                    request =  lifeApi.rent(params).map(new BaseApiDataMapper<>());
                    break;

                case 164:
                    request = lifeApi.forrent(params).map(new BaseApiDataMapper<>());
                    break;

                case 167:
                    request = lifeApi.jobinfo(params).map(new BaseApiDataMapper<>());
                    break;

                case 171:
                    request = lifeApi.market(params).map(new BaseApiDataMapper<>());
                    break;

                case 282:
                    // Same endpoint as fetchTakeawayIndex, but here with defaults applied and the
                    // shared list type.
                    request = lifeApi.takeawayIndex(params).map(new BaseApiDataMapper<>());
                    break;

                case 173:
                    request = lifeApi.book(params).map(new BaseApiDataMapper<>());
                    break;

                case 172:
                    request = lifeApi.cars(params).map(new BaseApiDataMapper<>());
                    break;

                case 281:
                    request = lifeApi.business(params).map(new BaseApiDataMapper<>());
                    break;

                case 177:
                    request = lifeApi.dating(params).map(new BaseApiDataMapper<>());
                    break;

                case 283:
                    request = lifeApi.petTrade(params).map(new BaseApiDataMapper<>());
                    break;

                default:
                    request = lifeApi.yellowpage(params).map(new BaseApiDataMapper<>());
            }
        }

        return (Flowable<BaseLifeList<? extends BaseWithAds>>) request.subscribeOn(Schedulers.newThread());
    }

    /**
     * Decodes to LifeHotnewsBean, the same type that fetchIndexInit returns from its own endpoint.
     */
    public Flowable<LifeHotnewsBean> fetchYellowHome(Map<String, String> params) {
        return RetrofitManager.getInstance().getRetrofit()
                .create(Life.class).yellowHome(params)
                .map(new BaseApiDataMapper<LifeHotnewsBean>())
                .subscribeOn(Schedulers.io());
    }

    /**
     * Returns the JSONObject produced by StatusJsonChecker rather than a typed bean. The map is
     * sent as given, so null values are not replaced.
     */
    public Flowable<JSONObject> fetchIndexDetail(Map<String, String> params) {
        return RetrofitManager.getInstance().getRetrofit()
                .create(Life.class).indexDetail(params)
                .map(new StatusJsonChecker())
                .subscribeOn(Schedulers.io());
    }

    public Flowable<GroupInfo> fetchGroupInfo(Map<String, String> params) {
        return RetrofitManager.getInstance().getRetrofit()
                .create(Life.class).groupInfo(params)
                .map(new BaseApiDataMapper<GroupInfo>())
                .subscribeOn(Schedulers.io());
    }

    public Flowable<LifeHotnewsBean> fetchIndexInit(Map<String, String> params) {
        return RetrofitManager.getInstance().getRetrofit()
                .create(Life.class).indexInit(params)
                .map(new BaseApiDataMapper<LifeHotnewsBean>())
                .subscribeOn(Schedulers.io());
    }

    /**
     * isYellow selects yellowpageDetail over lifeDetail. Both go through StatusStringChecker, so
     * callers receive a String either way.
     */
    public Flowable<String> fetchDetail(Map<String, String> params, boolean isYellow) {
        Life lifeApi = RetrofitManager.getInstance().getRetrofit().create(Life.class);

        Flowable<String> request = isYellow
                ? lifeApi.yellowpageDetail(params).map(new StatusStringChecker())
                : lifeApi.lifeDetail(params).map(new StatusStringChecker());
        return request.subscribeOn(Schedulers.io());
    }

    /**
     * Decodes with BaseApiDataMapper into a String, as fetchUpCookbook does.
     * fetchTakeawayDetailStr uses StatusStringChecker instead.
     */
    public Flowable<String> fetchPostsCookbook(Map<String, String> params) {
        return RetrofitManager.getInstance().getRetrofit()
                .create(Life.class).postsCookbook(params)
                .map(new BaseApiDataMapper<String>())
                .subscribeOn(Schedulers.io());
    }

    /**
     * Typed counterpart of category 282 in fetchListByType: it calls the same takeawayIndex
     * endpoint, keeps the TakeawayIndexBean element type, and skips withDefaults.
     */
    public Flowable<BaseLifeList<TakeawayIndexBean>> fetchTakeawayIndex(Map<String, String> params) {
        return RetrofitManager.getInstance().getRetrofit()
                .create(Life.class).takeawayIndex(params)
                .map(new BaseApiDataMapper<BaseLifeList<TakeawayIndexBean>>())
                .subscribeOn(Schedulers.io());
    }

    public Flowable<String> fetchUpCookbook(Map<String, String> params) {
        return RetrofitManager.getInstance().getRetrofit()
                .create(Life.class).upCookbook(params)
                .map(new BaseApiDataMapper<String>())
                .subscribeOn(Schedulers.io());
    }

    /**
     * Decodes takeawayDetail into TakeAwayData. fetchTakeawayDetailStr calls a separate
     * takeawayDetailStr endpoint and returns the checked String.
     */
    public Flowable<TakeAwayData> fetchTakeawayDetail(Map<String, String> params) {
        return RetrofitManager.getInstance().getRetrofit()
                .create(Life.class).takeawayDetail(params)
                .map(new BaseApiDataMapper<TakeAwayData>())
                .subscribeOn(Schedulers.io());
    }

    public Flowable<String> fetchTakeawayDetailStr(Map<String, String> params) {
        return RetrofitManager.getInstance().getRetrofit()
                .create(Life.class).takeawayDetailStr(params)
                .map(new StatusStringChecker())
                .subscribeOn(Schedulers.io());
    }

    /**
     * Decodes the cookbook endpoint into TakeawayCookBookBean, unlike the two String-returning
     * cookbook calls above.
     */
    public Flowable<TakeawayCookBookBean> fetchCookbook(Map<String, String> params) {
        return RetrofitManager.getInstance().getRetrofit()
                .create(Life.class).cookbook(params)
                .map(new BaseApiDataMapper<TakeawayCookBookBean>())
                .subscribeOn(Schedulers.io());
    }

    /**
     * yellow takes priority over type, so a yellow post always uses postYellow. Otherwise the ids
     * 171, 173, 281 and 283, which fetchListByType routes to market, book, business and petTrade,
     * go to userAddposts, and every other id goes to addposts. All three results pass through one
     * StatusJsonChecker step.
     */
    public Flowable<JSONObject> addPost(Map<String, String> params, int type, boolean yellow) {
        Life lifeApi = RetrofitManager.getInstance().getRetrofit().create(Life.class);

        Flowable request;
        if (yellow) {
            request = lifeApi.postYellow(params);
        } else if (type == 171 || type == 173 || type == 281 || type == 283) {// market, book, business, petTrade
            request = lifeApi.userAddposts(params);
        } else {
            request = lifeApi.addposts(params);
        }

        return request.map(new StatusJsonChecker()).subscribeOn(Schedulers.io());
    }

    /**
     * hotGroup, topposts and nodeSection share one pattern: the caller's map goes straight to the
     * endpoint and the JSONObject from StatusJsonChecker is returned.
     */
    public Flowable<JSONObject> fetchHotGroup(Map<String, String> params) {
        return RetrofitManager.getInstance().getRetrofit()
                .create(Life.class).hotGroup(params)
                .map(new StatusJsonChecker())
                .subscribeOn(Schedulers.io());
    }

    public Flowable<JSONObject> fetchTopPosts(Map<String, String> params) {
        return RetrofitManager.getInstance().getRetrofit()
                .create(Life.class).topposts(params)
                .map(new StatusJsonChecker())
                .subscribeOn(Schedulers.io());
    }

    public Flowable<JSONObject> fetchNodeSection(Map<String, String> params) {
        return RetrofitManager.getInstance().getRetrofit()
                .create(Life.class).nodeSection(params)
                .map(new StatusJsonChecker())
                .subscribeOn(Schedulers.io());
    }

    /**
     * Writes domain_id, set to the current theme id, into the caller's map before sending,
     * replacing any existing value. params must not be null, because put on a null map throws
     * NullPointerException.
     */
    public Flowable<String> checkUserTopics(Map<String, String> params) {
        params.put("domain_id", "" + AppSettings.currentThemeId);

        return RetrofitManager.getInstance().getRetrofit()
                .create(Life.class).checkusertopics(params)
                .map(new StatusStringChecker())
                .subscribeOn(Schedulers.io());
    }

    /**
     * Topic edit and delete both return the checked JSONObject. deleteUserTopic further down calls
     * a separate userTopicDel endpoint.
     */
    public Flowable<JSONObject> editTopic(Map<String, String> params) {
        return RetrofitManager.getInstance().getRetrofit()
                .create(Life.class).topicEdit(params)
                .map(new StatusJsonChecker())
                .subscribeOn(Schedulers.io());
    }

    public Flowable<JSONObject> deleteTopic(Map<String, String> params) {
        return RetrofitManager.getInstance().getRetrofit()
                .create(Life.class).topicDel(params)
                .map(new StatusJsonChecker())
                .subscribeOn(Schedulers.io());
    }

    /**
     * Calls the resumeRelivery endpoint with the map unchanged.
     */
    public Flowable<JSONObject> resumeRelivery(Map<String, String> params) {
        return RetrofitManager.getInstance().getRetrofit()
                .create(Life.class).resumeRelivery(params)
                .map(new StatusJsonChecker())
                .subscribeOn(Schedulers.io());
    }


    public Flowable<JSONObject> deleteUserTopic(Map<String, String> params) {
        return RetrofitManager.getInstance().getRetrofit()
                .create(Life.class).userTopicDel(params)
                .map(new StatusJsonChecker())
                .subscribeOn(Schedulers.io());
    }

    /**
     * Calls the searchHistory endpoint and returns its checked JSON.
     */
    public Flowable<JSONObject> searchHistory(Map<String, String> params) {
        return RetrofitManager.getInstance().getRetrofit()
                .create(Life.class).searchHistory(params)
                .map(new StatusJsonChecker())
                .subscribeOn(Schedulers.io());
    }

    public Flowable<JSONObject> reportPost(Map<String, String> params) {
        return RetrofitManager.getInstance().getRetrofit()
                .create(Life.class).report(params)
                .map(new StatusJsonChecker())
                .subscribeOn(Schedulers.io());
    }

    /**
     * Uses the Life API's attest endpoint. LoginRepository.fetchAttest calls the Login API's
     * attest endpoint instead.
     */
    public Flowable<JSONObject> fetchAttest(Map<String, String> params) {
        return RetrofitManager.getInstance().getRetrofit()
                .create(Life.class).attest(params)
                .map(new StatusJsonChecker())
                .subscribeOn(Schedulers.io());
    }

    public Flowable<JSONObject> fetchBcOwner(Map<String, String> params) {
        return RetrofitManager.getInstance().getRetrofit()
                .create(Life.class).bcOwner(params)
                .map(new StatusJsonChecker())
                .subscribeOn(Schedulers.io());
    }

    /**
     * Like the methods above it, it sends the map unchanged and returns the JSONObject from
     * StatusJsonChecker.
     */
    public Flowable<JSONObject> fetchAdsSection(Map<String, String> params) {
        return RetrofitManager.getInstance().getRetrofit()
                .create(Life.class).adsSection(params)
                .map(new StatusJsonChecker())
                .subscribeOn(Schedulers.io());
    }

}
