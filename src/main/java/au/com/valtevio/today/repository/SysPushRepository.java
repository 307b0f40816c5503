/*
 * Wraps the Im Retrofit service for system message and system push data. Each method maps the
 * reply through StatusJsonChecker or BaseApiDataMapper and runs the call on Schedulers.io(), and
 * callers subscribe to the returned Flowables. fetchSysPushDetail adds one step: after mapping,
 * fillUinfo copies the detail's top-level uinfo onto each of its rows.
 */
package au.com.valtevio.today.repository;

import au.com.valtevio.today.beans.BaseListData;
import au.com.valtevio.today.beans.user.SysMessageBean;
import au.com.valtevio.today.beans.user.SyspushBean;
import au.com.valtevio.today.beans.user.SyspushDetailBean;
import au.com.valtevio.today.beans.user.SyspushRow;
import au.com.valtevio.today.server.BaseApiDataMapper;
import au.com.valtevio.today.server.RetrofitManager;
import au.com.valtevio.today.server.StatusJsonChecker;
import au.com.valtevio.today.server.api.Im;

import io.reactivex.Flowable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 系统推送
 */
public class SysPushRepository {

    public Flowable<JSONObject> imExists(Map<String, String> params) {
        return RetrofitManager.getInstance()
                .getRetrofit().create(Im.class)
                .imExistsys(params)
                .map(new StatusJsonChecker())
                .subscribeOn(Schedulers.io());
    }

    public Flowable<BaseListData<SysMessageBean>> fetchSystemMessages(Map<String, String> params) {
        return RetrofitManager.getInstance().getRetrofit().create(Im.class)
                .imSystem(params)
                .map(new BaseApiDataMapper<>())
                .subscribeOn(Schedulers.io());
    }

    /**
     * fillUinfo runs after BaseApiDataMapper, so it receives the typed detail bean rather than the
     * raw reply.
     */
    public Flowable<SyspushDetailBean> fetchSysPushDetail(Map<String, String> params) {
        return RetrofitManager.getInstance().getRetrofit().create(Im.class)
                .sysPushDetail(params)
                .map(new BaseApiDataMapper<>())
                .map(sysPushDetailBean -> fillUinfo(sysPushDetailBean))
                .subscribeOn(Schedulers.io());
    }

    public Flowable<BaseListData<SyspushBean>> fetchSysPushList(Map<String, String> params) {
        return RetrofitManager.getInstance().getRetrofit().create(Im.class)
                .sysPushList(params)
                .map(new BaseApiDataMapper<>())
                .subscribeOn(Schedulers.io());
    }

    /**
     * Every row gets the same uinfo reference, and if either uinfo or rows is null the bean is
     * returned unchanged. setRows passes back the same list that was modified in place.
     */
    private static SyspushDetailBean fillUinfo(SyspushDetailBean syspushDetailBean) throws Exception{
        //填充一下uinfo的数据
        if (syspushDetailBean.getUinfo() != null && syspushDetailBean.getRows() != null) {
            int rowNum = syspushDetailBean.getRows().size();
            List<SyspushRow> rows = syspushDetailBean.getRows();
            for (int i = 0; i < rowNum; i++) {
                rows.get(i).setUinfo(syspushDetailBean.getUinfo());
            }
            syspushDetailBean.setRows(rows);
        }
        return syspushDetailBean;
    }
}
