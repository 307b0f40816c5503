/*
 * Exercises publishing in the life section: a category is tapped in the publishing hub, the form
 * that hub starts is built from its recorded intent, rows are filled by label and publish is
 * tapped. Shared helpers in LifeJobTest open the hub and forms and publish a whole listing; checks
 * then read what the test server kept, what the next started intent carries, or which dialog and
 * text a screen shows. Refusals are proven by peeking the next started intent before and after the
 * tap. Further tests cover two uploaded photos, an upload body's progress reports, a resumed
 * draft, SMS verification, the Flutter job form and a login that expires mid-publish.
 */
package au.com.valtevio.today.jobs;

import static au.com.valtevio.today.jobs.LifeJobTest.fill;
import static au.com.valtevio.today.jobs.LifeJobTest.openMarketForm;
import static au.com.valtevio.today.jobs.LifeJobTest.publish;
import static au.com.valtevio.today.jobs.LifeJobTest.settle;
import static au.com.valtevio.today.jobs.LifeJobTest.shown;
import static au.com.valtevio.today.jobs.LifeJobTest.tapInHub;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import au.com.valtevio.today.AppTest;
import au.com.valtevio.today.LoginConfirmDialog;
import au.com.valtevio.today.R;
import au.com.valtevio.today.ShadowGifInfoHandle;
import au.com.valtevio.today.UserSession;
import au.com.valtevio.today.activity.life.LifeBookContentActivity.LifeContentNewActivity;
import au.com.valtevio.today.activity.life.LifePublishActivity;
import au.com.valtevio.today.activity.life.LifePublishIndexActivity;
import au.com.valtevio.today.activity.life.MediaPickerActivity;
import au.com.valtevio.today.activity.life.PublishCompletedActivity;
import au.com.valtevio.today.activity.life.PublishFlutterActivity;
import au.com.valtevio.today.activity.life.PublishVerificationActivity;
import au.com.valtevio.today.utils.ClickThrottleUtil;
import au.com.valtevio.today.utils.FileRequestBody;

import okio.Buffer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/** J40: pick a category in the publishing hub, fill its form, publish, see the result page. */
@Config(shadows = ShadowGifInfoHandle.class)
public class J40PublishListingTest extends AppTest {

    @Test
    public void filledFormIsPublishedAndTheResultPageOpens() {
        login();
        // publish returns the intent the form started once the listing was sent, here the result
        // page.
        Intent done = publish("Second-hand desk, good condition");
        assertEquals(PublishCompletedActivity.class.getName(), done.getComponent().getClassName());
        assertEquals("Second-hand desk, good condition", done.getStringExtra("title"));
        PublishCompletedActivity result = Robolectric.buildActivity(PublishCompletedActivity.class, done).setup().get();
        assertControlsShow(result);
        result.findViewById(R.id.view_post_btn).performClick();
        Intent open = shadowOf(result).getNextStartedActivity();
        // The view button must open the same listing id that publishing produced.
        assertEquals(done.getStringExtra("_id"), open.getStringExtra("_id"));
        LifeContentNewActivity page = Robolectric.buildActivity(LifeContentNewActivity.class, open).setup().get();
        // Polled through settle until the contact label is among the page's texts, since the page
        // fills in after it opens.
        settle(() -> shown(page).contains("联系人"));
        List<String> contact = shown(page);
        contact = contact.subList(contact.indexOf("联系人"), contact.size());   // the contact rows: label, value
        // Each value follows its label, so indexOf(手机) + 1 is the phone number shown.
        assertEquals("400000001", contact.get(contact.indexOf("手机") + 1));
        // Each optional contact row may be absent; when it is present, the text after it must not
        // be empty.
        for (String row : new String[]{"电话", "QQ", "邮箱"}) assertTrue(row, !contact.contains(row) || !contact.get(contact.indexOf(row) + 1).isEmpty());
    }

    @Test
    public void rentWantedAndDatingFormsShowTheirFieldsAndPublish() {
        login();
        // The two categories run in turn, each through a fresh hub and form.
        for (String category : new String[]{"求租", "交友"}) {
            Intent open = shadowOf(tapInHub(category)).getNextStartedActivity();
            LifePublishActivity form = Robolectric.buildActivity(LifePublishActivity.class, open).setup().get();
            ViewGroup rows = form.findViewById(R.id.ll_publish);
            // Rows arrive after setup; more than three means the category's fields are there to
            // fill.
            waitUntil(() -> rows.getChildCount() > 3);
            fill(rows, "标题", category + "：周末见");
            fill(rows, "联系人", "Alice");
            fill(rows, "手机", "400000001");
            form.findViewById(R.id.btn_publish).performClick();
            waitUntil(form::isFinishing);
            Intent done = shadowOf(form).getNextStartedActivity();
            assertEquals(category + "：周末见", done.getStringExtra("title"));
            // The tid the hub put in the intent must equal the classify stored on the first kept
            // listing, parsed from its string form.
            assertEquals(open.getIntExtra("tid", 0), Integer.parseInt(server.kept("life").get(0).get("classify").getAsString()));
        }
    }

