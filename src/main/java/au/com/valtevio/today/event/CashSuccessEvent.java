/*
 * Posted after a withdrawal has been submitted.
 */
package au.com.valtevio.today.event;

public class CashSuccessEvent {
}
