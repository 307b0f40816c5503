/*
 * Contract for the life home page's menus: a tapped life category, a tapped tool (its link, title,
 * analytics event and channel, and jump type), a yellow-page category and the city row.
 */
package app.callback;

import au.com.valtevio.today.beans.life.LifeMenuBean;

public interface ActionListener {
	void onLifeItemClick(LifeMenuBean.LifeBean bean);

	void onToolClick(String url, String title, String event, String channel, int jumpType);

	void openYellowPageCategory(int tid, String name, String url);

	void openCityPicker();
}
