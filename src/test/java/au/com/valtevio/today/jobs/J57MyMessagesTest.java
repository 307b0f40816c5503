package au.com.valtevio.today.jobs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import au.com.valtevio.today.R;
import au.com.valtevio.today.activity.message.MyMessagesActivity;
import au.com.valtevio.today.activity.message.SysPushListFragment;
import au.com.valtevio.today.activity.user.SysushDetailActivity;
import au.com.valtevio.today.beans.user.SyspushBean;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.robolectric.Robolectric;

/** J57: my messages (MyMessagesActivity, as the "Me" page's messages entry opens it): replies to me, notices, likes. */
public class J57MyMessagesTest extends LifeJobTest {

    private MyMessagesActivity messages() {
        Intent open = new Intent(app, MyMessagesActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return Robolectric.buildActivity(MyMessagesActivity.class, open).setup().get();
    }

    @Test
    public void repliesToMeAndNoticesAreListed() {
        login();
        MyMessagesActivity screen = messages();
        settle(() -> shown(screen).contains("推荐 Chatswood 的川菜馆！"));
        ((TabLayout) screen.findViewById(R.id.message_tabs)).getTabAt(1).select();
        settle(() -> shown(screen).contains("您发布的帖子已通过审核。"));
        ListView notices = null;
        for (Fragment page : screen.getSupportFragmentManager().getFragments()) {
            if (page instanceof SysPushListFragment) notices = page.getView().findViewById(R.id.pull_listview);
        }
        for (int i = 0; i < notices.getAdapter().getCount(); i++) {
            if ("外卖频道上线啦，快来看看附近的美食。".equals(((SyspushBean) notices.getAdapter().getItem(i)).getBody())) notices.performItemClick(null, i, i);
        }
        Intent thread = shadowOf(screen).getNextStartedActivity();
        assertEquals(SysushDetailActivity.class.getName(), thread.getComponent().getClassName());
        assertEquals("今日小助手", thread.getStringExtra("sysInformname"));
    }

    @Test
    public void withoutLikesTheLikesTabSaysSo() {
        register("400001957");
        MyMessagesActivity screen = messages();
        ((TabLayout) screen.findViewById(R.id.message_tabs)).getTabAt(2).select();
        settle(() -> shown(screen).contains("您还没有任何赞"));
    }
}
