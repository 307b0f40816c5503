/*
 * Covers favourites. Saving an article from NewsContentActivity shows a toast and selects the save
 * control, and the article then appears in FavoriteTabActivity's list with a row popup. Saving
 * while logged out raises a dialog and no toast. A saved listing is removed from the favourites
 * fragment inside UserCenterActivity. Lists are read through their adapters, by building each
 * row's view and taking its title, so rows off screen count too.
 */
package au.com.valtevio.today.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import au.com.valtevio.today.AppTest;
import au.com.valtevio.today.R;
import au.com.valtevio.today.ShadowGifInfoHandle;
import au.com.valtevio.today.activity.UserCenterActivity;
import au.com.valtevio.today.activity.news.NewsContentActivity;
import au.com.valtevio.today.fragment.FavoriteFragment;
import au.com.valtevio.today.fragment.favorite.FavoriteTabActivity;
import au.com.valtevio.today.utils.NewsUtils;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J60: saving a news article from its page, my saved news and listings, and removing a saved listing. */
@Config(shadows = ShadowGifInfoHandle.class)
public class J60FavouritesTest extends AppTest {

    /**
     * The titles the tests look for in the saved lists.
     */
    private static final String LIGHT_FESTIVAL = "达令港灯光节本月开幕", DESK = "宜家书桌，自提";

    /**
     * Builds every adapter row with no recycled view and reads its R.id.title text. An adapter
     * that is not yet set gives an empty list instead of an exception, so the waits can poll this
     * safely.
     */
    private static List<String> titles(ListView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            out.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.title)).getText().toString());
        }
        return out;
    }

    /** The article page, opened with the intent the app builds for a news item. */
    private NewsContentActivity article(String id) {
        // The intent comes from NewsUtils.openNewsDefault called on a real FavoriteTabActivity.
        // That activity is torn down before the article page is built.
        ActivityController<FavoriteTabActivity> from = Robolectric.buildActivity(FavoriteTabActivity.class).setup();
        NewsUtils.openNewsDefault(from.get(), id, "0", "我的收藏");
        Intent open = shadowOf(from.get()).getNextStartedActivity();
        from.pause().stop().destroy();
        NewsContentActivity page = Robolectric.buildActivity(NewsContentActivity.class, open).setup().get();
        // The article counts as loaded once its loading logo is gone.
        waitUntil(() -> page.findViewById(R.id.logo_loading).getVisibility() == View.GONE);
        return page;
    }

    @Test
    public void savedArticleIsListedInMySavedNews() {
        login();
        NewsContentActivity page = article("20003");
        page.findViewById(R.id.sc_li).performClick();
        waitUntil(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(page.findViewById(R.id.sc_li).isSelected());

        FavoriteTabActivity mine = Robolectric.buildActivity(FavoriteTabActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FavoriteTabActivity.class)).setup().get();
        ListView list = mine.findViewById(R.id.pull_refresh_list);
        waitUntil(() -> titles(list).contains(LIGHT_FESTIVAL));
        assertControlsShow(mine);
        // The popup icon belongs to an on-screen child, so the adapter index is shifted by the
        // first visible position. With the article at index 4 and position 2 first visible, child
        // 2 is tapped.
        list.getChildAt(titles(list).indexOf(LIGHT_FESTIVAL) - list.getFirstVisiblePosition()).findViewById(R.id.popicon).performClick();
        // The popup is the latest PopupWindow that Robolectric recorded for the application.
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertImagesShow(popup, R.id.btn_pop_close);
        assertControlsShow(popup);
        assertEquals(List.of("阅读", "收藏", "分享"), texts(popup));
    }

    @Test
    public void savingNeedsALogin() {
        NewsContentActivity page = article("20003");
        page.findViewById(R.id.sc_li).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // No toast at all means the save did not go through while logged out.
        assertEquals(null, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void savedListingIsListedAndCanBeRemoved() {
        login();
        // These extras bring the user centre to its favourites tab. The loop below then finds
        // FavoriteFragment among the attached fragments.
        Intent mine = new Intent(RuntimeEnvironment.getApplication(), UserCenterActivity.class)
                .putExtra("post_or_comm", "comm_1").putExtra("position", "2");
        UserCenterActivity centre = Robolectric.buildActivity(UserCenterActivity.class, mine).setup().get();
        View favourites = null;
        for (Fragment page : centre.getSupportFragmentManager().getFragments()) {
            if (page instanceof FavoriteFragment) favourites = page.getView();
        }
        // Switches the favourites fragment from news to saved listings.
        favourites.findViewById(R.id.tv_sub_life).performClick();
        ListView list = favourites.findViewById(R.id.pull_refresh_list);
        waitUntil(() -> titles(list).contains(DESK));
        assertControlsShow(centre);
        assertEquals("我的收藏", ((TextView) centre.findViewById(R.id.tab_post_title)).getText().toString());   // the tab that holds them

        // The row view is built fresh from the adapter, so its delete control can be clicked
        // whether or not the row is on screen.
        View row = list.getAdapter().getView(titles(list).indexOf(DESK), null, list);
        row.findViewById(R.id.item_delete).performClick();
        waitUntil(() -> "已取消收藏".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(titles(list).contains(DESK));
    }
}
