package deploy.sqe.drivers.suites;

import deploy.sqe.drivers.LSPTestCase;

/**
 * A suite as its author runs it: ./run-suite drivers Launching deploy.sqe.drivers.suites.LaunchingSuite
 * (content in src/test/testenv/drivers/Launching/, laid out in testenv/ by the build).
 */
public class LaunchingSuite extends LSPTestCase {

    static final String XML = "drivers/Launching/xml/";

    public LaunchingSuite(String name) {
        super(name);
        SUITE_NAME = System.getProperty("suite.name");
    }

    /** Every launch clicks Run on the security prompt, then waits for the verdict of the app. */
    @Override
    public void setUp() throws Exception {
        super.setUp();
        handleJavaPopUpSettings(XML + "RunAndWait.xml");
    }

    public void testApplet() {
        assertEquals("TEST PASSED", TestType.APPLET_TEST.executeTest("Pass", this));
    }
}
