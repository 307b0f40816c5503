/*
 * Robolectric tests of a WebActivity page's file input. Fake handler activities for
 * ACTION_GET_CONTENT and IMAGE_CAPTURE are registered, the page is opened through
 * NewsUtils.openUrl, and onShowFileChooser is called directly with a callback that stores the Uri
 * array it receives. The flow is an optional RequestCameraPermissionActivity, then
 * FileChooserActivity, which starts an ACTION_CHOOSER for a result. The test answers that chooser
 * and idles the main looper so the callback runs. The tests check three outcomes: a picked photo
 * is copied into cache/storage under its display name, a camera photo comes back as its
 * EXTRA_OUTPUT Uri, and with no handlers and a PDF type the callback receives null.
 */
package au.com.valtevio.today.jobs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import androidx.core.content.FileProvider;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;

import au.com.valtevio.today.AppTest;
import au.com.valtevio.today.R;
import au.com.valtevio.today.WebActivity;
import au.com.valtevio.today.activity.FileChooserActivity;
import au.com.valtevio.today.activity.RequestCameraPermissionActivity;
import au.com.valtevio.today.utils.NewsUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/** J68: a web page's file input: the camera permission is asked, the chooser offers the gallery and the camera, the picked file comes back to the page. */
public class J68FileChooserTest extends AppTest {

    /**
     * All tests share the one Robolectric application for the package manager, content resolver,
     * permissions and cache folder.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void noFileRootsYet() {
        // FileProvider keeps its path strategies in a static map keyed by authority. Replacing the
        // map before each test makes the roots be read again under this test's folders instead of
        // reusing ones from an earlier test.
        ReflectionHelpers.setStaticField(FileProvider.class, "sCache", new HashMap<>());   // its roots lie in this test's folders
    }

    private void installApp(String action, String type) throws Exception {
        // The package is built from the action's hashCode, so each action gets its own handler
        // component.
        ComponentName handler = new ComponentName("com.example." + action.hashCode(), "com.example.Handler");
        IntentFilter filter = new IntentFilter(action);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        // With a null type the filter declares no data type, so it matches the capture Intent,
        // which carries none.
        if (type != null) filter.addDataType(type);
        // The component is added before its filter, because the filter is registered against that
        // component.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(handler);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(handler, filter);
    }

    /**
     * Stub parameters for opening a single file with one accept type. createIntent returns null,
     * so no ready-made Intent comes from here.
     */
    private static WebChromeClient.FileChooserParams accepting(String type) {
        return new WebChromeClient.FileChooserParams() {
            public int getMode() { return MODE_OPEN; }
            public String[] getAcceptTypes() { return new String[]{type}; }
            public boolean isCaptureEnabled() { return false; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
            public Intent createIntent() { return null; }
        };
    }

    /** The picker app's gallery: one photo, by name. */
    public static class Gallery extends ContentProvider {
        public boolean onCreate() { return true; }
        /**
         * Ignores the Uri, projection and selection, and always returns one row whose DISPLAY_NAME
         * is "beach.jpg". That name decides what the copied file is called.
         */
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{OpenableColumns.DISPLAY_NAME});
            cursor.addRow(new Object[]{"beach.jpg"});
            return cursor;
        }
        public String getType(Uri uri) { return "image/jpeg"; }
        public Uri insert(Uri uri, ContentValues values) { return null; }
        public int delete(Uri uri, String selection, String[] args) { return 0; }
        public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /** A web page of the app, opened as its screens open a link. */
    private WebView webPage() {
        // The link is opened from a throwaway activity, and the WebActivity is then built from the
        // Intent that openUrl started.
        NewsUtils.openUrl(Robolectric.buildActivity(Activity.class).setup().get(), server.baseUrl() + "h5/unlock.html");
        WebActivity page = Robolectric.buildActivity(WebActivity.class, started(WebActivity.class)).setup().get();
        assertControlsShow(page);
        return page.findViewById(R.id.webView);
    }

