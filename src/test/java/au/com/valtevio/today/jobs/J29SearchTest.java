/*
 * Drives keyword search end to end: a search screen is built, a keyword is typed and submitted
 * with an Enter key, and the results screen is built from the intent the search screen tried to
 * start. openSearch and submit are shared by most tests here. Because Robolectric records started
 * intents instead of launching them, each test builds the next screen itself from the intent
 * submit returns. Later tests cover the life section's search, the all-sections search, keyword
 * pages from articles, an empty result's refresh spinner, the clear icon of the edit field and an
 * empty keyword.
 */
package au.com.valtevio.today.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.Arrays;


import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import au.com.valtevio.today.R;
import au.com.valtevio.today.SearchActivity;
import au.com.valtevio.today.SearchAllActivity;
import au.com.valtevio.today.SearchByTypeActivity;
import au.com.valtevio.today.activity.life.FlutterLifeDetailActivity;
import au.com.valtevio.today.activity.life.LifeListActivity;
import au.com.valtevio.today.activity.life.LifePublishActivity;
import au.com.valtevio.today.activity.news.KeywordDetailActivity;
import au.com.valtevio.today.views.SearchEditText;

import androidx.core.content.ContextCompat;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

/** J29: search by keyword from the search screen that MainActivity's search button opens. */
public class J29SearchTest extends LifeJobTest {

    /**
     * The app is launched before the screen is built, so the search screen starts with the app
     * already set up.
     */
    private SearchActivity openSearch() {
        launchApp();
        // The from_tag value marks this as the search opened from the main screen's button; the
        // life tests below pass LifeHomeFragment instead.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class).putExtra("from_tag", "MainActivity");
        return Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
    }

