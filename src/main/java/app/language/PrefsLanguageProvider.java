/*
 * Routes the language through the g2_2 object given at construction. setLanguage hands
 * PREFS_LANGUAGE_KEY and the value to preferences.g. getLanguage calls preferences.d with the same
 * key and "en" as the last argument.
 */
package app.language;

import androidx.annotation.NonNull;

import com.onesignal.g2_2;

public class PrefsLanguageProvider implements LanguageProvider {

    private static final String DEFAULT_LANGUAGE = "en";
    public static final String PREFS_LANGUAGE_KEY = "PREFS_OS_LANGUAGE";

    private final g2_2 preferences;

    public PrefsLanguageProvider(g2_2 preferences) {
        this.preferences = preferences;
    }

    public void setLanguage(String language) {
        preferences.g(preferences.l(),
                PREFS_LANGUAGE_KEY, language);
    }

    @Override
    public @NonNull
    String getLanguage() {
        return preferences.d(preferences.l(),
                PREFS_LANGUAGE_KEY, DEFAULT_LANGUAGE);
    }

}
