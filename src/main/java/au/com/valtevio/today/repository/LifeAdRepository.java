/*
 * Fetches a page of life-section listings, optionally together with an ad set, and splices ad
 * entries into the listing rows before the list reaches the subscriber. loadAdsAndList resets the
 * paging counters and pairs the ad request with the list request, while loadList fetches further
 * pages only. Both paths pass through shuffleMapper into mergeAds, which calls insertAds with the
 * current pageIndex and sinceLastAd and then advances pageIndex. The ads field, the two pool
 * cursors, the two counters and shownAdIds are shared mutable state, so one instance serves one
 * list and its pages must be merged in order.
 */
package au.com.valtevio.today.repository;

import android.text.TextUtils;

import au.com.valtevio.today.AppSettings;
import au.com.valtevio.today.beans.BaseLifeList;
import au.com.valtevio.today.beans.LifeAdBean;
import au.com.valtevio.today.beans.life.BaseWithAds;
import au.com.valtevio.today.beans.news.AdsGroupBean;
import au.com.valtevio.today.beans.news.AdsRowsBean;
import au.com.valtevio.today.beans.news.LifeAdsBean;
import au.com.valtevio.today.server.BaseApiDataMapper;
import au.com.valtevio.today.server.RetrofitManager;
import au.com.valtevio.today.server.api.Life;
import au.com.valtevio.today.server.api.News;

import com.google.gson.Gson;

import io.reactivex.Flowable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONObject;
import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

import io.reactivex.functions.Function;

public class LifeAdRepository {
    /**
     * Latest ad response stored by setAds. insertAds returns the list untouched while this is null
     * or its interval is not positive.
     */
    private LifeAdsBean ads;
    /**
     * Cursor into appin_rows used by nextAppinAd. shuffleAll rewinds it to 0 on every insertAds
     * call that places ads.
     */
    private int appinIndex;
    /**
     * Cursor into the shuffled rows pool used by nextRowAd. It is rewound together with
     * appinIndex.
     */
    private int rowIndex;
    private LifeRepository lifeRepository = new LifeRepository();
    /**
     * Number of items passed since the last inserted ad. It is fed back into the next page's
     * insertAds as lastAd, so the ad interval carries across page boundaries.
     */
    private int sinceLastAd;
    /**
     * Zero-based count of pages merged since the last loadAdsAndList. insertAds turns 0 into page
     * 1, the only page that gets space ads.
     */
    private int pageIndex;
    /**
     * Comma-terminated list of IDs appended by toLifeAd. Each entry is either the row id or the
     * row id and group id joined by a colon, e.g. "a1:g2,b3,".
     */
    private String shownAdIds = "";


