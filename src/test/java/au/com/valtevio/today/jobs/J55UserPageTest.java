package au.com.valtevio.today.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import java.util.List;

import au.com.valtevio.today.LoginConfirmDialog;
import au.com.valtevio.today.MainActivity;
import au.com.valtevio.today.R;
import au.com.valtevio.today.activity.UserCenterActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** J55: a user's page (UserCenterActivity, as a tap on a commenter's avatar opens it): profile, comments, posts; messaging them. */
public class J55UserPageTest extends LifeJobTest {

    private UserCenterActivity page(String uid) {
        Intent open = new Intent(app, UserCenterActivity.class).putExtra("uid", uid).putExtra("position", "0");
        return Robolectric.buildActivity(UserCenterActivity.class, open).setup().get();
    }

    @Test
    public void anotherUsersPageShowsTheirProfileCommentsAndPosts() {
        login();
        startApp();
        settle(() -> MainActivity.lifeTidList.size() > 0);   // the start reads the tids' names, genders among them
        UserCenterActivity bob = page("10002");
        settle(() -> shown(bob).contains("小博") && shown(bob).contains("周末出行要注意了。"));
        assertTrue(shown(bob).contains("他的评论"));   // his gender as the server sends it
        assertControlsShow(bob);
        assertEquals(View.GONE, bob.findViewById(R.id.tab_post_title).getVisibility());
        bob.findViewById(R.id.tab_my_publish).performClick();
        settle(() -> shown(bob).contains("布偶猫宝宝找新家"));
        assertFalse(shown(bob).contains("下架"));   // only the owner may take a post down
    }

    @Test
    public void myOwnPageShowsMyCommentsAndAllTabs() {
        login();
        UserCenterActivity me = page("");
        settle(() -> shown(me).contains("小爱") && shown(me).contains("这个政策不错。"));
        assertEquals("小爱", ((TextView) me.findViewById(R.id.newstv_myname)).getText().toString());   // my name on my comment's row
        assertEquals(View.VISIBLE, me.findViewById(R.id.tab_post_title).getVisibility());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)   // words take their real width
    public void myYellowPagePostShowsAllItsActions() {
        login("400000002", "bob12345");
        UserCenterActivity me = page("");
        me.findViewById(R.id.tab_my_publish).performClick();
        settle(() -> shown(me).contains("专业装修，免费上门报价"));   // a yellow-page post of mine: 去置顶 ... 更多
        assertControlsShow(me);
        tap(me, "更多");   // its bottom sheet: rows with words, a tap runs the row
        View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertControlsShow(sheet);
        assertEquals(List.of("分享", "删除"), texts(sheet, 0));
        tapText(sheet, "删除");
        assertEquals("确定删除该分类信息吗?", ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void messagingNeedsALogin() {
        UserCenterActivity bob = page("10002");
        settle(() -> shown(bob).contains("小博"));
        bob.findViewById(R.id.send_message).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoginConfirmDialog);
    }
}