    /**
     * Returns the next intent the screen started, or null when it started none;
     * emptyKeywordOpensNothing relies on the null. Robolectric's getNextStartedActivity removes
     * the intent it returns, so one search screen can be submitted several times in a row.
     */
    private static Intent submit(Activity screen, String keyword) {
        SearchEditText edit = screen.findViewById(R.id.edit);
        edit.setText(keyword);
        // The key listener is called directly with the field as its own source, and only a key-up
        // for Enter is sent, with no key-down first; the screen must submit on that one event.
        edit.onKey(edit, KeyEvent.KEYCODE_ENTER, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        return shadowOf(screen).getNextStartedActivity();
    }

    @Test
    public void keywordFindsNewsAndIsKeptInHistory() {
        SearchActivity search = openSearch();
        // Waits until the keyword rows are filled, 租房 among them, so the control check below runs
        // against the loaded list.
        waitUntil(() -> texts(search.getWindow().getDecorView(), R.id.tv_keyword).contains("租房"));
        assertControlsShow(search);

        Intent results = submit(search, "悉尼");
        // A plain keyword from the main screen's search goes to the by-type results screen, with
        // the keyword under "kd".
        assertEquals(SearchByTypeActivity.class.getName(), results.getComponent().getClassName());
        assertEquals("悉尼", results.getStringExtra("kd"));
        SearchByTypeActivity list = Robolectric.buildActivity(SearchByTypeActivity.class, results).setup().get();
        // The seeded news item whose title holds the keyword must appear in the results.
        settle(() -> shown(list).contains("悉尼今冬首场寒潮来袭"));

        // A new search screen must list 悉尼 among its keywords, which only holds if the earlier
        // submit stored it in the history.
        SearchActivity again = openSearch();
        waitUntil(() -> texts(again.getWindow().getDecorView(), R.id.tv_keyword).contains("悉尼"));
    }

    @Test
    public void searchAllShowsNewsAndListings() {
        launchApp();
        Intent results = new Intent(app, SearchAllActivity.class).putExtra("kd", "悉尼").putExtra("lifeType", 0);   // as SearchActivity opens search for all (lifeType 0)
        SearchAllActivity all = Robolectric.buildActivity(SearchAllActivity.class, results).setup().get();
        // One results screen must show both a news title and a listing title for the same keyword.
        settle(() -> shown(all).contains("悉尼今冬首场寒潮来袭") && shown(all).contains("悉尼大学 会计教材"));
    }

    @Test
    public void lifeHomeSearchFindsListingsAndAPostedJobThatOpens() {
        login();
        startLifeApp().pause().stop().destroy();   // the app's start keeps the publish forms
        // Opens the list with tid 167 and tname 招聘, the category the new job is published into.
        LifeListActivity jobs = Robolectric.buildActivity(LifeListActivity.class, new Intent(app, LifeListActivity.class).putExtra("tid", 167).putExtra("tname", "招聘")).setup().get();
        settle(() -> shown(jobs).contains("餐厅招聘厨师"));   // the job list lays out its rows
        jobs.findViewById(R.id.action_publish).performClick();
        LifePublishActivity form = follow(jobs, LifePublishActivity.class).get();
        ViewGroup rows = form.findViewById(R.id.ll_publish);
        // The form builds its field rows after it opens; filling before more than three rows exist
        // would find no matching row.
        waitUntil(() -> rows.getChildCount() > 3);
        fill(rows, "标题", "面包店招聘店员");
        fill(rows, "薪资", "25");
        fill(rows, "联系人", "Alice");
        fill(rows, "手机", "400000001");
        form.findViewById(R.id.btn_publish).performClick();
        // Publishing finishes the form, and the intent it starts carries the new post's "_id",
        // kept to be matched against the detail page at the end.
        waitUntil(form::isFinishing);
        String posted = shadowOf(form).getNextStartedActivity().getStringExtra("_id");

        // lifeType 2 with the LifeHomeFragment tag makes the search run over life listings, shown
        // by the "search_life" type the results intent carries.
        Intent intent = new Intent(app, SearchActivity.class).putExtra("lifeType", 2).putExtra("from_tag", "LifeHomeFragment");
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        Intent results = submit(search, "出租");
        assertEquals("search_life", results.getStringExtra("type"));
        SearchByTypeActivity list = Robolectric.buildActivity(SearchByTypeActivity.class, results).setup().get();
        settle(() -> texts(list.getWindow().getDecorView(), 0).contains("Chatswood 两房一厅出租"));
        // The same search screen is reused for each keyword, since each submit takes only the
        // newest started intent.
        SearchByTypeActivity cook = Robolectric.buildActivity(SearchByTypeActivity.class, submit(search, "厨师")).setup().get();
        settle(() -> shown(cook).containsAll(Arrays.asList("餐厅招聘厨师", "全职")));   // a seeded job, with its nature's word
        SearchByTypeActivity found = Robolectric.buildActivity(SearchByTypeActivity.class, submit(search, "面包店")).setup().get();
        settle(() -> shown(found).contains("面包店招聘店员"));   // the job's row, where binding it stopped the app
        tap(found, "面包店招聘店员");
        FlutterLifeDetailActivity job = follow(found, FlutterLifeDetailActivity.class).get();
        // The Flutter detail page's "tid" parameter must equal the id the publish step returned,
        // proving the row opened the job just posted.
        assertEquals(posted, job.getPageParams().get("tid"));   // the job's Flutter page, for that job
    }

    @Test
    public void aTextbookPricedWithCentsIsFound() {
        login();
        startLifeApp().pause().stop().destroy();   // the app's start loads the option lists, the form's schools among them
        // Publishes a textbook under the school 悉尼大学 at the price 12.5, which has a fractional
        // part.
        submit(textbookForm("悉尼大学"), "STAT1001 课本", "12.5");

        Intent intent = new Intent(app, SearchActivity.class).putExtra("lifeType", 2).putExtra("from_tag", "LifeHomeFragment");
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        SearchByTypeActivity found = Robolectric.buildActivity(SearchByTypeActivity.class, submit(search, "STAT1001")).setup().get();
        // The price must read $12.5, kept with its fraction rather than rounded.
        settle(() -> shown(found).containsAll(Arrays.asList("STAT1001 课本", "$12.5")));   // the book's row, where its price stopped the app
    }

    @Test
    public void keywordTappedInAnArticleListsItsNews() {
        launchApp();
        Intent tapped = new Intent(app, KeywordDetailActivity.class).putExtra("kd", "悉尼");   // as NewsContentActivity opens a tapped keyword
        KeywordDetailActivity news = Robolectric.buildActivity(KeywordDetailActivity.class, tapped).setup().get();
        settle(() -> shown(news).contains("悉尼今冬首场寒潮来袭"));
    }

    @Test
    public void pullingAKeywordThatFindsNothingEndsItsSpinner() {
        SearchActivity search = openSearch();
        // The keyword matches nothing in the seeded data, so the list must end up showing its
        // empty view.
        SearchByTypeActivity list = Robolectric.buildActivity(SearchByTypeActivity.class, submit(search, "火星殖民地")).setup().get();
        View empty = list.findViewById(R.id.emptyView);
        settle(() -> empty.getVisibility() == View.VISIBLE);
        SmartRefreshLayout refresh = list.findViewById(R.id.refreshLayout);
        settle(refresh::autoRefresh);   // the user pulls the empty list down
        // Runs main-looper tasks one at a time, at most 100, and stops as soon as the spinner
        // starts; settling the whole looper could run both the start and the reply that ends it,
        // so the spinning state would never be seen.
        for (int i = 0; i < 100 && !refresh.isRefreshing(); i++) ShadowLooper.runMainLooperOneTask();   // task by task: the answer can come at once
        assertTrue(refresh.isRefreshing());
        // The spinner must then stop on the empty answer, and the empty view must stay shown.
        settle(() -> !refresh.isRefreshing());
        assertEquals(View.VISIBLE, empty.getVisibility());
    }

    @Test
    public void keywordWithNoNewsStopsRefreshing() {
        launchApp();
        Intent tapped = new Intent(app, KeywordDetailActivity.class).putExtra("kd", "无此新闻");
        KeywordDetailActivity news = Robolectric.buildActivity(KeywordDetailActivity.class, tapped).setup().get();
        SmartRefreshLayout refresh = news.findViewById(R.id.refreshLayout);
        // Waits until the keyword appears under "histroy_1" in the "histroy" preferences, taken as
        // the sign that the search has answered.
        settle(() -> app.getSharedPreferences("histroy", 0).getString("histroy_1", "").contains("无此新闻"));   // the search has answered
        // After that answer, the keyword page's spinner must have stopped even though no news
        // matched.
        settle(() -> !refresh.isRefreshing());
    }

    @Test
    public void tappingTheTextBesideTheClearIconKeepsIt() {
        SearchActivity search = openSearch();
        SearchEditText edit = search.findViewById(R.id.edit);
        edit.setText("悉尼");
        // The returned list is discarded; the call only runs before the field's place and size are
        // read.
        shown(search);
        int[] at = new int[2];
        edit.getLocationInWindow(at);
        // The clear icon's width is taken from the clean_n drawable's intrinsic width, used to
        // place both touches.
        int icon = ContextCompat.getDrawable(app, R.drawable.clean_n).getIntrinsicWidth();
        // Both touches fall on the field's vertical middle.
        int y = at[1] + edit.getHeight() / 2;
        // For a field at x 0 that is 300 wide with a 40 px icon, this touches x 250, inside the
        // text area.
        touch(search, at[0] + edit.getWidth() - icon - 10, y);   // on the text's line, just left of the clear icon
        assertEquals("悉尼", edit.getText().toString());
        // With the same numbers this touches x 280, the middle of the icon, which must clear the
        // text.
        touch(search, at[0] + edit.getWidth() - icon / 2, y);   // on the clear icon
        assertEquals("", edit.getText().toString());
    }

    /**
     * Sends a down and an up at one point, sharing one down time and 50 ms apart, through the
     * activity so its window routes them to the view under the point as a tap.
     */
    private static void touch(Activity screen, int x, int y) {
        long t = SystemClock.uptimeMillis();
        screen.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        screen.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void emptyKeywordOpensNothing() {
        SearchActivity search = openSearch();
        // An empty keyword must start no screen at all, so submit returns null.
        assertNull(submit(search, ""));
    }
}
