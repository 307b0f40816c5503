/*
 * Drives the takeaway screens end to end against the test server: a store form reached from the
 * takeaway list, the store editor that opens once the store is accepted, the dish form the editor
 * starts, and the store page that shows the result. Each step builds the next activity from the
 * intent the previous one recorded, so the order of taps, waits and builds matters. openStoreForm
 * and openStoreEditor log in first, as different users. storePage builds a new page by store id,
 * so its checks read what the server kept rather than what a form last showed.
 */
package au.com.valtevio.today.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import au.com.valtevio.today.AppTest;
import au.com.valtevio.today.R;
import au.com.valtevio.today.ShadowGifInfoHandle;
import au.com.valtevio.today.activity.life.TakeawayActivity;
import au.com.valtevio.today.activity.life.TakeawayPublishDishMenuActivity;
import au.com.valtevio.today.activity.life.TakeawayPublishStoreActivity;
import au.com.valtevio.today.activity.life.TakeawayStoreDetailActivity;
import au.com.valtevio.today.activity.life.TakeawayStoreEditActivity;

import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** J39: publish my takeaway store, add a dish to it, and see both on the store's page. */
@Config(shadows = ShadowGifInfoHandle.class)
public class J39TakeawayStoreTest extends AppTest {

    /**
     * Application context used to address the intents these tests build by hand.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    /** Logs in, starts the app (it keeps the publish forms) and opens the store form from the takeaway list. */
    private TakeawayPublishStoreActivity openStoreForm() {
        login();
        LifeJobTest.startLifeApp().pause().stop().destroy();
        // Granted before the takeaway list is built, so its setup finds the coarse location
        // permission already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        TakeawayActivity list = Robolectric.buildActivity(TakeawayActivity.class, new Intent(app, TakeawayActivity.class)).setup().get();
        // Under Robolectric the tap only records an intent; the store form is then built from that
        // recorded intent.
        list.findViewById(R.id.publish_btn).performClick();
        return Robolectric.buildActivity(TakeawayPublishStoreActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
    }

    /**
     * Every call builds a new page from the sid extra, and laying out its window lets the dish
     * list bind rows that dishNames can read.
     */
    private TakeawayStoreDetailActivity storePage(String id) {
        TakeawayStoreDetailActivity store = Robolectric.buildActivity(TakeawayStoreDetailActivity.class,
                new Intent(app, TakeawayStoreDetailActivity.class).putExtra("sid", id)).setup().get();
        LifeJobTest.layout(store.getWindow().getDecorView());
        return store;
    }

    @Test
    public void publishedStoreAndDishShowOnTheStorePage() {
        TakeawayPublishStoreActivity form = openStoreForm();
        assertControlsShow(form);
        ViewGroup rows = form.findViewById(R.id.ll_publish_content);
        // Rows are found by their label text, so each label must match the form exactly; leaving
        // out 联系人 is refused, as storeWithoutContactIsRefused shows.
        LifeJobTest.fill(rows, "店铺名称", "Alice Noodles");
        LifeJobTest.fill(rows, "起送价", "15");
        LifeJobTest.fill(rows, "配送费", "4");
        LifeJobTest.fill(rows, "联系人", "Alice");
        LifeJobTest.fill(rows, "联系电话", "400000001");
        LifeJobTest.fill(rows, "店铺地址", "2 Pitt St");
        form.findViewById(R.id.publish_btn).performClick();
        // The form finishes only after the store is accepted, so the next started intent is read
        // after this wait and not before.
        waitUntil(form::isFinishing);

        Intent edit = shadowOf(form).getNextStartedActivity();
        // The new store's id, kept to reopen its page at the end.
        String storeId = edit.getStringExtra("storeId");
        Activity editor = Robolectric.buildActivity(TakeawayStoreEditActivity.class, edit).setup().get();
        // No tap is made in the editor: its setup itself started the dish form, and that recorded
        // intent is the one built here.
        TakeawayPublishDishMenuActivity dish = Robolectric.buildActivity(TakeawayPublishDishMenuActivity.class,
                shadowOf(editor).getNextStartedActivity()).setup().get();
        ViewGroup dishRows = dish.findViewById(R.id.ll_publish_content);
        LifeJobTest.fill(dishRows, "菜名", "Beef Noodles");
        LifeJobTest.fill(dishRows, "价格", "18");
        dish.findViewById(R.id.publish_btn).performClick();
        // The dish form's success toast is the signal that the dish was saved before the store
        // page is read.
        waitUntil(() -> "添加菜品成功".equals(ShadowToast.getTextOfLatestToast()));

        TakeawayStoreDetailActivity store = storePage(storeId);
        // Exactly one dish, since the store was just made.
        assertEquals(Arrays.asList("Beef Noodles"), LifeJobTest.dishNames(store.findViewById(R.id.listview)));
        // The name is polled rather than read once, so a tv_name that fills in late still passes.
        waitUntil(() -> "Alice Noodles".equals(((TextView) store.findViewById(R.id.tv_name)).getText().toString()));
    }

    @Test
    public void storeWithoutContactIsRefused() {
        TakeawayPublishStoreActivity form = openStoreForm();
        ViewGroup rows = form.findViewById(R.id.ll_publish_content);
        LifeJobTest.fill(rows, "店铺名称", "Alice Noodles");
        LifeJobTest.fill(rows, "起送价", "15");
        LifeJobTest.fill(rows, "配送费", "4");
        // Peeked without consuming it; assertSame below then shows the refused tap started no new
        // activity, since any new start would change what peek returns.
        Intent before = shadowOf(form).peekNextStartedActivity();
        form.findViewById(R.id.publish_btn).performClick();
        // The refusal shows as a toast naming the contact row as required.
        assertEquals("联系人必填！", ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());
        assertSame(before, shadowOf(form).peekNextStartedActivity());
    }

    @Test
    public void ownerDeletesADishFromTheStoreEditor() {
        TakeawayStoreEditActivity editor = openStoreEditor();
        ListView dishes = editor.findViewById(R.id.listview);
        LifeJobTest.dishNames(dishes);
        assertControlsShow(editor);
        ViewGroup store = editor.findViewById(R.id.ll_store_detail);
        for (int i = 0; i < store.getChildCount(); i++) assertEquals("the store's rows stand one under another", 0, store.getChildAt(i).getLeft());
        assertNotNull("the edit button shows its picture", ((ImageView) editor.findViewById(R.id.iv_edit_store)).getDrawable());
        // Adapter position of the seeded dish, which performItemClick takes as its position
        // argument.
        int at = LifeJobTest.dishNames(dishes).indexOf("麻婆豆腐");
        // Fires the list's item click listener for that position with no row view; the editor
        // answers by starting the dish form read next.
        dishes.performItemClick(null, at, 0);
        TakeawayPublishDishMenuActivity dish = Robolectric.buildActivity(TakeawayPublishDishMenuActivity.class,
                shadowOf(editor).getNextStartedActivity()).setup().get();
        dish.findViewById(R.id.tv_add).performClick();   // 删除 when a dish is opened
        // Finishing marks the delete as answered, and only then is the store page reloaded.
        waitUntil(dish::isFinishing);

        // A fresh page of store 60001 reads its dishes from the server, so the other seeded dish
        // remains and the deleted one is gone.
        List<String> left = LifeJobTest.dishNames(storePage("60001").findViewById(R.id.listview));
        assertTrue(left.contains("宫保鸡丁"));
        assertFalse(left.contains("麻婆豆腐"));
    }

    /** Dave (who owns 大卫厨房, store 60001) logged in, the store editor that his store page's 编辑 opens. */
    private TakeawayStoreEditActivity openStoreEditor() {
        // Logs in as the owner of store 60001, so that store's page offers its edit control.
        login("400000004", "dave1234");
        LifeJobTest.startLifeApp().pause().stop().destroy();
        TakeawayStoreDetailActivity page = storePage("60001");
        // The edit control is waited for until visible and only then tapped, so the editor's
        // intent is recorded before it is read.
        waitUntil(() -> page.findViewById(R.id.tv_edit).getVisibility() == View.VISIBLE);
        page.findViewById(R.id.tv_edit).performClick();
        return Robolectric.buildActivity(TakeawayStoreEditActivity.class, shadowOf(page).getNextStartedActivity()).setup().get();
    }

    /** What the row labelled label shows in a publish form. */
    private static String value(ViewGroup form, String label) {
        // Scans only the form's direct children; a child without tv_label is skipped.
        for (int i = 0; i < form.getChildCount(); i++) {
            TextView name = form.getChildAt(i).findViewById(R.id.tv_label);
            // Labels are compared with every * removed, so a row labelled *菜名 matches 菜名.
            if (name != null && label.equals(name.getText().toString().replace("*", ""))) {
                return ((TextView) form.getChildAt(i).findViewById(R.id.et_value)).getText().toString();
            }
        }
        // A label with no row fails the test naming that label.
        throw new AssertionError("no row " + label);
    }

    @Test
    public void afterADishIsDeletedTheDishAboveItOpensWithItsOwnNameAndDescription() {
        // Finds seed dish 61002 among the server's kept dishes; get() fails the test at once if
        // the seed lacks it.
        JsonObject mapo = server.kept("dishes").stream().filter(d -> "61002".equals(d.get("_id").getAsString())).findFirst().get();
        mapo.addProperty("status", "1");   // 麻婆豆腐 listed as the seed has it, between the store's two other dishes
        try {
            TakeawayStoreEditActivity editor = openStoreEditor();
            ListView dishes = editor.findViewById(R.id.listview);
            List<String> names = LifeJobTest.dishNames(dishes);   // newest first: 扬州炒饭, 麻婆豆腐, 宫保鸡丁
            assertEquals(3, names.size());
            assertEquals("麻婆豆腐", names.get(1));
            // Position 1 is the middle dish, checked just above.
            dishes.performItemClick(null, 1, 0);
            Intent open = shadowOf(editor).getNextStartedActivity();
            TakeawayPublishDishMenuActivity deleted = Robolectric.buildActivity(TakeawayPublishDishMenuActivity.class, open).setup().get();
            deleted.findViewById(R.id.tv_add).performClick();   // 删除
            waitUntil(deleted::isFinishing);
            // Each activity is built on its own here, so the deleted form's result code and intent
            // are handed to the editor by hand; the list check below depends on the editor having
            // received them.
            shadowOf(editor).receiveResult(open, shadowOf(deleted).getResultCode(), shadowOf(deleted).getResultIntent());
            // With positions 0 and 2 from before, only those two names remain, so the dish that
            // stood above the deleted one is now at position 0.
            assertEquals(Arrays.asList(names.get(0), names.get(2)), LifeJobTest.dishNames(dishes));

            // Opens position 0, the dish listed above the deleted one.
            dishes.performItemClick(null, 0, 0);
            TakeawayPublishDishMenuActivity dish = Robolectric.buildActivity(TakeawayPublishDishMenuActivity.class,
                    shadowOf(editor).getNextStartedActivity()).setup().get();
            ViewGroup rows = dish.findViewById(R.id.ll_publish_content);
            assertEquals(names.get(0), value(rows, "菜名"));
            // The description is expected as the dish's own name followed by ，招牌菜。, so a form
            // filled with another row's data fails here.
            assertEquals(names.get(0) + "，招牌菜。", value(rows, "菜品描述"));
        } finally {
            // Runs even when an assertion fails, leaving the dish with status 1 for later tests.
            mapo.addProperty("status", "1");
        }
    }
}
