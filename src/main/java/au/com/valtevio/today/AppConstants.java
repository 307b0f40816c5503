/*
 * Names of values the app keeps in its preferences.
 */
package au.com.valtevio.today;

public class AppConstants {
    /** Key of the JSON list of the user's job applications (their ids and states). */
    public static final String userApplyStateListName = "user_apply_state_list";
}
