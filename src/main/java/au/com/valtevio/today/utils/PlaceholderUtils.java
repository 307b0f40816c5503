/*
 * An empty class with no fields or methods.
 */
package au.com.valtevio.today.utils;

public class PlaceholderUtils {}
