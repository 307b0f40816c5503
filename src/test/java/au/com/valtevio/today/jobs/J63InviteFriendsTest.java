/*
 * Drives the invite-friends screens under Robolectric, always starting from the wallet screen that
 * openWallet builds before each test. A fake contacts provider is registered under the contacts
 * authority so the contact list reads two fixed entries. Each test then moves screen to screen
 * through open(), which clicks a control and builds the activity from the intent that click
 * started. UserCashMainActivity.wealth is static state shared across screens: setup waits for it,
 * one test reads its share URL and another clears it. nameInviter is static so J64WalletTest can
 * reuse it.
 */
package au.com.valtevio.today.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import au.com.valtevio.today.AppTest;
import au.com.valtevio.today.R;
import au.com.valtevio.today.ShadowGifInfoHandle;
import au.com.valtevio.today.activity.SelfActivity;
import au.com.valtevio.today.activity.user.BindPhoneActivity;
import au.com.valtevio.today.activity.user.InviteFriendActivity;
import au.com.valtevio.today.activity.user.InviteFriendListActivity;
import au.com.valtevio.today.activity.user.InviteFriendRecordListActivity;
import au.com.valtevio.today.activity.user.SharePosterActivity;
import au.com.valtevio.today.activity.user.UserCashMainActivity;
import au.com.valtevio.today.views.VirtualKeyboardView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** J63: invite friends from the phone's contacts and see who joined through my invitations. */
@Config(shadows = ShadowGifInfoHandle.class)
public class J63InviteFriendsTest extends AppTest {

    /** The phone's address book: one number that belongs to a user of the app (bob), one that does not. */
    public static class PhoneContacts extends ContentProvider {
        /**
         * Returning true marks the provider as loaded, so the content resolver will route queries
         * to it.
         */
        @Override public boolean onCreate() { return true; }
        /**
         * The URI, selection, arguments and sort order are all ignored, so every contacts query
         * the screen makes gets back the same two rows in the same order.
         */
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The columns are whatever projection the caller asks for, and each row holds three
            // values, so the caller's projection must name exactly three columns or addRow throws
            // IllegalArgumentException.
            MatrixCursor c = new MatrixCursor(projection);
            // This number is in international form with spaces and a dash, while the server
            // fixture knows it in local form, so the screen must normalise it before the match
            // that puts this contact among app users.
            c.addRow(new Object[]{1L, "Bob", "+61 400-000-002"});
            // This contact is the one left to invite; its spaces are stripped in the SMS address,
            // which the tests check as sms:0411111111.
            c.addRow(new Object[]{2L, "Zoe", "0411 111 111"});
            return c;
        }
        /**
         * The remaining methods only satisfy ContentProvider's abstract members; the contact
         * screens only query.
         */
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /**
     * Built fresh before each test and used as the first screen that open() clicks from.
     */
    private UserCashMainActivity wallet;

