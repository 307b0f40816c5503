package au.com.valtevio.today.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;

import au.com.valtevio.today.MainLifeActivity;
import au.com.valtevio.today.R;
import au.com.valtevio.today.SearchByTypeActivity;
import au.com.valtevio.today.activity.life.LifeContentActivity;

/** J30: the life section's home page: categories from the life menu config, hot searches and my browse history from the server. */
public class J30LifeHomeTest extends LifeJobTest {

    @Test
    public void homeShowsCategoriesAndHotSearches() {
        MainLifeActivity life = openLifeHome();
        assertControlsShow(life);
        settle(() -> shown(life).containsAll(Arrays.asList("租房", "宠物", "火车")));   // 火车: a hot search the server keeps
        Intent search = openCategory(life, "火车");
        assertEquals(SearchByTypeActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("火车", search.getStringExtra("kd"));
    }

    @Test
    public void listingIReadShowsInTheHistory() {
        login();
        launchApp();
        Intent read = new Intent(app, LifeContentActivity.class).putExtra("tid", 164).putExtra("tname", "求租").putExtra("_id", "40004")
                .putExtra("life_type", "forrent").putExtra("life_position_flag", "");
        LifeContentActivity listing = Robolectric.buildActivity(LifeContentActivity.class, read).setup().get();
        settle(() -> "求租 Epping 附近单间".equals(((TextView) listing.findViewById(R.id.content_item_title)).getText().toString().replace('\u00a0', ' ')));   // the page keeps spaces as no-break spaces
        MainLifeActivity life = openLifeHome();
        settle(() -> shown(life).contains("求租 Epping 附近单间"));
        assertControlsShow(life);
        tap(life, "求租 Epping 附近单间");   // the history row opens the listing again
        Intent again = shadowOf(life).getNextStartedActivity();
        assertEquals(LifeContentActivity.class.getName(), again.getComponent().getClassName());
        assertEquals("40004", again.getStringExtra("_id"));
    }

    @Test
    public void aHotTagOpensItsSearch() {
        MainLifeActivity life = openLifeHome();
        settle(() -> texts(life.findViewById(R.id.search_recyclerview), 0).contains("外卖"));
        tapText(life.findViewById(R.id.search_recyclerview), "外卖");   // the hot tag, not the takeaway tile
        SearchByTypeActivity search = Robolectric.buildActivity(SearchByTypeActivity.class, shadowOf(life).getNextStartedActivity()).setup().get();
        settle(() -> shown(search).contains(app.getString(R.string.no_data)));   // no listing is called so
        assertControlsShow(search);
        assertTrue(search.findViewById(R.id.edit).getHeight() > 0);
    }
}
