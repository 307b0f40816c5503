/*
 * The fallback LanguageProvider: the device's current language, as the language code of the
 * default locale.
 */
package app.language;

import androidx.annotation.NonNull;

import java.util.Locale;

public class DefaultLanguageProvider implements LanguageProvider {

    @Override
    public @NonNull
    String getLanguage() {
        return Locale.getDefault().getLanguage();
    }
}
