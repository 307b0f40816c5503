// Stand-in for the old Tencent RTMP SDK (not the real library): a video input (see VideoDecoder).
package com.tencent.rtmp.video;

public class DefaultVideoDecoder extends VideoDecoder {
}
