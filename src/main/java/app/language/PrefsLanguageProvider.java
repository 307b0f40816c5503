/*
 * Routes the language through the OSSharedPreferences object given at construction. setLanguage hands
 * PREFS_LANGUAGE_KEY and the value to preferences.saveString. getLanguage calls preferences.getString with the same
 * key and "en" as the last argument.
 */
package app.language;

import androidx.annotation.NonNull;

import com.onesignal.OSSharedPreferences;

public class PrefsLanguageProvider implements LanguageProvider {

    private static final String DEFAULT_LANGUAGE = "en";
    public static final String PREFS_LANGUAGE_KEY = "PREFS_OS_LANGUAGE";

    private final OSSharedPreferences preferences;

    public PrefsLanguageProvider(OSSharedPreferences preferences) {
        this.preferences = preferences;
    }

    public void setLanguage(String language) {
        preferences.saveString(preferences.getPreferencesName(),
                PREFS_LANGUAGE_KEY, language);
    }

    @Override
    public @NonNull
    String getLanguage() {
        return preferences.getString(preferences.getPreferencesName(),
                PREFS_LANGUAGE_KEY, DEFAULT_LANGUAGE);
    }

}
