/*
 * Drives the poll screen against the test server from AppTest. A signed-in user votes, closes the
 * comment popup that follows, and posts a comment; reopening the same poll then shows the tally
 * and the comment, and a second tap sends no ballot. Other cases check that a later tap leaves the
 * voted option marked, that a signed-out vote only raises the login prompt, and that share on a
 * poll the server no longer has keeps the screen open. Helper open builds the screen, page forces
 * a layout so rows get bound, and options searches that layout, so every lookup calls page first.
 */
package au.com.valtevio.today.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import au.com.valtevio.today.AppTest;
import au.com.valtevio.today.LoginConfirmDialog;
import au.com.valtevio.today.R;
import au.com.valtevio.today.ShadowGifInfoHandle;
import au.com.valtevio.today.activity.news.VoteContentActivity;
import au.com.valtevio.today.views.vote.SigleVoteView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** J23: vote in a poll and comment on it; the kept vote shows when the poll is opened again. */
@Config(shadows = ShadowGifInfoHandle.class)
public class J23PollTest extends AppTest {

    /** The poll screen as a feed row of a poll (HomeNewsAdapter) opens it. */
    private static VoteContentActivity open(String id) {
        // VOTEID picks the poll that the server answers for, and from_tag carries the label a feed
        // row passes.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VoteContentActivity.class).putExtra("VOTEID", id)
                .putExtra("from_tag", " 列表_头条");
        // setup() runs create, start and resume, so the screen has already begun loading the poll
        // when it is returned.
        return Robolectric.buildActivity(VoteContentActivity.class, intent).setup().get();
    }

    /** The poll's laid-out page. */
    static View page(VoteContentActivity screen) {
        RecyclerView list = screen.findViewById(R.id.list_news_info);
        // A list in a test window has no size, so it binds no rows until it is measured and laid
        // out; the exact 1080 by 8000 pixels leave room for the whole poll page without scrolling.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 8000);
        return list;
    }

    /**
     * Depth-first search that checks the view itself, then each child in order, and returns the
     * first match; it returns null when nothing matches, and for a view that is not a ViewGroup
     * the loop condition fails at once.
     */
    private static SigleVoteView options(View root) {
        if (root instanceof SigleVoteView) return (SigleVoteView) root;
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            SigleVoteView found = options(((ViewGroup) root).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void voteAndCommentAreKeptAndShownOnTheNextVisit() {
        login();
        VoteContentActivity poll = open("30001");
        // The poll row can be bound before its options arrive, so the wait is for all three option
        // children, not just for the group.
        waitUntil(() -> options(page(poll)) != null && options(page(poll)).getChildCount() == 3);
        assertControlsShow(poll);
        // Tapping child 0 is expected to store a ballot whose options value is "1", as the wait
        // below checks for poll 30001.
        options(page(poll)).getChildAt(0).performClick();
        waitUntil(() -> server.kept("ballots").stream().anyMatch(b -> "30001".equals(b.get("vid").getAsString()) && "1".equals(b.get("options").getAsString())));
        // once the vote is answered the poll asks for a comment in a popup of its own; the user closes it
        waitUntil(() -> poll.getSupportFragmentManager().findFragmentByTag("comment") != null);
        ((DialogFragment) poll.getSupportFragmentManager().findFragmentByTag("comment")).dismiss();

        // ll_content opens the comment entry popup that J13CommentsTest.sendInPopup fills and
        // sends.
        poll.findViewById(R.id.ll_content).performClick();
        J13CommentsTest.sendInPopup(poll, "夜班工作的人很需要");
        // The comment is stored with the poll id as nid and type "vote", which is how it is told
        // apart from an article comment.
        waitUntil(() -> server.kept("comments").stream().anyMatch(c -> "30001".equals(c.get("nid").getAsString())
                && "vote".equals(c.get("type").getAsString())));
        waitUntil(() -> J16TucaoPostTest.shows(page(poll), "夜班工作的人很需要"));

        // A fresh screen instance has to load everything from the server, so the tally and the
        // comment it shows prove that the vote and comment were stored.
        VoteContentActivity again = open("30001");
        waitUntil(() -> J16TucaoPostTest.shows(page(again), "9票") && J16TucaoPostTest.shows(page(again), "夜班工作的人很需要"));
        // The count is taken before the tap and compared right after it; a vote already cast must
        // send no new ballot at all.
        int ballots = server.kept("ballots").size();
        options(page(again)).getChildAt(1).performClick();
        assertEquals(ballots, server.kept("ballots").size());
        page(again).findViewById(R.id.btn_share).performClick();   // the link board names its copy-link entry
        // texts collects the strings in the latest popup's view tree, which must include the
        // copy-link entry.
        assertTrue(texts(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()).contains("复制链接"));
    }

    @Test
    public void aTapAfterVotingKeepsTheVotedOptionMarked() {
        login("400000005", "erin1234");
        VoteContentActivity poll = open("30001");
        waitUntil(() -> options(page(poll)) != null && options(page(poll)).getChildCount() == 3);
        options(page(poll)).getChildAt(2).performClick();
        waitUntil(() -> poll.getSupportFragmentManager().findFragmentByTag("comment") != null);
        ((DialogFragment) poll.getSupportFragmentManager().findFragmentByTag("comment")).dismiss();
        options(page(poll)).getChildAt(0).performClick();
        RecyclerView list = poll.findViewById(R.id.list_news_info);
        // Rebinding the row makes it rebuild its marks from the poll's data instead of from the
        // last tap.
        list.getAdapter().notifyDataSetChanged(); // the poll row is bound again, as after a scroll
        // Option 2 was the vote, so it stays selected while the later tap on option 0 leaves no
        // mark.
        assertTrue(options(page(poll)).getChildAt(2).isSelected());
        assertFalse(options(page(poll)).getChildAt(0).isSelected());
    }

    @Test
    public void loggedOutVoteAsksToLogInAndSendsNothing() {
        VoteContentActivity poll = open("30001");
        waitUntil(() -> options(page(poll)) != null && options(page(poll)).getChildCount() == 3);
        int ballots = server.kept("ballots").size();
        options(page(poll)).getChildAt(2).performClick();
        // With no one signed in, the tap shows LoginConfirmDialog instead of voting, and the
        // ballot count stays the same.
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoginConfirmDialog);
        assertEquals(ballots, server.kept("ballots").size());
    }

    @Test
    public void shareOnAPollTakenDownKeepsTheScreen() {
        VoteContentActivity poll = open("39999");   // listed once, no longer on the server
        // reLoadImage becoming visible is the sign that loading the poll failed.
        waitUntil(() -> poll.findViewById(R.id.reLoadImage).getVisibility() == View.VISIBLE);
        poll.findViewById(R.id.function_share).performClick();
        // The share tap must not finish the activity even though there is no poll data to share.
        assertFalse(poll.isFinishing());
    }
}