    @Before
    public void openWallet() {
        // Logging in comes first because the wallet loads the logged-in account's details as it
        // starts.
        login();
        wallet = Robolectric.buildActivity(UserCashMainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UserCashMainActivity.class)).setup().get();
        // Waiting here means every test starts with the wallet's details loaded and the static
        // wealth set.
        waitUntil(() -> UserCashMainActivity.wealth != null);
    }

    /**
     * Covers screens started either way: the plain started-activity queue is tried first, then the
     * for-result queue. Every screen it returns has also passed assertControlsShow.
     */
    private static <T extends Activity> T open(Activity from, int id, Class<T> type) {
        from.findViewById(id).performClick();
        Intent next = shadowOf(from).getNextStartedActivity();
        // If the click started nothing, the for-result queue yields null and reading .intent
        // throws NullPointerException, failing the test at this point.
        T screen = Robolectric.buildActivity(type, next != null ? next : shadowOf(from).getNextStartedActivityForResult().intent).setup().get();
        assertControlsShow(screen);
        return screen;
    }

    @Test
    public void contactsAreSplitIntoAppUsersAndPeopleToInviteBySms() {
        // Registering under ContactsContract.AUTHORITY sends the screen's contact queries to
        // PhoneContacts.
        Robolectric.setupContentProvider(PhoneContacts.class, ContactsContract.AUTHORITY);
        // Granting READ_CONTACTS up front lets the list load without the permission prompt;
        // contactsWaitForThePermissionToReadThem covers the prompt path.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        InviteFriendActivity invite = open(wallet, R.id.rl_invite, InviteFriendActivity.class);
        View cell = invite.findViewById(R.id.rl_contacts), label = ((ViewGroup) cell).getChildAt(0);   // 通讯录, in line with Facebook and whole
        // The contacts cell must share a row with the Facebook cell.
        assertEquals(invite.findViewById(R.id.rl_facebook).getTop(), cell.getTop());
        // The label's bottom, offset by the cell's top, must fit inside the parent's height, so
        // the label is not cut off.
        assertTrue(cell.getTop() + label.getBottom() <= ((View) cell.getParent()).getHeight());
        InviteFriendListActivity contacts = open(invite, R.id.rl_contacts, InviteFriendListActivity.class);
        RecyclerView list = contacts.findViewById(R.id.rv_contacts);
        // Two rows, one per contact, is what shows that the load and the server check have
        // finished.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        TextView caption = contacts.findViewById(R.id.headerview).findViewById(R.id.tv_right_header);   // the pinned bar's, filled as the list lays out
        assertEquals("邀好友一起领红包", caption.getText().toString());
        assertTrue(caption.getWidth() > 0);
        // A RecyclerView binds no rows until it is measured and laid out; fixing a 1080 by 1920
        // size lets both rows be laid out, so findViewByPosition returns them instead of null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);

        // The provider returns the app user first, yet the contact to invite must come out at
        // position 0.
        View first = list.getLayoutManager().findViewByPosition(0), second = list.getLayoutManager().findViewByPosition(1);
        assertEquals("Zoe", ((TextView) first.findViewById(R.id.tv_name)).getText().toString());
        // The row's content description carries its group label.
        assertEquals("可邀请", first.getContentDescription().toString());
        View header = first.findViewById(R.id.rl_header);   // the row's own header, which the pinned one (as tall) covers
        // The row's own header must show the group label followed by the caption.
        assertEquals(Arrays.asList("可邀请", "邀好友一起领红包"), LifeJobTest.texts(header, 0));
        // The row header must be exactly as tall as the pinned bar, so the bar covers it with no
        // gap.
        assertEquals(contacts.findViewById(R.id.headerview).getLayoutParams().height, header.getHeight());
        assertEquals("Bob", ((TextView) second.findViewById(R.id.tv_name)).getText().toString());
        // Tapping the status icon of an invitable row starts the SMS invite.
        first.findViewById(R.id.iv_status).performClick();
        Intent sms = shadowOf(contacts).getNextStartedActivity();
        // The address uses the sms scheme with digits only: "0411 111 111" becomes sms:0411111111.
        assertEquals("sms:0411111111", sms.getDataString());
        // The message body must carry the share URL from the wallet details loaded in setup.
        assertTrue(sms.getStringExtra("sms_body").contains(UserCashMainActivity.wealth.getShare_url()));
    }

    @Test
    public void anSmsInviteOpensWhenTheWalletDetailsNeverCame() {
        Robolectric.setupContentProvider(PhoneContacts.class, ContactsContract.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        // Cleared after setup, so the screens open without the wallet details.
        UserCashMainActivity.wealth = null;   // as when the wallet's details never loaded
        InviteFriendActivity invite = open(wallet, R.id.rl_invite, InviteFriendActivity.class);
        InviteFriendListActivity contacts = open(invite, R.id.rl_contacts, InviteFriendListActivity.class);
        RecyclerView list = contacts.findViewById(R.id.rv_contacts);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // Position 0 holds the contact to invite, by the order the first test checks.
        list.getLayoutManager().findViewByPosition(0).findViewById(R.id.iv_status).performClick();   // Zoe's invite
        // Only the address is checked, since the body has no share URL to include here.
        assertEquals("sms:0411111111", shadowOf(contacts).getNextStartedActivity().getDataString());
    }

    @Test
    public void contactsWaitForThePermissionToReadThem() {
        Robolectric.setupContentProvider(PhoneContacts.class, ContactsContract.AUTHORITY);
        InviteFriendActivity invite = open(wallet, R.id.rl_invite, InviteFriendActivity.class);
        InviteFriendListActivity contacts = open(invite, R.id.rl_contacts, InviteFriendListActivity.class);
        // Without the grant, the screen asks for the permission instead of reading contacts, and
        // the test waits until that request is recorded.
        waitUntil(() -> shadowOf(contacts).getLastRequestedPermission() != null);
        assertEquals(Manifest.permission.READ_CONTACTS, shadowOf(contacts).getLastRequestedPermission().requestedPermissions[0]);
        RecyclerView list = contacts.findViewById(R.id.rv_contacts);
        // Until the grant arrives, no adapter is set, so no contacts have been read.
        assertNull(list.getAdapter());

        // The grant is recorded in the shadow application before the callback is delivered, so a
        // permission check made inside the callback passes.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        // The result is delivered by hand with request code 100; the code the screen used for its
        // request is not checked here.
        contacts.onRequestPermissionsResult(100, new String[]{Manifest.permission.READ_CONTACTS}, new int[]{PackageManager.PERMISSION_GRANTED});
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);   // read off the main thread and checked with the server
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        View first = list.getLayoutManager().findViewByPosition(0);
        assertEquals("Zoe", ((TextView) first.findViewById(R.id.tv_name)).getText().toString());   // the one to invite comes first, under its label
        assertEquals("可邀请", String.valueOf(first.getContentDescription()));
    }

    @Test
    public void inviteRecordsListTheFriendsWhoJoined() {
        // The invite-record screen opens straight from the wallet's record entry.
        InviteFriendRecordListActivity records = open(wallet, R.id.rl_invite_record, InviteFriendRecordListActivity.class);
        ListView list = records.findViewById(R.id.pull_listview);
        // At least two records from the server fixture must arrive before a row is inspected.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() >= 2);
        // Calling getView with a null convertView builds the first row directly from the adapter,
        // without a ListView layout pass.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("邀请好友注册", ((TextView) row.findViewById(R.id.tv_detail)).getText().toString());
        // The reward shows with a "+ " prefix and two decimals.
        assertEquals("+ 5.00", ((TextView) row.findViewById(R.id.tv_money)).getText().toString());
    }

    @Test
    public void pulledInviteRecordsComeBackAndTheSpinnerStops() {
        InviteFriendRecordListActivity records = open(wallet, R.id.rl_invite_record, InviteFriendRecordListActivity.class);
        ListView list = records.findViewById(R.id.pull_listview);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() >= 2);
        SmartRefreshLayout pull = records.findViewById(R.id.refreshLayout);
        // autoRefresh starts the pull-down refresh in code, as if the user had pulled.
        LifeJobTest.settle(pull::autoRefresh);   // the user pulls the list down
        // Idling the main looper runs the work the refresh posted.
        ShadowLooper.idleMainLooper();   // and it refreshes
        waitUntil(() -> !pull.isRefreshing());
        // The rows are still there after the refresh, so the reload does not leave the list empty.
        assertTrue(list.getAdapter().getCount() >= 2);
    }

    /** A user names who invited them: the Me page's entry (shown to a new account), then the number on its keypad. */
    static BindPhoneActivity nameInviter(String number) {
        // The Me page is built on its own, outside the wallet flow.
        SelfActivity me = Robolectric.buildActivity(SelfActivity.class, new Intent(RuntimeEnvironment.getApplication(), SelfActivity.class)).setup().get();
        // The entry is waited for rather than assumed, since it only becomes visible once the
        // account's details have loaded.
        waitUntil(() -> me.findViewById(R.id.layout_bind_phone).getVisibility() == View.VISIBLE);
        me.findViewById(R.id.layout_bind_phone).performClick();
        BindPhoneActivity bind = Robolectric.buildActivity(BindPhoneActivity.class, shadowOf(me).getNextStartedActivity()).setup().get();
        // Digits are entered through the on-screen keypad grid with the mapping that
        // J64WalletTest.type uses.
        J64WalletTest.type(((VirtualKeyboardView) bind.findViewById(R.id.virtualKeyboardView)).getGridView(), number);
        bind.findViewById(R.id.to_next).performClick();
        // The screen finishing is what marks the submission as done; the caller then checks the
        // outcome.
        waitUntil(bind::isFinishing);
        return bind;
    }

    @Test
    public void aNewUserNamesTheirInviterFromTheMePage() {
        // A freshly registered account is what shows the name-your-inviter entry.
        register("400006301");
        // This is the local form of the app user's number from PhoneContacts.
        nameInviter("0400000002");
        assertEquals("填写成功", ShadowToast.getTextOfLatestToast());
        // The server must have kept an invite record whose uid matches the one expected here.
        assertTrue(server.kept("invites").stream().anyMatch(i -> "10002".equals(i.get("uid").getAsString())));
    }

    @Test
    public void posterMadeByTheServerOpensForSharing() {
        InviteFriendActivity invite = open(wallet, R.id.rl_invite, InviteFriendActivity.class);
        invite.findViewById(R.id.rl_poster_share).performClick();
        // The poster comes from the server before the share screen starts; peekNextStartedActivity
        // leaves the intent queued for getNextStartedActivity below.
        waitUntil(() -> shadowOf(invite).peekNextStartedActivity() != null);
        SharePosterActivity poster = Robolectric.buildActivity(SharePosterActivity.class, shadowOf(invite).getNextStartedActivity()).setup().get();
        // assertSame requires the very Bitmap held in InviteFriendActivity.posterBitmap, not an
        // equal copy.
        assertSame(InviteFriendActivity.posterBitmap, ((BitmapDrawable) ((ImageView) poster.findViewById(R.id.iv_qrcode)).getDrawable()).getBitmap());
    }
}
