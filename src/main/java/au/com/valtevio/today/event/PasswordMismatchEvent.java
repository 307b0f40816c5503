/*
 * Posted when the confirmation does not match the first withdrawal password entry.
 */
package au.com.valtevio.today.event;

public class PasswordMismatchEvent {
}
