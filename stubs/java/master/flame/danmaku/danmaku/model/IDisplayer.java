// Stand-in for DanmakuFlameMaster (internals used by app/danmaku/DanmakuRenderer): the surface danmaku are drawn on (not the real library).
package master.flame.danmaku.danmaku.model;

public interface IDisplayer {
}
