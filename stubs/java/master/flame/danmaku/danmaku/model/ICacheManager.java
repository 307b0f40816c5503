// Stand-in for DanmakuFlameMaster (internals used by app/danmaku/DanmakuRenderer): the cache of drawn danmaku that a renderer may be given (not the real library).
package master.flame.danmaku.danmaku.model;

public interface ICacheManager {
}
