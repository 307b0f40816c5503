/*
 * Each test reaches a screen, fragment, push receiver or bridge service the way the app does (a
 * tap, a push, a returned result or a bridge call), then checks what it shows, starts or hands
 * back. The tests lean on helpers inherited from AppTest (started, startToMain, login, waitUntil,
 * assertControlsShow) and on the static view helpers of LifeJobTest for laying views out, reading
 * texts and tapping. Some state outlives a single screen: SharedPreferences, the static
 * AppSettings.currentThemeId and MainActivity.newsSwitch. Within each test, a screen is built only
 * after the step that launches it, because its intent is taken from what was started.
 */
package au.com.valtevio.today.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import au.com.bradelia.taobao.com.xservicekitexample.FlutterNativeBridge.service.ChannelServiceInit;
import au.com.valtevio.today.AppSettings;
import au.com.valtevio.today.AppTest;
import au.com.valtevio.today.MainActivity;
import au.com.valtevio.today.MainLifeActivity;
import au.com.valtevio.today.PublishCourseActivity;
import au.com.valtevio.today.R;
import au.com.valtevio.today.ShadowGifInfoHandle;
import au.com.valtevio.today.activity.FlutterActivity;
import au.com.valtevio.today.activity.LoginCodeActivity;
import au.com.valtevio.today.activity.SelfActivity;
import au.com.valtevio.today.activity.UpdateActivity;
import au.com.valtevio.today.activity.UserRegisterActivity;
import au.com.valtevio.today.activity.VideoWebActivity;
import au.com.valtevio.today.activity.life.LifePublishActivity;
import au.com.valtevio.today.activity.life.LifePublishIndexActivity;
import au.com.valtevio.today.activity.life.MediaPickerActivity;
import au.com.valtevio.today.activity.life.VideoRecorderActivity;
import au.com.valtevio.today.activity.life.YellowPgeListActivity;
import au.com.valtevio.today.activity.message.MyMessagesActivity;
import au.com.valtevio.today.activity.news.DiscountContentActivity;
import au.com.valtevio.today.activity.news.NewsListActivity;
import au.com.valtevio.today.activity.news.PictureNewsActivity;
import au.com.valtevio.today.activity.welcome.GuideNzlActivity;
import au.com.valtevio.today.activity.welcome.WelcomeActivity;
import au.com.valtevio.today.fragment.update.UpdateDownloadFragment;
import au.com.valtevio.today.fragment.update.UpdateLatestFragment;
import au.com.valtevio.today.sortlistview.CityActivity;
import au.com.valtevio.today.utils.LifeTidUtils;
import au.com.valtevio.today.utils.NewsUtils;
import au.com.valtevio.today.utils.UrlConfig;

import com.idlefish.flutterboost.FlutterBoost;

import io.flutter.plugin.common.MethodChannel;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** Issue 11: the screens, fragments, receiver and bridge services that were missing, each opened from what opens it. */
@Config(shadows = ShadowGifInfoHandle.class)
public class OpenedScreensTest extends AppTest {

    /**
     * Builds the screen from the intent that started returns for its class, so it gets the extras
     * the app put in, then runs it through setup; call it only after the step that launches that
     * screen.
     */
    private static <T extends Activity> T open(Class<T> screen) {
        return Robolectric.buildActivity(screen, started(screen)).setup().get();
    }

