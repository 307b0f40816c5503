// Stand-in for the old Tencent RTMP SDK (not the real library).
package com.tencent.rtmp.video;

class LayoutHelper {
}
