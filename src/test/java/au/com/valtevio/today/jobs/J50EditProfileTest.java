/*
 * Tests editing the profile from UserEditActivity. Taps there start screens for result, and the
 * test builds those screens itself from the recorded intents and hands their results back by hand.
 * For the nickname the result comes from UserEditAboutmeActivity; for the avatar the test makes up
 * a picker result that points at a PNG it writes itself. Saved values are checked on screen, in
 * UserSession and in the user string kept in preferences.
 */
package au.com.valtevio.today.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.EditText;
import android.widget.TextView;

import au.com.valtevio.today.AppTest;
import au.com.valtevio.today.R;
import au.com.valtevio.today.UserSession;
import au.com.valtevio.today.activity.UserEditAboutmeActivity;
import au.com.valtevio.today.activity.UserEditActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;

import org.fireking.app.imagelib.entity.ImageBean;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** J50: edit my profile (nickname, avatar) on UserEditActivity, as the "Me" page opens it. */
public class J50EditProfileTest extends AppTest {

    /**
     * Returns the saved user string kept under "login_user" in "user_login_info", or "" when
     * nothing is saved.
     */
    private static String storedUser() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("user_login_info", Context.MODE_PRIVATE).getString("login_user", "");
    }

    @Test
    public void nicknameAndAvatarAreSavedOnTheServer() throws Exception {
        register("400001903");
        UserEditActivity edit = Robolectric.buildActivity(UserEditActivity.class).setup().get();
        assertControlsShow(edit);

        edit.findViewById(R.id.nickname).performClick();
        // Robolectric does not route results between activities the test builds itself, so the
        // request is taken from the shadow and answered through receiveResult.
        ShadowActivity.IntentForResult asked = shadowOf(edit).getNextStartedActivityForResult();
        UserEditAboutmeActivity nickname = Robolectric.buildActivity(UserEditAboutmeActivity.class, asked.intent).setup().get();
        ((EditText) nickname.findViewById(R.id.et_aboutme)).setText("安妮 Ann!");
        nickname.findViewById(R.id.publish_btn).performClick();
        shadowOf(edit).receiveResult(asked.intent, shadowOf(nickname).getResultCode(), shadowOf(nickname).getResultIntent());
        // The typed "安妮 Ann!" is expected back as "安妮Ann", with the space and the "!" gone, both
        // on screen and in the stored user.
        waitUntil(() -> ((TextView) edit.findViewById(R.id.nickname)).getText().toString().equals("安妮Ann"));
        assertTrue(storedUser().contains("安妮Ann"));

        // Writes a 40×40 PNG into the cache directory, so the made-up picker result points at a
        // real file that can be uploaded.
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "me.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Storage permissions are granted before the avatar tap that asks for an image.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        edit.findViewById(R.id.imageLayout).performClick();
        asked = shadowOf(edit).getNextStartedActivityForResult();
        // The result carries an "images" list holding one ImageBean, the form the edit screen
        // reads its picked image from.
        shadowOf(edit).receiveResult(asked.intent, Activity.RESULT_OK,
                new Intent().putExtra("images", new ArrayList<>(Collections.singletonList(new ImageBean("me.png", picture.getPath())))));
        // The photo counts as uploaded once it holds a server path containing "uploads/".
        waitUntil(() -> UserSession.currentUser.getPhoto().contains("uploads/"));
        String photo = UserSession.currentUser.getPhoto();
        // Only the file name, the part after the last '/', is looked for in the stored user.
        assertTrue(storedUser().contains(photo.substring(photo.lastIndexOf('/') + 1)));
    }

    @Test
    public void emptyNicknameIsNotSaved() {
        login();
        UserEditActivity edit = Robolectric.buildActivity(UserEditActivity.class).setup().get();
        edit.findViewById(R.id.nickname).performClick();
        Intent asked = shadowOf(edit).getNextStartedActivityForResult().intent;
        UserEditAboutmeActivity nickname = Robolectric.buildActivity(UserEditAboutmeActivity.class, asked).setup().get();
        ((EditText) nickname.findViewById(R.id.et_aboutme)).setText(" ");
        nickname.findViewById(R.id.publish_btn).performClick();
        assertFalse(nickname.isFinishing());
        assertEquals("小爱", ((TextView) edit.findViewById(R.id.nickname)).getText().toString());
        assertEquals("女", ((TextView) edit.findViewById(R.id.tv_sex)).getText().toString());   // her gender as the server sends it
    }
}
