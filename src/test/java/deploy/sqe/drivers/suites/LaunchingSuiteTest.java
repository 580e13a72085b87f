package deploy.sqe.drivers.suites;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import deploy.sqe.util.FileUtil;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Calendar;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The Launching suite run by hand, as its author runs it: ./run-suite drivers Launching
 * deploy.sqe.drivers.suites.LaunchingSuite (its own network namespace, Xvfb, the web container,
 * the stand-in test JRE and browser), once for all the jobs below; each job checks that its cases
 * passed and what they left in the reports folder of the run.
 */
public class LaunchingSuiteTest {

    static final File REPORTS = new File("testenv/reports/html/drivers/Launching");
    static String output;

    /** The output of ./run-suite for a suite class of this package, its reports folder emptied first. */
    static String runSuite(String comp, String suite, String cls) throws Exception {
        // Emptied first, so a file left by an earlier run cannot pass the existence check in
        // assertPassed.
        FileUtil.deleteDirectoryRecursively(new File("testenv/reports/html/" + comp + "/" + suite));
        // stderr is merged into stdout so failures show up in the one string returned.
        Process p = new ProcessBuilder("./run-suite", comp, suite, "deploy.sqe.drivers.suites." + cls)
                .redirectErrorStream(true).start();
        // The output is read to the end before waitFor, so the child never stalls on a full pipe.
        // The exit code is ignored; results come from the text.
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        p.waitFor();
        return out;
    }

    /**
     * Runs the suite once for the whole class. Every test below checks the same output and
     * reports.
     */
    @BeforeClass
    public static void run() throws Exception {
        output = runSuite("drivers", "Launching", "LaunchingSuite");
    }

    /** The cases ran (their output files are there) and none of them failed. */
    static void assertPassed(String... cases) throws IOException {
        for (String name : cases) {
            // The output file shows the case ran. A JUnit 3 failure list line of the form "n)
            // name(class)" shows it failed or errored.
            assertTrue(output, new File(REPORTS, "LaunchingSuite_" + name + "_out.txt").exists());
            assertFalse(output, output.contains(") " + name + "(deploy.sqe.drivers.suites.LaunchingSuite)"));
        }
    }

    static String report(String name) throws IOException {
        return new String(Files.readAllBytes(new File(REPORTS, name).toPath()), StandardCharsets.UTF_8);
    }

    /** H1: applets over http, https and from a local page (pass, pass, fail). */
    @Test
    public void appletTests() throws Exception {
        assertPassed("testApplet", "testHttpsAppletFails");
    }

    /** H7: the prompts of a page's two unsigned applets, each applet started on its own thread. */
    @Test
    public void multipleUnsignedDialogsTest() throws Exception {
        assertPassed("testMultipleUnsignedDialogs");
    }

    /** H2: JNLP applications through every loader, one whose handler clicks its window. */
    @Test
    public void applicationTests() throws Exception {
        assertPassed("testApplication", "testApplicationWindow", "testLocalApplication", "testApplicationFromBrowser");
        assertTrue(report("LaunchingSuite_testApplicationFromBrowser_out.txt").contains("/redirect.jsp?jnlp://"));
    }

    /** H3: a jar started with the test JRE's java -jar. */
    @Test
    public void standaloneTest() throws Exception {
        assertPassed("testStandalone");
    }

    /** H4: the .desktop file javaws made is found and its Exec line run. */
    @Test
    public void shortcutTest() throws Exception {
        assertPassed("testShortcut");
        // (?s) lets .* cross line breaks. The shortcut must be a numbered .desktop file under a
        // Desktop folder.
        assertTrue(report("LaunchingSuite_testShortcut_out.txt").matches("(?s).*shortcut location  = \\S*/Desktop/jws_app_shortcut_\\d+\\.desktop.*"));
    }

    /** H5: Control Panel and DRS tool. */
    @Test
    public void controlPanelAndDrsToolTest() throws Exception {
        assertPassed("testControlPanelAndDrsTool");
    }

    /** H6: javaws -import, then DeployCacheVerifier. */
    @Test
    public void importTest() throws Exception {
        assertPassed("testImport");
    }

    /** H10: condition letters, blacklist, rule set that runs and one that blocks. */
    @Test
    public void ruleSetTest() throws Exception {
        assertPassed("testRuleSet");
    }

    /** H11: per-test output files, a named trace, merged traces, a screenshot of the failure. */
    @Test
    public void recordsTest() throws Exception {
        assertTrue(new File(REPORTS, "LaunchingSuite_testImport_err.txt").exists());
        assertTrue(report("WindowTrace.trace").contains("deployment rule set for "));
        assertTrue(report("LaunchingSuite_testApplication.trace").contains("#  TRACE #1  \"javaws"));
        byte[] png = Files.readAllBytes(new File(REPORTS, "log/LaunchingSuite_testHttpsAppletFails.png").toPath());
        // A PNG file starts with byte 0x89 and then the letters PNG.
        assertArrayEquals(new byte[] {(byte) 0x89, 'P', 'N', 'G'}, Arrays.copyOf(png, 4));
    }

    /** U10: old JRE by baseline.versions; the run's clock moved five years on and back, an E case. */
    @Test
    public void expiredAndOldJreTest() throws Exception {
        assertPassed("testExpiredAndOldJre");
        // A two-digit year: date.log must show the date moved five years on first, then back to
        // the current year.
        int year = Calendar.getInstance().get(Calendar.YEAR) % 100;
        assertTrue(report("date.log"), report("date.log").matches("(?s).*date \\d{8}" + (year + 5) + "\ndate \\d{8}" + year + "\n.*"));
    }

    /** H12: coverage mode from deploy.args: the per-test option reaches the launch, soft kill. */
    @Test
    public void coverageTest() throws Exception {
        String out = runSuite("coverage", "Launching", "CoverageSuite");
        assertTrue(out, out.contains("OK (1 test)"));
        String log = new String(Files.readAllBytes(new File("testenv/reports/html/coverage/Launching/CoverageSuite_testCoverage_out.txt").toPath()), StandardCharsets.UTF_8);
        // Coverage mode must have used the soft kill script and never the plain one.
        assertTrue(log.contains("lib/processSoftKill.sh]") && !log.contains("lib/processKill.sh]"));
    }
}
