package app.dlna;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class RegexUtils {
    /**
     * Holds three strings in final fields. The constructor accepts null values.
     */
    public static final class Triple {
        public final String first;
        public final String second;
        public final String third;

        public Triple(String first, String second, String third) {
            this.first = first;
            this.second = second;
            this.third = third;
        }
    }

    /** Returns the first capture group of the first match, or null if nothing matches. */
    public static String matchGroup(String input, String regex) {
        // The pattern is recompiled on every call. The regex needs at least one capture group, or
        // group(1) throws.
        Matcher matcher = Pattern.compile(regex).matcher(input);
        return matcher.find() ? matcher.group(1) : null;
    }
}
