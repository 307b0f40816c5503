// Stand-in for the old Tencent IM SDK 3.x/4.0 (not the real library): how pushes for an offline user sound.
package com.tencent.imsdk;

import android.net.Uri;

public class TIMOfflinePushSettings {
    boolean enabled;
    Uri c2cSound;
    Uri groupSound;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setC2cMsgRemindSound(Uri sound) {
        c2cSound = sound;
    }

    public void setGroupMsgRemindSound(Uri sound) {
        groupSound = sound;
    }
}
