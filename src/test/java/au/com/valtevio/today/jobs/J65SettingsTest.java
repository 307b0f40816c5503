/*
 * Drives the system settings screen and the screens it opens. News interests are saved to the
 * server and read back by a new screen, while language, eye care and eye-care hours are read back
 * from the "first_pref" shared preferences. Sub-screens are built by hand from the intents the
 * clicks started; results are passed back through receiveResult. Eye-care dimming is read by
 * reflection from a private field of SwipeActivity. The cache tests cover the confirmation dialog
 * on the settings screen and the separate clear-cache screen, which needs an option ticked.
 */
package au.com.valtevio.today.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.recyclerview.widget.RecyclerView;

import au.com.valtevio.today.AppTest;
import au.com.valtevio.today.ClearCacheActivity;
import au.com.valtevio.today.R;
import au.com.valtevio.today.activity.SwipeActivity;
import au.com.valtevio.today.activity.user.EyeCareSwithActivity;
import au.com.valtevio.today.activity.user.EyeCareTimectivity;
import au.com.valtevio.today.activity.user.LanguageActivity;
import au.com.valtevio.today.activity.user.SystemSettingActivity;
import au.com.valtevio.today.activity.user.UserBefondofActivity;
import au.com.valtevio.today.repository.FavoriteStore;
import au.com.valtevio.today.vadapters.BefondofGridAdapter;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J65: settings screen: news interests (kept by the server), language, eye care, cache. */
public class J65SettingsTest extends AppTest {

    /**
     * The application context, used for intents and shared preferences.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Each call builds a new settings screen, so reading its text shows what was saved, not what
     * one screen last displayed.
     */
    private SystemSettingActivity settings() {
        return Robolectric.buildActivity(SystemSettingActivity.class, new Intent(app, SystemSettingActivity.class)).setup().get();
    }

