/*
 * Contract for the follow button of a topic row in the news lists: the host follows or unfollows
 * the topic and updates the given button text.
 */
package app.callback;

import android.widget.TextView;

public interface NewsHeaderCallback {
	void followTopic(String id, TextView view);
}
