/*
 * Holds process-wide state in public static fields that any code can read or reassign: sixteen
 * integer identifiers, the current one chosen from them, an int that starts at zero, and several
 * cached or default strings.
 */
package au.com.valtevio.today;

public class AppSettings {

    /**
     * Each constant's value is the number in its own name.
     */
    public static final int ID_2113 = 2113;
    public static final int ID_2114 = 2114;
    public static final int ID_4833 = 4833;
    public static final int ID_5275 = 5275;
    public static final int ID_5271 = 5271;
    public static final int ID_5276 = 5276;
    public static final int ID_5274 = 5274;
    public static final int ID_5273 = 5273;
    public static final int ID_5277 = 5277;
    public static final int ID_5272 = 5272;
    public static final int ID_6419 = 6419;
    public static final int ID_6421 = 6421;
    public static final int ID_6422 = 6422;
    public static final int ID_6423 = 6423;
    public static final int ID_6424 = 6424;
    public static final int ID_2132 = 2132;

    /**
     * Starts as ID_2114; being static and non-final, a change lasts until the process ends, not
     * across restarts.
     */
    public static int currentThemeId = ID_2114;

    public static int pendingState = 0;

    /**
     * The cached strings start empty rather than null, so calling methods on them works until
     * something assigns null.
     */
    public static String cachedRegion = "";
    public static String cachedLabel = "";
    public static String dataYear = "2008";
    public static String languageCode = "cn";

    public static String cachedLanguage = "";

}
