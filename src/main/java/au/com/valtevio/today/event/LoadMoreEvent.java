/*
 * Asks the video list to load its next page.
 */
package au.com.valtevio.today.event;

public class LoadMoreEvent {
}
