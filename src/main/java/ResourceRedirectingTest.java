/*
 * Drives the resource-redirecting suite. Each test loads an applet or application by its test
 * name, expects the status "TEST PASSED", cleans up, and then loads it again. Before each run a
 * test installs dialog handler XML files, often as a no-wait handler, a 3-second wait and a full
 * handler together. The second run's handlers often depend on isRDFSupported. testNotRedirecting
 * and the unsigned tests first call ESLUtil.createESLURLFile. doAppletTest and doApplicationTest
 * wrap the load, log and assert steps.
 */
import deploy.sqe.drivers.AbstractTestCase;
import deploy.sqe.util.ESLUtil;
import deploy.sqe.util.ExecutionEnvironment;

/**
 * Test cases for resource re-directing.
 * Each test runs twice with doCleanup between runs, and the second run often uses other dialog
 * handlers.
 */
public class ResourceRedirectingTest extends AbstractTestCase {

    /**
     * Passed as the suite argument to every loadApplet and loadApplication call.
     */
    public static final String SUITE_NAME = "ResourceRedirecting";

    public ResourceRedirectingTest(String testName) {
        super(testName);
    }

    public void testNotRedirecting() throws Exception {
        ESLUtil.createESLURLFile();
        handleJavaPopUpSettingsForceXML("lib/UnsignedSecurityDialog.xml");
        doAppletTest(getName());
        doCleanup();
        // Second run: with RDF support only a 3-second wait handler is installed; otherwise the
        // unsigned dialog handler is used again.
        handleJavaPopUpSettingsForceXML(ExecutionEnvironment.isRDFSupported() ? "lib/wait3s.xml" : "lib/UnsignedSecurityDialog.xml");
        doAppletTest(getName());
    }

    /**
     * Test case of cross domain re-direct to an unsigned applet
     */
    public void testUnsignedApplet() throws Exception {
        ESLUtil.createESLURLFile();
        String[] testHandler = new String[] { "lib/UnsignedSecurityDialog.xml"};
        // The three-handler list applies from JRE 1.7.0_80 up to but not including 1.8.0, and from
        // 1.8.0_40 on. For example, 1.8.0_25 fails both checks and keeps the single handler.
        if ((ExecutionEnvironment.compareJreVersion("1.7.0_80") >= 0 && ExecutionEnvironment.compareJreVersion("1.8.0") < 0) ||
                 ExecutionEnvironment.compareJreVersion("1.8.0_40") >= 0) {
            testHandler = new String[] { "lib/UnsignedSecurityDialog_NoWait.xml",
                                "lib/wait3s.xml",
                                "lib/UnsignedSecurityDialog.xml"};
        }
        handleJavaPopUpSettingsForceXML(testHandler);
        doAppletTest(getName());
        doCleanup();
        // The second run uses only the 180-second wait handler, whatever the JRE.
        handleJavaPopUpSettingsForceXML("lib/wait180s.xml");
        doAppletTest(getName());
    }

    public void testSignedApplet() throws Exception {
        doAppletTest(getName());
        doCleanup();
        // A handler is set here only with RDF support; otherwise the second run loads with no
        // handler set by this method.
        if (ExecutionEnvironment.isRDFSupported()) {
            handleJavaPopUpSettingsForceXML("lib/wait180s.xml");
        }
        doAppletTest(getName());
    }

    public void testSignedSandboxedApplet() throws Exception {
        doAppletTest(getName());
        doCleanup();
        if (ExecutionEnvironment.isRDFSupported()) {
            handleJavaPopUpSettingsForceXML("lib/wait180s.xml");
        }
        doAppletTest(getName());
    }

    /**
     * Test case of cross domain re-direct to an unsigned JNLP applet
     */
    public void testUnsignedJnlpApplet() throws Exception {
        ESLUtil.createESLURLFile();
        handleJavaPopUpSettingsForceXML("lib/UnsignedSecurityDialog.xml");
        doAppletTest(getName());
        doCleanup();
        if (ExecutionEnvironment.isRDFSupported()) {
            handleJavaPopUpSettingsForceXML("lib/wait180s.xml");
        } else {
            handleJavaPopUpSettingsForceXML("lib/UnsignedSecurityDialog.xml");
        }
        doAppletTest(getName());
    }