    /**
     * A RecyclerView has no rows to find until it is measured and laid out; a 1080 by 1920 size is
     * forced first. Positions outside that area still come back null.
     */
    private static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.getLayoutManager().findViewByPosition(position);
    }

    @Test
    public void chosenInterestsAreKeptAndShownCheckedNextTime() {
        SystemSettingActivity settings = settings();
        assertControlsShow(settings);
        settings.findViewById(R.id.layout_befondof).performClick();
        Intent open = shadowOf(settings).getNextStartedActivity();
        UserBefondofActivity first = Robolectric.buildActivity(UserBefondofActivity.class, open).setup().get();
        assertControlsShow(first);
        RecyclerView grid = first.findViewById(R.id.rv_befondof_list);
        // The interests load from the server, so the grid is empty at first.
        waitUntil(() -> grid.getAdapter().getItemCount() > 0);
        // Only the second interest is selected.
        row(grid, 1).performClick();
        first.findViewById(R.id.to_next).performClick();
        // The screen finishing marks the choice as saved.
        waitUntil(first::isFinishing);

        // A new screen built from the same intent must load the saved choice.
        UserBefondofActivity again = Robolectric.buildActivity(UserBefondofActivity.class, open).setup().get();
        BefondofGridAdapter shown = (BefondofGridAdapter) ((RecyclerView) again.findViewById(R.id.rv_befondof_list)).getAdapter();
        waitUntil(() -> shown.getItemCount() > 0);
        // Only the chosen item is checked; the first, left alone, stays unchecked.
        assertTrue(shown.getItems().get(1).isCheck());
        assertFalse(shown.getItems().get(0).isCheck());
    }

    @Test
    public void chosenLanguageIsSavedAndShown() {
        SystemSettingActivity settings = settings();
        settings.findViewById(R.id.layout_language).performClick();
        // The language screen is started for a result, so the result is delivered to the settings
        // screen by hand below.
        Intent pick = shadowOf(settings).getNextStartedActivityForResult().intent;
        LanguageActivity language = Robolectric.buildActivity(LanguageActivity.class, pick).setup().get();
        // The list is laid out first so the row at position 2 exists to be clicked.
        row(language.findViewById(R.id.list_language), 2).performClick();
        shadowOf(settings).receiveResult(pick, Activity.RESULT_OK, shadowOf(language).getResultIntent());
        assertEquals("繁體中文（臺灣）", ((TextView) settings.findViewById(R.id.tv_language)).getText().toString());
        // The saved index is not the list position: the row at position 2 is stored as 1.
        assertEquals(1, app.getSharedPreferences("first_pref", Context.MODE_PRIVATE).getInt("language_index", -1));
    }

    @Test
    public void eyeCareIsOffUntilSwitchedOn() {
        // A fresh settings screen shows eye care off before anything is switched.
        assertEquals("关闭", ((TextView) settings().findViewById(R.id.tv_eye_case)).getText().toString());
        SystemSettingActivity settings = settings();
        settings.findViewById(R.id.layout_eye_case).performClick();
        EyeCareSwithActivity eyeCare = Robolectric.buildActivity(EyeCareSwithActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        ((CompoundButton) eyeCare.findViewById(R.id.switch_btn)).setChecked(true);
        // Checking the switch writes the preference straight away, with no save step.
        assertTrue(app.getSharedPreferences("first_pref", Context.MODE_PRIVATE).getBoolean("eyecareenable", false));
        // A newly built settings screen reads the preference and no longer shows eye care as off.
        assertFalse("关闭".equals(((TextView) settings().findViewById(R.id.tv_eye_case)).getText().toString()));
    }

    @Test
    public void eyeCareHoursChosenAreKeptAndShown() {
        // Starts with eye care on in the preferences.
        app.getSharedPreferences("first_pref", Context.MODE_PRIVATE).edit().putBoolean("eyecareenable", true).commit();
        EyeCareSwithActivity eyeCare = Robolectric.buildActivity(EyeCareSwithActivity.class, new Intent(app, EyeCareSwithActivity.class)).setup().get();
        eyeCare.findViewById(R.id.layout_eyecase_time).performClick();
        EyeCareTimectivity hours = Robolectric.buildActivity(EyeCareTimectivity.class, shadowOf(eyeCare).getNextStartedActivity()).setup().get();
        ((TimePicker) hours.findViewById(R.id.tp_start)).setHour(21);
        ((TimePicker) hours.findViewById(R.id.tp_start)).setMinute(30);
        // The back button saves the hours and finishes the screen.
        hours.findViewById(R.id.backBtn).performClick();
        assertTrue(hours.isFinishing());
        // The saved value is start and end joined by "/"; only the start was changed, and the end
        // stays 6:00:00.
        assertEquals("21:30:00/6:00:00", app.getSharedPreferences("first_pref", Context.MODE_PRIVATE).getString("eyecaretime", ""));
        EyeCareSwithActivity again = Robolectric.buildActivity(EyeCareSwithActivity.class, new Intent(app, EyeCareSwithActivity.class)).setup().get();
        // The start shows in 12-hour form with an afternoon prefix: 21:30 becomes 09:30.
        assertEquals("下午 09:30", ((TextView) again.findViewById(R.id.tv_eyecase_start)).getText().toString());
    }

    @Test
    public void eyeCareSwitchedOnInItsHoursDimsTheScreenUntilTheyEnd() throws Exception {
        // The window runs from an hour ago to five seconds from now, in the same HH:mm:ss form the
        // screen saves, so the current time falls inside it.
        SimpleDateFormat clock = new SimpleDateFormat("HH:mm:ss", Locale.CHINA);
        long now = System.currentTimeMillis();
        app.getSharedPreferences("first_pref", Context.MODE_PRIVATE).edit()
                .putString("eyecaretime", clock.format(new Date(now - 3600000)) + "/" + clock.format(new Date(now + 5000))).commit();
        EyeCareSwithActivity eyeCare = Robolectric.buildActivity(EyeCareSwithActivity.class, new Intent(app, EyeCareSwithActivity.class)).setup().get();
        ((CompoundButton) eyeCare.findViewById(R.id.switch_btn)).setChecked(true);
        // The dimming flag is a private field of SwipeActivity, read by reflection on the eye-care
        // screen.
        Field dimmed = SwipeActivity.class.getDeclaredField("isInNightModel");
        dimmed.setAccessible(true);
        // Switching on inside the hours dims the screen at once.
        assertTrue(dimmed.getBoolean(eyeCare));
        waitUntil(() -> {
            try {
                return !dimmed.getBoolean(eyeCare);   // the hours are over: the dimming goes
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        });
    }

    @Test
    public void clearingCacheAsksFirst() {
        SystemSettingActivity settings = settings();
        settings.findViewById(R.id.layout_cache).performClick();
        // Clearing only happens once the dialog's confirm button is pressed.
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_go).performClick();
        assertEquals("缓存已清除", ShadowToast.getTextOfLatestToast());
        // After clearing, the cache size shows as 0K.
        assertEquals("0K", ((TextView) settings.findViewById(R.id.tv_cache)).getText().toString());
    }

    @Test
    public void clearCacheScreenNeedsAChoiceThenEmptiesTheLocalHistory() {
        // The screen under test must clear this same store.
        FavoriteStore history = FavoriteStore.getInstance(app);
        // One history record is added first so there is something to clear.
        history.addRecord(20001L, "本地新闻", "悉尼火车线路周末维修，请提前规划出行", "1685000001", "", "0");
        assertFalse(history.getNewsHistory().isEmpty());
        ClearCacheActivity screen = Robolectric.buildActivity(ClearCacheActivity.class, new Intent(app, ClearCacheActivity.class)).setup().get();
        // With no option ticked, pressing clear only gives a toast and clears nothing.
        screen.findViewById(R.id.clear_cache_btn).performClick();
        assertEquals("请选择一项要清除的内容", ShadowToast.getTextOfLatestToast());
        ((CompoundButton) screen.findViewById(R.id.checkbox_browser_history)).setChecked(true);
        screen.findViewById(R.id.clear_cache_btn).performClick();
        assertEquals("清除完毕", ShadowToast.getTextOfLatestToast());
        // With browser history ticked, the store's history ends up empty.
        assertTrue(history.getNewsHistory().isEmpty());
    }
}