    /**
     * Converts a server row into a displayed ad by copying its fields through a Gson JSON round
     * trip into a LifeAdBean, setting gid to the row id, and recording the row in shownAdIds.
     * Every ad placed by insertAds goes through here, so each placement is reported once.
     */
    private LifeAdBean toLifeAd(AdsRowsBean row) {
        // When the server returns several group variants for one ad, pick one
        // at random and use its fields for this slot.
        Gson gson = new Gson();
        // The group branch runs only when groupnums parses to more than 1 and the group list is
        // non-empty. A non-numeric groupnums makes parseInt throw NumberFormatException.
        if (!TextUtils.isEmpty(row.getGroupnums()) && Integer.parseInt(row.getGroupnums()) > 1 && row.getGroup() != null && row.getGroup().size() > 0) {
            List<AdsGroupBean> groups = row.getGroup();
            Random random = new Random();
            int item = random.nextInt(groups.size());
            AdsGroupBean group = groups.get(item);
            // Starts from the row's fields. The chosen group then always overrides the title, id,
            // counts, size, photo and showtype, but it replaces the url, jump and az_ fields only
            // when it supplies a non-empty value.
            LifeAdBean ad = gson.fromJson(gson.toJson(row), LifeAdBean.class);
            ad.setGid(row.get_id());
            ad.setTitle(group.getTitle());// | 分组标题取代
            ad.set_id(group.get_id());// | 分组id取代  在添加ads时_id就是分组id
            ad.setClick_nums(group.getClick_nums());// | 分组点击取代
            ad.setComm_nums(group.getComm_nums() + "");// | 分组评论取代
            ad.setClick_nums(group.getClick_nums());// | 分组点击取代
            ad.setExp_games(group.getExp_games());// | 分组曝光取代
            ad.setHeight(group.getHeight());// | 分组高度取代
            ad.setPhoto(group.getPhoto());// | 分组图片取代
            ad.setShowtype(group.getShowtype());// | 分组广告样式取代
            ad.setWidth(group.getWidth());// | 分组宽度取代
            if (!TextUtils.isEmpty(group.getUrl())) {
                ad.setUrl(group.getUrl());
            }
            if (!TextUtils.isEmpty(group.getJump_type())) {
                ad.setJump_type(group.getJump_type());
            }
            if (!TextUtils.isEmpty(group.getJump_title())) {
                ad.setJump_title(group.getJump_title());
            }
            if (!TextUtils.isEmpty(group.getAz_apk())) {
                ad.setAz_apk(group.getAz_apk());
            }
            if (!TextUtils.isEmpty(group.getAz_htimg())) {
                ad.setAz_htimg(group.getAz_htimg());
            }
            if (!TextUtils.isEmpty(group.getAz_page())) {
                ad.setAz_page(group.getAz_page());
            }
            if (!TextUtils.isEmpty(group.getAz_url())) {
                ad.setAz_url(group.getAz_url());
            }

            // 视频广告
            if (group.getShowtype().equals("6005") || group.getShowtype().equals("6006")) {
                // Requires at least one group photo. The first photo becomes the cover, and the
                // group's video URL is appended to the ad's photo list.
                ad.setAd_cover(group.getPhoto().get(0));
                ad.setPhoto(new ArrayList<>(group.getPhoto()));
                ad.getPhoto().add(group.getVideourl());
            }

            // Records both IDs, e.g. row a1 shown with group g2 appends "a1:g2,".
            shownAdIds += row.get_id() + ":" + group.get_id() + ",";
            return ad;
        } else {
            shownAdIds += row.get_id() + ",";
            LifeAdBean ad = gson.fromJson(gson.toJson(row), LifeAdBean.class);
            ad.setGid(row.get_id());
            return ad;
        }
    }

    /**
     * Begins a fresh listing: both counters go to zero, so the first merged page counts as page 1.
     * The combiner keeps only the list; the ads reach mergeAds through the ads field, not through
     * this pairing.
     */
    public Flowable<BaseLifeList<? extends BaseWithAds>> loadAdsAndList(
            Map<String, String> params, int category_id, String space_list) {
        pageIndex = 0;
        sinceLastAd = 0;
        // 广告和列表同时请求, 两者都返回后再把广告插入列表
        return Flowable
                .zip(
                        fetchAds(space_list, category_id),
                        fetchList(params, category_id),
                        (adsBean, lifeBean) -> lifeBean)
                .map(shuffleMapper())
                ;
    }

    /**
     * Fetches a further page without resetting pageIndex or sinceLastAd. Ad spacing therefore
     * continues from the previous page, and no space ads appear after page 1.
     */
    public Flowable<BaseLifeList<? extends BaseWithAds>> loadList(Map<String, String> params, int category_id) {
        return fetchList(params, category_id).map(shuffleMapper());
    }

    /**
     * Adapts mergeAds for the map step, so every emitted list is merged in place before it is
     * passed on.
     */
    private Function<BaseLifeList<? extends BaseWithAds>, BaseLifeList<? extends BaseWithAds>> shuffleMapper() {
        return o -> mergeAds(o);
    }

    /**
     * Requests the ad set for the current theme, the given space list and the category, with
     * setAds as the hook that keeps the decoded response in ads.
     */
    private Flowable<LifeAdsBean> fetchAds(String space_list, int catid) {
        Life lifeApi = RetrofitManager.getInstance().getRetrofit().create(Life.class);

        // 广告请求失败时返回空广告, 不影响列表加载
        return lifeApi.lifeAds(AppSettings.currentThemeId, space_list, catid)
                .map(new BaseApiDataMapper<LifeAdsBean>())
                .doOnNext(this::setAds)
                .onErrorResumeNext(e -> {
                    return Flowable.just(new LifeAdsBean());
                })
                .subscribeOn(Schedulers.newThread());
    }

    private void setAds(LifeAdsBean adsBean) throws Exception {
        this.ads = adsBean;
    }

    /**
     * Swaps the list's rows for the ad-spliced rows, then advances pageIndex so the next call is
     * treated as a later page.
     */
    private BaseLifeList<? extends BaseWithAds> mergeAds(BaseLifeList<? extends BaseWithAds> list) throws Exception {
        // 列出广告
        list.setRows(insertAds(list.getRows(), pageIndex, sinceLastAd));
        // 请求分页
        pageIndex += 1;
        return list;
    }