    @Test
    public void listingWithTwoPhotosKeepsBothAndShowsInMyPosts() throws Exception {
        login();
        LifePublishActivity form = openMarketForm();
        // Writes two small files into the form's pictures directory so the media picker has two
        // cells to choose.
        for (String name : new String[]{"desk_front.jpg", "desk_side.jpg"}) {
            Files.write(new File(form.getExternalFilesDir(Environment.DIRECTORY_PICTURES), name).toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, 1, 2});
        }
        form.findViewById(R.id.rl_add_select).performClick();
        // The add control opens a popup; its tv_local entry starts the media picker.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_local).performClick();
        MediaPickerActivity picker = Robolectric.buildActivity(MediaPickerActivity.class, started(MediaPickerActivity.class)).setup().get();
        // Picks the first and second cells, then confirms with picker_done.
        tapFirstCell(picker);
        ((RecyclerView) picker.findViewById(R.id.picker_grid)).getChildAt(1).performClick();
        picker.findViewById(R.id.picker_done).performClick();
        LifeJobTest.layout(form.getWindow().getDecorView());   // the photo grid binds its cells, which upload
        // Uploads run in the background; the wait ends once both entries of the static
        // selectedPhotos have a non-empty upload path.
        waitUntil(() -> LifePublishActivity.selectedPhotos.stream().filter(p -> !TextUtils.isEmpty(p.getUploadPath())).count() == 2);
        JsonObject me = server.kept("users").stream().filter(u -> "10001".equals(u.get("uid").getAsString())).findFirst().get();
        assertTrue(me.get("photo").getAsString().endsWith("/img/avatar/u10001.png"));   // a listing's photo leaves my avatar as it was

