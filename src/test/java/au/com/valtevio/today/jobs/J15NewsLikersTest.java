/*
 * Likes article 20005 as a logged-in user and waits for the server's newslikes record. It then
 * opens NewsLikeActivity with the nid extra and checks that it lists one liker, whose tap opens
 * that user's UserCenterActivity.
 */
package au.com.valtevio.today.jobs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import au.com.valtevio.today.AppTest;
import au.com.valtevio.today.R;
import au.com.valtevio.today.ShadowGifInfoHandle;
import au.com.valtevio.today.activity.UserCenterActivity;
import au.com.valtevio.today.activity.news.NewsContentActivity;
import au.com.valtevio.today.activity.news.NewsLikeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** J15: who liked a news item, as its likers row opens the list (HomeNewsAdapter: extra nid). */
@Config(shadows = ShadowGifInfoHandle.class)
public class J15NewsLikersTest extends AppTest {

    @Test
    public void whoLikedAnArticleIsListedAndOpensTheirPage() {
        login();
        NewsContentActivity article = openArticle("20005");
        article.findViewById(R.id.thumb_button).performClick();
        waitUntil(() -> server.kept("newslikes").stream().anyMatch(l -> "20005".equals(l.get("nid").getAsString())));

        Intent open = new Intent(RuntimeEnvironment.getApplication(), NewsLikeActivity.class).putExtra("nid", "20005");
        NewsLikeActivity likers = Robolectric.buildActivity(NewsLikeActivity.class, open).setup().get();
        ListView users = likers.findViewById(R.id.pull_listview);
        waitUntil(() -> users.getAdapter() != null && users.getAdapter().getCount() == 1);
        assertControlsShow(likers);
        // Building the row with getView and a null convertView reads the nickname without laying
        // out the ListView.
        assertEquals("小爱", ((TextView) users.getAdapter().getView(0, null, users).findViewById(R.id.tv_nickname)).getText().toString());

        // performItemClick with a null view at position 0 calls the list's item click listener
        // directly, and the intent it starts carries the liker's uid 10001.
        users.performItemClick(null, 0, 0);
        Intent user = shadowOf(likers).getNextStartedActivity();
        assertEquals(UserCenterActivity.class.getName(), user.getComponent().getClassName());
        assertEquals("10001", user.getStringExtra("uid"));
    }
}
