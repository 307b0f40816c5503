/*
 * Robolectric tests for the live-report screen: opening it from the headline feed, showing its
 * feed and title, sending chat text, a picture and a file, and refusing a guest or an empty
 * message. openLive builds LiveNewsActivity only after IM has a login user, and it returns only
 * once the pager and LiveChatFragment are ready. chat moves the pager to its second page and fills
 * the LiveNewsChatFragment input, and send clicks that input. Picture and file tests answer the
 * screen's pending picker request with a three-byte stream. They then read the element that a
 * group conversation last carried.
 */
package au.com.valtevio.today.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import au.com.valtevio.today.AppTest;
import au.com.valtevio.today.LoginConfirmDialog;
import au.com.valtevio.today.R;
import au.com.valtevio.today.ShadowGifInfoHandle;
import au.com.valtevio.today.activity.news.LiveNewsActivity;
import au.com.valtevio.today.fragment.news.LiveChatFragment;
import au.com.valtevio.today.fragment.news.LiveNewsChatFragment;

import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMFileElem;
import com.tencent.imsdk.TIMImageElem;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.qcloud.ui.LiveNewsChatInput;

import java.io.ByteArrayInputStream;
import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J18: follow a live report's feed and chat in its room. */
@Config(shadows = ShadowGifInfoHandle.class)
public class J18LiveNewsTest extends AppTest {

    /** Starts the app (its home signs in to IM), then the live page as NewsUtils opens a live item (showtype 17). */
    private static LiveNewsActivity openLive() {
        // The activity is built only after TIMManager reports a non-empty login user; the picture
        // and file tests later read TIMManager's conversation list for what was sent.
        startToMain();
        waitUntil(() -> !TIMManager.getInstance().getLoginUser().isEmpty());
        // The id "20021" is the live item that the feed test expects, and the chat test matches
        // the kept comment by this nid.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveNewsActivity.class).putExtra("_id", "20021")
                .putExtra("news_position_flag", "0").putExtra("news_tab_id", "1").putExtra("position", 0);
        LiveNewsActivity live = Robolectric.buildActivity(LiveNewsActivity.class, intent).setup().get();
        ViewPager pager = live.findViewById(R.id.viewpager);
        // setup() alone is not enough here: callers use LiveChatFragment's view (its feed list,
        // sendFile) right away, so the wait needs both a pager adapter and that fragment with a
        // view.
        waitUntil(() -> pager.getAdapter() != null && fragment(live, LiveChatFragment.class) != null);
        return live;
    }

    private static <T extends Fragment> T fragment(LiveNewsActivity live, Class<T> type) {
        // Fragments whose view is still null are skipped, so a null result means no fragment of
        // that type is ready yet; the first ready match is returned.
        for (Fragment f : live.getSupportFragmentManager().getFragments()) if (type.isInstance(f) && f.getView() != null) return type.cast(f);
        return null;
    }

    /** Shows the chat tab and types text into its input. */
    private static LiveNewsChatInput chat(LiveNewsActivity live, String text) {
        ((ViewPager) live.findViewById(R.id.viewpager)).setCurrentItem(1);
        // Idling the main looper lets the page change create LiveNewsChatFragment's view before
        // the next line looks it up.
        shadowOf(Looper.getMainLooper()).idle();
        LiveNewsChatInput input = fragment(live, LiveNewsChatFragment.class).getView().findViewById(R.id.input_panel);
        input.setText(text);
        return input;
    }

    /**
     * Clicks child 1 of the input panel, which these tests use as the send button; the index
     * follows LiveNewsChatInput's child order.
     */
    private static void send(LiveNewsChatInput input) {
        ((ViewGroup) input).getChildAt(1).performClick();
    }

    @Test
    public void theLiveRowOfTheHeadlineFeedOpensTheLiveRoom() {
        // The row is found by its title in the headline feed. Earlier started intents are drained
        // first, so started(...) reads the intent from this tap.
        View feed = J10NewsFeedTest.headlineWith(startApp(), "直播：市议会公开会议");
        drainStarted();
        J10NewsFeedTest.row(feed, "直播：市议会公开会议").performClick();
        Intent open = started(LiveNewsActivity.class);
        assertEquals("20021", open.getStringExtra("_id"));
    }

