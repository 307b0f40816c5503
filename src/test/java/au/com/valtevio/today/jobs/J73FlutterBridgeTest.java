/*
 * Tests the FlutterNativeBridge channel by playing the Flutter page's side. Messages go by name
 * through bridge, which wraps the params under a "params" key. They also go by numeric id through
 * callNative, or through ask when the raw reply slots are needed. flutterCallNative uses ask
 * because its answer comes only after native steps such as a login dialog, a popup or a picker.
 * The tests cover login state, user, header and network data, location, cached share config,
 * opening native and Flutter screens, reporting, commenting and photo upload. The comment and
 * photo tests log in and build a FlutterActivity before asking.
 */
package au.com.valtevio.today.jobs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.location.Location;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import au.com.valtevio.today.LoginConfirmDialog;
import au.com.valtevio.today.MainActivity;
import au.com.valtevio.today.R;
import au.com.valtevio.today.ShadowGifInfoHandle;
import au.com.valtevio.today.UserSession;
import au.com.valtevio.today.activity.BoostExtendActivity;
import au.com.valtevio.today.activity.FlutterActivity;
import au.com.valtevio.today.activity.PolicemanActivity;
import au.com.valtevio.today.activity.life.LifeContentActivity;
import au.com.valtevio.today.activity.life.MediaPickerActivity;
import au.com.valtevio.today.utils.BaseUtils;

import com.idlefish.flutterboost.FlutterBoost;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** J73: Flutter pages ask native code over the FlutterNativeBridge service that the start registers. */
@Config(shadows = ShadowGifInfoHandle.class)
public class J73FlutterBridgeTest extends FlutterJobTest {

    /**
     * The params map goes under the "params" key, and the reply is cast to a Map. When logged out,
     * getUserInfoFromNativeData answers null, which the cast lets through.
     */
    static Map bridge(String message, Map params) {
        Map<String, Object> args = new HashMap<>();
        args.put("params", params);
        return (Map) call("FlutterNativeBridge", message, args);
    }

    @Test
    public void pageGetsLoginStateUserHeadersAndServerParams() {
        startToMain();
        // Method 501 answers the login check as "0" or "1", 1000 answers the request headers and
        // 61 answers the last location.
        assertEquals("0", callNative(501, new HashMap()).get("checkIsLogin"));
        assertNull(bridge("getUserInfoFromNativeData", new HashMap()));

        login();
        assertEquals("1", callNative(501, new HashMap()).get("checkIsLogin"));
        assertEquals(UserSession.currentUser.getUid(), bridge("getUserInfoFromNativeData", new HashMap()).get("uid"));
        Map headers = callNative(1000, new HashMap());
        assertEquals(UserSession.token, headers.get("jr_token"));
        // sbID is the client id that BaseUtils loads for this install.
        assertEquals(BaseUtils.loadClientId(RuntimeEnvironment.getApplication()), headers.get("sbID"));
        Map net = bridge("getNetComParams", new HashMap());
        // baseUrl comes back without the trailing slash of the server's base URL, so "/" is
        // appended before comparing.
        assertEquals(server.baseUrl(), net.get("baseUrl") + "/");
        assertEquals(UserSession.token, net.get("token"));

        Location here = new Location("gps");
        here.setLatitude(-33.87);
        here.setLongitude(151.21);
        // The location is placed straight into BaseUtils.lastLocation. Method 61 answers from it
        // with lat and lng as strings, so -33.87 becomes "-33.87".
        BaseUtils.lastLocation = here;
        Map where = callNative(61, new HashMap());
        assertEquals("-33.87", where.get("lat"));
        assertEquals("151.21", where.get("lng"));
    }

    @Test
    public void pageGetsCachedConfigAndOpensNativeScreensAndPages() {
        MainActivity main = startToMain();
        // The share data holds lifeIndex only once the config is cached, so it is polled first;
        // uploadUrl is read after that.
        waitUntil(() -> bridge("getNativeShareData", new HashMap()).containsKey("lifeIndex"));
        Map shared = bridge("getNativeShareData", new HashMap());
        assertEquals("http://images.example/", shared.get("uploadUrl"));

        // Method 1002 opens a Flutter page by route, and the route reaches FlutterActivity as the
        // FLUTTER_URL extra.
        callNative(1002, map("url", "yp_detail_page"));
        Intent page = started(FlutterActivity.class);
        assertEquals("yp_detail_page", page.getStringExtra("FLUTTER_URL"));

        // a listing the page shows opens natively (jumpToNative answers nothing)
        Map<String, Object> item = map("_id", "2001");
        item.put("title", "Room in Ultimo");
        Map<String, Object> params = map("cateId", "163");
        params.put("item", item);
        Map<String, Object> jump = map("url", "detail");
        jump.put("params", params);
        // jumpToNative answers nothing, so its reply slots are ignored. The listing's _id must
        // reach LifeContentActivity.
        ask("FlutterNativeBridge", "jumpToNative", jump);
        assertEquals("2001", started(LifeContentActivity.class).getStringExtra("_id"));

        // a Flutter page pushing another one goes through FlutterBoostRouter into BoostExtendActivity
        Robolectric.buildActivity(FlutterActivity.class, page).setup();
        // With a FlutterActivity built from that intent, a route opened through FlutterBoost
        // starts BoostExtendActivity rather than another FlutterActivity.
        FlutterBoost.instance().open("yp_publish", new HashMap<>(map("cateId", 166)));
        BoostExtendActivity boost = Robolectric.buildActivity(BoostExtendActivity.class, started(BoostExtendActivity.class)).setup().get();
        assertEquals("yp_publish", boost.getUrl());
        assertEquals(166, boost.getPageParams().get("cateId"));
        // domain_id is not passed to open. It is added as the saved city id in string form.
        assertEquals("" + BaseUtils.getSavedCityId(main), boost.getPageParams().get("domain_id"));
    }