        ViewGroup rows = form.findViewById(R.id.ll_publish);
        fill(rows, "标题", "Desk with two photos");
        fill(rows, "价格", "55");
        fill(rows, "联系人", "Alice");
        fill(rows, "手机", "400000001");
        form.findViewById(R.id.btn_publish).performClick();
        waitUntil(form::isFinishing);
        // The kept listing is found on the server by its title.
        JsonObject kept = server.kept("life").stream().filter(l -> "Desk with two photos".equals(l.get("title").getAsString())).findFirst().get();
        assertEquals(2, kept.getAsJsonArray("photo").size());
        // Photo i on the server ends with selected photo i's upload path, so both the count and
        // the order of the photos are kept.
        for (int i = 0; i < 2; i++) assertTrue(kept.getAsJsonArray("photo").get(i).getAsString().endsWith(LifePublishActivity.selectedPhotos.get(i).getUploadPath()));
        // Uses J41's helpers to open my posts and find the row by title.
        assertNotNull(J41MyPostsTest.row(J41MyPostsTest.myPosts(), "Desk with two photos"));
    }

    @Test
    public void aPhotosUploadReportsAHundredPercentOnceSent() throws Exception {
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "desk.jpg");
        Files.write(photo.toPath(), new byte[3000]);   // three chunks of the upload body
        List<Integer> reported = new ArrayList<>();
        new FileRequestBody(photo, "application/octet-stream", reported::add).writeTo(new Buffer());   // as the listing photo's upload sends it
        // Idles the main looper so any progress reports posted there are delivered before the last
        // one is read.
        ShadowLooper.idleMainLooper();
        // Only the final report must be 100; earlier ones may be anything.
        assertEquals(100, (int) reported.get(reported.size() - 1));
    }

    @Test
    public void formWithoutTitleIsRefused() {
        login();
        LifePublishActivity form = openMarketForm();
        assertControlsShow(form);
        // The quota line is polled until shown before its text is read.
        waitUntil(() -> ((TextView) form.findViewById(R.id.tv_tps)).isShown());
        assertEquals("发布额度", ((TextView) form.findViewById(R.id.remaining)).getText().toString());
        // Counts user 10001's kept listings in classify 171, the number the quota line must show
        // out of 20.
        long mine = server.kept("life").stream().filter(l -> "10001".equals(l.get("uid").getAsString()) && "171".equals(l.get("classify").getAsString())).count();
        assertEquals("已发布" + mine + "/20 条", ((TextView) form.findViewById(R.id.tv_tps)).getText().toString());   // alice's second-hand listings
        ViewGroup rows = form.findViewById(R.id.ll_publish);
        // Only the price is filled, leaving the title empty.
        fill(rows, "价格", "40");
        // Peeked without consuming it; assertSame below shows the refused tap started nothing.
        Intent before = shadowOf(form).peekNextStartedActivity();
        form.findViewById(R.id.btn_publish).performClick();
        Dialog tips = ShadowDialog.getLatestDialog();
        // The refusal comes as a dialog whose title names the title row as required.
        assertEquals("标题必填!", ((TextView) tips.findViewById(R.id.confirm_title)).getText().toString());
        assertFalse(form.isFinishing());
        assertSame(before, shadowOf(form).peekNextStartedActivity());
    }

    @Test
    public void loggedOutUserIsAskedToLogInFirst() {
        // No login in this test, so the hub asks for one first.
        LifePublishIndexActivity hub = tapInHub("二手");
        assertControlsShow(hub);
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoginConfirmDialog);
        // Nothing is started while the login dialog shows.
        assertNull(shadowOf(hub).getNextStartedActivity());
    }

    @Test
    public void jobPostOpensTheFlutterFormWithTheServersCount() {
        login("400000002", "bob12345");   // bob has posted three jobs
        LifePublishIndexActivity hub = tapInHub("招聘");
        // A one-element array lets the lambda store the intent it polls for.
        Intent[] open = new Intent[1];
        waitUntil(() -> (open[0] = shadowOf(hub).getNextStartedActivity()) != null);
        assertEquals(PublishFlutterActivity.class.getName(), open[0].getComponent().getClassName());
        PublishFlutterActivity form = Robolectric.buildActivity(PublishFlutterActivity.class, open[0]).setup().get();
        assertEquals("recruitment_publish_page", form.getUrl());
        // assertEquals(Object, Object) is chosen here, so the count must come back as an Integer
        // 3; a Long or Double would not be equal.
        assertEquals(3, ((Map) form.getPageParams().get("postSituationData")).get("nums"));
    }

    @Test
    public void posterWhoseListingsWaitIsSentToVerifyBySms() {
        login("400000005", "erin1234");   // erin's listings wait for an SMS check (topic_automate 1)
        // For this user, publish returns the verification page's intent in place of the result
        // page.
        Intent next = publish("Moving boxes");
        assertEquals(PublishVerificationActivity.class.getName(), next.getComponent().getClassName());
        PublishVerificationActivity verify = Robolectric.buildActivity(PublishVerificationActivity.class, next).setup().get();
        verify.findViewById(R.id.btn_toverify).performClick();
        Intent sms;
        // Started intents are taken off one at a time until the SENDTO one; those started before
        // it are passed over.
        do sms = shadowOf(verify).getNextStartedActivity(); while (!Intent.ACTION_SENDTO.equals(sms.getAction()));   // after my posts, the SMS app
        assertEquals("smsto:+61491570110", sms.getDataString());
        assertEquals("ftyz", sms.getStringExtra("sms_body"));
    }

    @Test
    public void aFormLeftHalfFilledComesBackWhenTheUserResumesIt() {
        login();
        // The controller is kept so the form can be taken through pause, stop and destroy after
        // filling.
        ActivityController<LifePublishActivity> first = Robolectric.buildActivity(LifePublishActivity.class, shadowOf(tapInHub("二手")).getNextStartedActivity()).setup();
        ViewGroup rows = first.get().findViewById(R.id.ll_publish);
        waitUntil(() -> rows.getChildCount() > 3);
        fill(rows, "标题", "Oak bookshelf, five shelves");
        first.pause().stop().destroy();   // the user leaves the form unfinished
        // A second form in the same category starts and shows the resume dialog.
        LifePublishActivity again = Robolectric.buildActivity(LifePublishActivity.class, shadowOf(tapInHub("二手")).getNextStartedActivity()).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_go).performClick();   // 上次发布内容未完成，是否继续？ 确认
        ViewGroup form = again.findViewById(R.id.ll_publish);
        // Restored values fill in after the confirm, so the title is waited for among the form's
        // texts.
        waitUntil(() -> texts(form).contains("Oak bookshelf, five shelves"));
    }

    @Test
    public void aListingRefusedForAnExpiredLoginIsSentOnceLoggedInAgain() {
        login();
        LifePublishActivity form = openMarketForm();
        ViewGroup rows = form.findViewById(R.id.ll_publish);
        fill(rows, "标题", "Oak bookshelf, five shelves");
        fill(rows, "价格", "60");
        fill(rows, "联系人", "Alice");
        fill(rows, "手机", "400000001");
        // The token in use now, kept both to expire it on the server and to see a new login
        // replace it.
        String expired = UserSession.token;
        server.expireToken(expired);
        form.findViewById(R.id.btn_publish).performClick();
        // The newest dialog may not be the expiry one yet, so a dialog without confirm_title
        // counts as not yet.
        waitUntil(() -> {
            TextView tip = ShadowDialog.getLatestDialog().findViewById(R.id.confirm_title);
            return tip != null && "登录已过期，请重新登录".equals(tip.getText().toString());
        });
        login();
        waitUntil(() -> !expired.equals(UserSession.token));   // the kept login_token is the old one until the new login arrives
        // The same form object, its rows still filled, is sent again.
        form.findViewById(R.id.btn_publish).performClick();   // again, now logged in
        waitUntil(form::isFinishing);
        assertEquals("Oak bookshelf, five shelves", shadowOf(form).getNextStartedActivity().getStringExtra("title"));
    }
}
