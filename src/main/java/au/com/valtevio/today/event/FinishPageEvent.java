/*
 * Asks the e-mail screens to close once the address has been changed.
 */
package au.com.valtevio.today.event;

public class FinishPageEvent {
}
