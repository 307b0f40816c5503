/*
 * Turns the navigation lists kept statically on MainActivity into the two lists of a drag-sortable
 * channel editor. newsNaviList feeds the user's channels and recomNaviList the recommended ones.
 * Each bean with a non-empty tid becomes a ChannelItem keyed by that tid, and each list then goes
 * through removeRepeat. Both MainActivity lists must be filled before either method runs.
 */
package au.com.valtevio.today.beans.news;

import au.com.valtevio.today.MainActivity;
import au.com.valtevio.today.beans.life.ChannelItem;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.DebugLog;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import au.com.valtevio.today.views.easytagdragview.DragItem;

public class TipDataModel {

    private static final String TAG = "TipDataModel";

    public static List<DragItem> iniUserChanneltData() {
        List<DragItem> userList = new ArrayList<>();
        // initialize data
        for (int i = 0; i < MainActivity.newsNaviList.size(); i++) {
            NewsNaviBean newsBean = MainActivity.newsNaviList.get(i);
            String tid = newsBean.getTid();
            // Skipped entries still advance i, so later items keep their list position as tipId
            // and orderId: if entry 1 has no tid the items get 0, 2, 3.
            if (BaseUtils.isEmptyOrNull(tid)){
                continue;
            }
            ChannelItem channelItem = new ChannelItem();
            channelItem.setId(tid);
            // is_fixed "2" becomes "1" and any other value becomes "0". is_fixed must be non-null,
            // since equals is called on it.
            channelItem.setIsFixed(newsBean.getIs_fixed().equals("2") ? "1" : "0");
            if (newsBean.getIs_fixed().equals("2")) {
                DebugLog.d(TAG, "我的频道 is_fixed = " +  newsBean.getIs_fixed() + ", name = " + newsBean.getName());
            }
            channelItem.setType("9");
            channelItem.setTipId(i);
            channelItem.setOrderId(i);
            channelItem.setSelected(0);
            channelItem.setChannelName(MainActivity.newsNaviList.get(i).getName());
            userList.add(channelItem);

        }
        return removeRepeat(userList);
    }

    public static List<DragItem> initOtherChannelData() {
        List<DragItem> otherList = new ArrayList<>();
        for (int i = 0; i < MainActivity.recomNaviList.size(); i++) {
            NewsNaviBean newsBean = MainActivity.recomNaviList.get(i);
            String tid = newsBean.getTid();
            if (BaseUtils.isEmptyOrNull(tid)){
                continue;
            }
            ChannelItem channelItem = new ChannelItem();
            channelItem.setId(tid);
            channelItem.setIsFixed(newsBean.getIs_fixed().equals("2") ? "1" : "0");
            if (newsBean.getIs_fixed().equals("2")) {
                DebugLog.d(TAG, "频道推荐 is_fixed = " +  newsBean.getIs_fixed() + ", name = " + newsBean.getName());
            }
            channelItem.setType("9");
            channelItem.setOrderId(i);
            // Offsets the tip ids so recommended ones follow the user ones. With 5 entries in
            // newsNaviList, recommended entry 0 gets tipId 5, while its orderId restarts at 0.
            channelItem.setTipId(MainActivity.newsNaviList.size() + i);
            channelItem.setSelected(0);
            channelItem.setChannelName(MainActivity.recomNaviList.get(i).getName());
            otherList.add(channelItem);

        }
        return removeRepeat(otherList);
    }


    /**
     * Keeps the first item for each id, in the original order, because HashSet.add returns false
     * for an id already seen: ids a, b, a give a, b. Every element is cast to ChannelItem, so any
     * other element type throws ClassCastException.
     */
    private static <T> List<T> removeRepeat(List<T> origin) {
        Set<String> pids = new HashSet<>();
        List<T> newlist = new ArrayList<>();
        for (int i = 0; i < origin.size(); i++) {
            String pid = ((ChannelItem)origin.get(i)).getId();
            if (pids.add(pid)){
                newlist.add(origin.get(i));
            }
        }
        return newlist;

    }

}
