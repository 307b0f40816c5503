/*
 * Opens the screen for a page name and reports whether launching it went through. openPage posts a
 * FinishPageEvent2 for names containing yp_publish_result, then hands over to routeInternal.
 * routeInternal tries a fixed order of native pages and otherwise launches FlutterActivity through
 * a FlutterBoost cached-engine intent. Any Throwable there turns into a false result.
 */
package au.com.bradelia.taobao.com.xservicekitexample.FlutterNativeBridge;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import au.com.valtevio.today.WebActivity;
import au.com.valtevio.today.activity.FlutterActivity;
import au.com.valtevio.today.activity.life.LifeFlutterHomeActivity;
import au.com.valtevio.today.activity.life.LifeReportActivity;
import au.com.valtevio.today.activity.news.NewsNoticeActivity;
import au.com.valtevio.today.utils.ChatUtils;
import au.com.valtevio.today.utils.ContentCache;

import com.idlefish.flutterboost.containers.FlutterBoostActivity;

import au.com.valtevio.today.event.FinishPageEvent2;

import io.flutter.embedding.android.FlutterActivityLaunchConfigs;

import org.greenrobot.eventbus.EventBus;

import java.io.Serializable;
import java.util.Map;
import java.util.Set;

public class FlutterRouter {

    public static final String NEWS_NOTICE = "news_notice";
    public static final String LIFE_REPORT = "life_report";
    public static final String LIFE_CAR = "life_car";
    public static final String LIFE_JOB = "life_job";

    public static final String NATIVE_PAY_WEB = "native_pay_web";
    public static final String NATIVE_PAY_IM = "native_pay_im";

    /**
     * 把所有的布尔值转化为 1 和 0
     */
    private static Map<String, Object> normalizeBooleans(Map arguments) {
        // Rewrites the map in place, recursing into nested maps, and returns the same map. For
        // example, {a: true, b: {c: false}} becomes {a: 1, b: {c: 0}}. Any exception, such as one
        // from a map that rejects put, ends the walk silently and returns the partly converted
        // map.
        try {

        for (String key : (Set<String>) arguments.keySet()) {
            if(arguments.get(key) instanceof Boolean){
                arguments.put(key, ((Boolean)arguments.get(key)) ? 1 :0);
            } else if(arguments.get(key) instanceof Map){
                arguments.put(key, normalizeBooleans((Map) arguments.get(key)));
            }
        }
        } catch (Exception e){

        }
        return arguments;
    }

    public static boolean openPage(Context context, String pageName, Map arguments) {
        // A null pageName throws here, outside routeInternal's catch, so the exception reaches the
        // caller instead of yielding false.
        if (pageName.contains("yp_publish_result")) {
            EventBus.getDefault().post(new FinishPageEvent2());
        }

      return routeInternal(context, pageName, arguments, 0);
    }
    /**
     * @param context Activity
     * @param pageName Target page name
     * @param arguments Params that need to pass to next
     * @param requestCode not used
     */
    public static boolean routeInternal(
            Context context, String pageName, Map arguments, int requestCode) {
        try {

            // Checks run in this order and the first match returns, so these pages never reach the
            // Flutter launch below. Prefix checks also match longer names: "news_notice_x", for
            // example, opens NewsNoticeActivity.
            if (pageName.startsWith(LIFE_REPORT)) {
                Intent intent = new Intent(context, LifeReportActivity.class);
                if (arguments != null) {
                    Bundle bundle = new Bundle();
                    // With arguments present but no "query" map, data is null; the resulting
                    // exception is caught below and the method returns false without opening the
                    // report.
                    Map data = (Map) arguments.get("query");
                    bundle.putString("uid", (String) data.get("uid"));
                    intent.putExtras(bundle);
                }
                context.startActivity(intent);
                return true;
            }

            if (pageName.startsWith(NEWS_NOTICE)) {
                final Intent intent = new Intent(context, NewsNoticeActivity.class);
                context.startActivity(intent);
                return true;
            }

            // Unlike the checks around it, car and job need an exact name match. Each passes its
            // own catid and the page name as "path".
            if (pageName.equals(LIFE_CAR) || pageName.equals(LIFE_JOB)) {
                final Intent intent = new Intent(context, LifeFlutterHomeActivity.class);
                if (pageName.equals(LIFE_CAR)) {
                    intent.putExtra("catid", 172);
                }else{
                    intent.putExtra("catid", 167);
                }
                intent.putExtra("path", pageName);
                context.startActivity(intent);
                return true;
            }
            if (pageName.startsWith(NATIVE_PAY_IM)){
                ChatUtils.openCustomerService(context);
                return true;
            }
            if (pageName.startsWith(NATIVE_PAY_WEB)){
                // Null arguments throw and end in false; a missing "url" entry becomes the string
                // "null".
                openWebPage(context, "" + arguments.get("url"));
                return true;
            }
            // pay_MainTab does not return here: after the prefetch it falls through to the Flutter
            // launch.
            if (pageName.equals("pay_MainTab")) {
                // 预加载客服配置
                ContentCache.getInstance().prefetch("http://static.example/config/appInfo/customerService.json", context);
            }
            final Intent intent = new Intent(context, FlutterActivity.class);
            intent.putExtra("FLUTTER_URL", pageName);
            if(arguments != null){
                intent.putExtra("params", (Serializable) (arguments.get("query") != null ? (Map) arguments.get("query"): arguments));
            }
            // The builder targets FlutterActivity with an opaque background and asks that the
            // engine not be destroyed with the activity. urlParams receives the whole arguments
            // map, not just its query.
            Intent finalIntent = new FlutterBoostActivity.CachedEngineIntentBuilder(
                            FlutterActivity.class
                    )
                    .backgroundMode(FlutterActivityLaunchConfigs.BackgroundMode.opaque)
                    .destroyEngineWithActivity(false)
                    .url(pageName)
                    .urlParams(arguments)
                    .build(context);

            finalIntent.putExtra("FLUTTER_URL", pageName);
            // The whole arguments map, possibly null, is stored as "params". A map that is not
            // Serializable fails the cast, and the method returns false.
            finalIntent.putExtra("params", (Serializable) arguments);

            context.startActivity(finalIntent);
        } catch (Throwable tr) {
            return false;
        }
        return true;
    }

    private static void openWebPage(Context context, String url) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

}
