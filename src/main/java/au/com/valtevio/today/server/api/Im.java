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

import io.reactivex.l_2;

import java.util.Map;

import org.json.JSONObject;

import v7.f_2;
import v7.u_2;

public interface Im {
    /****
     * システムメッセージ
     * **/
    @f_2("/im/system")
    l_2<BaseApi<BaseListData<SysMessageBean>>> imSystem(@u_2 Map<String, String> params);

    @f_2("im/existsys")
    l_2<JSONObject> imExistsys(@u_2 Map<String, String> params);


    /****
     * システムメッセージリスト
     * **/
    @f_2("/service/inform/syspush")
    l_2<BaseApi<BaseListData<SyspushBean>>> sysPushList(@u_2 Map<String, String> params);

    /***
     *システムプッシュ詳細
     *
     * ****/
    @f_2("/service/inform/sysInformDetail")
    l_2<BaseApi<SyspushDetailBean>> sysPushDetail(@u_2 Map<String, String> params);
}
