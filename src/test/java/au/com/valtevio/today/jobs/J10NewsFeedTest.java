/*
 * Exercises the news tab end to end. Static helpers find a tab's child fragment by channel id
 * through reflection, page the headline feed until a title appears, find the drawn row for a title
 * and tap a tab by its label; other job tests reuse some of them. The main test loads the headline
 * channel and checks its first rows and the feed ad. It then loads a second page, edits a kept
 * server record to see a pull to refresh pick up the change, switches to the local and tucao
 * channels, and opens a post. A second test feeds a partner with an empty link straight into the
 * tab fragment and checks that tapping it opens the web page.
 */
package au.com.valtevio.today.jobs;

import static au.com.valtevio.today.jobs.LifeJobTest.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import au.com.valtevio.today.AppTest;
import au.com.valtevio.today.MainActivity;
import au.com.valtevio.today.R;
import au.com.valtevio.today.ShadowGifInfoHandle;
import au.com.valtevio.today.WebActivity;
import au.com.valtevio.today.activity.news.TucaoContentActivity;
import au.com.valtevio.today.activity.welcome.WelcomeActivity;
import au.com.valtevio.today.beans.NewsItem;
import au.com.valtevio.today.beans.news.PartnerBean;
import au.com.valtevio.today.fragment.news.NewsFragment;
import au.com.valtevio.today.utils.ActivityStack;
import au.com.valtevio.today.fragment.news.NewsHeaderFragment;
import au.com.valtevio.today.fragment.news.TucaoFragment;
import au.com.valtevio.today.fragment.news.NewsTabFragment;
import au.com.valtevio.today.vadapters.news.HomeNewsAdapter;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** J10: the news tab shows each channel's feed from the server; pull to refresh, load more, offline cache. */
@Config(shadows = ShadowGifInfoHandle.class)
public class J10NewsFeedTest extends AppTest {

