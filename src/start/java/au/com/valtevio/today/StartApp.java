package au.com.valtevio.today;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import au.com.valtevio.today.activity.welcome.GuideNzlActivity;
import au.com.valtevio.today.activity.welcome.WelcomeActivity;

/**
 * The start runner (README: mvn -B test -Pstart). Starts the stand-in server (AppTest), launches
 * WelcomeActivity with the launcher's intent, accepts the terms dialog, follows the chain through
 * GuideNzlActivity to MainActivity, then launches once more, as a later start does, through the
 * splash ad that the first start cached. Each screen shown is saved as target/shots/NN-Activity.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-hdpi", shadows = ShadowGifInfoHandle.class)
public class StartApp extends AppTest {

    private int shots;

    @Test
    public void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        ActivityController<?> main = launch();
        main.pause().stop().destroy();
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // screens the news home opened over itself (popups) belong to the first start
        }
        // A later start: the guide is done and the splash ad fetched on the first start is cached.
        waitUntil(() -> !app.getSharedPreferences("splash_ads_json", Context.MODE_PRIVATE)
                .getString("splash_ads", "").isEmpty());
        launch();
    }

    /** Launches WelcomeActivity as the launcher does and follows the screens it opens to MainActivity. */
    private ActivityController<?> launch() throws Exception {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), WelcomeActivity.class.getName())
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        ActivityController<?> controller = Robolectric.buildActivity(WelcomeActivity.class, intent).setup();
        Dialog terms = ShadowDialog.getLatestDialog();
        if (terms != null && terms.isShowing() && terms.findViewById(R.id.tv_clause_conent) != null) {   // the terms, not the first start's update prompt or the night prompt
            settle(500);
            shot(controller.get(), terms);
            terms.findViewById(R.id.select).performClick();
        } else {
            shot(controller.get(), null);
        }
        while (!(controller.get() instanceof MainActivity)) {
            Activity from = controller.get();
            waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (from.isFinishing()) {
                controller.pause().stop().destroy();
            }
            if (next.getComponent().getClassName().equals(MainActivity.class.getName())) {
                // MainActivity reads the config that the start fetched from the server.
                waitUntil(() -> MainActivity.bottomConfigArray != null && MainActivity.promoConfig != null);
            }
            controller = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                    .asSubclass(Activity.class), next).setup();
            settle(controller.get() instanceof MainActivity ? 3000 : 800);
            shot(controller.get(), null);
            if (controller.get() instanceof GuideNzlActivity) {
                View browse = controller.get().findViewById(R.id.tv_immediate);
                assertNotNull("guide shows its browse button", browse);
                browse.performClick();
            }
        }
        return controller;
    }

    /** Runs the main looper (and its clock) for a while, so that server answers and delayed steps reach the screen. */
    private static void settle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
    }

    /** Draws the activity's window, and the dialog over it when one shows, into target/shots. */
    private void shot(Activity activity, Dialog dialog) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // A screen draws frames all the time, and view animations (the search box's hot-word ticker) move on only
        // as they are drawn: draw once, let them run to their end, then draw the shot.
        root.draw(canvas);
        settle(600);
        bitmap.eraseColor(0);
        root.draw(canvas);
        if (dialog != null) {
            dialog.getWindow().getDecorView().draw(canvas);
        }
        File dir = new File("target/shots");
        dir.mkdirs();
        String name = String.format("%02d-%s.png", ++shots, activity.getClass().getSimpleName());
        try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("StartApp: " + name + " " + root.getWidth() + "x" + root.getHeight());
    }
}