    @Test
    public void liveFeedIsShownAndAChatMessageReachesTheRoom() {
        login();
        LiveNewsActivity live = openLive();
        // LiveChatFragment's feed is a ListView found under R.id.recyclerview.
        ListView feed = fragment(live, LiveChatFragment.class).getView().findViewById(R.id.recyclerview);
        waitUntil(() -> J16TucaoPostTest.listShows(feed, "讨论第一项议程：公交线路调整。"));
        assertControlsShow(live);
        // The title bar is taken as the back button's parent view.
        assertTrue(showsText((View) live.findViewById(R.id.backBtn).getParent(), "直播"));   // the title bar's title

        send(chat(live, "公交线路什么时候调整？"));
        // One kept comment must match both the live id and the text, so a comment on another item
        // with the same words does not count.
        waitUntil(() -> server.kept("comments").stream().anyMatch(c -> "20021".equals(c.get("nid").getAsString())
                && "公交线路什么时候调整？".equals(c.get("subject").getAsString())));
        ListView messages = fragment(live, LiveNewsChatFragment.class).getView().findViewById(R.id.list);
        // The message must show in the chat tab's own list as well as on the server.
        waitUntil(() -> J16TucaoPostTest.listShows(messages, "公交线路什么时候调整？"));
        assertControlsShow(live);
    }

    /** The picker that the screen started answers with a picked item of three bytes. */
    private static void pickThreeBytes(LiveNewsActivity live, String uri) {
        // The stream is registered on the shadow content resolver for this URI, so the screen can
        // read exactly three bytes from what it was handed.
        Uri picked = Uri.parse(uri);
        shadowOf(live.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(new byte[] {1, 2, 3}));
        // The result goes to the next activity started for result, so this must run after
        // sendImage or sendFile has started the picker; otherwise there is no request to answer.
        shadowOf(live).receiveResult(shadowOf(live).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(picked));
    }

    /** The element of this type that a room's last message carries, or null. */
    private static <T> T lastSentInARoom(Class<T> type) {
        // Only group conversations are checked, and only element 0 of their last message. The list
        // is walked to the end, so when several rooms match, the last one in list order is
        // returned.
        T sent = null;
        for (TIMConversation c : TIMManager.getInstance().getConversationList()) {
            TIMMessage last = c.getType() == TIMConversationType.Group ? c.getLastMessage() : null;
            if (last != null && type.isInstance(last.getElement(0))) sent = type.cast(last.getElement(0));
        }
        return sent;
    }

    @Test
    public void aPickedPictureIsSentToTheRoom() throws Exception {
        login();
        LiveNewsActivity live = openLive();
        // Empty text, but the call still switches to the chat tab so that LiveNewsChatFragment has
        // a view for sendImage.
        chat(live, "");
        fragment(live, LiveNewsChatFragment.class).sendImage();   // the input's picture button
        pickThreeBytes(live, "content://media/external/images/media/31");
        TIMImageElem sent = lastSentInARoom(TIMImageElem.class);
        // A length of 3 shows that the picked bytes were written to the file whose path the image
        // element carries.
        assertTrue(sent != null && new File(sent.getPath()).length() == 3);
    }

    @Test
    public void aFilePickedInTheLiveFeedIsSentToItsRoom() throws Exception {
        login();
        LiveNewsActivity live = openLive();
        // Here the file is sent from the feed fragment (LiveChatFragment), not from the chat tab.
        fragment(live, LiveChatFragment.class).sendFile();
        pickThreeBytes(live, "content://downloads/public_downloads/45");
        TIMFileElem sent = lastSentInARoom(TIMFileElem.class);
        assertTrue(sent != null && new File(sent.getPath()).length() == 3);
    }

    @Test
    public void emptyMessageIsRefusedAndAGuestIsAskedToLogIn() {
        // login() is not called first, so the sender is a guest.
        LiveNewsActivity live = openLive();
        // The comment count is taken before either send, so the final check covers the guest
        // attempt and the empty one together.
        int kept = server.kept("comments").size();
        send(chat(live, "大家好"));
        // A guest's send brings up the login prompt instead of posting.
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoginConfirmDialog);

        login();
        // After login, empty text is refused with a toast and nothing reaches the server.
        send(chat(live, ""));
        assertEquals("无消息可发送", ShadowToast.getTextOfLatestToast());
        assertEquals(kept, server.kept("comments").size());
    }
}
