/*
 * Collects app statistics and forwards them to StatsRepository2. Ad exposures and news index
 * entries are held in memory and sent as one JSON array once ten or more are pending. Clicks,
 * stays and visits are sent at once. A failed batch is added back to whichever buffer is current
 * when the error arrives, so it goes out with the next flush. Trace values from NewsUtils are
 * attached only to events for the news id NewsUtils currently holds.
 */
package au.com.valtevio.today.repository;

import au.com.valtevio.today.beans.AdsShowId;
import au.com.valtevio.today.beans.NewsIndex;
import au.com.valtevio.today.server.ErrorToastSubscriber;
import au.com.valtevio.today.utils.NewsUtils;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class StatsRepository {

    /**
     * Created lazily by getInstance; both buffers live on this single instance.
     */
    private static StatsRepository instance;

    private List<AdsShowId> pendingAds = new ArrayList<>();
    private List<NewsIndex> pendingNews = new ArrayList<>();
    private StatsRepository2 statsApi = new StatsRepository2();

    private Gson gson = new Gson();

    private StatsRepository() {}

    public static StatsRepository getInstance() {
        if (instance == null) {
            synchronized (StatsRepository.class) {
                if (instance == null) {
                    instance = new StatsRepository();
                }
            }
        }
        return instance;
    }

    public void recordAdsShow(String adsId, String pageId) {
        addAdsShow(adsId, pageId, null);
    }

    /**
     * The buffer is flushed at the tenth entry. flushAdsShow copies it first, so swapping in a
     * fresh list afterwards does not touch the batch already being sent.
     */
    public synchronized void addAdsShow(String adsId, String pageId, String extra) {
        AdsShowId entry = new AdsShowId(pageId, adsId, extra);
        pendingAds.add(entry);
        if (pendingAds.size() >= 10) {
            flushAdsShow();
            pendingAds = new ArrayList<>();
        }
    }

    private void flushAdsShow() {
        // Snapshot of the buffer, serialized by Gson as a JSON array and kept so onError can
        // re-queue exactly these entries.
        List<AdsShowId> batch = new ArrayList<>(pendingAds);
        statsApi.exposeAds(gson.toJson(batch))
                .subscribe(new ErrorToastSubscriber<JSONObject>() {
                    @Override protected void active(JSONObject object) {}

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // Keep the failed batch so it is sent with the next one
                        synchronized (StatsRepository.this) {
                            pendingAds.addAll(batch);
                        }
                    }
                });
    }

    public void recordEvent(String eventContext, String newsId) {
        String traceId = null;
        String traceInfo = null;
        // Trace fields are filled only for the news item NewsUtils is tracking; any other id is
        // reported with null trace values. eventContext must be non-null.
        if (eventContext.equals(NewsUtils.newsId)) {
            traceId = NewsUtils.traceId;
            traceInfo = NewsUtils.traceInfo;
        }
        statsApi.reportNewsClick(eventContext, newsId, System.currentTimeMillis(), traceId, traceInfo);
    }

    public synchronized void recordNewsIndex(List<NewsIndex> items) {
        // Whole lists are added before the size check, so a batch can exceed ten: 7 pending plus 6
        // new sends all 13 together.
        pendingNews.addAll(items);
        if (pendingNews.size() >= 10) {
            flushNewsIndex();
            pendingNews = new ArrayList<>();
        }
    }

    private void flushNewsIndex() {
        List<NewsIndex> batch = new ArrayList<>(pendingNews);
        statsApi.fetchNewsIndex(gson.toJson(batch))
                .subscribe(new ErrorToastSubscriber<JSONObject>() {
                    @Override protected void active(JSONObject object) {}

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // Keep the failed batch so it is sent with the next one
                        synchronized (StatsRepository.this) {
                            pendingNews.addAll(batch);
                        }
                    }
                });
    }

    /**
     * sectionDuration is taken as milliseconds, and both values are cut down to whole seconds.
     * With a current time of 120000 ms and a duration of 5999 ms, the stay is reported as 5
     * seconds starting at second 114.
     */
    public void recordDuration(String newsClickId, int sectionDuration) {
        String traceId = null;
        String traceInfo = null;
        if (newsClickId.equals(NewsUtils.newsId)) {
            traceId = NewsUtils.traceId;
            traceInfo = NewsUtils.traceInfo;
        }
        // Duration in seconds, and the moment the stay began in seconds
        statsApi.reportNewsStay(newsClickId, sectionDuration / 1000, (System.currentTimeMillis() - sectionDuration) / 1000L, traceId, traceInfo);
    }

    /**
     * Sent straight through with no buffering.
     */
    public void recordVisit(String eventId, String accessInfo) {
        statsApi.reportAdsClick(eventId, accessInfo);
    }
}
