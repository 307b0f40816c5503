/*
 * Exercises pet trading in Robolectric. The pets helper opens the 宠物 entry of the life home,
 * checks where it leads and waits for the server's cat listing. The listing opens its content
 * page, whose phone row starts a tel: call. The dog kind opens an empty list. Without a login, the
 * publish button brings up the login dialog. After the server stops, a pull-to-refresh must end so
 * that another pull can start.
 */
package au.com.valtevio.today.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import au.com.valtevio.today.LoginConfirmDialog;
import au.com.valtevio.today.MainLifeActivity;
import au.com.valtevio.today.R;
import au.com.valtevio.today.activity.life.LifeBookContentActivity.LifeContentNewActivity;
import au.com.valtevio.today.activity.life.LifeListActivity;
import au.com.valtevio.today.activity.life.LifePetActivity;

/** J35: pet trading from the life home: the server's pet listings, one opened, a pet kind's list; publishing asks for a login. */
public class J35PetTest extends LifeJobTest {

    /**
     * Used by each test as its starting point. It returns only once settle has been given the
     * check that the cat listing is on screen.
     */
    private LifePetActivity pets() {
        MainLifeActivity life = openLifeHome();
        Intent open = openCategory(life, "宠物");
        assertEquals(LifePetActivity.class.getName(), open.getComponent().getClassName());
        LifePetActivity pets = Robolectric.buildActivity(LifePetActivity.class, open).setup().get();
        settle(() -> shown(pets).contains("布偶猫宝宝找新家"));
        return pets;
    }

    @Test
    public void petListingsOpenAndFilterByKind() {
        LifePetActivity pets = pets();
        assertControlsShow(pets);
        tap(pets, "布偶猫宝宝找新家");
        Intent read = shadowOf(pets).getNextStartedActivity();
        assertEquals(LifeContentNewActivity.class.getName(), read.getComponent().getClassName());
        LifeContentNewActivity page = Robolectric.buildActivity(LifeContentNewActivity.class, read).setup().get();
        settle(() -> shown(page).containsAll(Arrays.asList("布偶猫宝宝找新家", "400000009")));   // the poster's phone in the contact rows
        assertControlsShow(page);
        // CALL_PHONE is granted on the application shadow before the tap. The next started intent
        // is then expected to carry the poster's number as a tel: URI.
        shadowOf(page.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        tap(page, "400000009");   // the phone row calls the poster
        assertEquals("tel:400000009", shadowOf(page).getNextStartedActivity().getDataString());

        pets.findViewById(R.id.layout_dog).performClick();
        Intent dogs = shadowOf(pets).getNextStartedActivity();
        assertEquals(LifeListActivity.class.getName(), dogs.getComponent().getClassName());
        LifeListActivity list = Robolectric.buildActivity(LifeListActivity.class, dogs).setup().get();
        settle(() -> list.findViewById(R.id.rl_nodata).isShown());   // no dog is kept
        assertFalse(shown(list).contains("布偶猫宝宝找新家"));
    }

    @Test
    public void publishingAPetAsksForALogin() {
        LifePetActivity pets = pets();
        // No login() is called in this test, so the publish button meets a logged-out user.
        pets.findViewById(R.id.publish_btn).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoginConfirmDialog);
    }

    @Test
    public void aPullOnThePetsWithNoNetworkEndsAndCanBeTriedAgain() {
        LifePetActivity pets = pets();
        SmartRefreshLayout pull = pets.findViewById(R.id.refreshLayout);
        server.stop();
        server = null;   // a later test starts another
        // Same no-network pull as the market's group list. Here no toast is checked, only that the
        // refresh ends.
        settle(pull::autoRefresh);   // the user pulls down with no network
        ShadowLooper.idleMainLooper();
        settle(pull::autoRefresh);   // the spinner ended: a new pull starts
    }
}
