/*
 * Tests MorningPaperActivity in two cases. Reopened from the push history while logged in, it
 * shows its sections, title, header date and temperature, and its favourite tap is kept by the
 * server. Opened with an id that the server reports as missing, it shows the server's message as a
 * toast and gives its list no adapter.
 */
package au.com.valtevio.today.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import au.com.valtevio.today.AppTest;
import au.com.valtevio.today.R;
import au.com.valtevio.today.ShadowGifInfoHandle;
import au.com.valtevio.today.activity.news.MorningPaperActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** J20: the morning paper, reopened from the push history, shows its sections, weather and date; a favourite is kept. */
@Config(shadows = ShadowGifInfoHandle.class)
public class J20MorningPaperTest extends AppTest {

    @Test
    public void morningPaperShowsItsSectionsAndIsKept() {
        login();
        // tapRow on the push history returns the intent that the tapped row started; the next line
        // checks that it targets the morning paper.
        Intent open = tapRow(pushHistory(), "今日早报 | 5月26日");
        assertEquals(MorningPaperActivity.class.getName(), open.getComponent().getClassName());
        MorningPaperActivity paper = Robolectric.buildActivity(MorningPaperActivity.class, open).setup().get();
        View list = paper.findViewById(R.id.pull_refresh_list);
        waitUntil(() -> showsText(list, "澳元兑人民币汇率小幅上涨"));
        assertTrue(showsText(list, "悉尼火车线路周末维修，请提前规划出行") && showsText(list, "知名乐队宣布巡演悉尼站"));
        assertEquals("今日早报 | 5月26日", ((TextView) paper.findViewById(R.id.title)).getText().toString());
        // The header date is zero-padded ("05月26日") while the title keeps "5月26日".
        assertEquals("05月26日", ((TextView) paper.findViewById(R.id.tv_headdata)).getText().toString());
        assertEquals("9℃-18℃", ((TextView) paper.findViewById(R.id.temperature)).getText().toString());
        assertControlsShow(paper);

        paper.findViewById(R.id.menu_favorite).performClick();
        waitUntil(() -> paper.findViewById(R.id.menu_favorite).isSelected());
        // Only the nid is matched here, not the keep type.
        assertTrue(server.kept("keeps").stream().anyMatch(k -> "20030".equals(k.get("nid").getAsString())));
    }

    @Test
    public void paperNoLongerKeptShowsTheServersMessage() {
        // The extras are those of an open from the push list, with id "29998", for which the
        // server has no paper.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), MorningPaperActivity.class).putExtra("special_topic_id", "29998")
                .putExtra("doctype", "5").putExtra("push_notification_id", "80009").putExtra("from_tag", "推送列表");
        MorningPaperActivity paper = Robolectric.buildActivity(MorningPaperActivity.class, open).setup().get();
        waitUntil(() -> "内容不存在或已下线".equals(ShadowToast.getTextOfLatestToast()));
        // A null adapter shows that no sections were ever set on the list.
        assertNull(((ListView) paper.findViewById(R.id.pull_refresh_list)).getAdapter());   // no sections shown
    }
}
