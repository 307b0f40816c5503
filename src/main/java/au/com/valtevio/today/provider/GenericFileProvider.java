/*
 * Subclasses FileProvider without adding anything, so it behaves exactly like FileProvider.
 */
package au.com.valtevio.today.provider;

import androidx.core.content.FileProvider;

public class GenericFileProvider extends FileProvider {
}