    @Test
    public void reportingAListingFromAPageNeedsALogin() {
        startToMain();
        Map<String, Object> listing = map("_id", "2001");
        listing.put("classify", "163");
        listing.put("uid", "10000002");
        listing.put("title", "Room in Ultimo");
        Map<String, Object> args = map("methodId", 1);
        args.put("params", listing);
        // No login dialog is up before the call, so the one awaited next comes from the report
        // request.
        assertFalse(ShadowDialog.getLatestDialog() instanceof LoginConfirmDialog);
        ask("FlutterNativeBridge", "flutterCallNative", args);
        // The dialog shows after the call returns, so it is polled.
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof LoginConfirmDialog);

        login();
        ask("FlutterNativeBridge", "flutterCallNative", args);
        // After login, the same arguments open the report screen for listing 2001.
        assertEquals("2001", started(PolicemanActivity.class).getStringExtra("_id"));
    }

    /** Comments on a listing from its Flutter page (method 16): types into the popup that opens and sends; the page's answer. */
    private static Object[] commentOn(String catId, String nid, String text) {
        // The popup current before the call is kept, so the wait below ends only on a new popup
        // and not on one left from an earlier comment.
        PopupWindow before = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        Map<String, Object> listing = map("catId", catId);
        listing.put("nId", nid);
        listing.put("uId", "10000002");
        Map<String, Object> args = map("methodId", 16);
        args.put("params", listing);
        // Method 16 opens the comment popup. The reply slots fill only after send, so this returns
        // once slot 1 is set, and callers read the result from slot 0.
        Object[] answer = ask("FlutterNativeBridge", "flutterCallNative", args);
        waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != before);
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((EditText) popup.findViewById(R.id.content_edittext)).setText(text);
        popup.findViewById(R.id.send_button).performClick();
        waitUntil(() -> answer[1] != null);
        return answer;
    }

    @Test
    public void aSecondCommentFromAPageGoesToItsOwnListing() {
        startToMain();
        login();
        callNative(1002, map("url", "yp_detail_page"));
        Robolectric.buildActivity(FlutterActivity.class, started(FlutterActivity.class)).setup();
        assertEquals("success", ((Map) commentOn("163", "40001", "房间还在吗？")[0]).get("message"));
        // The second comment uses a different catId and nId, and must be sent under its own
        // listing rather than the first one's.
        assertEquals("success", ((Map) commentOn("171", "40008", "自行车还在吗？")[0]).get("message"));
        // The server keeps the posted comments. One of them must carry nid 40008 with the second
        // text.
        assertTrue(server.kept("comments").stream().anyMatch(c -> "40008".equals(c.get("nid").getAsString())
                && "自行车还在吗？".equals(c.get("subject").getAsString())));
    }

    @Test
    public void pickedPhotoIsUploadedAndItsAddressAnswered() throws Exception {
        startToMain();
        login();
        callNative(1002, map("url", "yp_mine_authenticate"));
        FlutterActivity page = Robolectric.buildActivity(FlutterActivity.class, started(FlutterActivity.class)).setup().get();
        // The file goes in the page's external pictures folder. Its exact bytes are compared later
        // with what the uploaded address serves.
        File photo = new File(page.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "shop.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, 1, 2, 3});
        }

        Map<String, Object> args = new HashMap<>();
        args.put("methodId", 53);
        // Method 53 opens the media picker. isWater is sent as the string "false" inside a mutable
        // HashMap.
        args.put("params", new HashMap<>(map("isWater", "false")));
        Object[] answer = ask("FlutterNativeBridge", "flutterCallNative", args);
        MediaPickerActivity picker = Robolectric.buildActivity(MediaPickerActivity.class, started(MediaPickerActivity.class)).setup().get();
        assertControlsShow(page);
        assertControlsShow(picker);
        // Tapping the first cell and then Done picks a photo, and the upload follows.
        tapFirstCell(picker);
        picker.findViewById(R.id.picker_done).performClick();

        // The answer comes only after the upload, so slot 0 is polled. Its data.photo is the
        // address of the kept file.
        waitUntil(() -> answer[0] != null);
        String kept = ((Map) ((Map) answer[0]).get("data")).get("photo").toString();
        // Fetching that address must return exactly the bytes written to the file.
        assertArrayEquals(Files.readAllBytes(photo.toPath()), fetch(kept));
    }
}
