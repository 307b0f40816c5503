/*
 * A single-method source of the current language string, annotated never null.
 */
package app.language;

import androidx.annotation.NonNull;

public interface LanguageProvider {
    @NonNull String getLanguage();
}
