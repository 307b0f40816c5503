// Stand-in for DanmakuFlameMaster (internals used by app/danmaku/DanmakuRenderer): a collection of danmaku (not the real library).
package master.flame.danmaku.danmaku.model;

public interface IDanmakus {

    boolean addItem(BaseDanmaku item);

    void clear();
}
