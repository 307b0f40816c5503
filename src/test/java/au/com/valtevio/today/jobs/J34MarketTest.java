package au.com.valtevio.today.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;

import au.com.valtevio.today.MainLifeActivity;
import au.com.valtevio.today.activity.life.GroupDetailActivity;
import au.com.valtevio.today.activity.life.LifeMarketActivity;

/** J34: the second-hand market from the life home: its listings and trading groups; a group shows its own listings. */
public class J34MarketTest extends LifeJobTest {

    @Test
    public void marketShowsListingsAndGroupsAndAGroupItsListings() {
        MainLifeActivity life = openLifeHome();
        Intent open = openCategory(life, "二手");
        assertEquals(LifeMarketActivity.class.getName(), open.getComponent().getClassName());
        LifeMarketActivity market = Robolectric.buildActivity(LifeMarketActivity.class, open).setup().get();
        settle(() -> shown(market).containsAll(Arrays.asList("九成新自行车出售", "#Chatswood 二手群")));
        assertControlsShow(market);

        tap(market, "#Chatswood 二手群");
        Intent pick = shadowOf(market).getNextStartedActivity();
        assertEquals("91001", pick.getStringExtra("GROUPID"));
        GroupDetailActivity group = Robolectric.buildActivity(GroupDetailActivity.class, pick).setup().get();
        settle(() -> shown(group).contains("宜家书桌，自提"));
        assertFalse(shown(group).contains("九成新自行车出售"));   // in no group
    }
}
