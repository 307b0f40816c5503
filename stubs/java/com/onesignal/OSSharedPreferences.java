// Stand-in for OneSignal 4: the preferences interface that OneSignal's language classes read through
// (not the real library).
package com.onesignal;

public interface OSSharedPreferences {

    String getPreferencesName();

    String getString(String prefsName, String key, String defValue);

    void saveString(String prefsName, String key, String value);
}
