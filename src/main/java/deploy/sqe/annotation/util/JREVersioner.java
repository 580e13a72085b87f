package deploy.sqe.annotation.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Normalizes and compares JRE version strings.
 */

public class JREVersioner {

    /**
     * Group 1 is the major digit 6 to 9, group 2 the optional "_" plus two or three update digits;
     * in the JDK 9+ form (e.g. 17.0.15), group 3 is the major and group 4 the update.
     */
    public static final Pattern VERSION_PATTERN = Pattern.compile("1\\.([6-9])\\.0(_\\d\\d\\d?)?|(9|[1-9]\\d+)(?:\\.\\d+(?:\\.(\\d+))?)?(?:\\.\\d+)*");

    private JREVersioner() {}

    /*
     * Verify version string format as 1.[6-9].0(_[0-9]{2,3})?. Returns the supplied version string without
     * anything from the first '-' on.
     */
    public static String normalizeVersionString(String version) {
        // Process version string to remove extra information like b89, beta, ea, etc.
        int endPos = version.indexOf("-") >= 0 ? version.indexOf("-") : version.length();
        // E.g. "1.8.0_101-ea" becomes "1.8.0_101"; a string without '-' is kept whole.
        String ret = version.substring(0, endPos);

        // Match supplied version string against desired format
        Matcher m = VERSION_PATTERN.matcher(ret);

        if (m.matches())
            return ret;
        else
            throw new IllegalArgumentException(
                    "Invalid normalized JRE version string: " + ret + "\n Original version string: " + version);
    }

    /*
     * Compare 2 JRE version strings first by major number then by update number.
     */
    public static int compareJreVersions(String a, String b) {
        Matcher am = VERSION_PATTERN.matcher(normalizeVersionString(a));
        Matcher bm = VERSION_PATTERN.matcher(normalizeVersionString(b));

        if (am.matches() && bm.matches()) {
            int a_major = Integer.parseInt(am.group(1) != null ? am.group(1) : am.group(3));
            int b_major = Integer.parseInt(bm.group(1) != null ? bm.group(1) : bm.group(3));

            // The leading underscore is dropped before parsing; a version without update counts as
            // 0.
            int a_minor = am.group(2) != null ? Integer.parseInt(am.group(2).substring(1)) : am.group(4) != null ? Integer.parseInt(am.group(4)) : 0;
            int b_minor = bm.group(2) != null ? Integer.parseInt(bm.group(2).substring(1)) : bm.group(4) != null ? Integer.parseInt(bm.group(4)) : 0;

            // E.g. "1.8.0_20" against "1.8.0_101" gives -1 since 20 < 101 numerically, not as
            // text.
            if (a_major == b_major)
                return Integer.signum(a_minor - b_minor);
            else
                return Integer.signum(a_major - b_major);
        } else
            throw new IllegalArgumentException("Invalid JRE version string: " + a + " or " + b);
    }
}
