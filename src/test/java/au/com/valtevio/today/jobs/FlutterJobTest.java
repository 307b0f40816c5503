package au.com.valtevio.today.jobs;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Map;

import au.com.valtevio.today.AppTest;
import au.com.valtevio.today.MainActivity;
import au.com.valtevio.today.R;
import au.com.valtevio.today.views.MenuItemView;

import com.idlefish.flutterboost.FlutterBoost;

import io.flutter.plugin.common.MethodChannel;

/** Base of the Flutter-page tests (J70-J73): what a Flutter page does, asking native code over the engine's channels. */
public abstract class FlutterJobTest extends AppTest {

    /** Calls native code on a channel of the Flutter engine, as a Flutter page does: [answer, "answered" or what went wrong]. */
    static Object[] ask(String channel, String method, Object arguments) {
        Object[] answer = new Object[2];
        new MethodChannel(FlutterBoost.instance().getEngine().getDartExecutor(), channel).invokeMethod(method, arguments, new MethodChannel.Result() {
            public void success(Object result) {
                answer[0] = result;
                answer[1] = "answered";
            }

            public void error(String code, String message, Object details) {
                answer[1] = "error " + code;
            }

            public void notImplemented() {
                answer[1] = "notImplemented";
            }
        });
        return answer;
    }

    /** As ask, waiting for the answer. */
    static Object call(String channel, String method, Object arguments) {
        Object[] answer = ask(channel, method, arguments);
        waitUntil(() -> answer[1] != null);
        assertEquals("answered", answer[1]);
        return answer[0];
    }

    /** What the Flutter page gets back when it calls native method methodId with these params. */
    static Map callNative(int methodId, Map params) {
        Map<String, Object> args = new HashMap<>();
        args.put("methodId", methodId);
        args.put("params", params);
        return (Map) call("FlutterNativeBridge", "flutterCallNative", args);
    }

    static Map<String, Object> map(String key, Object value) {
        Map<String, Object> m = new HashMap<>();
        m.put(key, value);
        return m;
    }

    /** The bottom-bar entry of the given type, once the bar has loaded. */
    static View tab(MainActivity main, int bottomType) {
        View[] found = new View[1];
        waitUntil(() -> {
            ViewGroup bar = main.findViewById(R.id.bootom_menu);
            for (int i = 0; i < bar.getChildCount(); i++) {
                if (bar.getChildAt(i) instanceof MenuItemView && ((MenuItemView) bar.getChildAt(i)).getBottomType() == bottomType) {
                    found[0] = bar.getChildAt(i);
                }
            }
            return found[0] != null;
        });
        return found[0];
    }
}
