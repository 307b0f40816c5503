/*
 * Checks the share paths of a comment page and an article page under Robolectric. These are a
 * picture card built from a comment, text sent through the system chooser or SMS, a comment's link
 * copied to the clipboard, and the result that WXEntryActivity passes to a screen registered with
 * WeChatHelper. openShareSheet builds a comment page, waits for its comment row through
 * J13CommentsTest.row and opens the share popup. inLatestPopup then finds a popup entry by its
 * visible word and returns the view that takes the tap, and server-side effects are read back from
 * server.kept.
 */
package au.com.valtevio.today.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import au.com.ixvidex.today.wxapi.WXEntryActivity;
import au.com.valtevio.today.AppTest;
import au.com.valtevio.today.R;
import au.com.valtevio.today.ShadowGifInfoHandle;
import au.com.valtevio.today.activity.news.DetailCommentActivity;
import au.com.valtevio.today.activity.news.NewsBuildPicActivity;
import au.com.valtevio.today.activity.news.NewsContentActivity;
import au.com.valtevio.today.wxapi.WeChatHelper;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J14: share a comment as a picture card through a chosen platform, or copy its link. */
@Config(shadows = ShadowGifInfoHandle.class)
public class J14ShareTest extends AppTest {

    private final Context app = RuntimeEnvironment.getApplication();

    /** A comment's page as a tap on it in a comment list opens it, with its share sheet open. */
    private DetailCommentActivity openShareSheet(String cid, String nid, String text) {
        // The comment id goes under id and the article id under nid, as a tap in a comment list
        // sends them.
        Intent intent = new Intent(app, DetailCommentActivity.class).putExtra("nid", nid).putExtra("tid", 0)
                .putExtra("source_name", "").putExtra("author", "").putExtra("news_tab_name", "澳洲").putExtra("title", "")
                .putExtra("comment_type", "news").putExtra("id", cid);
        DetailCommentActivity detail = Robolectric.buildActivity(DetailCommentActivity.class, intent).setup().get();
        waitUntil(() -> J13CommentsTest.row(detail, text) != null);
        detail.findViewById(R.id.function_share).performClick();
        return detail;
    }

