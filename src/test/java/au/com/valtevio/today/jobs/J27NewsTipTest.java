/*
 * Sends a news tip through BaoliaoActivity. openTipScreen sets the prefs of a returning user,
 * follows the welcome screen to the main screen, and waits for the static options config that
 * fills the place list. It then closes main and opens the tip screen. The main test attaches a
 * photo through a faked picker result, picks a place from the popup, fills text and phone, and
 * checks the stored tip, the cleared text and the toast. The second test checks the refusals in
 * order: text first, then place.
 */
package au.com.valtevio.today.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import au.com.valtevio.today.AppTest;
import au.com.valtevio.today.MainActivity;
import au.com.valtevio.today.R;
import au.com.valtevio.today.ShadowGifInfoHandle;
import au.com.valtevio.today.activity.report.BaoliaoActivity;
import au.com.valtevio.today.activity.welcome.WelcomeActivity;

import com.google.gson.JsonObject;

import org.fireking.app.imagelib.entity.ImageBean;
import org.fireking.app.imagelib.widget.PicSelectActivity;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;

/** J27: send the newsroom a tip with a photo and a place. */
@Config(shadows = ShadowGifInfoHandle.class)
public class J27NewsTipTest extends AppTest {

    /**
     * Base64 bytes that are written to a file and returned as the picked photo.
     */
    private static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAQAAAC1HAwCAAAAC0lEQVR42mNkYAAAAAYAAjCB0C8AAAAASUVORK5CYII=";
    private final Context app = RuntimeEnvironment.getApplication();

    /** Starts the app as a later launch does (its home loads the option lists), then the tip screen. */
    private BaoliaoActivity openTipScreen() {
        // commit() writes at once, so the welcome screen reads these values when it starts right
        // after.
        app.getSharedPreferences("first_pref", Context.MODE_PRIVATE).edit().putBoolean("clauee_check", true).putInt("display_guide", 5).commit();
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class, launcher()).setup().get();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, shadowOf(welcome).getNextStartedActivity()).setup();
        // The place list comes from the static MainActivity.optionsConfig, so the test waits until
        // that key is loaded.
        waitUntil(() -> MainActivity.optionsConfig.has("1590560706"));
        // Main is taken down before the tip screen opens, while the options it loaded stay in the
        // static field.
        main.pause().stop().destroy();
        return Robolectric.buildActivity(BaoliaoActivity.class, new Intent(app, BaoliaoActivity.class)).setup().get();
    }

    private void choosePlace(BaoliaoActivity screen, int row) {
        screen.findViewById(R.id.layout_your_place).performClick();
        PopupWindow places = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The places list shows in the latest popup, and performItemClick picks a row by its
        // position; row 1 gives 悉尼北区.
        shadowOf((ListView) places.getContentView().findViewById(R.id.listview)).performItemClick(row);
    }

    @Test
    public void tipWithPhotoAndPlaceReachesTheNewsroom() throws Exception {
        BaoliaoActivity screen = openTipScreen();
        assertControlsShow(screen);
        assertNotNull(((ImageView) screen.findViewById(R.id.backBtn)).getDrawable());   // the title bar's back control
        // Storage permissions are granted before add_image is tapped, so that the click launches
        // the picker.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        screen.findViewById(R.id.add_image).performClick();
        Intent picker = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(PicSelectActivity.class.getName(), picker.getComponent().getClassName());
        File photo = new File(app.getCacheDir(), "tip.png");
        Files.write(photo.toPath(), Base64.getDecoder().decode(PNG));
        ArrayList<ImageBean> picked = new ArrayList<>();
        picked.add(new ImageBean("tip.png", photo.getPath()));
        // This stands for the picker's answer: an "images" list of ImageBean, each with a name and
        // a file path.
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("images", picked));

        choosePlace(screen, 1);
        assertEquals("悉尼北区", ((TextView) screen.findViewById(R.id.your_place)).getText().toString());
        ((EditText) screen.findViewById(R.id.report_content)).setText("车站 电梯坏了");
        ((EditText) screen.findViewById(R.id.your_phone)).setText("0400 000 009");
        int before = server.kept("tips").size();
        screen.findViewById(R.id.publish_btn).performClick();
        // The count taken before the send lets the wait notice the new tip.
        waitUntil(() -> server.kept("tips").size() > before);

        JsonObject tip = server.kept("tips").get(0);
        // The content and the phone are stored with their spaces removed, and the photo field must
        // not be empty.
        assertEquals("车站电梯坏了", tip.get("content").getAsString());
        assertEquals("悉尼北区", tip.get("placeof").getAsString());
        assertEquals("0400000009", tip.get("contact").getAsString());
        assertTrue(tip.get("photo").getAsString().length() > 0);
        // Clearing the text marks that the send succeeded, and the thank-you toast follows.
        waitUntil(() -> ((EditText) screen.findViewById(R.id.report_content)).getText().length() == 0);
        assertEquals("爆料成功，感谢您的支持", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tipWithoutTextOrPlaceIsRefused() {
        BaoliaoActivity screen = openTipScreen();
        int before = server.kept("tips").size();
        screen.findViewById(R.id.publish_btn).performClick();
        assertEquals("爆料内容不能为空！", ShadowToast.getTextOfLatestToast());
        ((EditText) screen.findViewById(R.id.report_content)).setText("有新店开业");
        screen.findViewById(R.id.publish_btn).performClick();
        // Once text is entered, the missing place is the next refusal; neither refusal stores a
        // tip.
        assertEquals("请选择爆料所在地！", ShadowToast.getTextOfLatestToast());
        assertEquals(before, server.kept("tips").size());
    }
}
