/*
 * Posted when the news channel settings change, so the news tabs are rebuilt.
 */
package au.com.valtevio.today.event;

public class NewsSwitchEvent {
}
