package au.com.valtevio.today.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import org.robolectric.RuntimeEnvironment;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FileChooserActivityTest {

    private Intent request() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FileChooserActivity.class);
        intent.putExtra("extra_types", new String[] {"image/*"});
        intent.putExtra("extra_title", "Pick");
        return intent;
    }

    @Test
    public void opensChooserForContent() {
        Application app = RuntimeEnvironment.getApplication();
        IntentFilter filter = new IntentFilter(Intent.ACTION_GET_CONTENT);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        try { filter.addDataType("image/*"); } catch (IntentFilter.MalformedMimeTypeException e) { throw new RuntimeException(e); }
        ComponentName picker = new ComponentName("com.example.picker", "com.example.picker.Pick");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(picker);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(picker, filter);

        FileChooserActivity activity = Robolectric.buildActivity(FileChooserActivity.class, request()).setup().get();
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent target = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, target.getAction());
        assertEquals("image/*", target.getType());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void withNothingToOfferBroadcastsEmptyResultAndFinishes() {
        Application app = RuntimeEnvironment.getApplication();
        FileChooserActivity activity = Robolectric.buildActivity(FileChooserActivity.class, request()).setup().get();
        assertTrue(activity.isFinishing());
        Intent done = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals("action_file_chooser_completed", done.getAction());
        assertFalse(done.hasExtra("extra_file_uris"));
        assertNotNull(done);
    }
}
