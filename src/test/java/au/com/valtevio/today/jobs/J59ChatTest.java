/*
 * Follows a private chat started from another user's page. The test logs in to the app and to the
 * IM service, and confirms the chat list starts empty. It then taps the page's send-message
 * control and builds ChatActivity from the queued intent. After sending a text, it opens a new
 * MainMessageActivity to find the conversation listed under the other user's id together with the
 * last message.
 */
package au.com.valtevio.today.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import au.com.valtevio.today.MainMessageActivity;
import au.com.valtevio.today.R;
import au.com.valtevio.today.UserSession;
import au.com.valtevio.today.activity.UserCenterActivity;
import au.com.valtevio.today.utils.TimUserSigUtils;

import com.tencent.imsdk.TIMCallBack;
import com.tencent.qcloud.presentation.business.LoginBusiness;
import com.tencent.qcloud.timchat.ui.ChatActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** J59: a private chat with a user from their page (ChatUtils -> ChatActivity); the conversation is listed in my chats. */
public class J59ChatTest extends LifeJobTest {

    /**
     * Opens user 10002's page and waits for their name to show before returning it.
     */
    private UserCenterActivity bobsPage() {
        Intent open = new Intent(app, UserCenterActivity.class).putExtra("uid", "10002");
        UserCenterActivity page = Robolectric.buildActivity(UserCenterActivity.class, open).setup().get();
        settle(() -> shown(page).contains("小博"));
        return page;
    }

    /** The IM login MainActivity.initIm makes at start for a logged-in user. */
    static void imLogin() {
        // Logs in to IM with the current user's uid and a signature from TimUserSigUtils. The
        // error callback throws an AssertionError carrying the error description.
        LoginBusiness.loginIm(UserSession.currentUser.getUid(), TimUserSigUtils.getUserSig(RuntimeEnvironment.getApplication()), new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                throw new AssertionError(desc);
            }

            @Override
            public void onSuccess() {
            }
        });
    }

    @Test
    public void messageToAUserIsSentAndListedInMyChats() {
        login();
        imLogin();
        assertTrue(shown(Robolectric.buildActivity(MainMessageActivity.class, new Intent(app, MainMessageActivity.class)).setup().get()).contains("暂无消息"));
        UserCenterActivity page = bobsPage();
        page.findViewById(R.id.send_message).performClick();
        Intent open = shadowOf(page).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), open.getComponent().getClassName());
        // The chat is addressed by the "identify" extra, which must hold the page owner's uid.
        assertEquals("10002", open.getStringExtra("identify"));
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, open).setup().get();
        settle(() -> shown(chat).contains("小博"));
        // The input box is the first EditText found in a depth-first walk of the chat window.
        EditText input = (EditText) findByClass(chat.getWindow().getDecorView(), EditText.class);
        input.setText("你好，房子还在吗？");
        tap(chat, "发送");
        // Any shown text that ends with the message counts, not only an exact match.
        settle(() -> shown(chat).stream().anyMatch(t -> t.endsWith("你好，房子还在吗？")));
        assertControlsShow(chat);

        MainMessageActivity chats = Robolectric.buildActivity(MainMessageActivity.class, new Intent(app, MainMessageActivity.class)).setup().get();
        // In the chat list, the row text joins the peer's id and the last message with a newline.
        settle(() -> shown(chats).contains("10002\n你好，房子还在吗？"));
    }

    /**
     * Depth-first search that returns the first view that is an instance of type, the root
     * included, or null when none is.
     */
    private static View findByClass(View v, Class<?> type) {
        if (type.isInstance(v)) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = findByClass(((ViewGroup) v).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }
}
