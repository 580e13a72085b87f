package deploy.sqe.drivers.suites;

import com.sun.deploy.config.Config;

import deploy.sqe.drivers.LSPTestCase;
import deploy.sqe.drivers.ListenToApplet;
import deploy.sqe.util.CreateDeploymentProperties;
import deploy.sqe.util.DeployCacheVerifier;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

/**
 * A suite as its author runs it, in testenv/ with the stand-ins:
 * ./run-suite drivers Launching deploy.sqe.drivers.suites.LaunchingSuite
 * Its content (pages, JNLP files, handlers, the sources of its jars) is kept in
 * src/test/testenv/drivers/Launching/ and laid out in testenv/drivers/Launching/ by the build.
 */
public class LaunchingSuite extends LSPTestCase {

    static final String XML = "drivers/Launching/xml/";
    static final String PASSED = "TEST PASSED";

    public LaunchingSuite(String name) {
        super(name);
        // System.getProperty gives null when the runner sets no suite.name, and every load below
        // would then get a null suite.
        SUITE_NAME = System.getProperty("suite.name");
    }

    /** Every launch clicks Run on the security prompt, then waits for the verdict of the app. */
    @Override
    public void setUp() throws Exception {
        // The handler is set after the base setUp, so it is the last setting made before each test
        // body.
        super.setUp();
        runAndWait();
    }

    private void runAndWait() {
        handleJavaPopUpSettings(XML + "RunAndWait.xml");
    }

    /** H1: applets over http and from a local page, each reporting pass. */
    public void testApplet() {
        assertEquals(PASSED, TestType.APPLET_TEST.executeTest("Pass", this));
        // Set again so that the second launch in the case also has the Run-and-wait handler.
        runAndWait();
        assertEquals(PASSED, TestType.LOCAL_APPLET_TEST.executeTest("Pass", this));
    }

    /** H7: a page of two unsigned applets that report from start(), a prompt for each. */
    public void testMultipleUnsignedDialogs() {
        doAppletTest_Multiple_UnsingedSecDialogs("TwoUnsigned", SUITE_NAME, 2);
    }

    /** H1, H11: an applet over https that reports fail (its failure leaves a screenshot). */
    public void testHttpsAppletFails() {
        assertEquals("TEST FAILED", loadHttpsApplet("Fail", SUITE_NAME));
    }

    /** H2, H11: a JNLP application whose handler clicks the window it shows, traced by name. */
    public void testApplicationWindow() {
        // Window.xml replaces the Run-and-wait handler from setUp for this one launch.
        handleJavaPopUpSettings(XML + "Window.xml");
        assertEquals(PASSED, loadApplication("Window", SUITE_NAME, "WindowTrace"));
    }

    /** H2, H11: JNLP applications over http and https, the second reporting fail; traces merged. */
    public void testApplication() {
        // Set before the first launch so both launches' traces go into one file.
        // LaunchingSuiteTest looks for that file.
        mergeTraceFiles = true;
        assertEquals(PASSED, loadApplication("Pass", SUITE_NAME));
        runAndWait();
        assertEquals("TEST FAILED", loadApplicationHttps("Fail", SUITE_NAME));
    }

    /** H2: a local JNLP file, given as a file URL and as a path. */
    public void testLocalApplication() {
        assertEquals(PASSED, loadLocalApplication("Pass", SUITE_NAME));
        runAndWait();
        assertEquals(PASSED, loadLocalApplicationNoProtocol("Pass", SUITE_NAME));
    }

    /** H2: a JNLP file the browser hands to javaws, then one through redirect.jsp. */
    public void testApplicationFromBrowser() {
        assertEquals(PASSED, loadApplicationFromBrowser("Pass", SUITE_NAME));
        runAndWait();
        testEnvProperties.setProperty("JAVAWS_BY_BROWSER", "true");
        assertEquals(PASSED, loadApplication("Pass", SUITE_NAME));
    }

    /** H3: a jar started with java -jar, given its argument. */
    public void testStandalone() {
        cleanAccessibilitySettings();
        assertEquals(PASSED, loadStandalone("Standalone", SUITE_NAME, "true"));
    }

    /** H4: the desktop shortcut that Web Start made starts the application again. */
    public void testShortcut() {
        assertEquals(PASSED, loadApplication("Shortcut", SUITE_NAME));
        runAndWait();
        assertEquals(PASSED, loadDesktopApp("Launching shortcut"));
    }

