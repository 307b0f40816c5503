/*
 * Drives the comment screens end to end under Robolectric against the test server. A logged-in
 * user posts top-level comments and replies, likes and dislikes a comment, and opens its likers,
 * while a logged-out user is refused. openList builds a comment list from an intent, row finds a
 * comment's row by its text, and sendInPopup sends text through the comment popup; row and
 * sendInPopup are also called from J14ShareTest and J16TucaoPostTest. Tests wait with waitUntil
 * for the server's kept records or for on-screen rows, because loading and sending finish
 * asynchronously.
 */
package au.com.valtevio.today.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import au.com.valtevio.today.AppTest;
import au.com.valtevio.today.LoginConfirmDialog;
import au.com.valtevio.today.R;
import au.com.valtevio.today.ShadowGifInfoHandle;
import au.com.valtevio.today.activity.news.CommentLikeUserActivity;
import au.com.valtevio.today.activity.news.CommentListActivity;
import au.com.valtevio.today.activity.news.DetailCommentActivity;
import au.com.valtevio.today.activity.news.NewsContentActivity;
import au.com.valtevio.today.beans.content.NewsContentBean;
import au.com.valtevio.today.utils.NewsCommentPopupWindow;

import com.google.gson.JsonObject;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J13: comment on an article, reply to a comment, like one and see who liked it. */
@Config(shadows = ShadowGifInfoHandle.class)
public class J13CommentsTest extends AppTest {

    private final Context app = RuntimeEnvironment.getApplication();

