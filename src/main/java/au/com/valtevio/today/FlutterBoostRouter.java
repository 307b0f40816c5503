/*
 * Implements the FlutterBoost g_2 callbacks that open pages. b starts MainActivity for a result, c
 * launches BoostExtendActivity with extra arguments added to the page's map, and a delegates to
 * f_2.
 */
package au.com.valtevio.today;

import android.content.Intent;

import au.com.valtevio.today.activity.BoostExtendActivity;
import au.com.valtevio.today.utils.BaseUtils;

import com.idlefish.flutterboost.containers.FlutterBoostActivity;
import com.idlefish.flutterboost.e_2;
import com.idlefish.flutterboost.f_2;
import com.idlefish.flutterboost.g_2;
import com.idlefish.flutterboost.w_2;

import event.FinishPageEvent2;

import org.greenrobot.eventbus.EventBus;

public class FlutterBoostRouter implements g_2 {
    @Override
    public void b(w_2 settings) {
        Intent intent = new Intent(e_2.m().g(), MainActivity.class);
        // The activity returned by e_2.m().g() serves as both the Intent's context and the
        // launcher. settings.d() is passed as the request code.
        e_2.m().g().startActivityForResult(intent, settings.d());
    }

    @Override
    public void c(w_2 settings) {
        // Opening a page whose name contains "yp_publish_result" first posts a FinishPageEvent2
        // through EventBus.
        if (settings.c().contains("yp_publish_result")) {
            EventBus.f().q(new FinishPageEvent2());
        }
        // Both values are stored as strings; for example, a saved city id of 3 becomes "3".
        // pageUniqueID takes the current time in milliseconds when the page is opened.
        settings.a().put("domain_id", "" + BaseUtils.getSavedCityId(MediaTodayApp.getAppContext()));
        settings.a().put("pageUniqueID", "" + System.currentTimeMillis());
        FlutterBoostActivity.a_2 builder = new FlutterBoostActivity.a_2(BoostExtendActivity.class)
                .c(false).d(settings.e()).e(settings.c()).f(settings.a());
        Intent intent = builder.b(e_2.m().g());
        e_2.m().g().startActivity(intent);
    }

    @Override
    public boolean a(w_2 settings) {
        return f_2.a(this, settings);
    }
}
