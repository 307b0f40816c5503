/*
 * Implements the FlutterBoostDelegate callbacks that open pages. pushNativeRoute starts MainActivity
 * for a result, pushFlutterRoute launches BoostExtendActivity with extra arguments added to the page's
 * map, and popRoute keeps the default.
 */
package au.com.valtevio.today;

import android.content.Intent;

import au.com.valtevio.today.activity.BoostExtendActivity;
import au.com.valtevio.today.utils.BaseUtils;

import com.idlefish.flutterboost.containers.FlutterBoostActivity;
import com.idlefish.flutterboost.FlutterBoost;
import com.idlefish.flutterboost.FlutterBoostDelegate;
import com.idlefish.flutterboost.FlutterBoostRouteOptions;

import au.com.valtevio.today.event.FinishPageEvent2;

import org.greenrobot.eventbus.EventBus;

public class FlutterBoostRouter implements FlutterBoostDelegate {
    @Override
    public void pushNativeRoute(FlutterBoostRouteOptions settings) {
        Intent intent = new Intent(FlutterBoost.instance().currentActivity(), MainActivity.class);
        // The activity returned by FlutterBoost.instance().currentActivity() serves as both the
        // Intent's context and the launcher. settings.requestCode() is passed as the request code.
        FlutterBoost.instance().currentActivity().startActivityForResult(intent, settings.requestCode());
    }

    @Override
    public void pushFlutterRoute(FlutterBoostRouteOptions settings) {
        // Opening a page whose name contains "yp_publish_result" first posts a FinishPageEvent2
        // through EventBus.
        if (settings.pageName().contains("yp_publish_result")) {
            EventBus.getDefault().post(new FinishPageEvent2());
        }
        // Both values are stored as strings; for example, a saved city id of 3 becomes "3".
        // pageUniqueID takes the current time in milliseconds when the page is opened.
        settings.arguments().put("domain_id", "" + BaseUtils.getSavedCityId(MediaTodayApp.getAppContext()));
        settings.arguments().put("pageUniqueID", "" + System.currentTimeMillis());
        FlutterBoostActivity.CachedEngineIntentBuilder builder = new FlutterBoostActivity.CachedEngineIntentBuilder(BoostExtendActivity.class)
                .destroyEngineWithActivity(false).uniqueId(settings.uniqueId()).url(settings.pageName()).urlParams(settings.arguments());
        Intent intent = builder.build(FlutterBoost.instance().currentActivity());
        FlutterBoost.instance().currentActivity().startActivity(intent);
    }

    @Override
    public boolean popRoute(FlutterBoostRouteOptions settings) {
        return FlutterBoostDelegate.super.popRoute(settings);
    }
}
