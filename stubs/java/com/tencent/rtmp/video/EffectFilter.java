// Stand-in for the old Tencent RTMP SDK (not the real library) (see PassFilter).
package com.tencent.rtmp.video;

public class EffectFilter extends PassFilter {
}
