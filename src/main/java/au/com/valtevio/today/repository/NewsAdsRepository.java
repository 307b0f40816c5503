/*
 * Builds the ad and recommendation content of a news feed on top of a list of news items. Ad
 * settings arrive as an AppAdsBean from the news API (fetchAds) or from a disk cache keyed by the
 * caller's key. After Chinese-variant conversion they are held in the shared appAds field and
 * written back to the cache. insertAds, insertCircleRecs and getAirwinAd all read that field, so a
 * loading path must have run first; until then insertAds returns the list unchanged and the circle
 * insertions need appAds to be non-null. insertAds shuffles the ad rows, resets the read cursors,
 * splices ads in at each interval, collects their IDs in adShowIds and reports them once at the
 * end. List responses are language-converted and their item IDs are kept in showIds, which isShown
 * and reportBrushNews consult.
 */
package au.com.valtevio.today.repository;

import android.content.Context;
import android.text.TextUtils;

import au.com.valtevio.today.AppSettings;
import au.com.valtevio.today.beans.AdBean;
import au.com.valtevio.today.beans.CircleAdsBean;
import au.com.valtevio.today.beans.CircleAdsRow;
import au.com.valtevio.today.beans.CircleRecBean;
import au.com.valtevio.today.beans.CircleUserBean;
import au.com.valtevio.today.beans.news.AdsGroupBean;
import au.com.valtevio.today.beans.news.AdsRowsBean;
import au.com.valtevio.today.beans.news.AirwinAdBean;
import au.com.valtevio.today.beans.news.AppAdsBean;
import au.com.valtevio.today.beans.news.GuideSectionBean;
import au.com.valtevio.today.beans.news.HomePageListRowsBean;
import au.com.valtevio.today.beans.news.NewsNaviBean;
import au.com.valtevio.today.beans.news.TopNewsBean;
import au.com.valtevio.today.beans.user.InviteBeans;
import au.com.valtevio.today.server.BaseApiDataMapper;
import au.com.valtevio.today.server.ResultException;
import au.com.valtevio.today.server.RetrofitManager;
import au.com.valtevio.today.server.StatusJsonChecker;
import au.com.valtevio.today.server.api.News;
import au.com.valtevio.today.server.ErrorToastSubscriber;
import au.com.valtevio.today.server.StatusStringChecker;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.ContentCache;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jakewharton.disklrucache.DiskLruCache;

import io.reactivex.Flowable;
import io.reactivex.schedulers.Schedulers;

import au.com.valtevio.today.beans.NewsItem;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import com.zqc.opencc.android.lib.ConversionType;
import io.reactivex.functions.Function;

import org.json.JSONArray;
import org.json.JSONObject;
import org.reactivestreams.Publisher;
import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

public class NewsAdsRepository {
    /**
     * Used for the "first_pref" preferences, the "ads" cache directory and language conversion.
     */
    private Context context;
    /**
     * Ad IDs gathered by toAdBean and adsRowToListRow during one insertAds call, each followed by
     * a comma. A grouped ad adds "rowId:groupId," and a plain one adds "rowId,". The string is
     * cleared at the start of insertAds and sent by reportAdsShow at its end.
     */
    private String adShowIds = "";
    /**
     * Preferred Chinese variant: 1 selects S2TW and 2 selects S2HK conversion, and any other value
     * leaves text as served. It is read in the constructor and refreshed by convertTitles.
     */
    private int languageIndex;
    /**
     * IDs of items seen in parsed list responses. The set only grows, and it filters what
     * reportBrushNews sends.
     */
    private Set<String> showIds = new HashSet<>();

    /**
     * Reset by shuffleAdRows; getSpaceAds declares a local of the same name and does not read this
     * field.
     */
    private int spaceIndex;

    /**
     * Read cursors into the shuffled appin_rows and rows lists. nextAppinAd and nextRowAd advance
     * them, and shuffleAdRows or nextAd rewinds them.
     */
    private int appinIndex;
    private int rowIndex;
    /**
     * Current ad settings, set from the cache in loadCachedAds or from a reply in onAppAdsLoaded;
     * null until one of them runs.
     */
    private AppAdsBean appAds;
    /**
     * Count of pinned items put back at the front by the last type-1 insertAds. The circle
     * insertions start counting after them, so a card never lands among the pinned items.
     */
    private int pinnedCount = 0;

    /**
     * Takes the language index from preferences and falls back to the value of BaseUtils.getLanguageType when
     * the key is absent.
     */
    public NewsAdsRepository(Context context) {
        this.context = context;
        languageIndex = context.getSharedPreferences("first_pref", Context.MODE_PRIVATE)
                .getInt("language_index", BaseUtils.getLanguageType(context));
    }

    /**
     * Validates a list response and returns it as a string with its data object
     * language-converted. Only status 200 passes; any other value, or a missing status, throws
     * ResultException carrying the reply's status and msg (optInt gives 0 when status is absent).
     */
    private String parseListResponse(String content) throws Exception {
        JSONObject json = new JSONObject(content);
        if (json.has("status") && json.getInt("status") == 200) {
            JSONObject data = json.getJSONObject("data");
            String converted = convertLanguage(data.toString());
            json.put("data", new JSONObject(converted));
            // The ID scan reads the unconverted data object. It takes every non-empty entry of
            // showIDs when that array exists, otherwise the _id of every row, and getJSONArray
            // throws if rows is absent too.
            if (data.has("showIDs")) {
                JSONArray ids = data.getJSONArray("showIDs");
                if (ids != null && ids.length() > 0) {
                    for (int i = 0; i < ids.length(); i++) {
                        String id = ids.getString(i);
                        if (!TextUtils.isEmpty(id)) {
                            showIds.add(id);
                        }
                    }
                }
            } else {
                JSONArray rows = data.getJSONArray("rows");
                if (rows != null && rows.length() > 0) {
                    for (int i = 0; i < rows.length(); i++) {
                        JSONObject row = rows.getJSONObject(i);
                        String id = row.getString("_id");
                        if (!TextUtils.isEmpty(id)) {
                            showIds.add(id);
                        }
                    }
                }
            }
            return json.toString();
        } else {
            throw new ResultException(json.optInt("status"), json.optString("msg"));
        }
    }

