/*
 * Tests the growth centre. GrowupMainActivity shows the current growth value, the value needed for
 * the next level and their difference, a level starting "Lv.", and the daily tasks. Three of its
 * controls open the score history, the scoring rules and the level rules, each built from the
 * intent its click queues. Logged out, it shows no value and a toast. The sign-in test follows the
 * home screen's sign-in control to WebActivity, then fetches the sign-in URL directly twice, to
 * see that only the first fetch of the day adds 5 to the growth value.
 */
package au.com.valtevio.today.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import au.com.valtevio.today.AppTest;
import au.com.valtevio.today.MainActivity;
import au.com.valtevio.today.WebActivity;
import au.com.valtevio.today.R;
import au.com.valtevio.today.ShadowGifInfoHandle;
import au.com.valtevio.today.UserSession;
import au.com.valtevio.today.activity.user.GrowEmpDetailActivity;
import au.com.valtevio.today.activity.user.GrowUpActivity;
import au.com.valtevio.today.activity.user.GrowupLevelDetailActivity;
import au.com.valtevio.today.activity.user.GrowupMainActivity;

import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** J62: growth centre: my growth value, level and tasks, the score history and the two explanation pages. */
@Config(shadows = ShadowGifInfoHandle.class)
public class J62GrowthTest extends AppTest {

    /**
     * Reads the text of the view with the given id, which must be a TextView.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Clicks the control, then builds and sets up the activity from the intent that the click
     * queued. type must match that intent's target.
     */
    private static <T extends Activity> T open(Activity from, int id, Class<T> type) {
        from.findViewById(id).performClick();
        return Robolectric.buildActivity(type, shadowOf(from).getNextStartedActivity()).setup().get();
    }

    private GrowupMainActivity growthCentre() {
        GrowupMainActivity main = Robolectric.buildActivity(GrowupMainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GrowupMainActivity.class)).setup().get();
        // Returns once a value shows or a toast appears, so the same helper serves both the
        // logged-in and logged-out tests.
        waitUntil(() -> !text(main, R.id.tv_cur_emp).isEmpty() || ShadowToast.shownToastCount() > 0);
        return main;
    }

    /** An explanation page shows its back control, and its tables one under another, each as wide as the page. */
    private static void assertExplanationShows(Activity page) {
        assertImagesShow(page.getWindow().getDecorView(), R.id.backBtn);
        LinearLayout tables = page.findViewById(R.id.ll_listview_content);
        assertTrue(tables.getChildCount() > 0);
        // Each table's width must equal the container's; with a 1080-pixel container, every table
        // must be 1080 pixels wide.
        for (int i = 0; i < tables.getChildCount(); i++) assertEquals(tables.getWidth(), tables.getChildAt(i).getWidth());
    }

    @Test
    public void showsMyGrowthTasksAndHistory() {
        login();
        GrowupMainActivity main = growthCentre();
        int value = Integer.parseInt(text(main, R.id.tv_cur_emp));
        // For example, a value of 120 with the next level at 200 means the upgrade field must read
        // 80.
        assertEquals(Integer.parseInt(text(main, R.id.tv_max_emp)) - value, Integer.parseInt(text(main, R.id.tv_upgrade)));
        assertTrue(text(main, R.id.tv_level).startsWith("Lv."));
        assertControlsShow(main);
        ListView daily = main.findViewById(R.id.lv_every_mission);
        assertEquals(3, daily.getAdapter().getCount());   // header row + the two daily tasks

        GrowUpActivity history = open(main, R.id.rl_progress, GrowUpActivity.class);
        ListView list = history.findViewById(R.id.pull_listview);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            titles.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tv_title)).getText().toString());
        }
        assertTrue(titles.toString(), titles.contains("每日签到"));

        GrowEmpDetailActivity scoring = open(main, R.id.rl_getemp, GrowEmpDetailActivity.class);
        assertTrue(text(scoring, R.id.tv_emp_details).startsWith("成长值"));
        assertExplanationShows(scoring);
        GrowupLevelDetailActivity levels = open(main, R.id.tv_level_detail, GrowupLevelDetailActivity.class);
        waitUntil(() -> !text(levels, R.id.tv_emp_details).isEmpty());
        assertTrue(text(levels, R.id.tv_emp_details).startsWith("等级"));
        assertExplanationShows(levels);
    }

    @Test
    public void withoutLoginNothingIsShown() {
        GrowupMainActivity main = growthCentre();
        assertEquals("", text(main, R.id.tv_cur_emp));
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void dailySignInOpensTheSignInPageForMe() throws Exception {
        login();
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup();
        home.get().findViewById(R.id.rl_ding).performClick();
        Intent page = shadowOf(home.get()).getNextStartedActivity();
        // The click may queue other activities first, so queued intents are taken one by one until
        // the WebActivity one is found.
        while (!WebActivity.class.getName().equals(page.getComponent().getClassName())) {
            page = shadowOf(home.get()).getNextStartedActivity();
        }
        assertEquals("今日签到", page.getStringExtra("title"));
        assertTrue(page.getStringExtra("url"), page.getStringExtra("url").startsWith("http://h5.app.example/Clock?uid=10001&"));
        WebActivity web = Robolectric.buildActivity(WebActivity.class, page).setup().get();
        // The web view must load exactly the URL that the intent carried.
        assertEquals(page.getStringExtra("url"), shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());

        // what the web view loads: the first visit of the day signs me in, once
        int before = Integer.parseInt(text(growthCentre(), R.id.tv_cur_emp));
        String nickname = UserSession.currentUser.getNickyname();   // percent-encoded, as the web view sends it
        // Only the nickname part of the URL is encoded, and the rest is used as given.
        URL clock = new URL(page.getStringExtra("url").replace(nickname, URLEncoder.encode(nickname, "UTF-8")));
        // Two fetches in a row on the same day: the first signs in, and the second must get the
        // already-signed-in reply.
        String first = new String(clock.openStream().readAllBytes(), StandardCharsets.UTF_8);
        String again = new String(clock.openStream().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(first, first.contains("签到成功") && first.contains("我的成长值：" + (before + 5)));
        assertTrue(again, again.contains("今天已经签到过了"));
        // A fresh growth centre reads the value again, and it must have risen by exactly 5, so the
        // second fetch added nothing.
        assertEquals(before + 5, Integer.parseInt(text(growthCentre(), R.id.tv_cur_emp)));
        home.pause().stop().destroy();
    }
}
