// Stand-in for DanmakuFlameMaster (internals used by app/danmaku/DanmakuRenderer): a danmaku collection kept in order of appearance time (not the real library).
package master.flame.danmaku.danmaku.model.android;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.IDanmakus;

import java.util.ArrayList;
import java.util.List;

public class Danmakus implements IDanmakus {

    private final List<BaseDanmaku> items = new ArrayList<>();

    /** The sort type is kept for the caller's sake; items are always kept by time. */
    public Danmakus(int sortType) {
    }

    @Override
    public synchronized boolean addItem(BaseDanmaku item) {
        int i = items.size();
        while (i > 0 && items.get(i - 1).time > item.time) {
            i--;
        }
        items.add(i, item);
        return true;
    }

    @Override
    public synchronized void clear() {
        items.clear();
    }
}
