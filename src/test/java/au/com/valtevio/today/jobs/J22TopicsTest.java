/*
 * Tests topics: following, discussing, listing under my topics, unfollowing and searching in one
 * long flow. Two more tests cover a guest's follow and empty comment, a missing topic, and the
 * all-topics page reached from a feed topic. open builds TopicDetailActivity with the extras the
 * app uses. searchShows and discussion measure and lay out their RecyclerViews at a fixed size so
 * their rows exist before text is checked. search types a keyword and sends an Enter key-up.
 * Results that the app sends back are delivered to the earlier activity by hand with
 * receiveResult.
 */
package au.com.valtevio.today.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import au.com.valtevio.today.AppTest;
import au.com.valtevio.today.LoginConfirmDialog;
import au.com.valtevio.today.R;
import au.com.valtevio.today.ShadowGifInfoHandle;
import au.com.valtevio.today.activity.news.AllTopicActivity2;
import au.com.valtevio.today.activity.news.MyTopicActivity;
import au.com.valtevio.today.activity.news.SeachTopicActivity;
import au.com.valtevio.today.activity.news.TopicDetailActivity;
import au.com.valtevio.today.fragment.topic.TopicCommentFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J22: follow a topic and discuss it, find it under my topics, search topics by keyword. */
@Config(shadows = ShadowGifInfoHandle.class)
public class J22TopicsTest extends AppTest {

    /**
     * The title of topic 20022, used to find it in the detail page, My topics, search and the
     * feed.
     */
    private static final String TOPIC = "话题：你最喜欢的周末去处";

    /** The topic page as NewsUtils.openTopicDetail opens it. */
    private static TopicDetailActivity open(String id) {
        // Only the id varies; tab name "话题" and tab id "7" are fixed.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TopicDetailActivity.class).putExtra("_id", id)
                .putExtra("news_position_flag", "0").putExtra("news_tab_name", "话题").putExtra("news_tab_id", "7");
        return Robolectric.buildActivity(TopicDetailActivity.class, intent).setup().get();
    }

    /** Whether the laid-out search results show text. */
    private static boolean searchShows(SeachTopicActivity search, String text) {
        RecyclerView list = search.findViewById(R.id.news_head_list);
        // A RecyclerView creates its row views only when measured and laid out; the fixed 1080 by
        // 8000 size gives room for many rows before the text check.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 8000);
        return J16TucaoPostTest.shows(list, text);
    }

    /** The topic's discussion tab (TopicCommentFragment), laid out. */
    private static View discussion(TopicDetailActivity topic) {
        // Returns the root view of the first TopicCommentFragment that has a view, after laying
        // out its list, or null while none is ready.
        for (Fragment f : topic.getSupportFragmentManager().getFragments()) {
            if (f instanceof TopicCommentFragment && f.getView() != null) {
                RecyclerView list = f.getView().findViewById(R.id.rlv_list);
                list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
                list.layout(0, 0, 1080, 8000);
                return f.getView();
            }
        }
        return null;
    }

    /** Types a keyword into the topic search box and presses Enter. */
    private static void search(SeachTopicActivity search, String keyword) {
        TextView box = search.findViewById(R.id.title);
        box.setText(keyword);
        // Only an Enter key-up is dispatched to the box, with no key-down.
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
    }

