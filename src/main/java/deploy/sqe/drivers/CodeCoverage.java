package deploy.sqe.drivers;

/**
 * Code coverage mode of a run. It is on for a component when deploy.args holds the key
 * CCString_<comp.name>; the value is the JVM option string that makes a launched JVM record
 * coverage (for example a -javaagent option), in which each "%testcase%" stands for the name of
 * the running test, so that every test writes its own record.
 */
public class CodeCoverage {
    private static final String CC_STRING_KEY = "CCString";
    private static final String TESTCASE_TOKEN = "%testcase%";

    /**
     * Null means coverage is off. The field is static, so one setting holds for every test in this
     * JVM.
     */
    private static String ccString = null;

    public static String getCCStringKey() {
        return CC_STRING_KEY;
    }

    /**
     * Switches coverage on with the given option string, or off when it is null or empty.
     */
    public static void init(String codeCoverageString) {
        if (codeCoverageString == null || "".equals(codeCoverageString.trim())) {
            ccString = null;
        } else {
            // A value of only whitespace counts as off, and an accepted value is stored trimmed.
            ccString = codeCoverageString.trim();
        }
    }

    public static boolean isCodeCoveageOn() {
        return ccString != null;
    }

    public static String getCodeCoverageStringForSingleTestcase(String testcaseName) {
        // Only call this while isCodeCoveageOn() is true. Every token is replaced, e.g.
        // "out=%testcase%.exec" for test "Foo" gives "out=Foo.exec".
        return ccString.replace(TESTCASE_TOKEN, testcaseName);
    }
}
