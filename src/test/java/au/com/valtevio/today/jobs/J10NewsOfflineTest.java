/*
 * Checks the news list's disk cache in the app's news cache dir. A channel read online writes an
 * entry file named after its channel id plus .0, and a later screen for the same channel reads
 * that entry. The tests stop the server to force a cache read, or rewrite the cached page through
 * DiskLruCache so it holds two header adverts, or load a second page on top of a cached first
 * page. Each then checks what the list shows.
 */
package au.com.valtevio.today.jobs;

import static au.com.valtevio.today.jobs.LifeJobTest.settle;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import au.com.valtevio.today.AppTest;
import au.com.valtevio.today.R;
import au.com.valtevio.today.ShadowGifInfoHandle;
import au.com.valtevio.today.activity.news.NewsListActivity;
import au.com.valtevio.today.utils.BaseUtils;

import com.jakewharton.disklrucache.DiskLruCache;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.io.File;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** J10: a channel read once still shows its news from the disk cache when the server cannot be reached. */
@Config(shadows = ShadowGifInfoHandle.class)
public class J10NewsOfflineTest extends AppTest {

    @Test
    public void channelShowsItsCachedNewsWhenTheServerIsDown() {
        startApp();   // the app's channel lists and news switch come from its start
        Intent open = new Intent(RuntimeEnvironment.getApplication(), NewsListActivity.class).putExtra("tabid", "3").putExtra("tabname", "财经");
        View online = Robolectric.buildActivity(NewsListActivity.class, open).setup().get().findViewById(R.id.fragment_container);
        settle(() -> titles(online, R.id.news_head_list).contains("澳储行维持利率不变"));
        // DiskLruCache keeps value index 0 of key 3 in a file named 3.0, so once that file exists
        // the page has been written.
        settle(() -> new File(BaseUtils.getDiskCacheDir(RuntimeEnvironment.getApplication(), "news"), "3.0").exists());
        // With the server stopped, anything the second screen shows can only come from that cache
        // entry.
        server.stop();
        server = null;   // a later test starts another
        View offline = Robolectric.buildActivity(NewsListActivity.class, open).setup().get().findViewById(R.id.fragment_container);
        settle(() -> titles(offline, R.id.news_head_list).contains("澳储行维持利率不变"));
    }

    @Test
    public void cachedPageWithTwoHeaderAdvertsShowsEachInItsOwnSlot() throws Exception {
        startApp();
        Intent open = new Intent(RuntimeEnvironment.getApplication(), NewsListActivity.class).putExtra("tabid", "3").putExtra("tabname", "财经");
        View online = Robolectric.buildActivity(NewsListActivity.class, open).setup().get().findViewById(R.id.fragment_container);
        settle(() -> titles(online, R.id.news_head_list).contains("澳储行维持利率不变"));
        File dir = BaseUtils.getDiskCacheDir(RuntimeEnvironment.getApplication(), "news");
        settle(() -> new File(dir, "3.0").exists());
        // The cache is opened with the app's version code and one value per entry, which matches
        // the 3.0 file name; DiskLruCache drops existing entries when the version differs. 10 *
        // 1024 * 1024 is a 10485760 byte size limit.
        DiskLruCache cache = DiskLruCache.open(dir, BaseUtils.getVersionCode(RuntimeEnvironment.getApplication()), 1, 10 * 1024 * 1024);
        JSONObject page = new JSONObject(cache.get("3").getString(0));   // the page as cached, now with two header adverts and no big news
        // Empties bignews and puts in two ext_ads with showtypes 5096 and 5097, each with a single
        // empty photo.
        page.getJSONObject("data").put("bignews", new JSONArray()).put("ext_ads", new JSONArray()
                .put(new JSONObject().put("_id", "91001").put("showtype", "5096").put("title", "悉尼车展门票八折").put("photo", new JSONArray().put("")))
                .put(new JSONObject().put("_id", "91002").put("showtype", "5097").put("title", "新店开业满百减二十").put("photo", new JSONArray().put(""))));
        // The edit is committed and the cache closed before the next screen opens, so that screen
        // reads the rewritten page.
        DiskLruCache.Editor edit = cache.edit("3");
        edit.set(0, page.toString());
        edit.commit();
        cache.close();
        View cached = Robolectric.buildActivity(NewsListActivity.class, open).setup().get().findViewById(R.id.fragment_container);
        // The showtype 5097 advert is expected in wljq2, and the showtype 5096 advert alone in
        // wljl, with both views visible.
        settle(() -> LifeJobTest.texts(cached.findViewById(R.id.wljq2), R.id.ads_title).contains("新店开业满百减二十"));
        assertEquals(Arrays.asList("悉尼车展门票八折"), LifeJobTest.texts(cached.findViewById(R.id.wljl), R.id.ads_title));
        assertEquals(View.VISIBLE, cached.findViewById(R.id.wljl).getVisibility());
        assertEquals(View.VISIBLE, cached.findViewById(R.id.wljq2).getVisibility());
    }

    @Test
    public void channelShownFromItsCacheLoadsItsSecondPageNext() {
        startApp();
        Intent open = new Intent(RuntimeEnvironment.getApplication(), NewsListActivity.class).putExtra("tabid", "2").putExtra("tabname", "本地");
        View online = Robolectric.buildActivity(NewsListActivity.class, open).setup().get().findViewById(R.id.fragment_container);
        settle(() -> titles(online, R.id.news_head_list).contains("城市公交票价明年调整"));
        settle(() -> new File(BaseUtils.getDiskCacheDir(RuntimeEnvironment.getApplication(), "news"), "2.0").exists());
        // A second screen for channel 2 opens while the server is still up.
        View cached = Robolectric.buildActivity(NewsListActivity.class, open).setup().get().findViewById(R.id.fragment_container);
        settle(() -> titles(cached, R.id.news_head_list).contains("城市公交票价明年调整"));   // page 1, from the cache
        settle(((SmartRefreshLayout) cached.findViewById(R.id.refreshLayout))::autoLoadMore);   // the user scrolls to the end
        settle(() -> titles(cached, R.id.news_head_list).contains("悉尼火车线路周末维修，请提前规划出行"));
        // Exactly one copy of the first page's title proves that load more fetched page two, not
        // page one again on top of the cached rows.
        assertEquals(1, titles(cached, R.id.news_head_list).stream().filter("城市公交票价明年调整"::equals).count());
    }
}
