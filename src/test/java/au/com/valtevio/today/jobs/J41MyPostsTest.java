/*
 * Drives the my-posts page of the record screen: each test publishes a listing through
 * LifeJobTest, opens my posts, finds the row by its title and taps its take-down, restore, delete,
 * pin or edit control. Confirmations go through the newest AlertDialog's positive or negative
 * button. Rows are read through the list adapter, not the on-screen children, and myPosts builds a
 * new record screen on each call, so a second call shows what the server kept after an action.
 * J40PublishListingTest reuses myPosts and row.
 */
package au.com.valtevio.today.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import au.com.valtevio.today.AppTest;
import au.com.valtevio.today.MainRecordActivity;
import au.com.valtevio.today.R;
import au.com.valtevio.today.ShadowGifInfoHandle;
import au.com.valtevio.today.activity.life.LifePublishActivity;
import au.com.valtevio.today.fragment.MyPostFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** J41: take down, restore, delete and pin my listings from "my posts". */
@Config(shadows = ShadowGifInfoHandle.class)
public class J41MyPostsTest extends AppTest {

    /** "My posts" as the Me page opens it: the record screen on its third page. */
    static ListView myPosts() {
        return myPosts(open().get());
    }

    /**
     * Builds and sets up a fresh record screen with current 2; the controller is returned so a
     * test can recreate it.
     */
    private static ActivityController<MainRecordActivity> open() {
        Context app = RuntimeEnvironment.getApplication();
        return Robolectric.buildActivity(MainRecordActivity.class,
                new Intent(app, MainRecordActivity.class).putExtra("current", 2)).setup();
    }

    static ListView myPosts(MainRecordActivity record) {
        // Laid out first, so the fragments' views exist and the list can get its adapter.
        LifeJobTest.layout(record.getWindow().getDecorView());
        ListView[] list = new ListView[1];
        // Polls the fragment manager until a MyPostFragment with a view holds a list that has an
        // adapter; if several match, the last one found wins.
        waitUntil(() -> {
            for (Fragment f : record.getSupportFragmentManager().getFragments()) {
                if (f instanceof MyPostFragment && f.getView() != null) list[0] = f.getView().findViewById(R.id.pull_refresh_list);
            }
            return list[0] != null && list[0].getAdapter() != null;
        });
        return list[0];
    }

