package au.com.valtevio.today.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import au.com.valtevio.today.AppTest;
import au.com.valtevio.today.MainActivity;
import au.com.valtevio.today.R;
import au.com.valtevio.today.ShadowGifInfoHandle;
import au.com.valtevio.today.activity.life.TakeawayActivity;
import au.com.valtevio.today.activity.life.TakeawayDetailActivity;
import au.com.valtevio.today.activity.life.TakeawayOrderActivity;
import au.com.valtevio.today.activity.life.TakeawayPeisongActivity;
import au.com.valtevio.today.activity.life.TakeawayStoreDetailActivity;
import au.com.valtevio.today.activity.welcome.WelcomeActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** J38: browse takeaway stores and dishes, give delivery details, get the order card. */
@Config(shadows = ShadowGifInfoHandle.class)
public class J38TakeawayOrderTest extends AppTest {

    private final Context app = RuntimeEnvironment.getApplication();

    /** Lays the view out on a phone-sized screen, as a frame would (pagers and lists fill in then). */
    static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 4000);
    }

    /**
     * A later launch (terms accepted, guide seen): WelcomeActivity, then MainActivity, which fetches the life configs
     * (the publish forms among them). Destroy it when done: the app opens no second main screen while one is alive.
     */
    static ActivityController<MainActivity> startApp() {
        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("first_pref", Context.MODE_PRIVATE).edit().putBoolean("clauee_check", true)
                .putInt("display_guide", 5).putBoolean("language_choiced", true).commit();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, WelcomeActivity.class);
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, launcher).setup().get();
        waitUntil(() -> shadowOf(welcome).peekNextStartedActivity() != null);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, shadowOf(welcome).getNextStartedActivity()).setup();
        waitUntil(() -> !app.getSharedPreferences("life_publish_store_json", Context.MODE_PRIVATE).getString("publish_store_json", "").isEmpty());
        return main;
    }

    /** The names of the dishes listed on a store or store-editor page (the last row is the list's footer). */
    static List<String> dishNames(ListView dishes) {
        waitUntil(() -> dishes.getAdapter() != null && dishes.getAdapter().getCount() > 1);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < dishes.getAdapter().getCount() - 1; i++) {
            names.add(((TextView) dishes.getAdapter().getView(i, null, dishes).findViewById(R.id.tv_name)).getText().toString());
        }
        return names;
    }

    /**
     * The meta-data that play-services-basement's manifest merges into the app's (the generated manifest lacks it, and
     * Play services' availability check throws without it); Play services then answer "missing", as on this host.
     */
    static void playServicesMetaData() {
        Context app = RuntimeEnvironment.getApplication();
        ApplicationInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo;
        if (info.metaData == null) info.metaData = new Bundle();
        info.metaData.putInt("com.google.android.gms.version", app.getResources().getInteger(R.integer.google_play_services_version));
    }

    /** Opens the store list as the life home does, taps the store named title and opens its page. */
    private TakeawayStoreDetailActivity openStore(String title) {
        playServicesMetaData();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        TakeawayActivity list = Robolectric.buildActivity(TakeawayActivity.class, new Intent(app, TakeawayActivity.class)).setup().get();
        RecyclerView rows = list.findViewById(R.id.pull_listview);
        waitUntil(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() > 1);
        layout(rows);
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView name = rows.getChildAt(i).findViewById(R.id.tv_name);
            if (name != null && title.equals(name.getText().toString())) rows.getChildAt(i).performClick();
        }
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals(TakeawayStoreDetailActivity.class.getName(), open.getComponent().getClassName());
        TakeawayStoreDetailActivity store = Robolectric.buildActivity(TakeawayStoreDetailActivity.class, open).setup().get();
        layout(store.getWindow().getDecorView());
        ListView dishes = store.findViewById(R.id.listview);
        waitUntil(() -> dishes.getAdapter() != null && dishes.getAdapter().getCount() > 1);
        return store;
    }

    @Test
    public void chosenDishesAndDeliveryDetailsMakeTheOrderCard() {
        TakeawayStoreDetailActivity store = openStore("大卫厨房");
        ListView dishes = store.findViewById(R.id.listview);
        dishes.performItemClick(null, dishNames(dishes).indexOf("宫保鸡丁"), 0);
        TakeawayDetailActivity dish = Robolectric.buildActivity(TakeawayDetailActivity.class, shadowOf(store).getNextStartedActivity()).setup().get();
        waitUntil(() -> "$16".equals(((TextView) dish.findViewById(R.id.tv_price)).getText().toString()));   // the dish the server keeps
        dish.findViewById(R.id.iv_add).performClick();
        dish.findViewById(R.id.iv_add).performClick();
        dish.findViewById(R.id.ll_confirm_order).performClick();

        Intent next = shadowOf(dish).getNextStartedActivity();
        TakeawayPeisongActivity delivery = Robolectric.buildActivity(TakeawayPeisongActivity.class, next).setup().get();
        TextView go = delivery.findViewById(R.id.tv_next);
        ((EditText) delivery.findViewById(R.id.et_contact)).setText("Alice");
        ((EditText) delivery.findViewById(R.id.et_phone)).setText("0400000001");
        assertFalse(go.isEnabled());
        ((EditText) delivery.findViewById(R.id.et_address)).setText("1 George St");
        go.performClick();

        TakeawayOrderActivity order = Robolectric.buildActivity(TakeawayOrderActivity.class, shadowOf(delivery).getNextStartedActivity()).setup().get();
        assertEquals(1, ((LinearLayout) order.findViewById(R.id.ll_orders)).getChildCount());
        assertEquals("Alice", ((TextView) order.findViewById(R.id.tv_contact)).getText().toString());
        assertEquals("1 George St", ((TextView) order.findViewById(R.id.tv_address)).getText().toString());
        assertEquals("$5", ((TextView) order.findViewById(R.id.tv_order_send_price)).getText().toString());
        assertEquals("$37.0", ((TextView) order.findViewById(R.id.tv_order_total_price)).getText().toString());
    }

    @Test
    public void orderWithoutDishIsRefused() {
        TakeawayStoreDetailActivity store = openStore("小博饺子馆");
        store.findViewById(R.id.ll_confirm_order).performClick();
        assertNull(shadowOf(store).getNextStartedActivity());
        assertEquals("请至少选择一种外卖", ShadowToast.getTextOfLatestToast());
    }
}
