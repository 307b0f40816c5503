/*
 * Checks which system messages SysMessageActivity lists: those for the logged-in user and those
 * with uid "0", for everyone, while another user's messages are left out. A notice thread opened
 * by id and name lists only its own notices. One test edits the server's kept inform records in
 * place, hiding the everyone messages by changing their uid to "-". The list then shows its
 * no-data view, and it fills once the uid is restored and a pull refresh runs.
 */
package au.com.valtevio.today.jobs;

import static org.junit.Assert.assertFalse;

import android.content.Intent;

import au.com.valtevio.today.R;
import au.com.valtevio.today.activity.user.SysMessageActivity;
import au.com.valtevio.today.activity.user.SysushDetailActivity;

import com.google.gson.JsonObject;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.robolectric.Robolectric;

/** J58: system messages (SysMessageActivity, as a system push opens it) and one notice thread (SysushDetailActivity). */
public class J58SystemMessagesTest extends LifeJobTest {

    private SysMessageActivity systemMessages() {
        return Robolectric.buildActivity(SysMessageActivity.class, new Intent(app, SysMessageActivity.class)).setup().get();
    }

    @Test
    public void myAndEveryonesSystemMessagesAreListed() {
        login();
        SysMessageActivity screen = systemMessages();
        settle(() -> shown(screen).containsAll(Arrays.asList("您发布的帖子已通过审核。", "欢迎使用今日！在这里可以看新闻、发生活信息、点外卖。")));
        assertControlsShow(screen);
    }

    @Test
    public void aNoticeThreadListsItsNotices() {
        login();
        Intent open = new Intent(app, SysushDetailActivity.class).putExtra("sysInformid", "70003").putExtra("sysInformname", "今日小助手");
        SysushDetailActivity thread = Robolectric.buildActivity(SysushDetailActivity.class, open).setup().get();
        settle(() -> shown(thread).containsAll(Arrays.asList("今日小助手", "欢迎使用今日", "新功能上线")));
        assertFalse(shown(thread).contains("社区公约更新"));
        assertControlsShow(thread);
    }

    @Test
    public void messagesThatArriveAfterAnEmptyListShowOnRefresh() {
        register("400001959");
        // These JsonObjects are the server's own kept records, so addProperty changes what the
        // server returns without any request.
        List<JsonObject> everyones = server.kept("informs").stream().filter(i -> "0".equals(i.get("uid").getAsString())).collect(Collectors.toList());
        try {
            everyones.forEach(i -> i.addProperty("uid", "-"));   // none yet
            SysMessageActivity screen = systemMessages();
            settle(() -> screen.findViewById(R.id.tv_nodata).isShown());
            everyones.forEach(i -> i.addProperty("uid", "0"));   // then everyone's arrive, and the user pulls the list
            ((SmartRefreshLayout) screen.findViewById(R.id.refreshLayout)).autoRefresh();
            settle(() -> shown(screen).contains("社区公约已更新，请文明发言。"));
        } finally {
            // The finally block restores uid "0" even when a wait fails, so later tests still see
            // everyone's messages.
            everyones.forEach(i -> i.addProperty("uid", "0"));
        }
    }

    @Test
    public void someoneElsesMessagesAreNotListed() {
        // A new number has no messages of its own, so only messages for everyone may appear.
        register("400001958");
        SysMessageActivity screen = systemMessages();
        settle(() -> shown(screen).contains("社区公约已更新，请文明发言。"));
        assertFalse(shown(screen).contains("您发布的帖子已通过审核。"));
    }
}
