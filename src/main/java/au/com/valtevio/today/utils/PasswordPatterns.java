package au.com.valtevio.today.utils;

/**
 * Rules a new password is checked against while it is typed: each is a regular expression that must
 * be found in the password.
 */
public class PasswordPatterns {
    public static final String CONTAINS_DIGIT = "\\d";
    public static final String CONTAINS_UPPERCASE = "[A-Z]";
    public static final String CONTAINS_LOWERCASE = "[a-z]";
    public static final String MIN_LENGTH = "^.{6,}$";
}
