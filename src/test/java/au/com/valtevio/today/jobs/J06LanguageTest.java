/*
 * Checks the choice of Chinese script in two places: the first-run choice screen that comes up
 * when the first news item is opened, and the language picker reached from the system settings. In
 * the first test, tapping a row stores a language index, reports a language_env event to the test
 * server, and only then starts the article. In the second test, the settings screen passes the
 * current index to the picker, and the tapped row's index is stored once the result is relayed.
 * tapRow lays the list out by hand so its rows are bound; reported searches the server's kept
 * events.
 */
package au.com.valtevio.today.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import au.com.valtevio.today.AppTest;
import au.com.valtevio.today.MainActivity;
import au.com.valtevio.today.R;
import au.com.valtevio.today.ShadowGifInfoHandle;
import au.com.valtevio.today.activity.news.NewsContentActivity;
import au.com.valtevio.today.activity.user.LanguageActivity;
import au.com.valtevio.today.activity.user.SystemSettingActivity;
import au.com.valtevio.today.activity.welcome.ChoiceLanguageActivity;
import au.com.valtevio.today.activity.welcome.WelcomeActivity;
import au.com.valtevio.today.beans.news.TopNewsBean;
import au.com.valtevio.today.utils.NewsUtils;

/** J6: choose the Chinese script, on the first news opened or later in the settings. */
@Config(shadows = ShadowGifInfoHandle.class)
public class J06LanguageTest extends AppTest {

    @Before
    public void laterStart() {
        laterLaunch();
    }

    private static void tapRow(Activity screen, int row) {
        RecyclerView list = screen.findViewById(R.id.list_language);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        // The whole row takes the tap here, unlike the city picker, where the name view does.
        list.findViewHolderForAdapterPosition(row).itemView.performClick();
    }

    private static boolean reported(String value) {
        for (JsonObject e : server.kept("events")) {
            // A missing event_name counts as an empty string, so events without one are skipped
            // rather than throwing; standby_a must be present and equal to value.
            if ("language_env".equals(e.has("event_name") ? e.get("event_name").getAsString() : "")
                    && e.has("standby_a") && value.equals(e.get("standby_a").getAsString())) return true;
        }
        return false;
    }

    @Test
    public void firstNewsOpenedAsksTheScriptThenOpensTheNews() {
        ActivityController<MainActivity> main = follow(
                Robolectric.buildActivity(WelcomeActivity.class, launcher()).setup().get(), MainActivity.class);
        drainStarted();
        TopNewsBean news = new Gson().fromJson("{\"_id\":\"20001\",\"doctype\":\"0\",\"title\":\"悉尼火车线路周末维修\"}", TopNewsBean.class);
        // The news item is opened by a direct call rather than a tap in a list.
        NewsUtils.openNews(main.get(), news, 0, null, "头条", "1491534322");

        // The first news opened leads to the script choice, not to the article.
        ActivityController<ChoiceLanguageActivity> choice = follow(main.get(), ChoiceLanguageActivity.class);
        assertControlsShow(choice.get());
        tapRow(choice.get(), 3); // 繁體中文（臺灣）
        assertTrue(choice.get().isFinishing());
        // Row 3 is stored as index 1 but reported as "3", so the row position and the stored index
        // differ.
        assertEquals(1, prefs("first_pref").getInt("language_index", -1));
        waitUntil(() -> reported("3"));
        // The article starts only after the choice is made.
        Intent article = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(NewsContentActivity.class.getName(), article.getComponent().getClassName());
        main.pause().stop().destroy();
    }

    @Test
    public void settingsPickerReturnsTheChosenScript() {
        // The prefs are seeded as if index 0 had already been chosen on first run.
        prefs("first_pref").edit().putInt("language_index", 0).putBoolean("language_choiced", true).commit();
        SystemSettingActivity settings = Robolectric.buildActivity(SystemSettingActivity.class).setup().get();
        settings.findViewById(R.id.layout_language).performClick();
        Intent request = shadowOf(settings).getNextStartedActivityForResult().intent;
        // The default of -1 tells a missing defaultIndex extra apart from index 0.
        assertEquals(0, request.getIntExtra("defaultIndex", -1));

        LanguageActivity picker = Robolectric.buildActivity(LanguageActivity.class, request).setup().get();
        assertControlsShow(picker);
        tapRow(picker, 1); // 繁體中文（香港 & 澳門）
        assertTrue(picker.isFinishing());
        // The picker's result is relayed by hand, because Robolectric does not deliver it to the
        // settings screen.
        shadowOf(settings).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // Row 1 in this picker stores index 2, another case where position and index differ.
        assertEquals(2, prefs("first_pref").getInt("language_index", -1));
    }
}
