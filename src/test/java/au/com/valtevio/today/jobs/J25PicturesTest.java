/*
 * Runs the full-screen picture viewers against images on the test server, with native graphics so
 * the images really decode. MaxPictureActivity pages through a list of URLs, shows a position
 * counter, and saves the picture on show. ImageActivity loads one URL, hides its spinner when the
 * load ends either way, and saves. PreviewActivity1 pages through a list of Photo beans and
 * finishes when it is given none. Helper picture builds each server URL.
 */
package au.com.valtevio.today.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import au.com.valtevio.today.AppTest;
import au.com.valtevio.today.R;
import au.com.valtevio.today.ShadowGifInfoHandle;
import au.com.valtevio.today.activity.ImageActivity;
import au.com.valtevio.today.activity.life.PreviewActivity1;
import au.com.valtevio.today.activity.news.MaxPictureActivity;
import au.com.valtevio.today.beans.life.Photo;
import au.com.valtevio.today.utils.ContentCache;
import au.com.valtevio.today.utils.FileUtil2;

import java.io.File;
import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** J25: pictures full-screen: paging through a news item's photos, saving one to the gallery; one picture; a gallery. */
@Config(shadows = ShadowGifInfoHandle.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)   // pictures are decoded for real
public class J25PicturesTest extends AppTest {

    private static String picture(String name) {
        // For example, picture("20001.jpg") gives the server's base URL followed by
        // img/news/20001.jpg.
        return server.baseUrl() + "img/news/" + name;
    }

    @Test
    public void photosPageAndTheShownOneIsSaved() {
        ArrayList<String> urls = new ArrayList<>();
        urls.add(picture("20001.jpg"));
        urls.add(picture("20002.jpg"));
        // as a news row's photo grid opens it on its second photo
        Intent open = new Intent(RuntimeEnvironment.getApplication(), MaxPictureActivity.class).putExtra("pos", 1).putExtra("imageAddress", urls);
        MaxPictureActivity viewer = Robolectric.buildActivity(MaxPictureActivity.class, open).setup().get();
        TextView counter = viewer.findViewById(R.id.text_num);
        assertEquals("2/2", counter.getText().toString());
        ((ViewPager) viewer.findViewById(R.id.viewpager)).setCurrentItem(0);
        assertEquals("1/2", counter.getText().toString());
        assertControlsShow(viewer);

        // Saving runs in the background, so the test waits for the toast before it lists the
        // directory.
        viewer.findViewById(R.id.iv_save).performClick();
        waitUntil(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
        String[] saved = ContentCache.getInstance().getFilesSubDir(RuntimeEnvironment.getApplication(), "orders").list();
        // Only the first entry of the orders files directory is checked; it must exist and be a
        // .png.
        assertTrue(saved.length > 0 && saved[0].endsWith(".png"));
    }

    @Test
    public void onePictureLoadsAndIsSaved() {
        new File(FileUtil2.photoDir).mkdirs();   // as WelcomeActivity does at the start
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ImageActivity.class).putExtra("url", picture("20003.jpg"));
        ImageActivity viewer = Robolectric.buildActivity(ImageActivity.class, open).setup().get();
        // logo_loading goes GONE once the load has ended, whether it succeeded or not.
        waitUntil(() -> viewer.findViewById(R.id.logo_loading).getVisibility() == View.GONE);
        assertTrue(((ImageView) viewer.findViewById(R.id.image)).getDrawable() != null);
        assertControlsShow(viewer);
        viewer.findViewById(R.id.download).performClick();
        // Here the toast is read right after the click, with no wait.
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pictureTheServerHasNotStopsTheSpinner() {
        // A URL without the .jpg extension names a picture the server does not have, yet the
        // spinner must still stop.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ImageActivity.class).putExtra("url", picture("20003"));
        ImageActivity viewer = Robolectric.buildActivity(ImageActivity.class, open).setup().get();
        waitUntil(() -> viewer.findViewById(R.id.logo_loading).getVisibility() == View.GONE);
        // Even after the failed load, the image view holds a drawable.
        assertTrue(((ImageView) viewer.findViewById(R.id.image)).getDrawable() != null);
    }

    @Test
    public void galleryShowsAListingsPhotosAndClosesWhenGivenNone() {
        ArrayList<Photo> photos = new ArrayList<>();
        for (String name : new String[] {"20004.jpg", "20005.jpg"}) {
            Photo photo = new Photo();
            photo.setPath(picture(name));
            photo.setMimetype("image");
            photos.add(photo);
        }
        // index 1 opens on the second photo, and fromTAG names the calling screen.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), PreviewActivity1.class).putExtra("index", 1)
                .putExtra("fromTAG", "LifeContentActivity").putExtra("photoList", photos);
        PreviewActivity1 gallery = Robolectric.buildActivity(PreviewActivity1.class, open).setup().get();
        ViewPager pager = gallery.findViewById(R.id.view_pager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        assertControlsShow(gallery);

        // the publish screen's preview sends no list of its own
        Intent none = new Intent(RuntimeEnvironment.getApplication(), PreviewActivity1.class).putExtra("fromTAG", "LifePublishActivity").putExtra("index", 0);
        // With no photoList extra, the screen finishes during setup.
        assertTrue(Robolectric.buildActivity(PreviewActivity1.class, none).setup().get().isFinishing());
    }
}
