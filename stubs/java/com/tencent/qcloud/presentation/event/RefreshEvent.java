// Stand-in for the Tencent TIMChat demo modules (not the real library): observers of this event are told
// to reload; init hands back the login's user config.
package com.tencent.qcloud.presentation.event;

import com.tencent.imsdk.TIMUserConfig;

import java.util.Observable;

public class RefreshEvent extends Observable {
    private static final RefreshEvent INSTANCE = new RefreshEvent();

    public static RefreshEvent getInstance() {
        return INSTANCE;
    }

    public TIMUserConfig init(TIMUserConfig config) {
        return config;
    }

    public void onRefresh() {
        setChanged();
        notifyObservers();
    }
}
