// Stand-in for OneSignal 4: the device's state as getDeviceState reports it (not the real library).
package com.onesignal;

public class OSDeviceState {

    private final String userId;

    OSDeviceState(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }
}
