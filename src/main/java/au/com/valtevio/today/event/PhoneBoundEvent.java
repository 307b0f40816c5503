/*
 * Posted after a phone number has been bound to the account.
 */
package au.com.valtevio.today.event;

public class PhoneBoundEvent {
}
