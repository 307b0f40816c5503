/*
 * Supplies a flat array of navigation items together with a drawable resource id for an icon.
 */
package app.navigation;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;

/**
 * Contract for classes used to provide items.
 */
public interface NavItemProvider {
    /**
     * Returns one-dimensional array with the items.
     */
    @NonNull
    NavItem[] getItems();

    @DrawableRes
    int getIcon();
}
