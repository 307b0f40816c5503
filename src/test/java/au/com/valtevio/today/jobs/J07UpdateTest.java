/*
 * Checks the update flow reached from the user centre: the screen compares the app's version with
 * the version record on the test server. It shows UpdateLatestFragment when the two match, and
 * UpdateFragment with the name, notes, size and a download button when the server's version is
 * newer. Before each test, the cached config, the DownloadUtils instance and FileProvider's root
 * cache are cleared so no earlier test's state carries over. Tests edit the server's version
 * record in place, which published finds. seedVersion keeps a copy taken before the edits, and
 * @After writes it back.
 */
package au.com.valtevio.today.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.google.gson.JsonObject;

import java.io.File;
import java.lang.reflect.Field;
import java.util.HashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import au.com.valtevio.today.AppTest;
import au.com.valtevio.today.MainActivity;
import au.com.valtevio.today.R;
import au.com.valtevio.today.activity.SelfActivity;
import au.com.valtevio.today.activity.UpdateActivity;
import au.com.valtevio.today.fragment.update.UpdateFragment;
import au.com.valtevio.today.fragment.update.UpdateLatestFragment;
import au.com.valtevio.today.utils.ContentCache;
import au.com.valtevio.today.utils.DownloadUtils;

/** J7: "check for updates" in the user centre asks the server; a newer version is offered and downloaded. */
public class J07UpdateTest extends AppTest {

    @Before
    public void noConfigYet() throws Exception {
        MainActivity.cachedConfig = null; // as in a process where the news home has not fetched the version yet
        // The private static instance field is set to null through reflection, so a download held
        // by an earlier test does not carry over.
        Field downloads = DownloadUtils.class.getDeclaredField("instance");   // and no download has started
        downloads.setAccessible(true);
        downloads.set(null, null);
        // FileProvider keeps the path roots it parsed in a static map keyed by authority; an empty
        // map makes it parse them again for this test.
        ReflectionHelpers.setStaticField(FileProvider.class, "sCache", new HashMap<>());   // its roots lie in this test's folders
    }

    /** Opens the update screen from the user centre's row, as the user does. */
    private ActivityController<UpdateActivity> checkForUpdate() {
        SelfActivity self = Robolectric.buildActivity(SelfActivity.class).setup().get();
        self.findViewById(R.id.my_update).performClick();
        Intent intent = shadowOf(self).getNextStartedActivity();
        assertEquals(UpdateActivity.class.getName(), intent.getComponent().getClassName());
        // setup takes the update screen through create, start and resume, so its check starts at
        // once.
        return Robolectric.buildActivity(UpdateActivity.class, intent).setup();
    }

    private static <T extends Fragment> T shown(UpdateActivity screen, Class<T> type) {
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && !f.isHidden()) return type.cast(f);
        }
        return null;
    }

    @Test
    public void sameVersionOnTheServerIsTheLatest() {
        UpdateActivity screen = checkForUpdate().get();
        // The server's version equals the app's here, so the latest-version page comes up.
        waitUntil(() -> shown(screen, UpdateLatestFragment.class) != null);
        assertControlsShow(screen);
        assertNull(shown(screen, UpdateFragment.class));
    }

    private static JsonObject published() {
        for (JsonObject c : server.kept("config")) {
            // The record with _id "version" holds its fields under "data"; tests edit the returned
            // object and expect the server to serve the edits.
            if ("version".equals(c.get("_id").getAsString())) return c.getAsJsonObject("data");
        }
        throw new AssertionError("no version record");
    }

    private static JsonObject seedVersion;

    @After
    public void restoreVersion() {
        if (seedVersion != null) {
            // Each key of the saved copy is written back into the record, undoing the edits to
            // those keys.
            for (String key : seedVersion.keySet()) published().add(key, seedVersion.get(key));
        }
    }

    @Test
    public void newerVersionDownloadsWithItsSizeAndOpensTheInstaller() {
        JsonObject version = published();
        seedVersion = version.deepCopy();
        // A version number the test takes to be newer than the app's own.
        version.addProperty("version", 2023060100);   // the server publishes a newer version; its link is the seed's download/app.apk
        version.addProperty("vsion_name", "3.42.0");

        UpdateActivity screen = checkForUpdate().get();
        waitUntil(() -> shown(screen, UpdateFragment.class) != null && shown(screen, UpdateFragment.class).getView() != null);
        View page = shown(screen, UpdateFragment.class).getView();
        // The size must be a whole number of megabytes with no leading zero, such as "12 MB", so
        // "0 MB" fails.
        waitUntil(() -> ((TextView) page.findViewById(R.id.tv_apksize)).getText().toString().matches("[1-9][0-9]* MB"));
        // Started intents are drained so the next one seen comes from the download.
        drainStarted();
        page.findViewById(R.id.btn_update).performClick();
        Intent[] install = new Intent[1];
        // The assignment inside the condition keeps the first started activity for the checks
        // below.
        waitUntil(() -> (install[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        // The installer is opened with the APK MIME type.
        assertEquals("application/vnd.android.package-archive", install[0].getType());
    }

    @Test
    public void newerVersionIsOfferedAndADownloadThatIsNoApkIsNotInstalled() {
        JsonObject version = published();
        seedVersion = version.deepCopy();
        version.addProperty("version", 2023060100); // the server publishes a newer version
        version.addProperty("vsion_name", "3.42.0");
        version.addProperty("content", "修复已知问题");
        // The link points at a file on the test server that is not an APK.
        version.addProperty("link", server.baseUrl() + "download/update.json"); // something that is not an APK

        UpdateActivity screen = checkForUpdate().get();
        waitUntil(() -> shown(screen, UpdateFragment.class) != null && shown(screen, UpdateFragment.class).getView() != null);
        View page = shown(screen, UpdateFragment.class).getView();
        // The version name is shown after a leading label, so only the end is compared.
        assertTrue(((TextView) page.findViewById(R.id.tv_app_version)).getText().toString().endsWith(" 3.42.0"));
        assertEquals("修复已知问题", ((TextView) page.findViewById(R.id.tv_update_describe)).getText().toString());
        assertControlsShow(screen);

        drainStarted();
        page.findViewById(R.id.btn_update).performClick();
        // The button is disabled while the download runs, so a second tap cannot start another.
        assertFalse(page.findViewById(R.id.btn_update).isEnabled());
        // Progress reaches 100 once the file has been fully downloaded, before it is checked.
        waitUntil(() -> ((ProgressBar) page.findViewById(R.id.progress_loading)).getProgress() == 100);
        File dir = ContentCache.getInstance().getDownloadApkDir(RuntimeEnvironment.getApplication());
        // listFiles returns null while the folder is missing, so null is not taken for empty; an
        // empty folder means the download was removed.
        waitUntil(() -> dir.listFiles() != null && dir.listFiles().length == 0); // checked, refused and removed
        assertNull("nothing is installed", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // The same record is edited again; Back closes this screen, and a new check picks up the
        // new link.
        version.addProperty("link", server.baseUrl() + "download/app.apk");   // the server mends its link; the user tries again
        screen.findViewById(R.id.backBtn).performClick();
        UpdateActivity again = checkForUpdate().get();
        waitUntil(() -> shown(again, UpdateFragment.class) != null && shown(again, UpdateFragment.class).getView() != null);
        drainStarted();
        shown(again, UpdateFragment.class).getView().findViewById(R.id.btn_update).performClick();
        Intent[] install = new Intent[1];
        waitUntil(() -> (install[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals("application/vnd.android.package-archive", install[0].getType());
    }
}
