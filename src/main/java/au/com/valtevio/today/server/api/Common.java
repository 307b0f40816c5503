/*
 * Declares shared endpoints for ad sharing, news page and click statistics, ad events, event logs,
 * push status and a command check. Methods marked e_2 and o_2 send a parameter map, and several
 * also take a second map named headers that the caller supplies per call. Only adsShare returns a
 * BaseApi envelope; the rest return raw JSONObject.
 */
package au.com.valtevio.today.server.api;

import au.com.valtevio.today.beans.BaseApi;
import au.com.valtevio.today.beans.OneAdsBean;

import io.reactivex.l_2;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import v7.d_2;
import v7.e_2;
import v7.f_2;
import v7.j_2;
import v7.o_2;
import v7.t_2;
import v7.u_2;

public interface Common {

    /**
     * アプリ共有アクセス
     *
     */
    @e_2
    @o_2("/config/ads_share")
    l_2<BaseApi<List<OneAdsBean>>> adsShare(@d_2 Map<String, String> param);


    /**
     * タイムラインページアクセス
     */
    @e_2
    @o_2("/news/index/init")
    l_2<JSONObject> newsIndex(@d_2 Map<String, String> param, @j_2 Map<String, String> headers);

    /**
     * アクセス統計
     */
    @e_2
    @o_2("/news/index/stay")
    l_2<JSONObject> newsStay(@d_2 Map<String, String> param, @j_2 Map<String, String> headers);

    /**
     * アクセス統計
     */
    @e_2
    @o_2("/news/index/click")
    l_2<JSONObject> newsClick(@d_2 Map<String, String> param, @j_2 Map<String, String> headers);

    /**
     * eventUpme, logEvent, pushNotifStatus and checkComand use f_2 and pass their values with u_2
     * or t_2 rather than d_2.
     */
    @f_2("/log/event/upme")
    l_2<JSONObject> eventUpme(@u_2 Map<String, String> map);

    /**
     * 広告統計
     */
    @e_2
    @o_2("/today/ads/click")
    l_2<JSONObject> setAdsClick(@d_2 Map<String, String> param, @j_2 Map<String, String> headers);

    /**
     * 広告展示
     */
    @e_2
    @o_2("/today/ads/view")
    l_2<JSONObject> adsExpose(@d_2 Map<String, String> param, @j_2 Map<String, String> headers);

    @f_2("log/event/init")
    l_2<JSONObject> logEvent(@u_2 Map<String, String> params, @j_2 Map<String, String> headers);

    @f_2("/log/event/pushStatus")
    l_2<JSONObject> pushNotifStatus(@u_2 Map<String, String> map);

    /**
     * checkComand sends one named value, code, instead of a map.
     */
    @f_2("auth2/ktv/checkCommand")
    l_2<JSONObject> checkComand(@t_2("code") String code);

}
