/*
 * Posted when the picture preview changes the selection.
 */
package au.com.valtevio.today.event;

public class SelectPicEvent {
}