    @Test
    public void followedTopicIsListedUnderMyTopicsAndFoundBySearch() {
        login();
        TopicDetailActivity topic = open("20022");
        // The page is used only after the topic's title has loaded from the server.
        waitUntil(() -> TOPIC.equals(((TextView) topic.findViewById(R.id.title)).getText().toString()));
        TextView follow = topic.findViewById(R.id.addattention);
        // The button reads "+关注" while not followed and "已关注" once followed.
        assertEquals("+关注", follow.getText().toString());
        assertControlsShow(topic);
        follow.performClick();
        waitUntil(() -> "已关注".equals(follow.getText().toString()));
        // A topic follow is kept with type "gambit".
        assertTrue(server.kept("keeps").stream().anyMatch(k -> "20022".equals(k.get("nid").getAsString()) && "gambit".equals(k.get("type").getAsString())));
        // discussion is called again for each use, so it returns the fragment's current view.
        waitUntil(() -> discussion(topic) != null);
        ((EditText) discussion(topic).findViewById(R.id.et_content)).setText("周末最爱去海边散步");
        discussion(topic).findViewById(R.id.comment_btn).performClick();
        waitUntil(() -> server.kept("comments").stream().anyMatch(c -> "20022".equals(c.get("nid").getAsString())
                && "周末最爱去海边散步".equals(c.get("subject").getAsString())));
        // A new page for the same topic shows that the posted comment is loaded back from the
        // server.
        TopicDetailActivity again = open("20022");
        waitUntil(() -> discussion(again) != null && J16TucaoPostTest.shows(discussion(again).findViewById(R.id.rlv_list), "周末最爱去海边散步"));

        MyTopicActivity mine = Robolectric.buildActivity(MyTopicActivity.class, new Intent(RuntimeEnvironment.getApplication(), MyTopicActivity.class)).setup().get();
        ListView list = mine.findViewById(R.id.pull_refresh_list);
        waitUntil(() -> J16TucaoPostTest.listShows(list, TOPIC));
        assertControlsShow(mine);
        // Clicks row 0 with a view taken from the adapter, since the list is not laid out.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        TopicDetailActivity followed = follow(mine, TopicDetailActivity.class).get();
        TextView unfollow = followed.findViewById(R.id.addattention);
        waitUntil(() -> "已关注".equals(unfollow.getText().toString()));
        unfollow.performClick();
        waitUntil(() -> "+关注".equals(unfollow.getText().toString()));
        // After unfollowing, no keep of any type is left for nid 20022.
        assertFalse(server.kept("keeps").stream().anyMatch(k -> "20022".equals(k.get("nid").getAsString())));
        followed.findViewById(R.id.backBtn).performClick();   // back to My topics, which reloads without it
        // The detail page's result is handed back to My topics by hand; My topics then reloads
        // without the topic.
        shadowOf(mine).receiveResult(followed.getIntent(), shadowOf(followed).getResultCode(), shadowOf(followed).getResultIntent());
        waitUntil(() -> !J16TucaoPostTest.listShows(list, TOPIC));

        SeachTopicActivity search = Robolectric.buildActivity(SeachTopicActivity.class, new Intent(RuntimeEnvironment.getApplication(), SeachTopicActivity.class)).setup().get();
        // A keyword with no match must show the empty view and no topic row.
        search(search, "火星");
        waitUntil(() -> search.findViewById(R.id.emptyView).getVisibility() == View.VISIBLE);
        assertFalse(searchShows(search, TOPIC));
        search(search, "周末");
        waitUntil(() -> searchShows(search, TOPIC));
        assertControlsShow(search);
        RecyclerView results = search.findViewById(R.id.news_head_list);
        // The loop starts at child 1, so child 0 is never clicked; each other row showing the
        // topic is clicked.
        for (int i = 1; i < results.getChildCount(); i++) {
            if (J16TucaoPostTest.shows(results.getChildAt(i), TOPIC)) results.getChildAt(i).performClick();
        }
        // The result row opens the topic by "_id".
        assertEquals("20022", next(search).getStringExtra("_id"));
    }

    @Test
    public void loggedOutFollowAsksToLogInAndAMissingTopicIsReported() {
        // No login, so the follow tap must prompt for one and leave the keep count unchanged.
        TopicDetailActivity topic = open("20022");
        waitUntil(() -> TOPIC.equals(((TextView) topic.findViewById(R.id.title)).getText().toString()));
        int keeps = server.kept("keeps").size();
        topic.findViewById(R.id.addattention).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoginConfirmDialog);
        assertEquals(keeps, server.kept("keeps").size());
        waitUntil(() -> discussion(topic) != null);
        // Sending with an empty comment box gives the "内容为空" toast.
        discussion(topic).findViewById(R.id.comment_btn).performClick();
        assertEquals("内容为空", ShadowToast.getTextOfLatestToast());

        // Id "29999" is unknown to the server, so the page reports it in a dialog.
        open("29999");
        waitUntil(() -> ShadowDialog.getLatestDialog() != null
                && J16TucaoPostTest.shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "该内容不存在或已被删除"));
    }

    @Test
    public void allTopicsShowsItsBackControlAndTopicSearch() {
        // the 头条 feed's topic, then its category (生活) on the topic page, open all topics at that category
        View feed = J10NewsFeedTest.headlineWith(startApp(), TOPIC);
        // Earlier started intents are drained before the tap, so started(...) reads this row's
        // intent.
        drainStarted();
        J10NewsFeedTest.row(feed, TOPIC).performClick();
        TopicDetailActivity topic = Robolectric.buildActivity(TopicDetailActivity.class, started(TopicDetailActivity.class)).setup().get();
        waitUntil(() -> showsText(topic.findViewById(R.id.tagli), "生活"));
        // The category tap is repeated until it starts an activity, because it only does so once
        // the topic categories have arrived.
        waitUntil(() -> {   // tapped again until the topic categories have come
            topic.findViewById(R.id.topictag_tv).performClick();
            return shadowOf(topic).peekNextStartedActivity() != null;
        });
        AllTopicActivity2 all = follow(topic, AllTopicActivity2.class).get();
        // The back control must show its image.
        assertImagesShow(all.getWindow().getDecorView(), R.id.backBtn);
        assertTrue(showsText(all.findViewById(R.id.indicator), "生活"));
        waitUntil(() -> showsText(all.findViewById(R.id.viewpager), TOPIC));
        assertControlsShow(all);
        // The title view carries the hint "搜索话题".
        assertEquals("搜索话题", ((TextView) all.findViewById(R.id.title)).getHint().toString());
        all.findViewById(R.id.title).performClick();   // the title strip is the way into topic search
        follow(all, SeachTopicActivity.class);
    }
}