    /** The row showing title, or null. */
    static View row(ListView list, String title) {
        // Each row is built fresh from the adapter with no recycled view, so it reflects the
        // adapter's current data whether or not that row is on screen.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            // The first row whose title matches exactly is returned.
            if (title.equals(((TextView) row.findViewById(R.id.title)).getText().toString())) return row;
        }
        return null;
    }

    /**
     * Taps the positive button of the newest dialog, which must be an androidx AlertDialog or the
     * cast fails.
     */
    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void takenDownRestoredAndDeletedPostsStaySoOnTheServer() {
        login();
        LifeJobTest.publish("Old lamp for free");
        ListView list = myPosts();
        // The list fills after the posts load, so it is waited for before any row is read.
        waitUntil(() -> list.getChildCount() > 0);
        assertControlsShow(list.getRootView());   // the rows' edit, take-down, pin, share and delete
        row(list, "Old lamp for free").findViewById(R.id.down).performClick();
        confirm();
        // Status is polled: row rebuilds the view each time, so the new status shows once the
        // adapter has it.
        waitUntil(() -> "已下架".equals(((TextView) row(list, "Old lamp for free").findViewById(R.id.tv_status)).getText().toString()));

        // A new record screen reloads from the server, showing the take-down was kept; its down
        // button now reads 恢复.
        ListView reopened = myPosts();
        assertEquals("恢复", ((TextView) row(reopened, "Old lamp for free").findViewById(R.id.down)).getText().toString());
        row(reopened, "Old lamp for free").findViewById(R.id.down).performClick();
        confirm();
        waitUntil(() -> "显示中".equals(((TextView) row(reopened, "Old lamp for free").findViewById(R.id.tv_status)).getText().toString()));

        row(reopened, "Old lamp for free").findViewById(R.id.delete).performClick();
        confirm();
        // The deleted row leaves the adapter, and a fresh screen then confirms the server no
        // longer lists it.
        waitUntil(() -> row(reopened, "Old lamp for free") == null);
        assertNull(row(myPosts(), "Old lamp for free"));
    }

    @Test
    public void cancelledTakeDownOrDeleteLeavesItsButtonToTapAgain() {
        login();
        LifeJobTest.publish("Spare tyre");
        // The row is built once and kept, so the same button views are checked after each cancel.
        View row = row(myPosts(), "Spare tyre");
        for (int id : new int[]{R.id.down, R.id.delete}) {
            row.findViewById(id).performClick();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            // After the cancel the button must be enabled again, so it can be tapped a second
            // time.
            waitUntil(row.findViewById(id)::isEnabled);
        }
    }

    @Test
    public void myPostsShowAgainAfterTheScreenTurns() {
        login();
        LifeJobTest.publish("Reading lamp");
        ActivityController<MainRecordActivity> record = open();
        waitUntil(() -> row(myPosts(record.get()), "Reading lamp") != null);
        // recreate runs a configuration change; record.get() then returns the new activity, whose
        // my posts must show the row again.
        record.recreate();
        waitUntil(() -> row(myPosts(record.get()), "Reading lamp") != null);
    }

    @Test
    public void pinningReportsTheServersAnswer() {
        login();
        LifeJobTest.publish("Garden chairs");
        row(myPosts(), "Garden chairs").findViewById(R.id.top).performClick();
        // Pinning answers with a message dialog; the wait takes the newest dialog that is showing
        // and has msg_title.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.msg_title) != null);
        Dialog answer = ShadowDialog.getLatestDialog();
        assertEquals("置顶成功", ((TextView) answer.findViewById(R.id.msg_title)).getText().toString());
        assertControlsShow(answer.getWindow().getDecorView());   // its 确定 button
    }

    @Test
    public void pinningWithNoBoundEmailAsksToBindOne() {
        register("400004101");   // a mobile, no email
        LifeJobTest.publish("Bookshelf");
        row(myPosts(), "Bookshelf").findViewById(R.id.top).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.msg_title) != null);
        assertEquals("为保障账户安全性，你需要绑定邮箱才能顶帖",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.msg_title)).getText().toString());
    }

    @Test
    public void editedPostIsSavedInPlace() {
        login();
        LifeJobTest.publish("Desk lamp");
        ListView list = myPosts();
        Context app = RuntimeEnvironment.getApplication();
        // Drains every start recorded so far, so the next one read comes from the edit tap.
        while (shadowOf((Application) app).getNextStartedActivity() != null) {
            // screens opened so far are not followed
        }
        row(list, "Desk lamp").findViewById(R.id.edit).performClick();
        Intent[] open = new Intent[1];
        waitUntil(() -> (open[0] = shadowOf((Application) app).getNextStartedActivity()) != null);
        assertEquals(LifePublishActivity.class.getName(), open[0].getComponent().getClassName());
        LifePublishActivity form = Robolectric.buildActivity(LifePublishActivity.class, open[0]).setup().get();
        ViewGroup rows = form.findViewById(R.id.ll_publish);
        // The form's rows load after setup, so more than three is waited for before filling.
        waitUntil(() -> rows.getChildCount() > 3);
        LifeJobTest.fill(rows, "标题", "Desk lamp, barely used");
        form.findViewById(R.id.btn_publish).performClick();
        waitUntil(form::isFinishing);

        // A fresh list shows the new title and no row with the old one, so the edit replaced the
        // listing rather than adding one.
        ListView after = myPosts();
        assertNotNull(row(after, "Desk lamp, barely used"));
        assertNull(row(after, "Desk lamp"));
    }
}
