package au.com.valtevio.today;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import androidx.recyclerview.widget.RecyclerView;

import au.com.valtevio.today.beans.NewsItem;
import au.com.valtevio.today.beans.news.HomePageListRowsBean;
import au.com.valtevio.today.beans.user.UserBean;
import au.com.valtevio.today.activity.LoginCodeActivity;
import au.com.valtevio.today.activity.UserLoginActivity;
import au.com.valtevio.today.activity.life.MediaPickerActivity;
import au.com.valtevio.today.activity.news.NewsContentActivity;
import au.com.valtevio.today.activity.news.PushHistoryActivity;
import au.com.valtevio.today.activity.welcome.WelcomeActivity;
import au.com.valtevio.today.repository.DomainRepository;
import au.com.valtevio.today.utils.ActivityStack;
import au.com.valtevio.today.utils.FileUtil2;
import au.com.valtevio.today.utils.HttpDataUtils;
import au.com.valtevio.today.utils.NewsUtils;
import au.com.valtevio.today.vadapters.news.HomeNewsAdapter;

import com.google.gson.Gson;

import com.liulishuo.filedownloader.services.FileDownloadService;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import stubs.server.StubServer;

/**
 * Base of the job tests: the app under Robolectric against the stand-in server (stubs/server), which
 * the app reaches through its own domain settings and, for the hosts its code names, the JVM proxy.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected static StubServer server;

    @Before
    public void pointAppAtServer() throws Exception {
        if (server == null) {
            server = StubServer.start(0);
            server.useAsProxy();
            // The app built its HTTP client at start (MediaTodayApp), before these settings: build it again, as a
            // process started with them would have it, so that its https requests trust the server's tunnel.
            ReflectionHelpers.setStaticField(HttpDataUtils.class, "httpClient", null);
            HttpDataUtils.initDownloader(RuntimeEnvironment.getApplication());
        }
        String base = server.baseUrl();
        RuntimeEnvironment.getApplication().getSharedPreferences("domain_setting", Context.MODE_PRIVATE).edit()
                .putString("httpserver", base).putString("httpserverimg", base).putString("jsonurl", base)
                .putString("imgUrl", base).putString("logsUrl", base).commit();
        // What WelcomeActivity does at start: the app's requests take their hosts from these settings.
        new DomainRepository(RuntimeEnvironment.getApplication()).loadDomains();
        // Also done by WelcomeActivity: the photo folders live under this run's cache directory.
        FileUtil2.cacheDir = RuntimeEnvironment.getApplication().getCacheDir().getAbsolutePath();
        FileUtil2.photoDir = FileUtil2.cacheDir + "/photo_today";
        FileUtil2.avatarDir = FileUtil2.cacheDir + "/avatar_today";
        // As in a fresh process, nobody is logged in until a test logs in (the app keeps its session in statics).
        UserSession.token = "";
        UserSession.currentUser = new UserBean();
        // FileDownloader's service runs in the app's process here: bindService hands its binder over.
        Intent service = new Intent(RuntimeEnvironment.getApplication(), FileDownloadService.SeparateProcessService.class);
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(service,
                service.getComponent(), Robolectric.buildService(FileDownloadService.SeparateProcessService.class, service)
                        .create().get().onBind(service));
    }

    /** Logs in the seed user 400000001 / alice123 (area code 61) through the app's login screen. */
    protected void login() {
        login("400000001", "alice123");
    }

    /**
     * Opens LoginAccountActivity with the extras UserLoginActivity gives it, types the password, taps log in and
     * waits until the app keeps the login (user_login_info's login_token). Named by string so this class compiles
     * while the login screen is still out of the build.
     */
    protected void login(String mobile, String password) {
        Context app = RuntimeEnvironment.getApplication();
        Class<? extends Activity> screenClass;
        try {
            screenClass = Class.forName("au.com.valtevio.today.activity.LoginAccountActivity").asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new AssertionError("LoginAccountActivity is not in the build", e);
        }
        Intent intent = new Intent(app, screenClass).putExtra("mobile", mobile).putExtra("quhao", "61");
        Activity screen = Robolectric.buildActivity(screenClass, intent).setup().get();
        ((EditText) screen.findViewById(R.id.edt_pass)).setText(password);
        screen.findViewById(R.id.loginBtn).performClick();
        waitUntil(() -> !app.getSharedPreferences("user_login_info", Context.MODE_PRIVATE).getString("login_token", "").isEmpty());
    }

    /** Signs up a new number through the app's SMS-code registration (UserLoginActivity, LoginCodeActivity); it stays logged in. */
    protected void register(String mobile) {
        UserLoginActivity start = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
        ((EditText) start.findViewById(R.id.edt_mobile)).setText(mobile);
        start.findViewById(R.id.rl_protocol).performClick();
        start.findViewById(R.id.nextBtn).performClick();
        LoginCodeActivity code = Robolectric.buildActivity(LoginCodeActivity.class, next(start)).setup().get();
        ((EditText) code.findViewById(R.id.vf_vode)).setText(server.lastCode(mobile));
        waitUntil(code::isFinishing);
        Shadows.shadowOf(code).clearNextStartedActivities(); // the set-password screen it opens is not used here
    }

    /** Starts the app as a later launch does (terms accepted, guide seen): WelcomeActivity, then MainActivity. */
    protected static MainActivity startToMain() {
        // screens an earlier test left open are gone in a new process
        if (ActivityStack.getInstance().getActivities() != null) {
            for (Activity left : new ArrayList<>(ActivityStack.getInstance().getActivities())) {
                ActivityStack.getInstance().finishActivity(left);
            }
        }
        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("first_pref", Context.MODE_PRIVATE).edit().putBoolean("clauee_check", true).putInt("display_guide", 5).commit();
        Robolectric.buildActivity(WelcomeActivity.class, launcher()).setup();
        return Robolectric.buildActivity(MainActivity.class, started(MainActivity.class)).setup().get();
    }

    /** The next screen of the given class that the app starts (skipping others it started before), waiting for it. */
    protected static Intent started(Class<? extends Activity> screen) {
        Intent[] found = new Intent[1];
        waitUntil(() -> {
            for (Intent next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(); next != null && found[0] == null;
                 next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) {
                if (next.getComponent() != null && next.getComponent().getClassName().equals(screen.getName())) {
                    found[0] = next;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** A later launch with the language chosen too (news rows open their items only then): as startToMain. */
    protected static MainActivity startApp() {
        RuntimeEnvironment.getApplication().getSharedPreferences("first_pref", Context.MODE_PRIVATE).edit().putBoolean("language_choiced", true).commit();
        return startToMain();
    }

    /** The first fragment of that type in the screen, its fragments' fragments included. */
    protected static <T extends Fragment> T find(FragmentActivity activity, Class<T> type) {
        List<Fragment> all = new ArrayList<>(activity.getSupportFragmentManager().getFragments());
        for (int i = 0; i < all.size(); i++) {
            Fragment f = all.get(i);
            if (type.isInstance(f)) return type.cast(f);
            all.addAll(f.getChildFragmentManager().getFragments());
        }
        return null;
    }

    /** The titles in the news list with that id under the page. */
    protected static List<String> titles(View page, int listId) {
        RecyclerView list = page.findViewById(listId);
        List<String> out = new ArrayList<>();
        List<NewsItem> items = ((HomeNewsAdapter) list.getAdapter()).getItems();
        if (items != null) for (NewsItem item : items) out.add(item.getTitle());
        return out;
    }

    /** Every text shown under the view; lists are laid out tall enough to make all their rows. */
    protected static List<String> texts(View view) {
        if (view instanceof RecyclerView || view instanceof ListView) {
            view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
            view.layout(0, 0, 1080, 20000);
        }
        List<String> out = new ArrayList<>();
        if (view instanceof TextView) out.add(((TextView) view).getText().toString());
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) out.addAll(texts(((ViewGroup) view).getChildAt(i)));
        return out;
    }

    protected static boolean showsText(View view, String text) {
        return texts(view).stream().anyMatch(t -> t.contains(text));
    }

    /** The screen a news list opens (NewsUtils.openNews) when its row with this JSON is tapped. */
    protected static Intent tap(String row) {
        RuntimeEnvironment.getApplication().getSharedPreferences("first_pref", Context.MODE_PRIVATE).edit().putBoolean("language_choiced", true).commit();
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        NewsUtils.openNews(list, new Gson().fromJson(row, HomePageListRowsBean.class), 2, null, "本地", "2");
        return Shadows.shadowOf(list).getNextStartedActivity();
    }

    /** The article with this id, opened from a news list, once loaded. */
    protected static NewsContentActivity openArticle(String id) {
        Intent open = tap("{\"_id\":\"" + id + "\",\"doctype\":\"0\",\"showtype\":\"0\"}");
        assertEquals(NewsContentActivity.class.getName(), open.getComponent().getClassName());
        NewsContentActivity page = Robolectric.buildActivity(NewsContentActivity.class, open).setup().get();
        waitUntil(() -> page.findViewById(R.id.thumb_button).isEnabled());
        return page;
    }

    protected static PushHistoryActivity pushHistory() {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), PushHistoryActivity.class);
        return Robolectric.buildActivity(PushHistoryActivity.class, open).setup().get();
    }

    /** Taps the push history row with this title and returns the intent it starts. */
    protected static Intent tapRow(PushHistoryActivity history, String title) {
        RecyclerView list = history.findViewById(R.id.pull_refresh_list);
        waitUntil(() -> showsText(list, title));
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (title.equals(((TextView) row.findViewById(R.id.title)).getText().toString())) row.findViewById(R.id.layout_root).performClick();
        }
        return Shadows.shadowOf(history).getNextStartedActivity();
    }

    /** What the stand-in server serves at one of its paths (e.g. an uploaded file's address). */
    protected static byte[] fetch(String path) throws Exception {
        try (InputStream in = new URL(server.baseUrl() + path).openStream()) {
            return in.readAllBytes();
        }
    }

    /** Picks the first item in the app's media picker (laid out on a phone-sized screen, so its cells exist). */
    protected static void tapFirstCell(MediaPickerActivity picker) {
        RecyclerView grid = picker.findViewById(R.id.picker_grid);
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);
        grid.getChildAt(0).performClick();
    }

    /** The next screen that the given one starts, waiting for it. */
    protected static Intent next(Activity from) {
        Intent[] next = new Intent[1];
        waitUntil(() -> (next[0] = Shadows.shadowOf(from).getNextStartedActivity()) != null);
        return next[0];
    }

    /** The login token that the app keeps (user_login_info's login_token); empty when logged out. */
    protected static String storedToken() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("user_login_info", Context.MODE_PRIVATE).getString("login_token", "");
    }

    /** Runs the main looper until the condition holds: network calls finish on their own threads. */
    protected static Intent launcher() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), WelcomeActivity.class.getName());
    }

    protected static SharedPreferences prefs(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /** A new process: no screens left from an earlier test, nothing queued to start. */
    protected static void freshStart() {
        if (ActivityStack.getInstance().getActivities() != null) {
            ActivityStack.getInstance().getActivities().clear();
        }
        drainStarted();
    }

    /** A launch after the first: terms accepted, guide, night-mode prompt and interest picker seen, nothing left from earlier screens. */
    protected static SharedPreferences.Editor laterLaunch() {
        freshStart();
        SharedPreferences.Editor seen = prefs("first_pref").edit().putBoolean("clauee_check", true).putInt("display_guide", 5)
                .putBoolean("night_dialog", true).putBoolean("news_like_remote_request", true).putBoolean("news_like_checked", true);
        seen.commit();
        return seen;
    }

    /** Drops the screens queued to start so far (popups the news home opened over itself). */
    protected static void drainStarted() {
        while (Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // nothing to do
        }
    }

    /** Starts the screen that the activity opened last, as the system would. */
    protected static <T extends Activity> ActivityController<T> follow(Activity from, Class<T> expected) {
        Intent next = Shadows.shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(expected, next).setup();
    }

    /**
     * Fails when a control that the screen listens to (a shown view with a click listener) draws with no size, in
     * itself or in a container around it, or, as a text view, with no word (no text and no hint). Lays the window out first.
     */
    protected static void assertControlsShow(Activity screen) {
        assertControlsShow(screen.getWindow().getDecorView());
    }

    /** As above, for a window's root view (a dialog's decor view). */
    protected static void assertControlsShow(View window) {
        ShadowLooper.idleMainLooper();
        List<String> unseen = new ArrayList<>();
        unseenControls(window, window.getResources(), unseen);
        assertEquals("controls drawn with no size or no word", new ArrayList<String>(), unseen);
    }

    /** Each of these views in a window is laid out with a size and shows an image (its picture or its background). */
    protected static void assertImagesShow(View window, int... ids) {
        ShadowLooper.idleMainLooper();
        List<String> unseen = new ArrayList<>();
        for (int id : ids) {
            View v = window.findViewById(id);
            String name = window.getResources().getResourceEntryName(id);
            if (v == null || v.getWidth() == 0 || v.getHeight() == 0) unseen.add(name + " has no size");
            else if (v.getBackground() == null && !(v instanceof ImageView && ((ImageView) v).getDrawable() != null)) unseen.add(name + " has no image");
        }
        assertEquals("controls drawn with no image", new ArrayList<String>(), unseen);
    }

    private static void unseenControls(View view, android.content.res.Resources res, List<String> unseen) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view.hasOnClickListeners()) {
            String name = view.getId() == View.NO_ID ? view.getClass().getSimpleName() : res.getResourceEntryName(view.getId());
            boolean sized = true;
            for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) sized &= v.getWidth() > 0 && v.getHeight() > 0;
            if (!sized) unseen.add(name + " has no size");
            else if (view instanceof TextView && !(view instanceof EditText) && ((TextView) view).getText().toString().trim().isEmpty() && ((TextView) view).getHint() == null
                    && ((TextView) view).getCompoundDrawables()[0] == null && ((TextView) view).getCompoundDrawables()[1] == null) unseen.add(name + " has no word");
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) unseenControls(((ViewGroup) view).getChildAt(i), res, unseen);
    }

    protected static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
