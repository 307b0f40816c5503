/*
 * Asks the open Flutter pages to close.
 */
package au.com.valtevio.today.event;

public class FinishPageEvent2 {
}