    private Flowable<BaseLifeList<? extends BaseWithAds>> fetchList(Map<String, String> params, int type) {
        return lifeRepository.fetchListByType(params, type);
    }


    /**
     * Returns a random permutation of source by drawing from a shrinking pool. Each step picks a
     * slot among the first poolCount - i entries, takes its value, and moves the last pool entry
     * into that slot, so every value is drawn exactly once. The source array is overwritten.
     * Example: [0,1,2] with draws 1, 0, 0 yields [1,0,2].
     */
    private int[] shuffle(int[] source) {
        // unsorted array from original list: 0, 1, 2, ...
        // each item in pool, contains a value selected from original list.
        int[] resultPool = new int[source.length];
        int poolCount = source.length;
        for (int i = 0; i < poolCount; i++) {
            int randPosition = new Random().nextInt(poolCount - i);
            // put the item into result
            resultPool[i] = source[randPosition];
            // override the randomed item by index in pool tail
            source[randPosition] = source[poolCount - i - 1];
        }
        return resultPool;
    }

    /**
     * Reorders the three ad pools and rewinds both cursors, so each page draws ads in a fresh
     * order from the start. An empty pool becomes null, which nextRowAd and nextAppinAd treat as
     * exhausted.
     */
    private void shuffleAll() {
        ads.setAppin_rows(shuffled(ads.getAppin_rows()));
        ads.setRows(shuffled(ads.getRows()));
        ads.setSpace_rows(shuffled(ads.getSpace_rows()));
        appinIndex = 0;
        rowIndex = 0;
    }

