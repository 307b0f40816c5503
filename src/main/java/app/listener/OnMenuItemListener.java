package app.listener;

import au.com.valtevio.today.beans.cascadingmenu.MenuItem;

/**
 * Called when an item of a cascading filter menu is chosen.
 */
public interface OnMenuItemListener {

  void onMenuItem(MenuItem item);
}