    /** H5: the Control Panel and the DRS tool, each window found by its handler. */
    public void testControlPanelAndDrsTool() {
        handleJavaPopUpSettings(XML + "ControlPanel.xml");
        assertEquals(PASSED, launchJavaControlPanel());
        handleJavaPopUpSettings(XML + "DrsTool.xml");
        // The finally resets ListenToApplet's timeout even when this assertion fails, so later
        // cases never keep the 30000 given here.
        try {
            assertEquals(PASSED, launchDRSTool(30000));
        } finally {
            ListenToApplet.setDefaultTimeout();
        }
    }

    /** H6: what javaws -import cached, as DeployCacheVerifier reads the cache. */
    public void testImport() throws Exception {
        importApp(SUITE_NAME, "jnlp/SimpleJNLPTest.jnlp", null);
        // Each argument names a cached resource with an optional ;version, as CacheUtilTest writes
        // them.
        assertTrue(DeployCacheVerifier.readCachedFiles("SimpleJNLPTest.jar;1.0", "SimpleJNLPTest.jnlp"));
    }

    /**
     * H10: condition letters, blacklist, and the rule set that runs the applet (runJPITest given no
     * handler) or blocks it.
     */
    public void testRuleSet() throws Exception {
        File baseline = new File(Config.getUserHome(), "security/baseline.versions");
        // Each condition returns the case name and also sets deployment.security.level. The level
        // is read back before the next condition changes it.
        assertEquals("SelfsignedAllpermissionApplet", prepareTestCondition("HSPA"));
        assertEquals("HIGH", CreateDeploymentProperties.getProperty("deployment.security.level"));
        assertEquals("UnsignedSandboxJNLP", prepareTestCondition("VIUBJ"));
        assertEquals("VERY_HIGH", CreateDeploymentProperties.getProperty("deployment.security.level"));
        // The file exists only while the second condition is in force. Clearing the condition must
        // delete it.
        assertTrue(baseline.exists());
        clearTestCondition("VIUBJ");
        assertFalse(baseline.exists());

        // The blacklist lies in the test JRE named by TEST_JRE_HOME, not in the user's deployment
        // home.
        File blacklist = new File(testEnvProperties.getProperty("TEST_JRE_HOME"), "lib/security/blacklist");
        setBlacklistFile("blacklist");
        assertTrue(blacklist.exists());
        cleanAccessibilitySettings();
        // no handler given: runJPITest sets ForceXml and writes none, so the launched JVM runs none
        runJPITest("SPA", "Run.jar", null, null, null);
        // The same condition with "block" and its own handler file must end in the blocked result.
        runJPITest("SPA", "Block.jar", null, "block", null, XML + "Blocked.xml");
        File ruleSet = new File(Config.getSystemHome(), "DeploymentRuleSet.jar");
        assertTrue(ruleSet.exists());
        // The rule set jar and the blacklist are removed here, so later cases start without them.
        uninstallDeploymentRuleSet();
        deleteBlacklistFile();
        assertFalse(ruleSet.exists() || blacklist.exists());
    }

    /**
     * U10: an old JRE through baseline.versions; an expired one through the run's clock, which the
     * date stand-in moves five years on and back (libfaketime); an applet loads on the expired JRE.
     */
    public void testExpiredAndOldJre() throws Exception {
        File baseline = new File(Config.getUserHome(), "security/baseline.versions");
        makeOldJRE();
        // makeOldJRE writes exactly these three lines, in this order.
        assertEquals(Arrays.asList("1.7.0_777", "1.8.0_777", "1.9.0_777"), Files.readAllLines(baseline.toPath()));
        recoverOldJRE();
        assertFalse(baseline.exists());
        // Taken before the clock moves. Both checks below measure from this instant.
        long real = System.currentTimeMillis();
        expireJRE();
        // 86400000 ms is one day. Five years is 1826 days, and 1826 / 365 = 5; any move from 1825
        // to 2189 days passes.
        long days = (System.currentTimeMillis() - real) / 86400000;
        recoverExpiredJRE();
        assertEquals("moved by " + days + " days", 5, days / 365);
        // After recovery the clock must be within 300000 ms (five minutes) of the start, which
        // also bounds how long this part may run.
        assertTrue(Math.abs(System.currentTimeMillis() - real) < 300000);
        cleanAccessibilitySettings();
        runJPITest("ESPA", "Run.jar", false);
    }
}
