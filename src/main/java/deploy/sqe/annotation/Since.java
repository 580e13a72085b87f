/*
 * Each constant names a JRE release and holds its version string. `satisfied()` compares the test
 * JRE from `StaticExecutionEnvironment` against that string with
 * `JREVersioner.compareJreVersions`. Most constants mean "this release or newer". A few exclude
 * one exact version or set separate thresholds for the 7 and 8 lines, and `JRENull` always passes.
 */
package deploy.sqe.annotation;

import deploy.sqe.annotation.filters.Filter;
import deploy.sqe.annotation.util.JREVersioner;
import deploy.sqe.annotation.util.StaticExecutionEnvironment;

public enum Since implements Filter {
    
    JRENull(""),
    JRE7u45("1.7.0_45"),
    JRE7u51("1.7.0_51"),
    JRE7u60("1.7.0_60"),
    JRE7u71("1.7.0_71"),
    JRE7u75("1.7.0_75"),
    JRE7u91("1.7.0_91"),
    JRE7u95("1.7.0_95"),
    JRE8("1.8.0"),
    JRE9("1.9.0"),
    
    JRE7u55("1.7.0_55"),
    JRE8u5("1.8.0_05"),
    JRE8u20("1.8.0_20"),
    JRE8u31("1.8.0_31"),
    JRE8u40("1.8.0_40"),
    JRE8u60("1.8.0_60"),
    JRE8u66("1.8.0_66");

    /**
     * Other constants read this field too, such as `JRE8.sinceVersion` and `JRE8u31.sinceVersion`,
     * as secondary thresholds.
     */
    private final String sinceVersion;

    Since(String sinceVersion) {
        this.sinceVersion = sinceVersion;
    }

    @Override
    public boolean satisfied() {
        String testJREVersion = StaticExecutionEnvironment.getInstance().testJRE();
        log("TEST JRE: " + testJREVersion + ", Since JRE: " + sinceVersion);

        // A constant with no case below falls to default and throws, so every new constant needs a
        // case.
        switch (this) {
            case JRE7u45:
            case JRE7u51:
            case JRE7u60:
            case JRE8:
            case JRE8u5:
            case JRE8u20:
            case JRE8u31:
            case JRE8u40:
            case JRE8u60:
            case JRE8u66:
            case JRE9:
                // Plain inclusive lower bound; for example, `JRE8u20` passes for "1.8.0_20" and
                // for anything `compareJreVersions` ranks above it.
                return (JREVersioner.compareJreVersions(testJREVersion, sinceVersion) >= 0) ? true : false;
            case JRENull:
                // The `JDF` default: it passes without comparing, so its empty version string is
                // never used.
                return true;
            case JRE7u55:
                // At or above 7u55, except for exactly "1.8.0", which fails even though it ranks
                // higher.
                if (JREVersioner.compareJreVersions(testJREVersion, sinceVersion) >= 0
                        && JREVersioner.compareJreVersions(testJREVersion, JRE8.sinceVersion) != 0) {
                    return true;
                } else {
                    return false;
                }
            case JRE7u71:
                // At or above 7u71, except for exactly "1.8.0_20".
                if (JREVersioner.compareJreVersions(testJREVersion, sinceVersion) >= 0
                        && JREVersioner.compareJreVersions(testJREVersion, JRE8u20.sinceVersion) != 0) {
                    return true;
                } else {
                    return false;
                }
            case JRE7u75:
                // Separate thresholds chosen by the raw string prefix: 1.7 needs 7u75 or later,
                // and 1.8 needs 8u31 or later. Any other prefix, such as "1.9.0", matches neither
                // branch and fails.
                return (testJREVersion.startsWith("1.7") && JREVersioner.compareJreVersions(testJREVersion, sinceVersion) >= 0)
                        || (testJREVersion.startsWith("1.8") && JREVersioner.compareJreVersions(testJREVersion, JRE8u31.sinceVersion) >= 0);
            case JRE7u91:
                // Same shape, with 7u91 on the 7 line and "1.8.0_65" on the 8 line.
                return (testJREVersion.startsWith("1.7") && JREVersioner.compareJreVersions(testJREVersion, sinceVersion) >= 0)
                    || (testJREVersion.startsWith("1.8") && JREVersioner.compareJreVersions(testJREVersion, "1.8.0_65") >= 0);
            case JRE7u95:
                // Same shape, with 7u95 on the 7 line and "1.8.0_72" on the 8 line.
                return (testJREVersion.startsWith("1.7") && JREVersioner.compareJreVersions(testJREVersion, sinceVersion) >= 0)
                        || (testJREVersion.startsWith("1.8") && JREVersioner.compareJreVersions(testJREVersion, "1.8.0_72") >= 0);
            default:
                throw new RuntimeException("Behavior underfined for " + this);
        }
    }

    /**
     * Prefixes messages with `"Since: "` and prints them to standard output.
     */
    private void log(String msg) {
        System.out.println("Since: " + msg);
    }
}
