// Stand-in for DanmakuFlameMaster (internals used by app/danmaku/DanmakuRenderer): one comment that flies over the video, with its text and the time it appears (not the
// real library).
package master.flame.danmaku.danmaku.model;

public class BaseDanmaku {

    public CharSequence text;

    public long time;
}
