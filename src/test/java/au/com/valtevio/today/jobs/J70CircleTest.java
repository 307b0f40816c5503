/*
 * Tests drive the circle Flutter page from the native side by playing the Flutter half of each
 * exchange. Each test reaches the main screen and opens the page, either from bottom-bar tab 10 or
 * from a link. It then builds a FlutterActivity from the intent that started it and calls the
 * flt_mt_circle/method channel, or the map platform-view factory and that view's own channel. The
 * page must be built before the factory's create is called, because each map view is created
 * against that page.
 */
package au.com.valtevio.today.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import au.com.valtevio.today.LoginConfirmDialog;
import au.com.valtevio.today.MainActivity;
import au.com.valtevio.today.R;
import au.com.valtevio.today.ShadowGifInfoHandle;
import au.com.valtevio.today.activity.FlutterActivity;
import au.com.valtevio.today.utils.NewsUtils;

import com.idlefish.flutterboost.FlutterBoost;
import com.tencent.qcloud.timchat.ui.ChatActivity;

import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.platform.PlatformView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** J70: the community circle: a Flutter page opened from the bottom bar, asking native code over flt_mt_circle/method. */
@Config(shadows = ShadowGifInfoHandle.class)
public class J70CircleTest extends FlutterJobTest {

    /**
     * Sends one method call on the circle channel as the Flutter page would, and casts the reply
     * to a Map. A reply of another type fails the cast with a ClassCastException.
     */
    static Map circle(String method, Object arguments) {
        return (Map) call("flt_mt_circle/method", method, arguments);
    }

    @Test
    public void circleTabOpensThePageWhichChecksLoginAndOpensAChat() {
        MainActivity main = startToMain();
        // Tab index 10 is the circle entry. The click only starts a FlutterActivity; the next line
        // builds and sets up a running page from that start intent.
        tab(main, 10).performClick();
        FlutterActivity page = Robolectric.buildActivity(FlutterActivity.class, started(FlutterActivity.class)).setup().get();
        assertEquals("flt_mt_circle_CircleMainPage", page.getUrl());
        // hasBack arrives as the string "1", not as a boolean or a number.
        assertEquals("1", page.getPageParams().get("hasBack"));
        // The page's map, made as the Flutter side asks the engine for it: its locate button shows.
        View map = FlutterBoost.instance().getEngine().getPlatformViewRegistry().getFactory("au.com.valtevio.sydneytoday/flutter_native_map")
                .create(page, 0, map("platform", "circle")).getView();
        ((ViewGroup) page.findViewById(android.R.id.content)).addView(map);
        // Once the created map view sits under the content root, the locate image must be showing
        // somewhere in the decor view tree.
        assertImagesShow(page.getWindow().getDecorView(), R.id.iv_to_locate);

        // Login state is read on each call: "0" here, and "1" at the second check after login().
        assertEquals("0", circle("checkIsLogin", null).get("checkIsLogin"));
        // openLoginPage's reply is not checked. Its effect is that the latest dialog becomes a
        // LoginConfirmDialog.
        circle("openLoginPage", null);
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoginConfirmDialog);
        assertControlsShow(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        login();
        assertEquals("1", circle("checkIsLogin", null).get("checkIsLogin"));

        // These arguments mirror a chat partner as the page sends one. Only uid is checked, as
        // ChatActivity's identify extra, and an empty faceUrl must still be accepted.
        Map<String, Object> bob = new HashMap<>();
        bob.put("uid", "10000002");
        bob.put("nickName", "Bob");
        bob.put("faceUrl", "");
        circle("openDirectMessage", bob);
        assertEquals("10000002", started(ChatActivity.class).getStringExtra("identify"));
    }

    @Test
    public void thePageSendsItsLocationsOnceTheMapSaysItIsReady() {
        MainActivity main = startToMain();
        tab(main, 10).performClick();
        FlutterActivity page = Robolectric.buildActivity(FlutterActivity.class, started(FlutterActivity.class)).setup().get();
        // The view id 1 determines the per-view channel name flutter_native_map_1 used below. A
        // different id would need a matching channel name.
        FlutterBoost.instance().getEngine().getPlatformViewRegistry().getFactory("au.com.valtevio.sydneytoday/flutter_native_map")
                .create(page, 1, map("platform", "circle"));
        // The page awaits waitForMap, then sends its locations.
        call("flutter_native_map_1", "map#waitForMap", null);
        // Each location is one map with double lat and lng and an int type, sent as a one-element
        // list under "locations". The test asserts nothing, so it passes if both calls complete
        // without throwing.
        Map<String, Object> home = map("lat", -33.87);
        home.put("lng", 151.21);
        home.put("type", 1);
        call("flutter_native_map_1", "map#showExpressLocation", map("locations", Collections.singletonList(home)));
    }

    @Test
    public void aCirclePageRecreatedOnRotationGetsAMapBoundToTheNewPage() {
        MainActivity main = startToMain();
        tab(main, 10).performClick();
        ActivityController<FlutterActivity> controller = Robolectric.buildActivity(FlutterActivity.class, started(FlutterActivity.class)).setup();
        // recreate tears the first activity down and builds a new one, so controller.get()
        // afterwards returns the new instance.
        controller.recreate();
        FlutterActivity page = controller.get();
        // The view is created only after the rotation, with id 2. Its binding must hold the new
        // page, not the destroyed one.
        PlatformView map = FlutterBoost.instance().getEngine().getPlatformViewRegistry().getFactory("au.com.valtevio.sydneytoday/flutter_native_map")
                .create(page, 2, map("platform", "circle"));
        // The map follows the lifecycle of the activity its binding holds.
        assertSame(page, ((ActivityPluginBinding) ReflectionHelpers.getField(map, "binding")).getActivity());
    }

    @Test
    public void textIsConvertedToTheChosenScriptAndUnknownCallsAreRefused() {
        startToMain();
        // language_index 1 in first_pref selects the script. It is written after the start so the
        // bridge reads this value, and commit writes it before the next call. With this index, the
        // simplified text comes back in the traditional form.
        RuntimeEnvironment.getApplication().getSharedPreferences("first_pref", Context.MODE_PRIVATE).edit().putInt("language_index", 1).commit();
        assertEquals("圈子動態", circle("chineseConvert", map("text", "圈子动态")).get("text"));
        // ask returns the raw reply slots rather than a map. For a method the channel does not
        // handle, slot 1 holds the code notImplemented.
        Object[] answer = ask("flt_mt_circle/method", "openWallet", null);
        assertEquals("notImplemented", answer[1]);
    }

    @Test
    public void circleLinkOpensThePostItNames() {
        // A detail link with target=quanzi opens the circle main page. The post to show travels in
        // the page params as url PostDetailPage, with id taken from the path segment 5001.
        NewsUtils.openUrl(startToMain(), "https://www.site-one.example/detail/5001?target=quanzi");
        FlutterActivity page = Robolectric.buildActivity(FlutterActivity.class, started(FlutterActivity.class)).setup().get();
        assertEquals("flt_mt_circle_CircleMainPage", page.getUrl());
        assertEquals("flt_mt_circle_PostDetailPage", page.getPageParams().get("url"));
        assertEquals("5001", page.getPageParams().get("id"));
    }
}