    /** Lays a list out on a phone-sized screen, so its rows exist. */
    private static View laidOut(View v) {
        // A list that has never been measured and laid out has no row views, so without this
        // getChildAt and texts would find nothing; 1080 by 1920 is the window the rows are built
        // for.
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, 1920);
        return v;
    }

    @Test
    public void cityPickerListsTheCitiesAndTheLifeHomeSwitchesToThePickedOne() {
        startToMain();
        MainLifeActivity life = Robolectric.buildActivity(MainLifeActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainLifeActivity.class)).setup().get();
        // Selects the tab with id 100, the one whose view holds the city_li row looked up next.
        life.onTabSelected(100, 100, 0, null);
        // Read before the pick, so the row of the current city can be checked for its tick below.
        String here = LifeTidUtils.getCityNameByCode(AppSettings.currentThemeId);
        // settle rather than waitUntil, because the tab's view only appears once the main looper's
        // clock runs.
        LifeJobTest.settle(() -> life.findViewById(R.id.city_li) != null);
        life.findViewById(R.id.city_li).performClick();
        Intent pick = started(CityActivity.class);
        CityActivity picker = Robolectric.buildActivity(CityActivity.class, pick).setup().get();

        List<String> cities = LifeJobTest.texts(laidOut(picker.findViewById(R.id.id_recyclerview)), 0);
        // All 15 cities fit in the 1920-pixel window, so every row exists here.
        assertEquals(15, cities.size());
        RecyclerView list = picker.findViewById(R.id.id_recyclerview);
        // Using the text's index as the child index holds only while each row contributes exactly
        // one TextView.
        assertEquals(View.VISIBLE, list.getChildAt(cities.indexOf(here)).findViewById(R.id.iv_check).getVisibility());
        assertTrue(LifeJobTest.tapText(list, "珀斯"));
        assertTrue(picker.isFinishing());

        // Hands the picker's result back to the life screen, as the system would on return.
        shadowOf(life).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // The theme id is a static that changes asynchronously once the result is handled, so it
        // is polled rather than read once.
        waitUntil(() -> AppSettings.currentThemeId == 5276);
    }

    @Test
    public void serviceTabListsServicesAndAServiceListsItsBusinesses() {
        MainLifeActivity life = Robolectric.buildActivity(MainLifeActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainLifeActivity.class)).setup().get();
        // Selects the services tab by its id 101; its list fills in asynchronously.
        life.onTabSelected(101, 101, 0, null);
        View services = life.findViewById(R.id.fragment_container);
        // Retried until the 装修 entry exists and a tap on it succeeds; the view is laid out on
        // every try so newly arrived rows are built.
        LifeJobTest.settle(() -> LifeJobTest.tapText(laidOut(services), "装修"));
        Intent open = started(YellowPgeListActivity.class);
        // The service tapped opens its business list with the tid the test expects for 装修.
        assertEquals(5001, open.getIntExtra("tid", 0));

        YellowPgeListActivity list = Robolectric.buildActivity(YellowPgeListActivity.class, open).setup().get();
        assertEquals("装修", ((TextView) list.findViewById(R.id.head_title)).getText().toString());
        RecyclerView rows = list.findViewById(R.id.pull_refresh_list);
        waitUntil(() -> rows.getAdapter().getItemCount() > 0);
        assertTrue(LifeJobTest.texts(laidOut(rows), 0).stream().anyMatch(t -> t.contains("专业装修，免费上门报价")));
        assertControlsShow(list);
    }

    @Test
    public void replyPushIsCountedAndNoticePushOpensMyMessagesOnNotices() {
        startToMain();
        SharedPreferences counts = RuntimeEnvironment.getApplication().getSharedPreferences("user_login_info", Context.MODE_PRIVATE);
        // A reply push in the JSON the launcher screen reads from its content extra; the stored
        // reply count must rise to "1".
        push("{\"action\":\"com.avos.today.sydney.comment.action\",\"imageUrl\":\"list\",\"content\":\"0\",\"target\":\"20001\"}");
        waitUntil(() -> "1".equals(counts.getString("sp_life_reply_count", "")));

        push("{\"action\":\"com.avos.today.sydney.inform.action\"}");
        // The notice push opens the messages screen, which must land on page 1.
        MyMessagesActivity messages = open(MyMessagesActivity.class);
        ViewPager pager = messages.findViewById(R.id.message_pager);
        assertEquals(1, pager.getCurrentItem());
        TextView lifeBadge = messages.findViewById(R.id.tv_life_reply_count);
        assertEquals("1", lifeBadge.getText().toString());
        // Turning to page 3 must hide the life badge and reset the stored count to "0", so the
        // count is cleared only when that page is viewed.
        pager.setCurrentItem(3, false);
        assertEquals(View.GONE, lifeBadge.getVisibility());
        assertEquals("0", counts.getString("sp_life_reply_count", ""));
    }

    /** A push tapped while the app runs: the launcher screen hands it to the main screen. */
    private static void push(String content) {
        // The content extra on the launcher intent is what WelcomeActivity passes on to the main
        // screen.
        Robolectric.buildActivity(WelcomeActivity.class, launcher().putExtra("content", content)).setup();
    }

    @Test
    public void updateScreenChecksThenSaysItIsTheLatest() {
        login();
        SelfActivity me = Robolectric.buildActivity(SelfActivity.class).setup().get();
        assertControlsShow(me);
        me.findViewById(R.id.my_update).performClick();
        UpdateActivity update = open(UpdateActivity.class);
        // The download fragment shows first; a second fragment is added only after the version
        // check returns.
        assertTrue(update.getSupportFragmentManager().getFragments().get(0) instanceof UpdateDownloadFragment);
        waitUntil(() -> update.getSupportFragmentManager().getFragments().size() == 2);
        Fragment latest = update.getSupportFragmentManager().getFragments().get(1);
        assertTrue(latest instanceof UpdateLatestFragment);
        assertTrue(LifeJobTest.texts(latest.getView(), 0).contains("已是最新版本"));
    }

    @Test
    public void mainScreenOpensSignUpAndTheLiveVideoPage() {
        freshStart();
        // Terms accepted but the guide not marked as seen, so the launch opens the guide rather
        // than going straight to the main screen.
        prefs("first_pref").edit().putBoolean("clauee_check", true).commit();
        Robolectric.buildActivity(WelcomeActivity.class, launcher()).setup();
        GuideNzlActivity guide = open(GuideNzlActivity.class);
        // The REGIST argument makes the main screen open sign-up as it starts.
        guide.openMainActivity("REGIST");
        MainActivity main = open(MainActivity.class);
        UserRegisterActivity signUp = open(UserRegisterActivity.class);
        assertEquals("手机号注册", ((TextView) signUp.findViewById(R.id.tv_title)).getText().toString());
        assertControlsShow(signUp);
        ((TextView) signUp.findViewById(R.id.edt_mobile)).setText("400000077");
        // The protocol row is tapped before next, since next is what must start the code screen
        // carrying the typed number.
        signUp.findViewById(R.id.rl_protocol).performClick();
        signUp.findViewById(R.id.nextBtn).performClick();
        assertEquals("400000077", started(LoginCodeActivity.class).getStringExtra("mobile"));

        main.findViewById(R.id.video_action).performClick();
        VideoWebActivity live = open(VideoWebActivity.class);
        assertControlsShow(live);
        // The live page loads the test video base URL held in UrlConfig.
        assertEquals(UrlConfig.tvTestBaseUrl, shadowOf((android.webkit.WebView) live.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void newsWithChannelsSwitchedOffListsTheLatestNews() {
        // Set before the page is built, so the page lists the latest news instead of channels.
        MainActivity.newsSwitch = "0";
        NewsListActivity page = Robolectric.buildActivity(NewsListActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                NewsListActivity.class).putExtra("tabid", "77")).setup().get();
        // The first child of the first fragment's root is taken as the list; a change to that
        // layout breaks the cast.
        RecyclerView list = (RecyclerView) ((ViewGroup) page.getSupportFragmentManager().getFragments().get(0).getView()).getChildAt(0);
        LifeJobTest.settle(() -> list.getAdapter().getItemCount() > 0);
        laidOut(list);
        list.getChildAt(0).performClick();
        Intent article = shadowOf(page).getNextStartedActivity();
        // Tapping the first row must start the article with an id from the served news.
        assertTrue(article.getStringExtra("_id").startsWith("200"));
    }

    @Test
    public void pictureAndCouponArticlesOpenTheArticleFromTheServer() {
        // A bare Activity serves as the context openNewsByType starts from.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        for (Class<? extends Activity> screen : java.util.Arrays.asList(PictureNewsActivity.class, DiscountContentActivity.class)) {
            // The type argument chosen per screen decides which article screen opens; open then
            // builds that screen from its started intent.
            NewsUtils.openNewsByType(from, "20002", "0", "", "", 0, screen == PictureNewsActivity.class ? "11" : "12", "test");
            Activity article = open(screen);
            View content = article.findViewById(android.R.id.content);
            LifeJobTest.settle(() -> LifeJobTest.texts(laidOut(content), 0).stream().anyMatch(t -> t.contains("新州公布新的住房补贴计划")));
            // Only the coupon page is checked for its controls.
            if (screen == DiscountContentActivity.class) assertControlsShow(article);
        }
    }

    @Test
    public void textbookFormTakesTheCoursesPickedWithTheirCovers() throws Exception {
        login();
        LifePublishIndexActivity hub = Robolectric.buildActivity(LifePublishIndexActivity.class).setup().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);   // the hub ignores a tap within 0.9 s of the last one
        // Calls the hub's publish entry directly with tid 173 and the 教材 label, instead of tapping
        // a category.
        hub.startPublish(173, "教材");
        LifePublishActivity form = open(LifePublishActivity.class);
        ViewGroup rows = form.findViewById(R.id.ll_publish);
        waitUntil(() -> rows.getChildCount() > 3);
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView label = rows.getChildAt(i).findViewById(R.id.tv_label);
            // Only the row labelled 课程 is tapped, which opens the course picker.
            if (label != null && "课程".equals(label.getText().toString())) rows.getChildAt(i).findViewById(R.id.rl_item).performClick();
        }
        Intent pick = shadowOf(form).getNextStartedActivity();
        PublishCourseActivity courses = Robolectric.buildActivity(PublishCourseActivity.class, pick).setup().get();

        // Writes the decoded bytes as cover.png in the app's external pictures folder, so the
        // media picker has one image to list.
        Files.write(new File(courses.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "cover.png").toPath(), java.util.Base64.getDecoder()
                .decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAQAAAC1HAwCAAAAC0lEQVR42mNkYAAAAAYAAjCB0C8AAAAASUVORK5CYII="));
        courses.findViewById(R.id.course_cover).performClick();
        MediaPickerActivity picker = open(MediaPickerActivity.class);
        assertControlsShow(picker);
        tapFirstCell(picker);
        picker.findViewById(R.id.picker_done).performClick();
        ((EditText) courses.findViewById(R.id.course_name)).setText("ACCT1001");
        ListView added = courses.findViewById(R.id.course_list);
        // The cover upload finishes asynchronously, so the add button is pressed again on every
        // poll until the list holds the one course.
        waitUntil(() -> {
            courses.findViewById(R.id.course_add).performClick();   // refused until the cover is uploaded
            return added.getCount() == 1;
        });
        courses.findViewById(R.id.publish_btn).performClick();
        assertTrue(courses.isFinishing());

        // Passes the picker's result code and intent to the form, as returning from it would.
        shadowOf(form).receiveResult(pick, shadowOf(courses).getResultCode(), shadowOf(courses).getResultIntent());
        // The expected value keeps the trailing space that the form's course row shows after the
        // name.
        assertTrue(LifeJobTest.texts(rows, R.id.tv_value).contains("ACCT1001 "));
    }

    @Test
    public void flutterPageTakesAPictureAndAsksTheServerThroughTheBridge() throws Exception {
        startToMain();
        login();
        List<String> events = new ArrayList<>();
        // Records every call the native side sends on the bridge channel as its method name
        // followed by its state argument, so upload progress events can be checked later.
        new MethodChannel(FlutterBoost.instance().getEngine().getDartExecutor(), ChannelServiceInit.CHANNEL)
                .setMethodCallHandler((call, result) -> events.add(call.method + " " + ((Map) call.arguments).get("state")));

        Map<String, Object> request = FlutterJobTest.map("url", "config/version_up/");
        request.put("method", "POST");
        // Bridge call 102 relays an HTTP request; the reply's data is a JSON string whose inner
        // data object carries the version.
        Map reply = FlutterJobTest.callNative(102, request);
        assertEquals(200, reply.get("code"));
        assertEquals(2023052903, new JSONObject((String) reply.get("data")).getJSONObject("data").getInt("version"));

        // Bridge call 1002 opens the named Flutter page, which open then builds.
        FlutterJobTest.callNative(1002, FlutterJobTest.map("url", "yp_mine_authenticate"));
        FlutterActivity page = open(FlutterActivity.class);
        assertControlsShow(page);
        Map<String, Object> camera = FlutterJobTest.map("cameraTip", "拍营业执照");
        camera.put("isWater", "false");
        Map<String, Object> args = FlutterJobTest.map("methodId", 52);
        args.put("params", camera);
        // ask returns at once with an array that the bridge fills once the photo has been taken
        // and uploaded; the wait for it comes further down.
        Object[] answer = FlutterJobTest.ask("FlutterNativeBridge", "flutterCallNative", args);
        Intent shoot = started(VideoRecorderActivity.class);
        VideoRecorderActivity recorder = Robolectric.buildActivity(VideoRecorderActivity.class, shoot).setup().get();
        assertEquals("拍营业执照", ((TextView) recorder.findViewById(R.id.recorder_tip)).getText().toString());
        // With isWater false the recorder shows the tip but hides the camera switch.
        assertEquals(View.GONE, recorder.findViewById(R.id.recorder_switch).getVisibility());
        assertControlsShow(recorder);
        recorder.findViewById(R.id.recorder_shutter).performClick();
        assertTrue(recorder.isFinishing());

        shadowOf(page).receiveResult(shoot, shadowOf(recorder).getResultCode(), shadowOf(recorder).getResultIntent());
        // The answer only arrives after the result has been passed back to the page and the upload
        // finishes.
        waitUntil(() -> answer[0] != null);
        assertTrue(events.toString(), events.contains("event_takephoto_upload_state uploading"));
        assertFalse(String.valueOf(((Map) ((Map) answer[0]).get("data")).get("photo")).isEmpty());
    }
}
