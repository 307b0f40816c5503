/*
 * Covers user posts on TucaoContentActivity. A logged-in user reads post 20023, comments on it
 * through the shared comment popup, and likes then unlikes a comment. An unknown id brings up a
 * dialog saying the content is gone, and a logged-out user is asked to log in. shows and listShows
 * look for text by substring in a view tree or in every row of a ListView's adapter.
 */
package au.com.valtevio.today.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import au.com.valtevio.today.AppTest;
import au.com.valtevio.today.LoginConfirmDialog;
import au.com.valtevio.today.R;
import au.com.valtevio.today.ShadowGifInfoHandle;
import au.com.valtevio.today.activity.news.TucaoContentActivity;

import com.like.LikeButton;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** J16: read a user post, comment on it; a post that is gone is reported. */
@Config(shadows = ShadowGifInfoHandle.class)
public class J16TucaoPostTest extends AppTest {

    /** The post screen as a feed row of a user post (HomeNewsAdapter) opens it. */
    private static TucaoContentActivity open(String id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TucaoContentActivity.class).putExtra("_id", id)
                .putExtra("news_position_flag", "0").putExtra("news_tab_name", "吐槽").putExtra("news_tab_id", "1");
        return Robolectric.buildActivity(TucaoContentActivity.class, intent).setup().get();
    }

    /** Whether a TextView under root shows text. */
    static boolean shows(View root, String text) {
        // The match is a substring test, made depth first, and the search returns at the first
        // hit.
        if (root instanceof TextView && ((TextView) root).getText().toString().contains(text)) return true;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) if (shows(((ViewGroup) root).getChildAt(i), text)) return true;
        }
        return false;
    }

    /** Whether a row of the list's adapter shows text. */
    static boolean listShows(ListView list, String text) {
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            // Each row is built fresh with a null convertView, so every adapter item is checked
            // and not only the rows on screen; with no adapter the loop ends at once and returns
            // false.
            if (shows(list.getAdapter().getView(i, null, list), text)) return true;
        }
        return false;
    }

    @Test
    public void postIsShownAndACommentOnItIsKeptAndListed() {
        login();
        TucaoContentActivity post = open("20023");
        TextView title = post.findViewById(R.id.tv_content);
        waitUntil(() -> title.getText().toString().startsWith("刚搬到悉尼，求推荐好吃的中餐馆"));
        assertControlsShow(post);
        // Tapping ll_content opens the comment popup, which J13CommentsTest.sendInPopup then fills
        // and sends.
        post.findViewById(R.id.ll_content).performClick();
        J13CommentsTest.sendInPopup(post, "唐人街那家老店不错");
        waitUntil(() -> server.kept("comments").stream().anyMatch(c -> "20023".equals(c.get("nid").getAsString())
                && "唐人街那家老店不错".equals(c.get("subject").getAsString())));
        waitUntil(() -> listShows(post.findViewById(R.id.comment_list), "唐人街那家老店不错"));
    }

    @Test
    public void missingPostIsReportedAndPublishingAsksToLogIn() {
        open("29999");
        // The wait passes once the latest dialog's window shows the text saying the content does
        // not exist or was deleted.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "该内容不存在或已被删除"));

        TucaoContentActivity post = open("20023");
        // Waiting for the post's text means the page has loaded before the publish row is tapped
        // without a login.
        waitUntil(() -> ((TextView) post.findViewById(R.id.tv_content)).getText().length() > 0);
        post.findViewById(R.id.rl_tucao).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoginConfirmDialog);
        assertEquals(null, org.robolectric.Shadows.shadowOf(post).getNextStartedActivity());
    }

    @Test
    public void aCommentLikedAndUnlikedKeepsItsCount() {
        login();
        ListView list = open("20023").findViewById(R.id.comment_list);
        waitUntil(() -> listShows(list, "推荐 Chatswood 的川菜馆"));
        int row = 0;
        while (!shows(list.getAdapter().getView(row, null, list), "推荐 Chatswood 的川菜馆")) row++;
        // The row search above runs only after listShows has found the text, so it stops at that
        // row; the index is copied because the lambda needs an effectively final variable.
        int at = row;
        // The supplier rebuilds the row on every call, so each read of the like button shows the
        // adapter's current count.
        java.util.function.Supplier<LikeButton> like = () -> list.getAdapter().getView(at, null, list).findViewById(R.id.thumb_button);
        like.get().performClick();
        waitUntil(() -> like.get().getCount() == 1);
        like.get().performClick();
        waitUntil(() -> like.get().getCount() == 0);
    }
}
