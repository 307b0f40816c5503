/*
 * Declares the message endpoints, each taking a string map. imSystem, sysPushList and
 * sysPushDetail return BaseApi envelopes for BaseApiDataMapper, with the lists as BaseListData
 * pages; imExistsys returns raw JSON that StatusJsonChecker can check. Paths with and without a
 * leading '/' resolve alike because the base address ends at the host root.
 */
package au.com.valtevio.today.server.api;

import au.com.valtevio.today.beans.BaseApi;
import au.com.valtevio.today.beans.BaseListData;
import au.com.valtevio.today.beans.user.SysMessageBean;
import au.com.valtevio.today.beans.user.SyspushBean;
import au.com.valtevio.today.beans.user.SyspushDetailBean;

import io.reactivex.Flowable;

import java.util.Map;

import org.json.JSONObject;

import retrofit2.http.GET;
import retrofit2.http.QueryMap;

public interface Im {
    /****
     * システムメッセージ
     * **/
    @GET("/im/system")
    Flowable<BaseApi<BaseListData<SysMessageBean>>> imSystem(@QueryMap Map<String, String> params);

    @GET("im/existsys")
    Flowable<JSONObject> imExistsys(@QueryMap Map<String, String> params);


    /****
     * システムメッセージリスト
     * **/
    @GET("/service/inform/syspush")
    Flowable<BaseApi<BaseListData<SyspushBean>>> sysPushList(@QueryMap Map<String, String> params);

    /***
     *システムプッシュ詳細
     *
     * ****/
    @GET("/service/inform/sysInformDetail")
    Flowable<BaseApi<SyspushDetailBean>> sysPushDetail(@QueryMap Map<String, String> params);
}