    /** The first text view under root that shows word. */
    private static View find(View root, String word) {
        // The search is depth first, parent before children, and compares the whole text exactly,
        // so a word that is only part of a longer label is not found, unlike
        // J16TucaoPostTest.shows, which matches substrings.
        if (root instanceof TextView && word.equals(((TextView) root).getText().toString())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), word);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The entry of the latest popup that reads word, as a user taps it: the view around the word that takes the tap. */
    private View inLatestPopup(String word) {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The walk climbs from the label through its parents until one has a click listener. It
        // stops when a parent is not a View, such as the window root, and a word that is not found
        // gives no starting view, so both cases end in the AssertionError.
        for (View v = find(popup.getContentView(), word); v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.hasOnClickListeners()) return v;
        }
        throw new AssertionError("no entry reads " + word);
    }

    @Test
    public void pictureCardIsSharedToTheChosenPlatformAndReported() {
        DetailCommentActivity detail = openShareSheet("50001", "20001", "周末出行要注意了。");
        inLatestPopup("生成图片").performClick();
        Intent cardIntent = shadowOf(detail).getNextStartedActivityForResult().intent;
        NewsBuildPicActivity card = Robolectric.buildActivity(NewsBuildPicActivity.class, cardIntent).setup().get();
        assertEquals("- - 小博", ((TextView) card.findViewById(R.id.tv_nickname)).getText().toString());
        assertControlsShow(card);
        card.findViewById(R.id.tv_share).performClick();
        // Tapping share on the card finishes that screen and leaves the drawn picture in the
        // static sharedBitmap field.
        assertTrue(card.isFinishing());
        assertNotNull(NewsBuildPicActivity.sharedBitmap);

        // The card's result intent is handed back to the comment page before a platform is chosen.
        shadowOf(detail).receiveResult(cardIntent, Activity.RESULT_OK, shadowOf(card).getResultIntent());
        // The count of kept events is taken before the tap, so the later wait passes only after a
        // new event has been recorded; the wait then compares the path of the first kept event.
        int reports = server.kept("events").size();
        inLatestPopup("微信好友").performClick();
        Intent sent = shadowOf(detail).getNextStartedActivity();
        // The share goes out as a system chooser that wraps an ACTION_SEND intent in its
        // EXTRA_INTENT.
        assertEquals(Intent.ACTION_CHOOSER, sent.getAction());
        assertEquals(Intent.ACTION_SEND, ((Intent) sent.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        waitUntil(() -> server.kept("events").size() > reports && "share/topic".equals(server.kept("events").get(0).get("path").getAsString()));
    }

    @Test
    public void sharedArticleCarriesItsAddressAndCountsOnce() {
        startApp();
        NewsContentActivity page = openArticle("20006");
        page.findViewById(R.id.function_share).performClick();
        assertControlsShow(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().getRootView());
        inLatestPopup("微信好友").performClick();
        Intent sent = shadowOf(page).getNextStartedActivity();
        String text = ((Intent) sent.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        // The shared text must end with the server's base URL, then the content page of article
        // 20006 with its lang query, so the check holds whatever base URL the server uses.
        assertTrue(text, text.endsWith(server.baseUrl() + "news/content-20006.html?lang=zh-CN"));
        // One tap is expected to leave two kept events whose path contains share and whose JSON
        // names "20006", while the article's share_nums becomes 1.
        waitUntil(() -> server.kept("events").stream().filter(e -> e.get("path").getAsString().contains("share") && e.toString().contains("\"20006\"")).count() == 2);
        assertEquals("1", server.kept("news").stream().filter(n -> "20006".equals(n.get("_id").getAsString())).findFirst().get().get("share_nums").getAsString());
    }

    @Test
    public void sharedTextNamesTheArticle() {
        DetailCommentActivity detail = openShareSheet("50001", "20001", "周末出行要注意了。");
        assertControlsShow(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().getRootView());
        inLatestPopup("短信").performClick();
        Intent sms = shadowOf(detail).getNextStartedActivity();
        assertTrue(sms.getStringExtra("sms_body"), sms.getStringExtra("sms_body").contains("对《悉尼火车线路周末维修，请提前规划出行》的评论"));
    }

    @Test
    public void smsOfAReplyCarriesThatReplyNotTheCommentSharedBefore() {
        DetailCommentActivity detail = openShareSheet("50001", "20001", "周末出行要注意了。");
        inLatestPopup("短信").performClick();
        assertTrue(shadowOf(detail).getNextStartedActivity().getStringExtra("sms_body").contains("周末出行要注意了。"));
        // Choosing 分享 in the reply's bottom sheet switches what the share popup shares, so the
        // next SMS must carry only the reply.
        J13CommentsTest.row(detail, "谢谢提醒！").findViewById(R.id.comment).performClick();
        waitUntil(() -> LifeJobTest.tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "分享"));   // the reply's bottom sheet, once its rows show
        inLatestPopup("短信").performClick();
        String reply = shadowOf(detail).getNextStartedActivity().getStringExtra("sms_body");
        assertTrue(reply, reply.contains("好友小爱对") && reply.contains("谢谢提醒！") && !reply.contains("周末出行要注意了。"));
        detail.findViewById(R.id.function_share).performClick();   // the comment itself again, after the reply
        inLatestPopup("短信").performClick();
        String again = shadowOf(detail).getNextStartedActivity().getStringExtra("sms_body");
        // The page's own share button then goes back to the comment, so the text names the
        // comment's author and body and not the reply.
        assertTrue(again, again.contains("好友小博对") && again.contains("周末出行要注意了。") && !again.contains("谢谢提醒！"));
    }

    @Test
    public void copyLinkPutsTheCommentAddressOnTheClipboard() {
        DetailCommentActivity detail = openShareSheet("50002", "20001", "希望早点修好。");
        inLatestPopup("复制链接").performClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard's first item holds the address built from comment id 50002, and copying
        // starts no activity.
        assertEquals("http://sydney.comments.example/comment/50002", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(null, shadowOf(detail).getNextStartedActivity());
    }

    @Test
    public void weChatTellsTheSharingScreenHowItsShareWent() {
        // A one-element array lets the lambda store the result; it starts at Integer.MIN_VALUE so
        // an unset value cannot equal ERR_USER_CANCEL.
        int[] told = {Integer.MIN_VALUE};
        WeChatHelper.WeChatCallback screen = result -> told[0] = result;
        WeChatHelper.register(app, screen);
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        // The entry activity is only built and handed the response directly, and its onResp passes
        // errCode to the callback registered above.
        Robolectric.buildActivity(WXEntryActivity.class).setup().get().onResp(resp);
        assertEquals(BaseResp.ErrCode.ERR_USER_CANCEL, told[0]);
    }
}
