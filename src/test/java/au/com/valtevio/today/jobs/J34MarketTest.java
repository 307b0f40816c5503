/*
 * Drives the second-hand market through Robolectric activities. The 二手 entry of the life home
 * opens the market, which must show both a listing and a trading group. Tapping the group starts
 * the group page with the group's id, and that page shows only the group's own listings. A second
 * test draws a listing's page into a bitmap and checks that one label's area is not a single
 * colour. A third test stops the server after the group list has loaded and checks that a
 * pull-to-refresh ends and a new pull can start.
 */
package au.com.valtevio.today.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import au.com.valtevio.today.MainLifeActivity;
import au.com.valtevio.today.R;
import au.com.valtevio.today.activity.life.GroupDetailActivity;
import au.com.valtevio.today.activity.life.LifeBookContentActivity.LifeContentNewActivity;
import au.com.valtevio.today.activity.life.LifeGroupListActivity;
import au.com.valtevio.today.activity.life.LifeMarketActivity;

/** J34: the second-hand market from the life home: its listings and trading groups; a group shows its own listings. */
public class J34MarketTest extends LifeJobTest {

    @Test
    public void marketShowsListingsAndGroupsAndAGroupItsListings() {
        MainLifeActivity life = openLifeHome();
        Intent open = openCategory(life, "二手");
        // openCategory hands back the intent the life home started, so its component names the
        // screen the 二手 entry leads to.
        assertEquals(LifeMarketActivity.class.getName(), open.getComponent().getClassName());
        LifeMarketActivity market = Robolectric.buildActivity(LifeMarketActivity.class, open).setup().get();
        settle(() -> shown(market).containsAll(Arrays.asList("九成新自行车出售", "#Chatswood 二手群")));
        assertControlsShow(market);

        tap(market, "#Chatswood 二手群");
        Intent pick = shadowOf(market).getNextStartedActivity();
        // The tapped group's id travels as the GROUPID string extra, and the group page is built
        // from this same intent.
        assertEquals("91001", pick.getStringExtra("GROUPID"));
        GroupDetailActivity group = Robolectric.buildActivity(GroupDetailActivity.class, pick).setup().get();
        settle(() -> shown(group).contains("宜家书桌，自提"));
        assertFalse(shown(group).contains("九成新自行车出售"));   // in no group
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aListingShowsItsDetailsUnderTheirLabels() {
        MainLifeActivity life = openLifeHome();
        LifeMarketActivity market = Robolectric.buildActivity(LifeMarketActivity.class, openCategory(life, "二手")).setup().get();
        settle(() -> shown(market).contains("九成新自行车出售"));
        tap(market, "九成新自行车出售");
        LifeContentNewActivity page = Robolectric.buildActivity(LifeContentNewActivity.class, shadowOf(market).getNextStartedActivity()).setup().get();
        settle(() -> shown(page).contains("送货费用"));
        assertControlsShow(page);
        View root = page.getWindow().getDecorView();
        // The bitmap takes the decor view's full size, so the window coordinates from
        // getLocationInWindow index straight into it.
        Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(screen));
        View label = labelled(root, "送货费用").get(0);
        int[] at = new int[2];
        label.getLocationInWindow(at);
        boolean inked = false;
        for (int x = at[0]; x < at[0] + label.getWidth(); x++) {
            // Each pixel inside the label's bounds is compared with the label's top-left pixel,
            // which is taken as its background. For a 60×20 label at (10, 200), the 1200 pixels
            // with x from 10 to 69 and y from 200 to 219 are checked, and one differing pixel is
            // enough.
            for (int y = at[1]; y < at[1] + label.getHeight(); y++) inked |= screen.getPixel(x, y) != screen.getPixel(at[0], at[1]);
        }
        assertTrue("the label draws its word", inked);
    }

    @Test
    public void aPullOnTheGroupsWithNoNetworkEndsAndCanBeTriedAgain() {
        launchApp();
        LifeGroupListActivity groups = Robolectric.buildActivity(LifeGroupListActivity.class, new Intent(app, LifeGroupListActivity.class)).setup().get();   // as the market's groups 更多 opens it
        settle(() -> shown(groups).stream().anyMatch(t -> t.contains("Chatswood 二手群")));
        SmartRefreshLayout pull = groups.findViewById(R.id.refreshLayout);
        server.stop();
        server = null;   // a later test starts another
        settle(pull::autoRefresh);   // the user pulls down with no network
        // Runs the tasks queued on the main looper, so work posted after the failed request has
        // run before the toast is checked.
        ShadowLooper.idleMainLooper();
        settle(() -> "网络信号不佳!".equals(ShadowToast.getTextOfLatestToast()));
        // autoRefresh returns whether a refresh began, so this check passes only once the layout
        // has left the refresh started above.
        settle(pull::autoRefresh);   // the spinner ended: a new pull starts
    }

    /**
     * Walks the view tree depth-first and collects every TextView whose whole text equals text, in
     * pre-order. A caller that takes get(0) fails with an index error when nothing matches.
     */
    private static List<View> labelled(View v, String text) {
        List<View> out = new ArrayList<>();
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) out.add(v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) out.addAll(labelled(((ViewGroup) v).getChildAt(i), text));
        return out;
    }
}
