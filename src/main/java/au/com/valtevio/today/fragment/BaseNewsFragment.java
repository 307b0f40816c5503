/*
 * Base for news list fragments that share an ads and news repository, a per-fragment session id
 * and an ExposureTracker scroll listener on the subclass's RecyclerView. onCreate creates the
 * session id, SubscriptionHolder and repository, and loads stay-time settings into static fields
 * that every instance and tracker reads; onDestroy cancels the tracked subscriptions. Subclasses
 * supply getRecyclerView and getChannelName, and their requests go through helpers that add the
 * session id only for NewsHeaderFragment. ExposureTracker reports which items were seen through
 * NewsAdsRepository and records visible items already shown through StatsRepository.
 */
package au.com.valtevio.today.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import au.com.valtevio.today.beans.AdBean;
import au.com.valtevio.today.beans.NewsIndex;
import au.com.valtevio.today.beans.news.AirwinAdBean;
import au.com.valtevio.today.fragment.news.NewsHeaderFragment;
import au.com.valtevio.today.repository.ConfigRepository;
import au.com.valtevio.today.repository.NewsAdsRepository;
import au.com.valtevio.today.repository.StatsRepository;
import au.com.valtevio.today.server.ErrorToastSubscriber;
import au.com.valtevio.today.server.SubscriptionHolder;
import au.com.valtevio.today.utils.NewsUtils;
import au.com.valtevio.today.vadapters.news.HomeNewsAdapter;

import au.com.valtevio.today.beans.NewsItem;

import io.reactivex.Flowable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.reactivestreams.Subscription;

public abstract class BaseNewsFragment extends Fragment {

    /** Show duration */
    public static int contentStaySeconds = 1;
    /** Unit: second */
    public static int readyTitleStaySeconds = 5;

    protected NewsAdsRepository repository;
    private ExposureTracker scrollListener;

    /**
     * Collects subscriptions started by subclasses so onDestroy can cancel them together.
     */
    protected SubscriptionHolder tracker;
    /**
     * Counts rotating-session requests since the session id last changed.
     */
    private int sessionCounter;
    private String lastAdId = "";
    private String sessionId;

    private static JSONObject extractNewsStay(JSONObject object) throws Exception {
        object = object.getJSONObject("news_stay");
        return object;
    }

