package au.com.valtevio.today.activity.message;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import au.com.valtevio.today.MainActivity;
import au.com.valtevio.today.R;
import au.com.valtevio.today.AppSettings;
import au.com.valtevio.today.activity.user.SysushDetailActivity;
import au.com.valtevio.today.adapters.user.MyCommReplyAdapter2;
import au.com.valtevio.today.beans.BaseListData;
import au.com.valtevio.today.beans.user.SyspushBean;
import au.com.valtevio.today.repository.SysPushRepository;
import au.com.valtevio.today.server.ErrorToastSubscriber;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.ScrollLoadHelper;
import au.com.valtevio.today.views.SmartListViewHead;

import app.listener.LoadMoreListener;
import app.listener.PullRefreshListener;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import io.reactivex.android.schedulers.AndroidSchedulers;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

import au.com.valtevio.today.beans.LifeItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SysPushListFragment extends Fragment {


    private View rootView;
    private TextView tv_nodata;
    private SmartRefreshLayout srLayout;
    private static final int MSG_LOAD_OK = 0x100;
    private static final int MSG_LOAD_FAILED = 0x200;
    private ListView listView;
    private MyCommReplyAdapter2 replyAdapter;
    private static final String TAG = "NewsReplyFragment";
    private int pagenum = 1;
    private boolean refreshFlag = true; //加载和刷新标志


    private List<LifeItem> changeList = new ArrayList<>();

    private String isPage = "";
    private boolean hasLoaded;

    /*滚动刷新*/
    //接口分页标识（是否记录页码）
    private boolean isRecordPage = false;
    //接口 页码
    private int recordPage = 1;
    //数据分页
    protected int front = 0;// 当前开始数据位置 历史数据位置


    public SysPushListFragment() {
    }


    private void initView(View view) {

        listView = (ListView) view.findViewById(R.id.pull_listview);

        srLayout = (SmartRefreshLayout) view.findViewById(R.id.refreshLayout);

        ScrollLoadHelper.attachListLoadMore(listView, srLayout);

        srLayout.setPrimaryColorsId(MainActivity.colorPrimary);

        tv_nodata = (TextView) view.findViewById(R.id.tv_nodata);
        replyAdapter = new MyCommReplyAdapter2(getContext());
        listView.setAdapter(replyAdapter);
        tv_nodata.setText("还没有收到任何通知");

        srLayout.setOnRefreshListener(new PullRefreshListener() {
            @Override
            public void onItemLoaded(RefreshLayout smartRefreshLayout) {
                loadData();
            }
        });
        srLayout.setRefreshHeader(new SmartListViewHead(getActivity()));

        srLayout.setHeaderHeight(80);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SyspushBean item = replyAdapter.getItem(position);
                Intent intent = new Intent(getActivity(), SysushDetailActivity.class);
                intent.putExtra("sysInformid", "" + item.get_id());
                intent.putExtra("sysInformname", item.getNickyname());
                BaseUtils.startActivityWithAnim(getActivity(), intent);

            }
        });


        srLayout.setOnLoadMoreListener(new LoadMoreListener() {
            @Override
            public void onItemEvent(RefreshLayout smartRefreshLayout) {
                if (isRecordPage) {
                    recordPage += 1;
                }
                loadData();
            }
        });


    }


    private void loadData() {
        String page = isRecordPage ? recordPage + "" : computePage(listView);

        Map<String, String> map = new HashMap<String, String>();
        map.put("page", page);
        map.put("domain_id", "" + AppSettings.currentThemeId);


        new SysPushRepository().fetchSysPushList(map).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ErrorToastSubscriber<BaseListData<SyspushBean>>() {
                    @Override
                    protected void active(BaseListData<SyspushBean> page) {

                        isPage = "" + page.getIspage();//是否启动滚动加载

                        if (isPage.equals("1")) {
                            srLayout.setEnableLoadMore(true);
                        } else {
                            srLayout.setEnableLoadMore(false);
                        }
                        if (refreshFlag) {
                            front = 0;
                            pagenum = 1;
                            replyAdapter.clear();
                            replyAdapter.setItems(page.getRows());
                        } else {
                            replyAdapter.addItems(page.getRows());
                        }
                        srLayout.finishRefresh();
                        srLayout.finishLoadMore();

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (!refreshFlag && pagenum > 1) pagenum--;
                        srLayout.finishRefresh();
                        srLayout.finishLoadMore();
                        super.onError(e);
                    }
                });

    }


    private void clearNewPushCount() {
        TextView tv = (TextView) getActivity().findViewById(R.id.tv_new_sys_push);

        tv.setVisibility(View.GONE);
        SharedPreferences sp = getActivity().getSharedPreferences("user_login_info", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit().putString("sp_inform_count", "0");
        edit.apply();
    }


    private <T> String computePage(ListView listView) {
        int listsize = replyAdapter.getCount();
        if (listsize <= 0) return "1";
        else {
            if (srLayout.isRefreshing()) {
                refreshFlag = true;

            } else {
                refreshFlag = false;
                return String.valueOf(++pagenum);

            }
            return "1";
        }
    }


    private void loadInitial() {
        loadData();
        hasLoaded = true;
        clearNewPushCount();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_syspush_list, null);
        this.initView(view);
        if (0 != lastLoadTime) {
            loadInitial();
        }
        lastLoadTime = System.currentTimeMillis();
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    protected long lastLoadTime = 0;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        final long nowTime = System.currentTimeMillis();
        if (getUserVisibleHint() && !hasLoaded) {
            if (0 != lastLoadTime) {
                loadInitial();
            }
            lastLoadTime = nowTime;
        }
    }
}
