/*
 * Holds the LanguageProvider that getLanguage delegates to, chosen when the manager is built.
 * PrefsLanguageProvider is used when preferences.getString, called with PREFS_LANGUAGE_KEY and a null
 * fallback, returns non-null; otherwise DefaultLanguageProvider is used. Each construction also
 * replaces the static instance returned by getInstance.
 */
package app.language;

import androidx.annotation.NonNull;

import com.onesignal.OSSharedPreferences;

public class LanguageManager {

    private static LanguageManager instance;
    private LanguageProvider provider;

    public LanguageManager(OSSharedPreferences preferences) {
        instance = this;
        if (preferences.getString(preferences.getPreferencesName(), PrefsLanguageProvider.PREFS_LANGUAGE_KEY, null) != null) {
            provider = new PrefsLanguageProvider(preferences);
        } else {
            provider = new DefaultLanguageProvider();
        }
    }

    public static LanguageManager getInstance() {
        return instance;
    }

    public @NonNull
    String getLanguage() {
        return provider.getLanguage();
    }

    public void setProvider(LanguageProvider provider) {
        this.provider = provider;
    }

}