    @Test
    public void photoPickedForThePageComesBackToIt() throws Exception {
        installApp(Intent.ACTION_GET_CONTENT, "image/*");
        installApp(MediaStore.ACTION_IMAGE_CAPTURE, null);
        Uri picked = Uri.parse("content://com.example.gallery/photos/7");
        // The provider is registered under the picked Uri's authority, so name queries for that
        // Uri reach Gallery. The bytes themselves come from the stream registered on the next
        // line.
        Robolectric.setupContentProvider(Gallery.class, "com.example.gallery");
        shadowOf(app.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(new byte[]{1, 2, 3}));
        WebView web = webPage();
        Uri[][] chosen = new Uri[1][];
        // The Uri[][] holder lets the lambda record whatever array the page is finally handed.
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, value -> chosen[0] = value, accepting("image/*"));

        // no camera permission yet: it is asked first
        RequestCameraPermissionActivity ask = Robolectric.buildActivity(RequestCameraPermissionActivity.class,
                started(RequestCameraPermissionActivity.class)).setup().get();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // The test calls the permission result directly with request code 12321 and a granted
        // result, in place of the system dialog.
        ask.onRequestPermissionsResult(12321, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});

        Intent start = started(FileChooserActivity.class);
        assertTrue(start.getBooleanExtra("extra_show_image_option", false));
        FileChooserActivity chooserScreen = Robolectric.buildActivity(FileChooserActivity.class, start).setup().get();
        Intent chooser = shadowOf(chooserScreen).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent content = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, content.getAction());
        assertEquals("image/*", content.getType());
        // The first initial intent is the camera capture, so the chooser offers the camera next to
        // the content picker.
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, ((Intent) chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0]).getAction());

        shadowOf(chooserScreen).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picked));
        // Idling runs every queued main-looper task before the checks.
        ShadowLooper.idleMainLooper();
        assertTrue(chooserScreen.isFinishing());
        assertEquals(1, chosen[0].length);
        assertTrue(chosen[0][0].toString(), chosen[0][0].toString().endsWith("/beach.jpg"));
        // The copy lands in cache/storage under the display name from Gallery, and its three bytes
        // match the registered stream.
        assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(new File(new File(app.getCacheDir(), "storage"), "beach.jpg").toPath()));
    }

    @Test
    public void photoTakenForThePageComesBackWhole() throws Exception {
        installApp(Intent.ACTION_GET_CONTENT, "image/*");
        installApp(MediaStore.ACTION_IMAGE_CAPTURE, null);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        WebView web = webPage();
        Uri[][] chosen = new Uri[1][];
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, value -> chosen[0] = value, accepting("image/*"));
        FileChooserActivity chooserScreen = Robolectric.buildActivity(FileChooserActivity.class,
                started(FileChooserActivity.class)).setup().get();
        Intent chooser = shadowOf(chooserScreen).getNextStartedActivityForResult().intent;

        // the camera app saves the photo where it was asked to and hands that address back
        Uri output = ((Intent) chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0]).getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The file is named after the last path segment of the EXTRA_OUTPUT Uri inside
        // cache/storage, where the test expects that Uri to point.
        File photo = new File(new File(app.getCacheDir(), "storage"), output.getLastPathSegment());
        Files.write(photo.toPath(), new byte[]{4, 5, 6});
        shadowOf(chooserScreen).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(output));
        ShadowLooper.idleMainLooper();
        assertEquals(1, chosen[0].length);
        // The page gets back the very output Uri, not a copy, and the bytes written for the photo
        // are unchanged.
        assertEquals(output, chosen[0][0]);
        assertArrayEquals(new byte[]{4, 5, 6}, Files.readAllBytes(photo.toPath()));
    }

    @Test
    public void withNothingToOfferThePageGetsNoFile() {
        WebView web = webPage();
        boolean[] answered = {false};
        // chosen starts as a non-null empty array and answered starts false. Together they tell a
        // callback that received null apart from one that was never called.
        Uri[][] chosen = {new Uri[0]};
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, value -> {
            answered[0] = true;
            chosen[0] = value;
        }, accepting("application/pdf"));
        FileChooserActivity chooserScreen = Robolectric.buildActivity(FileChooserActivity.class,
                started(FileChooserActivity.class)).setup().get();
        ShadowLooper.idleMainLooper();
        assertTrue(chooserScreen.isFinishing());
        assertTrue(answered[0]);
        assertNull(chosen[0]);
    }
}
