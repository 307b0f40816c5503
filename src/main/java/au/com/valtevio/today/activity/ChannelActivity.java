/*
 * Lets the user pick and order personal news channels in a drag view, then rebuilds the shared
 * channel lists on MainActivity to match. The drag view is filled from TipDataModel and reports
 * each change through its callback, which stores the latest list in dragView.afterDataChanged.
 * Confirming calls saveChannels, which splits every known channel into chosen and recommended,
 * saves both as JSON, records the customized flag and returns the chosen ids as one comma-joined
 * string. When the drag view is open it gets the back key first.
 */
package au.com.valtevio.today.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import au.com.valtevio.today.MainActivity;
import au.com.valtevio.today.R;
import au.com.valtevio.today.beans.life.ChannelItem;
import au.com.valtevio.today.beans.news.NewsNaviBean;
import au.com.valtevio.today.beans.news.TipDataModel;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.DebugLog;
import au.com.valtevio.today.views.easytagdragview.EasyTipDragView;

import com.google.gson.Gson;

import au.com.valtevio.today.event.LoginEvent;

import org.greenrobot.eventbus.EventBus;

import au.com.valtevio.today.views.easytagdragview.DragItem;

import java.util.ArrayList;
import java.util.List;

public class ChannelActivity extends MonitorActivity implements
        View.OnClickListener {
    private final static String TAG = "ChannelActivity";

    /**
     * Filled by saveChannels in drag order and read right after by listToString, so saving must
     * come first.
     */
    private List<String> selectedIds = new ArrayList<>();

    private EasyTipDragView dragView;
    private ArrayList<DragItem> channelItems;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_channel);
        BaseUtils.initTransparentToolbar(this, R.id.app_toolbar);

        // 初始化标题栏
        initTopbar();
        // 初始化控件，绑定事件回调
        dragView = (EasyTipDragView) this.findViewById(R.id.easy_tip_drag_view);
        dragView.setAddData(TipDataModel.initOtherChannelData());
        dragView.setDragData(TipDataModel.iniUserChanneltData());
        dragView.setDataResultCallback(new EasyTipDragView.DataResultCallback() {
            @Override
            public void onDataChangeResult(ArrayList<DragItem> result) {
                // The only assignment of afterDataChanged in this class; confirm does nothing
                // while it is still null.
                dragView.afterDataChanged = result;
                DebugLog.logWarning(TAG, "onDataChangeResult tips", result.toString());
            }
        });
        dragView.open();
    }

    private void initTopbar() {
        TextView title = (TextView) this.findViewById(R.id.head_title);
        title.setText("选择个人频道");
        TextView cancel = (TextView) this.findViewById(R.id.publish_btn);
        cancel.setOnClickListener(this);
        cancel.setText("确定");
        this.findViewById(R.id.backBtn).setOnClickListener(this);
    }

    /**
     * Writes iscustomize to first_pref, sets MainActivity.cityIndex to 1 and hands a LoginEvent
     * built with 1007 to EventBus.
     */
    private void markCustomized(int iscustomize) {
        SharedPreferences firstPref = this.getSharedPreferences("first_pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = firstPref.edit();
        editor.putInt("iscustomize", iscustomize);
        editor.apply();
        MainActivity.cityIndex = 1;
        EventBus.getDefault().post(new LoginEvent(1007));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // While the drag view is open the key is always consumed; the activity closes only when
        // handleBackPress returns false.
        if (keyCode == KeyEvent.KEYCODE_BACK && dragView.isOpen()) {
            if (!dragView.handleBackPress()) {
                this.finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.backBtn) {
            finish();

        } else if (id == R.id.publish_btn) {
            // No result is saved or returned here and the screen stays open.
            if (dragView.afterDataChanged == null) {

            } else {
                saveChannels();
                DebugLog.logMessage(TAG, "channelTest" + selectedIds.size());
                Intent intent = new Intent();
                intent.putExtra("my_channel_list_tid", listToString(selectedIds));
                setResult(RESULT_OK, intent);
                finish();
            }


        }
    }

    /**
     * Example: ["12","7","30"] becomes "12,7,30"; an empty list gives "", and any spaces inside
     * the ids are removed.
     */
    private String listToString(List<String> list) {
        String ids = "";
        for (int i = 0; i < list.size(); i++) {
            if (i < list.size() - 1) {
                ids += list.get(i) + ",";
            } else {
                ids += list.get(i);
            }
        }
        ids = ids.trim().replace(" ", "");
        DebugLog.logWarning(TAG, "listToString", ids);
        return ids;
    }

    private void saveChannels() {
        List<NewsNaviBean> tempList = new ArrayList<>();

        // Pools every channel from both MainActivity lists and passes the pool through
        // removeRepeatNavi before regrouping.
        List<NewsNaviBean> naviBeanList = new ArrayList<>();
        naviBeanList.addAll(MainActivity.newsNaviList);
        naviBeanList.addAll(MainActivity.recomNaviList);
        naviBeanList = NewsNaviBean.removeRepeatNavi(naviBeanList);

        selectedIds.clear();
        // Runs in drag order, so newsNaviList ends up in the order the user arranged. Every item
        // must be a ChannelItem or the cast throws, and an id with no matching tid still goes into
        // selectedIds but adds no bean.
        for (DragItem dragItem : dragView.afterDataChanged) {
            ChannelItem item = (ChannelItem) dragItem;
            DebugLog.logMessage(TAG, "保存 channel name = " + item.getChannelName());
            String name = item.getId();
            selectedIds.add(name);
            for (NewsNaviBean bean :
                    naviBeanList) {
                if (bean.getTid().equals(name)) {
                    tempList.add(bean);
                }
            }

        }
        MainActivity.newsNaviList.clear();
        MainActivity.newsNaviList.addAll(tempList);
        MainActivity.recomNaviList.clear();
        // Every pooled channel that was not chosen becomes the recommended list, in pooled order.
        naviBeanList.removeAll(tempList);

        MainActivity.recomNaviList.addAll(naviBeanList);
        MainActivity.newsNaviList = NewsNaviBean.removeRepeatNavi(MainActivity.newsNaviList);
        MainActivity.recomNaviList = NewsNaviBean.removeRepeatNavi(MainActivity.recomNaviList);

        Gson gson = new Gson();
        SharedPreferences preferences = getSharedPreferences("home_news_navigation_bar",
                MODE_PRIVATE);
        DebugLog.logMessage(TAG, "naviRecomBeanList size = " + MainActivity.recomNaviList.size() + ", naviBeanList size = " +
                MainActivity.newsNaviList.size() + ", saveNaviBeanList toJson = " + gson.toJson(MainActivity.newsNaviList));
        // Both lists are written as Gson JSON to home_news_navigation_bar; apply does not wait for
        // the disk write.
        preferences.edit()
                .putString("news_navigation_channel",
                        gson.toJson(MainActivity.newsNaviList))
                .putString("news_navigation_recom_channel", gson.toJson(MainActivity.recomNaviList))
                .apply();
        // Runs after both lists are stored, so the flag and the event follow the saved state.
        markCustomized(1);
    }

}