    /** The tab page whose channel (tid) is the given one, once its list has rows. */
    static <T extends Fragment> T page(NewsTabFragment tabs, Class<T> type, String tid) {
        // getMethod runs only for fragments of the given type that already have a view, because
        // the && chain stops early. A type that lacks getChannelName therefore fails as an
        // AssertionError instead of just not matching.
        for (Fragment f : tabs.getChildFragmentManager().getFragments()) {
            try {
                if (type.isInstance(f) && f.getView() != null && tid.equals(type.getMethod("getChannelName").invoke(f))) return type.cast(f);
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        }
        // Null, rather than an exception, lets callers use this inside settle conditions until the
        // page has been created.
        return null;
    }

    /** The headline feed of a started app, once it has loaded as many pages as it takes to list that title. */
    static View headlineWith(MainActivity main, String title) {
        NewsTabFragment tabs = find(main, NewsTabFragment.class);
        // The headline page is the NewsHeaderFragment whose channel id is 1.
        settle(() -> page(tabs, NewsHeaderFragment.class, "1") != null);
        View headline = page(tabs, NewsHeaderFragment.class, "1").getView();
        settle(() -> titles(headline, R.id.news_head_list).size() > 0);
        // Each round records the row count, asks the refresh layout to load more and waits for the
        // count to grow. The loop has no other exit, so the title must exist on some page the
        // server serves.
        while (!titles(headline, R.id.news_head_list).contains(title)) {
            int shown = titles(headline, R.id.news_head_list).size();
            settle(((SmartRefreshLayout) headline.findViewById(R.id.refreshLayout))::autoLoadMore);
            settle(() -> titles(headline, R.id.news_head_list).size() > shown);
        }
        return headline;
    }

    /** The drawn row of the feed that shows that title. */
    static View row(View feed, String title) {
        RecyclerView list = feed.findViewById(R.id.news_head_list);
        // Without this pass, getChildCount might cover only the rows drawn so far.
        texts(list);   // lays out every row
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(title)) return list.getChildAt(i);
        }
        throw new AssertionError("no row shows " + title);
    }

    static void tapTab(NewsTabFragment tabs, String name) {
        // Every tab whose label matches is clicked, not only the first one.
        for (View tab : tabs.tabIndicator.getmTabViews()) {
            if (name.equals(((TextView) tab).getText().toString())) tab.performClick();
        }
    }

    @Test
    public void headlineFeedRefreshesAndLoadsMoreThenOtherChannels() {
        MainActivity main = startApp();
        NewsTabFragment tabs = find(main, NewsTabFragment.class);
        settle(() -> page(tabs, NewsHeaderFragment.class, "1") != null);
        View headline = page(tabs, NewsHeaderFragment.class, "1").getView();
        settle(() -> titles(headline, R.id.news_head_list).size() > 0);
        List<String> first = titles(headline, R.id.news_head_list);
        assertEquals("视频：悉尼海港日出", first.get(0));
        assertTrue(showsText(headline.findViewById(R.id.news_head_list), "视频：悉尼海港日出"));   // the rows are drawn
        assertTrue(first.contains("本地商家推荐"));   // the feed ad from auth2/ads/getAppAds
        assertControlsShow(main);
        // This title must be absent from the first page, so that its later arrival proves load
        // more fetched a further page.
        assertFalse(first.contains("新剧开拍，多位华人演员加盟"));

        SmartRefreshLayout refresh = headline.findViewById(R.id.refreshLayout);
        settle(refresh::autoLoadMore);   // once the first pull has settled, as a user scrolling to the end
        settle(() -> titles(headline, R.id.news_head_list).contains("新剧开拍，多位华人演员加盟"));
        assertTrue(titles(headline, R.id.news_head_list).contains("你支持延长火车夜间运营时间吗？"));

        // Edits the server's kept record for item 20018 in place, so the next refresh serves the
        // new title. The finally block restores the old title whether or not the wait succeeds, so
        // later tests see the same data.
        JsonObject top = server.kept("news").stream().filter(n -> "20018".equals(n.get("_id").getAsString())).findFirst().get();
        top.addProperty("title", "视频：悉尼海港日落");
        try {
            settle(refresh::autoRefresh);
            settle(() -> titles(headline, R.id.news_head_list).contains("视频：悉尼海港日落"));
        } finally {
            top.addProperty("title", "视频：悉尼海港日出");
        }

        // The local channel has id 2. Its list must lead with the same video item but must not
        // hold the title that channel 3 lists in the offline test.
        tapTab(tabs, "本地");
        settle(() -> page(tabs, NewsFragment.class, "2") != null && titles(page(tabs, NewsFragment.class, "2").getView(), R.id.news_head_list).size() > 0);
        List<String> local = titles(page(tabs, NewsFragment.class, "2").getView(), R.id.news_head_list);
        assertEquals("视频：悉尼海港日出", local.get(0));
        assertFalse(local.contains("澳储行维持利率不变"));

        tapTab(tabs, "吐槽");
        settle(() -> page(tabs, TucaoFragment.class, "1500858237") != null);
        settle(() -> titles(page(tabs, TucaoFragment.class, "1500858237").getView(), R.id.news_head_list).contains("刚搬到悉尼，求推荐好吃的中餐馆！"));
        RecyclerView posts = page(tabs, TucaoFragment.class, "1500858237").getView().findViewById(R.id.news_head_list);
        texts(posts);   // laid out, so its rows exist
        // Every row that shows the post title is clicked; the started activity must then carry
        // post id 20023 as its _id extra.
        for (int i = 0; i < posts.getChildCount(); i++) {
            if (showsText(posts.getChildAt(i), "刚搬到悉尼，求推荐好吃的中餐馆！")) posts.getChildAt(i).performClick();
        }
        assertEquals("20023", started(TucaoContentActivity.class).getStringExtra("_id"));   // a post row opens the post
    }

    @Test
    public void partnerBannerWithAnEmptyLinkOpensItsWebPage() {
        MainActivity main = startApp();
        NewsTabFragment tabs = find(main, NewsTabFragment.class);
        settle(() -> page(tabs, NewsHeaderFragment.class, "1") != null);
        settle(() -> titles(page(tabs, NewsHeaderFragment.class, "1").getView(), R.id.news_head_list).size() > 0);
        // Gson builds a single partner whose photo and url are both empty, which is the case under
        // test.
        ArrayList<PartnerBean> partners = new Gson().fromJson("[{\"title\":\"合作伙伴\",\"photo\":\"\",\"url\":\"\"}]",
                new TypeToken<ArrayList<PartnerBean>>() { }.getType());
        // updatePartners is called directly at the current tab position, with null as its last
        // argument.
        tabs.updatePartners(tabs.getCurrentPosition(), partners, null);   // as a page whose response lists this partner
        // Clearing the activities started so far means the started(WebActivity) check below sees
        // only what the partner tap starts.
        drainStarted();
        ((ViewGroup) tabs.getView().findViewById(R.id.ll_partners_content)).getChildAt(0).performClick();
        assertEquals("合作伙伴", started(WebActivity.class).getStringExtra("title"));
    }
}
