package au.com.valtevio.today.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import au.com.valtevio.today.AppTest;
import au.com.valtevio.today.MainActivity;
import au.com.valtevio.today.MainLifeActivity;
import au.com.valtevio.today.R;
import au.com.valtevio.today.ShadowGifInfoHandle;
import au.com.valtevio.today.activity.SearchSchoolFrom.SearchSchoolFrom;
import au.com.valtevio.today.activity.life.LifeContentActivity;
import au.com.valtevio.today.activity.life.LifePublishActivity;
import au.com.valtevio.today.activity.life.LifePublishIndexActivity;
import au.com.valtevio.today.activity.welcome.WelcomeActivity;
import au.com.valtevio.today.utils.ClickThrottleUtil;
import au.com.valtevio.today.utils.ContentCache;

/** Base of the search and life job tests: the app is launched first, which fetches the life menu config. */
@Config(shadows = ShadowGifInfoHandle.class)
public abstract class LifeJobTest extends AppTest {

    protected final Context app = RuntimeEnvironment.getApplication();

    /** A later launch: WelcomeActivity keeps lifeIndex.json, the life menu config that the search and life screens read. */
    protected void launchApp() {
        app.getSharedPreferences("first_pref", Context.MODE_PRIVATE).edit().putBoolean("clauee_check", true)
                .putInt("display_guide", 5).putBoolean("night_dialog", true).commit();
        Robolectric.buildActivity(WelcomeActivity.class, launcher()).setup();
        // both configs the launch prefetches are in: the life index, and the bottom menu the life screen reads once as it opens
        waitUntil(() -> !ContentCache.getInstance().readCachedOrAsset("http://cdn.app.example/config/appInfo/lifeIndex.json", app).isEmpty()
                && new File(ContentCache.getInstance().getCacheDirectory(app), "bottomlifeaz700.json").exists());
        while (shadowOf((Application) app).getNextStartedActivity() != null) {
            // the screens the launch opened are not followed here
        }
    }

    /** Like waitUntil, but lets the main looper's clock run, so the screens' lists lay out what arrived. */
    static void settle(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Texts of the TextViews with the given id (0: any) under a view. */
    static List<String> texts(View v, int id) {
        List<String> out = new ArrayList<>();
        if (v instanceof TextView && (id == 0 || v.getId() == id)) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(texts(((ViewGroup) v).getChildAt(i), id));
        }
        return out;
    }

