// Stand-in for Heimdall: one password rule, a regular expression that must be found in the password,
// and the label shown for it (not the real library).
package com.prolificinteractive.heimdall;

import java.util.regex.Pattern;

public class ValidationCheck {

    final Pattern pattern;
    final String label;

    public ValidationCheck(String regex, String label) {
        this.pattern = Pattern.compile(regex);
        this.label = label;
    }

    boolean passes(CharSequence password) {
        return pattern.matcher(password).find();
    }
}
