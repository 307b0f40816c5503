/*
 * Integer constants 0 to 2 for the review annotations' level field.
 */
package security.audit;

public class CheckLevel {
	
	public static final int LEVEL_0 = 0;
	public static final int LEVEL_1 = 1;
	public static final int LEVEL_2 = 2;
}