    /** The comment list as an article's "all comments" opens it. */
    static CommentListActivity openList(String nid, String title) {
        // The intent carries the extras the article screen sends, including a NewsContentBean that
        // holds only the title; setup() runs the activity through create, start and resume so its
        // list begins loading.
        NewsContentBean article = new NewsContentBean();
        article.setTitle(title);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommentListActivity.class).putExtra("_id", nid)
                .putExtra("tid", 0).putExtra("source_name", "").putExtra("author", "").putExtra("news_tab_name", "澳洲")
                .putExtra("title", title).putExtra("comment_type", "news").putExtra("uid", "").putExtra("newsContentBean", article);
        return Robolectric.buildActivity(CommentListActivity.class, intent).setup().get();
    }

    /** Lays out the screen's comment list and returns the row whose comment shows text (replies after "回复 name:"), or null. */
    static View row(Activity screen, String text) {
        RecyclerView list = screen.findViewById(R.id.freshlist);
        // A RecyclerView makes no child rows until it is measured and laid out, so the list is
        // sized to a fixed 1080 by 8000 pixel box and only rows that fit in that height are
        // searched.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 8000);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView content = list.getChildAt(i).findViewById(R.id.content);
            // Rows without a content view are skipped, and the first match in layout order is
            // returned, so two comments ending in the same text resolve to the upper one.
            if (content != null && content.getText().toString().endsWith(text)) return list.getChildAt(i);
        }
        return null;
    }

    /** Types text into the comment popup that the screen has opened and taps send. */
    static void sendInPopup(AppCompatActivity screen, String text) {
        // Idling the main looper first lets the pending fragment transaction commit; otherwise
        // findFragmentByTag finds no popup under the tag comment and returns null.
        shadowOf(Looper.getMainLooper()).idle();
        NewsCommentPopupWindow popup = (NewsCommentPopupWindow) screen.getSupportFragmentManager().findFragmentByTag("comment");
        popup.getContentEditText().setText(text);
        popup.getDialog().findViewById(R.id.send_button).performClick();
    }

    private static boolean kept(String subject, String pid) {
        // A record matches only when both subject and pid equal the given ones: top-level comments
        // are kept with an empty pid, and a reply to the comment with id 50005 is kept with pid
        // 50005, as the first test checks.
        for (JsonObject c : server.kept("comments")) {
            if (subject.equals(c.get("subject").getAsString()) && pid.equals(c.get("pid").getAsString())) return true;
        }
        return false;
    }

    /** Logs in, opens the article and its comment list from the article's link, and waits for the comment shown. */
    private CommentListActivity commentsOf(String nid, String comment) {
        login();
        NewsContentActivity article = openArticle(nid);
        // The list is opened through the article's own link after login, so follow returns the
        // activity the article started rather than one built here.
        article.findViewById(R.id.open_comment_list).performClick();
        CommentListActivity list = follow(article, CommentListActivity.class).get();
        waitUntil(() -> row(list, comment) != null);
        return list;
    }

    @Test
    public void commentAndReplyReachTheServerAndTheLists() {
        CommentListActivity list = commentsOf("20002", "条件是什么？");
        assertControlsShow(list);
        list.findViewById(R.id.et_content).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The popup is a DialogFragment, so its controls are checked through the decor view of its
        // dialog window and not through the list screen.
        assertControlsShow(((DialogFragment) list.getSupportFragmentManager().findFragmentByTag("comment")).requireDialog().getWindow().getDecorView());
        sendInPopup(list, "路过支持一下");
        waitUntil(() -> row(list, "路过支持一下") != null);
        assertTrue(kept("路过支持一下", ""));

        // Tapping a comment's reply area opens the same popup for a reply; the send keeps the
        // reply with the parent's pid, and the reply then shows at the end of the parent row's
        // tv_subject.
        row(list, "条件是什么？").findViewById(R.id.layout_reply).performClick();
        sendInPopup(list, "收入低于标准即可");
        waitUntil(() -> kept("收入低于标准即可", "50005"));
        waitUntil(() -> ((TextView) row(list, "条件是什么？").findViewById(R.id.tv_subject)).getText().toString().endsWith("收入低于标准即可"));
        list.findViewById(R.id.et_content).performClick();
        sendInPopup(list, "什么时候开始申请？");
        waitUntil(() -> row(list, "什么时候开始申请？") != null);
        assertTrue(kept("什么时候开始申请？", ""));
        // A second, freshly built list screen must also show the comment, so it was loaded back
        // from the server and not only added to the first screen.
        CommentListActivity again = openList("20002", "新州公布新的住房补贴计划");
        waitUntil(() -> row(again, "什么时候开始申请？") != null);

        row(list, "条件是什么？").findViewById(R.id.comment).performClick();
        // Robolectric records the started intent without launching it, so the test builds
        // DetailCommentActivity from that intent itself.
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals(DetailCommentActivity.class.getName(), open.getComponent().getClassName());
        DetailCommentActivity detail = Robolectric.buildActivity(DetailCommentActivity.class, open).setup().get();
        waitUntil(() -> row(detail, "收入低于标准即可") != null);
        assertControlsShow(detail);
        row(detail, "收入低于标准即可").findViewById(R.id.comment).performClick();   // the reply's bottom sheet: rows with words, a tap runs the row
        View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertControlsShow(sheet);
        assertEquals(List.of("分享", "回复", "举报"), LifeJobTest.texts(sheet, 0));
        LifeJobTest.tapText(sheet, "回复");
        sendInPopup(detail, "下个月开始");   // a reply to a reply names the one replied to
        waitUntil(() -> row(detail, "下个月开始") != null);
        // The whole content text is compared, not only its end, so the 回复 prefix with the author
        // of the reply being answered is part of the check.
        assertEquals("回复 小爱:下个月开始", ((TextView) row(detail, "下个月开始").findViewById(R.id.content)).getText().toString());
    }

    @Test
    public void replyOnAnArticleWithNoPictureShowsUnderItsComment() {
        CommentListActivity list = commentsOf("20003", "一定要去看看。");
        assertTrue(showsText(list.findViewById(R.id.freshlist), "跟帖评论(1)"));   // the article's count of comments
        assertTrue(showsText(list.findViewById(R.id.freshlist), "悉尼火车线路周末维修"));   // under 3 comments: 热议新闻榜 lists other news
        row(list, "一定要去看看。").findViewById(R.id.layout_reply).performClick();
        sendInPopup(list, "周五晚上人少些");
        waitUntil(() -> showsText(row(list, "一定要去看看。"), "周五晚上人少些"));
    }

    @Test
    public void likeAndDislikeAreKeptAndTheLikerIsListed() {
        login();
        CommentListActivity list = openList("20002", "新州公布新的住房补贴计划");
        waitUntil(() -> row(list, "这个政策不错。") != null);
        // The wait passes once any commlikes record has cid 50004, the id of this comment.
        row(list, "这个政策不错。").findViewById(R.id.thumb_button).performClick();
        waitUntil(() -> server.kept("commlikes").stream().anyMatch(l -> "50004".equals(l.get("cid").getAsString())));

        row(list, "这个政策不错。").findViewById(R.id.comment).performClick();
        DetailCommentActivity detail = Robolectric.buildActivity(DetailCommentActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        // The wait also covers the detail row's like line, which must read 1个人赞过> for the single
        // like made on the list screen.
        waitUntil(() -> row(detail, "这个政策不错。") != null
                && "1个人赞过>".equals(((TextView) row(detail, "这个政策不错。").findViewById(R.id.tv_like_persion)).getText().toString()));
        row(detail, "这个政策不错。").findViewById(R.id.layout_unlike).performClick();
        waitUntil(() -> server.kept("commlikes").stream().anyMatch(l -> "50004".equals(l.get("cid").getAsString()) && "dislike".equals(l.get("kind").getAsString())));
        row(detail, "这个政策不错。").findViewById(R.id.lin_like_persion).performClick();
        Intent likers = shadowOf(detail).getNextStartedActivity();
        CommentLikeUserActivity who = Robolectric.buildActivity(CommentLikeUserActivity.class, likers).setup().get();
        ListView users = who.findViewById(R.id.pull_listview);
        waitUntil(() -> users.getAdapter() != null && users.getAdapter().getCount() == 1);
        assertControlsShow(who);
        // getView with a null convertView builds a fresh first row from the adapter, so the
        // nickname is read without laying out the ListView.
        View first = users.getAdapter().getView(0, null, users);
        assertEquals("小爱", ((TextView) first.findViewById(R.id.tv_nickname)).getText().toString());
    }

    @Test
    public void emptyCommentIsRefusedAndLoggedOutUserIsAskedToLogIn() {
        CommentListActivity list = openList("20001", "悉尼火车线路周末维修，请提前规划出行");
        waitUntil(() -> row(list, "周末出行要注意了。") != null);
        // There is no login in this test; the empty-content toast is checked straight after the
        // tap, with no wait.
        list.findViewById(R.id.comment_btn).performClick();
        assertEquals("内容为空", ShadowToast.getTextOfLatestToast());
        row(list, "周末出行要注意了。").findViewById(R.id.thumb_button).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoginConfirmDialog);
        assertNull(shadowOf(list).getNextStartedActivity());
    }
}
