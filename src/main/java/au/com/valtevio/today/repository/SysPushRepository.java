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

import io.reactivex.l_2;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 系统推送
 */
public class SysPushRepository {

    public l_2<JSONObject> imExists(Map<String, String> params) {
        return RetrofitManager.getInstance()
                .getRetrofit().create(Im.class)
                .imExistsys(params)
                .L3(new StatusJsonChecker())
                .m6(Schedulers.io());
    }

    public l_2<BaseListData<SysMessageBean>> fetchSystemMessages(Map<String, String> params) {
        return RetrofitManager.getInstance().getRetrofit().create(Im.class)
                .imSystem(params)
                .L3(new BaseApiDataMapper<>())
                .m6(Schedulers.io());
    }

    public l_2<SyspushDetailBean> fetchSysPushDetail(Map<String, String> params) {
        return RetrofitManager.getInstance().getRetrofit().create(Im.class)
                .sysPushDetail(params)
                .L3(new BaseApiDataMapper<>())
                .L3(sysPushDetailBean -> fillUinfo(sysPushDetailBean))
                .m6(Schedulers.io());
    }

    public l_2<BaseListData<SyspushBean>> fetchSysPushList(Map<String, String> params) {
        return RetrofitManager.getInstance().getRetrofit().create(Im.class)
                .sysPushList(params)
                .L3(new BaseApiDataMapper<>())
                .m6(Schedulers.io());
    }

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