    /**
     * Seeds appAds from the cache entry under cacheKey only when nothing is loaded yet, then
     * always starts a network refresh for the same key. An empty entry makes Gson return null, so
     * appAds stays null until the refresh answers.
     */
    private void loadCachedAds(String cacheKey, String values) throws Exception {
        String cached = readCache(cacheKey);
        if (appAds == null) {
            appAds = new Gson().fromJson(cached, AppAdsBean.class);
        }
        fetchAppAds(cacheKey);
    }

    /**
     * Hands fetchAds' stream a subscriber whose signal methods are all empty. The reply matters
     * only through onAppAdsLoaded, which fetchAds attaches and which stores and caches the bean.
     */
    private void fetchAppAds(String cacheKey) {
        fetchAds("news", cacheKey).subscribe(new Subscriber<AppAdsBean>() {
            @Override
            public void onSubscribe(Subscription s) {
                // Long.MAX_VALUE is the Reactive Streams way to request an unbounded number of
                // items, so delivery is never held back waiting for demand.
                s.request(Long.MAX_VALUE);
            }

            @Override
            public void onNext(AppAdsBean appAdsBean) {

            }

            @Override
            public void onError(Throwable t) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Draws a random permutation. Each round picks a random slot among the first length - dest
     * entries, which are the ones not yet taken, copies that value out, and moves the last untaken
     * entry into the slot. Example with {0,1,2}: drawing 1 gives out[0]=1 and the input becomes
     * {0,2,2}; drawing 0 gives out[1]=0 and the input becomes {2,2,2}; the last round can only
     * draw 0, so the result is {1,0,2}. The input array is overwritten, and an empty array would
     * make nextInt(0) throw, so shuffleList only passes non-empty arrays.
     */
    private int[] shuffleIndices(int[] source) {
        int[] sourceCopy = new int[source.length];
        int length = source.length;
        int dest = 0;
        for (; ; ) {
            int i = new Random().nextInt(length - dest);
            sourceCopy[dest++] = source[i];
            source[i] = source[length - dest];
            if (dest >= length)
                break;
        }
        return sourceCopy;
    }

    /**
     * Replaces the circle ad card. It drops the first CircleAdsBean found, then inserts a new card
     * from quanzi_1 before the point-th non-ad item, counting from pinnedCount. Ad items are
     * AdBean instances or rows flagged isFromAds by adsRowToListRow. Example: pinnedCount 2, point
     * 3, and items after the pins of news, ad, news, news: the third news item sits at index 5, so
     * the card goes there. If fewer non-ad items exist, nothing is inserted. The list is changed
     * in place and also returned.
     */
    private List<NewsItem> insertCircleAds(List<NewsItem> result) {
        int size = result.size();
        int count = result.size();
        // Only the first 40 items, or all of them if there are fewer, are searched for an earlier
        // card, and at most one card is removed.
        if (count < 40) {
            count = result.size();
        } else {
            count = 40;
        }
        for (int i = 0; i < count; i++) {//found item exist in 40 before position, to be removed
            if (result.get(i) instanceof CircleAdsBean) {
                result.remove(i);
                break;
            }
        }
        int pos = 0;
        int interval = 0;
        com.alibaba.fastjson.JSONObject circleAds = appAds.getQuanzi_1();
        if (circleAds == null || circleAds.size() == 0) {
            return result;
        }
        // point is the 1-based count of non-ad items that decides where the card lands. A missing
        // value reads as 0 with fastjson's getIntValue, which never equals pos, so nothing is
        // inserted.
        interval = circleAds.getIntValue("point");
        // count only non-ad rows after the pinned items
        for (int i = pinnedCount; i < result.size(); i++) {
            if (result.get(i) instanceof AdBean ||
                    (result.get(i) instanceof HomePageListRowsBean && ((HomePageListRowsBean) result.get(i)).isFromAds())) {
                continue;
            } else {
                pos++;
                if (interval == pos) {
                    // Inserting at i puts the card in front of the matching item, and break keeps
                    // a second card from being added.
                    result.add(i, buildCircleAds(circleAds));
                    break;
                }
            }
        }
        return result;
    }


    /**
     * Same placement as insertCircleAds, but it uses quanzi_2 and replaces the first
     * CircleUserBean or CircleRecBean among the first 40 items.
     */
    private List<NewsItem> insertCircles(List<NewsItem> result) {
        int size = result.size();
        int count = result.size();
        if (count < 40) {
            count = result.size();
        } else {
            count = 40;
        }
        for (int i = 0; i < count; i++) {//found item exist in 40 before position, to be removed
            if (result.get(i) instanceof CircleUserBean || result.get(i) instanceof CircleRecBean) {
                result.remove(i);
                break;
            }
        }
        int pos = 0;
        int interval = 0;
        com.alibaba.fastjson.JSONObject persons = appAds.getQuanzi_2();
        if (persons == null || persons.size() == 0) {
            return result;
        }
        interval = persons.getIntValue("point");
        // count only non-ad rows after the pinned items
        for (int i = pinnedCount; i < result.size(); i++) {
            if (result.get(i) instanceof AdBean ||
                    (result.get(i) instanceof HomePageListRowsBean && ((HomePageListRowsBean) result.get(i)).isFromAds())) {
                continue;
            } else {
                pos++;
                if (interval == pos) {
                    // A showtype of 6013 builds a CircleRecBean from the list entries; any other
                    // value builds a CircleUserBean from the recommend entries.
                    int type = persons.getIntValue("showtype");
                    // 插图时：新群组
                    if (type == 6013) {
                        result.add(i, buildCircleRec(persons));
                        // 插图时：新朋友
                    } else {
                        result.add(i, buildCircleUser(persons));
                    }
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Turns an ad row into a feed row by a Gson round trip, so fields with matching JSON names
     * carry over, and flags it isFromAds so the circle insertions skip it. When groupnums parses
     * above 1 and group is non-empty, one randomly chosen group entry overrides the title, ID,
     * counters, photo, size and showtype, and each link or download field only where the entry's
     * value is non-empty. A non-numeric groupnums makes parseInt throw.
     */
    private HomePageListRowsBean adsRowToListRow(AdsRowsBean bean) {
        Gson gson = new Gson();
        String json = gson.toJson(bean);
        HomePageListRowsBean row = gson.fromJson(json, HomePageListRowsBean.class);
        row.setFromAds(true);
        if (!TextUtils.isEmpty(bean.getGroupnums()) && Integer.parseInt(bean.getGroupnums()) > 1
                && bean.getGroup() != null && bean.getGroup().size() > 0) {
            AdsGroupBean adsGroupBean = bean.getGroup().get(new Random().nextInt(bean.getGroup().size()));
            row.setTitle(adsGroupBean.getTitle());
            row.set_id(adsGroupBean.get_id());
            row.setClick_nums(adsGroupBean.getClick_nums());//点击率
            row.setComm_nums("" + adsGroupBean.getComm_nums());//评论数
            row.setClick_nums(adsGroupBean.getClick_nums());//点击率
            row.setExp_games(adsGroupBean.getExp_games());
            row.setHeight(adsGroupBean.getHeight());
            row.setPhoto(adsGroupBean.getPhoto());
            row.setShowtype(adsGroupBean.getShowtype());
            row.setWidth(adsGroupBean.getWidth());
            if (!TextUtils.isEmpty(adsGroupBean.getUrl()))
                row.setUrl(adsGroupBean.getUrl());
            if (!TextUtils.isEmpty(adsGroupBean.getJump_type()))
                row.setJump_type(adsGroupBean.getJump_type());
            if (!TextUtils.isEmpty(adsGroupBean.getJump_title()))
                row.setJump_title(adsGroupBean.getJump_title());
            if (!TextUtils.isEmpty(adsGroupBean.getAz_apk()))
                row.setAz_apk(adsGroupBean.getAz_apk());
            if (!TextUtils.isEmpty(adsGroupBean.getAz_htimg()))
                row.setAz_htimg(adsGroupBean.getAz_htimg());
            if (!TextUtils.isEmpty(adsGroupBean.getAz_page()))
                row.setAz_page(adsGroupBean.getAz_page());
            if (!TextUtils.isEmpty(adsGroupBean.getAz_url()))
                row.setAz_url(adsGroupBean.getAz_url());

            // Example: ad row a1 showing group entry g2 appends "a1:g2," to the report string.
            adShowIds += bean.get_id() + ":" + adsGroupBean.get_id() + ",";
        } else {
            adShowIds += bean.get_id() + ",";
        }
        return row;
    }

    /**
     * Gives each insertAds pass a fresh random order of the three row lists and rewinds all
     * cursors. shuffleList turns an empty list into null, which the next*Ad methods treat as
     * having no ads.
     */
    private void shuffleAdRows() {

        appAds.setAppin_rows(shuffleList(appAds.getAppin_rows()));
        appAds.setRows(shuffleList(appAds.getRows()));
        appAds.setSpace_rows(shuffleList(appAds.getSpace_rows()));
        spaceIndex = 0;
        appinIndex = 0;
        rowIndex = 0;
    }

    /**
     * Stores the converted ad JSON under cacheKey in a DiskLruCache under the "ads" directory from
     * BaseUtils.getDiskCacheDir, with one value per entry and a 10 MiB size limit. The cache is opened again on
     * every call. When an editor is returned, commit is called after a successful copy into its stream
     * 0 and abort is called otherwise; without an editor nothing is written. IOExceptions are printed
     * and swallowed.
     */
    private void writeCache(String cacheKey, String cacheContent) {
        try {
            File data = BaseUtils.getDiskCacheDir(context, "ads");
            if (!data.exists()) {
                data.mkdirs();
            }
            int DISK_MAX = 10 * 1024 * 1024;
            DiskLruCache diskLruCache = DiskLruCache
                    .open(data, BaseUtils.getVersionCode(context), 1, DISK_MAX);
            DiskLruCache.Editor ed = diskLruCache.edit(cacheKey);
            if (ed != null) {
                if (copyStringToStream(cacheContent, ed.newOutputStream(0))) {
                    ed.commit();
                } else {
                    ed.abort();
                }
            }
            diskLruCache.flush();
            diskLruCache.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the ad request for AppSettings.currentThemeId, the given showtype and cacheKey. The chain
     * uses BaseApiDataMapper on the reply and onAppAdsLoaded on each bean, so appAds and the disk
     * cache are refreshed.
     */
    private Flowable<AppAdsBean> fetchAds(String showtype, final String cacheKey) {
        return RetrofitManager.getInstance()
                .getRetrofit()
                .create(News.class)
                .getAppAds(AppSettings.currentThemeId, showtype, cacheKey)
                .map(new BaseApiDataMapper<AppAdsBean>())
                .doOnNext(appAdsBean -> onAppAdsLoaded(cacheKey, appAdsBean))
                .onErrorResumeNext(new Function<Throwable, Publisher<? extends AppAdsBean>>() {
                    @Override
                    public Publisher<? extends AppAdsBean> apply(Throwable throwable) throws Exception {
                        // For a Throwable this function yields a stream built from a new, empty
                        // AppAdsBean instead of the error.
                        return Flowable.just(new AppAdsBean());
                    }
                })
                .subscribeOn(Schedulers.newThread());
    }

    /**
     * Joins the non-empty IDs from source that also appear in showIds, in the set's iteration
     * order, with commas and no trailing comma. Example: source {a, b, c} with only a and c
     * recorded gives "a,c" or "c,a". A null or empty set gives an empty string.
     */
    private String joinShownIds(Set<String> source) {
        String shownIds = "";
        if (source != null && source.size() > 0) {
            for (String id : source) {
                if (!TextUtils.isEmpty(id) && showIds.contains(id)) {
                    shownIds += id + ",";
                }
            }
            if (shownIds.endsWith(",")) {
                shownIds = shownIds.substring(0, shownIds.length() - 1);
            }
        }
        return shownIds;
    }

    /**
     * Builds the circle ad card from quanzi_1. The showtype is copied as text, and each list entry
     * is parsed by Gson into a CircleAdsRow. Its category and min_category titles are looked up by
     * ID in categoryIDList, and every cover path is prefixed with image_domain: domain "H" and
     * cover "/a.jpg" give "H/a.jpg". An empty or missing list leaves the row list unset.
     */
    private CircleAdsBean buildCircleAds(com.alibaba.fastjson.JSONObject circleAds) {
        CircleAdsBean result = new CircleAdsBean();
        result.setShowtype(circleAds.getIntValue("showtype") + "");
        com.alibaba.fastjson.JSONArray data = circleAds.getJSONArray("list");
        if (data != null && data.size() > 0) {
            String host = circleAds.getString("image_domain");
            com.alibaba.fastjson.JSONObject categories = circleAds.getJSONObject("categoryIDList");

            int count = data.size();
            List<CircleAdsRow> rows = new ArrayList<>();
            for (int i = 0; i < count; i++) {
                com.alibaba.fastjson.JSONObject row = data.getJSONObject(i);
                CircleAdsRow rowBean = new Gson().fromJson(row.toString(), CircleAdsRow.class);
                com.alibaba.fastjson.JSONObject cate = categories.getJSONObject(rowBean.getCategory() + "");
                rowBean.setCategoryTitle(cate.getString("title"));
                cate = categories.getJSONObject(rowBean.getMin_category() + "");
                rowBean.setMin_category_title(cate.getString("title"));
                if (rowBean.getCover() != null && rowBean.getCover().size() > 0) {
                    for (int j = 0; j < rowBean.getCover().size(); j++) {
                        String suffix = rowBean.getCover().get(j);
                        rowBean.getCover().set(j, host + suffix);
                    }
                }
                rows.add(rowBean);
            }
            result.setAdsRowList(rows);
        }
        return result;
    }

    /**
     * Builds a group recommendation card. Each list entry becomes a CircleRecRow whose photo is
     * prefixed with image_domain, and the showtype is set even when the list is empty.
     */
    private CircleRecBean buildCircleRec(com.alibaba.fastjson.JSONObject circleRecs) {
        CircleRecBean bean = new CircleRecBean();
        Gson gson = new Gson();
        com.alibaba.fastjson.JSONArray data = circleRecs.getJSONArray("list");
        if (data != null && data.size() > 0) {
            List<CircleRecBean.CircleRecRow> rows = new ArrayList<>();
            int count = data.size();
            String host = circleRecs.getString("image_domain");
            for (int i = 0; i < count; i++) {
                CircleRecBean.CircleRecRow row = gson.fromJson(data.getJSONObject(i).toJSONString(), CircleRecBean.CircleRecRow.class);
                row.setPhoto(host + row.getPhoto());
                rows.add(row);
            }
            bean.setRows(rows);
        }
        bean.setShowtype(circleRecs.getIntValue("showtype") + "");
        return bean;
    }

    /**
     * Builds a people recommendation card. For each recommend entry, its uid selects the profile
     * in uIDList, which Gson parses into a CircleUserRow; uid and source are then taken from the
     * recommend entry itself.
     */
    private CircleUserBean buildCircleUser(com.alibaba.fastjson.JSONObject circleRecs) {
        CircleUserBean bean = new CircleUserBean();
        Gson gson = new Gson();
        com.alibaba.fastjson.JSONArray data = circleRecs.getJSONArray("recommend");
        if (data != null && data.size() > 0) {
            List<CircleUserBean.CircleUserRow> rows = new ArrayList<>();
            int count = data.size();
            for (int i = 0; i < count; i++) {
                com.alibaba.fastjson.JSONObject obj = data.getJSONObject(i);
                long uid = obj.getLong("uid");
                com.alibaba.fastjson.JSONObject userinfo = circleRecs.getJSONObject("uIDList").getJSONObject(uid + "");

                CircleUserBean.CircleUserRow userRow = gson.fromJson(userinfo.toJSONString(), CircleUserBean.CircleUserRow.class);
                userRow.setUid(uid);
                userRow.setSource(obj.getString("source"));
                // vitem may arrive as an empty JSON array instead of an object, so its string form
                // "[]" is checked before it is read as an object. In that case brief becomes empty
                // and vName stays unset; otherwise both come from vitem.
                if ("[]".equals(String.valueOf(userinfo.get("vitem"))) || userinfo.getJSONObject("vitem") == null || userinfo.getJSONObject("vitem").size() <= 0) {
                    userRow.setBrief("");
                } else {
                    userRow.setBrief(userinfo.getJSONObject("vitem").getString("brief"));
                    userRow.setvName(userinfo.getJSONObject("vitem").getString("name"));
                }
                rows.add(userRow);
            }
            bean.setRows(rows);
        }
        bean.setShowtype(circleRecs.getIntValue("showtype") + "");
        return bean;
    }

    /**
     * Returns a new list holding source's elements in a random order; the source list itself is
     * not reordered. Null or empty input gives null, not an empty list.
     */
    private List<AdsRowsBean> shuffleList(List<AdsRowsBean> source) {
        if (source == null || source.size() == 0)
            return null;

        int count = source.size();
        int[] num = new int[count];
        for (int i = 0; i < count; i++) {
            num[i] = i;
        }
        int[] newNum = shuffleIndices(num);
        List<AdsRowsBean> adsRowsBeans = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            adsRowsBeans.add(source.get(newNum[i]));
        }
        return adsRowsBeans;
    }

    /**
     * Same conversion as adsRowToListRow, but into an AdBean that is not flagged as a feed row.
     * gid keeps the ad row's ID even after a group entry overrides _id.
     */
    private AdBean toAdBean(AdsRowsBean bean) {
        Gson gson = new Gson();
        String json = gson.toJson(bean);
        AdBean row = gson.fromJson(json, AdBean.class);
        row.setGid(bean.get_id());
        if (!TextUtils.isEmpty(bean.getGroupnums()) && Integer.parseInt(bean.getGroupnums()) > 1
                && bean.getGroup() != null && bean.getGroup().size() > 0) {
            AdsGroupBean adsGroupBean = bean.getGroup().get(new Random().nextInt(bean.getGroup().size()));
            row.setTitle(adsGroupBean.getTitle());
            row.set_id(adsGroupBean.get_id());
            row.setClick_nums(adsGroupBean.getClick_nums());//点击率
            row.setComm_nums("" + adsGroupBean.getComm_nums());//评论数
            row.setClick_nums(adsGroupBean.getClick_nums());//点击率
            row.setExp_games(adsGroupBean.getExp_games());
            row.setHeight(adsGroupBean.getHeight());
            row.setPhoto(adsGroupBean.getPhoto());
            row.setShowtype(adsGroupBean.getShowtype());
            row.setWidth(adsGroupBean.getWidth());
            if (!TextUtils.isEmpty(adsGroupBean.getUrl()))
                row.setUrl(adsGroupBean.getUrl());
            if (!TextUtils.isEmpty(adsGroupBean.getJump_type()))
                row.setJump_type(adsGroupBean.getJump_type());
            if (!TextUtils.isEmpty(adsGroupBean.getJump_title()))
                row.setJump_title(adsGroupBean.getJump_title());
            if (!TextUtils.isEmpty(adsGroupBean.getAz_apk()))
                row.setAz_apk(adsGroupBean.getAz_apk());
            if (!TextUtils.isEmpty(adsGroupBean.getAz_htimg()))
                row.setAz_htimg(adsGroupBean.getAz_htimg());
            if (!TextUtils.isEmpty(adsGroupBean.getAz_page()))
                row.setAz_page(adsGroupBean.getAz_page());
            if (!TextUtils.isEmpty(adsGroupBean.getAz_url()))
                row.setAz_url(adsGroupBean.getAz_url());

            // For these showtypes the group entry's first photo becomes the cover and the video
            // URL is appended to the photo list. This needs at least one photo in the group entry.
            if (adsGroupBean.getShowtype().equals("6005") || adsGroupBean.getShowtype().equals("6006")) {//视频
                row.setAd_cover(adsGroupBean.getPhoto().get(0));
                row.setPhoto(new ArrayList<>(row.getPhoto()));
                row.getPhoto().add(adsGroupBean.getVideourl());
            }


            adShowIds += bean.get_id() + ":" + adsGroupBean.get_id() + ",";
        } else {
            adShowIds += bean.get_id() + ",";
        }
        return row;
    }

    /**
     * Picks the conversion mode for languageIndex and passes the text and mode to BaseUtils.convertChinese,
     * holding the ContentCache class lock so such calls run one at a time across threads. Index 0
     * or an unknown index returns the text unchanged.
     */
    private String convertLanguage(String source) {
        ConversionType mode = null;
        switch (languageIndex) {
            case 1:
                mode = ConversionType.S2TW;
                break;
            case 2:
                mode = ConversionType.S2HK;
                break;
        }
        if (mode != null) {
            synchronized (ContentCache.class) {
                return BaseUtils.convertChinese(source, mode, context);
            }
        } else {
            return source;
        }
    }

    /**
     * Converts text produced under the earlier index language into the current languageIndex. From
     * 0 it picks S2TW or S2HK, from 1 TW2S or T2HK, and from 2 HK2S or T2TW. When language
     * equals the current index, or language is outside 0 to 2, mode stays null and the text
     * comes back as is.
     */
    private String convertLanguageTo(String source, int language) {
        ConversionType mode = null;
        if (language == 0) {
            switch (languageIndex) {
                case 1:
                    mode = ConversionType.S2TW;
                    break;
                case 2:
                    mode = ConversionType.S2HK;
                    break;
            }
        } else if (language == 1) {
            switch (languageIndex) {
                case 0:
                    mode = ConversionType.TW2S;
                    break;
                case 2:
                    mode = ConversionType.T2HK;
                    break;
            }
        } else if (language == 2) {
            switch (languageIndex) {
                case 0:
                    mode = ConversionType.HK2S;
                    break;
                case 1:
                    mode = ConversionType.T2TW;
                    break;
            }
        }
        if (mode != null) {
            synchronized (ContentCache.class) {
                return BaseUtils.convertChinese(source, mode, context);
            }
        } else {
            return source;
        }
    }

    /**
     * Copies content as UTF-8 bytes into outputStream one byte at a time through 8 KiB buffers.
     * Closing the buffered wrapper in finally flushes it and also closes the given stream. An
     * IOException is printed and gives false, which tells writeCache to call abort instead of
     * commit.
     */
    private boolean copyStringToStream(String content, OutputStream outputStream) {
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new BufferedInputStream(new ByteArrayInputStream(content.getBytes(StandardCharsets.UTF_8)), 8192);
            out = new BufferedOutputStream(outputStream, 8192);
            int b;
            while ((b = in.read()) != -1) {
                out.write(b);
            }
            return true;
        } catch (final IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
                if (in != null) {
                    in.close();
                }
            } catch (final IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns the next appin row as an AdBean and advances appinIndex, or null once the shuffled
     * list is null or used up.
     */
    private AdBean nextAppinAd() {
        if (appAds.getAppin_rows() != null && appAds.getAppin_rows().size() > appinIndex) {
            AdsRowsBean row = appAds.getAppin_rows().get(appinIndex);
            appinIndex++;
            return toAdBean(row);
        }
        return null;
    }

    private Flowable<String> fetchAppList(Map<String, String> params, String cacheKey) {
        return RetrofitManager.getInstance().getRetrofit()
                .create(News.class)
                .getApplist(params, cacheKey)
                .map(response -> parseListResponse(response))
                .subscribeOn(Schedulers.newThread());
    }

    /**
     * Returns the next regular row as an AdBean and advances rowIndex, or null once the list is
     * null or used up.
     */
    private AdBean nextRowAd() {
        if (appAds.getRows() != null && appAds.getRows().size() > rowIndex) {
            AdsRowsBean row = appAds.getRows().get(rowIndex);
            rowIndex++;
            return toAdBean(row);
        }
        return null;
    }

    /**
     * Prefers regular rows, then appin rows. With more false, running out of both rewinds both
     * cursors and retries once with more true, which cannot recurse again. insertAds passes true,
     * so there the ads stop once both lists are used: with 2 rows and 1 appin row, the first three
     * slots get ads and later calls return null.
     */
    private AdBean nextAd(boolean more) {
        AdBean ad = nextRowAd();
        if (ad == null) {
            ad = nextAppinAd();
        }
        if (ad == null && !more) {
            appinIndex = 0;
            rowIndex = 0;
            ad = nextAd(true);
        }
        return ad;
    }

    /**
     * Picks the fixed-position ads for list index position, assuming a positive interval, which
     * insertAds checks first. A space_rows entry matches when position is a nonzero multiple of
     * the interval and its ad_space equals position / interval. A dealmoon_ads entry matches when
     * its ad_space equals position itself. Example: interval 5 and position 10 match space rows
     * with ad_space 2 and dealmoon rows with ad_space 10. When both kinds match, one kind is kept
     * at random, and one ad of it is chosen at random. Null means both lists are empty, and an
     * empty result means nothing matched.
     */
    private List<NewsItem> getSpaceAds(int position) {
        List<AdsRowsBean> rows = appAds.getSpace_rows();
        List<AdsRowsBean> adsRows = appAds.getDealmoon_ads();
        if ((rows == null || rows.size() == 0) && (adsRows == null || adsRows.size() == 0)) {
            return null;
        }
        int spaceIndex = -1;
        if (position % appAds.getInterval() == 0 &&
                position != 0) {
            spaceIndex = position / appAds.getInterval();
        }
        List<AdsRowsBean> spaceAds = new ArrayList<>();
        if (spaceIndex > 0 && rows != null) {
            for (AdsRowsBean row : rows) {
                if (!TextUtils.isEmpty(row.getAd_space())) {
                    int space = Integer.parseInt(row.getAd_space());
                    if (space == spaceIndex) {
                        spaceAds.add(row);
                    }
                }
            }
        }
        List<AdsRowsBean> adsRowsBeans = new ArrayList<>();
        if (adsRows != null) {
            for (AdsRowsBean row : adsRows) {
                if (!TextUtils.isEmpty(row.getAd_space())) {
                    int space = Integer.parseInt(row.getAd_space());
                    if (space == position) {
                        adsRowsBeans.add(row);
                    }
                }
            }
        }
        if (spaceAds.size() > 0 && adsRowsBeans.size() > 0) {
            if (new Random().nextBoolean()) {
                spaceAds.clear();
            } else {
                adsRowsBeans.clear();
            }
        }
        List<NewsItem> result = new ArrayList<>();
        if (spaceAds.size() > 0) {
            result.add(toAdBean(spaceAds.get(new Random().nextInt(spaceAds.size()))));
        }
        if (adsRowsBeans.size() > 0) {
            result.add(adsRowToListRow(adsRowsBeans.get(new Random().nextInt(adsRowsBeans.size()))));
        }
        return result;
    }

    /**
     * Reads the entry that writeCache stored under cacheKey as one string, joining its lines
     * without line breaks. It gives an empty string when BaseUtils.isEmptyOrNull is true for the key or no
     * entry exists. A read error is printed and leaves whatever was read so far, while an
     * IOException from opening the cache reaches the caller.
     */
    private String readCache(String cacheKey) throws IOException {
        StringBuffer result = new StringBuffer();
        File c = BaseUtils.getDiskCacheDir(context, "ads");
        if (!c.exists()) {
            c.mkdirs();
        }
        if (BaseUtils.isEmptyOrNull(cacheKey)) {
            return "";
        }
        DiskLruCache cache = DiskLruCache.open(c,
                BaseUtils.getVersionCode(context), 1, 100 * 1024 * 1024);
        DiskLruCache.Snapshot snapshot = cache.get(cacheKey);
        if (snapshot != null) {
            BufferedReader reader = null;
            try {
                reader = new BufferedReader(new InputStreamReader(snapshot.getInputStream(0)));
                String tempString;
                while ((tempString = reader.readLine()) != null) {
                    result.append(tempString);
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    if (reader != null) {
                        reader.close();
                    }
                    snapshot.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        }
        cache.close();
        return result.toString();
    }

    /**
     * Converts the whole bean's JSON to the chosen variant in one pass, replaces appAds with the
     * result and caches the converted JSON, so a later loadCachedAds gets text that is already
     * converted.
     */
    private void onAppAdsLoaded(String cacheKey, AppAdsBean appAdsBean) throws Exception {
        Gson gson = new Gson();
        String json = convertLanguage(gson.toJson(appAdsBean));
        appAds = gson.fromJson(json, AppAdsBean.class);
        writeCache(cacheKey, json);
    }

    /**
     * Reloads languageIndex from preferences and converts each non-empty title from the previous
     * index to the new one. It changes the items in place and returns them in a new list. Since
     * the field is updated first, later convertLanguage calls also use the new index.
     */
    public Flowable<List<NewsItem>> convertTitles(List<NewsItem> list) {
        return Flowable.just(list).map(new Function<List<NewsItem>, List<NewsItem>>() {
            @Override
            public List<NewsItem> apply(List<NewsItem> newsItems) throws Exception {
                int lastLanguage = languageIndex;
                languageIndex = context.getSharedPreferences("first_pref", Context.MODE_PRIVATE)
                        .getInt("language_index", BaseUtils.getLanguageType(context));
                List<NewsItem> result = new ArrayList<>();
                for (NewsItem item : newsItems) {
                    String title = item.getTitle();
                    if (!TextUtils.isEmpty(title)) {
                        title = convertLanguageTo(title, lastLanguage);
                        item.setTitle(title);
                    }
                    result.add(item);
                }
                return result;
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Runs the circle ad insertion before the group or people insertion on the same list. Both
     * need appAds to be loaded and both rely on pinnedCount from the last type-1 insertAds.
     */
    public List<NewsItem> insertCircleRecs(List<NewsItem> source) {
        return insertCircles(insertCircleAds(source));
    }

    /**
     * Splices ads into source and returns the same list object. When appAds is missing, the
     * interval is not positive, or source is null or empty, source is returned untouched. Type 1
     * is a first page: pinned items are lifted out, fixed space ads are tried at every index,
     * counting restarts at 0 and topnews is added. For other types, currentPosition continues the
     * interval count from earlier pages.
     */
    public List<NewsItem> insertAds(List<NewsItem> source, int type, int currentPosition) {
        adShowIds = "";
        if (appAds == null || appAds.getInterval() <= 0 || source == null || source.size() == 0) {
            return source;
        }
        List<NewsItem> topIds = null;
        if (type == 1) {
            topIds = new ArrayList<>();
            int maxCount = 5;
            if (source.size() <= maxCount) {
                maxCount = source.size() - 1;
            }
            // Scans from index 5 down to 0, or from the last index of a shorter list, so a removal
            // never shifts an item not yet visited. Top news, guide sections and rows with istop 1
            // keep their order by being inserted at 0 of topIds.
            for (int i = maxCount; i >= 0; i--) {
                if (source.size() > i && (source.get(i) instanceof TopNewsBean || source.get(i) instanceof GuideSectionBean)) {
                    topIds.add(0, source.get(i));
                    source.remove(i);
                } else if (source.get(i) instanceof HomePageListRowsBean && ((HomePageListRowsBean) source.get(i)).getIstop() == 1) {
                    topIds.add(0, source.get(i));
                    source.remove(i);
                }
            }
            currentPosition = 0;
        }
        shuffleAdRows();
        int inners = 0;
        int size = source.size();
        // i runs up to size inclusive so an ad can follow the last item. inners counts inserted
        // items, so i + inners maps an original index to its current position.
        for (int i = 0; i <= size; i++) {
            if (type == 1) {
                List<NewsItem> spaceRows = getSpaceAds(i);
                if (spaceRows != null && spaceRows.size() > 0) {
                    // A space ad takes the slot, and continue skips the interval ad for the same
                    // index.
                    source.add(i + inners, spaceRows.get(new Random().nextInt(spaceRows.size())));
                    ++inners;
                    continue;
                }
            }
            // Example: interval 4 and currentPosition 0 put ads after the 4th and 8th original
            // items (i 4 and 8); with currentPosition 2 they come at i 2 and 6, carrying on an
            // earlier page's count.
            if ((i + currentPosition) % appAds.getInterval() == 0 && i != 0) {
                AdBean result = nextAd(true);
                if (result == null) {
                    continue;
                }
                source.add(i + inners, result);
                ++inners;
            }
        }
        // topnews goes in before the pinned items are put back, so it ends up right after them.
        if (type == 1 && appAds.getTopnews() != null) {
            source.add(0, appAds.getTopnews());
        }

        if (topIds != null) {
            // Only a type-1 call sets pinnedCount, and the count excludes topnews.
            pinnedCount = topIds.size();
            source.addAll(0, topIds);
        }
        if (!TextUtils.isEmpty(adShowIds)) {
            reportAdsShow(adShowIds);
        }
        return source;
    }

    /**
     * Returns the list request from fetchAppList; the reply is parsed by parseListResponse, which
     * records its item IDs.
     */
    public Flowable<String> getAppList(Map<String, String> params, String cacheKey) {
        return fetchAppList(params, cacheKey);
    }

    /**
     * Adds domain_id to the caller's own map, so the map is changed, then sends the request with a
     * subscriber whose active method does nothing.
     */
    public void sendNavMade(Map<String, String> params) {
        params.put("domain_id", AppSettings.currentThemeId + "");
        RetrofitManager.getInstance().getRetrofit()
                .create(News.class)
                .navMade(params)
                .subscribeOn(Schedulers.io())
                .subscribe(new ErrorToastSubscriber<JSONObject>() {
                    @Override
                    protected void active(JSONObject object) {

                    }
                });
    }

    /**
     * Pairs the ad request with the list request, and the combining function keeps only the list
     * string. The ads take effect through onAppAdsLoaded, and since fetchAds emits an empty bean
     * for a Throwable, an ad error does not stop the list. The list uses pid as its key, while
     * cacheKey + "" turns a null key into "null".
     */
    public Flowable<String> zipAppAds(Map<String, String> params, String pid, String cacheKey) {
        return Flowable.zip(
                fetchAds("news", cacheKey + ""), fetchAppList(params, pid),
                (t1, t2) -> t2);
    }

    /**
     * Takes the data.gambit array from the checked rows-list reply and parses it with Gson into a
     * list of NewsNaviBean.
     */
    public Flowable<List<NewsNaviBean>> getNaviList(Map<String, String> params) {
        return getRowsList(params).map(new Function<JSONObject, List<NewsNaviBean>>() {
            @Override
            public List<NewsNaviBean> apply(JSONObject json) throws Exception {
                JSONArray jsonArray = json.optJSONObject("data").optJSONArray("gambit");
                Type type = new TypeToken<ArrayList<NewsNaviBean>>() {
                }.getType();
                return new Gson().fromJson(jsonArray.toString(), type);
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Requests the rows list with the caller's parameters and passes the reply through
     * StatusJsonChecker.
     */
    public Flowable<JSONObject> getRowsList(Map<String, String> params) {
        return RetrofitManager.getInstance().getRetrofit()
                .create(News.class)
                .rowslist(params)
                .map(new StatusJsonChecker())
                .subscribeOn(Schedulers.io());
    }

    /**
     * Strips one trailing comma, so "a1:g2,b3," is sent as "a1:g2,b3" for the current city. The
     * subscriber's active method ignores the reply.
     */
    public void reportAdsShow(String content) {
        if (content.endsWith(",")) {
            content = content.substring(0, content.length() - 1);
        }
        RetrofitManager.getInstance().getRetrofit().create(News.class)
                .setAdsShow(AppSettings.currentThemeId, content)
                .subscribeOn(Schedulers.io())
                .subscribe(new ErrorToastSubscriber<JSONObject>() {
                    @Override
                    protected void active(JSONObject jsonObject) {

                    }
                });
    }

    /**
     * Sends the session ID, the city, ids built from hasShow and nids built from hasShowReload.
     * joinShownIds limits both lists to IDs seen in list responses.
     */
    public void reportBrushNews(Set<String> hasShow, Set<String> hasShowReload, String sessionId) {
        Map<String, String> params = new HashMap<>();
        params.put("sessionID", sessionId);
        params.put("domain_id", AppSettings.currentThemeId + "");
        params.put("ids", joinShownIds(hasShow));
        params.put("nids", joinShownIds(hasShowReload));
        RetrofitManager.getInstance().getRetrofit().create(News.class)
                .brushNews(params)
                .subscribeOn(Schedulers.io())
                .subscribe(new ErrorToastSubscriber<JSONObject>() {
                    @Override
                    protected void active(JSONObject jsonObject) {

                    }
                });
    }

    /**
     * Returns the first airwin ad, or null when none is loaded.
     */
    public AirwinAdBean getAirwinAd() {
        if (appAds != null && appAds.getAirwin_ads() != null && appAds.getAirwin_ads().size() > 0) {
            return appAds.getAirwin_ads().get(0);
        }
        return null;
    }

    /**
     * Requests the invite status and maps the reply with BaseApiDataMapper to InviteBeans.
     */
    public Flowable<InviteBeans> getInviteStatus(Map<String, String> params) {
        return RetrofitManager.getInstance().getRetrofit()
                .create(News.class)
                .getInviteStatus(params)
                .map(new BaseApiDataMapper<InviteBeans>())
                .subscribeOn(Schedulers.io());
    }

    /**
     * Passes cacheKey through StatusStringChecker, then runs loadCachedAds with network as the
     * cache key and the checked value. This restores cached ads and starts a refresh.
     */
    public Flowable<String> loadAppAdsFor(String cacheKey, String network) {
        return Flowable.just(cacheKey).map(new StatusStringChecker()).doOnNext(s -> loadCachedAds(network, s));
    }

    /**
     * Requests red info and passes the reply through StatusJsonChecker.
     */
    public Flowable<JSONObject> getRedInfo(Map<String, String> params) {
        return RetrofitManager.getInstance().getRetrofit()
                .create(News.class)
                .getRedinfom(params)
                .map(new StatusJsonChecker())
                .subscribeOn(Schedulers.io());
    }

    /**
     * True only for IDs that parseListResponse recorded during this instance's lifetime.
     */
    public boolean isShown(String id) {
        return showIds.contains(id);
    }
}
