import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import junit.framework.TestSuite;

import org.junit.Test;

public class ResourceRedirectingRunTest {

    /** Three cases of the suite, for JUnit's text runner in run-suite. */
    public static class Cases {
        /**
         * A JUnit 3 TestSuite is used so the text runner prints its "OK (n tests)" summary.
         */
        public static junit.framework.Test suite() {
            TestSuite suite = new TestSuite();
            suite.addTest(new ResourceRedirectingTest("testNotRedirecting"));
            suite.addTest(new ResourceRedirectingTest("testUnsignedApplet"));
            suite.addTest(new ResourceRedirectingTest("testUnsignedApplication"));
            return suite;
        }
    }

    /**
     * R1: the start command runs a case whose applet jar comes from the page's own site (it
     * connects back) and one whose jar the web app redirects to the third-party host (the sandbox
     * stops its connection back), and an unsigned Web Start application redirected the same way
     * (Cancel on the prompt for its connection back leaves it to the sandbox), each launched twice
     * with its handlers, and all pass.
     */
    @Test
    public void runsNotRedirectedAndRedirectedCase() throws Exception {
        // run-suite must be in the working directory. Its arguments are component, suite name and
        // suite class, and stderr is merged so the full log can be asserted on.
        Process p = new ProcessBuilder("./run-suite", "security", "ResourceRedirecting", Cases.class.getName())
                .redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        // The output is passed as the assertion message, so a failure shows the run log.
        assertEquals(out, 0, p.waitFor());
        // The count must equal the number of cases added in suite().
        assertTrue(out, out.contains("OK (3 tests)"));
        // Reports are read from fixed paths relative to the working directory, written by
        // run-suite.
        String reports = "testenv/reports/html/security/ResourceRedirecting/ResourceRedirectingTest_";
        String same = Files.readString(Paths.get(reports + "testNotRedirecting_out.txt"));
        assertTrue(same, same.contains("Connection Succeed"));
        String redirected = Files.readString(Paths.get(reports + "testUnsignedApplet_out.txt"));
        // Only the two applet cases' outputs are checked; the application case counts only through
        // the overall pass.
        assertTrue(redirected, redirected.contains("redirected to http://198.51.100.1:8080/ResourceRedirecting/classes/RedirectingDest.jar")
                && redirected.contains("java.security.AccessControlException"));
    }
}
