/*
 * Tests a category list reached from the life home: its rows, opening a listing, a service-type
 * entry and a filter panel. Each test takes the intent the home's category tile starts and builds
 * the list from it. The pick helper taps a filter tab, lays out the popup that drops down and taps
 * one option in it.
 */
package au.com.valtevio.today.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;

import au.com.valtevio.today.MainLifeActivity;
import au.com.valtevio.today.activity.life.LifeContentActivity;
import au.com.valtevio.today.activity.life.LifeListActivity;

/** J31: a category's list, opened from the life home, shows the server's listings of that category and opens one. */
public class J31LifeListTest extends LifeJobTest {

    @Test
    public void categoryListShowsItsListingsAndOpensOne() {
        MainLifeActivity life = openLifeHome();
        // Tapping the 交友 tile must start the generic category list.
        Intent open = openCategory(life, "交友");
        assertEquals(LifeListActivity.class.getName(), open.getComponent().getClassName());
        LifeListActivity list = Robolectric.buildActivity(LifeListActivity.class, open).setup().get();
        settle(() -> shown(list).contains("周末一起爬山的朋友"));
        assertControlsShow(list);
        assertFalse(shown(list).contains("求租 Epping 附近单间"));   // another category's listing
        tap(list, "周末一起爬山的朋友");
        Intent read = shadowOf(list).getNextStartedActivity();
        assertEquals(LifeContentActivity.class.getName(), read.getComponent().getClassName());
        // The detail intent carries the tapped listing's id under "_id".
        assertEquals("40014", read.getStringExtra("_id"));
    }

    @Test
    public void businessListOffersItsServiceTypes() {
        LifeListActivity list = Robolectric.buildActivity(LifeListActivity.class, openCategory(openLifeHome(), "生意")).setup().get();
        settle(() -> shown(list).contains("Parramatta 奶茶店转让"));
        assertControlsShow(list);
        tap(list, "加盟");
        // Tapping 加盟 must start a screen with that service type's id under "BusiserviceType".
        assertEquals("1550476207", shadowOf(list).getNextStartedActivity().getStringExtra("BusiserviceType"));
    }

    @Test
    public void rentWantedListOpensAndAFilterPicksItsRows() {
        LifeListActivity list = Robolectric.buildActivity(LifeListActivity.class, openCategory(openLifeHome(), "求租")).setup().get();
        settle(() -> shown(list).contains("求租 Epping 附近单间"));   // posted by a person
        pick(list, "交易性质", "商家");
        settle(() -> !shown(list).contains("求租 Epping 附近单间"));
        // After a pick the tab shows the chosen option, so the second pick finds the tab by 商家.
        pick(list, "商家", "个人");
        settle(() -> shown(list).contains("求租 Epping 附近单间"));
    }

    /** Opens a filter tab of the list and picks an option in the panel that drops down. */
    private static void pick(LifeListActivity list, String tab, String option) {
        tap(list, tab);
        // The filter panel is the latest popup window the application showed.
        View panel = shadowOf(list.getApplication()).getLatestPopupWindow().getContentView();
        // The panel is laid out first, so its options have a size before they are tapped.
        layout(panel);
        // tapText must report that it found and tapped the option; false means the option text is
        // not in the panel.
        assertEquals(true, tapText(panel, option));
    }
}