    /** Lays the screen out on a tall window (lists build only the rows that fit) and gives the texts shown. */
    static List<String> shown(Activity screen) {
        View root = screen.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 8000);
        List<String> out = new ArrayList<>();
        for (View v : shownViews(root)) out.add(((TextView) v).getText().toString());
        return out;
    }

    private static List<View> shownViews(View v) {
        List<View> out = new ArrayList<>();
        if (v instanceof TextView && v.isShown()) out.add(v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) out.addAll(shownViews(((ViewGroup) v).getChildAt(i)));
        return out;
    }

    /** Taps the shown view with that text, or the nearest of its parents that takes taps. */
    static void tap(Activity screen, String text) {
        try {
            Thread.sleep(1000);   // the app drops a tap that comes within 900 ms (wall clock) of the last
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        shown(screen);
        for (View v : shownViews(screen.getWindow().getDecorView())) {
            if (!((TextView) v).getText().toString().equals(text)) continue;
            while (!v.hasOnClickListeners()) v = (View) v.getParent();
            v.performClick();
            return;
        }
        throw new AssertionError("nothing shows " + text);
    }

    /** Lays the view out on a phone-sized screen, as a frame would (pagers and lists fill in then). */
    static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 4000);
    }

    /**
     * A later launch (terms accepted, guide seen): WelcomeActivity, then MainActivity, which fetches the life configs
     * (the publish forms among them). Destroy it when done: the app opens no second main screen while one is alive.
     */
    static ActivityController<MainActivity> startLifeApp() {
        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("first_pref", Context.MODE_PRIVATE).edit().putBoolean("clauee_check", true)
                .putInt("display_guide", 5).putBoolean("language_choiced", true).commit();
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, launcher()).setup().get();
        waitUntil(() -> shadowOf(welcome).peekNextStartedActivity() != null);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, shadowOf(welcome).getNextStartedActivity()).setup();
        waitUntil(() -> !app.getSharedPreferences("life_publish_store_json", Context.MODE_PRIVATE).getString("publish_store_json", "").isEmpty());
        return main;
    }

    /** The names of the dishes listed on a store or store-editor page (the last row is the list's footer). */
    static List<String> dishNames(ListView dishes) {
        waitUntil(() -> dishes.getAdapter() != null && dishes.getAdapter().getCount() > 1);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < dishes.getAdapter().getCount() - 1; i++) {
            names.add(((TextView) dishes.getAdapter().getView(i, null, dishes).findViewById(R.id.tv_name)).getText().toString());
        }
        return names;
    }

    /** Taps the view showing text among the descendants of view. */
    static boolean tapText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
                if (v.hasOnClickListeners()) return v.performClick();
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) if (tapText(((ViewGroup) view).getChildAt(i), text)) return true;
        }
        return false;
    }

    /** Types value into the form row labelled label (required rows add a red "*"). */
    static void fill(ViewGroup form, String label, String value) {
        for (int i = 0; i < form.getChildCount(); i++) {
            TextView name = form.getChildAt(i).findViewById(R.id.tv_label);
            if (name != null && label.equals(name.getText().toString().replace("*", ""))) {
                ((EditText) form.getChildAt(i).findViewById(R.id.et_value)).setText(value);
                return;
            }
        }
        throw new AssertionError("no row " + label);
    }

    /** Opens the publishing hub as the main screen's post button does and taps a category in it. */
    static LifePublishIndexActivity tapInHub(String category) {
        Context app = RuntimeEnvironment.getApplication();
        LifePublishIndexActivity hub = Robolectric.buildActivity(LifePublishIndexActivity.class,
                new Intent(app, LifePublishIndexActivity.class)).setup().get();
        // The hub ignores a tap within 0.9 s of the last one; the test clock restarts each test, the throttle's static not.
        ReflectionHelpers.setStaticField(ClickThrottleUtil.class, "lastClickTime", 0L);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(true, tapText(hub.findViewById(R.id.container1), category));
        return hub;
    }

    /** Opens the hub's 教材 form and picks its school with the form's school picker. */
    static LifePublishActivity textbookForm(String school) {
        LifePublishActivity form = Robolectric.buildActivity(LifePublishActivity.class, shadowOf(tapInHub("教材")).getNextStartedActivity()).setup().get();
        ViewGroup rows = form.findViewById(R.id.ll_publish);
        waitUntil(() -> rows.getChildCount() > 3);
        assertTrue(tapText(rows, "学校*"));
        Intent pick = shadowOf(form).getNextStartedActivity();
        SearchSchoolFrom picker = Robolectric.buildActivity(SearchSchoolFrom.class, pick).setup().get();
        tap(picker, school);
        shadowOf(form).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        return form;
    }

    /** Opens the hub and picks the second-hand market (logged in). */
    static LifePublishActivity openMarketForm() {
        LifePublishIndexActivity hub = tapInHub("二手");
        Intent open = shadowOf(hub).getNextStartedActivity();
        assertEquals(171, open.getIntExtra("tid", 0));
        LifePublishActivity form = Robolectric.buildActivity(LifePublishActivity.class, open).setup().get();
        ViewGroup rows = form.findViewById(R.id.ll_publish);
        waitUntil(() -> rows.getChildCount() > 3);
        return form;
    }

    /** Publishes a second-hand listing with this title through the hub and its form; returns the result page's intent. */
    static Intent publish(String title) {
        return submit(openMarketForm(), title, "40");
    }

    /** Fills a publish form's title, price and contact rows and publishes; returns the result page's intent. */
    static Intent submit(LifePublishActivity form, String title, String price) {
        ViewGroup rows = form.findViewById(R.id.ll_publish);
        fill(rows, "标题", title);
        fill(rows, "价格", price);
        fill(rows, "联系人", "Alice");
        fill(rows, "手机", "400000001");
        form.findViewById(R.id.btn_publish).performClick();
        waitUntil(form::isFinishing);
        return shadowOf(form).getNextStartedActivity();
    }

    /** Opens the life section as the main screen's life entry does and turns to its home page (bottom tab 生活首页). */
    protected MainLifeActivity openLifeHome() {
        launchApp();
        MainLifeActivity life = Robolectric.buildActivity(MainLifeActivity.class, new Intent(app, MainLifeActivity.class)).setup().get();
        settle(() -> shown(life).contains("生活首页"));
        tap(life, "生活首页");
        settle(() -> shown(life).contains("求租"));
        return life;
    }

    /** Taps a category on the life home; the intent of the screen it opens. */
    protected Intent openCategory(MainLifeActivity life, String title) {
        tap(life, title);
        ShadowLooper.idleMainLooper();
        Intent next = shadowOf(life).getNextStartedActivity();
        if (next == null) throw new AssertionError(title + " opened nothing");
        return next;
    }

    /** The map screen that a rental's address row opens (LifeContentActivity, as a list opens it), once the address is geocoded. */
    static Intent rentalMap(String id) {
        Context app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, LifeContentActivity.class).putExtra("tid", 163).putExtra("tname", "租房").putExtra("_id", id)
                .putExtra("life_type", "rent").putExtra("life_position_flag", "");
        LifeContentActivity page = Robolectric.buildActivity(LifeContentActivity.class, intent).setup().get();
        Intent[] map = new Intent[1];
        settle(() -> {
            page.findViewById(R.id.detailed_address).performClick();
            map[0] = shadowOf(page).getNextStartedActivity();
            return map[0] != null && map[0].getDoubleExtra("lat", 0) != 0;
        });
        assertControlsShow(page);   // the map link reads as one
        return map[0];
    }
}
