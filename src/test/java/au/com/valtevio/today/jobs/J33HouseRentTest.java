package au.com.valtevio.today.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import au.com.valtevio.today.LoginConfirmDialog;
import au.com.valtevio.today.R;
import au.com.valtevio.today.activity.life.HouseRentActivity;
import au.com.valtevio.today.activity.life.LifeListActivity;
import au.com.valtevio.today.activity.life.RentSearchArgsActivity;

/** J33: find a rental: pick a rent method on the rentals home, search, and the list holds only rentals of that method. */
public class J33HouseRentTest extends LifeJobTest {

    /** The rentals home as the life home's 租房 entry opens it. */
    private HouseRentActivity rentals() {
        launchApp();
        Intent open = new Intent(app, HouseRentActivity.class).putExtra("tid", 163).putExtra("tname", "租房");
        return Robolectric.buildActivity(HouseRentActivity.class, open).setup().get();
    }

    @Test
    public void rentMethodFilterReachesTheList() {
        HouseRentActivity home = rentals();
        home.findViewById(R.id.query_method).performClick();
        Intent pick = shadowOf(home).getNextStartedActivity();
        assertEquals(RentSearchArgsActivity.class.getName(), pick.getComponent().getClassName());
        RentSearchArgsActivity picker = Robolectric.buildActivity(RentSearchArgsActivity.class, pick).setup().get();
        assertTrue(shown(picker).contains("整租"));
        ListView options = picker.findViewById(R.id.args_list_view);
        options.performItemClick(options.getChildAt(0), 0, 0);   // 整租
        shadowOf(home).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());

        home.findViewById(R.id.rent_search_btn).performClick();
        Intent search = shadowOf(home).getNextStartedActivity();
        assertEquals(LifeListActivity.class.getName(), search.getComponent().getClassName());
        LifeListActivity list = Robolectric.buildActivity(LifeListActivity.class, search).setup().get();
        settle(() -> shown(list).contains("Chatswood 两房一厅出租"));
        assertFalse(shown(list).contains("Burwood 主卧招租，近火车站"));   // 合租
    }

    @Test
    public void publishingARentalAsksForALogin() {
        HouseRentActivity home = rentals();
        home.findViewById(R.id.publish_btn).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoginConfirmDialog);
    }
}
