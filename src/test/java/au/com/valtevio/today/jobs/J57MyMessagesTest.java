/*
 * Checks the messages screen tab by tab. Each test opens a fresh MyMessagesActivity, selects a
 * TabLayout tab by index and reads the list inside the fragment of the matching class. Tab 0 holds
 * replies whose avatars open the replier's page. Tab 1 holds notices that open a notice thread.
 * Tab 3 holds life replies that open the comment detail, where a reply can be posted. Tab 2 shows
 * a like left by another user, or an empty message when there is none. Some tests switch users
 * partway through, so one user's action is seen in the other user's messages.
 */
package au.com.valtevio.today.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import au.com.valtevio.today.R;
import au.com.valtevio.today.activity.message.LifeReplyFragment;
import au.com.valtevio.today.activity.UserCenterActivity;
import au.com.valtevio.today.activity.message.MyMessagesActivity;
import au.com.valtevio.today.activity.message.NewsReplyFragment;
import au.com.valtevio.today.activity.news.CommentListActivity;
import au.com.valtevio.today.activity.news.DetailCommentActivity;
import au.com.valtevio.today.activity.message.SysPushListFragment;
import au.com.valtevio.today.activity.user.SysushDetailActivity;
import au.com.valtevio.today.beans.user.SyspushBean;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** J57: my messages (MyMessagesActivity, as the "Me" page's messages entry opens it): replies to me, notices, likes. */
public class J57MyMessagesTest extends LifeJobTest {

    /**
     * Calling this twice in one test builds two separate activities, which the repeat-open test
     * relies on.
     */
    private MyMessagesActivity messages() {
        Intent open = new Intent(app, MyMessagesActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return Robolectric.buildActivity(MyMessagesActivity.class, open).setup().get();
    }

    @Test
    public void repliesToMeAndNoticesAreListed() {
        login();
        // The counts are stored as strings: zero new replies, zero notices and three likes. Only
        // the likes badge has anything to show, while the two badges before it have none.
        prefs("user_login_info").edit().putString("sp_new_reply_count", "0").putString("sp_inform_count", "0").putString("sp_like_count", "3").commit();
        MyMessagesActivity screen = messages();
        ViewGroup tabs = (ViewGroup) ((TabLayout) screen.findViewById(R.id.message_tabs)).getChildAt(0);
        View likes = screen.findViewById(R.id.tv_new_like);
        // Both arrays receive window coordinates, with x in index 0. For example, a badge at x 300
        // and 40 wide has its centre at 320. That passes if the third tab starts at 280 and is 120
        // wide, since 280 < 320 < 400.
        int[] badge = new int[2], tab = new int[2];
        likes.getLocationInWindow(badge);
        tabs.getChildAt(2).getLocationInWindow(tab);
        int centre = badge[0] + likes.getWidth() / 2;   // the likes badge stays over 点赞 when the two before it are gone
        assertTrue(likes.isShown() && centre > tab[0] && centre < tab[0] + tabs.getChildAt(2).getWidth());
        settle(() -> shown(screen).contains("推荐 Chatswood 的川菜馆！"));
        assertControlsShow(screen);
        ((TabLayout) screen.findViewById(R.id.message_tabs)).getTabAt(1).select();
        settle(() -> shown(screen).contains("您发布的帖子已通过审核。"));
        assertControlsShow(screen);
        // notices stays null if no SysPushListFragment is attached, which is why tab 1 is selected
        // and settled first.
        ListView notices = null;
        for (Fragment page : screen.getSupportFragmentManager().getFragments()) {
            if (page instanceof SysPushListFragment) notices = page.getView().findViewById(R.id.pull_listview);
        }
        // The row is matched by its SyspushBean body rather than by its position. performItemClick
        // passes a null view, with the same index as both position and id.
        for (int i = 0; i < notices.getAdapter().getCount(); i++) {
            if ("外卖频道上线啦，快来看看附近的美食。".equals(((SyspushBean) notices.getAdapter().getItem(i)).getBody())) notices.performItemClick(null, i, i);
        }
        // The notice's sender name must travel to the thread screen as the "sysInformname" extra.
        Intent thread = shadowOf(screen).getNextStartedActivity();
        assertEquals(SysushDetailActivity.class.getName(), thread.getComponent().getClassName());
        assertEquals("今日小助手", thread.getStringExtra("sysInformname"));
    }

    /**
     * Returns the root view of the first attached fragment of the given class, or null when none
     * is attached, so callers select that fragment's tab first.
     */
    private static <T extends Fragment> View page(MyMessagesActivity screen, Class<T> type) {
        for (Fragment page : screen.getSupportFragmentManager().getFragments()) if (type.isInstance(page)) return page.getView();
        return null;
    }

    @Test
    public void lifeRepliesAndALikeOnMyCommentAreListed() {
        login("bob@mail.example", "bob12345");
        MyMessagesActivity mine = messages();
        ((TabLayout) mine.findViewById(R.id.message_tabs)).getTabAt(3).select();
        settle(() -> J16TucaoPostTest.listShows(page(mine, LifeReplyFragment.class).findViewById(R.id.pull_listview), "请问还可以看房吗？"));
        assertControlsShow(mine);
        // The same user also has a reply to a news comment; this checks that it stays out of the
        // life replies tab.
        assertFalse(J16TucaoPostTest.listShows(page(mine, LifeReplyFragment.class).findViewById(R.id.pull_listview), "谢谢提醒！"));   // a news reply
        // Still as bob, the test likes alice's comment on the news comment list, then waits until
        // the server has kept at least one like before switching users.
        CommentListActivity list = J13CommentsTest.openList("20002", "新州公布新的住房补贴计划");
        waitUntil(() -> J13CommentsTest.row(list, "这个政策不错。") != null);
        J13CommentsTest.row(list, "这个政策不错。").findViewById(R.id.thumb_button).performClick();   // alice's comment
        waitUntil(() -> server.kept("likes").size() > 0);

        prefs("user_login_info").edit().remove("login_token").commit();   // the login helper then waits for alice's own
        login();
        MyMessagesActivity screen = messages();
        ((TabLayout) screen.findViewById(R.id.message_tabs)).getTabAt(2).select();
        // On alice's tab 2, the like shows as a row naming the user who gave it.
        settle(() -> J16TucaoPostTest.listShows(page(screen, NewsReplyFragment.class).findViewById(R.id.pull_listview), "小博"));
        assertControlsShow(screen);
    }

    @Test
    public void lifeRepliesAreListedOnceWhenTheTabIsOpenedAgain() {
        login("bob@mail.example", "bob12345");
        // Each pass builds a new activity and counts rows after the reply appears, so a second
        // open must not add the reply again.
        for (int open = 0; open < 2; open++) {
            MyMessagesActivity screen = messages();
            ((TabLayout) screen.findViewById(R.id.message_tabs)).getTabAt(3).select();
            ListView replies = page(screen, LifeReplyFragment.class).findViewById(R.id.pull_listview);
            settle(() -> J16TucaoPostTest.listShows(replies, "请问还可以看房吗？"));
            assertEquals(1, replies.getAdapter().getCount());   // bob's one life reply, not shown twice
        }
    }

    @Test
    public void replyToALifeReplyIsShownUnderIt() {
        login("bob@mail.example", "bob12345");
        MyMessagesActivity screen = messages();
        ((TabLayout) screen.findViewById(R.id.message_tabs)).getTabAt(3).select();
        ListView replies = page(screen, LifeReplyFragment.class).findViewById(R.id.pull_listview);
        settle(() -> J16TucaoPostTest.listShows(replies, "请问还可以看房吗？"));
        // Position 0 is the one life reply. The detail screen is built from the queued intent,
        // because Robolectric does not start activities on its own.
        replies.performItemClick(null, 0, 0);
        DetailCommentActivity detail = Robolectric.buildActivity(DetailCommentActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        waitUntil(() -> J13CommentsTest.row(detail, "请问还可以看房吗？") != null);
        ((EditText) detail.findViewById(R.id.et_content)).setText("可以，周末都能看");
        detail.findViewById(R.id.comment_btn).performClick();
        waitUntil(() -> J13CommentsTest.row(detail, "可以，周末都能看") != null);
        assertEquals("评论成功！", ShadowToast.getTextOfLatestToast());
        // After a reply is posted, the send button must be enabled again so another reply can
        // follow.
        assertTrue(detail.findViewById(R.id.comment_btn).isEnabled());
    }

    @Test
    public void repliersAvatarOpensTheirPage() {
        login();
        MyMessagesActivity screen = messages();
        settle(() -> shown(screen).contains("推荐 Chatswood 的川菜馆！"));
        // The search starts at the decor view, so it covers every tab's views in the window.
        View row = avatarRow(screen.getWindow().getDecorView(), "推荐 Chatswood 的川菜馆！");
        row.findViewById(R.id.iv_avatar).performClick();
        Intent user = shadowOf(screen).getNextStartedActivity();
        assertEquals(UserCenterActivity.class.getName(), user.getComponent().getClassName());
        assertEquals("10002", user.getStringExtra("uid"));   // 小博, who replied
    }

    /** The nearest row around the text shown that holds an avatar. */
    private static View avatarRow(View v, String text) {
        // Depth-first search: the first TextView whose text contains the string wins, and from it
        // the walk climbs through parents until one holds an R.id.iv_avatar view.
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) {
            while (v.findViewById(R.id.iv_avatar) == null) v = (View) v.getParent();
            return v;
        }
        // Children are searched in order, and the first row found is returned. A view that is
        // neither a match nor a ViewGroup yields null.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View row = avatarRow(((ViewGroup) v).getChildAt(i), text);
            if (row != null) return row;
        }
        return null;
    }

    @Test
    public void withoutLikesTheLikesTabSaysSo() {
        // A newly registered number has no likes yet, so tab 2 must show its empty message.
        register("400001957");
        MyMessagesActivity screen = messages();
        ((TabLayout) screen.findViewById(R.id.message_tabs)).getTabAt(2).select();
        settle(() -> shown(screen).contains("您还没有任何赞"));
    }
}