    /**
     * Sends the shown IDs for the current theme after removing the trailing comma, e.g.
     * "a1:g2,b3," becomes "a1:g2,b3".
     */
    private void reportShownAds(String shownAdIds) {
        if (shownAdIds.endsWith(",")) {
            shownAdIds = shownAdIds.substring(0, shownAdIds.length() - 1);
        }
        RetrofitManager.getInstance().getRetrofit().create(News.class).setAdsShow(AppSettings.currentThemeId, shownAdIds)
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<JSONObject>() {
                    @Override
                    public void onSubscribe(Subscription s) {
                        // Requests every item at once. The callbacks ignore both the response and
                        // any error, so reporting has no effect on the list.
                        s.request(Long.MAX_VALUE);
                    }

                    @Override
                    public void onNext(JSONObject jsonObject) {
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
     * Builds the index array 0..n-1, permutes it with shuffle, and copies the rows into a new list
     * in that order. Returns null for null or empty input.
     */
    private List<AdsRowsBean> shuffled(List<AdsRowsBean> ads) {
        if (ads == null || ads.size() == 0) {
            return null;
        }
        int[] from = new int[ads.size()];
        for (int i = 0; i < from.length; i++) {
            from[i] = i;
        }

        int[] shuffled = shuffle(from);

        List<AdsRowsBean> shuffleAds = new ArrayList<>();
        for (int i = 0; i < from.length; i++) {
            shuffleAds.add(ads.get(shuffled[i]));
        }
        return shuffleAds;
    }

    /**
     * Inserts ads into dataList in place and returns it. blank is the zero-based page index and
     * lastAd is the number of items since the last ad on the previous page. The loop runs up to
     * len inclusive, so the slot after the last item can also receive an ad.
     */
    public List insertAds(List dataList, int blank, int lastAd) {
        // Cleared before the early return, so a page that gets no ads reports nothing.
        shownAdIds = "";
        if (ads == null
                || ads.getInterval() <= 0
                || dataList == null
                || dataList.size() == 0) {
            return dataList;
        }
        shuffleAll();

        // 获取原始条目的数量
        int len = dataList.size();

        // realPosition counts the ads inserted so far. Original item i now sits at realPosition +
        // i, so inserting there places the ad just before that item.
        int realPosition = 0;
        int page = blank + 1;
        for (int i = 0; i <= len; i++) {
            sinceLastAd += 1;
            // 第一页插入固定广告位的广告
            if (page == 1) {
                // At most one of the space and dealmoon candidates for this position is inserted,
                // and it is picked at random.
                List<LifeAdBean> spaceAds = buildSpaceAds(i);
                if (spaceAds != null && spaceAds.size() > 0) {
                    dataList.add(realPosition + i, spaceAds.get(new Random().nextInt(spaceAds.size())));
                    realPosition += 1;
                    sinceLastAd = 0;
                }
            }

            // 按轮播周期 插入广告
            if ((i + lastAd) % ads.getInterval() == 0 && i != 0) {
                LifeAdBean adBean = nextAd(true);
                if (adBean != null) {
                    dataList.add(realPosition + i, adBean);
                    realPosition += 1;
                    sinceLastAd = 0;
                }
            }
        }
        if (!TextUtils.isEmpty(shownAdIds)) {
            reportShownAds(shownAdIds);
        }
        return dataList;
    }


    /**
     * Takes the next row ad and falls back to the appin pool. When nextList is false and both
     * pools are used up, it rewinds both cursors and retries once with true, which cannot recurse
     * again.
     */
    private LifeAdBean nextAd(boolean nextList) {
        LifeAdBean adBean = nextRowAd();
        if (adBean == null) {
            adBean = nextAppinAd();
        }
        if (adBean == null && nextList == false) {
            appinIndex = 0;
            rowIndex = 0;
            adBean = nextAd(true);
        }
        return adBean;
    }


    /**
     * Collects the candidates for one position. Space rows match when their ad_space equals the
     * interval ordinal (position 10 with interval 5 is space 2). Dealmoon rows match when their
     * ad_space equals the raw position. One random pick from one randomly chosen matching source
     * is converted; a dealmoon pick has its showtype forced to "5096" on the shared row. Returns
     * null only when both sources are empty, otherwise a list of zero or one ad.
     */
    private List<LifeAdBean> buildSpaceAds(int position) {
        List<AdsRowsBean> spaces = ads.getSpace_rows();
        List<AdsRowsBean> dealmoons = ads.getDealmoon_ads();

        if ((dealmoons == null || dealmoons.size() == 0)
                && (spaces == null || spaces.size() == 0)) {
            return null;
        }

        int insertSpace = -1;
        if (position % ads.getInterval() == 0 && position != 0) {
            insertSpace = position / ads.getInterval();
        }

        List<AdsRowsBean> inThisSpace = new ArrayList<>();
        if (insertSpace > 0 && spaces != null) {
            for (AdsRowsBean row : spaces) {
                if (TextUtils.isEmpty(row.getAd_space())) {
                    continue;
                }
                int space = Integer.parseInt(row.getAd_space());
                if (space == insertSpace) {
                    inThisSpace.add(row);
                }
            }
        }

        List<AdsRowsBean> inThisSpaceMoon = new ArrayList<>();
        if (dealmoons != null) {
            for (AdsRowsBean row : dealmoons) {
                if (TextUtils.isEmpty(row.getAd_space())) {
                    continue;
                }
                int space = Integer.parseInt(row.getAd_space());
                if (space == position) {
                    inThisSpaceMoon.add(row);
                }
            }
        }

        List<LifeAdBean> adRows = new ArrayList<>();

        boolean useSpace = inThisSpace.size() > 0 && (inThisSpaceMoon.size() == 0 || new Random().nextBoolean());
        if (useSpace) {
            AdsRowsBean spaceAd = inThisSpace.get(new Random().nextInt(inThisSpace.size()));
            adRows.add(toLifeAd(spaceAd));
        }

        if (!useSpace && inThisSpaceMoon.size() > 0) {
            AdsRowsBean moonAd = inThisSpaceMoon.get(new Random().nextInt(inThisSpaceMoon.size()));
            moonAd.setShowtype("5096");
            adRows.add(toLifeAd(moonAd));
        }

        return adRows;
    }

    /**
     * Returns the row at rowIndex and advances the cursor. Returns null when the pool is null or
     * exhausted.
     */
    private LifeAdBean nextRowAd() {
        if (ads.getRows() != null && ads.getRows().size() > rowIndex) {
            AdsRowsBean row = ads.getRows().get(rowIndex);
            rowIndex += 1;
            return toLifeAd(row);
        } else {
            return null;
        }
    }

    /**
     * Works the same way as nextRowAd, but over appin_rows with appinIndex.
     */
    private LifeAdBean nextAppinAd() {
        if (ads.getAppin_rows() != null && ads.getAppin_rows().size() > appinIndex) {
            AdsRowsBean row = ads.getAppin_rows().get(appinIndex);
            appinIndex += 1;
            return toLifeAd(row);
        } else {
            return null;
        }
    }


}