    public void testSignedJnlpApplet() throws Exception {
        handleJavaPopUpSettingsForceXML(new String[] { 
                                        "lib/ClickRun_OneSecurityWarning_ValidCertSigned_NoWait.xml",
                                        "lib/wait3s.xml",
                                        "lib/ClickRun_OneSecurityWarning_ValidCertSigned.xml" });
        // Calls loadApplet directly rather than doAppletTest, so the status is not logged and the
        // assertion carries no message.
        String result = loadApplet(getName(), SUITE_NAME);
        assertEquals("TEST PASSED", result);
        doCleanup();
        // With RDF support the second run uses just the full signed-warning handler; otherwise it
        // repeats the first run's three handlers.
        if (ExecutionEnvironment.isRDFSupported()) {
            handleJavaPopUpSettingsForceXML("lib/ClickRun_OneSecurityWarning_ValidCertSigned.xml");
        } else {
            handleJavaPopUpSettingsForceXML(new String[] { 
                                        "lib/ClickRun_OneSecurityWarning_ValidCertSigned_NoWait.xml",
                                        "lib/wait3s.xml",
                                        "lib/ClickRun_OneSecurityWarning_ValidCertSigned.xml" });
        }
        result = loadApplet(getName(), SUITE_NAME);
        assertEquals("TEST PASSED", result);
    }

    public void testUnsignedApplication() throws Exception {
        ESLUtil.createESLURLFile();
        handleJavaPopUpSettingsForceXML(new String[] {
                                        "lib/UnsignedSecurityDialog_NoWait.xml",
                                        "lib/wait3s.xml",
                                        "lib/ClickCancel_SecurityWarning_CrossConnection.xml"});
        // An application is loaded rather than an applet, and the handler list ends with clicking
        // Cancel on the cross-connection warning.
        String result = loadApplication(getName(), SUITE_NAME);
        System.out.println(">>>>>>>" + getName() + " status: <<" + result + ">>");
        assertEquals(getName(), "TEST PASSED", result);
        doCleanup();
        // As in the signed JNLP case, RDF support reduces the second run to the final handler
        // alone.
        if (ExecutionEnvironment.isRDFSupported()) {
            handleJavaPopUpSettingsForceXML("lib/ClickCancel_SecurityWarning_CrossConnection.xml");
        } else {
            handleJavaPopUpSettingsForceXML(new String[] {
                                        "lib/UnsignedSecurityDialog_NoWait.xml",
                                        "lib/wait3s.xml",
                                        "lib/ClickCancel_SecurityWarning_CrossConnection.xml"});
        }
        result = loadApplication(getName(), SUITE_NAME);
        System.out.println(">>>>>>>" + getName() + " status: <<" + result + ">>");
        assertEquals(getName(), "TEST PASSED", result);
    }

    public void testSignedApplication() throws Exception {
        // The first run relies on handlers installed elsewhere, since none is set here.
        doApplicationTest(getName());
        doCleanup();
        if (ExecutionEnvironment.isRDFSupported()) {
            handleJavaPopUpSettingsForceXML("lib/wait180s.xml");
        }
        doApplicationTest(getName());
    }
    /**
     * Testcase driver for applets
     */
    private void doAppletTest(String name, String accessibilityXMLFile) {
        // A null file skips handler setup. The one-argument overload always passes null, so every
        // shown call relies on handlers the test method installed.
        if(accessibilityXMLFile != null) {
            // Unlike the application driver, this uses handleJavaPopUpSettings rather than the
            // ForceXML variant.
            handleJavaPopUpSettings(accessibilityXMLFile);
        }
        String result = loadApplet(name,SUITE_NAME);
        // Logs getName(), which equals name in every shown call.
        System.out.println(">>>>>>>" + getName() + " status: <<" + result + ">>");
        assertEquals(name, "TEST PASSED", result);
    }

    private void doAppletTest(String name) {
        doAppletTest(name, null);
    }

    /**
     * Testcase driver for Applications
     */
    private void doApplicationTest(String name, String accessibilityXMLFile) {
        // Same null rule as the applet driver; no shown call passes a file.
        if(accessibilityXMLFile != null){
            handleJavaPopUpSettingsForceXML(accessibilityXMLFile);
        }
        String result = loadApplication(name, SUITE_NAME);
        System.out.println(">>>>>>>" + getName() + " status: <<" + result + ">>");
        assertEquals(name, "TEST PASSED", result);
    }

    private void doApplicationTest(String name) {
        doApplicationTest(name, null);
    }
}
