// Stand-in for DanmakuFlameMaster (internals used by app/danmaku/DanmakuRenderer): the playback clock that danmaku are shown against (not the real library).
package master.flame.danmaku.danmaku.model;

public class DanmakuTimer {

    public long currMillisecond;
}
