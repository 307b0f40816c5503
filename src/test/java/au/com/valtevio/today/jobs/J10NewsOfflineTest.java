package au.com.valtevio.today.jobs;

import static au.com.valtevio.today.jobs.LifeJobTest.settle;

import android.content.Intent;
import android.view.View;

import au.com.valtevio.today.AppTest;
import au.com.valtevio.today.R;
import au.com.valtevio.today.ShadowGifInfoHandle;
import au.com.valtevio.today.activity.news.NewsListActivity;
import au.com.valtevio.today.utils.BaseUtils;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** J10: a channel read once still shows its news from the disk cache when the server cannot be reached. */
@Config(shadows = ShadowGifInfoHandle.class)
public class J10NewsOfflineTest extends AppTest {

    @Test
    public void channelShowsItsCachedNewsWhenTheServerIsDown() {
        startApp();   // the app's channel lists and news switch come from its start
        Intent open = new Intent(RuntimeEnvironment.getApplication(), NewsListActivity.class).putExtra("tabid", "3").putExtra("tabname", "财经");
        View online = Robolectric.buildActivity(NewsListActivity.class, open).setup().get().findViewById(R.id.fragment_container);
        settle(() -> titles(online, R.id.news_head_list).contains("澳储行维持利率不变"));
        settle(() -> new File(BaseUtils.getDiskCacheDir(RuntimeEnvironment.getApplication(), "news"), "3.0").exists());
        server.stop();
        server = null;   // a later test starts another
        View offline = Robolectric.buildActivity(NewsListActivity.class, open).setup().get().findViewById(R.id.fragment_container);
        settle(() -> titles(offline, R.id.news_head_list).contains("澳储行维持利率不变"));
    }
}
