// Stand-in for the old Tencent RTMP SDK (not the real library): receives decoder events.
package com.tencent.rtmp.player;

import android.content.Intent;

public interface TXPlayerListener {
    void onEvent(Intent event);
}
