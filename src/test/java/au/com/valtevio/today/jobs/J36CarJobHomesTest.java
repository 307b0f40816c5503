/*
 * Checks the car and job entries of the life home and the car section page. Each entry must start
 * LifeFlutterHomeActivity, whose route is both returned and shown on screen, and whose page
 * parameters carry the section's category id. The car page's buy button opens the list of cars on
 * sale, and a brand logo opens a second list that holds only that brand's cars.
 */
package au.com.valtevio.today.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;

import au.com.valtevio.today.MainLifeActivity;
import au.com.valtevio.today.R;
import au.com.valtevio.today.activity.life.CarSalesActivity;
import au.com.valtevio.today.activity.life.LifeFlutterHomeActivity;
import au.com.valtevio.today.activity.life.LifeListActivity;

/** J36: the car and job sections open their Flutter homes from the life home, which show their route; the car section page lists the cars on sale, and a brand's logo those of that brand. */
public class J36CarJobHomesTest extends LifeJobTest {

    /**
     * The helper runs all four checks on one entry: the target class, the route from getUrl, the
     * route shown as text, and cateId in the page parameters.
     */
    private void opensFlutterHome(MainLifeActivity life, String title, String route, int catid) {
        Intent open = openCategory(life, title);
        assertEquals(LifeFlutterHomeActivity.class.getName(), open.getComponent().getClassName());
        LifeFlutterHomeActivity home = Robolectric.buildActivity(LifeFlutterHomeActivity.class, open).setup().get();
        assertEquals(route, home.getUrl());
        assertTrue(shown(home).contains(route));
        Map params = home.getPageParams();
        // params is a raw Map, so this compares boxed objects: cateId must be an Integer equal to
        // catid (172 for cars, 167 for jobs). The same number stored as a Long or a String would
        // fail.
        assertEquals(catid, params.get("cateId"));
    }

    @Test
    public void carAndJobEntriesOpenTheirFlutterHomes() {
        MainLifeActivity life = openLifeHome();
        opensFlutterHome(life, "汽车", "life_car", 172);
        opensFlutterHome(life, "招聘", "life_job", 167);
    }

    @Test
    public void carSectionPageListsCarsOnSale() {
        launchApp();
        // The car page is started directly with a plain intent, after launchApp, not through the
        // life home.
        CarSalesActivity cars = Robolectric.buildActivity(CarSalesActivity.class, new Intent(app, CarSalesActivity.class)).setup().get();
        assertControlsShow(cars);
        cars.findViewById(R.id.buy_car).performClick();
        Intent open = shadowOf(cars).getNextStartedActivity();
        assertEquals(LifeListActivity.class.getName(), open.getComponent().getClassName());
        LifeListActivity list = Robolectric.buildActivity(LifeListActivity.class, open).setup().get();
        settle(() -> shown(list).contains("2016 丰田卡罗拉 自动挡"));
        cars.findViewById(R.id.mazda_logo).performClick();
        LifeListActivity mazda = Robolectric.buildActivity(LifeListActivity.class, shadowOf(cars).getNextStartedActivity()).setup().get();
        settle(() -> shown(mazda).contains("2012 马自达3 低里程"));
        assertFalse(shown(mazda).contains("2016 丰田卡罗拉 自动挡"));
    }
}
