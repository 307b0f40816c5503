/*
 * Asks the news header to reload its content.
 */
package au.com.valtevio.today.event;

public class ReloadEvent {
}