    /**
     * Counts the items after the last AdBean, scanning from the end. For [N, N, Ad, N, N], index 4
     * and the ad at 2 give 2, or 1 with excludeSelf. With no ad the whole size is returned, and a
     * null or empty list gives 0.
     */
    protected int countNewsBeforeAd(List<NewsItem> list, boolean excludeSelf) {
        int total = 0;
        if (list != null && list.size() > 0) {
            int index = list.size() - 1;
            total = list.size();
            for (int i = index; i >= 0; i--) {
                if (list.get(i) instanceof AdBean) {
                    if(excludeSelf) {
                        total = index - i - 1;
                    } else {
                        total = index - i;
                    }
                    break;
                }
            }
        }
        return total;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sessionId = UUID.randomUUID().toString();
        tracker = new SubscriptionHolder();
        repository = new NewsAdsRepository(getContext());

        // Load the news stay time configuration
        ConfigRepository.getInstance().loadConfig(getContext())
                .map(BaseNewsFragment::extractNewsStay)
                .subscribe(new ErrorToastSubscriber<JSONObject>() {
                    @Override
                    protected void active(JSONObject result) {
                        // optInt yields 0 when a key is absent, and these statics are shared by
                        // all instances, so a config without a key sets that duration to zero
                        // everywhere.
                        contentStaySeconds = result.optInt("content");
                        readyTitleStaySeconds = result.optInt("ready_title");
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        tracker.cancelAll();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The RecyclerView must already have its HomeNewsAdapter set, since ExposureTracker casts
        // it in its constructor, and a LinearLayoutManager, which is cast whenever positions are
        // read.
        RecyclerView recyclerView = getRecyclerView();
        recyclerView.addOnScrollListener(
                scrollListener = new ExposureTracker(recyclerView, repository, sessionId, getChannelName(),this instanceof NewsHeaderFragment));
    }

    /**
     * For header fragments, each call resets the tracker's range and counts the request. On the
     * sixth call since the last rotation the counter passes 5, a new session id is made and pushed
     * to the tracker, and the counter returns to 0.
     */
    protected Flowable<String> requestWithRotatingSession(Map<String, String> baseParams,
                                                          String forceRefresh,
                                                          String channel) {
        if (this instanceof NewsHeaderFragment) {
            sessionCounter += 1;
            if (scrollListener != null) {
                scrollListener.reset();
            }
            if (sessionCounter > 5) {
                sessionId = UUID.randomUUID().toString();
                scrollListener.setSessionId(sessionId);
                sessionCounter = 0;
            }
            // baseParams is modified in place, so callers see the added session key.
            baseParams.put("sessionID", sessionId);
        }
        return repository.zipAppAds(baseParams, forceRefresh, channel);
    }

    protected Flowable<String> requestWithSession(Map<String, String> baseParams, String channel) {
        if (this instanceof NewsHeaderFragment) {
            baseParams.put("sessionID", sessionId);
        }
        return repository.getAppList(baseParams, channel);
    }

    abstract protected String getChannelName();

    protected Flowable<String> requestText(String text, String type) {
        return repository.loadAppAdsFor(text, type);
    }

    protected List<NewsItem> filterNews(List<NewsItem> destinations) {
        return repository.insertCircleRecs(destinations);
    }

    protected List<NewsItem> sliceNews(List<NewsItem> circles, int min, int max) {
        return repository.insertAds(circles, min, max);
    }

    protected abstract RecyclerView getRecyclerView();

    /**
     * Records a show only when the returned ad's id differs from the previous one, so repeated
     * calls with the same ad count once. Returns null when the repository has no ad.
     */
    protected AirwinAdBean refreshAd() {
        AirwinAdBean adId = repository.getAirwinAd();
        if (adId != null && !lastAdId.equals(adId.get_id())) {
            lastAdId = adId.get_id();
            repository.reportAdsShow(adId.get_id());
            //记录
            StatsRepository.getInstance().recordAdsShow(NewsUtils.getChannelPath(getChannelName()), adId.get_id());

        }
        return adId;
    }

    /**
     * Tracks exposure for one list. lastPosition is the furthest last-visible position, visibleIds
     * holds the first screen's ids and seenIds every id ever added. After each data load it
     * flushes once, and timed collection runs while scrolling rests.
     */
    static class ExposureTracker extends RecyclerView.OnScrollListener {


        private boolean reportExposure;
        private String sessionId;
        private NewsAdsRepository repository;
        private HomeNewsAdapter adapter;
        private RecyclerView.LayoutManager layoutManager;
        private int lastPosition;
        private Set<String> visibleIds;
        private Set<String> seenIds = new HashSet<>();
        private boolean firstScroll = true;
        private Subscription subscription;
        private String channel;

        /**
         * Time of each id's last entry in a timed report, in epoch milliseconds, used to throttle
         * repeats.
         */
        private Map<String,Long> lastExposureTimes = new HashMap<>();

        public ExposureTracker(RecyclerView view, NewsAdsRepository repository, String sessionId, String channel, boolean reportExposure) {
            layoutManager = view.getLayoutManager();
            adapter = (HomeNewsAdapter) view.getAdapter();
            this.sessionId = sessionId;
            this.reportExposure = reportExposure;
            // The adapter's load callback drives the first flush, so registering it here is what
            // starts reporting.
            adapter.setDataLoadedListener(() -> scheduleLoad());
            this.repository = repository;
            this.channel = channel;
        }

        /**
         * Sends visibleIds together with the ids of items past lastPosition not yet seen. Clearing
         * visibleIds rather than nulling it stops updateVisibleRange from refilling it until
         * reset.
         */
        private void reportExposures() {
            if (visibleIds == null) {
                return;
            }
            Set<String> cIds = new HashSet<>();
            for (int i = 0, m = adapter.getItemCount(); i < m; i++) {
                if (i > lastPosition) {
                    NewsItem current = adapter.getItemAt(i);
                    if (current != null && !seenIds.contains(current.get_id())) {
                        cIds.add(current.get_id());
                    }
                }
            }
            repository.reportBrushNews(visibleIds, cIds, sessionId);
            visibleIds.clear();
        }

        /**
         * Fills visibleIds with items 0 through the last visible one only when the set is null,
         * and always raises lastPosition to the largest last-visible position so far.
         */
        private void updateVisibleRange() {
            int last = ((LinearLayoutManager)layoutManager).findLastVisibleItemPosition();
            //当前屏幕上的
            if (visibleIds == null) {
                visibleIds = new HashSet<>();
                for (int i = 0; i <= last; i++) {
                    NewsItem current = adapter.getItemAt(i);
                    if (current != null) {
                        visibleIds.add(current.get_id());
                        seenIds.add(current.get_id());
                    }
                }
            }
            if (lastPosition < last) {
                lastPosition = last;
            }
        }

        private void onFirstLoad() {
            if (reportExposure) {
                flushExposures();
            }
            // The timed report starts once per tracker here; later starts come from scroll-idle
            // events.
            if (firstScroll) {
                startTimedReport();
                firstScroll = false;
            }
        }

        private void scheduleLoad() {
            // Waits 500ms so the list has laid out the new data before positions are read; the
            // Handler binds to the calling thread's Looper.
            new Handler().postDelayed(this::onFirstLoad, 500);
        }

        /**
         * Considers only visible items the repository already marks as shown.
         */
        private List<NewsIndex> collectExposures(Long tick) throws Exception {
            int first = ((LinearLayoutManager)layoutManager).findFirstVisibleItemPosition();
            int last = ((LinearLayoutManager)layoutManager).findLastVisibleItemPosition();
            List<NewsIndex> result = new ArrayList<>();
            for (int i = first; i <= last; i++) {
                NewsItem current = adapter.getItemAt(i);
                if(current != null) {
                    if(repository.isShown(current.get_id())){
                        // 如果显示过 判断 一段事件后才能继续加入补刷列表
                        Long exposureTime = lastExposureTimes.get(current.get_id());
                        // Throttles repeats: with readyTitleStaySeconds at 5, an id recorded at
                        // time t becomes eligible again only after t + 5000ms.
                        if(null == exposureTime || (System.currentTimeMillis() - readyTitleStaySeconds * 1000)  > exposureTime) {
                            lastExposureTimes.put(current.get_id(), System.currentTimeMillis());
                            NewsIndex n = new NewsIndex();
                            n.setId(current.get_id());
                            n.setFrom(NewsUtils.getChannelPath(channel));
                            // show_time is in seconds, dated back by contentStaySeconds: at
                            // 100000ms with 1 second it is 99.
                            n.setShow_time((System.currentTimeMillis() - contentStaySeconds * 1000) / 1000);
                            n.setTrace_id(current.getTraceId());
                            n.setTrace_info(current.getTraceInfo());
                            result.add(n);
                        }
                    }
                }
            }
            return result;
        }

        private void startTimedReport() {

            Flowable.timer(contentStaySeconds, TimeUnit.SECONDS, Schedulers.from(new Handler(Looper.getMainLooper())::post))
                    .map(this::collectExposures)
                    .subscribe(new ErrorToastSubscriber<List<NewsIndex>>() {
                        @Override
                        public void onSubscribe(Subscription s) {
                            super.onSubscribe(s);
                            // Kept so that a drag can cancel the timed report.
                            subscription = s;
                        }

                        @Override
                        protected void active(List<NewsIndex> result) {
                            StatsRepository.getInstance().recordNewsIndex(result);
                        }
                    });
        }


        public void flushExposures() {
            updateVisibleRange();
            reportExposures();
        }

        public void setSessionId(String sessionId) {
            this.sessionId = sessionId;
        }

        /**
         * Trims the adapter to the items up to the furthest position seen.
         */
        public void syncPosition() {
            adapter.removeItemsAfter(lastPosition);
        }

        /**
         * Nulling visibleIds lets the next updateVisibleRange take a fresh snapshot from position
         * 0.
         */
        public void reset() {
            lastPosition = 0;
            visibleIds = null;
        }

        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Going idle reports and restarts timed collection, while dragging stops it, so
            // collection runs only while the list rests.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                if (reportExposure) {
                    reportExposures();
                }
                startTimedReport();
            } else if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                if (subscription != null) {
                    subscription.cancel();
                    subscription = null;
                }
            }
        }

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            if (reportExposure) {
                // Only downward scrolls extend the seen range.
                if (dy > 0) {
                    updateVisibleRange();
                }
            }
        }
    }
}
