/*
 * Declares the renderer contract. draw receives a display object, the list, the current time and a
 * RenderStats. The other methods control pausing, filters, caching, the callback and the
 * lifecycle. RenderStats gathers counters and timings plus a danmaku cache: addDanmaku fills the
 * cache, swapCache hands it over, and reset starts a new round.
 */
package app.danmaku;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;
import master.flame.danmaku.danmaku.model.ICacheManager;
import master.flame.danmaku.danmaku.model.IDanmakus;
import master.flame.danmaku.danmaku.model.IDisplayer;

public interface DanmakuRenderer {
    public static final int MODE_SCROLL = 0;
    public static final int MODE_FIX_TOP = 1;
    public static final int MODE_FIX_BOTTOM = 2;

    /**
     * Callback passed to setCallback; onDanmaku receives a single BaseDanmaku item.
     */
    public interface DanmakuCallback {
        public void onDanmaku(BaseDanmaku danMaKu);
    }

    public static class ViewBounds {

        /**
         * Holds left, top, right and bottom at indexes 0 to 3, as written by setValues.
         */
        public final float[] values = new float[4];
        private int width;
        private int height;

        public void fillTopLeft() {
            setValues(height, width, 0, 0);
        }

        public void fillBottomRight() {
            setValues(0, 0, height, width);
        }

        public void setValues(float left, float top, float right, float bottom) {
            values[0] = left;
            values[1] = top;
            values[2] = right;
            values[3] = bottom;
        }

        public void setSize(int maxLine, int linePadding) {
            this.height = maxLine;
            this.width = linePadding;
        }

    }

    public static class RenderStats {

        public static final int INVALID_VALUE = -1;
        public int  lastCount; // drawn count before the last reset
        public int totalCount;
        public int specialCount;
        public int bottomCount;
        public int topCount;
        public int rlCount;
        public int scrollCount;
        public int fixCount;
        public int drawnCount;
        public long startTime;
        public long endTime;
        public long prepareTime;
        public long elapsed;
        public long drawTime;
        public long cacheTime;
        public boolean clipped;
        public DanmakuTimer danmakuList;

        public boolean ready;
        public BaseDanmaku danmaku;
        private boolean swapping;
        /**
         * Receives items from addDanmaku. swapCache replaces it with a fresh Danmakus(4), and reset
         * clears it in place.
         */
        private IDanmakus cache;

        {
            // Runs before the constructor body, so every RenderStats gets its own danmakuList and
            // cache objects.
            this.danmakuList = new DanmakuTimer();
            this.cache = new master.flame.danmaku.danmaku.model.android.Danmakus(4);
        }

        public RenderStats() {

        }

        // adds to the counter kept for the given danmaku type
        public int addCount(int type, int count) {
            // Type codes map as follows: 1 to rlCount, 5 to topCount, 4 to bottomCount, 7 to
            // specialCount and 6 to totalCount, and the new sum is returned. For example, with
            // topCount at 2, addCount(5, 3) returns 5. Any other type changes nothing and returns
            // 0.
            switch (type) {
                case 1:
                    rlCount += count;
                    return rlCount;
                case 5:
                    topCount += count;
                    return topCount;
                case 4:
                    bottomCount += count;
                    return bottomCount;
                case 7:
                    specialCount += count;
                    return specialCount;
                case 6:
                    totalCount += count;
                    return totalCount;
            }
            return 0;
        }

        /**
         * Returns the running drawnCount after the addition; reset later moves this value into
         * lastCount.
         */
        public int addDrawn(int count) {
            drawnCount += count;
            return drawnCount;
        }

        public void addDanmaku(BaseDanmaku danmaku) {
            // While swapCache is running, the danmaku is dropped rather than kept for the new
            // cache.
            if (swapping) {
                return;
            }
            synchronized (this) {
                cache.addItem(danmaku);
            }
        }

        /**
         * Returns the current cache and installs a new Danmakus(4) under this object's lock. Items
         * added afterwards go to the new cache. The swapping flag makes addDanmaku a no-op in the
         * meantime.
         */
        public IDanmakus swapCache() {
            swapping = true;
            IDanmakus tmp;
            synchronized (this) {
                tmp = cache;
                cache = new master.flame.danmaku.danmaku.model.android.Danmakus(4);
            }
            swapping = false;
            return tmp;
        }

        /**
         * Saves drawnCount into lastCount before zeroing the counters and timings, then clears the
         * cache under the lock swapCache uses. startTime, endTime, scrollCount and fixCount are
         * left unchanged.
         */
        public void reset() {
            lastCount = drawnCount;
            drawnCount = 0;
            totalCount = 0;
            specialCount = 0;
            bottomCount = 0;
            topCount = 0;
            rlCount = 0;
            drawTime = 0;
            cacheTime = 0;
            prepareTime = 0;
            elapsed = 0;
            clipped = false;
            synchronized (this) {
                cache.clear();
            }
        }

        public void copyFrom(RenderStats other) {
            // A null source changes nothing. Otherwise counters and times are copied, while
            // danmakuList, cache, ready, danmaku, scrollCount and fixCount keep this object's own
            // values.
            if (other == null) {
                return;
            }
            lastCount = other.lastCount;
            totalCount = other.totalCount;
            specialCount = other.specialCount;
            bottomCount = other.bottomCount;
            topCount = other.topCount;
            rlCount = other.rlCount;
            drawnCount = other.drawnCount;
            drawTime = other.drawTime;
            cacheTime = other.cacheTime;
            prepareTime = other.prepareTime;
            clipped = other.clipped;
            elapsed = other.elapsed;
            startTime = other.startTime;
            endTime = other.endTime;
        }
    }

    public abstract void draw(IDisplayer disp, IDanmakus danmakuList, long currMillis, RenderStats stats);

    public abstract void setPaused(boolean paused);

    public abstract void addFilter(ICacheManager filter);

    public abstract void clear();

    public abstract void setCacheEnabled(boolean cacheEnabled);

    public abstract void setCallback(DanmakuCallback cb);

    public abstract void start();

    public abstract void stop();

    public abstract void release();
}
